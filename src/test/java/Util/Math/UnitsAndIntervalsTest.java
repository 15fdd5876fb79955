/*
 * Checks the time and rate units against their hour standard, the helpers that pick or list units,
 * and the bounds of the Interval constants with the error text that verify appends.
 */
package Util.Math;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Util.Bean.CvtFloat;

import javax.swing.ComboBoxModel;

import org.junit.jupiter.api.Test;

/**
 * Conversions to and from the standard units (hour, per hour) and the interval checks of the
 * entered values.
 */
class UnitsAndIntervalsTest {

	@Test
	void timesAndRatesConvert() {
		// A year is expected to be 8760 hours and a week 168, so 336 hours give 2 weeks and 30
		// minutes give 0.5 hour.
		assertEquals(8760, TimeUnit.YEAR.toStandardValue(1));
		assertEquals(2, TimeUnit.WEEK.fromStandardValue(336));
		assertEquals(0.5, TimeUnit.MINUTE.toStandardValue(30));
		// a rate per year is a smaller rate per hour
		assertEquals(1E-3, RateUnit.YEAR_1.toStandardValue(8.76), 1E-15);
		assertEquals(8.76, RateUnit.YEAR_1.fromStandardValue(1E-3), 1E-12);
		assertEquals(RateUnit.HOUR_1, CvtDimension.RATE.getStandardUnit());
		assertEquals("12.0 mo", CvtUnitUtils.getBaseAndUnit(TimeUnit.MONTH, new CvtFloat(12), null, false));
	}

	@Test
	void unitChoices() {
		assertEquals(TimeUnit.WEEK, TimeUnit.getBestUnit(336)); // the largest whole one
		assertEquals(TimeUnit.HOUR, TimeUnit.getBestUnit(36));
		// An unknown name falls back to HOUR instead of failing.
		assertEquals(TimeUnit.HOUR, TimeUnit.getUnit("nonsense"));
		ComboBoxModel<?> rates = CvtUnitUtils.getPossibleUnit(CvtDimension.RATE);
		assertEquals(RateUnit.values().length, rates.getSize());
	}

	@Test
	void intervalBounds() {
		assertTrue(Interval.PROBABILITY.contains(0) && Interval.PROBABILITY.contains(1));
		assertFalse(Interval.POSITIV_INTERVAL.contains(0));
		assertTrue(Interval.POSITIV_OR_NULL_INTERVAL.contains(0));
		assertFalse(new Interval(0, 100, false, false).contains(100));
		assertTrue(Interval.ZERO_VALUE.contains(0));
		// verify appends one line per failed value, " : value ∉ interval", with the bracket turned
		// outward at an open bound; the call that passes adds nothing.
		StringBuilder err = new StringBuilder();
		assertTrue(Interval.PERCENTAGE.verify(50d, err));
		assertFalse(Interval.POSITIV_INTERVAL.verify(-2d, err));
		assertFalse(Interval.PROBABILITY.verify(null, err));
		assertEquals(" : -2.0 \u2209 ]0.0 ; +\u221e[\n : null \u2209 [0.0 ; 1.0]\n", err.toString());
	}
}
