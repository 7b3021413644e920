/*
 * Carries only its source, the data whose values changed, to DataListener.dataChanged.
 */
package gov.nasa.giss.panoply;

import java.util.EventObject;

/** Tells DataListeners that the values of an AbstractData have changed. */
public class DataEvent extends EventObject {

	public DataEvent(Object source) {
		super(source);
	}
}
