/*
 * Reads the first sheet, or the CSV lines, into rows of text, finds the cause, consequence and
 * safeguard columns from the header row and, when all three are found, creates a new document
 * whose page gets one chain per data row. Each chain links the cause state node through one new
 * barrier node per safeguard to the consequence state node, which is marked dangerous. State nodes
 * and barrier laws are reused by name through maps shared across rows, so a repeated name gives
 * one node or one law. After all rows the page is organised and the document opened as modified;
 * any error is shown in a message box.
 */
package Risk.Import;

import Bool.WithBooleanReference;

import Cvt.Appl;
import Cvt.Document;
import Cvt.Graphic.Page;
import Cvt.Graphic.ToolNode;
import Cvt.Logging.GRIFMessagesBox;
import Cvt.Logical.DataManager;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;

import ETree.Doc.ELogBarrierLaw;
import ETree.Doc.StateCharacter;

import Risk.Cmd.DCmdOrganisePage;
import Risk.Doc.DLogState;
import Risk.Doc.DToolBarrier;
import Risk.Doc.DToolLink;
import Risk.Doc.DToolState;
import Risk.Res.ResRisk;

import Util.Bean.CvtBool;
import Util.Bean.CvtLong;
import Util.Logging.GRIFMessages;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;

/**
 * Imports a HAZOP worksheet (xlsx, xls, or csv separated by ';') into a new risk study: the
 * columns whose title names a cause, a consequence and safeguards give, for each row, the cause
 * (an initiating event) through its safeguards (barriers, one per line or ';'/',' separated) to
 * the consequence (a dangerous event). Events and barriers of the same name are shared.
 */
public class DImportFileHazop {

	private final Appl _appl;
	private Document _doc;
	private Page _page;
	private final Map<String, Logical> _states = new HashMap<String, Logical>();
	/**
	 * Barrier laws by trimmed safeguard text, so the same safeguard in several rows refers to one
	 * law.
	 */
	private final Map<String, ELogBarrierLaw> _laws = new HashMap<String, ELogBarrierLaw>();
	/**
	 * State nodes by trimmed cell text; the same text used as a cause in one row and as a
	 * consequence in another gives the same node.
	 */
	private final Map<String, ToolNode> _stateNodes = new HashMap<String, ToolNode>();

	public DImportFileHazop(Appl appl) {
		_appl = appl;
	}

	/** Imports a file (asked to the user when null) into a new document. */
	public void importInNewDoc(File file) {
		if (file == null)
			file = _appl.chooserOpenFile("*.xlsx;*.xls;*.csv");
		if (file == null)
			return;
		GRIFMessages msgs = new GRIFMessages();
		try {
			List<String[]> rows = read(file);
			// An empty file gives an empty header, which makes findColumns return null and the
			// import stop with an error message.
			int[] cols = findColumns(rows.isEmpty() ? new String[0] : rows.get(0));
			if (cols == null)
				msgs.addError(ResRisk.msgFormat("DLG_MSG_HAZOP_COLUMNS_MF", file.getName()));
			else {
				_doc = _appl.createDocument();
				// The new file takes the source path with its last extension replaced, e.g.
				// hazop.v2.csv becomes hazop.v2 plus a dot and the document's extension; a name
				// with no dot after the last separator is kept whole.
				_doc.createDocumentFile(file.getAbsolutePath().replaceFirst("\\.[^.\\\\/]*$", "") + "." + _doc.getExtNameDoc());
				_page = _doc.getCurrentPage();
				// Row 0 is the header and is skipped; the other rows are imported in file order.
				for (String[] row : rows.subList(1, rows.size()))
					importRow(row, cols);
				// Layout runs once, after every node and link of every row has been added to the
				// page.
				new DCmdOrganisePage(_doc).firstdo();
				_doc.setModified(true);
				_appl.openNewDocument(_doc, false);
			}
		}
		catch (Exception e) {
			msgs.addException(e);
		}
		// Errors, including missing columns, are shown together after the attempt; an exception
		// thrown before openNewDocument leaves the new document unopened.
		if (!msgs.isEmpty())
			GRIFMessagesBox.showMessages(_appl.getFrame(), msgs, ResCvt.getString("DLG_MSG_FILE_OPEN_ERROR"), null);
	}

	/** @return the cells of the first sheet, row by row */
	private static List<String[]> read(File file) throws Exception {
		List<String[]> rows = new ArrayList<String[]>();
		if (file.getName().toLowerCase().endsWith(".csv")) {
			// Read as ISO-8859-1 and split on ';' with limit -1, so trailing empty cells are kept
			// and every line gives a row.
			for (String line : Files.readAllLines(file.toPath(), StandardCharsets.ISO_8859_1))
				rows.add(line.split(";", -1));
			return rows;
		}
		DataFormatter fmt = new DataFormatter();
		// The workbook is opened read-only with no password and closed by try-with-resources; only
		// the first sheet is read.
		try (Workbook wb = WorkbookFactory.create(file, null, true)) {
			Sheet sheet = wb.getSheetAt(0);
			for (Row row : sheet) {
				// getLastCellNum is one past the last cell index, or -1 for an empty row, which
				// Math.max turns into an empty array.
				String[] cells = new String[Math.max(0, row.getLastCellNum())];
				// Missing cells become empty strings; DataFormatter gives each cell's text as
				// displayed, so numbers and dates arrive as shown in the sheet.
				for (int c = 0; c < cells.length; c++)
					cells[c] = row.getCell(c) == null ? "" : fmt.formatCellValue(row.getCell(c));
				rows.add(cells);
			}
		}
		return rows;
	}

