/*
 * Holds one search hit as a mutable bean: callers fill it through setters and read it back through
 * getters, with no checks, defaults or derived values. Jackson annotations shape its JSON, and
 * fields marked NON_NULL are left out when they are null. Dates are kept as strings exactly as
 * given. Counters and the useful percentage are stored independently rather than computed from one
 * another, so a caller that changes one must keep the others consistent.
 */
package com.zaldetra.arsys.server.domain;

import com.zaldetra.arsys.rx.services.common.annotation.Translatable;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonInclude.Include;

/**
 * introduce the entity to represent a row in search table.
 */
public class SearchResult {

	/**
	 * The percentage is set by the caller; nothing here derives it from usefulCounter and
	 * notUsefulCounter, so a setter call on one does not update the other.
	 */
	@JsonInclude(Include.NON_NULL)
	private int usefulCounterPercent;
	@JsonInclude(Include.NON_NULL)
	private int usefulCounter;
	@JsonInclude(Include.NON_NULL)
	private int notUsefulCounter;
	@Translatable
	private String articleTitle;
	private String guid;
	@JsonInclude(Include.NON_NULL)
	private int viewCounter;
	private String url;
	private String imageUrl;
	/**
	 * Integer rather than int, so an unset quantity stays null and is dropped from JSON instead of
	 * appearing as 0.
	 */
	@JsonInclude(Include.NON_NULL)
	private Integer quantity;

	/**
	 * The three dates are plain strings with no parsing or format check; whatever text the caller
	 * sets is returned and serialized unchanged.
	 */
	@JsonInclude(value = Include.NON_NULL)
	private String modifiedDate;
	@JsonInclude(value = Include.NON_NULL)
	private String createDate;
	@JsonInclude(value = Include.NON_NULL)
	private String completionDate;

	@Translatable
	private String description;
	private String id;
	private String displayId;
	@JsonInclude(Include.NON_NULL)
	private String temporaryId;
	@JsonInclude(Include.NON_NULL)
	@Translatable
	private String status;
	private String providerSourceName;
	/**
	 * Kept as an opaque string; this class never parses or validates its contents.
	 */
	private String extData;
	private String knowledgeArticleId;
	private String recordDefinitionGuid;
        private String recordInstanceId;
	private String cognitiveSearchDataSetType;
	private String naturalLanguageQuery;
	private String dataSetName;
	/**
	 * Three states: null leaves the property out of JSON, while TRUE and FALSE are both written.
	 */
	@JsonInclude(Include.NON_NULL)
	private Boolean hasDay2Action;
    private String searchProvider;

	/** Return the status of the result *
	 */

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	/** Return the ID of the result *
	 */

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	/**
	 * Return description
	 */
	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getModifiedDate() {
		return modifiedDate;
	}

	public void setModifiedDate(String modifiedDate) {
		this.modifiedDate = modifiedDate;
	}

	/**
	 * The accessor pair is named URL while the field is url; getURL returns exactly what setURL
	 * stored.
	 */
	public String getURL() {
		return url;
	}

	public void setURL(String uRL) {
		url = uRL;
	}

	public int getUsefulCounter() {
		return usefulCounter;
	}

	public void setUsefulCounter(int usefulCounter) {
		this.usefulCounter = usefulCounter;
	}

	public int getNotUsefulCounter() {
		return notUsefulCounter;
	}

	public void setNotUsefulCounter(int notUsefulCounter) {
		this.notUsefulCounter = notUsefulCounter;
	}

	public String getArticleTitle() {
		return articleTitle;
	}

	public void setArticleTitle(String articleTitle) {
		this.articleTitle = articleTitle;
	}

	public String getGuid() {
		return guid;
	}

	public void setGuid(String guid) {
		this.guid = guid;
	}

	/**
	 * Counters are primitive ints, so one that was never set reads 0 rather than null.
	 */
	public int getViewCounter() {
		return viewCounter;
	}

	public void setViewCounter(int viewCounter) {
		this.viewCounter = viewCounter;
	}

	public int getUsefulCounterPercent() {
		return usefulCounterPercent;
	}

	public void setUsefulCounterPercent(int usefulCounterPercent) {
		this.usefulCounterPercent = usefulCounterPercent;
	}

	public String getProviderSourceName() {
		return providerSourceName;
	}

	public void setProviderSourceName(String providerSourceName) {
		this.providerSourceName = providerSourceName;
	}

	public String getExtData() {
		return extData;
	}

	public void setExtData(String extData) {
		this.extData = extData;
	}

	public String getCreateDate() {
		return createDate;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}

	public String getCompletionDate() {
		return completionDate;
	}

	public void setCompletionDate(String completionDate) {
		this.completionDate = completionDate;
	}

	public String getKnowledgeArticleId() {
		return knowledgeArticleId;
	}

	public void setKnowledgeArticleId(String knowledgeArticleId) {
		this.knowledgeArticleId = knowledgeArticleId;
	}

	public String getRecordDefinitionGuid() {
		return recordDefinitionGuid;
	}

	public void setRecordDefinitionGuid(String recordDefinitionGuid) {
		this.recordDefinitionGuid = recordDefinitionGuid;
	}

	public String getRecordInstanceId() {
		return recordInstanceId;
	}

	public void setRecordInstanceId(String recordInstanceId) {
            this.recordInstanceId = recordInstanceId;
        }

	public String getCognitiveSearchDataSetType() {
		return cognitiveSearchDataSetType;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	/**
	 * Returns null when no quantity was set, so unboxing the result straight into an int throws
	 * NullPointerException.
	 */
	public Integer getQuantity() {
		return quantity;
	}

	public void setQuantity(Integer quantity) {
		this.quantity = quantity;
	}

	public void setCognitiveSearchDataSetType(String cognitiveSearchDataSetType) {
		this.cognitiveSearchDataSetType = cognitiveSearchDataSetType;
	}

	public String getNaturalLanguageQuery() {
		return naturalLanguageQuery;
	}

	public void setNaturalLanguageQuery(String naturalLanguageQuery) {
		this.naturalLanguageQuery = naturalLanguageQuery;
	}

	public String getDataSetName() {
		return dataSetName;
	}

	public void setDataSetName(String dataSetName) {
		this.dataSetName = dataSetName;
	}

	public void setHasDay2Action(Boolean hasDay2Action) {
		this.hasDay2Action = hasDay2Action;
	}

	/**
	 * May return null, so callers should test for null before using it in a boolean condition.
	 */
	public Boolean getHasDay2Action() {
		return hasDay2Action;
	}

	public String getDisplayId() {
		return displayId;
	}

	public void setDisplayId(String displayId) {
		this.displayId = displayId;
	}

	public String getTemporaryId() {
		return this.temporaryId;
	}

	public void setTemporaryId(String temporaryId) {
		this.temporaryId = temporaryId;
	}

    public String getSearchProvider() {
        return searchProvider;
    }

    public void setSearchProvider(String searchProvider) {
        this.searchProvider = searchProvider;
    }

}
