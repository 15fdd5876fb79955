/*
 * Adds a calendar mode to the Moca time panel, along with a choice of how the effective time is
 * applied and its unit. The calendar mode takes a start date, an end date and a calendar step.
 * copyToCtrl pushes _type, _unit and _computeTimeSt into the controls and, when the stored string
 * starts with "calendar", parses it back into the calendar fields. copyFromCtrl reads the controls
 * back, validates the calendar dates and rebuilds _computeTimeSt. The select handlers and
 * selectCalendar switch which controls are enabled or visible. savePartialChange records the time
 * string, type index and unit as a single undo step on the document.
 */
package Moca;

import Cvt.Cmd.CmdArray;
import Cvt.Cmd.CmdChgOptionTools;
import Cvt.Res.ResCvt;

import Util.Exception.DialogException;
import Util.Math.TimeUnit;
import Util.Swing.CvtJPanel;
import Util.Swing.CvtJTextField;
import Util.Swing.CvtOptionPane;
import Util.Swing.GBC;
import Util.Swing.JComboBoxForEnum;
import Util.Swing.textComponent.JTextComponentHint;
import Util.Time.DateUtility;

import java.util.StringTokenizer;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * Panel for time selection. A String with computed time will be created
 */
public class MocaFullTimeSelectionPanel extends MocaTimeSelectionPanel
{
	// Add GUI to let the user choose the way the time of the fix is considered
	private JComboBox	_effectiveTimeCbx;
	/**
	 * Hidden together with _timeUnits while the calendar radio is selected.
	 */
	private JLabel		_unitLbl;
	/**
	 * Its selected enum name is what copyFromCtrl stores in _unit.
	 */
	private JComboBoxForEnum	_timeUnits;

	// Calendar GUI
	private JRadioButton _calendarRB;
	/**
	 * Expected in yyyy/MM/dd form, which copyFromCtrl checks before building the calendar string.
	 */
	private CvtJTextField _startDateJTF;
	private CvtJTextField _endDateJTF;
	/**
	 * Step of the calendar series, limited to YEAR, QUARTER, MONTH, DAY or HOUR.
	 */
	private JComboBoxForEnum _calendarUnitCB;
	/**
	 * Usable only when the calendar step is YEAR, and restored from the stored string when that
	 * string contains "calendarYear".
	 */
	private JCheckBox	_calendarYearCB;

	/**
	 * Just build the gui
	 */	
	@Override
	public void create(final boolean atOnly, final boolean withDefault)
	{
		// The position in this array is the value of _type: copyToCtrl selects by index and
		// copyFromCtrl reads the index back, so the order must stay fixed.
		final String[] types =
		{
			ResMoca.getString("DLG_DATABOX_EFFETIVE_T_PLUS"),
			ResMoca.getString("DLG_DATABOX_EFFETIVE_T_MINUS"),
			ResMoca.getString("DLG_DATABOX_EFFETIVE_T_BOTH")
		};
		_effectiveTimeCbx = new JComboBox(types);
		_timeUnits = new JComboBoxForEnum(TimeUnit.getUsualUnits());
		
		_calendarYearCB = new JCheckBox(ResMoca.getString("DLG_DATABOX_CALENDAR_YEAR"));
		_calendarYearCB.setToolTipText(ResMoca.getString("DLG_DATABOX_CALENDAR_YEAR_TOOLTIP"));
		
		// setup adds these three controls to the layout but does not create them, so they are
		// built before the base creation runs.
		super.create(atOnly, withDefault);
	}
	
