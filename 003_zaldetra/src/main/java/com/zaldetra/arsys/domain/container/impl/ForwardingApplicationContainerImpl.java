/*
 * Application container decorator in which every method calls delegate() and passes its arguments
 * and result through unchanged, keeping no state of its own. Container-level calls are forwarded
 * by the inherited general forwarder. This level adds the application parts: forms, form data,
 * packing lists, license state, and the name lists for views, web APIs, processes, named lists,
 * associations, rules, records, documents, events and event statistics. A subclass supplies
 * delegate() and overrides only the calls whose behaviour it changes. delegate() is called afresh
 * on every method, so a subclass may switch the target between calls.
 */
package com.zaldetra.arsys.domain.container.impl;

import com.zaldetra.arsys.domain.container.ApplicationContainer;
import com.zaldetra.arsys.domain.container.ApplicationForm;
import com.zaldetra.arsys.domain.container.ApplicationFormData;
import com.zaldetra.arsys.domain.container.Reference;
import com.zaldetra.arsys.domain.etc.ARException;

import java.util.Collection;
import java.util.List;

/**
 * {@link com.zaldetra.arsys.domain.container.ApplicationContainer} that forwards every call to the
 * container returned by {@link #delegate()}.
 *
 *
 */
public abstract class ForwardingApplicationContainerImpl extends ForwardingContainerImpl implements
        ApplicationContainer {

    /**
     * Fixed serialization version for this level of the class hierarchy. Changing it makes
     * previously serialized subclass instances fail to deserialize.
     */
    private static final long serialVersionUID = -2262794626295679073L;

    /**
     * Narrows the inherited delegate() to ApplicationContainer so the methods below can reach
     * application operations. It must not return null, since every method dereferences the result
     * directly.
     */
    @Override
    protected abstract ApplicationContainer delegate();

    @Override
    public int getVersion() {
        // Returns the delegate's value as is. Nothing is cached, so each call reads whichever
        // container delegate() returns at that moment.
        return delegate().getVersion();
    }

    @Override
    public String getPrimaryForm() {
        return delegate().getPrimaryForm();
    }

    @Override
    public String getPrimaryView() {
        return delegate().getPrimaryView();
    }

    /**
     * The collection returned is the delegate's own object. Nothing here copies or wraps it, so
     * whether edits to it reach the container depends on the delegate.
     */
    @Override
    public Collection<ApplicationForm> getForms() {
        return delegate().getForms();
    }

    @Override
    public Collection<String> getPackingLists() {
        return delegate().getPackingLists();
    }

    @Override
    public Collection<ApplicationFormData> getFormDatas() {
        return delegate().getFormDatas();
    }

    /**
     * An ARException raised by the delegate propagates unchanged. This is the only method in the
     * class that declares a checked exception.
     */
    @Override
    public List<String> getListFormNames() throws ARException {
        return delegate().getListFormNames();
    }

    /**
     * Runs the delegate's optimization in place. This wrapper has no state to refresh afterwards.
     */
    @Override
    public void optimize() {
        delegate().optimize();
    }

    /**
     * The reference is passed through exactly as given, null included, and the answer comes
     * entirely from the delegate.
     */
    @Override
    public boolean isEncapsulated(final Reference reference) {
        return delegate().isEncapsulated(reference);
    }

    /**
     * Forms are added as objects, but removeApplicationForm below removes them by form name.
     */
    @Override
    public void addApplicationForm(final ApplicationForm oldForm) {
        delegate().addApplicationForm(oldForm);
    }

    /**
     * The boolean comes straight from the delegate.
     */
    @Override
    public boolean removeApplicationForm(final String formName) {
        return delegate().removeApplicationForm(formName);
    }

    @Override
    public String getLicenseDescriptor() {
        return delegate().getLicenseDescriptor();
    }

    /**
     * The return type is a boxed Boolean, so a null from the delegate reaches the caller
     * unchanged. Unboxing that null into a boolean throws NullPointerException.
     */
    @Override
    public Boolean getLicenseValidated() {
        return delegate().getLicenseValidated();
    }

    @Override
    public void setLicenseValidated(final Boolean flag) {
        // The flag, null included, is kept by the delegate, not by this wrapper.
        delegate().setLicenseValidated(flag);
    }

    @Override
    public void addPackingList(final String packingListName) {
        delegate().addPackingList(packingListName);
    }

    @Override
    public boolean removePackingList(final String packingListName) {
        return delegate().removePackingList(packingListName);
    }

    /**
     * Form data added here is removed by form name through removeFormAppData.
     */
    @Override
    public void addApplicationFormData(final ApplicationFormData formData) {
        delegate().addApplicationFormData(formData);
    }

    @Override
    public boolean removeFormAppData(final String formName) {
        return delegate().removeFormAppData(formName);
    }

    /**
     * From here on, each definition kind follows the same forwarded add, get, remove triple over
     * names. Add takes a name, get returns the delegate's collection, and remove returns the
     * delegate's boolean.
     */
    @Override
    public void addViewDefinition(final String viewDefinitionName) {
        delegate().addViewDefinition(viewDefinitionName);
    }

    @Override
    public Collection<String> getViewDefinitions() {
        return delegate().getViewDefinitions();
    }

    @Override
    public boolean removeViewDefinition(final String viewDefinitionName) {
        return delegate().removeViewDefinition(viewDefinitionName);
    }

    @Override
    public void addWebApiDefinition(final String webApiDefinitionName) {
        delegate().addWebApiDefinition(webApiDefinitionName);
    }

    @Override
    public Collection<String> getWebApiDefinitions() {
        return delegate().getWebApiDefinitions();
    }

    @Override
    public boolean removeWebApiDefinition(final String webApiDefinitionName) {
        return delegate().removeWebApiDefinition(webApiDefinitionName);
    }

    @Override
    public void addProcessDefinition(final String processDefinitionName) {
        delegate().addProcessDefinition(processDefinitionName);
    }

    @Override
    public Collection<String> getProcesDefinitions() {
        return delegate().getProcesDefinitions();
    }

    @Override
    public boolean removeProcessDefinition(final String processDefinitionName) {
        return delegate().removeProcessDefinition(processDefinitionName);
    }

    @Override
    public void addNamedListDefinition(final String namedListDefinitionName) {
        delegate().addNamedListDefinition(namedListDefinitionName);
    }

    @Override
    public Collection<String> getNamedListDefinitions() {
        return delegate().getNamedListDefinitions();
    }

    @Override
    public boolean removeNamedListDefinition(final String namedListDefinitionName) {
        return delegate().removeNamedListDefinition(namedListDefinitionName);
    }

    @Override
    public void addAssociationDefinition(final String associationDefinitionName) {
        delegate().addAssociationDefinition(associationDefinitionName);
    }

    @Override
    public Collection<String> getAssociationDefinitions() {
        return delegate().getAssociationDefinitions();
    }

    @Override
    public boolean removeAssociationDefinition(final String associationDefinitionName) {
        return delegate().removeAssociationDefinition(associationDefinitionName);
    }

    @Override
    public void addRuleDefinition(final String ruleDefinitionName) {
        delegate().addRuleDefinition(ruleDefinitionName);
    }

    @Override
    public Collection<String> getRuleDefinitions() {
        return delegate().getRuleDefinitions();
    }

    @Override
    public boolean removeRuleDefinition(final String ruleDefinitionName) {
        return delegate().removeRuleDefinition(ruleDefinitionName);
    }

    @Override
    public void addRecordDefinition(final String recordDefinitionName) {
        delegate().addRecordDefinition(recordDefinitionName);
    }

    @Override
    public Collection<String> getRecordDefinitions() {
        return delegate().getRecordDefinitions();
    }

    @Override
    public boolean removeRecordDefinition(final String recordDefinitionName) {
        return delegate().removeRecordDefinition(recordDefinitionName);
    }

    @Override
    public void addDocumentDefinition(final String documentDefinitionName) {
        delegate().addDocumentDefinition(documentDefinitionName);
    }

    @Override
    public Collection<String> getDocumentDefinitions() {
        return delegate().getDocumentDefinitions();
    }

    @Override
    public boolean removeDocumentDefinition(final String documentDefinitionName) {
        return delegate().removeDocumentDefinition(documentDefinitionName);
    }

    @Override
    public void addEventDefinition(final String eventDefinitionName) {
        delegate().addEventDefinition(eventDefinitionName);
    }

    @Override
    public Collection<String> getEventDefinitions() {
        return delegate().getEventDefinitions();
    }

    @Override
    public boolean removeEventDefinition(final String eventDefinitionName) {
        return delegate().removeEventDefinition(eventDefinitionName);
    }

    @Override
    public void addEventStatisticsDefinition(final String eventStatisticsDefinitionName) {
        delegate().addEventStatisticsDefinition(eventStatisticsDefinitionName);
    }

    @Override
    public Collection<String> getEventStatisticsDefinitions() {
        return delegate().getEventStatisticsDefinitions();
    }

    /**
     * Last of the forwarded triples. A new ApplicationContainer method that is not forwarded here
     * is left for each concrete subclass to implement, and it reaches the delegate only if that
     * subclass forwards it.
     */
    @Override
    public boolean removeEventStatisticsDefinition(final String eventStatisticsDefinitionName) {
        return delegate().removeEventStatisticsDefinition(eventStatisticsDefinitionName);
    }
}
