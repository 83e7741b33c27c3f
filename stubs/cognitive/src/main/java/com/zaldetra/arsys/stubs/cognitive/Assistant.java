package com.zaldetra.arsys.stubs.cognitive;

import static com.zaldetra.arsys.stubs.cognitive.CognitiveStub.MAPPER;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.zaldetra.arsys.stubs.cognitive.CognitiveStub.Reply;
import com.zaldetra.arsys.stubs.cognitive.CognitiveStub.Request;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicReference;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * Stand-in of the conversation assistant v1 under {@code /assistant}: workspaces (list, create,
 * read with or without their content, update with or without append, delete), each holding
 * intents with examples, entities with values, dialog nodes and system settings, and the message
 * call. After each change a workspace is "Training" until its examples and entity values are
 * indexed, then "Available". A message is classified by the words it shares with each intent's
 * examples (the best Dice score of an example is the intent's confidence; below 0.2 no intent is
 * reported), its entity values are found in the text, and the dialog nodes answer: the root nodes
 * in order (the children of the last answering node first), their conditions of #intent, @entity,
 * @entity:value, $variable, comparisons, !, &&, ||, anything_else, welcome and true.
 */
final class Assistant implements CognitiveStub.Service {

	static final double INTENT_THRESHOLD = 0.2;
	private static final int ALTERNATE_INTENTS = 10;
	private static final String[] CONTENT = { "intents", "entities", "dialog_nodes", "counterexamples" };
	private static final String[] CONTENT_KEYS = { "intent", "entity", "dialog_node", "text" };

	private final Map<String, ObjectNode> workspaces = new LinkedHashMap<>();
	private final Map<String, Future<Model>> models = new HashMap<>();
	private final ExecutorService trainer = Executors.newSingleThreadExecutor(runnable -> {
		Thread thread = new Thread(runnable, "cognitive-stand-in-training");
		thread.setDaemon(true);
		return thread;
	});

	@Override
	public Reply handle(Request request) throws IOException {
		if (request.is("GET", "v1", "workspaces")) {
			return list(request);
		}
		if (request.is("POST", "v1", "workspaces")) {
			ObjectNode workspace = MAPPER.createObjectNode();
			String id = UUID.randomUUID().toString();
			workspace.put("workspace_id", id).put("name", "").put("language", "en").put("learning_opt_out", false);
			workspace.put("created", CognitiveStub.now());
			for (String content : CONTENT) {
				workspace.putArray(content);
			}
			merge(workspace, (ObjectNode) request.json(), false);
			synchronized (this) {
				workspaces.put(id, workspace);
				train(id, workspace);
				return Reply.json(201, workspace);
			}
		}
		if (request.path.size() < 3 || !request.path.get(0).equals("v1") || !request.path.get(1).equals("workspaces")) {
			return Reply.error(404, "Resource not found");
		}
		String id = request.path.get(2);
		synchronized (this) {
			ObjectNode workspace = workspaces.get(id);
			if (workspace == null) {
				return Reply.error(404, "Resource not found");
			}
			if (request.is("GET", "v1", "workspaces", "*")) {
				return Reply.json(200, request.flag("export", false) ? workspace : summary(workspace));
			}
			if (request.is("POST", "v1", "workspaces", "*")) {
				merge(workspace, (ObjectNode) request.json(), request.flag("append", false));
				train(id, workspace);
				return Reply.json(200, workspace);
			}
			if (request.is("DELETE", "v1", "workspaces", "*")) {
				workspaces.remove(id);
				models.remove(id);
				return Reply.json(200, MAPPER.createObjectNode());
			}
		}
		if (request.is("POST", "v1", "workspaces", "*", "message")) {
			return message(id, request.json());
		}
		return Reply.error(404, "Resource not found");
	}

	private synchronized Reply list(Request request) {
		int limit = request.query.containsKey("page_limit") ? Integer.parseInt(request.query.get("page_limit")) : 100;
		ObjectNode body = MAPPER.createObjectNode();
		ArrayNode list = body.putArray("workspaces");
		for (ObjectNode workspace : workspaces.values()) {
			if (list.size() < limit) {
				list.add(summary(workspace));
			}
		}
		body.putObject("pagination").put("refresh_url", "/v1/workspaces?page_limit=" + limit);
		return Reply.json(200, body);
	}

