/*
 * Input tag graphic of bloc diagrams: it supplies the resource strings and recognises
 * BToolTagOutput as the tag it shows, while the pairing on reading is done by BToolTagOutput.
 */
package TalveVel.Doc;

import TalveVel.Res.ResTalveVel;

import Cvt.Bloc.ToolTagInput;
import Cvt.Graphic.ToolGraph;
import Cvt.Logical.Logical;

/**
 * Input tag: it shows an output tag (BToolTagOutput) again, on another page, and the links
 * leaving it leave the output tag's connector. Its text is the name and the page of the output
 * tag; the file keeps the output tag as ref="dataType:ID".
 */
public class BToolTagInput extends ToolTagInput
{
	public BToolTagInput()
	{
		super("MENU_NET_TAG_OUPUT", "MENU_NET_TAG_INPUT");
	}

	@Override
	public Object clone()
	{
		BToolTagInput clone = new BToolTagInput();
		clone.copy(this);
		// The observed output tag is shared, so the copy shows the same tag.
		clone._observed = _observed;
		return clone;
	}

	@Override
	protected boolean isOutputTag(ToolGraph tg)
	{
		return tg instanceof BToolTagOutput;
	}

	@Override
	protected String getResString(String key)
	{
		return ResTalveVel.getString(key);
	}

	/** @return true if the file gave this tag the logical of an output tag not joined yet */
	boolean isWaitingFor(Logical log)
	{
		// True only while unpaired and when the logical read from the file is this one; a null
		// logical never matches.
		return _observed == null && log != null && _refRead == log;
	}
}
