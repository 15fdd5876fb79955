/*
 * Keeps the options of a CSV database of constants in a Properties object and moves records
 * between a table model and the file those options name. exportToCSVFile writes a title line when
 * the header option is true, then one line per row, wrapping cells with quote where needed.
 * readCSVFile reads the file back: it joins physical lines while openQuote reports an unclosed
 * quote, skips the title and blank lines, splits each line with split and builds BDDRecord
 * objects. Both directions use the separator stored in the options, so a file must be read with
 * the separator it was written with.
 */
package Plugins.DBCst;

import Cvt.ApplFrame;
import Cvt.TableLog.BDDExportableTableModel;

import Util.Bean.CvtNumber;
import Util.Math.CvtDimension;
import Util.Math.CvtUnit;
import Util.Math.CvtUnitUtils;

import java.awt.Cursor;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.swing.ComboBoxModel;

/**
 * Options of a CSV database of constants (its identifier, file, separator and title line), and
 * the CSV file itself: one record by line, "name;description;value;dimension;unit".
 */
public class DBPluginOptionsCreator {
	/**
	 * Keys of the options. createCSVDefaultOptions sets all four, and the read and write methods
	 * look them up by these names.
	 */
	public static final String PROP_IDENTIFIER = "identifier";
	public static final String PROP_FILE = "file";
	public static final String PROP_SEPARATOR = "separator";
	/** true when the first line of the file holds the titles of the columns */
	public static final String PROP_HEADER = "header";

	/** @return the options of a new CSV database: no file, ';' separator, a title line */
	public static Properties createCSVDefaultOptions() {
		Properties props = new Properties();
		props.setProperty(PROP_IDENTIFIER, "");
		props.setProperty(PROP_FILE, "");
		props.setProperty(PROP_SEPARATOR, ";");
		props.setProperty(PROP_HEADER, "true");
		return props;
	}

	/**
	 * The absolute path is stored, so readCSVFile, which opens the path as stored, does not depend
	 * on the working directory.
	 */
	public static void changeCSVFile(Properties props, File file) {
		props.setProperty(PROP_FILE, file.getAbsolutePath());
	}

	/**
	 * Writes the rows of the table of constants as a CSV database; the frame waits meanwhile.
	 */
	public static void exportToCSVFile(ApplFrame frame, BDDExportableTableModel model, Properties props, File file) throws IOException {
		String sep = props.getProperty(PROP_SEPARATOR);
		// The previous cursor is kept so that the finally block restores it even when a write
		// throws.
		Cursor cursor = frame.getCursor();
		frame.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		// Try-with-resources closes the writer before the cursor comes back, and an existing file
		// is truncated and replaced.
		try (Writer out = Files.newBufferedWriter(file.toPath(), StandardCharsets.UTF_8)) {
			if (Boolean.parseBoolean(props.getProperty(PROP_HEADER))) {
				// When the model has no unit column (index below 0), the title line still gets
				// five cells with the last one empty, so it has as many cells as each record.
				out.write(String.join(sep, model.getColumnName(model.getNameIdx()), model.getColumnName(model.getDescIdx()),
						model.getColumnName(model.getValueIdx()), model.getColumnName(model.getDimIdx()),
						model.getUnitIdx() < 0 ? "" : model.getColumnName(model.getUnitIdx())) + "\n");
			}
			for (int row = 0; row < model.getRowCount(); row++) {
				// A CvtNumber is written as String.valueOf of its Float() result, since
				// readCSVFile parses that cell with Double.valueOf. Other values go through text,
				// which turns null into an empty cell.
				Object value = model.getValueAt(row, model.getValueIdx());
				Object unit = model.getUnitIdx() < 0 ? null : model.getValueAt(row, model.getUnitIdx());
				String[] cells = { text(model.getValueAt(row, model.getNameIdx())), text(model.getValueAt(row, model.getDescIdx())),
						value instanceof CvtNumber ? String.valueOf(((CvtNumber) value).Float()) : text(value),
						text(model.getValueAt(row, model.getDimIdx())), text(unit) };
				// The separator goes before every cell but the first. quote wraps a cell only when
				// needed, so the name a;b is written as "a;b".
				for (int i = 0; i < cells.length; i++)
					out.write((i > 0 ? sep : "") + quote(cells[i], sep));
				out.write("\n");
			}
		}
		finally {
			frame.setCursor(cursor);
		}
	}

