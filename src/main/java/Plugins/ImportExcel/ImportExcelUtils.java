/*
 * Reads load profiles from the sheets of an Excel workbook that ImportExcelPlugin has loaded, as
 * set out by configuration properties, and turns them into Profile objects or flat FormatLogicals
 * rows for a document. createTabProfilesFromProperty first gets the profile names with
 * retrieveProfileNames, which also fills a name-to-cell map that createListProfiles reads later.
 * It then reads the times with retrieveTimes and converts them to hours with transformTimes. Next
 * it reads and scales each flow with retrieveMultipleFields and transformFlow. Times must be read
 * before flows, because each profile's time count limits how far empty flow cells are padded.
 * Names, time lists and flow lists are matched by profile position, and checkForFlows adds missing
 * flows to the document as undoable commands.
 */
package Plugins.ImportExcel;

import Cvt.ApplProperties;
import Cvt.Document;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Option.OptionsTools;
import Cvt.Res.ResCvt;

import Moca.MocaOptions;

import Petro.Cmd.OCmdEditFlow;
import Petro.Cmd.OCmdUpdateFlowUsers;
import Petro.Doc.OLogFlow;

import Plugins.ImportExcel.Res.ResImportExcel;

import Util.Export.Excel.XlsUtils;
import Util.Logging.Loggeur;
import Util.Swing.CvtOptionPane;
import Util.Time.DateUtility;

import java.awt.Component;
import java.time.Duration;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.stream.Collectors;

import javax.swing.JOptionPane;
import javax.swing.table.TableModel;

/**
 * Static helpers only, with no fields, so every call works only on the maps and properties passed
 * in.
 */
public class ImportExcelUtils {

    /**
     * Create profiles from an excel file.
     *
     * @param parent The parent component
     * @param doc The doc
     * @param properties the properties to create a profile
     * @return the list of profile created.
     */
    public static List<Profile> createTabProfilesFromProperty(Component parent, Document doc, ApplProperties properties) {

        // FILE_PATH
        String pathFile = properties.getProperty("FILE_PATH");

        // Nom profil -> cellule absolue
        Map<String, String> profNameToCell = new LinkedHashMap<>();

        // Maps each sheet name to its TableModel, in sheet order; later steps depend on that
        // order. An empty map returns null, not an empty list, so callers must handle null.
        Map<String, TableModel> nameSheetToTable = ImportExcelPlugin.getInstance().getTableByName(pathFile);
        if (nameSheetToTable.isEmpty()) {
            return null;
        }

        // Integer.valueOf throws NumberFormatException when a numeric property is missing or not
        // an integer, which ends the import.
        int nbrProfiles = Integer.valueOf(properties.getProperty("NBR_PROF"));
        String typeProfiles = properties.getProperty("PROFILE_TYPE");
        String offsetType = properties.getProperty("OFFSET_TYPE");
        int offsetVal = Integer.valueOf(properties.getProperty("OFFSET_VALUE"));
        String tableProfile = properties.getProperty("PROFILE_TABLE");
        String posFstProf = properties.getProperty("FIRST_POS_PROF");
        boolean isSuffixed = Boolean.parseBoolean(properties.getProperty("PROFILE_SUFF"));
        String suffixValue = properties.getProperty("PROFILE_SUFF_VAL");

        // Boolean.valueOf gives false for a missing property, so absent time and flow direction
        // flags mean "not common" and "horizontal".
        boolean commonTime = Boolean.valueOf(properties.getProperty("COMMON_TIMES"));
        boolean vertWayTime = Boolean.valueOf(properties.getProperty("VERTICAL_WAY_TIMES"));
        String posFstTime = properties.getProperty("FIRST_POS_TIME");
        String unitTime = properties.getProperty("UNIT_TIME");
        String typeTime = properties.getProperty("TYPE_TIME");
        String tableTime = properties.getProperty("TIME_TABLE");
        String dateT0Value = properties.getProperty("DATE_T0_VALUE");

        boolean vertWayFlow = Boolean.valueOf(properties.getProperty("VERTICAL_WAY_FLOW"));
        int nbrFlow = Integer.valueOf(properties.getProperty("NUMBER_FLOW"));

        //Retrieve profileNames
        List<String> profilesName = retrieveProfileNames(nameSheetToTable, nbrProfiles,
                posFstProf, typeProfiles, offsetType, offsetVal, tableProfile, profNameToCell, isSuffixed, suffixValue);
        // No profiles found only shows a dialog and logs the settings; the method still goes on to
        // read times and flows.
        if (profilesName == null || profilesName.isEmpty()) {
            CvtOptionPane.showMessageDialog(parent, ResImportExcel.getString("IMPORT_EXCEL_ERROR_NO_PROFILES_FOUND"));
            StringBuilder sb = new StringBuilder();
            sb.append("Can not load the profiles from the excel files.\n");
            sb.append("File:").append(pathFile).append('\n');
            sb.append("nbrProfiles:").append(nbrProfiles).append('\n');
            sb.append("typeProfiles:").append(typeProfiles).append('\n');
            sb.append("offsetType:").append(offsetType).append('\n');
            sb.append("offsetVal:").append(offsetVal).append('\n');
            sb.append("tableProfile:").append(tableProfile).append('\n');
            sb.append("posFstProf:").append(posFstProf).append('\n');
            Loggeur.log(Level.SEVERE, sb.toString());
        }

        //Retrieve times
        List<List<String>> times = transformTimes(retrieveTimes(nameSheetToTable, nbrProfiles, posFstTime,
                offsetVal, offsetType, commonTime, vertWayTime, tableTime), unitTime, typeTime, dateT0Value, doc);
        // These lengths limit where empty flow cells become NaN, so each flow is padded up to its
        // profile's time count and no further.
        List<Integer> numberOfElementsTimes = times.stream().map(e -> e.size()).collect(Collectors.toList());
        //Retrieve flows
        Map<String, List<List<Double>>> flows = new LinkedHashMap<>();
        // Flow properties are numbered from 1 to NUMBER_FLOW inclusive; for example, NUMBER_FLOW=2
        // reads FACT_FLOW_N1, FIRST_POS_FLOW_N1, FLOW_TABLE_N1 and then the N2 keys.
        for (int id = 1; id < nbrFlow + 1; id++) {
            double factorFlow = Double.valueOf(properties.getProperty("FACT_FLOW_N" + id));
            String posCellFlow = properties.getProperty("FIRST_POS_FLOW_N" + id);
            String tableFlow = properties.getProperty("FLOW_TABLE_N" + id);
            // isTime is false, so an empty cell inside the time range becomes NaN instead of
            // ending the series.
            List<List<Double>> flowID = transformFlow(retrieveMultipleFields(nameSheetToTable, nbrProfiles, posCellFlow, tableFlow,
                    false, offsetVal, offsetType, vertWayFlow, numberOfElementsTimes), factorFlow);
            // Flows are keyed by their TYPE_FLOW value; two flows with the same type leave only
            // the later one, and LinkedHashMap keeps the order of the numbers.
            flows.put(properties.getProperty("TYPE_FLOW_N" + id), flowID);
        }

        String excelName = properties.getProperty("FILE_NAME");
        List<Profile> listTabsProfiles = createListProfiles(doc, excelName, profilesName, times, flows, tableProfile, profNameToCell, suffixValue);

        return listTabsProfiles;
    }

