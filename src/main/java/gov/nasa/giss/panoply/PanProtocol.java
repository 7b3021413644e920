/*
 * Line-based state machine for a socket dialogue: each call takes one client line and returns the
 * reply, moving from greeting to version check to a loop of file-path requests that open NetCDF
 * files in the dataset window. "bye." from the client resets the state at any point.
 */
package gov.nasa.giss.panoply;

import gov.nasa.giss.netcdf.NcFilenameFilter;

import java.io.File;

/**
 * A simple protocol for socket I/O
 */

public class PanProtocol {

  private static final int WAITING = 0;
  private static final int PROTOCOL = 1;
  private static final int VERSION = 2;
  private static final int ASKFILE = 3;
  private static final int ERROR = 4;
  private static final int CONTINUE = 5;

  private int state = WAITING;
  private int fcount = 0;


  /**
   * The first call passes null before any client line and, in WAITING, needs no input; the later
   * states call equalsIgnoreCase on src and so expect a non-null line.
   */
  public String processInput(String src) {
    if ((src != null) && src.equalsIgnoreCase("bye.")) { state = WAITING; return "Bye."; }
    String out = null;

    switch (state) {

      case WAITING:
        out = "panoply";
        state = PROTOCOL;
        break;

      case PROTOCOL:
        out = "version";
        state = VERSION;
        break;

      case VERSION:
        // Only "1.4", in any case, is accepted; any other version ends the session with "Bye." and
        // a return to WAITING.
        if (src.equalsIgnoreCase("1.4")) { out = "filepath"; state = ASKFILE; }
        else { out = "Bye."; state = WAITING; }
        break;


      case ASKFILE:
        DnvFrame dnv = DnvFrame.findFrame();
        if (NcFilenameFilter.isNetcdfName(src)) {
          try {
            dnv.addDataset(new File(src), true);
          } catch (Exception ex) {
            // After a failed open the state stays ASKFILE, so the client's next line is read as
            // another file path.
            out = "Error opening " + src + ". " + ex.toString();
            break;
          }
          dnv.repaint();
          dnv.setVisible(true);
          dnv.toFront();

          out = "continue?";
          state = CONTINUE;
        } else {
          // As with a failed open, state stays ASKFILE and the next line is read as a path.
          out = "Error opening " + src + ". No '.nc' filename extension.";
        }
        break;

      case ERROR:
        out = "continue?";
        state = CONTINUE;
        break;


      case CONTINUE:
        // Only "y" continues; any other answer ends the session.
        if (src.equalsIgnoreCase("y")) {
          out = "filepath";
          state = ASKFILE;
        } else { out = "Bye."; state = WAITING; }
        break;

    } // end switch state

    return out;

  } // end processInput()

} // end class PanProtocol
