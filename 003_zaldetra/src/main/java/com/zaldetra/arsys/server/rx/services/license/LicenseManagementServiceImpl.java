/*
 * Stores, reads and reports application and service license data for the default tenant. License
 * counts live in license records keyed by a feature name. Assigned licenses are counted from
 * person records, whose license field holds ';'-separated license names, and those names are added
 * or removed one person at a time. Usage reports are built as CSV by merging current-session and
 * historical usage records. Public methods that touch tenant data switch the call context's
 * overlay group to the default tenant's group and restore it in a finally block. Person-license
 * changes run while synchronized on the default Tenant object, and every collaborator service is
 * injected through a setter.
 */
package com.zaldetra.arsys.server.rx.services.license;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.container.Container;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.criteria.ContainerGetCriteria;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.domain.properties.ObjectPropertyName;
import com.zaldetra.arsys.domain.properties.SMObjectPropertyMap;
import com.zaldetra.arsys.domain.tenant.Tenant;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.rx.services.RxException;
import com.zaldetra.arsys.rx.services.bundle.BundleService;
import com.zaldetra.arsys.rx.services.bundle.domain.AppAuthorType;
import com.zaldetra.arsys.rx.services.bundle.domain.BundleDescriptor;
import com.zaldetra.arsys.rx.services.common.DataPage;
import com.zaldetra.arsys.rx.services.common.DataPageQueryParameters;
import com.zaldetra.arsys.rx.services.common.QueryPredicate;
import com.zaldetra.arsys.rx.services.license.LicenseManagementService;
import com.zaldetra.arsys.rx.services.license.ServiceLicenseType;
import com.zaldetra.arsys.rx.services.license.domain.ApplicationLicenseDescriptor;
import com.zaldetra.arsys.rx.services.license.domain.ReportItem;
import com.zaldetra.arsys.rx.services.license.domain.ServiceLicenseDescriptor;
import com.zaldetra.arsys.rx.services.license.domain.TenantLicenseDescriptor;
import com.zaldetra.arsys.rx.services.record.RecordService;
import com.zaldetra.arsys.rx.services.record.domain.FieldInstance;
import com.zaldetra.arsys.rx.services.record.domain.RecordInstance;
import com.zaldetra.arsys.rx.services.tenant.domain.TenantFieldIdEnum;
import com.zaldetra.arsys.server.domain.accesscontrol.impl.cachemanager.GenericAccessControl;
import com.zaldetra.arsys.server.domain.ebo.license.LicenseService;
import com.zaldetra.arsys.server.domain.service.ContainerService;
import com.zaldetra.arsys.server.domain.tenant.TenantService;
import com.zaldetra.arsys.server.internal.annotation.EntryApiTransactional;
import com.zaldetra.arsys.server.logger.ARErrorLogger;
import com.zaldetra.arsys.server.rx.services.RxFrameworkException;
import com.zaldetra.arsys.server.rx.services.common.ContextUtils;
import com.zaldetra.arsys.server.rx.services.tenant.TenantServiceImpl;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.springframework.transaction.annotation.Isolation;

/**
 * 
 * This class provides the functionality to store and retrieve the application and service license details for a tenant.
 * 
 */
public class LicenseManagementServiceImpl implements LicenseManagementService {

    /**
     * Lookup failures for containers and bundle descriptors are logged here as warnings, and the
     * lookup is then treated as returning nothing instead of failing the call.
     */
    private static final Logger LOGGER = PlatformLogFactory.getCommonLogger(LicenseManagementServiceImpl.class);
    /**
     * Used only when a license record to update cannot be found; that case is logged and no
     * exception is raised.
     */
    private static final ARErrorLogger AR_ERROR_LOGGER = new ARErrorLogger();
    
    private static final String TENANT_FORM_NAME = "AR System Tenant";
    /**
     * Record definition that holds one license count per feature name. Reads and updates both find
     * their row by an equality predicate on the feature field.
     */
    private static final String AR_SYSTEM_LICENSES = "AR System Licenses";
    /**
     * Person record definition. Its PERSON_APPLICATION_LICENSES_ID field holds the license names
     * assigned to a person, joined by LICENSE_TAG_SEP.
     */
    private static final String FOUNDATION_PERSON = "com.zaldetra.arsys.rx.foundation:Person";
    /**
     * Maps license names to application names, and also serves as the whitelist that
     * validateApplicationLicense checks license names against.
     */
    private static final String AR_SYSTEM_APPLICATION_LICENSES_FORM = "AR System Application Licenses";
    /**
     * Usage sources for getReport. Current rows are keyed by a timestamp, and historical rows by
     * connect time, release time and elapsed time.
     */
    private static final String AR_SYSTEM_CURRENT_LICENSE_USAGE_FORM = "AR System Current License Usage";
    private static final String AR_SYSTEM_HISTORICAL_LICENSE_USAGE_FORM = "AR System Historical License Usage";

    /**
     * Bundle id that getApplicationLicenseDescriptor accepts even when no author type is found for
     * it.
     */
    private static final String INNOVATION_SUITE_LICENSE = "HelixPlatform";
    private static final String APPLICATION = " Application";
    /**
     * Returned by getApplicationNameFromLicenseName when it is given
     * INNOVATION_SUITE_USER_NAMED_LICENSE.
     */
    private static final String INNOVATION_SUITE_APPLICATION = INNOVATION_SUITE_LICENSE + APPLICATION;
    private static final String USER_NAMED = " User Named";
    /**
     * License type written into report rows for persons who hold the license but have no recorded
     * usage.
     */
    private static final String LICENSE_TYPE_NAMED = "NAMED";
    private static final String INNOVATION_SUITE_USER_NAMED_LICENSE = INNOVATION_SUITE_LICENSE +USER_NAMED;

    /**
     * Predicate key that carries a raw qualification string rather than a field equality, so the
     * record service gets a whole expression built here.
     */
    public static final String QUERY_EXPRESSION = "queryExpression";
    public static final String PROPERTY_SELECTION = "propertySelection";

    /**
     * Person field whose value is the ';'-joined license list. The LIKE queries and
     * applyLicense/removeLicense all read or write this field.
     */
    public static final Integer PERSON_APPLICATION_LICENSES_ID = 430000001;
    /**
     * Person field selected by the report query. Its string value becomes both the map key and the
     * user of the zero-usage rows.
     */
    private static final Integer PERSON_APPLICATION_LOGIN_ID = 4;


    /**
     * Used to read server-managed container properties (author type and end-user enforcement) for
     * a bundle id.
     */
    private ContainerService arContainerService;
    public ContainerService getArContainerService() {
		return arContainerService;
	}

	public void setArContainerService(ContainerService arContainerService) {
		this.arContainerService = arContainerService;
	}

	
	
	private TenantServiceImpl rxTenantService;
    /**
     * Only source of the tenant. Public methods that accept a tenantID ignore it and use
     * getDefaultTenant instead.
     */
    protected TenantService arTenantService;
    private RecordService recordService;
    private BundleService bundleService;
    /**
     * Gates writes on the server being licensed, or in some methods in a grace period. It is also
     * notified when an application license count changes.
     */
    private LicenseService licenseService;
    /**
     * Gets the service-license callback only when this object also implements
     * LicenseManagementServiceListener.
     */
    private LicenseManagementServiceListenerRegistrar licenseManagementServiceListenerRegistrar;

    public TenantServiceImpl getRxTenantService() {
		return rxTenantService;
	}

	public void setRxTenantService(TenantServiceImpl rxTenantService) {
		this.rxTenantService = rxTenantService;
	}

	public TenantService getArTenantService() {
		return arTenantService;
	}

	public void setArTenantService(TenantService arTenantService) {
		this.arTenantService = arTenantService;
	}

	public RecordService getRecordService() {
		return recordService;
	}

	public void setRecordService(RecordService recordService) {
		this.recordService = recordService;
	}

	public BundleService getBundleService() {
		return bundleService;
	}

	public void setBundleService(BundleService bundleService) {
		this.bundleService = bundleService;
	}

	public LicenseService getLicenseService() {
		return licenseService;
	}

	public void setLicenseService(LicenseService licenseService) {
		this.licenseService = licenseService;
	}

	/**
	 * First line of the CSV written by generateTenantAdminReport, followed by one ReportItem.toCSV
	 * line per user.
	 */
	private static final String TENANT_ADMIN_REPORT_HEADER = "User name" + "," + "Application Name" + "," + 
    "License Type" + "," + "Total Use Time (In seconds)";
    private static final String SAAS_ADMIN_REPORT_HEADER = "Tenant Name" + "," + "Application Name" + "," + 
                                                            "Assigned Application Licenses" + "," + "Consumed Application Licenses" + "," + 
                                                            "Assigned Helix Platform Licenses" + "," + "Consumed Helix Platformt Licenses";
	public static final String DEFAULT_LINE_END = "\\n";
	/**
	 * Separator used both to split and to join the person license field; a value like "A;B" holds
	 * two licenses.
	 */
	private static final String LICENSE_TAG_SEP = ";";
	
