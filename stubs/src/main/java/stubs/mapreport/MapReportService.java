/*
 * Stand-in for the map report submission service that 006_mapreporter's SubmitMapReportClient
 * posts to: takes the POSTed SubmitMapReportInput XML, checks that it holds a map change request
 * with at least one changed attribute, stores it as a file named by a new tracking number
 * (directory: system property mapreport.dir, default target/mapreports) and answers a
 * SubmitMapReportOutput with status OK and that tracking number; input it cannot read or that
 * holds no change gets status ERROR (HTTP 400) and is not stored.
 */
package stubs.mapreport;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.OffsetDateTime;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class MapReportService {
	static final String SUBMISSION_NS = "http://www.navteq.com/schemas/ncs/mrm/mapreportsubmission-2.0/";
	static final String OUTPUT_NS = "http://www.navteq.com/schemas/ncs/mrm/commondataoutput-2.0/";
	public static final String PATH = "/mapreport";

	private final HttpServer server;
	private final File dir;

	private MapReportService(int port, File dir) throws IOException {
		this.dir = dir;
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext(PATH, this::handle);
		server.start();
	}

	/** starts the service on 127.0.0.1 (port 0: a free port), storing reports in dir */
	public static MapReportService start(int port, File dir) throws IOException {
		return new MapReportService(port, dir);
	}

	public String getUrl() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + PATH;
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		try {
			if (!"POST".equals(exchange.getRequestMethod())) {
				answer(exchange, 405, "ERROR", "Only POST is accepted", null);
				return;
			}
			byte[] body;
			try (InputStream in = exchange.getRequestBody()) {
				body = in.readAllBytes();
			}
			String problem = checkReport(body);
			if (problem != null) {
				answer(exchange, 400, "ERROR", problem, null);
				return;
			}
			String trackingNumber = store(body);
			answer(exchange, 200, "OK", "Map report stored", trackingNumber);
		} catch (Exception e) {
			answer(exchange, 500, "ERROR", e.toString(), null);
		} finally {
			exchange.close();
		}
	}

	/** null when the body is a readable report, else what is wrong with it */
	static String checkReport(byte[] body) {
		Document doc;
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			doc = factory.newDocumentBuilder().parse(new ByteArrayInputStream(body));
		} catch (Exception e) {
			return "Unreadable report: " + e.getMessage();
		}
		NodeList requests = doc.getElementsByTagNameNS("*", "MapChangeRequest");
		if (requests.getLength() == 0)
			return "The report holds no MapChangeRequest";
		if (((Element) requests.item(0)).getElementsByTagNameNS("*", "SingleAttribute").getLength() == 0)
			return "The map change request holds no changed attribute";
		return null;
	}

	/** stores the report as MR-nnnnnn.xml under the next free number, which is its tracking number */
	private synchronized String store(byte[] body) throws IOException {
		dir.mkdirs();
		int last = 0;
		String[] names = dir.list();
		for (String name : names == null ? new String[0] : names)
			if (name.matches("MR-\\d+\\.xml"))
				last = Math.max(last, Integer.parseInt(name.substring(3, name.length() - 4)));
		String trackingNumber = String.format("MR-%06d", last + 1);
		Files.write(new File(dir, trackingNumber + ".xml").toPath(), body);
		return trackingNumber;
	}

	private static void answer(HttpExchange exchange, int httpStatus, String status, String description,
			String trackingNumber) throws IOException {
		StringBuilder xml = new StringBuilder();
		xml.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
		xml.append("<mrs:SubmitMapReportOutput xmlns:mrs=\"" + SUBMISSION_NS + "\" xmlns:cdo=\"" + OUTPUT_NS + "\">\n");
		xml.append(" <cdo:CommonDataOutput>\n");
		xml.append("  <cdo:StatusCode>" + status + "</cdo:StatusCode>\n");
		xml.append("  <cdo:StatusDescription>" + escape(description) + "</cdo:StatusDescription>\n");
		xml.append("  <cdo:TimeStamp>" + OffsetDateTime.now() + "</cdo:TimeStamp>\n");
		xml.append(" </cdo:CommonDataOutput>\n");
		if (trackingNumber != null) {
			xml.append(" <mrs:TrackingNumbers>\n");
			xml.append("  <mrs:NavteqTrackingNumber>" + trackingNumber + "</mrs:NavteqTrackingNumber>\n");
			xml.append(" </mrs:TrackingNumbers>\n");
		}
		xml.append("</mrs:SubmitMapReportOutput>\n");
		byte[] bytes = xml.toString().getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=UTF-8");
		exchange.sendResponseHeaders(httpStatus, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	private static String escape(String s) {
		return String.valueOf(s).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	/** java stubs.mapreport.MapReportService [port]: serves until killed */
	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 18082;
		MapReportService service = start(port, new File(System.getProperty("mapreport.dir", "target/mapreports")));
		System.out.println("Map report service stand-in at " + service.getUrl() + ", reports in "
				+ service.dir.getAbsolutePath());
	}
}
