package com.zaldetra.arsys.rx.services.chat.domain;

import com.zaldetra.arsys.rx.services.cognitive.domain.TrainingStatus;
import com.zaldetra.arsys.rx.services.common.Identifiable;
import com.zaldetra.arsys.rx.services.common.domain.Definition;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.hibernate.validator.constraints.NotBlank;

/**
 * Definition of Chat holds details of a chatbot created by a user
 * 
 */
@JsonTypeInfo(use = JsonTypeInfo.Id.CLASS, include = JsonTypeInfo.As.PROPERTY, property = "resourceType")
public class ChatDefinition extends Definition implements Identifiable<String> {

	/**
	 * Unique identifier for the chat definition.
	 */
	@NotBlank
	private String guid;

	/**
	 * List of chat intent definitions
	 */
	private List<IntentDefinition> intentDefinitions;

	/**
	 * List of chat entity definitions
	 */
	private List<EntityDefinition> entityDefinitions;

	/**
	 * List of dialog node definitions
	 */
	private List<DialogNodeDefinition> dialogNodeDefinitions;

	/**
	 * Train status of dialog tree
	 */
	private TrainingStatus status;

	/**
	 * Text language
	 */
	@JsonProperty("language")
	private String locale;

	/**
	 * Workspace ID at the chat provider
	 */
	private String machineLanguageProviderWorkspaceId;

	/**
	 * Chat Train time
	 */
	protected Date lastTrainTime;

	/**
	 * Indicates if the Chatbot is enabled in the Builder UI
	 */
	private boolean isEnabled;

	/**
	 * List of chat variable definitions
	 */
	private List<CharacterChatVariableDefinition> chatVariableDefinitions;

	private boolean allowOverlay;

	private ServiceType serviceType;

	private ChatDisambiguationSettings disambiguationSettings;

	private boolean isDisambiguationSupported;

	/**
	 * Unique identifier for the chat definition version.
	 */
	protected String versionGuid;

	/**
	 * The chatbot configuration the definition belongs to.
	 */
	private String chatbotId;

	/**
	 * The revision of the catalog service the definition is imported from.
	 */
	private String serviceRevisionId;

	@Override
	@JsonIgnore
	public String getId() {
		return getName();
	}

	/**
	 * Returns chat GUID
	 * 
	 * @return chat GUID
	 */
	public String getGuid() {
		return guid;
	}

	/**
	 * Sets GUID of the chat
	 * 
	 * @param guid
	 *            chat GUID.
	 */
	public void setGuid(String guid) {
		this.guid = guid;
	}

	/**
	 * Returns the TrainingStatus of the dialog tree
	 * 
	 * @return TrainingStatus of the dialog tree
	 */
	public TrainingStatus getStatus() {
		return status;
	}

	/**
	 * Returns the language of the character bot
	 * 
	 * @return language of the character bot
	 */
	public String getLocale() {
		return locale;
	}

	/**
	 * Sets the language of the character bot
	 * 
	 * @param locale
	 *            language of the character bot
	 */
	public void setLocale(String locale) {
		this.locale = locale;
	}

	/**
	 * Sets the current TrainingStatus of the dialog tree
	 * 
	 * @param status
	 *            current TrainingStatus of the dialog tree
	 */
	public void setStatus(TrainingStatus status) {
		this.status = status;
	}

	/**
	 * Returns the WorkspaceId from chat provider
	 * 
	 * @return WorkspaceId from chat provider
	 */
	public String getMachineLearningProviderWorkspaceId() {
		return machineLanguageProviderWorkspaceId;
	}

	/**
	 * Sets the WorkspaceId from Chat provided
	 * 
	 * @param machineLearningProviderWorkspaceId
	 *            from Chat provided
	 */
	public void setMachineLearningProviderWorkspaceId(String machineLearningProviderWorkspaceId) {
		machineLanguageProviderWorkspaceId = machineLearningProviderWorkspaceId;
	}

	/**
	 * Return Checks chat train time
	 * 
	 * @return chat train time
	 */
	public Date getLastTrainTime() {
		return lastTrainTime;
	}

