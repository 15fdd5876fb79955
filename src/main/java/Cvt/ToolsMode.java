package Cvt;

import Cvt.Action.GrifAbstractAction;
import Cvt.Graphic.ToolGraph;
import Cvt.Help.CvtHelp;
import Cvt.Res.Icon.CvtIcon;
import Cvt.Res.ResCvt;

import Util.Swing.GBC;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.MouseInfo;
import java.awt.Point;
import java.awt.PointerInfo;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JPanel;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JSeparator;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.JWindow;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * <B>A ToolsMode is a set of tools to act on a view.</B>
 */
public class ToolsMode implements  ChangeListener, ItemListener {
	
	
	/** Id of the create domain hierarchical mode */
	public static final String CREATE_MODE = "create"; //$NON-NLS-1$

	/** Id of the select mode */
	public static final String SELECT_TOOL_MODE = "Select"; //$NON-NLS-1$

	/** Id of the simulation mode */
	public static final String SIMUL_MODE = "simul";

	/** Id of the statistics mode */
	public static final String STATS_MODE = "stats";
	
	public interface Tool extends ActionListener, MouseListener{

		public void actionPerformed( ActionEvent e );

		/** Returns the id of this tool */
		public String getToolId();

		/** Returns the name of this tool */
		public String getName();

		/** Returns the helpID of this tool */
		public String getHelpID();

		public String getToolTipKey();

		public Icon getIcon();

		/** Return the keyStroke assign to this tool */
		public KeyStroke getKeyStroke();

		public ToolGraph getToolGraph();

		public void setSelected( String id );

		public List<AbstractButton> getButtonsOfTool();
		
		/** Clears the buttons created for this tool */
		public void clearButtonsOfTool();

		public JToggleButton createToogleButton( Boolean withTriangle );

	}

	
	class DefaultTool implements  ActionListener, Tool {

		/** The id of this tool */
		private final String _toolId;

		/** The name of this tool */
		private final String _toolName;

		/** The key id of the help */
		private final String _helpID;

		/** The key id of the string ToolTip*/
		private String _toolTipKey;

		/** The image icon of this tool */
		private final Icon _icon;

		/** The keyStroke to assign to this tool */
		private KeyStroke _keyStroke; 

		/** The tool manager associated with this tool */
		private final ToolGraph _toolGraph;

		/** The button list associated to this tool */
		private final List<AbstractButton> _buttonsOfTool;

		DefaultTool( String id, ToolGraph tool, String name, String helpID, String toolTip,  Icon icon, KeyStroke keyStroke ){
			_toolId = id;
			_toolName = name;
			_helpID = helpID;
			if( toolTip != null)
				_toolTipKey = toolTip;
			else
				_toolTipKey = _toolName;
			_icon = icon;
			_toolGraph = tool;
			_buttonsOfTool = new ArrayList<AbstractButton>();
			_keyStroke = keyStroke;
		}

		DefaultTool( String id, ToolGraph tool, String name, Icon icon ){
			this( id, tool, name, "UserManual", icon ); //$NON-NLS-1$
		}

		DefaultTool( String id, ToolGraph tool, String name, String helpID, Icon icon ){
			this( id, tool, name, helpID, null, icon );
		}

		DefaultTool( String id, ToolGraph tool, String name, String helpID, String toolTip, Icon icon ) {
			this(id, tool, name, helpID, toolTip, icon, null);
		}

		@Override
		protected Object clone() throws CloneNotSupportedException {
			return new DefaultTool( _toolId, _toolGraph, _toolName, _helpID, _toolTipKey, _icon );
		}

		public void itemStateChanged(ItemEvent e) {
		}
		

		@Override
		public void actionPerformed( ActionEvent e ) {
			// The mode is switched first because the central mode may refuse the change. The tool
			// becomes current only if this mode actually became the active one; otherwise the
			// current tool is cleared.
			_centralMode.setValue(ToolsMode.this);
			if( _centralMode.getMode() == ToolsMode.this){
				setCurrentTool( _toolId );
			}
			else{
				setCurrentTool( null );	
			}
		}


