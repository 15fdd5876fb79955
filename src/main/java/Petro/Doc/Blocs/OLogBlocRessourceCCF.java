/*
 * Describes a common-cause-of-failure resource bloc whose only own property is the rate
 * "lambdaCCF", with default "1E-4". Its exporter is an anonymous OExpLogBlocGeneric. After the
 * generic configuration of the model, that exporter passes this rate on through setModelData.
 * writeContentXML saves the rate after the parent's content.
 */
package Petro.Doc.Blocs;

import Cvt.Graphic.Page;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.Logical;

import Petri12.Doc.QNetManager;
import Petri12.QDoc;

import Petro.Doc.OComponentWithRdp;
import Petro.Doc.OLogBlocRessource;
import Petro.Export.Blocs.OExpLogBlocGeneric;
import Petro.Export.OComponentExportPetri12;

import Util.Exception.GrifException;
import Util.IO.IndentWriter;

import java.io.IOException;

/**
 * Common cause of failure (data type 82) of the machines naming it, with its rate ("lambdaCCF").
 */
public class OLogBlocRessourceCCF extends OLogBlocRessource
{
	public OLogBlocRessourceCCF()
	{
		setProperty("lambdaCCF", new FormatLogicals("1E-4"));
	}

	@Override
	public Logical clone()
	{
		OLogBlocRessourceCCF clone = new OLogBlocRessourceCCF();
		clone.copy(this);
		return clone;
	}

	@Override
	public int getDataType()
	{
		return 82;
	}

	@Override
	public String getXMLKey()
	{
		return "bloc-ccf";
	}

	@Override
	public String getBaseName()
	{
		return "CCF";
	}

	public String getComponentTypeKeyName()
	{
		return "MENU_NET_CCF";
	}

	public Class getToolClass()
	{
		return OToolBlocRessourceCCF.class;
	}

	public String getPetriFilePath()
	{
		return getPetriFilePath("CCF");
	}

	/** The generic export, the rate of the bloc given to its model */
	public OComponentExportPetri12 getPetri12Exporter()
	{
		// Each call creates a new anonymous exporter. It adds no fields and overrides only
		// configureRdp.
		return new OExpLogBlocGeneric()
		{
			@Override
			public void configureRdp(QDoc docDst, ExportMode mode, OComponentWithRdp comp, Page dstPage, OLogBlocRessourceTeam teamGen,
					OLogBlocRessourceSpare spareGen, boolean contributionToLosses, boolean contributionToComponents) throws GrifException
			{
				// super runs first, so setModelData acts on the model after the generic
				// configuration has finished.
				super.configureRdp(docDst, mode, comp, dstPage, teamGen, spareGen, contributionToLosses, contributionToComponents);
				// The destination's logical manager is cast to QNetManager, and setModelData
				// receives the names "lambda" and "lambdaCCF".
				setModelData((QNetManager) docDst.getLogicalManager(), comp, "lambda", "lambdaCCF");
			}
		};
	}

	@Override
	public void writeContentXML(IndentWriter out) throws IOException
	{
		super.writeContentXML(out);
		writeFLRessource(out, "lambdaCCF");
	}
}
