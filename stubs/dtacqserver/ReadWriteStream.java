/*
 * Stand-in for the board maker's client library (not available here): one TCP connection to the
 * board's server, as a line writer and a line reader.
 */
package dtacqserver;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.Socket;

public class ReadWriteStream {
	private final PrintWriter output;
	private final BufferedReader input;

	public ReadWriteStream(Socket socket) throws IOException {
		// autoflush: each println reaches the peer at once
		output = new PrintWriter(socket.getOutputStream(), true);
		input = new BufferedReader(new InputStreamReader(socket.getInputStream()));
	}

	public PrintWriter getOutput() {
		return output;
	}

	public BufferedReader getInput() {
		return input;
	}
}
