/*
 * Provides a combo box whose entries are strings of the form m + "oo" + n, plus a trailing "..."
 * action entry that opens a dialog to enter any other pair. The constructor builds the default
 * strings and wraps them in a ComboBoxModelWithActions that carries the action. In the non-editor
 * variant, the box is editable, and picking the action entry runs it and then selects the string
 * the dialog produced. PanelKoon reads M and N, checks their ranges and builds that string on OK.
 */
package Plugins.Beta61508.Table;

import Cvt.Appl;
import Cvt.Box.BoxDialogEXPanel;
import Cvt.Box.DefaultBoxDialogEx;
import Cvt.Res.ResCvt;
import Cvt.Util.Swing.CvtComboBoxStatic;
import Cvt.Util.Swing.table.editor.ComboBoxModelWithActions;
import Cvt.Util.Swing.table.editor.CvtComboAction;

import Plugins.Beta61508.Res.ResBetaPlugin;

import Util.Exception.DialogException;
import Util.Math.Interval;
import Util.Swing.CvtJPanel;
import Util.Swing.CvtJTextField;
import Util.Swing.GBC;

import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.plaf.basic.BasicComboBoxRenderer;

public class JComboBoxKoon extends CvtComboBoxStatic
{
	public JComboBoxKoon(boolean editor)
	{
		// Only the non-editor variant becomes editable and runs actions on selection; with editor
		// true, the box keeps its default renderer and gets no listener here.
		if (editor == false)
		{
			setRenderer(new BasicComboBoxRenderer());
			setEditable(true);
			addActionListener(new ActionListener()
			{	
				@Override
				public void actionPerformed(ActionEvent e)
				{
					Object o = getSelectedItem();
					if (o instanceof CvtComboAction)
					{
						CvtComboAction action = (CvtComboAction)o;
						action.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, null));
						// Replaces the "..." entry with the action's value, which the dialog sets
						// only when it is closed with OK.
						setSelectedItem(action.getCellEditorValue());
					}
				}
			});
		}
		
		// With maxN 5 this yields ten strings: 1oo2, 1oo3, 1oo4, 1oo5, 2oo3, 2oo4, 2oo5, 3oo4,
		// 3oo5 and 4oo5.
		List<String> items = createDefaultItems(5);		
		DefaultComboBoxModel innerModel = new DefaultComboBoxModel<>(items.toArray(new String[0])); 
		ComboBoxModelWithActions model = new ComboBoxModelWithActions(innerModel);
		model.addAction("more", new CvtComboAction(null) 
		{
			@Override
			public String toString()
			{
				return "...";
			}
			
			@Override
			public void actionPerformed(ActionEvent e)
			{
				PanelKoon panel = new PanelKoon();
				DefaultBoxDialogEx box = new DefaultBoxDialogEx(Appl.getAppl().getCurrentModal(),
																panel,
																ResBetaPlugin.getString("BETA_PLUGIN_KOON"));
				// A cancelled dialog leaves the action's value untouched.
				if (box.DoModal() == false)
					return;
				
				setCellEditorValue(panel.moon);	
			}
		});
		setModel(model);		
	}

	@Override 
	public void setSelectedItem(Object anObject) 
	{
		super.setSelectedItem(anObject);
		// Also pushes the value into the editor, so the editable text shows strings that are not
		// among the list entries, such as a loaded property or a dialog result.
		if (isEditable())
			getEditor().setItem(anObject);
	}
	
	private class PanelKoon extends BoxDialogEXPanel
	{
		private CvtJTextField _MCtrl;
		private CvtJTextField _NCtrl;
		public String moon;
		
		@Override
		public void doCreate()
		{
			_MCtrl = new CvtJTextField(4);
			_NCtrl = new CvtJTextField(4);
			_MCtrl.setText("1");
			_NCtrl.setText("6");
			
			JPanel panel = new CvtJPanel();
			panel.setBorder(BorderFactory.createTitledBorder(ResBetaPlugin.getString("BETA_PLUGIN_KOON_TOOLTIP")));
			
			int x = 0;
			panel.add(new JLabel("M"), 
					  new GBC(x++, 0).setAnchor(GridBagConstraints.WEST).setWeight(0,  0).setInsets(5, 20, 5, 5));
			panel.add(_MCtrl,
					  new GBC(x++, 0).setAnchor(GridBagConstraints.WEST).setWeight(0,  0).setFill(GridBagConstraints.NONE).setInsets(5));
			JLabel lbl = new JLabel(ResBetaPlugin.getString("BETA_PLUGIN_OO"));
			lbl.setHorizontalAlignment(JLabel.CENTER);
			panel.add(lbl, new GBC(x++, 0).setAnchor(GridBagConstraints.CENTER).setFill(GridBagConstraints.HORIZONTAL).setWeight(100,  0).setInsets(5));
			panel.add(new JLabel("N"), 
					  new GBC(x++, 0).setAnchor(GridBagConstraints.WEST).setWeight(0,  0).setInsets(5));
			panel.add(_NCtrl,
					  new GBC(x++, 0).setAnchor(GridBagConstraints.WEST).setWeight(0,  0).setFill(GridBagConstraints.NONE).setInsets(5, 5, 5, 20));
			
			add(panel, new GBC(0,0).setAnchor(GridBagConstraints.CENTER).setWeight(100, 100).setInsets(10).setFill(GridBagConstraints.BOTH));
		}
		
		@Override
		public void copyToCtrl()
		{}
		
		@Override
		public void copyFromCtrl() throws DialogException
		{
			// N is read first because its value is the upper bound of the interval M is checked
			// against; N's own lower bound is 2.
			long n = _NCtrl.getLong(new Interval(2, Double.POSITIVE_INFINITY, true, false), ResCvt.getString("VERIFY_GLOBAL_VALUE_ERROR"));
			long m = _MCtrl.getLong(new Interval(1, n, true, false), ResCvt.getString("VERIFY_GLOBAL_VALUE_ERROR"));
			
			// With the default fields M=1 and N=6, this gives "1oo6".
			moon = m + "oo" + n;
		}
	}	
	
	private List<String> createDefaultItems(int maxN)
	{
		List<String> items = new ArrayList<String>();		
		
		// Produces every pair with 1 <= m < n <= maxN, ordered by m and then by n.
		for (int m = 1; m < maxN; ++m)
			for (int n = m + 1; n <= maxN; ++n)
				items.add(m + "oo" + n);
		return items;		
	}
}
