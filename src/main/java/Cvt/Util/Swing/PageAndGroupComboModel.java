/*
 * Holds the pages and groups shown in the combo and the selected item, and writes each new
 * selection back as the document's current page. On every document change, stateChanged calls
 * refreshDoc, which moves the graph listener from the old graph manager to the new one and
 * rebuilds the list if the manager changed. With graph listening on, page and group events insert
 * a leaf entry in place or rebuild the list. With it off, a change of pages cuts the list down to
 * the current page until reconstruct is called.
 */
package Cvt.Util.Swing;

import Cvt.Appl;
import Cvt.Document;
import Cvt.Graphic.GraphEvent;
import Cvt.Graphic.GraphListener;
import Cvt.Graphic.GraphManager;
import Cvt.Graphic.Group;
import Cvt.Graphic.Page;
import Cvt.Graphic.ToolGraph;
import Cvt.Graphic.ToolGroup;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractListModel;
import javax.swing.ComboBoxModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class PageAndGroupComboModel extends AbstractListModel<Page> implements ComboBoxModel<Page>, GraphListener, ChangeListener {
    private List<Page> pagesAndGroups;
    private Object selectedObject;
    private GraphManager _grphMng;
    private boolean _listenGraph;

    public PageAndGroupComboModel(Appl appl, boolean listenGrphmng)
    {

        _listenGraph = listenGrphmng;
        pagesAndGroups = new ArrayList<Page>();
        appl.getDoc().addChangeListener(this);
        appl.getPages().addChangeListener(new ChangeListener()
                                          {
                                              @Override
                                              public void stateChanged(ChangeEvent e)
                                              {
                                                  // Page changes are ignored until refreshDoc has set
                                                  // a graph manager.
                                                  if(_grphMng != null){
                                                      Page current = _grphMng.getDocument().getCurrentPage();
                                                      // Without graph listening, the list is reduced to
                                                      // the current page alone; the -1,-1 range tells the
                                                      // combo that the whole content changed.
                                                      if(!_listenGraph){
                                                          pagesAndGroups = new ArrayList<Page>();
                                                          pagesAndGroups.add(current);
                                                          fireContentsChanged(this, -1, -1);
                                                      }
                                                      setSelectedItem(current);
                                                  }
                                              }
                                          });
    }

    public boolean isListenGraph(){
        return _listenGraph;
    }

    @Override
    public void setSelectedItem(Object anObject){

      // Only a real change of selection fires an event and sets the document's current page, so
      // re-selecting the page that is already current, as the pages listener does, has no effect.
      if ( (selectedObject != null && !selectedObject.equals( anObject )) ||
      (selectedObject == null && anObject != null) ){
        selectedObject = anObject;
        fireContentsChanged(this, -1, -1);
        Page selectedPg = (Page)anObject;
        _grphMng.getDocument().setCurrentPage(selectedPg);
      }
    }
    @Override
    public Object getSelectedItem(){
      return selectedObject;
    }

    @Override
    public int getSize(){
      return (pagesAndGroups == null) ? 0 : pagesAndGroups.size();
    }

    @Override
    public Page getElementAt(int index){
        if((index >= 0) && (index < pagesAndGroups.size()))
            return pagesAndGroups.get(index);
        else
            return null;
    }

    /**
     * Position of the page in the graph manager's iteration order, matched by identity, or -1 if
     * it is absent or there is no manager; it serves as the insertion index, which assumes the
     * list mirrors that order.
     */
    private int getPageIdx(Page pgeToSearch){
        if(_grphMng == null){
            return -1;
        }
        int idx = 0;

        Iterator<Page> pgs = _grphMng.pageIterator();
        while(pgs.hasNext()){
            Page page = pgs.next();
            if( pgeToSearch == page){
                return idx;
            }
            idx++;
        }
        return -1;
    }

    private List<Page> createPageList(GraphManager grphMng){
        List<Page> list = new ArrayList<Page>();
        if(grphMng == null){
            return list;
        }
        Iterator<Page> pgs = grphMng.pageIterator();
        while(pgs.hasNext()){
            Page page = pgs.next();
            list.add(page);
        }
        return list;
    }

    /**
     * *****************************************************************
     * GraphListener
     *******************************************************************/
    public void addGraph(GraphEvent evt) {
        ToolGraph tg = evt.getToolGraph();
        if(!(tg instanceof ToolGroup))
            return;
        Group grp = ((ToolGroup)tg).getGroup();
        // Only a group holding no nested ToolGroup is inserted in place; if the manager now lists
        // A, G, B and G is new, the list A, B becomes A, G, B. Other groups, or ones not found,
        // trigger a full rebuild.
        if(isLeafPage(grp)){
            int pgIdx = getPageIdx(grp);
            if(pgIdx >= 0){
                pagesAndGroups.add(pgIdx, grp);
                fireIntervalAdded(this, pgIdx, pgIdx);
                return;
            }
        }
        reconstruct();
    }
    public void removeGraph(GraphEvent evt) {
        ToolGraph tg = evt.getToolGraph();
        // Removing a graphic that is not a group leaves the list unchanged.
        if(!(tg instanceof ToolGroup))
            return;
        reconstruct();
    }
    public void modifyGraph(GraphEvent evt) {}
    public void addPage(GraphEvent evt) {
        Page pg = evt.getPage();
        if(isLeafPage(pg)){
            int pgIdx = getPageIdx(pg);
            if(pgIdx >= 0){
                pagesAndGroups.add(pgIdx, pg);
                fireIntervalAdded(this, pgIdx, pgIdx);
                return;
            }
        }
        reconstruct();
    }
    public void removePage(GraphEvent evt) {
       reconstruct();
    }
    public void modifyPage(GraphEvent evt) {
       Page pg = evt.getPage();
       // Only the row at the page's position is reported as changed.
       int pgIdx = getPageIdx(pg);
       fireContentsChanged(this, pgIdx, pgIdx);
    }

    /**
     * A page counts as a leaf when it is empty or none of its elements is a ToolGroup.
     */
    private boolean isLeafPage(Page pg){
      if(pg.isEmpty())
          return true;
      for(int i = 0 ; i < pg.size() ; i++){
        if(pg.get(i) instanceof ToolGroup)
          return false;
      }
      return true;
    }

    public final void refreshDoc(Document doc){

       // The listener is detached from the old manager so a closed document's events stop
       // arriving, and reattached only when listening is on; the list is rebuilt only if the
       // manager itself changed, so a change event that keeps the same document rebuilds nothing.
       GraphManager oldManager = _grphMng;
       if(oldManager != null)
           oldManager.removeGraphListener(this);
       _grphMng = (doc == null) ? null : doc.getGraphicManager();
       if(_grphMng != null && _listenGraph)
          _grphMng.addGraphListener(this);
       if(oldManager != _grphMng)
          reconstruct();
    }

    /**
     * Replaces the list with every page of the graph manager, or an empty list when there is none,
     * and signals a full change.
     */
    public void reconstruct(){
    	pagesAndGroups = createPageList(_grphMng);
        fireContentsChanged(this, -1, -1);
    }

    @Override
    public void stateChanged(ChangeEvent e){
      Document doc = Appl.getAppl().getDocument();
      refreshDoc(doc);
    }
}
