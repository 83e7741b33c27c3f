/*
 * Holds a site's own data on top of what Location carries: its type, address parts, time zone,
 * extra details and parent region. Country, state/province/district, city and zip/postal code are
 * each kept twice. One copy is a plain id string that Jackson never reads or writes. The other is
 * a NamedListType object that Jackson does serialize. With NON_EMPTY inclusion, null fields and
 * empty strings are left out of the JSON.
 */
package com.zaldetra.arsys.rx.foundation.domain;

import com.zaldetra.arsys.rx.foundation.domain.types.SiteType;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;

@JsonInclude(JsonInclude.Include.NON_EMPTY)
public class Site extends Location {

	/**
	 * Site Information
	 */
	@AttributeInformation(fieldId = 304410811)
    private SiteType siteType;

	/**
	 * Site Address Information
	 */
	@JsonIgnore
	@AttributeInformation(fieldId = 1000000002)
	private String countryId;

	@JsonIgnore
	@AttributeInformation(fieldId = 1000000003)
	private String stateProvinceDistrictId;

	@JsonIgnore
	@AttributeInformation(fieldId = 1000000004)
	private String cityId;

	/**
	 * These NamedListType fields carry no AttributeInformation annotation, unlike the id strings
	 * above. Their setters are separate from setCountryId, setCityId and the others, so changing
	 * one form of a value leaves the other form as it was.
	 */
	private NamedListType country;
	private NamedListType stateProvinceDistrict;
	private NamedListType city;

	@AttributeInformation(fieldId = 1000000037)
	private String streetAddress;

	/**
	 * Hidden from JSON like the other id strings; its serialized counterpart, zipPostalCode, is
	 * declared just below, and its accessors sit at the end of the class.
	 */
	@JsonIgnore
	@AttributeInformation(fieldId = 1000000039)
	private String zipPostalCodeId;

	private NamedListType zipPostalCode;

	/**
	 * Misc information
	 */
	@AttributeInformation(fieldId = 1000000541)
	private String timezone;

	@AttributeInformation(fieldId = 1000001263)
	private String additionalSiteDetails;

	/**
	 * Neither annotated nor ignored, so a non-null region is written as part of the site's JSON.
	 */
	private Region parentRegion;

	
	// Getters and Setters

	public SiteType getSiteType() {
		return this.siteType;
	}
	public void setSiteType(SiteType siteType) {
		this.siteType = siteType;
	}

	public String getCountryId() {
		return this.countryId;
	}
	public void setCountryId(String countryId) {
		this.countryId = countryId;
	}

	public String getStateProvinceDistrictId() {
		return this.stateProvinceDistrictId;
	}
	public void setStateProvinceDistrictId(String stateProvinceDistrictId) {
		this.stateProvinceDistrictId = stateProvinceDistrictId;
	}

	public String getCityId() {
		return this.cityId;
	}
	public void setCityId(String cityId) {
		this.cityId = cityId;
	}

	public NamedListType getCountry() {
		return this.country;
	}
	public void setCountry(NamedListType country) {
		this.country = country;
	}

	public NamedListType getStateProvinceDistrict() {
		return this.stateProvinceDistrict;
	}
	public void setStateProvinceDistrict(NamedListType stateProvinceDistrict) {
		this.stateProvinceDistrict = stateProvinceDistrict;
	}

	public NamedListType getCity() {
		return this.city;
	}
	public void setCity(NamedListType city) {
		this.city = city;
	}

	public String getStreetAddress() {
		return this.streetAddress;
	}
	public void setStreetAddress(String streetAddress) {
		this.streetAddress = streetAddress;
	}

	public String getZipPostalCodeId() {
		return this.zipPostalCodeId;
	}
	public void setZipPostalCodeId(String zipPostalCodeId) {
		this.zipPostalCodeId = zipPostalCodeId;
	}

	public String getTimezone() {
		return this.timezone;
	}
	public void setTimezone(String timezone) {
		this.timezone = timezone;
	}

	public String getAdditionalSiteDetails() {
		return this.additionalSiteDetails;
	}
	public void setAdditionalSiteDetails(String additionalSiteDetails) {
		this.additionalSiteDetails = additionalSiteDetails;
	}

	public Region getParentRegion() {
		return this.parentRegion;
	}
	public void setParentRegion(Region parentRegion) {
		this.parentRegion = parentRegion;
	}
	public NamedListType getZipPostalCode() {
		return zipPostalCode;
	}
	public void setZipPostalCode(NamedListType zipPostalCode) {
		this.zipPostalCode = zipPostalCode;
	}
	
}
