/*
 * Reads a model file into a temporary document, takes the first logical whose class is exactly the
 * target component's class, and copies its properties onto the component. Each change is a command
 * that runs at once and is kept in _cmds. With locking on, four more property changes record the
 * lock, the file path, the current time and a BddId of -1. The subclass SCmdSifUseBDD reuses
 * copyData, lock, add and _cmds with a database component as the source. The setters must be
 * called before firstdo, and undo and redo replay _cmds.
 */
package SIL.Cmd;

import Cvt.Cmd.CmdArray;
import Cvt.Cmd.CmdLogChgDataProperty;
import Cvt.Cmd.CmdLogModifierFormatLogical;
import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Import.DocumentProvider;
import Cvt.Logging.GRIFMessagesBox;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.Logical;

import SIL.Doc.SLogComponent;

import Util.Bean.CvtBool;
import Util.Bean.CvtLong;
import Util.File.FileChooserUtility;
import Util.Logging.GRIFMessages;

import java.awt.Component;
import java.io.File;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * Gives a component the data of a component model (a file written by "save as model"), chosen by
 * the user when no file is given. Locked to the file, the component keeps its path and may no
 * longer be edited.
 */
public class SCmdSifUseModel extends Command {

	/** Properties of a component that are its own, never taken from a model */
	private static final List<String> __ownProperties = Arrays.asList(Logical.PROP_NAME, Logical.PROP_ID, Logical.PROP_CREATE,
		Logical.PROP_AUTONAME, Logical.PROP_ATTS, "Nickname", "IdenticalTo", SLogComponent.PROP_FAILURE_MODES, "Boolref", "Lock",
		"LockedFile", "LockTime", "BddId", "isValid");

	protected final SLogComponent _comp;
	protected final CmdArray _cmds;
	/**
	 * Off by default; when on, firstdo ends by calling lock.
	 */
	protected boolean _lockToFile = false;
	/**
	 * Parent for the file chooser and the message boxes; stays unset unless setParentComponent is
	 * called.
	 */
	protected Component _parentComponent;
	private File _modelFile;
	private File _defaultModelDir;

	public SCmdSifUseModel(Document doc, SLogComponent comp) {
		super(doc);
		_comp = comp;
		_cmds = new CmdArray(doc);
	}

	public void setModelFile(File file) {
		_modelFile = file;
	}

	public void setDefaultModelDir(File dir) {
		_defaultModelDir = dir;
	}

	public void setParentComponent(Component parent) {
		_parentComponent = parent;
	}

	/** @param lock true to lock the component to its model */
	public void setLockToFile(boolean lock) {
		_lockToFile = lock;
	}

	/** Adds to cmds and runs the commands giving dst the data of src. */
	public static void copyData(Document doc, SLogComponent src, SLogComponent dst, CmdArray cmds) {
		for (String key : src.getPropertiesKeys()) {
			Object val = src.getProperty(key);
			// Skips the component's own properties, properties that src leaves null, and keys that
			// dst does not have, so a model never adds new properties to dst; for example, a Name
			// present on both is still left alone.
			if (__ownProperties.contains(key) || val == null || dst.getProperty(key) == null)
				continue;
			Command cmd;
			// Values of type FormatLogicals are rebuilt as new objects from their formatted text;
			// every other value goes through dst.copyProperty.
			if (val instanceof FormatLogicals)
				cmd = new CmdLogModifierFormatLogical(doc, dst, key, new FormatLogicals(((FormatLogicals) val).getFormatedText()));
			else
				cmd = new CmdLogChgDataProperty(doc, dst, key, dst.copyProperty(val, dst));
			cmd.firstdo();
			cmds.add(cmd);
		}
	}

	/** Adds to the commands the lock of the component to a file (bddId -1 for a model). */
	protected void lock(String path, long bddId) {
		add(new CmdLogChgDataProperty(_doc, _comp, "Lock", new CvtBool(true)));
		add(new CmdLogChgDataProperty(_doc, _comp, "LockedFile", path));
		// Records the wall-clock time in milliseconds at the moment firstdo runs.
		add(new CmdLogChgDataProperty(_doc, _comp, "LockTime", new CvtLong(System.currentTimeMillis())));
		add(new CmdLogChgDataProperty(_doc, _comp, "BddId", new CvtLong(bddId)));
	}

	/**
	 * Runs the command before storing it, so _cmds holds only commands that have already been
	 * done, ready for undo.
	 */
	protected void add(Command cmd) {
		cmd.firstdo();
		_cmds.add(cmd);
	}

	@Override
	public void firstdo() {
		File file = _modelFile;
		// No preset file: the chooser opens in the default model directory when one is set.
		if (file == null) {
			file = FileChooserUtility.chooserOpenFile(_parentComponent, _doc.getExtNameDoc(),
				_defaultModelDir == null ? null : _defaultModelDir.getAbsolutePath());
			if (file == null) {
				withoutEffect = true;
				return;
			}
		}
		GRIFMessages msgs = new GRIFMessages();
		Document model = _doc.getAppl().createDocumentTmp();
		// A missing file gets no provider, so it ends in the same error as an unreadable one.
		DocumentProvider provider = file.exists() ? DocumentProvider.create(file) : null;
		SLogComponent src = null;
		if (provider != null && provider.read(model, 0, msgs)) {
			// Stops at the first match, in the iterator's order.
			for (Iterator<? extends Logical> it = model.getLogicalManager().iterator(500); it.hasNext() && src == null;) {
				Logical log = it.next();
				if (log.getClass() == _comp.getClass())
					src = (SLogComponent) log;
			}
		}
		// Every failure (missing file, no provider, failed read, no matching component) reports
		// the path, discards the temporary document and ends without effect.
		if (src == null) {
			msgs.addError(file.getAbsolutePath());
			GRIFMessagesBox.showMessages(_parentComponent, msgs);
			model.trash();
			withoutEffect = true;
			return;
		}
		copyData(_doc, src, _comp, _cmds);
		// Trashed only after copyData has read every value it needs from src.
		model.trash();
		if (_lockToFile)
			lock(file.getAbsolutePath(), -1L);
		_doc.setModified(true);
	}

	@Override
	public void undo() {
		_cmds.undo();
	}

	@Override
	public void redo() {
		_cmds.redo();
	}

	@Override
	public boolean isUndoable() {
		return true;
	}
}
