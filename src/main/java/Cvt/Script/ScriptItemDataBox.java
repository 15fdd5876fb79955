/*
 * Dialog in which the user builds a $data script by picking a logical type, one logical of that
 * type and a script code for it. doCreate reads the DataManager given to setMng, so the manager
 * has to be set before doCreate runs. Choosing a type runs chgDataType, which reloads the logical
 * combo sorted by display name and refills the script-code combo. copyToCtrl selects the first
 * type to start that first fill, and getScript joins the chosen parts into text of the same form
 * as ScriptItemData.getScript, followed by a space.
 */
package Cvt.Script;

import Cvt.Logical.DataManager;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;

import Util.Bean.CvtLong;
import Util.BoxDialog.BoxDialogEX;
import Util.Swing.CvtComboBox;
import Util.Swing.CvtJPanel;
import Util.Swing.GBC;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.SortedSet;
import java.util.TreeSet;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.plaf.basic.BasicComboBoxRenderer;

/**
 * Utilisé pour sélectionner un comment dynamique
 */
public class ScriptItemDataBox extends BoxDialogEX {

	
	/** Combo permettant de sélectionner le type de donné */
	private JComboBox _dataTypeCombo;
	
	/** Combo permettant de sélectionner le logical*/
	private CvtComboBox _logCombo;
	
	/** permet de choisir le résutat */
	private JComboBox _scriptCombo;

	/**
	 * Source of types and logicals for doCreate, the type renderer and chgDataType.
	 */
	private DataManager _mng;
	
	
	/**
	 * @param parent
	 */
	public ScriptItemDataBox(JDialog parent) {
		super(parent);
	}

	/**
	 * Constructeur. 
	 * @param parent
	 */
	public ScriptItemDataBox(JFrame parent) {
		super(parent);
	}

	/**
	 * Constructeur. 
	 * @param parent
	 */
	public ScriptItemDataBox(Window parent) {
		super(parent);
	}

