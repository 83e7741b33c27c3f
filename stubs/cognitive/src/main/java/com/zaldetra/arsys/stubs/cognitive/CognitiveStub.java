package com.zaldetra.arsys.stubs.cognitive;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * Stand-in of the outside cognitive HTTP services that the server's chat and cognitive jobs call,
 * all on one port, each under its own base path (the setting of the server named here points at
 * {@code http://127.0.0.1:<port><base>}):
 * <ul>
 * <li>{@code /assistant}: the conversation assistant v1 (Watson-Conversation-Endpoint-Url, and
 * Watson-Classifier-Endpoint-Url): workspaces with their intents, entities and dialog nodes, and
 * messages answered from them ({@link Assistant});</li>
 * <li>{@code /discovery}: document discovery v1 environments, collections, documents, queries and
 * relevance training data, and the v2 projects (Watson-Discovery-Endpoint-Url, {@link Discovery});</li>
 * <li>{@code /tone-analyzer}: tone analysis v3 of a text and of chat utterances
 * (Watson-Tone-Analyzer-Endpoint-Url, {@link ToneAnalyzer});</li>
 * <li>{@code /translator}: text translation v3 and its access tokens (authURL and serviceURL of
 * Microsoft-Service-Credential) with word dictionaries per language pair ({@link Translator});</li>
 * <li>{@code /summarization}: the summarization service (endpoint of
 * Summarization-Service-Endpoint-Configuration, {@link Summarizer}).</li>
 * </ul>
 * Everything is kept in memory; credentials are not checked, only the translator's own tokens.
 */
public class CognitiveStub {

	static final ObjectMapper MAPPER = new ObjectMapper();
	private static final DateTimeFormatter TIMESTAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZone(ZoneOffset.UTC);

	/** A service under one base path. */
	interface Service {
		Reply handle(Request request) throws IOException;
	}

	public static void main(String[] args) throws IOException {
		int port = start(args.length > 0 ? Integer.parseInt(args[0]) : 8290);
		System.out.println("cognitive stand-in on " + port);
	}

	/** Starts a stand-in on 127.0.0.1 (port 0: a free port) and returns the port it listens on. */
	public static int start(int port) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.setExecutor(Executors.newCachedThreadPool(runnable -> {
			Thread thread = new Thread(runnable, "cognitive-stand-in");
			thread.setDaemon(true);
			return thread;
		}));
		bind(server, "/assistant", new Assistant());
		bind(server, "/discovery", new Discovery());
		bind(server, "/tone-analyzer", new ToneAnalyzer());
		bind(server, "/translator", new Translator());
		bind(server, "/summarization", new Summarizer());
		server.start();
		return server.getAddress().getPort();
	}

	private static void bind(HttpServer server, String base, Service service) {
		server.createContext(base, exchange -> {
			Reply reply;
			try {
				reply = service.handle(new Request(exchange, base));
			} catch (RuntimeException | IOException e) {
				reply = Reply.error(400, String.valueOf(e.getMessage()));
			}
			send(exchange, reply);
		});
	}

	/** One call: its method, the path segments below the base, the query, headers and body. */
	static final class Request {
		final String method;
		final List<String> path = new ArrayList<>();
		final Map<String, String> query = new HashMap<>();
		final Headers headers;
		final byte[] body;

		Request(HttpExchange exchange, String base) throws IOException {
			method = exchange.getRequestMethod();
			headers = exchange.getRequestHeaders();
			body = exchange.getRequestBody().readAllBytes();
			for (String segment : exchange.getRequestURI().getRawPath().substring(base.length()).split("/")) {
				if (!segment.isEmpty()) {
					path.add(URLDecoder.decode(segment, StandardCharsets.UTF_8));
				}
			}
			String rawQuery = exchange.getRequestURI().getRawQuery();
			if (rawQuery != null) {
				for (String pair : rawQuery.split("&")) {
					int equals = pair.indexOf('=');
					if (equals > 0) {
						query.put(URLDecoder.decode(pair.substring(0, equals), StandardCharsets.UTF_8),
								URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
					}
				}
			}
		}

		/** Whether the path is exactly these segments, "*" matching any one. */
		boolean is(String method, String... segments) {
			if (!this.method.equals(method) || path.size() != segments.length) {
				return false;
			}
			for (int i = 0; i < segments.length; i++) {
				if (!segments[i].equals("*") && !segments[i].equals(path.get(i))) {
					return false;
				}
			}
			return true;
		}

		String text() {
			return new String(body, StandardCharsets.UTF_8);
		}

		JsonNode json() throws IOException {
			return body.length == 0 ? MAPPER.createObjectNode() : MAPPER.readTree(body);
		}

		String contentType() {
			String type = headers.getFirst("Content-Type");
			return type == null ? "" : type.toLowerCase();
		}

		boolean flag(String name, boolean otherwise) {
			String value = query.get(name);
			return value == null ? otherwise : Boolean.parseBoolean(value);
		}

		/** The parts of a multipart/form-data body by their names. */
		Map<String, Part> parts() {
			Map<String, Part> parts = new LinkedHashMap<>();
			String type = headers.getFirst("Content-Type");
			int at = type == null ? -1 : type.indexOf("boundary=");
			if (at < 0) {
				return parts;
			}
			String boundary = type.substring(at + "boundary=".length()).split(";")[0].replace("\"", "").trim();
			byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
			int start = indexOf(body, delimiter, 0);
			while (start >= 0) {
				int headersStart = start + delimiter.length + 2;
				int end = indexOf(body, delimiter, headersStart);
				if (end < 0 || headersStart > body.length) {
					break;
				}
				int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headersStart);
				String partHeaders = new String(body, headersStart, headersEnd - headersStart, StandardCharsets.UTF_8);
				Part part = new Part();
				part.data = Arrays.copyOfRange(body, headersEnd + 4, end - 2);
				for (String line : partHeaders.split("\r\n")) {
					String lower = line.toLowerCase();
					if (lower.startsWith("content-type:")) {
						part.contentType = line.substring("content-type:".length()).trim();
					} else if (lower.startsWith("content-disposition:")) {
						part.name = attribute(line, "name");
						part.filename = attribute(line, "filename");
					}
				}
				parts.put(part.name, part);
				start = end;
			}
			return parts;
		}

		private static String attribute(String header, String name) {
			for (String piece : header.split(";")) {
				String trimmed = piece.trim();
				if (trimmed.startsWith(name + "=")) {
					return trimmed.substring(name.length() + 1).replace("\"", "");
				}
			}
			return null;
		}

		private static int indexOf(byte[] data, byte[] target, int from) {
			outer: for (int i = Math.max(0, from); i <= data.length - target.length; i++) {
				for (int j = 0; j < target.length; j++) {
					if (data[i + j] != target[j]) {
						continue outer;
					}
				}
				return i;
			}
			return -1;
		}
	}

	/** A part of a multipart body. */
	static final class Part {
		String name;
		String filename;
		String contentType;
		byte[] data;

		String text() {
			return new String(data, StandardCharsets.UTF_8);
		}
	}

	/** An answer: status, content type and body. */
	static final class Reply {
		final int status;
		final String contentType;
		final byte[] body;

		Reply(int status, String contentType, String body) {
			this.status = status;
			this.contentType = contentType;
			this.body = body.getBytes(StandardCharsets.UTF_8);
		}

		static Reply json(int status, JsonNode body) {
			return new Reply(status, "application/json", body.toString());
		}

		static Reply text(int status, String body) {
			return new Reply(status, "text/plain", body);
		}

		/** The error body of the assistant, discovery and tone services: {"error", "code"}. */
		static Reply error(int status, String message) {
			ObjectNode body = MAPPER.createObjectNode().put("error", message).put("code", status);
			return json(status, body);
		}
	}

	static String now() {
		return TIMESTAMP.format(Instant.now());
	}

	private static void send(HttpExchange exchange, Reply reply) throws IOException {
		exchange.getResponseHeaders().add("Content-Type", reply.contentType + "; charset=utf-8");
		exchange.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
		if (reply.body.length > 0) {
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(reply.body);
			}
		}
		exchange.close();
	}
}
