/*
 * Lists the organization record's fields, each with its numeric field ID and a display name.
 * Callers read the ID through getFieldId.
 */
package com.zaldetra.arsys.rx.foundation.converter;

public enum OrganizationCommonField {

    DisplayID(1, "Display ID"),
    CreatedBy(2, "Created By"),
    CreatedDate(3, "Created Date"),
    Assignee(4, "Assignee"),
    ModifiedBy(5, "Modified By"),
    ModifiedDate(6, "Modified Date"),
    Status(7, "Status"),
    Description(8, "Description"),
    GUID(179, "GUID"),
    ID(379, "ID"),
    /**
     * IDs run from small values up to more than a billion; all still fit in an int.
     */
    DomainName(301138500, "Domain Name"),
    GroupID(302297721, "GroupID"),
    OrganizationType(304405391, "Organization Type"),
    GroupInstanceID(304405401, "Group Instance_ID"),
    enableOrganizationSpecificDefinition(304406061, "enableOrganizationSpecificDefinition"),
    OrganizationSelection(304410941, "Organization Selection"),
    RelatedOrganizationId(304411161, "RELATED ORGANIZATION ID"),
    OrganizationGrouping(304411461, "Organization Grouping"),
    OrganizationDescription(1000000000, "Organization Description"), //Form's custom field
    OrganizationName(1000000010, "Organization Name"), //Form's custom field
    PrimaryOrganizationType(304417291,"Primary Organization Type")
    ;

    private String fieldName;
    private int fieldId;


    /**
     * Takes the ID first and the display name second, so each constant lists its number before its
     * label.
     */
    OrganizationCommonField (int fieldId, String fieldName) {
       this.fieldId = fieldId;
       this.fieldName = fieldName;
    }

    /**
     * Returns the numeric ID to use wherever a record field is addressed by number.
     */
    public int getFieldId() {
        return fieldId;
    }
}
