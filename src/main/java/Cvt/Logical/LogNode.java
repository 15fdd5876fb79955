package Cvt.Logical;

import Cvt.Arbo.CvtTreeUserObject;
import Cvt.Util.Compare.CvtDifferences;
import Cvt.Util.Compare.LogIdentifier;

import Util.Bean.CvtBool;
import Util.Bean.CvtPair;
import Util.IO.IndentWriter;
import Util.Logging.GRIFMessages;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * A node's _links holds both its incoming and outgoing links; direction is read from each link's
 * source and destination.
 */
public abstract class LogNode extends Logical implements CvtTreeUserObject
{
	protected ArrayList<LogLink> _links = new ArrayList<LogLink>();
	
	public void addLink(LogLink link)
	{
	    // No duplicate check: the same link added twice is stored and announced twice.
	    _links.add(link);
	    fireLinkAdded(link);
	}

	public void removeLink(LogLink link)
	{
	    // The removal event fires even when the link was not in the list.
	    _links.remove(link);
	    fireLinkRemoved(link);
	}

	public void addLink(int idx, LogLink link)
	{
	    // idx must lie in 0..size, or ArrayList throws IndexOutOfBoundsException.
	    _links.add(idx, link);
	    fireLinkAdded(link);
	}

	public int indexOfLink(LogLink link)
	{
	    return _links.indexOf(link);
	}

	public LogLink getLink(int idx)
	{
	    return _links.get(idx);
	}

    protected void fireLinkAdded(LogLink link) {}
    protected void fireLinkRemoved(LogLink link) {}

    // ///////////////////////////////////////////////////////////////
    //
    // FONCTIONS DE BASE D'ITERATION DU GRAPHE
    //
    // ///////////////////////////////////////////////////////////////
    
    /**
     * Iterate on all links
     */
    public Iterator<LogLink> linkIterator()
    {
        // The view is read-only, but it is backed by _links, so adding or removing a link during
        // iteration fails with ConcurrentModificationException.
        return java.util.Collections.unmodifiableCollection(_links).iterator();
    }
    
    public LogLink findLink(LogNode dst)
    {
        // Verification que le lien peut eveneutellemnt determiner le meme lien par bidirectionel et simple dans les 2 sens . ( Ainsi ont evite de contourner le fait qu il ne doive pas y avoir de beucle pour les 2 links )
        for (LogLink cur : _links)
        {
            // Every link must carry a CvtBool "bidirect" property, or this cast or unboxing fails.
            // A bidirectional link matches in both directions; a one-way link matches only this to
            // dst.
            if (((CvtBool)cur.getProperty("bidirect")).Bool())
            {
                if (cur.getSrc() == this && cur.getDest() == dst) return cur;
                if (cur.getDest() == this && cur.getSrc() == dst) return cur;
            }
            else if (cur.getSrc() == this && cur.getDest() == dst) return cur;
        }
        return null;
    }

/**
 * Only a self-link or a link already found by findLink is refused. A one-way link from dst to this
 * does not block a new link from this to dst.
 */
public boolean canConnect(LogNode dst, GRIFMessages msgs)
    {
        // On ne peut se connecter a si meme.
        if (this == dst)
        {
            Cvt.Logging.GRIFMessageLog.addLogicalError(msgs,this, Cvt.Res.ResCvt.getString("VERIFY_LOOP"));
            return false;
        }
        LogLink find = findLink(dst);
        if (find != null)
        {
            Cvt.Logging.GRIFMessageLog.addLogicalError(msgs,this, Cvt.Res.ResCvt.getString("DLG_MSG_LINK_ALREADY_EXISTS"));
            return false;
        }
        return true;
    }

	//////////////////////////////////////////////////////////
    //
    //              XML EXTERNE
    //
    //////////////////////////////////////////////////////////
	public void writeExternalXML(IndentWriter out) throws IOException
	{

		// A node with no child content is written as a self-closing element.
		out.write("<node");
		writeAttributXML(out);
		out.write("/>");
	}

    // ---------------------------------------------------------------------
    // On utilise les fonctions suivantes que si on est sur qu il n y à pas
    // de boucle.
    // ---------------------------------------------------------------------