    /**
     * Every tenant-scoped lookup and every lock in this class goes through here, so overriding
     * this method changes which tenant is read, written and locked.
     */
    protected Tenant getDefaultTenant()
    {
    	return arTenantService.getDefaultTenant();
    }
	public LicenseManagementServiceListenerRegistrar getLicenseManagementServiceListenerRegistrar() {
		return licenseManagementServiceListenerRegistrar;
	}

	public void setLicenseManagementServiceListenerRegistrar(
			LicenseManagementServiceListenerRegistrar licenseManagementServiceListenerRegistrar) {
		this.licenseManagementServiceListenerRegistrar = licenseManagementServiceListenerRegistrar;
	}

    /**
     * The query parameters are not consulted. The result is always a page of size 1 holding the
     * default tenant's descriptor.
     */
    public DataPage getTenantLicenseDescriptorDataPage(DataPageQueryParameters dataPageQueryParameters) {
        DataPage tenantLicenseDescriptorDataPage = null;
        // Only one Tenant is present for now .
        tenantLicenseDescriptorDataPage = buildTenantLicenseDescriptorDataPageForTenant();
        return tenantLicenseDescriptorDataPage;
    }

    public ApplicationLicenseDescriptor getTenantApplicationLicenseDescriptor(String tenantID, String application) {
        // A null user license makes the callee derive the license name from the application's
        // bundle id and fill the platform named-license field.
        return getTenantApplicationLicenseDescriptor(tenantID, application, null);
    }

	
	/**
	 * Throws RxException when there is no default tenant. Otherwise the read runs under the
	 * tenant's overlay group, and the finally block puts back the caller's group even if the read
	 * or the parseInt of the group id throws.
	 */
	public ApplicationLicenseDescriptor getTenantApplicationLicenseDescriptor(String tenantID, String application,
			String applicationUserLicense) {
		
		ApplicationLicenseDescriptor applicationLicenseDescriptor = null;
		Tenant tenant = getDefaultTenant();
		if (tenant != null) {
			CallContext callContext = ContextUtils.getContext();
			// Saved before the switch so the finally block can restore the exact value the caller
			// had.
			int originalOverlayGroup = callContext.getOverlayGroup();
			try {
				// Assign overlay group to switch to tenant database
				callContext.setOverlayGroup(Integer.parseInt(tenant.getOverlayGroupId()));
				applicationLicenseDescriptor = getApplicationLicenseDescriptor(application, applicationUserLicense);
			}
			// finally restore the original overlay group
			finally {
				callContext.setOverlayGroup(originalOverlayGroup);
			}
		}
		else {
			throw new RxException("Invalid Tenant ");
		}
		return applicationLicenseDescriptor;
	}

    public ApplicationLicenseDescriptor getApplicationLicenseDescriptor(String application) {
    	return getApplicationLicenseDescriptor(application, null);
    }

	/**
	 * Combines the purchased count from the license record, the number of persons holding the
	 * license, and bundle and container metadata. When no license record matches, an empty
	 * descriptor is returned with no error, so the author-type check below never runs.
	 */
	public ApplicationLicenseDescriptor getApplicationLicenseDescriptor(String application,
			String applicationUserLicense) {
		/*
		 * The number of purchased licenses is read from the AR System Licenses form,
		 * the number of licenses assigned to persons is derived from the person form.
		 */
		ApplicationLicenseDescriptor applicationLicenseDescriptor = new ApplicationLicenseDescriptor();
		// Takes the first space-separated word, e.g. "com.acme.app Application" gives
		// "com.acme.app", which is then also the license name when no user license is passed.
		String bunldeScopeId = getBundleIDFromApplicationName(application);
		boolean userLicense = false;
		String licenseName = null;
		
		// With an explicit user license, that name is queried and the result goes into the
		// application-license fields instead of the platform named-license field.
		if (applicationUserLicense != null)
		{
			licenseName = applicationUserLicense;
			userLicense = true;
		}
		else {
			licenseName = buildLicenseNameFromApplicationName(bunldeScopeId);
		}
		Map<String, QueryPredicate> queryPredicatesByName = new HashMap<>();
		// Two equality predicates: record definition and feature name. Only the count field is
		// selected, from start 0 with no page limit.
		queryPredicatesByName.put("recorddefinition", new QueryPredicate("recorddefinition", AR_SYSTEM_LICENSES));

		queryPredicatesByName.put(String.valueOf(ReservedFieldId.LICENSE_FORM_FEATURE.id()),
				new QueryPredicate(String.valueOf(ReservedFieldId.LICENSE_FORM_FEATURE.id()),
						licenseName));

		List<String> propertySelections = new ArrayList<>();
		propertySelections.add(String.valueOf(ReservedFieldId.LICENSE_FORM_NUMBER.id()));
		DataPageQueryParameters dataPageQueryParameters = new DataPageQueryParameters(DataPage.INFINITE_PAGE_SIZE, 0,
				propertySelections, null, queryPredicatesByName);

		DataPage dataPage = getRecordService().getRecordInstancesByIdDataPage(dataPageQueryParameters);
		if (dataPage != null && dataPage.getData() != null) {
			// When several records share the feature name, each pass overwrites the same
			// descriptor, so the last row's values remain.
			for (Object data : dataPage.getData()) {
				Map<String, Object> dataById = (Map<String, Object>) data;
				// These container lookups run once per matching row, not once per call.
				boolean endUserLicenceEnforced = isEndUserLicenseEnforced(bunldeScopeId);
				AppAuthorType appAuthorType = getAppAuthorType(bunldeScopeId);
				// An application with no author type is refused unless it is the platform bundle;
				// this fires only when a license row was found.
				if ((appAuthorType == null) && !INNOVATION_SUITE_LICENSE.equals(bunldeScopeId)) {
					throw new RxException("Application is not licensed.");
				}

				int numberOfLicenses = 0;
				// A missing count stays 0. A present value is cast to int, so it must be an
				// Integer.
				if (dataById.get(String.valueOf(ReservedFieldId.LICENSE_FORM_NUMBER.id())) != null) {
					numberOfLicenses = (int) dataById.get(String.valueOf(ReservedFieldId.LICENSE_FORM_NUMBER.id()));
				}
				if (userLicense)
				{
					applicationLicenseDescriptor.setApplicationName(bunldeScopeId);
					applicationLicenseDescriptor.setApplicationLicenseName(licenseName);
					applicationLicenseDescriptor.setApplicationLicenseCount(numberOfLicenses);
				}
				else
				{
					// if it is Helix Licenses
					applicationLicenseDescriptor.setHelixPlatformNamedLicenses(numberOfLicenses);
					applicationLicenseDescriptor.setApplicationName(application);
				}

				// Reading App specific Application Licence count from person form.
				int numberOfAssignedLicenses = getAppLicenseAssignedCount(licenseName);

				applicationLicenseDescriptor.setHelixPlatformLicenses(numberOfAssignedLicenses);

				// getBundleDescriptor splits again on spaces, which leaves an already-split bundle
				// id unchanged.
				BundleDescriptor bundleDescriptor = getBundleDescriptor(bunldeScopeId);
				if (bundleDescriptor != null) {
					String friendlyName = bundleDescriptor.getFriendlyName();
					String developerName = bundleDescriptor.getDeveloperName();
					applicationLicenseDescriptor.setFriendlyName(friendlyName);
					applicationLicenseDescriptor.setDeveloperName(developerName);
				}

				applicationLicenseDescriptor.setApplicationType(appAuthorType);
				applicationLicenseDescriptor.setEnforceEndUserLicenses(endUserLicenceEnforced);
			}
		}
		return applicationLicenseDescriptor;
	}
	

    /**
     * Any exception is swallowed with a warning and null is returned, so callers just skip the
     * friendly and developer names.
     */
    private BundleDescriptor getBundleDescriptor(String applicationName) {
        String bundleId = getBundleIDFromApplicationName(applicationName);
        BundleDescriptor bundleDescriptor = null;
        try {
            bundleDescriptor = getBundleService().getBundleDescriptor(bundleId, true, true, false);
        } catch (Exception e) {
            LOGGER.warn(new StringBuilder().append("Error while getting bundle Descriptor for ").append(e).toString());
        }
        return bundleDescriptor;
    }


	public void updateApplicationLicenseDescriptor(String tenantID, String application,
												   ApplicationLicenseDescriptor applicationLicenseDescriptor)  {
	    // A null user license means the application name itself is the feature whose count is
	    // written.
	    updateApplicationLicenseDescriptor(tenantID, application, null, applicationLicenseDescriptor);
	}

