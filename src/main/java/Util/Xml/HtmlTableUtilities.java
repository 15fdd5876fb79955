package Util.Xml;

import Cvt.Util.Swing.table.CvtJXTableTransferable;

import Util.Graphics.ColorConvert;
import Util.Logging.Loggeur;
import Util.Swing.Table.Renderer.CvtTableCellRenderer;
import Util.Txt.TextWrapper;

import java.awt.HeadlessException;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;

import javax.swing.table.TableModel;

/**
 * Ensemble d'outils pour maniupler des tableau HTML
 * 
 */
public class HtmlTableUtilities
{
	/**
	 * nettoyer le code HTML pour analyse dans un XML
	 * 
	 * @param durtyHtml
	 * @return
	 */
	public static String cleanHtml(Reader durtyHtml)
	{
		// Keeps only the first table. What comes before the first "<table" (any case) is dropped,
		// and reading stops at the first "</table>", the rest of its line being dropped. With no
		// table the result is an empty string.
		StringBuffer htmlTable = new StringBuffer();

		BufferedReader reader = new BufferedReader(durtyHtml);
		String line = null;
		boolean tableFound = false;
		try
		{
			while ((line = reader.readLine()) != null)
			{
				line = line.trim();

				if (!tableFound)
				{
					int start = line.toLowerCase().indexOf("<table");
					if (start >= 0)
					{
						line = line.substring(start);
						tableFound = true;
						int end = line.toLowerCase().indexOf("</table>");
						if (end >= 0)
						{
							htmlTable.append(line.substring(0, end + "</table>".length()));
							break;
						}
						htmlTable.append(line);
					}
				}
				else
				{
					// Each line after the opening one is joined with a single space, since the
					// line breaks are lost. The space is added even for the <col lines that are
					// skipped.
					htmlTable.append(" ");

					if (line.toLowerCase().startsWith("<col"))
					{
						continue;
					}
					int end = line.toLowerCase().indexOf("</table>");
					if (end >= 0)
					{
						htmlTable.append(line.substring(0, end + "</table>".length()));
						break;
					}
					htmlTable.append(line);
				}
			}
		}
		catch (IOException e)
		{
			// On a read error, the part collected so far is still cleaned and returned.
			Loggeur.log(e);
		}
		return cleanLine(htmlTable.toString());
	}

	public static String createXMLValideTable(String cleanedHtml)
	{
		StringBuffer xml = new StringBuffer(cleanedHtml.length());
		// The inline DTD declares only table, tr and td, so a validating parser rejects any other
		// element left in the input.
		xml.append("<?xml version='1.0' ?>\n");
		xml.append("<!DOCTYPE table [\n");
		xml.append("<!ELEMENT  table  (tr*)>\n");
		xml.append("<!ELEMENT  tr  (td*)>\n");
		xml.append("<!ELEMENT  td  (#PCDATA)>\n");
		xml.append("]>\n");
		xml.append(cleanedHtml);

		return xml.toString();
	}

	private static String cleanLine(String txt)
	{
		// Only all-lowercase or all-uppercase tags match. Their attributes are cut, so "<td
		// class='x'>" becomes "<td >".
		txt = txt.replaceAll("<table [^>]*", "<table ");
		txt = txt.replaceAll("<TABLE [^>]*", "<TABLE ");

		txt = txt.replaceAll("<tr [^>]*", "<tr ");
		txt = txt.replaceAll("<TR [^>]*", "<TR ");
		txt = txt.replaceAll("<td [^>]*", "<td ");
		txt = txt.replaceAll("<TD [^>]*", "<TD ");

		// Font tags are removed but their text is kept.
		txt = txt.replaceAll("<font[^>]*>", "");
		txt = txt.replaceAll("</font>", "");
		txt = txt.replaceAll("<FONT[^>]*>", "");
		txt = txt.replaceAll("</FONT>", "");

		return txt;
	}

	/**
	 * convertit un model de table en texte HTML
	 * 
	 * @param model
	 * @param withHtmlHeader
	 *            <code>true</code> ajoute le header <html>
	 * @return
	 */
	public static String toHtmlTable(TableModel model, boolean withHtmlHeader)
	{
		return toHtmlTable(model, withHtmlHeader, null, null);
	}

