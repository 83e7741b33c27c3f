/*
 * Exposes the view operations (create, read, update, delete and bulk listing) by handing each call
 * straight to the view service and returning its result or exception unchanged. All shared state
 * is the service reference, set once at construction. Spring transaction annotations decide each
 * call's transaction. Reads stay read-only, while the three writing methods open writable
 * transactions that roll back on ARException.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.criteria.ViewGetCriteria;
import com.zaldetra.arsys.domain.criteria.ViewGetMultiCriteria;
import com.zaldetra.arsys.domain.criteria.ViewSetCriteria;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;
import com.zaldetra.arsys.domain.view.View;
import com.zaldetra.arsys.server.domain.service.AccessControlService;
import com.zaldetra.arsys.server.domain.service.ViewService;
import com.zaldetra.arsys.server.facade.ViewFacade;
import com.zaldetra.arsys.server.internal.annotation.AccessControlledMethod;
import com.zaldetra.arsys.server.internal.annotation.TraceableApiMethod;

import java.util.List;

import org.springframework.transaction.annotation.Isolation;
import org.springframework.transaction.annotation.Transactional;

/**
 * Class-wide default for methods without their own setting: read-only, and an ARException marks
 * the transaction for rollback.
 */
@Transactional(readOnly = true, rollbackFor = ARException.class)
public class ViewFacadeImpl
	implements ViewFacade
{
    /**
     * Single collaborator that does the real work; every public method delegates to it.
     */
    private final ViewService viewService;

    public ViewFacadeImpl(ViewService viewService) {
        this.viewService = viewService; }

    /**
     * Writable transaction, so an ARException thrown while creating rolls back any partial
     * changes; designCall is set only on the three writing methods.
     */
    @TraceableApiMethod
    @AccessControlledMethod(authorization = AccessControlService.AuthorizationLevel.Guest, promoteStructAdmin = true, designCall = true)
    @Transactional(readOnly = false, isolation = Isolation.DEFAULT, rollbackFor = ARException.class)
    public void createView(final CallContext context, final View view) throws ARException
    {
        viewService.createView(context, view);
    }

    /**
     * Read-only with noRollbackFor, so an ARException from a failed lookup reaches the caller
     * without marking the transaction for rollback, unlike the class default.
     */
    @TraceableApiMethod
    @AccessControlledMethod(authorization = AccessControlService.AuthorizationLevel.Guest, promoteStructAdmin = true)
    @Transactional(readOnly = true, noRollbackFor = ARException.class)
    public View getView(final CallContext context, final String viewName, final ViewGetCriteria viewGetCriteria)
            throws ARException
    {
        return viewService.getView(context, viewName, viewGetCriteria);
    }

    /**
     * Writable transaction opened here covers the helper call below, which passes the same
     * arguments unchanged to the service.
     */
    @TraceableApiMethod
    @AccessControlledMethod(authorization = AccessControlService.AuthorizationLevel.Guest, promoteStructAdmin = true, designCall = true)
    @Transactional(readOnly = false, isolation = Isolation.DEFAULT, rollbackFor = ARException.class)
    public void setView(final CallContext context, final View view, final ViewSetCriteria viewSetCriteria)
            throws ARException
    {
        setViewInMultipleDbTransaction(context, view, viewSetCriteria);
    }

    /**
     * Runs the view update under a writable transaction, unlike the read-only class default.
     */
    @Transactional(readOnly = false, isolation = Isolation.DEFAULT, rollbackFor = ARException.class)
    private void setViewInMultipleDbTransaction(final CallContext context, final View view, final ViewSetCriteria viewSetCriteria) throws ARException
    {
        viewService.setView(context, view, viewSetCriteria);
    }

    /**
     * Deletion by name runs writable and rolls back if the service throws ARException.
     */
    @TraceableApiMethod
    @AccessControlledMethod(authorization = AccessControlService.AuthorizationLevel.Guest, promoteStructAdmin = true, designCall = true)
    @Transactional(readOnly = false, isolation = Isolation.DEFAULT, rollbackFor = ARException.class)
    public void deleteView(final CallContext context, final String viewName) throws ARException
    {
        viewService.deleteView(context, viewName);
    }

    /**
     * No method-level transaction setting, so the class default applies: read-only, yet an
     * ARException here does mark rollback, unlike getView.
     */
    @TraceableApiMethod
    @AccessControlledMethod(authorization = AccessControlService.AuthorizationLevel.Guest, promoteStructAdmin = true)
    public List<View> getViews(final CallContext context, final ViewGetMultiCriteria viewGetMultiCriteria, final ObjectPropertyMap propsToSearch)
            throws ARException
    {
        return viewService.getViews(context, viewGetMultiCriteria, propsToSearch);
    }
}
