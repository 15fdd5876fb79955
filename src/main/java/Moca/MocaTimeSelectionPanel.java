/*
 * Extends the shared time selection panel with the document, a time type and a time unit.
 * Subclasses read and write these through the accessors. List mode is read with the epsilon
 * variant, and partial changes record the computed time string as an undoable command.
 */
package Moca;

import Cvt.Cmd.CmdArray;
import Cvt.Document;

import Util.Exception.DialogException;
import Util.Math.TimeUnit;
import Util.Swing.CvtTimeSelectionPanel;

/**
 * Panel for time selection. A String with computed time will be created
 */
public class MocaTimeSelectionPanel extends CvtTimeSelectionPanel
{
	protected Document _doc;

	/**
	 * Defaults to 0 and HOUR; the unit is kept as the enum name.
	 */
	protected long _type = 0;
	protected String _unit = TimeUnit.HOUR.name();
			
	public MocaTimeSelectionPanel()
	{
		super();
		// Resource key for the list option, and the list option is placed before from/to/step.
		_keyAtName = "DLG_DATABOX_TIMES_LIST";
		_atBeforeFromToStep = true;
	}
	
	public void setDocument(final Document doc)
	{
		_doc = doc;
	}
	
	public void setTimeType(final long type)
	{
		_type = type;
	}
	
	public Long getTimeType()
	{
		return _type;
	}
	
	public void setTimeUnit(final String unit)
	{
		_unit = unit;
	}
	
	public String getTimeUnit()
	{
		return _unit;
	}

	@Override
	public void copyFromCtrl() throws DialogException
	{
		// List mode reads its values with the epsilon variant, and every other mode uses the base
		// reading.
		if(_listRB.isSelected())
			copyFromCtrlAtWithEpsilon();
		else
			super.copyFromCtrl();
	}
	
	/**
	 * To partially apply times
	 */
	@Override
	protected void savePartialChange()
	{
		// Without a document nothing is recorded; otherwise the time change is executed and added
		// as one undo step.
		if(null == _doc)
			return;
		
		final CmdArray cmds = new CmdArray(_doc);
		final CmdChgMoca12Time cmdTimes = new CmdChgMoca12Time(_doc, this.getComputeTimeSt());
		cmds.add(cmdTimes);
		
		cmds.firstdo();
		
		_doc.addCommandUndo(cmds);
	}
}
