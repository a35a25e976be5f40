/*
 * Stand-in for the game's two web servers, the score server (ScoreServer) and the maker's master
 * server (MasterServer), run in one HttpServer on 127.0.0.1 at a free port. The app's own http://
 * URLs reach it through the JVM's http.proxyHost/http.proxyPort (route() sets them).
 * The same handlers are also served over TLS (an HttpsServer on 127.0.0.1 at a free port, with the
 * self-signed certificate in standins.p12 for master1/2/3.example), reached by the app's https:// master
 * links through https.proxyHost/https.proxyPort: a plain CONNECT tunnel on 127.0.0.1 at a free port.
 * route() also makes HTTPS connections trust that certificate, as installing a CA on a device would.
 * standins.p12 was made with (from the project folder):
 *   keytool -genkeypair -alias standins -keyalg RSA -keysize 2048 -validity 36500 -dname CN=master1.example
 *     -ext SAN=dns:master1.example,dns:master2.example,dns:master3.example
 *     -keystore stubs/servers/standins.p12 -storetype PKCS12 -storepass standins
 * The master response file is env MASTER_RESPONSE, else the example here.
 */
package servers;

import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.Provider;
import java.security.Security;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public class StandIns
{
	static final Path KEYSTORE = Paths.get("stubs/servers/standins.p12");
	static final char[] PASSWORD = "standins".toCharArray();

	/** The HTTPS server and CONNECT tunnel that go with each started HttpServer */
	record Tls(HttpsServer https, ServerSocket tunnel)
	{
	}

	static final Map<HttpServer, Tls> tls = new HashMap<>();

	public static Path masterResponse()
	{
		String file = System.getenv("MASTER_RESPONSE");
		return Paths.get(file != null ? file : "stubs/servers/master-response.txt");
	}

	public static HttpServer start(Path masterResponse) throws IOException
	{
		HttpHandler scores = new ScoreServer(), master = new MasterServer(masterResponse);
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/android/score.aspx", scores);
		server.createContext("/", master);
		server.start();

		HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		https.setHttpsConfigurator(new HttpsConfigurator(context(true)));
		https.createContext("/android/score.aspx", scores);
		https.createContext("/", master);
		https.start();
		synchronized (tls)
		{
			tls.put(server, new Tls(https, tunnel(https.getAddress().getPort())));
		}
		return server;
	}

	/** Stops the server and the HTTPS server and tunnel started with it */
	public static void stop(HttpServer server)
	{
		server.stop(0);
		Tls parts;
		synchronized (tls)
		{
			parts = tls.remove(server);
		}
		if (parts != null)
		{
			parts.https().stop(0);
			try
			{
				parts.tunnel().close();
			}
			catch (IOException e)
			{
			}
		}
	}

	/** Points the JVM's http and https proxies at the stand-ins and trusts their certificate */
	public static void route(HttpServer server) throws IOException
	{
		Tls parts;
		synchronized (tls)
		{
			parts = tls.get(server);
		}
		proxies(server.getAddress().getPort(), parts.tunnel().getLocalPort());
		HttpsURLConnection.setDefaultSSLSocketFactory(context(false).getSocketFactory());
	}

	/** Servers off: both proxies at a closed loopback port, so the app's requests fail here and go nowhere else */
	public static void routeNowhere() throws IOException
	{
		int port;
		try (ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress()))
		{
			port = closed.getLocalPort();
		}
		proxies(port, port);
	}

	static void proxies(int httpPort, int httpsPort)
	{
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(httpPort));
		System.setProperty("https.proxyHost", "127.0.0.1");
		System.setProperty("https.proxyPort", String.valueOf(httpsPort));
	}

	/** SunJSSE's TLS (not a provider Robolectric installs) with the stand-in's key, or trusting its certificate */
	static SSLContext context(boolean server) throws IOException
	{
		try
		{
			KeyStore keys = KeyStore.getInstance("PKCS12");
			try (InputStream in = Files.newInputStream(KEYSTORE))
			{
				keys.load(in, PASSWORD);
			}
			SSLContext context = SSLContext.getInstance("TLS", "SunJSSE");
			if (server)
			{
				KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
				kmf.init(keys, PASSWORD);
				context.init(kmf.getKeyManagers(), null, null);
			}
			else
			{
				KeyStore trusted = KeyStore.getInstance("PKCS12");
				trusted.load(null, null);
				trusted.setCertificateEntry("standins", keys.getCertificate("standins"));
				TrustManagerFactory tmf = TrustManagerFactory.getInstance("PKIX", "SunJSSE");
				tmf.init(trusted);
				context.init(null, tmf.getTrustManagers(), null);
			}
			// SunJSSE fails to start while Robolectric's Conscrypt is the first provider (its EC parameters
			// refuse some curves SunJSSE lists), so SunJSSE starts here with Conscrypt taken out meanwhile
			Provider conscrypt = Security.getProvider("Conscrypt");
			int at = Arrays.asList(Security.getProviders()).indexOf(conscrypt) + 1;
			Security.removeProvider("Conscrypt");
			try
			{
				context.createSSLEngine();
			}
			finally
			{
				if (conscrypt != null)
					Security.insertProviderAt(conscrypt, at);
			}
			return context;
		}
		catch (GeneralSecurityException e)
		{
			throw new IOException(e);
		}
	}

	/** A plain HTTP CONNECT proxy that tunnels every connection to the HTTPS server */
	static ServerSocket tunnel(int httpsPort) throws IOException
	{
		ServerSocket listener = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
		daemon(() ->
		{
			while (true)
			{
				try
				{
					Socket client = listener.accept();
					daemon(() -> connect(client, httpsPort));
				}
				catch (IOException e)
				{
					return; // closed
				}
			}
		});
		return listener;
	}

	/** Reads the CONNECT request and its headers, answers 200 and pipes bytes both ways */
	static void connect(Socket client, int httpsPort)
	{
		try (Socket c = client; Socket target = new Socket("127.0.0.1", httpsPort))
		{
			InputStream in = c.getInputStream();
			for (int last = 0; last != 0x0d0a0d0a;) // up to the blank line after the headers
			{
				int b = in.read();
				if (b == -1)
					return;
				last = last << 8 | b;
			}
			OutputStream out = c.getOutputStream();
			out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes("US-ASCII"));
			out.flush();
			Thread up = daemon(() -> pipe(c, target));
			pipe(target, c);
			up.join();
		}
		catch (IOException | InterruptedException e)
		{
		}
	}

	static void pipe(Socket from, Socket to)
	{
		try
		{
			from.getInputStream().transferTo(to.getOutputStream());
			to.shutdownOutput();
		}
		catch (IOException e)
		{
		}
	}

	static Thread daemon(Runnable run)
	{
		Thread thread = new Thread(run, "stand-ins tunnel");
		thread.setDaemon(true);
		thread.start();
		return thread;
	}
}
