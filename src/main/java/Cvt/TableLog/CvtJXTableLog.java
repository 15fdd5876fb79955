/*
 * A table for a logical table model that saves and restores its column filter and user row filter
 * in the document's options. The properties are stored under the model's full saving property,
 * with the sub-keys "Cols" and "Filter". When the document has no options, reading gives the
 * defaults and writing does nothing.
 */
package Cvt.TableLog;

import Cvt.Util.Swing.table.CvtJXTable;
import Cvt.Util.Swing.table.filter.CvtJXTableColumnFilter;

import Util.Appl.Option.OptionsToolsInterface;
import Util.Filters;


/**
 * Table of a logical table model (renderers and editors of each cell come from the model); the
 * column and row filters are saved in the options under the key of the model.
 */
public class CvtJXTableLog extends CvtJXTable {

	public CvtJXTableLog(ModelTableLogDocListener model) {
		super(model);
		// Registers the table as the model's parent component before any sorting.
		model.setParentComponent(this);
		// Sorts once on the model's default column, unless that column is negative or the table
		// has no row sorter.
		if (model.getDefaultColSorted() >= 0 && getRowSorter() != null)
			getRowSorter().toggleSortOrder(model.getDefaultColSorted());
	}

	public ModelTableLogDocListener getModelTableLog() {
		return (ModelTableLogDocListener) getModel();
	}

	/**
	 * Options where the filters are saved: those of the document shown.
	 */
	public OptionsToolsInterface getOptions() {
		return getModelTableLog().getAppl().getDocOptions();
	}

	public String getKeyPropertyString() {
		return getModelTableLog().getFullSavingProperty();
	}

	/**
	 * Reads the saved filters of the table.
	 */
	public void readProperties() {
		// The current column filter is passed as the default, so it is kept when nothing valid is
		// saved.
		setColumnFilter(readOptionColsFilter(getColumnFilter()));
		setUserRowFilter(readOptionUserRowFilter());
	}

	/**
	 * Saves the filters of the table.
	 */
	public void writeProperties() {
		writeOptionColsFilter();
		writeOptionUserRowFilter();
	}

	public void writeOptionColsFilter() {
		OptionsToolsInterface opts = getOptions();
		// A null options object silently skips saving.
		if (opts != null)
			opts.setProperty(getKeyPropertyString(), "Cols", getColumnFilter());
	}

	/**
	 * @return the saved column filter, defaultFilter if none
	 */
	public CvtJXTableColumnFilter readOptionColsFilter(CvtJXTableColumnFilter defaultFilter) {
		OptionsToolsInterface opts = getOptions();
		Object filter = opts == null ? null : opts.getProperty(getKeyPropertyString(), "Cols");
		// A saved value of any other type is ignored and the default is returned.
		return filter instanceof CvtJXTableColumnFilter ? (CvtJXTableColumnFilter) filter : defaultFilter;
	}

	public void writeOptionUserRowFilter() {
		OptionsToolsInterface opts = getOptions();
		if (opts == null)
			return;
		// A cleared filter removes the saved entry, so it is not restored the next time.
		if (getUserRowFilter() == null)
			opts.removeProperty(getKeyPropertyString(), "Filter");
		else
			opts.setProperty(getKeyPropertyString(), "Filter", getUserRowFilter());
	}

	/**
	 * @return the saved user row filter, null if none
	 */
	public Filters readOptionUserRowFilter() {
		OptionsToolsInterface opts = getOptions();
		Object filter = opts == null ? null : opts.getProperty(getKeyPropertyString(), "Filter");
		// A saved value that is not a Filters gives null, the same as no saved filter.
		return filter instanceof Filters ? (Filters) filter : null;
	}
}
