/*
 * Loopback replacement of the BioAnnote annotation server and of the NCBO ontology list service,
 * which cannot be reached here. It annotates texts against a small ontology file it is given and
 * answers in the formats the BioAnnote client reads:
 *   GET  /bioannote                  a status page (200 while it runs)
 *   GET  /bioannote/LocalOntologies  the server's own ontologies, one "<li>name</li>" line each
 *   POST /bioannote/Annotate         form fields src, ncbo, local, text; answers the annotation XML
 *   GET  /bioannote/concept?ontology=NAME&id=ID   the page of one concept
 *   GET  /obs/ontologies             the ontologies with an NCBO id, as ontologyBean elements
 */
package es.pelvefen.ei.sing.stubs.annotationserver;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

public class AnnotationServer {

	/** One ontology of the file: a name, the NCBO id and status when the list service has it. */
	static class Ontology {
		final String name;
		final String ncboId;
		final String status;
		final List<Concept> concepts = new ArrayList<Concept>();

		Ontology(String name, String ncboId, String status) {
			this.name = name;
			this.ncboId = ncboId;
			this.status = status;
		}

		boolean isLocal() {
			return ncboId == null;
		}
	}

	/** One concept: its id, its outside address (may be empty) and the terms that name it. */
	static class Concept {
		final String id;
		final String url;
		final String[] terms;

		Concept(String id, String url, String[] terms) {
			this.id = id;
			this.url = url;
			this.terms = terms;
		}
	}

	private final List<Ontology> ontologies;
	private final HttpServer server;
	private final ExecutorService executor;

