/*
 * Keeps the link from a repeated bloc to the LogBlocRef it stands for and copies it along with the
 * node. The link is saved as a ref attribute holding that bloc's ID. On reading, readConnectXML
 * restores it by looking the ID up among the data type 20 logicals the helper has already read.
 */
package Cvt.Bloc;

import Cvt.Import.XMLHelperReader;
import Cvt.Logical.Logical;

import Util.IO.IndentWriter;

import java.io.IOException;
import java.util.Map;

import org.xml.sax.SAXParseException;

/**
 * Repetition of a bloc: it stands for the bloc it refers to at another place of the diagram.
 */
public abstract class LogBlocRep extends LogBloc
{
	/** The bloc repeated */
	private LogBlocRef _ref = null;

	public LogBlocRef getRef()
	{
		return _ref;
	}

	/** Refers to another bloc. */
	public void setConnect(LogBlocRef ref)
	{
		_ref = ref;
	}

	@Override
	public void copy(Logical src)
	{
		super.copy(src);
		// src must be a LogBlocRep, or the cast throws ClassCastException; the copy then refers to
		// the same bloc.
		_ref = ((LogBlocRep) src)._ref;
	}

	/** The bloc repeated is written by its ID. */
	@Override
	public void writeAttributXML(IndentWriter out) throws IOException
	{
		super.writeAttributXML(out);
		if (_ref != null)
			out.write(" ref=\"" + _ref.getProperty("ID") + "\"");
	}

	/** The bloc repeated is found once every bloc is read. */
	@Override
	public void readConnectXML(Map attMap, XMLHelperReader helper) throws SAXParseException
	{
		super.readConnectXML(attMap, helper);
		Object ref = attMap.get("ref");
		if (ref != null)
			_ref = (LogBlocRef) helper.getReadLogical(20, Long.parseLong(ref.toString()));
	}
}
