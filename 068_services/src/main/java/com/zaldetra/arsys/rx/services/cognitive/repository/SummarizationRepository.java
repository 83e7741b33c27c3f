/*
 * Declares summarization operations: pinging the service with an endpoint, key and region,
 * summarizing a list of texts into a list of strings, and summarizing a record instance field.
 */
package com.zaldetra.arsys.rx.services.cognitive.repository;

import java.util.List;

public interface SummarizationRepository {

	void pingSummarizationService(String summarizationServiceEndPoint, String summarizationServiceKey,
			String summarizationServiceRegion);

	List<String> summarizeText(List<String> textList, String languageCode, int numberOfSentences);

	void summarizeFromRecInst(String formName, String recordInstanceId, int fieldId, int priority, String conversationServiceName,
			int numberOfSentences);

}