	/**
	 * Sets chat train time
	 * 
	 * @param lastTrainTime
	 *            chat train time
	 */
	public void setLastTrainTime(Date lastTrainTime) {
		this.lastTrainTime = lastTrainTime;
	}

	/**
	 * @return if the Chatbot is enabled in the Builder UI
	 */
	public boolean getIsEnabled() {
		return isEnabled;
	}

	/**
	 * @param isEnabled
	 *            sets if the Chatbot is enabled in the Builder UI
	 */
	public void setIsEnabled(boolean isEnabled) {
		this.isEnabled = isEnabled;
	}

	/**
	 * @return chat variable definitions, never null
	 */
	public List<CharacterChatVariableDefinition> getChatVariableDefinitions() {
		if (chatVariableDefinitions == null) {
			chatVariableDefinitions = new ArrayList<>();
		}
		return chatVariableDefinitions;
	}

	public void setChatVariables(List<CharacterChatVariableDefinition> chatVariables) {
		this.chatVariableDefinitions = chatVariables;
	}

	/**
	 * @return intent definitions, never null
	 */
	public List<IntentDefinition> getIntentDefinitions() {
		if (intentDefinitions == null) {
			intentDefinitions = new ArrayList<>();
		}
		return intentDefinitions;
	}

	public void setIntentDefinitions(List<IntentDefinition> intentDefinitions) {
		this.intentDefinitions = intentDefinitions;
	}

	/**
	 * @return entity definitions, never null
	 */
	public List<EntityDefinition> getEntityDefinitions() {
		if (entityDefinitions == null) {
			entityDefinitions = new ArrayList<>();
		}
		return entityDefinitions;
	}

	public void setEntityDefinitions(List<EntityDefinition> entityDefinitions) {
		this.entityDefinitions = entityDefinitions;
	}

	/**
	 * @return dialog node definitions, never null
	 */
	public List<DialogNodeDefinition> getDialogNodeDefinitions() {
		if (dialogNodeDefinitions == null) {
			dialogNodeDefinitions = new ArrayList<>();
		}
		return dialogNodeDefinitions;
	}

	public void setDialogNodeDefinitions(List<DialogNodeDefinition> dialogNodeDefinitions) {
		this.dialogNodeDefinitions = dialogNodeDefinitions;
	}

	public boolean getAllowOverlay() {
		return allowOverlay;
	}

	public void setAllowOverlay(boolean allowOverlay) {
		this.allowOverlay = allowOverlay;
	}

	public ServiceType getServiceType() {
		return serviceType;
	}

	public void setServiceType(ServiceType serviceType) {
		this.serviceType = serviceType;
	}

	/**
	 * @return Returns Chatbot disambiguation settings
	 */
	public ChatDisambiguationSettings getDisambiguationSettings() {
		return disambiguationSettings;
	}

	/**
	 * Sets disambiguationSettings
	 *
	 * @param disambiguationSettings
	 *            disambiguationSettings
	 */
	public void setDisambiguationSettings(ChatDisambiguationSettings disambiguationSettings) {
		this.disambiguationSettings = disambiguationSettings;
	}

	/**
	 *
	 * @return Returns whether disambiguation is supported
	 */
	public boolean getIsDisambiguationSupported() {
		return isDisambiguationSupported;
	}

	/**
	 * Sets whether disambiguation is supported
	 *
	 * @param isDisambiguationSupported
	 *            if disambiguation supported flag is set
	 */
	public void setIsDisambiguationSupported(boolean isDisambiguationSupported) {
		this.isDisambiguationSupported = isDisambiguationSupported;
	}

	public void setVersionGuid(String versionGuid) {
		this.versionGuid = versionGuid;
	}

	public String getVersionGuid() {
		return this.versionGuid;
	}

	public String getChatbotId() {
		return chatbotId;
	}

	public void setChatbotId(String chatbotId) {
		this.chatbotId = chatbotId;
	}

	public String getServiceRevisionId() {
		return serviceRevisionId;
	}

	public void setServiceRevisionId(String serviceRevisionId) {
		this.serviceRevisionId = serviceRevisionId;
	}
}
