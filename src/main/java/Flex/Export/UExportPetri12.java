/*
 * Extends the Petro key map so that a model can name a key for one branch. For each key the parent
 * maps, a branch-free copy and MAX_BRANCHES branch copies are added under their own names. The
 * branch-free copies are kept as the list of keys a model may define.
 */
package Flex.Export;

import Petro.Doc.OComponentWithFlow;
import Petro.Doc.PetroDoc;
import Petro.Export.OExportPetri12;
import Petro.Export.OExportRdpKeys;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Export of a Flex document: the keys of the models of its generic connectors are given for each
 * branch (up to MAX_BRANCHES upstream and downstream).
 */
public class UExportPetri12 extends OExportPetri12
{
	/**
	 * A branch past this number has no key in the map.
	 */
	public static final int MAX_BRANCHES = 10;

	/** Keys by name, without branch (made by initMapRdpKeysToModelKeys, called by the super constructor) */
	private List<OExportRdpKeys> _defineKeys;

	/**
	 * The super constructor calls initMapRdpKeysToModelKeys before this class's fields are set up,
	 * so _defineKeys must stay without an initializer, or it would be reset after being filled.
	 */
	public UExportPetri12(PetroDoc docSrc, boolean exportToPetriFile, boolean simulMode, boolean verifyMode)
	{
		super(docSrc, exportToPetriFile, simulMode, verifyMode);
	}

	@Override
	protected void initMapRdpKeysToModelKeys()
	{
		super.initMapRdpKeysToModelKeys();
		_defineKeys = new ArrayList<OExportRdpKeys>();
		// The loop iterates over a copy of the values because it puts new entries into the same
		// map.
		for (OExportRdpKeys key : new ArrayList<OExportRdpKeys>(_mapRdpKeysToModelKeys.values()))
		{
			UExportRdpKeys define = new UExportRdpKeys(key._keyName, key._dataType, key._comp, key._flow, key._direction);
			_defineKeys.add(define);
			// A key named "Kin" is put under "Kin", then its branch clones under "Kin_1" up to
			// "Kin_10".
			_mapRdpKeysToModelKeys.put(define.toString(), define);
			for (int i = 1; i <= MAX_BRANCHES; i++)
			{
				UExportRdpKeys branch = (UExportRdpKeys) define.clone();
				branch._branchIndex = i;
				_mapRdpKeysToModelKeys.put(branch.toString(), branch);
			}
		}
	}

	/** @return the keys a model may give, without branch */
	public Collection<OExportRdpKeys> getDefineKeys()
	{
		return _defineKeys;
	}
}
