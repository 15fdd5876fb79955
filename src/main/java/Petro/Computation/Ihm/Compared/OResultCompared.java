package Petro.Computation.Ihm.Compared;

import Cvt.Util.Swing.table.CvtJXTableDigits;

import java.util.Map;

/**
 * Result panel whose tables may be exported (CSV) or compared with those of other cases.
 */
public interface OResultCompared
{
	/** @return the tables of the panel, by title */
	public Map<String, CvtJXTableDigits> getTables();
}
