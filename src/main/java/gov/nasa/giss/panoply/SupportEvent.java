/*
 * Event carrying one item, read back through getItem, together with the EventObject source it was
 * built with.
 */
package gov.nasa.giss.panoply;

import java.util.EventObject;

/** Tells a SupportListener which item a support list changed. */
public class SupportEvent extends EventObject {
  private Object item;

  public SupportEvent (Object source, int id, Object item) {
    super(source);
    this.item = item;
  }

  public Object getItem() { return item; }
}
