package Petri12.Tables;

import Util.Bean.CvtBool;
import Util.Swing.Table.Renderer.BooleanRenderer;

import java.util.Map;

public class QConfigCompureRenderer extends BooleanRenderer {
    /**
     * @param value the cell value, a map holding the "Observed" flag
     */
    @Override
    protected boolean isCellSelected(Object value){
        // Anything that is not a map, null included, shows as unchecked, and so does a map whose
        // "Observed" entry is missing or false.
        if(!(value instanceof Map))
            return false;
        Map<String, Object> map = (Map<String, Object>)value;
        CvtBool obs = map == null ? null : (CvtBool)map.get("Observed");
        return obs != null && obs.Bool();
    }
}
