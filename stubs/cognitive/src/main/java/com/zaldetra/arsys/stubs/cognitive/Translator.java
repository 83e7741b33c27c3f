package com.zaldetra.arsys.stubs.cognitive;

import static com.zaldetra.arsys.stubs.cognitive.CognitiveStub.MAPPER;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.zaldetra.arsys.stubs.cognitive.CognitiveStub.Reply;
import com.zaldetra.arsys.stubs.cognitive.CognitiveStub.Request;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in of text translation v3 under {@code /translator}: {@code POST issueToken} (with the
 * Ocp-Apim-Subscription-Key header) issues an access token, and {@code POST
 * translate?api-version=3.0&to=..[&from=..][&textType=html]} with that token as Bearer translates
 * [{"Text"}] word by word (the longest phrase first) with the dictionary of the language pair;
 * words it does not hold, tags (textType=html) and {@code <span class='notranslate'>} parts stay as
 * they are. Without "from" the language is the one whose dictionaries hold most of the text's
 * words ("en" when none holds any). The dictionaries are put with {@code PUT dictionary/{from}/{to}}
 * ({"word or phrase": "translation", ...}, added to what is held) and read with GET.
 */
final class Translator implements CognitiveStub.Service {

	private static final Pattern NO_TRANSLATE = Pattern.compile("<span class=['\"]notranslate['\"]>.*?</span>", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
	private static final Pattern MARKUP = Pattern.compile("<[^>]*>|&#?\\w+;");
	private static final Pattern WORD = Pattern.compile("\\p{L}[\\p{L}'\u2019]*");
	private static final int LONGEST_PHRASE = 4;

	private final Map<String, Map<String, String>> dictionaries = new LinkedHashMap<>();
	private final Set<String> tokens = new HashSet<>();

	@Override
	public synchronized Reply handle(Request request) throws IOException {
		if (request.is("POST", "issueToken")) {
			String key = request.headers.getFirst("Ocp-Apim-Subscription-Key");
			if (key == null || key.isBlank()) {
				return error(401, 401000, "Access denied due to missing subscription key.");
			}
			String token = UUID.randomUUID().toString();
			tokens.add(token);
			return Reply.text(200, token);
		}
		if (request.path.size() == 3 && request.path.get(0).equals("dictionary")) {
			Map<String, String> dictionary = dictionaries.computeIfAbsent(request.path.get(1) + "/" + request.path.get(2), pair -> new LinkedHashMap<>());
			if (request.method.equals("PUT")) {
				request.json().fields().forEachRemaining(entry -> dictionary.put(entry.getKey().toLowerCase(Locale.ROOT), entry.getValue().asText()));
			}
			return Reply.json(200, MAPPER.valueToTree(dictionary));
		}
		if (request.is("POST", "translate")) {
			String authorization = request.headers.getFirst("Authorization");
			if (authorization == null || !tokens.contains(authorization.replaceFirst("^Bearer\\s+", ""))) {
				return error(401, 401000, "The request is not authorized because credentials are missing or invalid.");
			}
			if (!"3.0".equals(request.query.get("api-version"))) {
				return error(400, 400021, "The API version parameter is missing or invalid.");
			}
			String to = request.query.get("to");
			if (to == null || to.isBlank()) {
				return error(400, 400036, "The target language is not valid.");
			}
			boolean html = "html".equals(request.query.get("textType"));
			ArrayNode results = MAPPER.createArrayNode();
			for (JsonNode item : request.json()) {
				String text = item.path("Text").asText("");
				String from = request.query.getOrDefault("from", detect(text));
				ObjectNode result = results.addObject();
				result.putObject("detectedLanguage").put("language", from);
				result.putArray("translations").addObject().put("text", translate(text, from, to, html)).put("to", to);
			}
			return Reply.json(200, results);
		}
		return error(404, 404000, "The requested resource was not found.");
	}

	/** The error body of the translation service: {"error": {"code", "message"}}. */
	private static Reply error(int status, int code, String message) {
		ObjectNode body = MAPPER.createObjectNode();
		body.putObject("error").put("code", code).put("message", message);
		return Reply.json(status, body);
	}

	/** The source language whose dictionaries hold most of the text's words. */
	private String detect(String text) {
		Map<String, Integer> held = new LinkedHashMap<>();
		for (String word : Words.all(NO_TRANSLATE.matcher(text).replaceAll(" "))) {
			dictionaries.forEach((pair, dictionary) -> {
				if (dictionary.containsKey(word)) {
					held.merge(pair.substring(0, pair.indexOf('/')), 1, Integer::sum);
				}
			});
		}
		return held.entrySet().stream().max(Map.Entry.comparingByValue()).map(Map.Entry::getKey).orElse("en");
	}

	private String translate(String text, String from, String to, boolean html) {
		Map<String, String> dictionary = dictionaries.getOrDefault(from + "/" + to, Map.of());
		StringBuilder translated = new StringBuilder();
		Matcher kept = NO_TRANSLATE.matcher(text);
		int at = 0;
		while (kept.find()) {
			translated.append(translateSegment(text.substring(at, kept.start()), dictionary, html)).append(kept.group());
			at = kept.end();
		}
		return translated.append(translateSegment(text.substring(at), dictionary, html)).toString();
	}

	/** A stretch of text outside notranslate parts: with HTML, its tags and entities stay. */
	private static String translateSegment(String segment, Map<String, String> dictionary, boolean html) {
		if (!html) {
			return translateWords(segment, dictionary);
		}
		StringBuilder translated = new StringBuilder();
		Matcher markup = MARKUP.matcher(segment);
		int at = 0;
		while (markup.find()) {
			translated.append(translateWords(segment.substring(at, markup.start()), dictionary)).append(markup.group());
			at = markup.end();
		}
		return translated.append(translateWords(segment.substring(at), dictionary)).toString();
	}

	/** The words of plain text replaced by their translations, the longest held phrase first. */
	private static String translateWords(String text, Map<String, String> dictionary) {
		List<int[]> words = new ArrayList<>();
		Matcher matcher = WORD.matcher(text);
		while (matcher.find()) {
			words.add(new int[] { matcher.start(), matcher.end() });
		}
		StringBuilder translated = new StringBuilder();
		int copied = 0;
		for (int i = 0; i < words.size(); i++) {
			for (int length = Math.min(LONGEST_PHRASE, words.size() - i); length > 0; length--) {
				int start = words.get(i)[0];
				int end = words.get(i + length - 1)[1];
				String phrase = text.substring(start, end);
				String translation = dictionary.get(phrase.toLowerCase(Locale.ROOT).replaceAll("\\s+", " "));
				if (translation != null && (length == 1 || phrase.matches("[\\p{L}'\u2019\\s]+"))) {
					translated.append(text, copied, start).append(matchCase(phrase, translation));
					copied = end;
					i += length - 1;
					break;
				}
			}
		}
		return translated.append(text.substring(copied)).toString();
	}

	private static String matchCase(String original, String translation) {
		if (original.length() > 1 && original.equals(original.toUpperCase(Locale.ROOT))) {
			return translation.toUpperCase(Locale.ROOT);
		}
		if (Character.isUpperCase(original.charAt(0)) && !translation.isEmpty()) {
			return Character.toUpperCase(translation.charAt(0)) + translation.substring(1);
		}
		return translation;
	}
}
