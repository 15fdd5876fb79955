/*
 * Breaks a link at its middle and puts in a rotating machine marked perfect, with every failure
 * mode turned off. The same five failure keys in FAILURES are cleared on both paths. One path is
 * configureNode, run on the new node during insertion. The other is changeToPerfectComponent,
 * which builds a command array for a machine that already exists. Both paths leave the same
 * properties.
 */
package Petro.Cmd;

import Cvt.Document;
import Cvt.Graphic.ToolNode;
import Cvt.Logical.Logical;

import Petro.Doc.Blocs.OLogRotatingMachine;
import Petro.Doc.Blocs.OToolRotatingMachine;
import Petro.Doc.OToolLink;

import Util.Bean.CvtBool;

/**
 * Places a perfect machine (never failing) in the middle of a link.
 */
public class OCmdInsertPerfectComponent extends OCmdBreakLink
{
	public OCmdInsertPerfectComponent(Document doc, OToolLink link)
	{
		// Both points given to the parent come from OCmdCreatePiquage.middle on this link and
		// differ only in the flag passed. The link itself is handed on to be broken.
		super(doc, OCmdCreatePiquage.middle(link, true), OCmdCreatePiquage.middle(link, false), link);
	}

	/** @return the command making the machine perfect (without any failure) */
	public static Cvt.Cmd.CmdLogModifier changeToPerfectComponent(Document doc, OLogRotatingMachine log)
	{
		Cvt.Cmd.CmdModifierArray cmds = new Cvt.Cmd.CmdModifierArray(doc);
		cmds.add(new Cvt.Cmd.CmdLogChgDataProperty(doc, log, OLogRotatingMachine.PROP_PERFECT, new CvtBool(true)));
		for (String key : FAILURES)
			cmds.add(new Cvt.Cmd.CmdLogChgDataProperty(doc, log, key, new CvtBool(false)));
		return cmds;
	}

	private static final String[] FAILURES = { OLogRotatingMachine.PROP_WITH_CF, OLogRotatingMachine.PROP_WITH_DEGRADED_FAILURE, OLogRotatingMachine.PROP_WITH_CCF,
			OLogRotatingMachine.PROP_WITH_HIDDEN_FAILURE, OLogRotatingMachine.PROP_WITH_PM };

	@Override
	protected ToolNode createNode()
	{
		return new OToolRotatingMachine();
	}

	@Override
	protected void configureNode(Logical nodeLog)
	{
		// With no logical for the node, it keeps the properties it was created with.
		if (nodeLog == null)
			return;
		nodeLog.setProperty(OLogRotatingMachine.PROP_PERFECT, new CvtBool(true));
		for (String key : FAILURES)
			nodeLog.setProperty(key, new CvtBool(false));
	}
}
