/*
 * Base of the component tables. Rows are the logicals of data type 500 that are SLogComponents
 * accepted by isComponentForMe. Columns come from the delegates added in addDelegates,
 * identification first. The column arrays hold rows of {code, property, title key, kind} that
 * createDelegate turns into delegates. The BDDTableModel methods map a table column to its
 * delegate and to the column inside it, so codes and BDD flags come only from
 * SModelTableAbsDelegate columns.
 */
package SIL.Tables;

import Cvt.Appl;
import Cvt.Logical.Logical;
import Cvt.TableLog.ModelTableLogDelegateInterface;
import Cvt.TableLog.ModelTableLogWithDelegates;
import Cvt.TableLog.ModelTableLogAbstract;

import SIL.BDD.BDDTableModel;
import SIL.Doc.SLogComponent;
import SIL.Doc.SSIF;
import SIL.Tables.delegates.SModelTableAbsDelegate;
import SIL.Tables.delegates.SModelTableAdvParamDelegate;
import SIL.Tables.delegates.SModelTableIdentificationDelegate;

import java.util.ArrayList;
import java.util.List;

/**
 * Table of SIF components of some kinds: their identification, their rates and tests, their
 * advanced test parameters. Its columns are those of the components database (BDDTableModel).
 */
public abstract class SModelTableComponentWithDelegatesAbstract extends ModelTableLogWithDelegates implements BDDTableModel {

	/** Rates and tests of the sensors and actuators */
	protected static final String[][] RATES_COLS = { { "LAMBDA", "Lambda", "TABLEMODEL_LAMBDA", "fl" },
		{ "DFF", "Dff", "TABLEMODEL_DFF", "fl" }, { "DC", "DC", "TABLEMODEL_DC", "fl" }, { "DCS", "DCs", "TABLEMODEL_DCS", "fl" },
		{ "LAW", "LawType", "TABLEMODEL_LAW", "enum" }, { "T1", "T1", "TABLEMODEL_T1", "fl" },
		{ "T1_UNIT", "T1Unit", "TABLEMODEL_T1_UNIT", "unit" }, { "T0", "T0", "TABLEMODEL_T0", "fl" },
		{ "T0_UNIT", "T0Unit", "TABLEMODEL_T0_UNIT", "unit" }, { "MTTR", "MTTR", "TABLEMODEL_MTTR", "fl" },
		{ "MTTR_UNIT", "MTTRUnit", "TABLEMODEL_MTTR_UNIT", "unit" }, { "GAMMA", "Gamma", "TABLEMODEL_GAMMA", "fl" } };

	/** Partial tests of the sensors and actuators */
	protected static final String[][] PARTIAL_COLS = { { "PARTIAL", "PartialStroking", "TABLEMODEL_PARTIAL", "bool" },
		{ "PARTIAL_EFF", "EffPartialStroking", "TABLEMODEL_PARTIAL_EFF", "fl" },
		{ "PARTIAL_NB", "nbTestsPartialStroking", "TABLEMODEL_PARTIAL_NB", "fl" },
		{ "PARTIAL_PI", "PiPartialStroking", "TABLEMODEL_PARTIAL_PI", "fl" },
		{ "PARTIAL_PI_UNIT", "PiUnitPartialStroking", "TABLEMODEL_PARTIAL_PI_UNIT", "unit" } };

	/** Certified values of the solvers */
	protected static final String[][] SOLVER_COLS = { { "SOLVER_PFD", "SolverPFD", "TABLEMODEL_SOLVER_PFD", "fl" },
		{ "SOLVER_PFH", "SolverPFH", "TABLEMODEL_SOLVER_PFH", "fl" }, { "SOLVER_PFD_SAFE", "SolverPFDSafe", "TABLEMODEL_SOLVER_PFD_SAFE", "fl" },
		{ "SOLVER_PFH_SAFE", "SolverPFHSafe", "TABLEMODEL_SOLVER_PFH_SAFE", "fl" }, { "T1", "T1", "TABLEMODEL_T1", "fl" },
		{ "T1_UNIT", "T1Unit", "TABLEMODEL_T1_UNIT", "unit" } };

	public SModelTableComponentWithDelegatesAbstract(Appl appl) {
		// 500 is the data type handed to the parent table; isDataForMe narrows its logicals
		// further.
		super(appl, 500);
	}