	/** A workspace without its content, as a read without export gives it. */
	private static ObjectNode summary(ObjectNode workspace) {
		ObjectNode summary = workspace.deepCopy();
		summary.remove(List.of(CONTENT));
		return summary;
	}

	/**
	 * Takes the given members into the workspace. Content lists replace the stored ones, or with
	 * append are added to them, an element of the same name (intent, entity, node, text) replacing
	 * the stored one. System settings are merged member by member.
	 */
	private static void merge(ObjectNode workspace, ObjectNode update, boolean append) {
		Iterator<Map.Entry<String, JsonNode>> fields = update.fields();
		while (fields.hasNext()) {
			Map.Entry<String, JsonNode> field = fields.next();
			int content = List.of(CONTENT).indexOf(field.getKey());
			if (content >= 0 && append && field.getValue().isArray()) {
				ArrayNode stored = (ArrayNode) workspace.get(field.getKey());
				for (JsonNode element : field.getValue()) {
					String key = element.path(CONTENT_KEYS[content]).asText();
					for (int i = stored.size() - 1; i >= 0; i--) {
						if (stored.get(i).path(CONTENT_KEYS[content]).asText().equals(key)) {
							stored.remove(i);
						}
					}
					stored.add(element);
				}
			} else if (field.getKey().equals("system_settings") && workspace.get("system_settings") instanceof ObjectNode
					&& field.getValue().isObject()) {
				merge((ObjectNode) workspace.get("system_settings"), (ObjectNode) field.getValue());
			} else if (!field.getKey().equals("workspace_id") && !field.getKey().equals("status")) {
				workspace.set(field.getKey(), field.getValue().isNull() && content >= 0 ? MAPPER.createArrayNode() : field.getValue());
			}
		}
		if (!(workspace.get("system_settings") instanceof ObjectNode)) {
			workspace.putObject("system_settings");
		}
		ObjectNode settings = (ObjectNode) workspace.get("system_settings");
		if (!(settings.get("disambiguation") instanceof ObjectNode)) {
			settings.putObject("disambiguation").put("enabled", false).put("prompt", "Did you mean:")
					.put("none_of_the_above_prompt", "None of the above");
		}
		workspace.put("updated", CognitiveStub.now());
	}

	private static void merge(ObjectNode stored, ObjectNode update) {
		update.fields().forEachRemaining(field -> {
			if (stored.get(field.getKey()) instanceof ObjectNode && field.getValue().isObject()) {
				merge((ObjectNode) stored.get(field.getKey()), (ObjectNode) field.getValue());
			} else {
				stored.set(field.getKey(), field.getValue());
			}
		});
	}

	/**
	 * Marks the workspace "Training" and indexes a copy of it; it is "Available" once the latest
	 * change is indexed. Called holding the lock.
	 */
	private void train(String id, ObjectNode workspace) {
		workspace.put("status", "Training");
		ObjectNode copy = workspace.deepCopy();
		AtomicReference<Future<Model>> training = new AtomicReference<>();
		training.set(trainer.submit(() -> {
			Model model = new Model(copy);
			synchronized (this) {
				if (models.get(id) == training.get()) {
					workspace.put("status", "Available");
				}
			}
			return model;
		}));
		models.put(id, training.get());
	}

	private Reply message(String id, JsonNode request) {
		Future<Model> training;
		synchronized (this) {
			training = models.get(id);
		}
		if (training == null) {
			return Reply.error(404, "Resource not found");
		}
		Model model;
		try {
			model = training.get();
		} catch (InterruptedException | ExecutionException e) {
			return Reply.error(500, "Training of workspace " + id + " failed: " + e);
		}
		String text = request.path("input").path("text").asText("");
		ObjectNode response = MAPPER.createObjectNode();
		response.set("input", request.has("input") ? request.get("input") : MAPPER.createObjectNode().put("text", text));
		boolean alternate = request.path("alternate_intents").asBoolean(false);
		ArrayNode intents = request.path("intents").isArray() && request.path("intents").size() > 0
				? (ArrayNode) request.get("intents") : model.classify(text, alternate);
		ArrayNode entities = request.path("entities").isArray() && request.path("entities").size() > 0
				? (ArrayNode) request.get("entities") : model.entities(text);
		response.set("intents", intents);
		response.set("entities", entities);
		response.put("alternate_intents", alternate);
		ObjectNode context = request.path("context").isObject() ? ((ObjectNode) request.get("context")).deepCopy() : MAPPER.createObjectNode();
		if (!context.hasNonNull("conversation_id")) {
			context.put("conversation_id", UUID.randomUUID().toString());
		}
		response.set("context", context);
		response.set("output", new Dialog(model.nodes, text, intents, entities, context).answer());
		return Reply.json(200, response);
	}

