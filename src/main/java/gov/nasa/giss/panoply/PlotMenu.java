/*
 * Builds the Plot menu from property-keyed items, enabling most of them only when the owning
 * window is a PlotFrame; "create-plot", "show-array-2" and the colors, grid and caption control
 * toggles are disabled whatever the window. Items appear in the order added, with separators
 * grouping scale, display, control and output actions.
 */
package gov.nasa.giss.panoply;

import java.awt.Window;

/**
 * The Plot menu
 */

class PlotMenu extends AbstractPanMenu {


  PlotMenu(Window window) {
    super("plot-menu");
    boolean pframe = (window instanceof PlotFrame);

    // add returns the item it was given, so setEnabled applies to the menu item just added.
    add(makeItemFromProperties("create-plot", null)).setEnabled(false);

    add(new PlotTypeMenu(window));

    add(makeCheckBoxItemFromProperties("interpolate", null)).setEnabled(pframe);

    addSeparator();

    add(makeCheckBoxItemFromProperties("flip-scale", null)).setEnabled(pframe);
    add(makeCheckBoxItemFromProperties("autoscale", null)).setEnabled(pframe);
    add(makeItemFromProperties("fit-scale", null)).setEnabled(pframe);
    add(makeItemFromProperties("zero-scale", null)).setEnabled(pframe);
    add(makeItemFromProperties("background", null)).setEnabled(pframe);

    addSeparator();

    add(makeCheckBoxItemFromProperties("show-plot", null)).setEnabled(pframe);
    add(makeCheckBoxItemFromProperties("show-array-1", null)).setEnabled(pframe);
    add(makeCheckBoxItemFromProperties("show-array-2", null)).setEnabled(false);

    addSeparator();

    add(makeCheckBoxItemFromProperties("show-array-controls", null)).setEnabled(pframe);
    add(makeCheckBoxItemFromProperties("show-scale-controls", null)).setEnabled(pframe);

    add(makeCheckBoxItemFromProperties("show-colors-controls", null)).setEnabled(false);
    add(makeCheckBoxItemFromProperties("show-grid-controls", null)).setEnabled(false);
    add(makeCheckBoxItemFromProperties("show-caption-controls", null)).setEnabled(false);

    addSeparator();

    add(makeItemFromProperties("save-as", null)).setEnabled(pframe);
    add(makeItemFromProperties("print", null)).setEnabled(pframe);

  } // end PlotMenu constructor

} // end class PlotMenu
