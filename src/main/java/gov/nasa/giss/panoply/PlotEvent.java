/*
 * Carries a change notice from a PlotDescription to its listeners: the source, an integer id such
 * as PARAMETER_CHANGED, and the changed key as the message.
 */
package gov.nasa.giss.panoply;

import java.util.EventObject;

/** Tells PlotListeners that a PlotDescription value has changed; the message is its key. */
public class PlotEvent extends EventObject {

	/** Id of the event fired by every PlotDescription set. */
	public static final int PARAMETER_CHANGED = 12;

	private int id;
	private String message;

	public PlotEvent(Object source, int id, String message) {
		super(source);
		this.id = id;
		this.message = message;
	}

	public int getID() { return id; }

	public String getMessage() { return message; }
}
