/*
 * Callback for PlotDescription changes, delivered as PlotEvent objects.
 */
package gov.nasa.giss.panoply;

import java.util.EventListener;

public interface PlotListener extends EventListener {

	public void plotChanged(PlotEvent e);
}
