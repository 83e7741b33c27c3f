package com.zaldetra.arsys.rx.services.cognitive;

import com.zaldetra.arsys.rx.services.action.domain.ActionParameter;
import com.zaldetra.arsys.rx.services.action.domain.TrainingDataSetDescriptorNameIdConverter;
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
import com.zaldetra.arsys.rx.services.cognitive.domain.TextToneAnalysis;
import com.zaldetra.arsys.rx.services.cognitive.domain.TranslationResult;
import com.zaldetra.arsys.rx.services.cognitive.domain.UtteranceData;
import com.zaldetra.arsys.rx.services.cognitive.domain.UtterancesToneAnalysis;
import com.zaldetra.arsys.rx.services.common.DataPage;
import com.zaldetra.arsys.rx.services.common.DataPageQueryParameters;
import com.zaldetra.arsys.rx.services.license.LicensableService;
import com.zaldetra.arsys.rx.services.search.domain.RelevancyTrainingData;

import java.io.InputStream;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.hibernate.validator.constraints.NotBlank;

/**
 * A service layer interface for cognitive.
 *
 *
 */
public interface CognitiveService extends LicensableService {

	/**
	 * Trains the Cognitive Service instance based on the provided training data.
	 * 
	 * @param absoluteTrainingDataSetName
	 *            the absolute training dataset name
	 */
	public void trainCognitiveService(
			@ActionParameter(name = "absoluteTrainingDataSetName") @NotBlank String absoluteTrainingDataSetName);

	/**
	 * Trains the cognitive search service.
	 *
	 * @param trainingDataList
	 *            the training data list
	 */
	public void trainCognitiveSearchService(List<RelevancyTrainingData> trainingDataList);

	/**
	 * Trains the cognitive chatbot instance based on the provided training data.
	 * 
	 * @param absoluteTrainingDataSetName
	 *            the absolute training data set name
	 */
	public void testChatbot(
			@ActionParameter(name = "absoluteTrainingDataSetName") @NotBlank String absoluteTrainingDataSetName);

	/**
	 * Suggests category(ies) for the provided ITSM Data based on the provided pre-trained dataset.
	 * 
	 * @param trainingDataSetName
	 *            the training data set name.
	 * @param textToClassify
	 *            the dataToClassify data.
	 * @return the string[] containing class names.
	 */
	public String[] suggestCategory(
			@ActionParameter(name = "trainingDataSetName", persistenceConverter = TrainingDataSetDescriptorNameIdConverter.class) @NotBlank String trainingDataSetName,
			@ActionParameter(name = "textToClassify") @NotBlank String textToClassify);
	
	/**
	 * Suggest classes for the provided ITSM Data based on the provided training dataset's name.
	 *
	 * @param trainingDataSetName the training data set name
	 * @param textToClassify the text to classify
	 * @param locale the locale
	 * @return the list
	 */
	public List<ClassifiedClass> suggestCategories(String trainingDataSetName, String textToClassify, String locale);

	/**
	 * Tests the URL and authenticates based on input API Key.
	 * 
	 * @param endPoint
	 *            the end point.
	 * @param apiKey
	 *            the api key.
	 * @param serviceType
	 *            the service type.
	 */
	public void ping(String endPoint, String apiKey, CognitiveServiceType serviceType);

	/**
	 * Get the training data set id for the TrainingDataSet Name provided.
	 * 
	 * @param trainingDataSetName
	 *            the training data set name.
	 * @return the training data set id.
	 */
	public String getTrainingDataSetDescriptorId(String trainingDataSetName);

	/**
	 * Get the training data set name for the TrainingDataSet id provided.
	 * 
	 * @param trainingDataSetId
	 *            the training data set id.
	 * @return the training data set name.
	 */
	public String getTrainingDataSetName(String trainingDataSetId);

