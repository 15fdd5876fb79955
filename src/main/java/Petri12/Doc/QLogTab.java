/*
 * Table logical that defaults to FLOAT values with no automatic name, and carries the observation
 * settings of EtatStatUtils. Its domain is written as the "dom" attribute and read back only when
 * that attribute is present, so files without it keep FLOAT. An uncompiled clone rebuilds every
 * cell from its printed text and drops the simulation values, ready to be compiled in another
 * document.
 */
package Petri12.Doc;

import Cvt.Import.XMLHelperReader;
import Cvt.Logical.CvtDomain;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.Logical;

import Moca.Computation.MocaEngineManager;

import Petri.Doc.PLogTab;

import Petri12.EtatStatUtils;

import Util.Bean.CvtBool;
import Util.Bean.CvtNumber;
import Util.IO.IndentWriter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xml.sax.SAXParseException;

/**
 * Table of a Petri12 net: the domain of its values, their values during the simulation
 * ("ArgsSimul") and what the Monte Carlo computation observes of it (each cell).
 */
public class QLogTab extends PLogTab implements WithEtatStat
{
	public QLogTab()
	{
		setProperty("Domain", CvtDomain.FLOAT);
		setProperty("AutoName", new CvtBool(false));
		EtatStatUtils.init(this);
	}

	@Override
	public Logical clone()
	{
		QLogTab clone = new QLogTab();
		clone.copy(this);
		return clone;
	}

	/** @return the values of the cells in the simulation, null out of a simulation */
	@SuppressWarnings("unchecked")
	public List<CvtNumber> getArgsSimul()
	{
		// The cast is unchecked; the list holds whatever was stored under ArgsSimul.
		return (List<CvtNumber>) getProperty("ArgsSimul");
	}

	/**
	 * @return a copy whose cells hold their printed text only, to be compiled in another document
	 */
	public Logical createUncompiledClone()
	{
		QLogTab clone = (QLogTab) clone();
		clone.setProperty("Args", uncompiled(getArgs()));
		// Simulation values are not carried over to the copy.
		clone.setProperty("ArgsSimul", null);
		return clone;
	}

	/** @return a copy of the list whose formats hold their printed text only */
	static List<FormatLogicals> uncompiled(List<FormatLogicals> list)
	{
		List<FormatLogicals> copy = new ArrayList<FormatLogicals>();
		// Each format is rebuilt from its printed text, so the copy shares no compiled references;
		// an empty list gives an empty list.
		for (FormatLogicals fl : list)
			copy.add(new FormatLogicals(fl.getFormatedText()));
		return copy;
	}

	@Override
	public void writeAttributXML(IndentWriter out) throws IOException
	{
		super.writeAttributXML(out);
		// Written by enum name; the constructor's FLOAT means a domain is present unless it has
		// been replaced.
		out.write(" dom=\"" + ((CvtDomain) getProperty("Domain")).name() + "\"");
		EtatStatUtils.writeAttributXML(this, out);
	}

	@Override
	public void readExternalXML(Map attMap, XMLHelperReader helper) throws SAXParseException
	{
		super.readExternalXML(attMap, helper);
		if (attMap.get("dom") != null)
			setProperty("Domain", CvtDomain.fromXML((String) attMap.get("dom")));
		EtatStatUtils.readExternalXML(this, attMap);
	}

	@Override
	public boolean withGRIFEtatStat()
	{
		// A table is observed only when its PROPERTY_OBSERVED flag is set, unlike a statistic,
		// which is observed once defined.
		return getBoolProperty(PROPERTY_OBSERVED);
	}

	/** Each cell is observed, as NAME[i]. */
	@Override
	public void printESToMoca(Appendable out) throws IOException
	{
		String name = MocaEngineManager.quote(getExport());
		// Emits one observation per cell: a table of 3 cells gives [0], [1] and [2]. The label
		// quotes the export name together with its index, while the expression appends the index
		// to the quoted name.
		for (int i = 0; i < getArgsCount(); i++)
			EtatStatUtils.printESToMoca(this, MocaEngineManager.quote(getExport() + "[" + i + "]"), name + "[" + i + "]", out);
	}

	@Override
	public void printHistoFormatXML(Appendable out) throws IOException
	{
		EtatStatUtils.printHistoFormatXML(this, out);
	}
}
