package com.zaldetra.arsys.domain.criteria;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.webapi.WebApi;

/**
 * A class that carries out the behavior of MetadataDefOpCriteria kinds
 * on a webapi instance.
 * These methods take in the args to indicate what instance behavior to
 * execute, but do not require that the implementing class keep instance
 * state.
 */
public interface WebApiCriteriaHandler {

    /**
     * Looks for values needed in a set/create operation and applies them
     * to the web api marked as the target of the set
     * @param ctxt The call context for the set
     * @param setTgt The WebApi to copy values into
     * @param valuesToSet The WebApi containing values to apply
     * @param setCriteria The criteria indicating where values are present in
     * the webapi argument.  
     */
    public abstract void applySetCriteria(CallContext ctxt,
            WebApi setTgt,
            WebApi valuesToSet,
            WebApiSetCriteria setCriteria);

    /**
     * Looks for webApi values to retrieve based on the criteria
     * @param ctxt The call context for the get operation
     * @param toCopy The WebApi to copy values from
     * @param getCriteria The get criteria to execute
     * @return The get result
     */
    public abstract WebApi applyGetCriteria(CallContext ctxt, WebApi toCopy, WebApiGetCriteria getCriteria);
}