	/** @return true for the kinds of components listed */
	protected abstract boolean isComponentForMe(SLogComponent comp);

	@Override
	protected boolean isDataForMe(Logical log) {
		// Logicals that are not components are rejected before the cast.
		return log instanceof SLogComponent && isComponentForMe((SLogComponent) log);
	}

	/** @return a delegate of columns given as {code, property, title key, kind} */
	protected static SModelTableAbsDelegate createDelegate(ModelTableLogAbstract base, String[][] cols) {
		// Each call builds a new delegate, so adding the same array twice shows its columns twice.
		return new SModelTableAbsDelegate(base, cols) {
		};
	}

	@Override
	protected void addDelegates() {
		addDelegate(new SModelTableIdentificationDelegate(this));
	}

	/** @return the columns shown in the simplified view: those of the first two delegates */
	public int[] getModelColumnIndexNotSimplifiable() {
		// Columns are numbered from 0 in delegate order, so the first two delegates own the lowest
		// indexes. Example: delegates of 3 and 12 columns give indexes 0 to 14; with fewer than
		// two delegates, only those present are counted.
		List<ModelTableLogDelegateInterface> delegates = getDelegates();
		int count = 0;
		for (int i = 0; i < delegates.size() && i < 2; i++)
			count += delegates.get(i).getColumnCount();
		int[] res = new int[count];
		for (int i = 0; i < count; i++)
			res[i] = i;
		return res;
	}

	/** @return the names of the SIFs using the component */
	public static String getParentUser(SLogComponent comp) {
		List<String> names = new ArrayList<String>();
		// Example: a component used by two SIFs gives their two names joined by ", ", and one used
		// by none gives an empty string.
		for (SSIF sif : comp.getParentSIFs())
			names.add(sif.getUserUnderstandableName());
		return String.join(", ", names);
	}

	/* ***********************
	 * Components database
	 *************************/

	private SModelTableAbsDelegate getBDDDelegate(int col) {
		// Columns of any other delegate type give null here, so they are never BDD columns and
		// have no code.
		ModelTableLogDelegateInterface delegate = getDelegate(col);
		return (delegate instanceof SModelTableAbsDelegate) ? (SModelTableAbsDelegate) delegate : null;
	}

	@Override
	public boolean isColumnBDD(int col) {
		SModelTableAbsDelegate delegate = getBDDDelegate(col);
		// getDelegateColumn turns the table column into the delegate's own index before asking the
		// delegate.
		return delegate != null && delegate.isColumnBDD(getDelegateColumn(col));
	}

	@Override
	public String getColumnCode(int col) {
		SModelTableAbsDelegate delegate = getBDDDelegate(col);
		return delegate == null ? null : delegate.getColumnCode(getDelegateColumn(col));
	}

	@Override
	public int getColumnIndex(String code) {
		// Linear scan returning -1 when no column has the code; when a code repeats, the first
		// column wins.
		for (int col = 0; col < getColumnCount(); col++)
			if (code.equals(getColumnCode(col)))
				return col;
		return -1;
	}

	@Override
	public String[] getColumnSetOrder() {
		// Codes are merged in delegate order without duplicates, so a code shared by two delegates
		// appears once.
		List<String> codes = new ArrayList<String>();
		for (ModelTableLogDelegateInterface delegate : getDelegates())
			if (delegate instanceof SModelTableAbsDelegate)
				for (String code : ((SModelTableAbsDelegate) delegate).getColumnSetOrder())
					if (!codes.contains(code))
						codes.add(code);
		return codes.toArray(new String[0]);
	}

	@Override
	public boolean isRowBDD(int row) {
		// Every row that holds a logical counts as a BDD row.
		return getLogical(row) != null;
	}

	/** The advanced test parameters of the sensors or actuators (type of WithSpecialParam) */
	protected void addActuSensorDelegates(int specialType) {
		// Subclasses call this after super.addDelegates, so these columns follow identification in
		// the order rates, advanced parameters, partial tests.
		addDelegate(createDelegate(this, RATES_COLS));
		addDelegate(new SModelTableAdvParamDelegate.WithSpecialParam(this, specialType));
		addDelegate(createDelegate(this, PARTIAL_COLS));
	}
}
