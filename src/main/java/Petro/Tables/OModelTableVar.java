/*
 * Widens the parent variable table to six columns and turns column 3 into a composite cell. Its
 * value is a Map built from five properties of the variable: profils, condition, modeldata, Define
 * and Init. getValueAt builds the map and DefineCellRenderer shows it as one short text.
 * OCodeEditor edits it, and getModificationCommand wraps the edited map in a CmdLogModifierForVar.
 * ValueExportable converts the map to and from a bracketed text for the string conversion methods,
 * and cloneValue copies each entry for another logical.
 */
package Petro.Tables;

import Cvt.Appl;
import Cvt.Cmd.CmdArray;
import Cvt.Cmd.CmdLogModifier;
import Cvt.Document;
import Cvt.Logical.DataManager;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.LogVar;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;
import Cvt.TableLog.TableCellEditorHelper;

import Petri12.Cmd.QCmdVarChgFL;
import Petri12.Tables.QModelTableVar;

import Petro.Cmd.CmdLogModifierForVar;
import Petro.Cmd.OCmdLogChgLF;
import Petro.Doc.LogProp.OConditionSet;
import Petro.Doc.LogProp.OModelDataSet;
import Petro.Doc.OLogVar;
import Petro.Tables.Editors.OCodeEditor;

import Util.Bean.CvtNumber;
import Util.Exception.GrifException;
import Util.Logging.Loggeur;
import Util.Swing.Table.Renderer.CvtTableCellRenderer;
import Util.Xml.HTMLExportable;

import java.awt.Component;
import java.awt.Font;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JTable;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

/**
 * Model de la liste des variable d'un document
 */
public class OModelTableVar extends QModelTableVar {

    public OModelTableVar(Appl appl) {
        super(appl);
    }

    /**
     * Only OLogVar rows are accepted; the casts in getModificationCommand and getCmdLogChgLF
     * depend on this.
     */
    @Override
    protected boolean isDataForMe(Logical log) {
        return (log instanceof OLogVar);
    }

    /**
     * Columns other than 3 keep the parent's behaviour through the super calls below.
     */
    @Override
    public int getColumnCount() {
        return 6;
    }

    /**
     * Column 3 is declared as Map because its cell value is the map built by getValueAt.
     */
    @Override
    public Class getColumnClass(int column) {
        switch (column) {
            case 3:
                return Map.class;
            default:
                return super.getColumnClass(column);
        }
    }

    @Override
    public TableCellEditor getColumnCellEditor(int i) {
        // A new OCodeEditor bound to this model is created on every call for column 3.
        if (i == 3)
            return new OCodeEditor(this);
        return super.getColumnCellEditor(i);
    }

    @Override
    public TableCellRenderer getColumnCellRenderer(int column) {
        if (column == 3)
            return new DefineCellRenderer();
        return super.getColumnCellRenderer(column);
    }

    /**
     * Each of the five keys is passed through forLog.copyProperty with forLog as target. A key
     * absent from the source map passes null to copyProperty and still gets an entry in the clone.
     */
    @Override
    public Object cloneValue(Object prop, Logical forLog, int modelCol) {
        if (modelCol == 3) {
            Map<String, Object> map = (Map<String, Object>) prop;
            Map<String, Object> clone = new HashMap<String, Object>();
            clone.put("profils", forLog.copyProperty(map.get("profils"), forLog));
            clone.put("condition", forLog.copyProperty(map.get("condition"), forLog));
            clone.put("modeldata", forLog.copyProperty(map.get("modeldata"), forLog));
            clone.put("Define", forLog.copyProperty(map.get("Define"), forLog));
            clone.put("Init", forLog.copyProperty(map.get("Init"), forLog));
            return clone;
        }
        return super.cloneValue(prop, forLog, modelCol);
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        assert (_dataManager != null);
        Logical log = getLogical(rowIndex);
        // A new map is built on each call. profils and Define are read as logical-list properties,
        // and the other three as plain properties.
        if (columnIndex == 3) {
            Map<String, Object> map = new HashMap<>();
            map.put("profils", log.getFLProperty("profils"));
            map.put("condition", log.getProperty("condition"));
            map.put("modeldata", log.getProperty("modeldata"));
            map.put("Define", log.getFLProperty("Define"));
            map.put("Init", log.getProperty("Init"));
            return map;
        }
        return super.getValueAt(rowIndex, columnIndex);

    }

