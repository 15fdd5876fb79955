/*
 * Abstract line model for conditions, with an enum of comparison operators and a parser that
 * splits a line at its first operator.
 */
package Petro.Util.ConditionUser;

import Util.EnumWithDesc;

/**
 * Line of a condition: "variable op value".
 */
public abstract class LineCondition extends LineModel
{
	/** Comparison operators of the lines */
	public static enum Op implements EnumWithDesc
	{
		SUP(">"), SUP_EQ(">="), INF("<"), INF_EQ("<="), EQ("=="), DIFF("!=");

		private final String _symbol;

		private Op(String symbol)
		{
			_symbol = symbol;
		}

		public String getSymbol()
		{
			return _symbol;
		}

		public String getDesc()
		{
			return _symbol;
		}

		public EnumWithDesc[] getValues()
		{
			return values();
		}

		@Override
		public String toString()
		{
			return _symbol;
		}
	}

	/**
	 * @return the parts of a line: the text of the variable, its operator and the text of the value,
	 *         the first operator of the line being taken (the longest symbol at its place)
	 */
	protected static Object[] computePartCond(String partLine)
	{
		for (int i = 0; i < partLine.length(); i++)
		{
			Op found = null;
			for (Op op : Op.values())
				if (partLine.startsWith(op.getSymbol(), i) && (found == null || op.getSymbol().length() > found.getSymbol().length()))
					found = op;
			if (found != null)
				return new Object[] { partLine.substring(0, i).trim(), found, partLine.substring(i + found.getSymbol().length()).trim() };
		}
		// Null when no operator appears anywhere in the line.
		return null;
	}
}