    /**
     * ATTENTION: peut etre tres couteux en memoire si beaucoup de liens entre les nodes
     *
     * @return liste des successeur de ce noeud
     */
    final public List<LogNode> getNextNodes()
    {
        // Follows only the source-to-destination direction and ignores "bidirect". A destination
        // reached by several links appears once per link.
        ArrayList<LogNode> result = new ArrayList<LogNode>(_links.size());
        Iterator i = _links.iterator();
        while (i.hasNext())
        {
            LogLink cur = (LogLink) i.next();
            if (cur.getSrc() == this) result.add(cur.getDest());
        }
        return result;
    }

    final public List<LogNode> getPreviousNodes()
    {
        ArrayList result = new ArrayList(_links.size());
        Iterator i = _links.iterator();
        while (i.hasNext())
        {
            LogLink cur = (LogLink) i.next();
            if (cur.getDest() == this) result.add(cur.getSrc());
        }
        return result;
    }

    final public ArrayList<LogLink> getInLinks()
    {
        ArrayList<LogLink> result = new ArrayList<LogLink>();
        Iterator i = _links.iterator();
        while (i.hasNext())
        {
            LogLink cur = (LogLink) i.next();
            if (cur.getDest() == this) result.add(cur);
        }
        return result;
    }

    public ArrayList<LogLink> getOutLinks()
    {
        ArrayList<LogLink> result = new ArrayList<LogLink>();
        Iterator i = _links.iterator();
        while (i.hasNext())
        {
            LogLink cur = (LogLink) i.next();
            if (cur.getSrc() == this) result.add(cur);
        }
        return result;
    }

    /**
     * getCountPrev and getCountNext drive the inputs and outputs filters below.
     */
    final public int getCountNext()
    {
        int result = 0;
        Iterator i = _links.iterator();
        while (i.hasNext())
        {
            LogLink cur = (LogLink) i.next();
            if (cur.getSrc() == this) result++;
        }
        return result;
    }

    final public int getCountPrev()
    {
        int result = 0;
        Iterator i = _links.iterator();
        while (i.hasNext())
        {
            LogLink cur = (LogLink) i.next();
            if (cur.getDest() == this) result++;
        }
        return result;
    }

    /**
     * Propagation en profondeur d un flag depuis un noeud de depart. Le flag sera propagé que vers les noeuds de valeur
     * couramment < incFlag
     */
    final public void propageFlag(int incFlag, boolean previous, boolean next)
    {
        // Adds incFlag instead of assigning it. A node whose flag starts between 0 and incFlag
        // ends at or above incFlag, so it is not entered again. Example: flag 0 with incFlag 4
        // becomes 4. Bidirectional links are followed both ways whatever previous and next say.
        if (_flag < incFlag)
        {
            _flag += incFlag;
            Iterator<LogLink> i = _links.iterator();
            while (i.hasNext())
            {
                LogLink cur = i.next();
                boolean all = ((CvtBool) cur.getProperty("bidirect")).Bool();
                if ((next || all) && cur.getSrc() == this) cur.getDest().propageFlag(incFlag, previous, next);
                if ((previous || all) && cur.getDest() == this) cur.getSrc().propageFlag(incFlag, previous, next);
            }
        }
    }

    /**
     * Permet de parcourir tout les noeuds dans une direction. Si flag différent de la valeur précédente alors exit.
     */
    final public void propageFlag(long flag, boolean previous, boolean next)
    {
        // Overload trap: an int argument selects the additive version above, so a call with 5 adds
        // to the flag, while 5L assigns it. This version ignores "bidirect". A node already
        // holding the flag is neither entered nor passed through.
        if (_flag == flag) return;
        setFlag(flag);

        Iterator<LogLink> i = _links.iterator();
        while (i.hasNext())
        {
            LogLink cur = (LogLink) i.next();
            if (next && cur.getSrc() == this) cur.getDest().propageFlag(flag, previous, next);
            if (previous && cur.getDest() == this) cur.getSrc().propageFlag(flag, previous, next);
        }
    }
   
    // ------------------------------------------------------------------------
    //
    // IMPLEMENTATION DE L INTERFACE CvtTreeUserObject
    //
    // ------------------------------------------------------------------------	
    
