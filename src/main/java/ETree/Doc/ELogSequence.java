/*
 * Model of the sequence at the end of an event-tree scenario: it keeps the nature of the reached
 * state as an enum attribute and its consequences as an attached resource list. The state is
 * written and read with NONE as the default, and the consequences are written as element content.
 * The compute helper reads the consequences to build each consequence as the union of its
 * sequences.
 */
package ETree.Doc;

import Bool.Doc.DagVariable;

import Cvt.Import.XMLHelperReader;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.LogNode;
import Cvt.Logical.Logical;

import Tree.Doc.LogEvt;

import Util.Bean.CvtBool;
import Util.IO.IndentWriter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xml.sax.SAXParseException;

/**
 * Sequence of an event tree (data type 43): the end of a scenario, the state it leads to
 * ("Character") and its consequences ("Consequence", the consequences it contributes to).
 */
public class ELogSequence extends LogNode implements DagVariable {

	public static final String XML_KEY = "sequence";

	public ELogSequence() {
		setProperty("Character", StateCharacter.NONE);
		setProperty("AutoName", new CvtBool(true));
	}

	@Override
	public int getDataType() {
		return 43;
	}

	@Override
	public String getBaseName() {
		return "S";
	}

	@Override
	public String getXMLKey() {
		return XML_KEY;
	}

	@Override
	public Logical clone() {
		ELogSequence clone = new ELogSequence();
		clone.copy(this);
		return clone;
	}

	/** @return the consequences of the sequence */
	public List<Logical> getConsequences() {
		FormatLogicals fl = getFLProperty("Consequence");
		// A sequence with no Consequence resource gets a new empty list, so callers can iterate
		// without a null check; otherwise the list is the one the resource holds.
		return fl == null ? new ArrayList<Logical>() : fl.getAttachedLogicals();
	}

	@Override
	public void writeAttributXML(IndentWriter out) throws IOException {
		super.writeAttributXML(out);
		writeEnumPropertyXML(out, "Character", StateCharacter.NONE);
	}

	@Override
	public void writeContentXML(IndentWriter out) throws IOException {
		writeFLRessource(out, "Consequence");
	}

	@Override
	public void readExternalXML(Map attMap, XMLHelperReader helper) throws SAXParseException {
		super.readExternalXML(attMap, helper);
		readEnumPropertyXML(attMap, helper, "Character", StateCharacter.class, StateCharacter.NONE);
	}

	@Override
	public void writeExternalXML(IndentWriter out) throws IOException {
		LogEvt.writeElementXML(this, out);
	}
}
