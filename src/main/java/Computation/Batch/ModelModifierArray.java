/*
 * Groups the model modifiers of one batch case so they act as one modifier. Each case owns its own
 * copies, made through clone, and the whole group is written one modifier per line.
 */
package Computation.Batch;

import Util.IO.IndentWriter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The changes of the model of one case of a batch: done in order, undone in reverse order.
 */
public class ModelModifierArray implements ModelModifier {
	/**
	 * Insertion order sets both the order of modify and, reversed, the order of unmodify.
	 */
	private final List<DefaultModelModifier> _modifiers = new ArrayList<DefaultModelModifier>();

	public List<DefaultModelModifier> getModifiers() {
		// This is the live list, not a copy, so changes made through it change the case.
		return _modifiers;
	}

	public void add(DefaultModelModifier modifier) {
		_modifiers.add(modifier);
	}

	@Override
	public void modify() {
		for (DefaultModelModifier modifier : _modifiers)
			modifier.modify();
	}

	@Override
	public void unmodify() {
		// Undoing in reverse means each unmodify meets the model as its own modify left it, even
		// when two modifiers touch the same logical.
		for (int i = _modifiers.size() - 1; i >= 0; i--)
			_modifiers.get(i).unmodify();
	}

	@Override
	public ModelModifierArray clone() {
		// A deep copy: every modifier is cloned, so a clone never shares a modifier with the case
		// it came from.
		ModelModifierArray clone = new ModelModifierArray();
		for (DefaultModelModifier modifier : _modifiers)
			clone.add((DefaultModelModifier) modifier.clone());
		return clone;
	}

	@Override
	public void writeExternalXML(IndentWriter out) throws IOException {
		for (DefaultModelModifier modifier : _modifiers) {
			// One modifier is written per line.
			modifier.writeExternalXML(out);
			out.write("\n");
		}
	}
}
