package Computation;

import Computation.Bank.BankTree;
import Computation.Case.CaseAnalysis;
import Computation.Ihm.CAResultBox;
import Computation.Ihm.LoadCasesBoxWaiting;

import Cvt.Document;

import Util.Action.Action;

import java.awt.Window;
import java.util.List;
import java.util.Map;

/**
 * Impl&eacute;mentation par défaut d'un
 * {@link Computation.ResultDisplayer} pour les actions de calcul.
 *
 */
public class DefaultResultDisplayer implements ResultDisplayer
{
	private Document _doc;
	private CaseAnalysis _ca;
	private CaseAnalysis _defaultDest;

	/**
	 * Constructeur.
	 *
	 * @param doc le document concern&eacute;.
	 * @param ca le cas associ&eacute; &agrave; l'action.
	 * @param defaultDest le cas par défaut.
	 */
	public DefaultResultDisplayer(Document doc, CaseAnalysis ca, CaseAnalysis defaultDest)
	{
		// Fields are set only through init. The default constructor leaves them null until init is
		// called.
		init(doc, ca, defaultDest);
	}
	/**
	 * Constructeur par défaut.
	 */
	public DefaultResultDisplayer()
	{
	}
	/**
	 * Initialise l'afficheur de résultats.
	 *
	 * @param doc le document concern&eacute;.
	 * @param ca le cas associ&eacute; &agrave; l'action.
	 * @param defaultDest le cas par défaut.
	 */
	public void init(Document doc, CaseAnalysis ca, CaseAnalysis defaultDest)
	{
		_doc = doc;
		_ca = ca;
		_defaultDest = defaultDest;
	}
	/**
	 * {@inheritDoc}
	 *
	 */
	public boolean isDisplayable(Action action, ComputeDriver.ActionStatus status)
	{
		// Cases of type "temp" and failed actions are not displayed. Comparing against the literal
		// also handles a null type.
		return !"temp".equals(_ca.getCAType()) && !status.equals(ComputeDriver.ActionStatus.FAILED);
	}
	/**
	 * {@inheritDoc}
	 *
	 */
	public long showResult(Window parent, Action action)
	{
		CAResultBox box = _ca.getResultBox(parent, _doc);
		box.setType(2);
		box.setSaveLocation(_defaultDest);
		// The other button is shown only once the action has finished.
		box.showOtherButton(action.isFinished());
		box.setLocationRelativeToOthers(CAResultBox.class);
		// Closing the box without confirming returns -1. Otherwise the mask comes from
		// continueAction.
		if (!box.DoModal())
			return -1L;
		return continueAction(box);
	}
	/** 
	 * Indique quelles actions doivent &ecirc;tre executées lorsque 
	 * la boite de r&eacute;sultats est ferm&eacute;e.
	 * 
	 * @param box la bo&icirc;te des r&eacute;sultats.
	 * @return le mask des actions à executées.
	 */
	protected long continueAction(CAResultBox box)
	{
		// By default no follow-up action is requested.
		return 0; 
	}
	/**
	 * {@inheritDoc}
	 *
	 */
	public Document getDocument()
	{
		return _doc;
	}
	/**
	 * {@inheritDoc}
	 *
	 */
	public CaseAnalysis getCA()
	{
		return _ca;
	}
	/**
	 * {@inheritDoc}
	 *
	 */
	public CaseAnalysis getCADest()
	{
		return _defaultDest;
	}
	/**
	 * {@inheritDoc}
	 *
	 */
	public void displayResults(Window parent, Document doc, CaseAnalysis ca, BankTree tree)
	{
		// A case that is not yet loaded is loaded through a modal waiting box before its result
		// box is built.
		if (!ca.isLoaded())
		{
			LoadCasesBoxWaiting box = new LoadCasesBoxWaiting(doc, ca, tree);
			box.DoModal();
		}
		CAResultBox box = ca.getResultBox(parent, doc);
		box.setType(0);
		box.DoVisible();
	}
	/**
	 * {@inheritDoc}
	 *
	 */
	public void displaySynthesisResults(Window parent, Document doc, CaseAnalysis ca, BankTree tree)
	{
		// Synthesis results use the same box as ordinary results.
		displayResults(parent, doc, ca, tree);
	}
	/**
	 * {@inheritDoc}
	 */
	public void displayCompareResults(Window parent, Map<Document,List<CaseAnalysis>> ca, BankTree tree)
	{
		
	}
}
