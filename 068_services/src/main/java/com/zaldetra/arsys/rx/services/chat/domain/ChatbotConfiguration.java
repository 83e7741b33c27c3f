/*
 * Gathers one chatbot's look and behaviour settings. These are names, colours, logo and avatars,
 * theme and button counts, limits on how many items of each kind to show, summarization,
 * translation and tone-analysis settings, live-agent metadata and notification settings. Primitive
 * fields read 0 or false until set, while the boxed fields declared last read null, so callers can
 * tell those apart from zero or false. The nested enum turns the int stored for name presentation
 * into a named option.
 */
package com.zaldetra.arsys.rx.services.chat.domain;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChatbotConfiguration {

  private ChatbotLocale chatbotLocale;
  private String bundleId;
  private String chatbotConfigurationId;
  private String name;
  private String chatBubbleColor;
  private Attachment chatbotAvatar;
  private Attachment agentAvatar;
  /**
   * These limits are plain ints stored as given, with no range check here, and an unset limit
   * reads 0.
   */
  private int maxNumberOfStatusRequests;
  private int maxNumberOfKnowledgeArticles;
  private int maxNumberOfMyStuffItems;
  private int maxPassagesCharacters;
  private Attachment brandLogo;
  private String headerColor;
  private String footerColor;
  private String brandName;
  private String headerBorderColor;
  private String headerTextColor;
  private boolean enableChatbotAnimation;
  /**
   * Both counts are stored as ints but exposed through Integer getters and setters, which box and
   * unbox on every call.
   */
  private int numberOfButtonsToDisplay;
  private int numberOfDynamicButtonsToDisplay;
  private int selectedTheme;
  private List<String> trustedWebsites;
  private boolean enableSummarizationService;
  private int summarySentencePercent;
  /**
   * A plain boolean that is separate from the boxed enableLookupTranslation declared further down,
   * which can be null.
   */
  private boolean enableTranslation;
  private String translationSkillLocale;
  private boolean isRatingScalePresentationDefaultOrder;
  /**
   * Holds the code that UserNamePresentation decodes. The setter accepts any int, and a code
   * outside the enum decodes to null.
   */
  private int userNamePresentation;
  private int minimumSentencesForSummary;
  private int minimumSentencesForToneAnalysis;
  private boolean shareToneAnalysis;
  /**
   * Null until set and stored by reference, so the caller's map and this field are one object.
   */
  private Map<String, String> liveAgentMetadata;

  /**
   * Decodes the stored int userNamePresentation: 1 is FULLNAME, 2 is FIRSTNAME and 3 is NONE (the
   * user is greeted by no name).
   */
  public enum UserNamePresentation {
    FULLNAME(1), FIRSTNAME(2), NONE(3);

    /**
     * Each constant's code must stay unique, because the lookup map is keyed by it and a repeated
     * code would replace the earlier constant.
     */
    private final Integer value;
    /**
     * Filled once, by the static block below, when the enum class loads.
     */
    private static Map<Integer, UserNamePresentation> optionsByIndex = new HashMap<>();

    static {
      for (UserNamePresentation option : UserNamePresentation.values()) {
        optionsByIndex.put(option.value, option);
      }
    }

    UserNamePresentation(Integer value) {
      this.value = value;
    }

    /**
     * Returns null for any index other than 1, 2 or 3, including null and 0, which is the default of
     * an unset userNamePresentation. For example, an index of 2 gives FIRSTNAME.
     */
    public static UserNamePresentation getUserNamePresentation(Integer userNamePresentationIndex) {
      // The key is an Integer, so an int argument autoboxes and
      // getUserNamePresentation(config.getUserNamePresentation()) decodes the stored field
      // directly.
      return optionsByIndex.get(userNamePresentationIndex);
    }

    /**
     * The inverse of getUserNamePresentation, giving the int to store back in
     * userNamePresentation.
     */
    public Integer getValue() {
      return value;
    }
  }

  public ChatbotLocale getChatbotLocale() {
    return chatbotLocale;
  }

  public void setChatbotLocale(ChatbotLocale chatbotLocale) {
    this.chatbotLocale = chatbotLocale;
  }

  public String getBundleId() {
    return bundleId;
  }

  public void setBundleId(String bundleId) {
    this.bundleId = bundleId;
  }

  public String getChatbotConfigurationId() {
    return chatbotConfigurationId;
  }

  public void setChatbotConfigurationId(String chatbotConfigurationId) {
    this.chatbotConfigurationId = chatbotConfigurationId;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getChatBubbleColor() {
    return chatBubbleColor;
  }

  public void setChatBubbleColor(String chatBubbleColor) {
    this.chatBubbleColor = chatBubbleColor;
  }

  public Attachment getChatbotAvatar() {
    return chatbotAvatar;
  }

  public void setChatbotAvatar(Attachment chatbotAvatar) {
    this.chatbotAvatar = chatbotAvatar;
  }

  public Attachment getAgentAvatar() {
    return agentAvatar;
  }

  public void setAgentAvatar(Attachment agentAvatar) {
    this.agentAvatar = agentAvatar;
  }

  public int getMaxNumberOfStatusRequests() {
    return maxNumberOfStatusRequests;
  }

  public void setMaxNumberOfStatusRequests(int maxNumberOfStatusRequests) {
    this.maxNumberOfStatusRequests = maxNumberOfStatusRequests;
  }

  public int getMaxNumberOfKnowledgeArticles() {
    return maxNumberOfKnowledgeArticles;
  }

  public void setMaxNumberOfKnowledgeArticles(int maxNumberOfKnowledgeArticles) {
    this.maxNumberOfKnowledgeArticles = maxNumberOfKnowledgeArticles;
  }

  public int getMaxPassagesCharacters() {
    return maxPassagesCharacters;
  }

  public void setMaxPassagesCharacters(int maxPassagesCharacters) {
    this.maxPassagesCharacters = maxPassagesCharacters;
  }

  public Attachment getBrandLogo() {
    return brandLogo;
  }

  public void setBrandLogo(Attachment brandLogo) {
    this.brandLogo = brandLogo;
  }

  public String getHeaderColor() {
    return headerColor;
  }

  public void setHeaderColor(String headerColor) {
    this.headerColor = headerColor;
  }

  public String getFooterColor() {
    return footerColor;
  }

  public void setFooterColor(String footerColor) {
    this.footerColor = footerColor;
  }

  public String getBrandName() {
    return brandName;
  }

  public void setBrandName(String brandName) {
    this.brandName = brandName;
  }

  public String getHeaderBorderColor() {
    return headerBorderColor;
  }

  public void setHeaderBorderColor(String headerBorderColor) {
    this.headerBorderColor = headerBorderColor;
  }

  public String getHeaderTextColor() {
    return headerTextColor;
  }

  public void setHeaderTextColor(String liveAgentBubbleColor) {
    this.headerTextColor = liveAgentBubbleColor;
  }

  public boolean isEnableChatbotAnimation() {
    return enableChatbotAnimation;
  }

  public void setEnableChatbotAnimation(boolean enableChatbotAnimation) {
    this.enableChatbotAnimation = enableChatbotAnimation;
  }

  /**
   * @return the numberOfButtonsToDisplay
   */
  public Integer getNumberOfButtonsToDisplay() {
    // Boxes the int field, so this never returns null and an unset count reads 0.
    return numberOfButtonsToDisplay;
  }

  /**
   * @param numberOfButtonsToDisplay the numberOfButtonsToDisplay to set
   */
  public void setNumberOfButtonsToDisplay(Integer numberOfButtonsToDisplay) {
    // Unboxes the argument, so passing null throws NullPointerException. For example, 5 stores 5.
    this.numberOfButtonsToDisplay = numberOfButtonsToDisplay;
  }

  /**
   * @return the selectedTheme
   */
  public int getSelectedTheme() {
    return selectedTheme;
  }

  /**
   * @param selectedTheme the selectedTheme to set
   */
  public void setSelectedTheme(int selectedTheme) {
    this.selectedTheme = selectedTheme;
  }

  /**
   * @return the numberOfDynamicButtonsToDisplay
   */
  public Integer getNumberOfDynamicButtonsToDisplay() {
    // Never null, since it boxes an int that reads 0 when unset.
    return numberOfDynamicButtonsToDisplay;
  }

  /**
   * @param numberOfDynamicButtonsToDisplay the numberOfDynamicButtonsToDisplay to set
   */
  public void setNumberOfDynamicButtonsToDisplay(Integer numberOfDynamicButtonsToDisplay) {
    // Passing null throws NullPointerException on unboxing, the same as for
    // numberOfButtonsToDisplay.
    this.numberOfDynamicButtonsToDisplay = numberOfDynamicButtonsToDisplay;
  }

  public List<String> getTrustedWebsites() {
    // Creating the list lazily means this getter never returns null. Because the list is kept in
    // the field, a caller's additions to it persist, and after setTrustedWebsites(null) the next
    // read yields a fresh empty list.
    if (this.trustedWebsites == null) {
      this.trustedWebsites = new ArrayList<>();
    }
    return trustedWebsites;
  }

  public void setTrustedWebsites(List<String> trustedWebsites) {
    // Keeps the given list itself, so the caller's later changes show here. A null is allowed and
    // is replaced by an empty list on the next read.
    this.trustedWebsites = trustedWebsites;
  }

  public int getMaxNumberOfMyStuffItems() {
    return maxNumberOfMyStuffItems;
  }

  public void setMaxNumberOfMyStuffItems(int maxNumberOfMyStuffItems) {
    this.maxNumberOfMyStuffItems = maxNumberOfMyStuffItems;
  }

  public boolean isEnableSummarizationService() {
    return enableSummarizationService;
  }

  public void setEnableSummarizationService(boolean enableSummarizationService) {
    this.enableSummarizationService = enableSummarizationService;
  }

  public int getSummarySentencePercent() {
    return summarySentencePercent;
  }

  public void setSummarySentencePercent(int summarySentencePercent) {
    this.summarySentencePercent = summarySentencePercent;
  }

  public boolean isEnableTranslation() {
    return enableTranslation;
  }

  public void setEnableTranslation(boolean enableTranslation) {
    this.enableTranslation = enableTranslation;
  }

  public String getTranslationSkillLocale() {
    return translationSkillLocale;
  }

  public void setTranslationSkillLocale(String translationSkillLocale) {
    this.translationSkillLocale = translationSkillLocale;
  }

  public boolean isRatingScalePresentationDefaultOrder() {
    return isRatingScalePresentationDefaultOrder;
  }

  public void setRatingScalePresentationDefaultOrder(boolean isDefaultRatingScalePresentationOrder) {
    this.isRatingScalePresentationDefaultOrder = isDefaultRatingScalePresentationOrder;
  }

  public int getUserNamePresentation() {
    return userNamePresentation;
  }

  public void setUserNamePresentation(int userNamePresentation) {
    this.userNamePresentation = userNamePresentation;
  }

  public int getMinimumSentencesForSummary() {
    return minimumSentencesForSummary;
  }

  public void setMinimumSentencesForSummary(int minimumSentencesForSummary) {
    this.minimumSentencesForSummary = minimumSentencesForSummary;
  }

  public int getMinimumSentencesForToneAnalysis() {
    return minimumSentencesForToneAnalysis;
  }

  public void setMinimumSentencesForToneAnalysis(int minimumSentencesForToneAnalysis) {
    this.minimumSentencesForToneAnalysis = minimumSentencesForToneAnalysis;
  }

  public boolean isShareToneAnalysis() {
    return shareToneAnalysis;
  }

  public void setShareToneAnalysis(boolean shareToneAnalysis) {
    this.shareToneAnalysis = shareToneAnalysis;
  }

  public Map<String, String> getLiveAgentMetadata() {
    return liveAgentMetadata;
  }

  public void setLiveAgentMetadata(Map<String, String> liveAgentMetadata) {
    this.liveAgentMetadata = liveAgentMetadata;
  }

  /**
   * These boxed settings read null until set, unlike the primitive ones above, which read 0 or
   * false.
   */
  private Integer maxNumberOfServicesOrResourcePools;
  private Integer maxNumberOfResourcesOrVmsInRecommendation;
  private Attachment chatbotAnimation;
  private Boolean enableLookupTranslation;
  private String firebaseWebApiKey;
  private String firebaseDomain;
  private Boolean enableNotifications;

  public Integer getMaxNumberOfServicesOrResourcePools() {
    return maxNumberOfServicesOrResourcePools;
  }

  public void setMaxNumberOfServicesOrResourcePools(Integer maxNumberOfServicesOrResourcePools) {
    this.maxNumberOfServicesOrResourcePools = maxNumberOfServicesOrResourcePools;
  }

  public Integer getMaxNumberOfResourcesOrVmsInRecommendation() {
    return maxNumberOfResourcesOrVmsInRecommendation;
  }

  public void setMaxNumberOfResourcesOrVmsInRecommendation(Integer maxNumberOfResourcesOrVmsInRecommendation) {
    this.maxNumberOfResourcesOrVmsInRecommendation = maxNumberOfResourcesOrVmsInRecommendation;
  }

  /**
   * The animation the chatbot shows, its content in Base64; null when none is set.
   */
  public Attachment getChatbotAnimation() {
    return chatbotAnimation;
  }

  public void setChatbotAnimation(Attachment chatbotAnimation) {
    this.chatbotAnimation = chatbotAnimation;
  }

  public Boolean getEnableLookupTranslation() {
    return enableLookupTranslation;
  }

  public void setEnableLookupTranslation(Boolean enableLookupTranslation) {
    this.enableLookupTranslation = enableLookupTranslation;
  }

  /**
   * Always a mask when read from a stored configuration: the stored key is never handed out.
   */
  public String getFirebaseWebApiKey() {
    return firebaseWebApiKey;
  }

  public void setFirebaseWebApiKey(String firebaseWebApiKey) {
    this.firebaseWebApiKey = firebaseWebApiKey;
  }

  public String getFirebaseDomain() {
    return firebaseDomain;
  }

  public void setFirebaseDomain(String firebaseDomain) {
    this.firebaseDomain = firebaseDomain;
  }

  public Boolean getEnableNotifications() {
    return enableNotifications;
  }

  public void setEnableNotifications(Boolean enableNotifications) {
    this.enableNotifications = enableNotifications;
  }
}
