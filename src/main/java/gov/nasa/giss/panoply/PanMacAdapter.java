/*
 * Routes the macOS application-menu events (About, Open File, Preferences, Quit) from the Apple
 * eawt adapter to the application's own frames and its file-opening code.
 */
package gov.nasa.giss.panoply;

import com.apple.eawt.ApplicationAdapter;
import com.apple.eawt.ApplicationEvent;

import java.awt.Frame;
import java.io.File;

/**
 * Extend ApplicationAdapter for this application.
 */

public class PanMacAdapter extends ApplicationAdapter {

  public void handleAbout(ApplicationEvent e) {
    PanAboutFrame.reveal();
    e.setHandled(true);
  }

  /**
   * Returns quietly, leaving the event unmarked, when the event, its filename or the file on disk
   * is missing; the event is marked handled only after openFile returns without throwing.
   */
  public void handleOpenFile(ApplicationEvent e) {
    if (e == null) return;
    String path = e.getFilename();
    if (path == null) return;
    try {
      File file = new File(path);
      if (! file.exists()) return;
      PanGlobals.openFile(null, file);
      e.setHandled(true);
    } catch (Exception exc) {
      e.setHandled(false);
    }
  }

  public void handlePreferences(ApplicationEvent e) {
    PreferencesFrame pframe = PreferencesFrame.findFrame();
    pframe.setState(Frame.NORMAL);
    pframe.toFront();
    pframe.setVisible(true);
    e.setHandled(true);
  }

  public void handleQuit(ApplicationEvent e) {
    Panoply.quit();
    e.setHandled(false);
  }

}
