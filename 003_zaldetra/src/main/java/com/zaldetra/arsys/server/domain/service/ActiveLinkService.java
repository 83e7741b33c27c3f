/*
 * Declares operations on active link definitions and extends MetadataService. Definitions are
 * created, updated and deleted by name, and are read either by name or by MetadataDefLocator. Bulk
 * reads take a change timestamp and criteria object. Cache invalidation, form renames and bulk
 * deletion are also routed through this contract.
 */
package com.zaldetra.arsys.server.domain.service;

import com.zaldetra.arsys.domain.constants.DeleteOptions;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.criteria.ActiveLinkGetCriteria;
import com.zaldetra.arsys.domain.criteria.ActiveLinkGetMultiCriteria;
import com.zaldetra.arsys.domain.criteria.ActiveLinkSetCriteria;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.locators.MetadataDefLocator;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;
import com.zaldetra.arsys.domain.workflow.ActiveLink;

import java.util.List;
import java.util.Map;

/**
 * This interface contains methods for operating on an activelink definition.
 */
public interface ActiveLinkService  extends MetadataService {

    public void createActiveLink(CallContext context, ActiveLink activeLink) throws ARException;

    public void setActiveLink(CallContext context, ActiveLink activeLink, ActiveLinkSetCriteria criteria) throws ARException;

    public void deleteActiveLink(CallContext context, String activeLinkName, DeleteOptions deleteOption) throws ARException;

    public ActiveLink getActiveLink(CallContext context, String activeLinkName, ActiveLinkGetCriteria getCriteria) throws ARException;

    /**
     * Overloads the name-based getActiveLink with a MetadataDefLocator; getActiveLinkLocators
     * returns locators of that type for a form.
     */
    public ActiveLink getActiveLink(CallContext context, MetadataDefLocator metadataDefLocator, ActiveLinkGetCriteria getCriteria) throws ARException;

    public List<String> getActiveLinkNames(CallContext context, String formName, long indexId, ObjectPropertyMap headerProps) throws ARException;

    public List<MetadataDefLocator> getActiveLinkLocators(CallContext context, String formName, long indexId, ObjectPropertyMap headerProps) throws ARException;

    public List<ActiveLink> getActiveLinks(CallContext context, long nChangedSince, List<String> alNames, ActiveLinkGetMultiCriteria getMultiCriteria) throws ARException;

    /**
     * The locator list uses a wildcard, so a list of any MetadataDefLocator subtype can be passed
     * without copying it into a new list.
     */
    public List<ActiveLink> getActiveLinksByLocators(CallContext context, long nChangedSince, List<? extends MetadataDefLocator> metadataLocators, ActiveLinkGetMultiCriteria getMultiCriteria) throws ARException;

    public void invalidateInCache(CallContext callContext, List<String> activeLinkNames)throws ARException;

    public List<String> renameFormInActlinkActions(String oldFormName, String newFormName) throws ARException;

    public void deleteAll(CallContext context, int alterIgnoreHotLinkRev) throws ARException;

    /**
     * Reads definitions from a raw byte array rather than from stored metadata, returning lists of
     * active links keyed by String.
     */
    public Map<String, List<ActiveLink>> getActiveLinksFromDef(CallContext context, byte[] alterDef, List<String> nameList, int type, boolean createCompatibleObjects) throws ARException;
}