	/**
	 * Build as grif style
	 */
	@Override
	protected void setup() 
	{
		super.setup();
		
		// ADD Calendar GUI
		// RadioButton
		final JPanel calendarPanel = new CvtJPanel();
		_calendarRB = new JRadioButton(ResMoca.getString("DLG_DATABOX_CALENDAR_TIME"));
		
		final JLabel startDateLBL = new JLabel(ResMoca.getString("DLG_DATABOX_CALENDAR_TIME_START"));
		startDateLBL.setToolTipText(ResMoca.getString("DLG_DATABOX_CALENDAR_TIME_START_TOOLTIP"));
		_startDateJTF =  new CvtJTextField();
		_startDateJTF.setToolTipText(ResMoca.getString("DLG_DATABOX_CALENDAR_TIME_START_TOOLTIP"));
		// The hint shows the pattern in lower case ("yyyy/mm/dd"), while parsing in copyFromCtrl
		// uses "yyyy/MM/dd".
		_startDateJTF.installDecorator(new JTextComponentHint(_startDateJTF, "yyyy/MM/dd".toLowerCase()));
		final JLabel endDateLBL = new JLabel(ResMoca.getString("DLG_DATABOX_CALENDAR_TIME_END"));
		endDateLBL.setToolTipText(ResMoca.getString("DLG_DATABOX_CALENDAR_TIME_END_TOOLTIP"));
		_endDateJTF =  new CvtJTextField();
		_endDateJTF.setToolTipText(ResMoca.getString("DLG_DATABOX_CALENDAR_TIME_END_TOOLTIP"));
		_endDateJTF.installDecorator(new JTextComponentHint(_endDateJTF, "yyyy/MM/dd".toLowerCase()));
		
		// Joining the inherited button group makes calendar mode exclusive with the other time
		// modes, and clicking it goes through updateRadios.
		_groupe.add(_calendarRB);
		_calendarRB.addActionListener(e -> updateRadios());

		final JLabel calendarUnitLbl = new JLabel(ResCvt.getString("GLOBAL_STEP"));
		_calendarUnitCB = new JComboBoxForEnum(new TimeUnit[]{TimeUnit.YEAR, TimeUnit.QUARTER, TimeUnit.MONTH, TimeUnit.DAY, TimeUnit.HOUR});
		
		calendarPanel.add(_calendarRB,			new GBC(0, 0).setFill(GBC.NONE).setAnchor(GBC.WEST).setWeight(0, 0).setInsets(5));
		calendarPanel.add(startDateLBL,			new GBC(1, 0).setFill(GBC.NONE).setWeight(0, 0).setInsets(5,5,5,2));
		calendarPanel.add(_startDateJTF,			new GBC(2, 0).setFill(GBC.HORIZONTAL).setWeight(100, 0).setInsets(5,0,5,5));
		calendarPanel.add(endDateLBL,				new GBC(3, 0).setFill(GBC.NONE).setWeight(0, 0).setInsets(5,5,5,2));
		calendarPanel.add(_endDateJTF,			new GBC(4, 0).setFill(GBC.HORIZONTAL).setWeight(100, 0).setInsets(5,0,5,5));
		calendarPanel.add(calendarUnitLbl,		new GBC(5, 0).setFill(GBC.NONE).setWeight(0, 0).setInsets(5,5,5,2));
		calendarPanel.add(_calendarUnitCB,		new GBC(6, 0).setFill(GBC.HORIZONTAL).setWeight(0, 0).setInsets(5,0,5,5));
		
		// With the default row present the calendar row moves down one, to row 3 instead of 2.
		add(calendarPanel,			new GBC(0, _withDefault ? 3 : 2).setAnchor(GBC.WEST).setWeight(100, 0).setInsets(0).setFill(GBC.HORIZONTAL));
		
		// ADD Time definition GUI
		final JLabel effectiveComputeTime = new JLabel(ResMoca.getString("DLG_DATABOX_EFFETIVE_COMPUTE_TIME"));
		final JPanel timePanel = new CvtJPanel();
		timePanel.add(effectiveComputeTime,			new GBC(0, 0).setFill(GBC.NONE).setAnchor(GBC.WEST).setWeight(0, 0).setInsets(2,12,5,0));
		timePanel.add(_effectiveTimeCbx,			new GBC(1, 0).setFill(GBC.NONE).setAnchor(GBC.WEST).setInsets(2,2,5,2));

		_unitLbl = new JLabel(ResMoca.getString("DLG_DATABOX_TIMES_UNIT"));
		timePanel.add(_unitLbl,			new GBC(2, 0).setFill(GBC.NONE).setAnchor(GBC.WEST).setWeight(0, 0).setInsets(2,30,5,2));
		timePanel.add(_timeUnits,			new GBC(3, 0).setFill(GBC.NONE).setAnchor(GBC.WEST).setInsets(2,2,5,5));
		timePanel.add(_calendarYearCB,			new GBC(4, 0).setFill(GBC.HORIZONTAL).setAnchor(GBC.WEST).setWeight(100, 0).setInsets(2,2,5,5));
		// Changing the calendar step re-checks whether the year checkbox may be used.
		_calendarUnitCB.addUserActionListener(e -> updateCalendarYearCB());
		

		// Like the calendar row, this row shifts from 4 to 5 when the default row exists.
		add(timePanel,		new GBC(0, _withDefault ? 5 : 4).setAnchor(GBC.WEST).setWeight(100, 0).setInsets(0).setFill(GBC.HORIZONTAL));
	}

