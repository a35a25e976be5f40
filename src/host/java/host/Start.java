package host;

import com.sun.net.httpserver.HttpServer;

import java.io.PrintStream;
import java.net.ServerSocket;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

import servers.StandIns;

/**
 * The start: the stand-in servers on loopback (unless STANDINS=off), the JVM's http proxy pointed at
 * them, then the app under Robolectric (Host) reading commands from standard input.
 */
public class Start {

	public static void main(String[] args) throws Exception {
		int port;
		if ("off".equals(System.getenv("STANDINS"))) {
			// No servers: a closed port on loopback, so the app's requests fail here and go nowhere else.
			try (ServerSocket s = new ServerSocket(0)) {
				port = s.getLocalPort();
			}
			System.out.println("stand-ins off");
		} else {
			HttpServer server = StandIns.start(StandIns.masterResponse());
			port = server.getAddress().getPort();
			System.out.println("stand-ins on 127.0.0.1:" + port + " (master response " + StandIns.masterResponse() + ")");
		}
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port));

		PrintStream screens = System.out;
		System.setOut(System.err); // the app's own println; Host prints the screens to standard output
		Result result = JUnitCore.runClasses(Host.class);
		for (Failure failure : result.getFailures()) {
			System.err.println(failure.getTrace());
			screens.println("The app has stopped: " + failure.getException());
		}
		System.exit(result.wasSuccessful() ? 0 : 1);
	}
}
