package QuabeVan.Ihm.Utils;

import Aladdin.CvtHasp;

import Cvt.Launcher.GRIFLicenceConfigPanelAction;

import QuabeVan.Data.LauncherRecentFiles;
import QuabeVan.QuabeVanAppl;
import QuabeVan.Res.ResLauncher;
import QuabeVan.Utils.QuabeVanUtils;
import QuabeVan.Utils.QuabeVanUtils.QuabeVanEnum;
import QuabeVan.Utils.QuabeVanUtils.GRIFModule;
import QuabeVan.Utils.QuabeVanUtils.GRIFPackage;

import Util.Appl.Application;
import Util.Swing.CvtOptionPane;
import Util.Swing.GBC;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.Image;
import java.awt.Insets;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseListener;
import java.io.File;
import java.util.Arrays;
import java.util.EventListener;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.function.Function;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;
import javax.swing.UIManager;

/** Factory to create button for the Launcher window.
 *
 */
public abstract class LauncherButtonFactory {

	/** Fill the parent by listing the model binaries that are available.
	 * @param parent : parent panel in which modules must be listed.
	 * @param sizeBtn : desired icon size.
	 * @param mode : "BOOLEAN", "SIMULATION", "MARKOV" or "ALL".
	 * @param action : action to perform for each module.
	 */
	public static void fillPanelWithModuleBtns(
			final JPanel parent,
			final int sizeBtn,
			final GRIFPackage mode,
			final Function<GRIFModule, MouseAdapter> action
			) {
		// One set per package. ALL lists BOOLEAN, SIMULATION and MARKOV in that order, so their
		// columns appear left to right in that order.
		final List<Set<GRIFModule>> modules;
		if ( mode == GRIFPackage.ALL ) {
			modules = Arrays.asList(
					GRIFPackage.BOOLEAN.getModules(),
					GRIFPackage.SIMULATION.getModules(),
					GRIFPackage.MARKOV.getModules()
					);
		} else {
			modules = Arrays.asList(mode.getModules());
		}
		int x = 0;
		int y = 0;

		final Iterator<Set<GRIFModule>> iterator = modules.iterator();
		// One group for every package, so only one module button can be selected at a time across
		// the whole panel.
		ButtonGroup grp = new ButtonGroup();
		while (iterator.hasNext()) {
			final Set<GRIFModule> modulesPackage = iterator.next();
			final Iterator<GRIFModule> iteratorPackage = modulesPackage.iterator();

			while (iteratorPackage.hasNext()) {
				final GRIFModule module = iteratorPackage.next();

				// Buttons fill columns top to bottom, four rows per column. For example, a package
				// of 5 modules takes column 0 rows 0-3 and column 1 row 0, and the next package
				// starts at column 2.
				JToggleButton btn = createModuleButton(parent, sizeBtn, module, module.getDesc(), module.getDesc(), action.apply(module), x, y);
				// A module with no button takes no grid cell, because y is not advanced.
				if (btn == null) {
					continue;
				}
				y++;
				grp.add(btn);

				if (y==4) {
					y = 0;
					x++;
				}
			}
			// Each new package always starts on a fresh column at row 0.
			x++;
			y = 0;
		}
	}

	/** Create a toggle button for a module and add it to the parent at the given position.
	 * @param parent : parent panel in which the button is added.
	 * @param sizeIcon : desired icon size.
	 * @param grfEnum : module or button for the button.
	 * @param text : text of the button.
	 * @param tooltip : tooltip of the button.
	 * @param action : action to perform for the button.
	 * @return the button created, or null if no module is found.
	 */
	protected static JToggleButton createModuleButton(
		final JPanel parent,
		final int sizeIcon,
		final QuabeVanEnum grfEnum,
		final String text,
		final String tooltip,
		final EventListener action,
		final int x,
		final int y) {
	
		final GRIFModule module;
		// A non-module enum is looked up by the button text. If nothing matches, null is returned
		// and nothing is added to the parent.
		if ( grfEnum instanceof GRIFModule ) {
			module = (GRIFModule)grfEnum;
		} else {
			module = GRIFModule.getGRIFModule(text);
		}
		
		if ( module == null ) {
			return null;
		}
		
		// A height of -1 lets getScaledInstance keep the aspect ratio, so only the width is fixed
		// to sizeIcon.
		final ImageIcon resizedIcon = new ImageIcon(module.getImage().getScaledInstance(sizeIcon, -1, Image.SCALE_SMOOTH));
		
		String newText = text;

		// Text must not be null. Labels are cut to 20 characters plus "...", 23 at most, and the
		// tooltip is set separately.
		if ( newText.length() > 20 ) {
			newText = newText.substring(0, 20) + "...";
		}
		JToggleButton btn = new JToggleButton(newText, resizedIcon); 
		btn.setToolTipText(tooltip);
		btn.setBackground( parent.getBackground() );
		btn.setHorizontalAlignment(SwingConstants.LEFT);

		// Only size 70 gets the larger font (button font +3) and the dark blue text. Every other
		// size is black.
		if ( sizeIcon == 70 ){
			Font font = UIManager.getFont("Button.font");
			btn.setFont(new Font (font.getName(), font.getStyle(), font.getSize()+3));
			btn.setForeground( new Color( 2, 40, 69) );
		} else {
			btn.setForeground(Color.BLACK);
		}
		// With no border and the parent's background, the button blends into the panel.
		btn.setBorder(null);
		
		// ActionListener is tested first, so a listener implementing both gets only the action
		// hook. Any other listener, or null, attaches nothing.
		if ( action instanceof ActionListener) {
			btn.addActionListener( (ActionListener)action );
		} else if ( action instanceof MouseListener ) {
			btn.addMouseListener( (MouseListener)action );
		}
		// The parent is expected to lay out with grid-bag constraints. Cells stretch horizontally,
		// hug the left edge and share extra space.
		parent.add( btn, new GBC( x, y )
						.setFill( GridBagConstraints.HORIZONTAL) 
						.setAnchor( GridBagConstraints.WEST ) 
						.setWeight( 100, 100 ) );

		return btn;
	}
	
