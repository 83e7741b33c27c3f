/*
 * Keeps discovery environments, collections, documents and training queries in memory and ranks
 * query results by shared words, with none of the hosted service's ranking model or enrichments.
 * The v2 projects are the v1 environments under another path. An added document can be searched at
 * once, though the reply reports it as processing.
 */
package com.zaldetra.arsys.stubs.cognitive;

import static com.zaldetra.arsys.stubs.cognitive.CognitiveStub.MAPPER;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.zaldetra.arsys.stubs.cognitive.CognitiveStub.Part;
import com.zaldetra.arsys.stubs.cognitive.CognitiveStub.Reply;
import com.zaldetra.arsys.stubs.cognitive.CognitiveStub.Request;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Stand-in of document discovery under {@code /discovery}: v1 environments, their collections,
 * documents added (multipart "file" and "metadata"; HTML is read as its text), queries and
 * relevance training data, and the v2 projects, which are the same stored environments (a
 * project's collections are its environment's). A query keeps the documents its filter admits
 * (clauses "path::value" exact, "path:value" contains, joined by "," and "|", "!" negating) and,
 * with a natural language query, those sharing words with it, scored by how many of its words
 * they hold and how often; a training query of the same words adds each rated document's
 * relevance (0 to 10) to its score.
 */
final class Discovery implements CognitiveStub.Service {

	private final Map<String, Environment> environments = new LinkedHashMap<>();

	private static final class Environment {
		final ObjectNode body;
		final Map<String, Collection> collections = new LinkedHashMap<>();

		Environment(ObjectNode body) {
			this.body = body;
		}
	}

	private static final class Collection {
		final ObjectNode body;
		final Map<String, ObjectNode> documents = new LinkedHashMap<>();
		final List<ObjectNode> queries = new ArrayList<>();

		Collection(ObjectNode body) {
			this.body = body;
		}
	}

	@Override
	public synchronized Reply handle(Request request) throws IOException {
		if (request.is("GET", "v1", "environments")) {
			ObjectNode body = MAPPER.createObjectNode();
			ArrayNode list = body.putArray("environments");
			environments.values().forEach(environment -> list.add(environment(environment)));
			return Reply.json(200, body);
		}
		if (request.is("POST", "v1", "environments")) {
			return Reply.json(201, environment(create(request.json(), null)));
		}
		if (request.is("POST", "v2", "projects")) {
			return Reply.json(200, project(create(request.json(), request.json().path("type").asText(null))));
		}
		if (request.is("GET", "v2", "projects")) {
			ObjectNode body = MAPPER.createObjectNode();
			ArrayNode list = body.putArray("projects");
			environments.values().forEach(environment -> list.add(project(environment)));
			return Reply.json(200, body);
		}
		Environment environment = request.path.size() > 2 ? environments.get(request.path.get(2)) : null;
		if (environment == null) {
			return Reply.error(404, "Could not find listed environment or project");
		}
		if (request.is("GET", "v2", "projects", "*", "collections")) {
			ObjectNode body = MAPPER.createObjectNode();
			ArrayNode list = body.putArray("collections");
			environment.collections.values().forEach(collection -> list.addObject()
					.put("collection_id", collection.body.path("collection_id").asText()).put("name", collection.body.path("name").asText()));
			return Reply.json(200, body);
		}
		if (request.is("POST", "v1", "environments", "*", "collections")) {
			JsonNode given = request.json();
			ObjectNode body = MAPPER.createObjectNode().put("collection_id", UUID.randomUUID().toString())
					.put("name", given.path("name").asText()).put("description", given.path("description").asText(null))
					.put("created", CognitiveStub.now()).put("updated", CognitiveStub.now()).put("status", "active")
					.put("configuration_id", given.path("configuration_id").asText(null)).put("language", given.path("language").asText("en"));
			Collection collection = new Collection(body);
			environment.collections.put(body.get("collection_id").asText(), collection);
			return Reply.json(201, collection(collection));
		}
		Collection collection = request.path.size() > 4 ? environment.collections.get(request.path.get(4)) : null;
		if (collection == null || !request.path.get(3).equals("collections")) {
			return Reply.error(404, "Could not find listed collection");
		}
		String id = collection.body.get("collection_id").asText();
		if (request.is("GET", "v1", "environments", "*", "collections", "*")) {
			return Reply.json(200, collection(collection));
		}
		if (request.is("PUT", "v1", "environments", "*", "collections", "*")) {
			JsonNode given = request.json();
			collection.body.put("name", given.path("name").asText(collection.body.path("name").asText()))
					.put("description", given.path("description").asText(null)).put("updated", CognitiveStub.now());
			if (given.has("configuration_id")) {
				collection.body.set("configuration_id", given.get("configuration_id"));
			}
			return Reply.json(201, collection(collection));
		}
		if (request.is("DELETE", "v1", "environments", "*", "collections", "*")) {
			environment.collections.remove(id);
			return Reply.json(200, MAPPER.createObjectNode().put("collection_id", id).put("status", "deleted"));
		}
		if (request.is("POST", "v1", "environments", "*", "collections", "*", "documents")) {
			return store(collection, UUID.randomUUID().toString(), request);
		}
		if (request.path.size() == 7 && request.path.get(5).equals("documents")) {
			String documentId = request.path.get(6);
			if (request.method.equals("POST")) {
				return store(collection, documentId, request);
			}
			if (request.method.equals("DELETE")) {
				collection.documents.remove(documentId);
				return Reply.json(200, MAPPER.createObjectNode().put("document_id", documentId).put("status", "deleted"));
			}
		}
		if (request.is("POST", "v1", "environments", "*", "collections", "*", "query")) {
			return Reply.json(200, query(collection, request.json()));
		}
		return training(environment, collection, request);
	}

