/*
 * Builds the table-of-contents page: a title with a rule, then a six-column table with one row per
 * SIF or system sheet, ordered by page number. The page map given to the constructor drives the
 * rows, and each row's page cell is an internal link to a destination named after the sheet's Name
 * property. The two formatCell overloads apply the same style rules, one to a new text cell and
 * one to a ready-made link cell, while getFont chooses size, weight and color.
 */
package SIL.Export.Pdf2.Misc;

import Cvt.Res.ResCvt;

import SIL.Doc.SLogSys;
import SIL.Doc.SSIF;
import SIL.Export.Pdf2.LayoutSif.SifExport;
import SIL.Export.Pdf2.LayoutSys.SysExport;
import SIL.Export.Pdf2.SDocExport;
import SIL.Export.Pdf2.SDocPDFSheet;

import com.lowagie.text.Chunk;
import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Element;
import com.lowagie.text.Font;
import com.lowagie.text.Paragraph;
import com.lowagie.text.Phrase;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class LayoutTOC implements SDocPDFSheet
{
   private SDocExport _exporter;
   /**
    * Maps a page number to a sheet; the keys set the row order and the page text, and only
    * SifExport and SysExport values produce rows.
    */
   private Map<Integer,SDocPDFSheet> _pageToSheets;
   
   public LayoutTOC(SDocExport exporter, Map<Integer,SDocPDFSheet> pageToSheets)
   {
      super();
      _exporter = exporter;
      _pageToSheets = pageToSheets;
   }

   public void export() throws DocumentException
   {
      Document doc = _exporter.getItextDoc();
      
      Phrase f = new Phrase(SIL.Res.ResSIL.getString("EXPORT_PDF_TOC_TITLE"), new Font(
            SDocExport.getBaseFont(),
            16f,
            Font.NORMAL,
            SDocExport.BLUE_DARK));

      com.lowagie.text.pdf.draw.LineSeparator sep = new com.lowagie.text.pdf.draw.LineSeparator();
      sep.setLineColor(SDocExport.BLUE_BORDER);
      sep.setOffset(-5f);
      
      Paragraph p1 = new Paragraph();
      p1.add(f);
      p1.add(sep);
      p1.add("\n");

      PdfPTable toc = (PdfPTable) createLayout(_pageToSheets);
      toc.setSpacingAfter(10f);
      
      p1.add(toc);

      doc.add(p1); 
   }

   private static PdfPCell formatCell(String txt, boolean title, boolean colSIL, boolean colConclusion) {
      PdfPCell cell = new PdfPCell(new Phrase(txt, getFont(title, colSIL, colConclusion)));      
      formatCell(cell, title, colSIL, colConclusion);
      return cell;
   }
   
   /**
    * Titles, colSIL and conclusion cells get 12pt and the others 8pt; colSIL or conclusion makes
    * the text bold, and conclusion text is white so it reads on the dark blue background
    * formatCell gives that column.
    */
   private static Font getFont(boolean title, boolean colSIL, boolean colConclusion) {
      Font font = new Font(
               SDocExport.getBaseFont(), 
               title || colSIL || colConclusion ? 12f : 8f, 
               colSIL | colConclusion ? Font.BOLD : Font.NORMAL, 
               colConclusion ? Color.WHITE : Color.BLACK);
      
      return font;
   }
   
   /**
    * Header and body cells are styled alike except that header cells get a light blue background,
    * a 2pt bottom border and more padding; the conclusion column is dark blue in both the header
    * and the body.
    */
   private static PdfPCell formatCell(PdfPCell cell, boolean title, boolean colSIL, boolean colConclusion) {
      cell.setBorderColor(SDocExport.BLUE_BORDER);
      
      if (title) {
         if (colConclusion) {
            cell.setBackgroundColor(SDocExport.BLUE_DARK);
         }
         else {
            cell.setBackgroundColor(SDocExport.BLUE_LIGHT);
         }

         cell.setBorderWidthBottom(2);
         cell.setPaddingTop(5f);
         cell.setPaddingBottom(10f);
      }
      else {
         if (colConclusion) {
            cell.setBackgroundColor(SDocExport.BLUE_DARK);
         }         
         cell.setPaddingBottom(5f);
      }
      
      cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
      cell.setHorizontalAlignment(Element.ALIGN_CENTER);
      
      return cell;
   }
   
   private static Element createLayout(Map<Integer,SDocPDFSheet> pageToSheets)
   {
      PdfPTable table = new PdfPTable(6); 
      table.setWidthPercentage(100f);

      table.addCell(formatCell(SIL.Res.ResSIL.getString("EXPORT_PDF_TOC_SIF_ID"), true, false, false));
      table.addCell(formatCell(SIL.Res.ResSIL.getString("EXPORT_PDF_TOC_DATE"), true, false, false));
      table.addCell(formatCell(SIL.Res.ResSIL.getString("EXPORT_PDF_TOC_REV"), true, false, false));
      table.addCell(formatCell(SIL.Res.ResSIL.getString("EXPORT_PDF_TOC_REQUIRED"), true, false, false));
      
      // The conclusion header passes colConclusion, giving it the dark blue background and 12pt
      // bold white text.
      table.addCell(formatCell(SIL.Res.ResSIL.getString("EXPORT_PDF_TOC_CONCLUSION"), true, false, true));
      
      table.addCell(formatCell(SIL.Res.ResSIL.getString("EXPORT_PDF_TOC_PAGE"), true, false, false));

      // Sorting the keys puts the rows in ascending page order whatever the map's own iteration
      // order.
      List<Integer> pages = new ArrayList<Integer>(pageToSheets.keySet());
      Collections.sort(pages);
      
      for (int page: pages) {
         SDocPDFSheet sheet = pageToSheets.get(page);
         
         // Sheets other than SifExport and SysExport add no cells at all, so the grid stays
         // aligned.
         if (sheet instanceof SifExport) {
            
            SifExport sifExport = ((SifExport)sheet);
            SSIF sif = sifExport.getSif();
            
            table.addCell(formatCell(sif.getProperty("Name").toString(), false, false, false));
            table.addCell(formatCell(sif.getSRS().getProperty("date").toString(), false, false, false));
            table.addCell(formatCell(sif.getSRS().getProperty("rev").toString(), false, false, false));
            table.addCell(formatCell(sif.getSRS().getProperty("expvalue").toString(), false, false, false));
            
            table.addCell(formatCell(sif.getConclusion(), false, false, true));
            
            // The link text comes from the localized page message with this page number, in the
            // 8pt body font; the jump works only if a local destination with exactly the SIF's
            // Name exists in the document.
            Chunk ck = new Chunk(ResCvt.msgFormat("EXPORT_PDF_TOC_PAGE_OF", page), getFont(false, false, false));
            ck.setLocalGoto(sif.getProperty("Name").toString());
                        
            PdfPCell cell = new PdfPCell(new Phrase(ck));
            // This ready-made cell is styled by the PdfPCell overload, since its content is a link
            // chunk rather than plain text.
            table.addCell(formatCell(cell, false, false, false));
         }
         else if (sheet instanceof SysExport) {
            SysExport sysExport = (SysExport) sheet;            
            SLogSys sys = sysExport.getSys();
            
            table.addCell(formatCell(sys.getProperty("Name").toString(), false, false, false));
            // System rows leave date and revision blank; the two empty cells keep the six-column
            // row aligned.
            table.addCell(formatCell("", false, false, false));
            table.addCell(formatCell("", false, false, false));
            table.addCell(formatCell(sys.getProperty("expvalue").toString(), false, false, false));
            
            table.addCell(formatCell(sys.getConclusion(), false, false, true));
            
            Chunk ck = new Chunk(ResCvt.msgFormat("EXPORT_PDF_TOC_PAGE_OF", page), getFont(false, false, false));
            ck.setLocalGoto(sys.getProperty("Name").toString());
                        
            PdfPCell cell = new PdfPCell(new Phrase(ck));
            table.addCell(formatCell(cell, false, false, false));
         }
      }

      return table;
   }   
}