	/**
	 * Checks run in order: server licensed or in grace period, application not Custom, caller is
	 * an administrator. Only then is the overlay group switched and the count written. An
	 * ARException from the write is rethrown as RxException, and the overlay group is restored
	 * either way.
	 */
	public void updateApplicationLicenseDescriptor(String tenantID, String application,
			String applicationUserLicense, ApplicationLicenseDescriptor applicationLicenseDescriptor) {

		/*
		 * Existence : (Licensed) or (GracePeriod) Authorization : Administrator The
		 * application name must not be Custom
		 */
		if (!licenseService.isServerLicensed() && !licenseService.isServerRunningInGracePeriod()) {
			throw new RxException("Server is not licensed.");
		}
		// An application whose author type cannot be found is not Custom, so it passes this check.
		if (isCustomApplication(application)) {
			throw new RxException("License is not applicable for Custom application.");
		}
		// USer must be Administrator to configure license.
		if (!GenericAccessControl.getInstance().isAdminUser(ContextUtils.getContext().getUserObject())) {
			throw new RxException("Administrator access required to configure licenses.");
		}

		Tenant tenant = getDefaultTenant();
		if (tenant != null) {
			CallContext callContext = ContextUtils.getContext();
			// Save the original overlay group so we can restore it later
			int originalOverlayGroup = callContext.getOverlayGroup();
			try {
				// Assign overlay group to switch to tenant database
				callContext.setOverlayGroup(Integer.parseInt(tenant.getOverlayGroupId()));
				// Bulk update the table
				String licenseName = application;
				// Starts from the platform named-license count; a non-empty user license replaces
				// the feature name but not this starting value.
				int licenseCount  = applicationLicenseDescriptor.getHelixPlatformNamedLicenses();
				if (applicationUserLicense != null && !applicationUserLicense.isEmpty())
				{
					licenseName = applicationUserLicense;
				}
				// if this is a app specific license, then helix licenses can overrule and set it to be used
				licenseCount = Math.max(licenseCount, applicationLicenseDescriptor.getApplicationLicenseCount());
				// Passing false marks this as an application license, so the license service is
				// notified unless the name ends in "User Fixed" or "User Floating".
				updateApplicationOrServiceLicenses(callContext, licenseCount, licenseName, false);
			} catch (ARException e) {
				throw new RxException("Application license update failed. Reason : " + e);
			} finally {
				callContext.setOverlayGroup(originalOverlayGroup);
			}
			
		} else {
			throw new RxException("Invalid Tenant ");
		}
	}
	
	/**
	 * Uses the same licensed-or-grace and administrator gates as the application update, but has
	 * no Custom check. The feature's count is written as 1 or 0.
	 */
	public void updateServiceLicenseDescriptor(String tenantID, String licenseName,
			ServiceLicenseDescriptor serviceLicenseDescriptor)  {

		/*
		 * Existence : (Licensed) or (GracePeriod) Authorization : Administrator
		 */
		if (!licenseService.isServerLicensed() && !licenseService.isServerRunningInGracePeriod()) {
			throw new RxException("Server is not licensed.");
		}

		if (!GenericAccessControl.getInstance().isAdminUser(ContextUtils.getContext().getUserObject())) {
			throw new RxException("Administrator access required to configure licenses.");
		}

		// Updating the service license in the AR System Licenses form,
		// for respective tenant.
		Tenant tenant = getDefaultTenant();
		if (tenant != null) {
			CallContext callContext = ContextUtils.getContext();
			// Save the original overlay group so we can restore it later
			int originalOverlayGroup = callContext.getOverlayGroup();
			try {
				// Assign overlay group to switch to tenant database
				callContext.setOverlayGroup(Integer.parseInt(tenant.getOverlayGroupId()));
				// Bulk update the table
				int licenseCount = serviceLicenseDescriptor.isLicensed() ? 1 : 0;
				updateApplicationOrServiceLicenses(callContext, licenseCount, licenseName, true);
				// The listener runs inside the try, so it still sees the tenant's overlay group,
				// and it runs only when the update returned normally.
				afterUpdateServiceLicenseDescriptor(serviceLicenseDescriptor);
			} catch (ARException e) {
				throw new RxException("Application license update failed. Reason : " + e);
			} finally {
				callContext.setOverlayGroup(originalOverlayGroup);
			}
		} else {
			throw new RxException("Invalid Tenant ");
		}
	}



	/**
	 * Defaults to true when the container is missing, its lookup fails, or the property is absent.
	 * A present value is parsed as an integer and is true when non-zero, e.g. "0" gives false and
	 * "2" gives true; a non-numeric value throws NumberFormatException.
	 */
	public boolean isEndUserLicenseEnforced(String application) {
		String bunldeScopeId = getBundleIDFromApplicationName(application);
		Container container = null;
		try {
			container = arContainerService.getContainer(ContextUtils.getContext(), bunldeScopeId,
					ContainerGetCriteria.CRITERIA_GET_ALL);
		} catch (ARException ex) {
			LOGGER.warn(new StringBuilder().append("Error in getting container").append(ex).toString());
		}
		boolean endUserLicensingEnforced = true;
		if (container != null) {
			SMObjectPropertyMap smPropMap = container.getServerManagedProperties();
			Value valueImpl = smPropMap.get(ObjectPropertyName.SMOPROP_ENFORCE_END_USER_LICENCES);
			if (valueImpl != null) {
				endUserLicensingEnforced = (Integer.parseInt(valueImpl.getStringValue()) != 0) ? true : false;
			}
		}
		return endUserLicensingEnforced;
	}

	/**
	 * Returns the first token of a split on single spaces: "abc Application" gives "abc" and "
	 * abc" gives "". A string of only spaces splits to an empty array, so it is returned as is.
	 */
	private String getBundleIDFromApplicationName(String application) {
		String applicationName = application;
		String applicationArray[] = application.split(" ");
		if (applicationArray.length > 0) {
			applicationName = applicationArray[0];
		}
		return applicationName;
	}

	
    /**
     * update Application or service licenses, number of licenses to the name feature provided
     * @param callContext
     * @param numberOfLicenses
     * @param licenseName
     * @param isServiceLicense
     * @throws ARException
     */
	@EntryApiTransactional(readOnly = false, isolation = Isolation.DEFAULT, rollbackFor = Exception.class)
	private void updateApplicationOrServiceLicenses(CallContext callContext, int numberOfLicenses, String licenseName,boolean isServiceLicense ) throws ARException
	{
		Map<String, QueryPredicate> queryPredicatesByName = new HashMap<>();
		queryPredicatesByName.put("recorddefinition", new QueryPredicate("recorddefinition", AR_SYSTEM_LICENSES));

		queryPredicatesByName.put(String.valueOf(ReservedFieldId.LICENSE_FORM_FEATURE.id()),
				new QueryPredicate(String.valueOf(ReservedFieldId.LICENSE_FORM_FEATURE.id()),
						licenseName));

		List<String> propertySelections = new ArrayList<>();
		// Only record ids are fetched here; each full record is then loaded separately so that its
		// field map can be changed and saved back.
		propertySelections.add(String.valueOf(ReservedFieldId.RECORD_ID.id()));
		DataPageQueryParameters dataPageQueryParameters = new DataPageQueryParameters(DataPage.INFINITE_PAGE_SIZE, 0,
				propertySelections, null, queryPredicatesByName);

		DataPage dataPage = getRecordService().getRecordInstancesByIdDataPage(dataPageQueryParameters);
		if (dataPage != null && dataPage.getData() != null && !dataPage.getData().isEmpty()) {
			for (Object data: dataPage.getData()) {
				Map<String, Object> dataById = (Map<String, Object>) data;
				String recordInstanceId = (String) dataById.get(String.valueOf(ReservedFieldId.RECORD_ID.id()));
				RecordInstance recordInstance = getRecordService().getRecordInstance(AR_SYSTEM_LICENSES, recordInstanceId);
				FieldInstance fieldInstance = recordInstance.getFieldInstance(ReservedFieldId.LICENSE_FORM_NUMBER.id());
				if (fieldInstance == null) {
					fieldInstance = new FieldInstance();
					fieldInstance.setId(ReservedFieldId.LICENSE_FORM_NUMBER.id());
					recordInstance.getFieldInstances().put(ReservedFieldId.LICENSE_FORM_NUMBER.id(), fieldInstance);
				}
				// The count is stored as its decimal string, e.g. 25 becomes "25".
				fieldInstance.setValue(String.valueOf(numberOfLicenses));
				getRecordService().updateRecordInstance(recordInstance);
				// Fixed and floating user licenses and all service licenses skip the change
				// notification; other application license changes are passed on with the new
				// count.
				if (!isServiceLicense && !licenseName.endsWith("User Fixed") && !licenseName.endsWith("User Floating"))
				{
					licenseService.handleAppLicenseChangedMessage(licenseName, numberOfLicenses);
				}
			}
		}
		else
		{
			AR_ERROR_LOGGER.error(new StringBuilder("Error in updateApplicationOrServiceLicenses. License not available to set : ").append(licenseName).toString());
		}
	}

  
    /**
     * Fills name and id, then application descriptors, then service descriptors, all on one
     * TenantLicenseDescriptor wrapped in a page of size 1.
     */
    private DataPage buildTenantLicenseDescriptorDataPageForTenant() {
        TenantLicenseDescriptor tenantLicenseDescriptor = new TenantLicenseDescriptor();

        Tenant tenant = getDefaultTenant();
        tenantLicenseDescriptor.setName(tenant.getName());
        tenantLicenseDescriptor.setTenantId(tenant.getTenantId());
        buildApplicationLicenseDescriptor(tenantLicenseDescriptor);
        buildServiceLicenseDescriptor(tenantLicenseDescriptor);
        return new DataPage(1, Arrays.asList(tenantLicenseDescriptor));
    }
    