	private Environment create(JsonNode given, String type) {
		ObjectNode body = MAPPER.createObjectNode().put("environment_id", UUID.randomUUID().toString())
				.put("name", given.path("name").asText()).put("description", given.path("description").asText(null))
				.put("created", CognitiveStub.now()).put("updated", CognitiveStub.now()).put("status", "active")
				.put("read_only", false).put("size", given.path("size").asText(null)).put("type", type);
		Environment environment = new Environment(body);
		environments.put(body.get("environment_id").asText(), environment);
		return environment;
	}

	private static ObjectNode environment(Environment environment) {
		ObjectNode body = environment.body.deepCopy();
		body.remove("type");
		ObjectNode capacity = body.putObject("index_capacity");
		capacity.putObject("documents").put("available", environment.collections.values().stream().mapToLong(collection -> collection.documents.size()).sum());
		capacity.putObject("collections").put("available", environment.collections.size());
		return body;
	}

	private static ObjectNode project(Environment environment) {
		return MAPPER.createObjectNode().put("project_id", environment.body.get("environment_id").asText())
				.put("name", environment.body.path("name").asText()).put("type", environment.body.path("type").asText("other"))
				.put("collection_count", environment.collections.size());
	}

	private static ObjectNode collection(Collection collection) {
		ObjectNode body = collection.body.deepCopy();
		// The processing and failed counts are always 0 because every stored document can be
		// searched as soon as it is added.
		body.putObject("document_counts").put("available", collection.documents.size()).put("processing", 0).put("failed", 0);
		int examples = collection.queries.stream().mapToInt(query -> query.path("examples").size()).sum();
		body.putObject("training_status").put("total_examples", examples).put("available", examples > 0).put("processing", false)
				.put("data_updated", collection.body.path("training_updated").asText(null));
		body.remove("training_updated");
		return body;
	}

	/** Stores the document of a multipart add or update: its text (HTML read as text, JSON fields) and metadata. */
	private Reply store(Collection collection, String documentId, Request request) throws IOException {
		Map<String, Part> parts = request.parts();
		Part file = parts.get("file");
		Part metadata = parts.get("metadata");
		if (file == null && metadata == null) {
			return Reply.error(400, "At least one of file or metadata must be supplied");
		}
		ObjectNode document = collection.documents.containsKey(documentId) && file == null
				? collection.documents.get(documentId) : MAPPER.createObjectNode();
		document.put("id", documentId);
		if (file != null) {
			String type = file.contentType == null ? "" : file.contentType.toLowerCase(Locale.ROOT);
			if (type.contains("json")) {
				document.setAll((ObjectNode) MAPPER.readTree(file.data));
			} else {
				document.put("text", type.contains("html") || file.text().trim().startsWith("<") ? Words.plain(file.text()) : file.text());
			}
			document.putObject("extracted_metadata").put("filename", file.filename)
					.put("file_type", type.contains("json") ? "json" : type.contains("html") ? "html" : "text");
		}
		if (metadata != null) {
			document.set("metadata", MAPPER.readTree(metadata.data));
		}
		collection.documents.put(documentId, document);
		return Reply.json(202, MAPPER.createObjectNode().put("document_id", documentId).put("status", "processing"));
	}

