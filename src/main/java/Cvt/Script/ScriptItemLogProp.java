/*
 * Resolver that reads one named property from a Logical, registered under a script code that
 * defaults to the property name in lower case, so Name gives name.
 */
package Cvt.Script;

import Cvt.Logical.Logical;

import java.util.Objects;

public class ScriptItemLogProp implements ScriptItemDataResolver{

	private String _scriptCode;
	private String _logProp;
	
	
	public ScriptItemLogProp(String logProp) {
		this(logProp.toLowerCase(), logProp);
	}
	
	public ScriptItemLogProp(String scriptCode, String logProp) {
		super();
		this._scriptCode = scriptCode;
		this._logProp = logProp;
	}


	@Override
	public Object resolveScript(Object log) {
		// Non-Logical input gives null.
		if (log instanceof Logical) {
			return ((Logical) log).getProperty(this._logProp);
		}
		
		return null;
		
	}

	public String getScriptCode() {
		return _scriptCode;
	}


	/**
	 * Equal when both property and code match, which lets addResolveur accept the same pair
	 * registered twice.
	 */
	@Override
	public boolean equals(Object o) {
		if (o == this) 
			return true;
		if (!(o instanceof ScriptItemLogProp)) 
			return false;
		ScriptItemLogProp obj = (ScriptItemLogProp) o;
		return (Objects.equals(this._logProp, obj._logProp) 
				&& Objects.equals(this._scriptCode, obj._scriptCode));
	}
}