    /**
     * Rebuilds the data of one profile, found from its reference cell string. It reads all
     * profiles the same way as the full import, keeps only the series at the profile's position,
     * and flattens them into document rows.
     */
    public static List<FormatLogicals> retrieveOneTabProfile(ApplProperties properties, String posCellRef, Document doc) {

        // FILE_PATH
        String pathFile = properties.getProperty("FILE_PATH");
        // Retrieve Sheet->TableModel
        Map<String, TableModel> nameSheetToTable = ImportExcelPlugin.getInstance().getTableByName(pathFile);

        int nbrProfiles = Integer.valueOf(properties.getProperty("NBR_PROF"));
        String typeProfiles = properties.getProperty("PROFILE_TYPE");
        String offsetType = properties.getProperty("OFFSET_TYPE");
        int offsetVal = Integer.valueOf(properties.getProperty("OFFSET_VALUE"));
        String tableProfile = properties.getProperty("PROFILE_TABLE");
        String posFstProf = properties.getProperty("FIRST_POS_PROF");

        boolean commonTime = Boolean.valueOf(properties.getProperty("COMMON_TIMES"));
        boolean vertWayTime = Boolean.valueOf(properties.getProperty("VERTICAL_WAY_TIMES"));
        String posFstTime = properties.getProperty("FIRST_POS_TIME");
        String unitTime = properties.getProperty("UNIT_TIME");
        String typeTime = properties.getProperty("TYPE_TIME");
        String tableTime = properties.getProperty("TIME_TABLE");
        String dateT0Value = properties.getProperty("DATE_T0_VALUE");

        boolean vertWayFlow = Boolean.valueOf(properties.getProperty("VERTICAL_WAY_FLOW"));
        int nbrFlow = Integer.valueOf(properties.getProperty("NUMBER_FLOW"));
        //GET REF
        String tableNameRef = posCellRef.substring(posCellRef.indexOf('"') + 1, posCellRef.lastIndexOf('"'));
        String coordRef = null;
        if (typeProfiles.equals("OPT_PROFILE_TYPE_CELL_GIVEN")) {
            coordRef = posCellRef.substring(posCellRef.indexOf('[') + 1, posCellRef.lastIndexOf(']'));
        } else {
            coordRef = null;
        }
        //offset ref
        int iter = computeOffset(nameSheetToTable, posFstProf, coordRef, offsetType, offsetVal, tableNameRef, tableProfile, nbrProfiles);
        //Retrieve times
        List<List<String>> times = transformTimes(retrieveTimes(nameSheetToTable, nbrProfiles, posFstTime,
                offsetVal, offsetType, commonTime, vertWayTime, tableTime), unitTime, typeTime, dateT0Value, doc);
        List<Integer> numberOfElementsTimes = times.stream().map(e -> e.size()).collect(Collectors.toList());
        //Retrieve flows
        Map<String, List<Double>> flows = new LinkedHashMap<>();
        for (int id = 1; id < nbrFlow + 1; id++) {
            double factorFlow = Double.valueOf(properties.getProperty("FACT_FLOW_N" + id));
            String posCellFactor = properties.getProperty("FIRST_POS_FLOW_N" + id);
            String tableFlow = properties.getProperty("FLOW_TABLE_N" + id);
            List<List<Double>> flowID = transformFlow(retrieveMultipleFields(nameSheetToTable, nbrProfiles, posCellFactor, tableFlow,
                    false, offsetVal, offsetType, vertWayFlow, numberOfElementsTimes), factorFlow);
            // Only the iter-th profile's series is kept for each flow type.
            flows.put(properties.getProperty("TYPE_FLOW_N" + id), flowID.get(iter));
        }
        Map<String, List<String>> listFlowsAndTime = new LinkedHashMap<>();
        // A single time list means common times, and it is used whatever the profile's position.
        if (times.size() == 1) {
            listFlowsAndTime.put(ResCvt.getString("GLOBAL_TIME_LIST"), times.get(0));
        } else {
            listFlowsAndTime.put(ResCvt.getString("GLOBAL_TIME_LIST"), times.get(iter));
        }

        for (String flow : flows.keySet()) {
            // Flow values go back to strings so the time list and the flows share one map type for
            // createListFormatLogicals.
            listFlowsAndTime.put(flow, flows.get(flow).stream().map(e -> String.valueOf(e)).collect(Collectors.toList()));
        }

        List<FormatLogicals> values = createListFormatLogicals(doc, listFlowsAndTime);

        return values;
    }

