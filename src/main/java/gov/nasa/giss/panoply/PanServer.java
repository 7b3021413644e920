package gov.nasa.giss.panoply;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * The server. Handles one client at a time.
 */

public class PanServer {

        private ServerSocket serverSocket = null;
        private boolean listening = false;


  public PanServer() throws IOException {
    super();
    // Port 2880 with a backlog of 50. It binds to the address getByName(null) returns, the
    // loopback address, so only local clients can connect.
    serverSocket = new ServerSocket(2880, 50, InetAddress.getByName(null));
    listening = true;

// separate thread runs this loop

    Thread thread = new Thread("client listener") {
      public void run() {
        // Clients are served one at a time. listenForClient blocks in accept() and returns only
        // when that client's session ends.
        while (listening) {
          try {
            listenForClient();
          } catch (Exception ex) {
// if not listening, then a natural exception of the thread being asked to stop. Only care about exception otherwise.
            if (listening) {
              System.err.println("ERROR: Client socket error.");
              ex.printStackTrace();
            }
          } // end try
        } // end while listening
      } // end run()
    };

    thread.start();

  } // end constructor


  private void listenForClient() throws IOException {

            Socket clientSocket = serverSocket.accept();
          try {

            PrintWriter out = new PrintWriter(clientSocket.getOutputStream(), true);
            BufferedReader in = new BufferedReader(
                new InputStreamReader(clientSocket.getInputStream()));


            PanProtocol pp = new PanProtocol();
            String inputLine, outputLine;

            // The server speaks first. A null input runs the WAITING step, which produces the
            // greeting.
            out.println(pp.processInput(null));
            while ((inputLine = in.readLine()) != null) {
              outputLine = pp.processInput(inputLine);
              out.println(outputLine);
              // The session ends when either side says "bye." or when the client closes its
              // stream.
              if (inputLine.equalsIgnoreCase("bye.") || outputLine.equalsIgnoreCase("bye.")) break;
            }

            out.close();
            in.close();
          } finally {
            // closing the socket also closes its streams
            clientSocket.close();
          }


  }


  public void close() throws IOException {
    // Cleared before the socket closes, so the exception accept() then throws is not logged as an
    // error.
    listening = false;
    serverSocket.close();
  }


} // end class PanServer
