/*
 * Graphic of a sequence: a box whose text is the sequence's name followed by its consequences. The
 * icon of its state is drawn just right of the box and centred vertically. Editing goes through
 * the sequence edit command.
 */
package ETree.Doc;

import Cvt.Graphic.DrawingInfos;
import Cvt.Logical.Logical;
import Cvt.Res.Icon.CvtIcon;

import ETree.Cmd.ECmdEditSequence;

import java.awt.Graphics2D;

/**
 * Sequence of an event tree, at the right end of its scenario: its name, the icon of the state it
 * leads to and its consequences.
 */
public class EToolSequence extends EToolNode {

	@Override
	public Object clone() {
		EToolSequence clone = new EToolSequence();
		clone.copy(this);
		return clone;
	}

	@Override
	protected String getXMLType() {
		return "sequence";
	}

	@Override
	public String getInfo(boolean forToolTip) {
		Logical log = getLogical();
		if (!(log instanceof ELogSequence))
			return "";
		StringBuilder sb = new StringBuilder(log.getExport());
		for (Logical csq : ((ELogSequence) log).getConsequences())
			sb.append(forToolTip ? "\n" : " - ").append(csq.getExport());
		return sb.toString();
	}

	@Override
	protected void doDraw(Graphics2D g, DrawingInfos drawingInfo) {
		super.doDraw(g, drawingInfo);
		Logical log = getLogical();
		if (log instanceof ELogSequence) {
			CvtIcon icon = ((StateCharacter) log.getProperty("Character")).getIcon();
			if (icon != null)
				icon.paintIcon(getView(), g, (int) (_x + _width + 2), (int) (_y + (_height - icon.getIconHeight()) / 2));
		}
	}

	@Override
	public void setProperties() {
		ECmdEditSequence cmd = new ECmdEditSequence(getParentDoc(), (ELogSequence) getLogical());
		cmd.firstdo();
		if (!cmd.noEffect())
			getParentDoc().addCommandUndo(cmd);
	}
}
