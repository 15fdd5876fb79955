/*
 * Gives the Moca options box for case analyses, built on the application from Appl.getAppl().
 */
package Moca.Computation;

import Cvt.Appl;

import Moca.Moca12DataBoxV2;

import java.awt.Window;

/**
 * Box editing the computation options of a Moca case analysis.
 */
public class Moca12DataBoxForCase extends Moca12DataBoxV2 {

	public Moca12DataBoxForCase(Window parent) {
		super(parent, Appl.getAppl());
	}
}
