package Plugins;

import static Cvt.UiKit.dialogBut;
import static Cvt.UiKit.find;
import static Cvt.UiKit.onEdt;
import static Cvt.UiKit.pressLater;
import static Cvt.UiKit.waitFor;
import static TalveVel.ModuleSession.actLater;
import static TalveVel.ModuleSession.chooseFile;
import static TalveVel.ModuleSession.newDoc;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Cvt.ApplProperties;
import Cvt.Document;
import Cvt.Logical.Logical;
import Cvt.Plugin.PluginManager;
import Cvt.Res.ResCvt;

import Petro.OAppl;

import Plugins.ImportExcel.ImportExcelUtils;
import Plugins.ImportExcel.Profile;
import Plugins.ImportExcel.Res.ResImportExcel;

import TalveVel.ModuleSession;

import java.awt.Dialog;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.apache.poi.xssf.usermodel.XSSFRow;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

/**
 * The import of profiles of flows from Excel workbooks in a production module (started behind its
 * licence check), through the Plugins menu and the wizard of the Excel configurations.
 */
@Timeout(120)
class ImportExcelTest {
	@TempDir
	static Path __dir;
	private static OAppl __appl;
	private static File __xlsx;

	@BeforeAll
	static void start() throws Exception {
		System.setProperty("user.home", __dir.toString());
		__xlsx = __dir.resolve("profiles.xlsx").toFile();
		try (XSSFWorkbook book = new XSSFWorkbook()) {
			// profiles by column: their names on the first row, the common times in column A
			sheet(book, "Columns", new Object[][] { { "t", "Summer", "Winter" }, { 0.0, 10.0, 5.0 }, { 100.0, 20.0, 6.0 } });
			// profiles by row: times in years, then in dates, on the first row
			sheet(book, "Rows", new Object[][] { { "", 0.0, 0.5, 1.0 }, { "North", 1.0, 2.0, 3.0 }, { "", "01/01/2020", "03/01/2020", "02/01/2020" } });
			try (OutputStream out = new FileOutputStream(__xlsx)) {
				book.write(out);
			}
		}
		__appl = ModuleSession.start(new OAppl(), "Petro");
	}

	private static void sheet(XSSFWorkbook book, String name, Object[][] cells) {
		XSSFSheet sheet = book.createSheet(name);
		for (int r = 0; r < cells.length; r++) {
			XSSFRow row = sheet.createRow(r);
			for (int c = 0; c < cells[r].length; c++)
				if (cells[r][c] instanceof Double)
					row.createCell(c).setCellValue((Double) cells[r][c]);
				else
					row.createCell(c).setCellValue((String) cells[r][c]);
		}
	}

	private static void ok(Dialog box) throws Exception {
		onEdt(() -> {
			find(box, AbstractButton.class).stream().filter(b -> "OK".equals(b.getActionCommand())).findFirst().orElseThrow().doClick();
			return null;
		});
		waitFor(() -> !box.isShowing());
	}

	/**
	 * A configuration made with the wizard reads the profiles of the workbook; those chosen become
	 * tables of profiles of the document, the flow they name is created; a second import of them
	 * is refused.
	 */
	@Test
	void profilesChosenInTheWizardAreImported() throws Exception {
		Document doc = newDoc();
		assertNotNull(PluginManager.getInstance().getPlugin("import-excel"));
		// the beta factors are for the boolean modules only
		assertNull(PluginManager.getInstance().getPlugin("beta-61508"));
		actLater("import-excel.IMPORT_EXCEL_ACTION_IMPORT");
		Dialog box = dialogBut(__appl.getFrame());
		// the first button of the configurations adds one through the wizard
		onEdt(() -> {
			AbstractButton add = find(box, AbstractButton.class).get(0);
			javax.swing.SwingUtilities.invokeLater(add::doClick);
			return null;
		});
		Dialog wizard = dialogBut(__appl.getFrame(), box);
		pressLater(wizard, "...");
		chooseFile(__xlsx);
		onEdt(() -> {
			List<JTextField> fields = find(wizard, JTextField.class);
			assertEquals("profiles.xlsx", fields.get(1).getText());
			fields.get(2).setText("B1");
			fields.get(3).setText("2");
			find(wizard, AbstractButton.class).stream().filter(b -> ResCvt.getString("GLOBAL_ADD").equals(b.getText())).findFirst().orElseThrow().doClick();
			JTable flows = find(wizard, JTable.class).get(0);
			flows.setValueAt("Oil", 0, 0);
			flows.setValueAt("B2", 0, 2);
			return null;
		});
		ok(wizard);
		onEdt(() -> {
			JTable profiles = find(box, JTable.class).get(1);
			assertEquals(2, profiles.getRowCount());
			profiles.setRowSelectionInterval(0, 1);
			return null;
		});
		ok(box);
		waitFor(() -> doc.getLogicalManager().collect(107).size() == 2);
		Logical summer = doc.getLogicalManager().findByName(107, "Summer");
		// time, then each flow of the document (the default flow, then Oil)
		assertEquals("[0.0, 0, 10.0, 100.0, 0, 20.0]", String.valueOf(summer.getProperty("Args")));
		assertNotNull(doc.getLogicalManager().findByName(89, "Oil"));

		actLater("import-excel.IMPORT_EXCEL_ACTION_IMPORT");
		Dialog again = dialogBut(__appl.getFrame());
		onEdt(() -> {
			find(again, JTable.class).get(0).setRowSelectionInterval(0, 0);
			find(again, JTable.class).get(1).setRowSelectionInterval(0, 0);
			return null;
		});
		ok(again);
		Dialog refused = dialogBut(__appl.getFrame());
		String shown = onEdt(() -> String.valueOf(find(refused, JLabel.class).stream().map(JLabel::getText).toList()));
		assertTrue(shown.contains(ResImportExcel.getString("IMPORT_EXCEL_ERROR_ALREADY_IMPORTED")), shown);
		pressLater(refused, "OK");
		waitFor(() -> !refused.isShowing());
		assertEquals(2, doc.getLogicalManager().collect(107).size());
	}

