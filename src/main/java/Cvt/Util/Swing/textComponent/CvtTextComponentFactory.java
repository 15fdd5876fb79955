/*
 * Static helpers attach a CvtTextComponent to two shared singletons: CvtAbstractListIntelliHints
 * for completion hints and JTextComponentToolTipEvaluator for tooltips. Each completion overload
 * ends by registering a TextCompletionProvider for the component. comp must also be a
 * JTextComponent, or the casts throw ClassCastException.
 */
package Cvt.Util.Swing.textComponent;

import Cvt.Logical.DataManager;

import Util.Swing.textComponent.CvtTextComponent;
import Util.Swing.textComponent.TextCompletionProvider;

import java.util.Collection;

import javax.swing.text.JTextComponent;

public abstract class CvtTextComponentFactory
{
	public static void init(CvtTextComponent comp, DataManager mng)
	{
		setAutoCompletionManager(comp, new ManagerCompletion(mng));
		setToolTipManager(comp, mng);
	}

    public static void init(CvtTextComponent comp, DataManager mng, Collection<Object> completionList)
    {
        setAutoCompletionManager(comp, completionList);
        setToolTipManager(comp, mng);
    }

	public static void setToolTipManager(CvtTextComponent comp, DataManager mng)
	{
		// The lambda ignores its argument and always yields the same DataManager.
		JTextComponentToolTipEvaluator.sharedInstance().registerComponent((JTextComponent) comp, x -> mng);
		comp.setToolTipManager(JTextComponentToolTipEvaluator.sharedInstance());
	}

	public static void setAutoCompletionManager(CvtTextComponent comp, TextCompletionProvider more)
	{
		// Registering the same component again replaces its provider, since the singleton keeps
		// providers in a map keyed by component.
		CvtAbstractListIntelliHints.sharedInstance().registerComponent((JTextComponent) comp, more);
		comp.setAutoCompletionManager(CvtAbstractListIntelliHints.sharedInstance());
	}

	public static void setAutoCompletionManager(CvtTextComponent comp, DataManager mng, int dataType, String propKey)
	{
		setAutoCompletionManager(comp, new PropStringCompletion(mng, dataType, new String[]
		{ propKey }));
	}

    public static void setAutoCompletionManager(CvtTextComponent comp, Collection<Object> completionList)
    {
        // The provider returns the same collection object each time, so later changes to it show
        // up in the hints.
        setAutoCompletionManager(comp, new TextCompletionProvider()
        {
            @Override
            public Collection<Object> getCompletionList()
            {
                return completionList;
            }
        });
    }

}
