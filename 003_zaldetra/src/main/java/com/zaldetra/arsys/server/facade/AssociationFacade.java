/*
 * Declares server operations on Association definitions: create, get, set and delete, many ways to
 * list names, locators or full objects, and loading associations from a definition chunk. Every
 * method takes a CallContext and may throw ARException. Four methods carry TraceableApiMethod and
 * an AccessControlledMethod mark at SubAdministrator level with promoteStructAdmin set; the rest
 * carry no annotations here.
 */
package com.zaldetra.arsys.server.facade;

import com.zaldetra.arsys.domain.association.Association;
import com.zaldetra.arsys.domain.association.FormAssociationDirection;
import com.zaldetra.arsys.domain.constants.DeleteOptions;
import com.zaldetra.arsys.domain.constants.ListType;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.criteria.AssociationGetCriteria;
import com.zaldetra.arsys.domain.criteria.AssociationGetMultiCriteria;
import com.zaldetra.arsys.domain.criteria.AssociationSetCriteria;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.locators.AssociationLocator;
import com.zaldetra.arsys.domain.locators.MetadataDefLocator;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;
import com.zaldetra.arsys.server.domain.service.AccessControlService;
import com.zaldetra.arsys.server.internal.annotation.AccessControlledMethod;
import com.zaldetra.arsys.server.internal.annotation.TraceableApiMethod;

import java.util.List;
import java.util.Map;

public interface AssociationFacade {

  void createAssociation( CallContext callCtxt, Association assoc, String param1OrGuid, String param1OrGuid2OrTimestamp ) throws ARException;

  /**
   * Associations can be read by pathname string or by AssociationLocator, each together with an
   * AssociationGetCriteria.
   */
  Association getAssociation( CallContext callCtxt, String assocPathname, AssociationGetCriteria jniCriteria ) throws ARException;

  Association getAssociation( CallContext callCtxt, AssociationLocator assocLocator, AssociationGetCriteria jniCriteria ) throws ARException;


  void setAssociation( CallContext callCtxt, Association assoc, AssociationSetCriteria jniCriteria, String appCurrStateNo, String appInfoBlob ) throws ARException;


  void deleteAssociation( CallContext callCtxt, String asoocPathname, DeleteOptions cleanupTable, String altApplDescr, String altApplDescr2 ) throws ARException;


  /**
   * getAssociationNames has five overloads. The versions taking three ints and two ints differ
   * only by the trailing int, so dropping the last int argument selects the annotated overload.
   */
  List<String> getAssociationNames( CallContext callCtxt, String schemaPathname, int objType, int major, int minor ) throws ARException;

  /**
   * This overload takes only an int, so a call with a single integer after the context resolves
   * here.
   */
  List<String> getAssociationNames( CallContext callCtxt, int sourceOfCall ) throws ARException;

  @TraceableApiMethod
  @AccessControlledMethod(authorization = AccessControlService.AuthorizationLevel.SubAdministrator, promoteStructAdmin = true)
  List<String> getAssociationNames( CallContext callCtxt, String schemaPathname, int objType, int major) throws ARException;

  List<Association> getAssociations( CallContext callCtxt, List<String> pathnames, long major, AssociationGetMultiCriteria jniCriteria ) throws ARException;

  List<Association> getAssociations( CallContext callCtxt, long flags, AssociationGetMultiCriteria criteria, ObjectPropertyMap majorProps ) throws ARException;

  /**
   * Accepts a list of any MetadataDefLocator subtype, which matches the element type that
   * getAssociationLocators returns.
   */
  List<Association> getAssociationsByLocators( CallContext callCtxt, List<? extends MetadataDefLocator> assocPathnames , long offset, AssociationGetMultiCriteria pathname) throws ARException;

  /**
   * Takes exactly the same parameters as the seven-argument name listing that follows, but returns
   * locators instead of names; both carry the same annotations.
   */
  @TraceableApiMethod
  @AccessControlledMethod(authorization = AccessControlService.AuthorizationLevel.SubAdministrator, promoteStructAdmin = true)
  List<MetadataDefLocator> getAssociationLocators( CallContext callCtxt, String assocPathname, int objType, int major, ObjectPropertyMap majorProps, long newstatus, int offset) throws ARException;

  @TraceableApiMethod
  @AccessControlledMethod(authorization = AccessControlService.AuthorizationLevel.SubAdministrator, promoteStructAdmin = true)
  List<String> getAssociationNames( CallContext callCtxt, String assocPathname, int objType, int major, ObjectPropertyMap majorProps, long newstatus, int offset ) throws ARException;


  /**
   * Parses associations out of a raw definition chunk and returns them grouped under String keys.
   * Like the listing methods above, it is marked SubAdministrator with promoteStructAdmin.
   */
  @TraceableApiMethod
  @AccessControlledMethod(authorization = AccessControlService.AuthorizationLevel.SubAdministrator, promoteStructAdmin = true)
  Map<String, List<Association>> getAssociationsFromDef( CallContext callCtxt, byte[] definitionChunk, List<String> areferences, int errorCount, boolean overwrite ) throws ARException;

  List<String> getAssociationNames( CallContext callCtxt, String formPathname, FormAssociationDirection joinAssociations ) throws ARException;

  /**
   * The getAllAssociationNames overloads return names grouped by ListType rather than as one flat
   * list.
   */
  Map<ListType, List<String>> getAllAssociationNames( CallContext callCtxt, String schemaPathname, int objType, int major, long offset) throws ARException;

  Map<ListType, List<String>> getAllAssociationNames( CallContext callCtxt, String formPathname) throws ARException;

  /**
   * Adds a FormAssociationDirection argument to the form-pathname variant above.
   */
  Map<ListType, List<String>> getAllAssociationNames( CallContext callCtxt, String formPathname, FormAssociationDirection joinAssociations) throws ARException;

}
