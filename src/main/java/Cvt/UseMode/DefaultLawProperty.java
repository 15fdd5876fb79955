/*
 * Default property for a Law-valued property of a logical. Option and property share the Law type,
 * so both converters return their input unchanged. Changes are made through CmdLogChgDataProperty.
 */
package Cvt.UseMode;

import Cvt.Cmd.CmdLogChgDataProperty;
import Cvt.Law.Law;
import Cvt.Logical.Logical;

public class DefaultLawProperty extends DefaultProperty<Law, Law> {
	private boolean _sameParameters;

	/** default property around Law (same object class) */
	public DefaultLawProperty(
			Class<? extends Logical> logClass, String propKey, Object value,
			boolean lockedForLog, boolean lockedForMode, boolean sameParameters,
			int... dataTypes) {
		super(	logClass, propKey, (Law) value, lockedForLog, lockedForMode,
				logValue -> logValue, optValue -> optValue, CmdLogChgDataProperty.class, dataTypes);
		_sameParameters = sameParameters;
	}
	@Override
	public boolean isPropertyToModify(Logical log) {
		if (!super.isPropertyToModify(log)) {
			return false;
		}
		// With sameParameters set, every logical of the matching class is modified. Otherwise, a
		// logical whose "Law" property already has the default law's ID is left unchanged.
		if (_sameParameters) {
			return true;
		}
		// check if law is still the same
		Law law = log.getLawProperty("Law");
		Law defaultLaw = (Law) getInitValue();
		return law.getID() != defaultLaw.getID();
	}
}