		@Override
		public String getToolId() {
			return _toolId;
		}

		@Override
		public String getName() {
			return _toolName;
		}

		@Override
		public String getHelpID() {
			return _helpID;
		}
		@Override
		public String getToolTipKey() {
			return _toolTipKey;
		}
		@Override
		public Icon getIcon() {
			return _icon;
		}

		@Override
		public KeyStroke getKeyStroke() {
			return _keyStroke;
		}

		@Override
		public ToolGraph getToolGraph() {
			return _toolGraph;
		}

		@Override
		public List<AbstractButton> getButtonsOfTool() {
			return _buttonsOfTool;
		}

		@Override
		public void setSelected( String id ){
			// Buttons are selected only when id equals this mode's id, ignoring case. A null id
			// throws here.
			boolean mustBeSelect = id.equalsIgnoreCase(_id);
			for(AbstractButton but : _buttonsOfTool ){
				but.setSelected( mustBeSelect );
			}
		}

		@Override
		public JToggleButton createToogleButton( final Boolean withTriangle ) {
			final Icon icon = getIcon();
			JToggleButton button = new JToggleButton();
			if( withTriangle != null && withTriangle ){
				// The triangle icon is 8 px larger in each direction and the original icon is
				// painted 4 px in. For a 16x16 icon, the result is 24x24 and the triangle's
				// corners are at (17,23), (23,23) and (23,17) from the icon origin.
				final int w = icon.getIconWidth() + 8;
				final int h = icon.getIconHeight() + 8;
				Icon iconWithTriangle = new CvtIcon( w, h ) {

					@Override
					public void paintIcon(Component c, Graphics g, int x, int y) {
						Graphics2D g2d = (Graphics2D) g;
						icon.paintIcon( c, g, x+4, y+4 );
						Polygon triangle = new Polygon( new int[] { x+w-7, x+w-1, x+w-1  }, new int[] { y+h-1, y+h-1, y+h-7 }, 3 );
						g2d.setColor(Color.GRAY);
						g2d.fill(triangle);
						g2d.setColor(Color.DARK_GRAY);
						g2d.draw(triangle);
					}
				};
				button.setFocusPainted( false );
				button.setIcon(iconWithTriangle);
				button.setBorder( BorderFactory.createEtchedBorder() );
			}
			else{
				button.setIcon(icon);
			}
			Insets marge = button.getMargin();
			// Left and right margins are forced to match the top margin, so the icon sits in a
			// square-ish frame.
			marge.left = marge.right = marge.top;
			button.setName(getName());
			button.setMargin(marge);
			button.setFocusPainted(false);
			button.addActionListener(this);
			button.setAlignmentY(0.5f);
			button.setAlignmentX(0.5f);
			{
				// Key releases not consumed by the button are re-dispatched to the view, so view
				// shortcuts keep working while a tool button has focus.
				button.addKeyListener( new KeyAdapter() {
					@Override
					public void keyReleased(KeyEvent e) {
						super.keyReleased(e);
						if( e.isConsumed() ) return;
						Component source =  Appl.getAppl().getView();
						e.setSource(source);
						source.dispatchEvent(e);
					}
				});
			}
			button.setToolTipText( ResCvt.getString(getToolTipKey()) );
			button.setEnabled( getToolGraph().canBeEnable() );
			CvtHelp.setHelpID( button, getHelpID() );
			// Every created button is recorded, so selection, enabling and relabelling reach it.
			// The list keeps growing on each rebuild until clearButtonsOfTool is called.
			_buttonsOfTool.add( button );
			return button;
		}

		@Override
		public void mouseClicked(MouseEvent e) {
		}

		@Override
		public void mouseEntered(MouseEvent e) {
		}

		@Override
		public void mouseExited(MouseEvent e) {
		}

		@Override
		public void mousePressed(MouseEvent e) {
		}

		@Override
		public void mouseReleased(MouseEvent e) {
		}


