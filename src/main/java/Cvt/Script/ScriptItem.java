package Cvt.Script;

import Cvt.Import.XMLHelperReader;
import Cvt.Logical.FormatLogicals.FormatLogsCompiler;
import Cvt.Util.IO.DocumentWriter;

import java.io.IOException;
import java.util.Map;

import org.xml.sax.SAXParseException;

public interface ScriptItem {
	
	/**
	 * Caractere de s?paration dans le script entre op?rateur.
	 */
	public final static String SEPARATOR_IN_SCRIPT = ".";
	
	/**
	 * Returned by ScriptItemData.getResult when no logical is watched, its format list is
	 * detached, or no resolver yields a value.
	 */
	static final String ERROR = "error";

	static final String NOTFOUND = "?";
	
	static final String POINT_NOT_FOUND = "???";
	
	/**
	 * Retourne le code du script. Celui coprrespond à une concaténation de tous les sous scripts
	 */
	String getScript();
	
	/**
	 * Retourne le résulat c?est ?dire le résulat du script sous forme de texte
	 *
	 * @return
	 */
	String getResult();
	
	void compilFormat(FormatLogsCompiler lfc);
	
	/**
	 * 
	 * Sauve le script dans le document
	 */
	void writeExternalXML(DocumentWriter outDoc) throws IOException;

	/**
	 * 
	 * Lis  le script dans le document
	 */
	void readExternalXML(Map att, XMLHelperReader reader) throws SAXParseException;

	/**
	 * Narrowed return type, so implementations can return their own class and callers need no
	 * cast.
	 */
	ScriptItem clone();

}