    @Override
    public CmdLogModifier getModificationCommand(Object item, Logical log, int c) throws GrifException {
        // The command receives the whole edited map, plus the CmdArray that TableCellEditorHelper
        // returns for that same map, attached as extra commands.
        if (c == 3) {
            Map<String, Object> map = (Map<String, Object>) item;
            CmdArray otherCmds = TableCellEditorHelper.getInstance().getCommand(map);
            CmdLogModifierForVar cmd = new CmdLogModifierForVar(getDoc(), (OLogVar) log, map);
            cmd.setOtherCmds(otherCmds);
            return cmd;
        }
        return super.getModificationCommand(item, log, c);
    }

    @Override
    public String convertModelObjectToString(Object value, int modelRowIdx, int modelColIdx) {
        // Column 3 text is the bracketed form produced by ValueExportable.toHTML.
        if (modelColIdx == 3) {
            ValueExportable exporter = new ValueExportable((Map<String, Object>) value);
            return exporter.toHTML();
        }
        return super.convertModelObjectToString(value, modelRowIdx, modelColIdx);
    }

    @Override
    public Object convertStringToModelObject(String value, Class expectedClass, int modelRowIdx, int modelColIdx) throws GrifException {
        // Parsing may throw GrifException when the text fits neither the map form nor a plain
        // Define.
        if (modelColIdx == 3) {
            ValueExportable exporter = new ValueExportable();
            exporter.fromHTML(value);
            return exporter.getMap();
        }
        return super.convertStringToModelObject(value, expectedClass, modelRowIdx, modelColIdx);
    }

    @Override
    public boolean isFindReplaceColumn(int colIdx) {
        // Find and replace covers columns 1, 2 and the composite column 3.
        return colIdx == 2 || colIdx == 1 || colIdx == 3;
    }

    @Override
    protected QCmdVarChgFL getCmdLogChgLF(Document doc, String code, LogVar log) {
        // Supplies the Petro change command for the parent's code edits; log must be an OLogVar.
        return new OCmdLogChgLF(doc, (OLogVar) log, code);
    }

    /**
     * Picks the text of the first entry present, in the order profils, condition, modeldata,
     * Define, Init. Profils holding exactly two logicals A and B show as "A[B]", and an unattached
     * slot shows "<undef>", as in "<undef>[B]". Any other count of profils shows the list's
     * formatted text.
     */
    private class DefineCellRenderer extends CvtTableCellRenderer {

        /**
         * Both fonts are taken from the first component rendered and reused for every later cell.
         */
        private Font _plainFont = null;
        private Font _italicFont = null;

        @Override
        protected void setPersonalisedComponent(JTable table, Component comp, Object value,
                                                boolean isSelected, boolean hasFocus, int row, int column) {
            super.setPersonalisedComponent(table, comp, value, isSelected, hasFocus, row, column);
            if (_plainFont == null) {
                _plainFont = comp.getFont();
                if (_plainFont != null)
                    _italicFont = _plainFont.deriveFont(Font.ITALIC);
            }
            // Italic is used only for the focused and selected cell; every other cell uses the
            // plain font.
            comp.setFont((isSelected && hasFocus) ? _italicFont : _plainFont);
        }