		@Override
		public boolean equals(Object obj) {
			// Tools are equal when their ids match. The argument must be a non-null Tool, or the
			// cast or call throws.
			return this.getToolId().equals(((Tool) obj).getToolId());
		}
		
		@Override
		public String toString() {
			return this.getToolId();
		};


		@Override
		public void clearButtonsOfTool() {
			_buttonsOfTool.clear();
		}
		
		
	}
	
	class MultiTool implements Tool{

		private final List<Tool> _toolsList;
		
		private Tool _currentToolInMulti;
		
		private MultiToolDialog _dlg;

		/**
		 * The list must be non-empty because the first tool becomes the initial choice. Every
		 * accessor below delegates to the chosen sub-tool, so this tool's id, icon and buttons
		 * change when another sub-tool is picked.
		 */
		public MultiTool( List<Tool> toolsList ){
			_toolsList = toolsList;
			_currentToolInMulti = _toolsList.get(0);

		}

		@Override
		public boolean equals(Object obj) {
			return this.getToolId().equals(((Tool) obj).getToolId());
		}
		
		@Override
		public void actionPerformed(ActionEvent e) {
			_currentToolInMulti.actionPerformed(e);
		}

		@Override
		public List<AbstractButton> getButtonsOfTool() {
			return _currentToolInMulti.getButtonsOfTool();
		}

		@Override
		public String getHelpID() {
			return _currentToolInMulti.getHelpID();
		}

		@Override
		public Icon getIcon() {
			return _currentToolInMulti.getIcon();
		}

		@Override
		public KeyStroke getKeyStroke() {
			return _currentToolInMulti.getKeyStroke();
		}

		@Override
		public String getToolId() {
			return _currentToolInMulti.getToolId();
		}

		@Override
		public String getName() {
			return _currentToolInMulti.getName();
		}

		@Override
		public ToolGraph getToolGraph() {
			return _currentToolInMulti.getToolGraph();
		}

		@Override
		public String getToolTipKey() {
			return _currentToolInMulti.getToolTipKey();
		}

		@Override
		public JToggleButton createToogleButton(Boolean withTriangle) {
			// The argument is ignored: the multi-button always shows the corner triangle. It
			// listens to its own presses so it can open the popup.
			JToggleButton newBut = _currentToolInMulti.createToogleButton( true );
			newBut.addMouseListener(this);
			return newBut;
		}

		@Override
		public void setSelected(String id) {
			for( Tool tool : _toolsList ){
				tool.setSelected(id);
			}
		}

		// Auto-hiding popup window listing the tools of the multi-button
		class MultiToolDialog extends JWindow{

			private Map<JToggleButton, Tool> _mapButTool;

			private boolean _mouseEntered = false;

			protected MultiToolDialog(JFrame parent){
				super(parent);			
				_mapButTool = new HashMap<JToggleButton, ToolsMode.Tool>();
				create();
				requestFocus();
				addMouseListener(new MouseAdapter(){
					@Override public void mouseExited(MouseEvent e) {
						// Moving onto a child button also fires an exit on the window. The window
						// is hidden only when the pointer is really outside its screen bounds.
						PointerInfo a = MouseInfo.getPointerInfo();
						Point cursorPt = a.getLocation();
						Point dialogTopLeft = new Point(0,0);
						SwingUtilities.convertPointToScreen(dialogTopLeft, MultiToolDialog.this);
						Rectangle dialogRect = new Rectangle(dialogTopLeft.x, dialogTopLeft.y, getWidth(), getHeight());
						if( dialogRect.contains(cursorPt)){
							return;
						}
						MultiToolDialog.this.setVisible(false);
					}

					@Override
					public void mouseEntered(MouseEvent e) {
						if( ! _mouseEntered ){
							_mouseEntered = true;
						}
					}});
				
			}

			Timer _autocloseTimer = null;
			Object _timerLock = new Object();

