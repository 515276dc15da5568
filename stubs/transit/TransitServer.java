// Stand-in for the transit company's servers (live arrivals, card balances, data updates),
// which cannot be had here; see the class comment below.
package transit;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Stand-in for the transit company's servers, which cannot be had here: the live-arrival service,
 * the card-balance service and the data-update service. One plain HTTP server on one port answers
 * all of them from the data files beside it:
 *
 *   GET .../gps2/urbano/integracao/1/STOP         next arrivals at a stop (linhas.txt)
 *   GET .../getsaldocartaov2?numero=N             a card's balances (cartoes.txt)
 *   GET .../getlatestversioninfov2?nocache=...    the latest data version (versao.txt)
 *   GET .../getlatestversiondatav2?versao=...     that version's SQL script, zipped (atualizacao.sql)
 *
 * Start it with: java stubs/transit/TransitServer.java [port] [data folder]
 * (defaults 8765 and stubs/transit), then point the app's host settings at http://127.0.0.1:port.
 */
public final class TransitServer {

	private final HttpServer server;
	private final Path data;
	private final int validity;

	private TransitServer(int port, Path data, int validity) throws IOException {
		this.data = data;
		this.validity = validity;
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::answer);
		server.start();
	}

	/** Starts a server whose live answers stay valid for validity seconds. */
	public static TransitServer start(int port, Path data, int validity) throws IOException {
		return new TransitServer(port, data, validity);
	}

	public void stop() {
		server.stop(0);
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
		Path data = Paths.get(args.length > 1 ? args[1] : "stubs/transit");
		start(port, data, 30);
		System.out.println("transit stand-in on http://127.0.0.1:" + port);
	}

	private void answer(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String query = exchange.getRequestURI().getQuery();
		byte[] body;
		String type = "application/json; charset=utf-8";
		if (path.contains("/gps2/urbano/integracao/1/")) {
			body = arrivals(path.substring(path.lastIndexOf('/') + 1)).getBytes(StandardCharsets.UTF_8);
		} else if (path.endsWith("/getsaldocartaov2")) {
			body = balances(parameter(query, "numero")).getBytes(StandardCharsets.UTF_8);
		} else if (path.endsWith("/getlatestversioninfov2")) {
			String version = new String(Files.readAllBytes(data.resolve("versao.txt")), StandardCharsets.UTF_8).trim();
			body = ("{\"version\":" + quote(version) + "}").getBytes(StandardCharsets.UTF_8);
		} else if (path.endsWith("/getlatestversiondatav2")) {
			body = zippedScript();
			type = "application/zip";
		} else {
			exchange.sendResponseHeaders(404, -1);
			exchange.close();
			return;
		}
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	private static String parameter(String query, String name) {
		if (query != null) {
			for (String pair : query.split("&")) {
				if (pair.startsWith(name + "=")) {
					return pair.substring(name.length() + 1);
				}
			}
		}
		return "";
	}

	/** The data file's rows, split on '|', without comments and blank lines. */
	private List<String[]> rows(String file) throws IOException {
		List<String[]> rows = new ArrayList<>();
		for (String line : Files.readAllLines(data.resolve(file), StandardCharsets.UTF_8)) {
			if (!line.isBlank() && !line.startsWith("#")) {
				String[] fields = line.split("\\|", -1);
				for (int i = 0; i < fields.length; i++) {
					fields[i] = fields[i].trim();
				}
				rows.add(fields);
			}
		}
		return rows;
	}

	/**
	 * Each line passing the stop runs from its first to its last time every few minutes; the
	 * arrivals in the next hour are answered, soonest first, with the minutes to go. A bus at
	 * the stop (0 minutes) is at-stop, one a minute or two away is approaching.
	 */
	private String arrivals(String stop) throws IOException {
		LocalTime now = LocalTime.now().withSecond(0).withNano(0);
		List<int[]> found = new ArrayList<>();
		List<String[]> lines = new ArrayList<>();
		for (String[] row : rows("linhas.txt")) {
			if (!row[0].equals(stop)) {
				continue;
			}
			lines.add(row);
			String[] range = row[4].split("[-/]");
			int first = minutes(range[0]), last = minutes(range[1]), every = Integer.parseInt(range[2]);
			int current = now.getHour() * 60 + now.getMinute();
			for (int time = first; time <= last; time += every) {
				int wait = time - current;
				if (wait >= 0 && wait <= 60) {
					found.add(new int[] { wait, lines.size() - 1, time });
				}
			}
		}
		if (lines.isEmpty()) {
			return "{\"validade\":" + validity + ",\"error\":false,\"notAvailable\":false,\"noData\":true,"
					+ "\"mensagem\":\"Sem previsão para o ponto " + stop + "\",\"previsoes\":[]}";
		}
		found.sort((a, b) -> a[0] - b[0]);
		StringBuilder json = new StringBuilder("{\"validade\":" + validity
				+ ",\"error\":false,\"notAvailable\":false,\"noData\":false,\"previsoes\":[");
		for (int i = 0; i < found.size(); i++) {
			int[] arrival = found.get(i);
			String[] row = lines.get(arrival[1]);
			json.append(i > 0 ? "," : "").append("{\"codigo\":").append(quote(row[1]))
					.append(",\"nome\":").append(quote(row[2]))
					.append(",\"possuiAcessibilidade\":").append(row[3].equals("1"))
					.append(",\"minutos\":").append(arrival[0])
					.append(",\"noLocal\":").append(arrival[0] == 0)
					.append(",\"aproximando\":").append(arrival[0] > 0 && arrival[0] <= 2)
					.append(",\"previsao\":\"").append(String.format("%02d:%02d:00", arrival[2] / 60, arrival[2] % 60))
					.append("\"}");
		}
		return json.append("]}").toString();
	}

	private static int minutes(String time) {
		String[] parts = time.split(":");
		return Integer.parseInt(parts[0]) * 60 + Integer.parseInt(parts[1]);
	}

	/** One entry per card type; an unknown number gets none. */
	private String balances(String card) throws IOException {
		String now = LocalDateTime.now().format(DateTimeFormatter.ofPattern("dd/MM/yyyy HH:mm"));
		StringBuilder json = new StringBuilder("{\"saldos\":[");
		boolean first = true;
		for (String[] row : rows("cartoes.txt")) {
			if (row[0].equals(card)) {
				json.append(first ? "" : ",").append("{\"numero\":").append(quote(row[0]))
						.append(",\"tipo\":").append(quote(row[1]))
						.append(",\"saldo\":").append(row[2].isEmpty() ? "null" : quote(row[2]))
						.append(",\"dthoraSaldo\":").append(quote(now))
						.append(",\"msg\":").append(row[3].isEmpty() ? "null" : quote(row[3]))
						.append(",\"integrabike\":false}");
				first = false;
			}
		}
		return json.append("]}").toString();
	}

	private byte[] zippedScript() throws IOException {
		ByteArrayOutputStream zipped = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(zipped)) {
			zip.putNextEntry(new ZipEntry("atualizacao.sql"));
			// the app splits the script on ';' and runs each piece, so nothing may follow the last
			zip.write(new String(Files.readAllBytes(data.resolve("atualizacao.sql")), StandardCharsets.UTF_8)
					.trim().getBytes(StandardCharsets.UTF_8));
			zip.closeEntry();
		}
		return zipped.toByteArray();
	}

	private static String quote(String text) {
		return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
	}
}
