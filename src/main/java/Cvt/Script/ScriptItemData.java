/*
 * Binds a script item to one Logical held in a FormatLogicals and renders one of that logical's
 * values as text. getResult takes the first logical of the format, asks the
 * ScriptItemDataResolverMng singleton to resolve the displayed keyword against it, and formats the
 * value with the document's Digits/Format option when one is set. getScript rebuilds the text form
 * $data.<type>.<filter>(<match>).<keyword> and refreshes the matching text from the watched
 * logical on the way. writeExternalXML and readExternalXML store and reload the same fields as
 * attributes of a script-item element.
 */
package Cvt.Script;

import Cvt.Document;
import Cvt.Import.XMLHelperReader;
import Cvt.Logical.DataManager;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.FormatLogicals.FormatLogsCompiler;
import Cvt.Logical.Logical;
import Cvt.Util.IO.DocumentWriter;

import Util.Bean.CvtFloat;
import Util.Bean.CvtLong;
import Util.Bean.CvtNumber;
import Util.DigitsFormater;
import Util.Math.CvtUnit;

import java.io.IOException;
import java.text.NumberFormat;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;

import org.xml.sax.SAXParseException;

/**
 * Script représentant une donné du document synthétisé sous la forme de valeur de texte
 */
public class ScriptItemData implements ScriptItem{
	public final static String DATA = "$data";
	public final static String NAME = "name";
	public static final String ID = "id";
	
	/**
	 * Numeric logical type, turned into its short name by DataManager.getTypeShortName in
	 * getScript and written as the datatype attribute.
	 */
	private int _dataType;
	
	/**
	 * When equal to NAME, getScript takes the matching text from the Name property of the logical;
	 * any other value makes it use the ID property.
	 */
	private String _propKeyForFilter;
	
	/**
	 * Text between the parentheses of the script; getScript overwrites it whenever a logical is
	 * watched.
	 */
	private String _matchingText;
	
	/**
	 * Script code given to the resolver manager to choose which value of the logical is displayed.
	 */
	private String _diplayedKeyWord;
	
	/**
	 * Only the first logical of this format is used.
	 */
	private FormatLogicals _dataFL;
	
	private Document _doc ;
	
	
	
	
	
	public ScriptItemData(Document doc,int type, String keyFilter, String toBeMatch, String keyWordToDisplay, FormatLogicals fl) {
		super();
		this._doc = doc;
		this._dataType = type;
		this._propKeyForFilter = keyFilter;
		this._matchingText = toBeMatch;
		this._diplayedKeyWord = keyWordToDisplay;
		this._dataFL = fl; 

	}
	
	/**
	 * Strings and document are shared, but the copy gets its own FormatLogicals from clone().
	 */
	public ScriptItemData clone() {
		return new ScriptItemData(this._doc,this._dataType, this._propKeyForFilter, this._matchingText, 
				this._diplayedKeyWord, this._dataFL.clone());
	}
	
	
	/**
	 * Only the document is set; the other fields stay null or zero until readExternalXML and
	 * setDataFL assign them.
	 */
	public ScriptItemData(Document mDoc) {
		this._doc = mDoc;
	}
	

	public void setDataFL(FormatLogicals fl) {
		this._dataFL = fl;
	}
	

	/**
	 * Returns null when there is no format or the format holds no logical.
	 */
	private Logical getWathedLog() {
		if (this._dataFL == null) return null;
		List<Logical> logs = this._dataFL.getLogicals();
		if (logs == null || logs.size() == 0)
			return null;
		
		return logs.get(0);
		
	}
	
	
	/**
	 * With no format set, nothing is handed to the compiler.
	 */
	public void compilFormat(FormatLogsCompiler lfc) {
		if (this._dataFL != null) {
			lfc.action(this._dataFL);
		}
		
	}
	

	/**
	 * Retourne le résulat c?est ?dire le résulat du script sous forme de texte
	 *
	 * @return
	 */
	public String getResult() {
		// A missing logical or a format in detach mode both give the ERROR text instead of a
		// value.
		Logical log = this.getWathedLog();
		if (log == null || this._dataFL.withDetach()) {
			return ScriptItem.ERROR;
		}
		
		// An unknown code and a null property both come back as null here and give ERROR.
		Object res = ScriptItemDataResolverMng.getInstance().resolveScript(log, this._diplayedKeyWord);
		if (res == null)
			return ScriptItem.ERROR;
		
		// Without a Digits/Format option the raw toString of the value is returned.
		DigitsFormater nfornat = (DigitsFormater) this._doc.getDocOptions().getProperty("Digits", "Format");

		if (nfornat == null)  return res.toString();
		else {
			return format(res, nfornat);
		}
	}
	
	
	