	/** Times in years or months become hours; dates become hours from the first one; rows read to the right. */
	@Test
	void timesOfTheProfilesAreReadInHours() throws Exception {
		Document doc = newDoc();
		ApplProperties conf = new ApplProperties();
		String[] props = { "FILE_PATH", __xlsx.getPath(), "FILE_NAME", "rows", "PROFILE_TABLE", "Rows", "PROFILE_TYPE", "OPT_PROFILE_TYPE_CELL_GIVEN",
				"FIRST_POS_PROF", "A2", "NBR_PROF", "1", "OFFSET_TYPE", "OFFSET_TYPE_LIGNE", "OFFSET_VALUE", "1", "COMMON_TIMES", "true",
				"VERTICAL_WAY_TIMES", "false", "TIME_TABLE", "Rows", "FIRST_POS_TIME", "B1", "TYPE_TIME", "TYPE_TIME_DURATION", "UNIT_TIME",
				"UNIT_TIME_YEAR", "DATE_T0_VALUE", "DATE_T0_VALUE_FIRST", "VERTICAL_WAY_FLOW", "false", "NUMBER_FLOW", "1", "TYPE_FLOW_N1", "Oil",
				"FLOW_TABLE_N1", "Rows", "FIRST_POS_FLOW_N1", "B2", "FACT_FLOW_N1", "1000" };
		for (int i = 0; i < props.length; i += 2)
			conf.setProperty(props[i], props[i + 1]);
		Map<String, List<String>> north = onEdt(() -> ImportExcelUtils.createTabProfilesFromProperty(null, doc, conf)).get(0).getTabProfil();
		String time = ResCvt.getString("GLOBAL_TIME_LIST");
		assertEquals(List.of("0.0", "4380.0", "8760.0"), north.get(time));
		assertEquals(List.of("1000.0", "2000.0", "3000.0"), north.get("Oil"));
		conf.setProperty("UNIT_TIME", "UNIT_TIME_MONTH");
		assertEquals(List.of("0.0", "365.0", "730.0"), onEdt(() -> ImportExcelUtils.createTabProfilesFromProperty(null, doc, conf)).get(0).getTabProfil().get(time));

		conf.setProperty("FIRST_POS_TIME", "B3");
		conf.setProperty("TYPE_TIME", "TYPE_TIME_DATE");
		conf.setProperty("UNIT_TIME", "dd/MM/yyyy");
		List<Profile> dated = onEdt(() -> ImportExcelUtils.createTabProfilesFromProperty(null, doc, conf));
		assertEquals(List.of("0", "48", "24"), dated.get(0).getTabProfil().get(time));

		// a profile named by its sheet, the second of the workbook
		conf.setProperty("PROFILE_TYPE", "OPT_PROFILE_TYPE_FROM_ONGL");
		conf.setProperty("OFFSET_TYPE", "OFFSET_TYPE_ONGLET");
		assertEquals("Rows", onEdt(() -> ImportExcelUtils.createTabProfilesFromProperty(null, doc, conf)).get(0).getName());
		// and read again for its table, its reference holding no cell (the document has no flow Oil)
		assertEquals("[0, 0, 48, 0, 24, 0]", String.valueOf(onEdt(() -> ImportExcelUtils.retrieveOneTabProfile(conf, "\"Rows\"", doc))));
	}
}
