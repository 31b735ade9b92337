/*
 * Stand-in for the online soil data service (IDE) that IDEApi asks, which these machines cannot
 * reach: a JDK-only HTTP server over a small soil map file (soil_map.txt beside it). A GET with
 * lat and lon answers {"capas": [{"title": ..., "data": [{"key": ..., "value": ...}]}]}, the layers
 * of every area that holds the point; a missing or bad coordinate gets HTTP 400.
 *
 * Start by hand: java stubs/ide/SoilServer.java 8088 stubs/ide/soil_map.txt
 */
package ide;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

public class SoilServer
{
	/** One layer of the map: its rectangle, and its line's fields (title from index 4 on). */
	private record Layer(double latMin, double latMax, double lonMin, double lonMax, String[] fields)
	{
	}

	private final List<Layer> layers = new ArrayList<>();
	private final HttpServer server;

	public SoilServer(int port, Path map) throws IOException
	{
		for (String line : Files.readAllLines(map, StandardCharsets.UTF_8))
		{
			if (!line.isBlank() && !line.startsWith("#"))
			{
				String[] fields = line.split(";");
				layers.add(new Layer(Double.parseDouble(fields[0]), Double.parseDouble(fields[1]),
						Double.parseDouble(fields[2]), Double.parseDouble(fields[3]), fields));
			}
		}
		server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		server.createContext("/", this::answer);
	}

	public static void main(String[] args) throws IOException
	{
		new SoilServer(Integer.parseInt(args[0]), Path.of(args[1])).start();
	}

	public void start()
	{
		server.start();
	}

	public void stop()
	{
		server.stop(0);
	}

	private void answer(HttpExchange exchange) throws IOException
	{
		int status = 200;
		String body;
		try
		{
			double lat = Double.parseDouble(parameter(exchange, "lat"));
			double lon = Double.parseDouble(parameter(exchange, "lon"));
			StringBuilder capas = new StringBuilder();
			for (Layer area : layers)
			{
				if (lat >= area.latMin() && lat <= area.latMax() && lon >= area.lonMin() && lon <= area.lonMax())
				{
					String[] layer = area.fields();
					StringBuilder data = new StringBuilder();
					for (int i = 5; i < layer.length; i++)
					{
						String[] pair = layer[i].split("=", 2);
						data.append(data.length() == 0 ? "" : ",")
							.append("{\"key\":").append(quote(pair[0])).append(",\"value\":").append(quote(pair[1])).append("}");
					}
					capas.append(capas.length() == 0 ? "" : ",")
						.append("{\"title\":").append(quote(layer[4])).append(",\"data\":[").append(data).append("]}");
				}
			}
			body = "{\"capas\":[" + capas + "]}";
		}
		catch (NumberFormatException | NullPointerException e)
		{
			status = 400;
			body = "{\"error\":\"lat and lon must be numbers\"}";
		}
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody())
		{
			out.write(bytes);
		}
	}

	/** The decoded value of a query parameter, or null when the query lacks it. */
	private static String parameter(HttpExchange exchange, String name)
	{
		String query = exchange.getRequestURI().getQuery();
		for (String pair : query == null ? new String[0] : query.split("&"))
		{
			String[] kv = pair.split("=", 2);
			if (kv[0].equals(name) && kv.length == 2)
			{
				return kv[1];
			}
		}
		return null;
	}

	private static String quote(String text)
	{
		return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
	}
}
