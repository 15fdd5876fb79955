/*
 * Shared zoom factor held as a Double starting at 1; setValue(float) ignores zero, negative and
 * unchanged values.
 */
package Cvt;

/**
 * The zoom of the view: 1 for the normal size.
 */
public class CentralizedZoom extends CentralisedData {

	public CentralizedZoom() {
		_value = Double.valueOf(1);
	}

	public double doubleValue() {
		return ((Number) _value).doubleValue();
	}

	/** Sets the zoom; only a positive zoom is taken. */
	public void setValue(float zoom) {
		if (zoom > 0 && zoom != doubleValue())
			super.setValue(Double.valueOf(zoom));
	}
}
