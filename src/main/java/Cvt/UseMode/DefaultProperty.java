/*
 * Describes one default value for a property of a given logical class. It holds the property key,
 * the initial value and two lock flags. It also holds converters between the logical's value type
 * LOG and the option's value type OPT, and the command class used to set the property. The option
 * ID is derived at construction from the data types and the property key. The option key stays
 * null until setOptKey is called. isPropertyToModify selects the logicals the default applies to,
 * and subclasses can narrow it.
 */
package Cvt.UseMode;

import Cvt.Cmd.CmdLogModifier;
import Cvt.Logical.Logical;

import Util.Bean.CvtCloneable;

import java.util.function.Function;

public class DefaultProperty<LOG, OPT> {
	private final int[] dataTypes;
	private final Class<? extends Logical> logClass;
	private final String propKey;
	private final Object value;
	private final boolean lockedForLog;
	private final boolean lockedForMode;
	private final Function<LOG, OPT> logToOptConverter;
	private final Function<OPT, LOG> optToLogConverter;
	private final Class<? extends CmdLogModifier> cmdClass;
	private String optKey;
	private final String optID;

	public DefaultProperty(	Class<? extends Logical> logClass, String propKey, LOG value,
			boolean lockedForLog, boolean lockedForMode, Function<LOG, OPT> logToOptConverter, Function<OPT, LOG> optToLogConverter,
			Class<? extends CmdLogModifier> cmdClass, int... dataTypes) {
		this.logClass = logClass;
		this.propKey = propKey;
		this.value = value;
		this.lockedForLog = lockedForLog;
		this.lockedForMode = lockedForMode;
		this.logToOptConverter = logToOptConverter;
		this.optToLogConverter = optToLogConverter;
		this.cmdClass = cmdClass;
		// The array is stored without a copy, and getDataTypes returns that same array. Later
		// edits to it do not change optID, which is computed once here.
		this.dataTypes = dataTypes;
		this.optID = getOptId(propKey, dataTypes);
	}

	/**
	 * logical class
	 */
	public Class<? extends Logical> getLogClass() {
		return logClass;
	}

	/**
	 * property key
	 */
	public String getPropKey() {
		return propKey;
	}

	/**
	 * property init value
	 */
	public Object getInitValue() {
		if (value == null) {
			return null;
		}
		// CvtCloneable values are cloned on each call, so callers can modify the result without
		// touching the stored default; other values are returned as the same object.
		if (value instanceof CvtCloneable) {
			return ((CvtCloneable)value).clone();
		}
		return value;
	}

	/**
	 * option to property lock in Logical
	 */
	public boolean isLockedForLog() {
		return lockedForLog;
	}

	/**
	 * option to property lock in UseMode
	 */
	public boolean isLockedForMode() {
		return lockedForMode;
	}

	/**
	 * Converter: property to option
	 */
	public Object convertLogPropToOption(LOG logValue) {
		// A null converter acts as identity, and the value is passed through unchanged.
		if (logToOptConverter == null) {
			return logValue;
		}
		return logToOptConverter.apply(logValue);
	}

	/**
	 * Converter: option to log property (for {@link #isLockedForLog()})
	 */
	public Object convertOptionToLogProp(OPT optionValue) {
		if (optToLogConverter == null) {
			return optionValue;
		}
		return optToLogConverter.apply(optionValue);
	}

	/**
	 * command class to set property on log
	 */
	public Class<? extends CmdLogModifier> getCmdClass() {
		return cmdClass;
	}

	public int[] getDataTypes() {
		return dataTypes;
	}

	public String getOptKey() {
		return optKey;
	}
	public void setOptKey(String optKey) {
		this.optKey = optKey;
	}

	public String getOptID() {
		return optID;
	}

	/**
	 * Example: propKey "Law" with dataTypes {3, 7} gives "3_7_Law"; with no data types it gives
	 * just "Law".
	 */
	public static String getOptId(String propKey, int... dataTypes) {
		StringBuilder builder = new StringBuilder();
		for (int i : dataTypes) {
			builder.append(i);
			builder.append("_");
		}
		builder.append(propKey);
		return builder.toString();
	}

	/**
	 * check if this property must be applied to provided logical
	 */
	public boolean isPropertyToModify(Logical log) {
		// Logicals of subclasses of logClass match as well as logClass itself.
		return getLogClass().isAssignableFrom(log.getClass());
	}
}
