/*
 * Stand-in for the board maker's client library (not available here): connects to the board's
 * server, or to DtacqServer, its stand-in in this folder.
 */
package dtacqserver;

import java.io.IOException;
import java.net.Socket;

public class DtacqClient {
	/** The board server's port; a constant, because an applet may not read system properties. */
	public static final int PORT = 53504;

	public static ReadWriteStream connect(String host, String streamId) throws IOException {
		return new ReadWriteStream(new Socket(host, PORT));
	}
}