	/**
	 * Send the user utterance to the chat bot and returns the chat response for the utterance.
	 *
	 * @param chatbotConfiguration
	 *            the chatbot configuration
	 * @param message
	 *            the message
	 * @param chatRequestContext
	 *            the chat request context
	 * @return the cognitive chat response
	 */
	public CognitiveChatResponse message(ChatbotConfiguration chatbotConfiguration, String message,
			CognitiveChatRequest chatRequestContext);

	/**
	 * Creates a new chatbot workspace and returns the workspaceId.
	 *
	 * @param workspaceName
	 *            the workspace name
	 * @return the string
	 * @deprecated - it is retained only for reference. if possible use {@link #createChatWorkspace(ChatDefinition)}.
	 */
	@Deprecated
	public String createChatWorkspace(String workspaceName);

	/**
	 * Creates a new chatbot workspace and returns the workspaceId.
	 *
	 * @param workspaceName
	 *            the workspace name
	 * @param chatbotApplicationConfiguration
	 *            the chatbot application configuration
	 * @return the string
	 */
	public String createChatWorkspace(String workspaceName,
			Properties chatbotApplicationConfiguration);

	/**
	 * Gets the chatbot workspace by workspace id.
	 *
	 * @param chatbotApplicationConfiguration
	 *            the chatbot application configuration
	 * @return the chat workspace
	 * @deprecated - it is retained only for reference. if possible use {@link #getChatWorkspaceInfo(String)}.
	 */
	@Deprecated
	public String getChatWorkspace(ChatbotApplicationConfiguration chatbotApplicationConfiguration);

	/**
	 * Gets the chatbot workspace by workspace id.
	 *
	 * @param workspaceId
	 *            the workspace id
	 * @return the chat workspace
	 * @deprecated - it is retained only for reference. if possible use {@link #getChatWorkspaceInfo(String)}.
	 */
	@Deprecated
	public String getChatWorkspace(String workspaceId);

	/**
	 * Gets the chatbot workspace by workspace id.
	 *
	 * @param workspaceId
	 *            the workspace id
	 * @param chatbotApplicationConfiguration
	 *            the chatbot application configuration
	 * @return the chat workspace
	 */
	public String getChatWorkspace(String workspaceId,
			Properties chatbotApplicationConfiguration);

	/**
	 * Updates the existing chat workspace configured in cognitive configuration.
	 *
	 * @param chatbotApplicationConfiguration
	 *            the chatbot application configuration
	 * @param workspaceId
	 *            the workspace identifier
	 */
	public void updateChatWorkspace(ChatbotApplicationConfiguration chatbotApplicationConfiguration,
			String workspaceId);

	/**
	 * Deletes the chat workspace associated to the ChatbotApplicationConfiguration.
	 * 
	 * @param chatbotApplicationConfiguration
	 */
	public void deleteChatWorkspace(ChatbotApplicationConfiguration chatbotApplicationConfiguration);

	/**
	 * API to query the document index with natural language query attributes and filters.
	 * @param queryParameters
	 * @param workspaceId
	 * @param documentFilterQuery
	 * @return data page of all the documents matched with given query.
	 */
	public DataPage search(DataPageQueryParameters queryParameters, String workspaceId, String documentFilterQuery);

	/**
	 * API to query the document index with natural language query attributes and filters across multiple indexes.
	 * @param queryParameters
	 * @param workspaceIds
	 * @param documentFilterQuery
	 * @return data page of all the documents matched with given query and indexes.
	 */
	public DataPage search(DataPageQueryParameters queryParameters, List<String> workspaceIds, String documentFilterQuery);
	
	/**
	 * API to upload the document content inside existing document index.
	 * @param workspaceId
	 * @param metadata
	 * @param document
	 * @return created document id
	 */
	public String createDocument(String workspaceId, Map<String, String> metadata, InputStream document);
	
	/**
	 * API to upload the document content inside existing document index.
	 * @param workspaceId
	 * @param documentId
	 * @param metadata
	 * @param document
	 */
	public void updateDocument(String workspaceId, String documentId, Map<String, String> metadata, InputStream document);
	
