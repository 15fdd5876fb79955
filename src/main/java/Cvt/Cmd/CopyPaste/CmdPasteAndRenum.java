/*
 * Pastes an InfoSelect from a clipboard, optionally with extra logicals, as one undoable command.
 * firstdo first collects the original logicals together with the data their formats use. It then
 * decides, by name, which data to reuse and which to copy. For the copies it gets IDs and names
 * from the renamer helper and redirects the copies' formats to one another. Next it clones the
 * graphics onto the page or into pasted groups, adds everything to the document, connects links
 * and reports, and shifts a same-page paste. _switchMapLogSrcDst, from original to pasted logical,
 * links all these steps. undo and redo then replay only the recorded _sons, _sonLogs and _datas
 * lists.
 */
package Cvt.Cmd.CopyPaste;

import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Graphic.Group;
import Cvt.Graphic.Page;
import Cvt.Graphic.ToolGraph;
import Cvt.Graphic.ToolGroup;
import Cvt.Graphic.ToolLink;
import Cvt.Graphic.ToolNode;
import Cvt.Graphic.ToolReport;
import Cvt.Logical.DataManager;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.FormatLogicals.RecupFL;
import Cvt.Logical.LogLink;
import Cvt.Logical.Logical;
import Cvt.Mediator;
import Cvt.Util.LogicalRenamer;

import Util.Bean.CvtLong;
import Util.Logging.Loggeur;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Pastes the selection of a clipboard on the page: each graphic is copied with a copy of its
 * logical, renumbered and renamed (by the renamer of its data type, else to a free name). The data
 * the pasted logicals use are shared within the document; coming from another document (or when
 * data renaming is forced) they are copied too, or replaced by the data of the same name when
 * asked. The pasted formats refer to the copies.
 */
public class CmdPasteAndRenum extends Command {

	/** shift of graphics pasted on the page they were copied from */
	private static final double PASTE_SHIFT = 20;

	/**
	 * Source of the InfoSelect; firstdo reads it once.
	 */
	private final Clipboard _clipboard;

	/** document receiving the paste */
	protected Document _dstDoc;

	/** copy (or logical used instead) of each pasted logical, the original being the key */
	protected Map<Object, Object> _switchMapLogSrcDst = new HashMap<Object, Object>();

	/**
	 * Selection read by firstdo. Its InfoGraph entries also receive each pasted graphic in _son,
	 * which endConnectTools and layoutGraphs use.
	 */
	private InfoSelect _select;

	/**
	 * Never null: the setter replaces null with an empty list.
	 */
	private List<Logical> _further = new ArrayList<Logical>();

	private Map<Integer, LogicalRenamer> _renamers = new HashMap<Integer, LogicalRenamer>();

	private boolean _autoRenumAndRename = false;

	private boolean _changeNameInDesc = false;

	private boolean _usedExistingLogWhenConflictsName = false;

	private boolean _forceDataRenameable = false;

	/**
	 * Created in firstdo through the factory method, so subclasses can supply their own naming.
	 */
	private CmdClipboardPasteRenamerHelper _helper;

	/** new name of each pasted logical, the original being the key */
	private final Map<Logical, String> _newNames = new LinkedHashMap<Logical, String>();

	/** pasted graphics and their logicals (null for none), in paste order */
	private final List<ToolGraph> _sons = new ArrayList<ToolGraph>();

	private final List<Logical> _sonLogs = new ArrayList<Logical>();

	/** pasted logicals without graphic */
	private final List<Logical> _datas = new ArrayList<Logical>();

	public CmdPasteAndRenum(Document doc) {
		this(doc, Toolkit.getDefaultToolkit().getSystemClipboard());
	}

	public CmdPasteAndRenum(Document doc, Clipboard clipboard) {
		super(doc);
		_dstDoc = doc;
		_clipboard = clipboard;
	}

	/** @return the pasted selection */
	public InfoSelect getDataClipboard() {
		return _select;
	}

	/** Logicals pasted as well, without graphic (data of another document for instance). */
	public void setFurtherLogicalsToPaste(List<Logical> logs) {
		_further = (logs == null) ? new ArrayList<Logical>() : logs;
	}

	/** Renamers by data type; the types without one get free names. */
	public void setRenamers(Map<Integer, LogicalRenamer> renamers) {
		_renamers = renamers;
	}

