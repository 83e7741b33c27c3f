/*
 * Reads and edits a user's permission records: persona entries and bundle-access entries, each
 * tied to the user's login name through the assigned-to field. Each public method first confirms
 * that a person record exists for the login. It then runs list queries through getRecordInstances
 * and either builds a PeoplePermissions result or makes the stored records match the one given.
 * Personas are "application:role" strings outside this class and functional role IDs in the
 * records, so FunctionalRoleService converts between the two. Both services arrive through setters
 * and must be set before any public method runs.
 */
package com.zaldetra.arsys.server.rx.services.foundation;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.rx.services.common.DataPage;
import com.zaldetra.arsys.rx.services.common.DataPageQueryParameters;
import com.zaldetra.arsys.rx.services.common.QueryPredicate;
import com.zaldetra.arsys.rx.services.common.Service;
import com.zaldetra.arsys.rx.services.foundation.PeopleService;
import com.zaldetra.arsys.rx.services.foundation.domain.PeoplePermissions;
import com.zaldetra.arsys.rx.services.functionalrole.FunctionalRoleService;
import com.zaldetra.arsys.rx.services.functionalrole.domain.FunctionalRole;
import com.zaldetra.arsys.rx.services.record.RecordService;
import com.zaldetra.arsys.rx.services.record.domain.RecordInstance;
import com.zaldetra.arsys.server.rx.services.RxFrameworkException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;

public class PeopleServiceImpl implements PeopleService, Service {
	
	private static final String CTM_PEOPLE_FORM_NAME = "CTM:People";
	private static final String CTM_PEOPLE_IS_PERSONAS = "CTM:People IS Personas";
	private static final String CTM_PEOPLE_IS_BUNDLE_ACCESS = "CTM:People IS Bundle Access";
	/**
	 * Field IDs used both as query property selections and as keys when reading result rows or
	 * setting values on new records.
	 */
	private static final int FUNCTIONAL_ROLE_FIELD_ID = 304436221;
	private static final int BUNDLEID_FIELD_ID = 304437781;
	private static final int PERSONID_FIELD_ID = 1000000080;
	private static final Logger LOGGER = PlatformLogFactory.getCommonLogger(PeopleServiceImpl.class);
	/**
	 * Converts between role IDs and roles: the read path looks roles up by GUID, while update and
	 * delete look them up by application and role name.
	 */
	private FunctionalRoleService functionalRoleService;
	private RecordService recordService;

	public void setRecordService(RecordService recordService) {
		this.recordService = recordService;
	}

	public void setFunctionalRoleService(
			FunctionalRoleService functionalRoleService) {
		this.functionalRoleService = functionalRoleService;
	}

	public PeoplePermissions getPermissions(String loginName) {
		return getPeoplePermissionsFromRecordService(loginName);
	}

	public void updatePermissions(PeoplePermissions peoplePermissions, String loginName) {
		updatePeoplePermissions(peoplePermissions, loginName);
	}

	public void deletePermissions(PeoplePermissions peoplePermissions, String loginName) {
		deletePeoplePermissions(peoplePermissions, loginName);
	}
	
