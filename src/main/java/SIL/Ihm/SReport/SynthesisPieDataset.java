/*
 * Pie dataset with one item per SPart.PartID, keyed by the part's description and valued from the
 * SIF's PFD or PFH for that part. Nothing is cached: each getValue asks the SIF again. setSif
 * fires a change so the chart redraws.
 */
package SIL.Ihm.SReport;

import SIL.Doc.SPart;
import SIL.Doc.SSIF;

import java.util.ArrayList;
import java.util.List;

import org.jfree.data.general.AbstractDataset;
import org.jfree.data.general.PieDataset;

/**
 * Pie of the contributions of the parts (sensors, solvers, actuators) to the computed value of a
 * SIF: each part's average PFD (or PFH), read from the SIF at each drawing.
 */
public class SynthesisPieDataset extends AbstractDataset implements PieDataset {
	static final long serialVersionUID = 1L;

	private SSIF _sif;

	public SynthesisPieDataset(SSIF sif) {
		_sif = sif;
	}

	/** Shows another SIF (null for none). */
	public void setSif(SSIF sif) {
		_sif = sif;
		fireDatasetChanged();
	}

	private SPart getPart(int item) {
		return (_sif == null) ? null : _sif.getPart(SPart.PartID.values()[item]);
	}

	@Override
	public int getItemCount() {
		// Counts all part ids even when some parts are absent; the items of absent parts have a
		// null value.
		return _sif == null ? 0 : SPart.PartID.values().length;
	}

	@Override
	public Number getValue(int item) {
		SPart part = getPart(item);
		if (part == null)
			return null;
		double val = _sif.getPFDorPFH(part);
		// NaN, meaning not computed, becomes null.
		return Double.isNaN(val) ? null : val;
	}

	@Override
	public Comparable getKey(int index) {
		// Keys exist for every part id even without a SIF, whereas getKeys returns none when there
		// is no SIF.
		return SPart.PartID.values()[index].getDesc();
	}

	@Override
	public int getIndex(Comparable key) {
		for (SPart.PartID id : SPart.PartID.values())
			if (id.getDesc().equals(key))
				return id.ordinal();
		// -1 for a key that matches no part description.
		return -1;
	}

	@Override
	public List getKeys() {
		List<Comparable> keys = new ArrayList<Comparable>();
		for (int i = 0; i < getItemCount(); i++)
			keys.add(getKey(i));
		return keys;
	}

	@Override
	public Number getValue(Comparable key) {
		int idx = getIndex(key);
		// The index is checked against getItemCount, so with no SIF every key gives null.
		return idx < 0 || idx >= getItemCount() ? null : getValue(idx);
	}
}
