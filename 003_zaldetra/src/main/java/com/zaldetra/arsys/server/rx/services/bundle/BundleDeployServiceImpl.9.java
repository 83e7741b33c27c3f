package com.zaldetra.arsys.server.rx.services.bundle;
import com.zaldetra.arsys.domain.constants.ServerInfo;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.etc.ServerInfoMap;
import com.zaldetra.arsys.domain.etc.StatusInfo;
import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.domain.qual.ArithmeticOrRelationalOperand;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.qual.RelationalQualification;
import com.zaldetra.arsys.domain.qual.impl.FieldOperand;
import com.zaldetra.arsys.domain.qual.impl.RelationalQualificationImpl;
import com.zaldetra.arsys.domain.qual.impl.ValueOperand;
import com.zaldetra.arsys.domain.utils.DateTimeUtil;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.rx.services.bundle.BundleDeployService;
import com.zaldetra.arsys.rx.services.bundle.BundleService;
import com.zaldetra.arsys.rx.services.bundle.domain.BundleDescriptor;
import com.zaldetra.arsys.rx.services.bundle.domain.CreatePackageStatus;
import com.zaldetra.arsys.rx.services.bundle.domain.DataImportOptions;
import com.zaldetra.arsys.rx.services.bundle.domain.DeployStatusEnum;
import com.zaldetra.arsys.rx.services.bundle.domain.DeploymentPackageDescriptor;
import com.zaldetra.arsys.rx.services.bundle.domain.DeploymentPackageType;
import com.zaldetra.arsys.rx.services.bundle.domain.DeploymentParsedStatus;
import com.zaldetra.arsys.rx.services.bundle.domain.DeploymentType;
import com.zaldetra.arsys.rx.services.bundle.domain.PackageDescriptor;
import com.zaldetra.arsys.rx.services.common.Service;
import com.zaldetra.arsys.server.domain.ebo.bundle.BundleDeployDeploymentRegistry;
import com.zaldetra.arsys.server.domain.ebo.bundle.BundleDeployLifecycleStage;
import com.zaldetra.arsys.server.domain.ebo.bundle.BundleDeployPackageRegistry;
import com.zaldetra.arsys.server.domain.ebo.bundle.BundleDeploymentLifecycleListenerRegistrar;
import com.zaldetra.arsys.server.domain.ebo.bundle.impl.BundleDeployDeploymentRegistryServiceImpl;
import com.zaldetra.arsys.server.domain.ebo.bundle.impl.BundleDeployPackageRegistryServiceImpl;
import com.zaldetra.arsys.server.domain.runtime.jms.DeployMessageData;
import com.zaldetra.arsys.server.domain.service.ConfigurationService;
import com.zaldetra.arsys.server.rx.services.RxFrameworkException;
import com.zaldetra.arsys.server.rx.services.common.ContextUtils;
import com.zaldetra.arsys.server.rx.services.internal.InternalBundleDeployService;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;
import java.util.jar.Attributes;
import java.util.jar.JarInputStream;
import java.util.jar.Manifest;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.osgi.framework.Bundle;
import org.osgi.framework.FrameworkUtil;
import org.slf4j.Logger;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * The RxBundle deployment service.
 *
 */
public class BundleDeployServiceImpl implements BundleDeployService, InternalBundleDeployService, Service {

    private BundleService bundleService;
    private BundleDeployPackageRegistryServiceImpl bundleDeployPackageRegistryService;
    private BundleDeployDeploymentRegistryServiceImpl bundleDeployDeploymentRegistryService;
    private BundleDeploymentLifecycleListenerRegistrar bundleDeploymentLifecycleListenerRegistrar;
    private ConfigurationService configurationService;
    private static Logger log;

