/*
 * Sends explicit relevance ratings of search results to Watson Discovery as training data, with
 * one request per data set for each rated query. Each ExplicitRelevancyData item is grouped by
 * data set name, and the descriptor service supplies each data set's collection id. Its ratings
 * become examples with relevance 0 to 10, added for the item's query and filter. When Discovery
 * answers with a conflict, the stored training queries are listed and the one with the same query
 * and filter is found. Each example is then either re-rated with the average of the old and new
 * ratings or created. The Discovery client, environment id and descriptor service are set once in
 * the constructor and shared by every call.
 */
package com.zaldetra.arsys.server.rx.services.cognitive.repository;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.cognitive.CognitiveDataSetDescriptor;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.rx.services.search.domain.ExplicitRelevancyData;
import com.zaldetra.arsys.rx.services.search.domain.ExplicitRelevancyTrainingDataPerDocument;
import com.zaldetra.arsys.rx.services.search.domain.RelevancyTrainingData;
import com.zaldetra.arsys.server.domain.ebo.cognitive.CognitiveDataSetDescriptorService;
import com.zaldetra.arsys.server.rx.services.RxFrameworkException;
import com.ibm.cloud.sdk.core.service.exception.ConflictException;
import com.ibm.watson.discovery.v1.Discovery;
import com.ibm.watson.discovery.v1.model.AddTrainingDataOptions;
import com.ibm.watson.discovery.v1.model.CreateTrainingExampleOptions;
import com.ibm.watson.discovery.v1.model.ListTrainingDataOptions;
import com.ibm.watson.discovery.v1.model.TrainingDataSet;
import com.ibm.watson.discovery.v1.model.TrainingExample;
import com.ibm.watson.discovery.v1.model.TrainingQuery;
import com.ibm.watson.discovery.v1.model.UpdateTrainingExampleOptions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;

public class WatsonSearchTrainingHelper {

	private static final Logger LOGGER = PlatformLogFactory.getCommonLogger(WatsonMachineLearningRepository.class);
	/**
	 * Client that every add, list, update and create request goes through.
	 */
	private Discovery discovery;
	/**
	 * Environment id passed with every Discovery request, together with the collection id of the
	 * data set.
	 */
	private String environmentId;
	/**
	 * Maps a data set name to its descriptor, whose descriptor id is used as the Discovery
	 * collection id.
	 */
	private CognitiveDataSetDescriptorService cognitiveDataSetDescriptorService;

	public WatsonSearchTrainingHelper(Discovery discovery,
			CognitiveDataSetDescriptorService cognitiveDataSetDescriptorService, String environmentId) {
		this.discovery = discovery;
		this.cognitiveDataSetDescriptorService = cognitiveDataSetDescriptorService;
		this.environmentId = environmentId;
	}