			/**
			 * This method is overridden, to close this window automatically
			 * when the mouse has not entered it within 4 seconds.
			 */
			@Override
			public void setVisible(boolean b) {
				if(b) {
					synchronized (_timerLock) {
						// Each show replaces the previous timer. Cancelling it also ends that
						// timer's thread, so an older pending close cannot hide a newly shown
						// window.
						if(_autocloseTimer != null) {
							_autocloseTimer.cancel();
						}
						_autocloseTimer = new Timer("AUTOCLOSE");
					}

					// Reset on every show, so the 4000 ms close applies only when the pointer has
					// not entered since this show.
					_mouseEntered = false;

					final Timer owner = _autocloseTimer;
					TimerTask task = new TimerTask() {
						@Override
						public void run() {
							SwingUtilities.invokeLater(() -> {
								if( owner == _autocloseTimer && ! _mouseEntered && isVisible())
									MultiToolDialog.super.setVisible(false);
							});
						}
					};
					_autocloseTimer.schedule(task, 4000);
				}
				else {
					synchronized (_timerLock) {
						if( _autocloseTimer != null )
							_autocloseTimer.cancel();
					}
				}
				super.setVisible(b);
			}


			protected void create(){
				Container root = getContentPane();
				root.setLayout(new GridBagLayout());
				JPanel main = new JPanel(new FlowLayout());
				main.setBorder(BorderFactory.createLineBorder(Color.BLACK));
				for(Tool tool : _toolsList){
					// These buttons go into each sub-tool's button list too, so they follow that
					// tool's selection state.
					JToggleButton butInMulti = tool.createToogleButton(false);
					_mapButTool.put(butInMulti, tool);
					butInMulti.addActionListener(	new ActionListener() {
						@Override
						public void actionPerformed(ActionEvent e) {
							MultiToolDialog.this.setVisible(false);
							// Clicking a sub-tool hides the popup, makes that tool the
							// multi-button's choice, and rebuilds the toolbar so the new icon
							// shows.
							_currentToolInMulti = _mapButTool.get(butInMulti);
							Appl.getAppl().refreshToolBar();
						}
					});
					main.add(butInMulti, new GBC(0, 0).setInsets(0));
				}
				root.add(main);
				pack();
			}


		};
		@Override
		public String toString() {
			return _toolsList.toString();
		};
		



		private long _pressDate = 0;
		private long _releaseDate = 0;

		@Override
		public void mouseClicked(MouseEvent e) {
		}

		@Override
		public void mouseEntered(MouseEvent e) {
		}

		@Override
		public void mouseExited(MouseEvent e) {
		}

		private static final int AUTO_HIDE_DELAY = 4000; // i.e. 4 sec

		@Override
		public void mousePressed(MouseEvent e) {
			_pressDate = System.currentTimeMillis();
			final Component srcBut = e.getComponent();
			
			int x = e.getX();
			int y = e.getY();
			// A press in the lower right area, where the triangle is drawn, opens the popup at
			// once. Elsewhere the popup opens after 300 ms, and only if the button is still held,
			// that is, the last press is later than the last release.
			if( x > 20 && y>20){ // popup window directly, don't wait more to appear
				displayMultiWindow(srcBut);
				return;
			}

			TimerTask displayMulti = new TimerTask() {
				@Override
				public void run() {
					SwingUtilities.invokeLater(() -> {
						if( _pressDate > _releaseDate  ){
							displayMultiWindow(srcBut);
						}
					});
				}
			};
			
			
			Timer test = new Timer();
			test.schedule(displayMulti, 300);
		}
		
		private void displayMultiWindow(Component srcBut) {
			
			// The popup is built once on first use and then reused.
			if( _dlg ==null){
				_dlg= new MultiToolDialog( Appl.getAppl().getFrame() );
			}
			// The popup is placed at the button's right edge, 5 px above its top. The point is
			// converted from the parent's coordinates because getX/getY are relative to the
			// parent.
			Point pt = new Point( srcBut.getX() + srcBut.getWidth(), srcBut.getY()-5);
			SwingUtilities.convertPointToScreen(pt,srcBut.getParent());
			// Sub-tool buttons keep their last selection, so all are cleared before showing.
			for( JToggleButton but : _dlg._mapButTool.keySet() ) {
				but.setSelected(false);
			}
			_dlg.setLocation(pt);
			_dlg.setVisible(true);
		}

