/*
 * Drawing tool of the separator connector. It draws the connector shape from its aligned bounds,
 * filled with the light grey of DEFAULT_SEP_CONFIGURATION, then the text of getInfo, then the
 * arrows of its incoming links. Its info is the export name of its logical.
 */
package Petro.Doc.Connector;

import Cvt.Bloc.ConnectorIcon;
import Cvt.Bloc.ToolConnect;
import Cvt.Graphic.DrawingInfos;
import Cvt.Logical.Logical;
import Cvt.Util.Draw.ShapePaintConfiguration;

import java.awt.Color;
import java.awt.Graphics2D;

/**
 * Separator: a connector sharing the flows between its outputs, drawn filled.
 */
public class OToolConnectSep extends ToolConnect
{
	/**
	 * Shared by all separators; only its background colour is read, and it is set once when the
	 * class loads.
	 */
	public static final ShapePaintConfiguration DEFAULT_SEP_CONFIGURATION = new ShapePaintConfiguration();
	static
	{
		DEFAULT_SEP_CONFIGURATION.setBackgroundColor(Color.LIGHT_GRAY);
	}

	@Override
	public Object clone()
	{
		OToolConnectSep clone = new OToolConnectSep();
		clone.copy(this);
		return clone;
	}

	@Override
	protected String getXMLType()
	{
		return "conex-sep";
	}

	@Override
	public String getInfo(boolean forToolTip)
	{
		Logical log = getLogical();
		// A tool without a logical shows nothing.
		return (log == null) ? "" : log.getExport();
	}

	@Override
	protected void doDraw(Graphics2D g, DrawingInfos drawingInfo)
	{
		VerifyOptions(g);
		ConnectorIcon.drawConnectorShape(g, ConnectorIcon.createShape(m_alignBounds, 3), 3, "", 0,
				DEFAULT_SEP_CONFIGURATION.getBackgroundColor(), getShapePaintCfg(0));
		// The info and the arrows come after the shape, so they are painted over it.
		drawInfo(g);
		drawIncomingArrows(g, drawingInfo, "blink");
	}
}
