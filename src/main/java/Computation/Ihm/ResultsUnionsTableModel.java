package Computation.Ihm;

import Computation.Case.CAResult;
import Computation.Case.Point.CAPoint;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * This class allows to display a set of results for points
 */
public abstract class ResultsUnionsTableModel extends AbstractTableModel{
	
	protected transient List<CAResult> _results = new ArrayList<CAResult>();
	/**
	 * Running totals of point counts. For result sizes 3, 5 and 2 it holds {3, 8, 10}. It is null
	 * when there are no results.
	 */
	private int[] _cumulatedValueNb;
	
	public final void setResult(Collection results){
		
		_results = new ArrayList<CAResult>();
		for(Object result : results){
			final CAResult res = (CAResult)result;
			// Null or empty results are skipped, so every kept result holds at least one point.
			if(res==null || res.size()<=0) continue;
			_results.add(res);
		}
		
		computeNbValues();
	}
	
	public final void setResult(CAResult result){
		
		_results = new ArrayList<CAResult>();
		if(result!=null){
			_results.add(result);
		}
		
		computeNbValues();
	}
	
	/**
	 * Must be called after _results changes; otherwise row counts and lookups use stale totals.
	 */
	public void computeNbValues(){
		if(_results==null || _results.isEmpty()){
			_cumulatedValueNb = null;
			return;
		}
		
		_cumulatedValueNb = new int[_results.size()];
		int count = 0;
		for(int i = 0; i < _results.size(); i++){
			count += _results.get(i).size();
			_cumulatedValueNb[i] = count;
		}
	}
	
	@Override
	public int getRowCount() {
		if(_results==null || _results.isEmpty()) return 0;
		
		// The last running total is the total number of points across all results.
		return _cumulatedValueNb[_results.size()-1];
	}

	/**
	 * @return un tableau de deux valeurs: la première correspond au numéro du bordereau auquel la valeur appartient, 
	 * et la seconde est l'index du point dans ce bordereau
	 */
	protected int[] getCAPoint(int rowIndex){
		
		// On recherche dans quel bordereau se situe la ligne
		int nbBeforeResult = 0;
		int i;
		// Finds the first result whose running total exceeds rowIndex. With {3, 8, 10}, row 8 maps
		// to result 2, index 0, and row 2 maps to result 0, index 2.
		for(i  = 0; i < _cumulatedValueNb.length; i++){
			if(_cumulatedValueNb[i] > rowIndex){
				nbBeforeResult = i==0?0:_cumulatedValueNb[i-1];
				break;
			}
		}
		int idxInResult = rowIndex - nbBeforeResult;
		return new int[]{i,idxInResult};
	}

	@SuppressWarnings("unchecked")
	@Override
	public final Object getValueAt(int rowIndex, int columnIndex) {
		final int[] idx = getCAPoint(rowIndex);
		

		CAResult<CAPoint> result = (CAResult<CAPoint>) _results.get(idx[0]);
		CAPoint pt = result.get(idx[1]);
		return getValueAt(result, pt, columnIndex); //delegate
	}
	
	protected abstract Object getValueAt(CAResult<CAPoint> result, CAPoint point, int columnIndex);

	/**
	 * @return the result holding the point of the row
	 */
	public CAResult getResult(int rowIndex){
		return _results.get(getCAPoint(rowIndex)[0]);
	}
	
	@Override
	public final boolean isCellEditable(int rowIndex, int columnIndex) {
		return false;
	}

}