    /**
     * Validates OSGI properties in manifest.
     * 
     * @param bundleFiles
     *            bundle file
     * @throws ARException
     * @throws IOException
     */
    private void validateOSGIProperties(List<File> bundleFiles) throws ARException, IOException {

        // Only the first file is inspected. A null or empty list is a no-op.
        if (bundleFiles != null && !bundleFiles.isEmpty()) {
            File bundleJar = bundleFiles.get(0);

            JarInputStream jis = new JarInputStream(new FileInputStream(bundleJar));
            try {
                Manifest mf = jis.getManifest();

                // Validating OSGI properties in manifest
                List<String> osgiProperties = new ArrayList<String>();
                osgiProperties.add("Bundle-Version");
                osgiProperties.add("Bundle-SymbolicName");
                osgiProperties.add("Bundle-Activator");

                Attributes attributes = mf.getMainAttributes();

                // The list order decides which missing header is reported, and only the first
                // missing one is thrown. Bundle-Version is format-checked only once it is known to
                // be non-blank.
                for (String osgiProperty : osgiProperties) {
                    if (StringUtils.isBlank(attributes.getValue(osgiProperty))) {
                        // The status message text is formatted with the missing header name as
                        // argument {0}.
                        StatusInfo statusInfo = new StatusInfo(2, 6613, null);
                        statusInfo.setMessageText(MessageFormat.format(statusInfo.getMessageText(), osgiProperty));
                        throw new ARException(Arrays.asList(statusInfo));
                    } else if (osgiProperty.equals("Bundle-Version")) {
                        validateOSGIVersion(attributes.getValue(osgiProperty));
                    }
                }
            } finally {
                // Closed in finally so the jar stream is released even when validation throws.
                jis.close();
            }
        }
    }

    private void validateOSGIVersion(String version) throws ARException {
        // The pattern must match the whole string and needs at least major.minor. A qualifier is
        // allowed only after a micro part and only after a dot. For example, "1.0" and
        // "1.0.0.SNAPSHOT" pass, while "1", "1.0.0." and "1.0.0-beta" fail.
        String osgiVersionRegex = "((\\d+\\.\\d+)(\\.\\d+(([.]([\\d\\w]+.*))?))?)";

        // A null version is accepted silently. The caller above never passes one, because blank
        // values are rejected first.
        if (null != version && !Pattern.matches(osgiVersionRegex, version)) {
            StatusInfo statusInfo = new StatusInfo(2, 6612, null);
            statusInfo.setMessageText(MessageFormat.format(statusInfo.getMessageText(), version));
            throw new ARException(Arrays.asList(statusInfo));
        }
    }

    /**
     * This method fetches service for existing create package from database.
     * 
     * @param packageRegistryId
     *            the GUID to find the package in DB.
     * @return the Package descriptor.
     */
    public PackageDescriptor getCreateDeploymentPackage(String packageRegistryId) {

        PackageDescriptor packageDescriptor = new PackageDescriptor();
        try {
            // When no entry exists, an empty descriptor is returned, not null. ARException is
            // rethrown unchecked with the GUID attached.
            BundleDeployPackageRegistry existingCreatePackage = bundleDeployPackageRegistryService.getByGUIDWithAttachments(ContextUtils.getContext(), packageRegistryId);
            if (existingCreatePackage != null) {
                String encodedPackageBytes = existingCreatePackage.getDefinitionAttachment();
                if (encodedPackageBytes != null) {
                    // The attachment is stored as Base64 text. Package bytes stay unset when it is
                    // null.
                    byte[] packageBytes = Base64.decodeBase64(encodedPackageBytes.getBytes(StandardCharsets.UTF_8));
                    packageDescriptor.setPackageBytes(packageBytes);
                }
                packageDescriptor.setPackageName(existingCreatePackage.getName());
                packageDescriptor.setPackageType(existingCreatePackage.getType());
                packageDescriptor.setVersion(existingCreatePackage.getVersion());
                packageDescriptor.setUpdateFromVersion(existingCreatePackage.getUpdateFromVersion());
            }

        } catch (ARException e) {
            throw new RxFrameworkException(6118, packageRegistryId, e);
        }
        return packageDescriptor;
    }

    /**
     * This method fetches status for existing create package from database using GuId.
     * 
     * @param packageRegistryId
     *            the GUID to find the package in DB.
     * @return An instance of CreatePackageStatus
     */
    public CreatePackageStatus getCreatePackageStatusByGuid(String packageRegistryId) {

        String exportedBy = ContextUtils.getUserNameWithoutDomain();
        CreatePackageStatus createPackageStatus = getPackageEntryStatusByGuid(packageRegistryId);
        // The exporter reported is the current caller without domain, not a value stored on the
        // registry entry.
        createPackageStatus.setLastExportedBy(exportedBy);

        return createPackageStatus;

    }

