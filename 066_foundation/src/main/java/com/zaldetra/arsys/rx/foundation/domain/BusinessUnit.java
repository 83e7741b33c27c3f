/*
 * Adds a business unit type to the shared secondary-organization data, tagged with field id
 * 304410671. Because of NON_EMPTY, Jackson leaves the type out of JSON while it is null.
 */
package com.zaldetra.arsys.rx.foundation.domain;

import com.zaldetra.arsys.rx.foundation.domain.types.BusinessUnitType;
import com.fasterxml.jackson.annotation.JsonInclude;

@JsonInclude(value = JsonInclude.Include.NON_EMPTY)
public class BusinessUnit extends SecondaryOrganization {

    @AttributeInformation(fieldId = 304410671)
    private BusinessUnitType businessUnitType;

    public BusinessUnitType getBusinessUnitType() {
        return businessUnitType;
    }

    public void setBusinessUnitType(final BusinessUnitType businessUnitType) {
        this.businessUnitType = businessUnitType;
    }
}
