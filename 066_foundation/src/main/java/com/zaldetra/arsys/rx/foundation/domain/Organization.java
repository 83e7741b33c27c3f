/*
 * Holds an organization record: a numeric group id, selection and grouping types, a name, a
 * description, a notification email list, and links to a parent organization, child organizations
 * and related sites. Fields tagged with AttributeInformation map to numbered field ids, while the
 * grouping field and the three link fields carry none. Jackson writes only values that are set and
 * not empty, so null fields and empty lists are left out. The related organization id is the one
 * tagged value that never appears in JSON.
 */
package com.zaldetra.arsys.rx.foundation.domain;

import com.zaldetra.arsys.rx.foundation.domain.types.OrganizationGroupingType;
import com.zaldetra.arsys.rx.foundation.domain.types.OrganizationSelectionType;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.util.List;

/**
 * Entity for representing Organization in foundation.
 */
@JsonInclude(value = JsonInclude.Include.NON_EMPTY)
public class Organization extends FoundationBase {

    /**
     * The type is Integer rather than int, so an unset group id stays null and NON_EMPTY omits it
     * from JSON.
     */
    @AttributeInformation(fieldId = 302297721)
    private Integer groupId;
    @AttributeInformation(fieldId = 304410941)
    private OrganizationSelectionType organizationSelection;
    /**
     * Jackson ignores this field, and this class offers only a setter for it, so the id can be
     * written but not read through this class.
     */
    @JsonIgnore
    @AttributeInformation(fieldId = 304411161)
    private String relatedOrganizationId;
    /**
     * The grouping has no field id, but Jackson still serializes it when it is set.
     */
    private OrganizationGroupingType organizationGrouping;
    @AttributeInformation(fieldId = 1000000000)
    private String organizationDescription;
    /**
     * The name uses id 1000000010, which sits next to the shared description id 1000000000 on the
     * field above.
     */
    @AttributeInformation(fieldId = 1000000010)
    private String organizationName;
    /**
     * The email list is held as a single string, and this class does no splitting or validation of
     * it.
     */
    @AttributeInformation(fieldId = 303500800)
    private String notificationEmailList;
    private List<Organization> childOrganizations;
    private Organization parentOrganization;
    /**
     * setRelatedSites stores the caller's list reference directly, so any later change the caller
     * makes to that list is visible here as well.
     */
    private List<Site> relatedSites;

    public Integer getGroupId() {
        return groupId;
    }

    public void setGroupId(Integer groupId) {
        this.groupId = groupId;
    }

    public OrganizationSelectionType getOrganizationSelection() {
        return organizationSelection;
    }

    public void setOrganizationSelection(OrganizationSelectionType organizationSelection) {
        this.organizationSelection = organizationSelection;
    }

    public void setRelatedOrganizationId(String relatedOrganizationId) {
        this.relatedOrganizationId = relatedOrganizationId;
    }

    public OrganizationGroupingType getOrganizationGrouping() {
        return organizationGrouping;
    }

    public void setOrganizationGrouping(OrganizationGroupingType organizationGrouping) {
        this.organizationGrouping = organizationGrouping;
    }

    public String getOrganizationDescription() {
        return organizationDescription;
    }

    public void setOrganizationDescription(String organizationDescription) {
        this.organizationDescription = organizationDescription;
    }

    public String getOrganizationName() {
        return organizationName;
    }

    public void setOrganizationName(String organizationName) {
        this.organizationName = organizationName;
    }

    public String getNotificationEmailList() {
        return notificationEmailList;
    }

    public void setNotificationEmailList(String notificationEmailList) {
        this.notificationEmailList = notificationEmailList;
    }

    public List<Organization> getChildOrganizations() {
        return childOrganizations;
    }

    public void setChildOrganizations(List<Organization> childOrganizations) {
        this.childOrganizations = childOrganizations;
    }

    public List<Site> getRelatedSites() {
        return relatedSites;
    }

    public void setRelatedSites(List<Site> relatedSites) {
        this.relatedSites = relatedSites;
    }

    public Organization getParentOrganization() {
        return parentOrganization;
    }

    public void setParentOrganization(Organization parentOrganization) {
        this.parentOrganization = parentOrganization;
    }

}
