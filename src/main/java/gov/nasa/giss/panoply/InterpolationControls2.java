/*
 * Links a panel checkbox and the plot menu's "interpolate" item through one shared
 * InterpolateAction, so clicking either one writes the description's "interpolate" flag and copies
 * the new state to the other control. A follow callback resets the checkbox whenever that
 * description value changes. flush drops the menu bar and empties the panel.
 */
package gov.nasa.giss.panoply;

import gov.nasa.giss.gui.menu.GCheckBoxMenuItem;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JCheckBoxMenuItem;

/** In-window and menu checkbox control to enable/disable interpolation.
 */
public class InterpolationControls2
   extends AbstractControlsPanel
   implements PanConstants
{
   private PanMenuBar mbar;
   private JCheckBox interpolateCB;

   public InterpolationControls2(AbstractPlot plot_, AbstractData data_, PanMenuBar mbar_) {
      super(plot_, data_);
      mbar=mbar_;
      description = plot_.getDescription();
      // The same action instance goes to both the menu item and the checkbox, so both run one
      // handler.
      InterpolateAction interpolateAction= new InterpolateAction();
      mbar.getMenuByName("plot-menu").getItemByName("interpolate").setAction(interpolateAction);
      boolean interpolated= description.getBoolean("interpolate");
      ((GCheckBoxMenuItem)mbar.getMenuByName("plot-menu").getItemByName("interpolate")).setSelected(interpolated);
      interpolateCB= new JCheckBox("Interpolate");
      interpolateCB.setAction(interpolateAction);
      interpolateCB.setSelected(interpolated);
      // Keeps the checkbox in step when "interpolate" is changed anywhere else.
      follow("interpolate", new Runnable() { public void run() { setInterpolated(description.getBoolean("interpolate")); } });
      interpolateCB.setToolTipText("Click to enable/disable interpolation.");
      setBorder(PanGlobals.SMALL_BORDER);
      setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
      add(interpolateCB);
      PanGlobals.reduceContainerFonts(this, 3);
   }

   /** releases the menu bar reference and removes all components.
     */
   public void flush() {
      super.flush();
      mbar=null;
      removeAll();
   }

   public void setInterpolated(boolean b) {
      interpolateCB.setSelected(b);
   }
   
   class InterpolateAction extends AbstractAction
   {
      /**
       * Set for the duration of a call; calls that arrive while it is set are ignored.
       */
      boolean busy=false;
      InterpolateAction() {
         super("Interpolate");
      }

      public void actionPerformed(ActionEvent e) {
         // Clicks are ignored unless the parent is a visible window.
         if(!parentIsVisibleWindow()) return;
         if(busy) return;  busy=true;
         Object source= e.getSource();
         // The clicked control has already toggled, so its selected state is the new value.
         boolean tf = ((AbstractButton)source).isSelected();
         if(source instanceof JCheckBox) {
            GCheckBoxMenuItem miInterpolate=
               ((GCheckBoxMenuItem)mbar.getMenuByName("plot-menu").getItemByName("interpolate"));
            miInterpolate.setSelected(tf);
         } else if(source instanceof JCheckBoxMenuItem || source instanceof GCheckBoxMenuItem) {
            interpolateCB.setSelected(tf);
         }
         // The description is written only after both controls show the new state.
         description.setBoolean("interpolate", tf);
         busy=false;
      }
   }
   
}
