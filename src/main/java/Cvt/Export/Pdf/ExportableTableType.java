/*
 * Identifies a table to export either by an integer data type or by an EnumWithDesc spec, with a
 * label that toString shows. The label takes no part in equality or hashing.
 */
package Cvt.Export.Pdf;

import Util.EnumWithDesc;

public class ExportableTableType {
    private int _dataType;
    private EnumWithDesc _specTable;
    private String _lbl;

    public ExportableTableType(int dataType, String lbl) {
        _dataType = dataType;
        _specTable = null;
        _lbl = lbl;
    }

    public ExportableTableType(EnumWithDesc specTable, String lbl) {
        // A data type of -1 marks a spec-based entry.
        _dataType = -1;
        _specTable = specTable;
        _lbl = lbl;
    }

    @Override
    public String toString() {
        return _lbl;
    }

    public int getDataType() {
        return _dataType;
    }

    public EnumWithDesc getSpecTable() {
        return _specTable;
    }

    @Override
    public int hashCode() {
        // Hashes the "dataType_spec" string. This agrees with equals, because a shared spec
        // reference always yields the same text.
        StringBuffer sb = new StringBuffer();
        sb.append(_dataType);
        sb.append("_");
        sb.append(_specTable);
        return sb.toString().hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (obj instanceof ExportableTableType) {
            ExportableTableType param = (ExportableTableType) obj;
            // The spec is compared by reference, so two distinct but equal-looking spec objects do
            // not match.
            if (param._dataType == this._dataType && param._specTable == this._specTable) {
                return true;
            }

        }
        return false;
    }
}