    /**
     * Gives the display name for a profile reference: the value of the referenced cell when names
     * are cell-given, otherwise the quoted sheet name.
     */
    public static String getNewName(ApplProperties configuration, String posCellRef) {

        String pathFile = configuration.getProperty("FILE_PATH");
        String typeProfile = configuration.getProperty("PROFILE_TYPE");
        Map<String, TableModel> nameSheetToTable = ImportExcelPlugin.getInstance().getTableByName(pathFile);

        String tableNameRef = posCellRef.substring(posCellRef.indexOf('"') + 1, posCellRef.lastIndexOf('"'));
        if (typeProfile.equals("OPT_PROFILE_TYPE_CELL_GIVEN")) {
            String coordRef = posCellRef.substring(posCellRef.indexOf('[') + 1, posCellRef.lastIndexOf(']'));
            int[] coordCell = XlsUtils.getXYFromA1(coordRef);
            // getXYFromA1 returns {column, row} while getValueAt takes (row, column), so the two
            // indexes are swapped here.
            Object value = nameSheetToTable.get(tableNameRef).getValueAt(coordCell[1], coordCell[0]);
            if (value == null) {
                return "<null_value>";
            }
            return String.valueOf(value);
        } else {
            return tableNameRef;
        }
    }

    /**
     * Builds the profile names, adding the optional suffix to each, and records each final name's
     * source as "Sheet":[A1] or "Sheet" in profNameToCell. A repeated name appears twice in the
     * list but keeps only its last cell in the map.
     */
    private static List<String> retrieveProfileNames(Map<String, TableModel> nameSheetToTable, int nbrProfiles,
            String posFstProf, String typeProfiles, String offsetType, int offsetVal, String tableProfileName,
            Map<String, String> profNameToCell, boolean suffixed, String suffixedValue) {

        List<String> result = new ArrayList<>();
        // Names are consecutive sheet names starting at the profile sheet; for example, sheets [A,
        // B, C, D] with table B and nbrProfiles 2 give B and C, and the loop stops early at the
        // last sheet.
        if (typeProfiles.equals("OPT_PROFILE_TYPE_FROM_ONGL")) {
            List<String> listSheets = new ArrayList<>(nameSheetToTable.keySet());
            for (int indexTable = listSheets.indexOf(tableProfileName); indexTable < nbrProfiles + listSheets.indexOf(tableProfileName) && indexTable < listSheets.size(); indexTable++) {
                String nameTable = listSheets.get(indexTable) + (suffixed ? suffixedValue : "");
                profNameToCell.put(nameTable, "\"" + listSheets.get(indexTable) + "\"");
                result.add(nameTable);
            }
        } else {
            TableModel model = nameSheetToTable.get(tableProfileName);
            if (model == null) { //no such sheet
                return result;
            }
            int[] positionFirstCell = XlsUtils.getXYFromA1(posFstProf);
            int firstCol = positionFirstCell[0]; // colonnes
            int firstRow = positionFirstCell[1]; // lignes
            int cpt = 0;
            // offsetType decides the direction of the walk from the first name cell in steps of
            // offsetVal; for example, B2 with OFFSET_TYPE_LIGNE and offset 3 reads B2, B5, B8
            // until nbrProfiles names are found or the sheet ends.
            switch (offsetType) {
                case "OFFSET_TYPE_LIGNE":
                    int i = 0;
                    for (i = firstRow; i < model.getRowCount(); i += offsetVal) {
                        Object o = model.getValueAt(i, firstCol);
                        // An empty cell still yields a name, "<null_value>", so a row that is in
                        // range always adds one profile.
                        String nameProf = getNameByType(o, tableProfileName, typeProfiles, cpt) + (suffixed ? suffixedValue : "");
                        result.add(nameProf);
                        profNameToCell.put(nameProf, '"' + tableProfileName + "\":[" + XlsUtils.getA1FromXY(new int[]{firstCol, i}) + ']');
                        cpt++;
                        if (cpt == nbrProfiles) {
                            return result;
                        }
                    }
                    break;
                case "OFFSET_TYPE_COLONNE":
                    for (int j = firstCol; j < model.getColumnCount(); j += offsetVal) {
                        Object o = model.getValueAt(firstRow, j);
                        String nameProf = getNameByType(o, tableProfileName, typeProfiles, cpt) + (suffixed ? suffixedValue : "");
                        result.add(nameProf);
                        profNameToCell.put(nameProf, '"' + tableProfileName + "\":[" + XlsUtils.getA1FromXY(new int[]{j, firstRow}) + ']');
                        cpt++;
                        if (cpt == nbrProfiles) {
                            return result;
                        }
                    }
                    break;
                case "OFFSET_TYPE_ONGLET":
                    List<String> nameSheets = new ArrayList<>(nameSheetToTable.keySet());
                    int index = nameSheets.indexOf(tableProfileName);
                    // The bound counts sheet positions, not names found, so with offsetVal 2 and
                    // nbrProfiles 3 starting at index 0 only sheets 0 and 2 are visited.
                    for (int k = index; k < nbrProfiles + index && k < nameSheets.size(); k += offsetVal) {
                        if (nameSheets.get(k) != null) {
                            TableModel tableTmp = nameSheetToTable.get(nameSheets.get(k));
                            // Sheets where the name cell is out of range or empty are skipped and
                            // not counted.
                            if (firstRow >= tableTmp.getRowCount() || firstCol >= tableTmp.getColumnCount() || tableTmp.getValueAt(firstRow, firstCol) == null) {
                                continue;
                            }
                            String nameProf = getNameByType(tableTmp.getValueAt(firstRow, firstCol), nameSheets.get(k), typeProfiles, cpt) + (suffixed ? suffixedValue : "");
                            profNameToCell.put(nameProf, '"' + nameSheets.get(k) + "\":[" + XlsUtils.getA1FromXY(new int[]{firstCol, firstRow}) + ']');
                            result.add(nameProf);
                            cpt++;
                        }
                    }
                    return result;
                // An unknown offset type returns an empty list.
                default:
                    break;
            }

        }
        return result;
    }

