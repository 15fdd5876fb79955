/*
 * Builds the drawing tools and toolbar for the Flex process diagram mode. defineTool turns a key
 * string into a new tool object and hands any key it does not handle to Appl.defineTool.
 * fillModesWithDefaultTools registers the default tools, then the connector, resource, tag-input
 * and serial-link tools, each with a help id and an icon. fillModesProcess calls it first, then
 * adds the process input and output tools and sets the user toolbar by key. Each addTool call here
 * gets a fresh tool from defineTool, so no tool object is shared between keys.
 */
package Flex;

import Cvt.Appl;
import Cvt.ApplFrame;
import Cvt.Bloc.ConnectorShortcutIcon;
import Cvt.DefaultToolCreator;
import Cvt.Graphic.ToolGraph;
import Cvt.Graphic.ToolGroup;
import Cvt.Res.Icon.InputIcon;
import Cvt.Res.Icon.OutputIcon;
import Cvt.Res.Icon.ToolIcon;
import Cvt.Res.Icon.ToolLinkIcon;
import Cvt.ToolsMode;

import Flex.Doc.UToolConnectGeneric;

import Petro.Doc.Blocs.OToolBlocProcessInput;
import Petro.Doc.Blocs.OToolBlocProcessOutput;
import Petro.Doc.Blocs.OToolBlocRessourceCCF;
import Petro.Doc.Blocs.OToolBlocRessourceSpare;
import Petro.Doc.Blocs.OToolBlocRessourceTeam;
import Petro.Doc.OBlocToolGroup;
import Petro.Doc.OToolLink;
import Petro.Doc.OToolTagInput;

/**
 * Class for "super-bean" manager and creator of Flex custom tools.
 * <br>Should be used as the unique creator (that can be static) for modes, views
 * and all actions than refers to Tools.
 * <br> Uses the default tool creator
 * @see Cvt.DefaultToolCreator
 */
public class UApplToolsModeCreator {

	public final static String TOOL_ID_ONELINK = "OneLink";

	public final static String TOOL_ID_LINK = "Link";

	public final static String TOOL_BLOCPI = "BlocProcessInput";
	public final static String TOOL_BLOCPO = "BlocProcessOutput";
	public final static String TOOL_BLOCRES_CCF = "BlocRessourceCCF";
	public final static String TOOL_BLOCRES_SPARE = "BlocRessourceSpare";
	public final static String TOOL_BLOCRES_TEAM = "BlocRessourceTeam";

	public final static String TOOL_CONNECTOR_GEN = "Connector";
	public final static String TOOL_ID_SERIALLINK = "SerialLink";
	public final static String TOOL_TAG_INPUT = "TabInput";



	/** return a new tool with key. */
	protected static ToolGraph defineTool(String key) {
		// "Group" is matched as a literal; the OBlocToolGroup returned here is cast to ToolGroup
		// in fillModesWithDefaultTools, so a different return type for this key would fail that
		// cast.
		if (key.equals("Group")) {
			return new OBlocToolGroup();
		}

		if (key.equals(TOOL_ID_SERIALLINK)) {
			return new OToolLink();
		}

		if (key.equals(TOOL_CONNECTOR_GEN)) {
			return new UToolConnectGeneric();
		}

		if (key.equals(TOOL_BLOCPI)) {
			return new OToolBlocProcessInput();
		}
		if (key.equals(TOOL_BLOCPO)) {
			return new OToolBlocProcessOutput();
		}

		if (key.equals(TOOL_BLOCRES_CCF)) {
			return new OToolBlocRessourceCCF();
		}
		if (key.equals(TOOL_BLOCRES_SPARE)) {
			return new OToolBlocRessourceSpare();
		}
		if (key.equals(TOOL_BLOCRES_TEAM)) {
			return new OToolBlocRessourceTeam();
		}
		if (key.equals(TOOL_TAG_INPUT)) {
			return new OToolTagInput();
		}


		// Any key not matched above falls through to the shared Appl tools, so a new Flex-specific
		// tool needs its own branch before this line.
		return Appl.defineTool(key);
	}