    public java.util.Collection<CvtTreeUserObject> getChilds() 
    {
        // Tree children are the predecessors, so the tree grows from a node back toward its
        // inputs.
        java.util.Collection<CvtTreeUserObject> childNodes = new ArrayList<CvtTreeUserObject>();
        for (LogNode child : getPreviousNodes())
        {
            childNodes.add(child);
        }
        return childNodes;
    }
    
    // ------------------------------------------------------------------------

    /**
     * Permet de recuperer les nodes precedent un noeud.
     *
     * @param nodes
     * @param valCurrent
     * @param valClose
     */
    public void getPreviousNodesRec(Collection<LogNode> nodes, int valCurrent, int valClose)
    {
        // Only valCurrent stops the walk, which cuts cycles. A node already set to valClose is
        // walked again and added again, so a List may receive duplicates.
        if (getFlag() == valCurrent)
        {
            return;
        }

        setFlag(valCurrent);
        nodes.add(this);

        for (LogNode logNode : this.getPreviousNodes())
        {
            logNode.getPreviousNodesRec(nodes, valCurrent, valClose);
        }
        setFlag(valClose);
    }

    // ///////////////////////////////////////////////////////////////////////
    //
    // PARTIE GERANT L ITERATION DES NOEUDS
    //
    // ///////////////////////////////////////////////////////////////////////

    public static interface AcceptNode
    {
        /**
         * accept decides whether the node is collected; stop returning true keeps the walk from
         * going beyond that node.
         */
        public boolean accept(LogNode comp);
        public boolean stop(LogNode comp, boolean accepted);
    }

    public static AcceptNode inputs = new AcceptNode()
    {
        public boolean accept(LogNode comp)
        {
            return comp.getCountPrev() == 0;
        }

        public boolean stop(LogNode comp, boolean accepted)
        {
            // Never stops, so the whole reachable graph is scanned and only nodes without
            // predecessors are collected.
            return false;
        }
    };

    public static AcceptNode outputs = new AcceptNode()
    {
        public boolean accept(LogNode comp)
        {
            return comp.getCountNext() == 0;
        }

        public boolean stop(LogNode comp, boolean accepted)
        {
            return false;
        }
    };

    /**
     * Permet de recuperer tout les noeuds verifiant le callback accepter.
     */
    final public void getAllPrevious(Set<LogNode> previous, AcceptNode accepter, long flag)
    {
        // The flag marks visited nodes and stays on them afterwards. Pass a value no node
        // currently holds, or those nodes are skipped.
        if (getFlag() == flag)
        {
            return;
        }

        setFlag(flag);
        boolean accept = accepter.accept(this);
        if (accept)
        {
            previous.add(this);
        }
        if (!accepter.stop(this, accept))
        {
            List<LogNode> prevs = getPreviousNodes();
            for (LogNode prev : prevs)
            {
                prev.getAllPrevious(previous, accepter, flag);
            }
        }
    }

    final public void getAllNexts(Set<LogNode> nexts, AcceptNode accepter, long flag)
    {
        if (getFlag() == flag) return;
        setFlag(flag);
        boolean accept = accepter.accept(this);
        if (accept) nexts.add(this);
        if (!accepter.stop(this, accept))
        {
            List<LogNode> nextNodes = getNextNodes();
            for (LogNode next : nextNodes)
            {
                next.getAllNexts(nexts, accepter, flag);
            }
        }
    }

	// Bone base pour la definition de findloop.
    // valCurrent : valeur du flag lorsque il n y a pas de fermeture
    // valClose   : valeur du flag lorsque il y a une fermeture  ( Il ne doit pas plus y avoir de noeud ouvert l ors d un loop ) ( Il est important de fournir deux valeurs afin
    //              d eviter a l arriver de se rendre compte que des noeuds ouvert contigue sont live et non dead lock, mais qu il y a toujours des noeuds open ).
    public boolean findLoop(List<Logical> logs, long valCurrent, long valClose)
    {
        // Returns false when a loop is found. logs then holds the path with the closing node at
        // both ends; for A→B→C→A it is [A,B,C,A]. On that path flags stay at valCurrent. A node
        // already at valClose was fully explored earlier without a loop, so it is skipped.
        logs.add(this);
        if (getFlag() == valCurrent)    return false;
        if (getFlag() == valClose)
        {
            logs.remove(this);  // Car finalement n'a jamais ete dans la boucle
            return true;
        }
        setFlag(valCurrent);
        Iterator i = _links.iterator();
        while (i.hasNext())
        {
            LogLink cur = (LogLink) i.next();
            if (cur.getSrc() == this)
            {
                LogNode next = cur.getDest();
                // A loop found deeper ends the search at once, leaving the current node in logs
                // and at valCurrent.
                if (! next.findLoop(logs, valCurrent, valClose)) return false;
            }
        }
        // All successors are explored without a loop, so the node is closed and leaves the path.
        setFlag(valClose);
        logs.remove(this);
        return true;
    }

