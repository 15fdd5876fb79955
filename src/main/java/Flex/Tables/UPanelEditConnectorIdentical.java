/*
 * Connector edit panel limited to identity connectors. The table model accepts only
 * ULogConnectIdentity objects, and the control layer adds a row filter with the same test. No add
 * action is offered.
 */
package Flex.Tables;

import Cvt.Action.GrifAbstractAction;
import Cvt.Appl;
import Cvt.ApplFrame;
import Cvt.Bloc.ConnectorIcon;
import Cvt.Logical.Logical;
import Cvt.TableLog.ModelTableLog;
import Cvt.TableLog.PanelEditLogWithUsers;

import Flex.Doc.ULogConnectIdentity;

import Petro.Tables.OModelTableConnectorAbstract;

import javax.swing.RowFilter;

public class UPanelEditConnectorIdentical extends PanelEditLogWithUsers {
	public UPanelEditConnectorIdentical(Appl appl) {
		super(appl);
		// The connector icon is sized to the frame's icon size, with width and height both set
		// after construction.
		_icon = new ConnectorIcon(3);
		((ConnectorIcon)_icon).setIconWidth(ApplFrame.getIconSize());
		((ConnectorIcon)_icon).setIconHeight(ApplFrame.getIconSize());
	}
	
	@Override
	protected void createCtrlLog() {
		super.createCtrlLog();
		// This is installed after super.createCtrlLog() has built the control. Each row's
		// identifier is resolved to its logical, and the row is kept only when that logical is a
		// ULogConnectIdentity.
		getTable().setDevRowFilter(new RowFilter<ModelTableLog, Integer>() {
			@Override
			public boolean include(javax.swing.RowFilter.Entry<? extends ModelTableLog, ? extends Integer> entry) {
				Logical log = entry.getModel().getLogical(entry.getIdentifier());
				return log instanceof ULogConnectIdentity;
			}
		});
	}

	/**
     * @see PanelEditLogWithUsers#createModelLog()
     */
    @Override
    protected void createModelLog() {
        m_modelLog = new OModelTableConnectorAbstract(m_appl) {
			
			@Override
			protected boolean isDataForMe(Logical log) {
				return log instanceof ULogConnectIdentity;
			}
		};
    }

	@Override
	protected GrifAbstractAction createAddAction() {
		return null;
	}
}
