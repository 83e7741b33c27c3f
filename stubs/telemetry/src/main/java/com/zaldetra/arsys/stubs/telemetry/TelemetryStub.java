package com.zaldetra.arsys.stubs.telemetry;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Properties;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;

import org.apache.kafka.clients.admin.Admin;
import org.apache.kafka.clients.admin.AdminClientConfig;
import org.apache.kafka.clients.admin.NewTopic;
import org.apache.kafka.clients.consumer.ConsumerConfig;
import org.apache.kafka.clients.consumer.ConsumerRecord;
import org.apache.kafka.clients.consumer.KafkaConsumer;
import org.apache.kafka.common.serialization.StringDeserializer;

/**
 * Stand-in of the telemetry service the server's event and event statistics definitions talk to
 * (Telemetry-Service-Endpoint of ar.conf), and of the data streaming service that the telemetry
 * registration makes its topics and consumer groups with (Data-Streaming-Service-Endpoint). It
 * keeps event sources, event definitions, statistics definitions, applications, topics, consumer
 * groups and events in memory; topics are made on the Kafka brokers it is given, and the events
 * are read from each registered event source's topic, from which it computes statistics per period.
 */
public class TelemetryStub {

	private static final String BASE = "/api/com.zaldetra.dsm.telemetry/v1/";
	private static final String STREAMING = "/streamingservice/v1/";
	/** The application the telemetry service is registered as with data streaming (Telemetry-App-Name). */
	public static final String APPLICATION = "telemetry";
	private static final ObjectMapper MAPPER = new ObjectMapper();

	private final Map<String, ObjectNode> eventSources = new ConcurrentHashMap<>();
	private final Map<String, ObjectNode> eventDefinitions = new ConcurrentHashMap<>();
	private final Map<String, ObjectNode> statisticsDefinitions = new ConcurrentHashMap<>();
	private final List<ObjectNode> events = new ArrayList<>();
	private final Map<String, ObjectNode> applications = new ConcurrentHashMap<>();
	private final Map<String, ObjectNode> topics = new ConcurrentHashMap<>();
	private final Map<String, ObjectNode> groups = new ConcurrentHashMap<>();
	private final Set<String> consumedTopics = ConcurrentHashMap.newKeySet();
	private final String brokers;
	private final Admin admin;

	private TelemetryStub(String brokers) {
		this.brokers = brokers;
		Properties props = new Properties();
		props.put(AdminClientConfig.BOOTSTRAP_SERVERS_CONFIG, brokers);
		admin = Admin.create(props);
		applications.put(APPLICATION, MAPPER.createObjectNode().put("applicationName", APPLICATION));
	}

	/** TelemetryStub [port] [Kafka brokers]. */
	public static void main(String[] args) throws IOException {
		int port = start(args.length > 0 ? Integer.parseInt(args[0]) : 8280, args.length > 1 ? args[1] : "127.0.0.1:9092");
		System.out.println("telemetry stand-in on " + port);
	}

