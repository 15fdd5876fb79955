/*
 * Contract of a reversible model change carried by a batch case: it can be applied, undone, cloned
 * for each case and written into the case's XML.
 */
package Computation.Batch;

import Util.IO.IndentWriter;

import java.io.IOException;

/**
 * A change of the model made for one computation of a batch: modify before the computation,
 * unmodify after it.
 */
public interface ModelModifier {
	void modify();

	void unmodify();

	ModelModifier clone();

	void writeExternalXML(IndentWriter out) throws IOException;
}
