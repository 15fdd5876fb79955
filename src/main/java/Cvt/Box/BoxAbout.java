/*
 * Builds and shows a modal information dialog. The constructor assembles an HTML text with the
 * version, licence details that depend on the licence kind reported by CvtHasp, an optional
 * generation date and the loaded plugins, then calls init. init puts a splash image in the centre
 * and, below it, a panel holding a maintainer label, the version label and an OK button, then
 * packs the dialog and centres it on the parent. The OK button routes back to actionPerformed,
 * which only hides the dialog.
 */
package Cvt.Box;

import Aladdin.CvtHasp;

import Cvt.Plugin.PluginManager;
import Cvt.Plugin.Plugins.GRIFPlugin;
import Cvt.Res.ResCvt;
import Cvt.Res.ResIcon;

import Util.Bean.CvtFloat;
import Util.Swing.GBC;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Calendar;
import java.util.Collection;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/** Dialogue d'affichage des informations sur le programme. */
public class BoxAbout extends JDialog implements ActionListener {
    /** Parent. */
    protected Frame _parent;
    /** La boite de dessin. */
    protected JPanel _root;
    /** Le bouton de validation utilisateur. */
    protected JButton _buttonOK; 
    /** Les informations de version des inventeurs. */
    protected String _version;
    /** La couleur d'affichage des informations de version. */
    protected Color _colorVersion;
    /** Les informations de modele des inventeurs. */
    protected String _model; 
    
