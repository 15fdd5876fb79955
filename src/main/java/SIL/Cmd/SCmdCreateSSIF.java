package SIL.Cmd;

import Bool.Doc.FailureMode;
import Bool.SRS.LogSRS;

import Cvt.Cmd.CmdArray;
import Cvt.Cmd.CmdLogChgDataProperty;
import Cvt.Cmd.CmdLogDataAdd;
import Cvt.Cmd.CmdLogModifierFormatLogical;
import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Graphic.Page;
import Cvt.Graphic.ToolGraph;
import Cvt.Logical.AssocValues;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.Logical;

import SIL.Doc.LogSILBDDVariable;
import SIL.Doc.SLogComponent;
import SIL.Doc.SLogWithSons;
import SIL.Doc.SPart;
import SIL.Doc.SSIF;
import SIL.Doc.ToolSIF;

import Util.Bean.CvtLong;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Creates a SIF with its SRS, its graphic and its chart, on the current page when it holds no SIF
 * yet, on a new page else. A new SIF has three parts, each with one channel and its first
 * component; a copy of a SIF (of this document or of another one) has copies of its variables,
 * failure modes and common cause failures, named after the new SIF.
 */
public class SCmdCreateSSIF extends Command {

	/** Properties listing variables of the SIF, whose copies list the copies */
	private static final List<String> __treeProps = Arrays.asList(SLogWithSons.PROP_SONS, SLogComponent.PROP_FAILURE_MODES, "ccfs",
		"IdenticalTo", "Boolref");

	private final SSIF _source;
	private final CmdArray _cmds;
	private Page _newPage;
	private Page _oldPage;
	private ToolSIF _tool;
	private SSIF _sif;
	private SCmdCreateSToolCourbe _chart;

	public SCmdCreateSSIF(Document doc) {
		this(doc, null);
	}

	/** @param source the SIF to copy, null for a new SIF */
	public SCmdCreateSSIF(Document doc, SSIF source) {
		super(doc);
		_source = source;
		_cmds = new CmdArray(doc);
	}

	/** @return the SIF created */
	public SSIF getSif() {
		return _sif;
	}

	@Override
	public void firstdo() {
		Page page = _doc.getCurrentPage();
		boolean free = page != null;
		if (page != null)
			for (ToolGraph tg : page)
				free &= !(tg instanceof ToolSIF);
		_sif = (_source == null) ? new SSIF() : (SSIF) _source.clone();
		SCmdCreateComponent.initNewLogical(_doc, _sif, "SIF", true);
		if (!free) {
			_oldPage = page;
			_newPage = new Page(_doc);
			_newPage.setMngType(2);
			_newPage.setName(_sif.getExport());
			_doc.getGraphicManager().addPage(_newPage);
			page = _newPage;
		}
		if (_source == null)
			createTree();
		else
			copyTree();
		createSRS();
		_tool = new ToolSIF();
		_tool.setParentDoc(_doc);
		_tool.setParentPage(page);
		_tool.setCoord(20, 20);
		_tool.setSif(_sif);
		if (_source != null && _source.getDoc() != null) {
			ToolGraph srcTool = _source.getDoc().getMediator().getGraph(_source);
			if (srcTool instanceof ToolSIF)
				_tool.setBufferedImg(((ToolSIF) srcTool).getBufferedImg());
		}
		restoreGraph(_tool, _sif);
		_tool.updateRessources(null);
		_chart = new SCmdCreateSToolCourbe(_doc, _sif);
		_chart.firstdo();
		// the new page is shown once it holds the SIF, so that the tabs show the SIF
		if (_newPage != null)
			_doc.setCurrentPage(_newPage);
		_doc.setModified(true);
		refresh();
	}

	private void createTree() {
		add(new CmdLogDataAdd(_doc, _doc.getLogicalManager(), _sif));
		List<Logical> parts = new ArrayList<Logical>();
		String[] suffixes = { "_SENSORS", "_SOLVERS", "_ACTUATORS" };
		for (SPart.PartID id : SPart.PartID.values()) {
			SPart part = new SPart();
			part.setProperty("partid", id);
			SCmdCreateComponent.initNewLogical(_doc, part, _sif.getExport() + suffixes[id.ordinal()], false);
			add(new CmdLogDataAdd(_doc, _doc.getLogicalManager(), part));
			parts.add(part);
		}
		add(new CmdLogModifierFormatLogical(_doc, _sif, SSIF.PROP_SONS, parts));
		for (Logical part : parts)
			add(new SCmdCreateComponent(_doc, ((SPart) part).getPartID(), (SPart) part, 0));
	}