	/*
	 * Adds the explicit relevancy training data (user query along with filter
	 * and the rated search results) to the Watson Discovery collection of each
	 * data set. Training data already present for the same query and filter
	 * is updated instead.
	 */
	public void trainCognitiveSearchService(List<RelevancyTrainingData> searchTrainingData) {

		// Items are handled one at a time; an exception from any of them stops the loop, so later
		// items and data sets are not sent.
		for (RelevancyTrainingData relevancyTrainingData : searchTrainingData) {

			// Items of any other RelevancyTrainingData type are skipped without notice.
			if (relevancyTrainingData instanceof ExplicitRelevancyData) {
				// Fresh for each item, so only ratings of the same query and filter share a
				// request.
				Map<String, List<ExplicitRelevancyTrainingDataPerDocument>> trainingDataByDataSetName = new HashMap<String, List<ExplicitRelevancyTrainingDataPerDocument>>();

				ExplicitRelevancyData explicitRelevancyTrainingData = (ExplicitRelevancyData) relevancyTrainingData;
				LOGGER.debug("ExplicitRelevancyData: " + explicitRelevancyTrainingData.toString());

				buildTrainingDataPerDataSet(explicitRelevancyTrainingData, trainingDataByDataSetName);

				for (String dataSetName : trainingDataByDataSetName.keySet()) {

					// Declared outside the try so the conflict handler can use them; by the time
					// the add request can raise a conflict, both have been set.
					String collectionId = null;
					AddTrainingDataOptions.Builder optionsBuilder = null;
					List<TrainingExample> watsonTrainingExamples = null;
					List<ExplicitRelevancyTrainingDataPerDocument> relevancyDataDataForDataset = trainingDataByDataSetName
							.get(dataSetName);
					try {
						CognitiveDataSetDescriptor cognitiveDataSetDescriptor = cognitiveDataSetDescriptorService
								.get(dataSetName);
						// The descriptor id serves as the Discovery collection id; a failing
						// lookup throws ARException, which is rethrown as RxFrameworkException.
						collectionId = cognitiveDataSetDescriptor.getDataSetDescriptorId();

						optionsBuilder = new AddTrainingDataOptions.Builder(environmentId, collectionId)
								.naturalLanguageQuery(explicitRelevancyTrainingData.getNaturalLanguageQuery())
								.filter(explicitRelevancyTrainingData.getFilter());

						watsonTrainingExamples = convertToWatsonTrainingExamples(relevancyDataDataForDataset);
						optionsBuilder.examples(watsonTrainingExamples);
						// A conflict here is taken to mean that training data for this query and
						// filter already exists in the collection.
						discovery.addTrainingData(optionsBuilder.build()).execute();

					} catch (ARException e) {
						throw new RxFrameworkException(e);
					} catch (ConflictException e) {
						// will try updating existing training data
						if (LOGGER.isDebugEnabled()) {
							LOGGER.debug(String.format("Training data already exists for collection %s, query '%s' and filter '%s'", collectionId, explicitRelevancyTrainingData.getNaturalLanguageQuery(),
									explicitRelevancyTrainingData.getFilter()));
						}
						try {
							// Uses the examples built for the add request, so the same ratings are
							// merged into the stored query.
							handleIfTraingDataAlreadyExists(collectionId, 
									explicitRelevancyTrainingData.getNaturalLanguageQuery(),
									explicitRelevancyTrainingData.getFilter(), watsonTrainingExamples);	
						} catch (Exception inner) {
							throw inner;
						}
					} catch (Exception exception) {
						throw exception;
					}
				}
			}
		}
	}


	
	// 1) listTrainingData lists the current examples added for all queries
	// 2) the examples of the query matching naturalLanguageQuery and filter
	// are collected
	// 3) if a matching query is found, its examples are updated with the new
	// search results
	private void handleIfTraingDataAlreadyExists(String collectionId, String naturalLanguageQuery, String filter,
			List<TrainingExample> newTrainingExamples) {
		List<TrainingExample> existingTrainingExamples = new ArrayList<TrainingExample>();
		// Lists every training query of the collection, with its examples, in one request.
		ListTrainingDataOptions options = new ListTrainingDataOptions.Builder(environmentId, collectionId).build();
		TrainingDataSet trainingDataSet = discovery.listTrainingData(options).execute().getResult();

		String queryId = getQueryIdAndTrainingExamples(trainingDataSet, naturalLanguageQuery, filter,
				existingTrainingExamples);
		// When no stored query matches, nothing is written and the new examples are dropped.
		if (StringUtils.isNotEmpty(queryId)) {
			if (LOGGER.isDebugEnabled()) {
				LOGGER.debug(String.format("Found query id  %s, for query '%s' and filter '%s'", queryId,
						naturalLanguageQuery, filter));
			}
			updateMatchingExamples(collectionId, queryId, newTrainingExamples, existingTrainingExamples);
		}

	}

	/**
	 * Returns the id of the first stored query whose text and filter both equal the given ones,
	 * and copies that query's examples into the given list. It returns null and leaves the list
	 * empty when none match. StringUtils.compare treats two nulls as equal but a null and any
	 * string as different, which is why empty strings replace a null query and filter beforehand.
	 */
	private String getQueryIdAndTrainingExamples(TrainingDataSet trainingDataSet, String naturalLanguageQuery,
			String filter, List<TrainingExample> existingTrainingExamples) {
		String queryId = null;
		for (TrainingQuery trainingQuery : trainingDataSet.getQueries()) {
			if ((StringUtils.compare(naturalLanguageQuery, trainingQuery.getNaturalLanguageQuery()) == 0)
					&& (StringUtils.compare(filter, trainingQuery.getFilter()) == 0)) {

				queryId = trainingQuery.getQueryId();
				existingTrainingExamples.addAll(trainingQuery.getExamples());
				break;
			}
		}
		return queryId;
	}

