package com.zaldetra.arsys.rx.foundation.domain;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * NON_EMPTY drops null and empty-string fields, so an organization with none of these set shows
 * none of their keys.
 */
@JsonInclude(JsonInclude.Include.NON_EMPTY)
public class PrimaryOrganization extends Organization {

    @AttributeInformation(fieldId = 240600035)
    private String timeZone;

    @AttributeInformation(fieldId = 240600036)
    private String currency;

    /**
     * Lead time is kept as a String. No numeric check or conversion happens here, so callers must
     * parse it to get a number of days.
     */
    @AttributeInformation(fieldId = 260000013)
    private String leadTimeInDays;

    @AttributeInformation(fieldId = 260000016)
    private String organizationHotLine;

    @AttributeInformation(fieldId = 260000018)
    private String organizationEmail;

    @AttributeInformation(fieldId = 260000019)
    private String organizationWebPage;

    @AttributeInformation(fieldId = 260000032)
    private String organizationID;

    @AttributeInformation(fieldId = 260100006)
    private String budgetCode;

    @AttributeInformation(fieldId = 260100108)
    private String hoursOfOperation;

    @AttributeInformation(fieldId = 304417291)
    private String primaryOrganizationType;

    /**
     * Both parents are full PrimaryOrganization objects without field ids, serialized nested
     * inside this one. A parent chain that loops back to this organization makes serialization
     * recurse without end.
     */
    private PrimaryOrganization parentHoldingOrganization;
    private PrimaryOrganization parentServiceProvider;

    /**
     * Returns the Organization type of the organization.
     *
     * @return organization type.
     */
    public String getPrimaryOrganizationType() {
        return primaryOrganizationType;
    }

    /**
     * Set the organization type of the organization.
     *
     * @param primaryOrganizationType
     *            the organization Type.
     */
    public void setPrimaryOrganizationType(String primaryOrganizationType) {
        this.primaryOrganizationType = primaryOrganizationType;
    }

    /**
     * Get the time zone of the organization.
     *
     * @return is the timezone.
     */
    public String getTimeZone() {
        return timeZone;
    }

    /**
     * Set the time zone of the organization.
     *
     * @param timeZone
     *            is the time zone of the organization.
     */
    public void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
    }

    /**
     * Get the currency.
     *
     * @return the currency.
     *
     */
    public String getCurrency() {
        return currency;
    }

    /**
     * Set the currency of the organization.
     *
     * @param currency
     *            is the currency of the organization.
     */
    public void setCurrency(String currency) {
        this.currency = currency;
    }

    /**
     * Get the number of days of lead time between approval of the organization.
     *
     * @return Lead Time is the number of days.
     */
    public String getLeadTimeInDays() {
        return leadTimeInDays;
    }

    /**
     * Set the number of days of lead time between approval of the organization.
     *
     * @param leadTimeInDays
     *            is the number of days of lead time between approval of the
     *            organization.
     */
    public void setLeadTimeInDays(String leadTimeInDays) {
        this.leadTimeInDays = leadTimeInDays;
    }

    /**
     * Get the organization hot line.
     *
     * @return organization is the hotline phone no.
     */
    public String getOrganizationHotLine() {
        return organizationHotLine;
    }

    /**
     * Set the hot line phone no.
     *
     * @param organizationHotLine
     *            the organizationHotLine.
     */
    public void setOrganizationHotLine(String organizationHotLine) {
        this.organizationHotLine = organizationHotLine;
    }

    /**
     * Get the organization email.
     *
     * @return organizationEmail.
     */
    public String getOrganizationEmail() {
        return organizationEmail;
    }

    /**
     * Set the Organization Email.
     *
     * @param organizationEmail
     *            is the organization Email.
     */
    public void setOrganizationEmail(String organizationEmail) {
        this.organizationEmail = organizationEmail;
    }

    /**
     * Get the organization Web Page URL.
     *
     * @return the organization web page URL.
     */
    public String getOrganizationWebPage() {
        return organizationWebPage;
    }

    /**
     * Set the organization Web Page URL.
     *
     * @param organizationWebPage
     *            is the organization Web Page URL.
     */
    public void setOrganizationWebPage(String organizationWebPage) {
        this.organizationWebPage = organizationWebPage;
    }

    /**
     * Get the organization Id.
     *
     * @return the organization Id.
     */
    public String getOrganizationID() {
        return organizationID;
    }

    /**
     * Set the Organization Id.
     *
     * @param organizationID
     *            the Organization Id of the Organization.
     */
    public void setOrganizationID(String organizationID) {
        this.organizationID = organizationID;
    }

    /**
     * Get the budget code of the organization.
     *
     * @return is the budget code.
     */
    public String getBudgetCode() {
        return budgetCode;
    }

    /**
     * Set the budget code of the organization.
     *
     * @param budgetCode
     *            the budget code of the organization.
     */
    public void setBudgetCode(String budgetCode) {
        this.budgetCode = budgetCode;
    }

    /**
     * Get the hours of operation of the organization.
     *
     * @return the hours of operation.
     */
    public String getHoursOfOperation() {
        return hoursOfOperation;
    }

    /**
     * Set the hours of operation of the organization.
     *
     * @param hoursOfOperation
     *            hours of operation.
     */
    public void setHoursOfOperation(String hoursOfOperation) {
        this.hoursOfOperation = hoursOfOperation;
    }

    /**
     * Gets the parent holding company of an organization.
     *
     * @return parent holding company object.
     */
    @JsonProperty("parentHoldingCompany")
    public PrimaryOrganization getParentHoldingOrganization() {
        // The JSON key is parentHoldingCompany, not parentHoldingOrganization. Jackson joins
        // getter, setter and field by name, so incoming JSON must also use parentHoldingCompany
        // for the setter to be called.
        return parentHoldingOrganization;
    }

    /**
     * Set the parent holding company.
     *
     * @param parentHoldingOrganization
     *            parent holding company object.
     */
    public void setParentHoldingOrganization(PrimaryOrganization parentHoldingOrganization) {
        // Reached from JSON only through the parentHoldingCompany key declared on the getter.
        this.parentHoldingOrganization = parentHoldingOrganization;
    }

    /**
     * Get the parent service provider.
     *
     * @return parent service provider object.
     */

    public PrimaryOrganization getParentServiceProvider() {
        // Unlike the holding parent, this one keeps its default key, parentServiceProvider.
        return parentServiceProvider;
    }

    /**
     * Set the parent service provider.
     *
     * @param parentServiceProvider
     *            parent service provider object.
     */

    public void setParentServiceProvider(PrimaryOrganization parentServiceProvider) {
        this.parentServiceProvider = parentServiceProvider;
    }

}
