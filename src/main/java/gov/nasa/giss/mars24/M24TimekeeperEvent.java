/*
 * Event object whose only content is its source, the timekeeper that changed; listeners read the
 * new state from that source.
 */
package gov.nasa.giss.mars24;

import java.util.EventObject;

/**
* Event sent to an M24TimekeeperListener when the time, site or
* format of a Mars 24 Timekeeper changes.
*/
public class M24TimekeeperEvent extends EventObject {

    public M24TimekeeperEvent(Object source) {
        super(source);
    }
}
