package Cvt.Help;

import Cvt.Action.GrifAbstractAction;
import Cvt.Appl;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JComponent;
import javax.swing.KeyStroke;

/**
 * L'action associé à l'aide contextuelle
 */
public class CvtHelpAction extends GrifAbstractAction implements KeyListener
{

    /** Id de l'aide à afficher */
    private String _helpID ;

    /** L'appelant */
    private Component _parent ;

    public CvtHelpAction(String helpID, Component parent)
    {
        super("MENU_HELP_HELP", null, KeyStroke.getKeyStroke("F1")) ;
        _helpID = helpID ;
        _parent = parent ;
    }

    /**
     * Without an ID, the action falls back to the home page.
     */
    public CvtHelpAction(Component parent)
    {
        this(CvtHelpID.HOME, parent) ;
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        // cas où F1 pressé sur un objet
        Object src = e.getSource() ;
        String newID = null ;

        Component origine = null ;
        if (src instanceof Component)
        {
            origine = (Component) src ;
        }

        // Resolution starts from the event source. For a container, it starts from its focused
        // descendant, or else, unless it has focus itself, from the application's selected menu item. It then walks up parents
        // to the first JComponent with a HELPKEY property, and falls back to _helpID if none is
        // found.
        if (src instanceof Container)
        {
            // cas où le container sait trouver l'objet sélectionné
            // si c'est dans ce container
            Component selected = findSelected((Container) src) ;

            if (selected != null)
            {
                origine = selected ;
            }
            else if (!((Component) src).isFocusOwner())
            {
                // sinon l'élément de menu sélectionné dans l'application
                origine = Appl.getAppl().getSelectedMenuItem() ;
            }
        }

        // à partir de là, s'il y a une origine
        if (origine != null)
        {
            do
            {
                // voir si l'origine a un id d'aide associée
                if (origine instanceof JComponent)
                {
                    newID = (String) ((JComponent) origine).getClientProperty(CvtHelp.HELPKEY) ;
                }

                // si oui -> id trouvé
                if (newID != null)
                {
                    break ;
                }

                // sinon on demande au parent (jusqu'à la racine) -> propriété héritée
                origine = origine.getParent() ;
            }
            while (origine != null) ;
        }

        // si aucun id n'a été trouvé, je prend l'id de base
        if (newID != null)
        {
            // si parent indéterminé -> fenêtre modale courante
            Component parent = _parent ;
            // A null parent means the current modal window hosts the help.
            if (_parent == null)
            {
                parent = Appl.getAppl().getCurrentModal() ;
            }

            CvtHelp.displayHelp(parent, newID, e) ;
        }
        else
        {
            // si parent indéterminé -> fenêtre modale courante
            Component parent = _parent ;
            if (_parent == null)
            {
                parent = Appl.getAppl().getCurrentModal() ;
            }

            CvtHelp.displayHelp(parent, _helpID, e) ;
        }
    }

    /**
     * @return le composant sélectionné dans le container / sinon null
     */
    public Component findSelected(Container container)
    {
        // The search is depth-first in child order and returns the first component that has focus,
        // or null.
        Component found = null ;
        Component[] composants = container.getComponents() ;
        for (int i = 0 ; i < composants.length ; i++)
        {
            Component component = composants[i] ;

            if (component.hasFocus() || component.isFocusOwner())
            {
                found = component ;
            }
            else if (component instanceof Container)
            {
                found = findSelected((Container) component) ;
            }

            // si tout à été trouvé
            if (found != null)
            {
                break ;
            }
        }
        return found ;
    }

    @Override
    public void keyPressed(KeyEvent e)
    {
        if (e.getKeyCode() == KeyEvent.VK_F1)
        {
            // source, id F1
            ActionEvent ae = new ActionEvent(e.getSource(), ActionEvent.ACTION_PERFORMED, "F11") ;
            // The synthesized event keeps the key event's source, so the lookup starts from the
            // component that received F1.
            actionPerformed(ae) ;
        }
    }

    @Override
    public void keyReleased(KeyEvent e) { }

    @Override
    public void keyTyped(KeyEvent e) { }
}
