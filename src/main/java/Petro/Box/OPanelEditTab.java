/*
 * Provides the base of every edit tab: the edited logical, its manager, the pending commands and
 * the helpers that build rows in a GridBagLayout. A subclass builds its controls in field
 * initializers, places them in doCreate using scrolled, row, titled and end, and is then given its
 * data through init. Combos made with logCombo are recorded so that init can hand them the
 * manager; they show no logicals until then. setEnabled and setRowVisible act on whole groups of
 * controls after layout.
 */
package Petro.Box;

import Cvt.Cmd.CmdArray;
import Cvt.Ctrl.DataComboBoxModel;
import Cvt.Ctrl.DataComboBoxModelLogWithNoValue;
import Cvt.Ctrl.JComboBoxLogWithNoValue;
import Cvt.Logical.DataManager;
import Cvt.Logical.Logical;

import Petro.Res.ResPetro;

import Util.Swing.CvtJPanel;
import Util.Swing.CvtJTextField;
import Util.Swing.GBC;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagLayout;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JViewport;
import javax.swing.Scrollable;

/**
 * Tab of the box of a component: the manager, the component and the commands of the box, and the
 * building of its rows (a label and its controls) and of its lists of logicals.
 */
public abstract class OPanelEditTab extends CvtJPanel
{
	protected DataManager _mng;
	protected Logical _log;
	protected CmdArray _otherCmds;
	/**
	 * Every combo built with logCombo is listed here so that init can attach the manager to each
	 * of them.
	 */
	private final List<LogCombo> _logCombos = new ArrayList<LogCombo>();

	/** Builds the controls (before init). */
	public abstract void doCreate();

	/** Gives the tab the component edited; the lists of logicals show those of the manager. */
	public void init(DataManager mng, Logical log, CmdArray otherCmds)
	{
		_mng = mng;
		_log = log;
		_otherCmds = otherCmds;
		// The combos were created with a null manager, so setting it here is what fills their
		// lists; calling init again moves them to the new manager.
		for (LogCombo combo : _logCombos)
			((DataComboBoxModel) combo.getModel()).setManager(mng);
	}

	/** List of the logicals of a data type of the manager given by init, with no logical first. */
	public static class LogCombo extends JComboBoxLogWithNoValue
	{
		public LogCombo(int type)
		{
			// The model starts with no manager; OPanelEditTab.init supplies one later.
			super(new DataComboBoxModelLogWithNoValue(null, type, true, null));
			// The prototype fixes the preferred width whatever the names in the list, so long
			// names do not widen the tab.
			setPrototypeDisplayValue("XXXXXXXXXXXXXXX");
		}

		@Override
		public Logical getSelectedItem()
		{
			return (Logical) super.getSelectedItem();
		}
	}

	protected LogCombo logCombo(int type)
	{
		LogCombo combo = new LogCombo(type);
		_logCombos.add(combo);
		return combo;
	}

	protected static CvtJTextField field()
	{
		// Every text field asks for a width of 10 columns, which keeps the rows aligned.
		return new CvtJTextField(10);
	}

	protected static JCheckBox check(String key)
	{
		return new JCheckBox(ResPetro.getString(key));
	}

	/** Content of a tab, as wide as the tab, scrolled down when higher */
	private static class ScrolledContent extends CvtJPanel implements Scrollable
	{
		@Override
		public Dimension getPreferredScrollableViewportSize()
		{
			// The viewport asks for the full preferred size; the scroll pane only scrolls when the
			// tab is smaller than that.
			return getPreferredSize();
		}

		@Override
		public int getScrollableUnitIncrement(Rectangle visible, int orientation, int direction)
		{
			// The arrow keys and the wheel scroll by a fixed 16 pixels a step.
			return 16;
		}

		@Override
		public int getScrollableBlockIncrement(Rectangle visible, int orientation, int direction)
		{
			// A block step scrolls by one visible page.
			return visible.height;
		}

