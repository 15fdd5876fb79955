/*
 * Visits UI actions and collects, per action name, the small icon each one shows, together with
 * its size, its image path relative to a project folder and the application module. Entries are
 * kept in a map keyed by action name. A repeated name replaces the stored entry and inherits its
 * path and module. Results are read back through getIconInfos or printed as lines of name and
 * path.
 */
package JUnit.IconsReport;

import Cvt.Action.GrifAbstractAction;
import Cvt.Action.GrifUIAction;
import Cvt.Action.GrifUIActionVisitor;
import Cvt.Appl;

import java.lang.reflect.Field;
import java.net.URL;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.ImageIcon;

public class IconStateOfTheArtGrifUIActionVisitor implements GrifUIActionVisitor,IconStateOfTheArt {

	private Map<String,IconInfoFromActions> _actionsIcons = new HashMap<String,IconInfoFromActions>();
	public final static String PROJECT_PATH = "C:/Users/jdoe/workspace/GRIF";
	private final static String SUBSTRING_PATH = "file:/" + PROJECT_PATH + "/tmp/";
	@Override
	public void visit(GrifUIAction uiAction) {

		if (uiAction instanceof GrifAbstractAction) {
			GrifAbstractAction action = (GrifAbstractAction) uiAction;
			Object smallIcon = action.getValue(AbstractAction.SMALL_ICON);
			if (smallIcon != null && smallIcon instanceof Icon) {
				Icon ico = (Icon) smallIcon;
				IconInfoFromActions icoInfo = new IconInfoFromActions();
				icoInfo.ico = ico;
				icoInfo.w = ico.getIconWidth();
				icoInfo.h = ico.getIconHeight();
				icoInfo.module = Cvt.Appl.getAppl().getID();
				if (ico instanceof ImageIcon) {
					ImageIcon image = (ImageIcon) ico;
					// Any failure here is printed and the path stays null. This happens, for
					// instance, when the runtime class is a subclass, since getDeclaredField only
					// searches the class it is called on.
					try {
						// ImageIcon does not expose its location, read the private field
						Class<? extends ImageIcon> clazz = image.getClass();
						Field urlField = clazz.getDeclaredField("location");
						urlField.setAccessible(true);
						URL location = (URL) urlField.get(image);
						String loc = location.toString();
						icoInfo.loc = getShortPath(loc);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				icoInfo.desc = "action=" + action.getClass().getName() + "\ticon=" + ico.getClass().getName();

				icoInfo.action = (String) action.getValue(AbstractAction.NAME);
				// Actions without a name are reported and skipped, because the name is the map
				// key.
				if (icoInfo.action == null) {
					System.err.println("Action with icon but no action name");
					return;
				}
				// The newest entry replaces the stored one, then takes the old path if its own is
				// null and joins the modules.
				IconInfoFromActions old = _actionsIcons.put(icoInfo.action,icoInfo);
				if (old != null) {
					if (old.equalsWithoutLoc(icoInfo)) {
						icoInfo.merge(old);
					}
					else {
						System.err.println("Duplicate action name " + icoInfo.action);
					}
				}
			}
		}
	}

	/**
	 * Drops as many leading characters as the prefix holds, without comparing them: SUBSTRING_PATH
	 * + "icons/open.png" gives "icons/open.png".
	 */
	private static String getShortPath(String str) {
		return str.substring(SUBSTRING_PATH.length());
	}

	@Override
	public Collection<IconInfoFromActions> getIconInfos() {
		return _actionsIcons.values();
	}

	@Override
	public void printInfos() {
		// Iterates in HashMap order, not in the order the actions were visited.
		for (Map.Entry<String, IconInfoFromActions> entry : _actionsIcons.entrySet()) {
			String action = entry.getKey();
			IconInfoFromActions icoInfo = entry.getValue();
			StringBuffer sb = new StringBuffer();
			sb.append(action);
			sb.append("\t");
			sb.append(icoInfo.loc);
			sb.append("\n");
			System.out.print(sb.toString());
		}
	}
}
