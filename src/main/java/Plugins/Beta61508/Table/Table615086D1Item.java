/*
 * Enumerates the scored measures, each with a category and four scores, and takes its descriptions
 * from the plug-in's resources. The declaration order is the order of both values() and valuesSF,
 * so moving a constant moves it in every list shown. valuesSF keeps only the measures with a
 * nonzero sensors and final elements score, while getValues gives the full set through
 * EnumWithDesc.
 */
package Plugins.Beta61508.Table;

import Plugins.Beta61508.Res.ResBetaPlugin;

import Util.EnumWithDesc;

import java.util.ArrayList;
import java.util.List;

/**
 * The measures against common cause failures scored by IEC 61508-6, Table D.1 (first edition):
 * for each, its category and its X and Y scores for the logic subsystems (LS) and for the
 * sensors and final elements (SF), 0 where the measure does not apply.
 */
public enum Table615086D1Item implements EnumWithDesc
{
	/**
	 * Arguments are the category, X and Y for the logic subsystems, then X and Y for sensors and
	 * final elements. For example, SEPARATION_1 has 1.0 + 2.0 = 3.0 on the SF side and is kept by
	 * valuesSF, while SEPARATION_2 has 0 + 0 and is dropped.
	 */
	SEPARATION_1       (Table615086D1Cat.SEPARATION,        1.5,  1.5,  1.0,  2.0),
	SEPARATION_2       (Table615086D1Cat.SEPARATION,        3.0,  1.0,  0,    0),
	SEPARATION_3       (Table615086D1Cat.SEPARATION,        2.5,  0.5,  0,    0),
	/**
	 * Rows with zero logic subsystem scores, like this one, are still returned by values() and
	 * getValues; no filtering on the LS side is done here.
	 */
	SEPARATION_4       (Table615086D1Cat.SEPARATION,        0,    0,    2.5,  1.5),
	SEPARATION_5       (Table615086D1Cat.SEPARATION,        0,    0,    2.5,  0.5),
	DIVERSITY_1        (Table615086D1Cat.DIVERSITY,         8.0,  0,    8.0,  0),
	DIVERSITY_2        (Table615086D1Cat.DIVERSITY,         6.0,  0,    6.0,  0),
	DIVERSITY_3        (Table615086D1Cat.DIVERSITY,         0,    0,    9.0,  0),
	DIVERSITY_4        (Table615086D1Cat.DIVERSITY,         0,    0,    6.5,  0),
	DIVERSITY_5        (Table615086D1Cat.DIVERSITY,         2.0,  1.0,  0,    0),
	DIVERSITY_6        (Table615086D1Cat.DIVERSITY,         3.0,  1.5,  0,    0),
	DIVERSITY_7        (Table615086D1Cat.DIVERSITY,         1.0,  1.0,  0,    0),
	DIVERSITY_8        (Table615086D1Cat.DIVERSITY,         1.0,  0.5,  1.0,  1.0),
	DIVERSITY_9        (Table615086D1Cat.DIVERSITY,         2.5,  0,    2.5,  0),
	COMPLEXITY_1       (Table615086D1Cat.COMPLEXITY,        2.5,  0.5,  2.5,  0.5),
	COMPLEXITY_2       (Table615086D1Cat.COMPLEXITY,        0.5,  1.0,  1.0,  1.0),
	COMPLEXITY_3       (Table615086D1Cat.COMPLEXITY,        1.0,  1.5,  1.5,  1.5),
	COMPLEXITY_4       (Table615086D1Cat.COMPLEXITY,        1.0,  0,    0,    0),
	COMPLEXITY_5       (Table615086D1Cat.COMPLEXITY,        0.5,  0.5,  0.5,  0.5),
	COMPLEXITY_6       (Table615086D1Cat.COMPLEXITY,        2.0,  0,    2.0,  0),
	ASSESSMENT_1       (Table615086D1Cat.ASSESSMENT,        0,    3.0,  0,    3.0),
	ASSESSMENT_2       (Table615086D1Cat.ASSESSMENT,        0,    3.0,  0,    3.0),
	ASSESSMENT_3       (Table615086D1Cat.ASSESSMENT,        0.5,  3.5,  0.5,  3.5),
	PROCEDURE_1        (Table615086D1Cat.PROCEDURE,         0,    1.5,  0,    1.5),
	PROCEDURE_2        (Table615086D1Cat.PROCEDURE,         1.5,  0.5,  2.0,  1.0),
	PROCEDURE_3        (Table615086D1Cat.PROCEDURE,         0.5,  0.5,  0.5,  0.5),
	PROCEDURE_4        (Table615086D1Cat.PROCEDURE,         0.5,  1.0,  0.5,  1.5),
	PROCEDURE_5        (Table615086D1Cat.PROCEDURE,         0.5,  0,    0,    0),
	PROCEDURE_6        (Table615086D1Cat.PROCEDURE,         1.5,  1.0,  0,    0),
	PROCEDURE_7        (Table615086D1Cat.PROCEDURE,         2.5,  1.5,  0,    0),
	PROCEDURE_8        (Table615086D1Cat.PROCEDURE,         0,    0,    1.0,  1.0),
	COMPETENCE_1       (Table615086D1Cat.COMPETENCE,        2.0,  3.0,  2.0,  3.0),
	COMPETENCE_2       (Table615086D1Cat.COMPETENCE,        0.5,  4.5,  0.5,  4.5),
	ENVIRONMENT_CTRL_1 (Table615086D1Cat.ENVIRONMENT_CTRL,  0.5,  2.5,  0.5,  2.5),
	ENVIRONMENT_CTRL_2 (Table615086D1Cat.ENVIRONMENT_CTRL,  3.0,  1.0,  3.0,  1.0),
	ENVIRONMENT_CTRL_3 (Table615086D1Cat.ENVIRONMENT_CTRL,  2.0,  1.0,  2.0,  1.0),
	ENVIRONMENT_TEST_1 (Table615086D1Cat.ENVIRONMENT_TEST, 10.0, 10.0, 10.0, 10.0);

