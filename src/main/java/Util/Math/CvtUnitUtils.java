/*
 * Builds unit choices for Swing combo boxes and formats a value together with its unit.
 */
package Util.Math;

import Util.Bean.CvtNumber;

import java.text.NumberFormat;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;

/**
 * Units of the dimensions.
 */
public final class CvtUnitUtils {
	private CvtUnitUtils() {
	}

	/**
	 * The units of the dimension, as a combo box model.
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public static ComboBoxModel getPossibleUnit(CvtDimension dim) {
		// The cast holds because each unit enum's getValues returns its own values() array, whose
		// element type is a CvtUnit.
		CvtUnit[] units = (CvtUnit[]) dim.getStandardUnit().getValues();
		return new DefaultComboBoxModel(units);
	}

	/**
	 * The value followed by its unit (its symbol, or its description with useDesc), such as
	 * "12.0 mo"; format may be null for the plain value.
	 */
	public static String getBaseAndUnit(CvtUnit unit, CvtNumber value, NumberFormat format, boolean useDesc) {
		String txt = format == null ? String.valueOf(value) : format.format(value);
		String unitTxt = unit == null ? "" : useDesc ? unit.getDesc() : unit.getSymbol();
		// An empty unit text, as with NoUnit, gives the value alone with no trailing space.
		return unitTxt.isEmpty() ? txt : txt + " " + unitTxt;
	}
}
