/*
 * Declares a logical define plugin identified by PLUGIN_ID. It tells the host which logical data
 * types it manages and which define keys each carries, and supplies resources, default values, XML
 * reading, a table delegate, an edit panel and CmdActionDefine commands that change a value. The
 * static __propDefines table is the shared state read by manageLogical and both getLogPropDefines
 * overloads, so adding a data type there makes the plugin manage it. Many hooks are left empty or
 * return empty lists, null or -1.
 */
package Plugins.Beta61508;

import Cvt.Appl;
import Cvt.Cmd.Command;
import Cvt.Import.XMLDocumentHandler;
import Cvt.Launcher.QuabeVan_2;
import Cvt.Logical.Logical;
import Cvt.Plugin.Actions.GrifPluginAction;
import Cvt.Plugin.Actions.GrifPluginDefineAction;
import Cvt.Plugin.Box.IPluginLogPropsValueEditPanel;
import Cvt.Plugin.Plugins.LogicalDefinePlugin;
import Cvt.Plugin.Props.PluginLogProps;
import Cvt.Plugin.Props.PluginLogPropsValue;
import Cvt.Plugin.Res.ResIconPlugin;
import Cvt.Plugin.Res.ResPlugin;
import Cvt.TableLog.CvtJXTableLog;
import Cvt.TableLog.Delegates.ModelTableLogDelegate;
import Cvt.TableLog.ModelTableLogWithDelegates;
import Cvt.TableLog.PanelEditLog;

import Plugins.Beta61508.Action.BetaActionDefine;
import Plugins.Beta61508.Action.CmdActionDefine;
import Plugins.Beta61508.Res.ResBetaPlugin;
import Plugins.Beta61508.Res.ResBetaPluginIcon;
import Plugins.Beta61508.Table.BetaModelTableDelegate;
import Plugins.Beta61508.Table.PanelEditTableBetaEnum;

import Util.Bean.CvtBool;
import Util.Exception.GrifException;
import Util.Logging.Loggeur;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.Icon;

import org.xml.sax.SAXParseException;

public class BetaPlugin extends LogicalDefinePlugin {
    public static final String VERSION = "1.1.0.0";
    public static final String PLUGIN_ID = "beta-61508";
    
    public BetaPlugin() {
    }
    


    @Override
    public boolean isCompatible(int softYear, String moduleID) {
        // softYear is ignored; compatibility depends only on the module ID passing
        // QuabeVan_2.isBooleanModule.
        if (QuabeVan_2.isBooleanModule(moduleID)) {
            return true;
        }
        return false;
    }

    @Override
    public ResPlugin getResources() {
        return ResBetaPlugin.getInstance();
    }
    
     @Override
    public ResIconPlugin getIconResources() {
        return ResBetaPluginIcon.getInstance();
    }

    @Override
    public String getPluginID() {
        return PLUGIN_ID;
    }

    @Override
    public String getPluginVersion() {
        return VERSION;
    }

    @Override
    public String getPluginName() {
        return ResBetaPlugin.getString(ResBetaPlugin.BETA_PLUGIN_NAME);
    }

    @Override
    public Icon getIcon() {
        return null;
    }

    @Override
    public void loadConfigAndInit() throws GrifException {
        super.loadConfigAndInit();
        Loggeur.log(Loggeur.CONFIG, PLUGIN_ID + "=" + VERSION);
    }

    @Override
    public int getHaspID() {
        return -1;
    }

    @Override
    public void refreshUI() {
    }

    
    @Override
    public List<GrifPluginAction> getActions() {
        // A new empty list on each call, so the plugin adds no general actions.
        List<GrifPluginAction> lst = new ArrayList<GrifPluginAction>();
        return lst;
    }

    @Override
    public GrifPluginDefineAction getDefineAction(Logical log, String propName) {
        return new BetaActionDefine(log, propName);
    }

    @Override
    public Command getDefineActionCmd(Logical log, String propName) {
        // Without a value the command opens the edit dialog in firstdo; the overload below passes
        // nVal, which must be null or a BetaLogProps.
        return new CmdActionDefine(log.getDoc(), log, propName);
    }
    @Override
    public Command getDefineActionCmd(Logical log, String propName, Object nVal) {
        return new CmdActionDefine(log.getDoc(), log, propName, nVal);
    }