	/** Fill the parent by listing the recently opened files.
	 * @param parent : parent panel in which files must be listed.
	 * @param func : action to perform for each file.
	 */
	public static void fillPanelWithRecentlyOpenFiles(
			final JPanel parent,
			final QuabeVanEnum module,
			final Function<File, EventListener> func,
			final int xMax,
			final int yMax) {
		final LauncherRecentFiles filesMng = QuabeVanAppl.getRecentFilesManager();
		final List<File> files = filesMng.getRecentFiles(module);

		// The panel is cleared first so a refresh never duplicates buttons. An empty or null list
		// still leaves it cleared.
		parent.removeAll();
		
		if ( files == null || files.isEmpty() ) {
			// After removeAll the panel must be revalidated and repainted, otherwise the old
			// buttons stay visible.
			parent.revalidate();
			parent.repaint();
			return;
		}

		int x = 0;
		int y = 0;
		ButtonGroup grp = new ButtonGroup();
		for (final File file: files) {
			// Null, missing or non-regular entries are skipped without using a grid slot.
			if ( file == null || !file.exists() || !file.isFile() ) {
				continue;
			}
			
			final String tooltipFile = QuabeVanUtils.getFileInfo(file);
			// Icons are fixed at 40. When module is not a GRIFModule, the lookup uses the file
			// name, and entries with no match are skipped.
			JToggleButton btn = createModuleButton(parent, 40, module, file.getName(), tooltipFile, func.apply(file), x, y);
			if (btn == null) {
				continue;
			}
			y++;
			grp.add(btn);

			// Filling is column by column, yMax rows each, stopping after xMax columns. For
			// example, xMax 2 and yMax 3 show at most 6 files. Both limits must be at least 1,
			// because the checks only compare after an increment.
			if (y==yMax) {
				y = 0;
				x++;
			}
			if ( x == xMax ) {
				break;
			}
		}
		parent.revalidate();
		parent.repaint();
	}

	/** Create a button at a given position for a given panel with a given ressource.
	 * @param parent : parent panel.
	 * @param ressource : ressource.
	 * @param grp : button group (can be null).
	 * @param y : position.
	 * @param act : actionListener to associate to the button.
	 * @param isToggleButton : should the button be a toggle one ?
	 * @return the button created.
	 */
	public static AbstractButton createMenuButton(
		JPanel parent,
		String ressource,
		ButtonGroup grp,
		int y,
		ActionListener act,
		boolean isToggleButton){

		int margin;
		int height;
		final AbstractButton btn = isToggleButton ? new JToggleButton(ressource) : new JButton(ressource);
		// A group marks the large entries: bold 18 at height 30. Without a group they are plain 14
		// at height 20, and the margin is 5 either way.
		if(grp != null){
			grp.add(btn);
			btn.setFont( new Font("Arial", Font.BOLD, 18) );
			margin = 5;
			height = 30;
		} else {
			btn.setFont( new Font("Arial", Font.PLAIN, 14) );
			margin = 5;
			height = 20;
		}
		btn.setBorder(null);
		btn.setBackground(parent.getBackground());
		btn.setForeground(Color.BLACK);
		btn.addActionListener(act);
		// Only the height matters here. It fixes the row height of the entry.
		btn.setPreferredSize(new Dimension(-1, height));
		// All entries share column 0. The top inset spaces rows and weighty 10 shares the extra
		// vertical height.
		parent.add(btn, new GridBagConstraints(0, y, 1, 1, 0, 10,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(margin, 0, 0, 0), 0, 0));
		return btn;
	}
	
