/*
 * Provides the fault-tree link tool, which draws right-angled links from an event or gate to a
 * gate. A press in onCreatePress picks the starting node and anchor point, and drawXORDrag draws a
 * three-segment rubber band while dragging. onCreateRelease erases that band, decides which node
 * is the source and which the destination, checks them with isGoodSrcAndDst and creates the link.
 * updateRessources rebuilds the polyline in _points from the nodes' current anchors, using 3, 4, 5
 * or 6 points depending on their relative positions and the destination gate, then repaints the
 * old and new bounds.
 */
package Tree.Doc;

import Bool.Doc.GateType;

import Cvt.Document;
import Cvt.Graphic.LinkPoint;
import Cvt.Graphic.ToolGraph;
import Cvt.Graphic.ToolLink;
import Cvt.Graphic.ToolNode;
import Cvt.Logical.Logical;
import Cvt.ToolsMode;
import Cvt.Util.Draw.LinePaintConfiguration;
import Cvt.View;

import Tree.Res.ResTree;

import Util.Logging.GRIFMessages;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;

public class ToolTLink extends ToolLink {

	/**
	 * Returned by getOptionKey to identify this tool type.
	 */
	public static final String OPTION_KEY = "tlink";

	@Override
	public String getOptionKey() {
		return OPTION_KEY;
	}

	/**
	 * One static configuration shared by every instance; getConfiguration returns it whatever the
	 * link's state.
	 */
	private final static LinePaintConfiguration __configNoDir =
		new LinePaintConfiguration(Color.BLACK, 0, 1, false, false, 10, 10);
	public LinePaintConfiguration getConfiguration() {
		return __configNoDir;
	}

  @Override
	public Object clone() {
		// A fresh instance is built and then filled by copy, so the clone holds this tool's state
		// rather than defaults.
		ToolTLink clone = new ToolTLink();
		clone.copy(this);
		return clone;
	}

  @Override
	public void onCreatePress(MouseEvent e, Document doc, Graphics g) {
  	// The superclass press handling runs first, and its outcome is read from _selectGraph
  	// afterwards.
  	super.onCreatePress(e, doc, g);
  	// Only a press on a node starts a link; otherwise _src is cleared so that onCreateRelease
  	// falls back to the superclass.
  	if ( (_selectGraph != null) && (_selectGraph instanceof ToolNode) ) {
			_src = (ToolNode)_selectGraph;
  		_pointSrc.setLocation(_src.getPtSrc());
  		// A press on the lower half of a gate starts the link from its destination point
  		if ( _src instanceof ToolGate ) {
  			Rectangle2D r = _src.getBounds();
  			// The bounds are cut to their top half, for example 0,0,40,60 becomes 0,0,40,30, so a
  			// press at y=45 falls outside and the start moves to the destination point.
  			r.setRect( r.getX(), r.getY(), r.getWidth(), r.getHeight()/2 );
  			if ( !r.contains( e.getX(), e.getY() ) ) {
	    		_pointSrc.setLocation( _src.getPtDst() );
	    	}
    	}
  		// The destination starts equal to the source, so the first drag draws from a zero-length
  		// path.
  		_pointDst.setLocation( _pointSrc );
  	}
  	else {
  		_src = null;
  	}
  }

  @Override
	protected void drawXORDrag(Graphics g, Point2D src, Point2D dst, Document doc) {
  	// The horizontal segment lies at the midpoint Y; for src (10,100) and dst (50,20) the path
  	// runs down x=10 to y=60, across to x=50, then to y=20.
  	int y = (int)( ( src.getY() + dst.getY() ) / 2);
  	g.drawLine( (int)src.getX(), (int)src.getY(), (int)src.getX(), y );
  	g.drawLine( (int)src.getX(), y, (int)dst.getX(), y );
  	g.drawLine( (int)dst.getX(), y, (int)dst.getX(), (int)dst.getY() );

  	// The clip rectangle is anchored at the source point and sized by the absolute X and Y
  	// differences.
  	doc.getAppl().getView().addClipArea(new Rectangle2D.Double(src.getX(),src.getY(),
    	Math.abs(src.getX()-dst.getX()), Math.abs(src.getY()-dst.getY()) ));
  }