	/**
	 * Delete document.
	 *
	 * @param workspaceId the workspace id
	 * @param documentId the document id
	 */
	public void deleteDocument(String workspaceId, String documentId);
	
	/**
	 * Gets the document id.
	 *
	 * @param workspaceId the workspace id
	 * @param metadata the metadata
	 * @return the document id
	 */
	public String getDocumentId(String workspaceId, String metadata);
	
	/**
	 * Creates a new chatbot workspace and returns the workspaceId.
	 * 
	 * @param chatDefinition
	 *            the chat workspace name
	 * @return the string
	 */
	public String createChatWorkspace(ChatDefinition chatDefinition);

	/**
	 * Updates the existing chat workspace provided. Appends data at the end of existing children of workspace.
	 * 
	 * @param chatDefinition
	 *            the chat definition to be updated
	 */
	public void updateChatWorkspace(ChatDefinition chatDefinition);

	/**
	 * Updates the existing chat workspace configured in properties.
	 * 
	 * @param chatDefinition
	 *            the chat definition
	 * @param properties
	 *            the properties
	 */
	public void updateChatWorkspaceInfo(ChatDefinition chatDefinition, Properties properties);

	/**
	 * Deletes the chat workspace provided.
	 * 
	 * @param chatbotWorkspaceId
	 *            the chatbot workspace id
	 */
	public void deleteChatWorkspace(String chatbotWorkspaceId);

	/**
	 * Gets the import status of a chat definitions which are provided with workspace id
	 * 
	 * @param chatbotWorkspaceId
	 *            the chatbot workspace id
	 * @param importDefinitions
	 *            the list of ChatImportServiceInfo objects to be check for status
	 * @param properties
	 *            the properties to create connection to target
	 * @return list of ChatImportServiceInfo objects with their respective import status information
	 */
	public List<ChatImportServiceInfo> getImportStatus(String chatbotWorkspaceId,
			List<ChatImportServiceInfo> importDefinitions, Properties properties);

	/**
	 * Gets the IntentDefinitions associated for the workspace
	 * 
	 * @param chatbotWorkspaceId
	 *            the chatbot workspace id
	 * @return list of IntentDefinition objects
	 */
	public List<IntentDefinition> getIntents(String chatbotWorkspaceId);

	/**
	 * Gets the EntityDefinitions associated for the workspace
	 * 
	 * @param chatbotWorkspaceId
	 *            the chatbot workspace id
	 * @return list of EntityDefinition objects
	 */
	public List<EntityDefinition> getEntities(String chatbotWorkspaceId);

	/**
	 * Gets the CharacterChatVariableDefinitions associated for the workspace
	 * 
	 * @param chatbotWorkspaceId
	 *            the chatbot workspace id
	 * @return list of CharacterChatVariableDefinition objects
	 */
	public List<CharacterChatVariableDefinition> getVariables(String chatbotWorkspaceId);

	/**
	 * Gets the IntentDefinitions associated for the workspace. The chat definition information will be create the connection based on supplied properties
	 * 
	 * @param chatbotWorkspaceId
	 *            the chatbot workspace id
	 * @param properties
	 *            the properties object, contains information regarding the chat definition information
	 * @return list of IntentDefinition objects
	 */
	public List<IntentDefinition> getIntents(String chatbotWorkspaceId, Properties properties);

	/**
	 * Gets the EntityDefinitions associated for the workspace. The chat definition information will be create the connection based on supplied properties
	 * 
	 * @param chatbotWorkspaceId
	 *            the chatbot workspace id
	 * @param properties
	 *            the properties object, contains information regarding the chat definition information
	 * @return list of EntityDefinition objects
	 */
	public List<EntityDefinition> getEntities(String chatbotWorkspaceId, Properties properties);

