/*
 * Stand-in for the game's score server (score.aspx), keeping the scores in memory while it runs.
 *   ?id=G&score=S&name=N  stores S for player N (URL-encoded) under game G and answers N's rank,
 *                         1 being the best, as plain text ("3").
 *   ?id=G&top=K           answers the best K of game G as name#score#name#score..., best first,
 *                         an empty body if it has none.
 * Equal scores share a rank; the older one is listed first.
 */
package servers;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ScoreServer implements HttpHandler
{
	/** Per game id, the entries best first, each {name, score}. */
	final Map<String, List<String[]>> scores = new HashMap<>();

	public void handle(HttpExchange exchange) throws IOException
	{
		Map<String, String> query = new HashMap<>();
		for (String pair : exchange.getRequestURI().getRawQuery().split("&")) {
			String[] kv = pair.split("=", 2);
			query.put(kv[0], URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
		}
		StringBuilder answer = new StringBuilder();
		synchronized (scores) {
			List<String[]> game = scores.computeIfAbsent(query.get("id"), id -> new ArrayList<>());
			if (query.containsKey("score")) {
				int score = Integer.parseInt(query.get("score"));
				int better = 0, notWorse = 0;
				for (String[] entry : game) {
					int other = Integer.parseInt(entry[1]);
					if (other > score)
						better++;
					if (other >= score)
						notWorse++;
				}
				game.add(notWorse, new String[] { query.get("name"), query.get("score") });
				answer.append(better + 1);
			} else {
				int top = Math.min(Integer.parseInt(query.get("top")), game.size());
				for (int i = 0; i < top; i++) {
					if (i > 0)
						answer.append('#');
					answer.append(game.get(i)[0]).append('#').append(game.get(i)[1]);
				}
			}
		}
		byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
		exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}
}
