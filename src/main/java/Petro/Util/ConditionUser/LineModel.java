/*
 * Resolves a path part to a Logical while lines are parsed, either by name through a DataManager
 * or by index into the logicals of a FormatLogicals.
 */
package Petro.Util.ConditionUser;

import Cvt.Logical.DataManager;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.Logical;

import java.util.List;

public abstract class LineModel
{
    protected static Logical getLogical(DataManager mng, FormatLogicals fl, String code)
    {
        if (fl == null)
        {
            // Without fl, "<undef>" means no logical; otherwise the lookups are tried in order
            // until one finds it.
            if ("<undef>".equals(code))
            {
                return null;
            }
            
            Logical log = mng.findByName(20, code);
            if (log == null)
            {
                log = mng.findByName(21, code);
            }
            if (log == null)
            {
                log = mng.findByNamespace(100, code);
            }
            return log;
        }
        
        List<Logical> logs = fl.getLogicals();
        if (logs == null || logs.isEmpty())
        {
            return null;
        }
        if ("<undef>".equals(code))
        {
            assert false;
            return null;
        }
        // The text following the first '$' is a 1-based index: a part ending in "$3" yields
        // logs.get(2).
        String idxStr = code.split("[$]")[1];
        int idx = Integer.valueOf(idxStr) - 1;
        
        Logical log = logs.get(idx);
        return log;
    }
}
