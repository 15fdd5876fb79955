package Cvt.Graphic.Area;

/**
 * Contient les rênes communes aux classes héritant
 */
public abstract class AbstractGraphicalSet implements GraphicalSet
{
    /* **********
     * Champs
     ************/

    /** Parent hiérarchique */
    GraphicalSet _parent ;

    /* ************
     * Accesseurs
     **************/

    @Override
    public GraphicalSet getParent()
    {
        return _parent ;
    }

    @Override
    public void setParent(GraphicalSet parent)
    {
        _parent = parent ;
    }

    @Override
    abstract public String toString() ;

    /* ************
     * Comparable
     ***************/

    /**
     * Implémentation de l'interface comparable
     *
     * @param o l'object à comparer
     */
    @Override
    public int compareTo(Object o)
    {
        // pas de sens si !(o instanceof GraphicalSet)
        if (!(o instanceof GraphicalSet))
        {
            // Any argument that is not a GraphicalSet makes this object compare as smaller.
            return Integer.MIN_VALUE ;
        }

        // comparaison sur l'abscisse du point de départ
        GraphicalSet o2 = (GraphicalSet) o ;
        // Sets are ordered by the left edge of their area bounds. The difference is truncated to
        // int, so left edges less than 1 apart compare equal.
        return (int) (getArea().getBounds2D().getX() - o2.getArea().getBounds2D().getX()) ;
    }
}
