/*
 * Builds the node table's columns by registering delegates in display order: the ID, then the
 * parent's failure-mode columns, then the network flags and the node type with its K.
 */
package Torsalio.Tables;

import Bool.Doc.ComputeBehavior;
import Bool.Tables.ModelTableForFailureMode;

import Cvt.Appl;
import Cvt.TableLog.Delegates.ModelTableLogPropCvtBool;
import Cvt.TableLog.Delegates.ModelTableLogPropCvtLong;
import Cvt.TableLog.Delegates.ModelTableLogPropEnum;
import Cvt.TableLog.Delegates.ModelTableLogPropID;

import Torsalio.Doc.NodeType;
import Torsalio.Doc.RLogNode;

/**
 * Table of the nodes of a network (data type 30): ID, the columns of the failure modes (name,
 * law...), then sure, source, target, type, K, behaviour and observation.
 */
public class RModelTableBlocNodes extends ModelTableForFailureMode
{
	public RModelTableBlocNodes(Appl appl)
	{
		super(appl, 30);
	}

	@Override
	protected void addDelegates()
	{
		addDelegate(new ModelTableLogPropID(this));
		super.addDelegates();
		addDelegate(new ModelTableLogPropCvtBool(this, "GLOBAL_RELIABLE", "Reliable"));
		// Source and target use the RLogNode keys that RComputeHelper and RToolNode test, so edits
		// here change the equations and the circle's mark.
		addDelegate(new ModelTableLogPropCvtBool(this, "MENU_NET_SOURCE", RLogNode.PROP_SRC));
		addDelegate(new ModelTableLogPropCvtBool(this, "MENU_NET_TARGET", RLogNode.PROP_TGT));
		// The type column is tied to NodeType, whose toString gives its localized description.
		addDelegate(new ModelTableLogPropEnum(this, "GLOBAL_NODE_TYPE", RLogNode.PROP_TYPE, NodeType.class));
		addDelegate(new ModelTableLogPropCvtLong(this, "GLOBAL_K_OF_N", RLogNode.PROP_KOFN));
		addDelegate(new ModelTableLogPropEnum(this, "DLG_BEHAVIOR", "Behavior", ComputeBehavior.class).setDefault(false));
		addDelegate((new ModelTableLogPropCvtBool(this, "GLOBAL_OBSERVED", "Observed")).setDefault(false));
	}
}
