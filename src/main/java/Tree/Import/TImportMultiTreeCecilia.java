/*
 * Lets the user pick several XML files and imports them into one new document saved beside the
 * first file, one page per file, with a single importer set to the CECILIA_XML format. Messages
 * from all files are collected in one list, the document is opened only when none of them is an
 * error, and all messages are shown together at the end.
 */
package Tree.Import;

import Bool.ApplAralia;

import Cvt.Appl;
import Cvt.Document;
import Cvt.Graphic.Page;
import Cvt.Logging.GRIFMessagesBox;
import Cvt.Res.ResCvt;

import Util.Logging.GRIFMessages;

import com.total.albizia.api.AlbiStore.Format;

import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * Imports several Cecilia XML fault tree files into one new document, each file on a page of its
 * own named after it.
 */
public class TImportMultiTreeCecilia {

	private final Appl _appl;

	public TImportMultiTreeCecilia(Appl appl) {
		_appl = appl;
	}

	public void firstdo() {
		JFileChooser chooser = new JFileChooser(_appl.getCurrentPath());
		chooser.setMultiSelectionEnabled(true);
		chooser.setFileFilter(new FileNameExtensionFilter("XML", "xml"));
		// Cancelling, or approving with no file selected, leaves before any document is created.
		if (chooser.showOpenDialog(_appl.getFrame()) != JFileChooser.APPROVE_OPTION || chooser.getSelectedFiles().length == 0)
			return;
		File[] files = chooser.getSelectedFiles();
		Document doc = _appl.createDocument();
		// The document file goes in the folder of the first selected file, under the module's
		// default base name.
		doc.createDocumentFile(new File(files[0].getParentFile(), doc.getBaseNameDoc() + "." + doc.getExtNameDoc()).getAbsolutePath());
		TImportFileWithAlbizia importer = new TImportFileWithAlbizia((ApplAralia) _appl, Format.CECILIA_XML);
		GRIFMessages msgs = new GRIFMessages();
		for (int i = 0; i < files.length; i++) {
			Page page = doc.getCurrentPage();
			// The first file fills the document's existing page; each later file gets a new page
			// added to the graphic manager.
			if (i > 0) {
				page = new Page(doc);
				page.setMngType(1);
				doc.getGraphicManager().addPage(page);
			}
			// The page takes the file name without its last extension: "pump.xml" gives "pump".
			page.setName(files[i].getName().replaceFirst("\\.[^.]*$", ""));
			importer.importInDoc(files[i], doc, page, msgs);
		}
		if (!msgs.containsErrors()) {
			doc.setModified(true);
			_appl.openNewDocument(doc, false);
		}
		if (!msgs.isEmpty())
			GRIFMessagesBox.showMessages(_appl.getFrame(), msgs, ResCvt.getString("DLG_MSG_FILE_OPEN_ERROR"), null);
	}
}
