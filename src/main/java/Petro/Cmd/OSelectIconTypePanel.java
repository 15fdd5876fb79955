/*
 * A dialog panel holding a single-selection list of bloc types. setTypes fills the list,
 * setSelectedType preselects a type and getSelectedType reads the choice back. doCreate installs
 * the renderer and the scroll pane, so it must run before the list is shown. copyToCtrl does
 * nothing, and copyFromCtrl only checks that a type is chosen.
 */
package Petro.Cmd;

import Cvt.Box.BoxDialogEXPanel;

import Petro.Doc.BlocTypeWithIcon;
import Petro.Res.ResPetro;

import Util.Exception.DialogException;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

/**
 * Choice of the kind (and icon) of a bloc among the kinds of its family.
 */
public class OSelectIconTypePanel extends BoxDialogEXPanel
{
	private final JList<BlocTypeWithIcon> _list = new JList<BlocTypeWithIcon>();

	@Override
	public void doCreate()
	{
		setLayout(new BorderLayout());
		_list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// Each cell shows the resource text for the type's key name and a newly created icon. The
		// default label keeps its selection and focus colours.
		_list.setCellRenderer(new DefaultListCellRenderer()
		{
			@Override
			public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus)
			{
				JLabel lbl = (JLabel) super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
				BlocTypeWithIcon type = (BlocTypeWithIcon) value;
				lbl.setText(ResPetro.getString(type.getKeyName()));
				lbl.setIcon(type.createIcon());
				return lbl;
			}
		});
		add(new JScrollPane(_list), BorderLayout.CENTER);
	}

	public void setTypes(BlocTypeWithIcon[] types)
	{
		_list.setListData(types);
	}

	public void setSelectedType(BlocTypeWithIcon type)
	{
		// The true flag also scrolls the list so that the chosen type is visible.
		_list.setSelectedValue(type, true);
	}

	public BlocTypeWithIcon getSelectedType()
	{
		return _list.getSelectedValue();
	}

	@Override
	public void copyToCtrl()
	{
	}

	@Override
	public void copyFromCtrl() throws DialogException
	{
		// With nothing selected, the dialog error carries the select-one-type message and points
		// at the list.
		if (_list.getSelectedValue() == null)
			throw new DialogException(ResPetro.getString("DLG_MSG_SELECT_ONE_TYPE"), _list);
	}
}