    /** Constructeur 
     * @param parent fenetre parent
     * @param model modele */
    public BoxAbout(Frame parent, String model) {
    	// The dialog is modal, so making it visible blocks the caller until OK hides it.
    	super(parent, ResCvt.getString("DLG_ABOUT") + " " + ResCvt.getString("DLG_TITLE_DEFAULT"), true);
		_parent = parent;
		_root = new JPanel();
		_buttonOK = new JButton("OK");
		// The text is wrapped in html tags so the JLabel renders it as centred HTML, and each br
		// tag becomes a line break.
		StringBuilder vers = new StringBuilder("<html><center>");
		vers.append(ResCvt.getString("GLOBAL_VERSION")).
			append(" ").
			append("2022.26").
			append(" (").
			append("14.26.0.0").
			append(")").
			append("<br />");

		CvtHasp.GRIFVersion version = CvtHasp.getVersion();
		final CvtHasp hasp = CvtHasp.getInstance();

		// Only the STANDARD, TOTAL, TIME and DEMO kinds add extra text; any other kind leaves only
		// the version line.
		if (version == CvtHasp.GRIFVersion.STANDARD) {
			vers.append("License number : ").append(hasp.getLicenseSerial()).append("<br />");
			vers.append("License version : ").append(hasp.getLicenseYear()).append(" - ").append(hasp.toStringLicenceInfos());
		}
		else if (version == CvtHasp.GRIFVersion.TOTAL)
		{
			vers.append(" [Total]");
			// Only this branch sets a colour; in every other case _colorVersion stays null and the
			// version label keeps its inherited foreground.
			_colorVersion = Color.red;
		}
		else if (version == CvtHasp.GRIFVersion.TIME || version == CvtHasp.GRIFVersion.DEMO)
		{
			Calendar dateLimit = CvtHasp.getTimeLimit();
			if (dateLimit != null)
				vers.append(dateLimit.get(Calendar.DAY_OF_MONTH) + "/" + (dateLimit.get(Calendar.MONTH) + 1) + "/" + dateLimit.get(Calendar.YEAR));
			
			String company = CvtHasp.getTempCompany();
			// A company name is shown only when it is non-empty and does not match
			// CvtFloat.NUMBER_PATTERN; a null, empty or numeric value falls back to the
			// non-commercial notice.
			if (company != null && company.length() > 0 && !CvtFloat.NUMBER_PATTERN.matcher(company).matches())
				vers.append(" [").append(company).append(" use only]");
			else
				vers.append(" [Non commercial use only]");
				
		}
		
		String versionDate = ResCvt.getString("DLG_ABOUT_GENERATED_VERSION_DATE");
		if(versionDate != null && !versionDate.isEmpty())
			vers.append("<br />").append(versionDate);

		//display plugins list
		Collection<GRIFPlugin> plugins = PluginManager.getInstance().getPlugins();
		vers.append("<br />").append("<br />").append("Plugins : ");
		Iterator<GRIFPlugin> it = plugins.iterator();
		int count = 0;
		while(it.hasNext())
		{
			GRIFPlugin plugin = it.next();
			vers.append("     ").append(plugin.getPluginName())
			.append(" (").append(plugin.getPluginVersion()).append(") ");
			if(it.hasNext())
				vers.append(",");
			// count resets after every third plugin, and a break is added only if more plugins
			// follow. With five plugins A to E, the text reads A, B, C on one line and D, E on the
			// next, and a comma follows every plugin but the last.
			if(++count == 3 && it.hasNext()) //3 items per line
			{
				count = 0;
				vers.append("<br />");
			}
		}
		vers.append("<br />");
		vers.append("</center>");
		vers.append("</html>");
		_version = vers.toString();
    	
		// _model must be set before init runs, because addMessage skips the whole message when it
		// is null.
		_model = model;
		
		// init reads _version and _model, so it has to stay the last step of the constructor.
		init();
    }

    
/** Evenement.
 * @param e evenement OK */
	public void actionPerformed(ActionEvent e) {
		// Only the OK command hides the dialog; a null event or any other command is ignored.
		if (e == null)
			return;
		if ("OK".equals(e.getActionCommand()))
			setVisible(false);
	}
	
	
	/** Creation de la boite de dialogue. */
	protected void init() {
		setResizable(false);
		_root.setLayout(new BorderLayout());

		addImagePrincipale();
		
		addDesc();
		
		getContentPane().add(_root);
		// pack must come before the size is read below, since the dialog size is only known after
		// layout.
		pack();
		
		Dimension dimension = this.getSize();
		Dimension parentDimension	= _parent.getSize();
		Point parentLocation		= _parent.getLocation();
		// Centres the dialog on the parent frame: a parent at x 100 that is 800 wide, with a
		// dialog 400 wide, gives x = 100 + 400 - 200 = 300.
		this.setLocation(new Point(parentLocation.x + (parentDimension.width/2) - (dimension.width/2), parentLocation.y + (parentDimension.height/2) - (dimension.height/2)));
	}
	
	
	/** Dessin de l'image d'accueil.
	  * @return vrai en cas de succes. */
	protected boolean addImagePrincipale() {
		Image elfIcon = ResIcon.getImage("SplashBase");
		ImageIcon imElf = new ImageIcon(elfIcon); // le logo
		JLabel imLabel = new JLabel(imElf);
		// The image takes the centre region of the root BorderLayout, and addDesc later places the
		// description panel south of it.
		_root.add("Center", imLabel);

		return true;
	}
	
	
	/** Ajout de la description du logiciel.
	  * @return vrai en cas de succes. */
	protected boolean addDesc() {
		JPanel descPanel = new JPanel();
		descPanel.setBorder(BorderFactory.createEmptyBorder(10, 5, 10, 5));
		descPanel.setLayout(new BorderLayout());

		// Message and buttons go into the centre and south of the same BorderLayout panel, so the
		// button sits below the text.
		addMessage(descPanel);
		addButtons(descPanel);
		
		_root.add("South", descPanel);
		
		return true;
	}
	
	
	/** Ajout du message d'information.
	  * @param descPanel le panneau d'accueil.
	  * @return vrai en cas de succes. */
	protected boolean addMessage(JPanel descPanel) {
		// If the model or version text is null, no labels are added and the dialog shows only the
		// image and the button.
		if (_root == null || _model == null || _version == null)
			return false;
		JPanel labels = new JPanel(new GridBagLayout());
		labels.setBorder(BorderFactory.createEmptyBorder(0, 0, 10, 0));
		labels.setLayout(new GridLayout(2, 1));
		JLabel label2 = new JLabel(ResCvt.getString("DLG_ABOUT_MAINTAINED_BY"));
		label2.setHorizontalAlignment(SwingConstants.CENTER);
		JLabel label3 = new JLabel(_version); 
		label3.setForeground(_colorVersion);
		label3.setHorizontalAlignment(SwingConstants.CENTER);
		labels.add(label2, new GBC(0, 0).setWeight(100, 0));
		labels.add(label3, new GBC(1, 0).setWeight(100, 0));
		descPanel.add("Center", labels);
		return true;
	}
	
	
	/** Ajout du bouton utilisateur OK.
	  * @param descPanel le panneau d'accueil.
	  * @return vrai en cas de succes. */
	protected boolean addButtons(JPanel descPanel) {
		if (_root == null || _buttonOK == null)
			return false;
		JPanel buttonOK = new JPanel();
		buttonOK.setBorder(BorderFactory.createEmptyBorder(0, 10, 0, 10));
		buttonOK.setLayout(new GridLayout(1, 1));
		buttonOK.add(_buttonOK);
		// The action command must equal the string that actionPerformed compares with; otherwise
		// clicking OK would not hide the dialog.
		_buttonOK.setActionCommand("OK");
		_buttonOK.addActionListener(this);
		descPanel.add("South", buttonOK);
		return true;
	}
}