  @Override
	public void onCreateRelease( MouseEvent e, Document doc, Graphics g ) {
    if (_src==null) {
    	super.onCreateRelease(e, doc, g);
      return;
    }
    // XOR mode in the same colour redraws the last rubber band over itself, erasing it before any
    // link is made.
    g.setXORMode(Color.white);
    g.setColor(LINK_TRACE_COLOR_FOREGROUND);
    drawXORDrag( g, _pointSrc, _pointDst, doc );
    ToolGraph grf = doc.getGraphicManager().findToolGraphForConnection(e);
    // Releasing over nothing, over a non-node or over the starting node creates no link; the band
    // is already erased.
    if (grf==null || !(grf instanceof ToolNode) || grf==_src) {
    	return;
    }
    // If the press used the source anchor, the pressed node stays the source and the released node
    // becomes the destination; a press on a gate's lower half swaps these roles.
    if (_pointSrc.equals(_src.getPtSrc())) {
    	_dest = (ToolNode) grf;
    } else {
    	_dest = _src;
    	_src = (ToolNode) grf;
    }
    // The provisional drag points are replaced by the anchors each node computes for this link.
    _pointSrc.setLocation( _src.getRealPtSrc(this, null) );
    _pointDst.setLocation( _dest.getRealPtDst(this, null) );
    if (isGoodSrcAndDst(doc)) {
      ToolsMode mode = doc.getAppl().getModes().getMode();
      // After a link is created, the mode switches to "Select" if this tool is the mode's
      // "OneLink" tool.
      if (mode.getTool("OneLink")==this) {
      	mode.setCurrentTool("Select");
      }
      // m_ParentDoc must be set before initialize and create, because updateRessources reads the
      // mediator through it.
      m_ParentDoc = doc;
      initialize();
      create(doc); // Add link in file
    }
  }

  /**
   * isGoodSrcAndDst
   * @param doc Document
   * @param msgs GRIFMessages
   * @return boolean
   */
  @Override
	public boolean isGoodSrcAndDst(Document doc, GRIFMessages msgs) {
    // invalid dest type ?
    if (!(_dest instanceof ToolGate)) {
      msgs.addError(ResTree.getString("DLG_MSG_EVENT_BAD_LINK"));
      return false;
    }
    // invalid src type ?
    if (!(_src instanceof ToolEvent) && !(_src instanceof TReportEvent)
    	&& !(_src instanceof ToolGate) && !(_src instanceof TReportGate)) {
			msgs.addError(ResTree.getString("DLG_MSG_EVENT_BAD_LINK"));
      return false;
    }
    // invalid # src link ?
    if (_src.getCountNext()>0) {
      msgs.addError(ResTree.getString("DLG_MSG_EVENT_BAD_LINK"));
      return false;
    }
		// The superclass checks run only after the type and count checks here pass.
		return super.isGoodSrcAndDst(doc, msgs);
  }

  @Override
	public String getInfo( Graphics2D g )
  {
  	return "";
  }

	@Override
  public boolean isPropertiesModificable() {
  	return false;
  }


  /**
   * The offsets and force are ignored; the route is always recomputed from the nodes' current
   * positions.
   */
  public void translate(double dx, double dy, boolean force) {
  	updateRessources(null);
  }

