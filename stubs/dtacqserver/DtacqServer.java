/*
 * Stand-in for the board's server (a device on a real board, not rebuilt here): listens on
 * DtacqClient.PORT on this machine and serves one connection after another until stopped.
 * "dt100 open knob DEVICE" opens DEVICE, with no reply; every later line is written to it:
 * printed as "DEVICE <- line" and answered with the line itself, then "EOF".
 */
package dtacqserver;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

public class DtacqServer {
	private static final String OPEN = "dt100 open knob ";

	public static void main(String[] args) throws IOException {
		ServerSocket server = new ServerSocket(DtacqClient.PORT, 50, InetAddress.getLoopbackAddress());
		System.out.println("listening on localhost:" + DtacqClient.PORT);
		while (true) {
			try (Socket socket = server.accept()) {
				ReadWriteStream rws = new ReadWriteStream(socket);
				String device = null;
				String line;
				while ((line = rws.getInput().readLine()) != null) {
					if (line.startsWith(OPEN)) {
						device = line.substring(OPEN.length());
					} else {
						System.out.println(device + " <- " + line);
						rws.getOutput().println(line);
						rws.getOutput().println("EOF");
					}
				}
			} catch (IOException e) {
				System.err.println(e);
			}
		}
	}
}
