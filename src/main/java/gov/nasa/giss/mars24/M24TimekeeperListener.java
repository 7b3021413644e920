package gov.nasa.giss.mars24;

import java.util.EventListener;

/**
* This interface defines methods which are called when the
* Mars 24 Timekeeper object reports a change in any of its
* fields.  It has one method corresponding with each
* type of field.
*/
public interface M24TimekeeperListener extends EventListener {
    /**
    * This method is called when the time is changed
    */
    void timeChanged(M24TimekeeperEvent event);

    /**
    * This method is called when the site is changed
    *
    */
    void siteChanged(M24TimekeeperEvent event);

    /**
    * This method is called when the format is changed
    *
    */
    void formatChanged(M24TimekeeperEvent event);
}
