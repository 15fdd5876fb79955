/*
 * Adds a branch index to a Petro export key and names the key after it: branch 0 gives "Kin" and
 * branch 3 gives "Kin_3". That name is the map key under which the Flex export stores it.
 */
package Flex.Export;

import Petro.Doc.OComponentWithFlow;
import Petro.Export.OExportRdpKeys;

/**
 * Key of the model of a generic connector, for one of its branches (from 1, 0 for all): the data
 * of the model is named after the key and the branch ("Kin_2").
 */
public class UExportRdpKeys extends OExportRdpKeys
{
	/**
	 * It is public and mutable so the export can set it on clones after they are built.
	 */
	public int _branchIndex = 0;

	public UExportRdpKeys(String keyName, int dataType, ComponentKey comp, OComponentWithFlow.OutputFlow flow, OComponentWithFlow.FlowDir direction)
	{
		super(keyName, dataType, comp, flow, direction);
	}

	@Override
	public String toString()
	{
		return _branchIndex == 0 ? _keyName : _keyName + "_" + _branchIndex;
	}
}
