/*
 * Matches property keys against a fixed list.
 */
package Cvt.Logical;

import Util.Filter;

import java.util.Arrays;
import java.util.List;

/**
 * Filter of the properties followed when looking for the logicals used by another: it matches
 * the property keys given at construction, which are then left out.
 */
public class LogFinderFilterProps implements Filter
{
	private final List<String> _props;

	public LogFinderFilterProps(String... props)
	{
		_props = Arrays.asList(props);
	}

	@Override
	public boolean isUseFull()
	{
		// Built with no keys, the filter reports itself as not useful and matches nothing.
		return !_props.isEmpty();
	}

	@Override
	public boolean matchFilter(Object propKey)
	{
		// Keys are compared with equals, so only exact, case-sensitive matches count.
		return _props.contains(propKey);
	}
}
