/*
 * A read-only failure-mode table panel whose toolbar carries two toggle buttons that hide rows.
 * Clicking either toggle runs an action that reads the state of both toggles, builds a
 * FailureModesRowFilter around whatever developer row filter the table already has, and installs
 * it. The model is SModelTableFailureModeWithDelegate. Delete and switch actions are withheld by
 * returning null. doCreate clicks the forced toggle after the base creation, so super.doCreate()
 * must already have built the toolbar that sets _filterForced.
 */
package SIL.Tables;

import Bool.Doc.FailureModeType;
import Bool.Tables.ModelTableForFailureMode;

import Cvt.Action.GrifAbstractAction;
import Cvt.Appl;
import Cvt.Res.ResIcon;
import Cvt.TableLog.CvtJXTableLog;
import Cvt.TableLog.ModelTableLogDocListener;
import Cvt.TableLog.PanelEditLogWithUsers;

import SIL.Doc.SLogFailureMode;

import java.awt.event.ActionEvent;

import javax.swing.Icon;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.RowFilter;

public class SPanelEditFailureMode extends PanelEditLogWithUsers {

    /**
     * Keys shared by the _actionsMap entries made in createActions and the toggles made in
     * addLeftActions.
     */
    protected static final String ACTION_FILTER_FORCED = "ACTION_FILTER_FORCED";
    protected static final String ACTION_FILTER_SAFE = "ACTION_FILTER_SAFE";

    /**
     * Both toggles are read by every filter action, so each new filter reflects both buttons
     * whichever one was clicked.
     */
    private JToggleButton _filterForced;
    private JToggleButton _filterSafe;

    /**
     * Constructeur
     *
     * @param appli la fenetre principale
     */
    public SPanelEditFailureMode(Appl appli) {
        super(appli, true, true, false);
    }

    @Override
    public void doCreate() {
        super.doCreate();
        // doClick flips the toggle's selection and fires its action, so the table opens with the
        // forced-mode filter applied.
        _filterForced.doClick();
    }

    @Override
    protected void createModelLog() {
        m_modelLog = new SModelTableFailureModeWithDelegate(m_appl);
    }

    @Override
    protected CvtJXTableLog createTable(ModelTableLogDocListener model) {
        CvtJXTableLog table = super.createTable(model);
        table.getTableHeader().adjustHeight();

        // Rows are only viewed and filtered here, never edited in place.
        table.setEditable(false);
        return table;
    }

    @Override
    protected GrifAbstractAction createDelAction() {
        return null;
    }

    @Override
    protected GrifAbstractAction createSwitchAction() {
        return null;
    }

    @Override
    protected void addLeftActions(JToolBar but) {
        super.addLeftActions(but);
        _filterForced = createToggleButton(ACTION_FILTER_FORCED);
        but.add(_filterForced);

        _filterSafe = createToggleButton(ACTION_FILTER_SAFE);
        but.add(_filterSafe);
    }

    @Override
    protected void createActions() {
        super.createActions();
        _actionsMap.put(ACTION_FILTER_FORCED, createFilterFailureMode("DLG_EDIT_FM_FORCED", ResIcon.getIcon("filter-fm-forced")));
        _actionsMap.put(ACTION_FILTER_SAFE, createFilterFailureMode("DLG_EDIT_FM_SAFE", ResIcon.getIcon("filter-fm-safe")));
    }

    private GrifAbstractAction createFilterFailureMode(String keyName, Icon keyicon) {
        return new GrifAbstractAction(keyName, keyicon) {
            @Override
            public void actionPerformed(ActionEvent ae) {
                // An earlier FailureModesRowFilter is unwrapped so clicks don't nest wrappers. For
                // example, clicking forced and then safe leaves a single wrapper around the
                // table's original filter.
                RowFilter currentDevInnerFilter = SPanelEditFailureMode.this.getTable().getDevRowFilter();
                if (currentDevInnerFilter instanceof FailureModesRowFilter) {
                    currentDevInnerFilter = ((FailureModesRowFilter) currentDevInnerFilter).getInnerFilter();
                }
                FailureModesRowFilter newFilter = new FailureModesRowFilter(currentDevInnerFilter);
                newFilter.setRemoveForcedFM(_filterForced.isSelected());
                newFilter.setRemoveSafeFM(_filterSafe.isSelected());
                SPanelEditFailureMode.this.getTable().setDevRowFilter(newFilter);
            }
        };
    }

    /**
     * A row passes only if the inner filter, when present, accepts it and the row survives both
     * removal flags. Rows are read from the model as SLogFailureMode.
     */
    private class FailureModesRowFilter extends RowFilter<ModelTableForFailureMode, Integer> {

        private RowFilter _innerFilter;
        private boolean _removeForcedFM;
        private boolean _removeSafeFM;

        private FailureModesRowFilter(RowFilter innerFilter) {
            _removeForcedFM = false;
            _removeSafeFM = false;
            _innerFilter = innerFilter;
        }

        @Override
        public boolean include(Entry<? extends ModelTableForFailureMode, ? extends Integer> entry) {
            if (_innerFilter != null && !_innerFilter.include(entry)) {
                return false;
            }
            SLogFailureMode fm = (SLogFailureMode) entry.getModel().getLogical(entry.getIdentifier());
            FailureModeType type = fm.getFMType();
            // Example: with removeForced set, a mode forced to false is dropped. With removeSafe
            // set, only dangerous types remain. With both flags false, every row the inner filter
            // accepts is kept.
            return (!_removeForcedFM || !fm.isForcedToFalse())
                    && (!_removeSafeFM || type.isDangerous());
        }

        public RowFilter getInnerFilter() {
            return _innerFilter;
        }

        public void setRemoveForcedFM(boolean removeForcedFM) {
            _removeForcedFM = removeForcedFM;
        }

        public void setRemoveSafeFM(boolean removeSafeFM) {
            _removeSafeFM = removeSafeFM;
        }
    }
}
