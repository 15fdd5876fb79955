/*
 * The base of engine-specific case analyses kept as nodes of the result bank. A case holds its
 * options, with any batch model changes, and a date that is null until it is computed. It also
 * holds timing steps, warnings, and temporary files keyed by type that are created on first
 * request. writeExternalXML saves all of these, with the files in base 64. Reading runs
 * readExternalXML, then readChildXML for each inner element and endChildXML at each element end,
 * which rebuilds the model changes. A case read with a date stays unloaded until loadEntity
 * rebuilds the connections and lets the engine parse the files.
 */
package Computation.Case;

import Computation.Bank.BankNode;
import Computation.Bank.ResultBank;
import Computation.Batch.DefaultModelModifier;
import Computation.Batch.ModelModifierArray;
import Computation.CmdExportCA;
import Computation.ComputeManager;
import Computation.ComputeType;
import Computation.EngineComputeHelper;
import Computation.ResultProvider;
import Computation.WrongResultsComputationException;
import Computation.Case.Point.CAPoint;
import Computation.Ihm.CAResultBox;

import Cvt.Arbo.CvtTreeNode;
import Cvt.Cmd.CmdLogModifier;
import Cvt.Document;
import Cvt.Import.DocumentProvider;
import Cvt.Import.XMLHelperReader;
import Cvt.Logical.DataManager;
import Cvt.Logical.Logical;
import Cvt.TableLog.ModelTableLogDocListener;

import Util.Bean.CloneableLogProperties;
import Util.Exception.GrifException;
import Util.Export.TableWriter;
import Util.File.TemporaryFileCreator;
import Util.IO.IndentWriter;
import Util.Logging.GRIFMessages;
import Util.Logging.Loggeur;
import Util.Time.CounterStep;
import Util.Time.DurationCounter;
import Util.Xml.XMLUtils;

import java.awt.Window;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * A computation of the model by one engine, kept in the result bank: its options (params), the
 * files of the computation (model written for the engine "Data", results "Result", outputs
 * "StdOut" and "StdErr", binary results "Bin"), its date, and the results read from its files.
 * The document keeps the options and the files; the results are read again from the files when
 * the case is loaded.
 */
public abstract class CaseAnalysis extends BankNode {
	/**
	 * Name of the XML element of a case.
	 */
	public static final String XML_KEY = "case-analysis";

	protected String _engineID;
	protected String _caseType;
	protected CAParams _params = new CAParams();
	protected Date _lastComputing;
	/**
	 * New cases count as loaded; readExternalXML sets it to false for a case that carries a date.
	 */
	protected boolean _loaded = true;
	protected DurationCounter _chrono = new DurationCounter();
	/**
	 * Insertion order is kept, so files are written in the order their types were first asked for.
	 */
	private Map<String, File> _files = new LinkedHashMap<String, File>();
	protected List<String> _warnings = new ArrayList<String>();

	/** model modifier being read from the document: its attributes and value */
	private Map<String, String> _readCmd;
	private Object _readValue;

	@Override
	public int getObjectType() {
		return TYPE_CA;
	}

	public String getEngineID() {
		return _engineID;
	}

	/** @return the type of the case: "default", "compute", "batch", "temp"... */
	public String getCAType() {
		return _caseType;
	}

	public void setCAType(String caseType) {
		_caseType = caseType;
	}

	public CAParams getParams() {
		return _params;
	}

	/** @return the date of the last computation, null when never computed */
	public Date getLastComputing() {
		return _lastComputing;
	}

	public void setLastComputingDate(Long date) {
		// A null date marks the case as never computed.
		_lastComputing = date == null ? null : new Date(date);
	}

	public DurationCounter getChrono() {
		return _chrono;
	}

	/** @return false while the results of a case read from a document are not read again */
	public boolean isLoaded() {
		return _loaded;
	}

