/*
 * Declares translation operations: translating records by service name, translating by record and
 * request id pairs, translating a list of texts into a LinkedList of TranslationResult, pinging an
 * endpoint, and returning tags whose enclosed text is skipped.
 */
package com.zaldetra.arsys.rx.services.cognitive.repository;

import com.zaldetra.arsys.rx.services.cognitive.domain.TranslationResult;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public interface TranslationRepository {
	void translateObject(List<?> records, String serviceName, String description);

	void translate(Map<String, String> recordIdsAndrequestIds, List<String> translationServiceNames,
			String targetRequestKey, String requestKeySourceTranslationReplyField);

	LinkedList<TranslationResult> translate(List<String> inputTextList, String toLanguage, String[] needLanguageDetect);

	void ping(String translationServiceEndPoint);

	String[] getStartAndEndTagsToSkipTranslation();
}
