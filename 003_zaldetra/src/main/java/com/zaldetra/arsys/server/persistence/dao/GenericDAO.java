package com.zaldetra.arsys.server.persistence.dao;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.form.ViewForm;

import java.util.List;

/**
 * Defines an interface to provide fetch data having complex logics. 
 * This interface should be used to exclusively process the data from the database.
 */
public interface GenericDAO
{
    List<ViewForm> getListViewFormCandidates(CallContext context) throws ARException;
    
    /**
     * Returns candidate fields for the named view of the named schema; candidate forms come from
     * getListViewFormCandidates.
     */
    List<Field> getListViewFieldCandidates(CallContext context, String schemaName, String viewName) throws ARException;
}
