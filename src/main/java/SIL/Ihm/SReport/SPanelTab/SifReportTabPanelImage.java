/*
 * Shows a SIF's image in a panel and lets the user change or remove it through CmdChgImage
 * commands on the SIF's graphic. initFromSif loads the image from the SIF's ToolSIF. As a
 * GraphListener, modifyGraph reloads the image when that same graphic changes; the other listener
 * callbacks do nothing. Clicking the image or the "..." button runs a change command, and the
 * remove button runs one with a null image. Every action returns early until both a document and a
 * SIF are set.
 */
package SIL.Ihm.SReport.SPanelTab;

import Cvt.Cmd.CmdChgImage;
import Cvt.Document;
import Cvt.Graphic.GraphEvent;
import Cvt.Graphic.GraphListener;
import Cvt.Graphic.GraphManager;
import Cvt.Graphic.ToolGraph;
import Cvt.Images.JImagePanel;
import Cvt.Res.ResIcon;

import SIL.Doc.SSIF;
import SIL.Doc.ToolSIF;
import SIL.Res.ResSIL;

import Util.Swing.CvtJPanel;
import Util.Swing.CvtJTextField;
import Util.Swing.GBC;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * Editeur de l'image d'un SIF.
 */
public class SifReportTabPanelImage extends SifReportTabPanel implements GraphListener {
	
    CvtJTextField _fileTextField = null;
    
    JButton _buttonFile;
    
    JImagePanel _imgPanel;
    
    GraphManager _graph;
    
	private JButton _buttonAdd;
	private JButton _buttonDel;
	
	/**
	 * Constructeur par defaut.
	 */
	public SifReportTabPanelImage() {
	    super();
	    // The layout is built in the constructor, so the buttons and the image panel exist before
	    // initFromSif or refreshUI is called.
	    add (createLayout(), new GBC(0,0).setAnchor(GBC.CENTER).setFill(GBC.BOTH).setInsets(0,0,0,0));
	}

    @Override
    void initMap() {
    }

    @Override
    JComponent createLayout() {
        JPanel panelRapp = new CvtJPanel();

        _imgPanel = new JImagePanel();
        // Clicking the image runs the same change command as the "..." button, but without
        // touching the export option.
        _imgPanel.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                if (_sif == null || _doc == null) return;
                CmdChgImage cmd = new CmdChgImage(_doc);
                cmd.setSelected(_doc.getMediator().getGraph(_sif));
                cmd.firstdo();
            }
        });
        _imgPanel.setWithScale (true);
        _imgPanel.setVerticalAlignment(SwingConstants.TOP);
        
        _buttonAdd = new JButton("...");
        _buttonAdd.setToolTipText(ResSIL.getString("ACTION_ADD_IMAGE_SSIF"));
        _buttonAdd.addActionListener(new ActionListener() { 
            public void actionPerformed(ActionEvent e) {
				if (_doc != null) {
					// The export option ExportImgOnSil is set to false whenever a document exists,
					// even when no SIF is set and the command below is skipped.
					_doc.getDocOptions().setProperty("Export", "ExportImgOnSil", new Boolean(false));
				}
				if (_sif == null || _doc == null) return;
            	CmdChgImage cmd = new CmdChgImage(_doc);
           	 cmd.setSelected(_doc.getMediator().getGraph(_sif));
           	 cmd.firstdo();
           }
        });
        _buttonDel = new JButton(ResIcon.getIcon("REMOVE"));
        _buttonDel.setToolTipText( ResSIL.getString("ACTION_SUPPR_IMAGE_SSIF"));
        _buttonDel.addActionListener(new ActionListener() { 
            public void actionPerformed(ActionEvent e) {
				if (_sif == null || _doc == null) return;
            	CmdChgImage cmd = new CmdChgImage(_doc);
            	// The command is put in reset mode and given a null new image for the SIF's
            	// graphic.
            	cmd.setResetImg();
            	cmd.setSelected(_doc.getMediator().getGraph(_sif));
            	cmd.setNewImage(null);
            	cmd.firstdo();
            }
        });
        //ADD FILE IMAGE
        panelRapp.add(_buttonAdd,new GBC(0, 0).setAnchor(GBC.NORTHWEST).setFill(GBC.NONE).setInsets(10).setWeight(100,0));
        //SUPPR FILE IMAGE
        panelRapp.add(_buttonDel,new GBC(1, 0).setAnchor(GBC.NORTHEAST).setFill(GBC.NONE).setInsets(10).setWeight(100,0));    
        // The image spans both button columns in row 1 and takes all extra space, with weight 100
        // in both directions.
        panelRapp.add(_imgPanel,new GBC(0, 1,2,1).setAnchor(GBC.NORTH).setFill(GBC.BOTH).setWeight(100,100).setInsets(0, 10, 10, 10));
        
        setToolTips();
        return panelRapp;
    }
    
    /**
     * Refreshing only re-reads the two button tooltips from the resources.
     */
    void refreshUI() {
    	setToolTips();
    }
    
    void setToolTips () {
        _buttonAdd.setToolTipText(ResSIL.getString("ACTION_ADD_IMAGE_SSIF"));
        _buttonDel.setToolTipText(ResSIL.getString("ACTION_SUPPR_IMAGE_SSIF"));
    }

	public void addGraph(GraphEvent evt) {
	}

	public void removeGraph(GraphEvent evt) {
	}

	/**
	 * This is called for any graph change, but the image is reloaded only when the changed graphic
	 * is the ToolSIF that the mediator maps to the displayed SIF. It reads _doc without a null
	 * check, and it refreshes _graph from the document's graphic manager on every call.
	 */
	public void modifyGraph(GraphEvent evt) {
		      _graph = _doc.getGraphicManager();        
		        ToolGraph tg = evt.getToolGraph();

		        if (!(tg instanceof ToolSIF)) return;
		        if (tg == _doc.getMediator().getGraph(_sif)) {
		        	_imgPanel.setImage(((ToolSIF)tg).getBufferedImg());
		        }
	}

	public void addPage(GraphEvent evt) {
	}

	public void removePage(GraphEvent evt) {
	}

	public void modifyPage(GraphEvent evt) {
	}
	
    @Override
    protected void initFromSif(Document doc, SSIF sif) {
        super.initFromSif(doc, sif);
        // The cast on the next line relies on the mediator returning a ToolSIF for a SIF.
        if (doc == null || sif == null) return;
        ToolGraph toolSif = doc.getMediator().getGraph(sif);
       _imgPanel.setImage(((ToolSIF)toolSif).getBufferedImg());
    }	
}
