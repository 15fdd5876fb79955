/*
 * Holds the keys used to look up localized texts for this tool. Each constant's value equals its
 * own name, so a resource entry has to be spelled exactly like the constant, including unusual
 * spellings such as OUPUT. Lookups go through getString, which hands them to ResCvt.
 */
package TalveVel.Res;

import Cvt.Res.ResCvt;

public class ResTalveVel {
	/**
	 * Bundle name built from this package, giving "TalveVel.Res.TalveVelStringResources".
	 */
	public final static String RESOURCES = ResTalveVel.class.getPackage().getName() + ".TalveVelStringResources";
	
	/**
	 * Keys for global labels of blocs and connectors, and for the K-of-N connector check.
	 */
	public final static String GLOBAL_BLOCS = "GLOBAL_BLOCS";
	public final static String GLOBAL_CONNECTS = "GLOBAL_CONNECTS";
	public final static String VERIF_CONNECT_KOFN = "VERIF_CONNECT_KOFN";

	/**
	 * Keys for network menu items: model bloc, bloc, bloc id and connector.
	 */
	public final static String MENU_NET_MODEL_BLOC = "MENU_NET_MODEL_BLOC"; 
	public final static String MENU_NET_BLOC = "MENU_NET_BLOC"; 
	public final static String MENU_NET_BLOC_ID = "MENU_NET_BLOC_ID"; 
	public final static String MENU_NET_CONNECTOR = "MENU_NET_CONNECTOR"; 
	
	public final static String MENU_NET_TAG_INPUT = "MENU_NET_TAG_INPUT"; 
	/**
	 * The value keeps this exact spelling, so the matching resource entry must use it too.
	 */
	public final static String MENU_NET_TAG_OUPUT = "MENU_NET_TAG_OUPUT"; 
	public final static String MENU_NET_LINK_SERIAL = "MENU_NET_LINK_SERIAL"; 
	public final static String MENU_NET_LINK_LEFT = "MENU_NET_LINK_LEFT"; 
	public final static String MENU_NET_LINK_RIGHT = "MENU_NET_LINK_RIGHT"; 
	public final static String MENU_EDIT_REMOVE_TARGET = "MENU_EDIT_REMOVE_TARGET";
	public final static String MENU_EDIT_REMOVE_SOURCE = "MENU_EDIT_REMOVE_SOURCE";
	public final static String MENU_DATA_AND_COMPUTE_BLOCKS = "MENU_DATA_AND_COMPUTE_BLOCKS";
	public final static String MENU_DATA_AND_COMPUTE_CONNECTORS = "MENU_DATA_AND_COMPUTE_CONNECTORS";
	/**
	 * Each blink menu key has a TOOLTIP key beside it for the tool-tip text of the same item.
	 */
	public final static String MENU_TOOLS_BLINK_AUTO = "MENU_TOOLS_BLINK_AUTO"; 
	public final static String MENU_TOOLS_BLINK_AUTO_TOOLTIP = "MENU_TOOLS_BLINK_AUTO_TOOLTIP"; 
	public final static String MENU_TOOLS_BLINK_MANUAL = "MENU_TOOLS_BLINK_MANUAL"; 
	public final static String MENU_TOOLS_BLINK_MANUAL_TOOLTIP="MENU_TOOLS_BLINK_MANUAL_TOOLTIP"; 
	
	/**
	 * Keys for dialog messages shown when a link is refused, by where the link starts or ends,
	 * plus a negation message for input and output.
	 */
	public final static String DLG_MSG_LINK_TO_INPUT = "DLG_MSG_LINK_TO_INPUT";
	public final static String DLG_MSG_LINK_FROM_OUTPUT = "DLG_MSG_LINK_FROM_OUTPUT";
	public final static String DLG_MSG_LINK_FROM_TARGET = "DLG_MSG_LINK_FROM_TARGET";
	public final static String DLG_MSG_LINK_TO_SOURCE = "DLG_MSG_LINK_TO_SOURCE";
	public final static String DLG_MSG_LINK_ON_SOURCE_AND_TARGET = "DLG_MSG_LINK_ON_SOURCE_AND_TARGET";
	public final static String DLG_MSG_NEG_INPUT_OUTPUT = "DLG_MSG_NEG_INPUT_OUTPUT"; 
	