	/**
	 * @return the records of the CSV database of the options, named after its identifier; an empty
	 *         value, dimension or unit gives none, the dimension OTHER, the dimension's standard unit
	 */
	public static List<BDDRecord> readCSVFile(Properties props) throws IOException {
		// The identifier becomes the database of every record read.
		String database = props.getProperty(PROP_IDENTIFIER);
		String sep = props.getProperty(PROP_SEPARATOR);
		List<BDDRecord> records = new ArrayList<BDDRecord>();
		try (BufferedReader in = Files.newBufferedReader(new File(props.getProperty(PROP_FILE)).toPath(), StandardCharsets.UTF_8)) {
			String line;
			// Only the first logical line is dropped as titles when the header option is true,
			// even if it is blank. After it, only blank lines are dropped.
			boolean title = Boolean.parseBoolean(props.getProperty(PROP_HEADER));
			while ((line = in.readLine()) != null) {
				String next;
				// A quoted cell holding line ends spans several physical lines, joined with "\n"
				// until the quote count is even or the file ends. Example: a;"b has one quote, so
				// the next line c";1;; is joined, giving a;"b\nc";1;; with two quotes.
				while (openQuote(line) && (next = in.readLine()) != null)
					line += "\n" + next;
				if (title || line.trim().isEmpty()) {
					title = false;
					continue;
				}
				List<String> cells = split(line, sep);
				// Short lines are padded to five cells, so pi;;3.14 reads with an empty dimension
				// and unit. Cells past the fifth are ignored.
				while (cells.size() < 5)
					cells.add("");
				try {
					// An empty dimension gives OTHER. Any other text must be accepted by
					// CvtDimension.valueOf.
					CvtDimension dim = cells.get(3).isEmpty() ? CvtDimension.OTHER : CvtDimension.valueOf(cells.get(3));
					records.add(new BDDRecord(database, cells.get(0), cells.get(2).isEmpty() ? null : Double.valueOf(cells.get(2)), cells.get(1), dim,
							findUnit(dim, cells.get(4))));
				}
				catch (IllegalArgumentException e) {
					// NumberFormatException from Double.valueOf is also an
					// IllegalArgumentException. So a bad value, dimension or unit stops the whole
					// read with an IOException naming the line, and no partial list is returned.
					throw new IOException(line + " : " + e.getMessage());
				}
			}
		}
		return records;
	}

	/** @return the unit of the dimension of this name (as written) or symbol, its standard unit for none */
	private static CvtUnit findUnit(CvtDimension dim, String name) {
		// Only the units that CvtUnitUtils offers for the dimension are searched. The first whose
		// toString or symbol equals the name exactly is returned.
		ComboBoxModel units = CvtUnitUtils.getPossibleUnit(dim);
		for (int i = 0; i < units.getSize(); i++) {
			CvtUnit unit = (CvtUnit) units.getElementAt(i);
			if (unit.toString().equals(name) || unit.getSymbol().equals(name))
				return unit;
		}
		// An unknown non-empty name throws IllegalArgumentException, which readCSVFile turns into
		// an IOException.
		if (name.isEmpty())
			return dim.getStandardUnit();
		throw new IllegalArgumentException(name);
	}

	private static String text(Object value) {
		return value == null ? "" : value.toString();
	}

	/** @return true when the line ends inside a quoted cell */
	private static boolean openQuote(String line) {
		// Counting every quote works because an escaped quote is written doubled and so adds two,
		// leaving only the opening and closing quotes to set the parity.
		int quotes = 0;
		for (int i = 0; i < line.length(); i++)
			if (line.charAt(i) == '"')
				quotes++;
		return quotes % 2 != 0;
	}

	/** @return the cell, between quotes when it holds the separator, a quote or a line end */
	private static String quote(String cell, String sep) {
		// Inner quotes are doubled, which is the escape that split reads back: say "hi" becomes
		// "say ""hi""".
		if (cell.contains(sep) || cell.contains("\"") || cell.contains("\n"))
			return "\"" + cell.replace("\"", "\"\"") + "\"";
		return cell;
	}

	/** @return the cells of a line, quoted cells read back */
	private static List<String> split(String line, String sep) {
		List<String> cells = new ArrayList<String>();
		StringBuilder cell = new StringBuilder();
		boolean quoted = false;
		for (int i = 0; i < line.length(); i++) {
			char c = line.charAt(i);
			if (quoted) {
				// Inside quotes, a doubled quote appends one quote and skips the second, while a
				// single quote ends the quoting. Separators met inside quotes stay in the cell.
				if (c == '"' && i + 1 < line.length() && line.charAt(i + 1) == '"')
					cell.append(line.charAt(++i));
				else if (c == '"')
					quoted = false;
				else
					cell.append(c);
			} else if (c == '"') {
				quoted = true;
			} else if (line.startsWith(sep, i)) {
				cells.add(cell.toString());
				cell.setLength(0);
				i += sep.length() - 1;
			} else {
				cell.append(c);
			}
		}
		// The last cell has no separator after it, so it is added here. An empty line thus gives
		// one empty cell.
		cells.add(cell.toString());
		return cells;
	}
}