	/**
	 * Starts a stand-in on 127.0.0.1 (port 0: a free port) over the Kafka brokers (host:port,...)
	 * and returns the port it listens on.
	 */
	public static int start(int port, String brokers) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		TelemetryStub stub = new TelemetryStub(brokers);
		server.createContext(BASE, stub::handle);
		server.createContext(STREAMING, stub::stream);
		server.start();
		return server.getAddress().getPort();
	}

	private void handle(HttpExchange exchange) throws IOException {
		try {
			String path = exchange.getRequestURI().getPath().substring(BASE.length()).replaceAll("^/+", "");
			String[] parts = path.split("/");
			Map<String, String> query = query(exchange.getRequestURI());
			String method = exchange.getRequestMethod();
			String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			if (path.equals("system/version")) {
				send(exchange, 200, "\"1.0\"");
			} else if (path.equals("eventsource") && method.equals("POST")) {
				ObjectNode source = object(body);
				// kept as the service answers it, its source system as "sourceId"
				source.set("sourceId", source.remove("sourceSystemId"));
				eventSources.put(source.path("sourceId").asText() + "/" + source.path("tenantName").asText(), source);
				if (!source.path("topicName").asText().isEmpty() && consumedTopics.add(source.path("topicName").asText())) {
					consume(source.path("topicName").asText());
				}
				send(exchange, 201, "");
			} else if (path.startsWith("eventsource/sid/")) {
				String key = parts[2] + "/" + query.get("tenantName");
				if (method.equals("DELETE")) {
					send(exchange, eventSources.remove(key) == null ? 404 : 200, "");
				} else {
					ObjectNode source = eventSources.get(key);
					send(exchange, source == null ? 404 : 200, source == null ? "" : source.toString());
				}
			} else if (path.equals("notification/config")) {
				send(exchange, 201, "");
			} else if (path.equals("event/definition")) {
				ObjectNode definition = object(body);
				String key = key(definition.path("actionNs").asText(), definition.path("action").asText());
				boolean known = eventDefinitions.containsKey(key);
				eventDefinitions.put(key, definition);
				send(exchange, method.equals("PUT") ? (known ? 204 : 404) : 201, "");
			} else if (path.startsWith("event/definition/sid/")) {
				ObjectNode definition = eventDefinitions.get(key(query.get("actionNs"), query.get("action")));
				send(exchange, definition == null ? 404 : 200, definition == null ? "" : definition.toString());
			} else if (path.equals("event/statisticsdef")) {
				ObjectNode definition = object(body);
				String name = definition.path("statisticsName").asText();
				boolean known = statisticsDefinitions.containsKey(name);
				statisticsDefinitions.put(name, definition);
				send(exchange, method.equals("PUT") ? (known ? 204 : 404) : 201, "");
			} else if (path.startsWith("event/statisticsdef/sid/") && parts.length > 5) {
				String name = parts[5];
				if (method.equals("DELETE")) {
					send(exchange, statisticsDefinitions.remove(name) == null ? 404 : 204, "");
				} else {
					ObjectNode definition = statisticsDefinitions.get(name);
					send(exchange, definition == null ? 404 : 200, definition == null ? "" : definition.toString());
				}
			} else if (path.startsWith("event/statisticsName/")) {
				statistics(exchange, parts[2], query);
			} else if (path.startsWith("event/ssid/") && path.endsWith("/count")) {
				send(exchange, 200, String.valueOf(select(parts[4], parts[6], query.get("fromDateTime"), query.get("toDateTime")).size()));
			} else if (path.startsWith("event/actionns/") && path.endsWith("/stats") && parts.length == 6) {
				send(exchange, 200, MAPPER.createObjectNode().set("appsStats",
						appsStats(select(parts[2], parts[4], query.get("fromDateTime"), query.get("toDateTime")))).toString());
			} else if (path.startsWith("event/ssid/") && path.endsWith("/list")) {
				List<ObjectNode> selected = select(parts[4], parts[6], query.get("fromDateTime"), query.get("toDateTime"));
				int pageSize = query.containsKey("pageSize") ? Integer.parseInt(query.get("pageSize")) : selected.size();
				send(exchange, 200, MAPPER.createArrayNode().addAll(selected.subList(0, Math.min(pageSize, selected.size()))).toString());
			} else {
				send(exchange, 404, MAPPER.createObjectNode().put("message", "unknown resource " + path).toString());
			}
		} catch (RuntimeException | JsonProcessingException e) {
			send(exchange, 400, MAPPER.writeValueAsString(String.valueOf(e.getMessage())));
		}
	}

	/** The data streaming service: applications, topics (made on the brokers) and consumer groups. */
	private void stream(HttpExchange exchange) throws IOException {
		try {
			String[] parts = exchange.getRequestURI().getPath().substring(STREAMING.length()).split("/");
			String method = exchange.getRequestMethod();
			String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			Map<String, ObjectNode> kind = parts[0].equals("application") ? applications : parts[0].equals("topic") ? topics : groups;
			if (method.equals("GET")) {
				ObjectNode known = kind.get(parts[1]);
				send(exchange, known == null ? 404 : 200, known == null ? "" : known.toString());
			} else if (method.equals("DELETE")) {
				if (kind == topics) {
					admin.deleteTopics(List.of(parts[1])).all().get();
				}
				send(exchange, kind.remove(parts[1]) == null ? 404 : 200, "");
			} else if (parts[0].equals("application")) {
				String name = object(body).path("applicationName").asText();
				ObjectNode application = MAPPER.createObjectNode().put("applicationName", name).put("userName", name)
						.put("password", UUID.randomUUID().toString());
				applications.put(name, application);
				send(exchange, 201, application.toString());
			} else if (parts[0].equals("topic")) {
				ObjectNode topic = object(body);
				String name = topic.path("topicName").asText();
				// made with the brokers' own replication factor: one broker runs here
				admin.createTopics(List.of(new NewTopic(name, Optional.of(topic.path("noOfPartitions").asInt()), Optional.empty())))
						.all().get();
				ObjectNode created = MAPPER.createObjectNode().put("name", name).put("topicDesc", topic.path("topicDesc").asText())
						.put("fullyQualifiedName", name);
				topics.put(name, created);
				send(exchange, 201, created.toString());
			} else {
				String name = object(body).path("groupName").asText();
				ObjectNode created = MAPPER.createObjectNode().put("name", name).put("fullyQualifiedName", name);
				groups.put(name, created);
				send(exchange, 201, created.toString());
			}
		} catch (RuntimeException | JsonProcessingException | ExecutionException | InterruptedException e) {
			send(exchange, 400, String.valueOf(e.getMessage()));
		}
	}

	/** Reads the usage event messages of a topic, from its start, into the events. */
	private void consume(String topic) {
		Properties props = new Properties();
		props.put(ConsumerConfig.BOOTSTRAP_SERVERS_CONFIG, brokers);
		props.put(ConsumerConfig.GROUP_ID_CONFIG, APPLICATION);
		props.put(ConsumerConfig.AUTO_OFFSET_RESET_CONFIG, "earliest");
		props.put(ConsumerConfig.KEY_DESERIALIZER_CLASS_CONFIG, StringDeserializer.class.getName());
		props.put(ConsumerConfig.VALUE_DESERIALIZER_CLASS_CONFIG, StringDeserializer.class.getName());
		Thread reader = new Thread(() -> {
			try (KafkaConsumer<String, String> consumer = new KafkaConsumer<>(props)) {
				consumer.subscribe(List.of(topic));
				while (true) {
					for (ConsumerRecord<String, String> record : consumer.poll(Duration.ofSeconds(1))) {
						try {
							ObjectNode event = object(record.value());
							synchronized (events) {
								events.add(event);
							}
						} catch (JsonProcessingException e) {
							System.err.println("telemetry stand-in: not a usage event message on " + topic + ": " + e.getMessage());
						}
					}
				}
			}
		}, "telemetry-" + topic);
		reader.setDaemon(true);
		reader.start();
	}

	/** Count and the operations of a statistics definition, per period and group-by values. */
	private void statistics(HttpExchange exchange, String name, Map<String, String> query) throws IOException {
		ObjectNode definition = statisticsDefinitions.get(name);
		if (definition == null) {
			send(exchange, 404, MAPPER.createObjectNode().put("message", "unknown statistics " + name).toString());
			return;
		}
		JsonNode groupBy = definition.path("groupBy");
		JsonNode operations = definition.path("operations");
		String frequency = query.getOrDefault("frequency", "DAILY");
		Map<String, ObjectNode> groups = new LinkedHashMap<>();
		Map<String, Map<String, List<Double>>> operands = new HashMap<>();
		for (ObjectNode event : select(definition.path("actionNs").asText(), definition.path("action").asText(), query.get("fromDate"), query.get("toDate"))) {
			JsonNode attributes = event.path("attributesMap");
			ArrayNode values = MAPPER.createArrayNode();
			for (JsonNode key : groupBy) {
				values.add(attributes.path(key.asText()).asText());
			}
			String interval = interval(event.path("createdTimestamp").asText(), frequency);
			String key = interval + "|" + values;
			ObjectNode group = groups.computeIfAbsent(key, k -> {
				ObjectNode created = MAPPER.createObjectNode().put("freqInterval", interval);
				created.set("groupByValues", values);
				created.put("count", 0).put("appId", event.path("sourceSubSystemId").asText());
				created.putObject("operationResults");
				return created;
			});
			group.put("count", group.get("count").asInt() + 1);
			for (JsonNode operation : operations) {
				JsonNode operand = attributes.path(operation.path("operandExpression").asText());
				if (!operand.isMissingNode() && !operand.isNull() && !operand.asText().isEmpty()) {
					operands.computeIfAbsent(key, k -> new HashMap<>())
							.computeIfAbsent(operation.path("operationId").asText(), k -> new ArrayList<>()).add(Double.valueOf(operand.asText()));
				}
			}
		}
		for (Map.Entry<String, Map<String, List<Double>>> group : operands.entrySet()) {
			ObjectNode results = (ObjectNode) groups.get(group.getKey()).get("operationResults");
			for (Map.Entry<String, List<Double>> operation : group.getValue().entrySet()) {
				results.put(operation.getKey(), aggregate(operation.getKey(), operation.getValue()));
			}
		}
		ObjectNode response = MAPPER.createObjectNode();
		response.putArray("result").addAll(groups.values());
		send(exchange, 200, response.toString());
	}

	private static double aggregate(String operationId, List<Double> values) {
		double sum = 0;
		double min = Double.MAX_VALUE;
		double max = -Double.MAX_VALUE;
		for (double value : values) {
			sum += value;
			min = Math.min(min, value);
			max = Math.max(max, value);
		}
		if (operationId.startsWith("Avg")) {
			return sum / values.size();
		}
		if (operationId.startsWith("Min")) {
			return min;
		}
		return operationId.startsWith("Max") ? max : sum;
	}

	/** The period of a timestamp (yyyy-MM-dd...) for a frequency. */
	private static String interval(String timestamp, String frequency) {
		LocalDate date = LocalDate.parse(timestamp.substring(0, 10));
		switch (frequency.toUpperCase()) {
		case "WEEKLY":
			return date.minusDays(date.getDayOfWeek().getValue() - 1).toString();
		case "MONTHLY":
			return date.toString().substring(0, 7);
		case "QUARTERLY":
			return date.getYear() + "-Q" + ((date.getMonthValue() - 1) / 3 + 1);
		case "YEARLY":
			return String.valueOf(date.getYear());
		default:
			return date.toString();
		}
	}

	/** The count of events per application (their sub-system id), per month and in all. */
	private static ArrayNode appsStats(List<ObjectNode> events) {
		Map<String, ObjectNode> apps = new LinkedHashMap<>();
		for (ObjectNode event : events) {
			ObjectNode app = apps.computeIfAbsent(event.path("sourceSubSystemId").asText(), name -> {
				ObjectNode created = MAPPER.createObjectNode().put("appName", name).put("total", 0);
				created.putObject("monthlyCount");
				return created;
			});
			String month = event.path("createdTimestamp").asText();
			month = month.length() >= 7 ? month.substring(0, 7) : month;
			ObjectNode monthly = (ObjectNode) app.get("monthlyCount");
			monthly.put(month, monthly.path(month).asLong() + 1);
			app.put("total", app.get("total").asLong() + 1);
		}
		return MAPPER.createArrayNode().addAll(apps.values());
	}

	/** The events of an action between two dates (inclusive, compared on their first 10 characters). */
	private List<ObjectNode> select(String actionNs, String action, String from, String to) {
		List<ObjectNode> selected = new ArrayList<>();
		synchronized (events) {
			for (ObjectNode event : events) {
				String day = event.path("createdTimestamp").asText();
				day = day.length() >= 10 ? day.substring(0, 10) : day;
				if (key(event.path("actionNs").asText(), event.path("action").asText()).equals(key(actionNs, action))
						&& (from == null || day.compareTo(from.substring(0, Math.min(10, from.length()))) >= 0)
						&& (to == null || day.compareTo(to.substring(0, Math.min(10, to.length()))) <= 0)) {
					selected.add(event);
				}
			}
		}
		return selected;
	}

	private static ObjectNode object(String body) throws JsonProcessingException {
		return MAPPER.readValue(body, ObjectNode.class);
	}

	private static String key(String actionNs, String action) {
		return actionNs + "/" + action;
	}

	private static Map<String, String> query(URI uri) {
		Map<String, String> query = new HashMap<>();
		if (uri.getRawQuery() != null) {
			for (String pair : uri.getRawQuery().split("&")) {
				int equals = pair.indexOf('=');
				if (equals > 0) {
					query.put(URLDecoder.decode(pair.substring(0, equals), StandardCharsets.UTF_8),
							URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
				}
			}
		}
		return query;
	}

	private static void send(HttpExchange exchange, int status, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().add("Content-Type", "application/json");
		exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
		if (bytes.length > 0) {
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(bytes);
			}
		}
		exchange.close();
	}
}
