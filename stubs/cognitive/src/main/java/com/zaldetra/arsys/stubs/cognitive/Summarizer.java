package com.zaldetra.arsys.stubs.cognitive;

import static com.zaldetra.arsys.stubs.cognitive.CognitiveStub.MAPPER;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.zaldetra.arsys.stubs.cognitive.CognitiveStub.Reply;
import com.zaldetra.arsys.stubs.cognitive.CognitiveStub.Request;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in of the summarization service under {@code /summarization}: {@code GET ping} answers,
 * and {@code POST summarize} ({"texts": [Base64 texts], "source", "summarizationPercentage"})
 * gives {"summaries"}: of each text the sentences (lines of a "Chat" source) whose meaningful words
 * are on average the most frequent in the text, as many as the percentage of its sentences (at least one),
 * in their order in the text. A rejected call answers 400 with {"errormsg"}.
 */
final class Summarizer implements CognitiveStub.Service {

	@Override
	public Reply handle(Request request) throws IOException {
		if (request.is("GET", "ping")) {
			return Reply.json(200, MAPPER.createObjectNode().put("status", "ok"));
		}
		if (!request.is("POST", "summarize")) {
			return error(404, "Unknown resource " + String.join("/", request.path));
		}
		JsonNode body = request.json();
		int percentage = body.path("summarizationPercentage").asInt(0);
		if (percentage < 1 || percentage > 100) {
			return error(400, "summarizationPercentage must be between 1 and 100, not " + body.path("summarizationPercentage"));
		}
		boolean chat = "chat".equalsIgnoreCase(body.path("source").asText());
		ObjectNode answer = MAPPER.createObjectNode();
		ArrayNode summaries = answer.putArray("summaries");
		for (JsonNode encoded : body.path("texts")) {
			if (encoded.isNull()) {
				summaries.addNull();
				continue;
			}
			String text;
			try {
				text = new String(Base64.getDecoder().decode(encoded.asText()), StandardCharsets.UTF_8);
			} catch (IllegalArgumentException e) {
				return error(400, "A text is not Base64 encoded: " + e.getMessage());
			}
			summaries.add(summarize(text, chat, percentage));
		}
		return Reply.json(200, answer);
	}

	private static String summarize(String text, boolean chat, int percentage) {
		List<String> sentences = new ArrayList<>();
		if (chat) {
			for (String line : text.split("\\R")) {
				if (!line.isBlank()) {
					sentences.add(line.trim());
				}
			}
		} else {
			sentences.addAll(Words.sentences(text));
		}
		Map<String, Integer> frequencies = new HashMap<>();
		for (String word : Words.all(text)) {
			if (!Words.isStopWord(word)) {
				frequencies.merge(Words.stem(word), 1, Integer::sum);
			}
		}
		double[] scores = new double[sentences.size()];
		for (int i = 0; i < sentences.size(); i++) {
			Set<String> terms = Words.terms(sentences.get(i));
			scores[i] = terms.stream().mapToInt(term -> frequencies.getOrDefault(term, 0)).sum() / (double) Math.max(1, terms.size());
		}
		int keep = Math.max(1, (int) Math.round(sentences.size() * percentage / 100.0));
		List<Integer> chosen = new ArrayList<>();
		for (int i = 0; i < sentences.size(); i++) {
			chosen.add(i);
		}
		chosen.sort((first, second) -> scores[second] != scores[first] ? Double.compare(scores[second], scores[first]) : Integer.compare(first, second));
		List<Integer> kept = new ArrayList<>(chosen.subList(0, Math.min(keep, chosen.size())));
		kept.sort(null);
		List<String> summary = new ArrayList<>();
		kept.forEach(index -> summary.add(sentences.get(index)));
		return String.join(chat ? "\n" : " ", summary);
	}

	private static Reply error(int status, String message) {
		return Reply.json(status, MAPPER.createObjectNode().put("errormsg", message));
	}
}
