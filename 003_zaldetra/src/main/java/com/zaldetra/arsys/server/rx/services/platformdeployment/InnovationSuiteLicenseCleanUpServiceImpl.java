/*
 * Removes the InnovationSuite user-named license from the system and puts the HelixPlatform
 * user-named license in its place. The entry point reads the current call context and first checks
 * whether InnovationSuite entries still exist in the application license form; a run that finds
 * none counts as a rerun. It then visits each enabled, successfully activated tenant by switching
 * the context's overlay group, restores the original group, and repeats the work once more for the
 * default tenant. For each tenant pass it rewrites the license lists on matching Person records,
 * then deletes the InnovationSuite rows from the tenant license form. The application license rows
 * are deleted last of all.
 */
package com.zaldetra.arsys.server.rx.services.platformdeployment;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.qual.RelationalQualification;
import com.zaldetra.arsys.domain.qual.impl.FieldOperand;
import com.zaldetra.arsys.domain.qual.impl.RelationalQualificationImpl;
import com.zaldetra.arsys.domain.qual.impl.ValueOperand;
import com.zaldetra.arsys.domain.tenant.ActivationStatusType;
import com.zaldetra.arsys.domain.tenant.StatusType;
import com.zaldetra.arsys.domain.tenant.Tenant;
import com.zaldetra.arsys.domain.value.DataType;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.rx.services.common.DataPage;
import com.zaldetra.arsys.rx.services.common.DataPageQueryParameters;
import com.zaldetra.arsys.rx.services.common.QueryPredicate;
import com.zaldetra.arsys.rx.services.record.RecordService;
import com.zaldetra.arsys.rx.services.record.domain.FieldInstance;
import com.zaldetra.arsys.rx.services.record.domain.RecordInstance;
import com.zaldetra.arsys.server.domain.runtime.context.WorkflowExecutorContext;
import com.zaldetra.arsys.server.domain.service.EntryService;
import com.zaldetra.arsys.server.domain.tenant.TenantService;
import com.zaldetra.arsys.server.internal.annotation.EntryApiTransactional;
import com.zaldetra.arsys.server.rx.services.common.ContextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.springframework.transaction.annotation.Isolation;

/**
 * Keeps no per-run state of its own; the only mutable state it touches is the overlay group on the
 * shared CallContext.
 */
public class InnovationSuiteLicenseCleanUpServiceImpl {
    private final TenantService tenantService;
    private final RecordService recordService;
    private final EntryService entryService;
    public static final String SMART_APP_LICENSE = "AR System Application Licenses";
    public static final String SMART_APP_TENANT_LICENSE = "AR System Licenses";
    private static final String FOUNDATION_PERSON = "com.zaldetra.arsys.rx.foundation:Person";
    public static final String QUERY_EXPRESSION = "queryExpression";
    public static final String PROPERTY_SELECTION = "propertySelection";
    private static final String HELIX_PLATFORM_LICENSE = "HelixPlatform User Named";
    private static final String INNOVATION_SUITE_LICENSE = "InnovationSuite User Named";
    /**
     * Field id of the license-name column in the application license form; the rerun check and the
     * application-license deletes filter on it.
     */
    private static final int APPLICATION_LICENSE_NAME = ReservedFieldId.SMART_APP_LIC_NAME.id();
    /**
     * Field id of the license feature column in the tenant license form; the tenant-license
     * deletes filter on it.
     */
    private static final int AR_SYSTEM_LICENSE_LIC_TYPE = ReservedFieldId.LICENSE_FORM_FEATURE.id();
    /**
     * Field id of the Person field that holds the semicolon-separated list of application
     * licenses.
     */
    private static final Integer PERSON_APPLICATION_LICENSES_ID = 430000001;
    private static final String USER_NAMED = " User Named";
    private static final String LICENSE_TAG_SEP = ";";
    private static final String INNOVATION_SUITE_APPLICATION = "InnovationSuite";

    
    public InnovationSuiteLicenseCleanUpServiceImpl(final TenantService tenantService,
                                                    final RecordService recordService, final EntryService entryService) {
        super();        
        this.tenantService = tenantService;
        this.recordService = recordService;
        this.entryService = entryService;
    }


    /**
     * Takes the context from ContextUtils, so all entries and records are read and written under
     * the caller's identity and overlay group.
     */
    public void cleanUp() throws ARException {
    	final CallContext callContext = ContextUtils.getContext();
        updatePersonsWithInnovationSuiteLicenses(callContext);
    }
    