    /**
     * In sheet-name mode the sheet name is the profile name whatever the cell holds; otherwise the
     * cell text is used, and a null cell gives "<null_value>".
     */
    public static String getNameByType(Object obj, String tableName, String type, int idx) {
        if (type.equals("OPT_PROFILE_TYPE_FROM_ONGL")) {
            return tableName;
        }
        if (obj == null) {
            return "<null_value>";
        }

        return String.valueOf(obj);
    }

    /**
     * Reads raw time strings. With common times it reads a single series from the first cell, down
     * or across, stopping at the first empty cell or the sheet edge. Otherwise it reads one series
     * per profile.
     */
    private static List<List<String>> retrieveTimes(Map<String, TableModel> nameSheetToTable, int nbrProfiles, String posFstTime, int offsetVal, String offsetID, boolean commonTime, boolean vertWayTime, String tableTime) {

        List<List<String>> result = new ArrayList<>();
        int[] posCellXY = XlsUtils.getXYFromA1(posFstTime);
        int firstCol = posCellXY[0];
        int firstRow = posCellXY[1];
        TableModel table = nameSheetToTable.get(tableTime);
        // An unknown time sheet gives an empty list of series.
        if (table == null) {
            return result;
        }
        if (commonTime) {
            List<String> times = new ArrayList<>();
            if (vertWayTime) {
                for (int i = firstRow; i < table.getRowCount(); i++) {
                    Object o = table.getValueAt(i, firstCol);
                    if (o == null) {
                        break;
                    }
                    times.add(String.valueOf(table.getValueAt(i, firstCol)));
                }
            } else {
                for (int j = firstCol; j < table.getColumnCount(); j++) {
                    Object o = table.getValueAt(firstRow, j);
                    if (o == null) {
                        break;
                    }
                    times.add(String.valueOf(table.getValueAt(firstRow, j)));
                }
            }
            result.add(times);
            return result;
        }

        // isTime is true and no size limit is passed, so each per-profile series stops at its
        // first empty cell.
        return retrieveMultipleFields(nameSheetToTable, nbrProfiles, posFstTime, tableTime, true, offsetVal, offsetID, vertWayTime, null);
    }

