package Cvt;

import Cvt.Ctrl.CvtToggleBar;
import Cvt.Res.ResCvt;
import Cvt.Res.ResIcon;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JToggleButton;
import javax.swing.border.BevelBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/** Management of documents modified and for read.<br>
 * In view menu, document current opened are displayed with this class
 */
public
class CurrentDocs
implements ChangeListener
{
  /**
   * Open documents in display order. Position i matches menu item i and toggle button i.
   */
  ArrayList<Document> _docs ;
  /**
   * Index of the current document in _docs, or -1 when none is current.
   */
  int _curIdx ;
  int _maxNbr ;
  boolean _enable ;
  JMenu _parent ;
  /**
   * Menu items are created on demand and never dropped. There is always at least item 0, which
   * marks where the list starts in the parent menu.
   */
  ArrayList   _items ;
  CvtToggleBar _toggleBar ;
  ButtonGroup _grp ;
  Appl _appl ;

  /** Construct a CurrentDocs. */
  public
  CurrentDocs(Appl appl, int size)
  {
    _appl = appl ;
    _maxNbr = size ;
    _docs = new ArrayList<>() ;
    _curIdx = -1 ;
    _items = new ArrayList(_maxNbr) ;
    _toggleBar = null ;
    _grp = new ButtonGroup() ;
    // Item 0 exists before any document so that refreshMenu can find where the list starts.
    JMenuItem item = createItem(0) ;
    _items.add(item) ;
    _parent = null ;
    _enable = true ;
  }

  /** add a new document to the current opened document management.
   * Remove the doc if already present in list.
   */
  public void add(Document doc)
  {
    // Documents are compared by identity. Adding one already present moves it to the end and makes
    // it current.
    for (int i = 0; i < _docs.size(); i++)
    {
      if (get(i) == doc)
      {
        _docs.remove(i);
        break ;
      }
    }
    _docs.add(doc);
    _curIdx = _docs.size() - 1 ;

    refreshUI() ;
    selectCur() ;
  }

  /** Return a document */
  public Document get(int idx)
  {
    assert(idx >= 0 && idx < _docs.size()) ;
    return (Document) _docs.get(idx) ;
  }

  private
  Document getCurrent()
  {
    if (_curIdx < 0 || _curIdx >= _docs.size())
      return null ;
    return (Document) _docs.get(_curIdx) ;
  }

  /** Return a document */
  public Document get(String filePath)
  {
    for (int i = 0; i < _docs.size(); i++)
    {
      String docFileName = get(i).getFile().getAbsolutePath() ;
      // Paths match ignoring case, and the first matching document wins.
      if (filePath.compareToIgnoreCase(docFileName) == 0)
        return get(i) ;
    }
    return null ;

  }

  public int getSize() { return _docs.size() ; }

  /** remove a document to the management of current opened documents. */
  public void remove(Document doc)
  {
    int oldIdx = _curIdx ;
    // normally, this doc is on screen
    _appl.getDoc().setValue(null) ;
    // must search position before remove
    int i ;
    for (i = 0; i < _docs.size(); i++)
    {
      if (get(i) == doc) // normally this is the case
        break ;
    }
    // When the document is not in the list, nothing is refreshed, but it is still trashed.
    if (i < _docs.size())
    {
      _docs.remove(i) ;
      // The current index stays as it was unless it now points past the end. For example, removing
      // the current last of 3 documents moves to index 1, and emptying the list gives -1.
      if (oldIdx >= _docs.size())
        _curIdx = _docs.size() - 1 ;
      else
        _curIdx = oldIdx ;
      refreshUI() ;
      selectCur() ;
    }
    doc.trash() ;
  }


  /** Refresh menu view item with elements docs objects. */
  public void refreshUI()
  {
    refreshMenu() ;
    refreshToggleBar() ;
    _appl.updateFrameTitle() ;
  }

  /** Active document after current document if next or before. */
  public void selectedNavigateDoc(boolean next)
  {
    Document currentdoc = getCurrent() ;
    // A current document that refuses to be switched off blocks navigation.
    if (currentdoc != null &&
        currentdoc.canBeOnOff(false, false) == false)
          return ;
    int oldIdx = _curIdx ;

    // -- get size of list
    int sizeDocs = _docs.size() ;
    if (sizeDocs == 0)
      return ; // nothing to navigate

    // -- move cursor to next position, wrapping around
    if (next)
    {
      _curIdx++ ;
      if (_curIdx >= sizeDocs)
        _curIdx = 0 ;
    }
    else
    {
      _curIdx-- ;
      if (_curIdx < 0)
        _curIdx = sizeDocs-1 ;
    }

    // With a single document, wrapping lands back on the same index.
    if (oldIdx == _curIdx)
    return ; // nothing to do

    refreshUI() ;
    selectCur() ;
  }

  /** Select the current document */
  private void selectCur()
  {
    if(this._curIdx >= 0)
    _appl.getDoc().setValue(get(this._curIdx)) ;
    else
    _appl.getDoc().setValue(null) ;


    if (_curIdx >= 0 && _curIdx < _items.size())
    {
      ((JMenuItem) _items.get(_curIdx)).setSelected(true) ;
    }

    // The toggle bar also receives -1 when nothing is current.
    if(_toggleBar != null)
    _toggleBar.setCurrent(_curIdx) ;
  }

  public
  void stateChanged(ChangeEvent e)
  {
    Document doc = _appl.getDocument() ;
    // Notifications for the document already current are ignored.
    if (doc == getCurrent()) return ;

    _curIdx = -1 ; // not found
    for (int i = 0; i < _docs.size(); i++)
    {
      if (get(i) == doc)
      {
        _curIdx = i ;
        // Items always come from createItem, so they are check-box items.
        JCheckBoxMenuItem item = (JCheckBoxMenuItem)_items.get(i) ;
        item.setState(true) ;
        break ;
      }
    }

    selectCur() ;
  }

  public
  Component attachToMenu(JMenu parent)
  {
    _parent = parent ;
    // Item 0 goes in first, and refreshMenu places the rest relative to it.
    _parent.add((JMenuItem) _items.get(0)) ;
    refreshMenu() ;
    selectCur() ;

    return (JMenuItem) _items.get(0) ;
  }

  public
  CvtToggleBar createToggleBar()
  {
    if (this._toggleBar == null)
    this._toggleBar = new CvtToggleBar();

    return this._toggleBar ;
  }

  class ItemChangeDoc
  implements ActionListener
  {
    int _idx ;
    ItemChangeDoc(int idx)
    {
      _idx = idx ;
    }
    public
    void actionPerformed(ActionEvent e)
    {
      Document doc = get(_idx) ;

      // If the target document refuses to become active, the clicked item is unchecked and the
      // current one is checked again. _curIdx is not changed here.
      if (doc.canBeOnOff(true, false) == false)
      {
        ((JMenuItem)e.getSource()).setSelected(false) ;
        ((JMenuItem)_items.get(_curIdx)).setSelected(true) ;
        return ;
      }

      _appl.getDoc().setValue(doc) ;
    }
  }

  class ButtonChangeDoc
  implements ActionListener
  {
    int _idx ;
    ButtonChangeDoc(int idx)
    { _idx = idx ; 	}

    public
    void actionPerformed(ActionEvent e)
    {
      Document doc = get(_idx) ;
      if (doc.canBeOnOff(true, false)==false)
      {
        ((JToggleButton)e.getSource()).setSelected(false);
        ((JToggleButton)_toggleBar.getComponent(_curIdx)).setSelected(true);

        return ;
      }

      _appl.getDoc().setValue(doc) ;
    }
  }

  private
  JMenuItem createItem(int idx)
  {
    JCheckBoxMenuItem item =
    new JCheckBoxMenuItem(ResCvt.getString("MENU_DOC_NODOC")) ;
    item.addActionListener(new ItemChangeDoc(idx));
    // The item stays disabled until refreshMenu gives it a document path.
    item.setEnabled(false) ;
    // The shared group keeps only one item checked at a time.
    _grp.add(item) ;
    return item ;
  }


  private
  JToggleButton createToogleButton(int idx)
  {
    JToggleButton but = new JToggleButton(ResCvt.getString("MENU_DOC_NODOC"));
    but.setIcon(ResIcon.getIcon("FILE"));
    but.setIconTextGap(2);
    but.setAlignmentX(0f);
    but.addActionListener(new ButtonChangeDoc(idx));
    but.setSelected(false);
    but.setBorder(BorderFactory.createSoftBevelBorder(BevelBorder.RAISED));
    return but ;
  }

  private
  void refreshMenu()
  {
    // Crée les menu items si nécessaire
    while (_items.size() < _docs.size())
    _items.add(createItem(_items.size())) ;

    // Transfert les noms de fichiers
    for (int i = 0; i < _docs.size(); i++)
    {
      JMenuItem item = (JMenuItem) _items.get(i) ;
      item.setText(get(i).getFile().getAbsolutePath()) ;
      item.setEnabled(_enable) ;
    }

    // si le menu parent n'a jamais été précisé => out
    if (_parent == null)
      return ;

    // 1) Recherche le 1er ID
    JMenuItem basic = (JMenuItem) _items.get(0) ;
    int idx = -1 ;
    for (int i = 0; idx == -1 && i < _parent.getMenuComponentCount(); i++)
    {
      if (_parent.getMenuComponent(i) == basic)
      idx = i ;
    }
    assert (idx != -1) : "Basic recent file not found" ;

    // 2) Insert les nouveaux éléments si nécessaire
    int cpt = 0 ;
    while (cpt < _docs.size())
    {
      // Items already in the right menu position are skipped. From the first mismatch on, every
      // remaining item is inserted in order, so the menu matches _docs in one pass.
      if (cpt + idx >= _parent.getMenuComponentCount() ||
      _parent.getMenuComponent(cpt + idx) != _items.get(cpt))
      {
        for ( ; cpt < _docs.size(); cpt++)
        {
          _parent.insert((JMenuItem) _items.get(cpt), cpt + idx) ;
        }
      }
      else
      {
        cpt++ ;
      }
    }

    // 3) Remove previous if necessary
    for ( ; cpt < _items.size(); cpt++)
    {
      _parent.remove((JMenuItem) _items.get(cpt) ) ;
    }

    // 4) If no current elements, add at least once an empty
    if (_docs.size() == 0)
    {
      _parent.insert(basic, cpt + idx) ;
      basic.setEnabled(false) ;
    }
  }

  private
  void refreshToggleBar()
  {
    if (this._toggleBar == null)
    return ;

    // Crée les jtoogle buttons items si nécessaire
    while (_toggleBar.getCreatedButtonsCount() < _docs.size())
    { _toggleBar.addButton(createToogleButton(_toggleBar.getCreatedButtonsCount())) ; }

    // Transfert les noms de fichiers
    for (int i = 0; i < _docs.size(); i++)
    {
      StringBuffer sb = new StringBuffer();
      // Buttons show the file name only, with " *" when modified, e.g. "a.txt *".
      sb.append(get(i).getFile().getName());
      if(get(i).isModified() == true)
      {
        sb.append(" *");
      }
      _toggleBar.setButtonText(i, sb.toString());
    }

    // Buttons are only ever added here. The document count is passed on instead of removing
    // extras.
    _toggleBar.showButtons(_docs.size());

  }

  /** Enable or disable list */
  protected
  void setEnabled(boolean enable)
  {
    // Kept so that items filled in later by refreshMenu get the same state.
    _enable = enable ;
    for (int i = 0; i < _docs.size(); i++)
    {
      JMenuItem item = (JMenuItem) _items.get(i) ;
      item.setEnabled(enable) ;
    }
  }

  protected
  void changeIndice()
  {
    for (int i = 0; i < _docs.size(); i++)
    _docs.get(i).getDocOptions().changeIndice() ;
  }
}
