/*
 * Declares what a machine learning provider offers the cognitive services: training and testing
 * classifiers and chatbots, suggesting categories, chat workspaces with their intents, entities
 * and variables, search data sets and documents, searching, tone analysis, and discovery
 * environments, projects and collections. Many chat reads come in two overloads, with and without
 * explicit serviceProviderProperties. The on-prefixed methods receive the details of a record
 * change. Operations returning void can report failure only by throwing, as the ping contract
 * requires.
 */
package com.zaldetra.arsys.rx.services.cognitive.repository;

import com.zaldetra.arsys.rx.services.chat.domain.CharacterChatVariableDefinition;
import com.zaldetra.arsys.rx.services.chat.domain.ChatDefinition;
import com.zaldetra.arsys.rx.services.chat.domain.ChatImportServiceInfo;
import com.zaldetra.arsys.rx.services.chat.domain.ChatbotApplicationConfiguration;
import com.zaldetra.arsys.rx.services.chat.domain.ChatbotConfiguration;
import com.zaldetra.arsys.rx.services.chat.domain.CognitiveChatRequest;
import com.zaldetra.arsys.rx.services.chat.domain.CognitiveChatResponse;
import com.zaldetra.arsys.rx.services.chat.domain.EntityDefinition;
import com.zaldetra.arsys.rx.services.chat.domain.IntentDefinition;
import com.zaldetra.arsys.rx.services.cognitive.domain.ClassifiedClass;
import com.zaldetra.arsys.rx.services.cognitive.domain.CognitiveServiceRegionName;
import com.zaldetra.arsys.rx.services.cognitive.domain.CognitiveServiceType;
import com.zaldetra.arsys.rx.services.cognitive.domain.MachineLearningProvider;
import com.zaldetra.arsys.rx.services.cognitive.domain.TextToneAnalysis;
import com.zaldetra.arsys.rx.services.cognitive.domain.UtteranceData;
import com.zaldetra.arsys.rx.services.cognitive.domain.UtterancesToneAnalysis;
import com.zaldetra.arsys.rx.services.common.DataPage;
import com.zaldetra.arsys.rx.services.common.DataPageQueryParameters;
import com.zaldetra.arsys.rx.services.record.domain.Attachment;
import com.zaldetra.arsys.rx.services.record.domain.RecordInstance;
import com.zaldetra.arsys.rx.services.search.domain.RelevancyTrainingData;

