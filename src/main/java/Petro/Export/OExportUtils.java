/*
 * Shared helpers: build net data names from a component's export name, and create or update the
 * variables (found with type 100), constants (101) and tables (105) of the target net. The
 * add...IfNotDefined methods look the name up first and create only when it is missing, giving new
 * items the next ID through addToManager. setVarDefine decides from the text whether it becomes an
 * initial value or a formula.
 */
package Petro.Export;

import Cvt.Appl;
import Cvt.Document;
import Cvt.Logical.CvtDomain;
import Cvt.Logical.DataManager;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.LogCst;
import Cvt.Logical.LogVar;
import Cvt.Logical.Logical;

import Petri.Doc.PLogCst;

import Petri12.Doc.QLogTab;
import Petri12.Doc.QLogVar;

import Util.Bean.CvtFloat;
import Util.Bean.CvtLong;
import Util.Bean.CvtNumber;

import java.util.ArrayList;
import java.util.List;

/**
 * Helpers of the export of a production document to a Petri12 net: names of the data of the
 * pasted models, creation of the variables, constants and tables of the net.
 */
public class OExportUtils
{
	/**
	 * @return the name of the data "name" of the model of a component in the exported net: the
	 *         export name of the component, then the name, then each suffix, joined by "_"
	 */
	public static String getVarNameFromRdp(Logical comp, String name, Object... suffixes)
	{
		// For example, a component exported as C, with name PL and suffixes F1 and 2, gives
		// C_PL_F1_2.
		StringBuilder sb = new StringBuilder(comp.getExport()).append('_').append(name);
		for (Object s : suffixes)
			sb.append('_').append(s);
		return sb.toString();
	}

	/** @return true when the flows of a link are one table, false for one variable a flow */
	public static boolean isTabsFlow()
	{
		Document doc = Appl.getAppl() == null ? null : Appl.getAppl().getDocument();
		// With no application or no current document, the result is true (tables).
		return doc == null || doc.getDocOptions().isProperty("Export", "tabsFlow");
	}

	/** Gives the logical the next ID of its type in the net and adds it. */
	public static void addToManager(DataManager qMng, Logical log)
	{
		log.setDoc(qMng.getDoc());
		// IDs are counted per data type as the last one used plus 1, so the item must not be in
		// the manager yet.
		log.setProperty("ID", new CvtLong(qMng.getLastID(log.getDataType()) + 1L));
		qMng.addLogical(log);
	}

	/** @return a constant of the net of that value */
	public static LogCst createCst(String name, CvtDomain domain, CvtNumber value)
	{
		PLogCst cst = new PLogCst(name, value.doubleValue());
		cst.setProperty(LogVar.PROP_DOMAIN, domain);
		cst.setProperty(LogVar.PROP_INIT, CvtNumber.parseValue(value.toString(), domain));
		return cst;
	}

	/** @return a variable of the net of that domain, defined by the text */
	public static QLogVar createVar(String name, CvtDomain domain, String define)
	{
		// The initial value type follows the domain: boolean, long, or double for any other
		// domain.
		QLogVar var = domain == CvtDomain.BOOL ? new QLogVar(name, false) : domain == CvtDomain.INT ? new QLogVar(name, 0L) : new QLogVar(name, 0.);
		setVarDefine(var, domain, define);
		return var;
	}

	/** @return the variable of that name of the net, created with the definition when missing */
	public static QLogVar addVarIfNotDefined(DataManager qMng, String name, CvtDomain domain, String define)
	{
		// An existing variable is returned untouched; the domain and definition passed in are then
		// ignored.
		QLogVar var = (QLogVar) qMng.findByName(100, name);
		if (var == null)
		{
			var = createVar(name, domain, define);
			addToManager(qMng, var);
		}
		return var;
	}

	/**
	 * A number becomes the initial value of the variable (no definition), any other text its
	 * definition.
	 */
	public static void setVarDefine(QLogVar var, CvtDomain domain, String define)
	{
		String txt = define.trim();
		// The texts true and false, and decimal or exponent numbers such as -3, 2., .5 or 1e-3,
		// are taken as values. Anything else, including names and expressions, becomes a formula.
		if (txt.equalsIgnoreCase("true") || txt.equalsIgnoreCase("false") || txt.matches("[-+]?(\\d+\\.?\\d*|\\.\\d+)([eE][-+]?\\d+)?"))
		{
			// An INT variable gets the rounded number, so "2.6" gives 3. The definition is cleared
			// so that it no longer drives the variable.
			var.setProperty(LogVar.PROP_INIT, domain == CvtDomain.INT ? new CvtLong(Math.round(Double.parseDouble(txt))) : CvtNumber.parseValue(txt, domain));
			var.setProperty(LogVar.PROP_DEFINE, null);
			return;
		}
		FormatLogicals fl = new FormatLogicals(define);
		fl.setParent(var);
		var.setProperty(LogVar.PROP_DEFINE, fl);
	}

	public static void setVarDefine(QLogVar var, String define)
	{
		setVarDefine(var, (CvtDomain) var.getProperty(LogVar.PROP_DOMAIN), define);
	}

	/** @return a table of the net of size cells, each defined by the text */
	public static QLogTab createTab(String name, int size, String define)
	{
		QLogTab tab = new QLogTab();
		tab.setProperty("Name", name);
		// Each cell gets its own FormatLogicals, so replacing one cell with setTabCell leaves the
		// others unchanged.
		List<FormatLogicals> args = new ArrayList<FormatLogicals>();
		for (int i = 0; i < size; i++)
		{
			FormatLogicals fl = new FormatLogicals(define);
			fl.setParent(tab);
			args.add(fl);
		}
		tab.setProperty("Args", args);
		return tab;
	}

	/** @return the table of that name of the net, created with size cells "0" when missing */
	public static QLogTab addTabIfNotDefined(DataManager qMng, String name, int size)
	{
		// An existing table keeps its own size, even when that differs from size.
		QLogTab tab = (QLogTab) qMng.findByName(105, name);
		if (tab == null)
		{
			tab = createTab(name, size, "0");
			addToManager(qMng, tab);
		}
		return tab;
	}

	/** Defines the cell idx of a table of the net by the text. */
	@SuppressWarnings("unchecked")
	public static void setTabCell(QLogTab tab, int idx, String define)
	{
		FormatLogicals fl = new FormatLogicals(define);
		fl.setParent(tab);
		((List<FormatLogicals>) tab.getProperty("Args")).set(idx, fl);
	}

	/** @return a float constant of the net, its value taken when it exists */
	public static LogCst addCstIfNotDefined(DataManager qMng, String name, double value)
	{
		// Unlike the variable and table helpers, an existing constant has its initial value
		// overwritten with the new value.
		LogCst cst = (LogCst) qMng.findByName(101, name);
		if (cst == null)
		{
			cst = createCst(name, CvtDomain.FLOAT, new CvtFloat(value));
			addToManager(qMng, cst);
		}
		else
			cst.setProperty(LogVar.PROP_INIT, new CvtFloat(value));
		return cst;
	}
}