	/** @return the columns of the cause, the consequence and the safeguards, null when one misses */
	private static int[] findColumns(String[] header) {
		// Indices for cause, consequence and safeguards; -1 means not yet found.
		int[] cols = { -1, -1, -1 };
		String[][] words = { { "cause" }, { "consequence" }, { "safeguard", "barrier", "protection" } };
		// Case-insensitive substring match where the first matching column wins for each role, and
		// one column can fill two roles, e.g. a title "Cause and consequence" sets both.
		for (int c = 0; c < header.length; c++)
			for (int k = 0; k < 3; k++)
				for (String w : words[k])
					if (cols[k] < 0 && header[c].toLowerCase().contains(w))
						cols[k] = c;
		// All three roles are required.
		return (cols[0] < 0 || cols[1] < 0 || cols[2] < 0) ? null : cols;
	}

	private static String cell(String[] row, int col) {
		// Short rows read as empty cells instead of failing.
		return col < row.length ? row[col].trim() : "";
	}

	private void importRow(String[] row, int[] cols) {
		String cause = cell(row, cols[0]), csq = cell(row, cols[1]);
		// Rows with no cause or no consequence are skipped entirely, safeguards included.
		if (cause.isEmpty() || csq.isEmpty())
			return;
		ToolNode prev = addState(cause, false);
		// Safeguards are split on newline, ';' or ','; with none, the cause links straight to the
		// consequence.
		for (String safeguard : cell(row, cols[2]).split("[\\n;,]")) {
			if (safeguard.trim().isEmpty())
				continue;
			DToolBarrier barrier = new DToolBarrier();
			place(barrier);
			// The barrier node refers to the shared law of the safeguard's name, so rows listing
			// the same safeguard share one law but keep separate nodes.
			setRef(barrier.getLogical(), WithBooleanReference.PROP_BOOLREF, getLaw(safeguard.trim()));
			link(prev, barrier);
			prev = barrier;
		}
		link(prev, addState(csq, true));
	}

	/** @return the node of the event of the name (one node per event) */
	private ToolNode addState(String name, boolean dangerous) {
		ToolNode node = _stateNodes.get(name);
		// A cached node is returned as it is: a name first seen as a cause stays not dangerous
		// even when a later row uses it as a consequence.
		if (node != null)
			return node;
		node = new DToolState();
		place(node);
		DataManager mng = _doc.getLogicalManager();
		DLogState state = new DLogState();
		// The ID is one more than the manager's getLastID for the type.
		state.setProperty("ID", new CvtLong(mng.getLastID(300) + 1));
		state.setProperty("Name", name);
		state.setProperty("AutoName", new CvtBool(false));
		if (dangerous)
			state.setProperty("Character", StateCharacter.DANGEROUS);
		state.setDoc(_doc);
		mng.addLogical(state);
		// The graphic node is tied to its new state through a reference stored under the property
		// State.
		setRef(node.getLogical(), "State", state);
		_stateNodes.put(name, node);
		return node;
	}

	/** @return the barrier law of the name, created the first time */
	private ELogBarrierLaw getLaw(String name) {
		ELogBarrierLaw law = _laws.get(name);
		if (law == null) {
			DataManager mng = _doc.getLogicalManager();
			law = new ELogBarrierLaw();
			// Same ID rule as for states, with its own type.
			law.setProperty("ID", new CvtLong(mng.getLastID(48) + 1));
			law.setProperty("Name", name);
			law.setProperty("AutoName", new CvtBool(false));
			law.setDoc(_doc);
			mng.addLogical(law);
			_laws.put(name, law);
		}
		return law;
	}

	private void place(ToolNode node) {
		node.setParentDoc(_doc);
		node.setParentPage(_page);
		// Every graphic is registered with the document's mediator and added to the current page
		// before its resources are updated.
		_doc.getMediator().addLogical(node);
		_page.add(node);
		node.updateRessources(null);
	}

	private static void setRef(Logical log, String key, Logical ref) {
		// The reference is built unattached, stored on the logical, then attached, in that order.
		FormatLogicals fl = FormatLogicals.createUnAttachedFormatLogicals(ref, log);
		log.setProperty(key, fl);
		fl.attachs();
	}

	private void link(ToolNode src, ToolNode dst) {
		DToolLink link = new DToolLink();
		link.setParentDoc(_doc);
		link.setParentPage(_page);
		// Both ends are connected and attached before the link is registered and added to the
		// page.
		link.setConnectAndAttach(src, dst);
		_doc.getMediator().addLogical(link);
		_page.add(link);
		link.updateRessources(null);
	}
}
