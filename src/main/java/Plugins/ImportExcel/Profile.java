/*
 * Holder of one profile read from a workbook, with final fields set once by the constructor and
 * shown by its name in the profiles table. Its configuration name and cell position are what
 * ImportExcelLogProps stores to read the profile again later.
 */
package Plugins.ImportExcel;

import java.util.List;
import java.util.Map;

/**
 * A profile read from an Excel workbook: its name, where its name is ("Sheet":[A1], or "Sheet"
 * for a profile named after its sheet), and its columns (the times, then each flow) by title.
 */
public class Profile {
	private final String _excelName;
	private final String _cellulePos;
	/**
	 * Kept as given: the map and lists are not copied, so changes the caller makes to them show
	 * here.
	 */
	private final Map<String, List<String>> _tabProfil;
	private final String _name;
	private final List<String> _listNameFlows;

	/**
	 * @param excelName the name of the Excel configuration
	 * @param cellulePos where the name of the profile is
	 * @param tabProfil the columns by title: the times first, then the flows
	 * @param name the name of the profile (suffix included)
	 * @param listNameFlows the names of the flows of the profile
	 * @param suffix the suffix added to the names, or null (already in the name)
	 */
	public Profile(String excelName, String cellulePos, Map<String, List<String>> tabProfil, String name, List<String> listNameFlows, String suffix) {
		_excelName = excelName;
		_cellulePos = cellulePos;
		_tabProfil = tabProfil;
		_name = name;
		_listNameFlows = listNameFlows;
	}

	public String getExcelName() {
		return _excelName;
	}

	public String getCellulePos() {
		return _cellulePos;
	}

	public Map<String, List<String>> getTabProfil() {
		return _tabProfil;
	}

	public String getName() {
		return _name;
	}

	public List<String> getListNameFlows() {
		return _listNameFlows;
	}

	@Override
	public String toString() {
		// The name is what a JTable or combo box shows for this object.
		return _name;
	}
}
