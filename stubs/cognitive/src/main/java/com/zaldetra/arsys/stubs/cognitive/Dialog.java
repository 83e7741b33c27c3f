/*
 * Runs one dialog turn over a workspace's node list held in memory. Node conditions go through a
 * small parser that knows only intents, entities, context variables, literals, comparisons, and,
 * or, not and parentheses. The hosted assistant's expression language also has arithmetic and
 * method calls.
 */
package com.zaldetra.arsys.stubs.cognitive;

import static com.zaldetra.arsys.stubs.cognitive.CognitiveStub.MAPPER;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * One turn of a workspace's dialog: finds the node that answers the message and gathers its
 * output. Root nodes are tried in sibling order, after the children of the node that answered the
 * turn before (kept in the context's system.dialog_stack); a folder's children stand in its place.
 * The answering node sets its context variables, its first matching response condition child
 * gives the output, and its next step jumps to another node, goes on to its children
 * (skip_user_input) or waits for the user, whose next message tries its children first.
 */
final class Dialog {

	private static final int MAX_STEPS = 20;
	private static final Pattern TOKEN = Pattern.compile("\\s*(\\(|\\)|&&|\\|\\||==|!=|>=|<=|>|<|!"
			+ "|'(?:[^'\\\\]|\\\\.)*'|\"(?:[^\"\\\\]|\\\\.)*\"|[#@$][\\w\\-]+(?::\\([^)]*\\)|:[\\w\\-]+)?|[\\w.\\-]+)");
	private static final Pattern EXPRESSION = Pattern.compile("<\\?\\s*(.+?)\\s*\\?>");
	private static final Pattern VARIABLE = Pattern.compile("(?<!\\\\)([$@])([A-Za-z_][\\w\\-]*)");

	private final Map<String, JsonNode> nodes = new LinkedHashMap<>();
	private final Map<String, List<JsonNode>> children = new HashMap<>();
	private final String text;
	private final ArrayNode intents;
	private final ArrayNode entities;
	private final ObjectNode context;
	private final ObjectNode system;
	private final boolean firstTurn;
	private final List<ObjectNode> outputs = new ArrayList<>();
	private final ArrayNode visited = MAPPER.createArrayNode();
	private String waiting;
	private int steps;

	Dialog(List<JsonNode> dialogNodes, String text, ArrayNode intents, ArrayNode entities, ObjectNode context) {
		this.text = text;
		this.intents = intents;
		this.entities = entities;
		this.context = context;
		this.system = context.path("system").isObject() ? (ObjectNode) context.get("system") : context.putObject("system");
		this.firstTurn = !system.has("dialog_turn_counter");
		Map<String, List<JsonNode>> unordered = new LinkedHashMap<>();
		for (JsonNode node : dialogNodes) {
			nodes.put(node.path("dialog_node").asText(), node);
			unordered.computeIfAbsent(node.path("parent").asText(""), parent -> new ArrayList<>()).add(node);
		}
		unordered.forEach((parent, siblings) -> children.put(parent, inSiblingOrder(siblings)));
	}

	/** Siblings from the one with no previous sibling along the previous_sibling links, the rest after. */
	private static List<JsonNode> inSiblingOrder(List<JsonNode> siblings) {
		List<JsonNode> ordered = new ArrayList<>();
		String previous = "";
		boolean found = true;
		while (found && ordered.size() < siblings.size()) {
			found = false;
			for (JsonNode sibling : siblings) {
				if (!ordered.contains(sibling) && sibling.path("previous_sibling").asText("").equals(previous)) {
					ordered.add(sibling);
					previous = sibling.path("dialog_node").asText();
					found = true;
					break;
				}
			}
		}
		siblings.stream().filter(sibling -> !ordered.contains(sibling)).forEach(ordered::add);
		return ordered;
	}

	/** The output of the turn: texts (generic and text), the nodes visited and the other output members. */
	ObjectNode answer() {
		JsonNode stack = system.path("dialog_stack");
		String last = stack.isArray() && stack.size() > 0 ? stack.get(stack.size() - 1).path("dialog_node").asText(null) : null;
		boolean answered = last != null && children.containsKey(last) && tryNodes(children.get(last));
		if (!answered) {
			tryNodes(children.getOrDefault("", List.of()));
		}
		ObjectNode output = MAPPER.createObjectNode();
		ArrayNode generic = output.putArray("generic");
		ArrayNode texts = output.putArray("text");
		for (ObjectNode nodeOutput : outputs) {
			nodeOutput.fields().forEachRemaining(field -> {
				if (field.getKey().equals("generic")) {
					for (JsonNode item : field.getValue()) {
						if ("text".equals(item.path("response_type").asText())) {
							String chosen = choose(item.path("values"), item.path("selection_policy").asText("sequential"));
							if (chosen != null) {
								generic.addObject().put("response_type", "text").put("text", chosen);
								texts.add(chosen);
							}
						} else {
							generic.add(item);
						}
					}
				} else if (field.getKey().equals("text")) {
					JsonNode value = field.getValue();
					String chosen = value.isTextual() ? fill(value.asText())
							: choose(value.isArray() ? value : value.path("values"), value.path("selection_policy").asText("sequential"));
					if (chosen != null) {
						generic.addObject().put("response_type", "text").put("text", chosen);
						texts.add(chosen);
					}
				} else {
					output.set(field.getKey(), field.getValue());
				}
			});
		}
		output.set("nodes_visited", visited);
		output.putArray("log_messages");
		system.put("dialog_turn_counter", system.path("dialog_turn_counter").asInt(0) + 1);
		system.put("dialog_request_counter", system.path("dialog_request_counter").asInt(0) + 1);
		system.put("initialized", true);
		ArrayNode newStack = system.putArray("dialog_stack");
		newStack.addObject().put("dialog_node", waiting != null ? waiting : "root");
		system.put("branch_exited", waiting == null);
		return output;
	}

	/** The text of a text response: all values on lines (multiline) or the first. */
	private String choose(JsonNode values, String policy) {
		List<String> texts = new ArrayList<>();
		for (JsonNode value : values) {
			String text = value.isTextual() ? value.asText() : value.path("text").asText(null);
			if (text != null) {
				texts.add(fill(text));
			}
		}
		if (texts.isEmpty()) {
			return null;
		}
		// Any policy but multiline gives the first value on every visit, whereas the hosted
		// assistant picks a random value under random and moves to the next value on each visit
		// under sequential.
		return "multiline".equals(policy) ? String.join("\n", texts) : texts.get(0);
	}

	/** Tries the nodes in order (a folder's children in its place); true when one answered. */
	private boolean tryNodes(List<JsonNode> siblings) {
		for (JsonNode node : siblings) {
			String type = node.path("type").asText("standard");
			if (type.equals("folder")) {
				if ((!node.hasNonNull("conditions") || holds(node.path("conditions").asText()))
						&& tryNodes(children.getOrDefault(node.path("dialog_node").asText(), List.of()))) {
					return true;
				}
			} else if ((type.equals("standard") || type.equals("frame")) && holds(node.path("conditions").asText("false"))) {
				visit(node);
				return true;
			}
		}
		return false;
	}

	private void visit(JsonNode node) {
		if (++steps > MAX_STEPS) {
			return;
		}
		String id = node.path("dialog_node").asText();
		visited.add(id);
		setContext(node.path("context"));
		JsonNode output = node.path("output");
		for (JsonNode child : children.getOrDefault(id, List.of())) {
			if ("response_condition".equals(child.path("type").asText()) && holds(child.path("conditions").asText("false"))) {
				setContext(child.path("context"));
				output = child.path("output");
				break;
			}
		}
		if (output.isObject() && output.size() > 0) {
			outputs.add((ObjectNode) output);
		}
		JsonNode next = node.path("next_step");
		String behavior = next.path("behavior").asText("");
		JsonNode target = nodes.get(next.path("dialog_node").asText(""));
		if (behavior.equals("jump_to") && target != null) {
			if (next.path("selector").asText("").equals("body")) {
				visit(target);
			} else if (next.path("selector").asText("").equals("user_input")) {
				waiting = target.path("parent").asText(null);
			} else {
				List<JsonNode> siblings = children.getOrDefault(target.path("parent").asText(""), List.of());
				tryNodes(siblings.subList(siblings.indexOf(target), siblings.size()));
			}
		} else if (behavior.equals("skip_user_input")) {
			tryNodes(children.getOrDefault(id, List.of()));
		} else if (children.getOrDefault(id, List.of()).stream().anyMatch(child -> !"response_condition".equals(child.path("type").asText()))) {
			waiting = id;
		}
	}

	/** Sets the node's context variables: "$name" takes a variable, "@name" an entity value, "<? ?>" its value. */
	private void setContext(JsonNode variables) {
		variables.fields().forEachRemaining(variable -> {
			JsonNode value = variable.getValue();
			if (value.isTextual()) {
				String text = value.asText();
				Matcher expression = EXPRESSION.matcher(text);
				if (text.matches("[$@][\\w\\-]+") || expression.matches()) {
					Object resolved = evaluate(expression.matches() ? expression.group(1) : text);
					context.set(variable.getKey(), MAPPER.valueToTree(resolved));
					return;
				}
			}
			context.set(variable.getKey(), value);
		});
	}

	/** A response text with its $variables, @entities and <? expressions ?> filled in. */
	private String fill(String template) {
		Matcher expression = EXPRESSION.matcher(template);
		StringBuilder filled = new StringBuilder();
		while (expression.find()) {
			Object value = evaluate(expression.group(1));
			expression.appendReplacement(filled, Matcher.quoteReplacement(value == null ? "" : String.valueOf(value)));
		}
		expression.appendTail(filled);
		Matcher variable = VARIABLE.matcher(filled.toString());
		StringBuilder result = new StringBuilder();
		while (variable.find()) {
			Object value = variable.group(1).equals("@") ? operand(variable.group()) : context.get(variable.group(2));
			value = value instanceof JsonNode && ((JsonNode) value).isTextual() ? ((JsonNode) value).asText() : value;
			variable.appendReplacement(result, Matcher.quoteReplacement(value == null ? variable.group() : String.valueOf(value)));
		}
		variable.appendTail(result);
		return result.toString().replace("\\$", "$").replace("\\@", "@").replace("\\#", "#");
	}

	/** Whether a node condition holds; one that can't be read does not. */
	private boolean holds(String condition) {
		try {
			return truth(evaluate(condition));
		} catch (RuntimeException e) {
			// An expression this parser cannot read, such as one with arithmetic or a method call
			// on a variable, makes the condition false here, where the hosted assistant would
			// evaluate it.
			return false;
		}
	}

	private Object evaluate(String expression) {
		List<String> tokens = new ArrayList<>();
		Matcher matcher = TOKEN.matcher(expression);
		int at = 0;
		while (at < expression.length() && matcher.find(at) && matcher.start() == at) {
			tokens.add(matcher.group(1));
			at = matcher.end();
		}
		if (!expression.substring(at).isBlank()) {
			throw new IllegalArgumentException("cannot read " + expression);
		}
		int[] position = { 0 };
		Object value = or(tokens, position);
		if (position[0] != tokens.size()) {
			throw new IllegalArgumentException("cannot read " + expression);
		}
		return value;
	}

	private Object or(List<String> tokens, int[] position) {
		Object value = and(tokens, position);
		while (position[0] < tokens.size() && (tokens.get(position[0]).equals("||") || tokens.get(position[0]).equalsIgnoreCase("or"))) {
			position[0]++;
			Object right = and(tokens, position);
			value = truth(value) || truth(right);
		}
		return value;
	}

	private Object and(List<String> tokens, int[] position) {
		Object value = unary(tokens, position);
		while (position[0] < tokens.size() && (tokens.get(position[0]).equals("&&") || tokens.get(position[0]).equalsIgnoreCase("and"))) {
			position[0]++;
			Object right = unary(tokens, position);
			value = truth(value) && truth(right);
		}
		return value;
	}

	private Object unary(List<String> tokens, int[] position) {
		String token = tokens.get(position[0]);
		if (token.equals("!") || token.equalsIgnoreCase("not")) {
			position[0]++;
			return !truth(unary(tokens, position));
		}
		Object left;
		if (token.equals("(")) {
			position[0]++;
			left = or(tokens, position);
			if (!tokens.get(position[0]++).equals(")")) {
				throw new IllegalArgumentException("unbalanced parentheses");
			}
		} else {
			position[0]++;
			left = operand(token);
		}
		if (position[0] < tokens.size() && List.of("==", "!=", ">", "<", ">=", "<=").contains(tokens.get(position[0]))) {
			String comparison = tokens.get(position[0]++);
			Object right = operand(tokens.get(position[0]++));
			return compare(left, comparison, right);
		}
		return left;
	}

	private Object operand(String token) {
		if (token.startsWith("#")) {
			return token.substring(1).equals(topIntent());
		}
		if (token.startsWith("@")) {
			int colon = token.indexOf(':');
			String name = token.substring(1, colon < 0 ? token.length() : colon);
			String wanted = colon < 0 ? null : token.substring(colon + 1).replaceAll("^\\((.*)\\)$", "$1");
			for (JsonNode entity : entities) {
				if (entity.path("entity").asText().equals(name)) {
					if (wanted == null) {
						return entity.path("value").asText();
					}
					if (entity.path("value").asText().equalsIgnoreCase(wanted)) {
						return true;
					}
				}
			}
			return wanted == null ? null : false;
		}
		if (token.startsWith("$")) {
			JsonNode value = context.get(token.substring(1));
			return value == null || value.isNull() ? null : value.isTextual() ? value.asText()
					: value.isNumber() ? (Object) value.asDouble() : value.isBoolean() ? (Object) value.asBoolean() : value.toString();
		}
		if (token.startsWith("'") || token.startsWith("\"")) {
			return token.substring(1, token.length() - 1).replaceAll("\\\\(.)", "$1");
		}
		if (token.matches("-?\\d+(\\.\\d+)?")) {
			return Double.valueOf(token);
		}
		switch (token) {
		case "true":
		case "anything_else":
			return true;
		case "false":
			return false;
		case "welcome":
			return firstTurn && text.isBlank();
		case "conversation_start":
			return firstTurn;
		case "irrelevant":
			return topIntent() == null;
		case "input.text":
			return text;
		default:
			return null;
		}
	}

	/** The first intent, when it is confident enough (an intent the caller sent counts as sure). */
	private String topIntent() {
		JsonNode top = intents.path(0);
		return top.path("confidence").asDouble(1) >= Assistant.INTENT_THRESHOLD ? top.path("intent").asText(null) : null;
	}

	private static Object compare(Object left, String comparison, Object right) {
		if (comparison.equals("==") || comparison.equals("!=")) {
			boolean equal = left instanceof Double && right instanceof Double ? left.equals(right)
					: Objects.equals(left == null ? null : String.valueOf(left), right == null ? null : String.valueOf(right));
			return comparison.equals("==") == equal;
		}
		if (left == null || right == null) {
			return false;
		}
		double difference = Double.parseDouble(String.valueOf(left)) - Double.parseDouble(String.valueOf(right));
		switch (comparison) {
		case ">":
			return difference > 0;
		case "<":
			return difference < 0;
		case ">=":
			return difference >= 0;
		default:
			return difference <= 0;
		}
	}

	private static boolean truth(Object value) {
		if (value instanceof Boolean) {
			return (Boolean) value;
		}
		if (value instanceof Double) {
			return (Double) value != 0;
		}
		return value != null && !String.valueOf(value).isEmpty();
	}
}
