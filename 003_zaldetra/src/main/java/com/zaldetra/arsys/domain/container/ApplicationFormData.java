/*
 * Describes form data packaged with an application: the form name, a qualification string, the
 * field IDs matched on import, and an import option that may be null.
 */
package com.zaldetra.arsys.domain.container;

import java.util.List;

public interface ApplicationFormData extends ApplicationItem {

    String getFormName();

    void setFormName(String formName);

    String getQualification();

    void setQualification(String qualification);

    List<Integer> getImportMatchFieldIds();

    void setImportMatchFieldIds(List<Integer> importMatchFieldIds);

    Integer getImportOption();

    void setImportOption(Integer importOption);
}