		@Override
		public void mouseReleased(MouseEvent e) {
			_releaseDate = System.currentTimeMillis();
		}


		@Override
		public void clearButtonsOfTool() {
			for( Tool tool : _toolsList)
				tool.clearButtonsOfTool();
			// The sub-tool list is emptied as well.
			_toolsList.clear() ;
		}

	}





	
	/** The id of this mode */
	String _id;
	
	/** The key to get the name of this mode */
	String _nameKey;
	
	/** The tool list of this mode */
	ArrayList<Tool> _tools = new ArrayList<Tool>();
	
	/** The tool list of this mode define by user for the toolBar */
	ArrayList<Tool> _usertools = new ArrayList<Tool>();
	
	/** Associated button list  */
	ArrayList<AbstractButton> _buttonsOfMode = new ArrayList<AbstractButton>();
	
	/** Index of the curent tool */
	int _curIdx = -1;
	
	/** Specify the domain view type, if the mode is create domainName */
	int _pgType;
	
	/** The centralized modes managed the behavior of this mode */
	CentralizedMode _centralMode;
	
	
	
	/**
	 * Creates a new ToolsMode associated to <code>modes</code>.
	 */
	public ToolsMode( String id, String name, CentralizedMode modes ){
		_id = id;
		_nameKey = name;
		_centralMode = modes;
		
		_curIdx = -1;
	}
	
	
	/**
	 * Add a new tool to this mode
	 */
	public void addTool( String id, ToolGraph tool, String name, String helpID, String toolTipKey,
			Icon icon ){
		addTool(id, tool, name, helpID, toolTipKey, icon, null);
	}

	/**
	 * Add a new tool to this mode
	 */
	public void addTool( String id, ToolGraph tool, String name, String helpID, String toolTipKey,
			Icon icon, KeyStroke keyStroke ){
		Tool add = new DefaultTool(id, tool, name, helpID, toolTipKey, icon, keyStroke);
		// A tool whose id already exists replaces the old one in place, keeping its position. Null
		// entries are separators and never match.
		for( int i=0;  i < _tools.size(); i++  ){
			if(_tools.get(i) != null && Objects.equals(_tools.get(i).getToolId(), id)){
				_tools.set( i, add );
				return;
			}
		}
		_tools.add( add );
	}

	
	/**
	 * Add a new tool to the user list
	 */
	public void addUserTool( String toolID ){
		// A null id adds a separator to the user toolbar.
		if (toolID==null) {
			_usertools.add(null);
			return;
		}
		// toolID must name a tool already added. An unknown id yields -2 and get throws.
		int idx = getIdxOfTool( toolID);
		Tool tool = _tools.get(idx); 
		_usertools.add( tool );
	}
	
	/**
	 * Add a new multi-tools to the user list
	 */
	public void addUserTool( String[] ids ){
		List<Tool> newMultiTools = new ArrayList<ToolsMode.Tool>(); 
		for( String id : ids ){
			// Unknown ids are skipped. If none is known, the MultiTool constructor throws on the
			// empty list.
			int idx = getIdxOfTool( id);
			if( idx >= 0 )
				newMultiTools.add(_tools.get(idx));
		}
		MultiTool multiToolsTool = new MultiTool( newMultiTools );
		_usertools.add(multiToolsTool);
	}
	
	/**
	 * Add a new separator tool in this mode
	 */
	public void addSeparator(){
		_tools.add( null );
	}
	
	/**
	 * Remove the tool identified by <code>id</code>
	 */
	public void removeTool( String id ){
		for( int i=0; i < _tools.size(); i++  ){
			if(_tools.get(i) != null && Objects.equals(_tools.get(i).getToolId(), id)){
				_tools.remove( i );
				// Keeps _curIdx on the same tool after the shift. For example, current 5 with
				// index 2 removed becomes 4.
				if( _curIdx == i )
					_curIdx = -1;
				else if(_curIdx > i )
					_curIdx --;
				return;
			}
		}
	}
	
