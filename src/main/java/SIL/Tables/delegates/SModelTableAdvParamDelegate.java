/*
 * A table-model delegate that adds advanced parameter columns to the component rows of a base
 * table model. Each column index is mapped by parallel switches to a class, a resource title, a
 * component property, an editor, a width and a persistence code. getModificationCommand turns an
 * edited value into a command on that property and range-checks numeric values with an Interval.
 * Cells are enabled by the component's LawType and disabled on rows that are locked or identical
 * to another component. WithSpecialParam appends a proof-test coverage column and a column whose
 * meaning its constructor type fixes: sensor DC alarmed or actuator repair.
 */
package SIL.Tables.delegates;

import Cvt.Cmd.CmdLogChgDataProperty;
import Cvt.Cmd.CmdLogModifier;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;
import Cvt.TableLog.ModelTableLogAbstract;

import SIL.Doc.LawType;
import SIL.Doc.SLogComponent;
import SIL.Doc.SLogComponentPrimActuator;
import SIL.Doc.SLogComponentSecActuator;
import SIL.Doc.SLogComponentSensor;
import SIL.Res.ResSIL;

import Util.Bean.CvtBool;
import Util.Exception.GrifException;
import Util.Math.Interval;
import Util.Math.TimeUnit;

import java.util.Arrays;

import javax.swing.table.TableCellEditor;

public class SModelTableAdvParamDelegate extends SModelTableAbsDelegate {

    /**
     * Column indices in model order. They must stay contiguous from IDX_PARAM2_X because COL_COUNT
     * is derived from the first and last, and WithSpecialParam numbers its columns after
     * IDX_PARAM2_OMEGA2.
     */
    protected static final int IDX_PARAM2_X = 0;
    protected static final int IDX_PARAM2_LAMBDASTAR = 1;
    protected static final int IDX_PARAM2_LAMBDASTAR_EQUALTO_LAMBDA = 2;
    protected static final int IDX_PARAM2_PI = 3;
    protected static final int IDX_PARAM2_PI_U = 4;
    protected static final int IDX_PARAM2_SIGMA = 5;
    protected static final int IDX_PARAM2_OMEGA1 = 6;
    protected static final int IDX_PARAM2_OMEGA2 = 7;
    /**
     * 7 - 0 + 1 gives 8 columns.
     */
    protected static final int COL_COUNT = IDX_PARAM2_OMEGA2 - IDX_PARAM2_X + 1;

    /**
     * Persistence codes, mapped both ways by getColumnCode and getColumnIndex and ordered for
     * column sets by CODE_ORDER.
     */
    protected static final String CODE_PARAM2_X = "X";
    protected static final String CODE_PARAM2_LAMBDASTAR = "LAMBDASTAR";
    protected static final String CODE_PARAM2_LAMBDASTAR_EQUALTO_LAMBDA = "LAMBDASTAR_EQUALTO_LAMBDA";
    protected static final String CODE_PARAM2_PI = "PI";
    protected static final String CODE_PARAM2_PI_U = "PI_UNIT";
    protected static final String CODE_PARAM2_SIGMA = "SIGMA";
    protected static final String CODE_PARAM2_OMEGA1 = "OMEGA1";
    protected static final String CODE_PARAM2_OMEGA2 = "OMEGA2";

    /**
     * Constructeur
     *
     * @param baseTableModel model.
     */
    public SModelTableAdvParamDelegate(ModelTableLogAbstract baseTableModel) {
        super(baseTableModel);
    }

    @Override
    public int getColumnCount() {
        return COL_COUNT;
    }

    @Override
    public Class<?> getColumnClass(int columnIndex) {
        // Boolean columns hold flags, the unit column holds a TimeUnit, and every other column is
        // a String edited through an expression editor.
        switch (columnIndex) {
            case IDX_PARAM2_X:
                return Boolean.class;
            case IDX_PARAM2_LAMBDASTAR:
                return String.class;
            case IDX_PARAM2_LAMBDASTAR_EQUALTO_LAMBDA:
                return Boolean.class;
            case IDX_PARAM2_PI:
                return String.class;
            case IDX_PARAM2_PI_U:
                return TimeUnit.class;
            case IDX_PARAM2_SIGMA:
                return String.class;
            case IDX_PARAM2_OMEGA1:
                return String.class;
            case IDX_PARAM2_OMEGA2:
                return String.class;
            default:
                // An out-of-range index trips the assertion only when assertions are enabled;
                // otherwise null is returned.
                assert (false) : ResCvt.getString("GLOBAL_ERROR_OUT_OF_BOUNDS_COL");
                assert (false);
                return null;
        }
    }

