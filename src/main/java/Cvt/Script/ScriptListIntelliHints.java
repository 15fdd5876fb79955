/*
 * Offers script autocompletion in registered text components, triggered by '.' or '$' as well as
 * the inherited show-hint keys. updateHints takes the script fragment before the caret and splits
 * it on dots into completed segments and the word being typed. getList then chooses choices by
 * segment count: $data gives type names, name()/id() selectors and property keywords with resolved
 * values, while $result gives bank case paths, target(), point script names and selectors. The
 * shared singleton holds static choice objects, a per-type property cache and a weak reference to
 * the last data manager. registerComponent must run before hints are updated for a component,
 * since the data lookups read its provider entry.
 */
package Cvt.Script;

import Computation.Bank.BankNode;
import Computation.Bank.ResultBank;
import Computation.Case.CAResult;
import Computation.Case.CaseAnalysis;
import Computation.Case.Point.CAPoint;

import Cvt.Logical.DataManager;
import Cvt.Logical.Logical;

import Util.Bean.CvtLong;
import Util.Swing.textComponent.AbstractTextCompletionList;

import java.awt.Component;
import java.awt.event.KeyEvent;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;
import java.util.WeakHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.KeyStroke;
import javax.swing.text.JTextComponent;

public class ScriptListIntelliHints 
extends AbstractTextCompletionList
{
	/**
	 * Supplies each registered component's data manager and result bank; both are queried again on
	 * every hint update rather than stored.
	 */
	public interface ScriptDatasProvider
	{
		DataManager getDataManager();
		ResultBank getResultBank();
	}
	
	/**
	 * Keys are held weakly, so a provider entry disappears once its text component is garbage
	 * collected.
	 */
	private final WeakHashMap<JTextComponent,  ScriptDatasProvider> completionListProviders = new WeakHashMap< >();
	private static ScriptListIntelliHints __instance;
	/**
	 * Static choices shared by every instance; they are created once by initBasictextAssist.
	 */
	private static ScriptTextAssistChoice __notFoundAsist;
	private static ScriptTextAssistChoice __resultAsist;
	private static ScriptTextAssistChoice __dataAsist;
	private static ScriptTextAssistChoice __dataNameAsist;
	private static ScriptTextAssistChoice __dataIDAsist;
	/**
	 * Rebuilt by updateHints whenever the data manager it sees differs from the previous one.
	 */
	private static List<ScriptTextAssistChoice> __dataTypeAsists;
	/**
	 * Property keyword choices cached per data type; they are built from the first logical found
	 * for that type and reused later, with their values overwritten on each lookup.
	 */
	private static Map<Integer, List<ScriptEndTextAssistChoice>> __dataPropertyAsists;

	
	/**
	 * Creates and initializes the instance on the first call and returns that same instance
	 * afterwards.
	 */
	public static ScriptListIntelliHints sharedInstance()
	{
		if(__instance== null)
		{
			__instance= new ScriptListIntelliHints();
			__instance.initInstance();
		}
		return __instance;
	}
	
	public void registerComponent(JTextComponent jTxtComponent, ScriptDatasProvider completionListProvider)
	{
		super.registerComponent(jTxtComponent); 
		completionListProviders.put(jTxtComponent, completionListProvider);
	}
	
	
	protected DataManager getDataManager(JTextComponent jTxtComponent)
	{
		return completionListProviders.get(jTxtComponent).getDataManager();
	}
	
	protected ResultBank getResultBank(JTextComponent jTxtComponent)
	{
		return completionListProviders.get(jTxtComponent).getResultBank();
	}

	/**
	 * The static choices are built only once, on first construction, using __resultAsist as the
	 * marker.
	 */
	public ScriptListIntelliHints() 
	{
		if(__resultAsist== null)
			initBasictextAssist();
	}
	
	/**
	 * Adds the dollar key to the inherited keystrokes, so typing '$' opens the list of root
	 * keywords.
	 */
	@Override
	protected KeyStroke[] getShowHintsKeyStroke(JTextComponent textComponent)
	{
		KeyStroke[] std= super.getShowHintsKeyStroke(textComponent);
		KeyStroke[] ret= Arrays.copyOf(std, std.length+1);
		ret[std.length]= KeyStroke.getKeyStroke(KeyEvent.VK_DOLLAR, 0);
		return ret;
	}
	
	@Override
	protected boolean isShowHintsKey(
			KeyEvent e)
	{
		switch(e.getKeyChar())
		{
		case '.':
			return true;
		}
		return false;
	}
	
	/**
	 * Each cell is rendered as HTML with the choice text, followed by its tooltip in bold red when
	 * present; the casts assume every list item is a ScriptTextAssistChoice.
	 */
	@Override
	protected JList createList() 
	{
		JList jList= super.createList();
		
		jList.setCellRenderer( 
		    new DefaultListCellRenderer()
		    {
		    	@Override
		    	public Component getListCellRendererComponent(JList list, 
		    			Object value, 
		    			int index, 
		    			boolean isSelected, 
		    			boolean cellHasFocus) 
		    	{
		    	    JLabel comp = (JLabel) super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
		    	    
		    	    ScriptTextAssistChoice choice= ((ScriptTextAssistChoice) value);
		    	    
		    	    StringBuffer sb= new StringBuffer();
		    	    
		    	    sb.append("<html>");
		    	    
		    	    sb.append(choice.getText());
		    	    
		    	    String ttip= choice.getToolTip();
		    	    
		    	    if(ttip != null)
		    	    {
			    	    sb.append(" <b color='red'>");
			    	    sb.append(choice.getToolTip());
			    	    sb.append("</b>");
		    	    }
		    	 
		    	    sb.append("</html>");
		    	    
		    	    comp.setText(sb.toString());
		    	    
		    	    comp.setToolTipText(choice.getToolTip());
		    	    
		    	    return comp;
		    	}
		    }
		);
		
		return jList;
	}

	/**
	 * Example: with text "x $data.ob" and the caret at 10, positionOfScriptBeginning(text, 9)
	 * returns 2, so the context is "$data.ob".
	 */
	@Override
	protected String getContext(
			JTextComponent jTextComponent) 
	{
		StringBuffer full= new StringBuffer(jTextComponent.getText().toString());

		int pos= jTextComponent.getCaretPosition();
		
		int currentScriptBeginningPos= positionOfScriptBeginning(full.toString(), pos - 1);
		
		String currentScript= full.substring(currentScriptBeginningPos, pos);
		
		printDebug("getContext " + currentScript);
		
		return currentScript;
	}

	/**
	 * Scans backward from the character before the caret to the nearest space or newline outside
	 * parentheses; a ')' raises the depth and a '(' lowers it, so "bank(/a b)" stays one script. A
	 * caret at the text start gives 0, and a whitespace character before the caret returns its own
	 * index.
	 */
	private int positionOfScriptBeginning(
			String text, 
			int carPosition) 
	{
		if(carPosition < 0)	
			return 0;
		
		int lenght= text.length();
		
		assert(carPosition < lenght);
		
		char first= text.charAt(carPosition);
		
		// Character.isSpaceChar is false for the control character '\n', so newlines are checked
		// separately.
		if( ! Character.isSpaceChar(first) && first != '\n')
		{
			int closingParenthesys= 0;
			
			for(int i= carPosition - 1; i >= 0; --i)
			{
				char car= text.charAt(i);
				
				if(car == ')')
					closingParenthesys++;
				
				if(car == '(' && closingParenthesys != 0)
					closingParenthesys--;
				
				if(closingParenthesys > 0)
					continue;

				if( Character.isSpaceChar(car) || car== '\n')
				{					
					return i+1;
				}
			}
			
			return 0;
		}
		else
		{
			return carPosition;
		}
	}

	/**
	 * Inserts the chosen code, replacing either the current selection or the word before the
	 * caret, then places the caret after it or selects the choice's placeholder.
	 */
	@Override
	public void acceptHint(
			JTextComponent jTextComponent, 
			Object selected) 
	{
		if(selected== null)
			return;
		
		assert(selected instanceof ScriptTextAssistChoice);
		
		ScriptTextAssistChoice choice= (ScriptTextAssistChoice) selected;
		
		String code= choice.getCode();
		
		// The "?" not-found choice has an empty code and is ignored here.
		if(code== null || code.length() == 0)
			return; // instance of 'no assist'.
		
		StringBuffer fullText= new StringBuffer(jTextComponent.getText());

		int pos= jTextComponent.getCaretPosition();
		
		int currentSelectionStart= jTextComponent.getSelectionStart();
		
		int currentSelectionEnd= jTextComponent.getSelectionEnd();
		
		int insertionStartPosition= -1;
		
		StringBuffer sb= new StringBuffer(fullText);
		
		// Caret equal to both selection ends means there is no selection, so the word before the
		// caret is the part replaced.
		if(pos == currentSelectionEnd && pos == currentSelectionStart)
		{
			int currentWordBeginningPos= 0;
			
			if(fullText.length() == 0)
				currentWordBeginningPos= 0;
			else
				currentWordBeginningPos= positionOfWordBeginning(fullText.toString(), pos - 1);
			
			insertionStartPosition= currentWordBeginningPos;
			
			sb.replace(currentWordBeginningPos, pos, code);
		}
		else
		{
			insertionStartPosition= currentSelectionStart;
			
			sb.replace(currentSelectionStart, currentSelectionEnd, code);
		}
		
		jTextComponent.setText(sb.toString());
		
		// The selection offsets are relative to the inserted code: "name(name)" inserted at 10
		// with offsets 5..9 selects 15..19, the inner "name".
		int start= choice.getSelectionStart();
		
		if(start < 0)
		{
			jTextComponent.setCaretPosition(insertionStartPosition + code.length());
		}
		else
		{
			jTextComponent.setSelectionStart(insertionStartPosition + start);
			jTextComponent.setSelectionEnd(insertionStartPosition + choice.getSelectionEnd());
		}
	}

	/**
	 * Rebuilds the type choices when the manager changes, rewrites dots inside $result
	 * parentheses, splits the script, and keeps the choices whose code starts with the lowercased
	 * current word.
	 */
	@Override
	public boolean updateHints(
			JTextComponent jTextComponent,
			String currentScript,
			boolean forceUpdate) 
	{
		if(currentScript == null)
			return false;
		
		DataManager mng= getDataManager(jTextComponent);
		
		DataManager old= (_previousCompiledManager== null) ? null : _previousCompiledManager.get();

		// Compared by identity against the manager seen last time, so the type choices are rebuilt
		// only when a different manager is supplied.
		if(mng != old)
		{
			__dataTypeAsists= new ArrayList< >();
			
			if(mng != null)
			{
				int[] types= mng.getTypesLogical();
				
				for (int i = 0; i < types.length; i++) 
				{
					int type= types[i];
					
					String code= DataManager.getTypeShortName(type);
					
					if(code != null && code.trim().length() > 0)
					{					
						ScriptTextAssistChoice assist= new ScriptTextAssistChoice();
						assist.setCode(code);
						assist.setText(code);
						__dataTypeAsists.add(assist);
					}
				}
			}
			// Held weakly so that this cache does not keep the data manager alive.
			_previousCompiledManager= (mng == null) ? null : new WeakReference< >(mng);
		}
		
		// Case paths contain dots, so "$result.bank(/a.b).t" becomes "$result.bank(/a£b).t" and
		// splits into "$result", "bank(/a£b)" and "t".
		if(currentScript.toLowerCase().startsWith("$result"))
		{ // some formatting help to reduce the matching job :
			currentScript= fromDotToPound(currentScript);
		}
		
		List<ScriptTextAssistChoice> possibleHints = new ArrayList< >();
		
		// A blank script, such as a single whitespace character before the caret, offers only the
		// two root keywords.
		if(currentScript.trim().equals(""))
		{
			possibleHints.add(__resultAsist);
			possibleHints.add(__dataAsist);
		}
		else
		{
			String[] scriptParts= currentScript.split("\\.");
			
			// String.split drops trailing empty parts, so "$data." yields ["$data"]; all parts are
			// then completed and the current word is empty. Without a trailing dot, the last part
			// is the word being typed.
			String[] scriptBeginning= java.util.Arrays.copyOf(scriptParts, currentScript.endsWith(".") ? scriptParts.length : scriptParts.length - 1);
			
			String currentWord= currentScript.endsWith(".") ? "" : scriptParts[scriptParts.length - 1];

			List<ScriptTextAssistChoice> list = getList(jTextComponent, scriptBeginning, currentWord);
			
			for (ScriptTextAssistChoice scriptTextAssistChoice : list) 
			{
				if(currentWord.length() == 0 || scriptTextAssistChoice.getCode().startsWith(currentWord.toLowerCase()))
					possibleHints.add(scriptTextAssistChoice);
			}
		}
		
		Object[] objects= possibleHints.toArray();
		
		setListData(objects); 
		
		return objects.length > 0;
	}
	
	/**
	 * The name and id choices select their placeholder arguments after insertion: offsets 5..9 in
	 * "name(name)" and 3..4 in "id(1)".
	 */
	private static void initBasictextAssist()
	{
		__notFoundAsist= new ScriptTextAssistChoice();
		__notFoundAsist.setCode("");
		__notFoundAsist.setText("?");
		__notFoundAsist.setToolTip(null);
		
		__resultAsist= new ScriptTextAssistChoice();
		__resultAsist.setCode("$result");
		__resultAsist.setText("$result");
		__resultAsist.setToolTip(null);
		
		__dataAsist= new ScriptTextAssistChoice();
		__dataAsist.setCode("$data");
		__dataAsist.setText("$data");
		__dataAsist.setToolTip(null);
		
		__dataNameAsist= new ScriptTextAssistChoice();
		__dataNameAsist.setCode("name(name)");
		__dataNameAsist.setText("name()");
		__dataNameAsist.setToolTip(null);
		__dataNameAsist.setSelectionStart("name".length() + 1);
		__dataNameAsist.setSelectionEnd("name".length() + 5);
		

		__dataIDAsist= new ScriptTextAssistChoice();
		__dataIDAsist.setCode("id(1)");
		__dataIDAsist.setText("id()");
		__dataIDAsist.setToolTip(null);
		__dataIDAsist.setSelectionStart("id".length() + 1);
		__dataIDAsist.setSelectionEnd("id".length() + 2);
		
		__dataPropertyAsists= new HashMap< >();
	}

	/**
	 * Chooses hints from the completed segments: none gives the root keywords, and the first
	 * segment selects the $data or $result branch. Without a manager or bank the list stays empty.
	 */
	private List<ScriptTextAssistChoice> getList(
			JTextComponent jTextComponent,
			String[] beginningOfScript,
			String currentWord)
	{
		List<ScriptTextAssistChoice> possibleHints = new ArrayList< >();

		DataManager mng= getDataManager(jTextComponent);

		ResultBank bank= getResultBank(jTextComponent);

		if(mng == null || bank == null)
			return possibleHints;

		if(beginningOfScript.length == 0)
		{
			possibleHints.add(__resultAsist);
			possibleHints.add(__dataAsist);
		}
		else if(beginningOfScript[0].equalsIgnoreCase("$data"))
		{
			if(beginningOfScript.length == 1)
			{
				possibleHints.addAll(__dataTypeAsists);
			}
			else if(beginningOfScript.length == 2)
			{
				possibleHints.add(__dataNameAsist);
				possibleHints.add(__dataIDAsist);
			}
			else if(beginningOfScript.length == 3) // full script asists
			{
				Logical log= null;
				
				String dataTypeCode= beginningOfScript[1];

				// The second segment is the type short name; the third is a name(...) or id(...)
				// filter used to find one logical.
				int datatype= mng.getShortNametype(dataTypeCode);

				String filter= beginningOfScript[2];

				if(filter.toLowerCase().startsWith("name".toLowerCase()) && filter.length() > "name".length() + 1)
				{
					// Takes the text between "name(" and the last character: "name(pump)" gives
					// "pump".
					String matchingTxt= filter.substring("name".length() + 1, filter.length() - 1);

					log= mng.findByName(datatype, matchingTxt);
				}
				else if(filter.toLowerCase().startsWith("id".toLowerCase()) && filter.length() > "id".length() + 1)
				{
					String matchingTxt= filter.substring("id".length() + 1, filter.length() - 1);

					try 
					{
						// An id that cannot be parsed or found leaves log null, which gives either
						// the not-found choice or cached choices with null values.
						log= mng.findById(datatype, new CvtLong(matchingTxt));
					} 
					catch (Exception e) 
					{
					}
				}

				// property assists are cached per data type
				List<ScriptEndTextAssistChoice> assists= __dataPropertyAsists.get(datatype);

				// The cache is filled only when a logical was found; a later lookup of the same
				// type reuses it even if nothing is found.
				if(assists == null)
				{
					if(log == null)
					{
						possibleHints.add(__notFoundAsist);
						return possibleHints;
					}
					
					assists= new ArrayList< >();

					SortedSet<String> keywords= 	ScriptItemDataResolverMng
							.getInstance()
							.getApplicableScriptCode(log);

					for (String keyword : keywords) 
					{
						ScriptEndTextAssistChoice choice= new ScriptEndTextAssistChoice();
						choice.setCode(keyword);
						choice.setText(keyword);
						assists.add(choice);
					}

					__dataPropertyAsists.put(datatype, assists);
				}

				// The shared cached choices are mutated, so their values always reflect the latest
				// lookup.
				for (ScriptEndTextAssistChoice scriptTextAssistChoice : assists) 
				{
					if(log == null)
					{
						scriptTextAssistChoice.setValue(null);
					}
					else
					{
						scriptTextAssistChoice.setValue(				ScriptItemDataResolverMng
							.getInstance()
							.resolveScript(log, scriptTextAssistChoice.getCode()));
					}
				}
				
				possibleHints.addAll(assists);
			}
		}
		else if(beginningOfScript[0].equalsIgnoreCase("$result"))
		{	
			if(beginningOfScript.length == 1)
			{
				// Lists every case as a path without its root node: nodes root, A and B give
				// "bank(/A/B)".
				List<CaseAnalysis> cases= bank.getAllCases();

				for (CaseAnalysis ca : cases) 
				{
					BankNode[] path= ResultBank.getCAPath(ca);

					StringBuffer sb= new StringBuffer();
					
					sb.append("bank");
					sb.append("(");
					
					for (int i = 1; i < path.length; i++) 
					{
						sb.append("/");
						sb.append(path[i].getName());
					}
					
					sb.append(")");
					
					ScriptTextAssistChoice choice= new ScriptTextAssistChoice();

					String text= sb.toString();
					
					choice.setCode(text);
					choice.setText(text);

					possibleHints.add(choice);
				}
			}
			else
			{
				// Restores the dots changed by fromDotToPound so that the parser sees the real
				// case path.
				StringBuffer sb= new StringBuffer();
				
				sb.append(beginningOfScript[0]); //$result
				sb.append(".");
				sb.append(fromPoundToDot(beginningOfScript[1])); // bank(.....)
				
				CaseAnalysis ca= ScriptParser.parseCaseOnly(sb.toString(), bank);
				
				if(ca == null)
				{
					possibleHints.add(__notFoundAsist);
					return possibleHints;
				}
				else if(beginningOfScript.length == 2)
				{	
					// A target choice for the parsed case is offered only when nothing has been
					// typed after the case segment.
					if(currentWord.length() == 0)
					{
						ScriptResultAssistChoice __resultTargetAsist= new ScriptResultAssistChoice();
						__resultTargetAsist.setCase(ca);
						__resultTargetAsist.setMng(mng);
						possibleHints.add(__resultTargetAsist);
					}
					
					return possibleHints;
				}
				else if( ! beginningOfScript[2].toLowerCase().startsWith("target(") || beginningOfScript[2].length() <= "target(".length())
				{
					possibleHints.add(__notFoundAsist);
					return possibleHints;
				}

				Object[] path= null;
				
				// Removes "target(" and the final character: "target(x/y)" gives "x/y".
				String resultPath= beginningOfScript[2].substring("target".length() + 1, beginningOfScript[2].length()- 1);
				
				path= ScriptParser.getCAREsultPath(ca, resultPath, mng);
				
				if(path == null)
				{
					possibleHints.add(__notFoundAsist);
					return possibleHints;
				}
				
				CAResult caResult= ca.getCAResult(path);
				
				if(caResult == null || caResult.size() == 0)
				{
					possibleHints.add(__notFoundAsist);
					return possibleHints;
				}
				
				// Four completed segments mean a filter stage after target; "summary" ends the
				// assist at that point.
				boolean filter= beginningOfScript.length == 4;
				
				if(filter && beginningOfScript[3].equals("summary"))
				{
					possibleHints.add(__notFoundAsist);
					return possibleHints;
				}

				// Script names come from the result's first point only, which the size check above
				// guarantees exists.
				CAPoint pt= (CAPoint) caResult.get(0);					

				for (int i = 0; i < pt.size(); i++) 
				{
					String scriptCode= pt.getScriptName(i).toLowerCase();
					
					ScriptTextAssistChoice choice= new ScriptTextAssistChoice();
					
					// In the filter stage, "temp" becomes "temp(filter)", with offsets 5..11
					// selecting "filter".
					choice.setCode(filter ? scriptCode + "(filter)" : scriptCode);
					choice.setText(filter ? scriptCode + "()" : scriptCode);
					
					if(filter)
					{
						choice.setSelectionStart(scriptCode.length()+1);
						choice.setSelectionEnd(scriptCode.length() + 7);
					}
					
					possibleHints.add(choice);
				}
				
				// additional keywords : 
				ScriptTextAssistChoice summaryChoice= new ScriptTextAssistChoice();
				summaryChoice.setCode("summary");
				summaryChoice.setText("summary");
				possibleHints.add(summaryChoice);

				if(filter)
				{
					// The min, max, avg and last selectors are offered only in the filter stage.
					String[] additionnalSelectors= {"min", "max", "avg", "last"};

					for (int i = 0; i < additionnalSelectors.length; i++) 
					{
						ScriptTextAssistChoice choice= new ScriptTextAssistChoice();
						choice.setCode(additionnalSelectors[i]);
						choice.setText(additionnalSelectors[i]);
						possibleHints.add(choice);
					}
				}
			} // beginning of script length at least 2
		} // beginning of script begins with result
		
		return possibleHints;
	}
	
	/**
	 * Matches the whole string: group 1 is the text before the first '(', group 2 is the text up
	 * to the next ')', and group 3 is the rest.
	 */
	private final Pattern dotBetweenCommas= Pattern.compile("([^\\(]*)\\(([^\\)]*)\\)(.*)");
	
	/**
	 * Strings without a parenthesized part are returned unchanged; otherwise the first occurrence
	 * of the group 2 text has its dots replaced by '£'. Quoting keeps regex characters in paths
	 * literal.
	 */
	private String fromDotToPound(String st)
	{
		try 
		{
		Matcher matcher= dotBetweenCommas.matcher(st);
		
		if( ! matcher.matches())
			return st;
		
		return st.replaceFirst(Pattern.quote(matcher.group(2)), Matcher.quoteReplacement(matcher.group(2).replace('.', '£')));
		}
		catch (PatternSyntaxException e) 
		{
			assert(false);
		}
		return "";
	}
	
	/**
	 * Reverses fromDotToPound by turning every '£' back into a dot.
	 */
	private String fromPoundToDot(String st)
	{
		return st.replace('£', '.');
	}
    
    ///////////////////////////////////////////////////////
    /////////////////// FIELDS DEFINITION /////////////////
    ///////////////////////////////////////////////////////
    
    private WeakReference<DataManager> _previousCompiledManager;
}