	// an existing example for the same document gets the average of the old
	// and new rating, other documents are added as new examples
	private void updateMatchingExamples(String collectionId, String queryId, List<TrainingExample> newTrainingExamples,
			List<TrainingExample> existingTrainingExamples) {

		for (TrainingExample trainingExample : newTrainingExamples) {

			// Matched by document id against the examples stored before this call; the list is not
			// updated as examples are written.
			TrainingExample matchingTrainingExample = getMatchingTraingExample(trainingExample.documentId(),
					existingTrainingExamples);

			if (matchingTrainingExample != null) {

				Long newRelevancyRating = trainingExample.relevance();
				Long existingRelevancyRating = matchingTrainingExample.relevance();
				// Average rounded half up: new 10 and stored 5 give 15 / 2.0 = 7.5, which rounds
				// to 8; new 0 and stored 6 give 3.
				Long updateRelevancyTraining = (long) Math.round((newRelevancyRating + existingRelevancyRating) / 2.0F);

				if (LOGGER.isDebugEnabled()) {
					LOGGER.debug(String.format("Updating collection %s, query id %s, document id %s with avg rating %d",
							collectionId, queryId, matchingTrainingExample.documentId(), updateRelevancyTraining));
				}
				// Only the relevance of the stored example changes; it keeps its document id under
				// the same query id.
				UpdateTrainingExampleOptions options = new UpdateTrainingExampleOptions.Builder(environmentId,
						collectionId, queryId, matchingTrainingExample.documentId())
								.relevance(updateRelevancyTraining).build();
				discovery.updateTrainingExample(options).execute();

			} else {
				// means this is new search result added for existing query
				if (LOGGER.isDebugEnabled()) {
					LOGGER.debug(String.format("creating collection %s, query id %s, document id %s with rating %d",
							collectionId, queryId, trainingExample.documentId(), trainingExample.relevance()));
				}
				// Adds the document as a new example under the existing query id.
				CreateTrainingExampleOptions.Builder optionBuilder = new CreateTrainingExampleOptions.Builder(
						environmentId, collectionId, queryId).documentId(trainingExample.documentId());
				optionBuilder.relevance(trainingExample.relevance());
				discovery.createTrainingExample(optionBuilder.build()).execute();
			}
		}
	}

	/**
	 * Returns the first stored example whose document id equals the given one, or null when none
	 * does.
	 */
	private TrainingExample getMatchingTraingExample(String documentId,
			List<TrainingExample> existingTrainingExamples) {
		TrainingExample matchingTrainingExample = null;
		for (TrainingExample existingTrainingExample : existingTrainingExamples) {

			if (existingTrainingExample.documentId().equals(documentId)) {

				matchingTrainingExample = existingTrainingExample;
				break;
			}
		}
		return matchingTrainingExample;
	}

