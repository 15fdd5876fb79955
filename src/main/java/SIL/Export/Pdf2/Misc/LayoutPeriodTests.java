/*
 * Produces the periodic-test page of the PDF export: a title with a rule, then a table listing
 * each component gathered from the export's SIF sheets with its name, instrument type, using SIFs
 * and test periods. export() gathers and filters the components, createLayout sorts them by name
 * and builds the table, and addMaintenanceLine writes each row through the formatCellValue
 * overloads. A partial-test column appears only when at least one listed component has partial
 * stroking enabled.
 */
package SIL.Export.Pdf2.Misc;

import Bool.BooleanReference;

import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.LogComparator.LogComparatorName;

import SIL.Doc.LawType;
import SIL.Doc.SLogComponent;
import SIL.Doc.SLogComponentActuSensor;
import SIL.Doc.SManager;
import SIL.Doc.SSIF;
import SIL.Doc.WithReportProp;
import SIL.Export.Pdf2.SDocExport;
import SIL.Export.Pdf2.SDocPDFSheet;
import SIL.Export.Pdf2.SDocPDFSheetWithReportProp;
import SIL.Tables.SModelTableComponentWithDelegatesAbstract;

import Util.DigitsFormater;
import Util.EnumWithDesc;
import Util.Exception.GrifException;
import Util.Math.CvtMath;
import Util.Math.TimeUnit;