        @Override
        protected String getText(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
            if (value == null)
                return "";
            Map<String, Object> map = (Map<String, Object>) value;
            FormatLogicals fl = (FormatLogicals) map.get("profils");
            if (fl != null) {
                List<Logical> logs = fl.getLogicals();
                if (logs.size() == 2) {
                    StringBuffer sb = new StringBuffer();
                    sb.append(fl.isAttached(0) ?
                            logs.get(0).getUserUnderstandableName() : "<undef>");
                    sb.append("[");
                    sb.append(fl.isAttached(1) ?
                            logs.get(1).getUserUnderstandableName() : "<undef>");
                    sb.append("]");
                    return sb.toString();
                }
                return fl.getFormatedText();
            }
            OConditionSet condSet = (OConditionSet) map.get("condition");
            if (condSet != null)
                return condSet.getFormatedText();
            OModelDataSet modelData = (OModelDataSet) map.get("modeldata");
            if (modelData != null)
                return modelData.getFormatedText();
            // When no other entry is set and Define is absent, the text comes from Init, which is
            // then expected to be a CvtNumber in the map.
            String code = "";
            fl = (FormatLogicals) map.get("Define");
            if (fl != null) {
                code = fl.getFormatedText();
            } else
                code = ((CvtNumber) map.get("Init")).toString();
            return code;
        }
    }

    /**
     * Text form of the column-3 map: "[key!-!value::key!-!value]", with entries written in the
     * order Init, Define, profils, condition, modeldata and only for non-null values. Profils
     * logicals named P and Q give "profils!-!{P!-!Q}". The no-argument constructor starts an empty
     * map for parsing.
     */
    public class ValueExportable implements HTMLExportable {

        private final Map<String, Object> _map;
        private static final String OPEN = "[";
        private static final String CLOSE = "]";
        private static final String SEP = "::";
        /** The value of an entry "key!-!value", which may hold "!-!" itself (conditions) */
        private static final Pattern ELEMENTS_MATCHING = Pattern.compile("(?<=!-!).*");

        public ValueExportable(Map<String, Object> map) {
            _map = map;
        }

        public ValueExportable() {
            _map = new HashMap<String, Object>();
        }

        public Map<String, Object> getMap() {
            return _map;
        }

        /**
         * The sep flag puts "::" only between entries, so an empty map yields "[]".
         */
        @Override
        public String toHTML() {
            CvtNumber init = (CvtNumber) _map.get("Init");
            FormatLogicals flDefine = (FormatLogicals) _map.get("Define");
            FormatLogicals flProf = (FormatLogicals) _map.get("profils");
            OConditionSet condSet = (OConditionSet) _map.get("condition");
            OModelDataSet modelData = (OModelDataSet) _map.get("modeldata");
            StringBuffer sb = new StringBuffer();
            sb.append(OPEN);
            boolean sep = false;
            if (init != null) {
                if (sep)
                    sb.append(SEP);
                sb.append("Init");
                sb.append("!-!");
                sb.append(init.toString());
                sep = true;
            }
            if (flDefine != null) {
                if (sep)
                    sb.append(SEP);
                sb.append("Define");
                sb.append("!-!");
                sb.append(flDefine.getFormatedText());
                sep = true;
            }
            if (flProf != null) {
                if (sep)
                    sb.append(SEP);
                sb.append("profils");
                sb.append("!-!");
                sb.append("{");
                List<Logical> logs = flProf.getLogicals();
                // Each profil's "Name" property is written, joined by "!-!" inside the braces.
                for (int i = 0; i < logs.size(); i++) {
                    sb.append(logs.get(i).getProperty("Name"));
                    if (i + 1 < logs.size())
                        sb.append("!-!");
                }
                sb.append("}");
                sep = true;
            }
            if (condSet != null) {
                if (sep)
                    sb.append(SEP);
                sb.append("condition");
                sb.append("!-!");
                sb.append(condSet.toHTML());
                sep = true;
            }
            if (modelData != null) {
                if (sep)
                    sb.append(SEP);
                sb.append("modeldata");
                sb.append("!-!");
                sb.append(modelData.toHTML());
                sep = true;
            }
            sb.append(CLOSE);
            return sb.toString();
        }

