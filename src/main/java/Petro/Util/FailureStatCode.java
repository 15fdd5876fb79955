/*
 * Describes one failure kind of a rotating machine as a type, a variable name, and either a
 * resource key resolved for display or a literal description. Shared instances cover the fixed
 * kinds, while FailureUtils builds critical and additional failure codes one per listed failure.
 * Equality and hashing ignore both descriptions.
 */
package Petro.Util;

import Petro.Res.ResPetro;

import Util.Bean.CvtCloneable;

public class FailureStatCode implements CvtCloneable {
    /**
     * C and A have no shared instance below; their codes are built per failure with a null
     * resource key.
     */
    public enum FailureType {D,FTS,CCF,PM,C,A,H }
    public static FailureStatCode __Degraded=new FailureStatCode(FailureType.D,"D","DLG_EDIT_TAB_DEGRADED_FAILURE");
    public static FailureStatCode __FTS=new FailureStatCode(FailureType.FTS,"FTS","DLG_EDIT_TAB_START");
    public static FailureStatCode __CCF=new FailureStatCode(FailureType.CCF,"CCF","DLG_EDIT_TAB_CC_FAILURE");
    public static FailureStatCode __Maintenance=new FailureStatCode(FailureType.PM,"PM","DLG_EDIT_TAB_PERIOD_MAINTENANCE");
    public static FailureStatCode __Hidden=new FailureStatCode(FailureType.H,"H","DLG_EDIT_TAB_HIDEN_FAILURES_TITLE");
    public static FailureStatCode[] __failures__= { __Degraded, __FTS, __CCF, __Maintenance, __Hidden };
    private String _varName;
    private String _descKey;
    private String _desc;
    private FailureType _type;

    public FailureStatCode(FailureType type,String varName,String descKey,String desc) {
        _type=type;
        _varName=varName;
        _descKey=descKey;
        _desc=desc;
    }

    public FailureStatCode(FailureType type,String varName,String descKey) {
        this(type,varName,descKey,null);
    }

    @Override
    public FailureStatCode clone() {
        return new FailureStatCode(_type,_varName,_descKey,_desc);
    }

    public String getVarName() {
        return _varName;
    }

    public FailureType getType() {
        return _type;
    }

    public void setDesc(String desc) {
        _desc=desc;
    }

    public String getDesc() {
        return _desc;
    }

    public String getDescKey() {
        return _descKey;
    }

    @Override
    public String toString() {
        // The resource key wins when set; codes built with a null key, such as per-failure ones,
        // display their literal description instead.
        if(_descKey!=null) {
            return ResPetro.getString(_descKey);
        } else  {
            return _desc;
        }

    }

    @Override
    public boolean equals(Object obj) {
        if(!(obj instanceof FailureStatCode)) return false;
        FailureStatCode f=(FailureStatCode)obj;
        // Only type and variable name count, so codes differing in description are equal; hashCode
        // hashes the same two fields as a string such as "FTS_FTS" to stay consistent with this.
        return f.getType().equals(getType()) && f.getVarName().equals(getVarName());
    }

    @Override
    public int hashCode() {
        StringBuffer sb=new StringBuffer();
        sb.append(getType());
        sb.append("_");
        sb.append(getVarName());
        return sb.toString().hashCode();
    }
}