	/**
	 * Result is set of tenant license top level descriptor with number counts.
	 * 
	 * @param tenantLicenseDescriptor
	 */
	private void buildApplicationLicenseDescriptor(TenantLicenseDescriptor tenantLicenseDescriptor) {

		Map<String, String> licenseNameToApplicationNameMap = getLicenseNameToApplicationNameMap();
		if (!licenseNameToApplicationNameMap.isEmpty()) {
			int bmcAppCount = 0;
			int partnerAppCount = 0;
			int customAppCount = 0;
			// Holds only features whose count is above 0, so a missing key means a zero count or
			// no license record.
			Map<String, Integer> licenseTagNameToTotalLicesesMap = getLicenseTagNameToTotalLicesesMap(
					licenseNameToApplicationNameMap);

			Set<String> licenseNames = licenseNameToApplicationNameMap.keySet();

			for (String licenseName : licenseNames) {

				String applicationName = licenseNameToApplicationNameMap.get(licenseName);
				// Licenses whose application has no author type are skipped entirely and produce
				// no descriptor.
				AppAuthorType appAuthorType = getAppAuthorType(applicationName);
				if (appAuthorType != null) {
					ApplicationLicenseDescriptor applicationLicenseDescriptor = new ApplicationLicenseDescriptor();
					// don't show records with custom, this is for display only.
					if (AppAuthorType.Custom.equals(appAuthorType)) {
						if (applicationLicenseDescriptor.getHelixPlatformNamedLicenses() > 0) {
							customAppCount++;
						}
					} else {
						// Non-Custom licenses without a positive count hit the continue below and
						// are never added to the list.
						if (licenseTagNameToTotalLicesesMap.containsKey(licenseName)) {
							int numberOfLicenses = licenseTagNameToTotalLicesesMap.get(licenseName);
							// Runs one person count query per listed license.
							int numberOfAssignedLicenses = getAppLicenseAssignedCount(licenseName);
							applicationLicenseDescriptor.setApplicationLicenseName(licenseName);
							applicationLicenseDescriptor.setApplicationLicenseCount(numberOfLicenses);
							// Setting Helix platform license count to be max of app licenses total
							applicationLicenseDescriptor.setHelixPlatformNamedLicenses(numberOfLicenses);
							applicationLicenseDescriptor.setHelixPlatformLicenses(numberOfAssignedLicenses);
							if (numberOfLicenses > 0) {
								if (AppAuthorType.BMC.equals(appAuthorType)) {
									bmcAppCount++;
								} else if (AppAuthorType.Partner.equals(appAuthorType)) {
									partnerAppCount++;
								}
								// End-user enforcement is looked up only for licenses with a
								// positive count; the others keep the descriptor default.
								applicationLicenseDescriptor.setEnforceEndUserLicenses(isEndUserLicenseEnforced(applicationName));
							} 
                              // Only show non commercial / Purchased application licenses
							if (numberOfLicenses > 0) {
								tenantLicenseDescriptor.getAppLicenseDescriptors().add(applicationLicenseDescriptor);
							}
						} else {
							continue;
						}
					}
					// The descriptor is already in the tenant list, and the list holds the same
					// reference, so these later setters still show in the listed entry.
					applicationLicenseDescriptor.setApplicationName(applicationName);
					applicationLicenseDescriptor.setApplicationType(appAuthorType);
					BundleDescriptor bundleDescriptor = getBundleDescriptor(applicationName);
					if (bundleDescriptor != null) {
						String friendlyName = bundleDescriptor.getFriendlyName();
						String developerName = bundleDescriptor.getDeveloperName();
						applicationLicenseDescriptor.setFriendlyName(friendlyName);
						applicationLicenseDescriptor.setDeveloperName(developerName);
					}

				}
			}
			// The counters are written once after the loop; the service-license count is set
			// separately by buildServiceLicenseDescriptor.
			tenantLicenseDescriptor.setBmcAppCount(bmcAppCount);
			tenantLicenseDescriptor.setPartnerAppCount(partnerAppCount);
			tenantLicenseDescriptor.setCustomAppCount(customAppCount);
		} else {
			return;
		}
	}
    
    
    /**
     * Counts the licensed entries only when the list is non-empty, but always sets the list, so an
     * empty list is stored as is.
     */
    private void buildServiceLicenseDescriptor(TenantLicenseDescriptor tenantLicenseDescriptor)
    {
    	List<ServiceLicenseDescriptor> serviceLicensesDescriptors = getServiceLicenseDescriptor();
		if (!serviceLicensesDescriptors.isEmpty()) {
			int serviceLicensedCount = (int) serviceLicensesDescriptors.stream()
					.filter(descriptor -> descriptor.isLicensed()).count();
			tenantLicenseDescriptor.setServiceLicensedCount(serviceLicensedCount);
		}
    	tenantLicenseDescriptor.setServiceLicenseDescriptors(serviceLicensesDescriptors);
    
    }
    /**
     * Get number of Applications licenses assigned from the person form.
     * @param appLicenseName
     * @return
     */
    
    private int getAppLicenseAssignedCount(String appLicenseName) {
    	int count  = 0;
        Map<String, QueryPredicate> queryPredicatesByName = new HashMap<>();
        queryPredicatesByName.put("recorddefinition", new QueryPredicate("recorddefinition", FOUNDATION_PERSON));
        String licenseQueryExpression = getLicenseQueryExpression(appLicenseName);
        queryPredicatesByName.put(QUERY_EXPRESSION, new QueryPredicate(QUERY_EXPRESSION, licenseQueryExpression));
        DataPageQueryParameters dataPageQueryParameters = new DataPageQueryParameters(DataPage.RETRIEVE_PAGE_COUNT_ONLY, 0, null, null,
                queryPredicatesByName);
        DataPage dataPage = getRecordService().getRecordInstancesByIdDataPage(dataPageQueryParameters);
        if (dataPage.getTotalSize() != null) {
        	count  = dataPage.getTotalSize();
        }
        return count;
    }
    
    /**
     * Builds one qualification for all names. With names L1 and L2 it reads (('N' > 0) AND (('F' =
     * "L1") OR ('F' = "L2"))), where N and F are the count and feature field ids. The only caller
     * passes a non-empty map.
     */
    private Map<String, Integer>  getLicenseTagNameToTotalLicesesMap(Map<String, String> licenseNameToApplicationNameMap) {
        Map<String, Integer> licenseTagNameToTotalLicesesMap  = new HashMap<>();
           Map<String, QueryPredicate> queryPredicatesByName = new HashMap<>();
           queryPredicatesByName.put("recorddefinition", new QueryPredicate("recorddefinition", AR_SYSTEM_LICENSES));

           Set<String> applicatioinLicensesTags = licenseNameToApplicationNameMap.keySet();
           StringBuilder queryExpression = new StringBuilder();
           queryExpression.append(new StringBuilder("((").append("'")
                   .append(ReservedFieldId.LICENSE_FORM_NUMBER.id())
                   .append("' > 0) AND (").toString());
           String queryParam = new StringBuilder("(").append("'")
                   .append(ReservedFieldId.LICENSE_FORM_FEATURE.id())
                   .append("' = ").toString();
           String sep = "";
           for (String licenseTags : applicatioinLicensesTags) {
               queryExpression.append(sep).append(
                       new StringBuilder(queryParam).append("\"").append(escapeQualificationString(licenseTags)).append("\")").toString());
               sep = " OR ";
           }
           queryExpression.append("))");
           queryPredicatesByName.put(QUERY_EXPRESSION, new QueryPredicate(QUERY_EXPRESSION, queryExpression.toString()));

           List<String> propertySelections = new ArrayList<>();
           propertySelections.add(String.valueOf(ReservedFieldId.LICENSE_FORM_NUMBER.id()));
           propertySelections.add(String.valueOf(ReservedFieldId.LICENSE_FORM_FEATURE.id()));

           DataPageQueryParameters dataPageQueryParameters = new DataPageQueryParameters(DataPage.INFINITE_PAGE_SIZE, 0,
                   propertySelections, null, queryPredicatesByName);

           DataPage dataPage = getRecordService().getRecordInstancesByIdDataPage(dataPageQueryParameters);
           // Keys are feature names. A duplicate feature row replaces the earlier count, and a
           // null count is stored as 0.
           for (Object data : dataPage.getData()) {
               Map<String, Object> dataById = (Map<String, Object>) data;
               String lienseName  = (String)dataById.get(String.valueOf(ReservedFieldId.LICENSE_FORM_FEATURE.id()));
               int numberOfLicenses = 0;
               if (dataById.get(String.valueOf(ReservedFieldId.LICENSE_FORM_NUMBER.id())) != null) {
                   numberOfLicenses = (int)dataById.get(String.valueOf(ReservedFieldId.LICENSE_FORM_NUMBER.id()));
               }
               licenseTagNameToTotalLicesesMap.put(lienseName, numberOfLicenses);
           }
           return licenseTagNameToTotalLicesesMap;
    }

