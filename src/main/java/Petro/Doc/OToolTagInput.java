/*
 * Gives the generic input tag this module's behaviour. Only OToolTagOutput connectors count as
 * output tags. Only those with a logical are offered as choices. Texts come from this module's
 * resources through the keys passed to the parent constructor.
 */
package Petro.Doc;

import Cvt.Bloc.ToolTagInput;
import Cvt.Graphic.ToolGraph;

import Petro.Res.ResPetro;

/**
 * Input tag: it shows a connector (OToolTagOutput) again, on another page; the links leaving it
 * leave the connector. The file keeps the connector as ref="dataType:ID".
 */
public class OToolTagInput extends ToolTagInput
{
	public OToolTagInput()
	{
		// The two arguments are resource keys, later resolved through getResString.
		super("TOOL_TAG_OUTPUT", "TOOL_TAG_INPUT");
	}

	@Override
	public Object clone()
	{
		OToolTagInput clone = new OToolTagInput();
		clone.copy(this);
		// The clone's _observed is set to this tag's, beside what copy carries.
		clone._observed = _observed;
		return clone;
	}

	@Override
	protected boolean isOutputTag(ToolGraph tg)
	{
		// Any connector of this class counts as an output tag, even one without a logical, while
		// isChoice also requires a logical.
		return tg instanceof OToolTagOutput;
	}

	/** Only the connectors with a logical are offered. */
	@Override
	protected boolean isChoice(ToolGraph tg)
	{
		return tg instanceof OToolTagOutput && tg.getLogical() != null;
	}

	@Override
	protected String getResString(String key)
	{
		return ResPetro.getString(key);
	}
}
