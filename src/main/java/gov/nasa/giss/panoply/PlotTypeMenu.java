/*
 * Builds the "plot-type-menu" submenu from two check-box items, "make-map" and "make-zonal", made
 * from properties.
 */
package gov.nasa.giss.panoply;

import java.awt.Window;

/** The plot type submenu of the Plot menu: "Map" or "Zonal Averages" for lon-lat plots. */
class PlotTypeMenu extends AbstractPanMenu {

   PlotTypeMenu(Window window) {
      super("plot-type-menu");
      add(makeCheckBoxItemFromProperties("make-map", null));
      add(makeCheckBoxItemFromProperties("make-zonal", null));
   }
}
