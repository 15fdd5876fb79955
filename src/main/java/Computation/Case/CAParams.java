/*
 * Options of a case analysis, held by OptionsTools, together with an optional array of model
 * changes for batch cases. Copying from another CAParams always clones the changes, so cases never
 * share them. equalsBut compares the options only, leaving out the model changes and every ID to
 * skip.
 */
package Computation.Case;

import Computation.Batch.ModelModifierArray;

import Cvt.Option.OptionsTools;

import java.util.List;
import java.util.Objects;

/**
 * Options of a case analysis (the computation options of its engine), and, for a case of a batch,
 * the changes of the model it is computed with.
 */
public class CAParams extends OptionsTools {
	private ModelModifierArray _modelModifier;

	/** @return the changes of the model for the computation, null when none */
	public ModelModifierArray getModelModifier() {
		return _modelModifier;
	}

	public void setModelModifier(ModelModifierArray modelModifier) {
		_modelModifier = modelModifier;
	}

	/** @return a copy of the options and of the model changes */
	public CAParams cloneoption() {
		CAParams clone = new CAParams();
		clone.copy(this, true, false, true);
		return clone;
	}

	/** Copies the options of src; from other case options the model changes are copied too. */
	@Override
	public void copy(OptionsTools src, boolean all, boolean notify, boolean cloneValues) {
		super.copy(src, all, notify, cloneValues);
		// From options that are not case options, the model changes of this object stay as they
		// were.
		if (src instanceof CAParams) {
			ModelModifierArray modifier = ((CAParams) src)._modelModifier;
			// The changes are cloned whatever cloneValues says, and a source without changes
			// clears them here.
			_modelModifier = modifier == null ? null : modifier.clone();
		}
	}

	/** @return true when both hold the same options, those of the skipped IDs aside */
	public boolean equalsBut(CAParams other, List<String> idsToSkip) {
		// The first pass compares the value of every key held here; the second finds keys held
		// only by other. For example, {a=1} and {a=1, b=2} differ because of b, unless b is
		// skipped.
		for (String fullID : getKeys())
			if (!skipped(fullID, idsToSkip) && !Objects.equals(get(fullID), other.get(fullID)))
				return false;
		// A key missing here but present in other makes the two unequal, even though the first
		// pass saw nothing wrong.
		for (String fullID : other.getKeys())
			if (!skipped(fullID, idsToSkip) && !getKeys().contains(fullID))
				return false;
		return true;
	}

	private static boolean skipped(String fullID, List<String> idsToSkip) {
		for (String id : idsToSkip)
			if (fullID.endsWith(getfullID("", id)))
				return true;
		return false;
	}
}
