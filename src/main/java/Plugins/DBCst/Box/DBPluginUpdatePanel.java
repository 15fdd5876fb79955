/*
 * Sets up the plugin-update view for the "db-cst" plugin. It gives the base PluginUpdatePanel its
 * data type, plugin id and property keys, and installs table delegates for three views: the
 * logical's current values, the plugin's records and the plugin details. isRowWithChangedValue
 * compares each plugin record against the logical's own description, value, dimension and unit.
 * copyToCtrl reloads the plugin's databases before the base class fills the controls.
 */
package Plugins.DBCst.Box;

import Cvt.Plugin.Box.PluginUpdatePanel;
import Cvt.Plugin.Plugins.LogicalDefinePlugin;
import Cvt.TableLog.Delegates.ModelTableLogPropDesc;
import Cvt.TableLog.Delegates.ModelTableLogPropName;
import Cvt.TableLog.Delegates.ModelTableLogPropUnit;
import Cvt.TableLog.Delegates.ModelTableLogPropValue;
import Cvt.TableLog.ModelTableLogDelegateDimension;
import Cvt.TableLog.ModelTableLogDelegateInterface;
import Cvt.TableLog.ModelTableLogWithDelegates;

import Plugins.DBCst.DBPlugin;
import Plugins.DBCst.Table.DBModelTableDelegate;
import Plugins.DBCst.Table.LogRecordsTableModel;

import Util.Bean.CvtNumber;
import Util.Math.CvtDimension;
import Util.Math.CvtUnit;

import java.util.ArrayList;
import java.util.List;

public class DBPluginUpdatePanel extends PluginUpdatePanel {


    @Override
    protected int getDataType() {
        // The same 101 is passed to getLogPropKeyPluginChoice below, so the two must be changed
        // together.
        return 101;
    }

    protected String getPropKeyPluginChoice() {
        // Built from the same data type and the "Init" key that getPropKeyDefined returns;
        // LogRecordsTableModel and DBModelTableDelegate derive their property keys from this
        // value.
        return LogicalDefinePlugin.getLogPropKeyPluginChoice(101, "Init");
    }

    @Override
    protected String getPluginID() {
        return "db-cst";
    }

    @Override
    protected String getPropKeyDefined() {
        return "Init";
    }

    @Override
    protected String getGrpKeyPlugin() {
        return "DLG_PLUGINS_UPDATE_GRP_DB";
    }

    @Override
    public void copyToCtrl() {
        // Runs before super.copyToCtrl so the base class fills the controls after the databases
        // have been reloaded.
        DBPlugin.getInstance().reloadDataBases();
        super.copyToCtrl();
    }

    @Override
    protected List<String> addDelegatesLogValue(ModelTableLogWithDelegates model) {
        // These delegate names are the keys that isRowWithChangedValue later passes to
        // getDelegate, so renaming one here breaks that lookup.
        model.addDelegate("Name", new ModelTableLogPropName(model));
        model.addDelegate("Desc", new ModelTableLogPropDesc(model));
        model.addDelegate("Value", new ModelTableLogPropValue(model));
        model.addDelegate("Dimension", new ModelTableLogDelegateDimension(model) {
            @Override
            public int[] getDefaultCols() {
                // Only the dimension delegate's column 0 is shown by default.
                return new int[] { 0 };
            }
        });
        model.addDelegate("Unit", new ModelTableLogPropUnit(model).setBatchable(true));
        // Rebuilt once, after every delegate has been added.
        model.reconstructDeleguateTable();
        List<String> keys = new ArrayList<String>();
        // "Name" is registered above but is not among the returned keys.
        keys.add("Desc");
        keys.add("Value");
        keys.add("Dimension");
        keys.add("Unit");
        return keys;
    }

    @Override
    protected List<String> addDelegatesPluginValue(ModelTableLogWithDelegates model) {
        model.addDelegate("PluginRecords", new LogRecordsTableModel(model, getPropKeyPluginChoice()));
        model.reconstructDeleguateTable();
        List<String> keys = new ArrayList<String>();
        keys.add("PluginRecords");
        return keys;
    }

    @Override
    protected List<String> addDelegatesPluginDetails(ModelTableLogWithDelegates model) {
        model.addDelegate("PluginDetails", new DBModelTableDelegate(model, getPropKeyPluginChoice()) {
            @Override
            public int[] getDefaultCols() {
                // Only columns 0 and 2 of the details delegate are shown by default.
                return new int[] { 0, 2 };
            }
        });
        model.reconstructDeleguateTable();
        List<String> keys = new ArrayList<String>();
        keys.add("PluginDetails");
        return keys;
    }

    @Override
    protected boolean isRowWithChangedValue(ModelTableLogWithDelegates model, int row) {
        // Desc
        ModelTableLogDelegateInterface rec = model.getDelegate("PluginRecords");
        // Record columns are mapped by position: 3 is the description, 2 the value, 4 the
        // dimension and 5 the unit. Each is compared with column 0 of the matching delegate, and
        // the casts assume those types.
        String newValue = (String) rec.getValueAt(row, 3);
        ModelTableLogDelegateInterface del = model.getDelegate("Desc");
        String oldValue = (String) del.getValueAt(row, 0);
        if (!compareObj(oldValue, newValue)) {
            // The first differing field returns true, and the remaining fields are not read.
            return true;
        }

        // Value
        Double newValue1 = (Double) rec.getValueAt(row, 2);
        ModelTableLogDelegateInterface del1 = model.getDelegate("Value");
        CvtNumber oldValue1 = (CvtNumber) del1.getValueAt(row, 0);
        // A missing CvtNumber compares as null, so a null value on both sides counts as unchanged.
        if (!compareObj(oldValue1 == null ? null : oldValue1.Float(), newValue1)) {
            return true;
        }

        // Dimension
        CvtDimension newValue2 = (CvtDimension) rec.getValueAt(row, 4);
        ModelTableLogDelegateInterface del2 = model.getDelegate("Dimension");
        CvtDimension oldValue2 = (CvtDimension) del2.getValueAt(row, 0);
        if (!compareObj(oldValue2, newValue2)) {
            return true;
        }

        // Unit
        CvtUnit newValue3 = (CvtUnit) rec.getValueAt(row, 5);
        ModelTableLogDelegateInterface del3 = model.getDelegate("Unit");
        CvtUnit oldValue3 = (CvtUnit) del3.getValueAt(row, 0);
        if (!compareObj(oldValue3, newValue3)) {
            return true;
        }

        // Reached only when the description, value, dimension and unit all match.
        return false;
    }
}