    /**
     * Returns null when the container is missing, its lookup fails, or it has no author-type
     * property. A present value must be an Integer and is mapped through AppAuthorType.getEnum.
     */
    private AppAuthorType getAppAuthorType(String application) {
    	AppAuthorType appAuthorType = null;
		String bunldeScopeId = getBundleIDFromApplicationName(application);
		Container container = null;
		try {
			container = arContainerService.getContainer(ContextUtils.getContext(), bunldeScopeId,
					ContainerGetCriteria.CRITERIA_GET_ALL);
		} catch (ARException ex) {
			LOGGER.warn(new StringBuilder().append("Error in getting conatiner").append(ex).toString());
		}

		if (container != null) {
			SMObjectPropertyMap smPropMap = container.getServerManagedProperties();
			Value valueImpl = smPropMap.get(ObjectPropertyName.SMOPROP_APP_AUTHOR_TYPE);
			if (valueImpl != null) {
				Integer authType = (Integer) valueImpl.getValue();
				appAuthorType = AppAuthorType.getEnum(authType);
			}
		}
		return appAuthorType;
    
    }
    
    /**
     * Used to build the set of license tags in the Applications License form.
     * @return
     */
    private Map<String, String> getLicenseNameToApplicationNameMap() {
    	
    	Map<String, String> licenseNameToApplicationNameMap = new HashMap<>();
        Map<String, QueryPredicate> queryPredicatesByName = new HashMap<>();
        queryPredicatesByName.put("recorddefinition", new QueryPredicate("recorddefinition", AR_SYSTEM_APPLICATION_LICENSES_FORM));
        List<String> propertySelections = new ArrayList<>();
        propertySelections.add(String.valueOf(ReservedFieldId.SMART_APP_LIC_NAME.id()));
        propertySelections.add(String.valueOf(ReservedFieldId.SMART_APP_NAME.id()));

        DataPageQueryParameters dataPageQueryParameters = new DataPageQueryParameters(DataPage.INFINITE_PAGE_SIZE, 0,
                propertySelections, null, queryPredicatesByName);

        DataPage dataPage = getRecordService().getRecordInstancesByIdDataPage(dataPageQueryParameters);
        for (Object data : dataPage.getData()) {
            Map<String, Object> dataById = (Map<String, Object>) data;
            String applicationLicenseName = (String)dataById.get(String.valueOf(ReservedFieldId.SMART_APP_LIC_NAME.id()));
            String applicationName = (String)dataById.get(String.valueOf(ReservedFieldId.SMART_APP_NAME.id()));
            licenseNameToApplicationNameMap.put(applicationLicenseName,applicationName);
        }
        return licenseNameToApplicationNameMap;
    }
	
    /**
     * Requires the server to be licensed or in grace period, then reads the service licenses under
     * the tenant's overlay group and restores the caller's group in the finally block.
     */
    @Override
	public List<ServiceLicenseDescriptor> getServiceLicenseDescriptors(String tenantID) {
		/*
		 * Retrieve the Existence : (Licensed) or (GracePeriod)
		 */
		if (!licenseService.isServerLicensed() && !licenseService.isServerRunningInGracePeriod()) {
			throw new RxException("Server is not licensed.");
		}
		List<ServiceLicenseDescriptor> serviceLicenseDescriptors = null;
		// Finding service descriptor from AR System License form, for respective
		// tenant.
		Tenant tenant = getDefaultTenant();
		if (tenant != null) {
			CallContext callContext = ContextUtils.getContext();
			int originalOverlayGroup = callContext.getOverlayGroup();
			try {
				callContext.setOverlayGroup(Integer.parseInt(tenant.getOverlayGroupId()));
				serviceLicenseDescriptors = getServiceLicenseDescriptor();
			} finally {
				// finally restore the original overlay group
				callContext.setOverlayGroup(originalOverlayGroup);
			}
		} else {
			throw new RxException("Invalid Tenant ");
		}

		return serviceLicenseDescriptors;
	}
	/**
	 * Get list of service licenses from the AR System Lincense form, by looking up the service license type names.
	 * @return 
	 */
    private List<ServiceLicenseDescriptor> getServiceLicenseDescriptor()
    {
    	List<ServiceLicenseDescriptor> platformServiceLicenses = new ArrayList<>();
        Map<String, QueryPredicate> queryPredicatesByName = new HashMap<>();
        queryPredicatesByName.put("recorddefinition", new QueryPredicate("recorddefinition", AR_SYSTEM_LICENSES));
        ServiceLicenseType[] serviceLicenseNames = ServiceLicenseType.values();
        String queryExpression = getLicenseNameExpression(serviceLicenseNames);
        queryPredicatesByName.put(QUERY_EXPRESSION, new QueryPredicate(QUERY_EXPRESSION,
        		queryExpression.toString()));
        
        // A second equality predicate is added next to the raw expression, so a row must satisfy
        // both to be returned.
        queryPredicatesByName.put(String.valueOf(TenantFieldIdEnum.CORE_STATUS.id()),
                new QueryPredicate(String.valueOf(TenantFieldIdEnum.CORE_STATUS.id()), "0"));

        // only specific attributes are sufficient.
        List<String> propertySelections = new ArrayList<>();
        propertySelections.add(String.valueOf(ReservedFieldId.LICENSE_FORM_NUMBER.id()));
        propertySelections.add(String.valueOf(ReservedFieldId.LICENSE_FORM_FEATURE.id()));
        propertySelections.add(String.valueOf(ReservedFieldId.CORE_SHORT_DESCRIPTION.id()));

        DataPageQueryParameters dataPageQueryParameters = new DataPageQueryParameters(DataPage.INFINITE_PAGE_SIZE, 0,
                propertySelections, null, queryPredicatesByName);

        DataPage dataPage = getRecordService().getRecordInstancesByIdDataPage(dataPageQueryParameters);
        for (Object data: dataPage.getData()) {
            Map<String, Object> dataById = (Map<String, Object>) data;
            Integer serviceLicenseNumber = (Integer)dataById.get(String.valueOf(ReservedFieldId.LICENSE_FORM_NUMBER.id()));
            String serviceLicenseName = (String)dataById.get(String.valueOf(ReservedFieldId.LICENSE_FORM_FEATURE.id()));
            String description = (String)dataById.get(String.valueOf(ReservedFieldId.CORE_SHORT_DESCRIPTION.id()));
            ServiceLicenseDescriptor descriptor = new ServiceLicenseDescriptor();
            // if the count is more than 0, then assume it is licensed
            descriptor.setLicensed(serviceLicenseNumber > 0);
            descriptor.setName(serviceLicenseName);
            
            // The feature value must be the exact name of a ServiceLicenseType constant; otherwise
            // valueOf throws IllegalArgumentException.
            ServiceLicenseType serviceLicenseType = ServiceLicenseType.valueOf(serviceLicenseName);
            descriptor.setServices(serviceLicenseType.getServices());
            description = StringUtils.isEmpty(description) ? serviceLicenseType.getDescription() : description;
            descriptor.setDescription(description);
            platformServiceLicenses.add(descriptor);
        }
        return platformServiceLicenses;
    }
    
	/**
	 * Builds ('F' = "A" OR 'F' = "B") from the getName values, without quote escaping. An empty
	 * array gives "".
	 */
	private String getLicenseNameExpression(ServiceLicenseType[] licenseNames) {
		List<String> nameExpressionList = new ArrayList<>();
		for (ServiceLicenseType value : licenseNames) {
			StringBuilder queryExpression = new StringBuilder();
			queryExpression.append("'" + ReservedFieldId.LICENSE_FORM_FEATURE.id() + "'").append(" = \"")
					.append(value.getName()).append("\"");
			nameExpressionList.add(queryExpression.toString());
		}

		if (nameExpressionList.size() > 0) {
			String nameQueryExpression = StringUtils.join(nameExpressionList, " OR ");
			String finalQueryExpression = new StringBuilder().append("(").append(nameQueryExpression).append(")")
					.toString();
			return finalQueryExpression;
		}
		return "";

	}


    @Override
	public void removeApplicationLicenseFromPersons(String applicationName) {
		CallContext callContext = ContextUtils.getContext();
        // Uses the current thread's call context, so the overloaded method runs for whoever is
        // calling.
        removeApplicationLicenseFromPersons(callContext, applicationName);
    }

