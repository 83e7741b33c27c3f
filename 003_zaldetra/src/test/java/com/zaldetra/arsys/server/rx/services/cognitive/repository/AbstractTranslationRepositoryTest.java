/*
 * Checks that translating a map limited to some of its keys writes each translation back under the
 * key its text came from, and leaves the other keys alone. The stub translate returns one result
 * per text, in input order, each translation being the text prefixed with 'fr:'.
 */
package com.zaldetra.arsys.server.rx.services.cognitive.repository;

import static org.junit.Assert.assertEquals;

import com.zaldetra.arsys.rx.services.cognitive.domain.DetectedLanguage;
import com.zaldetra.arsys.rx.services.cognitive.domain.Translation;
import com.zaldetra.arsys.rx.services.cognitive.domain.TranslationResult;

import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.junit.Test;

/**
 * Translation of the values of a map, limited to some of its keys.
 */
public class AbstractTranslationRepositoryTest {

	@Test
	public void translationsGoBackToTheirOwnKeys() {
		AbstractTranslationRepository repository = new AbstractTranslationRepository() {
			@Override
			public LinkedList<TranslationResult> translate(List<String> texts, String toLanguage, String[] needLanguageDetect) {
				DetectedLanguage detected = new DetectedLanguage();
				detected.setLanguage("en");
				LinkedList<TranslationResult> results = new LinkedList<>();
				for (String text : texts) {
					// The stub returns nothing that names a key, so the repository can only pair
					// result i with the i-th text it sent.
					results.add(new TranslationResult(detected, Arrays.asList(new Translation("fr:" + text, "fr"))));
				}
				return results;
			}

			@Override
			public void ping(String translationServiceEndPoint) {
			}
		};
		Map<String, String> texts = new HashMap<>();
		texts.put("a", "one");
		texts.put("b", "two");
		texts.put("c", "three");

		// Keys are given as c then a, not in map order, so a wrong pairing would put 'fr:three'
		// under a; b is not listed and must keep 'two'.
		repository.translate(texts, Arrays.asList("c", "a"), "en", "fr");

		assertEquals("fr:one", texts.get("a"));
		assertEquals("two", texts.get("b"));
		assertEquals("fr:three", texts.get("c"));
	}
}