	/**
	 * Builds the result from three queries: the person check, then the persona IDs, then the
	 * bundle IDs. On ARException it logs and returns the object as filled so far. For an unknown
	 * login, the login name, personas and bundles are never set, and the caller gets no error.
	 */
	private PeoplePermissions getPeoplePermissionsFromRecordService(String loginName) {
		PeoplePermissions peoplePermissions = new PeoplePermissions();
		try {
			//Check that a person exists for the given user
			List<String> person = getRecordInstances(loginName, CTM_PEOPLE_FORM_NAME, ReservedFieldId.CORE_ASSIGNED_TO.id());
			if (person.isEmpty()) {
				throw new ARException(2, 612, loginName);
			}
			//List of Permitted ISpersona
			List<String> isPersonaList = getRecordInstances(loginName, CTM_PEOPLE_IS_PERSONAS, FUNCTIONAL_ROLE_FIELD_ID);
					
			//List of Permitted Bundle IDs
			List<String> isBundleAccessList = getRecordInstances(loginName, CTM_PEOPLE_IS_BUNDLE_ACCESS, BUNDLEID_FIELD_ID);
			
			peoplePermissions.setLoginName(loginName);
			List<String> permittedISPersonas = new ArrayList<String>();
			// Each stored role ID is resolved to its role and written as application name, colon,
			// role name. For example, application "HR" and role "Approver" give "HR:Approver", the
			// same format that update and delete split apart.
			for(String persona: isPersonaList) {
				FunctionalRole functionalRole = functionalRoleService.getFunctionalRoleByGUID(persona);
				String applicationName = functionalRole.getApplicationName();
				String functionalRoleName = functionalRole.getName();
				StringBuilder sb = new StringBuilder();
				sb.append(applicationName);
				sb.append(":");
				sb.append(functionalRoleName);
				permittedISPersonas.add(sb.toString());
			}
			peoplePermissions.setPersonas(permittedISPersonas);
			peoplePermissions.setBundles(isBundleAccessList);
			
			return peoplePermissions;
			
		} catch (ARException exception) {
			LOGGER.error("Error while getting permissions for user: {} {}", loginName, exception.getMessage());
		}
		return peoplePermissions;
	}

	/**
	 * Makes the stored records match the given permissions. Entries in both are kept, entries only
	 * in the request are created, and entries only in the store are deleted. For example, stored
	 * personas [A, B] and requested [B, C] remove B from the working list, create C, then delete
	 * A. ARException is logged and rethrown wrapped in RxFrameworkException.
	 */
	private void updatePeoplePermissions(PeoplePermissions peoplePermissions, String loginName) {
		try {
			//Get the person ID for the given user
			List<String> person = getRecordInstances(loginName, CTM_PEOPLE_FORM_NAME, 1);
			if (person.isEmpty()) {
				throw new ARException(2, 612, loginName);
			}
			String personId = person.get(0);

			//List of Permitted ISpersona
			List<String> existingISPersonaList = getRecordInstances(loginName, CTM_PEOPLE_IS_PERSONAS, FUNCTIONAL_ROLE_FIELD_ID);

			List<String> newISPersonas = peoplePermissions.getPersonas();
			for (String permittedISPersona : newISPersonas) {
				// Each entry needs a colon. The text before the first colon is the application and
				// the text after it, up to any second colon, is the role name. With no colon, the
				// [1] index throws.
				String applicationName = permittedISPersona.split(":")[0];
				String functionalRole = permittedISPersona.split(":")[1];
				FunctionalRole funcRole = functionalRoleService.getFunctionalRole(applicationName, functionalRole);
				// remove(Object) drops only one occurrence, so a role ID stored twice leaves one
				// copy in the list, and that copy is deleted by the next loop.
				if (existingISPersonaList.contains(funcRole.getId())) {
					existingISPersonaList.remove(funcRole.getId());
				} else {
					//Create the record instance for the ISPersona permission
					createRecordInstance(CTM_PEOPLE_IS_PERSONAS, personId, FUNCTIONAL_ROLE_FIELD_ID, funcRole.getId(), loginName);
				}
			}
			// Whatever is left was not requested. Each entry is looked up by login plus value to
			// find its record ID before the delete.
			for (String persona : existingISPersonaList) {
				//Delete the record instance for the ISPersona permission which is not present anymore
				String recordInstanceId = getRecordInstanceId(CTM_PEOPLE_IS_PERSONAS, FUNCTIONAL_ROLE_FIELD_ID, persona, loginName);
				recordService.deleteRecordInstance(CTM_PEOPLE_IS_PERSONAS, recordInstanceId);
			}

			//List of Permitted Bundle IDs
			List<String> existingISBundles = getRecordInstances(loginName, CTM_PEOPLE_IS_BUNDLE_ACCESS, BUNDLEID_FIELD_ID);

			List<String> newBundleIds = peoplePermissions.getBundles();
			// Bundle IDs are compared as given, with no role lookup, using the same keep, create
			// and delete pass as personas.
			for (String bundleID : newBundleIds) {
				if (existingISBundles.contains(bundleID)) {
					existingISBundles.remove(bundleID);
				} else {
					//Create the record instance for the bundleID
					createRecordInstance(CTM_PEOPLE_IS_BUNDLE_ACCESS, personId, BUNDLEID_FIELD_ID, bundleID, loginName);
				}
			}
			for (String bundle : existingISBundles) {
				//Delete the record instance for the bundle ID that is not present anymore
				String recordInstanceId = getRecordInstanceId(CTM_PEOPLE_IS_BUNDLE_ACCESS, BUNDLEID_FIELD_ID, bundle, loginName);
				recordService.deleteRecordInstance(CTM_PEOPLE_IS_BUNDLE_ACCESS, recordInstanceId);
			}
			// Creates and deletes run one at a time. An unknown user fails before any change and
			// is logged and rethrown to the caller.
			return;
		} catch (ARException e) {
			LOGGER.error("Error while updating permissions for user: {} {}", loginName, e.getMessage());
			throw new RxFrameworkException(e);
		}
	}
	
