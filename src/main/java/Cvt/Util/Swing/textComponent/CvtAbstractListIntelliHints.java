package Cvt.Util.Swing.textComponent;

import Cvt.Logical.LogCst;
import Cvt.Logical.LogVar;
import Cvt.Util.Swing.CvtDefaultListCellRenderer;

import Util.Math.CvtUnitUtils;
import Util.Swing.textComponent.AbstractTextCompletionList;
import Util.Swing.textComponent.TextCompletionProvider;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.WeakHashMap;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.text.JTextComponent;

/**
 * Handles the communication between Text Components and their attached popup list which shows auto-hints to the user.
 *
 */
public class CvtAbstractListIntelliHints extends AbstractTextCompletionList
{
	// holds the multiple completionListProviders, registered to the multiple
	// possible textComponents
	private final WeakHashMap<JTextComponent, TextCompletionProvider> completionListProviders = new WeakHashMap<>();

    /** singleton */
    private static CvtAbstractListIntelliHints __instance = null;

    /**
     * This method lazy loads the singleton instance of this class. It makes sure
     * that whenever the shared instance of this class is used the Ui components
     * are ready too.
     *
     * @return the shared instance
     */
    public static CvtAbstractListIntelliHints sharedInstance()
    {
        if (__instance == null)
        {
            __instance = new CvtAbstractListIntelliHints();
            // Called once, on the call that creates the instance, so every later caller gets a
            // fully built instance.
            __instance.initInstance();
        }
        return __instance;
    }

	/**
	 * Register the specified text component and its CompletionListProvider to this
	 * object.
	 *
	 * @param jTxtComponent
	 */
	public void registerComponent(JTextComponent jTxtComponent, TextCompletionProvider completionListProvider)
	{
		super.registerComponent(jTxtComponent);
		this.completionListProviders.put(jTxtComponent, completionListProvider);
	}

	/**
	 * Gets the all possible list of words that can be shown as hints for the
	 * specified text component
	 *
	 * @param jTxtComponent
	 * @return Collection&lt;Object>
	 */
	protected Collection<Object> getCompletionList(JTextComponent jTxtComponent)
	{
		// The component must have been registered with a provider. Otherwise the lookup gives null
		// and this call throws.
		return this.completionListProviders.get(jTxtComponent).getCompletionList();
	}

	@Override
	protected JList createList()
	{
		JList jList = super.createList();
		jList.setCellRenderer(new CvtDefaultListCellRenderer()
		{
			@Override
			public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus)
			{
				JLabel comp = (JLabel) super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
				if (value instanceof LogVar)
				{
					double val = ((LogVar) value).getFloatProperty("Init");
					StringBuilder sb = new StringBuilder();

					// A LogVar with a numeric "Init" shows its value in red, e.g. x and 2.5 give
					// "<html>x <font color='red'> (2.5)</font></html>". A NaN value shows the bare
					// name.
					if (!Double.isNaN(val))
					{
						sb.append("<html>");
						sb.append(value.toString());
						sb.append(" <font color='red'>");
						sb.append(" (");

						if (value instanceof LogCst)
						{
							LogCst cst = (LogCst) value;
							// Constants show their base value with its unit instead of the raw
							// Init number.
							sb.append(CvtUnitUtils.getBaseAndUnit(cst.getUnit(), cst.getBaseValue(), null, false));
						}
						else
						{
							sb.append(String.valueOf(val));
						}
						sb.append(")");
						sb.append("</font>");
						sb.append("</html>");
					}
					else
					{
						sb.append(value.toString());
					}
					comp.setText(sb.toString());
				}
				return comp;
			}
		});
		return jList;
	}

    @Override
    public void acceptHint(JTextComponent jTextComponent, Object selected)
    {
        if (selected == null) { return; }
        String fullText = jTextComponent.getText();
        int pos = jTextComponent.getCaretPosition();
        // set current position a the beginning of current word
        int currentWordBeginningPos = positionOfWordBeginning(fullText, pos - 1);
        // set current position to the end of current word
        pos = jTextComponent.getSelectionEnd();

        // we create the edited text resulting of hint completion
        StringBuilder sb = new StringBuilder(fullText);
        sb.replace(currentWordBeginningPos, pos, selected.toString());

        // apply result
        jTextComponent.setText(sb.toString());

        // set proper cursor position
        jTextComponent.setCaretPosition(currentWordBeginningPos + selected.toString().length());
    }

	@Override
	public boolean updateHints(JTextComponent jTextComponent, String currentWord, boolean forceUpdate)
	{
    	if (currentWord == null) { return false; }
        currentWord = currentWord.trim();

        // no hint unless the word starts with a word character, or the update is forced
        if (currentWord.length() >= 1 && isCaracterForWord(currentWord.charAt(0)) || forceUpdate)
        {
            List possibleHints = new ArrayList();
            Collection list = getCompletionList(jTextComponent);
            if (list != null)
            {
                // we select possible hints according to current word
                if (currentWord.trim().equals(""))
                {
                    // empty word: every entry is a hint
                    possibleHints.addAll(list);
                }
                else
                {
                    // keep the entries starting with the current word
                    for (Object o : list)
                    {
                        if (compare(currentWord, o))
                        {
                            possibleHints.add(o);
                        }
                    }
                }
            }
            // A null completion list gives no hints, so this returns false.
            Object[] objects = possibleHints.toArray();
            setListData(objects);
            return objects.length > 0;
        }
        else { return false; }
	}

	/**
	 * @param contextString
	 * @param objectInList
	 * @return true if objectInList's string representation startsWith contextString, ignoring case
	 */
	private boolean compare(String contextString, Object objectInList)
	{
		// Case-insensitive prefix test: "sp" matches "Speed", but "speeds" does not. A null entry
		// counts as "".
		String typeString = objectInList == null ? "" : objectInList.toString();
		int contextSubStringLenght = contextString.length();

		if (contextSubStringLenght <= typeString.length() && contextString.equalsIgnoreCase(typeString.substring(0, contextSubStringLenght)))
		{
			return true;
		}
		else
		{
			return false;
		}
	}

}
