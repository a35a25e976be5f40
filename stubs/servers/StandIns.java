/*
 * Stand-in for the game's two web servers, the score server (ScoreServer) and the maker's master
 * server (MasterServer), run in one HttpServer on 127.0.0.1 at a free port. The app's own http://
 * URLs reach it through the JVM's http.proxyHost/http.proxyPort (the start sets them).
 * The master response file is env MASTER_RESPONSE, else the example here.
 */
package servers;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Path;
import java.nio.file.Paths;

public class StandIns
{
	public static Path masterResponse()
	{
		String file = System.getenv("MASTER_RESPONSE");
		return Paths.get(file != null ? file : "stubs/servers/master-response.txt");
	}

	public static HttpServer start(Path masterResponse) throws IOException
	{
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/android/score.aspx", new ScoreServer());
		server.createContext("/", new MasterServer(masterResponse));
		server.start();
		return server;
	}
}
