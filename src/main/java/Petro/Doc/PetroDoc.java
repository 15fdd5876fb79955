/*
 * Holds a whole production document, built on the Petri12 document and saved in the format its
 * module gives. definePattern creates the graphic manager, the production logical manager and the
 * mediator that joins them. The export data is built on first use and kept until
 * invalideComputeCache drops it, so the next export rebuilds it. File names, DTD, XML header and
 * footer, and the import handlers come from the module _appl instead of the Petri12 defaults. The
 * nested mediator numbers and names each new component and marks it as a utility when it is placed
 * on a utility page.
 */
package Petro.Doc;

import Cvt.Bloc.BlocMediator;
import Cvt.Document;
import Cvt.Graphic.GraphManager;
import Cvt.Graphic.ToolGraph;
import Cvt.Graphic.ToolLink;
import Cvt.Import.XMLDocConnectHandler;
import Cvt.Import.XMLDocumentHandler;
import Cvt.Import.XMLHelperReader;
import Cvt.Logical.DataManager;
import Cvt.Logical.Logical;

import Petri12.QDoc;

import Petro.Export.OExportPetri12DocumentData;
import Petro.Import.OXMLDocCreateHandler;
import Petro.Import.OXMLDocCreateHandlerJbd;

import Util.Bean.CvtBool;
import Util.Bean.CvtLong;
import Util.IO.IndentWriter;

import java.io.IOException;

import org.xml.sax.SAXException;

/**
 * Document of a production system: components, flows, variables and their diagrams. It is
 * simulated and computed through its export to a Petri12 net (QDoc), whose data it keeps between
 * exports (getExportData).
 */
public class PetroDoc extends QDoc
{
	private static final long serialVersionUID = 1L;

	/** Page type of the diagrams of the utilities */
	public static final int PAGE_TYPE_UTILITY = 1001;

	private OExportPetri12DocumentData _exportData = null;

	@Override
	protected void definePattern()
	{
		// Both managers are created before the mediator, which takes them as arguments.
		_graphicManager = new GraphManager(this);
		_logicalManager = new PetroManager(this);
		_mediator = new OMediator(this, _graphicManager, _logicalManager);
	}

	/** @return the data of the exports of the document to a Petri12 net (models, factories) */
	public OExportPetri12DocumentData getExportData()
	{
		// The data is built on first use and reused by later calls until invalideComputeCache
		// drops it.
		if (_exportData == null)
			_exportData = new OExportPetri12DocumentData(this);
		return _exportData;
	}

	/** Forgets the data kept by the exports, read again by the next one. */
	public void invalideComputeCache()
	{
		// Only the reference is dropped, so a caller still holding the old data keeps using it.
		_exportData = null;
	}

	/** @return true when the document is exported as a model of stocks (BStoK) */
	public boolean isBStockMode()
	{
		return getDocOptions().isProperty("Export", "bstock");
	}

	/** @return true for a document of the Flex module */
	public boolean isFlexMode()
	{
		// Unlike the other _appl methods here, this one accepts a document without a module and
		// answers false.
		return _appl != null && "Flex".equals(_appl.getID());
	}

	/** @return true when the flows of a link are exported as one table, else one variable per flow */
	public boolean isTabsFlow()
	{
		return getDocOptions().isProperty("Export", "tabsFlow");
	}

	// The document is saved as the module says, not as a Petri12 net
	@Override
	public String getBaseNameDoc()
	{
		return _appl.getBaseNameDoc();
	}

	@Override
	public String getExtNameDoc()
	{
		return _appl.getExtNameDoc();
	}

	@Override
	public String getDtdLocation()
	{
		return _appl.getDtdLocation();
	}

	@Override
	protected int getMaxDtdVersion(int flag)
	{
		return _appl.getMaxDtdVersion(flag);
	}

	@Override
	protected void writeHeaderXML(IndentWriter out) throws IOException
	{
		String header = _appl.getXMLHeader();
		// The declared encoding is iso-8859-15, so the writer behind out must use the same
		// encoding for the file to read back correctly.
		out.write("<?xml version=\"1.0\" encoding=\"iso-8859-15\"?>\n");
		out.write("<!DOCTYPE " + header + " SYSTEM \"file:" + getDtdLocation() + "\">\n");
		// The root element is named by the module header, and writeFooterXML closes it with the
		// same header. The indent added here is removed there, and the DTD version is written
		// inside the root.
		out.write("<" + header + ">\n");
		out.addIndent(1);
		writeDtdVersion(out);
	}

	@Override
	protected void writeFooterXML(IndentWriter out) throws IOException
	{
		out.addIndent(-1);
		out.write("</" + _appl.getXMLHeader() + ">");
	}

	@Override
	public XMLDocumentHandler createXMLDocCreateHandler(String version, String baseVersion, String doctype, int flag) throws SAXException
	{
		// 10: a reliability block diagram imported into the production model
		if (flag == 10)
			return "JaGrif-TalveVel".equals(doctype) ? new OXMLDocCreateHandlerJbd(this, version, baseVersion) : null;
		// For every flag but 10 the production handler is used, whatever the doctype. With flag
		// 10, a doctype other than "JaGrif-TalveVel" gives null.
		return new OXMLDocCreateHandler(this, version, baseVersion);
	}

	@Override
	public XMLDocumentHandler createXMLDocConnectHandler(XMLDocumentHandler create, String version, String baseVersion, String doctype, int flag)
			throws SAXException
	{
		// create must be an XMLHelperReader, since it is cast before building the connect handler.
		return new XMLDocConnectHandler((XMLHelperReader) create, version, baseVersion);
	}

	/**
	 * Mediator of the production diagrams: a new component gets the next free ID of its ID space,
	 * its automatic name, and belongs to the utilities on a page of utilities.
	 */
	protected static class OMediator extends BlocMediator
	{
		public OMediator(Document doc, GraphManager graphMgr, DataManager dataMgr)
		{
			super(doc, graphMgr, dataMgr);
		}

		@Override
		public Logical createLogical(ToolGraph tg)
		{
			// A component kind is tried first, then a link, and only then the parent's default
			// logical.
			Logical log = PetroManager.createComponent(tg);
			if (log != null)
				return log;
			if (tg instanceof ToolLink)
				return new OLogLink();
			return super.createLogical(tg);
		}

		@Override
		public Logical addLogical(ToolGraph tg)
		{
			Logical log = createLogical(tg);
			// Only components get the numbering and naming below. Any other logical is handled
			// entirely by the parent.
			if (!(log instanceof OComponent))
				return super.addLogical(tg);
			// The new ID follows the last ID used for the component's data type. For example, a
			// last ID of 4 gives 5. The name is then taken from the export ID built on that new
			// ID.
			log.setProperty("ID", new CvtLong(getDataManager().getLastIDSpace(log.getDataType()) + 1));
			log.setProperty("Name", log.getExportID());
			log.setProperty("AutoName", new CvtBool(true));
			// A component placed on a page of PAGE_TYPE_UTILITY gets PROP_UTILITY set to true. On
			// any other page, or with no page, the property is left as created.
			if (tg.getParentPage() != null && tg.getParentPage().getPageType() == PAGE_TYPE_UTILITY)
				log.setProperty(OComponent.PROP_UTILITY, new CvtBool(true));
			// When _addToManager is false the logical is returned without a document and without
			// being registered.
			if (_addToManager)
			{
				log.setDoc(tg.getParentDoc());
				addLogical(tg, log);
			}
			return log;
		}
	}
}
