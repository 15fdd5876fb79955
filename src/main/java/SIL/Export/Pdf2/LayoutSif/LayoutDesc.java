/*
 * Builds the description block of a SIF sheet: a two-column PDF table of localized labels beside
 * values read from the SIF's SRS properties, wrapped in a paragraph with trailing spacing. Label
 * cells take their look from the table's default cell, while value cells come already styled from
 * formatCellValue. The required and acquired partial-stroke test entries are merged into a single
 * value cell.
 */
package SIL.Export.Pdf2.LayoutSif;

import SIL.Doc.SSIF;
import SIL.Export.Pdf2.SDocExport;
import SIL.Res.ResSIL;

import com.lowagie.text.DocumentException;
import com.lowagie.text.Element;
import com.lowagie.text.Font;
import com.lowagie.text.Paragraph;
import com.lowagie.text.Phrase;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;

public class LayoutDesc
{
   /**
    * The label phrase is 10pt bold and is passed to addCell as a Phrase, so iText wraps it in a
    * copy of the table's default cell and applies that cell's border, background, alignment and
    * padding.
    */
   protected static Phrase formatPhraseTitle(String title) {
      return new Phrase(title, new Font(SDocExport.getBaseFont() ,10f, Font.BOLD));
   }

   /**
    * The value cell is built as an explicit PdfPCell, so the default-cell settings do not reach
    * it; it gets only the blue border and bottom padding set here, and no light background.
    */
   protected static PdfPCell formatCellValue(String value) {
      PdfPCell cell = new PdfPCell(new Phrase(value, new Font(SDocExport.getBaseFont(), 10f))); 
      cell.setBorderColor(SDocExport.BLUE_BORDER);
      cell.setPaddingBottom(5f);
      return cell;
   }
   
   /**
    * Rows fill cell by cell, label then value, so each label must be followed by exactly one value
    * cell or every later pair shifts into the wrong column.
    */
   public static Element createLayout(SifExport exporter) throws DocumentException {
      SSIF sif = exporter.getSif();

      PdfPTable tableDesc = new PdfPTable(2); 

      // These are relative widths: the label column gets 40 of 192 parts, about 21% of the full
      // width set just below.
      tableDesc.setWidths(new int[] {40,152});
      
      tableDesc.setWidthPercentage(100f);
      tableDesc.getDefaultCell().setBorderColor(SDocExport.BLUE_BORDER); 
      tableDesc.getDefaultCell().setBackgroundColor(SDocExport.BLUE_LIGHT);
      tableDesc.getDefaultCell().setVerticalAlignment(Element.ALIGN_MIDDLE); 
      tableDesc.getDefaultCell().setHorizontalAlignment(Element.ALIGN_LEFT);
      tableDesc.getDefaultCell().setPaddingLeft(5f); 
      tableDesc.getDefaultCell().setPaddingBottom(5f);

      tableDesc.addCell(formatPhraseTitle(ResSIL.getString("EXPORT_XLS_DESC_SIF_LOC")));
      tableDesc.addCell(formatCellValue(sif.getSRS().getProperty("loc").toString()));
      
      tableDesc.addCell(formatPhraseTitle(ResSIL.getString("EXPORT_XLS_DESC_SIF_UNIT")));
      tableDesc.addCell(formatCellValue(sif.getSRS().getProperty("unit").toString()));
      
      tableDesc.addCell(formatPhraseTitle(ResSIL.getString("EXPORT_XLS_DESC_SIF_FUN")));
      tableDesc.addCell(formatCellValue(sif.getSRS().getProperty("func").toString()));
      
      tableDesc.addCell(formatPhraseTitle(ResSIL.getString("EXPORT_XLS_DESC_SIF_DESC")));
      tableDesc.addCell(formatCellValue(sif.getSRS().getProperty("Desc").toString()));
      
      tableDesc.addCell(formatPhraseTitle(ResSIL.getString("EXPORT_XLS_DESC_SIF_SENSORS")));
      tableDesc.addCell(formatCellValue(sif.getSRS().getProperty("sensorsloc").toString()));

      tableDesc.addCell(formatPhraseTitle(ResSIL.getString("EXPORT_XLS_DESC_SIF_SOLVER")));
      tableDesc.addCell(formatCellValue(sif.getSRS().getProperty("solverloc").toString()));

      tableDesc.addCell(formatPhraseTitle(ResSIL.getString("EXPORT_XLS_DESC_SIF_ACTUATORS")));
      tableDesc.addCell(formatCellValue(sif.getSRS().getProperty("actuloc").toString()));

      tableDesc.addCell(formatPhraseTitle(ResSIL.getString("EXPORT_XLS_DESC_SIF_REQUIRED_PST")));

      String sifRequieredPST = sif.getSRS().getProperty("exppst").toString();
      String sifAcquiredPST = sif.getSRS().getProperty("acqpst").toString();

      StringBuilder sb = new StringBuilder();

      // Each PST part is the value, the times property and a localized suffix, joined by single
      // spaces.
      if ((sifRequieredPST != null) && (!sifRequieredPST.isEmpty())) {
         sb.append(  sifRequieredPST 
               + " " 
               + sif.getSRS().getProperty("exppstTimes").toString()
               + " "
               + ResSIL.getString("EXPORT_XLS_DESC_SIF_REQUIRED_PST"));
      }

      if ((sifAcquiredPST != null) && (!sifAcquiredPST.isEmpty())) 
      {
         // The separator goes only between two parts: with both set the cell reads "<required
         // part> / <acquired part>", and with only the acquired one there is no leading slash.
         if (sb.length() != 0) {
            sb.append(" / ");            
         }
            sb.append(  sifAcquiredPST 
                  + " " 
                  + sif.getSRS().getProperty("acqpstTimes").toString()
                  + " "
                  + ResSIL.getString("EXPORT_XLS_DESC_SIF_ACQUIRED_PST"));
      }
      
      // An empty value cell is still added when neither PST is set, which keeps the label/value
      // grid aligned for the PID, source and comment rows that follow.
      if (sb.length() != 0) {
         tableDesc.addCell(formatCellValue(sb.toString()));         
      }
      else
         tableDesc.addCell(formatCellValue(""));
      
      tableDesc.addCell(formatPhraseTitle(ResSIL.getString("EXPORT_XLS_DESC_SIF_PID")));
      tableDesc.addCell(formatCellValue(sif.getSRS().getProperty("pid").toString()));
      
      tableDesc.addCell(formatPhraseTitle(ResSIL.getString("EXPORT_XLS_DESC_SIF_SOURCE")));
      tableDesc.addCell(formatCellValue(sif.getSRS().getProperty("source").toString()));

      tableDesc.addCell(formatPhraseTitle(ResSIL.getString("EXPORT_XLS_DESC_SIF_COMMENT")));
      tableDesc.addCell(formatCellValue(sif.getSRS().getProperty("cmt").toString()));

      Paragraph p1 = new Paragraph(); 
      p1.add(tableDesc);
      p1.setSpacingAfter(10f);
            
      return p1;
   }
}