	/** @param auto true to renumber every pasted logical and rebuild the automatic names */
	public void setAutoRenumAndRename(boolean auto) {
		_autoRenumAndRename = auto;
	}

	/** @param change true to replace the old name by the new one in the descriptions */
	public void setChangeNameInDesc(boolean change) {
		_changeNameInDesc = change;
	}

	/** @param used true to use the data of the document bearing the new name of a pasted data */
	public void setUsedExistingLogWhenConflictsName(boolean used) {
		_usedExistingLogWhenConflictsName = used;
	}

	/** @param force true to copy and rename the data used even within the same document */
	public void setForceDataRenameable(boolean force) {
		_forceDataRenameable = force;
	}

	/** @return the new name of each pasted logical, the original being the key */
	public Map<Logical, String> getNewNames() {
		return _newNames;
	}

	/**
	 * Override point for a helper that derives some names from others.
	 */
	protected CmdClipboardPasteRenamerHelper createCmdClipboardPasteRenamerHelper() {
		return new CmdClipboardPasteRenamerHelper();
	}

	@Override
	public void firstdo() {
		// Any failure to read the clipboard is logged and treated as an empty clipboard.
		try {
			if (_clipboard.isDataFlavorAvailable(InfoSelect.FLAVOR))
				_select = (InfoSelect) _clipboard.getData(InfoSelect.FLAVOR);
		} catch (Exception e) {
			Loggeur.log(e);
		}
		// Nothing to paste when there are neither graphics nor extra logicals.
		if ((_select == null || _select.isEmpty()) && _further.isEmpty()) {
			withoutEffect = true;
			return;
		}
		if (_select == null)
			_select = new InfoSelect(_doc, _page, new ArrayList<ToolGraph>());
		DataManager mng = _doc.getLogicalManager();

		// logicals of the graphics (their copies taken at copy time), then the data
		Map<Logical, Logical> sources = new LinkedHashMap<Logical, Logical>();
		for (Iterator<InfoGraph> it = _select.graphicIterator(); it.hasNext();) {
			InfoGraph info = it.next();
			// Graphics that will not be pasted, such as links missing an end, bring no logical.
			if (info.copy() && info._log != null)
				sources.put(info._log, info._logCopy);
		}
		Set<Logical> datas = new LinkedHashSet<Logical>(_further);
		for (Logical log : new ArrayList<Logical>(sources.values()))
			collectUsed(log, sources, datas);
		// Repeats until a pass adds no new data, because data can use other data. n starts at -1
		// to force the first pass. For example, if A uses B and B uses C, the first pass adds C.
		for (int n = -1; n != datas.size();) {
			n = datas.size();
			for (Logical data : new ArrayList<Logical>(datas))
				collectUsed(data, sources, datas);
		}

		// names and IDs
		List<Logical> copied = new ArrayList<Logical>(sources.keySet());
		// Names taken per data type during this paste, shared by the renamers so two pasted
		// logicals of one type do not get the same name.
		Map<Integer, Set<String>> forbidden = new HashMap<Integer, Set<String>>();
		for (Logical data : datas) {
			String name = (String) data.getProperty("Name");
			LogicalRenamer renamer = getRenamer(data.getDataType());
			String wanted = (renamer.getType() == LogicalRenamer.RenamerType.REGEXPR)
					? renamer.getNewName(mng, data, getForbidden(forbidden, data)) : name;
			Logical existing = mng.findByName(data.getDataType(), wanted);
			// A data is reused instead of copied when the option asks for the existing data of
			// that name, or when the match is the data itself, which is then pasted as a
			// reference.
			if (existing != null && (_usedExistingLogWhenConflictsName || existing == data))
				_switchMapLogSrcDst.put(data, existing);
			else {
				copied.add(data);
				sources.put(data, data);
			}
		}
		_helper = createCmdClipboardPasteRenamerHelper();
		// Runs after every logical to copy is known, so IDs are taken across graphics and data
		// together.
		_helper.init(mng, _autoRenumAndRename, copied);
		for (Logical src : copied) {
			// Each paste clones again, so pasting the same selection twice gives distinct
			// logicals.
			Logical dst = sources.get(src).clone();
			dst.setDoc(_doc);
			dst.setProperty("$Create", new CvtLong(mng.nextIdx()));
			Long id = _helper.getNewIds().get(src);
			// Logicals without an ID keep the ID their clone carries.
			if (id != null)
				dst.setProperty("ID", new CvtLong(id.longValue()));
			Object oldName = src.getProperty("Name");
			if (oldName instanceof String) {
				Set<String> names = getForbidden(forbidden, src);
				String newName = _helper.getNewName(src, getRenamer(src.getDataType()), names);
				// Recorded at once so the next logical of the same type avoids this name.
				names.add(newName);
				dst.setProperty("Name", newName);
				_newNames.put(src, newName);
				Object desc = dst.getProperty("Desc");
				// Skipped for an empty old name, since replacing an empty string would insert the
				// new name between every character.
				if (_changeNameInDesc && desc instanceof String && !((String) oldName).isEmpty())
					dst.setProperty("Desc", ((String) desc).replace((String) oldName, newName));
			}
			_switchMapLogSrcDst.put(src, dst);
		}
		// the pasted formats refer to the pasted logicals
		for (Logical src : copied)
			switchReferences((Logical) _switchMapLogSrcDst.get(src));

		// graphics
		for (Iterator<InfoGraph> it = _select.graphicIterator(); it.hasNext();) {
			InfoGraph info = it.next();
			if (!info.copy())
				continue;
			// The iterator gives a group before its content, so the parent's _son, the pasted
			// group, already exists here.
			Page page = (info._parent == null) ? _page : ((ToolGroup) info._parent._son).getGroup();
			ToolGraph son;
			// A pasted group gets a new Group whose name is free in the page it goes to. Only the
			// group's own graphic is copied; its content comes from its own InfoGraph entries.
			if (info._copy instanceof ToolGroup) {
				Group group = new Group(_doc);
				group.setName(page.findAvailableGroupName(((ToolGroup) info._graph).getGroup().getName()));
				ToolGroup toolGroup = new ToolGroup(group);
				toolGroup.copy(info._copy);
				group.setToolGroup(toolGroup);
				son = toolGroup;
			} else
				son = (ToolGraph) info._copy.clone();
			son.setParentDoc(_doc);
			son.setParentPage(page);
			info._son = son;
			_sons.add(son);
			// The pasted logical is looked up by the original, so a reused or copied logical is
			// found the same way.
			_sonLogs.add((info._log == null) ? null : (Logical) _switchMapLogSrcDst.get(info._log));
		}
		for (Logical src : copied)
			if (datas.contains(src))
				_datas.add((Logical) _switchMapLogSrcDst.get(src));

		// into the document
		Mediator mediator = _doc.getMediator();
		// Data are added before the graphics so the graphics' logicals find them.
		for (Logical data : _datas)
			mng.addLogical(data);
		for (int i = 0; i < _sons.size(); i++) {
			ToolGraph son = _sons.get(i);
			son.getParentPage().add(son);
			if (_sonLogs.get(i) != null)
				mediator.addLogical(son, _sonLogs.get(i));
		}
		// Attach events fire only after every logical and graphic is in the document.
		for (Logical data : _datas)
			data.fireUsedAttach();
		for (Logical log : _sonLogs)
			if (log != null)
				log.fireUsedAttach();
		endConnectTools();
		layoutGraphs(_select);

		// Only the pasted graphics on the current page end up selected; those inside groups do
		// not.
		_grfManager.clearAllSelection();
		for (ToolGraph son : _sons) {
			son.updateRessources(null);
			_grfManager.fireGraphAdded(son.getParentPage(), son);
			if (son.getParentPage() == _page)
				_grfManager.setSelected(son, true);
		}
		// Without effect only when neither a graphic nor a data was actually pasted.
		withoutEffect = _sons.isEmpty() && _datas.isEmpty();
		refresh();
		_doc.setModified(true);
	}

