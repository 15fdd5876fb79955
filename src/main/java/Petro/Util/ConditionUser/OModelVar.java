/*
 * Holds a model variable name and an optional flow index, and converts them to and from a text
 * code `name[n]`, where n is one-based, the stored index is zero-based, and -1 means no flow.
 * Equality compares these codes. getDesc turns the name into a localized label, using the owning
 * component's flow names.
 */
package Petro.Util.ConditionUser;

import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;

import Petro.Doc.OComponentWithFlow;
import Petro.Res.ResPetro;

public abstract class OModelVar {

	private String _var;
	private int _flowIdx;
	
	public OModelVar(){}

	public OModelVar( String var, int flowIdx){
		_var = var;
		_flowIdx = flowIdx;
	}
	
	@Override
	public boolean equals(Object obj) {
		OModelVar var = (OModelVar)obj;
		return getCode().equals(var.getCode());
	}
	
	/**
	 * Parses a code such as "P[3]" into var "P" and index 2. A code with no bracket, such as "K",
	 * leaves the index at -1, and any text after "]" is ignored.
	 */
	public void setCode( String code){
		String[] s = code.split("\\[");
		_var = s[0];
		_flowIdx = -1;
		if( s.length == 2){
			s = s[1].split("\\]");
			_flowIdx = Integer.valueOf(s[0])-1;
		}
	}
	
	/**
	 * Inverse of setCode: index -1 gives the bare name, and index 2 gives "P[3]".
	 */
	public String getCode(){
		if( _flowIdx == -1)
			return _var;
		
		return _var+"["+String.valueOf(_flowIdx+1)+"]";
	}
	
	public String getVar(){
		return _var;
	}
	
	public int getFlowIdx() {
		return _flowIdx;
	}
	
	/**
	 * Returns the raw name when no flow component is given or no case matches. Enum valueOf throws
	 * if the name is not an OutputFlow constant.
	 */
	public String getDesc( Logical o){
		if( o == null || !(o instanceof OComponentWithFlow))
			return getVar();
		
		OComponentWithFlow log = (OComponentWithFlow)o;
		OComponentWithFlow.OutputFlow varFlow = OComponentWithFlow.OutputFlow.valueOf(getVar());
		
		// Utility labels take no flow name. Process labels embed the flow named by the stored
		// index, except Dp, and only the process branch has a label for N.
		if( log.isUtility()){
			switch( varFlow){
			case K : return ResPetro.getString("DLG_COMPONENT_UTILITY_VAR_K");
			case P : return ResPetro.getString("DLG_COMPONENT_UTILITY_VAR_P");
			case Dr: return ResPetro.getString("DLG_COMPONENT_UTILITY_VAR_DR");
			case Dp: return ResPetro.getString("DLG_COMPONENT_UTILITY_VAR_DP");
			default: break;
			}
		}
		else{
			switch( varFlow){
			case K : return ResCvt.msgFormat("DLG_COMPONENT_PROCESS_VAR_K", log.getFlowName(getFlowIdx()));
			case P : return ResCvt.msgFormat("DLG_COMPONENT_PROCESS_VAR_P", log.getFlowName(getFlowIdx()));
			case Dr: return ResCvt.msgFormat("DLG_COMPONENT_PROCESS_VAR_DR", log.getFlowName(getFlowIdx()));
			case Dp: return ResPetro.getString("DLG_COMPONENT_PROCESS_VAR_DP");
			case N : return ResCvt.msgFormat("DLG_COMPONENT_PROCESS_VAR_N", log.getFlowName(getFlowIdx()));
			default: break;
			}
		}	
		
		return getVar();
	}

	@Override
	public String toString() {
		return getCode();
	}
}
