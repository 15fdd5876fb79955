/*
 * Moves logicals of the given types out of a temporary document holding the chosen file and keeps
 * them, so redo adds those same objects to the current document and undo removes them. The command
 * is marked without effect when the user cancels, the read fails or no data of those types is
 * found.
 */
package Cvt.Import;

import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Logging.GRIFMessagesBox;
import Cvt.Logical.DataManager;
import Cvt.Logical.Logical;

import Util.Bean.CvtLong;
import Util.File.FileChooserUtility;
import Util.Logging.GRIFMessages;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Imports into the document the data of some types found in a document file chosen by the user.
 * The file is read into a temporary document; each data taken gets a new creation index, and a new
 * ID and name when the document already uses them.
 */
public class CmdImportDatasXML extends Command {

	private final int[] _types;

	private final List<Logical> _added = new ArrayList<Logical>();

	public CmdImportDatasXML(Document doc, int[] types) {
		super(doc);
		_types = types;
	}

	@Override
	public void firstdo() {
		File file = FileChooserUtility.chooserOpenFile(getView(), null, null);
		if (file == null) {
			withoutEffect = true;
			return;
		}
		GRIFMessages msgs = new GRIFMessages();
		Document tmpDoc = _doc.getAppl().createDocumentTmp();
		try {
			if (!DocumentProvider.create(file).read(tmpDoc, 0, msgs)) {
				GRIFMessagesBox.showMessages(getView(), msgs);
				withoutEffect = true;
				return;
			}
			DataManager mng = _doc.getLogicalManager();
			DataManager tmpMng = tmpDoc.getLogicalManager();
			List<Logical> read = new ArrayList<Logical>();
			// Collected first, so that removing them from tmpMng does not happen while its
			// iterator is walking it.
			for (Iterator<? extends Logical> it = tmpMng.iterator(_types); it.hasNext();)
				read.add(it.next());
			for (Logical log : read) {
				tmpMng.removeLogical(log);
				log.setDoc(_doc);
				log.setProperty("$Create", new CvtLong(mng.nextIdx()));
				// Logicals taken earlier in this import are not in mng until redo runs, so a clash
				// with one of them also gets a new ID.
				if (log.getProperty("ID") != null && (mng.findById(log.getDataType(), log.getLongProperty("ID").longValue()) != null
						|| isAddedId(log.getDataType(), log.getLongProperty("ID").longValue())))
					log.setProperty("ID", new CvtLong(nextFreeId(mng, log.getDataType())));
				if (log.getProperty("Name") instanceof String && mng.findByName(log.getDataType(), (String) log.getProperty("Name")) != null)
					log.setProperty("Name", mng.getNewName((String) log.getProperty("Name"), log.getDataType()));
				_added.add(log);
			}
		} finally {
			// The temporary document is trashed even when reading throws.
			tmpDoc.trash();
		}
		if (_added.isEmpty()) {
			withoutEffect = true;
			return;
		}
		// redo performs the actual addition, the same way later redos do.
		redo();
	}

	@Override
	public void undo() {
		DataManager mng = _doc.getLogicalManager();
		// Removed in reverse order of addition.
		for (int i = _added.size() - 1; i >= 0; i--)
			mng.removeLogical(_added.get(i));
		_doc.setModified(true);
		refresh();
	}

	@Override
	public void redo() {
		DataManager mng = _doc.getLogicalManager();
		for (Logical log : _added)
			mng.addLogical(log);
		_doc.setModified(true);
		refresh();
	}

	@Override
	public boolean isUndoable() {
		return true;
	}

	private boolean isAddedId(int type, long id) {
		for (Logical other : _added)
			if (other.getDataType() == type && other.getProperty("ID") != null && other.getLongProperty("ID").longValue() == id)
				return true;
		return false;
	}

	private long nextFreeId(DataManager mng, int type) {
		// Starts past the manager's last ID space and past every ID of the type taken so far: a
		// last space of 10 and added IDs 13 and 11 give 14.
		long id = mng.getLastIDSpace(type) + 1;
		for (Logical other : _added)
			if (other.getDataType() == type && other.getProperty("ID") != null && other.getLongProperty("ID").longValue() >= id)
				id = other.getLongProperty("ID").longValue() + 1;
		return id;
	}
}
