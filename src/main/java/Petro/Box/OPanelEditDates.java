/*
 * Dialog panel for the computation times of a document. getDlg keeps one dialog for all documents,
 * rebuilds it when the application asks for a refresh, and points its panel at the given document.
 * copyToCtrl fills the time selector from the document's Moca options and lists the calendar
 * dates. copyFromCtrl applies any change as one undoable group of commands.
 */
package Petro.Box;

import Cvt.Appl;
import Cvt.Box.BoxDialogEXPanel;
import Cvt.Box.DefaultBoxDialogEx;
import Cvt.Cmd.CmdArray;
import Cvt.Cmd.CmdChgOptionTools;
import Cvt.Document;
import Cvt.Option.OptionsTools;
import Cvt.Res.ResCvt;

import Moca.CmdChgMoca12Time;
import Moca.MocaFullTimeSelectionPanel;
import Moca.MocaOptions;

import Util.Exception.DialogException;
import Util.Swing.GBC;

import java.util.Collections;

import javax.swing.JList;
import javax.swing.JScrollPane;

/**
 * Dates of the computation of a document: its times, given as a calendar (start, end, step) or
 * not, and the dates they give. The change is undoable.
 */
public class OPanelEditDates extends BoxDialogEXPanel
{
	/**
	 * The cached dialog and the refresh code it was built under; both are static, so every
	 * document shares them.
	 */
	private static DefaultBoxDialogEx __dlg = null;
	private static int __codeRefresh = -1;

	private Document _doc;
	private final MocaFullTimeSelectionPanel _times = new MocaFullTimeSelectionPanel();
	private final JList<String> _datesCtrl = new JList<String>();

	/** @return the box of the dates of the document, made again when the application asks */
	public static DefaultBoxDialogEx getDlg(Document doc)
	{
		Appl appl = Appl.getAppl();
		if (appl.needRefresh(__dlg, __codeRefresh))
		{
			__dlg = new DefaultBoxDialogEx(appl.getCurrentModal(), new OPanelEditDates(), ResCvt.getString("MENU_DATA_AND_COMPUTE_DATES"));
			__codeRefresh = appl.getCodeRefresh();
		}
		((OPanelEditDates) __dlg.getPanel())._doc = doc;
		return __dlg;
	}

	@Override
	public void doCreate()
	{
		_times.create(false, false);
		add(_times, new GBC(0, 0).setFill(GBC.BOTH).setWeight(100, 0));
		_datesCtrl.setVisibleRowCount(8);
		add(new JScrollPane(_datesCtrl), new GBC(0, 1).setFill(GBC.BOTH).setWeight(100, 100).setInsets(5));
	}

	@Override
	public void copyToCtrl()
	{
		OptionsTools opts = _doc.getDocOptions();
		_times.setDocument(_doc);
		_times.setComputeTimeSt(String.valueOf(opts.getProperty("Moca", "ComputeTimes")));
		_times.setTimeType(opts.getLongProperty("Moca", "TimesType"));
		_times.setTimeUnit(String.valueOf(opts.getProperty("Moca", "ComputeTimesUnit")));
		_times.copyToCtrl();
		// Dates are listed only in calendar mode; otherwise the list is emptied.
		_datesCtrl.setListData((MocaOptions.isCalendarMode(opts) ? MocaOptions.getCalendarValues(opts) : Collections.<String>emptyList()).toArray(new String[0]));
	}

	@Override
	public void copyFromCtrl() throws DialogException
	{
		_times.copyFromCtrl();
		OptionsTools opts = _doc.getDocOptions();
		// When compute times, type and unit all match the current options nothing is done, so an
		// unchanged dialog adds no undo step.
		if (_times.getComputeTimeSt().equals(String.valueOf(opts.getProperty("Moca", "ComputeTimes")))
				&& _times.getTimeType().equals(opts.getLongProperty("Moca", "TimesType"))
				&& _times.getTimeUnit().equals(String.valueOf(opts.getProperty("Moca", "ComputeTimesUnit"))))
			return;
		// The three changes go into one CmdArray, run once with firstdo, then added as a single
		// undo step, so one undo restores all three.
		CmdArray cmds = new CmdArray(_doc);
		cmds.add(new CmdChgMoca12Time(_doc, _times.getComputeTimeSt()));
		cmds.add(new CmdChgOptionTools(_doc, _doc.getDocOptions(), "Moca", "TimesType", _times.getTimeType()));
		cmds.add(new CmdChgOptionTools(_doc, _doc.getDocOptions(), "Moca", "ComputeTimesUnit", _times.getTimeUnit()));
		cmds.firstdo();
		_doc.addCommandUndo(cmds);
	}
}
