/*
 * Holds one factor of a CCF: a level and a formatted logical expression, both kept as properties.
 * Factors are read and written as XML elements and converted to and from a compact text form,
 * "{level!-!expression}". The static helpers join or split comma-separated lists of that form.
 * Plain numbers or parameter names are also accepted and become level 2.
 */
package Bool.Doc;

import Bool.Computation.AlbiziaEngineManager;

import Cvt.Import.XMLHelperReader;
import Cvt.Logical.CompilFormater;
import Cvt.Logical.CvtProperties;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.FormatLogicals.FormatLogsCompiler;
import Cvt.Logical.LogPropParent;
import Cvt.Res.ResCvt;

import Util.Appl.Option.OptionsToolsInterface;
import Util.Bean.CvtCloneable;
import Util.Bean.CvtFloat;
import Util.Bean.CvtLong;
import Util.Exception.GrifException;
import Util.IO.IndentWriter;
import Util.Logging.GRIFMessages;
import Util.Txt.RegExpUtils;
import Util.Xml.HTMLExportable;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;

import org.xml.sax.SAXParseException;

public class Factor extends CvtProperties implements LogPropParent, CvtCloneable, CompilFormater, HTMLExportable {

    public static final String PROP_LEVEL = "level"; // long
    public static final String PROP_EXPRESSION = "expression";  // FL

    /**
     * Element name used when writing and closing the factor's XML element.
     */
    public final static String ID_XML = "ccf-factor";

    public Factor() {
        // Level -1 with no expression.
        this(-1, null);
    }

    public Factor(int level, FormatLogicals expression) {
        setProperty(PROP_LEVEL, new CvtLong(level));
        setProperty(PROP_EXPRESSION, expression);
    }

    @Override
    public String getUserUnderstandableName() {
        return "Factor " + getLevel();
    }

    @Override
    public Factor clone() {
        Factor clone = new Factor();
        clone.copy(this);
        return clone;
    }

    public void writeExternalXML(IndentWriter out) throws IOException {
        out.append("<" + ID_XML);

        // The level is written as an attribute with -1 passed as its default, and the expression
        // is written as nested content.
        writePropertyXML(out, PROP_LEVEL, new CvtLong(-1L));

        out.append(">\n");
        out.addIndent(1);
        writeFLRessource(out, PROP_EXPRESSION);
        out.addIndent(-1);
        out.append("</" + ID_XML + ">");
    }

    public void readAttributsXML(Map attMap, XMLHelperReader helper) throws SAXParseException {
        // Reads the level attribute with the same -1 default used when writing.
        readLongPropertyXML(attMap, helper, PROP_LEVEL, -1L);
    }

    public void printDag(Appendable out) throws IOException {
        out.append(AlbiziaEngineManager.toAlbiziaCode(getExpression()));
    }

    public int getLevel() {
        return (int) getLongProperty(PROP_LEVEL).longValue();
    }

    public FormatLogicals getExpression() {
        return getFLProperty(PROP_EXPRESSION);
    }

    @Override
    public String toString() {
        FormatLogicals expression = getFLProperty(PROP_EXPRESSION);
        // Without an expression, falls back to a name such as "Factor 3".
        if (expression != null)
            return expression.toString();
        return getUserUnderstandableName();
    }

    @Override
    public void compilFormat(FormatLogsCompiler lfc) {
        FormatLogicals expression = getFLProperty(PROP_EXPRESSION);
        if (expression != null)
            lfc.action(expression);
    }

    public boolean isCorrect(GRIFMessages mess, OptionsToolsInterface opts, LogCCF parent) {
        return FormatLogicals.isCorrect(parent, mess, opts, getExpression(), null, false, false);
    }

    @Override
    public String toHTML() {
        // Builds "{level!-!text}". For example, level 3 with text a+b gives "{3!-!a+b}", which
        // fromHTML parses back.
        StringBuilder sb = new StringBuilder();
        sb.append("{");
        sb.append(String.valueOf(this.getLevel()));
        sb.append("!-!");
        sb.append(((FormatLogicals) this.getFLProperty(PROP_EXPRESSION)).getFormatedText());
        sb.append("}");
        return sb.toString();
    }

    @Override
    public Factor fromHTML(String s) throws GrifException {

        Matcher m = CvtFloat.NUMBER_PATTERN.matcher(s);
        // A bare number or parameter name is taken as the whole expression with level 2. For
        // example, "0.1" becomes level 2 with expression "0.1".
        if (m.matches() || AlbiziaEngineManager.getParameterPattern().matcher(s).matches()) {
            setProperty(PROP_LEVEL, new CvtLong(2L));
            setProperty(PROP_EXPRESSION, new FormatLogicals(s));
            return this;
        } else {

            try {
                // Drops the first and last characters, meant to be the braces, then splits on
                // "!-!". The -1 limit keeps a trailing empty part, so exactly two parts are
                // required.
                String strs[] = s.substring(1, s.length() - 1).split("!-!", -1);
                if ((strs == null) || (strs.length != 2)) {
                    throw new GrifException(ResCvt.getString("VERIFY_GLOBAL_VALUE_ERROR"));
                }
                setProperty(PROP_LEVEL, new CvtLong(strs[0]));
                setProperty(PROP_EXPRESSION, new FormatLogicals(strs[1]));
                return this;
            } catch (Exception e) {
                // Every failure, including the wrong-count error above and a non-numeric level, is
                // rethrown as a GrifException with the same message.
                throw new GrifException(ResCvt.getString("VERIFY_GLOBAL_VALUE_ERROR"), e);
            }
        }
    }

    public static List<Factor> convertStringToList(String value) throws GrifException {
        List<Factor> lst = new ArrayList<>();
        if (value == null || value.isEmpty()) {
            return lst;
        }
        // Commas inside parentheses are not split points, so expressions with function arguments
        // stay whole. Each piece is trimmed before parsing.
        List<String> factors = RegExpUtils.splitExceptParenthesis(value, ',');

        for (String factor : factors) {
            Factor newFactor = new Factor();
            newFactor.fromHTML(factor.trim());
            lst.add(newFactor);
        }
        return lst;
    }

    public static String convertListToString(List<Factor> lst) {
        assert lst != null;

        if (lst != null) {
            Iterator it = lst.iterator();
            StringBuilder sb = new StringBuilder();
            while (it.hasNext()) {
                Factor factor = (Factor) it.next();
                sb.append(factor.toHTML());
                // Commas go only between factors, with no spaces, and convertStringToList reverses
                // this.
                if (it.hasNext()) {
                    sb.append(",");
                }
            }
            return sb.toString();
        }
        return null;
    }
}
