/*
 * Shows and edits the constants column of the generic connectors as text, and leaves every other
 * column to the abstract connector table, which gets the file and constants column definitions
 * from the constructor. Reading lists the connector's model properties sorted by name. Writing
 * parses the text, checks each name against the constants of the model file, and compiles each
 * expression. It returns one command array that sets the constants given and clears every other
 * one the connector had.
 */
package Flex.Tables;

import Cvt.Appl;
import Cvt.Cmd.CmdLogChgDataProperty;
import Cvt.Cmd.CmdLogModifier;
import Cvt.Cmd.CmdModifierArray;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.LogNode;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;

import Flex.Doc.ULogConnectGeneric;

import Petro.Box.OPanelEditGenericRessources;
import Petro.Doc.PetroDoc;
import Petro.Tables.OModelTableConnectorAbstract;
import Petro.Util.Compiler.OCompilHelper;
import Petro.Util.GenericPropDefine;
import Petro.Util.OLogBlocGenericUtils;

import Util.Exception.GrifException;

import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * Table of the generic connectors of Flex (data type 69): name, ID, description, page, utility,
 * the file of the model and the values given to the constants of the model, typed and shown (by
 * name) "name = expression; ..." (a constant left out keeps the value of the model).
 */
public class UModelTableConnectorGeneric extends OModelTableConnectorAbstract
{
	/**
	 * This is the column index handled here; both overrides pass every other index back to the
	 * parent table.
	 */
	private static final int CSTS_IDX = 7;

	public UModelTableConnectorGeneric(Appl appl)
	{
		super(appl, 69, new String[][] { { "TABLEMODEL_ROTATINGMACHINE_FILE", ULogConnectGeneric.PROP_PETRI_FILE, "s" },
				{ "DLG_EDIT_GENERIC_CSTS", OLogBlocGenericUtils.PROP_PREFIX, "s" } });
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex)
	{
		if (columnIndex != CSTS_IDX)
			return super.getValueAt(rowIndex, columnIndex);
		StringBuilder text = new StringBuilder();
		// The values are copied into a TreeMap so the constants always show in name order, for
		// example "a = 1; b = 2", whatever order they are stored in.
		Map<String, GenericPropDefine> values = new TreeMap<String, GenericPropDefine>(OLogBlocGenericUtils.getModelProperties((LogNode) getLogical(rowIndex)));
		for (Map.Entry<String, GenericPropDefine> e : values.entrySet())
			text.append(text.length() > 0 ? "; " : "").append(OLogBlocGenericUtils.toPetriPropName(e.getKey())).append(" = ")
					.append(e.getValue().getDefine().getFormatedText());
		return text.toString();
	}

	@Override
	public CmdLogModifier getModificationCommand(Object value, Logical log, int columnIndex) throws GrifException
	{
		if (columnIndex != CSTS_IDX)
			return super.getModificationCommand(value, log, columnIndex);
		// The allowed names are the property keys declared by the connector's model file.
		Set<String> csts = OLogBlocGenericUtils.getProtoProperties((PetroDoc) log.getDoc(), ((ULogConnectGeneric) log).getPetriFilePath(), 101, false).keySet();
		OCompilHelper compil = OPanelEditGenericRessources.getCompilHelper();
		// The compiler is set up against this connector's document, so each expression is checked
		// in its context, parsed as an expression for target 1.
		compil.init(log.getDoc().getLogicalManager(), log);
		compil.setParsingType(OCompilHelper.PARSING_EXPRESSION);
		compil.setTarget(1);
		CmdModifierArray cmds = new CmdModifierArray(log.getDoc());
		Map<String, GenericPropDefine> old = OLogBlocGenericUtils.getModelProperties((LogNode) log);
		// Text such as "a = 2*x; b = 3" is split on ";", then each item on its first "=", so the
		// expression part may itself contain "="; an empty item, as after a trailing ";", is
		// skipped.
		for (String item : String.valueOf(value).split(";"))
		{
			if (item.trim().isEmpty())
				continue;
			String[] nameValue = item.split("=", 2);
			String key = OLogBlocGenericUtils.PROP_PREFIX + nameValue[0].trim();
			// A missing "=" or a name that is not a model constant fails the whole edit by
			// exception. No command has run yet, so no partial change is applied.
			if (nameValue.length < 2 || !csts.contains(key))
				throw new GrifException(ResCvt.getString("DLG_MSG_VALUE_ERROR") + " " + item.trim());
			FormatLogicals fl = new FormatLogicals(nameValue[1].trim());
			if (!compil.action(fl))
				throw new GrifException(ResCvt.getString("DLG_MSG_VALUE_ERROR") + " " + item.trim());
			cmds.add(new CmdLogChgDataProperty(log.getDoc(), log, key, new GenericPropDefine(fl, false)));
			// Each constant given is taken out of old, so what is left in old is the constants the
			// text no longer names.
			old.remove(key);
		}
		// These are set to null, so a constant left out goes back to the model's value.
		for (String key : old.keySet())
			cmds.add(new CmdLogChgDataProperty(log.getDoc(), log, key, null));
		return cmds;
	}
}
