/*
 * A table model that lists connectors. Its columns come from delegates: id, name, auto name,
 * K-of-N, the observed flag and script results. Edits to K-of-N go through a dedicated connector
 * command.
 */
package TalveVel.Tables;

import TalveVel.Cmd.CmdLogModifierConnectorKoon;

import Bool.Tables.Delegates.ModelTableScriptDelegate;
import Bool.Tables.ModelTableWithScriptItemResultProvider;

import Cvt.Appl;
import Cvt.Bloc.LogConnect;
import Cvt.Cmd.CmdLogModifier;
import Cvt.Logical.Logical;
import Cvt.TableLog.Delegates.ModelTableLogPropAutoName;
import Cvt.TableLog.Delegates.ModelTableLogPropCvtBool;
import Cvt.TableLog.Delegates.ModelTableLogPropCvtLong;
import Cvt.TableLog.Delegates.ModelTableLogPropID;
import Cvt.TableLog.Delegates.ModelTableLogPropName;
import Cvt.TableLog.ModelTableLogWithDelegates;

public class BModelTableConnectors extends ModelTableLogWithDelegates implements ModelTableWithScriptItemResultProvider {

	public BModelTableConnectors(Appl appl) {
		super(appl, 21);		
	}

	@Override
	protected void addDelegates() {
		addDelegate( new ModelTableLogPropID(this));
		addDelegate( new ModelTableLogPropName(this));
		addDelegate( new ModelTableLogPropAutoName(this));
		// Reads the "KofN" property under the GLOBAL_K_OF_N label. Edits build a
		// CmdLogModifierConnectorKoon instead of the default modifier, and the cast requires every
		// row to be a connector.
		addDelegate( new ModelTableLogPropCvtLong(this, "GLOBAL_K_OF_N", "KofN"){
			@Override
			public CmdLogModifier getModificationCommand( Object item, Logical log, int col) {
				return new CmdLogModifierConnectorKoon(getDoc(), (LogConnect)log, item);
			}
		}); // connecteur de K sur N
		// The Observed column uses false when a row has no value.
		addDelegate( (new ModelTableLogPropCvtBool(this, "GLOBAL_OBSERVED", "Observed")).setDefault(false));
		// Unlike the others, this delegate is stored under the name "ScriptTableModel".
		addDelegate(  "ScriptTableModel", new ModelTableScriptDelegate(this) );
	}
}
