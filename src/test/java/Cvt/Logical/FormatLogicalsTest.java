/*
 * Adds parameters and variables to a new Petri12 document, types definitions for the variables
 * through QCmdVarDefine, and checks how a FormatLogicals stores, prints, checks and evaluates
 * them. Stored text refers to data by ID, printed text by the data's current name, so renames,
 * deletions and undo show through. Errors are an unknown name, a deleted reference and definitions
 * in a loop.
 */
package Cvt.Logical;

import static Cvt.Petri12Session.call;
import static Cvt.Petri12Session.newDoc;
import static Cvt.Petri12Session.record;
import static Cvt.Petri12Session.run;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Cvt.Cmd.CmdLogChgDataProperty;
import Cvt.Cmd.CmdLogDataAdd;
import Cvt.Cmd.CmdLogDataDel;
import Cvt.Document;
import Cvt.Logical.FormatLogicals.FormatLogicals;

import Petri12.Cmd.QCmdVarDefine;

import Util.Bean.CvtLong;
import Util.Logging.GRIFMessages;
import Util.Math.CvtDimension;

import java.util.ArrayList;

import org.junit.jupiter.api.Test;

/**
 * Formulas of a Petri12 document: typed for a variable, compiled against the document's data,
 * printed back with their current names, checked and evaluated by the module's evaluator.
 */
class FormatLogicalsTest
{
	/** A parameter (cst) or a variable added as the data tables add them. */
	private static Logical data(Document doc, String name, double value, boolean cst)
	{
		DataManager mng = doc.getLogicalManager();
		Logical log = mng.createVar(name, value, CvtDomain.FLOAT, CvtDimension.OTHER, cst);
		// The ID is one past the last ID of the data's type, so the first parameter gets 1.
		log.setProperty("ID", new CvtLong(mng.getLastID(log.getDataType()) + 1));
		// The addition runs directly with firstdo.
		run(() -> new CmdLogDataAdd(doc, mng, log).firstdo());
		return log;
	}

	/** Types a definition for the variable, as its table does. */
	private static void define(Document doc, Logical var, String code)
	{
		// The variable's current definition is passed as the old value.
		record(doc, new QCmdVarDefine(doc, var, var.getProperty(LogVar.PROP_DEFINE), code));
	}

	private static double evaluate(Logical log)
	{
		// The chain of data being evaluated starts empty.
		return call(() -> log.getDoc().getLogicalManager().getRecursiveEvaluator().evaluateNamedData(log, new ArrayList<Logical>()));
	}

	@Test
	void definitionCompiledPrintedAndEvaluated()
	{
		Document doc = newDoc();
		Logical a = data(doc, "a", 2, true);
		Logical v = data(doc, "v", 0, false);
		define(doc, v, "a * 3 + max(1, 2)");
		FormatLogicals fl = v.getFLProperty(LogVar.PROP_DEFINE);
		// The stored text names a by its ID, 1, as $1$.
		assertEquals("$1$ * 3 + max(1, 2)", fl.getText());
		assertSame(a, fl.getFirstLogical());
		// With a at 2: 2 * 3 + max(1, 2) = 6 + 2 = 8.
		assertEquals(8.0, evaluate(v));
		run(() -> new CmdLogChgDataProperty(doc, a, "Name", "rate").firstdo());
		// After renaming a to "rate", the printed text shows the new name, while the stored text
		// still names ID 1.
		assertEquals("rate * 3 + max(1, 2)", fl.getFormatedText());
	}

	@Test
	void unknownNameIsAnError()
	{
		Document doc = newDoc();
		Logical v = data(doc, "v", 0, false);
		// The typed definition fails with the unknown name in its message, and no definition is
		// kept.
		RuntimeException e = assertThrows(RuntimeException.class, () -> define(doc, v, "zz + 1"));
		assertTrue(e.getMessage().contains("zz"), e.getMessage());
		assertNull(v.getProperty(LogVar.PROP_DEFINE));
		GRIFMessages msgs = new GRIFMessages();
		// isCorrect reports the same fault into msgs and returns false.
		assertFalse(FormatLogicals.isCorrect(v, msgs, doc.getDocOptions(), new FormatLogicals("zz + 1"), "Define", false, false));
		assertTrue(msgs.containsErrors() && msgs.toString().contains("zz"), msgs.toString());
	}

	@Test
	void deletedDataLeavesTheFormulaUndefinedUntilUndone()
	{
		Document doc = newDoc();
		DataManager mng = doc.getLogicalManager();
		Logical a = data(doc, "a", 2, true);
		Logical v = data(doc, "v", 0, false);
		define(doc, v, "a * 3");
		FormatLogicals fl = v.getFLProperty(LogVar.PROP_DEFINE);
		record(doc, new CmdLogDataDel(doc, mng, a));
		// With a deleted, its place in the printed text reads "<undef>" and the value is NaN.
		assertEquals("<undef> * 3", fl.getFormatedText());
		assertTrue(Double.isNaN(mng.getEvaluateHelper().evaluateObjectWitoutError(fl)));
		GRIFMessages msgs = new GRIFMessages();
		assertFalse(FormatLogicals.isCorrect(v, msgs, doc.getDocOptions(), fl, "Define", false, false));
		assertTrue(msgs.containsErrors());
		run(doc::undo);
		assertEquals("a * 3", fl.getFormatedText());
		// Undo brings a back, so the definition prints its name again and gives 2 * 3 = 6.
		assertEquals(6.0, evaluate(v));
	}

	@Test
	void definitionsInALoopAreAnError()
	{
		Document doc = newDoc();
		Logical v1 = data(doc, "v1", 0, false);
		Logical v2 = data(doc, "v2", 0, false);
		define(doc, v2, "v1 + 1");
		// Defining each variable from the other is accepted; only evaluation finds the loop and
		// names the chain in its message.
		define(doc, v1, "v2 + 1");
		RuntimeException e = assertThrows(RuntimeException.class, () -> evaluate(v1));
		assertTrue(e.getMessage().contains("v1 -> v2 -> v1"), e.getMessage());
	}
}
