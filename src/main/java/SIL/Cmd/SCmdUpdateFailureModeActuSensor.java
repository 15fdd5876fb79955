/*
 * Builds the commands that set the probability laws of an actuator or sensor component's failure
 * modes: DU, DU partial test, DU never detected, SU, DD and SD. The superclass adds its own
 * commands first. Each update method reads the component's properties, picks a law and wraps it in
 * changeLaw. In the DU, SU, DD and SD methods, a CompBehavior of FAILURE_DU or FAILURE_DD
 * overrides the computed law with a constant 1 or 0. Otherwise the CompNature and LawType
 * properties choose between a constant law, an exponential law and a test law built by
 * SLawUtils.createTPC.
 */
package SIL.Cmd;

import Bool.Doc.ComputeBehavior;
import Bool.Doc.FailureModeType;
import Bool.Law.ArlLawManager;

import Cvt.Cmd.CmdArray;
import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Law.Law;
import Cvt.Law.LawManager;

import SIL.Doc.LawType;
import SIL.Doc.SCompNature;
import SIL.Doc.SLawUtils;
import SIL.Doc.SLogComponentActuSensor;
import SIL.Doc.SLogFailureMode;

/**
 * Subclasses supply the concrete component, and every update method reaches it through the
 * narrowed getComp.
 */
public abstract class SCmdUpdateFailureModeActuSensor extends SCmdUpdateFailureMode {
	public SCmdUpdateFailureModeActuSensor(Document doc, SLogComponentActuSensor comp) {
		super(doc, comp);
	}

	@Override
	protected void updateFailureModes(CmdArray cmds) {
		// The superclass commands come first, then the six failure-mode commands in a fixed order;
		// each add receives whatever Command the update method returns.
		super.updateFailureModes(cmds);
		cmds.add(updateFailureModeDU());
		cmds.add(updateFailureModeDUPartial());
		cmds.add(updateFailureModeDUNeverDetected());
		cmds.add(updateFailureModeSU());
		cmds.add(updateFailureModeDD());
		cmds.add(updateFailureModeSD());
	}

	@Override
	protected SLogComponentActuSensor getComp() {
		// The constructor only accepts an SLogComponentActuSensor and passes it to the superclass,
		// which is what this cast relies on.
		return (SLogComponentActuSensor) super.getComp();
	}
	
	/**
	 * Returns a zero law with ComputeBehavior.FALSE when the component is forced into a dangerous
	 * failure or is not INSTRUM; otherwise returns a GLM law built from lambda SD and mu. Unlike
	 * SU and DU, this method is not final, so subclasses may override it.
	 */
	protected Command updateFailureModeSD() {
		 ArlLawManager lawMng = (ArlLawManager) LawManager.getManager("Aralia");
		 SLogFailureMode fm = getComp().getFailureMode(FailureModeType.SD);

		 SLogComponentActuSensor.SifComponentBehavior behavior = (SLogComponentActuSensor.SifComponentBehavior) getComp().getTrueProperty("CompBehavior");
		 // A component forced into either dangerous failure state gets a constant 0 for this safe
		 // mode, before its nature is even looked at.
		 if ((behavior == SLogComponentActuSensor.SifComponentBehavior.FAILURE_DU) || (behavior == SLogComponentActuSensor.SifComponentBehavior.FAILURE_DD)) {
			 return changeLaw(fm, lawMng.createCstLaw(0.0),ComputeBehavior.FALSE);
		 }

		 SCompNature nature = (SCompNature) getComp().getTrueProperty("CompNature");
		 if (nature != SCompNature.INSTRUM) 
			 return changeLaw(fm,lawMng.createCstLaw(0.0),ComputeBehavior.FALSE);
		 return changeLaw(fm,SLawUtils.createGLM(getEvaluator(),getComp().getLambdaSD(),getComp().getMu()));
	}

	
	 /**
	  * The gating is the same as for SD; after it, LawType picks an exponential law on lambda SU
	  * or a createTPC law.
	  */
	 protected final Command updateFailureModeSU() {
		 ArlLawManager lawMng = (ArlLawManager) LawManager.getManager("Aralia");
		 SLogFailureMode fm = getComp().getFailureMode(FailureModeType.SU);

		 SLogComponentActuSensor.SifComponentBehavior behavior = (SLogComponentActuSensor.SifComponentBehavior) getComp().getTrueProperty("CompBehavior");
		 if ((behavior == SLogComponentActuSensor.SifComponentBehavior.FAILURE_DU) || (behavior == SLogComponentActuSensor.SifComponentBehavior.FAILURE_DD)) {
			 return changeLaw(fm, lawMng.createCstLaw(0.0),ComputeBehavior.FALSE);
		 }

		 SCompNature nature = (SCompNature) getComp().getTrueProperty("CompNature");
		 if (nature != SCompNature.INSTRUM) 
			 return changeLaw(fm,lawMng.createCstLaw(0.0),ComputeBehavior.FALSE);
		 LawType type = (LawType) getComp().getTrueProperty("LawType");
		 if (type == LawType.EXP) {
			 return changeLaw(fm,SLawUtils.createEXP(getEvaluator(),getComp().getLambdaSU()));
		 } else if (type == LawType.TESTUNITSTOP) {
			 // TESTUNITSTOP passes "Infinity" where TESTUNITWORK passes getMu, and "0" where it
			 // passes getPi; both pass "1" in the slot where the DU law passes getX.
			 return changeLaw(fm,SLawUtils.createTPC(getEvaluator(),getComp().getLambdaSU(),getComp().getLambdaStarSU(),"Infinity",getComp().getTau(),getComp().getTeta(),getComp().getGamma(),"0","1",getComp().getSigma(),getComp().getOmegaTest(),getComp().getOmegaReparation()));
		 } else if (type == LawType.TESTUNITWORK) {
			 return changeLaw(fm,SLawUtils.createTPC(getEvaluator(),getComp().getLambdaSU(),getComp().getLambdaStarSU(),getComp().getMu(),getComp().getTau(),getComp().getTeta(),getComp().getGamma(),getComp().getPi(),"1",getComp().getSigma(),getComp().getOmegaTest(),getComp().getOmegaReparation()));
		 } else { 
			 // When assertions are disabled, an unhandled LawType makes this method return null,
			 // and updateFailureModes adds that null to cmds.
			 assert(false);
			 return null;
		 }
	}