	/**
	 * Removes all tools of this mode
	 */
	public void removeAllTools(){
		_tools.clear();
		_curIdx = -1;
	}
	

	
	/**
	 * Sets the tool identified by <code>id</code> as active tool
	 */
	public void setCurrentTool( String id ) {
		Tool oldTool = getCurrentTool();
		// Reselecting the current tool does nothing. Otherwise the old tool's buttons are
		// deselected first, so only one tool shows as selected.
		if( oldTool != null && oldTool.getToolId().equals(id) )
			return;
		if( oldTool != null ){
			for( int i=0; i < oldTool.getButtonsOfTool().size() ; i++ ){
				AbstractButton but = oldTool.getButtonsOfTool().get(i);
				but.setSelected(false);
			}
		}
		
		// A null id leaves no current tool (-1).
		_curIdx = getIdxOfTool( id );
		assert _curIdx >= -1 ;
		if( _curIdx == -1)
			return;
		Tool tool = _tools.get( _curIdx );
		for( int i=0; i < tool.getButtonsOfTool().size() ; i++ ){
			AbstractButton but = tool.getButtonsOfTool().get(i);
			but.setSelected(true);
		}
		
	}
	

	/**
	 *  
	 * @return Idx corresponding to Id in ArrayList object _tools declared
	 *         -1 if id is null
	 *         -2 if no tool has this id
	 */
	private int getIdxOfTool(String id) {
		if ( id == null)
			return -1;
		int idx;
		for(  idx=0;  idx < _tools.size(); idx++  ){
			if(_tools.get(idx) != null && id.equals(_tools.get(idx).getToolId())){
				return idx;
			}
		}
		return -2;	
	}
	
	/**
	 * Returns the tool graphic of the active tool
	 */
	public ToolGraph getCurrentToolGraph(){	
		if( _curIdx == -1 )
			return null;
		Tool cur = _tools.get(_curIdx);
		return cur != null ? cur.getToolGraph() : null;
	}
	
	/**
	 * Returns the active tool
	 */
	private Tool getCurrentTool(){	
		if( _curIdx == -1 )
			return null;
		return _tools.get(_curIdx);
	}


	/**
	 * Returns the tool graphic identified by <code>id</code>
	 */
	public ToolGraph getTool( String id ){
		int idx = getIdxOfTool(id);
		if (idx < 0 )
			return null;		
		Tool cur = _tools.get( idx);
		return cur != null ? cur.getToolGraph(): null;
	}
	
	/**
	 * Returns the tool graphic identified by <code>id</code>
	 */
	public ToolGraph getTool( String id, int mngType ){		
		// A type-specific variant is looked up first by appending the type number, e.g. "zoom"
		// with 3 becomes "zoom3". The plain id is used as a fallback.
		ToolGraph tg = getTool(id+mngType);
		if( tg!= null )
			return tg;
		return getTool(id);
	}

	@Override
	public void stateChanged(ChangeEvent e) {
		boolean select = _centralMode.getMode() == this;
		if( select ){
			// On activation with no current tool, the first entry is chosen. This needs at least
			// one tool, and the first entry must not be a separator.
			if( _curIdx == -1){
				setCurrentTool(_tools.get(0).getToolId());
			}
		}
		else {
			setCurrentTool( null );	
		}
		for( int j=0; j < _buttonsOfMode.size() ; j++ ){
			AbstractButton but = _buttonsOfMode.get(j);
			but.setSelected( select );
		}
	}

