/*
 * Asks for a variable or constant in a modal box, builds it with the data manager and gives it the
 * next ID after the last one of its data type. It then lets the parent creation run, which calls
 * createLogical to attach the data to the graphic. A cancelled box marks the command without
 * effect.
 */
package Petri12.Doc;

import Cvt.Box.BoxCreateVarCst;
import Cvt.Cmd.CmdCreateLogicalUtil;
import Cvt.Document;
import Cvt.Graphic.ToolData;
import Cvt.Logical.DataManager;
import Cvt.Logical.LogVar;
import Cvt.Logical.Logical;

import Util.Bean.CvtLong;

/**
 * Places a local data on the page: the user describes the variable or the constant to create
 * (name, domain, dimension, value), which the graphic then shows.
 */
public class QCmdCreateLocalData extends CmdCreateLogicalUtil
{
	/**
	 * Built in firstdo before super.firstdo, which reaches createLogical; it must be set by then.
	 */
	private LogVar _data;

	public QCmdCreateLocalData(Document doc, ToolData tool)
	{
		super(doc, tool);
	}

	@Override
	public void firstdo()
	{
		BoxCreateVarCst box = new BoxCreateVarCst(_doc.getAppl().getFrame());
		if (!box.DoModal())
		{
			withoutEffect = true;
			return;
		}
		DataManager mng = _doc.getLogicalManager();
		_data = mng.createVar(box._name, box._value, box._domain, box._dim, box._typeCst);
		_data.setProperty("ID", new CvtLong(mng.getLastID(_data.getDataType()) + 1));
		if (box._typeCst)
			_data.setProperty("Unit", box._unit);
		super.firstdo();
	}

	@Override
	protected Logical createLogical()
	{
		_data.setDoc(_doc);
		_doc.getMediator().addLogical(_tg, _data);
		return _data;
	}
}