	/**
	 * For any step other than YEAR the box is also unticked, so a hidden leftover tick never
	 * reaches createCalendarValues.
	 */
	private final void updateCalendarYearCB()
	{
		final TimeUnit unit = (TimeUnit) _calendarUnitCB.getSelectedItem();
		_calendarYearCB.setEnabled(unit == TimeUnit.YEAR);
		if (unit != TimeUnit.YEAR)
			_calendarYearCB.setSelected(false);
	}
	
	@Override
	protected void selectAt()
	{
		super.selectAt();
		updateComponents();
		// The effective-time choice is offered only in from/to/step mode; this mode and the
		// default mode disable it.
		_effectiveTimeCbx.setEnabled(false);
	}
	
	@Override
	protected void selectFromToStep()
	{
		super.selectFromToStep();

		updateComponents();
		_effectiveTimeCbx.setEnabled(true);
	}

	@Override
	protected void selectDefaut()
	{
		super.selectDefaut();

		updateComponents();
		_effectiveTimeCbx.setEnabled(false);
	}
	
	/**
	 * Returns the calendar controls to their inactive state and brings back the unit selector. All
	 * three non-calendar modes share this reset.
	 */
	private final void updateComponents()
	{
		_calendarRB.setSelected(false);
		_startDateJTF.setEnabled(false);
		_endDateJTF.setEnabled(false);
		_calendarUnitCB.setEnabled(false);
		_unitLbl.setVisible(true);
		_timeUnits.setVisible(true);
		_calendarYearCB.setVisible(false);
		_timeUnits.setEnabled(true);
	}
	
	
	/**
	 * Change _at and _to fields accordingly to the selected
	 * button.
	 */
	@Override
	public void updateRadios() 
	{
		super.updateRadios();
		
		// The calendar check runs after the base update, so its enable and visibility settings
		// override what the base applied.
		if(_calendarRB.isSelected())
			selectCalendar();
	}
	
	/**
	 * Disables the inherited list and iteration fields and enables the calendar ones.
	 */
	private final void selectCalendar()
	{
		_listRB.setSelected(false);
		_at.setEnabled(false);
		_from.setEnabled(false);
		_to.setEnabled(false);
		_step.setEnabled(false);
		_calendarRB.setSelected(true);
		_startDateJTF.setEnabled(true);
		_endDateJTF.setEnabled(true);
		_calendarUnitCB.setEnabled(true);
		_unitLbl.setVisible(false);
		_timeUnits.setVisible(false);
		_calendarYearCB.setVisible(true);
		_timeUnits.setEnabled(false);
		// copyFromCtrl saves _unit from this hidden combo, so a calendar selection is always
		// stored with the HOUR unit.
		_timeUnits.setSelectedItemCvt(TimeUnit.HOUR);
		updateCalendarYearCB();
	}

	//--------- transfers to / from controls
	
	/**
	 * Copy time and type to Gui
	 */
	@Override
	public void copyToCtrl() 
	{
		// Partial changes are switched off while the base fields, type and unit are pushed into
		// the controls. The previous flag value is restored afterwards rather than forced on.
		final boolean oldAllowPartialChange = _allowPartialChange;
		_allowPartialChange = false;
		
		super.copyToCtrl();
		
		// _type is a long used as a combo index, so it must be 0, 1 or 2.
		_effectiveTimeCbx.setSelectedIndex((int)_type);
		
		_timeUnits.setSelectedItemCvt(TimeUnit.getUnit(_unit));
		
		_allowPartialChange = oldAllowPartialChange;
		// Check calendar settings in the user string
		if(null != _computeTimeSt && !_computeTimeSt.equals(""))
		{
			try
			{
				if(_computeTimeSt.startsWith("calendar"))
				{
					// A string such as "calendar <start> <end> MONTH" gives the tokens <start>,
					// <end> and MONTH after "calendar" is removed and the rest is trimmed.
					final StringTokenizer tkn = new StringTokenizer(_computeTimeSt.replace("calendar", "").trim(), " ");
					
					// If there are fewer than three tokens, nextToken throws. Like a bad unit,
					// this lands in the catch below.
					final String beginDate = tkn.nextToken();
					_startDateJTF.setText(beginDate);
					final String endDate = tkn.nextToken();
					_endDateJTF.setText(endDate);
					final String unitStep = tkn.nextToken();
					_calendarUnitCB.setSelectedItemCvt(TimeUnit.getUnit(unitStep));
					_calendarYearCB.setSelected(_computeTimeSt.contains("calendarYear"));
					
					_calendarRB.setSelected(true);
				}
			}
			// If something went wrong, revert to default
			catch(final Exception e)
			{
				// Any parsing failure falls back to list mode instead of leaving the calendar
				// fields half filled.
				selectAt();
			}
		}
		// Applies the enable and visibility state for whichever radio ended up selected, including
		// the calendar one set just above.
		updateRadios();
	}
	