	/** Adds the variables of the tree of var, its failure modes and CCFs, to the list. */
	private static void collect(LogSILBDDVariable var, List<Logical> logs) {
		logs.add(var);
		if (var instanceof SLogWithSons) {
			logs.addAll(var.getFLProperty("ccfs").getAttachedLogicals());
			for (LogSILBDDVariable son : ((SLogWithSons) var).getSons())
				collect(son, logs);
		}
		if (var instanceof SLogComponent)
			for (FailureMode fm : ((SLogComponent) var).getFailureModes())
				logs.add((Logical) fm);
	}

	private void copyTree() {
		List<Logical> olds = new ArrayList<Logical>();
		collect(_source, olds);
		Map<Logical, Logical> copies = new IdentityHashMap<Logical, Logical>();
		String oldPrefix = _source.getExport();
		for (Logical old : olds) {
			Logical copy = (old == _source) ? _sif : old.clone();
			if (copy != _sif)
				SCmdCreateComponent.initNewLogical(_doc, copy, old.getExport().replaceFirst(Pattern.quote(oldPrefix),
					Matcher.quoteReplacement(_sif.getExport())), false);
			// attribute values refer to attributes of their own document
			if (old.getDoc() != _doc && copy.getProperty(Logical.PROP_ATTS) != null)
				copy.setProperty(Logical.PROP_ATTS, new AssocValues());
			copies.put(old, copy);
		}
		for (Logical copy : copies.values()) {
			for (String key : new ArrayList<String>(copy.getPropertiesKeys())) {
				Object val = copy.getProperty(key);
				if (!(val instanceof FormatLogicals))
					continue;
				FormatLogicals fl = (FormatLogicals) val;
				if (__treeProps.contains(key)) {
					List<Logical> logs = new ArrayList<Logical>();
					for (Logical log : fl.getAttachedLogicals())
						if (copies.containsKey(log))
							logs.add(copies.get(log));
					copy.setProperty(key, FormatLogicals.createUnAttachedFormatLogicals(logs, copy));
				}
				else {
					FormatLogicals text = new FormatLogicals(fl.getFormatedText());
					text.setParent(copy);
					copy.setProperty(key, text);
				}
			}
		}
		// each copy takes its ID once the copies before it are added, so that copies of one type differ
		for (Logical copy : copies.values()) {
			copy.setProperty("ID", new CvtLong(_doc.getLogicalManager().getLastIDSpace(copy.getDataType()) + 1));
			add(new CmdLogDataAdd(_doc, _doc.getLogicalManager(), copy));
		}
		for (Logical copy : copies.values())
			copy.fireUsedAttach();
		add(new SCmdInitBDDCAResult(_doc, _sif));
	}

	/** The SRS of the new SIF takes the properties of the SRS of the source. */
	private void createSRS() {
		LogSRS.createCmdSRSLinkedSIF(_sif, _cmds);
		LogSRS srs = _sif.getSRS();
		LogSRS srcSrs = (_source == null) ? null : _source.getSRS();
		if (srs == null || srcSrs == null)
			return;
		for (String key : srcSrs.getPropertiesKeys()) {
			Object val = srcSrs.getProperty(key);
			if (key.equals("Name") || key.equals("ID") || key.equals(Logical.PROP_CREATE) || val instanceof FormatLogicals)
				continue;
			add(new CmdLogChgDataProperty(_doc, srs, key, srs.copyProperty(val, srs)));
		}
	}

	private void add(Command cmd) {
		cmd.firstdo();
		_cmds.add(cmd);
	}

	@Override
	public void undo() {
		_chart.undo();
		removeGraph(_tool, _sif);
		_cmds.undo();
		if (_newPage != null) {
			_doc.setCurrentPage(_oldPage);
			_doc.getGraphicManager().removePage(_newPage);
		}
		refresh();
	}

	@Override
	public void redo() {
		if (_newPage != null)
			_doc.getGraphicManager().addPage(_newPage);
		_cmds.redo();
		restoreGraph(_tool, _sif);
		_tool.updateRessources(null);
		_chart.redo();
		if (_newPage != null)
			_doc.setCurrentPage(_newPage);
		refresh();
	}

	@Override
	public boolean isUndoable() {
		return true;
	}
}
