/*
 * Logical model shared by every bloc node: data type 20, base name "B", and source and target
 * flags. The constructor sets both flags to false, and they are saved as the "beg" and "end"
 * attributes. getPrevious and getNext reduce the link lists to their first entry, so a bloc is
 * treated as having at most one neighbour on each side.
 */
package Cvt.Bloc;

import Cvt.Box.GlobalActionType;
import Cvt.Box.GlobalActionTypeForLogNodes;
import Cvt.Import.XMLHelperReader;
import Cvt.Logical.LogNode;

import Util.Bean.CvtBool;
import Util.IO.IndentWriter;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import org.xml.sax.SAXParseException;

/**
 * Bloc of a bloc diagram (data type 20): a source (Src), a target (Tgt) or a bloc between one
 * previous and one next node.
 */
public abstract class LogBloc extends LogNode
{
	/**
	 * A single action object built for data type 20, shared by all blocs through getGlobalAction.
	 */
	protected static GlobalActionType _globalAction = new GlobalActionTypeForLogNodes(20);

	public LogBloc()
	{
		setProperty(BlocManager.PROP_SRC, new CvtBool(false));
		setProperty(BlocManager.PROP_TGT, new CvtBool(false));
	}

	public static GlobalActionType getGlobalAction()
	{
		return _globalAction;
	}

	@Override
	public int getDataType()
	{
		return 20;
	}

	@Override
	public String getBaseName()
	{
		return "B";
	}

	/** @return the previous node, null for none */
	public LogNode getPrevious()
	{
		List<LogNode> previous = getPreviousNodes();
		return previous.isEmpty() ? null : previous.get(0);
	}

	/** @return the next node, null for none */
	public LogNode getNext()
	{
		List<LogNode> nexts = getNextNodes();
		return nexts.isEmpty() ? null : nexts.get(0);
	}

	@Override
	public void writeAttributXML(IndentWriter out) throws IOException
	{
		super.writeAttributXML(out);
		// These attribute names must match the ones read in readExternalXML, or the flags are lost
		// when the file is read back.
		writePropertyXML(out, "beg", BlocManager.PROP_SRC, CvtBool.False);
		writePropertyXML(out, "end", BlocManager.PROP_TGT, CvtBool.False);
	}

	@Override
	public void readExternalXML(Map attMap, XMLHelperReader helper) throws SAXParseException
	{
		super.readExternalXML(attMap, helper);
		readBoolPropertyXML(attMap, helper, "beg", BlocManager.PROP_SRC, false);
		readBoolPropertyXML(attMap, helper, "end", BlocManager.PROP_TGT, false);
	}
}
