/*
 * Describes an application container built on the general container, with a version, a primary
 * form and view, and collections of forms, form data and packing-list names. Most members come in
 * add, get and remove groups keyed by a form or definition name, and each removal reports a
 * boolean result. It also carries a license descriptor and a validation flag, and offers optimize
 * and an isEncapsulated test for a given reference.
 */
package com.zaldetra.arsys.domain.container;

import com.zaldetra.arsys.domain.etc.ARException;

import java.util.Collection;
import java.util.List;

public interface ApplicationContainer extends Container {

    int getVersion();

    String getPrimaryForm();

    String getPrimaryView();

    Collection<ApplicationForm> getForms();

    Collection<String> getPackingLists();

    Collection<ApplicationFormData> getFormDatas();

    /**
     * Unlike the other getters, this one declares ARException, so callers must handle a failure
     * while the name list is built.
     */
    List<String> getListFormNames() throws ARException;

    void optimize();

    boolean isEncapsulated(Reference reference);

    void addApplicationForm(ApplicationForm applicationForm);

    boolean removeApplicationForm(String formName);

    String getLicenseDescriptor();

    /**
     * Is a Boolean rather than a boolean, so null is a possible third state besides true and
     * false.
     */
    Boolean getLicenseValidated();

    void setLicenseValidated(Boolean licenseValidated);

    void addPackingList(String packingListName);

    boolean removePackingList(String packingListName);

    void addApplicationFormData(ApplicationFormData applicationFormData);

    boolean removeFormAppData(String formName);

    /**
     * Each definition kind from here on follows the same trio of add, get and remove, taking a
     * definition name.
     */
    void addViewDefinition(String definitionName);

    Collection<String> getViewDefinitions();

    boolean removeViewDefinition(String definitionName);

    void addWebApiDefinition(String definitionName);

    Collection<String> getWebApiDefinitions();

    boolean removeWebApiDefinition(String definitionName);

    void addProcessDefinition(String definitionName);

    Collection<String> getProcesDefinitions();

    boolean removeProcessDefinition(String definitionName);

    void addNamedListDefinition(String definitionName);

    Collection<String> getNamedListDefinitions();

    boolean removeNamedListDefinition(String definitionName);

    void addAssociationDefinition(String definitionName);

    Collection<String> getAssociationDefinitions();

    boolean removeAssociationDefinition(String definitionName);

    void addRuleDefinition(String definitionName);

    Collection<String> getRuleDefinitions();

    boolean removeRuleDefinition(String definitionName);

    void addRecordDefinition(String definitionName);

    Collection<String> getRecordDefinitions();

    boolean removeRecordDefinition(String definitionName);

    void addDocumentDefinition(String definitionName);

    Collection<String> getDocumentDefinitions();

    boolean removeDocumentDefinition(String definitionName);

    void addEventDefinition(String definitionName);

    Collection<String> getEventDefinitions();

    boolean removeEventDefinition(String definitionName);

    void addEventStatisticsDefinition(String definitionName);

    Collection<String> getEventStatisticsDefinitions();

    boolean removeEventStatisticsDefinition(String definitionName);

}
