package TalveVel.Doc;

import Bool.BooleanReference;
import Bool.Computation.AlbiziaEngineManager;
import Bool.Doc.WithObservable;
import Bool.Doc.WithOutVarNode;
import Bool.Indexing.LogIndexingUtils;
import Bool.WithBooleanReference;

import Cvt.Bloc.LogConnect;
import Cvt.Import.XMLHelperReader;
import Cvt.Logging.GRIFMessageLog;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;

import Util.Appl.Option.OptionsToolsInterface;
import Util.Bean.CvtBool;
import Util.Bean.CvtLong;
import Util.IO.IndentWriter;
import Util.Logging.GRIFMessages;

import java.io.IOException;
import java.util.Map;

import org.xml.sax.SAXParseException;

/**BLogConnect properties :
 *
 * Name : ConnectName
 * KofN : number of inputs required, 1 by default
 */
public class BLogConnect
    extends LogConnect implements BooleanReference,WithOutVarNode, WithObservable {

        public BLogConnect() {
                // K starts at 1, so by default one input is enough.
                setProperty("KofN", new CvtLong(1L));
                // The name follows K (getBaseName) until the user names the connector.
                setProperty("AutoName", new CvtBool(true));
        }

      @Override
public Logical clone(){
        BLogConnect clone = new BLogConnect();
        // A new connector gets the defaults from the constructor, then copy(this) brings over this
        // connector's state.
        clone.copy(this);
        return clone;
    }

      @Override
public String getBaseName() {
        CvtLong K = (CvtLong)getProperty("KofN");
        // Passes K as an int to the getBaseName(int) overload.
        return getBaseName(K.Int()) ;
    }

    @Override
    public boolean isCorrect(GRIFMessages mess, OptionsToolsInterface opts){
        boolean result = super.isCorrect(mess,opts);
        int nbPrev   = getCountPrev();
        // A connector with no predecessor or no successor is an error.
        if (nbPrev == 0 || getCountNext() == 0){
            GRIFMessageLog.addLogicalError(mess, this, ResCvt.getString("DLG_ERROR_CONNECTOR_NOT_LINKED"));
            result = false;
        }
        Object propK = getProperty("KofN");
        if(propK!=null){
            CvtLong kOfN = (CvtLong) propK;
            // The K check applies only with two or more predecessors: with 3 inputs and K=4 it
            // fails, but with 1 input a K of 4 is not reported here.
            if (nbPrev > 1 && kOfN.Long() > nbPrev){
                GRIFMessageLog.addLogicalError(mess, this, ResCvt.getString("VERIFY_CONNECTOR_KOFN"));
                result = false;
            }
        }
        return result;
    }

    @Override
    public void writeAttributXML( IndentWriter out) throws IOException {
        super.writeAttributXML( out);
        CvtLong kOfN = (CvtLong)getProperty("KofN");
        // K is written only when it differs from 1; a file without k reads back as the constructor
        // default of 1.
        if (kOfN != null && kOfN.Long() != 1) {
            out.write(" k=\"");
            out.write(kOfN.toString());
            out.write("\"");
        }
        writeObservableProperties(this, out);
    }

    /** Written as the element "conex" that the readers of bloc diagrams expect. */
    @Override
    public void writeExternalXML(IndentWriter out) throws IOException {
        // Writes a self-closing element, so the connector carries attributes only, no child
        // elements.
        out.write("<conex");
        writeAttributXML(out);
        out.write("/>");
    }

    @Override
    public void readExternalXML(Map attMap, XMLHelperReader helper) throws SAXParseException {
        super.readExternalXML(attMap, helper);
        Object k = attMap.get("k");
        if (k != null) {
            setProperty("KofN", new CvtLong(k));
        }
        // Applies only to files whose base DTD version is below 8, with K above 1 and an empty
        // name: a connector with ID 12 becomes "C12" and AutoName is set to false.
        if (helper.getBaseDtdVersion()<8 && getLongProperty("KofN")>1 && getProperty("Name").toString().length()==0) {
          // older documents: give an explicit name to unnamed connectors with K > 1
            setProperty("Name","C" + getLongProperty("ID"));
            setProperty("AutoName",new CvtBool(false));
        }

       // Observable properties are read last, after K and the name are settled.
       readObservableProperties(this, attMap, helper);
    }

    /**
     * A connector can be referenced when it has several predecessors
     * @param withBoolRef WithBooleanReference
     * @return boolean
     */
      @Override
public boolean canBeRef(WithBooleanReference withBoolRef) {
          // A connector with a single predecessor cannot be referenced.
          return getCountPrev()>1;
      }

    @Override
    public String getVariableName() {
        return getOutVariableName();
    }

    @Override
    public String getOutVariableName(){
        // A connector with exactly one predecessor has no output variable; zero or several
        // predecessors do get one.
        if (getCountPrev() == 1)
            return null;
        StringBuffer out = new StringBuffer();
        out.append(BBlocManager.OUT_PREFIX_FOR_BDD);
        out.append(getProperty("Name"));
        // With the name "C12", this quotes "Out.C12" for the engine.
        return AlbiziaEngineManager.quote(out.toString());
    }

    @Override
    public double setIndexing(OptionsToolsInterface opts ,
                    double startingIdx, boolean overwriteIfExisting){
        // A single-predecessor connector has no variable, so it takes no index and returns the
        // start index unchanged.
        if (getCountPrev() == 1)
            return startingIdx;
        String variableName = getVariableName();
        double currentIdx = startingIdx;
        startingIdx = currentIdx + 1.0;
        boolean idxOK = LogIndexingUtils.setIndexing(this, variableName,
                    currentIdx, overwriteIfExisting);
        // On success the connector keeps startingIdx and the next free index is returned, so
        // starting at 5.0 it returns 6.0; a failed assignment returns NaN.
        return idxOK?startingIdx:Double.NaN;
    }
}
