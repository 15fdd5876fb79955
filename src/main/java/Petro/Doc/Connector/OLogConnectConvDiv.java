/*
 * Logical of a converging or diverging connector, saved under the XML key "conex" with data type
 * 77. isCorrectOrder checks an order given for the connector's components, upstream or downstream,
 * against its actual neighbours, and logs an error on the connector when they differ.
 */
package Petro.Doc.Connector;

import Cvt.Logging.GRIFMessageLog;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.LogNode;
import Cvt.Logical.Logical;

import Petro.Doc.OLogConnect;
import Petro.Doc.OToolTagOutput;
import Petro.Res.ResPetro;

import Util.Appl.Option.OptionsToolsInterface;
import Util.Logging.GRIFMessages;

import java.util.HashSet;
import java.util.List;

/**
 * Connector joining (convergent) or dividing (divergent) the flows of the links (data type 77).
 */
public class OLogConnectConvDiv extends OLogConnect
{
	@Override
	public Logical clone()
	{
		OLogConnectConvDiv clone = new OLogConnectConvDiv();
		clone.copy(this);
		return clone;
	}

	@Override
	public int getDataType()
	{
		return 77;
	}

	@Override
	public String getXMLKey()
	{
		return "conex";
	}

	public Class getToolClass()
	{
		return OToolTagOutput.class;
	}

	/**
	 * Checks that an order of the components upstream (dir 0) or downstream (dir 1) of a connector
	 * names each of them once, and only them.
	 */
	public static boolean isCorrectOrder(GRIFMessages mess, OptionsToolsInterface opts, OLogConnect conn, int dir, FormatLogicals order)
	{
		// Any dir other than 0 is read as downstream.
		List<LogNode> nodes = (dir == 0) ? conn.getPreviousNodes() : conn.getNextNodes();
		List<Logical> logs = order.getLogicals();
		// Equal sizes, no repeats, and every named logical being a neighbour make the order a
		// permutation of the nodes. With nodes {A, B}, the order B, A passes, A, A fails because
		// its set has size 1, not 2, and A alone fails on size.
		if (logs.size() == nodes.size() && new HashSet<Logical>(logs).size() == logs.size() && nodes.containsAll(logs))
			return true;
		GRIFMessageLog.addLogicalError(mess, conn, ResPetro.getString(dir == 0 ? "VERIFY_CONNECTOR_ORDER_AMONT" : "VERIFY_CONNECTOR_ORDER_AVAL")
				+ " : " + order.getFormatedText());
		return false;
	}
}