	/**
	 * Deletes only the listed personas and bundles that are currently stored, and logs a warning
	 * for each one that is not. Unlike update, an ARException here is logged and not rethrown, so
	 * the caller sees a normal return.
	 */
	private void deletePeoplePermissions(PeoplePermissions peoplePermissions, String loginName) {
		try {
			//Check that a person exists for the given user
			List<String> person = getRecordInstances(loginName, CTM_PEOPLE_FORM_NAME, 1);
			if (person.isEmpty()) {
				throw new ARException(2, 612, loginName);
			}
			
			//List of Permitted ISpersona
			List<String> existingISPersonaList = getRecordInstances(loginName, CTM_PEOPLE_IS_PERSONAS, FUNCTIONAL_ROLE_FIELD_ID);
			List<String> personasToBeDeleted = peoplePermissions.getPersonas();
			// Uses the same "application:role" format as update; an entry without a colon throws
			// at the [1] index.
			for (String persona: personasToBeDeleted) {
				String applicationName = persona.split(":")[0];
				String functionalRole = persona.split(":")[1];
				FunctionalRole funcRole = functionalRoleService.getFunctionalRole(applicationName, functionalRole);
				if (existingISPersonaList.contains(funcRole.getId())) {
					String recordInstanceId = getRecordInstanceId(CTM_PEOPLE_IS_PERSONAS, FUNCTIONAL_ROLE_FIELD_ID, funcRole.getId(), loginName);
					recordService.deleteRecordInstance(CTM_PEOPLE_IS_PERSONAS, recordInstanceId);
				} else {
					LOGGER.warn(new StringBuilder("IS Persona is not set for the user").append(persona).toString());
				}
			}

			//List of Permitted Bundle IDs
			List<String> existingISBundles = getRecordInstances(loginName, CTM_PEOPLE_IS_BUNDLE_ACCESS, BUNDLEID_FIELD_ID);
			List<String> bundlePermissionsToBeDeleted = peoplePermissions.getBundles();
			for (String bundleID: bundlePermissionsToBeDeleted) {
				if (existingISBundles.contains(bundleID)) {
					String recordInstanceId = getRecordInstanceId(CTM_PEOPLE_IS_BUNDLE_ACCESS, BUNDLEID_FIELD_ID, bundleID, loginName);
					recordService.deleteRecordInstance(CTM_PEOPLE_IS_BUNDLE_ACCESS, recordInstanceId);
				} else {
					LOGGER.warn(new StringBuilder("Bundle Access Permission is not set for the user").append(bundleID).toString());
				}
			}
			return;
		} catch (ARException e) {
			LOGGER.error("Error while updating permissions for user: {} {}", loginName, e.getMessage());
		}
	}