    @Override
    public String getColumnName(int column) {
        switch (column) {
            case IDX_PARAM2_X:
                return ResSIL.getString("TABLEMODEL_PARAM2_X");
            case IDX_PARAM2_LAMBDASTAR:
                return ResSIL.getString("TABLEMODEL_PARAM2_LAMBDASTAR");
            case IDX_PARAM2_LAMBDASTAR_EQUALTO_LAMBDA:
                return ResSIL.getString("TABLEMODEL_PARAM2_LAMBDASTAR_EQUALTO_LAMBDA");
            case IDX_PARAM2_PI:
                return ResSIL.getString("TABLEMODEL_PARAM2_PI");
            case IDX_PARAM2_PI_U:
                // The unit column has no title of its own and reuses Pi's title, passed through
                // formatWithUnit.
                return formatWithUnit(ResSIL.getString("TABLEMODEL_PARAM2_PI"));
            case IDX_PARAM2_SIGMA:
                return ResSIL.getString("TABLEMODEL_PARAM2_SIGMA");
            case IDX_PARAM2_OMEGA1:
                return ResSIL.getString("TABLEMODEL_PARAM2_OMEGA1");
            case IDX_PARAM2_OMEGA2:
                return ResSIL.getString("TABLEMODEL_PARAM2_OMEGA2");
            default:
                assert (false) : ResCvt.getString("GLOBAL_ERROR_OUT_OF_BOUNDS_COL");
                assert (false);
                return "";
        }
    }

    @Override
    public boolean hideIfDisable(int row, int column) {
        // Rows identical to another component always hide their cells. Otherwise a cell hides only
        // when the law rules disable it. The Lock property is not checked here, so a locked row
        // still shows values it cannot edit.
        SLogComponent log = (SLogComponent) getLogical(row);
        SLogComponent identicalTo = log.getIdenticalTo();
        if (identicalTo != null) {
            return true;
        }
        return !isCellEditableExt(row, column);
    }

    @Override
    public boolean isCellEditable(int row, int column) {
        // A cell can be edited only on a row that is neither identical to another component nor
        // locked; after that, the law rules in isCellEditableExt decide.
        SLogComponent log = (SLogComponent) getLogical(row);
        SLogComponent identicalTo = log.getIdenticalTo();
        boolean locked = log.getBoolProperty("Lock");
        if (identicalTo == null && !locked) {
            return isCellEditableExt(row, column);
        }
        return false;
    }

    /**
     * @param rowIndex rowIndex.
     * @param columnIndex columnIndex.
     * @return true si editable.
     */
    protected boolean isCellEditableExt(int rowIndex, int columnIndex) {
        SLogComponent comp = (SLogComponent) getLogical(rowIndex);
        // lawAdv is true for every law except EXP and CST, including a null law. With EXP, for
        // example, all eight columns are disabled.
        LawType law = (LawType) comp.getProperty("LawType");
        boolean lawAdv = law != LawType.EXP && law != LawType.CST;
        // LambdaStar is editable only while the row is not flagged to take its value equal to
        // lambda.
        boolean lambdaStarActif = lawAdv && !comp.getBoolProperty("LambdaStarEqualToLambda");

        // Pi and its unit apply only to the TESTUNITWORK law.
        boolean piActif = lawAdv && LawType.TESTUNITWORK.equals(law);

        switch (columnIndex) {
            case IDX_PARAM2_X:
                return lawAdv;
            case IDX_PARAM2_LAMBDASTAR:
                return lambdaStarActif;
            case IDX_PARAM2_LAMBDASTAR_EQUALTO_LAMBDA:
                return lawAdv;
            case IDX_PARAM2_PI:
                return piActif;
            case IDX_PARAM2_PI_U:
                // The unit cell also needs the base class's unit check for Pi to pass.
                return piActif && isCellEditableFromUnit(comp, "Pi");
            case IDX_PARAM2_SIGMA:
                return lawAdv;
            case IDX_PARAM2_OMEGA1:
                return lawAdv;
            case IDX_PARAM2_OMEGA2:
                return lawAdv;
            default:
                assert (false) : ResCvt.getString("GLOBAL_ERROR_OUT_OF_BOUNDS_COL");
                return false;
        }
    }

