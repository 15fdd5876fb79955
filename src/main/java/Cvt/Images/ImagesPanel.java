/*
 * Edits the image list of a document in a panel: a list of the names beside a scaled preview, with
 * buttons to add an image read from a file and to remove the selected one. The document's list and
 * the Swing list model are changed together, so they hold the same images in the same order, and
 * the preview follows the single selection.
 */
package Cvt.Images;

import Cvt.Res.ResCvt;
import Cvt.Res.ResIcon;

import Util.Logging.Loggeur;
import Util.Swing.CvtJPanelWithTitleAndIcon;
import Util.Swing.GBC;

import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * The images of a document: their names, the selected one shown beside; images are added from
 * files and removed.
 */
public class ImagesPanel extends CvtJPanelWithTitleAndIcon {
	/**
	 * The document's own list, changed in place by add and remove.
	 */
	private final DocImagesList _images;
	private final DefaultListModel<DocImage> _listModel = new DefaultListModel<>();
	private final JList<DocImage> _list = new JList<>(_listModel);
	private final JImagePanel _preview = new JImagePanel();

	public ImagesPanel(DocImagesList images) {
		_images = images;
		setKeyTitle("GLOBAL_IMAGES");
		for (DocImage img : images) {
			_listModel.addElement(img);
		}
		_list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		_list.addListSelectionListener(e -> {
			DocImage img = _list.getSelectedValue();
			// With nothing selected the preview is cleared.
			_preview.setImage(img == null ? null : img.getImage());
		});
		_preview.setWithScale(true);
		_preview.setVerticalAlignment(SwingConstants.TOP);
		_preview.setPreferredSize(new Dimension(200, 200));

		JButton addBut = new JButton(ResIcon.getIcon("ADD_NEW"));
		addBut.setToolTipText(ResCvt.getString("GLOBAL_ADD"));
		addBut.addActionListener(e -> addImage());
		JButton delBut = new JButton(ResIcon.getIcon("REMOVE"));
		delBut.setToolTipText(ResCvt.getString("GLOBAL_REMOVE"));
		delBut.addActionListener(e -> {
			DocImage img = _list.getSelectedValue();
			if (img != null) {
				_images.remove(img);
				_listModel.removeElement(img);
			}
		});
		JToolBar bar = new JToolBar();
		bar.setFloatable(false);
		bar.add(addBut);
		bar.add(delBut);
		add(bar, new GBC(0, 0, 2, 1).setAnchor(GBC.EAST).setFill(GBC.NONE).setWeight(100, 0));
		add(new JScrollPane(_list), new GBC(0, 1).setFill(GBC.BOTH).setWeight(30, 100).setInsets(2));
		add(_preview, new GBC(1, 1).setFill(GBC.BOTH).setWeight(70, 100).setInsets(2));
	}

	/** Adds the image of a file chosen by the user, named after the file. */
	private void addImage() {
		JFileChooser chooser = new JFileChooser();
		// Offers only the file suffixes ImageIO has a reader for.
		chooser.setFileFilter(new FileNameExtensionFilter(ResCvt.getString("GLOBAL_IMAGES"), ImageIO.getReaderFileSuffixes()));
		if (chooser.showOpenDialog(this) != JFileChooser.APPROVE_OPTION) {
			return;
		}
		File file = chooser.getSelectedFile();
		try {
			BufferedImage image = ImageIO.read(file);
			// ImageIO.read gives null when no reader accepts the file's content; that case is
			// treated as a read failure, so the same message is shown.
			if (image == null) {
				throw new IOException(file.getName());
			}
			// Drops the last extension only: "plan.v2.png" becomes "plan.v2"; a name without a dot
			// is kept whole.
			String name = file.getName().replaceFirst("\\.[^.]*$", "");
			DocImage img = new DocImage(name, image);
			_images.add(img);
			_listModel.addElement(img);
			// Selecting the new image shows it in the preview and scrolls the list to it.
			_list.setSelectedValue(img, true);
		}
		catch (IOException e) {
			Loggeur.log(e);
			javax.swing.JOptionPane.showMessageDialog(this, ResCvt.msgFormat("DLG_MSG_FILE_OPEN_ERROR_MF", file.getAbsolutePath()));
		}
	}

	@Override
	public boolean containsData() {
		return !_images.isEmpty();
	}
}
