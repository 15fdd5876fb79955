/*
 * Puts a digit-formatted result table in the shared result panel and replaces its export action
 * with a popup offering CSV or XLSX. The CSV choice exports only this table, while the XLSX choice
 * passes the table and the owning XLSExportable to ResultsExporterXLSX.
 */
package Petro.Computation.Ihm;

import Computation.Ihm.ResultsExporterXLSX;

import Cvt.Action.GrifAbstractAction;
import Cvt.Export.Csv.CsvUtils;
import Cvt.Export.Excel.XLSExportable;
import Cvt.Res.ResIcon;
import Cvt.TableLog.CvtJXTablePanelResult;
import Cvt.Util.Swing.table.CvtJXTableDigits;

import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.JPopupMenu;

/**
 * A result panel that contains JXTable with an export menu :
 * the table can be exported in CSV or XLSX
 */
public class OJXTablePanelResult extends CvtJXTablePanelResult
{
  /**
   * Owning exportable given at construction; only the XLSX path uses it.
   */
  private XLSExportable _parent;

  public OJXTablePanelResult(XLSExportable parent,
                             CvtJXTableDigits table,
                             boolean withChartButton)
  {
    super(table, withChartButton);
    _parent = parent;
  }

  protected XLSExportable getParentPanel()
  {
    return _parent;
  }

  @Override
  protected GrifAbstractAction createExportAction()
  {
    // A new popup and new menu items are built on every click, so nothing is kept between exports.
    return new GrifAbstractAction("GLOBAL_SAVE", ResIcon.getIcon("EXPORT_XLS"))
    {
      @Override
      public void actionPerformed(ActionEvent e)
      {
        JPopupMenu optMenu = new JPopupMenu();
        optMenu.add(new GrifAbstractAction("DLG_PANEL_SAVE_AS_CSV", null)
        {

          @Override
          public void actionPerformed(ActionEvent e)
          {
            CsvUtils.exportCsv(OJXTablePanelResult.this.getTable(), OJXTablePanelResult.this);
          }
        });

        optMenu.add(new GrifAbstractAction("DLG_PANEL_SAVE_AS_XLSX", null)
        {

          @Override
          public void actionPerformed(ActionEvent e)
          {
            // Execute the command
            ResultsExporterXLSX cmd = new ResultsExporterXLSX(OJXTablePanelResult.this._parent,
                                                              OJXTablePanelResult.this.getTable());
            cmd.export();
          }
        });
        // The event source must be a Component; the popup opens at its right edge (x = width, y =
        // 0), aligned with its top.
        Component src = (Component) e.getSource();
        optMenu.show(src, src.getWidth(), 0);
      }
    };
  }
}
