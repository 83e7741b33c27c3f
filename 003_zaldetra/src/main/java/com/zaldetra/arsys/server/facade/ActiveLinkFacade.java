/*
 * Declares server operations for creating, updating, deleting, reading and listing ActiveLink
 * definitions. Reads come in overloads keyed by name, by context name or by MetadataDefLocator,
 * with criteria objects choosing what is returned. Listing returns names, locators or full
 * objects. Every method takes a CallContext and may throw ARException.
 */
package com.zaldetra.arsys.server.facade;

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

public interface ActiveLinkFacade {
  
  void createActiveLink( CallContext callCtxt, ActiveLink activeLink, String appInfoBlob, String contextName ) throws ARException;
  
  void setActiveLink( CallContext callCtxt, ActiveLink activeLink, ActiveLinkSetCriteria jniCriteria, String param1OrGuid, String param1OrGuid2OrTimestamp ) throws ARException;
  
  void deleteActiveLink( CallContext callCtxt, String workflowName ) throws ARException;

  /**
   * The longer delete overload adds DeleteOptions and two extra strings on top of the name-only
   * form.
   */
  void deleteActiveLink( CallContext callCtxt, String hidden, DeleteOptions cleanupTable, String altApplDescr, String altApplDescr2 ) throws ARException;

  ActiveLink getActiveLink( CallContext callCtxt, String workflowName ) throws ARException;
 
  ActiveLink getActiveLink( CallContext callCtxt, String contextName, ActiveLinkGetCriteria jniCriteria ) throws ARException;

  ActiveLink getActiveLink( CallContext callCtxt, MetadataDefLocator locator, ActiveLinkGetCriteria jniCriteria ) throws ARException;


  List<String> getActiveLinkNames( CallContext callCtxt ) throws ARException;

  /**
   * The getActiveLinkNames overloads differ only by parameter types. A String argument picks this
   * overload, while an integer argument such as 5 resolves to the long fieldId overload.
   */
  List<String> getActiveLinkNames( CallContext callCtxt, String formName ) throws ARException;

  List<String> getActiveLinkNames( CallContext callCtxt, long fieldId ) throws ARException;

  List<String> getActiveLinkNames( CallContext callCtxt, String contextName, long fieldId ) throws ARException;

  List<String> getActiveLinkNames( CallContext callCtxt, String contextName, long resultIdx, ObjectPropertyMap requestedProps ) throws ARException;

  /**
   * Takes the same arguments as the four-argument name listing, but returns MetadataDefLocator
   * objects instead of names.
   */
  List<MetadataDefLocator> getActiveLinkLocators( CallContext context, String formName, long resultIdx, ObjectPropertyMap requestedProps ) throws ARException;


  List<ActiveLink> getActiveLinks( CallContext cc, long idx, ActiveLinkGetMultiCriteria activeLinkCritQuals ) throws ARException;

  List<ActiveLink> getActiveLinks( CallContext callCtxt, List<String> pathnames, ActiveLinkGetMultiCriteria jniCriteria ) throws ARException;

  List<ActiveLink> getActiveLinks( CallContext callCtxt, long appId, List<String> activeLinkGuids, ActiveLinkGetMultiCriteria jniCriteria ) throws ARException;

  /**
   * The wildcard list type lets callers pass a list of any MetadataDefLocator subtype without
   * converting it.
   */
  List<ActiveLink> getActiveLinksByLocators( CallContext context, long idx, List<? extends MetadataDefLocator> activeLinkPathnames , ActiveLinkGetMultiCriteria criteria) throws ARException;


  /**
   * Builds ActiveLinks from a raw definition chunk and returns them grouped in a map under String
   * keys.
   */
  Map<String, List<ActiveLink>> getActiveLinksFromDef( CallContext callCtxt, byte[] definitionChunk, List<String> areferences, int errorCount, boolean overwrite ) throws ARException;

}
