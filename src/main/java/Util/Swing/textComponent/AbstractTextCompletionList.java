/*
 * Shows completion hints in a JList inside a scroll pane that has no horizontal scrollbar. The
 * list is the delegate component on which the base class installs its ESC, ENTER and mouse-click
 * actions. setListData fills the list and clears its selection, while getSelectedHint and
 * setSelectedHint read and move that selection. createHintsComponent must run first: until then,
 * these methods do nothing or return null. Each registered text component also reports its latest
 * key press into _lastKeyPressed.
 */
package Util.Swing.textComponent;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.text.JTextComponent;

/**
 * Popup where all hints are listed. Default implementation uses JList.
 * 
 */
public abstract class AbstractTextCompletionList extends AbstractTextCompletion {

	/**
	 * popup's list component.
	 */
	private JList _listCtrl;

	private JScrollPane _scrollPane;


	@Override
	protected void initInstance() {
		super.initInstance();
		// Built after the base listeners. It overwrites _lastKeyPressed on every keyPressed, so
		// only the most recent event is kept.
		_lastKeyPressedListener = new KeyAdapter() {

			@Override
			public void keyPressed(KeyEvent e) {
				printDebug("keyPressed _lastKeyPressedListener " + e.getKeyCode());
				_lastKeyPressed = e;
			}

		};
	}

	private KeyListener _lastKeyPressedListener;

	protected KeyEvent _lastKeyPressed;

	public void registerComponent(JTextComponent jTxtComponent) {
		// After the base registration, the last-key listener is removed before being added, so
		// registering the same component twice leaves a single copy.
		super.registerComponent(jTxtComponent);

		// pour l'instant pour appel dynamique
		jTxtComponent.removeKeyListener(_lastKeyPressedListener);
		jTxtComponent.addKeyListener(_lastKeyPressedListener);

	}

	public void unregisterComponent(JTextComponent jTxtComponent) {
		super.unregisterComponent(jTxtComponent);
		jTxtComponent.removeKeyListener(_lastKeyPressedListener);
	}

	public JComponent createHintsComponent() {

		// The only place _listCtrl and _scrollPane are assigned. The returned panel wraps the
		// scroll pane, and the scrollbars are made non-focusable so keyboard focus stays on the
		// list.
		_listCtrl = createList();

		_scrollPane = new JScrollPane(_listCtrl);
		_scrollPane.setBorder(BorderFactory.createEmptyBorder());
		_scrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);

		_scrollPane.getVerticalScrollBar().setFocusable(false);
		_scrollPane.getHorizontalScrollBar().setFocusable(false);

		JPanel panel = new JPanel(new BorderLayout());

		panel.add(_scrollPane, BorderLayout.CENTER);

		return panel;

	}

	public JComponent getDelegateComponent() {
		return _listCtrl;
	}

	protected final void setListData(Object[] objects) {
		if (_listCtrl == null) {
			return;
		}
		_listCtrl.setListData(objects);
		// New data always starts with nothing selected, so a hint from the previous list cannot be
		// accepted by mistake.
		resetSelection();
		_scrollPane.setViewportView(_listCtrl);
	}




	public Object getSelectedHint() {
		if (_listCtrl == null) {
			return null;
		}
		return _listCtrl.getSelectedValue();
	}

	public void setSelectedHint(int selectedIdx) {
		// The index must be below the list size: with 3 hints, index 3 is ignored, and with an
		// empty list even index 0 is ignored.
		if ((_listCtrl != null) && (_listCtrl.getModel().getSize() > selectedIdx)) {
			_listCtrl.setSelectedIndex(selectedIdx);
			_listCtrl.ensureIndexIsVisible(selectedIdx);
			_listCtrl.repaint();
		}
	}

	private void resetSelection() {
		// Anchor and lead are set to -1 along with clearing the selection, so keyboard navigation
		// does not resume from an old position.
		_listCtrl.getSelectionModel().setAnchorSelectionIndex(-1);
		_listCtrl.getSelectionModel().setLeadSelectionIndex(-1);
		_listCtrl.getSelectionModel().clearSelection();
	}

	protected JList createList() {
		return new JList() {

			public int getVisibleRowCount() {
				int size = getModel().getSize();
				// Caps the visible rows at the number of hints. With the JList default of 8, 3
				// hints give 3 rows and 20 hints give 8 rows with scrolling.
				return size < super.getVisibleRowCount() ? size : super.getVisibleRowCount();
			}

			public Dimension getPreferredScrollableViewportSize() {
				// An empty list asks for no viewport space, so the popup does not reserve room for
				// rows that do not exist.
				if (getModel().getSize() == 0) {
					return new Dimension(0, 0);
				}
				return super.getPreferredScrollableViewportSize();
			}
		};
	}


}
