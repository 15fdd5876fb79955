/*
 * Compares the Logicals of two documents. The shared LogIdentifier, set to the chosen mode, pairs
 * the Logicals per data type. Each pair becomes a CvtDifferences, filled by Logical.equals when
 * both sides exist. A second pass over the list turns FormatLogicals and EnumWithDesc values in
 * recorded property pairs into readable text.
 */
package Cvt.Util.Compare;

import Cvt.Document;
import Cvt.Logical.DataManager;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.Logical;

import Util.Bean.CvtPair;
import Util.EnumWithDesc;

import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**Utility class to facilitate the Logicals comparison of two documents*/
public abstract class DocComparatorUtils{
    /** DefaultConstructor*/
    private DocComparatorUtils(){
    }

    /** <p>Method to compare the Logicals of two documents</p>
     * @param doc1 the original document
     * @param doc2 the destination document
     * @param _dataType Data type, 0 for all comparable types
     * @param onlyDiff if true, matched Logicals that are equal are not added to the list
     * @param comparisonMode Comparison mode that was chosen by the user
     * @param listToFill List that will be filled by the differences between the two managers
     * @return Number of Logicals that match
     * */
    public static int compare(Document doc1, Document doc2, int _dataType, boolean onlyDiff, CompareLogicalsPanel.ComparisonMode comparisonMode, List<CvtDifferences> listToFill){
        //number of Logicals found in both documents
        int nbMatch = 0;
        // With a null document, nothing is compared, 0 is returned and the list is left as it is.
        if(doc1 == null || doc2 == null){
            return nbMatch;
        }
        // init changes the mode of the shared singleton, so it also affects any other caller until
        // the next init.
        LogIdentifier identifier = LogIdentifier.getInstance();
        identifier.init(comparisonMode);
        DataManager mng1 = doc1.getLogicalManager();
        DataManager mng2 = doc2.getLogicalManager();
        // Managers of different types are not compared at all, and 0 is returned.
        if(mng1.getType() != mng2.getType()){
            return nbMatch;
        } else {
            // 0 compares every type from getTypesComparable; any other value compares only that
            // type.
            int[] types = ((_dataType == 0) ? mng1.getTypesComparable() : new int[]{_dataType});
            for(int i = 0 ; i<types.length ; i++){
                List<CvtPair<Logical, Logical>> rows = identifier.identify(mng1, mng2, types[i]);
                for(int j = 0 ; j<rows.size() ; j++){
                    CvtPair<Logical, Logical> p = rows.get(j);
                    Logical l1 = p.getE1();
                    Logical l2 = p.getE2();
                    assert(l1 != null || l2 != null);
                    CvtDifferences diff = new CvtDifferences(l1,l2);
                    // Only two-sided pairs are counted and checked for equality; one-sided pairs
                    // are always added, whatever onlyDiff says.
                    if(l1 != null && l2 != null){
                        nbMatch++;
                        boolean eq = l1.equals(l2, diff, null);
                        if(onlyDiff && eq){
                            continue;
                        }
                    }
                    listToFill.add(diff);
                }
            }
            // This pass visits every entry in listToFill, including entries that were already
            // there before the call.
            Iterator<CvtDifferences> it = listToFill.iterator();
            while(it.hasNext()) {
                CvtDifferences diff = it.next();
                // The left logical supplies the comparable property names, or the right one when
                // the left is absent.
                Logical log = (Logical) diff.getLogicalLeft();
                if (log == null) {
                    log = (Logical) diff.getLogicalRight();
                }
                for (String prop : log.getComparableProperties()) {
                    // Properties with no recorded difference under their prefixed code are
                    // skipped.
                    CvtPair pair = (CvtPair) diff._propertiesDiffs.get(CvtDifferences.getLogPropCode(prop));
                    if (pair == null) {
                        continue;
                    }
                    Object element = pair.getE1();
                    // The value's type is judged from the left value, or from the right when the
                    // left is null.
                    if (element == null) {
                        element = pair.getE2();
                    }
                    if (element instanceof FormatLogicals) {
                        FormatLogicals fl1 = (FormatLogicals) pair.getE1();
                        FormatLogicals fl2 = (FormatLogicals) pair.getE2();
                        String text1 = null;
                        String text2 = null;
                        if (fl1 != null) {
                            // Each referenced logical's Name is replaced once, matched literally,
                            // by its user-understandable name; for example, "A + B" with A named
                            // "Speed" becomes "Speed + B".
                            text1 = fl1.getFormatedText();
                            if (fl1.getLogicals() != null) {
                                for (Logical logFL : fl1.getLogicals()) {
                                    String betterTxt = logFL.getUserUnderstandableName();
                                    text1 = text1.replaceFirst(Pattern.quote((String) logFL.getProperty("Name")), Matcher.quoteReplacement(betterTxt));
                                }
                            }
                        }

                        if (fl2 != null) {
                            text2 = fl2.getFormatedText();
                            if (fl2.getLogicals() != null) {
                                for (Logical logFL : fl2.getLogicals()) {
                                    String betterTxt = logFL.getUserUnderstandableName();
                                    text2 = text2.replaceFirst(Pattern.quote((String) logFL.getProperty("Name")), Matcher.quoteReplacement(betterTxt));
                                }
                            }
                        }
                        // Overwrites the recorded pair under the same key, because add replaces
                        // existing entries.
                        diff.add(CvtDifferences.getLogPropCode(prop), text1, text2);
                        continue;
                    }
                    if (element instanceof EnumWithDesc) {
                        EnumWithDesc enum1 = (EnumWithDesc) pair.getE1();
                        EnumWithDesc enum2 = (EnumWithDesc) pair.getE2();
                        // Enum values become their descriptions; a null side stays null.
                        diff.add(CvtDifferences.getLogPropCode(prop), enum1 != null ? enum1.getDesc() : null, enum2 != null ? enum2.getDesc() : null);
                    }
                }
            }
            return nbMatch;
        }
    }
}
