/*
 * Declares setup and lookup of system forms. It covers a preInit step receiving the
 * ImportExportService, initialization of required forms and of the whole set, classification of
 * forms as system form candidates, and mapping of SystemFormType values and categories to form
 * names. It extends Entry2EboAdapter and Cachable, and lets entry service listeners be registered
 * per form name.
 */
package com.zaldetra.arsys.server.domain.service;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.server.cache.Cachable;
import com.zaldetra.arsys.server.domain.ebo.Entry2EboAdapter;
import com.zaldetra.arsys.server.domain.form.systemform.SystemFormType;
import com.zaldetra.arsys.server.domain.service.listener.EntryServiceListener;

import java.util.Collection;
import java.util.Set;

public interface SystemFormService extends Entry2EboAdapter, Cachable
{
    //  ------------------------------------------
    //  System Form Initialization Methods
    //  ------------------------------------------

    public void preInit(ImportExportService importExportService);


    /**
     * Takes an explicit array of SystemFormType values to set up, unlike the argument-free init
     * below.
     */
    public void initRequiredSystemForms(SystemFormType[] requiredForms) throws ARException;


    public void init() throws ARException;


    //  ------------------------------------------
    //  System Form Utility Methods
    //  ------------------------------------------

    public SystemFormType checkIfSystemFormCandidate(Form form);


	/**
	 * Unlike the Form and String overloads, this one takes a form named proxyForm and can throw
	 * ARException.
	 */
	public SystemFormType checkIfSystemFormCandidateForEntry(Form proxyForm) throws ARException;


    public SystemFormType checkIfSystemFormCandidate(String formName);


    public void loadSystemFormNames();


    public Set<String> getFormNamesForCategory(SystemFormType.SystemFormCategory systemFormCategory) throws ARException;


    /**
     * May yield several names for a type, while getFormName below returns one.
     */
    public Collection<String> getFormNames(SystemFormType arSystemForm);


    public String getFormName(SystemFormType arSystemForm);


    /**
     * The lockForm overload can throw ARException, while the one-argument form declares none.
     */
    public String getFormName(SystemFormType arSystemForm, boolean lockForm) throws ARException;


    public void registerEntryServiceListener(String formName, EntryServiceListener entryServiceListener);


    /**
     * Takes a Form, while isConfigForm below takes only a name.
     */
    public boolean isEboForm(Form form);


	public boolean isConfigForm(String formName);


    public void loadImmutableFormInfo() throws ARException;


	public void importSystemFormCategory(SystemFormType.SystemFormCategory category) throws ARException;


	public Form getForm(SystemFormType systemFormType) throws ARException;

}
