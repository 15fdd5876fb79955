/*
 * Lets the user define a variable or a constant by type, name, domain, dimension, unit and initial
 * value. The public fields serve as both input and output: copyToCtrl pushes them into the
 * controls built by doCreate. copyFromCtrl checks the entered name and value against the
 * document's logical manager and writes the results back only when every check passes. Two
 * listeners keep the controls consistent: choosing a dimension reloads the unit list, and choosing
 * a domain reloads the value list. The controls exist only after doCreate, so it has to run before
 * either copy method.
 */
package Cvt.Box;

import Cvt.Appl;
import Cvt.Document;
import Cvt.Logical.CvtDomain;
import Cvt.Logical.DataManager;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;

import Util.Bean.CvtNumber;
import Util.BoxDialog.BoxDialogEX;
import Util.Exception.DialogException;
import Util.Math.CvtDimension;
import Util.Math.CvtUnit;
import Util.Math.CvtUnitUtils;
import Util.Math.NoUnit;
import Util.Math.TimeUnit;
import Util.Swing.CvtJTextField;
import Util.Swing.JComboBoxForEnum;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/** Boite de dialogue pour Créer variables, constantes. */
public class BoxCreateVarCst extends BoxDialogEX {
  
	/** Contrôle du "type". */
		private JLabel _lblType;
        /**
         * Index 0 is the variable entry and index 1 the constant entry; copyToCtrl and
         * copyFromCtrl both rely on that order.
         */
        private JComboBox _ctrlType2;
    /** Contrôle du "nom". */
        private JLabel _lblName;
        private JTextField _ctrlName;
    /** Contrôle du "domaine". */
        public JComboBox _ctrlDomain;
    /** Contrôle de la "dimension". */
        private JComboBox _ctrlDimension;
    /** Contrôle du "unite". */
        private JLabel _lblUnit;
        private JComboBoxForEnum _ctrlUnit;
    /** Contrôle de la "valeur". */
        public JComboBox _ctrlValue;
    /** Affichage de l'unité */
		public boolean _showUnit = true;

        
    
		/** Constructeur.
      * @param win la fenetre parent */
    public BoxCreateVarCst(Window win) {
		super(win);
		setTitle(ResCvt.getString("DLG_VAR_CST_CREATION"));
	}

	@Override
	public String getJavaHelpID() {
		return "Reseau.Tableaux";
	}

