package com.zaldetra.arsys.stubs.cognitive;

import static com.zaldetra.arsys.stubs.cognitive.CognitiveStub.MAPPER;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.zaldetra.arsys.stubs.cognitive.CognitiveStub.Reply;
import com.zaldetra.arsys.stubs.cognitive.CognitiveStub.Request;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;

/**
 * Stand-in of tone analysis v3 under {@code /tone-analyzer}: {@code POST v3/tone} (a JSON
 * {"text"}, plain text or HTML) gives the tones of the document and, for more than one sentence,
 * of each sentence; {@code POST v3/tone_chat} gives the tones of each utterance. A tone is found
 * by the words of its word list in the text (a word right after a negation does not count); each
 * hit raises its score from 0.5 towards 1 (hits / (hits + 1) of the way), and only tones with a hit
 * are reported. The "tones" parameter limits /tone to the emotion or language tones.
 */
final class ToneAnalyzer implements CognitiveStub.Service {

	private static final Set<String> NEGATIONS = Set.of("not", "no", "never", "don't", "didn't", "isn't", "wasn't", "aren't", "won't", "nothing");

	/** The document tones: id, name, category, words. */
	private static final Object[][] TONES = {
			{ "anger", "Anger", "emotion", List.of("angry", "anger", "furious", "outraged", "mad", "hate", "hated", "annoyed", "irritated", "rage",
					"livid", "infuriating", "disgusted", "ridiculous", "unacceptable", "outrageous") },
			{ "fear", "Fear", "emotion", List.of("afraid", "fear", "scared", "worried", "worry", "anxious", "nervous", "panic", "terrified",
					"frightened", "danger", "dangerous", "threat", "alarming", "concerned") },
			{ "joy", "Joy", "emotion", List.of("happy", "glad", "great", "love", "loved", "wonderful", "excellent", "delighted", "pleased", "thanks",
					"thank", "awesome", "fantastic", "enjoy", "enjoyed", "joy", "perfect", "amazing", "good") },
			{ "sadness", "Sadness", "emotion", List.of("sad", "unhappy", "sorry", "disappointed", "disappointing", "depressed", "miss", "lost",
					"unfortunately", "regret", "upset", "hurt", "lonely", "cry", "grief") },
			{ "analytical", "Analytical", "language", List.of("analyze", "analysis", "data", "therefore", "thus", "consequently", "because",
					"reason", "evidence", "measure", "determine", "conclude", "result", "results", "indicates", "compare", "hence", "specifically") },
			{ "confident", "Confident", "language", List.of("certainly", "definitely", "sure", "confident", "clearly", "absolutely", "always",
					"guarantee", "must", "undoubtedly", "surely", "will") },
			{ "tentative", "Tentative", "language", List.of("maybe", "perhaps", "possibly", "might", "seems", "seem", "guess", "unsure", "probably",
					"wonder", "somewhat", "apparently", "suppose", "doubt") } };

	/** The customer engagement tones of chat utterances: id, name, words. */
	private static final Object[][] CHAT_TONES = {
			{ "excited", "Excited", List.of("excited", "exciting", "can't wait", "thrilled", "wow", "eager", "amazing", "awesome") },
			{ "frustrated", "Frustrated", List.of("frustrated", "frustrating", "again", "still", "annoying", "useless", "fed up", "stuck", "broken",
					"doesn't work", "not working", "waiting") },
			{ "impolite", "Impolite", List.of("stupid", "idiot", "shut up", "damn", "crap", "dumb", "whatever", "ridiculous") },
			{ "polite", "Polite", List.of("please", "thank", "thanks", "kindly", "appreciate", "grateful", "could you", "would you") },
			{ "sad", "Sad", List.of("sad", "unhappy", "disappointed", "upset", "unfortunately", "miss") },
			{ "satisfied", "Satisfied", List.of("satisfied", "resolved", "works", "fixed", "great", "perfect", "helpful", "solved") },
			{ "sympathetic", "Sympathetic", List.of("understand", "sorry to hear", "apologize", "apologies", "sympathize", "unfortunate") } };

	@Override
	public Reply handle(Request request) throws IOException {
		if (request.is("POST", "v3", "tone")) {
			String text = request.contentType().contains("json") ? request.json().path("text").asText("")
					: request.contentType().contains("html") ? Words.plain(request.text()) : request.text();
			String categories = request.query.getOrDefault("tones", "emotion,language");
			ObjectNode body = MAPPER.createObjectNode();
			body.putObject("document_tone").set("tones", tones(text, TONES, categories));
			List<ObjectNode> sentences = new ArrayList<>();
			Matcher matcher = Words.SENTENCE.matcher(text);
			while (matcher.find()) {
				String sentence = matcher.group().trim();
				if (!Words.all(sentence).isEmpty()) {
					int from = matcher.start() + matcher.group().indexOf(sentence);
					ObjectNode analysis = MAPPER.createObjectNode().put("sentence_id", sentences.size()).put("text", sentence);
					analysis.set("tones", tones(sentence, TONES, categories));
					sentences.add(analysis.put("input_from", from).put("input_to", from + sentence.length()));
				}
			}
			if (request.flag("sentences", true) && sentences.size() > 1) {
				body.putArray("sentences_tone").addAll(sentences);
			}
			return Reply.json(200, body);
		}
		if (request.is("POST", "v3", "tone_chat")) {
			ObjectNode body = MAPPER.createObjectNode();
			ArrayNode analyses = body.putArray("utterances_tone");
			for (JsonNode utterance : request.json().path("utterances")) {
				ObjectNode analysis = analyses.addObject().put("utterance_id", analyses.size() - 1)
						.put("utterance_text", utterance.path("text").asText(""));
				analysis.set("tones", tones(utterance.path("text").asText(""), CHAT_TONES, null));
			}
			return Reply.json(200, body);
		}
		return Reply.error(404, "Resource not found");
	}

	/** The tones with a hit in the text, strongest first. */
	@SuppressWarnings("unchecked")
	private static ArrayNode tones(String text, Object[][] tones, String categories) {
		List<String> words = Words.all(text);
		List<ObjectNode> found = new ArrayList<>();
		for (Object[] tone : tones) {
			if (categories != null && !List.of(categories.split(",")).contains((String) tone[2])) {
				continue;
			}
			int hits = 0;
			for (String entry : (List<String>) tone[tone.length - 1]) {
				hits += hits(words, Words.all(entry));
			}
			if (hits > 0) {
				double score = Math.round((0.5 + 0.5 * hits / (hits + 1.0)) * 1000000) / 1000000.0;
				found.add(MAPPER.createObjectNode().put("score", score).put("tone_id", (String) tone[0]).put("tone_name", (String) tone[1]));
			}
		}
		found.sort((first, second) -> Double.compare(second.get("score").asDouble(), first.get("score").asDouble()));
		return MAPPER.createArrayNode().addAll(found);
	}

	/** How often the phrase occurs in the words, not right after a negation. */
	private static int hits(List<String> words, List<String> phrase) {
		int hits = 0;
		for (int i = 0; i + phrase.size() <= words.size(); i++) {
			if (words.subList(i, i + phrase.size()).equals(phrase) && (i == 0 || !NEGATIONS.contains(words.get(i - 1)))) {
				hits++;
			}
		}
		return hits;
	}
}
