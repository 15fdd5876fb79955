/*
 * Abstract base for report tabs that show SIF properties in Swing components. Subclasses fill
 * _uiLogMap, mapping each property key to its component, and build their layout. refreshParameter
 * copies the stored value into the mapped component, reading it from the SIF's SRS when PropReport
 * contains the key. Edits go through chgProperty, which skips unchanged values and otherwise runs
 * an undoable SCmdBDDVarChange. Among the LogListener callbacks, only property modifications on
 * this SIF or its SRS and type 501 notifications cause a refresh.
 */
package SIL.Ihm.SReport.SPanelTab;

import Bool.SRS.LogSRS;

import Cvt.Document;
import Cvt.Logical.LogEvent;
import Cvt.Logical.LogEventProp;
import Cvt.Logical.LogListener;
import Cvt.Logical.Logical;

import SIL.Cmd.SCmdBDDVarChange;
import SIL.Doc.PropReport;
import SIL.Doc.SBDDVariable;
import SIL.Doc.SSIF;
import SIL.Ihm.UI.SComponentForSILPanel;

import Util.Swing.CvtJPanel;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JTextArea;
import javax.swing.JTextField;

public abstract class SifReportTabPanel extends CvtJPanel implements LogListener
{
	protected Document _doc;
	
	protected SSIF _sif;
	
	/**
	 * Keyed by property name. Components that are SComponentForSILPanel are re-bound whenever
	 * initFromSif receives a different SIF.
	 */
	protected Map<String, JComponent> _uiLogMap = new HashMap<String, JComponent>();
	
	abstract void initMap();
	
	abstract JComponent createLayout();

	abstract void refreshUI();
	
	abstract void setToolTips();
	
	/**
	 * Does nothing for another SIF or a key with no mapped component. A text area's caret is moved
	 * back to 0, so the view starts at the top; this is skipped when the text is empty.
	 */
	public void refreshParameter(SSIF sif, String key)
	{
		if (sif != _sif)
			return;
		JComponent jComp = _uiLogMap.get(key);
		if (jComp == null)
			return;
		boolean isSRSProp = PropReport.contains(key);
		String property = isSRSProp ? _sif.getSRS().getProperty(key).toString() : _sif.getProperty(key).toString();
		if (jComp instanceof JTextField)
			((JTextField) jComp).setText(property);
		if (jComp instanceof JTextArea)
		{
			JTextArea area = (JTextArea) jComp;
			area.setText(property);
			if (area.getText().length() > 0)
				area.setCaretPosition(0);
		}
		if (jComp instanceof JComboBox)
			((JComboBox) jComp).setSelectedItem(property);
	}


	protected void initFromSif(Document doc, SSIF sif)
	{
		_doc = doc;
		SSIF old = _sif;
		_sif = sif;
		
		// Components are re-bound only when the SIF identity changes; passing the same SIF again
		// only updates _doc.
		if (old != sif)
		{
			Collection<JComponent> comps = _uiLogMap.values();
			for (JComponent comp : comps)
			{
				if (comp instanceof SComponentForSILPanel)
				{
					SComponentForSILPanel scomp = (SComponentForSILPanel) comp;
					scomp.setLogicalManager(doc.getLogicalManager());
					scomp.setLogical(_sif);
				}
			}
		}
	}
	
	protected final void chgProperty(String key, Object value)
	{
		// Nothing happens unless this tab's document is the application's current document and a
		// SIF is set.
		if (_doc == null || _doc.getAppl() == null || _doc.getAppl().getDocument() != _doc || _sif == null)
			return;
		
		boolean isSRSProp = PropReport.contains(key);
		String property = isSRSProp ? _sif.getSRS().getProperty(key).toString() : _sif.getProperty(key).toString();
		// Values are compared by their string forms: for example, an Integer 3 against a stored
		// "3" creates no command.
		if (value.toString().equals(property))
			return;
		
		chgLogSifProperty(key, value);
	}
	
	protected final void chgLogSifProperty(String key, Object value)
	{
		// firstdo applies the change, and the command is then pushed onto the document's undo
		// stack.
		SCmdBDDVarChange cmd = new SCmdBDDVarChange(_doc, _sif, key, value) ;
		cmd.firstdo();
		_doc.addCommandUndo(cmd);
	}

	public final void willBeRemoved(LogEvent... evts) { };

	public final void removed(LogEvent... evts) { };

	public final void willBeModified(LogEvent... evts) { };

	/**
	 * Only LogEventProp events are used, and only when their logical is this tab's SIF or that
	 * SIF's SRS; each changed property key is then refreshed.
	 */
	public final void modified(LogEvent... evts)
	{
		for( LogEvent evt : evts)
		{
			if( evt instanceof LogEventProp )
			{
				Logical log = evt.getLogical() ;
				if( log instanceof SBDDVariable)
				{
					SBDDVariable sbddVariable = (SBDDVariable)log;
					if( sbddVariable == _sif)
					{
						refreshTabs(evt);
					}
				}
				else
					if( log instanceof LogSRS)
					{
						LogSRS srs = (LogSRS)log;
						if( srs == _sif .getSRS())
						{
							refreshTabs(evt);
						}
					}
			}
		}
	}
	
	public final void willBeAdded(LogEvent... evts) { };
	
	public final void added(LogEvent... evts) { };
	
	
	/**
	 * Only type 501 re-binds and refreshes the tab; all other types are ignored.
	 */
	public final void modified(int type)
	{
		if( type == 501 ) 
		{
			initFromSif(_doc, _sif);
			refreshUI();
		}
	}
	
	public final void structureChange(int type)
	{
		if( type == 501 ) 
		{
			initFromSif(_doc, _sif);
			refreshUI();
		}
	}	

	private void refreshTabs(LogEvent evt)
	{
		String[] properties = ((LogEventProp)evt).getProperties() ;
		for( int i = 0; i < properties.length; ++i)
			refreshParameter(_sif, properties[i]);
	}
}
