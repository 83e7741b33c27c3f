/*
 * Describes a form that belongs to an application, with its view; the primary-form flag can be set
 * only together with the form name.
 */
package com.zaldetra.arsys.domain.container;

public interface ApplicationForm extends ApplicationItem {

    String getFormName();

    void setFormName(String formName, boolean primaryForm);

    String getViewName();

    void setViewName(String viewName);

    boolean isPrimaryForm();
}