	/**
	 * Formats by type: Cvt numbers through their Float value, other Numbers directly, lists
	 * element by element, units by their symbol, and any other value as text.
	 */
	public static String format(Object val, NumberFormat nfornat) {
		if (val == null)  return ScriptItem.ERROR;
		
		if (val instanceof CvtFloat || val instanceof CvtLong) {
			return nfornat.format(((CvtNumber)val).Float());
		}
		if (val instanceof Number) {
				// A NaN double is shown as ? instead of being passed to the formatter.
				if (val instanceof Double && Double.isNaN((Double) val)) {
					return "?";
				}
			return nfornat.format(val);
		} else if (val instanceof List) {
			
			StringBuilder sb = new StringBuilder();
			List list = (List) val;
			// A list whose only element is itself a list gets no outer brackets, so [[1,2]] prints
			// as [1,2] instead of [[1,2]].
			boolean removeBrackets = list.size() == 1 && list.get(0) instanceof List;
			if (!removeBrackets) {
				sb.append("[");
			}
			for (int i = 0; i < list.size(); i++) {
				if (i > 0)
					sb.append(",");	
				sb.append(format(list.get(i), nfornat));
			}
			if (!removeBrackets) {
				sb.append("]");
			}
			
			return sb.toString();
		} else if (val instanceof CvtUnit) {
			CvtUnit unit = (CvtUnit) val;
			return (unit.getSymbol());
		}
		
		//On considere que c'est un texte;
		String valStr = val.toString();
		// A string such as "3.5" that wholly matches the pattern is parsed and formatted like a
		// number; other text is returned unchanged.
		Matcher m = CvtFloat.NUMBER_PATTERN.matcher(valStr);
		
		if (m.matches()) {
			double d = Double.parseDouble(valStr);
			return nfornat.format(d);
		}
		
		return val.toString(); 
	}


	/**
	 * Retourne le code du script. Celui coprrespond à une concaténation de tous les sous scripts
	 */
	@Override
	public String getScript() {
		StringBuilder sb = new StringBuilder();
			
		// data.log.key(text/value).action(format)

		sb.append(DATA);
		
		sb.append(SEPARATOR_IN_SCRIPT);
		sb.append(DataManager.getTypeShortName(this._dataType));
		
		sb.append(SEPARATOR_IN_SCRIPT);
		sb.append(this._propKeyForFilter);
		
		sb.append("(");
		
		// The matching text takes the logical's current Name or ID, so the output reflects the
		// logical rather than the stored text.
		Logical log = this.getWathedLog();
		if (log != null) {
			if (this._propKeyForFilter.equals(NAME))
				this._matchingText =log.getProperty("Name").toString();
			else 
				this._matchingText =log.getProperty("ID").toString();
		}
		
		sb.append(this._matchingText);
		sb.append(")");
			
		sb.append(SEPARATOR_IN_SCRIPT);		
		sb.append(this._diplayedKeyWord);
	
		return sb.toString();
	}




	@Override
	public void writeExternalXML(DocumentWriter outDoc) throws IOException {
		
		// Attribute values go through escapeAttr, and the format writes its own XML inside the
		// element.
		outDoc.append("<script-item type=\"");
		outDoc.append((String) DATA);
		outDoc.append("\" datatype=\"");
		outDoc.append(String.valueOf(this._dataType));
		outDoc.append("\" displayed=\"");
		outDoc.append(escapeAttr(this._diplayedKeyWord));
		outDoc.append("\" filterprop=\"");
		outDoc.append(escapeAttr(this._propKeyForFilter));
		outDoc.append("\" matching=\"");
		outDoc.append(escapeAttr(this._matchingText));
		outDoc.append("\">");
		
		this._dataFL.writeExternalXML(outDoc);
		
		outDoc.append("</script-item>");
		
	}

	/**
	 * Replaces &, <, > and double quote with entities; null passes through as null.
	 */
	private static String escapeAttr(String s) {
		if (s == null) return s;
		StringBuilder sb = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
				case '&': sb.append("&amp;"); break;
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '"': sb.append("&quot;"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}

	@Override
	public void readExternalXML(Map att, XMLHelperReader reader) throws SAXParseException {
		// Reads back the four attributes written by writeExternalXML; datatype is read as a long
		// and narrowed to int.
		this._dataType = reader.getLongAttribut(att, "datatype").intValue();
		this._diplayedKeyWord = reader.getAttribut(att, "displayed");
		this._propKeyForFilter = reader.getAttribut(att, "filterprop");
		this._matchingText = reader.getAttribut(att, "matching");
	}

}