    @Override
    public String getProperty(int columnIndex) {
        // Maps columns to component property names. The X column maps to "Khi", and the two omega
        // columns map to "OmegaTest" and "Omega".
        switch (columnIndex) {
            case IDX_PARAM2_X:
                return "Khi";
            case IDX_PARAM2_LAMBDASTAR:
                return "LambdaStar";
            case IDX_PARAM2_LAMBDASTAR_EQUALTO_LAMBDA:
                return "LambdaStarEqualToLambda";
            case IDX_PARAM2_PI:
                return "Pi";
            case IDX_PARAM2_PI_U:
                return "PiUnit";
            case IDX_PARAM2_SIGMA:
                return "Sigma";
            case IDX_PARAM2_OMEGA1:
                return "OmegaTest";
            case IDX_PARAM2_OMEGA2:
                return "Omega";
            default:
                assert (false) : ResCvt.getString("GLOBAL_ERROR_OUT_OF_BOUNDS_COL");
                assert (false);
                return null; //colonne inexistante
        }
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        SLogComponent log = (SLogComponent) getLogical(rowIndex);
        switch (columnIndex) {
            // The unit cell is not read straight from PiUnit; getValueFromUnit derives it from
            // both Pi and PiUnit. Every other column defers to the base class.
            case IDX_PARAM2_PI_U:
                return getValueFromUnit(log, "Pi", "PiUnit");
            default:
                return super.getValueAt(rowIndex, columnIndex);
        }
    }

    @Override
    public CmdLogModifier getModificationCommand(Object value, Logical log, int column) throws GrifException {
        switch (column) {
            case IDX_PARAM2_X:
                // Boolean cell values are wrapped in CvtBool before the property command is built.
                return new CmdLogChgDataProperty(getDoc(), log, "Khi", new CvtBool(value));
            case IDX_PARAM2_LAMBDASTAR:
                // Expression values are built by createExprModifier with a range: 0 to 1 here, and
                // 0 to positive infinity for Pi.
                return createExprModifier(getDoc(), log, value, "LambdaStar", new Interval(0., 1., true, true));
            case IDX_PARAM2_LAMBDASTAR_EQUALTO_LAMBDA:
                return new CmdLogChgDataProperty(getDoc(), log, "LambdaStarEqualToLambda", new CvtBool(value));
            case IDX_PARAM2_PI:
                return createExprModifier(getDoc(), log, value, "Pi", new Interval(0., Double.POSITIVE_INFINITY, true, true));
            case IDX_PARAM2_PI_U:
                // The chosen unit is stored as given, with no range check.
                return new CmdLogChgDataProperty(getDoc(), log, "PiUnit", value);
            case IDX_PARAM2_SIGMA:
                return createExprModifier(getDoc(), log, value, "Sigma", new Interval(0., 1., true, true));
            case IDX_PARAM2_OMEGA1:
                return createExprModifier(getDoc(), log, value, "OmegaTest", new Interval(0., 1., true, true));
            case IDX_PARAM2_OMEGA2:
                return createExprModifier(getDoc(), log, value, "Omega", new Interval(0., 1., true, true));
            default:
                assert (false) : ResCvt.getString("GLOBAL_ERROR_OUT_OF_BOUNDS_COL");
                // An unknown column yields a null command once assertions are off.
                return null;
        }
    }

    @Override
    public TableCellEditor getColumnCellEditor(int column) {
        switch (column) {
            case IDX_PARAM2_X:
                // The two Boolean columns use the base editor, the expression columns get an
                // editor bound to _dataManager, and the unit column gets a unit combo.
                return super.getColumnCellEditor(column);
            case IDX_PARAM2_LAMBDASTAR:
                return createExprEditor(_dataManager);
            case IDX_PARAM2_LAMBDASTAR_EQUALTO_LAMBDA:
                return super.getColumnCellEditor(column);
            case IDX_PARAM2_PI:
                return createExprEditor(_dataManager);
            case IDX_PARAM2_PI_U:
                return createUnitCombo();
            case IDX_PARAM2_SIGMA:
                return createExprEditor(_dataManager);
            case IDX_PARAM2_OMEGA1:
                return createExprEditor(_dataManager);
            case IDX_PARAM2_OMEGA2:
                return createExprEditor(_dataManager);
            default:
                assert (false) : ResCvt.getString("GLOBAL_ERROR_OUT_OF_BOUNDS_COL");
                return null;
        }
    }


