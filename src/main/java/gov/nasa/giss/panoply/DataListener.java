/*
 * Receives dataChanged with a DataEvent whose source is the data that changed.
 */
package gov.nasa.giss.panoply;

import java.util.EventListener;

public interface DataListener extends EventListener {

	public void dataChanged(DataEvent e);
}
