/*
 * Recomputes component failure-mode laws after property changes. A change to any property other
 * than "Logicals" on an SLogComponent marks that component and the components getParentUsers
 * returns for "IdenticalTo". A "sord" change on a sensor channel marks every component found
 * recursively under it. Each marked component is updated once through
 * SCmdUpdateFailureMode.updateFailureMode. A change to the SimplifyPartialStroking option, or any
 * full options change, reruns the update for all components.
 */
package SIL.Doc;

import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Logical.LogEvent;
import Cvt.Logical.LogEventProp;
import Cvt.Logical.LogListenerAdapter;
import Cvt.Logical.Logical;

import SIL.Cmd.SCmdUpdateFailureMode;

import Util.Appl.Option.OptionToolsInterface;
import Util.Appl.Option.OptionsToolsListener;

import java.util.HashSet;
import java.util.Set;

public	class FailureModeLogListener extends LogListenerAdapter implements OptionsToolsListener
{
	private final Document _doc;
	
	public FailureModeLogListener(Document doc)
	{
		_doc = doc;
	}
		
	public void modified(LogEvent... evts)
	{	
		super.modified(evts);
		// The HashSet makes a component hit by several events update only once; the update order
		// is unspecified.
		Set<SLogComponent> toUpdate = new HashSet<SLogComponent>();
		for (LogEvent evt : evts)
		{
			Logical log = evt.getLogical();
			if (evt instanceof LogEventProp && (log instanceof SLogComponent )) 
			{
				SLogComponent comp = (SLogComponent)log;
				String[] properties = ((LogEventProp) evt).getProperties();
				boolean update = false;
				for (int i = 0; i < properties.length; i++) 
				{
					String property = properties[i];
					// An event listing only "Logicals" is ignored; any other property triggers the
					// update.
					if (!"Logicals".equals(property)) {
						update = true;
						break;
					}
				}
				if (update) 
				{
					toUpdate.add(comp);
					toUpdate.addAll(comp.getParentUsers(SLogComponent.class, "IdenticalTo"));
				}
			}
			else if (evt instanceof LogEventProp && (log instanceof SChanel)) 
			{
				SChanel chanel = (SChanel)log;
				if (chanel.isForSensors()) 
				{
					String[] properties = ((LogEventProp) evt).getProperties();
					boolean update = false;
					for (int i = 0; i < properties.length; i++) 
					{
						String property = properties[i];
						if ("sord".equals(property)) {
							update = true;
							break;
						}
					}
					if (update) {
						// Only channels for sensors react, and only to "sord"; the recursive
						// component list is passed true as its argument.
						toUpdate.addAll(chanel.getAllComponentsRec(true));
					}
				}
			}
		}
		for (SLogComponent log : toUpdate) 
		{
			Command cmdUpdate = SCmdUpdateFailureMode.updateFailureMode(log.getDoc(), log);
			// A null command is skipped.
			if (cmdUpdate != null) cmdUpdate.firstdo();
		}
	}
	public void optionChanged(OptionToolsInterface oldOpt, OptionToolsInterface newOpt)
	{
			// This option is the threshold read by the partial-test law builder, so every failure
			// mode is rebuilt.
			if (OptionToolsInterface.concernProperty(oldOpt, newOpt, "ComputeResults","SimplifyPartialStroking")) {
				{
					Command cmd = SCmdUpdateFailureMode.updateAllFailureModes(_doc);
					if (cmd != null) {
						cmd.firstdo();
					}
				}
			}
	}


	public void optionsChanged() {
		{
			Command cmd = SCmdUpdateFailureMode.updateAllFailureModes(_doc);
			if (cmd != null) {
				cmd.firstdo();
			}
		}
	}
}
