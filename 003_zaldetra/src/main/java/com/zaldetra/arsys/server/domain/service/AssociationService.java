/*
 * Declares operations on association definitions: create, set, delete and fetch by name, locator,
 * GUID or numeric id. It also lists names and locators through many overloads that filter by
 * schema, type, option, direction, header properties, timestamp and qualification. The handle*
 * methods take a form name plus affected field ids, so form and field changes can be applied to
 * associations. Lookups by GUID, id and name take no CallContext.
 */
package com.zaldetra.arsys.server.domain.service;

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
import com.zaldetra.arsys.domain.locators.ScopeLocator;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;
import com.zaldetra.arsys.domain.qual.Qualification;

import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * This interface contains methods for operating on an association definition.
 */
public interface AssociationService {

    public void createAssociation(CallContext context, Association association) throws ARException;
    public void setAssociation(CallContext context, Association association, AssociationSetCriteria criteria) throws ARException;
    /**
     * Adds an isRuntime flag to the overload above; callers that omit it get whatever the
     * three-argument form chooses.
     */
    public void setAssociation(CallContext context, Association association, AssociationSetCriteria criteria, boolean isRuntime) throws ARException;
    public void deleteAssociation(CallContext context, String definitionName, DeleteOptions deleteOption) throws ARException;
    public Association getAssociation(CallContext context, String associationName, AssociationGetCriteria criteria) throws ARException;
    /**
     * Differs from the next overload only by a trailing int named unused, so the argument count
     * alone decides which of the two is called.
     */
    public List<String> getAssociationNames(CallContext context, String schemaName, int associationType, int associationOption, int unused) throws ARException;
    public List<String> getAssociationNames(CallContext context, String schemaName, int associationType, int associationOption) throws ARException;
    /**
     * Its single int is named nonMessageAssociationType, while the two-int overload below names
     * its first int associationType and adds a trailing int named unused; passing one int versus
     * two selects between them.
     */
    public List<String> getAssociationNames(CallContext context, int nonMessageAssociationType) throws ARException;
    public List<String> getAssociationNames(CallContext context, int associationType, int unused) throws ARException;
    public List<Association> getAssociations(CallContext context, List<String> names, long nChanged, AssociationGetMultiCriteria multiCriteria) throws ARException;
    public List<Association> getAssociations(CallContext context, long nChanged, AssociationGetMultiCriteria multiCriteria, ObjectPropertyMap objPropsValues) throws ARException;
    public void handleFormRename(CallContext context, String oldFormName, String newFormName) throws ARException;
    public void handleFormDeletion(CallContext context, String schemaName)  throws ARException;
    public void handleFieldDeletion(CallContext context, String schemaName, Collection<Integer> fieldIds) throws ARException;
    public void handleFieldAddition(CallContext context, String schemaName, Collection<Integer> fieldIds) throws ARException;
    public void handlePlaceholderFormReplacement(CallContext context, String schemaName) throws ARException;
	/**
	 * Takes two separate int arguments, int1 and associationOption, alongside assocType, so
	 * argument order must match exactly because all three are plain ints.
	 */
	public List<MetadataDefLocator> getAssociationLocators(CallContext context, String schemaName, long nChanged, ObjectPropertyMap objPropsValues, int assocType, int int1, int associationOption) throws ARException;
	public List<String> getAssociationNames(CallContext context, String schemaName, int assocType, int associationOption, ObjectPropertyMap objPropsValues,  long timeStamp, int dir) throws ARException;
	/**
	 * Extends the overload above with a Qualification, just as the FormAssociationDirection
	 * overloads below grow from direction alone to header properties and then a qualification.
	 */
	public List<String> getAssociationNames(CallContext context, String schemaName, int assocType, int associationOption, ObjectPropertyMap objPropsValues,long timeStamp, int dir, Qualification qualification) throws ARException;
    public List<Association> getAssociationsByLocators(CallContext context, List<? extends MetadataDefLocator> metadataDefLocators, long nChanged, AssociationGetMultiCriteria multiCriteria) throws ARException;
    public void handleFieldUpdation(CallContext context, String schemaName, Collection<Integer> fieldIds) throws ARException;
	/**
	 * Takes one old and new field id pair per call, unlike the other handleField* methods, which
	 * take a collection of ids.
	 */
	public void handleFieldIdUpdation(CallContext context, String schemaName,
			int oldFieldId, int newFieldId) throws ARException;
	public List<String> getAssociationNames(CallContext context, String schemaName, FormAssociationDirection formAssociationDirection) throws ARException;
	public List<String> getAssociationNames(CallContext context, String schemaName, FormAssociationDirection formAssociationDirection, ObjectPropertyMap headerProperties) throws ARException;
	public List<String> getAssociationNames(CallContext context, String schemaName, FormAssociationDirection formAssociationDirection, ObjectPropertyMap headerProperties, Qualification qualification) throws ARException;
	public Association getAssociation(CallContext context, AssociationLocator associationLocator, AssociationGetCriteria associationGetCriteria)
			throws ARException;
	/**
	 * Parses associations from a raw byte array definition and returns lists keyed by String;
	 * adminMode and importCompatibility travel with the bytes.
	 */
	public Map<String, List<Association>> getAssociationsFromDef(CallContext context, byte[] adef, List<String> associationNames, int adminMode, boolean importCompatibility) throws ARException;
	/**
	 * Fetches the Association definition existing in system corresponding to given guid
	 * @throws ARException
	 */
    public Association getAssociationByGuid(String guid) throws ARException;

	/**
	 * Fetches the name of the association for a given id
	 */
	public String getNameById(int id) throws ARException;

	/**
	 * Fetches the id corresponding to association for a given name
	 */
	public int getIdByName(String assocName) throws ARException;
	/**
	 * Each getAllAssociationNames overload returns names grouped under ListType keys rather than
	 * one flat list, and the overloads differ only in which filters (types, timestamp, direction,
	 * header properties, qualification) they take.
	 */
	public Map<ListType, List<String>> getAllAssociationNames(CallContext context,
            String sourceSchema, int flockerType, int containerType, long now) throws ARException ;

	public Map<ListType, List<String>> getAllAssociationNames(CallContext context,
            String opensrcschema) throws ARException;

	public Map<ListType, List<String>> getAllAssociationNames(CallContext context,
            String formName, FormAssociationDirection formAssocDir)throws ARException ;

	public Map<ListType, List<String>> getAllAssociationNames(CallContext context,
            String formName, FormAssociationDirection formAssocDir, Qualification qualification) throws ARException;

	public Map<ListType, List<String>> getAllAssociationNames(CallContext context,
            String formName, FormAssociationDirection formAssocDir, ObjectPropertyMap headerProperties)throws ARException ;

	public Map<ListType, List<String>> getAllAssociationNames(CallContext context,
            String formName, FormAssociationDirection formAssocDir,
            ObjectPropertyMap headerProperties, Qualification qualification) throws ARException;
	/**
	 * Fetches name for association for a given GUID
	 */
	public String getNameByGuid(String guid) throws ARException;

	/**
	 * Fetches the GUID corresponding to assocation for a given name
	 */
	public String getGuidByName(String assocName) throws ARException;

	/**
	 * Fetches the ScopeLocator corresponding to the given association name
	 */
	public ScopeLocator getScopeLocatorByName(String assocName) throws ARException;
}