	@Override
	public void itemStateChanged(ItemEvent e) {
		// Only selection switches the mode. Deselection events are ignored because the newly
		// selected mode drives the change.
		if( e.getStateChange() == ItemEvent.SELECTED )
			_centralMode.setValue(this);
	}
	
	
	/**
	 * Add a AbstractButton to this mode
	 */
	public void addAbstractButton( AbstractButton item ){
		_buttonsOfMode.add(item);
		item.addItemListener(this);
	}
	
	
	/**
	 * Adds tool buttons to the <code>bar</code> for this mode
	 */
	public void add( JComponent bar ) {
		// An empty user list is filled with all tools, separators included. After that it is never
		// empty, so later calls reuse it unchanged.
		if(_usertools.size() == 0)
			_usertools.addAll(_tools);

		for( int i=0; i < _usertools.size();  i++ ){
			if( _usertools.get(i) == null ){
				if( bar instanceof JToolBar )
					((JToolBar)bar).addSeparator();
				else
					bar.add(new JSeparator());
			}
			else{
				Tool tool = _usertools.get(i);
				JToggleButton button = tool.createToogleButton(false);
				if( _curIdx >= 0 ){
					Tool currentTool = _tools.get(_curIdx);
					// Tools are compared by id. For a multi-tool that is its chosen sub-tool's id.
					if(   currentTool.equals( tool )
							&& _centralMode.getMode() == ToolsMode.this
							)
						button.setSelected(true);
				}
				bar.add(button);
			}
		}
	}

	/**
	 * Adds a menu items to the <code>bar</code> for this mode
	 */
	public void add(JMenu menu) {
		for( int i=0; i < _tools.size();  i++ ){
			if( _tools.get(i) == null ){
				menu.addSeparator();
			}
			else{
				Tool tool = _tools.get(i);
				JCheckBoxMenuItem item = new JCheckBoxMenuItem( ResCvt.getString(tool.getName()) ); 
		        // The action body is empty. The action only carries the name, command key and
		        // accelerator, and clicks reach the tool through the listener added below.
		        item.setAction(new GrifAbstractAction(tool.getName()) {
					
					@Override
					public void actionPerformed(ActionEvent e) {
						// The tool itself is registered as action listener below
					}
				});
		        // refreshUI reads this resource key back to relabel the item after a language
		        // change.
		        item.getAction().putValue(Action.ACTION_COMMAND_KEY, tool.getName());
		        KeyStroke keystroke = tool.getKeyStroke();
		        if (keystroke != null) {
		        	item.getAction().putValue(Action.ACCELERATOR_KEY, keystroke);
		        }
		        if( i == _curIdx  && _centralMode.getMode() == ToolsMode.this ) 
		        	item.setSelected(true );
				item.addActionListener( tool );
				menu.add( item );
				// The menu item joins the tool's button list so selection and enabling follow the
				// toolbar buttons.
				tool.getButtonsOfTool().add(item);
			}
		}
	}

	/**
	 * Refresh localized labels of buttons added to the 
	 * toolBar and menu for this mode. 
	 */
	public void refreshUI() {
		for( Iterator iter = _buttonsOfMode.iterator(); iter.hasNext(); ){
		    AbstractButton but = (AbstractButton) iter.next();
		    // Menu items take their resource key from the action's command key. Toggle buttons
		    // take it from the component name, which createToogleButton sets to the tool name.
		    if( but instanceof JRadioButtonMenuItem){
			    Action action = but.getAction();
			    if( action != null ){
				   	String name = (String) action.getValue(Action.ACTION_COMMAND_KEY);
				    // Text is replaced only where the item already has text, so icon-only items
				    // stay without a label.
				    if( but.getText() != null )
				    	but.setText( ResCvt.getString(name) );
				    but.setToolTipText(ResCvt.getString(name));
			    }
			}
		    else if( but instanceof JToggleButton){
		    	String name = but.getName();
		    	but.setToolTipText(ResCvt.getString(name));
		    }
		    but.repaint();
		}
		for( Iterator<Tool> iter = _tools.iterator(); iter.hasNext(); ){
			Tool tool = iter.next();
			if( tool == null) continue;
			for( Iterator it = tool.getButtonsOfTool().iterator(); it.hasNext(); ){
			    AbstractButton but = (AbstractButton) it.next();
			    if( but instanceof JCheckBoxMenuItem){
				    Action action = but.getAction();
				    if( action != null ){
				    	String name = (String) action.getValue(Action.ACTION_COMMAND_KEY);
				    	if( but.getText() != null )
				    		but.setText( ResCvt.getString(name) );
				    	but.setToolTipText(ResCvt.getString(name));
				    }
				}
			    else if( but instanceof JToggleButton){
			    	String name = but.getName();
			    	but.setToolTipText(ResCvt.getString(name));
			    }
			    but.repaint();
			}
		}
	}

