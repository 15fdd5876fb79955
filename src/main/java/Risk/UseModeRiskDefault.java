/*
 * Sets up the Risk use mode by refreshing the available laws of the "Aralia" law manager each time
 * default properties are defined, the mode is applied or it is reset. Applying the mode also turns
 * on auto-opening of compute results. When a document is open, it sets that document's link
 * "AddInfoString" option to an empty script result list.
 */
package Risk;

import Bool.Law.ArlLawManager;

import Cvt.Appl;
import Cvt.Document;
import Cvt.Law.LawManager;
import Cvt.Option.OptionManager;
import Cvt.Script.ScriptItemResultList;
import Cvt.UseMode.UseModeDefault;

/**
 * Handle properties which differ from default properties.
 */
public class UseModeRiskDefault extends UseModeDefault {

    @Override
    public void defineDefaultProperties(OptionManager optionManager) {
        super.defineDefaultProperties(optionManager);
        ArlLawManager mng = (ArlLawManager) LawManager.getManager("Aralia");
        mng.refreshAvailableLaws();
    }

    @Override
    public void apply(Appl appl) {
        appl.getApplOptions().setProperty("Compute", "AutoOpenResults", true);
        ArlLawManager mng = (ArlLawManager) LawManager.getManager("Aralia");
        mng.refreshAvailableLaws();
        Document doc = appl.getDocument();
        // The application options and law refresh above take effect even with no document open;
        // only the document option below needs one.
        if (doc == null)
            return;
        doc.getDocOptions().setProperty("dlink", "AddInfoString", new ScriptItemResultList(""));
    }

    @Override
    public void reset(Appl appl) {
        ArlLawManager mng = (ArlLawManager) LawManager.getManager("Aralia");
        mng.refreshAvailableLaws();
    }
}