	/**
	 * convertit un model de table en texte HTML
	 * 
	 * @param model
	 * @param withHtmlHeader
	 *            <code>true</code> ajoute le header <html>
	 * @return
	 */
	public static String toHtmlTable(TableModel model, boolean withHtmlHeader, String headAttributs, String cellAttributs)
	{
		StringBuffer htmlCode = new StringBuffer(128);
		if (withHtmlHeader)
		{
			htmlCode.append("<html>");
		}
		htmlCode.append("<table BORDER='0' CELLSPACING='1' CELLPADDING='1' BGCOLOR='GRAY'>");

		StringBuffer htmlCodeTH = new StringBuffer(128);
		// The header row is written only if at least one column name is non-null. Columns with a
		// null name get no header cell, so the header can be shorter than the data rows.
		boolean hasTh = false;
		for (int col = 0; col < model.getColumnCount(); col++)
		{
			String th = model.getColumnName(col);
			if (th != null)
			{
				htmlCodeTH.append("<td BGCOLOR='WHITE' ");
				if (headAttributs != null)
				{
					htmlCodeTH.append(headAttributs);
				}
				htmlCodeTH.append(">");
				htmlCodeTH.append(TextWrapper.removeHtmlHeaderFooter(th));
				htmlCodeTH.append("</td>");
				hasTh = true;
			}
		}

		if (hasTh)
		{
			htmlCode.append("<thead>");
			htmlCode.append("<tr>");
			htmlCode.append(htmlCodeTH.toString());
			htmlCode.append("</tr>");
			htmlCode.append("</thead>");
		}

		for (int row = 0; row < model.getRowCount(); row++)
		{
			htmlCode.append("<tr>");

			for (int col = 0; col < model.getColumnCount(); col++)
			{
				// Rows 0, 2, 4... take the grey line colour and rows 1, 3, 5... take white.
				if (row % 2 == 1)
				{
					htmlCode.append("<td BGCOLOR='WHITE' ");
					if (cellAttributs != null)
					{
						htmlCode.append(cellAttributs);
					}
					htmlCode.append(">");
				}
				else
				{
					htmlCode.append("<td  BGCOLOR='");
					htmlCode.append(ColorConvert.toHTML(CvtTableCellRenderer.GRAYLINE));
					htmlCode.append("' ");
					if (cellAttributs != null)
					{
						htmlCode.append(cellAttributs);
					}
					htmlCode.append(">");
				}

				Object value = model.getValueAt(row, col);

				if (value != null)
				{
					htmlCode.append(TextWrapper.removeHtmlHeaderFooter(value.toString()));
				}
				else
				{
					htmlCode.append("");
				}

				htmlCode.append("</td>");
			}
			htmlCode.append("</tr>");

		}
		htmlCode.append("</table>");

		if (withHtmlHeader)
		{
			htmlCode.append("</html>");
		}
		return htmlCode.toString();
	}

	/**
	 * vérifie si le texte ou un tableau HTML
	 * 
	 * @param text
	 * @return
	 */
	public static boolean containsHTMLTable(String text)
	{
		// Matches only "<TABLE" or "<table", not mixed case.
		return text.contains("<TABLE") || text.contains("<table");
	}

	/**
	 * copie si possible le code HTML du tableau contenu dans le clipbord système ou juste le texte.
	 * 
	 * @param writer
	 * @return <code>true</code> si c'est un tableau HTML sinon faux.
	 */
	public static boolean getSystemClipboardHTMLTable(StringBuilder writer)
	{
		Object clipboard = null;
		try
		{
			// Flavors are tried in the order grif, HTML, then plain text. Any exception moves on
			// to the next flavor, including data that holds no table. A false return from a flavor
			// (no data or empty text) ends the search at once.
			return getSystemClipbordHtmlTable(CvtJXTableTransferable.grifFlavor, writer);
		}
		catch (Exception e2)
		{
			try
			{
				return getSystemClipbordHtmlTable(CvtJXTableTransferable.htmlFlavor, writer);
			}
			catch (Exception e3)
			{
				try
				{
					clipboard = Toolkit.getDefaultToolkit().getSystemClipboard().getData(CvtJXTableTransferable.txtFlavor);
					if (clipboard == null)
					{
						return false;
					}
				}
				catch (Exception e4)
				{
					return false;
				}
			}
		}

		// Reached only when the plain-text flavor gave data.
		String strValue = clipboard.toString();

		// Text with a tab or a line break is taken as tabular and converted to an HTML table.
		// Other text is passed through unchanged and reported as not a table.
		if (strValue.contains("\t") || strValue.contains("\n") || strValue.contains("\r"))
		{
			writer.append(TextWrapper.toHtmlTable(strValue));
			return true;
		}
		else
		{
			writer.append(strValue);
			return false;
		}
	}

	private static boolean getSystemClipbordHtmlTable(DataFlavor flavor, final StringBuilder writer) throws HeadlessException,
		UnsupportedFlavorException, IOException
	{
		Object clipboard = Toolkit.getDefaultToolkit().getSystemClipboard().getData(flavor);

		if (clipboard == null)
		{
			return false;
		}
		String dataString = clipboard.toString();

		if (dataString.isEmpty())
		{
			return false;
		}

		if (containsHTMLTable(dataString))
		{
			writer.append(dataString);
			return true;
		}

		throw new UnsupportedFlavorException(flavor);
	}
}
