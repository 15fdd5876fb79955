/*
 * Keeps a link and its two end nodes consistent. setConnect, the detach and attach hooks, and XML
 * reading all go through detachNodes and attachNodes, which remove the link from, or add it to,
 * the link lists of both ends. The ends stay in _src and _dest while the link is detached, so
 * attaching again puts it back in the same lists. In files the ends are written as data type and
 * ID pairs, which the reader resolves when connecting.
 */
package Cvt.Logical;

import Cvt.Import.XMLHelperReader;

import Util.Bean.CvtBool;
import Util.IO.IndentWriter;

import java.io.IOException;
import java.util.Map;

import org.xml.sax.SAXParseException;

/**
 * A link from a source node to a destination node, one-way or both ways ("bidirect"). The link
 * is in the link list of both of its nodes while it is in the document.
 */
public abstract class LogLink extends Logical
{
	public static final String PROP_BIDIRECT = "bidirect";

	protected LogNode _src;
	protected LogNode _dest;

	public LogLink()
	{
		setProperty(PROP_BIDIRECT, new CvtBool(false));
	}

	public LogNode getSrc()
	{
		return _src;
	}

	public LogNode getDest()
	{
		return _dest;
	}

	public boolean isBiDirectional()
	{
		return isBoolProperty(PROP_BIDIRECT);
	}

	/**
	 * Joins the link to its nodes, leaving the ones it joined before.
	 */
	public void setConnect(LogNode src, LogNode dst)
	{
		// Detaching first takes the link out of the nodes it is leaving; the new ends are joined
		// afterwards.
		detachNodes();
		_src = src;
		_dest = dst;
		attachNodes();
	}

	private void detachNodes()
	{
		if (_src != null)
			_src.removeLink(this);
		// For a link from a node to itself, the node is asked only once to remove it.
		if (_dest != null && _dest != _src)
			_dest.removeLink(this);
	}

	private void attachNodes()
	{
		// The indexOfLink checks prevent duplicates, so a self link is added once and repeated
		// attaches add nothing.
		if (_src != null && _src.indexOfLink(this) < 0)
			_src.addLink(this);
		if (_dest != null && _dest.indexOfLink(this) < 0)
			_dest.addLink(this);
	}

	/**
	 * The link leaves the lists of its nodes, which it keeps for a later return.
	 */
	@Override
	public void fireUsedDetach()
	{
		super.fireUsedDetach();
		detachNodes();
	}

	@Override
	public void fireUsedAttach()
	{
		super.fireUsedAttach();
		attachNodes();
	}

	@Override
	public String getXMLKey()
	{
		return "link";
	}

	/**
	 * Adds the ends as "dataType:ID" and bidirect when true.
	 */
	@Override
	public void writeAttributXML(IndentWriter out) throws IOException
	{
		super.writeAttributXML(out);
		writePropertyXML(out, PROP_BIDIRECT, CvtBool.False);
		writeEndXML(out, "src", _src);
		writeEndXML(out, "dst", _dest);
	}

	private static void writeEndXML(IndentWriter out, String key, LogNode node) throws IOException
	{
		if (node == null)
			return;
		out.write(" " + key + "=\"");
		// For a node of data type 3 with ID 12 this writes "3:12".
		out.write(node.getDataType() + ":" + node.getProperty(PROP_ID));
		out.write("\"");
	}

	@Override
	public void readExternalXML(Map attMap, XMLHelperReader helper) throws SAXParseException
	{
		super.readExternalXML(attMap, helper);
		readBoolPropertyXML(attMap, helper, PROP_BIDIRECT, false);
	}

	/**
	 * Joins the ends read from the file.
	 */
	@Override
	public void readConnectXML(Map attMap, XMLHelperReader helper) throws SAXParseException
	{
		super.readConnectXML(attMap, helper);
		LogNode src = readEndXML(attMap, helper, "src");
		LogNode dst = readEndXML(attMap, helper, "dst");
		// With neither end in the file, the current connection is left as is.
		if (src != null || dst != null)
			setConnect(src, dst);
	}

	private static LogNode readEndXML(Map attMap, XMLHelperReader helper, String key) throws SAXParseException
	{
		Object ref = attMap.get(key);
		if (ref == null)
			return null;
		// "3:12" splits into type 3 and ID 12; a missing part, a non-number or a read logical that
		// is not a node throws a RuntimeException, which is reported as a parse error.
		String[] parts = ref.toString().split(":");
		try
		{
			return (LogNode) helper.getReadLogical(Integer.parseInt(parts[0]), Long.parseLong(parts[1]));
		}
		catch (RuntimeException e)
		{
			throw new SAXParseException("Bad link end " + ref, helper.getLocator());
		}
	}
}