    /**
     * Remove the Application license from all Persons, while configuring re-licensing. It is a bulk update in batches of limited records
     * @param callContext
     * @param applicationName
     */
    @EntryApiTransactional(readOnly = false, isolation = Isolation.DEFAULT, rollbackFor = Exception.class)
    private void removeApplicationLicenseFromPersons(CallContext callContext, String applicationName) {

    	Tenant tenant = getDefaultTenant();
        // Shares this monitor with the list forms of applyLicense and removeLicense, so bulk
        // removal and per-person edits on the same Tenant instance do not interleave.
        synchronized (tenant) {
            String licenseName = buildLicenseNameFromApplicationName(applicationName);
            int bulkDataPageSize = 100;
            // Starting at the page size makes the loop run at least once.
            int totalUsers = bulkDataPageSize;
            while (totalUsers >= bulkDataPageSize) {
            	DataPageQueryParameters dataPageQueryParameters =  getDataPageQueryParameterToRemovePersons(licenseName,bulkDataPageSize);
                DataPage dataPage = getRecordService().getRecordInstancesByIdDataPage(dataPageQueryParameters);
                totalUsers = dataPage.getData().size();
                for (Object data : dataPage.getData()) {
                    Map<String, Object> dataById = (Map<String, Object>) data;
                    String personId = (String)dataById.get(String.valueOf(ReservedFieldId.RECORD_ID.id()));
                    removeLicense(personId, licenseName);
                }
            }
        }
    }
   
	
    /**
     * 
     * @param licenseName
     * @return Form Data page to fetch Person records with Assigned licenses, in bulk of licenses.
     */
    private DataPageQueryParameters getDataPageQueryParameterToRemovePersons(String licenseName,int bulkDataPageSize) {

        String applicationLicenseExpression = getLicenseQueryExpression(licenseName);

        Map<String, QueryPredicate> queryPredicatesByName = new HashMap<>();
        queryPredicatesByName.put("recorddefinition", new QueryPredicate("recorddefinition", FOUNDATION_PERSON));

        queryPredicatesByName.put(QUERY_EXPRESSION, new QueryPredicate(QUERY_EXPRESSION, applicationLicenseExpression));

        // retrieve only recordid value from Person form first.
        List<String> propertySelections = new ArrayList<>();
        propertySelections.add(String.valueOf(ReservedFieldId.RECORD_ID.id()));
        return new DataPageQueryParameters(bulkDataPageSize, 0, propertySelections, null, queryPredicatesByName);
    }

	/**
	 * Function that provides Application LicenseName from Application name, assume
	 * Application name is self carved OOB application or is the unique key in
	 * applications form.
	 * 
	 * @param applicationName
	 * @return String licenseName
	 */
	private String buildLicenseNameFromApplicationName(String applicationName) {
		return applicationName;
	}
	
	
	/**
	 * Doubles each double quote so that the value can sit inside a "..." literal, e.g. ab"c
	 * becomes ab""c. Null stays null.
	 */
	private static String escapeQualificationString(String value) {
		return value == null ? null : value.replace("\"", "\"\"");
	}

	/**
	 * Builds four LIKE alternatives on the person license field. For license A it matches "A",
	 * "X;A", "X;A;Y" and "A;Y", but not "AB" or "XA".
	 */
	private String getLicenseQueryExpression(String license){
		String applicationLicense = escapeQualificationString(license);
		String queryParam = new StringBuilder().append("'").append(PERSON_APPLICATION_LICENSES_ID).append("'").append(" LIKE ").toString();
		// Matches the license as the whole value or as one ';' separated entry of it.
		StringBuilder builde = new StringBuilder();
		builde.append(new StringBuilder().append("(( ").append(queryParam).append("\"").append(applicationLicense)
				.append("\")").toString());
		builde.append(new StringBuilder().append(" OR ( ").append(queryParam).append("\"%;").append(applicationLicense)
				.append("\")").toString());
		builde.append(new StringBuilder().append(" OR ( ").append(queryParam).append("\"%;").append(applicationLicense)
				.append(";%\" )").toString());
		builde.append(new StringBuilder().append(" OR ( ").append(queryParam).append("\"").append(applicationLicense)
				.append(";%\"))").toString());
		return builde.toString();
	}

	/**
	 * Holds the tenant lock for the whole batch. Unlike the update methods it requires a fully
	 * licensed server, with no grace period. The name must exist in the application-license form
	 * and must not belong to a Custom application before any person is changed.
	 */
	public void applyLicense(List<String> appliedLicensePersonIDs, String license)  {
		// Lock on the tenant to update the licenses one by one.
		Tenant tenant = getDefaultTenant();
		synchronized (tenant) 
		{
			
			if (!licenseService.isServerLicensed()) {
				throw new RxException("Server is not licensed.");
			}
			validateApplicationLicense(license);
			// For a name like "abc User Named" this gives "abc Application", whose first word is
			// the bundle id that the Custom check looks up.
			String applicationName = getApplicationNameFromLicenseName(license);
			boolean isCustomApplication = isCustomApplication(applicationName);
			if (isCustomApplication) {
				throw new RxException("License is not applicable for Custom application.");
			}
			for (String personId : appliedLicensePersonIDs)
			{
				// Persons who already hold the license are left untouched, since the per-person
				// call returns false without saving.
				applyLicense(personId, license);
			}
		}
		// flush any messages that may have been set
		ContextUtils.getContext().removeMessages(0);
	}


    /**
     * Adding or Applying the Application license name to Persons Application Licenses filed,
     * Existing license name for Person record are separated by ';'
     *
     * @param personId
     */
    private boolean applyLicense(String personId, String applicationLicense) {
        RecordInstance recordInstance = getRecordService().getRecordInstance(FOUNDATION_PERSON, personId);
        FieldInstance fieldInstance = recordInstance.getFieldInstance(PERSON_APPLICATION_LICENSES_ID);
        if (fieldInstance == null) {
            fieldInstance = new FieldInstance();
            fieldInstance.setId(PERSON_APPLICATION_LICENSES_ID);
            recordInstance.getFieldInstances().put(PERSON_APPLICATION_LICENSES_ID, fieldInstance);
        }
        // A null or blank value parses to an empty set, so the first license becomes the whole
        // field.
        String licenseString = fieldInstance.getValue();
        Set<String> licenseSet = getLicensesFromLicenseString(licenseString);
        if (!licenseSet.contains(applicationLicense)) 
        {
        	licenseSet.add(applicationLicense);
        	String personLicenses = getLicenseStringFromLicenseSet(licenseSet);
        	fieldInstance.setValue(personLicenses);
        	getRecordService().updateRecordInstance(recordInstance);
        	return true;
        }
        return false;
    }

	/**
	 * Same gates and lock as the list form of applyLicense, but context messages are not cleared
	 * afterwards.
	 */
	public void removeLicense(List<String> removedLicensePersonIDs, String license)  {
		Tenant tenant = getDefaultTenant();
		synchronized (tenant) 
		{
			
			if (!licenseService.isServerLicensed()) {
				throw new RxException("Server is not licensed.");
			}
			validateApplicationLicense(license);
			String applicationName = getApplicationNameFromLicenseName(license);
			boolean isCustomApplication = isCustomApplication(applicationName);
			if (isCustomApplication) {
				throw new RxException("License is not applicable for Custom application.");
			}
			for (String personId : removedLicensePersonIDs)
			{
				removeLicense(personId, license);
			}
		}
	}
	
	/**
	 * Remove the Application licenses from the person applied licenses, licenses
	 * needs to be are ';' separated string unique values.
	 * 
	 * @param personId
	 * @param applicationLicense
	 */
    private boolean removeLicense(String personId, String applicationLicense) {
        RecordInstance recordInstance = getRecordService().getRecordInstance(FOUNDATION_PERSON, personId);
        FieldInstance fieldInstance = recordInstance.getFieldInstance(PERSON_APPLICATION_LICENSES_ID);
        if (fieldInstance != null) 
        {
        	String licenseString = fieldInstance.getValue();
        	Set<String> licenseSet = getLicensesFromLicenseString(licenseString);
        	if (!licenseSet.isEmpty() && licenseSet.contains(applicationLicense)) 
        	{
        		licenseSet.remove(applicationLicense);
        		licenseString = getLicenseStringFromLicenseSet(licenseSet);
        		fieldInstance.setValue(licenseString);
        		getRecordService().updateRecordInstance(recordInstance);
        		return true ;
        	}
        }
        return false;
    }

	/**
	 * Generates a set of string split by ';' .
	 * 
	 * @param licenseString
	 * @return set of licenses
	 */
	private Set<String> getLicensesFromLicenseString(String licenseString) {
		Set<String> licenseSet = new HashSet<String>();
		if (!StringUtils.isBlank(licenseString)) {
			licenseSet = new HashSet<String>(Arrays.asList(licenseString.split(LICENSE_TAG_SEP)));
		}
		return licenseSet;
	}

