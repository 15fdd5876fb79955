/*
 * Holds one expression at a time: restart sets the reader and clears the earlier result, and run
 * reads the whole text, evaluates it and formats it. Callers therefore call restart before every
 * run, and only then read withError, getValue or getTranslation. The same instance can be reused
 * for a series of expressions.
 */
package Markov.Doc.MarkXPR;

import Markov.Doc.MNetManager;

import Util.Exception.GrifException;
import Util.Logging.Loggeur;

import java.io.IOException;
import java.io.Reader;
import java.text.DecimalFormat;

/**
 * Translates the expression of a transition (a rate, or a probability out of an immediate state)
 * into the number the Markov engine reads: the expression, read from restart's reader, is
 * evaluated with the constants of the model, then written with the decimal format. The
 * translation fails for an expression that gives no finite positive number.
 */
public class MCompilTranslate
{
	private final DecimalFormat _format;

	private final MNetManager _mng;

	private Reader _in;

	/**
	 * NaN until a run gives a value, so withError is true before the first run.
	 */
	private double _value = Double.NaN;

	private String _translation = null;

	public MCompilTranslate(DecimalFormat format, MNetManager mng)
	{
		_format = format;
		_mng = mng;
	}

	/** Translates next the expression of the reader. */
	public void restart(Reader in)
	{
		_in = in;
		_value = Double.NaN;
		_translation = null;
	}

	/** Reads the expression and translates it. */
	public void run()
	{
		StringBuilder text = new StringBuilder();
		try
		{
			// Reads character by character until read returns -1.
			for (int c = _in.read(); c >= 0; c = _in.read())
				text.append((char) c);
			_value = _mng.getEvaluateHelper().evaluate(text.toString());
		}
		catch (IOException | GrifException e)
		{
			// Read or evaluation failures are logged at the finest level and become NaN, and
			// therefore an error.
			Loggeur.log(Loggeur.FINEST, "Markov expression not translated: " + text + " " + e.getMessage());
			_value = Double.NaN;
		}
		// For example, -2 is an error and leaves null; 0.5 is formatted with the format given to
		// the constructor.
		_translation = withError() ? null : _format.format(_value);
	}

	/** @return true if the last expression gave no finite positive number */
	public boolean withError()
	{
		// Zero passes, so a zero rate is accepted.
		return Double.isNaN(_value) || Double.isInfinite(_value) || _value < 0;
	}

	/** @return the value of the last expression */
	public double getValue()
	{
		return _value;
	}

	/** @return the last expression as the engine reads it, null after an error */
	public String getTranslation()
	{
		return _translation;
	}
}
