/*
 * Builds the editor for one logical: a name/ID header above a tabbed set of sub-panels. The six
 * content panels and the header are registered as modifiers, so the base class drives their
 * copying and creation. The attributes and assumptions tabs are handled by this class alone: each
 * is either a real editor or a label placeholder, chosen once in doCreate. copyToCtrl and
 * copyFromCtrl then use instanceof to find out which one was chosen. setLockedNameID should be
 * called before values are copied in, because the header reads the flag during its own copy.
 */
package Bool.SRS.Box;

import Bool.Res.ResAralia;

import Cvt.Att.Box.PanelEditAttValues;
import Cvt.Box.Modifiers.PanelLogModifierNameID;
import Cvt.Box.Modifiers.PanelLogModifierWithDelegates;
import Cvt.Cmd.CmdEditVarAralia;
import Cvt.Cmd.CmdLogModifierFormatLogical;
import Cvt.Logical.AssocValues;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;
import Cvt.TableLog.ModelTableLogLightAbstract;
import Cvt.TableLog.PanelEditLogSet;

import SIL.Ihm.UI.CmdRegisterForBox;

import Util.Exception.DialogException;
import Util.Swing.CvtJPanel;
import Util.Swing.GBC;

import java.awt.Dimension;
import java.util.ArrayList;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

public class SRSPanel extends PanelLogModifierWithDelegates {

    /**
     * When true, the header's name, automatic-name and ID controls are disabled and its name
     * updates are skipped.
     */
    private boolean _isNameIDLocked;
    private JTabbedPane _tabbedPanels;
    private JPanel _panelAtts;
    private JPanel _panelAssumptions;

    /**
     * Changes no control directly; the flag takes effect at the header's next copyToCtrl or
     * updateName call.
     */
    public final void setLockedNameID(boolean isLocked) {
        _isNameIDLocked = isLocked;
    }

    @Override
    public void doCreate() {
        // Name/ID Panel
        PanelLogModifierNameID panelIdt = new PanelLogModifierNameID() {
            @Override
            public void copyToCtrl() {
                // Disabling happens after the parent copy, so it decides the controls' enabled
                // state for this refresh.
                super.copyToCtrl();
                if (_isNameIDLocked) {
                    _ctrlAutomaticName.setEnabled(false);
                    _ctrlName.setEnabled(false);
                    _ctrlID.setEnabled(false);
                }
            }

            @Override
            protected void updateName() {
                // While locked, the parent name update is skipped entirely and the shown name
                // stays as loaded.
                if (!_isNameIDLocked) {
                    super.updateName();
                }
            }
        };
        // These panels are only constructed here; they are registered below and become tabs after
        // doCreateModifiers.
        SRSPanelModifierInformations panelInfo = new SRSPanelModifierInformations();
        SRSPanelModifierDescription panelDesc = new SRSPanelModifierDescription();
        SRSPanelModifierDefinition panelDef = new SRSPanelModifierDefinition();
        SRSPanelModifierRequirements panelReq = new SRSPanelModifierRequirements();
        SRSPanelModifierResults panelRes = new SRSPanelModifierResults();
        SRSPanelModifierCyber panelCyber = new SRSPanelModifierCyber();

        // Attributes
        if (!_log.getDoc().getLogicalManager().collectAttributs(55).isEmpty()) {
            _panelAtts = new PanelEditAttValues();
            ((PanelEditAttValues) _panelAtts).doCreate();
        } else {
            _panelAtts = createEmptyPanel(true);
        }

        // Assumptions
        if (!_log.getDoc().getLogicalManager().isEmpty(110)) {
            _panelAssumptions = new PanelEditLogSet() {
                @Override
                protected ModelTableLogLightAbstract createModel() {
                    // Each assumption is one table row; getRowValues must return Name, Desc and
                    // Info in the same order as the three column headers.
                    return new ModelTableLogLightAbstract() {
                        @Override
                        protected Object[] getColumnIdentifiers() {
                            return new Object[]{
                                        ResCvt.getString("GLOBAL_NAME"),
                                        ResCvt.getString("GLOBAL_DESCRIPTION"),
                                        ResCvt.getString("GLOBAL_INFORMATION")
                                    };
                        }

                        @Override
                        protected Object[] getRowValues(Logical log) {
                            return new Object[]{log.getProperty("Name"), log.getProperty("Desc"), log.getProperty("Info")};
                        }
                    };
                }
            };
            ((PanelEditLogSet) _panelAssumptions).doCreate();
        } else {
            _panelAssumptions = createEmptyPanel(false);
        }

        // Add modifiers and create them
        addModifier(panelIdt);
        // Registration order differs from tab order; the header is registered first but sits above
        // the tabs rather than inside them.
        addModifier(panelDef);
        addModifier(panelInfo);
        addModifier(panelDesc);
        addModifier(panelReq);
        addModifier(panelRes);
        addModifier(panelCyber);

        // Called once all seven modifiers are registered; the attribute and assumption panels were
        // built directly above and are not registered.
        doCreateModifiers();

        // Create
        _tabbedPanels = new JTabbedPane();
        _tabbedPanels.add(panelInfo.getTitle(), panelInfo);
        _tabbedPanels.add(panelDesc.getTitle(), panelDesc);
        _tabbedPanels.add(panelDef.getTitle(), panelDef);
        _tabbedPanels.add(panelReq.getTitle(), panelReq);
        _tabbedPanels.add(panelRes.getTitle(), panelRes);
        _tabbedPanels.add(panelCyber.getTitle(), panelCyber);
        // The last two tabs take their titles from resource strings rather than from getTitle.
        _tabbedPanels.add(ResCvt.getString("GLOBAL_ATTRIBUTS"), _panelAtts);
        _tabbedPanels.add(ResCvt.getString("GLOBAL_ASSUMPTIONS"), _panelAssumptions);

        // The header fills row 0 with no vertical weight, and the tabs in row 2 take all extra
        // vertical space.
        add(panelIdt, new GBC(0, 0).setAnchor(18).setFill(2).setWeight(100, 0).setInsets(5));
        add(_tabbedPanels, new GBC(0, 2).setAnchor(18).setFill(1).setWeight(100, 100));

        setPreferredSize(new Dimension(700, 640));
    }