	/**
	 * Add set of used persons licenses to a ';' separated string
	 * 
	 * @param licenseSet
	 * @return
	 */
	private String getLicenseStringFromLicenseSet(Set<String> licenseSet) {

		String licenseString = null;
		if (!licenseSet.isEmpty()) {
			licenseString = "";
			String sep = "";
			for (String licenseName : licenseSet) {
				licenseString = new StringBuilder().append(licenseString).append(sep).append(licenseName).toString();
				sep = LICENSE_TAG_SEP;
			}
			return licenseString;
		}
		return licenseString;
	}
	/**
	 * Throws exception for invalid application license name.
	 * 
	 * @param license
	 */
    private void validateApplicationLicense(String license) {
    	
    	 Map<String, QueryPredicate> queryPredicatesByName = new HashMap<>();
         queryPredicatesByName.put("recorddefinition", new QueryPredicate("recorddefinition", AR_SYSTEM_APPLICATION_LICENSES_FORM));
         queryPredicatesByName.put(String.valueOf(ReservedFieldId.SMART_APP_LIC_NAME.id()), new QueryPredicate(String.valueOf(ReservedFieldId.SMART_APP_LIC_NAME.id()), license));
         DataPageQueryParameters dataPageQueryParameters = new DataPageQueryParameters(DataPage.RETRIEVE_PAGE_COUNT_ONLY, 0, null, null,
                 queryPredicatesByName);
         DataPage dataPage = getRecordService().getRecordInstancesByIdDataPage(dataPageQueryParameters);
         if (dataPage.getTotalSize() == 0) {
        	 throw new RxException("Invalid license name.");
         }
    }
 
    /**
     * Check if the application is custom application.
     * @param applicationName
     * @return
     */
    public boolean isCustomApplication(String applicationName)
    {
    	AppAuthorType appAuthorType = getAppAuthorType(applicationName);
		return AppAuthorType.Custom.equals(appAuthorType);
    }

    /**
     * Gets the application name from the record license name by taking the 
     * first word and concatenating it with application
     * @param licenseName
     * @return
     */
    private String getApplicationNameFromLicenseName(String licenseName)
    {
    	String applicationName = null;
    	if (StringUtils.isNotBlank(licenseName))
    	{
    		if (INNOVATION_SUITE_USER_NAMED_LICENSE.equals(licenseName))
    		{
    			return INNOVATION_SUITE_APPLICATION;
    		}
    		String licenses[] = licenseName.split(" ");
    		applicationName = new StringBuilder().append(licenses[0]).append(APPLICATION).toString();
    	}
		return applicationName;
    }

	/**
	 * Returns a localized message when end-user licensing is not enforced for the application.
	 * Otherwise it builds the CSV report. A non-empty parameter map must hold both "startDate" and
	 * "endDate" with at least one value each; an empty map passes empty strings to the date
	 * helpers.
	 */
	public String getReport(String tenantID, String application, Map<String, List<String>> queryParametersByName) {
		/* Get report if end user license is enforced*/
		String reportData = "";
		if (!isEndUserLicenseEnforced(application))
		{
			reportData = RxFrameworkException.getMessageTextFromLocalizationService(16000);
		}
		else {
			String startDate = "";
			String endDate = "";
		if (queryParametersByName.size() > 0) { 
			startDate = queryParametersByName.get("startDate").get(0);
		    endDate = queryParametersByName.get("endDate").get(0);
		}
		    reportData = generateTenantAdminReport(application, startDate, endDate);
		}
		return reportData;
	}

	/**
	 * Generates the CSV license usage report of an application for the given date range.
	 * 
	 * @param applicationName
	 * @param startDate
	 * @param endDate
	 * @return
	 */
    private String generateTenantAdminReport(String applicationName, String startDate, String endDate) {
    	// at lest some text exist
		String reportData = new StringBuilder().append("Application licenses are not granted to any user for ").
				append(applicationName).append(".").toString();
    	Map<String, ReportItem> licenseReportData = new HashMap<>();
    	getLicenseReport(applicationName, startDate, endDate, licenseReportData);
    	if (licenseReportData.size() > 0)
    	{
    		reportData = writeCSV(TENANT_ADMIN_REPORT_HEADER, licenseReportData);
    	}
		return reportData;
    }

    /**
     * Fills the caller's map with summed historical usage, then adds current-session rows only for
     * users not already present. It then adds zero-time rows for license holders with no usage.
     * Example: a user with 300 s historical and 50 s current gets 300.
     */
    private void  getLicenseReport(String appName,  String startDate, String endDate,
    		Map<String, ReportItem> historicalLicenseReportMap) {
    	
        Map<String, ReportItem> currentLicenseReportData = new HashMap<>();
        getCurrentLicenseReportData(appName, startDate, endDate, currentLicenseReportData);
        getHistoricalLicenseDataMap(appName, startDate, endDate,
                historicalLicenseReportMap);

        currentLicenseReportData.forEach((k, v) -> historicalLicenseReportMap.putIfAbsent(k, v));
        getPersonsNameListAndMapForAnApplication(appName, historicalLicenseReportMap);
    }

    /**
     * Matches current-usage rows for the application whose timestamp lies within the date range
     * and whose server-group field is 0. It keeps the first row seen per user, with the time
     * computed from that row's timestamp.
     */
    private void getCurrentLicenseReportData(String appName, String startDate, String endDate,
            Map<String, ReportItem> currentLicenseReportData) {

        Map<String, QueryPredicate> queryPredicatesByName = new HashMap<>();
        String dateRangeCondition = new StringBuilder().append("(").append("'")
                .append(ReservedFieldId.CURRENT_LIC_TIMESTAMP.id()).append("' >= ")
                .append("\"").append(LicenseReportUtil.getStartDateInISOFormat(startDate)).append("\"")
                .append(") AND (").append("'").append(ReservedFieldId.CURRENT_LIC_TIMESTAMP.id()).append("' <= ")
                .append("\"").append(LicenseReportUtil.getEndDateInISOFormat(endDate)).append("\"")
                .append(")").toString();
        String appNameCondition = new StringBuilder().append("(").append("'")
                .append(ReservedFieldId.CURRENT_APPLICATION_TYPE.id()).append("' = ").append("\"").append(escapeQualificationString(appName))
                .append("\"").append(")").toString();
        String recordTypeCondition = new StringBuilder().append("(").append("'")
                .append(ReservedFieldId.CURRENT_LIC_SERVERGR.id()).append("' = ").append(0).append(")").toString();
        String queryExperssion = new StringBuilder().append("(").append(dateRangeCondition).append(") AND ")
                .append(appNameCondition).append(" AND ").append(recordTypeCondition).toString();
        queryPredicatesByName.put(QUERY_EXPRESSION, new QueryPredicate(QUERY_EXPRESSION, queryExperssion));
        queryPredicatesByName.put("recorddefinition",
                new QueryPredicate("recorddefinition", AR_SYSTEM_CURRENT_LICENSE_USAGE_FORM));

        List<String> propertySelections = new ArrayList<>();
        propertySelections.add(String.valueOf(ReservedFieldId.CURRENT_LIC_USER_NAME.id()));
        propertySelections.add(String.valueOf(ReservedFieldId.CURRENT_APPLICATION_TYPE.id()));
        propertySelections.add(String.valueOf(ReservedFieldId.CURRENT_TYPE_LICENSE.id()));
        propertySelections.add(String.valueOf(ReservedFieldId.CURRENT_LIC_TIMESTAMP.id()));

        DataPageQueryParameters dataPageQueryParameters = new DataPageQueryParameters(DataPage.INFINITE_PAGE_SIZE,
                DataPage.RETRIEVE_PAGE_COUNT_ONLY, propertySelections, null, queryPredicatesByName);

        DataPage dataPage = getRecordService().getRecordInstancesByIdDataPage(dataPageQueryParameters);

        for (Object data : dataPage.getData()) {
            Map<String, Object> dataById = (Map<String, Object>) data;
            String userName = (String) dataById.get(String.valueOf(ReservedFieldId.CURRENT_LIC_USER_NAME.id()));
            String applicationName = (String) dataById
                    .get(String.valueOf(ReservedFieldId.CURRENT_APPLICATION_TYPE.id()));
            String licenseType = (String) dataById.get(String.valueOf(ReservedFieldId.CURRENT_TYPE_LICENSE.id()));
            String loginTime = (String) dataById.get(String.valueOf(ReservedFieldId.CURRENT_LIC_TIMESTAMP.id()));

            // The first row for a user wins, so a user with several sessions gets one row whose
            // time comes from whichever row came back first.
            if (!currentLicenseReportData.containsKey(userName)) {
                // no duplicates in single shot, since same person can use multiple sessions
                ReportItem reportItem = new ReportItem();
                reportItem.setUser(userName);
                reportItem.setApplication(applicationName);
                reportItem.setLicenseType(licenseType);
                reportItem.setTotalUseTime(LicenseReportUtil.getTotalUsesTime(loginTime));
                currentLicenseReportData.put(userName, reportItem);
            }
        }
    }

