/*
 * Wraps a Petri10 variable with the statistic settings kept by EtatStatUtils. Every constructor
 * lets the superclass store the name and value, then sets the default settings. XML writing and
 * reading add those settings after the superclass attributes. When PROPERTY_OBSERVED is set, the
 * compute helper asks the variable for its observe line and its histogram element.
 */
package Petri12.Doc;

import Cvt.Import.XMLHelperReader;
import Cvt.Logical.Logical;

import Moca.Computation.MocaEngineManager;

import Petri.Doc.PLogVar;

import Petri12.EtatStatUtils;

import Util.IO.IndentWriter;

import java.io.IOException;
import java.util.Map;

import org.xml.sax.SAXParseException;

/**
 * Variable of a Petri12 net: its initial value or definition, and what the Monte Carlo
 * computation observes of it (WithEtatStat).
 */
public class QLogVar extends PLogVar implements WithEtatStat
{
	public QLogVar()
	{
		// The no-argument constructor also sets the defaults, so the object made by clone() has
		// them before it copies this variable.
		EtatStatUtils.init(this);
	}

	public QLogVar(String name, boolean val)
	{
		super(name, val);
		EtatStatUtils.init(this);
	}

	public QLogVar(String name, long val)
	{
		super(name, val);
		EtatStatUtils.init(this);
	}

	public QLogVar(String name, double val)
	{
		super(name, val);
		EtatStatUtils.init(this);
	}

	@Override
	public Logical clone()
	{
		QLogVar clone = new QLogVar();
		clone.copy(this);
		return clone;
	}

	@Override
	public boolean withGRIFEtatStat()
	{
		return getBoolProperty(PROPERTY_OBSERVED);
	}

	@Override
	public void printESToMoca(Appendable out) throws IOException
	{
		// The export name, quoted for the engine, serves both as the name of the observed value
		// and as its expression.
		String name = MocaEngineManager.quote(getExport());
		EtatStatUtils.printESToMoca(this, name, name, out);
	}

	@Override
	public void printHistoFormatXML(Appendable out) throws IOException
	{
		EtatStatUtils.printHistoFormatXML(this, out);
	}

	@Override
	public void writeAttributXML(IndentWriter out) throws IOException
	{
		super.writeAttributXML(out);
		EtatStatUtils.writeAttributXML(this, out);
	}

	@Override
	public void readExternalXML(Map attMap, XMLHelperReader helper) throws SAXParseException
	{
		super.readExternalXML(attMap, helper);
		EtatStatUtils.readExternalXML(this, attMap);
	}
}
