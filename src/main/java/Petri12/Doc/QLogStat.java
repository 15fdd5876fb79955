/*
 * Statistic logical that hands its observation settings to EtatStatUtils. The constructor sets
 * them up, and XML writing and reading add and restore them after the parent's attributes. The
 * Moca output pairs the quoted export name with the definition converted to Moca code.
 */
package Petri12.Doc;

import Cvt.Import.XMLHelperReader;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.Logical;

import Moca.Computation.MocaEngineManager;

import Petri.Doc.PLogStat;

import Petri12.EtatStatUtils;

import Util.IO.IndentWriter;

import java.io.IOException;
import java.util.Map;

import org.xml.sax.SAXParseException;

/**
 * Statistic of a Petri12 net: an expression of its data ("Define") observed by the Monte Carlo
 * computation with the statistics, times, chronogram, convergence graph and histogram asked
 * (WithEtatStat).
 */
public class QLogStat extends PLogStat implements WithEtatStat
{
	public QLogStat()
	{
		EtatStatUtils.init(this);
	}

	@Override
	public Logical clone()
	{
		QLogStat clone = new QLogStat();
		clone.copy(this);
		return clone;
	}

	/** A statistic is observed once it is defined. */
	@Override
	public boolean withGRIFEtatStat()
	{
		FormatLogicals def = getFLProperty("Define");
		// Only a definition with non-blank text counts; a null or blank one such as "  " is not
		// observed.
		return def != null && !def.getText().trim().isEmpty();
	}

	@Override
	public void printESToMoca(Appendable out) throws IOException
	{
		// The export name is quoted for Moca, and the definition is converted to Moca code before
		// EtatStatUtils prints the line.
		EtatStatUtils.printESToMoca(this, MocaEngineManager.quote(getExport()),
			MocaEngineManager.toMocaCode(getFLProperty("Define")), out);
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