	/**
	 * Mirrors the DU method. FAILURE_DD forces a constant 1 with ComputeBehavior.TRUE, FAILURE_DU
	 * forces 0, a non-INSTRUM component gets 0, and an INSTRUM one gets a GLM law from lambda DD
	 * and mu.
	 */
	protected Command updateFailureModeDD() {
		 ArlLawManager lawMng = (ArlLawManager) LawManager.getManager("Aralia");
		 SLogFailureMode fm = getComp().getFailureMode(FailureModeType.DD);

		 SLogComponentActuSensor.SifComponentBehavior behavior = (SLogComponentActuSensor.SifComponentBehavior) getComp().getTrueProperty("CompBehavior");
		 if (behavior == SLogComponentActuSensor.SifComponentBehavior.FAILURE_DU) {
			 return changeLaw(fm, lawMng.createCstLaw(0.0),ComputeBehavior.FALSE);
		 } else if (behavior == SLogComponentActuSensor.SifComponentBehavior.FAILURE_DD) {
			 return changeLaw(fm, lawMng.createCstLaw(1.0),ComputeBehavior.TRUE);
		 }

		 SCompNature nature = (SCompNature) getComp().getTrueProperty("CompNature");
		 if (nature != SCompNature.INSTRUM) 
			 return changeLaw(fm,lawMng.createCstLaw(0.0),ComputeBehavior.FALSE);
		 return changeLaw(fm,SLawUtils.createGLM(getEvaluator(),getComp().getLambdaDD(),getComp().getMu()));
	}
	
	
	/**
	 * FAILURE_DU forces a constant 1 with ComputeBehavior.TRUE and FAILURE_DD forces 0. A
	 * non-INSTRUM component gets a constant law from its OperatorProba property rather than 0. An
	 * INSTRUM one gets an EXP or createTPC law on getLambdaDU(false,false), chosen by LawType.
	 */
	protected final Command updateFailureModeDU() {
		 ArlLawManager lawMng = (ArlLawManager) LawManager.getManager("Aralia");
		 SLogFailureMode fm = getComp().getFailureMode(FailureModeType.DU);

		 SLogComponentActuSensor.SifComponentBehavior behavior = (SLogComponentActuSensor.SifComponentBehavior) getComp().getTrueProperty("CompBehavior");
		 if (behavior == SLogComponentActuSensor.SifComponentBehavior.FAILURE_DU) {
			 return changeLaw(fm, lawMng.createCstLaw(1.0),ComputeBehavior.TRUE);
		 } else if (behavior == SLogComponentActuSensor.SifComponentBehavior.FAILURE_DD) {
			 return changeLaw(fm, lawMng.createCstLaw(0.0),ComputeBehavior.FALSE);
		 }

		 SCompNature nature = (SCompNature) getComp().getTrueProperty("CompNature");
		 if (nature != SCompNature.INSTRUM) 
			 return changeLaw(fm,SLawUtils.createCST(String.valueOf(getComp().getTrueProperty("OperatorProba"))));
		 LawType type = (LawType) getComp().getTrueProperty("LawType");
		 if (type == LawType.EXP) {
			 return changeLaw(fm,SLawUtils.createEXP(getEvaluator(),getComp().getLambdaDU(false,false)));
		 } else if (type == LawType.TESTUNITSTOP) {
			 // This call matches the SU test law except that getLambdaStarDU(false) and getX
			 // replace lambda-star SU and the constant "1".
			 return changeLaw(fm,SLawUtils.createTPC(getEvaluator(),getComp().getLambdaDU(false,false),getComp().getLambdaStarDU(false),"Infinity",getComp().getTau(),getComp().getTeta(),getComp().getGamma(),"0",getComp().getX(),getComp().getSigma(),getComp().getOmegaTest(),getComp().getOmegaReparation()));
		 } else if (type == LawType.TESTUNITWORK) {
			 return changeLaw(fm,SLawUtils.createTPC(getEvaluator(),getComp().getLambdaDU(false,false),getComp().getLambdaStarDU(false),getComp().getMu(),getComp().getTau(),getComp().getTeta(),getComp().getGamma(),getComp().getPi(),getComp().getX(),getComp().getSigma(),getComp().getOmegaTest(),getComp().getOmegaReparation()));
		 } else { 
			 assert(false);
			 return null;
		 }
	}
	
	
	

	
	/**
	 * Ignores CompBehavior and CompNature. The mode gets an exponential law on getLambdaDU(false,
	 * true) only when proof-test coverage is not perfect; otherwise it gets a constant 0.
	 */
	protected final Command updateFailureModeDUNeverDetected() {
		 ArlLawManager lawMng = (ArlLawManager) LawManager.getManager("Aralia");
		 SLogFailureMode fm = getComp().getFailureMode(FailureModeType.DU_NEVER_DETECTED);

		 if (getComp().withProofTestCoverageNotPerfect()) 
			 return changeLaw(fm, SLawUtils.createEXP(getEvaluator(),getComp().getLambdaDU(false, true)));
		 else {
			 return changeLaw(fm, lawMng.createCstLaw(0.0),ComputeBehavior.FALSE);
		 }
	}
	
	
	/**
	 * Returns a zero law unless partial tests are enabled. An EXP LawType reaches the assert
	 * branch, because only the two test law types are handled.
	 */
	protected final Command updateFailureModeDUPartial() {
		 ArlLawManager lawMng = (ArlLawManager) LawManager.getManager("Aralia");
		 SLogFailureMode fm = getComp().getFailureMode(FailureModeType.DU_PARTIAL_TEST);

		  if (!getComp().withTestPartials())
			  return changeLaw(fm,lawMng.createCstLaw(0.0),ComputeBehavior.FALSE);

		  LawType type = (LawType) getComp().getTrueProperty("LawType");
		  if (type == LawType.TESTUNITSTOP) {
			  // FailureModeLogListener reruns every failure-mode update when this option changes,
			  // so a new threshold reaches all components.
			  double valueSimplificationThreshold = getDoc().getDocOptions().getFloatProperty("ComputeResults","SimplifyPartialStroking");
			  Law cstLaw = SLawUtils.convertTFPToCstLaw(getEvaluator(),getDoc().getDocOptions(),valueSimplificationThreshold,getComp().getLambdaDU(false,false),getComp().getLambdaDU(true,false),getComp().getLambdaStar(),getComp().getTau(),getComp().getTauPartialStroking(),getComp().getTeta(),getComp().getTetaPartialStroking(),getComp().getGamma(),getComp().getX(),getComp().getXPartialStroking(),getComp().getSigma(),getComp().getOmegaTest(),getComp().getOmegaReparation());
			  // A null from convertTFPToCstLaw means no constant simplification applies, so the
			  // full test law is built from the partial-stroking parameters.
			  if (cstLaw == null)
	 			  return changeLaw(fm, SLawUtils.createTPC(getEvaluator(),getComp().getLambdaDU(true,false),getComp().getLambdaStarDU(true),"Infinity",getComp().getTauPartialStroking(),getComp().getTetaPartialStroking(),getComp().getGamma(),"0",getComp().getXPartialStroking(),getComp().getSigma(),getComp().getOmegaTest(),getComp().getOmegaReparation()));
			  else
				  return changeLaw(fm, cstLaw);
		  } else if (type == LawType.TESTUNITWORK) {
 			  return changeLaw(fm, SLawUtils.createTPC(getEvaluator(),getComp().getLambdaDU(true,false),getComp().getLambdaStarDU(true),getComp().getMu(),getComp().getTauPartialStroking(),getComp().getTetaPartialStroking(),getComp().getGamma(),getComp().getPiPartialStroking(),getComp().getXPartialStroking(),getComp().getSigma(),getComp().getOmegaTest(),getComp().getOmegaReparation()));
		  } else { 
			 assert(false);
			 return null;
		  }
	}
}