    /**
     * Removes the InnovationSuite license from the persons and license forms of every enabled,
     * successfully activated tenant and of the default tenant, then deletes the InnovationSuite
     * application license entries.
     */
    private void updatePersonsWithInnovationSuiteLicenses(final CallContext callContext) throws ARException {
		// Computed once, before anything is deleted. On a first run the InnovationSuite rows still
		// exist, so this is false; they are deleted only at the very end, so a later run sees none
		// and gets true.
		boolean isRerun = isRerun(callContext);
    	final Collection<Tenant> tenants = tenantService.getAllTenants();
    	// Saved so that the finally block can put the caller's overlay group back, even if a
    	// tenant pass throws.
    	int originalOverlayGroup = callContext.getOverlayGroup();
    	try {
	    	for (final Tenant tenant : tenants) {
	    		// Tenants that are disabled or whose activation did not succeed are skipped, and
	    		// their overlay group is never selected.
	    		if (StatusType.ENABLED.equals(tenant.getStatus()) && ActivationStatusType.SUCCESSFUL.equals(tenant.getActivationStatus())) {
	    			// The tenant's overlay group id must be a decimal integer string; otherwise
	    			// parseInt throws NumberFormatException and the loop stops, though the finally
	    			// block still restores the group.
	    			callContext.setOverlayGroup(Integer.parseInt(tenant.getOverlayGroupId()));
	 				removeInnovationSuiteLicenseFromPersons(callContext, isRerun);
	 				deleteInnovationSuiteLicenseForTeanant(callContext);
	 			}
	 		}
    	} finally {
    		callContext.setOverlayGroup(originalOverlayGroup);
    	}
    	
    	/*
    	 * Run this again for the default tenant with the 
    	 * original overlay group restored
    	 */
		removeInnovationSuiteLicenseFromPersons(callContext,isRerun);
		deleteInnovationSuiteLicenseForTeanant(callContext);
		// Runs last, so the rerun check on the next run sees no InnovationSuite user-named row.
		deletInnovationSuiteApplicationLicenseTag(callContext);
	}

	/**
	 * A rerun is assumed when no InnovationSuite user named entry is left in the application license form.
	 */
	private boolean isRerun(final CallContext callContext) throws ARException {
		boolean isRerun = false;
		// Exact equality on the license name, so only rows whose name is exactly "InnovationSuite
		// User Named" count.
		Qualification qual = new RelationalQualificationImpl(new FieldOperand(APPLICATION_LICENSE_NAME), RelationalQualification.OPERATOR.Equal, new ValueOperand(new ValueImpl(INNOVATION_SUITE_LICENSE, DataType.CHAR)));
		try {
			List<Integer> fieldIds = new ArrayList<Integer>();
			fieldIds.add(ReservedFieldId.CORE_ENTRY_ID.id());
			// Used as the maximum entry count, so in practice every match is returned in one call.
			final int maxEntries = 999999999;
			List<Entry> entries = entryService.getEntries(callContext, SMART_APP_LICENSE, qual, fieldIds, null, 0, maxEntries, null);
			// Both a null result and an empty list count as a rerun.
			if(null == entries || entries.isEmpty()) {
				isRerun = true;
			}
		} catch (ARException e) {
			throw e;
		}
		return isRerun;
	}

	/**
     * Delete the InnovationSuite_license entries from AR System application license form. 
     */
	@EntryApiTransactional(readOnly = false, isolation = Isolation.DEFAULT, rollbackFor = {Exception.class})
	private void deletInnovationSuiteApplicationLicenseTag(final CallContext callContext) throws ARException {
		//Delete innovationSuite from AR System application license form
		Qualification qual = new RelationalQualificationImpl(new FieldOperand(APPLICATION_LICENSE_NAME), RelationalQualification.OPERATOR.Equal, new ValueOperand(new ValueImpl(INNOVATION_SUITE_LICENSE, DataType.CHAR)));
		try {
			List<Integer> fieldIds = new ArrayList<Integer>();
			fieldIds.add(ReservedFieldId.CORE_ENTRY_ID.id());
			final int maxEntries = 999999999;
			// Only the entry id is fetched, because it is all the delete call needs.
			List<Entry> entries = entryService.getEntries(callContext, SMART_APP_LICENSE, qual, fieldIds, null, 0, maxEntries, null);
			if(null != entries && !entries.isEmpty()) {
				for(Entry entry : entries) {
					// Each delete gets a fresh WorkflowExecutorContext built from the same call
					// context.
					entryService.deleteEntry(new WorkflowExecutorContext(callContext), SMART_APP_LICENSE, entry.getEntryId(), 0);
				}
			}
		} catch (ARException e) {
			throw e;
		}
		
		//delete the Innovation suite tag from the AR System application license form. 
		qual = new RelationalQualificationImpl(new FieldOperand(APPLICATION_LICENSE_NAME), RelationalQualification.OPERATOR.Equal, new ValueOperand(new ValueImpl(INNOVATION_SUITE_APPLICATION, DataType.CHAR)));
		try {
			List<Integer> fieldIds = new ArrayList<Integer>();
			fieldIds.add(ReservedFieldId.CORE_ENTRY_ID.id());
			final int maxEntries = 999999999;
			List<Entry> entries = entryService.getEntries(callContext, SMART_APP_LICENSE, qual, fieldIds, null, 0, maxEntries, null);
			if(null != entries && !entries.isEmpty()) {
				for(Entry entry : entries) {
					entryService.deleteEntry(new WorkflowExecutorContext(callContext), SMART_APP_LICENSE, entry.getEntryId(), 0);
				}
			}
		} catch (ARException e) {
			throw e;
		}
	}
	