	private static ObjectNode query(Collection collection, JsonNode parameters) {
		String filter = parameters.path("filter").asText("");
		Set<String> terms = Words.terms(parameters.path("natural_language_query").asText(""));
		Map<String, Long> ratings = new HashMap<>();
		for (ObjectNode trained : collection.queries) {
			if (Words.terms(trained.path("natural_language_query").asText()).equals(terms) && !terms.isEmpty()
					&& trained.path("filter").asText("").equals(filter)) {
				trained.path("examples").forEach(example -> ratings.put(example.path("document_id").asText(), example.path("relevance").asLong()));
			}
		}
		List<Object[]> scored = new ArrayList<>();
		for (ObjectNode document : collection.documents.values()) {
			if (!filter.isBlank() && !admits(document, filter)) {
				continue;
			}
			double score = 1;
			if (!terms.isEmpty()) {
				Map<String, Integer> frequencies = new HashMap<>();
				Words.all(document.path("text").asText() + " " + document.path("title").asText()).forEach(word -> frequencies.merge(Words.stem(word), 1, Integer::sum));
				score = terms.stream().mapToDouble(term -> {
					int frequency = frequencies.getOrDefault(term, 0);
					return frequency / (frequency + 1.0);
				}).sum() / terms.size();
				if (score == 0) {
					continue;
				}
			}
			Long rating = ratings.get(document.get("id").asText());
			scored.add(new Object[] { document, score + (rating == null ? 0 : rating / 10.0) });
		}
		scored.sort(Comparator.comparingDouble(result -> -(double) result[1]));
		// Only filter, natural_language_query, offset, count and return are read. Other query
		// parameters of the hosted service, such as aggregation, passages or highlight, are
		// ignored.
		int offset = parameters.path("offset").asInt(0);
		int count = parameters.path("count").asInt(10);
		String returned = parameters.path("return").asText("");
		ObjectNode body = MAPPER.createObjectNode().put("matching_results", scored.size());
		ArrayNode results = body.putArray("results");
		int end = (int) Math.min(scored.size(), (long) offset + count);
		for (Object[] result : scored.subList(Math.min(offset, end), end)) {
			ObjectNode document = ((ObjectNode) result[0]).deepCopy();
			if (!returned.isBlank()) {
				document.retain(new ArrayList<>(List.of((returned + ",id").split("\\s*,\\s*"))));
			}
			document.put("collection_id", collection.body.get("collection_id").asText());
			double score = Math.round((double) result[1] * 10000) / 10000.0;
			document.putObject("result_metadata").put("score", score).put("confidence", Math.min(1, score));
			results.add(document);
		}
		return body;
	}

	/** Whether a document passes a filter: clauses joined by "," (and) and "|" (or), outside quotes. */
	private static boolean admits(JsonNode document, String filter) {
		for (String alternative : split(filter, '|')) {
			boolean all = true;
			for (String clause : split(alternative, ',')) {
				all &= clause(document, clause.trim());
			}
			if (all) {
				return true;
			}
		}
		return false;
	}

	private static boolean clause(JsonNode document, String clause) {
		boolean negated = clause.startsWith("!");
		String body = negated ? clause.substring(1) : clause;
		// Only the ::, :, negation and existence forms are read. Range operators such as > or <,
		// which the hosted filter language accepts, are not parsed, so a clause without a colon
		// like price>5 becomes an existence check of the field path "price>5" and fails. A
		// wildcard in a value is matched as a literal character.
		int colon = body.indexOf(':');
		if (colon < 0) {
			return negated != !resolve(document, body).isMissingNode();
		}
		boolean exact = body.startsWith("::", colon);
		String value = body.substring(colon + (exact ? 2 : 1)).trim();
		boolean negatedValue = value.startsWith("!");
		value = (negatedValue ? value.substring(1) : value).replaceAll("^\"(.*)\"$", "$1").replace("\\\"", "\"");
		JsonNode field = resolve(document, body.substring(0, colon));
		boolean matches = false;
		for (JsonNode item : field.isArray() ? field : List.of(field)) {
			String text = item.isValueNode() ? item.asText() : null;
			matches |= text != null && (exact ? text.equals(value) : text.toLowerCase(Locale.ROOT).contains(value.toLowerCase(Locale.ROOT)));
		}
		return negated != (negatedValue != matches);
	}