	/**
	 * Builds one example per rating in input order, carrying the document id and a relevance from
	 * 0 to 10. Binary ratings give 10 for relevant and 0 otherwise. A rating of another relevance
	 * type, or a scaled rating outside one to five stars, leaves relevance unset.
	 */
	private List<TrainingExample> convertToWatsonTrainingExamples(
			List<ExplicitRelevancyTrainingDataPerDocument> relevancyDataDataForDataset) {
		List<TrainingExample> examples = new ArrayList<TrainingExample>();
		for (ExplicitRelevancyTrainingDataPerDocument relevancyDataPerDocument : relevancyDataDataForDataset) {
			TrainingExample.Builder builder = new TrainingExample.Builder();
			builder.documentId(relevancyDataPerDocument.getDocumentId());
			if (relevancyDataPerDocument
					.getRelevanceType() == ExplicitRelevancyTrainingDataPerDocument.RelevanceType.BINARY) {
				// relevant -> 10
				if (relevancyDataPerDocument
						.getBinaryRelevanceType() == ExplicitRelevancyTrainingDataPerDocument.BinaryRelevanceType.RELEVANT) {
					builder.relevance(Long.valueOf(10));
				} else {
					// irrelevant
					builder.relevance(Long.valueOf(0));
				}
			} else if (relevancyDataPerDocument
					.getRelevanceType() == ExplicitRelevancyTrainingDataPerDocument.RelevanceType.SCALED) {
				// 1 Star -> 2, 2 Stars -> 4, ..., 5 Stars -> 10
				if (relevancyDataPerDocument
						.getScaledRelevanceType() == ExplicitRelevancyTrainingDataPerDocument.ScaledRelevanceType.ONE_STAR) {
					builder.relevance(Long.valueOf(2));
				} else if (relevancyDataPerDocument
						.getScaledRelevanceType() == ExplicitRelevancyTrainingDataPerDocument.ScaledRelevanceType.TWO_STARS) {
					builder.relevance(Long.valueOf(4));
				} else if (relevancyDataPerDocument
						.getScaledRelevanceType() == ExplicitRelevancyTrainingDataPerDocument.ScaledRelevanceType.THREE_STARS) {
					builder.relevance(6L);
				} else if (relevancyDataPerDocument
						.getScaledRelevanceType() == ExplicitRelevancyTrainingDataPerDocument.ScaledRelevanceType.FOUR_STARS) {
					builder.relevance(Long.valueOf(8));
				} else if (relevancyDataPerDocument
						.getScaledRelevanceType() == ExplicitRelevancyTrainingDataPerDocument.ScaledRelevanceType.FIVE_STARS) {
					builder.relevance(Long.valueOf(10));
				}
			}
			examples.add(builder.build());
		}
		return examples;
	}

	/**
	 * Groups the item's ratings by data set name into the given map, keeping input order within
	 * each list, and skips any rating whose data set name or document id is null or empty. A null
	 * rating list leaves the map empty, so nothing is sent for the item.
	 */
	private void buildTrainingDataPerDataSet(ExplicitRelevancyData explicitRelevancyTrainingData,
			Map<String, List<ExplicitRelevancyTrainingDataPerDocument>> trainingDataByDataSetName) {
		// Replaces a null query and filter in the item itself, so the add request and the later
		// comparison with stored queries both see empty strings.
		if (explicitRelevancyTrainingData.getNaturalLanguageQuery() == null) {
			// optional field, defaults to empty
			explicitRelevancyTrainingData.setNaturalLanguageQuery("");
		}
		if (explicitRelevancyTrainingData.getFilter() == null) {
			// optional field, defaults to empty
			explicitRelevancyTrainingData.setFilter("");
		}
		List<ExplicitRelevancyTrainingDataPerDocument> relevancyDataDataForDocuments = explicitRelevancyTrainingData
				.getRelevancyData();

		if (relevancyDataDataForDocuments != null) {
			for (ExplicitRelevancyTrainingDataPerDocument relevancyDataDataPerDocument : relevancyDataDataForDocuments) {
				if (StringUtils.isNotEmpty(relevancyDataDataPerDocument.getDataSetName())
						&& StringUtils.isNotEmpty(relevancyDataDataPerDocument.getDocumentId())) {
					List<ExplicitRelevancyTrainingDataPerDocument> relevancyDataDataPerDataSet = trainingDataByDataSetName
							.get(relevancyDataDataPerDocument.getDataSetName());
					if (relevancyDataDataPerDataSet == null) {
						relevancyDataDataPerDataSet = new ArrayList<ExplicitRelevancyTrainingDataPerDocument>();
						trainingDataByDataSetName.put(relevancyDataDataPerDocument.getDataSetName(),
								relevancyDataDataPerDataSet);
					}
					relevancyDataDataPerDataSet.add(relevancyDataDataPerDocument);
				}
			}
		}
	}
}