	/**
	 * Reads the results of the case from its files, through the engine of the case, on the model
	 * of the document. The files are in place once the document is read (the provider is not
	 * used). Errors go to msgs.
	 */
	public void loadEntity(DocumentProvider provider, Document doc, GRIFMessages msgs) {
		if (_loaded)
			return;
		// Set before parsing, so a failed parse is reported once and is not tried again.
		_loaded = true;
		EngineComputeHelper helper = doc.getLogicalManager().getComputeHelper();
		try {
			// The connections are rebuilt before parsing so the engine can resolve its names
			// against the model of this document.
			createConnectionsMap(helper);
			ComputeManager.getEngine(_engineID).parseResult(this, helper);
		} catch (WrongResultsComputationException e) {
			msgs.addMessages(e.getMessages());
		}
	}

	/** @return the file of that type of the computation, created (empty) when missing */
	public File getFile(String type) {
		File file = _files.get(type);
		if (file == null) {
			try {
				// The file is created lazily under a temporary name ending in the lowercase type,
				// and is deleted when the JVM exits.
				file = TemporaryFileCreator.createTempFile("case", "." + type.toLowerCase());
			} catch (IOException e) {
				// A failed creation is turned into an unchecked exception, so callers never handle
				// IOException.
				throw new IllegalStateException(e);
			}
			file.deleteOnExit();
			_files.put(type, file);
		}
		return file;
	}

	/** The case forgets the file of that type. */
	public void removeFile(String type) {
		// Only the entry is dropped; the file on disk is left as it is.
		_files.remove(type);
	}

	public void clearFiles() {
		_files.clear();
	}

	/** @return the warnings of the computation, one a line (HTML), empty when none */
	public String getWarnings() {
		// Empty text when there is no warning.
		return String.join("<br/>", _warnings);
	}

	public void addWarning(String warning) {
		_warnings.add(warning);
	}

	/** The case takes the content (name, options, date, files, results) of src. */
	public void copy(CaseAnalysis src) {
		_name = src._name;
		_engineID = src._engineID;
		_caseType = src._caseType;
		// The options and model changes are cloned, so editing this case never changes src.
		_params = src._params.cloneoption();
		_lastComputing = src._lastComputing;
		_loaded = src._loaded;
		_chrono = new DurationCounter(src._chrono);
		// The map is new but the File objects are shared, so both cases read and write the same
		// files on disk.
		_files = new LinkedHashMap<String, File>(src._files);
		_warnings = new ArrayList<String>(src._warnings);
	}

	/** @return a copy of the case, in no bank */
	@Override
	public abstract CaseAnalysis clone();

	/** @return true when the case is computed with the same options as ca */
	public boolean equalsComputationOptions(CaseAnalysis ca) {
		// An empty skip list compares every option; model changes are not part of the comparison.
		return getParams().equalsBut(ca.getParams(), Collections.<String> emptyList());
	}

	// ~ Results (engine-specific) ---------------------------------------------------------------

	/** Forgets the results. */
	public abstract void clearResults();

	/** Keeps a result read from the files. */
	public abstract void addResult(CAResult caResult);

	/**
	 * @param params the path of the result: its data type, compute type, target... as the engine
	 *            of the case orders them
	 * @return the result, null when the case holds none there
	 */
	public abstract CAResult getCAResult(Object... params);

	/** @return the box showing the results */
	public abstract CAResultBox getResultBox(Window parent, Document doc);

	/** @return the command writing the results in the writer */
	public abstract CmdExportCA getCmdExportCA(Document doc, TableWriter writer);

	/** @return the command writing one result of several cases (the bank nodes) in the writer */
	public abstract CmdExportCA getCmdExportMultiCA(Document doc, TableWriter writer, List<CvtTreeNode> bankNode, CATarget caTarget,
			ComputeType computeType);

	public abstract ResultProvider createResultProvider();

