package host;

import com.sun.net.httpserver.HttpServer;

import java.io.PrintStream;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

import servers.StandIns;

/**
 * The start: the stand-in servers on loopback (unless STANDINS=off), the JVM's http and https proxies
 * pointed at them, then the app under Robolectric (Host) reading commands from standard input.
 */
public class Start {

	public static void main(String[] args) throws Exception {
		if ("off".equals(System.getenv("STANDINS"))) {
			StandIns.routeNowhere();
			System.out.println("stand-ins off");
		} else {
			HttpServer server = StandIns.start(StandIns.masterResponse());
			StandIns.route(server);
			System.out.println("stand-ins on 127.0.0.1:" + server.getAddress().getPort() + " (master response " + StandIns.masterResponse() + ")");
		}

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