	/**
	 * Gets the CharacterChatVariableDefinitions associated for the workspace. The chat definition information will be create the connection based on supplied properties
	 * 
	 * @param chatbotWorkspaceId
	 *            the chatbot workspace id
	 * @param properties
	 *            the properties object, contains information regarding the chat definition information
	 * @return list of CharacterChatVariableDefinition objects
	 */
	public List<CharacterChatVariableDefinition> getVariables(String chatbotWorkspaceId, Properties properties);

	/**
	 * Create new chat workspace based on ChatDefinition provided and properties
	 * 
	 * @param newWorkspaceName
	 *            the new workspace name
	 * @param chatDefinition
	 *            the chat definition
	 * @param properties
	 *            the properties
	 * @return the string
	 */
	public String importChatDefinition(String newWorkspaceName, ChatDefinition chatDefinition, Properties properties);

	/**
	 * Gets the chat workspace information for the target workspace id.
	 *
	 * @param workspaceId the workspace id
	 * @return the chat definition node info
	 */
	public ChatDefinition getChatWorkspaceInfo(String workspaceId);

	/**
	 * Retrain all the chat workspaces inside the target workspace
	 */
	public void globalRetrainCognitiveService();
	
	/**
     * Gets the chat workspace information for the target workspace id.
     *
     * @param workspaceId the workspace id
     * @param cognitiveServiceConfig 
     * @return the chat definition node info
     */
    public ChatDefinition getChatWorkspaceInfo(String workspaceId, Properties cognitiveServiceConfig);
	
	/**
	 * Gets the locale of the chatbot workspace
	 *
	 * @param chatWorkspaceId the chat workspace id
	 * @param chatbotWorkspaceConfig the chatbot workspace config
	 * @return the locale from workspace
	 */
	public String getLocaleFromWorkspace(String chatWorkspaceId, Properties chatbotWorkspaceConfig);

	/**
	 * Get cognitive training data set name for provided GUID of that training data set
	 *
	 * @param dataSetGuid
	 * @return
	 */
	public String getDataSetNameByGuid(final String dataSetGuid);

	/**
	 * Checks the given cognitive service provider set up in cognitive settings.
	 *
	 * @param serviceType the cognitive service type
	 * @return true - if exists, false - if not exists
	 */
	public boolean checkCognitiveServiceProviderSetup(CognitiveServiceType serviceType);

	/**
	 * Checks the given cognitive region information in cognitive settings.
	 *
	 * @param serviceType the cognitive service type
	 * @param dataSetName the data set name
	 * @return true - if exists, false - if not exists
	 */
	public boolean checkCognitiveRegion(CognitiveServiceType serviceType, String dataSetName);

	/**
	 * Tests the cognitive summarization url and authenticate whether the sanity settings are correct or not.
	 *
	 * @param endPoint the end point
	 * @param apiKey the api key
	 * @param region the region
	 */
	public void pingSummarizationService(String endPoint, String apiKey, String region);

	/**
	 * Summarize text using cognitive service.
	 *
	 * @param textToSummarize the text to summarize
	 * @param locale the locale
	 * @param summaryLength the summary length
	 * @return the list
	 */
	public List<String> summarizeText(List<String> textToSummarize, String locale, int summaryLength);

	/**
	 * Summarize the text or rich text content of the given field id in the given schema.
	 *
	 * @param schemaName the schema name
	 * @param requestId the request id
	 * @param summaryType the summary type
	 * @param maxOutputKeyphrases the max output key phrases
	 * @param targetFieldName the target field name
	 * @param summaryLength the summary length
	 */
	public void summarizeFromRecInst(String schemaName, String requestId, int summaryType, int maxOutputKeyphrases, String targetFieldName, int summaryLength);
	
	/**
	 * Gets the entity value object from list of entities for the given entity name.
	 *
	 * @param resolvedEntityList the resolved entity list
	 * @param entityName the entity name
	 * @return the entity value object
	 */
	public String getEntityValue(List<?> resolvedEntityList, String entityName);