	/** Creation du contenu de la boite de dialogue. */
	@Override
	protected void doCreate()
	{
		JPanel panel = new JPanel(new GridBagLayout());
		panel.setBorder(BorderFactory.createEmptyBorder(0, 10, 0, 10));
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridheight = 1;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.weighty = 100;
		gbc.weightx = 100;
		gbc.insets = new Insets(5, 5, 5, 5);
		
		gbc.gridwidth = 1;
		gbc.gridx = 0;

    gbc.gridy = 0;
		_lblType = new JLabel(ResCvt.getString("GLOBAL_TYPE"));
		panel.add(_lblType, gbc);

		gbc.gridy++;
		_lblName = new JLabel(ResCvt.getString("GLOBAL_NAME"));
		panel.add(_lblName, gbc);

		gbc.gridy++;
		panel.add(new JLabel(ResCvt.getString("GLOBAL_DOMAIN")), gbc);
		
		gbc.gridy++;
		panel.add(new JLabel(ResCvt.getString("DLG_DIM_DIMENSION")), gbc);

		gbc.gridy++;
		_lblUnit = new JLabel(ResCvt.getString("GLOBAL_UNIT"));
		panel.add(_lblUnit, gbc);
		
		gbc.gridy++;
		panel.add(new JLabel(ResCvt.getString("GLOBAL_VALUE")), gbc);
		
		gbc.gridx = 1;
		gbc.gridy = 0;
		_ctrlType2 = new JComboBox<>();
		_ctrlType2.addItem(ResCvt.getString("GLOBAL_VARIABLE"));
		_ctrlType2.addItem(ResCvt.getString("GLOBAL_CONSTANT"));
		_ctrlType2.setEditable(false);
		panel.add(_ctrlType2, gbc);
		
		gbc.gridy++;
		_ctrlName = new CvtJTextField(16);
		panel.add(_ctrlName, gbc);

		gbc.gridy++;
		// Domain entries follow CvtDomain.values() order, which the index tests in the domain
		// listener depend on.
		_ctrlDomain = new JComboBoxForEnum(CvtDomain.values());
		_ctrlDomain.setEditable(false);
		panel.add(_ctrlDomain, gbc);
		
		gbc.gridy++;
		_ctrlDimension = new JComboBoxForEnum(CvtDimension.values());
		_ctrlDimension.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// Reloads the units allowed for the chosen dimension and preselects its standard
				// unit, so changing the dimension discards any unit picked before.
				CvtDimension dim = (CvtDimension)_ctrlDimension.getSelectedItem();
				if(dim != null)
				{
					_ctrlUnit.setModel(CvtUnitUtils.getPossibleUnit(dim));
					_ctrlUnit.setSelectedItem(dim.getStandardUnit());
				}
			}
		});
		panel.add(_ctrlDimension, gbc);   

		gbc.gridy++;
		// Starts with the TimeUnit values; the dimension listener or copyToCtrl later replaces
		// this list.
		_ctrlUnit = new JComboBoxForEnum(TimeUnit.values());
		panel.add(_ctrlUnit, gbc);

		gbc.gridy++;
		_ctrlValue = new JComboBox<>();
		panel.add(_ctrlValue, gbc);

		_ctrlDomain.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
				int idx = _ctrlDomain.getSelectedIndex();
				// Only the first three domain entries are handled; any other selection leaves the
				// value list untouched.
				if (idx < 0 || idx > 2)
					return;
				// Index 0 gets a fixed false/true choice. The other handled domains get an empty
				// editable field preset to 0, so any text typed earlier is lost when the domain
				// changes.
				if(idx == 0) { //Boolean
					_ctrlValue.removeAllItems();
					_ctrlValue.addItem("false");
					_ctrlValue.addItem("true");
					_ctrlValue.setEditable(false);
					_ctrlValue.setSelectedIndex(0);
				} else {
					_ctrlValue.removeAllItems();
					_ctrlValue.setEditable(true);
					_ctrlValue.setSelectedItem("0");
				}
            }
        });
		// Selecting the first domain fires the listener above, which fills the value list before
		// the dialog is first shown.
		_ctrlDomain.setSelectedIndex(0);

		_root.setLayout(new BorderLayout());
		_root.add("Center", panel);
		addWindowFocusListener( new WindowAdapter(){
			public void windowGainedFocus(WindowEvent e) {
				// Focus goes to the type choice unless _typeDisable locks it, in which case the
				// name field receives focus.
				if (!_typeDisable)
					_ctrlType2.requestFocusInWindow();
				else _ctrlName.requestFocusInWindow();
			}
		});
		getContentPane().add(_root);
		addButtons();
		pack();
		centerBox();
	}
	
	/** Modifier la visibilité de l'unité */
	public void setShowUnit(boolean showUnit) {
		// Takes effect at the next copyToCtrl, which applies the visibility to both the unit label
		// and the unit control.
		_showUnit = showUnit;
	}


	/** Indique s'il s'agit d'une constante. */
    public boolean _typeCst;
        /**
         * _typeDisable, _nameDisable and _domainDisable disable the matching control when
         * copyToCtrl runs.
         */
        public boolean _typeDisable;
    public String _name;
	    public boolean _nameDisable;
    /** Contient le domaine de la constante. */
    public CvtDomain _domain = CvtDomain.FLOAT;
	    public boolean _domainDisable;
    /** Contient la valeur de la constante. */
    public double _value;
    /** Contient la dimension de la constante. */
    public CvtDimension _dim = CvtDimension.OTHER;
    /** Contient l'unité de la constante. */
    public CvtUnit _unit = NoUnit.NO_UNIT;
        

    /** Copie du contrôle. */
    @Override
	protected void copyToCtrl()
	{
		_ctrlType2.setSelectedIndex(_typeCst ? 1 : 0);
		_ctrlType2.setEnabled(!_typeDisable);
		_ctrlType2.setForeground(_typeDisable ? Color.black : Color.red);
		_lblType.setEnabled(!_typeDisable);
		_lblType.setForeground(_typeDisable ? Color.black : Color.red);

		_ctrlName.setText(_name);
		_ctrlName.setEnabled(!_nameDisable);
		_lblName.setEnabled(!_nameDisable);

		// JComboBox.setSelectedItem fires an action event, so the domain listener has already
		// rebuilt the value list before the switch below selects a value in it.
		_ctrlDomain.setSelectedItem(_domain);
		_ctrlDomain.setEnabled(!_domainDisable);
		
		switch (_domain){
			case BOOL:
			// Any nonzero value selects true.
			_ctrlValue.setSelectedIndex(_value == 0 ? 0 : 1);
				break;
			case INT:
			// Casting to long truncates toward zero, so 2.9 is shown as 2.
			_ctrlValue.setSelectedItem(Long.toString((long) _value));
				break;
			case FLOAT:
			_ctrlValue.setSelectedItem(Double.toString(_value));
				break;
		}
		
		// Selecting the dimension fires its listener, which picks the standard unit; the next two
		// lines then restore the stored unit over it.
		_ctrlDimension.setSelectedItem(_dim);
		_ctrlUnit.setModel(CvtUnitUtils.getPossibleUnit(_dim));
		_ctrlUnit.setSelectedItem(_unit);

		// Hiding only changes the display; copyFromCtrl still reads the unit from the hidden
		// control.
		_ctrlUnit.setVisible(_showUnit);
		_lblUnit.setVisible(_showUnit);
	}

    /** Copie depuis le contrôle vers les paramètres.
      * @throws DialogException si une erreur est detectee */
   @Override
