/*
 * Stand-in for the maker's master server, which commands the app (see android.engine.EngineIO for
 * the response format). It answers /Android/Engine/master.aspx with the content of the response
 * file it was given, whatever the query, and any other path with the file of that name in the
 * response file's folder (the icons and screenshots the response names), 404 if there is none.
 */
package servers;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public class MasterServer implements HttpHandler
{
	final Path responseFile;
	
	public MasterServer(Path responseFile)
	{
		this.responseFile = responseFile;
	}
	
	public void handle(HttpExchange exchange) throws IOException
	{
		String path = exchange.getRequestURI().getPath();
		Path name = Paths.get(path).getFileName();
		Path file = path.equals("/Android/Engine/master.aspx") ? responseFile
				: name == null ? null : responseFile.resolveSibling(name.toString());
		if (file == null || !Files.isRegularFile(file)) {
			exchange.sendResponseHeaders(404, -1);
			exchange.close();
			return;
		}
		byte[] body = Files.readAllBytes(file);
		exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}
}