    @Override
    public boolean manageLogical(int type) {
        // type is boxed to Integer for the lookup, so only the keys put in the static block (101,
        // 502, 503, 504) return true.
        return __propDefines.containsKey(type);
    }
    
    /**
     * Maps a logical data type to its define keys, one key per one-element row; e.g. 503 yields
     * {{"beta"},{"beta2"}}, two keys.
     */
    private static final Map<Integer, String[][]> __propDefines = new HashMap<Integer, String[][]>();
    /**
     * Shared default for data type 101, which gets two CvtBool properties set to false in the
     * static block; DEFAULT_VALUE_OTHERS serves every other type and gets no properties set.
     */
    private static final BetaLogProps DEFAULT_VALUE_CST;
    private static final BetaLogProps DEFAULT_VALUE_OTHERS;
    static {
        __propDefines.put(101, new String[][]{{"Init"}});
        __propDefines.put(503,
                new String[][]{{"beta"}, {"beta2"}});
        __propDefines.put(502,
                 new String[][]{{"beta"}});
        
        __propDefines.put(504, 
                 new String[][]{{"beta"}});
        
        DEFAULT_VALUE_CST = new BetaLogProps();
        DEFAULT_VALUE_OTHERS = new BetaLogProps();
        DEFAULT_VALUE_CST.setProperty("autokoon", new CvtBool(false));
        DEFAULT_VALUE_CST.setProperty("betaPrct", new CvtBool(false));
     }
    
    @Override
    public String[][] getLogPropDefines(int dataType) {
        // Returns null for a data type not in the map.
        return __propDefines.get(dataType);
    }
    
     @Override
    protected Map<Integer, String[][]> getLogPropDefines() {
        return __propDefines;
    }

    @Override
    public List<GrifPluginAction> getTableCtxActions(CvtJXTableLog table) {
        List<GrifPluginAction> lst = new ArrayList<GrifPluginAction>();
        return lst;
    }

    @Override
    public List<GrifPluginAction> getTableToolBarActions(PanelEditLog panelEdit) {
        List<GrifPluginAction> lst = new ArrayList<GrifPluginAction>();
        return lst;
    }

	@Override
	public ModelTableLogDelegate getTableModel(ModelTableLogWithDelegates model) {
		return null;
	}

    @Override
    public boolean hideInPluginChoice() {
        // Hidden from the plugin choice only when the application ID equals "SIL".
        if (Appl.getAppl().getID().equals("SIL")) {
            return true;
        }
        return false;
    }


    @Override
    public ModelTableLogDelegate getTableModel(ModelTableLogWithDelegates model, String propKeyPluginChoice) {
        // Only this two-argument variant builds a delegate; the one-argument variant above returns
        // null.
        return new BetaModelTableDelegate(model, propKeyPluginChoice);
    }

    @Override
    public String getSecretUUID() {
        return null;
    }

    @Override
    public PluginLogProps readPluginsLogProps(Map attMap, XMLDocumentHandler helper) throws SAXParseException {
        // Each call reads a fresh BetaLogProps from the XML attributes; a SAXParseException from
        // readAttributsXML propagates to the caller.
        BetaLogProps prop = new BetaLogProps();
        prop.readAttributsXML(attMap, helper);
        return prop;
    }

    @Override
    public PluginLogPropsValue getPluginLogPropsDefaultValueStatic(int dataType) {
        // Returns one of the two shared static instances, not a copy: 101 gets DEFAULT_VALUE_CST,
        // any other type DEFAULT_VALUE_OTHERS.
        if (dataType == 101) {
            return DEFAULT_VALUE_CST;
        }
        return DEFAULT_VALUE_OTHERS;
    }
     @Override
    public IPluginLogPropsValueEditPanel getPanelEditLogPropsValue() {
       // A new panel on each call, built with the same false argument that CmdActionDefine uses.
       return new PanelEditTableBetaEnum(false);
    }
}