  @Override
	public void updateRessources(Graphics2D g)
  {
  	// The bounds are captured before any change so that both the old and the new area can be
  	// repainted at the end.
  	Rectangle2D oldBound = getBounds();

  	// An incomplete link is left untouched, and this early return also skips
  	// super.updateRessources.
  	if ( (_src==null) || (_dest==null) ) {
  		return;
  	}

		_pointSrc.setLocation( _src.getPtSrc().getX(), _src.getPtSrc().getY() );
  	// The destination is given the source point, so it can pick an anchor relative to where the
  	// source is.
  	Point2D realPtDst = _dest.getRealPtDst(this, _pointSrc);
  	_pointDst.setLocation( realPtDst.getX(), realPtDst.getY() );

 	// modif is 30 when the destination gate has more than one predecessor, 10 for an AND or OR
 	// gate otherwise, and 0 in every other case; it shifts the position test below and the divisor
 	// of the four-point route.
 	int modif = 0;
  	boolean connectToIfPoint = false;
  	Logical logDst = m_ParentDoc.getMediator().getLogical(_dest);
  	if (logDst != null && logDst instanceof LogGate) {
  		LogGate destGate = (LogGate)logDst;
  		int nbrPrev = destGate.getCountPrev();
  		if (nbrPrev > 1) {
  			modif = 30;
  		} else if (destGate.getGateType() == GateType.AND || destGate.getGateType() == GateType.OR) {
  			modif = 10;
  		}
  		// connectToIfPoint holds when the logical of getSource().getSource() is the destination
  		// gate's if-node.
  		Logical srcLog = getParentDoc().getMediator().getLogical(getSource().getSource());
  		connectToIfPoint = (srcLog == ((LogGate)logDst).getIfNode());
  	}

  	// A list that already has the needed size is reused, and only its middle points are moved; any
  	// other size makes the list be rebuilt.
  	int nbrPts = _points.size();

		double x;
		double y;
		// miniRadius is the horizontal gap beside the source bounds, and miniHeight is the rise
		// from the source before turning.
		double miniRadius = 5;
		double miniHeight = 10;
		double startHeight = 0;
		// This branch is taken when the source Y minus modif is less than the destination Y; for
		// example source y=100, destination y=95 and modif 10 give 90<95.
		if (_pointSrc.getY()-modif<_pointDst.getY()) {
			// Source below destination: route the link around the source node
			if (connectToIfPoint) {
				double raise = startHeight;
				x = (_pointSrc.getX()+_pointDst.getX())/2;
				// The vertical column goes beside the source node: miniRadius left of its bounds
				// when the source lies right of the destination, otherwise miniRadius right of its
				// max X. For bounds at x=100 and a source at x=120 with the destination at x=60, x
				// becomes 95.
				if (_pointSrc.getX()>_pointDst.getX()) {
					x = _src.getBounds().getX()-miniRadius;
				} else {
					Rectangle2D r = _src.getBounds();
    				x = r.getMaxX()+miniRadius;
				}

				// For source (120,100), destination (60,200) and column 95, the five points are
				// (120,100), (120,90), (95,90), (95,200) and (60,200), entering the destination
				// horizontally.
				if (nbrPts!=5) {
					_points = new ArrayList<LinkPoint>(5);
					_points.add(_pointSrc);
					_points.add(new LinkPoint(_pointSrc.getX(),_pointSrc.getY()+raise-miniHeight));
					_points.add(new LinkPoint(x,_pointSrc.getY()+raise-miniHeight));
					_points.add(new LinkPoint(x,_pointDst.getY()));
					_points.add(_pointDst);
				} else {
					_points.get(1).setLocation(_pointSrc.getX(),_pointSrc.getY()+raise-miniHeight);
					_points.get(2).setLocation(x,_pointSrc.getY()+raise-miniHeight);
					_points.get(3).setLocation(x,_pointDst.getY());
				}
			} else {
				x = (_pointSrc.getX()+_pointDst.getX())/2;
				if (_pointSrc.getX()>_pointDst.getX()) {
					x = _src.getBounds().getX()-miniRadius;
				} else {
					Rectangle2D r = _src.getBounds();
    				x = r.getMaxX()+miniRadius;
				}

				// Same route but the link passes 20 below the destination Y and rises into it;
				// continuing the example gives (95,220), (60,220) and (60,200).
				if (nbrPts!=6) {
					_points = new ArrayList<LinkPoint>(6);
					_points.add(_pointSrc);
					_points.add(new LinkPoint(_pointSrc.getX(),_pointSrc.getY()+startHeight-miniHeight));
					_points.add(new LinkPoint(x,_pointSrc.getY()+startHeight-miniHeight));
					_points.add(new LinkPoint(x,_pointDst.getY()+20));
					_points.add(new LinkPoint(_pointDst.getX(),_pointDst.getY()+20));
					_points.add(_pointDst);
				} else {
					_points.get(1).setLocation(_pointSrc.getX(),_pointSrc.getY()+startHeight-miniHeight);
					_points.get(2).setLocation(x,_pointSrc.getY()+startHeight-miniHeight);
					_points.get(3).setLocation(x,_pointDst.getY()+20);
					_points.get(4).setLocation(_pointDst.getX(),_pointDst.getY()+20);
				}
			}
		} else if (connectToIfPoint) {
			// With the if-node as source, the path is an L shape: vertically to the destination Y,
			// then horizontally.
			if (nbrPts!=3) {
				_points = new ArrayList<LinkPoint>(3);
				_points.add(_pointSrc);
				_points.add(new LinkPoint(_pointSrc.getX(),_pointDst.getY()));
				_points.add(_pointDst);
			} else {
				_points.get(1).setLocation(_pointSrc.getX(),_pointDst.getY());
			}
		} else {
			// The gap here is at least modif and so never negative. For source y=200, destination
			// y=100 and modif 0, half the gap is 50, so y=min(20,50)+100=120; with modif 30 the
			// full gap is used instead of half.
			y = _pointDst.getY() + Math.min(20, (_pointSrc.getY()-_pointDst.getY())/(modif>10?1:2) );
			if (nbrPts!=4) {
				_points = new ArrayList<LinkPoint>(4);
				_points.add(_pointSrc);
				_points.add(new LinkPoint(_pointSrc.getX(),y));
				_points.add(new LinkPoint(_pointDst.getX(),y));
				_points.add(_pointDst);
			} else {
				_points.get(1).setLocation(_pointSrc.getX(),y);
				_points.get(2).setLocation(_pointDst.getX(),y);
			}
		}

  	Rectangle2D newBound = getBounds();
  	// A repaint is requested only when the bounds changed, covering both the old and the new area.
  	if (!oldBound.equals(newBound)) {
    	View vw = getView();
    	if (vw!=null) {
    		vw.addClipArea(oldBound);
    		vw.addClipArea(newBound);
    	}
  	}

  	// The superclass update runs last, so it sees the rebuilt route.
  	super.updateRessources(g);
  }

}