    /**
     * Converts every time series to hours as strings. Durations are scaled, and dates become the
     * hours elapsed from a reference date. Any other TYPE_TIME returns null.
     */
    private static List<List<String>> transformTimes(List<List<String>> times, String unitTime, String typeTime, String dateT0Val, Document doc) {
        if (typeTime.equals("TYPE_TIME_DURATION")) {
            int factor = 1;
            // Durations are stored in hours: a year counts 8760 (365 × 24), a month 730 (8760 / 12),
            // and other units keep the value. For example, 1.5 years becomes 13140.0.
            if (unitTime.equals("UNIT_TIME_YEAR")) {
                factor = 8760;
            } else if (unitTime.equals("UNIT_TIME_MONTH")) {
                factor = 730;
            }

            int FACTOR = factor;
            // Double.valueOf throws NumberFormatException for a non-numeric cell; for example, "2"
            // months becomes "1460.0".
            return times.stream().map(e -> e.stream().map(val -> String.valueOf(Double.valueOf(val) * FACTOR)).collect(Collectors.toList())).collect(Collectors.toList());
        } else if (typeTime.equals("TYPE_TIME_DATE")) {
            List<List<String>> result = new ArrayList<>();
            // Each series gets its own formatter and reference date, both taken from its first
            // entry, so every series needs at least one value.
            for (List<String> dates : times) {
                //init
                List<String> dateToDuration = new ArrayList<>();
                //year-only format
                boolean isOnlyYear = getFormatYear(unitTime);
                //find ref date
                String valRef = getData(String.valueOf(dates.get(0)));
                DateTimeFormatter formatter = createFormatter(unitTime, valRef);

                OptionsTools opts = doc.getDocOptions();
                // The reference date is the document's first calendar value when DATE_T0_VALUE_DOC
                // is chosen and the document is in calendar mode. Otherwise it is the first date
                // of the series, which then maps to 0.
                String startingDate = MocaOptions.isCalendarMode(opts) ? MocaOptions.getCalendarValues(opts).get(0) : null;
                LocalDate dateRef;
                if (dateT0Val.equals("DATE_T0_VALUE_DOC") && startingDate != null && !startingDate.isEmpty()) {
                    // date from the document options
                    Date d = DateUtility.getDateFromStr(startingDate);
                    dateRef = d.toInstant().atZone(ZoneId.systemDefault()).toLocalDate();
                } else {
                    dateRef = getDate(valRef, formatter, isOnlyYear);
                }

                //durations in hours from the reference date
                for (int i = 0; i < dates.size(); i++) {
                    String valDate = getData(String.valueOf(dates.get(i)));
                    LocalDate date = getDate(valDate, formatter, isOnlyYear);
                    // Midnight to midnight, so the result is whole days times 24; for example, a
                    // reference of 01/01/2020 and a date of 02/01/2020 give 24, and a year-only
                    // 2020 to 2021 gives 8784. Dates before the reference give negative hours.
                    long timeBetweenRefAndVal = Duration.between(dateRef.atStartOfDay(), date.atStartOfDay()).toHours();
                    dateToDuration.add(String.valueOf(timeBetweenRefAndVal));
                }
                result.add(dateToDuration);
            }
            return result;
        }
        return null;
    }

