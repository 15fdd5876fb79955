/*
 * Feeds the report's synthesis table from one SSIF. Rows 0 to 2 are the first three sub-parts
 * returned by getTrueSonAt, and row 3 is the SIF itself. Each numeric cell asks the SIF for a
 * value about that row's target. Column headers depend on whether the SIF is PFD or PFH and on the
 * document's uncertainty options, so setSif fires a structure change to rebuild them. With no SIF
 * the table has no rows.
 */
package SIL.Ihm.SReport;

import Cvt.Logical.Logical;
import Cvt.Option.OptionsTools;

import SIL.Doc.SBDDVariable;
import SIL.Doc.SPart;
import SIL.Doc.SSIF;
import SIL.Res.ResSIL;

import javax.swing.table.AbstractTableModel;

/**
 * Model for the synthesis table of the SIF report.
 * One row per SIF part, followed by one row for the SIF itself.
 */
public class SynthesisTableModel extends AbstractTableModel
    {

    //-------------------------------------------------------------------
    // Constants.
    //-------------------------------------------------------------------
    public static final int IDX_NAME = 0;
    /**
     * Column indices used by getColumnName, getColumnClass and getValueAt, and by callers that
     * refer to a column by index.
     */
    public static final int IDX_PFH_OR_PFD = 1;
    public static final int IDX_RRF = 2;
    public static final int IDX_SIL = 3;
    public static final int IDX_CONTRIB = 4;
    
    //-------------------------------------------------------------------
    // Inner attributes.
    //-------------------------------------------------------------------
    private SSIF _sif;
    
    //-------------------------------------------------------------------
    // Constructor.
    //-------------------------------------------------------------------
    public SynthesisTableModel (SSIF sif)
        {
        // A null SIF is accepted and yields an empty table until setSif is called.
        _sif = sif;
        }
    //-------------------------------------------------------------------
    // @see javax.swing.table.TableModel#getColumnCount()
    //-------------------------------------------------------------------
    @Override
    public int getColumnCount()
        {
        // Always five columns, whether or not a SIF is set.
        return 5;
        }
    
    //-------------------------------------------------------------------
    // @see javax.swing.table.TableModel#getRowCount()
    //-------------------------------------------------------------------
    @Override
    public int getRowCount()
        {
        // Fixed at four rows: three part rows plus the SIF row. This assumes the SIF has at least
        // three true sons.
        return _sif == null ? 0 : 4;
        }
    
    //-------------------------------------------------------------------
    // @see javax.swing.table.AbstractTableModel#getColumnName(int)
    //-------------------------------------------------------------------
    @Override
    public String getColumnName(int column)
        {
        // Header suffix holding the confidence level. It stays null when there is no SIF, and that
        // null is what gets passed to msgFormat.
        String atPercent = null;
        if (_sif != null)
        	{
        	OptionsTools opts = _sif.getDoc().getDocOptions();
        	// With uncertainty propagation active, a ConfPercent of 90 gives the suffix " (90%)".
        	// Otherwise the suffix is empty.
        	boolean withUncertainty = opts.isProperty("Aralia", "Activatepropag");
        	atPercent = withUncertainty ? " (" + opts.getProperty("Aralia", "ConfPercent") + "%)" : "";
        	}

        switch (column)
            {
            case IDX_NAME:
                return ""; // Name for the name column : dynamical and depends on the user language -> so don't return anything.
            case IDX_PFH_OR_PFD:
                // Only a SIF that is known and not PFD gets the PFH header. With no SIF, the PFD
                // header is used.
                if (_sif != null && !_sif.isPFD())
                    return ResSIL.msgFormat ( "DLG_REPORT_PFH_MF", atPercent);
                else
                    return ResSIL.msgFormat ( "DLG_REPORT_PFD_MF", atPercent);
            case IDX_RRF:
                return ResSIL.msgFormat( "DLG_REPORT_RRF_MF", atPercent);
            case IDX_SIL:
                return ResSIL.getString ( "DLG_REPORT_SIL");
            case IDX_CONTRIB:
                return ResSIL.getString ( "DLG_REPORT_CONTRIBUTION");
            default:
                return "";
            }
        }
    
    //-------------------------------------------------------------------
    // @see javax.swing.table.AbstractTableModel#getColumnClass(int)
    //-------------------------------------------------------------------
    @Override
    public Class<?> getColumnClass(int column)
        {
        switch (column)
            {
            case IDX_NAME:
                return String.class;
            case IDX_PFH_OR_PFD:
                // The numeric columns report Double, so the table can treat their values as
                // numbers.
                return Double.class;
            case IDX_RRF:
                return Double.class;
            case IDX_SIL:
                return Double.class;
            case IDX_CONTRIB:
                return Double.class;
            default:
                return super.getColumnClass(column);
            }
        }
    
    //-------------------------------------------------------------------
    // @see javax.swing.table.TableModel#getValueAt(int, int)
    //-------------------------------------------------------------------
    @Override
    public Object getValueAt(int rowIndex, int columnIndex)
        {
        // Guards against a null SIF even though getRowCount already returns 0 in that case.
        if (_sif == null)
            return null;
        
        SBDDVariable target = null;
        // Rows 0 to 2 map to sub-parts by index. Any other row, including row 3, maps to the SIF
        // itself.
        if (rowIndex < 3)
            target = _sif.getTrueSonAt(rowIndex);
        else
            target = _sif;
            
        switch (columnIndex) 
            {
            case IDX_NAME:
                {
                // There's no name in the model for the SIF, so just give it the fix name SIF.
                if (target == _sif)
                    return "SIF";
                else
                    {
                    // Assumes each sub-part is a Logical whose "partid" property is an
                    // SPart.PartID. The part's name is that ID's description.
                    SPart.PartID partId = (SPart.PartID) ((Logical)target).getProperty("partid");
                    return partId.getDesc();
                    }
                }
            case IDX_PFH_OR_PFD:
                return _sif.getPFDorPFH(target);
            case IDX_RRF:
                return _sif.getRRH(target);
            case IDX_SIL:
                return _sif.getSIL(target);
            case IDX_CONTRIB:
                return _sif.getContribution(target);
            }
        
        // Reached only for a column index outside 0 to 4.
        return "err";
        }
    
    //-------------------------------------------------------------------
    // Update the sif data.
    //-------------------------------------------------------------------
    public void setSif(SSIF sif)
        {
        _sif = sif;
        // A structure change, not just a data change, is fired so the table reads the column
        // headers again; they depend on the new SIF.
        fireTableStructureChanged();
        }
    //-------------------------------------------------------------------
    }
