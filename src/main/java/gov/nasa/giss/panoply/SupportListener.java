/*
 * Callback interface; implementors get a SupportEvent whose getItem is the added item.
 */
package gov.nasa.giss.panoply;

import java.util.EventListener;

/** Listens for items added to an AbstractSupportList. */
public interface SupportListener extends EventListener {
  public void itemAdded (SupportEvent ev);
}