    @Override
    public int getColPreferedSize(int column) {
        // Widths are multiples of baseSize 10. The unit column is (int)(10 * 2f) = 20 and every
        // other column is 10.
        int baseSize = 10;
        switch (column) {
            case IDX_PARAM2_X:
                return (int) (baseSize);
            case IDX_PARAM2_LAMBDASTAR:
                return (int) (baseSize);
            case IDX_PARAM2_LAMBDASTAR_EQUALTO_LAMBDA:
                return (int) (baseSize);
            case IDX_PARAM2_PI:
                return (int) (baseSize);
            case IDX_PARAM2_PI_U:
                return (int) (baseSize * 2f);
            case IDX_PARAM2_SIGMA:
                return (int) (baseSize);
            case IDX_PARAM2_OMEGA1:
                return (int) (baseSize);
            case IDX_PARAM2_OMEGA2:
                return (int) (baseSize);
            default:
                assert (false) : ResCvt.getString("GLOBAL_ERROR_OUT_OF_BOUNDS_COL");
                return super.getColPreferedSize(column);
        }
    }

    /**
     * The column-set order differs from model order: the equal-to-lambda flag comes before
     * LambdaStar, although their indices are 2 and 1. WithSpecialParam copies this array and
     * appends its own codes.
     */
    protected static final String[] CODE_ORDER = {
        CODE_PARAM2_X,
        CODE_PARAM2_LAMBDASTAR_EQUALTO_LAMBDA,
        CODE_PARAM2_LAMBDASTAR,
        CODE_PARAM2_PI,
        CODE_PARAM2_PI_U,
        CODE_PARAM2_SIGMA,
        CODE_PARAM2_OMEGA1,
        CODE_PARAM2_OMEGA2,};

    @Override
    public boolean isColumnBDD(int modelcol) {
        // Every column reports true here, with no per-column check.
        return true;
    }

    @Override
    public String getColumnCode(int modelcol) {
        switch (modelcol) {
            case IDX_PARAM2_X:
                return CODE_PARAM2_X;
            case IDX_PARAM2_LAMBDASTAR:
                return CODE_PARAM2_LAMBDASTAR;
            case IDX_PARAM2_LAMBDASTAR_EQUALTO_LAMBDA:
                return CODE_PARAM2_LAMBDASTAR_EQUALTO_LAMBDA;
            case IDX_PARAM2_PI:
                return CODE_PARAM2_PI;
            case IDX_PARAM2_PI_U:
                return CODE_PARAM2_PI_U;
            case IDX_PARAM2_SIGMA:
                return CODE_PARAM2_SIGMA;
            case IDX_PARAM2_OMEGA1:
                return CODE_PARAM2_OMEGA1;
            case IDX_PARAM2_OMEGA2:
                return CODE_PARAM2_OMEGA2;
            default:
                assert (false) : ResCvt.getString("GLOBAL_ERROR_OUT_OF_BOUNDS_COL");
                return null;
        }
    }

    @Override
    public int getColumnIndex(String code) {
        // Codes not listed give -1. A null code makes the String switch throw
        // NullPointerException.
        switch (code) {
            case CODE_PARAM2_X:
                return IDX_PARAM2_X;
            case CODE_PARAM2_LAMBDASTAR:
                return IDX_PARAM2_LAMBDASTAR;
            case CODE_PARAM2_LAMBDASTAR_EQUALTO_LAMBDA:
                return IDX_PARAM2_LAMBDASTAR_EQUALTO_LAMBDA;
            case CODE_PARAM2_PI:
                return IDX_PARAM2_PI;
            case CODE_PARAM2_PI_U:
                return IDX_PARAM2_PI_U;
            case CODE_PARAM2_SIGMA:
                return IDX_PARAM2_SIGMA;
            case CODE_PARAM2_OMEGA1:
                return IDX_PARAM2_OMEGA1;
            case CODE_PARAM2_OMEGA2:
                return IDX_PARAM2_OMEGA2;
            default:
                return -1;
        }
    }

    @Override
    public String[] getColumnSetOrder() {
        return CODE_ORDER;
    }

    /**
     * Ajoute la colonne de couverture du test et une colonne dépendant du type.
     */
    public static class WithSpecialParam extends SModelTableAdvParamDelegate {

        /**
         * The added columns take indices 8 and 9, right after IDX_PARAM2_OMEGA2.
         */
        protected static final int IDX_PARAM2_PROOF_COV = SModelTableAdvParamDelegate.IDX_PARAM2_OMEGA2 + 1;
        protected static final int IDX_SPECIAL_TYPE = SModelTableAdvParamDelegate.IDX_PARAM2_OMEGA2 + 2;
        /**
         * Selectors stored in _type, which decides what the IDX_SPECIAL_TYPE column holds, its
         * title, property, editor and code.
         */
        public static final int TYPE_DCALARMED = 0;
        public static final int TYPE_REPAIRPRS = 1;

