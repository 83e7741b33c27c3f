package com.zaldetra.arsys.stubs.cognitive;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The words and sentences of a text, as the services of the stand-in compare them. */
final class Words {

	private static final Pattern WORD = Pattern.compile("[\\p{L}\\p{N}]+(?:['\u2019][\\p{L}]+)?");
	static final Pattern SENTENCE = Pattern.compile("[^.!?\\n]+(?:[.!?]+|\\n|$)");
	private static final Pattern TAG = Pattern.compile("<[^>]*>");

	/** Words that carry no meaning of their own; they are left out when texts are compared. */
	private static final Set<String> STOP_WORDS = Set.of("a", "an", "the", "and", "or", "but", "if", "of", "to", "in",
			"on", "at", "by", "for", "with", "from", "as", "is", "are", "was", "were", "be", "been", "am", "do", "does",
			"did", "i", "me", "my", "you", "your", "we", "our", "it", "its", "this", "that", "these", "those", "there",
			"he", "she", "they", "them", "his", "her", "their", "what", "which", "who", "how", "can", "could", "would",
			"should", "will", "shall", "may", "might", "please", "so", "than", "then", "too", "very", "just", "about",
			"into", "up", "out", "some", "any", "all", "have", "has", "had", "i'm", "it's");

	private Words() {
	}

	/** The words of a text in lower case, in order. */
	static List<String> all(String text) {
		List<String> words = new ArrayList<>();
		Matcher matcher = WORD.matcher(text == null ? "" : text);
		while (matcher.find()) {
			words.add(matcher.group().toLowerCase(Locale.ROOT).replace('\u2019', '\''));
		}
		return words;
	}

	/** The meaningful words of a text, each once, reduced to a singular form. */
	static Set<String> terms(String text) {
		Set<String> terms = new LinkedHashSet<>();
		for (String word : all(text)) {
			if (!STOP_WORDS.contains(word)) {
				terms.add(stem(word));
			}
		}
		return terms;
	}

	/** Plural and possessive endings dropped: "printers" and "printer's" give "printer". */
	static String stem(String word) {
		String stem = word.endsWith("'s") ? word.substring(0, word.length() - 2) : word;
		if (stem.length() > 3 && stem.endsWith("ies")) {
			return stem.substring(0, stem.length() - 3) + "y";
		}
		if (stem.length() > 3 && stem.endsWith("s") && !stem.endsWith("ss") && !stem.endsWith("us")) {
			return stem.substring(0, stem.length() - 1);
		}
		return stem;
	}

	static boolean isStopWord(String word) {
		return STOP_WORDS.contains(word);
	}

	/** The sentences of a text (ended by . ! ? or a line break), trimmed, the empty ones left out. */
	static List<String> sentences(String text) {
		List<String> sentences = new ArrayList<>();
		Matcher matcher = SENTENCE.matcher(text == null ? "" : text);
		while (matcher.find()) {
			String sentence = matcher.group().trim();
			if (!all(sentence).isEmpty()) {
				sentences.add(sentence);
			}
		}
		return sentences;
	}

	/** The text of an HTML document: tags dropped, the common entities resolved. */
	static String plain(String html) {
		return TAG.matcher(html).replaceAll(" ").replace("&nbsp;", " ").replace("&lt;", "<").replace("&gt;", ">")
				.replace("&quot;", "\"").replace("&#39;", "'").replace("&amp;", "&").replaceAll("\\s+", " ").trim();
	}
}