    private CreatePackageStatus getPackageEntryStatusByGuid(String packageRegistryId) {
        CreatePackageStatus createPackageStatus = new CreatePackageStatus();

        try {
            BundleDeployPackageRegistry existingCreatePackageEntry = bundleDeployPackageRegistryService.getByGUID(packageRegistryId);
            if (existingCreatePackageEntry != null) {
                createPackageStatus.setPackageExportStatus(existingCreatePackageEntry.getDescription());
                // Name, version and type are joined with hyphens. For example, name "app" and
                // version "1.0" give "app-1.0-" followed by the type.
                createPackageStatus.setPackageName(String.format("%s-%s-%s", existingCreatePackageEntry.getName(), existingCreatePackageEntry.getVersion(),
                        existingCreatePackageEntry.getType()));
                createPackageStatus.setPackageVersion(existingCreatePackageEntry.getVersion());
                String errorMessage = existingCreatePackageEntry.getError();
                DeploymentParsedStatus deploymentParsedStatus = convertToDeploymentParsedStatus(errorMessage);
                createPackageStatus.setDeploymentParsedStatus(deploymentParsedStatus);
            } else {
                // A missing entry is not thrown as an error. The status is returned carrying a
                // message instead.
                createPackageStatus.getDeploymentParsedStatus().getErrorMessages()
                        .add(new StringBuilder("No such Package found:").append(packageRegistryId).toString());
            }
        } catch (ARException e) {
            // Lookup failures are logged and reported inside the returned status rather than
            // thrown.
            log.error("Exception in getPackageEntryStatus for package {}", packageRegistryId, e);
            createPackageStatus.getDeploymentParsedStatus().getErrorMessages()
                    .add(new StringBuilder("Error in fetching Package:").append(e.getMessage()).toString());
        }

        // The export date is the time of this call in the server's default locale and time zone,
        // not a stored timestamp.
        String createdDate = DateTimeUtil.formatDateTime(new Date(), Locale.getDefault(), TimeZone.getDefault());
        createPackageStatus.setLastExportedDate(createdDate);
        return createPackageStatus;
    }

    /**
     * Returns loaded-active bundles from the framework.
     * 
     * @return HashMap<String, Boolean> - Map of bundle symbolic name to active status.
     */
    @Override
    public HashMap<String, Boolean> getActiveLoadedBundleStatus() {
        return getCurrentAndActiveBundles(ContextUtils.getContext());
    }

    @Transactional(readOnly = true, rollbackFor = ARException.class, propagation = Propagation.REQUIRES_NEW)
    private HashMap<String, Boolean> getCurrentAndActiveBundles(CallContext callContext) {

        // Yields an empty map when this class is not loaded by an OSGi framework or its bundle has
        // no context.
        Bundle currentBundle = FrameworkUtil.getBundle(BundleDeployServiceImpl.class);
        Bundle[] bundles = currentBundle != null && currentBundle.getBundleContext() != null
                ? currentBundle.getBundleContext().getBundles() : null;

        HashMap<String, Boolean> bundleStatusArray = new HashMap<>();

        if (bundles == null || bundles.length == 0) {
            return bundleStatusArray;
        }
        for (Bundle bundle : bundles) {
            if (bundle != null) {
                boolean isBundleactive = bundle.getState() == Bundle.ACTIVE ? true : false;
                // Keys are symbolic names, so two installed bundles with the same symbolic name
                // collapse into one entry and the last one iterated wins.
                bundleStatusArray.put(bundle.getSymbolicName(), isBundleactive);
            }
        }
        return bundleStatusArray;

    }

    /**
     * Finds the list of bundles installed in this server.
     * 
     * @throws ARException
     */
    List<Value> getServerBundleIds() throws ARException {
        // Every exception is swallowed, so an empty result covers three cases: no connect name, no
        // registry rows, or a failed lookup.
        try {
            Optional<Value> serverConnectName = getServerConnectName();
            if (!serverConnectName.isPresent()) {
                log.debug("ServerConnectName is not available");
            } else {

                log.debug(String.format("Retrieving BundleIds for ServerConnectName = %s", serverConnectName.get()));
                Qualification qualification = getDeployedServerQualification(serverConnectName.get());
                List<BundleDeployDeploymentRegistry> entries = bundleDeployDeploymentRegistryService.getObjects(qualification);

                if (CollectionUtils.isNotEmpty(entries)) {
                    // Each registry row's bundle ID is wrapped as a Value for use in
                    // qualifications.
                    return entries.stream().map(BundleDeployDeploymentRegistry::getBundleID).map(ValueImpl::new).collect(Collectors.toList());
                }
            }
        } catch (Exception e) {
            log.error("Exception while getting server bundleIds", e);
        }
        return Collections.emptyList();
    }