        private static final String UNKNOWN_TYPE = "Unknown type";

        public final int _type;

        protected static final String CODE_PARAM2_PROOF_TEST = "PROOF_TEST_COVERAGE";
        protected static final String CODE_PARAM2_DC_ALARMED = "DC_ONLY_ALARMED";
        protected static final String CODE_PARAM2_REPAIR_PRS = "REPAIR_PRS";

        /**
         * Constructeur
         *
         * @param baseTableModel model de la table des paramètres de base
         * @param type précise le type de donnée.
         */
        public WithSpecialParam(ModelTableLogAbstract baseTableModel, int type) {
            super(baseTableModel);
            _type = type;
        }

        @Override
        public int getColumnCount() {
            // 7 + 3 gives 10 columns, which is the base eight plus the two added ones.
            return IDX_PARAM2_OMEGA2 + 3;
        }

        @Override
        public Class<?> getColumnClass(int columnIndex) {
            switch (columnIndex) {
                case IDX_PARAM2_PROOF_COV:
                    return String.class;
                case IDX_SPECIAL_TYPE:
                    // DC alarmed is a String edited as an expression. Any type other than
                    // TYPE_DCALARMED is treated as the Boolean repair flag.
                    return (_type == TYPE_DCALARMED ? String.class : Boolean.class);
                default:
                    return super.getColumnClass(columnIndex);
            }
        }

        @Override
        public String getColumnName(int column) {
            switch (column) {
                case IDX_PARAM2_PROOF_COV:
                    return ResSIL.getString("TABLEMODEL_PARAM2_PROOF_COV");
                case IDX_SPECIAL_TYPE:
                    return (_type == TYPE_DCALARMED
                            ? ResSIL.getString("TABLEMODEL_PARAM2_DC_ALARMED")
                            : ResSIL.getString("TABLEMODEL_PARAM2_REP"));
            }
            // This switch has no default, so every other column falls through to the base title.
            return super.getColumnName(column);
        }

        /**
         * @param rowIndex rowIndex.
         * @param columnIndex columnIndex.
         * @return true si editable.
         */
        @Override
        protected boolean isCellEditableExt(int rowIndex, int columnIndex) {
            SLogComponent log = (SLogComponent) getLogical(rowIndex);
            LawType law = (LawType) log.getProperty("LawType");
            // lawAdv is recomputed with the same rule as the base: any law except EXP and CST.
            boolean lawAdv = law != LawType.EXP && law != LawType.CST;

            switch (columnIndex) {
                case IDX_PARAM2_PROOF_COV:
                    return lawAdv;
                case IDX_SPECIAL_TYPE:
                    // For the DC alarmed type, the row is cast to SLogComponentSensor, so every
                    // row must be a sensor. The cell is editable only when isInMModeChanel is
                    // true.
                    return _type == TYPE_DCALARMED
                            ? lawAdv && ((SLogComponentSensor) log).isInMModeChanel()
                            : lawAdv;
            }
            return super.isCellEditableExt(rowIndex, columnIndex);
        }

        @Override
        public String getProperty(int columnIndex) {
            switch (columnIndex) {
                case IDX_PARAM2_PROOF_COV:
                    return "CoverageTest";
                case IDX_SPECIAL_TYPE:
                    // An unknown type breaks out and falls to the base getProperty, whose default
                    // asserts and returns null.
                    if (_type == TYPE_DCALARMED) {
                        return "DCAlarmedOnly";
                    }
                    if (_type == TYPE_REPAIRPRS) {
                        return "SafePRsRepair";
                    }
                    break;
            }
            return super.getProperty(columnIndex);
        }