	/** @return the path of a result as text ("/dataType/computeType/target") */
	public abstract String toXMLResultPath(Object... params);

	/** @return the path of a result from its text, null when it is not one */
	public abstract Object[] fromXMLResultPath(String xmlPath, EngineComputeHelper helper);

	/**
	 * Lets the user edit the options of the case.
	 *
	 * @return false when cancelled
	 */
	public abstract boolean editOptions(Window parent, Document doc);

	/** @return a point showing the values that scripts may read from the results of that type */
	public abstract CAPoint getCaPointFroScript(int dataType);

	/** @return the data type of the targets named by the engine alone */
	protected abstract int getDefaultDataType();

	// ~ Model of the computation ---------------------------------------------------------------

	/** Records again the logicals of the model under the names the engine gives them. */
	public abstract void createConnectionsMap(EngineComputeHelper helper);

	public abstract void clearConnectionMap();

	public abstract void addConnection(int dataType, String engineID, Logical log);

	/** @return the engine's names recorded for that data type, empty when none */
	public abstract Collection<String> getEngineIds(Integer dataType);

	/** @return the logical recorded under the engine's name, null when none */
	public abstract Logical getLogical(Integer dataType, String engineID, boolean onComputedDoc);

	/** @return the target of the engine's name, created by the helper the first time */
	public abstract CATarget getTarget(EngineComputeHelper helper, int dataType, String engineID)
			throws WrongResultsComputationException;

	public CATarget getTarget(EngineComputeHelper helper, String engineID) throws WrongResultsComputationException {
		// Uses the default data type of the subclass.
		return getTarget(helper, getDefaultDataType(), engineID);
	}

	/** @return the targets of that data type the results are about */
	public abstract Collection<CATarget> getAllTargets(int dataType);

	/** Forgets the results of the target. */
	public abstract void removeTarget(int dataType, CATarget target);

	// ~ XML --------------------------------------------------------------------------------------

	/**
	 * Writes the case: its name, engine, type and date, its options and model changes, the times of
	 * its computation steps, its files (base 64) and warnings.
	 */
	@Override
	public void writeExternalXML(IndentWriter out) throws IOException {
		out.write("<" + XML_KEY);
		writeNameXML(out);
		XMLUtils.writeStringPropertyXML(out, "engine", false, _engineID);
		XMLUtils.writeStringPropertyXML(out, "type", false, _caseType);
		// The date is written as milliseconds and is left out for a case never computed.
		if (_lastComputing != null)
			out.write(" date=\"" + _lastComputing.getTime() + "\"");
		ResultBank bank = getResultBank();
		// The default mark is written only when the case is in a bank that calls it its default
		// case.
		if (bank != null && bank.isDefaultCaseAnalysis(this))
			out.write(" default=\"true\"");
		out.write(">\n");
		out.addIndent(1);
		_params.writeExternalXML(out);
		// The model changes are written just after the options, one per line.
		if (_params.getModelModifier() != null)
			_params.getModelModifier().writeExternalXML(out);
		_chrono.writeXML(out);
		out.write("\n");
		for (Map.Entry<String, File> file : _files.entrySet()) {
			// Missing or empty files are skipped, so only files with content come back when the
			// document is read.
			if (!file.getValue().exists() || file.getValue().length() == 0)
				continue;
			out.write("<ca-file type=\"" + file.getKey() + "\" data=\"");
			// Each file is read whole into memory and stored base 64 in an attribute.
			out.write(Base64.getEncoder().encodeToString(Files.readAllBytes(file.getValue().toPath())));
			out.write("\"/>\n");
		}
		for (String warning : _warnings) {
			out.write("<warning");
			XMLUtils.writeStringPropertyXML(out, "text", true, warning);
			out.write("/>\n");
		}
		out.addIndent(-1);
		out.write("</" + XML_KEY + ">\n");
	}