	/** Adds the data a logical uses that are pasted with it (see the class comment). */
	private void collectUsed(Logical log, Map<Logical, Logical> sources, Set<Logical> datas) {
		DataManager mng = _doc.getLogicalManager();
		List<FormatLogicals> fls = new ArrayList<FormatLogicals>();
		log.compilFormat(new RecupFL(fls));
		for (FormatLogicals fl : fls) {
			if (fl == null)
				continue;
			for (Logical used : fl.getLogicals()) {
				// Skips nulls, logicals already pasted and logicals the manager does not treat as
				// data.
				if (used == null || sources.containsKey(used) || datas.contains(used) || !mng.isData(used))
					continue;
				// Data of the same document are shared as they are, unless copying is forced.
				if (used.getDoc() != _doc || _forceDataRenameable)
					datas.add(used);
			}
		}
	}

	private LogicalRenamer getRenamer(int dataType) {
		LogicalRenamer renamer = (_renamers == null) ? null : _renamers.get(dataType);
		// Data types without a renamer use the automatic renamer.
		return (renamer == null) ? LogicalRenamer.AUTO_RENAME : renamer;
	}

	private static Set<String> getForbidden(Map<Integer, Set<String>> forbidden, Logical log) {
		Set<String> names = forbidden.get(log.getDataType());
		if (names == null) {
			names = new HashSet<String>();
			forbidden.put(log.getDataType(), names);
		}
		return names;
	}