	private AnnotationServer(List<Ontology> ontologies, int port) throws IOException {
		this.ontologies = ontologies;
		this.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		this.executor = Executors.newCachedThreadPool(new ThreadFactory() {
			public Thread newThread(Runnable r) {
				Thread t = new Thread(r, "annotation-server");
				t.setDaemon(true);
				return t;
			}
		});
		this.server.setExecutor(this.executor);
		this.server.createContext("/bioannote", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				handleServer(exchange);
			}
		});
		this.server.createContext("/obs/ontologies", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				send(exchange, 200, "text/xml", ontologyList());
			}
		});
	}

	/**
	 * Reads the ontology file and starts serving on the loopback address; port 0 takes a free port.
	 */
	public static AnnotationServer start(File ontologyFile, int port) throws IOException {
		AnnotationServer annotationServer = new AnnotationServer(readOntologies(ontologyFile), port);
		annotationServer.server.start();
		return annotationServer;
	}

	public int getPort() {
		return this.server.getAddress().getPort();
	}

	public void stop() {
		this.server.stop(0);
		this.executor.shutdownNow();
	}

	/**
	 * Arguments: the ontology file, then the port (8080 when left out).
	 */
	public static void main(String[] args) throws Exception {
		if (args.length < 1) {
			System.err.println("Usage: AnnotationServer <ontology file> [port]");
			System.exit(2);
		}
		int port = args.length > 1 ? Integer.parseInt(args[1]) : 8080;
		AnnotationServer annotationServer = start(new File(args[0]), port);
		System.out.println("Annotation server at http://localhost:" + annotationServer.getPort()
				+ "/bioannote, ontology list at http://localhost:" + annotationServer.getPort() + "/obs/ontologies");
		Thread.currentThread().join();
	}

	/**
	 * The file has tab-separated lines: "ontology NAME [NCBO-ID [STATUS]]" opens an ontology (with
	 * an id it belongs to the list service, status 28 unless given; without one, to the annotation
	 * server), and each following "ID URL TERM|TERM..." line is one of its concepts. Blank lines and
	 * lines starting with # are skipped.
	 */
	static List<Ontology> readOntologies(File file) throws IOException {
		List<Ontology> read = new ArrayList<Ontology>();
		Ontology current = null;
		int lineNumber = 0;
		for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
			lineNumber++;
			if (line.trim().isEmpty() || line.startsWith("#")) {
				continue;
			}
			String[] fields = line.split("\t");
			if (fields[0].equals("ontology")) {
				if (fields.length < 2) {
					throw new IOException("Ontology without a name at line " + lineNumber);
				}
				current = new Ontology(fields[1].trim(), fields.length > 2 ? fields[2].trim() : null,
						fields.length > 3 ? fields[3].trim() : "28");
				read.add(current);
			} else {
				if (current == null || fields.length < 3) {
					throw new IOException("Bad concept line " + lineNumber + ": " + line);
				}
				current.concepts.add(new Concept(fields[0].trim(), fields[1].trim(), fields[2].trim().split("\\|")));
			}
		}
		return read;
	}

	private void handleServer(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		Map<String, String> params = parameters(exchange);
		if (path.equals("/bioannote") || path.equals("/bioannote/")) {
			send(exchange, 200, "text/html", "<html><body><h1>BioAnnote server</h1><p>Running.</p></body></html>\n");
		} else if (path.equals("/bioannote/LocalOntologies")) {
			StringBuilder page = new StringBuilder("<html><body><h1>Local ontologies</h1>\n<ul>\n");
			for (Ontology o : this.ontologies) {
				if (o.isLocal()) {
					page.append("<li>").append(html(o.name)).append("</li>\n");
				}
			}
			send(exchange, 200, "text/html", page.append("</ul>\n</body></html>\n").toString());
		} else if (path.equals("/bioannote/Annotate")) {
			annotate(exchange, params);
		} else if (path.equals("/bioannote/concept")) {
			conceptPage(exchange, params);
		} else {
			send(exchange, 404, "text/plain", "Not found: " + path + "\n");
		}
	}

	/**
	 * src "1" takes the server's ontologies named in "local", "2" the NCBO ontologies whose ids are
	 * in "ncbo", anything else both; each list is comma separated.
	 */
	private void annotate(HttpExchange exchange, Map<String, String> params) throws IOException {
		String src = value(params, "src");
		String text = value(params, "text");
		List<Ontology> selected = new ArrayList<Ontology>();
		if (!src.equals("2")) {
			for (String name : names(value(params, "local"))) {
				Ontology o = find(name, true);
				if (o == null) {
					send(exchange, 400, "text/plain", "Unknown server ontology: " + name + "\n");
					return;
				}
				selected.add(o);
			}
		}
		if (!src.equals("1")) {
			for (String id : names(value(params, "ncbo"))) {
				Ontology o = find(id, false);
				if (o == null) {
					send(exchange, 400, "text/plain", "Unknown NCBO ontology: " + id + "\n");
					return;
				}
				selected.add(o);
			}
		}

		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<bioannoteres>\n<text>")
				.append(xml(text)).append("</text>\n");
		for (Ontology o : selected) {
			for (Concept c : o.concepts) {
				for (String term : c.terms) {
					Matcher m = Pattern.compile("(?<![\\p{L}\\p{N}])" + Pattern.quote(term) + "(?![\\p{L}\\p{N}])",
							Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE).matcher(text);
					while (m.find()) {
						xml.append("<annotation source=\"").append(xml(o.isLocal() ? o.name : o.ncboId)).append("\">")
								.append("<concept>").append(xml(m.group())).append("</concept>")
								.append("<url>").append(xml(c.url)).append("</url>")
								.append("<localurl>").append(o.isLocal() ? xml(conceptAddress(o, c)) : "").append("</localurl>")
								.append("<from>").append(m.start()).append("</from>")
								.append("<to>").append(m.end()).append("</to>")
								.append("<localconceptid>").append(xml(c.id)).append("</localconceptid>")
								.append("</annotation>\n");
					}
				}
			}
		}
		send(exchange, 200, "text/xml", xml.append("</bioannoteres>\n").toString());
	}

	private static String conceptAddress(Ontology o, Concept c) throws IOException {
		return "concept?ontology=" + URLEncoder.encode(o.name, "UTF-8") + "&id=" + URLEncoder.encode(c.id, "UTF-8");
	}

	private void conceptPage(HttpExchange exchange, Map<String, String> params) throws IOException {
		Ontology o = find(value(params, "ontology"), true);
		if (o != null) {
			for (Concept c : o.concepts) {
				if (c.id.equals(value(params, "id"))) {
					StringBuilder page = new StringBuilder("<html><head><title>").append(html(c.terms[0]))
							.append("</title></head><body>\n<h2>").append(html(c.terms[0])).append("</h2>\n<p>Ontology: ")
							.append(html(o.name)).append("<br>Concept id: ").append(html(c.id)).append("</p>\n<p>Terms: ");
					for (int i = 0; i < c.terms.length; i++) {
						page.append(i > 0 ? ", " : "").append(html(c.terms[i]));
					}
					page.append("</p>\n");
					if (!c.url.isEmpty()) {
						page.append("<p>More at <a href=\"").append(html(c.url)).append("\">").append(html(c.url)).append("</a></p>\n");
					}
					send(exchange, 200, "text/html", page.append("</body></html>\n").toString());
					return;
				}
			}
		}
		send(exchange, 404, "text/plain", "No such concept\n");
	}

	private String ontologyList() {
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<success><data><list>\n");
		for (Ontology o : this.ontologies) {
			if (!o.isLocal()) {
				xml.append("<ontologyBean><localOntologyId>").append(xml(o.ncboId)).append("</localOntologyId><name>")
						.append(xml(o.name)).append("</name><status>").append(xml(o.status)).append("</status></ontologyBean>\n");
			}
		}
		return xml.append("</list></data></success>\n").toString();
	}

	/** A local ontology by name, or an NCBO one by id. */
	private Ontology find(String key, boolean local) {
		for (Ontology o : this.ontologies) {
			if (o.isLocal() == local && key.equals(local ? o.name : o.ncboId)) {
				return o;
			}
		}
		return null;
	}

	private static List<String> names(String list) {
		List<String> names = new ArrayList<String>();
		for (String s : list.split(",")) {
			if (!s.trim().isEmpty()) {
				names.add(s.trim());
			}
		}
		return names;
	}

	private static String value(Map<String, String> params, String name) {
		String v = params.get(name);
		return v == null ? "" : v;
	}

	/** The query's fields, and for a POST those of its form-encoded body. */
	private static Map<String, String> parameters(HttpExchange exchange) throws IOException {
		Map<String, String> params = new HashMap<String, String>();
		decode(exchange.getRequestURI().getRawQuery(), params);
		if (exchange.getRequestMethod().equals("POST")) {
			InputStream in = exchange.getRequestBody();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1) {
				body.write(buffer, 0, n);
			}
			decode(new String(body.toByteArray(), StandardCharsets.US_ASCII), params);
		}
		return params;
	}

	private static void decode(String encoded, Map<String, String> params) throws IOException {
		if (encoded == null || encoded.isEmpty()) {
			return;
		}
		for (String pair : encoded.split("&")) {
			int eq = pair.indexOf('=');
			String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
			params.put(name, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
		}
	}

	private static void send(HttpExchange exchange, int status, String type, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", type + "; charset=UTF-8");
		exchange.sendResponseHeaders(status, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}

	/** Escapes for XML text and attributes; carriage returns become references so parsers keep them. */
	private static String xml(String s) {
		return html(s).replace("\r", "&#13;");
	}

	private static String html(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
