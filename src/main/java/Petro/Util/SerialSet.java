/*
 * Holds an ordered list of nodes, which callers fill through the returned list itself.
 */
package Petro.Util;

import Cvt.Logical.LogNode;

import java.util.ArrayList;
import java.util.List;

/**
 * Components in series: each one joined only to the previous and to the next.
 */
public class SerialSet
{
	private final List<LogNode> _nodes = new ArrayList<LogNode>();

	public List<LogNode> getNodes()
	{
		return _nodes;
	}

	public int size()
	{
		return _nodes.size();
	}
}