    /**
     * Reads nbrProfiles string series from a start cell, moving the start after each profile by
     * offsetVal rows, columns or sheets. maxSize holds the time counts that limit NaN padding; it
     * is null for times.
     */
    private static List<List<String>> retrieveMultipleFields(Map<String, TableModel> nameSheetToTable, int nbrProfiles, String posFirstData, String tableData, boolean isTime, int offsetVal, String offsetID, boolean isVertical, List<Integer> maxSize) {

        List<List<String>> result = new ArrayList<>();
        int[] posCellXY = XlsUtils.getXYFromA1(posFirstData);
        TableModel table = nameSheetToTable.get(tableData);
        int firstCol = posCellXY[0];
        int firstRow = posCellXY[1];
        int decal = offsetVal;
        int i, j;
        // Sheet stepping uses the order of the map's values, starting from the data sheet's
        // position.
        List<TableModel> tableList = new ArrayList<>(nameSheetToTable.values());
        int start = tableList.indexOf(table);
        for (int idx = 0; idx < nbrProfiles; idx++) {
            int indexMax = -1;
            // A single entry means common times and applies to every profile; for example, 5 times
            // with a first row of 2 give indexMax 7, so empty cells in rows 2 to 6 become NaN.
            if (maxSize != null && maxSize.size() == 1) {
                indexMax = maxSize.get(0) + (isVertical ? firstRow : firstCol);
            } else if (maxSize != null) {
                indexMax = maxSize.get(idx) + (isVertical ? firstRow : firstCol);
            }
            List<String> flow = new ArrayList<>();

            // Only when the start cell lies past both the column and row counts is no series added
            // for this profile: row or column stepping stops there, and sheet stepping moves on to
            // a later sheet.
            if (firstCol > table.getColumnCount() && firstRow > table.getRowCount()) {
                if (!offsetID.equals("OFFSET_TYPE_ONGLET")) {
                    return result;
                }
                start = start + decal;
                if (start > tableList.size() - 1) {
                    return result;
                }
                table = tableList.get(start);
            } else {
                Object o;
                if (isVertical) {
                    for (i = firstRow; i < table.getRowCount(); i++) {
                        o = table.getValueAt(i, firstCol);
                        if (o == null) {
                            // For flows, an empty cell before indexMax, or anywhere when there is
                            // no limit, is stored as "NaN". For times, or past the limit, an empty
                            // cell ends the series.
                            if (!isTime && (maxSize == null || i < indexMax)) {
                                flow.add(String.valueOf(Double.NaN));
                            } else {
                                break;
                            }
                        } else {
                            flow.add(String.valueOf(table.getValueAt(i, firstCol)));
                        }
                    }
                } else {
                    for (j = firstCol; j < table.getColumnCount(); j++) {
                        o = table.getValueAt(firstRow, j);
                        if (o == null) {
                            if (!isTime && (maxSize == null || j < indexMax)) {
                                flow.add(String.valueOf(Double.NaN));
                            } else {
                                break;
                            }
                        } else {
                            flow.add(String.valueOf(table.getValueAt(firstRow, j)));
                        }
                    }
                }
                result.add(flow);
                // After each profile the start cell shifts by the offset; any other offset type
                // moves decal sheets forward, and reading ends once no sheet is left.
                if (offsetID.equals("OFFSET_TYPE_LIGNE")) {
                    firstRow = firstRow + decal;
                } else if (offsetID.equals("OFFSET_TYPE_COLONNE")) {
                    firstCol = firstCol + decal;
                } else {
                    start = start + decal;
                    if (start > tableList.size() - 1) {
                        return result;
                    }
                    table = tableList.get(start);
                }
            }
        }

        return result;
    }

    /**
     * Parses each string, "NaN" included, and multiplies it by the factor; NaN stays NaN, and a
     * non-numeric string throws NumberFormatException.
     */
    private static List<List<Double>> transformFlow(List<List<String>> retrieveFlows, double factorFlow) {
        final double FACTOR = factorFlow;

        return retrieveFlows.stream().map(e -> e.stream().map(val -> Double.parseDouble(val) * FACTOR).collect(Collectors.toList())).collect(Collectors.toList());
    }

    /**
     * Builds, for each profile name, one flat list: a header row (the time label plus each
     * document flow), then for each time the time and one value per document flow in document
     * order. Flows absent from the import give "0".
     */
    public static Map<String, List<String>> createListFormatLogicals(Document doc, List<String> nameProfiles, List<List<String>> times, Map<String, List<List<Double>>> flows) {
        Map<String, List<String>> result = new LinkedHashMap<>();

        for (int i = 0; i < nameProfiles.size(); i++) {
            List<String> profileTime = null;
            String nameProfile = nameProfiles.get(i);
            if (times.size() == 1) {
                profileTime = times.get(0);
            } else {
                profileTime = times.get(i);
            }
            List<String> listRslt = new ArrayList<>();
            //FILL TITLE
            listRslt.add(ResCvt.getString("GLOBAL_TIME_LIST"));
            // Each object from collect(89) is treated as an OLogFlow; the same call orders both
            // the header and the data columns.
            for (Object dataFlow : doc.getLogicalManager().collect(89)) {
                listRslt.add(String.valueOf(dataFlow));
            }

            //FILL DATA -----
            int j;
            for (j = 0; j < profileTime.size(); j++) {

                listRslt.add(String.valueOf(profileTime.get(j)));
                for (Object dataFlow : doc.getLogicalManager().collect(89)) {
                    OLogFlow flow = (OLogFlow) dataFlow;
                    String nameFlow = String.valueOf(flow.getProperty("Name"));
                    if (flows.keySet().contains(nameFlow)) {
                        // The flow's i-th series must have at least as many values as the
                        // profile's times.
                        double value = flows.get(flow.getProperty("Name")).get(i).get(j);
                        listRslt.add(String.valueOf(value));
                    } else {
                        listRslt.add("0");
                    }
                }
            }

            result.put(nameProfile, listRslt);
        }
        return result;
    }

