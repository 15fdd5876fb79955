/*
 * Displays the results section of a safety-function report: the achieved SIL, the conclusion, the
 * required SIL and RRF, generated remarks, and two editable text areas for a user comment and for
 * actions. The constructor calls createLayout once to build the controls. refreshUI reloads the
 * label texts and tooltips from the resource bundles. updateFromLog copies the values from the
 * displayed logical object, which must implement WithReportProp. refreshParameter calls
 * updateFromLog when a parameter that affects these values changes.
 */
package SIL.Ihm.SReport;

import Bool.Res.ResAralia;
import Bool.SRS.LogSRS;

import SIL.Doc.SLogSys;
import SIL.Doc.SSIF;
import SIL.Doc.WithReportProp;
import SIL.Ihm.UI.SILPanel;
import SIL.Ihm.UI.STextAreaVerifString;
import SIL.Res.ResSIL;

import Util.Swing.CvtJTextArea;
import Util.Swing.CvtJTextField;
import Util.Swing.GBC;
import Util.Txt.TextWrapper;

import java.awt.GridBagLayout;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

/**
 * Panel for specific results data of the SIF report.
 * The results panel contains:
 * <ul>
 * <li>SIL achieved
 * <li>SIL required
 * <li>RRF required
 * <li>Conclusion (ok/not ok)
 * <li>Remarks (pre-computed remarks based on results)
 * <li>Customer comment (editable comment for the report)
 * <li>Actions (editable action to do)
 * </ul>
 */
