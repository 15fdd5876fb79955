/*
 * Draws a bloc reference and builds its text for the view and the tooltip from the bloc it refers
 * to. The same getInfo(boolean) feeds both, with each "BlocId" option deciding per mode whether
 * the reference, name, description and location are shown. Editing its properties runs an undoable
 * CmdEditBloc.
 */
package TalveVel.Doc;

import TalveVel.Cmd.CmdEditBloc;

import Bool.ToolDecorationUtils;

import Cvt.Bloc.LogBlocRep;
import Cvt.Bloc.ToolBlocId;
import Cvt.Graphic.DrawingInfos;
import Cvt.Graphic.ToolGraph;
import Cvt.Logical.Logical;
import Cvt.Mediator;
import Cvt.Option.ViewOrToolTipOption;

import java.awt.Graphics2D;
import java.awt.event.MouseEvent;

/**
 * Bloc reference tool, drawing CCF and reference decorations
 */
public class  BToolBlocId
extends ToolBlocId {

@Override
public Object clone(){
  BToolBlocId clone = new BToolBlocId();
  clone.copy(this);
  return clone;
}

@Override
  public String getInfo(Graphics2D g) {
  // false selects the view settings of each option; getToolTip passes true to select the tooltip
  // settings.
  return getInfo(false);
}
  @Override
  public String getToolTip(MouseEvent e) {
  return getInfo(true);
}
  public String  getInfo(boolean forToolTip){
  StringBuffer sb = new StringBuffer(64);
    Mediator mediator = getParentDoc().getMediator();
    Logical log = mediator.getLogical(this);
    // Only a logical that is a LogBlocRep with a referenced logical and a graphic for it gets
    // text; each other case returns a fixed error text.
    if (log != null && log instanceof LogBlocRep) {
      Logical logSrc = ( (LogBlocRep) log).getRef();
      if(logSrc==null) return "Internal Error : no find logical source";
      ToolGraph src = mediator.getGraph(logSrc);
      if(src==null) return "Internal Error : no find source";

      if ( ( (ViewOrToolTipOption) getOption("BlocId", "Ref")).getValue(forToolTip)) {
        String key;
        // Each section is added only when its option is on for the current mode and its text is
        // not empty; a bloc with no Desc gives no Desc line.
        if (( (key = logSrc.getExport()).length()) > 0) {
          sb.append("Ref={");
          sb.append(key);
          sb.append("}\n");
        }
      }

      if ( ( (ViewOrToolTipOption) getOption("BlocId", "Name")).getValue(forToolTip)) {
        String key;
        if ( ( (key = log.getExport()).length()) > 0) {
          sb.append(key);
          sb.append("\n");
        }
      }
      if ( ( (ViewOrToolTipOption) getOption("BlocId", "Desc")).getValue(forToolTip)) {
        String key;
        if ( ( (key = log.getProperty("Desc").toString()).length()) > 0) {
          sb.append(key);
          sb.append("\n");
        }
      }


      if ( ( (ViewOrToolTipOption) getOption("BlocId", "Location")).getValue(forToolTip)) {
        String key;
        // The location is the page holding the source bloc's graphic, not this reference's page.
        if ( ( (key = src.getParentPage().getName()).length()) > 0) {
          sb.append(key);
          sb.append("\n");
        }
      }
      return sb.toString();
    }
    return "Internal Error : no find logical information";
}


  @Override
protected void doDraw(Graphics2D g, Logical log, DrawingInfos drawingInfo) {
  // draw first to overlap !
    super.doDraw(g, log, drawingInfo);
    // The decorations come from the referenced logical, not this one, and are drawn after the base
    // shape so they appear on top of it; the reference mark goes near the bottom-left corner of
    // the box.
    ToolDecorationUtils.drawCCF(g, ( (BLogBlocRep)log).getRef(), 0, _x, false, _y, false);
    ToolDecorationUtils.drawReference(g, getView(), ( (BLogBlocRep)log).getRef(), _x + 2.0, false, _y + getRectHeight() - 1.0, true);
}



@Override
public void setProperties(){
  CmdEditBloc cmd = new CmdEditBloc(getParentDoc(), this);
  // The command runs immediately with firstdo() and is then pushed on the document's undo stack so
  // the edit can be undone.
  cmd.setNegateEnable(true);
  cmd.firstdo();
    getParentDoc().addCommandUndo(cmd);

}
}