	/** Reads the attributes of the case element; a computed case is loaded later. */
	public void readExternalXML(Map attMap, XMLHelperReader helper) throws SAXParseException {
		_name = XMLUtils.readStringPropertyXML(attMap, helper, "name", true, "");
		if (attMap.get("date") != null)
			setLastComputingDate(helper.getLongAttribut(attMap, "date"));
		// Engine and type are not read here. A dated case is marked unloaded so that loadEntity
		// later parses its files; an undated one has nothing to parse.
		_loaded = _lastComputing == null;
	}

	/** Reads an element inside the case element. */
	public void readChildXML(String name, Map attMap, XMLHelperReader helper) throws SAXException {
		switch (name) {
		case "Option":
			_params.readExternalXML(attMap);
			break;
		case "command":
			// The attributes are kept until endChildXML builds the modifier, and the value is
			// reset so one from an earlier command is never reused.
			_readCmd = new HashMap<String, String>(attMap);
			_readValue = null;
			break;
		case "logprop":
			// Only the property named value, and only inside a command element, becomes the new
			// value.
			if (_readCmd != null && "value".equals(attMap.get("name")))
				_readValue = CloneableLogProperties.readProperty(attMap, helper);
			break;
		case "duration-counter":
			_chrono.readXML(attMap, helper);
			break;
		case "counter-step":
			CounterStep step = new CounterStep();
			step.readXML(attMap, helper);
			_chrono.addStepFromXML(step);
			break;
		case "ca-file":
			try {
				// getFile gives a fresh temporary file for the type, or the existing one, and its
				// content is replaced by the decoded bytes.
				File file = getFile(helper.getAttribut(attMap, "type"));
				Files.write(file.toPath(), Base64.getDecoder().decode(helper.getAttribut(attMap, "data")));
			} catch (IOException e) {
				// The IOException is wrapped with the parser's locator so the error points into
				// the document.
				throw new SAXParseException(e.getMessage(), helper.getLocator(), e);
			}
			break;
		case "warning":
			addWarning(XMLUtils.readStringPropertyXML(attMap, helper, "text", true, ""));
			break;
		// Other elements are ignored.
		default:
		}
	}

	/** End of an element inside the case element: a model modifier is made once read. */
	public void endChildXML(String name, XMLHelperReader helper) {
		// Only the end of a command element whose attributes were recorded builds a modifier.
		if (!"command".equals(name) || _readCmd == null)
			return;
		Map<String, String> cmdAtts = _readCmd;
		// Cleared first, so a failure here never carries over to the next command.
		_readCmd = null;
		DataManager mng = helper.getDoc().getLogicalManager();
		int type = Integer.parseInt(cmdAtts.get("type"));
		Logical log = mng.findByName(type, XMLUtils.readStringPropertyXML(cmdAtts, helper, "name", true, ""));
		// An unknown logical or a missing value drops only this change, with a warning that names
		// the logical and the case.
		if (log == null || _readValue == null) {
			helper.getMessages().addWarning("Batch change of " + cmdAtts.get("name") + " not read in " + _name);
			return;
		}
		// A table model of the logical's type gives the modification command for the column of the
		// recorded key; it is unbound in the finally block.
		ModelTableLogDocListener model = mng.createTableModel(type);
		model.init();
		model.refreshDoc(helper.getDoc());
		try {
			CmdLogModifier cmd = model.getModificationCommand(_readValue, log, model.getColumnIdxForProp(cmdAtts.get("key")));
			// The array is created at the first change read, so a case with no command keeps a
			// null modifier.
			if (_params.getModelModifier() == null)
				_params.setModelModifier(new ModelModifierArray());
			_params.getModelModifier().add(new DefaultModelModifier(cmd));
		} catch (GrifException e) {
			// A command that cannot be made is logged and reported, and the changes already read
			// stay.
			Loggeur.log(e);
			helper.getMessages().addException(e);
		} finally {
			model.refreshDoc(null);
		}
	}
}