	/**
	 * Copy values to Times vector
	 */
	@Override
	public void copyFromCtrl() throws DialogException
	{
		super.copyFromCtrl();

		_type = _effectiveTimeCbx.getSelectedIndex();
		_unit = ((TimeUnit)_timeUnits.getSelectedItem()).name();
		
		if(_iterationRB.isSelected())
		{
			final double step = Double.parseDouble(_step.getText());
			// A step below 1 with a unit other than HOUR only shows a message and does not throw,
			// so the values are still kept. For example, step 0.5 with DAY warns but is saved.
			if(step < 1 && ! _unit.equals(TimeUnit.HOUR.name()))
				CvtOptionPane.showMessageDialog(this, ResMoca.getString("DLG_MSG_DATABOX_TIMES_UNIT_AND_SMALL_STEP"));
		}
		else if (_calendarRB.isSelected())
		{
			final String beginDate = _startDateJTF.getText();
			final String endDate = _endDateJTF.getText();
			if(! DateUtility.canBeParsed(beginDate))
				throw new DialogException(ResCvt.msgFormat("DLG_DATABOX_CALENDAR_DATE_WRONG_FORMAT_MF", beginDate), this);
			if(! DateUtility.canBeParsed(endDate))
				throw new DialogException(ResCvt.msgFormat("DLG_DATABOX_CALENDAR_DATE_WRONG_FORMAT_MF", endDate), this);
			// Both dates use the same pattern. An equal start and end passes, and only a start
			// after the end is rejected.
			final long startDateNbr = DateUtility.getLongFromDate("yyyy/MM/dd", beginDate);
			final long endDateNbr = DateUtility.getLongFromDate("yyyy/MM/dd", endDate);
			if(startDateNbr > endDateNbr)
				throw new DialogException(ResMoca.getString("DLG_DATABOX_CALENDAR_TIME_START_SUPERIOR_END"), this);
			
			final String times = MocaOptions.createCalendarValues(beginDate, endDate, (TimeUnit) _calendarUnitCB.getSelectedItem(), _calendarYearCB.isSelected());
			// In calendar mode the generated string replaces whatever the base copyFromCtrl put in
			// _computeTimeSt.
			_computeTimeSt = times;
		}
	}
	
	/**
	 * To partially apply times and types
	 */
	@Override
	protected void savePartialChange()
	{
		// Without a document, nothing is recorded.
		if(null == _doc)
			return;
		
		// The three changes are grouped, executed once by firstdo and then registered as a single
		// undoable action.
		final CmdArray cmds = new CmdArray(_doc);
		final CmdChgMoca12Time cmdTimes = new CmdChgMoca12Time(_doc, this.getComputeTimeSt());
		cmds.add(cmdTimes);
		final CmdChgOptionTools chgType = new CmdChgOptionTools(_doc, _doc.getDocOptions(), "Moca", "TimesType", (long) _effectiveTimeCbx.getSelectedIndex());
		cmds.add(chgType);
		final CmdChgOptionTools chgUnit = new CmdChgOptionTools(_doc, _doc.getDocOptions(), "Moca", "ComputeTimesUnit", ((TimeUnit)_timeUnits.getSelectedItem()).name());
		cmds.add(chgUnit);
		
		cmds.firstdo();
		
		_doc.addCommandUndo(cmds);
	}
}
