/*
 * Stand-in for the DTM REST service (digital terrain model) that the plugin DTM REST downloads its
 * tiles from: answers GET .../dtm-web/published/box?north=&south=&east=&west= with a JSON array of
 * the tiles that intersect the box, cut from a terrain height grid in a data file (by default
 * stubs/dtm/heights.txt; its header tells the format). The plugin's endpoint host is not on this
 * machine, so the service is reached as the JVM's HTTP proxy (http.proxyHost/http.proxyPort): the
 * request line then holds the absolute URI, and only its path is matched.
 */
package stubs.dtm;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.BasicConfigurator;
import org.apache.log4j.Logger;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class DtmRestService {
	private static final Logger logger = Logger.getLogger(DtmRestService.class);

	/** starts the service on 127.0.0.1:port (0 = a free port), serving tiles of the grid file, read on each request */
	public static HttpServer start(int port, Path gridFile) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", exchange -> handle(exchange, gridFile));
		server.start();
		return server;
	}

	/** args: port [grid file] */
	public static void main(String[] args) throws Exception {
		BasicConfigurator.configure();
		Path gridFile = Paths.get(args.length > 1 ? args[1] : "stubs/dtm/heights.txt");
		start(Integer.parseInt(args[0]), gridFile);
		logger.info("DTM REST service stand-in on 127.0.0.1:" + args[0] + ", grid " + gridFile);
	}

	private static void handle(HttpExchange exchange, Path gridFile) throws IOException {
		int status = 200;
		String body;
		if (!exchange.getRequestURI().getPath().endsWith("/dtm-web/published/box")) {
			status = 404;
			body = "No resource " + exchange.getRequestURI().getPath();
		} else if (!"GET".equals(exchange.getRequestMethod())) {
			status = 405;
			body = "Only GET";
		} else {
			try {
				body = tilesJson(gridFile, box(exchange.getRequestURI().getRawQuery()));
			} catch (IllegalArgumentException e) {
				status = 400;
				body = "Bad box " + exchange.getRequestURI().getRawQuery() + ": " + e.getMessage();
			} catch (Exception e) {
				logger.error("Reading " + gridFile + " failed", e);
				status = 500;
				body = "Terrain grid unreadable: " + e.getMessage();
			}
		}
		logger.info(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " -> " + status);
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", status == 200 ? "application/json" : "text/plain");
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	/** north, south, east, west of the query */
	private static double[] box(String rawQuery) {
		Map<String, String> query = new HashMap<String, String>();
		if (rawQuery != null)
			for (String pair : rawQuery.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0)
					query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		double[] box = new double[4];
		String[] names = { "north", "south", "east", "west" };
		for (int i = 0; i < 4; i++) {
			String value = query.get(names[i]);
			if (value == null)
				throw new IllegalArgumentException(names[i] + " missing");
			box[i] = Double.parseDouble(value);
			if (!Double.isFinite(box[i]))
				throw new IllegalArgumentException(names[i] + " not finite");
		}
		if (box[1] > box[0] || box[3] > box[2])
			throw new IllegalArgumentException("south above north or west east of east");
		return box;
	}

	/**
	 * The tiles intersecting box (north, south, east, west), south-west tile first, each row of tiles
	 * west to east. A tile holds tileSize x tileSize points (fewer at the north and east edges); its
	 * box reaches one cell beyond its last point, and its gridPoints rows go north first.
	 */
	private static String tilesJson(Path gridFile, double[] box) throws IOException {
		Map<String, String> header = new HashMap<String, String>();
		List<String[]> rows = new ArrayList<String[]>();
		for (String line : Files.readAllLines(gridFile)) {
			String[] tokens = line.trim().split("\\s+");
			if (line.trim().isEmpty() || line.startsWith("#"))
				continue;
			if (Character.isLetter(tokens[0].charAt(0)) && tokens.length == 2)
				header.put(tokens[0], tokens[1]);
			else
				rows.add(tokens);
		}
		int numRows, numColumns, tileSize;
		BigDecimal west, south, cellSize;
		try {
			numRows = Integer.parseInt(header.get("rows"));
			numColumns = Integer.parseInt(header.get("columns"));
			tileSize = Integer.parseInt(header.get("tileSize"));
			west = new BigDecimal(header.get("west"));
			south = new BigDecimal(header.get("south"));
			cellSize = new BigDecimal(header.get("cellSize"));
		} catch (RuntimeException e) {
			throw new IOException("header needs rows, columns, tileSize, west, south, cellSize: " + header, e);
		}
		if (rows.size() != numRows)
			throw new IOException(rows.size() + " rows of heights, header says " + numRows);
		for (String[] row : rows)
			if (row.length != numColumns)
				throw new IOException("a row of " + row.length + " heights, header says " + numColumns);

		StringBuilder json = new StringBuilder("[");
		for (int firstRow = 0; firstRow < numRows; firstRow += tileSize) {
			int tileRows = Math.min(tileSize, numRows - firstRow);
			BigDecimal tileSouth = south.add(cellSize.multiply(BigDecimal.valueOf(firstRow)));
			BigDecimal tileNorth = tileSouth.add(cellSize.multiply(BigDecimal.valueOf(tileRows)));
			for (int firstColumn = 0; firstColumn < numColumns; firstColumn += tileSize) {
				int tileColumns = Math.min(tileSize, numColumns - firstColumn);
				BigDecimal tileWest = west.add(cellSize.multiply(BigDecimal.valueOf(firstColumn)));
				BigDecimal tileEast = tileWest.add(cellSize.multiply(BigDecimal.valueOf(tileColumns)));
				if (tileWest.doubleValue() >= box[2] || tileEast.doubleValue() <= box[3]
						|| tileSouth.doubleValue() >= box[0] || tileNorth.doubleValue() <= box[1])
					continue;
				StringBuilder grid = new StringBuilder("[");
				// rows counted from the south; the file holds them north first
				for (int row = firstRow + tileRows - 1; row >= firstRow; row--) {
					String[] heights = rows.get(numRows - 1 - row);
					grid.append(grid.length() > 1 ? ",[" : "[");
					for (int column = firstColumn; column < firstColumn + tileColumns; column++) {
						try {
							grid.append(column > firstColumn ? "," : "").append(Double.parseDouble(heights[column]));
						} catch (NumberFormatException e) {
							throw new IOException("height " + heights[column], e);
						}
					}
					grid.append(']');
				}
				grid.append(']');
				long tileId = (firstRow / tileSize) * ((numColumns + tileSize - 1) / tileSize) + firstColumn / tileSize + 1;
				json.append(json.length() > 1 ? "," : "").append("{\"tileId\":").append(tileId)
						.append(",\"tileMetadata\":{\"numRows\":").append(tileRows).append(",\"numColumns\":")
						.append(tileColumns).append(",\"cellSize\":").append(number(cellSize))
						.append(",\"boundingBox\":{\"north\":").append(number(tileNorth)).append(",\"south\":")
						.append(number(tileSouth)).append(",\"east\":").append(number(tileEast)).append(",\"west\":")
						.append(number(tileWest)).append("}},\"gridPoints\":\"").append(grid).append("\"}");
			}
		}
		return json.append(']').toString();
	}

	private static String number(BigDecimal d) {
		return d.stripTrailingZeros().toPlainString();
	}
}
