/*
 * Runs ClockControllerClient.main and ClockControllerClientApplet against a board that board()
 * fakes, and checks what they print and which windows they open. run() captures stdout and stderr
 * by swapping System.out and System.err, and windows() reads the open frames. board() binds
 * DtacqClient.PORT on the loopback interface before the client starts, so the client's connection
 * finds it waiting. Each test joins that server thread before comparing the two lines it recorded.
 * closeWindows disposes every frame after each test, so windows() in the next test sees only that
 * test's windows.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.Frame;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.junit.After;
import org.junit.Test;

import dtacqserver.DtacqClient;

public class ClockControllerClientTest {
	/**
	 * These are saved at construction so run() can put them back in its finally block.
	 */
	private final PrintStream out = System.out;
	private final PrintStream err = System.err;
	/**
	 * run() never resets buf, so a second run() in the same test returns both outputs; that is why
	 * the second assertion in the test-stub test expects two lines.
	 */
	private final ByteArrayOutputStream buf = new ByteArrayOutputStream();

	private String run(String... args) {
		// Autoflush makes all output reach buf before toString reads it.
		System.setOut(new PrintStream(buf, true));
		System.setErr(new PrintStream(buf, true));
		try {
			ClockControllerClient.main(args);
		} finally {
			System.setOut(out);
			System.setErr(err);
		}
		return buf.toString();
	}

	/** The titles of the open windows, joined by newlines. */
	static String windows() {
		String titles = "";
		for (Frame frame : Frame.getFrames()) {
			// Disposed frames can still be listed by getFrames, so only displayable ones count as
			// open.
			if (frame.isDisplayable()) {
				titles += frame.getTitle() + "\n";
			}
		}
		return titles;
	}

	@After
	public void closeWindows() {
		for (Frame frame : Frame.getFrames()) {
			frame.dispose();
		}
	}

	@Test
	public void withoutArgumentsPrintsUsageAndOpensNoWindow() {
		assertEquals("usage: ccc hostname [extclk]\n", run());
		assertEquals("", windows());
	}

	@Test
	public void testStubOpensItsWindowOverALocalDDSAtTheGivenExtclk() {
		// "test-stub" needs no server: the client prints one line and opens a window titled
		// "TEST_STUB ...".
		assertEquals("0999999b35eb\n", run("test-stub"));
		assertTrue(windows().startsWith("TEST_STUB "));
		assertEquals("0999999b35eb\n2cb2cb8becfc\n", run("test-stub", "14318180"));
	}

	/** Serves one connection on DtacqClient.PORT: records two lines, answers the second with reply. */
	static Thread board(final List<String> lines, final String reply) throws Exception {
		// The backlog of 1 and binding before the thread starts mean a client that connects before
		// accept() is queued rather than refused.
		final ServerSocket server = new ServerSocket(DtacqClient.PORT, 1, InetAddress.getLoopbackAddress());
		Thread thread = new Thread() {
			public void run() {
				// Both sockets close after this one connection, which frees the port for the next
				// test's board().
				try (ServerSocket s = server; Socket socket = s.accept()) {
					BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream()));
					// If the client closes early, readLine gives null and "null" is recorded.
					lines.add(in.readLine());
					lines.add(in.readLine());
					// println after reply + "\nEOF" sends two lines: the reply, then EOF.
					new PrintWriter(socket.getOutputStream(), true).println(reply + "\nEOF");
				} catch (Exception e) {
					// The failure is recorded in lines so that the assertion on lines shows it.
					lines.add(e.toString());
				}
			}
		};
		thread.start();
		return thread;
	}

	/**
	 * Without the timeout, a client that never connects would leave join() waiting forever.
	 */
	@Test(timeout = 10000)
	public void onABoardSendsOpenAndMAndFlagsAReplyThatDiffers() throws Exception {
		List<String> lines = new Vector<String>();
		Thread thread = board(lines, "0999999b35ec");
		// The reply differs from the sent value only in its last character, so the output is the
		// reply, then MISMATCH: and the value that was sent.
		assertEquals("0999999b35ec" + "MISMATCH:0999999b35eb\n", run("localhost"));
		thread.join();
		// The sent value equals what "test-stub" prints with no extclk.
		assertEquals("[dt100 open knob /dev/rtmdds/ftw1, 0999999b35eb]", lines.toString());
		assertTrue(windows().startsWith("localhost "));
	}

	@Test(timeout = 10000)
	public void appletWithHostnameOpensItsDeviceAndSendsMForItsClkrate() throws Exception {
		final Map<String, String> parameters = new HashMap<String, String>();
		parameters.put("HOSTNAME", "localhost");
		parameters.put("CLKRATE", "14318180");
		parameters.put("DEVICE", "/dev/rtmdds/ftw2");
		// The host's part: parameters from the stub, a context that ignores the status line.
		Object host = Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] {AppletStub.class, AppletContext.class}, new InvocationHandler() {
					// One handler serves both interfaces: getParameter reads the map, and
					// getAppletContext returns the proxy itself, which is also the context. Every
					// other call gets null.
					public Object invoke(Object proxy, Method method, Object[] args) {
						if (method.getName().equals("getParameter")) {
							return parameters.get(args[0]);
						}
						return method.getName().equals("getAppletContext")? proxy: null;
					}
				});
		List<String> lines = new Vector<String>();
		Thread thread = board(lines, "2cb2cb8becfc");
		ClockControllerClientApplet applet = new ClockControllerClientApplet();
		applet.setStub((AppletStub)host);
		applet.init();
		thread.join();
		// With CLKRATE 14318180 the applet sends the same value that "test-stub 14318180" prints
		// second.
		assertEquals("[dt100 open knob /dev/rtmdds/ftw2, 2cb2cb8becfc]", lines.toString());
	}
}
