/*
 * Tree of a document's graphics that names each SIF graphic after its SIF and, when such a node is
 * selected, selects that SIF in the SView. Both go through getSIF, which maps a ToolSIF node to
 * its logical through the current document's mediator.
 */
package SIL.Ihm;

import Cvt.Appl;
import Cvt.Arbo.CvtTreeEX;
import Cvt.Arbo.GraphicalTreeModel;
import Cvt.Document;
import Cvt.Logical.Logical;

import SIL.Doc.SSIF;
import SIL.Doc.ToolSIF;
import SIL.SView;

/**
 * Tree of the graphics of a SIL document: a SIF graphic shows the name of its SIF, and selecting
 * it selects the SIF in the view, so that the SIL panels show it.
 */
public class STreeEX extends CvtTreeEX {
	static final long serialVersionUID = 1L;

	public STreeEX(GraphicalTreeModel model, Appl appl) {
		super(model, appl);
		addTreeSelectionListener(e -> {
			SSIF sif = getSIF(getSelectedNode());
			// Only a SIF node in an SView changes the selection; selecting any other node leaves
			// it unchanged.
			if (sif != null && _appl.getView() instanceof SView)
				((SView) _appl.getView()).setSelection(sif, true);
		});
	}

	/** @return the SIF of a SIF graphic of the current document, null for any other node */
	private SSIF getSIF(Object node) {
		Document doc = _appl.getDocument();
		// Non-SIF nodes, or no current document, give null so the callers fall back to their
		// default behaviour.
		if (!(node instanceof ToolSIF) || doc == null)
			return null;
		Logical log = doc.getMediator().getLogical((ToolSIF) node);
		return (log instanceof SSIF) ? (SSIF) log : null;
	}

	@Override
	public String convertValueToText(Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus) {
		SSIF sif = getSIF(value);
		if (sif != null)
			return sif.getUserUnderstandableName();
		// Other nodes keep the default text.
		return super.convertValueToText(value, selected, expanded, leaf, row, hasFocus);
	}
}