public class ResultsPanel extends SILPanel
	{
	
	//-------------------------------------------------------------
	// Inner attributes.
	//-------------------------------------------------------------
	private JLabel _achievedValueLbl;
	/**
	 * The four fields on the first two rows show computed values only, so createLayout makes each
	 * of them read-only.
	 */
	private JTextField _achievedValueCtrl;
	private JLabel _conclusionLbl;
	private JTextField _conclusionCtrl;
	private JLabel _requieredSILLbl;
	private JTextField _requieredSILCtrl;
	private JLabel _requieredRRFLbl;
	private JTextField _requieredRRFCtrl;
	private JLabel _commentLbl;
	private JTextArea _commentCtrl;
	private JLabel _commentByUserLbl;
	private STextAreaVerifString _commentByUserCtrl;
	private JLabel _actionLbl;
	private STextAreaVerifString _actionCtrl;

	//-------------------------------------------------------------
	// Default constructor.
	//-------------------------------------------------------------
	public ResultsPanel ()
		{
		// Every field is assigned here, so refreshUI and updateFromLog depend on construction
		// having finished.
		createLayout ();
		}
	//-------------------------------------------------------------
	// Create the panel layout.
	//-------------------------------------------------------------
	protected void createLayout()
		{
		//-------------------------------------------------------------
		// Create controls.
		//-------------------------------------------------------------
		_achievedValueLbl = new JLabel (ResSIL.getString ("DLG_SIF_ACHIEVEDVALUE"));
		_achievedValueCtrl = new CvtJTextField (15);
		_achievedValueCtrl.setEditable (false);
		_conclusionLbl = new JLabel (ResSIL.getString ("DLG_SIF_CONCLUSION"));
		_conclusionCtrl = new CvtJTextField (15);
		_conclusionCtrl.setEditable (false);
		_requieredSILLbl = new JLabel (ResAralia.getString ("SRS_SIL_REQUIRED"));
		_requieredSILCtrl = new CvtJTextField (15);
		_requieredSILCtrl.setEditable (false);
		_requieredRRFLbl = new JLabel (ResAralia.getString ("SRS_RRF_REQUIRED"));
		_requieredRRFCtrl = new CvtJTextField (15);
		_requieredRRFCtrl.setEditable (false);
		//-------------------------------------------------------------
		// Remarks and comments.
		//-------------------------------------------------------------
		JPanel allRmkPanel = new JPanel (new GridBagLayout ());
		// Row counter for the remarks sub-panel. After each text area it advances by that area's
		// row span, so the next label starts below it.
		int yy = 0;
		_commentLbl = new JLabel (ResSIL.getString ("DLG_SIF_REMARK"));
		// The remark area has 2 rows and wraps lines. Its text comes only from getRemark in
		// updateConclusions, so it is made read-only and given a normal panel's background.
		_commentCtrl = new CvtJTextArea (2, 25);
		_commentCtrl.setLineWrap(true );
		JScrollPane _commentScrollPane = new JScrollPane (_commentCtrl);
		_commentCtrl.setEditable (false);
		_commentCtrl.setBackground (new JPanel().getBackground ());
		allRmkPanel.add (_commentLbl,
			new GBC(0,yy,1,1).setAnchor(GBC.WEST).setFill(GBC.NONE).setInsets(0,10,5,0).setWeight(0,100));
		allRmkPanel.add (_commentScrollPane,
			new GBC(1,yy,1,2).setAnchor(GBC.WEST).setFill(GBC.BOTH).setInsets(0,10,5,10).setWeight(100,150));
		// The remark scroll pane spans two grid rows (0 and 1), so the comment label starts on row
		// 2.
		yy += 2;
		_commentByUserLbl = new JLabel (ResSIL.getString ("DLG_SIF_CMT"));
		// The key "cmt3" is passed to the control and also used in __keyComponentMap. The "action"
		// area below uses the same pattern.
		_commentByUserCtrl = new STextAreaVerifString (3, "cmt3", "DLG_SIF_CMT");
		__keyComponentMap.put ("cmt3", _commentByUserCtrl);
		JScrollPane _commentScrollPaneByUser = new JScrollPane(_commentByUserCtrl,
			JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		allRmkPanel.add (_commentByUserLbl,
			new GBC(0,yy,1,1).setAnchor(GBC.WEST).setFill(GBC.NONE).setInsets(0,10,5,0).setWeight(0,100));
		allRmkPanel.add (_commentScrollPaneByUser,
			new GBC(1,yy,1,3).setAnchor(GBC.WEST).setFill(GBC.BOTH).setInsets(0,10,5,10).setWeight(100,150));
		yy += 3;
		_actionLbl = new JLabel (ResSIL.getString ("DLG_SIF_ACTION"));
		_actionCtrl = new STextAreaVerifString (3, "action", "DLG_SIF_ACTION");
		__keyComponentMap.put ("action", _actionCtrl);
		JScrollPane _actionAreaPanel = new JScrollPane (_actionCtrl,
			JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		allRmkPanel.add (_actionLbl,
			new GBC(0,yy,1,1).setAnchor(GBC.WEST).setFill(GBC.NONE).setInsets(0,10,5,0).setWeight(0,100));
		allRmkPanel.add (_actionAreaPanel,
			new GBC(1,yy,1,3).setAnchor(GBC.WEST).setFill(GBC.BOTH).setInsets(0,10,5,10).setWeight(100,150));
		yy += 3;
		// refreshUI casts this border to TitledBorder to change its title, so it must stay a
		// titled border.
		setBorder (BorderFactory.createTitledBorder(ResSIL.getString ("DLG_SIF_RESULTS")));
		// Layout the panel.
		int ySubPanel = 0;
		// The outer grid has two rows of label/value pairs across columns 0 to 3. Row 0 holds
		// achieved SIL and required SIL. Row 1 holds conclusion and required RRF. Only the first
		// row has a top inset of 5.
		add (_achievedValueLbl, new GBC(0,ySubPanel).setAnchor(GBC.WEST).setFill(GBC.NONE).setInsets(5,10,5,0).setWeight(0,0));
		add (_achievedValueCtrl, new GBC(1,ySubPanel).setAnchor(GBC.WEST).setFill(GBC.HORIZONTAL).setInsets(5,10,5,10).setWeight(100,0));
		add (_requieredSILLbl, new GBC(2,ySubPanel).setAnchor(GBC.WEST).setFill(GBC.NONE).setInsets(5,10,5,0).setWeight(0,0));
		// ySubPanel++ moves to the next row only after the fourth column of the row is placed.
		add (_requieredSILCtrl, new GBC(3,ySubPanel++).setAnchor(GBC.WEST).setFill(GBC.HORIZONTAL).setInsets(5,10,5,10).setWeight(100,0));
		add (_conclusionLbl, new GBC(0,ySubPanel).setAnchor(GBC.WEST).setFill(GBC.NONE).setInsets(0,10,5,0).setWeight(0,0));
		add (_conclusionCtrl, new GBC(1,ySubPanel).setAnchor(GBC.WEST).setFill(GBC.HORIZONTAL).setInsets(0,10,5,10).setWeight(100,0));
		add (_requieredRRFLbl, new GBC(2,ySubPanel).setAnchor(GBC.WEST).setFill(GBC.NONE).setInsets(0,10,5,0).setWeight(0,0));
		add (_requieredRRFCtrl, new GBC(3,ySubPanel++).setAnchor(GBC.WEST).setFill(GBC.HORIZONTAL).setInsets(0,10,5,10).setWeight(100,0));
		// The remarks sub-panel starts on row 2 and spans all four columns and two rows. It is the
		// only component filling in both directions.
		add (allRmkPanel, new GBC(0,ySubPanel,4,2).setInsets(2,0,0,0).setFill(GBC.BOTH));
		}
	//-------------------------------------------------------------
	// Refresh the user interface.
	//-------------------------------------------------------------
	public void refreshUI()
		{
		// Label texts are read again on every refresh, so a change of resource language shows up
		// without rebuilding the panel.
		super.refreshUI();
		((TitledBorder)getBorder ()).setTitle (ResSIL.getString ("DLG_SIF_RESULTS"));
		_achievedValueLbl.setText (ResSIL.getString ("DLG_SIF_ACHIEVEDVALUE"));
		_requieredSILLbl.setText (ResAralia.getString ("SRS_SIL_REQUIRED"));
		_conclusionLbl.setText (ResSIL.getString ("DLG_SIF_CONCLUSION"));
		_requieredRRFLbl.setText (ResAralia.getString ("SRS_RRF_REQUIRED"));
		_commentLbl.setText (ResSIL.getString ("DLG_SIF_REMARK"));
		_commentByUserLbl.setText (ResSIL.getString ("DLG_SIF_CMT"));
		_actionLbl.setText (ResSIL.getString ("DLG_SIF_ACTION"));
		// Tooltips are wrapped to HTML at 50 as the width. The two comment labels and the two
		// comment areas reuse the same DLG_SIF_CMT_TOOLTIP text.
		_achievedValueLbl.setToolTipText (TextWrapper.wrapToHtml (ResSIL.getString ("DLG_SIF_ACHIEVEDVALUE_TOOLTIP"),50));
		_conclusionLbl.setToolTipText (TextWrapper.wrapToHtml (ResSIL.getString ("DLG_SIF_CONCLUSION_TOOLTIP"),50));
		_commentLbl.setToolTipText (TextWrapper.wrapToHtml (ResSIL.getString ("DLG_SIF_CMT_TOOLTIP"),50));
		_commentByUserLbl.setToolTipText (TextWrapper.wrapToHtml (ResSIL.getString ("DLG_SIF_CMT_TOOLTIP"),50));
		_achievedValueCtrl.setToolTipText (TextWrapper.wrapToHtml (ResSIL.getString ("DLG_SIF_ACHIEVEDVALUE_TOOLTIP"),50));
		_conclusionCtrl.setToolTipText (TextWrapper.wrapToHtml (ResSIL.getString ("DLG_SIF_CONCLUSION_TOOLTIP"),50));
		_commentCtrl.setToolTipText (TextWrapper.wrapToHtml (ResSIL.getString ("DLG_SIF_CMT_TOOLTIP"),50));
		_commentByUserCtrl.setToolTipText (TextWrapper.wrapToHtml (ResSIL.getString ("DLG_SIF_CMT_TOOLTIP"),50));
		// Conclusion and remark are also language-dependent text from the logical object, so they
		// are re-read here.
		updateConclusions ();
		}
	//-------------------------------------------------------------
	// Refresh a parameter change
	//-------------------------------------------------------------
	@Override
	public void refreshParameter(String key)
		{
		super.refreshParameter(key);
        // A change to "request" or to "requirementUser" triggers a full reload of the displayed
        // values.
        if ("request".equals(key))
			updateFromLog();
        if ("requirementUser".equals(key))
            updateFromLog();
        
		// The expected-value keys matter only for an SLogSys, because updateFromLog reads the
		// required SIL and RRF from its "expvalue" and "exprrf" properties.
		if (_log instanceof SLogSys)
			{
			if ("exppfh".equals (key) || "exprrf".equals (key) || "expvalue".equals (key))
				updateFromLog();
			}
		}
	//-------------------------------------------------------------
	// Update the displayed conclusions.
	//-------------------------------------------------------------
	private void updateConclusions ()
		{
		// Fails with ClassCastException if the logical object does not implement WithReportProp.
		WithReportProp sif = (WithReportProp) getLogical ();
		_conclusionCtrl.setText (sif.getConclusion());
		_commentCtrl.setText (sif.getRemark());
		}
	//-------------------------------------------------------------
	// Update the user interface with log informations.
	//-------------------------------------------------------------
	public void updateFromLog ()
		{
		super.updateFromLog();
		updateConclusions ();
		WithReportProp sif = (WithReportProp) getLogical ();
		// The achieved SIL goes through String.valueOf, so its text is whatever that call produces
		// for the getter's value.
		_achievedValueCtrl.setText (String.valueOf(sif.getAchievedSIL()));
		// Moving the caret to position 0 after the text is replaced keeps the scroll pane showing
		// the first line. Each area is only touched when its text is non-empty.
		if (_commentCtrl.getText().length() > 0)
			_commentCtrl.setCaretPosition (0);
		if (_commentByUserCtrl.getText().length() > 0)
			_commentByUserCtrl.setCaretPosition (0);
		if (_actionCtrl.getText().length() > 0)
			_actionCtrl.setCaretPosition (0);
		// For an SSIF, the required values come from its SRS. If getSRS returns null, both
		// required fields keep their previous text.
		if (sif instanceof SSIF)
			{
			SSIF ssif = (SSIF) sif;
			if (ssif.getSRS() != null)
				{
				LogSRS srs = ssif.getSRS();
				_requieredSILCtrl.setText (String.valueOf(srs.getRequieredSIL()));
				// The RRF is cast to int before display, so a value of 99.7 is shown as "99".
				_requieredRRFCtrl.setText (String.valueOf((int)srs.getRequieredRRF()));
				}
			}
		else if (sif instanceof SLogSys)
			{
			SLogSys sys = (SLogSys) sif;
			// For an SLogSys, the required SIL and RRF are read from its "expvalue" and "exprrf"
			// properties.
			_requieredSILCtrl.setText (String.valueOf(sys.getProperty ("expvalue")));
			_requieredRRFCtrl.setText (String.valueOf(sys.getProperty ("exprrf")));
			}
		}
	//-------------------------------------------------------------
	}