    @Override
    public void copyToCtrl() {
        super.copyToCtrl();

        // Attributs
        if (_panelAtts instanceof PanelEditAttValues) {
            ((PanelEditAttValues) _panelAtts).init(_mng,
                    ((CmdRegisterForBox) _cmdRegister).getCmdArray(),
                    _mng.collectAttributs(_log.getDataType()),
                    (AssocValues) _log.getProperty("Atts"));
            ((PanelEditAttValues) _panelAtts).copyToCtrl();
        }

        if (_panelAssumptions instanceof PanelEditLogSet) {
            FormatLogicals fl = _log.getFLProperty("hypothesisSRS");
            // A missing "hypothesisSRS" property, or one without logicals, gives the set editor an
            // empty list instead.
            if (fl != null && fl.getLogicals() != null) {
                ((PanelEditLogSet) _panelAssumptions).init(_mng, fl, 110);
            } else {
                ((PanelEditLogSet) _panelAssumptions).init(_mng, new ArrayList<>(), 110);
            }
        }
    }

    @Override
    public void copyFromCtrl() throws DialogException {
        super.copyFromCtrl();

        // Attributs
        if (_panelAtts instanceof PanelEditAttValues) {
            ((PanelEditAttValues) _panelAtts).copyFromCtrl();
            // The attribute change is added to the register's command array, so it lands in the
            // same batch as this dialog's other commands.
            CmdEditVarAralia.changeAttValue(_log,
                    ((PanelEditAttValues) _panelAtts).getValues(),
                    ((CmdRegisterForBox) _cmdRegister).getCmdArray());
        }

        if (_panelAssumptions instanceof PanelEditLogSet) {
            // Assumptions are written back whenever the editor exists, even if unchanged. The
            // edited list is wrapped in a new unattached FormatLogicals, run at once with firstdo,
            // then appended to the command array.
            FormatLogicals fl = FormatLogicals.createUnAttachedFormatLogicals(
                    ((PanelEditLogSet) _panelAssumptions).getLogicals(), _log);
            CmdLogModifierFormatLogical cmd = new CmdLogModifierFormatLogical(_log.getDoc(), _log, "hypothesisSRS", fl);
            cmd.firstdo();
            ((CmdRegisterForBox) _cmdRegister).getCmdArray().add(cmd);
        }
    }

    /**
     * forAttributes picks which of the two resource messages the single label shows.
     */
    private JPanel createEmptyPanel(boolean forAttributes) {
        String valueStr = forAttributes ? ResAralia.getString("SRS_NO_ATTRIBUTES_TO_DISPLAY")
                : ResAralia.getString("SRS_NO_ASSUMPTIONS_TO_DISPLAY");
        CvtJPanel panel = new CvtJPanel();
        panel.add(new JLabel(valueStr), new GBC(0, 0).setFill(0).setAnchor(18).setInsets(2).setWeight(100, 100));
        return panel;
    }
}
