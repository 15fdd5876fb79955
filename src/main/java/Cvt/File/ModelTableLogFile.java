/*
 * Table model of every logical of the attached-file data type. Its columns come from delegates in
 * the order they are added: name, description, then source path.
 */
package Cvt.File;

import Cvt.Appl;
import Cvt.TableLog.Delegates.ModelTableLogProp;
import Cvt.TableLog.Delegates.ModelTableLogPropDesc;
import Cvt.TableLog.Delegates.ModelTableLogPropName;
import Cvt.TableLog.ModelTableLogWithDelegates;

/**
 * Table of the files attached to the document: name, description and source path (read only).
 */
public class ModelTableLogFile extends ModelTableLogWithDelegates {

	public ModelTableLogFile(Appl appl) {
		super(appl, LogFile.DATA_TYPE);
	}

	@Override
	protected void addDelegates() {
		addDelegate(new ModelTableLogPropName(this));
		addDelegate(new ModelTableLogPropDesc(this));
		// The anonymous subclass turns off editing, so the path is shown in this column but never
		// edited here.
		addDelegate(new ModelTableLogProp(this, "DLG_FILE_SRC_PATH", LogFile.PROP_SRC_PATH) {
			@Override
			public boolean isCellEditable(int rowIndex, int columnIndex) {
				return false;
			}
		});
	}
}