	/** The formats of a pasted logical stop referring to originals that were pasted too. */
	private void switchReferences(Logical log) {
		List<FormatLogicals> fls = new ArrayList<FormatLogicals>();
		log.compilFormat(new RecupFL(fls));
		for (FormatLogicals fl : fls) {
			if (fl == null)
				continue;
			for (Logical used : new ArrayList<Logical>(fl.getLogicals())) {
				Object dst = _switchMapLogSrcDst.get(used);
				// Identity entries, where a logical maps to itself, are left alone.
				if (dst != null && dst != used)
					fl.move(used, (Logical) dst, false, false);
			}
		}
	}

	/**
	 * Connects the pasted links to the pasted nodes (and their logical links), and the pasted
	 * reports to the pasted node, or to the node they showed in the same document.
	 */
	public void endConnectTools() {
		Mediator mediator = _doc.getMediator();
		for (Iterator<InfoGraph> it = _select.graphicIterator(); it.hasNext();) {
			InfoGraph info = it.next();
			if (!info.copy())
				continue;
			if (info._son instanceof ToolLink) {
				// Both ends of a pasted link were copied, so getSon returns the pasted nodes for
				// the link's source and destination.
				ToolLink link = (ToolLink) info._graph;
				ToolLink son = (ToolLink) info._son;
				son.setConnectAndAttach(_select.getSon(link.getSource()), _select.getSon(link.getDestination()));
				Logical log = (info._log == null) ? null : (Logical) _switchMapLogSrcDst.get(info._log);
				if (log instanceof LogLink)
					mediator.initLogical((LogLink) log, son);
			} else if (info._son instanceof ToolReport) {
				// A report keeps the original node only when pasted into the document it was
				// copied from; otherwise it is left without an observed node.
				ToolNode observed = ((ToolReport) info._graph).getSource();
				ToolNode pasted = _select.getSon(observed);
				if (pasted != null)
					((ToolReport) info._son).setObserved(pasted);
				else if (_select.getDoc() == _doc)
					((ToolReport) info._son).setObserved(observed);
			}
		}
	}

	/** Shifts the graphics pasted on the page they were copied from, so that both show. */
	protected void layoutGraphs(InfoSelect iSelect) {
		// Shifts nothing unless the paste goes into the same document and page it was copied from.
		if (iSelect.getDoc() != _doc || iSelect.getPage() != _page)
			return;
		for (Iterator<InfoGraph> it = iSelect.graphicIterator(); it.hasNext();) {
			InfoGraph info = it.next();
			// Moves only top-level graphics other than links, each by 20 in x and y; graphics
			// inside groups are not moved here.
			if (info.copy() && info._parent == null && !(info._son instanceof ToolLink))
				info._son.translate(PASTE_SHIFT, PASTE_SHIFT, true);
		}
	}

	@Override
	public void undo() {
		DataManager mng = _doc.getLogicalManager();
		// Reverse order, then data, so that graphics go before the data their logicals use.
		for (int i = _sons.size() - 1; i >= 0; i--)
			removeGraph(_sons.get(i), _sonLogs.get(i));
		for (int i = _datas.size() - 1; i >= 0; i--) {
			_datas.get(i).fireUsedDetach();
			mng.removeLogical(_datas.get(i));
		}
		refresh();
		_doc.setModified(true);
	}

	@Override
	public void redo() {
		DataManager mng = _doc.getLogicalManager();
		// The reverse of undo: data are added and attached before the graphics are restored.
		for (Logical data : _datas) {
			mng.addLogical(data);
			data.fireUsedAttach();
		}
		for (int i = 0; i < _sons.size(); i++)
			restoreGraph(_sons.get(i), _sonLogs.get(i));
		refresh();
		_doc.setModified(true);
	}

	@Override
	public boolean isUndoable() {
		return true;
	}
}