	/**
	 * Sets this mode enabled if <code>enable</code> is true; otherwise
	 * disabled this mode. 
	 */
	public void setEnabled( boolean enable ){
		if(_tools == null)
			return;
		for( int i=0; i < _tools.size();  i++ ){
			if( _tools.get(i) == null ){
			}
			else{
				Tool tool = _tools.get(i);
				for( int j=0; j < tool.getButtonsOfTool().size() ; j++ ){
					AbstractButton but = tool.getButtonsOfTool().get(j);
					but.setEnabled(enable);
				}
			}
		}
		for( int j=0; j < _buttonsOfMode.size() ; j++ ){
			AbstractButton but = _buttonsOfMode.get(j);
			but.setEnabled(enable);
		}
	}

	/**
	 * Enabled or disabled tools buttons for this mode according to <code>Tool.canBeEnabled()</code>
	 */
	public void refreshEnabledTools() {
		if(_tools == null)
			return;
		for( int i=0; i < _tools.size();  i++ ){
			if( _tools.get(i) == null ){
			}
			else{
				Tool tool = _tools.get(i);
				for( int j=0; j < tool.getButtonsOfTool().size() ; j++ ){
					AbstractButton but = tool.getButtonsOfTool().get(j);
					but.setEnabled(tool.getToolGraph().canBeEnable());
				}
			}
		}
	}




	/**
	 * Returns if <code>idOfMode</code> is equals to the id of this mode (considering the current document).
	 */
	public boolean isMode( Document doc, String idOfMode ){
		if( doc != null ){
			// A create mode id is the prefix followed by a type number, so any create mode of the
			// document matches CREATE_MODE. Other ids are compared with this mode's id, so
			// idOfMode must not be null.
			if( CREATE_MODE.equals(idOfMode))
				return doc.getDocMode().startsWith( CREATE_MODE );
			else if(SIMUL_MODE.equals(idOfMode))
				return SIMUL_MODE.equals( doc.getDocMode());
		}
		return idOfMode.equals( _id );
	}
	
	/**
	 * Returns the id of this mode
	 */
	public String getID() {
		return _id;
	}
	
	/**
	 * Returns the domainName type associated to this mode
	 */
	public int getDocType() {
		if( !_id.startsWith(CREATE_MODE) )
			return -1;
		
		try {
			// For example, "create2" gives 2. A suffix that is missing or not a number gives -1.
			return Integer.parseInt(_id.substring(CREATE_MODE.length()));
		}
		catch(NumberFormatException error) {
			return -1;
		}
	}
	
	/**
	 * Returns true if this mode is a create mode
	 */
	public boolean isCreateMode(){
		return _id.startsWith(CREATE_MODE);
	}

	/**
	 * Returns the domain view type associated to this mode
	 */
	public int getPgType() {
		return _pgType;
	}
	
	/**
	 * Sets the domain view type associated to this mode
	 */
	public void setPgType( int pgType )
	{
		_pgType = pgType;
	}
	
	
	public String getNameKey() {
		return _nameKey;
	}
	
	@Override
	public String toString() {
		return ResCvt.getString(getNameKey());
	}


	/**
	 * Clear buttons for this mode
	 */
	public void clearButtonsOfToolMode() {
		if(_tools == null)
			return ;
		for( int i=0; i < _tools.size();  i++ ){
			if( _tools.get(i) == null ){
			}
			else{
				Tool tool = _tools.get(i);
				tool.clearButtonsOfTool();
			}
		}
		
	}

	/**
	 * Return the list of tools for this mode
	 */
	public List<Tool> getTools(){
		return _tools;
	}

}
