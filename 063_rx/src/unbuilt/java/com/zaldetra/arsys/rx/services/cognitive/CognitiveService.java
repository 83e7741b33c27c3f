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
 * Entry point for cognitive features: training and classification, chatbot workspaces,
 * translation, document search, summarization and tone analysis. It also extends
 * LicensableService.
 */
public interface CognitiveService extends LicensableService {

	void trainCognitiveService(
			@ActionParameter(name = "absoluteTrainingDataSetName") @NotBlank String absoluteTrainingDataSetName);

	void trainCognitiveSearchService(List<RelevancyTrainingData> trainingData);

	void testChatbot(
			@ActionParameter(name = "absoluteTrainingDataSetName") @NotBlank String absoluteTrainingDataSetName);

	/**
	 * The action parameter is named trainingDataSetName, while the Java parameter holds a
	 * descriptor id. The persistenceConverter stands between the two. Unlike suggestCategories,
	 * this returns a plain array and takes no input locale.
	 */
	String[] suggestCategory(
			@ActionParameter(name = "trainingDataSetName", persistenceConverter = TrainingDataSetDescriptorNameIdConverter.class) @NotBlank String trainingDataSetDescriptorId,
			@ActionParameter(name = "textToClassify") @NotBlank String textToClassify);

	List<ClassifiedClass> suggestCategories(String trainingDataSetDescriptorId, String textToClassify, String inputLocale);

	void ping(String serviceUrl, String serviceApiKey, CognitiveServiceType cognitiveServiceType);

	/**
	 * Paired with getTrainingDataSetName, which maps the other way, from descriptor id to name.
	 */
	String getTrainingDataSetDescriptorId(String trainingDataSetDescriptorName);

	String getTrainingDataSetName(String trainingDataSetDescriptorId);

	// CSI Chatbot Api
	CognitiveChatResponse message(ChatbotConfiguration chatbotConfigurationHelper, String defaultLocale, CognitiveChatRequest cognitiveChatRequest);

	/**
	 * The deprecated overloads lack the Properties argument. New callers should use the overloads
	 * that take ctxOptions.
	 */
	@Deprecated
	String createChatWorkspace(String trainingDataSetDescriptorName);
	String createChatWorkspace(String trainingDataSetDescriptorName, Properties ctxOptions);

	@Deprecated
	String getChatWorkspace(ChatbotApplicationConfiguration chatbotConfig);
	@Deprecated	
	String getChatWorkspace(String workspaceName);
	String getChatWorkspace(String workspaceName, Properties ctxOptions);

	void updateChatWorkspace(ChatbotApplicationConfiguration chatbotConfig, String newDialog);

	void deleteChatWorkspace(ChatbotApplicationConfiguration chatbotConfig);

	// translation API
	List<TranslationResult> translate(List<String> textList, String sourceLanguage, String targetLanguage);

	/**
	 * Takes an untyped list, unlike the translate overloads, which work on lists of strings.
	 */
	void translateObject(List<?> objects, String sourceLanguage, String targetLanguage);

	/**
	 * Returns nothing and takes a map named translations alongside the texts, unlike the overload
	 * that returns a list of TranslationResult.
	 */
	void translate(Map<String, String> translations, List<String> textList, String sourceLanguage, String targetLanguage);

	// document features
	DataPage search(DataPageQueryParameters queryParameters, String fileName, String defaultLocale);

	/**
	 * Same search as the overload above, but over a list of file names rather than a single one.
	 */
	DataPage search(DataPageQueryParameters queryParameters, List<String> fileNameList, String defaultLocale);

	String createDocument(String workingDirectory, Map<String, String> metaData, InputStream doc);

	void updateDocument(String workingDirectory, String documentName, Map<String, String> metaData, InputStream doc);

	void deleteDocument(String workingDirectory, String documentName);

	String getDocumentId(String workingDirectory, String docName);

	void pingTranslationService(String serviceUrl);

	void pingSummarizationService(String serviceUrl, String serviceApiKey, String serviceRegion);
	
	void globalRetrainCognitiveService();
	