    /**
     * Builds one Profile per name, matching position i across names, time lists and flow lists.
     * Leading negative times are cut, and a profile is dropped when its data is empty.
     */
    public static List<Profile> createListProfiles(Document doc, String excelName, List<String> profilesName, List<List<String>> times, Map<String, List<List<Double>>> flows, String nameTableProf, Map<String, String> posProfile, String suffix) {
        List<Profile> listTabsProfiles = new ArrayList<>();
        int i = 0;
        List<String> currentTime = times.get(0);
        for (String profileName : profilesName) {
            Map<String, List<String>> listFlow = new LinkedHashMap<>();
            if (times.size() > 1) {
                currentTime = times.get(i);
            }
            // For example, times ["-24.0", "0.0", "24.0"] give idx 1, so the time list and every
            // flow list keep positions 1 and 2.
            int idx = idxNegativeNumbers(currentTime);

            listFlow.put(ResCvt.getString("GLOBAL_TIME_LIST"), currentTime.subList(idx, currentTime.size()));

            List<String> flowsName = new ArrayList<>();
            boolean onlyNaN = true;   //if only Double.Nan

            for (String flow : flows.keySet()) {
                List<Double> flowList = flows.get(flow).get(i);

                // Double.equals treats NaN as equal to NaN. Because onlyNaN starts true and is
                // combined with &=, the profile is kept only when the first flow in map order has
                // a number, and a profile with no flows is dropped.
                onlyNaN &= flowList.stream().allMatch(e -> e.equals(Double.NaN));
                if (onlyNaN) {
                    break; // stop if no data
                }

                List<String> tmpList = flowList.stream().map(e -> String.valueOf(e)).collect(Collectors.toList());
                // The cut uses the time count, so each flow list must be at least as long as its
                // times; subList returns a view of tmpList.
                listFlow.put(flow, tmpList.subList(idx, currentTime.size()));
                flowsName.add(flow);
            }
            if (!onlyNaN) {
                // The source cell is looked up by the final, suffixed name recorded in
                // retrieveProfileNames.
                Profile prof = new Profile(excelName, posProfile.get(profileName), listFlow, profileName, flowsName, suffix);
                listTabsProfiles.add(prof);
            }
            i++;
        }
        return listTabsProfiles;
    }

    /**
     * True only for the exact patterns "yyyy" and "uuuu".
     */
    public static boolean getFormatYear(String unitYear) {
        return (unitYear.equals("yyyy") || unitYear.equals("uuuu"));
    }

    /**
     * get a date from a string
     *
     * @param date -> data
     * @param formatter -> formatter used to parse the date
     * @param isOnlyYear -> is date has only year format
     * @return the parsed date
     */
    private static LocalDate getDate(String date, DateTimeFormatter formatter, boolean isOnlyYear) {
        String realDate = date;
        if (isOnlyYear) {
            // A year-only value such as "2020" becomes "01/01/2020", which matches the "dd/MM/" +
            // pattern formatter that createFormatter falls back to.
            realDate = "01/01/" + realDate;
        }
        return LocalDate.parse(realDate, formatter);
    }

    /**
     * intValue truncates, so "2020.7" gives "2020"; non-numeric text such as "15/03/2020" is
     * returned unchanged.
     */
    private static String getData(String s) {
        //check for numeral value  (format)
        try {
            Double d = Double.parseDouble(s);
            return String.valueOf(d.intValue());
        } catch (NumberFormatException e) {
            return s;
        }
    }

    /**
     * Tries the unit pattern as given against the reference value, then "dd/MM/" plus the pattern
     * with a "01/01/" prefix. If both fail, including an invalid pattern, it prints the error,
     * shows a dialog and returns null.
     */
    private static DateTimeFormatter createFormatter(String unitTime, String valRef) {
        try {//full date dd / MM / yyyy
            DateTimeFormatter formatter = DateTimeFormatter.ofPattern(unitTime);
            LocalDate.parse(valRef, formatter);
            return formatter;
        } catch (Exception e) {
            try {//only year yyyy
                DateTimeFormatter formatter = DateTimeFormatter.ofPattern("dd/MM/" + unitTime);
                LocalDate.parse("01/01/" + valRef, formatter);
                return formatter;
            } catch (Exception err) {
                err.printStackTrace();
                JOptionPane.showMessageDialog(null, err.getMessage());
            }
        }
        return null;
    }