        /**
         * Tries the bracketed map form first. If that fails, the whole string is read as a Define
         * text, so "x+1" becomes a Define entry. If that also fails, the first exception is
         * rethrown.
         */
        @Override
        public HTMLExportable fromHTML(String s) throws GrifException {
            try {
                fromHTML_Map(s);
            } catch (Exception e) {
                try {
                    fromHtml("Define", s);
                } catch (Exception e2) {
                    throw e;
                }
            }
            return this;
        }

        private void fromHTML_Map(String s) throws GrifException {
            if (!s.startsWith(OPEN) && !s.endsWith(CLOSE))
                throw new GrifException(ResCvt.getString("VERIFY_GLOBAL_VALUE_ERROR"));
            try {
                // Drops the first and last character and splits on "::"; the -1 limit keeps empty
                // trailing parts.
                String[] strs = s.substring(1, s.length() - 1).split(SEP, -1);
                for (int i = 0; i < strs.length; i++) {
                    String propValue = strs[i];
                    // The key is the text before the first "!-!".
                    String[] propValues = propValue.split("!-!", -1);
                    String property = propValues[0];
                    String value = "";
                    // The lookbehind matches right after the first "!-!", and the greedy tail
                    // takes the rest, so "condition!-!a!-!b" gives the value "a!-!b". An entry
                    // with no "!-!" reaches propValues[1], and the resulting exception ends in the
                    // catch below.
                    Matcher matcher = ELEMENTS_MATCHING.matcher(propValue);
                    boolean b = matcher.find();
                    if (b)
                        value = matcher.group(0);
                    else {
                        assert (propValues.length == 2);
                        value = propValues[1];
                    }
                    fromHtml(property, value);
                }
            } catch (Exception e) {
                // Every parse failure is logged and replaced by the same GrifException message.
                Loggeur.log(e);
                throw new GrifException(ResCvt.getString("VERIFY_GLOBAL_VALUE_ERROR"));
            }
        }

        /**
         * Keys other than the five known ones are skipped without error.
         */
        private void fromHtml(String prop, String value) throws GrifException {
            if ("Init".equals(prop))
                _map.put("Init", CvtNumber.createNumber(value));
            else if ("Define".equals(prop))
                _map.put("Define", new FormatLogicals(value));
            else if ("profils".equals(prop)) {
                List<Logical> logs = new ArrayList<Logical>();
                try {
                    // Braces are stripped and the names are split on "!-!", so "{P!-!Q}" gives P
                    // and Q. Each name is looked up in type 107 and then in type 89, and a name
                    // found in neither fails the whole entry.
                    String[] strs = value.substring(1, value.length() - 1).split("!-!", -1);
                    if (strs == null)
                        throw new GrifException(ResCvt.getString("VERIFY_GLOBAL_VALUE_ERROR"));
                    // Names are resolved in the application's current document, not through this
                    // model's data manager.
                    Document doc = Appl.getAppl().getDocument();
                    DataManager mng = doc.getLogicalManager();
                    for (int i = 0; i < strs.length; i++) {
                        Logical log = (Logical) mng.findByName(107, strs[i]);
                        if (log == null)
                            log = (Logical) mng.findByName(89, strs[i]);
                        assert (log != null);
                        if (log == null)
                            throw new GrifException(ResCvt.getString("VERIFY_GLOBAL_VALUE_ERROR"));
                        logs.add(log);
                    }
                } catch (Exception e) {
                    Loggeur.log(e);
                    throw new GrifException(ResCvt.getString("VERIFY_GLOBAL_VALUE_ERROR"));
                }
                // The profil list is stored with empty text and the logicals found, in order.
                _map.put("profils", new FormatLogicals("", logs));
            } else if ("condition".equals(prop)) {
                OConditionSet set = new OConditionSet();
                set.fromHTML(value);
                _map.put("condition", set);
            } else if ("modeldata".equals(prop)) {
                OModelDataSet set = new OModelDataSet();
                set.fromHTML(value);
                _map.put("modeldata", set);
            }
        }
    }

}
