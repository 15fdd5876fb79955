/*
 * Logical of a repeated bloc: its only variable of its own is its output variable, and for the DAG
 * it also flags the bloc it refers to, whose state variable it reuses. Neg and AutoName are set on
 * creation, and Neg is the only attribute it adds to the file.
 */
package TalveVel.Doc;

import Bool.Computation.AlbiziaEngineManager;
import Bool.Doc.DagVariable;
import Bool.Doc.WithOutVarNode;

import Cvt.Bloc.LogBlocRep;
import Cvt.Import.XMLHelperReader;

import Util.Appl.Option.OptionsToolsInterface;
import Util.Bean.CvtBool;
import Util.IO.IndentWriter;

import java.io.IOException;
import java.util.Map;

import org.xml.sax.SAXParseException;

/**
 * Repeated bloc: it stands for the bloc it refers to (same state variable, written by the DAG
 * under the name of that bloc) at another place of the diagram, with an output variable of its own. Property added to LogBloc: Neg.
 */
public class BLogBlocRep extends LogBlocRep implements WithOutVarNode
{
	public BLogBlocRep()
	{
		setProperty("Neg", new CvtBool(false));
		setProperty("AutoName", new CvtBool(true));
	}

	/**
	 * @return its output variable, the only one it has in the DAG: the state variable is that of
	 *         the bloc repeated (BBlocComputeHelper.printLogical)
	 */
	@Override
	public String getVariableName()
	{
		return getOutVariableName();
	}

	/** The bloc repeated is a child in the DAG too: its state variable is used. */
	@Override
	public void flagDAGChildren(long flag, boolean incrSubNodes, OptionsToolsInterface opts)
	{
		// With a reference, the referred bloc is flagged along with this node; without one only
		// this node is.
		WithOutVarNode.super.flagDAGChildren(flag, incrSubNodes, opts);
		if (getRef() != null)
			((DagVariable) getRef()).flagDAGChildren(flag, incrSubNodes, opts);
	}

	@Override
	public String getOutVariableName()
	{
		return AlbiziaEngineManager.quote(BBlocManager.OUT_PREFIX_FOR_BDD + getProperty("Name"));
	}

	@Override
	public void writeAttributXML(IndentWriter out) throws IOException
	{
		super.writeAttributXML(out);
		writePropertyXML(out, "Neg", CvtBool.False);
	}

	@Override
	public void writeExternalXML(IndentWriter out) throws IOException
	{
		out.write("<bloc");
		writeAttributXML(out);
		// Self-closing, unlike BLogBlocRef: no law, attributes or reference are nested.
		out.write("/>");
	}

	@Override
	public void readExternalXML(Map attMap, XMLHelperReader helper) throws SAXParseException
	{
		super.readExternalXML(attMap, helper);
		readBoolPropertyXML(attMap, helper, "Neg", false);
	}
}
