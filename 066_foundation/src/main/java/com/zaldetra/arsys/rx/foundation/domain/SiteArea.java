/*
 * Describes a site area as a Location with free-text details, an area type and a link to its site.
 * The site is held twice: as relatedSiteId, which is hidden from JSON, and as a full Site object
 * in parentSite, which is serialized. The two are set separately.
 */
package com.zaldetra.arsys.rx.foundation.domain;

import com.zaldetra.arsys.rx.foundation.domain.types.SiteAreaType;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;

@JsonInclude(JsonInclude.Include.NON_EMPTY)
public class SiteArea extends Location {

	@AttributeInformation(fieldId = 300000001)
	private String additionalDetails;

	/**
	 * Site Area Information
	 */
	@AttributeInformation(fieldId = 304410821)
	private SiteAreaType siteAreaType;
	
	/**
	 * Only the id form has a field id; parentSite has none, and nothing here derives it from this
	 * id.
	 */
	@JsonIgnore
	@AttributeInformation(fieldId = 304410841)
	private String relatedSiteId;
	private Site parentSite;
	
	
	// Getters and Setters
	
	public String getAdditionalDetails() {
		return this.additionalDetails;
	}
	public void setAdditionalDetails(String additionalDetails) {
		this.additionalDetails = additionalDetails;
	}

	public SiteAreaType getSiteAreaType() {
		return this.siteAreaType;
	}
	public void setSiteAreaType(SiteAreaType siteAreaType) {
		this.siteAreaType = siteAreaType;
	}

	public String getRelatedSiteId() {
		return this.relatedSiteId;
	}
	public void setRelatedSiteId(String relatedSiteId) {
		this.relatedSiteId = relatedSiteId;
	}

	public Site getParentSite() {
		return this.parentSite;
	}
	public void setParentSite(Site parentSite) {
		this.parentSite = parentSite;
	}
}
