/*
 * Converts data lines between objects and text. A line names an OModelData, which is either a
 * Logical implementing it or an OPEX/CAPEX enum constant, optionally with a bloc or connect
 * variable. getExpression and computeModelDatas write a line as a quoted "§"-joined path, while
 * computeLines and computeLine parse each args entry of an OModelDataSet back. createDataset
 * builds such a set from a defining expression by pulling out its quoted paths.
 */
package Petro.Util.ConditionUser;

import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.LogNode;
import Cvt.Logical.Logical;

import Petro.Doc.LogProp.OModelDataSet;

import Util.Appl.Option.OptionsToolsInterface;
import Util.EnumWithDesc;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LineModelData extends LineModel
{
    /**
     * The data the path starts from; getExpression uses its export text as the first part.
     */
    private OModelData _log;
    
    private OModelVar _var;
    
    public LineModelData(OModelData log, OModelVar var)
    {
        _log = log;
        _var = var;
    }

    public OModelData getModelData()
    {
        return _log;
    }
    
    public OModelVar getModelVar()
    {
        return _var;
    }

    /**
     * Same shapes as condition lines, without the delta case: 'D', 'D<sep>code' or
     * 'D<sep>C<sep>code'; any other variable subtype gives an empty string.
     */
    public String getExpression(final String exportSeparator)
    {
        StringBuilder code = new StringBuilder("");
        if (_var == null)
        {
            code.append("'");
            code.append(_log.getExport());
            code.append("'");
        }
        else if (_var instanceof OModelVarBloc)
        {
            code.append("'");
            code.append(_log.getExport());
            code.append(exportSeparator);
            code.append(_var.getCode());
            code.append("'");
        }
        else if (_var instanceof OModelVarConnect)
        {
            OModelVarConnect var = (OModelVarConnect) _var;
            code.append("'");
            code.append(_log.getExport());
            code.append(exportSeparator);
            code.append(var.getDestComponent().getExport());
            code.append(exportSeparator);
            code.append(var.getCode());
            code.append("'");
        }
        return code.toString();
    }
    
    /**
     * Retourne la liste des lignes de données de l'ensemble
     * 
     * @param dataSet (ne peut être null)
     * @param log (peut être null)
     * @param opts (ne peut être null)
     * @return
     */
    public static List<LineModel> computeLines(OModelDataSet dataSet, Logical log, OptionsToolsInterface opts)
    {
        List<LineModel> lines = new ArrayList<>();
        
        // Each args entry is parsed on its own, and entries whose text is empty are dropped.
        List<FormatLogicals> fls = (List<FormatLogicals>) dataSet.getProperty("args");
        for (FormatLogicals fl : fls)
        {
            LineModelData line = computeLine(fl);
            if (line != null)
            {
                lines.add(line);
            }
        }

        return lines;
    }
    
    public static interface OModelData
    {
        public String getExport();
    }

    public static enum OModelDataEnum implements EnumWithDesc, OModelData
    {
        /**
         * getExport and getDesc both return the constant name, so a one-part path can be mapped
         * back with valueOf.
         */
        OPEX, CAPEX;

        @Override
        public String getExport()
        {
            return name();
        }
        
        @Override
        public String getDesc()
        {
            return name();
        }

        @Override
        public EnumWithDesc[] getValues()
        {
            return values();
        }
    }
    
    public static LineModelData computeLine(FormatLogicals fl)
    {
        String fm = fl.getText();
        if (fm == null || fm.isEmpty())
        {
            return null;
        }
        
        // One part names the data, two parts add a bloc variable code, and three parts add a
        // destination and a code; other counts return null.
        String[] codes = fm.split("§");
        if (codes.length != 1 && codes.length != 2 && codes.length != 3)
        {
            assert false;
            return null;
        }
        
        // Resolved by index into fl's logicals. When fl has none, log is null and a one-part path
        // is read as an enum name, e.g. "OPEX"; any other name makes valueOf throw
        // IllegalArgumentException.
        Logical log = getLogical(null, fl, codes[0]);
        assert log == null || log instanceof OModelData;
        if (codes.length == 1)
        {
            if (log == null)
            {
                return new LineModelData(OModelDataEnum.valueOf(codes[0]), null);
            }
            return new LineModelData((OModelData) log, null);
        }
        else if (codes.length == 2)
        {
            OModelVarBloc var = new OModelVarBloc();
            var.setCode(codes[1]);
            return new LineModelData((OModelData) log, var);
        }
        else if (codes.length == 3)
        {
            Logical log2 = getLogical(null, fl, codes[1]);
            assert log2 instanceof LogNode;
            OModelVarConnect var = new OModelVarConnect();
            var.setCode(codes[2]);
            var.setDestComponent((LogNode) log2);
            return new LineModelData((OModelData) log, var);
        }
        return null;
    }
    
    /**
     * Inverse of computeLines: gives one FormatLogicals per line holding only the path, with no
     * operator or value. Each element must be a LineModelData.
     */
    public static List<FormatLogicals> computeModelDatas(List<LineModel> lines)
    {
        List<FormatLogicals> lst = new ArrayList<>();
        
        for (int i = 0; i < lines.size(); ++i)
        {
            LineModelData lineData = (LineModelData) lines.get(i);
            String code = lineData.getExpression("§");
            lst.add(new FormatLogicals(code));
        }
        
        return lst;
    }
    
    public static OModelDataSet createDataset(String define)
    {
        // Matches a quoted path of at least two "§"-joined word parts; later parts may also
        // contain '+', '[' and ']'.
        Pattern p = Pattern.compile("('\\w+§\\w+[§\\w+\\[\\]]*')");
        
        Matcher matcher = p.matcher(define);
        
        List<FormatLogicals> args = new ArrayList<>();
        
        StringBuffer sb = new StringBuffer();
        int lineIdx = 1;
        while (matcher.find())
        {
            String group = matcher.group(1);
            args.add(new FormatLogicals(group));
            // Each match becomes a 1-based reference: "'A§B' + 'C§D'" yields expression "#1 + #2"
            // and args ['A§B', 'C§D'], with the quotes kept.
            matcher.appendReplacement(sb, "#" + (lineIdx++));
        }
        matcher.appendTail(sb);
        
        OModelDataSet dataset = new OModelDataSet();
        dataset.setProperty("expression", new FormatLogicals(sb.toString()));
        dataset.setProperty("args", args);
        return dataset;
    }
}