	/**
	 * Gets the sentence sentiment rating. This rating must be stored in 1 to 5 format. For unsupported locale - return 3
	 *
	 * @param text the text
	 * @param locale the locale
	 * @param includeSequenceRating include sequence rating
	 * @param includeOverallRating include overall rating
	 * @param density threshold
	 * @return sentence sentiment rating
	 */
	public TextToneAnalysis analyzeTextTone(final String text, final String locale, final boolean includeSequenceRating, final boolean includeOverallRating, final Double density);

	/**
	 * Gets the conversational sentiment using customer engagement feature
	 * @param utterances the utterances
	 * @param locale the locale
	 * @param densityThreshold density threhsold per 100 words
	 *
	 * @return sentence sentiment rating
	 */
	public UtterancesToneAnalysis analyzeCustomerEngagementTone(final List<UtteranceData> utterances, final String locale, final Double densityThreshold);

	/**
	 * Gets the sentence into target language. If Locale is unsupported returns empty sentence.
	 * @param sentence the sentence
	 * @param sourceLocale the source locale
	 * @param targetLocale the target locale
	 *
	 * @return translated sentence
	 */
	public List<TranslationResult> translate(final List<String> sentence, final String sourceLocale, final String targetLocale);

	/**
	 * Translate the specific field of object into target specified locale
	 * @param objectList the object list
	 * @param sourceLocale the source locale
	 * @param targetLocale the target locale
	 */
	public void translateObject(final List<?> objectList, final String sourceLocale, final String targetLocale);

	/**
	 *
	 * @param data the translatable fields in a map, where key would be field name and value would be translated value
	 * @param characterIds ids of the characters that are analysed to check if it is marked for translation
	 * @param sourceLanguage the source language from which data has to be translated
	 * @param targetLanguage the target language to which data has to be translated
	 */
	public void translate(final Map<String, String> data, final List<String> characterIds, final String sourceLanguage, final String targetLanguage);

	/**
	 * Tests the Chat URL and authentication.
	 * 
	 * @param endPoint
	 *            the end point/URL to be tested
	 */
	public void pingTranslationService(final String endPoint);
	
	/**
	 * Gets the logs from an existing chatbot workspace.
	 *
	 * @param chatbotWorkspaceId
	 *            - the ID of the chatbot workspace
	 * @param cognitiveServiceConfig
	 *            the properties object, contains connection info to the cognitive service
	 * @param queryParameters
	 *            - for paging and total results retrieval
	 * @return the data page of chatbot logs
	 */
	public DataPage getChatbotLogs(final String chatbotWorkspaceId, final Properties cognitiveServiceConfig,
			final DataPageQueryParameters queryParameters);

	/**
	 * Gets the region of a chatbot workspace from the cognitive service.
	 * 
	 * @param serviceType
	 * @return chatbot region
	 */
	public CognitiveServiceRegionName getChatbotWorkspaceRegion(final CognitiveServiceType serviceType);

    /**
     * Sets the platform up with the tenant's own cognitive service providers, given as their JSON configuration.
     */
    void onBoardServiceProvider(String ownCognitiveProvidersConfiguration);

    /**
     * Creates a project of the discovery (cognitive search) provider of the given project type.
     */
    void createDiscoveryProject(String projectType);

    /**
     * A page of the collections of the discovery projects, as the query parameters select them.
     */
    DataPage getCollectionDetailsPage(DataPageQueryParameters dataPageQueryParameters);

    /**
     * A page of the discovery projects, as the query parameters select them.
     */
    DataPage getProjectDetailsPage(DataPageQueryParameters dataPageQueryParameters);

    /**
     * The start and end tags of the configured translation provider that keep the text between
     * them untranslated: the start tag at index 0, the end tag at index 1.
     */
    String[] getStartAndEndTagsToSkipTranslation();
}