    /**
     * Matches historical rows for the application that connected on or after the start and were
     * released on or before the end, then sums the elapsed time per user. Example: rows of 120 and
     * 300 s for one user give 420.
     */
    private void getHistoricalLicenseDataMap(String appName, String startDate, String endDate,
	                                     Map<String, ReportItem> historicalLicenseDataMap) {

        Map<String, QueryPredicate> queryPredicatesByName = new HashMap<>();
           
        StringBuilder sb = new StringBuilder();
        sb.append("('");
        sb.append(ReservedFieldId.HISTORICAL_LIC_CONNECT_TIME.id());
        sb.append("' >= ");
        sb.append("\"");
        sb.append(LicenseReportUtil.getStartDateInISOFormat(startDate));
        sb.append("\" ) AND ('");
        sb.append(ReservedFieldId.HISTORICAL_LIC_RELEASE_TIME.id());
        sb.append("' <= ");
        sb.append("\"");
        sb.append(LicenseReportUtil.getEndDateInISOFormat(endDate));
        sb.append("\" )");
        
        String appNameCondition = new StringBuilder().append("(").append("'")
                .append(ReservedFieldId.HISTORICAL_LIC_APPLICATION.id()).append("' = ").append("\"").append(escapeQualificationString(appName))
                .append("\"").append(")").toString();
        queryPredicatesByName.put("recorddefinition",
                new QueryPredicate("recorddefinition", AR_SYSTEM_HISTORICAL_LICENSE_USAGE_FORM));

        String queryExperssion = new StringBuilder().append("(").append(sb.toString()).append(") AND ")
                .append(appNameCondition).toString();
        queryPredicatesByName.put(QUERY_EXPRESSION, new QueryPredicate(QUERY_EXPRESSION, queryExperssion));
        List<String> propertySelections = new ArrayList<>();
        propertySelections.add(String.valueOf(ReservedFieldId.HISTORICAL_LIC_USER_NAME.id()));
        propertySelections.add(String.valueOf(ReservedFieldId.HISTORICAL_LIC_APPLICATION.id()));
        propertySelections.add(String.valueOf(ReservedFieldId.HISTORICAL_LIC_TYPE_LICENSE.id()));
        propertySelections.add(String.valueOf(ReservedFieldId.HISTORICAL_LIC_ELAPSED_TIME.id()));
        propertySelections.add(String.valueOf(ReservedFieldId.HISTORICAL_LIC_RELEASE_TIME.id()));
        propertySelections.add(String.valueOf(ReservedFieldId.HISTORICAL_LIC_CONNECT_TIME.id()));

        DataPageQueryParameters dataPageQueryParameters = new DataPageQueryParameters(DataPage.INFINITE_PAGE_SIZE,
                DataPage.RETRIEVE_PAGE_COUNT_ONLY, propertySelections, null, queryPredicatesByName);

        DataPage dataPage = getRecordService().getRecordInstancesByIdDataPage(dataPageQueryParameters);

        for (Object data : dataPage.getData()) {
            Map<String, Object> dataById = (Map<String, Object>) data;
            String userName = (String) dataById.get(String.valueOf(ReservedFieldId.HISTORICAL_LIC_USER_NAME.id()));
            String applicationName = (String) dataById
                    .get(String.valueOf(ReservedFieldId.HISTORICAL_LIC_APPLICATION.id()));
            String licenseType = (String) dataById.get(String.valueOf(ReservedFieldId.HISTORICAL_LIC_TYPE_LICENSE.id()));
            // The elapsed value is unboxed from Integer, so every matched row must carry it.
            int toatlTime = (Integer) dataById
                    .get(String.valueOf(ReservedFieldId.HISTORICAL_LIC_ELAPSED_TIME.id()));

            if (historicalLicenseDataMap.containsKey(userName)) {
                ReportItem reportItem = historicalLicenseDataMap.get(userName);
                long previousTotalTime = reportItem.getTotalUseTime();
                reportItem.setTotalUseTime((previousTotalTime + (toatlTime)));
                // License type and application come from the last row seen for the user, while the
                // time keeps accumulating.
                reportItem.setLicenseType(licenseType);
                reportItem.setApplication(applicationName);
                historicalLicenseDataMap.put(userName, reportItem);
            } else {
                ReportItem reportItem = new ReportItem();
                reportItem.setUser(userName);
                reportItem.setApplication(applicationName);
                reportItem.setLicenseType(licenseType);
                reportItem.setTotalUseTime(toatlTime);
                historicalLicenseDataMap.put(userName, reportItem);
            }
        }
    }

    /**
     * Writes the header and then one line per item. Entries are sorted by comparing the second
     * value to the first, which reverses ReportItem's own compareTo order. println uses the
     * platform line separator.
     */
    private String writeCSV(String headers, Map<String, ReportItem> historicalLicenseDataMap) {

        StringWriter writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);

        printWriter.print(headers);
        printWriter.println();
        List<Map.Entry<String, ReportItem>> reportItemlist = new ArrayList<>(historicalLicenseDataMap.entrySet());
        Collections.sort(reportItemlist, new Comparator<Map.Entry<String, ReportItem>>() {

            @Override
            public int compare(Map.Entry<String, ReportItem> reportItemEntry1,
                    Map.Entry<String, ReportItem> reportItemEntry2) {

                return reportItemEntry2.getValue().compareTo(reportItemEntry1.getValue());
            }
        });
        Iterator<Map.Entry<String, ReportItem>> reportItemIterator = reportItemlist.iterator();
        while (reportItemIterator.hasNext()) {
            Map.Entry<String, ReportItem> reportItementry = reportItemIterator.next();
            ReportItem reportItem = reportItementry.getValue();
            writeNext(reportItem.toCSV(), printWriter);
        }
        return writer.getBuffer().toString();
    }
	
	/**
	 * Empty CSV lines are dropped, so an item that renders as "" adds no row.
	 */
	private void writeNext(String nextLine, PrintWriter printWriter) {
		if (nextLine.length() > 0)
		{
			printWriter.write(nextLine);
			printWriter.println();
		}

    }

	/**
	 * Adds a NAMED row with zero use time for every person holding the license who is not yet in
	 * the map, so users with usage keep their rows. It uses the same four LIKE patterns as
	 * getLicenseQueryExpression, built inline.
	 */
	private void getPersonsNameListAndMapForAnApplication(String applicationName, 
			Map<String, ReportItem> historicalLicenseDataMap) {
		String licenseName = escapeQualificationString(buildLicenseNameFromApplicationName(applicationName));
		Map<String, QueryPredicate> queryPredicatesByName = new HashMap<>();
		Set<String> persons = new HashSet<>();
		queryPredicatesByName.put("recorddefinition", new QueryPredicate("recorddefinition", FOUNDATION_PERSON));

		String queryParam = new StringBuilder().append("'").append(PERSON_APPLICATION_LICENSES_ID).append("'")
				.append(" LIKE ").toString();
		// Matches the license as the whole value or as one ';' separated entry of it.
		String licenseExpression = new StringBuilder().append("(( ").append(queryParam).append("\"").append(licenseName)
				.append("\")").append(" OR ( ").append(queryParam).append("\"%;").append(licenseName)
				.append("\")").append(" OR ( ").append(queryParam).append("\"%;").append(licenseName).append(";%\" )")
				.append(" OR ( ").append(queryParam).append("\"").append(licenseName).append(";%\"))").toString();

		queryPredicatesByName.put(QUERY_EXPRESSION, new QueryPredicate(QUERY_EXPRESSION, licenseExpression));
		List<String> propertySelections = new ArrayList<>();
		propertySelections.add(String.valueOf(PERSON_APPLICATION_LOGIN_ID));

		DataPageQueryParameters dataPageQueryParameters = new DataPageQueryParameters(DataPage.INFINITE_PAGE_SIZE,
				DataPage.RETRIEVE_PAGE_COUNT_ONLY, propertySelections, null, queryPredicatesByName);

		DataPage dataPage = getRecordService().getRecordInstancesByIdDataPage(dataPageQueryParameters);
		for (Object data : dataPage.getData()) {
			Map<String, Object> dataById = (Map<String, Object>) data;
			String loginId = (String) dataById.get(String.valueOf(PERSON_APPLICATION_LOGIN_ID));
			persons.add(loginId);
			ReportItem reportItem = new ReportItem(loginId, applicationName, LICENSE_TYPE_NAMED, "", null, null, 0);
			// Checked before insertion, so a user who appears in the usage data keeps that row.
			if (!historicalLicenseDataMap.containsKey(loginId)) {
				// person has the license assigned but no usage recorded.
				historicalLicenseDataMap.put(loginId, reportItem);
			}

		}

	}

	/**
	 * Call back listner which listen to update of specific service license by
	 * administrator.
	 */
	private void afterUpdateServiceLicenseDescriptor(ServiceLicenseDescriptor serviceLicenseDescriptor )
	{
		if (licenseManagementServiceListenerRegistrar instanceof LicenseManagementServiceListener) 
		{
			((LicenseManagementServiceListener) licenseManagementServiceListenerRegistrar).afterUpdateServiceLicenseDescriptor(serviceLicenseDescriptor);
			
		}		
	}
	
	/**
	 * Always returns an empty string whatever the arguments are.
	 */
	@Deprecated
	public String getLicenseAuditReport(String tenantID, String applicationName)
	{
		return "";
	}
 	
}