    @Override
    public boolean equals(Object obj, CvtDifferences diffs, String parentProp)
    {
        if (obj == null)
        {
            return false;
        }
        if (obj == this)
        {
            return true;
        }
        if (!(obj instanceof LogNode))
        {
            return false;
        }
        LogNode o = (LogNode) obj;
        
        boolean ret;
        
        //On identifie les previous links
        List<LogNode> prevs1 = this.getPreviousNodes();
        List<LogNode> prevs2 = o.getPreviousNodes();
        LogIdentifier identifier = LogIdentifier.getInstance();
        List<CvtPair<Logical, Logical>> idts = identifier.identify(prevs1, prevs2);
        
        //on ajoute les differences dans Logical
        ret = this.addDiffs(diffs, LOGICAL_PROP_PREVIOUS_ADDED, LOGICAL_PROP_PREVIOUS_REMOVED, idts);
        if (!ret)
            return false;
        
        //On identifie les next links
        List<LogNode> nexts1 =  this.getNextNodes();
        List<LogNode> nexts2 = o.getNextNodes();
        LogIdentifier identifier1 = LogIdentifier.getInstance();
        List<CvtPair<Logical, Logical>> idts1 = identifier1.identify(nexts1, nexts2);
        
        //on ajoute les differences dans Logical
        ret = this.addDiffs(diffs, LOGICAL_PROP_NEXT_ADDED, LOGICAL_PROP_NEXT_REMOVED, idts1);
        if (!ret)
            return false;
                
        return super.equals(obj, diffs, parentProp);
    }
    
    /**
     * Keys under which added or removed neighbours are gathered in CvtDifferences.
     */
    public final static String LOGICAL_PROP_PREVIOUS_ADDED = "LOGICAL_PROP_PREVIOUS_ADDED";
    public final static String LOGICAL_PROP_PREVIOUS_REMOVED = "LOGICAL_PROP_PREVIOUS_REMOVED";
    public final static String LOGICAL_PROP_NEXT_ADDED = "LOGICAL_PROP_NEXT_ADDED";
    public final static String LOGICAL_PROP_NEXT_REMOVED = "LOGICAL_PROP_NEXT_REMOVED";
    
    protected final boolean addDiffs(CvtDifferences diffs, String prop_added, String prop_removed, List<CvtPair<Logical, Logical>> idts)
    {   
        for (CvtPair<Logical, Logical> idt : idts)
        {
            // A pair with no first element exists only in the other node (added); a pair with no
            // second element exists only in this node (removed).
            if (idt.getE1() == null)
            {
                if (diffs == null)
                    return false;
                List<Logical> adds = null;
                // Appends to the list already stored under the key, then stores it again, so
                // neighbours from successive pairs collect under one entry.
                if (diffs._propertiesDiffs.containsKey(prop_added))
                {
                    adds = (List<Logical>) diffs._propertiesDiffs.get(prop_added).getE2();
                }
                else 
                {
                    adds = new ArrayList<Logical>();
                }
                adds.add(idt.getE2());
                diffs.add(prop_added, null, adds);
            }
            if (idt.getE2() == null)
            {
                if (diffs == null)
                    return false;
                List<Logical> rems = null;
                if (diffs._propertiesDiffs.containsKey(prop_removed))
                {
                    rems = (List<Logical>) diffs._propertiesDiffs.get(prop_removed).getE1();
                }
                else 
                {
                    rems = new ArrayList<Logical>();
                }
                rems.add(idt.getE1());
                diffs.add(prop_removed, rems, null);
            }
        }
        
        return true;
    }
}
