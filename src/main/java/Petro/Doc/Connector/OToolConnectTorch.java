/*
 * Drawing tool of the connector to a torch. It draws the connector shape from its aligned bounds,
 * filled with the orange of DEFAULT_FLARE_CFG, then the text of getInfo, then the arrows of its
 * incoming links. Its info is the export name of its logical.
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
 * Connector leading the flows in excess to a torch (flare), drawn filled.
 */
public class OToolConnectTorch extends ToolConnect
{
	/**
	 * Shared by all torch connectors; only its background colour is read, and it is set once when
	 * the class loads.
	 */
	public static final ShapePaintConfiguration DEFAULT_FLARE_CFG = new ShapePaintConfiguration();
	static
	{
		DEFAULT_FLARE_CFG.setBackgroundColor(Color.ORANGE);
	}

	@Override
	public Object clone()
	{
		OToolConnectTorch clone = new OToolConnectTorch();
		clone.copy(this);
		return clone;
	}

	@Override
	protected String getXMLType()
	{
		return "conex-torch";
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
				DEFAULT_FLARE_CFG.getBackgroundColor(), getShapePaintCfg(0));
		// The info and the arrows come after the shape, so they are painted over it.
		drawInfo(g);
		drawIncomingArrows(g, drawingInfo, "blink");
	}
}