	/**
	 * Keys for dialog filter entries covering blocs, bloc ids, connectors, and input and output
	 * tags.
	 */
	public final static String DLG_ARBO_FILTER_BLOC = "DLG_ARBO_FILTER_BLOC";
	public final static String DLG_ARBO_FILTER_BLOC_ID = "DLG_ARBO_FILTER_BLOC_ID";
	public final static String DLG_ARBO_FILTER_CONN = "DLG_ARBO_FILTER_CONN";
	public final static String DLG_ARBO_FILTER_TAG_INPUT = "DLG_ARBO_FILTER_TAG_INPUT";
	public final static String DLG_ARBO_FILTER_TAG_OUTPUT = "DLG_ARBO_FILTER_TAG_OUTPUT";
	
	/**
	 * Keys for verification messages: K above N on a connector, and a bad source or target.
	 */
	public final static String VERIFY_CONNECT_K_SUP_N = "VERIFY_CONNECT_K_SUP_N";
	public final static String VERIFY_SOURCE_BAD = "VERIFY_SOURCE_BAD";
	public final static String VERIFY_TARGET_BAD = "VERIFY_TARGET_BAD";

	/**
	 * Keys for option labels. Several of them have an OPTION_DESC_ key below with the same suffix
	 * that holds the description.
	 */
	public final static String OPTION_BLOCID_REF	= "OPTION_BLOCID_REF";
	public final static String OPTION_BLOCID_LOC	= "OPTION_BLOCID_LOC";
	public final static String OPTION_BLOCID_WRITELAW= "OPTION_BLOCID_WRITELAW";
	public final static String OPTION_LEFT_CONNECTOR_DRAW_NAME	= "OPTION_LEFT_CONNECTOR_DRAW_NAME";
	public final static String OPTION_OUTPUTTAG_DRAW_NAME	= "OPTION_OUTPUTTAG_DRAW_NAME";
	public final static String OPTION_CONNECTOR_SOURCE_NAME	= "OPTION_CONNECTOR_SOURCE_NAME";
	public final static String OPTION_CONNECTOR_SOURCE_PAGE	= "OPTION_CONNECTOR_SOURCE_PAGE";

	public final static String OPTION_DESC_BLOCID_REF	= "OPTION_DESC_BLOCID_REF";
	public final static String OPTION_DESC_BLOCID_LOC	= "OPTION_DESC_BLOCID_LOC";
	public final static String OPTION_DESC_LEFT_CONNECTOR_DRAW_NAME	= "OPTION_DESC_LEFT_CONNECTOR_DRAW_NAME";
	public final static String OPTION_DESC_OUTPUTTAG_DRAW_NAME	= "OPTION_DESC_OUTPUTTAG_DRAW_NAME";
	public final static String OPTION_DESC_CONNECTOR_SOURCE_NAME	= "OPTION_DESC_CONNECTOR_SOURCE_NAME";
	public final static String OPTION_DESC_CONNECTOR_SOURCE_PAGE	= "OPTION_DESC_CONNECTOR_SOURCE_PAGE";
	/**
	 * Description keys for the bloc id, bloc target and connector groups as a whole.
	 */
	public final static String OPTION_DESC_BLOCID = "OPTION_DESC_BLOCID";
	public final static String OPTION_DESC_BLOCTARGET = "OPTION_DESC_BLOCTARGET";
	public final static String OPTION_DESC_CONNECTOR = "OPTION_DESC_CONNECTOR";
	
	/**
	 * Keys for option tabs. The digits are part of the key text and must match the resource entry.
	 */
	public final static String OPTION_TAB_020_BLOC = "OPTION_TAB_020_BLOC";
	public final static String OPTION_TAB_021_BLOCID = "OPTION_TAB_021_BLOCID";
	public final static String OPTION_TAB_022_BLOCTARGET	= "OPTION_TAB_022_BLOCTARGET";
	public final static String OPTION_TAB_025_CONN	= "OPTION_TAB_025_CONN";
	
	
	/**
	 * Locale, bundle and missing-key behaviour are all decided by ResCvt; RESOURCES is not passed
	 * here.
	 */
	public static String getString(String key) { return ResCvt.getString(key); }

}