	@Override
	protected void doCreate()  {
		
		this.setTitle(ResCvt.getString("MENU_NET_COMMENT_DYN"));
		
		/*********************************************
		 * Choix de la classe des données à afficher 
		 *********************************************/
		
		
		DefaultComboBoxModel model = new DefaultComboBoxModel();
		
		// A type is offered only when it has a non-blank short name, at least one logical, and at
		// least one script code applicable to its first logical.
		int[] types = this._mng.getTypesLogical();
		
		for (int i = 0; i < types.length; i++) {
			
			int type = types[i];
			String code = DataManager.getTypeShortName(type);
			//Ne pas proposer l'option qui n'a pas de libellé
			if (code != null && code.trim().length() > 0 
					&& this._mng.size(type) != 0) {
				// Codes are probed on the first logical only, because the resolver lookup goes by
				// class.
				Logical log = this._mng.get(type,0);
				SortedSet<String> porpertiesScripts = ScriptItemDataResolverMng.getInstance().getApplicableScriptCode(log);
				
				if (!porpertiesScripts.isEmpty())//Si il n'y a pas de script on n'affiche rien !
					model.addElement(type);
			}
		}
		// If no type qualifies, 101 is added so the combo is never empty and copyToCtrl can select
		// index 0.
		if (model.getSize() == 0) {
			model.addElement(101);//type proposé par défaut
		}
		
		
		this._dataTypeCombo = new JComboBox(model);
		// Every type change rebuilds the logical and script combos through chgDataType.
		this._dataTypeCombo.addActionListener( new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						ScriptItemDataBox.this.chgDataType();
			}
			
		});
		
		//ListCellRenderer
		this._dataTypeCombo.setRenderer(new DefaultListCellRenderer() {
			
			// Items are Integer type codes, and the label shows the manager's type name for the
			// code instead of the number.
			@Override
			public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
					boolean cellHasFocus) {
				JLabel comp = (JLabel) super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
				comp.setText(ScriptItemDataBox.this._mng.getTypeName((Integer) value));
				return comp;
			}
		});
		
		/*******************************************
		 * Choix des logicals de ce type
		 *******************************************/
		
		this._logCombo = new CvtComboBox();
		
		// Shows the logical's user-understandable name as both text and tooltip; a null value
		// keeps the default label.
		this._logCombo.setRenderer(new BasicComboBoxRenderer() {
			public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
					boolean cellHasFocus) {
				
				JLabel lbl = (JLabel) super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
				Logical log = (Logical) value;
				if (log != null) {
					String name = log.getUserUnderstandableName();
					lbl.setText(name);
					list.setToolTipText(name);
				}
				return lbl;
			}
		});

		/*******************************************
		 * Choix du resultat à afficher 
		 ********************************************/
		this._scriptCombo = new CvtComboBox();

		// The three combos sit in one grid row, left-anchored, in type, logical, script order.
		CvtJPanel main =new CvtJPanel();
		
		main.add(this._dataTypeCombo, new GBC(0,0).setAnchor(GridBagConstraints.WEST));
		main.add(this._logCombo, new GBC(1,0).setAnchor(GridBagConstraints.WEST));
		main.add(this._scriptCombo, new GBC(2,0).setAnchor(GridBagConstraints.WEST));
		
		main.setBorder(BorderFactory.createEmptyBorder(10, 10, 5, 10));
		
		this.classicInit(main);
		
	}
	
	/**
	 * Selecting index 0 fires the type combo's action listener, so the other two combos are filled
	 * before pack sizes the dialog to them.
	 */
	protected void copyToCtrl() {
		super.copyToCtrl();

		this._dataTypeCombo.setSelectedIndex(0);
		
		pack();
	}
	
	
	/**
	 * The set compares by display name, so of two logicals with the same name only the first added
	 * is kept. Script codes come from the first logical in that order, and stay empty when the
	 * type has no logicals.
	 */
	private void chgDataType() {
		TreeSet<Logical> logSet =new TreeSet<Logical>((o1,o2) -> o1.getUserUnderstandableName().compareTo(o2.getUserUnderstandableName()));
		
		logSet.addAll(this._mng.logicals(this.getDataType()));
		
		this._logCombo.setModel(new DefaultComboBoxModel(logSet.toArray(new Logical[0])));
		this._logCombo.updateDropDownListSize();
		
		ArrayList<String> scripts = new ArrayList<>();
		
		if (!logSet.isEmpty()) {
			scripts.addAll(ScriptItemDataResolverMng.getInstance().getApplicableScriptCode(logSet.first()));			
		}
		
		this._scriptCombo.setModel(new DefaultComboBoxModel(scripts.toArray(new String[0])));
	}
	
	/**
	 * Unboxes the selected Integer; the combo only holds Integer type codes.
	 */
	private int getDataType() {
		return (int) this._dataTypeCombo.getSelectedItem();
	}
	
	/**
	 * 
	 * @param mng
	 */
	public void setMng(DataManager mng) {
		this._mng = mng;
	}
	
	/**
	 * Builds text such as $data.<short type>.id(42).<code> with a trailing space; returns an empty
	 * string when no logical is selected.
	 */
	public String getScript() {
		StringBuffer script = new StringBuffer();
				
		script.append(ScriptItemData.DATA);
		script.append(ScriptItemData.SEPARATOR_IN_SCRIPT);
		script.append(DataManager.getTypeShortName((int) this._dataTypeCombo.getSelectedItem()));
		script.append(ScriptItemData.SEPARATOR_IN_SCRIPT);
		
		Logical log = (Logical) this._logCombo.getSelectedItem();
		if (log == null)
			return "";
		
		Object key = log.getKey();
		// A CvtLong key makes the logical be filtered by ID and any other key by name; the key's
		// toString goes between the parentheses.
		boolean isIDFilter = key instanceof CvtLong;
		
		if (isIDFilter) 
			script.append(ScriptItemData.ID);
		else 
			script.append(ScriptItemData.NAME);
		
		script.append("(");
		script.append(key);
		script.append(")");
		script.append(ScriptItemData.SEPARATOR_IN_SCRIPT);
		
		script.append(this._scriptCombo.getSelectedItem());
		
		script.append(" ");
		
		return script.toString();
	}
	
}
