/*
 * Property holder that stores a define format and a switchable flag under fixed keys, read back
 * through typed getters.
 */
package Petro.Util;

import Cvt.Logical.FormatLogicals.FormatLogicals;

import Petro.Doc.LogProp.LogPropWithFormatLogicalsExpression;

import Util.Bean.CvtBool;

/**
 * Value a generic component gives to a variable of its Petri model ("define"); a switchable one
 * names a variable of the document that takes the place of the model's.
 */
public class GenericPropDefine extends LogPropWithFormatLogicalsExpression
{
	public GenericPropDefine()
	{
		// The default is an empty format that is not switchable.
		this(new FormatLogicals(""), false);
	}

	public GenericPropDefine(FormatLogicals define, boolean switchable)
	{
		setProperty("define", define);
		setProperty("switchable", new CvtBool(switchable));
	}

	public FormatLogicals getDefine()
	{
		return getFLProperty("define");
	}

	public boolean getSwitchable()
	{
		return getBoolProperty("switchable");
	}
}
