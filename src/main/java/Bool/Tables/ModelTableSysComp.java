/*
 * Table model of the system components: ID, name and description columns plus a read-only members
 * column.
 */
package Bool.Tables;

import Bool.Doc.BoolLogSysComponent;

import Cvt.Appl;
import Cvt.TableLog.Delegates.ModelTableLogProp;
import Cvt.TableLog.Delegates.ModelTableLogPropDesc;
import Cvt.TableLog.Delegates.ModelTableLogPropID;
import Cvt.TableLog.Delegates.ModelTableLogPropName;
import Cvt.TableLog.ModelTableLogWithDelegates;

/**
 * Table of the system components (type 52): ID, name, description and the logicals attached
 * (through the attach/detach actions).
 */
public class ModelTableSysComp extends ModelTableLogWithDelegates {

	public ModelTableSysComp(Appl appl) {
		super(appl, 52);
	}

	@Override
	protected void addDelegates() {
		addDelegate(new ModelTableLogPropID(this));
		addDelegate(new ModelTableLogPropName(this));
		addDelegate(new ModelTableLogPropDesc(this));
		// Members are listed but read-only here; they change only through the attach and detach
		// actions.
		addDelegate(new ModelTableLogProp(this, "GLOBAL_MEMBERS", BoolLogSysComponent.PROP_LOGICALS) {
			@Override
			public boolean isCellEditable(int rowIndex, int columnIndex) {
				return false;
			}
		});
	}
}
