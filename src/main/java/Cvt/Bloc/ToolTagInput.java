/*
 * Graphic of an input tag that observes an output tag, chosen by the user or read from the file.
 * Its text comes from that tag's logical and page, it is drawn as a right-pointing arrow, and its
 * anchors are the middles of its left and right sides. Subclasses decide which graphics are output
 * tags and supply the resource strings. A release on an empty place lists every qualifying tag of
 * every page and creates an observing copy of this template through an undoable command.
 */
package Cvt.Bloc;

import Cvt.Cmd.CmdCreateToolReport;
import Cvt.Document;
import Cvt.Graphic.DrawingInfos;
import Cvt.Graphic.Page;
import Cvt.Graphic.ToolGraph;
import Cvt.Graphic.ToolNode;
import Cvt.Graphic.ToolReport;
import Cvt.Import.XMLHelperReader;
import Cvt.Logical.Logical;

import Util.IO.IndentWriter;
import Util.Swing.CvtOptionPane;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.JOptionPane;

import org.xml.sax.SAXParseException;

/**
 * Input tag of a bloc diagram: it shows an output tag again, on another page, and the links
 * leaving it leave the output tag. Its text is the name and the page of the output tag; the file
 * keeps the output tag as ref="dataType:ID".
 */
public abstract class ToolTagInput extends ToolReport
{
	/** Size of the label (without element zoom) */
	private static final double WIDTH = 30, HEIGHT = 20;

	/**
	 * One right-pointing shape shared by all input tags.
	 */
	private static final ConnectorShortcutIcon SHAPE = new ConnectorShortcutIcon(0);

	/** Keys of the title and of the message of the choice of the output tag */
	private final String _outputKey, _inputKey;

	/** The logical of the output tag given by the file */
	protected Logical _refRead = null;

	protected ToolTagInput(String outputKey, String inputKey)
	{
		_outputKey = outputKey;
		_inputKey = inputKey;
	}

	/** @return true if the graphic is an output tag that this tag may show */
	protected abstract boolean isOutputTag(ToolGraph tg);

	/** @return true if the graphic is offered in the choice of the output tag */
	protected boolean isChoice(ToolGraph tg)
	{
		return isOutputTag(tg);
	}

	/** @return the text of the key in the resources of the module */
	protected abstract String getResString(String key);

	@Override
	protected String getXMLType()
	{
		return "tagin";
	}

	@Override
	public String getOptionKey()
	{
		return "Connector";
	}

	/** @return the logical of the output tag shown */
	private Logical getReportedLogical()
	{
		// Null when nothing is observed or the tag is not yet in a document.
		return (_observed == null || m_ParentDoc == null) ? null : m_ParentDoc.getMediator().getLogical(getSource());
	}

	/** @return the name and the page of the output tag */
	@Override
	public String getInfo(boolean forToolTip)
	{
		Logical log = getReportedLogical();
		if (log == null)
			return "";
		Page page = getSource().getParentPage();
		// The page name goes on a second line only when the output tag is on another page: "T1"
		// alone on the same page, "T1\nPage 2" otherwise.
		return log.getExport() + ((page == null || page == getParentPage()) ? "" : "\n" + page.getName());
	}

	@Override
	protected void doDraw(Graphics2D g, DrawingInfos drawingInfo)
	{
		VerifyOptions(g);
		SHAPE.drawSymbol(g, getShapePaintCfg(0), m_alignBounds);
		drawInfo(g);
	}

	@Override
	public void updateRessources(Graphics2D g)
	{
		double w = WIDTH * getZoomElement(), h = HEIGHT * getZoomElement();
		if (g == null)
			g = getViewGraphics();
		if (g != null)
			computeDrawInfoDimension(g);
		_drawTxt.setCoord(_x + (w - _drawTxt.getWidth()) / 2., _y + h + 2);
		_width = Math.max(w, _drawTxt.getWidth());
		_height = h + 2 + _drawTxt.getHeight();
		m_alignBounds.setRect(_x, _y, w, h);
		_boundsSelect.setRect(Math.min(_x, _drawTxt.getX()), _y, _width, _height);
		refreshHeatPoint();
		_pointSrc.setLocation(_x + w, _y + h / 2);
		_pointDst.setLocation(_x, _y + h / 2);
		notifyObservers(1);
	}

	@Override
	protected void writeAttributXML(IndentWriter out) throws IOException
	{
		super.writeAttributXML(out);
		Logical log = getReportedLogical();
		if (log != null)
			out.write(" ref=\"" + log.getDataType() + ":" + log.getProperty("ID") + "\"");
	}

	@Override
	public void readConnectXML(Map attMap, XMLHelperReader helper) throws SAXParseException
	{
		Object ref = attMap.get("ref");
		if (ref == null)
			return;
		// The ref has the form "dataType:ID" written by writeAttributXML: "21:7" gives data type
		// 21 and ID 7.
		String[] dtId = ref.toString().split(":");
		_refRead = helper.getReadLogical(Integer.parseInt(dtId[0]), Long.parseLong(dtId[1]));
		ToolGraph src = (_refRead == null) ? null : m_ParentDoc.getMediator().getGraph(_refRead);
		// The logical read stays in _refRead even when its graphic is not accepted; only an
		// accepted output tag is observed.
		if (isOutputTag(src))
			setObserved((ToolNode) src);
	}

	/** A click on an empty place asks for the output tag to show there. */
	@Override
	public void onCreateRelease(MouseEvent e, Document doc, Graphics g)
	{
		// A release over a graphic keeps the default report creation.
		if (_selectGraph != null)
		{
			super.onCreateRelease(e, doc, g);
			return;
		}
		List<String> names = new ArrayList<String>();
		List<ToolGraph> tags = new ArrayList<ToolGraph>();
		// The names and the tags are added in step, so an index in one list points to the same
		// entry in the other; indexOf returns the first match, so identical names lead to the
		// first such tag.
		for (Page page : doc.getGraphicManager().getPages())
			for (ToolGraph tg : page)
				if (isChoice(tg))
				{
					tags.add(tg);
					names.add(tg.getLogical().getExport() + " (" + page.getName() + ")");
				}
		if (tags.isEmpty())
		{
			CvtOptionPane.showErrorDialog(doc.getAppl().getFrame(), getResString("DLG_MSG_NO_OUTPUT_TAG"));
			return;
		}
		Object choice = CvtOptionPane.showInputDialog(doc.getAppl().getFrame(), getResString(_outputKey),
				getResString(_inputKey), JOptionPane.QUESTION_MESSAGE, null, names.toArray(), names.get(0));
		// A null choice ends the creation without making anything.
		if (choice == null)
			return;
		// The template is left unchanged; a clone placed at the mouse becomes the new tag, and the
		// command is run once with firstdo and then pushed for undo.
		ToolTagInput created = (ToolTagInput) clone();
		created.setCoord(e.getX(), e.getY());
		created.setObserved((ToolNode) tags.get(names.indexOf(choice)));
		CmdCreateToolReport cmd = new CmdCreateToolReport(doc, created);
		cmd.firstdo();
		doc.addCommandUndo(cmd);
	}

	@Override
	public void setProperties()
	{
		// Editing properties goes to the observed output tag; with none, nothing happens.
		if (_observed != null)
			_observed.setProperties();
	}
}