    Optional<Value> getServerConnectName() throws ARException {
        ServerInfoMap serverInfo = configurationService.getServerInfo(Collections.singletonList(ServerInfo.SERVER_CONNECT_NAME));
        // A null info map and a missing key both give an empty Optional.
        return Optional.ofNullable(serverInfo).map(info -> info.get(ServerInfo.SERVER_CONNECT_NAME));
    }

    private Qualification getDeployedServerQualification(Value serverConnectName) {
        // Selects registry rows whose field 3288 equals this server's connect name.
        ArithmeticOrRelationalOperand left = new FieldOperand(3288);
        ArithmeticOrRelationalOperand right = new ValueOperand(serverConnectName);
        return new RelationalQualificationImpl(left, RelationalQualification.OPERATOR.Equal, right);
    }

    /**
     * Retrieves list of bundles to be deployed from manifest file and publishes Bundle Deployed Event.
     * 
     * @param deployMessageData
     * @param packageTypeFromManifest
     * @param bundleManifestValuesMap
     */
    private void notifyBundleDeploymentEvent(DeployMessageData deployMessageData, DeploymentPackageType packageTypeFromManifest,
            Map<String, Map<String, String>> bundleManifestValuesMap) {
        // This is null when the package is absent from the map. The descriptor then falls back to
        // the message's package name and version.
        Map<String, String> bundleDetails = bundleManifestValuesMap.get(deployMessageData.getPackageName());

        BundleDescriptor bundle = getBundleDescriptorFromManifest(deployMessageData.getPackageName(), deployMessageData.getPackageVersion(), bundleDetails);

        String displayVersion = getDisplayVersionFromPackageManifest(deployMessageData.getManifestProperties());

        // A blank display version in the package manifest falls back to the package version.
        bundle.setDisplayVersion(StringUtils.isBlank(displayVersion) ? deployMessageData.getPackageVersion() : displayVersion);

        BundleDeployLifecycleStage applicableStage = null;
        // A sync operation takes precedence over package and deployment type. For any combination
        // not listed, such as UPDATE with FreshDeploy, the stage stays null and is passed on as
        // is.
        if (isSyncOperation(deployMessageData.getOperation())) {
            applicableStage = BundleDeployLifecycleStage.SYNC;
        } else if (packageTypeFromManifest == DeploymentPackageType.UPDATE
                && (DeploymentType.VersionUpgrade == deployMessageData.getDeploymentType() || DeploymentType.DropUpgrade == deployMessageData.getDeploymentType())) {
            applicableStage = BundleDeployLifecycleStage.UPDATE;
        } else if (packageTypeFromManifest == DeploymentPackageType.INSTALL
                && (DeploymentType.VersionUpgrade == deployMessageData.getDeploymentType()
                        || DeploymentType.DropUpgrade == deployMessageData.getDeploymentType()
                        || DeploymentType.FreshDeploy == deployMessageData.getDeploymentType())) {
            applicableStage = BundleDeployLifecycleStage.DEPLOYED;
        }

        try {
            // This checks the package type carried by the message, not the type read from the
            // manifest. CONTENT packages never notify listeners.
            if (deployMessageData.getDeploymentPackageType() != DeploymentPackageType.CONTENT) {
                notifyBundleDeployLifecycleEvent(ContextUtils.getContext(), bundle, applicableStage);
            }
        } catch (Exception e) {
            // Notification failures are only logged, so a listener problem never fails the
            // deployment.
            log.error("Exception in creating / updating Opt In Configuration for Bundle {} \n", bundle, e);
        }
    }

    private void notifyBundleDeployLifecycleEvent(CallContext callcontext, BundleDescriptor bundle, BundleDeployLifecycleStage stage) {

        try {
            bundleDeploymentLifecycleListenerRegistrar.notifyLifecycleListener(callcontext, bundle, stage);

            log.info("BundleDeploymentLifecycleListener Event: Package Name: {}, Package Version: {}, Stage: {}", bundle.getId(), bundle.getVersion(), stage.toString());
        } catch (Exception e) {
            // Listener failures are logged only at debug level.
            log.debug("Unable to notify BundleDeploymentLifecycle event", e);
        }
    }

