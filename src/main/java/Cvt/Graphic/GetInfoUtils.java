/*
 * Builds the multi-line text shown as info or as a tooltip for a graphic element, from its logical
 * and the document's options. GetInfoParams gathers the graph, its logical, the options, the
 * option key and display flags. Each append method then reads a ViewOrToolTipOption under that
 * key, and forToolTip chooses which of its two values applies. The method appends its lines to the
 * shared StringBuilder, each ending with "\n". The order in which a caller invokes the methods
 * sets the order of the sections.
 */
package Cvt.Graphic;

import Cvt.Att.Attribut;
import Cvt.Document;
import Cvt.Logical.AssocValue;
import Cvt.Logical.AssocValues;
import Cvt.Logical.Logical;
import Cvt.Option.ViewOrToolTipOption;

import Util.Appl.Option.OptionsToolsInterface;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;

public abstract class GetInfoUtils {
	public static class GetInfoParams {
		public final ToolGraph toolGraph;
		public Logical logical = null;
		public Logical ref = null;
		public OptionsToolsInterface opts = null;
		public String optionKey = null;
		public boolean forToolTip = false;
		/**
		 * The header and footer surround only the attribute block written by appendAttributs.
		 */
		public String header = "";//$NON-NLS-1$
		public String footer = "";//$NON-NLS-1$
		/**
		 * displayShorcuts gates appendReportLoc. displayIdInInfo and displayDescInInfo take effect
		 * only when forToolTip is false.
		 */
		public boolean displayShorcuts = true;
		public boolean displayLawAndCCF = true;
		public boolean displayResult = true;
		public boolean displayIdInInfo = true;
		public boolean displayDescInInfo = true;

		/**
		 * For a ToolNode, the logical is looked up from the node's source graph rather than the
		 * node itself. Without a parent document, logical and opts stay null, and the append
		 * methods read both without a check, so callers must then set them.
		 */
		public GetInfoParams(ToolGraph tg) {
			this.toolGraph = tg;
			Document doc = tg.getParentDoc();
			if (doc != null) {
				logical = doc.getMediator().getLogical(
						(tg instanceof ToolNode) ? ((ToolNode) tg).getSource() : tg);
				opts = doc.getDocOptions();
			}
			optionKey = tg.getOptionKey();
		}
	}

	public static void appendName(StringBuilder sb, GetInfoParams p) {
		if (((ViewOrToolTipOption) p.opts.getProperty(p.optionKey, "Name")).getValue(p.forToolTip)) {//$NON-NLS-1$
			sb.append(p.logical.getProperty("Name"));//$NON-NLS-1$
			sb.append("\n");//$NON-NLS-1$
		}
	}

	public static void appendDesc(StringBuilder sb, GetInfoParams p) {
		// In info mode a false displayDescInInfo hides the description, but tooltips ignore that
		// flag. An empty description adds no line.
		if (!p.displayDescInInfo && !p.forToolTip)
			return;

		if (((ViewOrToolTipOption) p.opts.getProperty(p.optionKey, "Desc")).getValue(p.forToolTip)) {//$NON-NLS-1$
			String key = p.logical.getProperty("Desc").toString();//$NON-NLS-1$
			if (key.length() > 0) {
				sb.append(key);
				sb.append("\n");//$NON-NLS-1$
			}
		}
	}

	public static void appendID(StringBuilder sb, GetInfoParams p) {

		ViewOrToolTipOption showId = (ViewOrToolTipOption) p.opts.getProperty(p.optionKey, "Id");//$NON-NLS-1$

		// A missing "Id" option means no ID line, and displayIdInInfo is checked only outside
		// tooltips.
		if (showId != null && showId.getValue(p.forToolTip)) {
			if (p.displayIdInInfo || p.forToolTip) {
				sb.append(p.logical.getProperty("ID"));//$NON-NLS-1$
				sb.append("\n");//$NON-NLS-1$
			}
		}
	}