	List<String> summarizeText(List<String> textList, String language, int sentencesCount);
	
	void summarizeFromRecInst(String recInstCreateType, String recordId, 
			int sentenceFrom, int sentenceTo, String summarizeText, int limitDocs);

	String getEntityValue(List<?> entities, String entityName);

	/**
	 * 
	 * @param text the text to analyze.
	 * @param language the language of the text.
	 * @param includeSentiment Boolean to include the sentiment score.
	 * @param includeKeyPhrases Boolean to include the key phrases in the response.
	 * @param threshold to provide a threshold number to truncate long text.
	 * @return {@link TextToneAnalysis}.
	 */
	TextToneAnalysis analyzeTextTone(String text, String language, boolean includeSentiment, 
			boolean includeKeyPhrases, Double threshold);
	
	/**
	 * Send Customer Engagement Data to get the sentiment score of the customer to agents
	 * interaction.
	 * @param messages The messages to be analyzed.
	 * @param language The language of the messages.
	 * @param threshold Threshold
	 * @return {@link UtterancesToneAnalysis}.
	 */
	UtterancesToneAnalysis analyzeCustomerEngagementTone(List<UtteranceData> messages,
			String language, Double threshold);
	
	boolean checkCognitiveServiceProviderSetup(CognitiveServiceType serviceType);
	
	boolean checkCognitiveRegion(CognitiveServiceType serviceType, String region);
	
	/**
	 * Creates a chat workspace.
	 * 
	 * @param createRequest
	 *            - definition of the workspace.
	 */
	String createChatWorkspace(ChatDefinition createRequest);

	/**
	 * Updates the chat workspace.
	 * 
	 * @param createRequest
	 *            - definition of the workspace.
	 */
	void updateChatWorkspace(ChatDefinition createRequest);

	/**
	 * Updates the chat workspace info.
	 * 
	 * @param createRequest
	 *            - definition of the workspace.
	 */
	void updateChatWorkspaceInfo(ChatDefinition createRequest, Properties ctxOptions);

	/**
	 * delete the Chat Workspace.
	 * 
	 * @param workspaceId
	 *            - workspace info.
	 */
	void deleteChatWorkspace(String workspaceId);

	/**
	 * get the import status.
	 * 
	 * @param importServices
	 *            - list of the import services/status to return.
	 */
	List<ChatImportServiceInfo> getImportStatus(String workspaceId, List<ChatImportServiceInfo> importServices, Properties ctxOptions);

	/**
	 * Get the list of intents.
	 */
	List<IntentDefinition> getIntents(String workspaceId);

	/**
	 * Get the list of entities.
	 */
	List<EntityDefinition> getEntities(String workspaceId);

	/**
	 * Get the list of variables.
	 */
	List<CharacterChatVariableDefinition> getVariables(String workspaceId);
	
	/**
	 * Get the list of intents.
	 */
	List<IntentDefinition> getIntents(String workspaceId, Properties ctxOptions);

	/**
	 * Get the list of entities.
	 */
	List<EntityDefinition> getEntities(String workspaceId, Properties ctxOptions);

	/**
	 * Get the list of variables.
	 */
	List<CharacterChatVariableDefinition> getVariables(String workspaceId, Properties ctxOptions);
	

	/**
	 * Get the chat info
	 */
	ChatDefinition getChatWorkspaceInfo(String workspaceId);
		
	/**
	 * Get the chat info
	 */
	ChatDefinition getChatWorkspaceInfo(String workspaceId, Properties ctxOptions);
	
	/**
	 * gets the locale for the workspaceId.
	 */
	String getLocaleFromWorkspace(String workspaceId, Properties ctxOptions);
	
	/**
	 * Unlike createChatWorkspace(ChatDefinition), this takes a separate name and context options
	 * along with the definition.
	 */
	String importChatDefinition(String name, ChatDefinition importRequest, Properties ctxOptions);

	/**
	 * Looks up a data set name from a source id. Compare getTrainingDataSetName, which takes a
	 * descriptor id instead.
	 */
	String getDataSetNameByGuid(String sourceId);
}