	/**
     * Delete the InnovationSuite entries from AR System Licenses form. 
     */
	@EntryApiTransactional(readOnly = false, isolation = Isolation.DEFAULT, rollbackFor = {Exception.class})
	private void deleteInnovationSuiteLicenseForTeanant(final CallContext callContext) throws ARException {
		// Same fetch-then-delete pattern as for the application license form, but on the tenant
		// license form, matching on the license feature field.
		Qualification qual = new RelationalQualificationImpl(new FieldOperand(AR_SYSTEM_LICENSE_LIC_TYPE), RelationalQualification.OPERATOR.Equal, new ValueOperand(new ValueImpl(INNOVATION_SUITE_LICENSE, DataType.CHAR)));
		try {
			List<Integer> fieldIds = new ArrayList<Integer>();
			fieldIds.add(ReservedFieldId.CORE_ENTRY_ID.id());
			final int maxEntries = 999999999;
			List<Entry> entries = entryService.getEntries(callContext, SMART_APP_TENANT_LICENSE, qual, fieldIds, null, 0, maxEntries, null);
			if(null != entries && !entries.isEmpty()) {
				for(Entry entry : entries) {
					entryService.deleteEntry(new WorkflowExecutorContext(callContext), SMART_APP_TENANT_LICENSE, entry.getEntryId(), 0);
				}
			}
		} catch (ARException e) {
			throw e;
		}
		//Delete innovationSuite Application entries from AR System tenant license form.
		qual = new RelationalQualificationImpl(new FieldOperand(AR_SYSTEM_LICENSE_LIC_TYPE), RelationalQualification.OPERATOR.Equal, new ValueOperand(new ValueImpl(INNOVATION_SUITE_APPLICATION, DataType.CHAR)));
		try {
			List<Integer> fieldIds = new ArrayList<Integer>();
			fieldIds.add(ReservedFieldId.CORE_ENTRY_ID.id());
			final int maxEntries = 999999999;
			List<Entry> entries = entryService.getEntries(callContext, SMART_APP_TENANT_LICENSE, qual, fieldIds, null, 0, maxEntries, null);
			if(null != entries && !entries.isEmpty()) {
				for(Entry entry : entries) {
					entryService.deleteEntry(new WorkflowExecutorContext(callContext), SMART_APP_TENANT_LICENSE, entry.getEntryId(), 0);
				}
			}
		} catch (ARException e) {
			throw e;
		}
	}
    

	/**
     * Get all the persons record who has InnovationSuite or Helix Platform license and replace the 
     * InnovationSuite license with Helix Platform license, or remove the Helix Platform license when not rerunning.
     * @param calLContext The call context.
     */
	@EntryApiTransactional(readOnly = false, isolation = Isolation.DEFAULT, rollbackFor = {Exception.class})
    private void removeInnovationSuiteLicenseFromPersons(final CallContext calLContext, boolean isRerun) {
        // With an infinite page size, one page holds every matching Person, so no paging loop is
        // needed.
        final int bulkDataPageSize = DataPage.INFINITE_PAGE_SIZE;
		final DataPageQueryParameters dataPageQueryParameters = getDataPageQueryParameterToRemovePersons(bulkDataPageSize);
		final DataPage dataPage = recordService.getRecordInstancesByIdDataPage(dataPageQueryParameters);
		
		// Each row is a map keyed by the field id as a string; only the record id was selected, so
		// that is the only value read here.
		for (final Object data : dataPage.getData()) {
            Map dataById = (Map) data;
            String personId = (String) dataById.get(String.valueOf(ReservedFieldId.RECORD_ID.id()));
            removeInnovationSuiteLicense(personId, isRerun);
        }
    }