	/** Put default tools in the mode. */
	public static void fillModesWithDefaultTools(ToolsMode create) {

		// The default tools go into the mode before the Flex tools, and they use the Flex group
		// tool from defineTool rather than a default one.
		DefaultToolCreator.addDefaultToolsToMode(create, (ToolGroup) defineTool("Group"));

		create.addTool(TOOL_CONNECTOR_GEN, defineTool(TOOL_CONNECTOR_GEN), "TOOL_BLOC_USER", "Diagramme.Saisie.Bloc.Gen", null, UToolConnectGeneric.getIcon(ToolIcon.IconConfiguration.TOOLMODE));

		create.addTool(TOOL_BLOCRES_CCF, defineTool(TOOL_BLOCRES_CCF), "MENU_NET_BLOC_CCF", "Diagramme.Saisie.Ressources.CCF", null,
				OToolBlocRessourceCCF.getIcon(ToolIcon.IconConfiguration.TOOLMODE));
		create.addTool(TOOL_BLOCRES_SPARE, defineTool(TOOL_BLOCRES_SPARE), "MENU_NET_BLOC_SPARE", "Diagramme.Saisie.Ressources.Spare", null,
				OToolBlocRessourceSpare.getIcon(ToolIcon.IconConfiguration.TOOLMODE));
		create.addTool(TOOL_BLOCRES_TEAM, defineTool(TOOL_BLOCRES_TEAM), "MENU_NET_BLOC_TEAM", "Diagramme.Saisie.Ressources.Team", null,
				OToolBlocRessourceTeam.getIcon(ToolIcon.IconConfiguration.TOOLMODE));
		// The tag-input icon is built from a ConnectorShortcutIcon and configured for tool-mode
		// display, where the bloc tools above use a static getIcon.
		create.addTool(TOOL_TAG_INPUT, defineTool(TOOL_TAG_INPUT), "TOOL_TAG_INPUT", "Diagramme.Renvoi.Connecteurs", null, new ConnectorShortcutIcon(0)
				.configure(ToolIcon.IconConfiguration.TOOLMODE));

		create.addSeparator();
		create.addTool(TOOL_ID_SERIALLINK, defineTool(TOOL_ID_SERIALLINK), "TOOL_ID_SERIALLINK", "Diagramme.Saisie.Conn", null, new ToolLinkIcon(ApplFrame.getToolModeSize(),
				ApplFrame.getToolModeSize(), false, false));

		create.addSeparator();
	}

	/** init tool for the "process" mode diagram. */
	public static void fillModesProcess(ToolsMode create) {
		// Must run first so that the input and output tools added below come after the default
		// tools and the trailing separator.
		fillModesWithDefaultTools(create);
		create.addTool(TOOL_BLOCPI, defineTool(TOOL_BLOCPI), "MENU_NET_SOURCE", "Diagramme.Saisie.Process.Input", null,
				new InputIcon(ApplFrame.getToolModeSize(), ApplFrame.getToolModeSize(), ""));
		create.addTool(TOOL_BLOCPO, defineTool(TOOL_BLOCPO), "MENU_NET_TARGET", "Diagramme.Saisie.Process.Output", null, new OutputIcon(ApplFrame.getToolModeSize(),
				ApplFrame.getToolModeSize(), ""));

		create.addUserTool("Select");
		create.addUserTool("Group");
		create.addUserTool(TOOL_ID_SERIALLINK);
		// The (String) cast picks the single-key overload; a bare null would be ambiguous next to
		// the String[] overload used for the resource tools.
		create.addUserTool((String) null);

		create.addUserTool((TOOL_CONNECTOR_GEN));
		create.addUserTool(TOOL_BLOCPI);
		create.addUserTool(TOOL_BLOCPO);
		// The three resource tools are passed together in one call as an array, unlike the
		// single-key calls around them.
		create.addUserTool(new String[] { TOOL_BLOCRES_TEAM, TOOL_BLOCRES_SPARE, TOOL_BLOCRES_CCF });
		create.addUserTool(TOOL_TAG_INPUT);

		create.addUserTool((String) null);
		create.addUserTool(DefaultToolCreator.getDrawingCommentsID());
		create.addUserTool(DefaultToolCreator.getDrawingToolsID());
		create.addUserTool("Picture");
		create.addUserTool("Courbe");
	}

}
