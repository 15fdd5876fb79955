/*
 * Runs the inherited computation of a document and shows its results through an OResultDisplayer.
 * A case given at construction replaces the default case the parent would pick, and a null case
 * keeps the parent's choice.
 */
package Petro.Cmd;

import Computation.Case.CaseAnalysis;
import Computation.ResultDisplayer;

import Cvt.Document;

import Moca.Computation.CmdComputeMoca;

import Petro.Computation.Ihm.OResultDisplayer;

import java.awt.Window;

/**
 * Computation of a production document by the simulation engine (through its export to a Petri12
 * net), in its default case or in a given case, its results shown in the synthesis of Petro.
 */
public class OCmdComputeMoca extends CmdComputeMoca
{
	/**
	 * The case passed to the constructor, or null when the two-argument constructor was used.
	 */
	private final CaseAnalysis _givenDest;

	public OCmdComputeMoca(Document doc, Window parent)
	{
		this(doc, parent, null);
	}

	public OCmdComputeMoca(Document doc, Window parent, CaseAnalysis caDest)
	{
		super(doc, parent);
		_givenDest = caDest;
	}

	@Override
	protected CaseAnalysis getDefaultCase()
	{
		// A non-null given case always wins over the inherited default.
		return (_givenDest != null) ? _givenDest : super.getDefaultCase();
	}

	@Override
	protected ResultDisplayer createResultDisplayer()
	{
		return new OResultDisplayer(_doc, _caCompute, _caDest);
	}
}