    private boolean removeInnovationSuiteLicense(final String personId, final boolean isRerun) {
        // The full record is loaded because the data page carries only the record id.
        RecordInstance recordInstance = recordService.getRecordInstance(FOUNDATION_PERSON, personId);
        FieldInstance fieldInstance = recordInstance.getFieldInstance(PERSON_APPLICATION_LICENSES_ID);
        // A Person without the licenses field is left untouched and yields false.
        if(fieldInstance != null) {
            String licenseString = fieldInstance.getValue();
            Set<String> licenseSet = getLicensesFromLicenseString(licenseString);
            // A blank license string parses to an empty set, so nothing is written.
            if(!licenseSet.isEmpty()) {
                // Example: "A;InnovationSuite User Named" becomes the set {A, HelixPlatform User
                // Named}.
                if(licenseSet.contains(INNOVATION_SUITE_LICENSE)) {
                    licenseSet.remove(INNOVATION_SUITE_LICENSE);
                    licenseSet.add(HELIX_PLATFORM_LICENSE);
                } else if(!isRerun && licenseSet.contains(HELIX_PLATFORM_LICENSE)) {
					licenseSet.remove(HELIX_PLATFORM_LICENSE);
				}
                // The string follows HashSet iteration order, so the original order is not kept
                // and duplicate tokens appear once.
                licenseString = getLicenseStringFromLicenseSet(licenseSet);
                fieldInstance.setValue(licenseString);
                // Written back whenever the set was non-empty, even if neither license was
                // changed.
                recordService.updateRecordInstance(recordInstance);
                return true;
            }
        }
        return false;
    }

    private Set<String> getLicensesFromLicenseString(final String licenseString) {
        Set<String> licenseSet = new HashSet<String>();
        if(!StringUtils.isBlank(licenseString)) {
            // Tokens are kept exactly as split, with no trimming, so " InnovationSuite User Named"
            // with a leading space would not match the constant.
            licenseSet = new HashSet<String>(Arrays.asList(licenseString.split(LICENSE_TAG_SEP)));
        }
        return licenseSet;
    }
    
    private String getLicenseStringFromLicenseSet(final Set<String> licenseSet) {
        // An empty set gives null rather than an empty string.
        String licenseString = null;
        if(!licenseSet.isEmpty()) {
            licenseString = "";
            String sep = "";
            for(String licenseName : licenseSet) {
                licenseString += sep + licenseName;
                sep = LICENSE_TAG_SEP;
            }
        }
        return licenseString;
    }

    private String getLicenseQueryExpression() {
        // The field id in single quotes marks it as a field reference in the query expression.
        String queryParam = "'" + PERSON_APPLICATION_LICENSES_ID + "' LIKE ";
        StringBuilder builde = new StringBuilder();
        // Gives ((  '430000001' LIKE "%InnovationSuite User Named%") OR (  '430000001' LIKE
        // "%HelixPlatform User Named%")). This is a substring match, so it can return Persons that
        // removeInnovationSuiteLicense then leaves unchanged.
        builde.append("((" + " " + queryParam + "\"%" + INNOVATION_SUITE_LICENSE + "%\")");
        builde.append(" OR (" + " " + queryParam + "\"%" + HELIX_PLATFORM_LICENSE + "%\"))");
        return builde.toString();
    }
    
    private DataPageQueryParameters getDataPageQueryParameterToRemovePersons(final int bulkDataPageSize) {
    	final String applicationLicenseExpression = getLicenseQueryExpression();
    	final Map<String, QueryPredicate> queryPredicatesByName = new HashMap<>();
        // Limits the query to the Person record definition.
        queryPredicatesByName.put("recorddefinition", new QueryPredicate("recorddefinition", FOUNDATION_PERSON));
        queryPredicatesByName.put(QUERY_EXPRESSION, new QueryPredicate(QUERY_EXPRESSION, applicationLicenseExpression));
        final List<String> propertySelections = new ArrayList<String>();
        // Only the record id is selected, which is what removeInnovationSuiteLicenseFromPersons
        // reads from each row.
        propertySelections.add(String.valueOf(ReservedFieldId.RECORD_ID.id()));
    	// Starts at index 0 and passes null for the fourth argument.
    	return new DataPageQueryParameters(bulkDataPageSize, 0, propertySelections, null, queryPredicatesByName);
    }
}
