package Petro.Doc.Blocs;

import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.Logical;

import Petro.Doc.OLogBlocRessource;
import Petro.Export.Blocs.OExpLogBlocGeneric;
import Petro.Export.OComponentExportPetri12;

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

	public OComponentExportPetri12 getPetri12Exporter()
	{
		return new OExpLogBlocGeneric();
	}

	@Override
	public void writeContentXML(IndentWriter out) throws IOException
	{
		super.writeContentXML(out);
		writeFLRessource(out, "lambdaCCF");
	}
}
