/*
 * Walks every tools mode of the current application and records each tool icon found, with its
 * size, resource path and a bracketed description. run must be called first. It replaces the list,
 * so calling it again drops earlier results, and getIconInfos returns that same list.
 */
package JUnit.IconsReport;

import Cvt.Appl;
import Cvt.CentralizedMode;
import Cvt.Res.ResCvt;
import Cvt.Res.ResIcon;
import Cvt.ToolsMode;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public class IconStateOfTheArtToolsMode implements IconStateOfTheArt {

	private List<IconInfoFromTools> _toolsIcon = new ArrayList<IconInfoFromTools>();
	public void run() {

		CentralizedMode modes = Appl.getAppl().getModes();
		List<ToolsMode> toolsModes = modes.getToolsModes();

		_toolsIcon = new ArrayList<IconInfoFromTools>();


		for (ToolsMode mode : toolsModes) {
			List<ToolsMode.Tool> tools = mode.getTools();
			for (ToolsMode.Tool tool : tools) {
				// Null tools and tools without an icon are skipped.
				if (tool == null)
					continue;

				Icon icon = tool.getIcon();
				if (icon != null) {
					IconInfoFromTools infoTool = new IconInfoFromTools();
					infoTool.ico = icon;
					infoTool.w = icon.getIconWidth();
					infoTool.h = icon.getIconHeight();
					infoTool.module = Cvt.Appl.getAppl().getID();
					// Only an ImageIcon gets a resource path. Other icons get a null path and
					// their class name prepended to the description, giving "[class][mode][name]".
					if (icon instanceof ImageIcon) {
						infoTool.loc = ResIcon.getLoc((ImageIcon) icon);
						infoTool.desc = "[" + mode.toString() + "][" + ResCvt.getString(tool.getName()) + "]";
					}
					else {
						infoTool.loc = null;
						infoTool.desc = "[" + icon.getClass().getCanonicalName() + "][" + mode.toString() + "][" + ResCvt.getString(tool.getName()) + "]";
					}
					_toolsIcon.add(infoTool);
				}
			}
		}
	}

	@Override
	public Collection<IconInfoFromTools> getIconInfos() {
		return _toolsIcon;
	}

	@Override
	public void printInfos() {
		for (IconInfoFromTools icoInfo : _toolsIcon){
			StringBuffer sb = new StringBuffer();
			sb.append(icoInfo.desc);
			sb.append("\t");
			// A null path prints as the text null.
			sb.append(icoInfo.loc);
			sb.append("\n");
			System.out.print(sb.toString());
		}
	}

}
