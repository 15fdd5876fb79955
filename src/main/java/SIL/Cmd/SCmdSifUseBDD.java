/*
 * Extends the model command with a database component as the source. firstdo uses the component
 * set through setBDDComponent, or asks chooseComponent for one, and copies its data into _cmds
 * with the inherited copyData. When locking is on, it records the file path and the database
 * component's ID through the inherited lock. The path comes from setBDDFilePath, or else from the
 * application option "BDDComp"/"PathComp". undo and redo are inherited and replay _cmds.
 */
package SIL.Cmd;

import Cvt.Document;
import Cvt.Logging.GRIFMessagesBox;
import Cvt.Logical.Logical;

import SIL.BDD.SManagerBDDConnexion;
import SIL.Doc.SLogComponent;
import SIL.Res.ResSIL;

import Util.Logging.GRIFMessages;
import Util.Swing.CvtOptionPane;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JOptionPane;

/**
 * Gives a component the data of a component of the components database: the one given, or one
 * the user chooses among those of the same kind in the database connected. Locked to the
 * database, the component keeps the path of the file and the ID of the database component.
 */
public class SCmdSifUseBDD extends SCmdSifUseModel {

	/**
	 * Optional source set before firstdo; when left null, the user is asked to choose one.
	 */
	private SLogComponent _bddComponent;
	private String _bddFilePath;

	public SCmdSifUseBDD(Document doc, SLogComponent comp) {
		super(doc, comp);
	}

	public void setBDDComponent(SLogComponent bddComponent) {
		_bddComponent = bddComponent;
	}

	public void setBDDFilePath(String path) {
		_bddFilePath = path;
	}

	@Override
	public void firstdo() {
		// The user is asked only when no component was given beforehand.
		if (_bddComponent == null)
			_bddComponent = chooseComponent();
		if (_bddComponent == null) {
			withoutEffect = true;
			return;
		}
		copyData(_doc, _bddComponent, _comp, _cmds);
		if (_lockToFile) {
			String path = _bddFilePath;
			if (path == null)
				path = String.valueOf(_doc.getAppl().getApplOptions().getProperty("BDDComp", "PathComp"));
			// The database component's "ID" property becomes the BddId kept on the locked
			// component.
			lock(path, _bddComponent.getLongProperty("ID").longValue());
		}
		_doc.setModified(true);
	}

	/** @return the database component the user chooses, null when none */
	private SLogComponent chooseComponent() {
		// Without a loaded connection, the user sees an error and the command ends without effect.
		if (!SManagerBDDConnexion.isLoaded()) {
			GRIFMessages msgs = new GRIFMessages();
			msgs.addError(ResSIL.getString("DLG_SIFCOMP_BDD_NOT_CONNECTED"));
			GRIFMessagesBox.showMessages(_parentComponent, msgs);
			return null;
		}
		List<SLogComponent> comps = new ArrayList<SLogComponent>();
		Iterator<? extends Logical> it = SManagerBDDConnexion.getBDDDocument().getLogicalManager().iterator(500);
		while (it.hasNext()) {
			Logical log = it.next();
			// Exact class match, so an instance of a subclass of the component's class is not
			// offered.
			if (log.getClass() == _comp.getClass())
				comps.add((SLogComponent) log);
		}
		// No candidate: returns null without a message, so the command ends without effect.
		if (comps.isEmpty())
			return null;
		// The candidates are offered in the iterator's order, with the first one preselected.
		Object choice = CvtOptionPane.showInputDialog(_parentComponent, ResSIL.getString("DLG_SIFCOMP_BDD_CHOOSE"),
			ResSIL.getString("DLG_SIFCOMP_BDD_USE_MODEL"), JOptionPane.QUESTION_MESSAGE, null, comps.toArray(), comps.get(0));
		return (SLogComponent) choice;
	}
}
