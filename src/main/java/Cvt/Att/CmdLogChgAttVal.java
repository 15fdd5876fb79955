/*
 * Replaces the one value a logical holds for a given attribute inside its Atts set, or removes
 * that value when the new value is null. firstdo builds the whole new set from the current one,
 * and the inherited property-change machinery applies it. Each time the property changes, setValue
 * moves the format users from the outgoing values to the incoming ones.
 */
package Cvt.Att;

import Cvt.Cmd.CmdLogChgPropertyEX;
import Cvt.Document;
import Cvt.Logical.AssocValue;
import Cvt.Logical.AssocValues;
import Cvt.Logical.Logical;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.FormatLogicals.RecupFL;

import Util.Bean.CloneableLogProperty;

import java.util.ArrayList;
import java.util.List;

/**
 * Sets the value a logical holds for an attribute (its "Atts"), or removes it with a null value.
 * The attribute formats of the values become users of their attributes while the values are in
 * the logical.
 */
public class CmdLogChgAttVal extends CmdLogChgPropertyEX
{
	private final Attribut _att;
	private final CloneableLogProperty _value;

	/**
	 * @param value the text of the value, converted to the attribute's domain.
	 */
	public CmdLogChgAttVal(Document doc, Logical log, Attribut att, String value)
	{
		// A null text removes the value. Any other text is parsed by createValue, which can throw
		// NumberFormatException; the table delegate turns that into a GrifException.
		this(doc, log, att, value == null ? null : att.createValue(value));
	}

	public CmdLogChgAttVal(Document doc, Logical log, Attribut att, FormatLogicals value)
	{
		this(doc, log, att, (CloneableLogProperty) value);
	}

	public CmdLogChgAttVal(Document doc, Logical log, Attribut att, CloneableLogProperty value)
	{
		// The new value is passed as null here because firstdo computes _nVal from the logical's
		// current values.
		super(doc, log, Logical.PROP_ATTS, null);
		_att = att;
		_value = value;
	}

	@Override
	public CmdLogChgAttVal clone()
	{
		// The value is cloned so the copy does not share it with this command.
		return new CmdLogChgAttVal(_doc, _log, _att, _value == null ? null : (CloneableLogProperty) _value.clone());
	}

	/**
	 * The new values are the logical's current ones with this attribute's value replaced.
	 */
	@Override
	public void firstdo()
	{
		AssocValues old = (AssocValues) _log.getProperty(_key);
		// Works on a clone, not on the set the logical holds, and starts from an empty set when
		// the logical has none.
		AssocValues values = old == null ? new AssocValues() : old.clone();
		// Only one value per attribute is kept: any existing one is removed before the new one is
		// added.
		AssocValue current = values.get(_att);
		if (current != null)
			values.remove(current);
		if (_value != null)
		{
			AssocValue val = new AssocValue();
			val.setProperty(AssocValue.PROP_ASSOCIABLE, FormatLogicals.createUnAttachedFormatLogicals(_att, _log));
			val.setProperty(AssocValue.PROP_VALUE, _value);
			values.add(val);
		}
		_nVal = values;
		super.firstdo();
	}

	@Override
	protected void setValue(Object from, Object to)
	{
		// The formats of the outgoing values lose a user and those of the incoming values gain
		// one, whichever direction the change runs.
		super.setValue(from, to);
		FormatLogicals.delUsers(getFormats(from));
		FormatLogicals.addUsers(getFormats(to));
	}

	private static List<FormatLogicals> getFormats(Object values)
	{
		List<FormatLogicals> fls = new ArrayList<FormatLogicals>();
		if (values != null)
			((AssocValues) values).compilFormat(new RecupFL(fls));
		return fls;
	}
}