    public BundleDescriptor getBundleDescriptorFromManifest(String appName, String appVersion, Map<String, String> manifestProp) {
        BundleDescriptor bundle = new BundleDescriptor();

        if (manifestProp != null) {
            // When a manifest map is given, appName and appVersion are ignored even if these
            // headers are missing, which leaves the fields null.
            bundle.setId((manifestProp.get("Bundle-SymbolicName")));
            bundle.setVersion(manifestProp.get("Bundle-Version"));
            bundle.setFriendlyName(manifestProp.get("RxBundle-FriendlyName"));
            bundle.setDescription(manifestProp.get("Bundle-Description"));
        } else {
            bundle.setId(appName);
            bundle.setVersion(appVersion);
        }

        return bundle;
    }

    /**
     * Gets the list of options by Configuration Record Definition.
     *
     * @return Mapped data.
     */

    @Override
    public ConcurrentHashMap<String, DataImportOptions> getDataImportOptionsByConfigRecordDefinition(DeploymentPackageDescriptor deploymentPackageDescriptor) {

        // Only CONTENT packages pass their bundle definitions from bundleService. Other package
        // types pass null.
        List<String> formNames = getBundleDefinitionHandler().getConfigDataFormList(deploymentPackageDescriptor,
                deploymentPackageDescriptor.getPackageType() == DeploymentPackageType.CONTENT ? bundleService.getBundles(deploymentPackageDescriptor.getId(), true, true)
                        : null);

        ConcurrentHashMap<String, DataImportOptions> dataDescriptor = new ConcurrentHashMap<>();

        // Every configuration form gets the same duplicate-data action taken from the descriptor.
        for (String form : formNames) {
            DataImportOptions recordDefOption = new DataImportOptions();
            recordDefOption.setDuplicateDataActionType(deploymentPackageDescriptor.getDuplicateDataActionTypeForConfigurationData());
            dataDescriptor.put(form, recordDefOption);
        }

        return dataDescriptor;
    }

    @Override
    public DataImportOptions getDataImportOptionsForIndirectAssociationRecordDefinition(DeploymentPackageDescriptor deploymentPackageDescriptor) {

        ConcurrentHashMap<String, DataImportOptions> indirectDirectDefinitionOptions = new ConcurrentHashMap<>();

        // We add on this qualification.
        StringBuilder finalQualification = new StringBuilder();

        // An approval filter is built for non-CONTENT packages that include configuration data, or
        // for CONTENT packages with approval query options.
        if ( (deploymentPackageDescriptor.getPackageType() != DeploymentPackageType.CONTENT && deploymentPackageDescriptor.getIsConfigurationDataIncluded())
                || (deploymentPackageDescriptor.getPackageType() == DeploymentPackageType.CONTENT && !deploymentPackageDescriptor.getApprovalConfigurationQueryOptions().isEmpty()))
             {
            // Get the approval Indirect Association qualification
            finalQualification = getApprovalIndirectAssociationQualification(deploymentPackageDescriptor.getDependentBundles(), finalQualification);
        }

        // If there is a qualification then add the options to the list
        if (!finalQualification.toString().isBlank()) {

            // When no filter was built, null is returned instead of options. When one was built,
            // the options import first, at order 0.
            DataImportOptions indirectDirectDefinitionDataImportOptions = new DataImportOptions();
            indirectDirectDefinitionDataImportOptions.setImportOrder(0);
            indirectDirectDefinitionDataImportOptions.setDataFilter(finalQualification.toString());
            indirectDirectDefinitionOptions.put("IndirectAssociationRecordDefinition", indirectDirectDefinitionDataImportOptions);

            return indirectDirectDefinitionDataImportOptions;
        } else {
            return null;
        }
    }