        @Override
        public CmdLogModifier getModificationCommand(Object value, Logical log, int column) throws GrifException {
            switch (column) {
                case IDX_PARAM2_PROOF_COV:
                    // Coverage is checked over the range 0 to 100.
                    return createExprModifier(getDoc(), log, value, "CoverageTest", new Interval(0., 100., true, true));
                case IDX_SPECIAL_TYPE:
                    // Both the type and the row's class must match. A sensor row is needed for DC
                    // alarmed, and a primary or secondary actuator row for repair. Any mismatch
                    // asserts and returns null.
                    if (_type == TYPE_DCALARMED && log instanceof SLogComponentSensor) {
                        return createExprModifier(getDoc(), log, value, "DCAlarmedOnly", new Interval(0., 100., true, true));
                    } else if (_type == TYPE_REPAIRPRS && (log instanceof SLogComponentPrimActuator || log instanceof SLogComponentSecActuator)) {
                        return new CmdLogChgDataProperty(getDoc(), log, "SafePRsRepair", new CvtBool(value));
                    } else {
                        assert (false) : UNKNOWN_TYPE;
                        return null;
                    }
                default:
                    return super.getModificationCommand(value, log, column);
            }
        }

        @Override
        public TableCellEditor getColumnCellEditor(int column) {
            switch (column) {
                case IDX_PARAM2_PROOF_COV:
                    return createExprEditor(_dataManager);
                case IDX_SPECIAL_TYPE:
                    if (_type == TYPE_DCALARMED) {
                        return createExprEditor(_dataManager);
                    } else if (_type == TYPE_REPAIRPRS) {
                        // The Boolean repair column gets no dedicated editor from this method.
                        return null;
                    } else {
                        assert (false) : UNKNOWN_TYPE;
                        return null;
                    }
                default:
                    return super.getColumnCellEditor(column);
            }
        }

        @Override
        public int getColPreferedSize(int column) {
            int baseSize = 10;
            switch (column) {
                case IDX_PARAM2_PROOF_COV:
                    return (int) (baseSize);
                case IDX_SPECIAL_TYPE:
                    return (int) (baseSize);
                default:
                    return super.getColPreferedSize(column);
            }
        }

        /**
         * Codes appended per type. Both arrays have length 2, which getColumnSetOrder relies on
         * when it indexes CODE_ORDER_ACTU within CODE_ORDER_SENSOR's bounds.
         */
        protected static final String[] CODE_ORDER_ACTU = {
            CODE_PARAM2_PROOF_TEST,
            CODE_PARAM2_REPAIR_PRS
        };

        protected static final String[] CODE_ORDER_SENSOR = {
            CODE_PARAM2_PROOF_TEST,
            CODE_PARAM2_DC_ALARMED
        };

        @Override
        public boolean isColumnBDD(int modelcol) {
            switch (modelcol) {
                case IDX_PARAM2_PROOF_COV:
                    return true;
                case IDX_SPECIAL_TYPE:
                    return true;
                default:
                    return super.isColumnBDD(modelcol);
            }
        }

        @Override
        public String getColumnCode(int modelcol) {
            switch (modelcol) {
                case IDX_PARAM2_PROOF_COV:
                    return CODE_PARAM2_PROOF_TEST;
                case IDX_SPECIAL_TYPE:
                    if (_type == TYPE_DCALARMED) {
                        return CODE_PARAM2_DC_ALARMED;
                    }
                    if (_type == TYPE_REPAIRPRS) {
                        return CODE_PARAM2_REPAIR_PRS;
                    }
                    // An unknown type has no code: it asserts and returns null.
                    assert (false) : UNKNOWN_TYPE;
                    return null;
                default:
                    return super.getColumnCode(modelcol);
            }
        }

        @Override
        public int getColumnIndex(String code) {
            // Both type-specific codes map to IDX_SPECIAL_TYPE whatever _type is.
            switch (code) {
                case CODE_PARAM2_PROOF_TEST:
                    return IDX_PARAM2_PROOF_COV;
                case CODE_PARAM2_DC_ALARMED:
                    return IDX_SPECIAL_TYPE;
                case CODE_PARAM2_REPAIR_PRS:
                    return IDX_SPECIAL_TYPE;
                default:
                    return super.getColumnIndex(code);
            }
        }

        @Override
        public String[] getColumnSetOrder() {
            // Builds a new 10-element array from the 8 base codes. Positions 8 and 9 receive
            // PROOF_TEST_COVERAGE and then DC_ONLY_ALARMED for the DC alarmed type, or REPAIR_PRS
            // for any other type. CODE_ORDER itself is left untouched.
            String[] order = Arrays.copyOf(CODE_ORDER, CODE_ORDER.length + CODE_ORDER_SENSOR.length);
            for (int i = 0; i < CODE_ORDER_SENSOR.length; i++) {
                order[CODE_ORDER.length + i] = _type == TYPE_DCALARMED ? CODE_ORDER_SENSOR[i] : CODE_ORDER_ACTU[i];
            }
            return order;
        }

    }

}