import com.lowagie.text.Chunk;
import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Element;
import com.lowagie.text.Font;
import com.lowagie.text.Paragraph;
import com.lowagie.text.Phrase;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class LayoutPeriodTests implements SDocPDFSheet
{
   private SDocExport _exporter;

   public LayoutPeriodTests(SDocExport exporter)
   {
      _exporter = exporter;
   }
   
   @SuppressWarnings("unchecked")
   public void export() throws DocumentException
   {
      Document doc = _exporter.getItextDoc();
      
      Phrase f = new Phrase(SIL.Res.ResSIL.getString("EXPORT_PDF_TEST_TITLE"), new Font(
            SDocExport.getBaseFont(),
            16f,
            Font.NORMAL,
            SDocExport.BLUE_DARK));

      com.lowagie.text.pdf.draw.LineSeparator sep = new com.lowagie.text.pdf.draw.LineSeparator();
      sep.setLineColor(SDocExport.BLUE_BORDER);
      sep.setOffset(-5f);
      
      List<SDocPDFSheet> sheets = _exporter.getSheets();
      // A set, so a component reached through several SIFs is listed only once.
      Set<SLogComponent> components = new HashSet<SLogComponent>();

      for (SDocPDFSheet sheet: sheets) {
         // Only sheets exposing a report property can carry a SIF; all other sheets are skipped.
         if (! (sheet instanceof SDocPDFSheetWithReportProp))
            continue;
         WithReportProp rep = ((SDocPDFSheetWithReportProp)sheet).getWithReportProp();
         if (rep instanceof SSIF) {
            SSIF sif = (SSIF) rep;
            
            components.addAll(sif.getAllComponentsRec(true));
         }
            
      }
      
      List<SLogComponent> componentsFiltered = new ArrayList<SLogComponent>();
      
      for (SLogComponent component: components) {
         // A component is left out if it has a boolean reference, on itself or a parent, or if its
         // law type is CST or EXP; every other component is kept.
         BooleanReference ref = SManager.getBooleanReferenceIncludeParents(component);
         
         if (ref != null)
            continue;
         
         LawType lawType = (LawType)component.getProperty("LawType");
         
         if (
               (lawType != LawType.CST)
            && (lawType != LawType.EXP))
            componentsFiltered.add(component);
      }
      

      PdfPTable innerTable = (PdfPTable) createLayout(_exporter, componentsFiltered);
      innerTable.setSpacingAfter(10f);
      
      Paragraph p1 = new Paragraph();
      p1.add(f);
      p1.add(sep);
      p1.add("\n");
      p1.add(innerTable);
    
      doc.add(p1);
   }


   private static PdfPCell formatCellValue(String value) {
      return formatCellValue(value, false);
   }
   
   /**
    * With link set, the text becomes a local goto whose destination name is the text itself, so
    * clicking it jumps to a destination of that same name in the PDF.
    */
   private static PdfPCell formatCellValue(String value, boolean link) {
      PdfPCell cell = null;
      
      if (link) {
         Chunk ck = new Chunk(value, new Font(SDocExport.getBaseFont(), 8f));
         ck.setLocalGoto(value);
         cell = new PdfPCell(new Phrase(ck));
      }
      else
         cell = new PdfPCell(new Phrase(value, new Font(SDocExport.getBaseFont(), 8f)));
      
      
      cell.setBorderColor(SDocExport.BLUE_BORDER);
      cell.setPaddingBottom(5f);
      
      cell.setHorizontalAlignment(Element.ALIGN_CENTER);
      cell.setVerticalAlignment(Element.ALIGN_MIDDLE);

      return cell;
   }

   
   /**
    * A header cell is 9pt bold, centered on the light blue variant background, with slightly less
    * bottom padding than a value cell.
    */
   private static PdfPCell formatCellTitleH(String value) {
      PdfPCell cell = new PdfPCell(new Phrase(value, new Font(SDocExport.getBaseFont(), 9f, Font.BOLD))); 
      cell.setBorderColor(SDocExport.BLUE_BORDER); 
      cell.setPaddingBottom(4f);
      
      cell.setHorizontalAlignment(Element.ALIGN_CENTER);
      cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
      
      cell.setBackgroundColor(SDocExport.BLUE_LIGHT_2);
      return cell;
   }
   
   private static Element createLayout(SDocExport exporter, Collection<SLogComponent> components)
   {
      DigitsFormater dformat = exporter.getFormatDigits();
      
      PdfPTable table = null;
      
      // Copies the collection so it can be sorted by name without changing the caller's list.
      List<SLogComponent> comps = new ArrayList<SLogComponent>(components); 
      
      Collections.sort(comps, new LogComparatorName());
      
      boolean withPartialTestInDoc = false;
      
      // This full pass runs before the table is built, because the column count must be fixed when
      // the PdfPTable is created.
      for (SLogComponent component: comps) {
         if (component.isBoolProperty("PartialStroking")) {
            withPartialTestInDoc = true;
         }
      }
      
      // Five columns with the partial header, otherwise four; every row must then supply the same
      // count, which addMaintenanceLine handles through its null partial argument.
      table = new PdfPTable(withPartialTestInDoc ? 5 : 4); 
      
      table.setWidthPercentage(100f);
      
      String val = SIL.Res.ResSIL.getString("EXPORT_PDF_TEST_REPERE");
      PdfPCell cell = formatCellTitleH(val);
      table.addCell(cell);

      val = SIL.Res.ResSIL.getString("EXPORT_PDF_TEST_TYPE");
      cell = formatCellTitleH(val);
      table.addCell(cell);
      
      val = SIL.Res.ResSIL.getString("EXPORT_PDF_TEST_SIF");
      cell = formatCellTitleH(val);
      table.addCell(cell);      

      val = Cvt.Res.ResCvt.getString("EXPORT_PDF_TEST_PERIODS");
      cell = formatCellTitleH(val);
      table.addCell(cell); 

      if (withPartialTestInDoc) {
         val = Cvt.Res.ResCvt.getString("EXPORT_PDF_TEST_PARTIAL");
         cell = formatCellTitleH(val);
         table.addCell(cell); 
      }
      
      for (SLogComponent component: comps) {
         String compName = component.getExportName(); 
         
         EnumWithDesc type = (EnumWithDesc)component.getTrueProperty("TypeInstru");
         String compType = type.getDesc();

         String sifs = SModelTableComponentWithDelegatesAbstract.getParentUser(component);
         
         TimeUnit unit = (TimeUnit) component.getTrueProperty("T1Unit");
         double t1 = component.getNumericValue("T1");
         
         FormatLogicals fl = component.getFLProperty("T1");
         
         // When T1 is given through logical expressions, the displayed unit switches to the
         // standard unit instead of the configured T1 unit.
         if ((fl.getLogicals() != null) && (!fl.getLogicals().isEmpty()))
            unit = (TimeUnit) unit.getStandardUnit();
         
         StringBuilder fullTestPeriod = new StringBuilder();
         fullTestPeriod.append(dformat.format(t1));
         fullTestPeriod.append(" ");
         fullTestPeriod.append(unit.getDesc());

         double t0 = component.getNumericValue("T0");
         
         // The first test time is shown only when it is non-zero and differs from T1, giving "<T1>
         // <unit> (t0=<T0> <unit>)"; when T0 is 0 or equal to T1, the text is just "<T1> <unit>".
         if ((t0 != 0.) && (t0 != t1)) {
            // This replaces unit, so the partial periods below are converted with the T0 unit (or
            // its standard unit) when this branch ran, and with the T1 unit otherwise.
            unit = (TimeUnit) component.getTrueProperty("T0Unit");
            fl = component.getFLProperty("T0");
            
            if ((fl.getLogicals() != null) && (!fl.getLogicals().isEmpty()))
               unit = (TimeUnit) unit.getStandardUnit();                        
            
            fullTestPeriod.append(" (t0=");
            fullTestPeriod.append(dformat.format(t0));
            fullTestPeriod.append(" ");
            fullTestPeriod.append(unit.getDesc());
            fullTestPeriod.append(")");
         }
         
         String partialPeriod = "";
         
         if (component.isBoolProperty("PartialStroking")) {
            // A component flagged for partial stroking is cast to SLogComponentActuSensor to read
            // its partial-stroking expressions.
            SLogComponentActuSensor actuSensor = (SLogComponentActuSensor) component;
            
            String tauInH = actuSensor.getTauPartialStroking();

            double t1Partial = Double.NaN;
            
            try {
               // The document's logical manager evaluates the expression; on GrifException the
               // value stays NaN and is still formatted below.
               t1Partial = component.getDoc().getLogicalManager().getEvaluateHelper().evaluate(tauInH);
            }
            catch (GrifException e) 
            {}
            
            StringBuilder partialTestPEriod = new StringBuilder();
            // The evaluated result is taken as a standard-unit value and converted into the
            // current display unit.
            partialTestPEriod.append(dformat.format(unit.fromStandardValue(t1Partial)));
            partialTestPEriod.append(" ");
            partialTestPEriod.append(unit.getDesc());

            String tetaInH = actuSensor.getTetaPartialStroking();

            double t0Partial = Double.NaN;
            
            try {
               t0Partial = component.getDoc().getLogicalManager().getEvaluateHelper().evaluate(tetaInH);
            }
            catch (GrifException e) 
            {}
            
            // Same rule as the full test: t0 appears only when it is non-zero and differs from the
            // partial period, compared with CvtMath.equalsDouble rather than ==.
            if (
                  (!CvtMath.equalsDouble(t1Partial,t0Partial))
               && (!CvtMath.equalsDouble(t0Partial, 0.))
                  ) 
            {
               partialTestPEriod.append(" (t0=");
               partialTestPEriod.append(dformat.format(unit.fromStandardValue(t0Partial)));
               partialTestPEriod.append(" ");
               partialTestPEriod.append(unit.getDesc());
               partialTestPEriod.append(")");
            }
            
            partialPeriod = partialTestPEriod.toString();
         }
         
         addMaintenanceLine(
               table, 
               compName,
               compType,
               sifs, 
               fullTestPeriod.toString(),
               withPartialTestInDoc ? partialPeriod : null);               
      }
 
      return table;
   }

   /**
    * Writes one table row: the name as an internal link, then type, SIFs and period, plus the
    * partial period only when partial is non-null; all cells share the 8pt centered value style.
    */
   private static void addMaintenanceLine(
         PdfPTable table,
         String name,
         String type,
         String sifs,
         String period,
         String partial) 
   {
      PdfPCell cell;
     
      cell = formatCellValue(name, true);
      table.addCell(cell);
      
      cell = formatCellValue(type);
      table.addCell(cell);
      
      cell = formatCellValue(sifs);
      table.addCell(cell);      
      
      cell = formatCellValue(period);
      table.addCell(cell);

      if (partial != null) {
         cell = formatCellValue(partial);
         table.addCell(cell);        
      }
   }
}