    /**
     * Finds the zero-based position of the reference profile. For row or column offsets it steps
     * from the first cell by offsetVal until it reaches the reference; for sheets it counts sheets
     * from the first profile sheet to the reference sheet, ignoring offsetVal. It returns -1 when
     * the reference is not found.
     */
    private static int computeOffset(Map<String, TableModel> nameSheetToTable, String posFstProf, String posCellRef, String offsetType, int offsetVal, String tableRef, String tableFirst, int nbrProf) {
        int[] coordCellFst = XlsUtils.getXYFromA1(posFstProf);
        int[] coordCellRef = XlsUtils.getXYFromA1(posCellRef);

        int val = 0;

        if (offsetType.equals("OFFSET_TYPE_COLONNE") || offsetType.equals("OFFSET_TYPE_LIGNE")) {

            int firstX = coordCellFst[0];
            int firstY = coordCellFst[1];
            int refX = coordCellRef[0];
            int refY = coordCellRef[1];

            // For example, a first cell of B2 and a reference of B8 with OFFSET_TYPE_LIGNE and
            // offset 3 go B2 to B5 to B8, giving 2; the nbrProf bound stops the walk when the
            // reference is never reached.
            while (val < nbrProf && !(firstX == refX && firstY == refY)) {
                if (offsetType.equals("OFFSET_TYPE_COLONNE")) {
                    firstX = firstX + offsetVal;
                } else {
                    firstY = firstY + offsetVal;
                }
                val++;
            }
            if (val < nbrProf) {
                return val;
            }

        } else { //sheet
            List<String> nameSheets = new ArrayList<>(nameSheetToTable.keySet());

            for (int indexRef = nameSheets.indexOf(tableFirst); indexRef < nameSheets.size(); indexRef++) {
                String table = nameSheets.get(indexRef);
                if (table.equals(tableRef)) {
                    return val;
                }
                val++;
            }
        }

        return -1; //error
    }

    /**
     * Flattens one profile into document rows: the time, then one value per document flow in
     * document order, with "0" for flows not in the map. Values are read by the same index j as
     * the time.
     */
    public static List<FormatLogicals> createListFormatLogicals(Document doc, Map<String, List<String>> values) {
        List<FormatLogicals> listRslt = new ArrayList<>();
        List<String> profileTime = values.get(ResCvt.getString("GLOBAL_TIME_LIST"));

        //FILL DATA -----
        int j;
        for (j = 0; j < profileTime.size(); j++) {
            String time = profileTime.get(j);
            // Negative hours carry a minus sign, and those rows are left out.
            if (!time.contains("-")) { //exclude negative times;
                listRslt.add(new FormatLogicals(profileTime.get(j)));
                for (Object dataFlow : doc.getLogicalManager().collect(89)) {
                    OLogFlow flow = (OLogFlow) dataFlow;
                    String nameFlow = String.valueOf(flow.getProperty("Name"));
                    if (values.keySet().contains(nameFlow)) {
                        String value = values.get(flow.getProperty("Name")).get(j);
                        listRslt.add(new FormatLogicals(value));
                    } else {
                        listRslt.add(new FormatLogicals("0"));
                    }
                }
            }
        }

        return listRslt;
    }

    /**
     * Creates a document flow for each imported name that is neither in the document nor already
     * listed as unimported. Each creation is pushed onto the undo stack, followed by a flow-users
     * update command. A null list argument starts a new one, and the possibly new list is
     * returned.
     */
    public static List<String> checkForFlows(Document doc, List<String> listNameFlows, List<String> unimportedFlows) {

        if (unimportedFlows == null) {
            unimportedFlows = new ArrayList<>();
        }
        Set<OLogFlow> flowsGRIF = doc.getLogicalManager().collect(89);
        Set<String> flowNamesGRIF = flowsGRIF.stream().map(e -> String.valueOf(e.getProperty("Name"))).collect(Collectors.toSet());

        for (String flowImported : listNameFlows) {
            if (!flowNamesGRIF.contains(flowImported) && !unimportedFlows.contains(flowImported)) {
                OCmdEditFlow cmd = new OCmdEditFlow(doc);
                cmd.setDefaultName(flowImported);
                cmd.firstdo();
                // A created log with no document means creation did not happen; the name recorded
                // is that log's Name property.
                if (cmd.getCreatedLog().getDoc() == null) { //no flow has been created
                    unimportedFlows.add(String.valueOf(cmd.getCreatedLog().getProperty("Name")));
                } else {
                    doc.addCommandUndo(cmd);
                    OCmdUpdateFlowUsers cmdUpdate = new OCmdUpdateFlowUsers(doc);
                    cmdUpdate.firstdo();
                    doc.addCommandUndo(cmdUpdate);
                }
            }
        }
        return unimportedFlows;
    }

    /**
     * One unimported list is passed through all profiles, so a flow name that failed for one
     * profile is not tried again for later ones.
     */
    public static List<String> checkForFlowsProfiles(Document doc, List<Profile> profilesToImport) {

        List<String> unimportedFlows = new ArrayList<>();

        for (Profile prof : profilesToImport) {
            List<String> listFlows = prof.getListNameFlows();

            unimportedFlows = checkForFlows(doc, listFlows, unimportedFlows);

        }
        return unimportedFlows;
    }

    /**
     * Returns the index of the first non-negative time, or the size when all are negative; for
     * example, ["-48", "-24", "0"] gives 2. A non-numeric entry throws NumberFormatException.
     */
    private static int idxNegativeNumbers(List<String> currentTime) {
        int i;
        for (i = 0; i < currentTime.size(); i++) {
            double value = Double.valueOf(currentTime.get(i));
            if (value >= 0.0) {
                break;
            }
        }
        return i;
    }
}
