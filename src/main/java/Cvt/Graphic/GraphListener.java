/*
 * Gives one callback for each kind of change. GraphManager calls these through its fire methods,
 * and the page callbacks get no graphic.
 */
package Cvt.Graphic;

import java.util.EventListener;

/**
 * Listener of the graphic manager: graphics and pages added, removed or modified.
 */
public interface GraphListener extends EventListener
{
	public void addGraph(GraphEvent evt);

	public void removeGraph(GraphEvent evt);

	public void modifyGraph(GraphEvent evt);

	public void addPage(GraphEvent evt);

	public void removePage(GraphEvent evt);

	public void modifyPage(GraphEvent evt);
}