protected void copyFromCtrl() throws DialogException {
   	// Recuperation du nom
      String lname = _ctrlName.getText();
      // An empty name is rejected. verifyName receives 101 when the constant entry is chosen and
      // 100 otherwise, and a failed check raises a DialogException tied to the name field.
      Document doc = Appl.getAppl().getDocument();
     DataManager mng = doc.getLogicalManager();

      // La variable et la constante doivent pouvoir partager le meme nom.
	  if (lname == null ||lname.isEmpty() || ! mng.verifyName(
      (_ctrlType2.getSelectedIndex() == 1 ? 101 : 100), lname))
         throw new DialogException(ResCvt.getString("VERIFY_GLOBAL_NAME_ERROR"), _ctrlName);
      

	  // On ne permet pas de creer une variable si le nom de la variable existe deja 
      Logical var = doc.getLogicalManager().findByNamespace(100, lname);
      // Any existing entry found under namespace 100 blocks creation, whichever type is chosen.
      if (var != null)
         throw new DialogException(ResCvt.getString("VERIFY_DATA_NAME_ALREADY_EXISTS"), _ctrlName);

	  CvtDomain ldomain = (CvtDomain)_ctrlDomain.getSelectedItem();
	  double value;
	  
	  try {
	      // The text is parsed according to the selected domain and read back as a double. Any
	      // exception, including one from a null or unparsable entry, becomes a DialogException
	      // pointing at the value field.
	      value = CvtNumber.parseValue((String)_ctrlValue.getSelectedItem(), ldomain).Float();
      }catch (Exception e) {
		  throw new DialogException(ResCvt.getString("DLG_MSG_VALUE_ERROR"), _ctrlValue); 
	  }
	
      
      // nom de la variable
      _typeCst = _ctrlType2.getSelectedIndex() == 1;
      // Fields are written only here, after every check has passed, so rejected input leaves the
      // previous values intact.
      _name = lname;
      _domain = ldomain;
      _value = value;
	  _dim = (CvtDimension)_ctrlDimension.getSelectedItem();
	  _unit = (CvtUnit)_ctrlUnit.getSelectedItem();
   	}
}