	/**
	 * Finds the record ID of the row in recordName whose assigned-to field equals loginName and
	 * whose fieldId holds fieldValue, querying with all three predicates and no property
	 * selection. It reads only the first row, so callers must first confirm a match exists, as the
	 * contains checks before each call do.
	 */
	private String getRecordInstanceId(String recordName, int fieldId, String fieldValue, String loginName) {
		Map<String, QueryPredicate> queryPredicate = new HashMap<String, QueryPredicate>();
		queryPredicate.put("recorddefinition",new QueryPredicate("recorddefinition", recordName));
		queryPredicate.put(String.valueOf(ReservedFieldId.CORE_ASSIGNED_TO.id()), new QueryPredicate(String.valueOf(ReservedFieldId.CORE_ASSIGNED_TO.id()), loginName));
		queryPredicate.put(String.valueOf(fieldId), new QueryPredicate(String.valueOf(fieldId), fieldValue));
		DataPageQueryParameters dataPageQueryParameters = new DataPageQueryParameters(DataPage.INFINITE_PAGE_SIZE, 0, null, null, queryPredicate);
		DataPage dataPage = recordService.getRecordInstancesByIdDataPage(dataPageQueryParameters);
		List<? extends Object> objectList = dataPage.getData();
		Map<String, Object> recordInstance = (Map<String, Object>) objectList.get(0);
		return (String) recordInstance.get(Integer.toString(ReservedFieldId.RECORD_ID.id()));
	}
	
	/**
	 * Builds one permission row holding personId, the persona or bundle value under
	 * specificFieldId, and loginName in the assigned-to field. The login value is what lets later
	 * queries by login find this row.
	 */
	private void createRecordInstance(String recordDefinitionName, String personId, int specificFieldId, String specificFieldValue, String loginName) {
		RecordInstance recordInstance = new RecordInstance();
		recordInstance.setRecordDefinitionName(recordDefinitionName);
		recordInstance.setFieldValue(PERSONID_FIELD_ID, personId);
		recordInstance.setFieldValue(specificFieldId, specificFieldValue);
		recordInstance.setFieldValue(ReservedFieldId.CORE_ASSIGNED_TO.id(), loginName);
		recordService.createRecordInstance(recordInstance);
	}

	/**
	 * Returns one field's value from every row of recordName assigned to loginName, one entry per
	 * row in the order the data page gives them, with unlimited page size from offset 0. The list
	 * is a new ArrayList, so callers may remove from it; a row without the field adds null.
	 */
	private List<String> getRecordInstances(String loginName, String recordName, int fieldId) {
		Map<String, QueryPredicate> queryPredicate = new HashMap<String, QueryPredicate>();
		List<String> instances = new ArrayList<String>();
		queryPredicate.put("recorddefinition",new QueryPredicate("recorddefinition", recordName));
		queryPredicate.put(String.valueOf(ReservedFieldId.CORE_ASSIGNED_TO.id()), new QueryPredicate(String.valueOf(ReservedFieldId.CORE_ASSIGNED_TO.id()), loginName));
		List<String> propertySelections = new ArrayList<String>();
		propertySelections.add(Integer.toString(fieldId));
		
		DataPageQueryParameters dataPageQueryParameters = new DataPageQueryParameters(DataPage.INFINITE_PAGE_SIZE, 0, propertySelections, null, queryPredicate);
		DataPage dataPage = recordService.getRecordInstancesByIdDataPage(dataPageQueryParameters);
		List<? extends Object> objectList = dataPage.getData();
		for (Object object : objectList) {
			Map<String, Object> recordInstance = (Map<String, Object>) object;
			String instance = (String) recordInstance.get(Integer.toString(fieldId));
			instances.add(instance);
		}
		return instances;
	}
}
