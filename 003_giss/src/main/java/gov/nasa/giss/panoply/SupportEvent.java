package gov.nasa.giss.panoply;

import java.util.EventObject;

/** Tells a SupportListener which item a support list changed. */
public class SupportEvent extends EventObject {
  private int id;
  private Object item;

  public SupportEvent (Object source, int id, Object item) {
    super(source);
    this.id = id;
    this.item = item;
  }

  public int getID() { return id; }

  public Object getItem() { return item; }
}