	/** What training makes of a workspace: the words of each intent's examples and the entity values. */
	static final class Model {
		final Map<String, List<Set<String>>> examples = new LinkedHashMap<>();
		final List<String[]> entityValues = new ArrayList<>();
		final List<Object[]> entityPatterns = new ArrayList<>();
		final List<JsonNode> nodes = new ArrayList<>();

		Model(ObjectNode workspace) {
			for (JsonNode intent : workspace.path("intents")) {
				List<Set<String>> terms = new ArrayList<>();
				for (JsonNode example : intent.path("examples")) {
					terms.add(Words.terms(example.path("text").asText()));
				}
				examples.put(intent.path("intent").asText(), terms);
			}
			for (JsonNode entity : workspace.path("entities")) {
				for (JsonNode value : entity.path("values")) {
					if ("patterns".equals(value.path("type").asText())) {
						for (JsonNode pattern : value.path("patterns")) {
							try {
								entityPatterns.add(new Object[] { entity.path("entity").asText(), value.path("value").asText(), Pattern.compile(pattern.asText()) });
							} catch (PatternSyntaxException e) {
								// a pattern that does not compile finds nothing
							}
						}
					} else {
						entityValues.add(new String[] { entity.path("entity").asText(), value.path("value").asText(), value.path("value").asText() });
						for (JsonNode synonym : value.path("synonyms")) {
							entityValues.add(new String[] { entity.path("entity").asText(), value.path("value").asText(), synonym.asText() });
						}
					}
				}
			}
			workspace.path("dialog_nodes").forEach(nodes::add);
		}

		/** The intents by their best example score; only the top one (at least 0.2) without alternates. */
		ArrayNode classify(String text, boolean alternate) {
			Set<String> input = Words.terms(text);
			List<Object[]> scored = new ArrayList<>();
			for (Map.Entry<String, List<Set<String>>> intent : examples.entrySet()) {
				double best = 0;
				for (Set<String> example : intent.getValue()) {
					long shared = example.stream().filter(input::contains).count();
					if (shared > 0) {
						best = Math.max(best, 2.0 * shared / (example.size() + input.size()));
					}
				}
				if (best > 0) {
					scored.add(new Object[] { intent.getKey(), best });
				}
			}
			scored.sort(Comparator.comparingDouble(score -> -(double) score[1]));
			ArrayNode intents = MAPPER.createArrayNode();
			for (Object[] score : scored) {
				if (alternate ? intents.size() < ALTERNATE_INTENTS : intents.isEmpty() && (double) score[1] >= INTENT_THRESHOLD) {
					intents.addObject().put("intent", (String) score[0]).put("confidence", Math.round((double) score[1] * 1000) / 1000.0);
				}
			}
			return intents;
		}

		/** The entity values (by value, synonym or pattern) found in the text, with where they are. */
		ArrayNode entities(String text) {
			List<ObjectNode> found = new ArrayList<>();
			String lower = text.toLowerCase(Locale.ROOT);
			for (String[] value : entityValues) {
				Matcher matcher = Pattern.compile("(?<![\\p{L}\\p{N}])" + Pattern.quote(value[2].toLowerCase(Locale.ROOT)) + "(?![\\p{L}\\p{N}])").matcher(lower);
				while (!value[2].isEmpty() && matcher.find()) {
					found.add(entity(value[0], value[1], matcher.start(), matcher.end()));
				}
			}
			for (Object[] pattern : entityPatterns) {
				Matcher matcher = ((Pattern) pattern[2]).matcher(text);
				while (matcher.find() && matcher.end() > matcher.start()) {
					found.add(entity((String) pattern[0], text.substring(matcher.start(), matcher.end()), matcher.start(), matcher.end()));
				}
			}
			found.sort(Comparator.comparingInt(entity -> entity.get("location").get(0).asInt()));
			return MAPPER.createArrayNode().addAll(found);
		}

		private static ObjectNode entity(String entity, String value, int start, int end) {
			ObjectNode found = MAPPER.createObjectNode().put("entity", entity);
			found.putArray("location").add(start).add(end);
			return found.put("value", value).put("confidence", 1.0);
		}
	}
}