import java.io.File;
import java.io.InputStream;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public interface MachineLearningRepository {
	void init();
		
	public MachineLearningProvider getMachineLearningProvider();
	
	/**
	 * Takes only the data source instance id and returns nothing; checkTrainingStatus takes an id
	 * of the same kind to follow the training up.
	 */
	public void trainCognitiveService(String cognitiveServiceDataSourceInstanceId);
	
	/**
	 * Search training differs: it takes the relevancy training data itself as a list instead of an
	 * id.
	 */
	public void trainCognitiveSearchService(List<RelevancyTrainingData> relevancyTrainingData);
	
	public void testChatbot(String chatbotName);
	
	/**
	 * Returns bare category strings, while suggestCategories returns ClassifiedClass entries and
	 * also takes a language code.
	 */
	public String[] suggestCategory(String contextText, String handler);

	public List<ClassifiedClass> suggestCategories(String contextText, String handler, String languageCode);
	
	/**
	 * A chatbot configuration stands in for the handler string, and a single ClassifiedClass comes
	 * back.
	 */
	public ClassifiedClass suggestChatCategory(String contextText, ChatbotConfiguration chatbotConfiguration);
	
	public void validateDeveloperID(String developerId);
	
	public void deleteClassifierFromMachineLearningProvider(String classifierId);
	
	public File validateTrainingDataCSVFile(File trainingDataCSVFile);
	
	/**
	 * Each key of the result maps to a list of strings read from the given CSV file.
	 */
	public Map<String, List<String>> getCategoryMapFromCSVFile(File categoryMapCSVFile);
	
	/*
	 * Ping the endpoint.
	 * It must throw arsys exception if not reachable.
	 */
	public void ping(String endPoint, String region, CognitiveServiceType cognitiveServiceType);
	
	String getDeveloperId();
	
	/**
	 * These three lookups key on the cognitive service instance id, not the data source instance
	 * id that training takes.
	 */
	String getTrainingDataSetDescriptorId(String cognitiveServiceInstanceId);

	String getTrainingDataSetName(String cognitiveServiceInstanceId);

	String getTrainingDataSetDataSource(String cognitiveServiceInstanceId);
	
	public void checkTrainingStatus(String cognitiveServiceDataSourceInstanceId);
	
	public CognitiveChatResponse message(ChatbotConfiguration chatbotConfiguration, String language, CognitiveChatRequest chatRequest);
	
	/**
	 * Marked deprecated; an overload with the same name takes serviceProviderProperties in
	 * addition to the chatbot name.
	 */
	@Deprecated 
	String createChatWorkspace(String name);
	
	String createChatWorkspace(String chatbotName, Properties serviceProviderProperties);
	
	/**
	 * Both one-argument forms are deprecated; the remaining form takes the workspace id together
	 * with serviceProviderProperties.
	 */
	@Deprecated
	String getChatWorkspace(ChatbotApplicationConfiguration configuration);
	
	@Deprecated
	String getChatWorkspace(String chatbotWorkspaceId);
	
	String getChatWorkspace(String chatbotWorkspaceId, Properties serviceProviderProperties);
	
	void updateChatWorkspaceInfo(ChatDefinition defintiion, Properties serviceProviderProperties);
	
	void updateChatWorkspace(ChatbotApplicationConfiguration configuration, String chatbotWorkspace);
	
	void deleteChatWorkspace(ChatbotApplicationConfiguration configuration);

	int getMaxNumberOfTrainingRecordsPerFile();
	
	/**
	 * Returns nothing, so rejecting an update while training can only be signalled by an
	 * exception.
	 */
	void	validateUpdateIfStatusTraining(String classifierId);
		
	/**
	 * Returns the new data set's identifier as a String; updateDataSet and deleteDataSet address a
	 * data set by a guid string.
	 */
	String createDataSet(String name, String description);
	
	void updateDataSet(String guid, String description);
	
	void deleteDataSet(String guid);
	 
	void validateDataSetByCollectionId(String collectionId);
	
	/**
	 * The content arrives as an InputStream and the returned String identifies the new document.
	 */
	String createDocument(String collectionId, String name, Map<String, String> context, InputStream contentStream);
	
	/**
	 * Update and delete address a document by collectionId and documentId and also pass a
	 * contextId.
	 */
	void updateDocument(String collectionId, String documentId,	String contextId, Map<String, String> context,	InputStream contentStream);
	
	void deleteDocument(String collectionId, String documentId, String contextId);
	
	//Cognitive Search
	DataPage search(DataPageQueryParameters dataPageQueryParameters, String condition, String collectionId);

	/**
	 * The overloads differ only in taking one condition string or a list of conditions; each
	 * returns one DataPage from the collection.
	 */
	DataPage search(DataPageQueryParameters dataPageQueryParameters, List<String> conditions, String collectionId);

	String getDocumentId(String collectionId, String contextId, String cognitiveSearchConfigurationId);
	
	List<String> getDocumentIds(String collectionId, String conditions);
	
	/**
	 * Returns string keys mapped to lists of strings for a data set and a list of conditions.
	 */
	public Map<String,List<String>> getDocumentIdsByDataSetId(String dataSetId, List<String> conditions);
	
	/**
	 * These workspace calls take a ChatDefinition or a workspace id string rather than a
	 * configuration object.
	 */
	public String createChatWorkspace(ChatDefinition chatDefinition);
	
	public void updateChatWorkspace(ChatDefinition chatDefinition);
	
	public void deleteChatWorkspace(String workspaceId);
	public void checkChatTrainingStatus(String workspaceId);
	public List<ChatImportServiceInfo> getImportStatus(String namespace, List<ChatImportServiceInfo> serviceInfos,
				Properties serviceProviderProperties);
	
	/**
	 * Each of these three reads also has an overload that takes serviceProviderProperties.
	 */
	public List<IntentDefinition> getIntents(String workspaceId);
	public List<EntityDefinition> getEntities(String workspaceId);
	public List<CharacterChatVariableDefinition> getVariables(String workspaceId);
	
	public List<IntentDefinition> getIntents(String workspaceId, Properties serviceProviderProperties);
	public List<EntityDefinition> getEntities(String workspaceId, Properties serviceProviderProperties);
	public List<CharacterChatVariableDefinition> getVariables(String workspaceId, Properties serviceProviderProperties);
	
	public String importChatDefinition(String namespace, ChatDefinition chatDefinition, Properties serviceProviderProperties);
	
	/**
	 * Both forms return the workspace as a ChatDefinition; only the second takes
	 * serviceProviderProperties, as getLocaleFromWorkspace does.
	 */
	public ChatDefinition getChatWorkspaceInfo(String workspaceId);
	public ChatDefinition getChatWorkspaceInfo(String workspaceId, Properties serviceProviderProperties);
	public String getLocaleFromWorkspace(String id, Properties serviceProviderProperties);
	

	void computeClassificationMatrices(String classifierId);
	
	int getMaxNumberOfTestingRecordsPerFile();	
	
	/**
	 * Record hooks: create passes the descriptor record and its attachments, while update also
	 * passes the original name and attachment list with a description, requestId and
	 * notificationMethod.
	 */
	public void onCreateTrainingDataSetDescriptor(RecordInstance trainingDataSetDescriptor,
			List<Attachment> attachmentList);
	
	public void onUpdateTrainingDataSetDescriptor(RecordInstance trainingDataSetDescriptor,
			String originalTrainingDataSetName, List<Attachment> originalAttachmentList, String description, String requestId, String notificationMethod);
	
	/**
	 * Delete receives only names, a description and the record id, since the record itself is not
	 * passed.
	 */
	public void onDeleteTrainingDataSetDescriptor(String trainingDataSetName, String description, String recordId);

	/**
	 * Search data set hooks follow the same pattern: the record on create, original name and
	 * description on update, names and record id on delete.
	 */
	void onPostCreateSearchDataSet(RecordInstance dataSet);
	
	public void onPostUpdateSearchDataSet(String originalDataSetName,
			String originalDescription, String requestId, String notificationMethod);
	
	public void onPostDeleteSearchDataSet(String dataSetName, String description, String searchRecordDefinition,
			String recordId);
	
	public void globalRetrainCognitiveService();
	
	public boolean checkCognitiveServiceProviderSetup();
	
	/**
	 * 
	 * Checks whether the given region has all properties configured.
	 * @param cognitiveServiceRegionName, a region name.
	 * @return true, if the region has been configured.
	 */
	boolean checkCognitiveRegion(String cognitiveServiceRegionName);
	
	
	/**
	 * Returns the value of called "entity" in a given list.
	 * @param entities, a list of entities.
	 * @param entityName, the name of the entity to be returned.
	 * @return the entity value.
	 */
	public String getEntityValue(List<?> entities, String entityName);

	/**
	 * threshold is a boxed Double and so may be null; returnSentences and filterTone are primitive
	 * flags.
	 */
	public TextToneAnalysis analyzeTextTone(String inputText, String supportedLanguage, boolean returnSentences, boolean filterTone, Double threshold);

	/**
	 * Takes a list of UtteranceData in one language and the same kind of threshold, returning an
	 * UtterancesToneAnalysis.
	 */
	public UtterancesToneAnalysis analyzeCustomerEngagementTone(List<UtteranceData> utterances, String language,
			Double threshold);
	
	/**
	 * Gets any chat log data available.
	 * 
	 * @param chatWorkspaceId
	 * @param serviceProviderProperties
	 * @param dataPageQueryParameters
	 * @return Returns a page of the available chat log data.
	 */
	DataPage getChatbotLogs(String chatWorkspaceId, Properties serviceProviderProperties,
			DataPageQueryParameters dataPageQueryParameters);

	public CognitiveServiceRegionName getChatbotWorkspaceRegion(CognitiveServiceType cognitiveServiceType);

	/**
	 * The search consumption to report: event name, then the event's values by name.
	 */
	public java.util.Map<String, java.util.Map<String, String>> getSearchConsumptionDetail();

	/**
	 * Fails when the credentials that classification needs are not configured.
	 */
	public void validateClassificationCredentialsPresence();

	/**
	 * Creates the discovery environment of the given size unless one exists, and returns its id;
	 * with validateEnvironmentId the configured id is checked first.
	 */
	public String createDiscoveryEnvironmentIfNotExist(boolean validateEnvironmentId, String size);

	/**
	 * Creates a project of the given type in the discovery (cognitive search) service.
	 */
	public void createDiscoveryProject(String projectType);

	/**
	 * The projects of the discovery service, as one page.
	 */
	public DataPage getProjectDetailsPage(DataPageQueryParameters dataPageQueryParameters);

	/**
	 * The collections of the discovery project named by the query's projectId predicate, as one
	 * page.
	 */
	public DataPage getCollectionDetailsPage(DataPageQueryParameters dataPageQueryParameters);
}