    /**
     * Adds the approval association clause only when a dependent bundle has the approval ID,
     * compared case-insensitively.
     */
    private StringBuilder getApprovalIndirectAssociationQualification(List<BundleDescriptor> dependentBundles, StringBuilder qualification) {

        // Approval Indirect Association
        Optional<BundleDescriptor> approvalBundleDescriptor = dependentBundles.stream().filter(bundle -> bundle.getId().equalsIgnoreCase("com.zaldetra.arsys.rx.approval"))
                .findAny();
        if (approvalBundleDescriptor.isPresent()) {
            // Add the Approval indirect association qualification to the list.
            qualification = generateAssociationQualification(qualification, "IDGADGG8ECDC0APRUNV9PQXJ3POFB1");
        }

        return qualification;
    }

    private StringBuilder generateAssociationQualification(StringBuilder qualification, String associationGuid) {
        StringBuilder currentQualification = new StringBuilder();

        // Builds a clause of the form 'id' = "guid" with a trailing space. Two clauses joined by "
        // OR " read 'id' = "A"  OR 'id' = "B" .
        currentQualification.append(new StringBuilder("'").append(ReservedFieldId.ASSOCIATION_GUID.id()).append("' = \"").toString()).append(associationGuid)
                .append("\" ");

        // When the incoming builder is empty, a new builder is returned and the caller's builder
        // is left untouched. Otherwise the clause is appended in place, so callers must always use
        // the returned value.
        if (!StringUtils.isEmpty(qualification)) {
            qualification.append(" OR ").append(currentQualification);
        } else {
            qualification = currentQualification;
        }

        return qualification;

    }

    /**
     * Checks if the package is requested.
     * 
     * @param packageNameInQuery
     *            the package name according to the user request
     * @param deploymentPackageTypeInQuery
     *            the deployment package type like INSTALL/UPDATE
     * @param packageEntry
     *            the package registry entry being validated
     * @return true is this is a requested package else false
     */
    private boolean isRequestedCreatePackage(String packageNameInQuery, String deploymentPackageTypeInQuery, BundleDeployPackageRegistry packageEntry) {
        // A null entry is never treated as requested.
        if (packageEntry == null) {
            return false;
        }

        DeploymentPackageType deploymentPackageType = packageEntry.getType();

        // A null name or type in the query means no filter on it, and comparisons ignore case. An
        // entry with a null type fails any type filter.
        boolean packageNameAllowed = packageNameInQuery == null || packageNameInQuery.equalsIgnoreCase(packageEntry.getName());
        boolean packageTypeAllowed = deploymentPackageTypeInQuery == null
                || (deploymentPackageType != null && deploymentPackageType.toString().equalsIgnoreCase(deploymentPackageTypeInQuery));
        boolean packageStatusAllowed = false;

        // Entries not in Error status always pass. Error entries pass only when some parsed error
        // message contains CREATE_PACKAGE_ERROR, so entries that failed in any other way are
        // filtered out.
        if (packageEntry.getStatus() != DeployStatusEnum.Error) {
            packageStatusAllowed = true;
        } else {
            DeploymentParsedStatus deploymentParsedStatus = convertToDeploymentParsedStatus(packageEntry.getError());

            if (deploymentParsedStatus.getErrorMessages() != null) {
                packageStatusAllowed = deploymentParsedStatus.getErrorMessages().stream()
                        .anyMatch(errorMessage -> errorMessage != null && errorMessage.contains("CREATE_PACKAGE_ERROR"));

            }
        }

        if (packageNameAllowed && packageTypeAllowed && packageStatusAllowed) {
            return true;
        } else {
            return false;
        }
    }

    private DeploymentParsedStatus convertToDeploymentParsedStatus(String errorMessage) {
        DeploymentParsedStatus deploymentParsedStatus = new DeploymentParsedStatus();
        // A blank message yields an empty parsed status without attempting to parse.
        if (StringUtils.isBlank(errorMessage)) {
            return deploymentParsedStatus;
        }

        // Text that is not valid JSON for DeploymentParsedStatus is kept verbatim as a single
        // error message, so the stored error is never dropped.
        try {
            ObjectMapper mapper = new ObjectMapper();
            deploymentParsedStatus = mapper.readValue(errorMessage, DeploymentParsedStatus.class);
        } catch (Exception e) {
            deploymentParsedStatus.getErrorMessages().add(errorMessage);
            log.error(new StringBuilder("Unable to parse errorMessage ").append(e.getMessage()).toString());
            log.debug("Unable to parse errorMessage ", e);
        }
        return deploymentParsedStatus;
    }

}
