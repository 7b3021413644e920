/*
 * Starts the program on the main thread in this order: preferences, the socket server, the macOS
 * hook-up, the navigator window queued on the Swing event thread, and then each command-line file
 * through PanGlobals.openFile. A step that fails is reported and start-up goes on. quit is the
 * matching shutdown: it saves the preferences and closes the server before the program exits.
 */
package gov.nasa.giss.panoply;

import gov.nasa.giss.gui.GuiGlobals;

import java.awt.Frame;
import java.io.File;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Starts the program: loads the preferences, starts the socket service, shows the navigator and
 * opens each file named on the command line.
 */
public final class Panoply {

   private static PanServer server;

   private Panoply() {}

   public static void main(String[] args) {
      // Loaded before anything else reads a preference, and kept in the PanPreferences singleton.
      PanPreferences.getPrefs();
      try {
         // If this fails, server stays null, which quit checks before closing.
         server = new PanServer();
      } catch (Exception ex) {
         // Most likely another copy of the program holds the port.
         System.err.println("Socket service not started (port 2880): " + ex);
      }
      if (GuiGlobals.isMacintosh()) hookUpMac();
      // The window is shown on the event thread while the files below are opened on this thread.
      SwingUtilities.invokeLater(new Runnable() {
         public void run() { DnvFrame.findFrame().setVisible(true); }
      });
      // Files that cannot be opened are reported together, and the program goes on.
      final StringBuilder problems = new StringBuilder();
      for (int i = 0; i < args.length; i++) {
         File f = new File(args[i]);
         String problem = null;
         try {
            // A null result means the file is of no known kind.
            if (PanGlobals.openFile(null, f) == null) problem = "Not a netCDF file: " + f;
         } catch (Exception ex) {
            problem = "Error opening " + f + ". " + ex;
         }
         if (problem != null) {
            System.err.println(problem);
            problems.append(problem).append('\n');
         }
      }
      // Shown once, on the event thread, after every file has been tried.
      if (problems.length() > 0) {
         SwingUtilities.invokeLater(new Runnable() {
            public void run() { JOptionPane.showMessageDialog(DnvFrame.findFrame(), problems.toString()); }
         });
      }
   }

   /** macOS only: about, open file, preferences and quit from the application menu. */
   private static void hookUpMac() {
      // Throwable is caught, not just Exception, so a class that cannot be loaded off macOS is
      // only logged.
      try {
         com.apple.eawt.Application app = com.apple.eawt.Application.getApplication();
         // By name: a direct reference makes the verifier load com.apple.eawt, absent off macOS.
         app.addApplicationListener((com.apple.eawt.ApplicationListener)
            Class.forName("gov.nasa.giss.panoply.PanMacAdapter").getDeclaredConstructor().newInstance());
         // Adds the Preferences item to the macOS application menu and enables it.
         app.addPreferencesMenuItem();
         app.setEnabledPreferencesMenu(true);
      } catch (Throwable t) {
         System.err.println("macOS application menu not hooked up: " + t);
      }
   }

   /** Saves the preferences, closes the socket service and ends the program. */
   static void quit() {
      try {
         // Each step has its own try, so a failed save still lets the server close and the program
         // exit.
         PanPreferences.getPrefs().save();
      } catch (Exception ex) {
         System.err.println("Preferences not saved: " + ex);
      }
      try {
         if (server != null) server.close();
      } catch (Exception ex) {
         System.err.println("Socket service not closed: " + ex);
      }
      // All windows are disposed before System.exit ends the program.
      Frame[] frames = Frame.getFrames();
      for (int i = 0; i < frames.length; i++) frames[i].dispose();
      System.exit(0);
   }
}
