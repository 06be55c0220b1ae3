package fxexchangerate;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Stand-in for the exchange-rate RSS server the unit converter downloads from (the
 * usd.*.fxexchangerate.com hosts, which can't be reached here). It serves /rss.xml, for whatever
 * host the request names, as an RSS feed of US dollar rates built from a data file of
 * "code,name,units per dollar" lines. The app's URL stays as written: the JVM's http.proxyHost and
 * http.proxyPort settings send its request here.
 *
 * Start: java -cp target/classes fxexchangerate.RatesServer [port] [rates file], by default port
 * 8080 and stubs/fxexchangerate/rates.csv; then run the app's JVM with -Dhttp.proxyHost=127.0.0.1
 * -Dhttp.proxyPort=8080.
 */
public class RatesServer {

	public static final String DEFAULT_RATES = "stubs/fxexchangerate/rates.csv";

	private final HttpServer server;

	/** Starts serving on 127.0.0.1 at port (0 picks a free one). */
	public RatesServer(int port, final String ratesFile) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/rss.xml", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				byte[] body = feed(ratesFile).getBytes(StandardCharsets.UTF_8);
				exchange.getResponseHeaders().set("Content-Type", "application/rss+xml; charset=utf-8");
				exchange.sendResponseHeaders(200, body.length);
				OutputStream out = exchange.getResponseBody();
				out.write(body);
				out.close();
			}
		});
		server.start();
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	/** The RSS feed: one item a currency, titled "US dollar/Name(CODE)", described "1 ... = rate Name". */
	static String feed(String ratesFile) throws IOException {
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<rss version=\"2.0\"><channel>\n"
				+ "<title>United States Dollar(USD) exchange rates</title>\n");
		for (String line : Files.readAllLines(Paths.get(ratesFile), StandardCharsets.UTF_8)) {
			if (line.trim().isEmpty() || line.startsWith("#")) continue;
			String[] f = line.split(",");
			sb.append("<item><title>United States Dollar(USD)/").append(f[1]).append('(').append(f[0])
					.append(")</title><description>1 United States Dollar = ").append(f[2]).append(' ')
					.append(f[1]).append("</description></item>\n");
		}
		return sb.append("</channel></rss>\n").toString();
	}

	public static void main(String[] args) throws IOException {
		RatesServer server = new RatesServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080,
				args.length > 1 ? args[1] : DEFAULT_RATES);
		System.out.println("Exchange rates served at http://127.0.0.1:" + server.getPort() + "/rss.xml");
	}
}