	/** Create the licence pop-up. It gives:
	 * - a menu for hardware-key licences
	 * - a menu for server-based licences
	 * - the licence configuration item
	 * 
	 * @return the pop-up.
	 */
	public static JPopupMenu createLicencePopUp() {
		final JPopupMenu popupMenu = new JPopupMenu(null);
		
		// Licence configuration item
		String configRess = "MENU_HELP_LICENSE_CONF";
		JMenuItem config = new JMenuItem(ResLauncher.getString(configRess));
		// Each item reads a second key, the base key plus "_TOOLTIP", so the bundle needs both.
		config.setToolTipText(ResLauncher.getString(configRess + "_TOOLTIP"));
		config.addActionListener(
			e -> GRIFLicenceConfigPanelAction.changeConfigRestart(null, true));
		
		// Order shown: hardware-key menu, server menu, then configuration.
		popupMenu.add(createLicenceMenu(false));
		popupMenu.add(createLicenceMenu(true));
		popupMenu.add(config);

		return popupMenu;
	}
	
	/** Create a licence sub-menu of the licence pop-up.
	 * 
	 * @param forServer : for server-based licences ?.
	 * @return the menu.
	 */
	private static final JMenu createLicenceMenu( final boolean forServer ) {

		// SL is the server menu and HL the hardware-key menu. Only the server menu gets the
		// fingerprint item.
		String ress = forServer ? "MENU_HELP_LICENSE_SL" : "MENU_HELP_LICENSE_HL";
		JMenu menu = new JMenu(ResLauncher.getString(ress));
		menu.setToolTipText(ResLauncher.getString(ress + "_TOOLTIP"));
		
		//If server-based, add an option to display the fingerprint
		if ( forServer ) {
			String fingerprintRess = "MENU_HELP_LICENSE_FINGERPRINT";
			JMenuItem fingerPrintItem = new JMenuItem(ResLauncher.getString(fingerprintRess));
			fingerPrintItem.setToolTipText(ResLauncher.getString(fingerprintRess + "_TOOLTIP"));
			fingerPrintItem.addActionListener(e -> {
				try {
					CvtHasp.generateUpdateInformation(null, false);
				} catch (Exception error) {
					CvtOptionPane.showMessageDialog(Application.getApplication().getCurrentModal(), ResLauncher.getString(ResLauncher.LICENCE_ERROR),
						ResLauncher.getString(ResLauncher.LICENCE_ERROR_TITLE), JOptionPane.ERROR_MESSAGE);
				}
			});
			menu.add(fingerPrintItem);
		}
		
		String generateLicenseRess = "MENU_HELP_LICENSE_GENERATE";
		JMenuItem generateLicenceItem = new JMenuItem(ResLauncher.getString(generateLicenseRess));
		generateLicenceItem.setToolTipText(ResLauncher.getString(generateLicenseRess + "_TOOLTIP"));
		generateLicenceItem.addActionListener(e -> {
			// The application is fetched before the call so the error dialog can sit on the
			// current modal window.
			final Application appl = Application.getApplication();
			try {
				CvtHasp.generateUpdateInformation(null, true);
			} catch (Exception error) {
				CvtOptionPane.showMessageDialog(
					appl.getCurrentModal(),
					ResLauncher.getString(ResLauncher.LICENCE_ERROR),
					ResLauncher.getString(ResLauncher.LICENCE_ERROR_TITLE),
					JOptionPane.ERROR_MESSAGE);
				// The failure is reported and logged. The menu stays usable for another try.
				error.printStackTrace();
			}
		});

		menu.add(generateLicenceItem);

		String applyLicenceRess = "MENU_HELP_LICENSE_APPLY";
		JMenuItem applyLicenceItem = new JMenuItem(ResLauncher.getString(applyLicenceRess));
		applyLicenceItem.setToolTipText(ResLauncher.getString(applyLicenceRess + "_TOOLTIP"));
		applyLicenceItem.addActionListener(e -> {
			final Application appl = Application.getApplication();
			try {
				CvtHasp.updateKey(appl);
			} catch (Exception error) {
				CvtOptionPane.showMessageDialog(
					appl.getCurrentModal(),
					ResLauncher.getString(ResLauncher.LICENCE_ERROR),
					ResLauncher.getString(ResLauncher.LICENCE_ERROR_TITLE),
					JOptionPane.ERROR_MESSAGE);
				error.printStackTrace();
			}
		});
		
		menu.add(applyLicenceItem);

		return menu;
	}
}
