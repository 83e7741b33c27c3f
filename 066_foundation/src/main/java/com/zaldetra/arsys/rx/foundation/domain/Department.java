/*
 * Adds a department type to the shared secondary-organization data, tagged with field id
 * 304410661. It has the same shape as BusinessUnit and differs only in which type field it holds.
 */
package com.zaldetra.arsys.rx.foundation.domain;

import com.zaldetra.arsys.rx.foundation.domain.types.DepartmentType;
import com.fasterxml.jackson.annotation.JsonInclude;

@JsonInclude(value = JsonInclude.Include.NON_EMPTY)
public class Department extends SecondaryOrganization {

    @AttributeInformation(fieldId = 304410661)
    private DepartmentType departmentType;

    public DepartmentType getDepartmentType() {
        return departmentType;
    }

    public void setDepartmentType(final DepartmentType departmentType) {
        this.departmentType = departmentType;
    }
}