		@Override
		public boolean getScrollableTracksViewportWidth()
		{
			// Tracking the width means the content is always resized to the tab's width, so there
			// is never a horizontal scroll bar.
			return true;
		}

		@Override
		public boolean getScrollableTracksViewportHeight()
		{
			// The content is stretched to the viewport only when the viewport is taller; for
			// example, with a viewport 400 high and content preferring 300, this is true and the
			// filler from end takes the extra 100. With a viewport 200 high it is false, and the
			// content keeps its 300 and scrolls.
			return getParent() instanceof JViewport && getParent().getHeight() > getPreferredSize().height;
		}
	}

	/** @return the panel of the content of the tab, scrolled */
	protected CvtJPanel scrolled()
	{
		CvtJPanel content = new ScrolledContent();
		// The scroll pane fills the whole tab; the subclass then adds its rows to the returned
		// content, not to the tab.
		add(new JScrollPane(content), new GBC(0, 0).setFill(GBC.BOTH).setWeight(100, 100));
		return content;
	}

	/** @return a panel titled by the text of the key, added at row y of pane */
	protected static CvtJPanel titled(Container pane, int y, String key)
	{
		CvtJPanel panel = new CvtJPanel();
		panel.setBorder(BorderFactory.createTitledBorder(ResPetro.getString(key)));
		// The titled panel spans columns 0 to 2, covering the label and the first two control
		// columns, and stretches only horizontally.
		pane.add(panel, new GBC(0, y, 3, 1).setFill(GBC.HORIZONTAL).setWeight(100, 0).setAnchor(GBC.NORTHWEST).setInsets(3));
		return panel;
	}

	/**
	 * Adds a row to pane: the text of the key (none when null) and the controls.
	 * @return the next row
	 */
	protected static int row(Container pane, int y, String key, Component... ctrls)
	{
		// The label goes in column 0 and the controls in columns 1 and up. Only the first control
		// gets extra width; for example, row(pane, 2, key, a, b) puts the label at (0,2), a at
		// (1,2) with weight 100 and b at (2,2) with weight 0, and returns 3.
		if (key != null)
			pane.add(new JLabel(ResPetro.getString(key)), new GBC(0, y).setAnchor(GBC.WEST).setInsets(3));
		for (int i = 0; i < ctrls.length; i++)
			pane.add(ctrls[i], new GBC(i + 1, y).setAnchor(GBC.WEST).setFill(GBC.HORIZONTAL).setWeight(i == 0 ? 100 : 0, 0).setInsets(3));
		return y + 1;
	}

	/** Ends the rows of pane by a space taking the height left. */
	protected static void end(Container pane, int y)
	{
		// An empty label with vertical weight 100 absorbs the leftover height, so the rows stay
		// packed at the top.
		pane.add(new JLabel(), new GBC(0, y).setWeight(0, 100));
	}

	/** Shows or hides the row of the control: its label and its other controls. */
	protected static void setRowVisible(Component ctrl, boolean visible)
	{
		Container pane = ctrl.getParent();
		// The parent must use a GridBagLayout, as the panels built by these helpers do; any other
		// layout makes this cast throw.
		GridBagLayout layout = (GridBagLayout) pane.getLayout();
		int y = layout.getConstraints(ctrl).gridy;
		// Every component whose constraints share the control's gridy is shown or hidden together
		// with it, including the label in column 0.
		for (Component c : pane.getComponents())
			if (layout.getConstraints(c).gridy == y)
				c.setVisible(visible);
	}

	/** Enables or disables the controls and what they hold. */
	protected static void setEnabled(boolean enabled, Component... ctrls)
	{
		for (Component c : ctrls)
		{
			c.setEnabled(enabled);
			// The method recurses into containers, so the parts inside a combo or a sub-panel
			// follow too. An OPanelEditDataSet is only switched itself; its children are not
			// changed here.
			if (c instanceof Container && !(c instanceof OPanelEditDataSet))
				setEnabled(enabled, ((Container) c).getComponents());
		}
	}
}