	private final Table615086D1Cat _cat;
	private final double _xls;
	private final double _yls;
	private final double _xsf;
	private final double _ysf;

	Table615086D1Item(Table615086D1Cat cat, double xls, double yls, double xsf, double ysf)
	{
		_cat = cat;
		_xls = xls;
		_yls = yls;
		_xsf = xsf;
		_ysf = ysf;
	}

	/**
	 * @return the measures scored for the sensors and final elements, category after category
	 */
	public static Table615086D1Item[] valuesSF()
	{
		// Walks values() in order, so the kept measures stay grouped by category as declared.
		List<Table615086D1Item> items = new ArrayList<Table615086D1Item>();
		for (Table615086D1Item item : values())
		{
			// No declared score is negative, so the sum is positive exactly when either SF score
			// is; DIVERSITY_3 (9.0 + 0) is kept, DIVERSITY_5 (0 + 0) is dropped.
			if (item._xsf + item._ysf > 0)
				items.add(item);
		}
		// A new array is built on each call, so a caller may change it without affecting later
		// calls.
		return items.toArray(new Table615086D1Item[0]);
	}

	public Table615086D1Cat getCat()
	{
		return _cat;
	}

	public double getXls()
	{
		return _xls;
	}

	public double getYls()
	{
		return _yls;
	}

	public double getXsf()
	{
		return _xsf;
	}

	public double getYsf()
	{
		return _ysf;
	}

	/** The question of the measure, the key being the constant's name prefixed with D1_. */
	@Override
	public String getDesc()
	{
		// Renaming a constant changes its resource key, so the matching resource entry must be
		// renamed with it.
		return ResBetaPlugin.getString("D1_" + name());
	}

	@Override
	public EnumWithDesc[] getValues()
	{
		// Returns every constant, including those with only LS scores, not the filtered valuesSF
		// list.
		return values();
	}
}