	/**
	 * The attribute lines come from one of two sources. When the default-value option is on, every
	 * attribute of the logical's data type is listed in natural order, so attributes still at
	 * their default show too. Otherwise only the values stored in the logical's "Atts" are listed.
	 * In both cases displayEmptyValue is false, so empty strings are skipped.
	 */
	public static void appendAttributs(StringBuilder sb, GetInfoParams p) {
		Document doc = p.logical.getDoc();

		ViewOrToolTipOption showAtts = (ViewOrToolTipOption) p.opts.getProperty(p.optionKey, "Attributs");//$NON-NLS-1$

		if (showAtts != null && showAtts.getValue(p.forToolTip)) {
			ViewOrToolTipOption showAttsDefault = (ViewOrToolTipOption) p.opts.getProperty(p.optionKey,
					"Attributs.Default.Val");//$NON-NLS-1$
			final boolean displayDefaultValue = (showAttsDefault != null && showAttsDefault.getValue(p.forToolTip));
			final boolean displayEmptyValue = false;
			StringBuilder sbAtt = new StringBuilder();
			boolean added = false;
			if (displayDefaultValue) {
				Collection<Attribut> atts = doc.getLogicalManager().collectAttributs(
						p.logical.getDataType());
				// The TreeSet sorts the attributes by their compareTo, and attributes that compare
				// equal collapse into one.
				TreeSet<Attribut> sortedAtts = new TreeSet<Attribut>(atts);
				for (Iterator<Attribut> it = sortedAtts.iterator(); it.hasNext();) {
					Attribut att = it.next();
					String attVal = String.valueOf(p.logical.getAttValue(att));
					if (attVal.isEmpty() && !displayEmptyValue)
						continue;
					if (added)
						sbAtt.append("\n");//$NON-NLS-1$
					sbAtt.append(att.getProperty("Name"));//$NON-NLS-1$
					sbAtt.append("=");//$NON-NLS-1$
					sbAtt.append(attVal);
					added = true;
				}
			}
			else {
				AssocValues attValues = (AssocValues) p.logical.getProperty("Atts");//$NON-NLS-1$
				// With no stored values the method returns without writing anything, not even the
				// header.
				if (attValues == null)
					return;

				Collection<AssocValue> values = attValues.getAttValues();
				if (values == null || values.isEmpty())
					return;

				for (Iterator<AssocValue> it = values.iterator(); it.hasNext();) {
					AssocValue assocValue = it.next();
					Attribut att = (Attribut) assocValue.getAssociable();
					Object val = assocValue.getProperty("value");//$NON-NLS-1$

					if (att == null || val == null)
						continue;

					String stVal = val.toString();
					if (stVal.isEmpty() && !displayEmptyValue)
						continue;
					if (added)
						sbAtt.append("\n");//$NON-NLS-1$
					sbAtt.append(att.getProperty("Name"));//$NON-NLS-1$
					sbAtt.append("=");//$NON-NLS-1$
					sbAtt.append(stVal);
					added = true;
				}
			}

			// Lines are joined by "\n" inside the block, and one "\n" follows the footer. For
			// example, header "[", footer "]" and values Size=3 and Color=red give
			// "[Size=3\nColor=red]\n".
			if (added && sbAtt.length() > 0) {
				sb.append(p.header);
				sb.append(sbAtt.toString());
				sb.append(p.footer);
				sb.append("\n");//$NON-NLS-1$
			}
		}
	}

	/**
	 * Applies only to a ToolNode. It counts the other NodeReport observers of the node's source
	 * per page name, and the TreeMap sorts the names.
	 */
	public static void appendReportLoc(StringBuilder sb, GetInfoParams p) {
		ToolNode toolNode = (p.toolGraph instanceof ToolNode) ? (ToolNode) p.toolGraph : null;

		if (toolNode == null)
			return;

		if (toolNode.isOption(toolNode.getOptionKey(), "ReportLoc", p.forToolTip)//$NON-NLS-1$
				&& p.displayShorcuts) {
			Map<String, Integer> pagesMap = new TreeMap<String, Integer>();
			for (NodeObserver observer : toolNode.getSource().getObservers()) {
				if (observer instanceof NodeReport && observer != toolNode) {
					String pageName = ((ToolGraph) observer).getParentPage().getName();
					// computeIfAbsent puts 0 for a new page and returns it, then put stores the
					// incremented count.
					Integer existingCount = pagesMap.computeIfAbsent(pageName, k -> 0);
					pagesMap.put(pageName, existingCount + 1);
				}
			}
			if (!pagesMap.isEmpty()) {
				// One trailing newline is dropped and one is added back, so the page list starts
				// on its own line without leaving a blank line.
				removeLastCR(sb);

				// Affiche les pages où le nom est le même
				sb.append("\n");//$NON-NLS-1$
				// The first line holds the first (n+1)/2 names. For example, pages A, B, B and C
				// give A=1, B=2 and C=1, so the first line holds 2 names and the text is "A,
				// B(*2)\nC\n".
				int nbMaxOnFirstLine = (pagesMap.size() + 1) / 2;
				int nbNames = 0;
				for (Map.Entry<String, Integer> entry : pagesMap.entrySet()) {
					if (nbNames == nbMaxOnFirstLine)
						sb.append("\n");//$NON-NLS-1$
					else if (nbNames != 0)
						sb.append(", ");//$NON-NLS-1$
					String name = entry.getKey();
					sb.append(name);
					int nb = entry.getValue();
					if (nb > 1) {
						sb.append("(");//$NON-NLS-1$
						sb.append("*");//$NON-NLS-1$
						sb.append(nb);
						sb.append(")");//$NON-NLS-1$
					}
					nbNames++;
				}
				sb.append("\n");//$NON-NLS-1$
			}
		}
	}

	/**
	 * Only one trailing '\n' is removed. An empty builder, or one that does not end in a newline,
	 * is left unchanged.
	 */
	public static void removeLastCR(StringBuilder sb) {
		int lenght = sb.length();
		if (lenght > 0 && sb.charAt(lenght - 1) == '\n') {
			sb.replace(lenght - 1, lenght, "");//$NON-NLS-1$
		}
	}

}
