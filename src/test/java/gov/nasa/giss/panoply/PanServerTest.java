/*
 * Drives PanServer over a loopback socket and checks the exact text of its dialogue: greeting,
 * version prompt, file path prompts, error lines and the closing "Bye.". A valid .nc path is
 * opened in the dataset navigator, which the test checks through DnvFrameTest. The server is
 * closed and the navigator disposed in finally, so the port is free for later tests even when an
 * assertion fails.
 */
package gov.nasa.giss.panoply;

import static org.junit.Assert.*;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class PanServerTest {
   @Rule public TemporaryFolder tmp = new TemporaryFolder();

   /** Sends the lines to the service on loopback port 2880 and returns all its answers. */
   private static List<String> talk(String... lines) throws IOException {
      // All lines are sent before anything is read; reading stops when the server closes the
      // connection.
      try (Socket s = new Socket(InetAddress.getLoopbackAddress(), 2880)) {
         PrintWriter out = new PrintWriter(s.getOutputStream(), true);
         for (String line : lines) out.println(line);
         BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream()));
         List<String> answers = new ArrayList<String>();
         for (String a; (a = in.readLine()) != null; ) answers.add(a);
         return answers;
      }
   }

   @Test
   public void dialogueOpensDatasetsAndReportsErrors() throws Exception {
      File a = DnvFrameTest.writeNc(new File(tmp.getRoot(), "a.nc"));
      String none = new File(tmp.getRoot(), "none.nc").getPath();
      PanServer server = new PanServer();
      try {
         // While the first server holds the port, a second one fails with IOException.
         try { new PanServer(); fail("port in use"); } catch (IOException expected) {}

         List<String> got = talk("x", "1.4", a.getPath(), "y", none, "b.txt", "bye.");
         // After a.nc the server asks whether to continue, and "y" brings a second path prompt.
         assertEquals(Arrays.asList("panoply", "version", "filepath", "continue?", "filepath"), got.subList(0, 5));
         assertTrue(got.get(5), got.get(5).startsWith("Error opening " + none + ". java.io."));
         // After an error no new prompt is sent; the next line is taken as another path, so b.txt
         // follows the missing file directly.
         assertEquals("Error opening b.txt. No '.nc' filename extension.", got.get(6));
         assertEquals("Bye.", got.get(7));
         assertEquals(8, got.size());
         assertEquals("a.nc", DnvFrameTest.lastDataset().getName());

         // With version 1.3 the server says Bye. without asking for a file.
         assertEquals(Arrays.asList("panoply", "version", "Bye."), talk("x", "1.3"));
         // Answering "n" to the continue question ends the dialogue.
         assertEquals(Arrays.asList("panoply", "version", "filepath", "continue?", "Bye."), talk("x", "1.4", a.getPath(), "n"));
      } finally {
         server.close();
         DnvFrame.findFrame().dispose();
      }
   }
}
