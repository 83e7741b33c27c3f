package com.zaldetra.arsys.domain.chat;

import com.zaldetra.arsys.domain.entry.EntryBackedObject;
import com.zaldetra.arsys.domain.value.AttachmentValue;

import java.util.List;
import java.util.Map;

/**
 * An object to access chatbot definition configuration properties and description.
 * 
 *
 */
public interface ChatbotConfiguration extends EntryBackedObject {

    /**
     * Same placeholder text as in ChatbotApplication and ChatbotLocale; keep all three equal if
     * one changes.
     */
    public final String CHATBOT_CONFIGURATION_VALUE = "<Please enter valid configuration>";

    /**
     * Looks fields up by name rather than numeric id and returns untyped Object values. Most
     * getters below return Integer or Boolean wrappers, so callers must allow null.
     * getSelectedTheme returns a primitive int and can never be null.
     */
    public Map<String, Object> getFieldNamesWithValue(List<String> fieldNames);

    /**
     * Return the description
     * 
     * @return
     */
    public String getDescription();

    /**
     * Return the chabot name
     * 
     * @return
     */
    public String getChatbotName();

    /**
     * Return the rx bundle id
     * 
     * @return
     */
    public String getRxBundleId();

    /**
     * Return the chatbot bubble color
     * 
     * @return
     */
    public String getChatBubbleColor();

    /**
     * Return the chatbot avatar
     * 
     * @return
     */
    public AttachmentValue getChatbotAvatar();

    /**
     * Return the agent avatar
     * 
     * @return
     */
    public AttachmentValue getAgentAvatar();

    /**
     * Return the Max Number of Status Requests
     * 
     * @return
     */
    public Integer getMaxNumberOfStatusRequests();

    /**
     * Return the Max Number of Knowledge Articles
     * 
     * @return
     */
    public Integer getMaxNumberOfKnowledgeArticles();

    /**
     * Return the Max Passages Characters
     * 
     * @return
     */
    public Integer getMaxPassagesCharacters();

    /**
     * Return the Header Color
     * 
     * @return
     */
    public String getHeaderColor();

    /**
     * Return the Footer Color
     * 
     * @return
     */
    public String getFooterColor();

    /**
     * Return the Brand Name
     * 
     * @return
     */
    public String getBrandName();

    /**
     * Return the Brand Logo
     * 
     * @return
     */
    public AttachmentValue getBrandLogo();

    /**
     * Return the Enable Chatbot Animation
     * 
     * @return
     */
    public Boolean getEnableChatbotAnimation();


    /**
     * Return the Header border Color
     * 
     * @return
     */
    public String getHeaderBorderColor();

    /**
     * Return the Header text Color
     * 
     * @return
     */
    public String getHeaderTextColor();

    /**
     * Return the numebr of Option Buttons To Display
     * 
     * @return
     */
    public Integer getNumberOfButtonsToDisplay();

    /**
     * Return the selected theme
     * 
     * @return
     */
    public int getSelectedTheme();

    /**
     * Return the numebr of dynamic Buttons To Display
     * 
     * @return
     */
    public Integer getNumberOfDynamicButtonsToDisplay();

    /**
     * Return the max number of myStuff items
     * 
     * @return
     */
    public Integer getMaxNumberOfMyStuffItems();

    /**
     * Return the enable summarization service
     * 
     * @return
     */
    public Boolean getEnableSummarizationService();

    /**
     * Return the summary sentence percentage
     * 
     * @return
     */
    public Integer getSummarySentencePercent();

    /**
     * Return the enable translation
     * 
     * @return
     */
    public Boolean getEnableTranslation();

    /**
     * Return the Translation Skill Locale
     * 
     * @return
     */
    public String getTranslationSkillLocale();

    /**
     * Return the Rating Scale Presentation Default Order
     * 
     * @return
     */
    public Boolean getRatingScalePresentationDefaultOrder();

    /**
    * Return the User NamePresentation
    * 
    * @return
    */
    public Integer getUserNamePresentation();

    /**
     * Return the Minimum number of sentences required for summary
     * @return
     */
    public Integer getMinimumSentencesForSummary();

    /**
     * Return the Minimum number of sentences required for tone anlysis
     * @return
     */
    public Integer getMinimumSentencesForToneAnalysis();

    /**
     * Return the boolean value for share tone analysis to agent ot not
     * @return
     */
    public Boolean isShareToneAnalysis();

    /**
     * Return the max number of services or resource pools to be displayed to user
     * @return
     */
    public Integer getMaxNumberOfServicesOrResourcePools();
    
    /**
     * Return the max number of resources or vms to be displayed to user
     * @return
     */
    public Integer getMaxNumberOfResourcesOrVmsInRecommendation();
    
    /**
     * Return the chatbot animation
     * @return
     */
    public AttachmentValue getChatbotAnimation();

    /**
     * Return the boolean value for enabling lookup translation or not
     * @return
     */
    public Boolean getEnableLookupTranslation();

    /**
    * Return the Firebase Web Api keys
     * @return
    */
    public String getFirebaseWebApiKey();

    /**
     * Return the Firebase Domain
     * @return
     */
    public String getFirebaseDomain();
    /**
     *
     * Return the Boolean value of enable message notification from service or not
     * @return
     */
    public Boolean getEnableNotifications();

}