	private static JsonNode resolve(JsonNode document, String path) {
		JsonNode node = document;
		for (String name : path.trim().split("\\.")) {
			node = node.path(name);
		}
		return node;
	}

	private static List<String> split(String text, char separator) {
		List<String> pieces = new ArrayList<>();
		boolean quoted = false;
		int start = 0;
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (c == '"' && (i == 0 || text.charAt(i - 1) != '\\')) {
				quoted = !quoted;
			} else if (c == separator && !quoted) {
				pieces.add(text.substring(start, i));
				start = i + 1;
			}
		}
		pieces.add(text.substring(start));
		return pieces;
	}

	/** The relevance training data of a collection: its queries and their rated documents. */
	private static Reply training(Environment environment, Collection collection, Request request) throws IOException {
		if (request.is("GET", "v1", "environments", "*", "collections", "*", "training_data")) {
			ObjectNode body = MAPPER.createObjectNode().put("environment_id", environment.body.get("environment_id").asText())
					.put("collection_id", collection.body.get("collection_id").asText());
			body.putArray("queries").addAll(collection.queries);
			return Reply.json(200, body);
		}
		if (request.is("POST", "v1", "environments", "*", "collections", "*", "training_data")) {
			JsonNode given = request.json();
			for (ObjectNode query : collection.queries) {
				if (query.path("natural_language_query").asText("").equals(given.path("natural_language_query").asText(""))
						&& query.path("filter").asText("").equals(given.path("filter").asText(""))) {
					return Reply.error(409, "Training query already exists with query_id " + query.get("query_id").asText());
				}
			}
			ObjectNode query = MAPPER.createObjectNode().put("query_id", UUID.randomUUID().toString())
					.put("natural_language_query", given.path("natural_language_query").asText(""))
					.put("filter", given.path("filter").asText(""));
			ArrayNode examples = query.putArray("examples");
			given.path("examples").forEach(example -> examples.add(example(example.path("document_id").asText(), example)));
			collection.queries.add(query);
			collection.body.put("training_updated", CognitiveStub.now());
			return Reply.json(200, query);
		}
		ObjectNode query = null;
		for (ObjectNode stored : collection.queries) {
			if (request.path.size() > 6 && stored.get("query_id").asText().equals(request.path.get(6))) {
				query = stored;
			}
		}
		if (query == null) {
			return Reply.error(404, "Training query not found");
		}
		ArrayNode examples = (ArrayNode) query.get("examples");
		if (request.is("POST", "v1", "environments", "*", "collections", "*", "training_data", "*", "examples")) {
			JsonNode given = request.json();
			for (JsonNode example : examples) {
				if (example.path("document_id").asText().equals(given.path("document_id").asText())) {
					return Reply.error(409, "Training example already exists for document " + given.path("document_id").asText());
				}
			}
			ObjectNode example = example(given.path("document_id").asText(), given);
			examples.add(example);
			collection.body.put("training_updated", CognitiveStub.now());
			return Reply.json(201, example);
		}
		if (request.is("PUT", "v1", "environments", "*", "collections", "*", "training_data", "*", "examples", "*")) {
			for (int i = 0; i < examples.size(); i++) {
				if (examples.get(i).path("document_id").asText().equals(request.path.get(8))) {
					ObjectNode example = example(request.path.get(8), request.json());
					examples.set(i, example);
					collection.body.put("training_updated", CognitiveStub.now());
					return Reply.json(200, example);
				}
			}
			return Reply.error(404, "Training example not found");
		}
		return Reply.error(404, "Resource not found");
	}

	private static ObjectNode example(String documentId, JsonNode given) {
		ObjectNode example = MAPPER.createObjectNode().put("document_id", documentId);
		if (given.hasNonNull("cross_reference")) {
			example.put("cross_reference", given.get("cross_reference").asText());
		}
		return example.put("relevance", given.path("relevance").asLong(0));
	}
}
