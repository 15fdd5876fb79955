package Cvt.Cmd;

import Cvt.Document;
import Cvt.Graphic.ToolGraph;
import Cvt.Graphic.ToolLinkPoly;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 *  CLASSE CmdLinksRedress Permets d'inverser les fleches des liens selectionnes
 *
 */

// aucun modalDo
public class CmdLinksRedress extends  Command {

    // données membres
    protected ArrayList  m_datum;


    // classe DataLink
    class DataLink { ToolLinkPoly _link;
                     /**
                      * Holds the link points swapped in and out on each reverse.
                      */
                     List     _points;

                   DataLink(ToolLinkPoly link){_link = link;}

    }

    // Constructeur
    public CmdLinksRedress(Document doc) {
        super(doc);
    }

    @Override
    public boolean isUndoable() {
        return true;
    }

    @Override
    public void firstdo()
    {
      m_datum = new ArrayList();

      // parcours des données
      for(int i =_page.size()-1; i >=0; i--)
      { ToolGraph graph = _page.graphAt(i);

        // on prends que les liens selections
        if(graph.isSelected() == false || graph instanceof ToolLinkPoly == false )
          continue;

        // recuperation des données du lien (source, destination points)
        ToolLinkPoly lk = (ToolLinkPoly)graph;
        addClipArea(lk.getBounds());

        DataLink data = new DataLink(lk);
        // The returned points are kept and handed back on the next reverse.
        data._points = lk.setLinkPoints(null,false);
        m_datum.add(data);

        // inversion du ses points de connections (la source prends la destination la destiantion prends la source)
        lk.update(lk.getDestination(), 1);
        lk.update(lk.getSource(),      1); // realloue l'arc

        addClipArea(lk.getBounds());
      }
      // With no selected link, the document is not marked modified.
      if(m_datum.size() == 0)
      { withoutEffect = true;
        return;
      }

      _doc.setModified(true);

      // Refresh
      refresh();
    }

    // reverse()
    // inverse le sens des liens  (utilisé par le undo et le redo)
    protected void  reverse()
    {
      // parcours des donnees
      for(Iterator i = m_datum.iterator(); i.hasNext(); )
      { DataLink data = (DataLink)i.next();

        // recuperation du lien et maj
        ToolLinkPoly lk = data._link;
        addClipArea(lk.getBounds());

        // mdoification des données
        data._points = lk.setLinkPoints(data._points, false);
        lk.update(lk.getDestination(), 1);
        lk.update(lk.getSource(),      1); // realloue l'arc

        // The link is reselected so it shows as selected after undo or redo.
        _grfManager.setSelected(lk, true);
        addClipArea(lk.getBounds());
      }

      _doc.setModified(true);

      // Refresh de l'affichage
      refresh();
    }

    @Override
    public void undo(){ reverse(); }
    @Override
    public void redo(){ reverse(); }
}
