/*
 * Guards the user license detail and relationship system forms: init resolves both form names
 * through the system form service and registers this listener on each. Every before-create,
 * delete, merge, service and set hook then runs the same check on the call context, so any entry
 * operation on those forms that is not an import throws an ARException before it proceeds.
 */
package com.zaldetra.arsys.server.domain.ebo.license.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.entry.MergeEntryOptions;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.locators.EntryLocator;
import com.zaldetra.arsys.domain.workflow.Filter;
import com.zaldetra.arsys.server.domain.form.systemform.SystemFormType;
import com.zaldetra.arsys.server.domain.runtime.context.WorkflowExecutorContext;
import com.zaldetra.arsys.server.domain.runtime.init.Initializer;
import com.zaldetra.arsys.server.domain.service.SystemFormService;
import com.zaldetra.arsys.server.domain.service.listener.AbstractEntryServiceListenerImpl;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class LicenseDetailServiceImpl
        extends AbstractEntryServiceListenerImpl
        implements Initializer
{
	/**
	 * Used both to resolve the form names and to register the listener.
	 */
	private final SystemFormService systemFormService;

	public LicenseDetailServiceImpl( SystemFormService systemFormService )
	{
		this.systemFormService = systemFormService;
	}

	@Override
    public void init() throws ARException
	{
		// Each resolved form gets this same listener instance, so one object handles hooks for
		// both forms.
		List<String> licenseDetailForms = getLicenseDetailForms();
		for (String licDetailForm : licenseDetailForms)
		{
			registerEntryListener(licDetailForm);
		}
	}

	private void registerEntryListener(String licDetailForm)
	{
		systemFormService.registerEntryServiceListener(licDetailForm,  this);
	}

	/**
	 * Name lookups go through the service, so an ARException from either lookup aborts init before
	 * any listener is registered.
	 */
	private List<String> getLicenseDetailForms() throws ARException
	{
		List<String> formNames = new ArrayList<>();
		formNames.add( systemFormService.getFormName( SystemFormType.USER_LICENSE_DETAIL ) );
		formNames.add(systemFormService.getFormName(SystemFormType.USER_LICENSE_RELATIONSHIP));
		return formNames;
	}

	/**
	 * Every before-hook delegates to the same check, so the rule is identical for create, delete,
	 * merge, service and set.
	 */
	@Override
    public void beforeCreateEntry(WorkflowExecutorContext context, Entry entry) throws ARException
    {
        checkInvalidLicenseEntryException(context);
    }

	@Override
    public void beforeDeleteEntry(WorkflowExecutorContext context, EntryLocator locator) throws ARException
    {
        checkInvalidLicenseEntryException(context);
    }

	@Override
    public void beforeMergeEntry(WorkflowExecutorContext context, Entry entry, MergeEntryOptions options) throws ARException
    {
        checkInvalidLicenseEntryException(context);
    }

	@Override
    public void beforeServiceEntry(WorkflowExecutorContext context, Entry entry, List<Integer> fieldIds) throws ARException
    {
        checkInvalidLicenseEntryException(context);
    }

	@Override
    public void beforeSetEntry(WorkflowExecutorContext context, Entry entry, Date timestamp, Filter.ExecutionEvent origEvent) throws ARException
    {
        checkInvalidLicenseEntryException(context);
    }


    // license detail entries may only be changed through import
    private void checkInvalidLicenseEntryException(WorkflowExecutorContext context) throws ARException
    {
        // The decision rests only on the call context's import flag; the entry or locator is not
        // examined.
        CallContext callContext = context.getCallContext();

        if (!callContext.isImport()) {
            throw new ARException(2, 288);
        }
    }
}
