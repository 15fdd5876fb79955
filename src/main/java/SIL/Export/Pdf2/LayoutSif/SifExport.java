/*
 * Exports one SIF as a PDF sheet and hands itself to the static Layout* builders. At construction
 * it keeps the exporter and the SIF, resolves the SIF's graph element, and finds the first curve
 * tool on that element's page. export() appends the sections to the shared iText document in a
 * fixed order. The sojourn-time and spurious sections are optional, and the configuration always
 * starts a new page.
 */
package SIL.Export.Pdf2.LayoutSif;

import Cvt.Graphic.ToolGraph;

import SIL.Doc.SSIF;
import SIL.Doc.SToolCourbe;
import SIL.Doc.ToolSIF;
import SIL.Doc.WithReportProp;
import SIL.Export.Pdf2.SDocExport;
import SIL.Export.Pdf2.SDocPDFSheetWithReportProp;

import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Element;

public class SifExport implements SDocPDFSheetWithReportProp 
{
   private SDocExport _exporter;
   private SSIF _sif;
   private ToolSIF _toolSif;
   private SToolCourbe _courbe;
   
   public SifExport(SDocExport exporter, SSIF sif)
   {
      _exporter = exporter;
      _sif = sif;
      _toolSif = (ToolSIF) _exporter.getCvtDoc().getMediator().getGraph(sif);
      // Keeps the first SToolCourbe found on the same page; if the page has none, _courbe stays
      // null and getToolCourbe returns null.
      for (ToolGraph tg: _toolSif.getParentPage()) {
         if (tg instanceof SToolCourbe) {
            _courbe = (SToolCourbe) tg;
            break;
         }
      }
   }

   @Override
   public WithReportProp getWithReportProp() {
      return getSif();
   }

   @Override
   public void export() throws DocumentException
   {
      Document doc = _exporter.getItextDoc();
      
      if (_exporter.exportSifHeader()) {
         doc.add(LayoutHeader.createLayout(this));
      }
     
      doc.add(LayoutDesc.createLayout(this));
      doc.add(LayoutTools.createLayout(this));      
    
      doc.add(LayoutConclusion.createLayout(this));      
      doc.add(LayoutComments.createLayout(this));
      doc.add(LayoutContributions.createLayout(this));

      
      // Set only when the sojourn-time layout actually produced an element, so the spurious
      // section gets a page break only when something precedes it.
      boolean newPageForOpt = false;
     
      if (_exporter.getOptions().isProperty("Export", "SojournTime")) {
         Element elt = LayoutSojournTime.createLayout(this);
         
         if (elt != null) {
            doc.add(elt);
            newPageForOpt = true;
         }
      }
      
      if (
            (_exporter.getOptions().isProperty("Export", "Spurious"))
         && (_exporter.getOptions().isProperty("Bool", "SpuriousComp"))         
         ) 
      {
         if (newPageForOpt)
            doc.newPage();
         
         doc.add(LayoutSpurious.createLayout(this));         
      }
            
      // The configuration always begins on a new page, whether or not the optional sections were
      // added.
      doc.newPage();
      
      doc.add(LayoutConfiguration.createLayout(this, _exporter.getOptions()));
   }
 
   public SSIF getSif() {
      return _sif;
   }
   
   public ToolSIF getToolSif() {
      return _toolSif;
   }
   
   public SToolCourbe getToolCourbe() {
      return _courbe;
   }

   @Override
   public SDocExport getExporter()
   {
      return _exporter;
   }
}
