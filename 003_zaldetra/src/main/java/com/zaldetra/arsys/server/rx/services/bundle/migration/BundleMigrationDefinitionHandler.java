/*
 * Adapts bundle deployment for a server in migration mode, on top of the inherited deploy flow.
 * When import context is set up, a BundleValidationLog for the package is stored in
 * ThreadLocalContext. That log is read back after the source definitions overlay is resolved, and
 * again after definition import status is parsed. Each time, if its list holds entries, one
 * validation-log record is created per entry. Undeploy is refused outright, definition import is
 * skipped when the migration mode is DATA, and the remaining overrides pass straight through to
 * the parent.
 */
package com.zaldetra.arsys.server.rx.services.bundle.migration;

import com.zaldetra.arsys.common.threadlocal.ThreadLocalContext;
import com.zaldetra.arsys.common.utils.CommonUuid32Generator;
import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.constants.MigrationModeOption;
import com.zaldetra.arsys.domain.constants.StructItemInfo;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.rx.services.bundle.domain.DeploymentPackageType;
import com.zaldetra.arsys.rx.services.bundle.domain.DeploymentParsedStatus;
import com.zaldetra.arsys.rx.services.common.domain.Definition;
import com.zaldetra.arsys.rx.services.record.domain.RecordInstance;
import com.zaldetra.arsys.server.domain.form.systemform.SystemFormType;
import com.zaldetra.arsys.server.domain.runtime.jms.DeployMessageData;
import com.zaldetra.arsys.server.rx.services.bundle.BundleDeployDefinitionHandler;
import com.zaldetra.arsys.server.rx.services.common.ContextUtils;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

public class BundleMigrationDefinitionHandler extends BundleDeployDefinitionHandler {

    private static Logger log = PlatformLogFactory.getCommonLogger(BundleMigrationDefinitionHandler.class);

    /**
     * Key under which the package's BundleValidationLog is kept in ThreadLocalContext between
     * setTLCForDefImport and the later overlay and status steps.
     */
    public static final String BUNDLE_MIGRATION_VALIDATION_DETAILS = "bundle-migration-validation-details";

    @Override
    protected void setTLCForDefImport(DeployMessageData deployMessageData, List<String> importOptionFiles,
            String bundleId) {
        // The parent's context setup runs first. The package registry id then becomes the log's
        // deployment guid, which the second record builder later writes as the package id.
        super.setTLCForDefImport(deployMessageData, importOptionFiles, bundleId);

        ThreadLocalContext.putValue(BUNDLE_MIGRATION_VALIDATION_DETAILS,
                new BundleValidationLog(deployMessageData.getPackageRegistryId(), deployMessageData.getPackageName(),
                        deployMessageData.getDeploymentPackageType().name(), deployMessageData.getMigrationMode()));
    }

    @Override
    public boolean undeployDefinitionObjects(String bundleName, String packageGuid, int deployedOverlayId,  Map<StructItemInfo.Type,List<String>> deletedObjectsTypeListMap) throws ARException {
        // Always fails, so nothing is removed and deletedObjectsTypeListMap is left untouched;
        // callers get an ARException instead of a boolean.
        log.error("Server in Migration Mode. Can not undeploy.");
        throw new ARException(2, 6600, "Server in Migration Mode. Can not undeploy.");
    }

    @Override
    protected String getSourceDefinitionsOverlay(DeployMessageData deployMessage, List<String> definitionFilesPaths,
            String bundleId) throws ARException, IOException {
        String defOverlay = super.getSourceDefinitionsOverlay(deployMessage, definitionFilesPaths, bundleId);

        // The log is absent if setTLCForDefImport did not run earlier for this context, and an
        // empty list means there is nothing to record; either way the overlay is returned
        // unchanged.
        BundleValidationLog bundleMigrationDetails = (BundleValidationLog) ThreadLocalContext
                .getValue(BUNDLE_MIGRATION_VALIDATION_DETAILS);
        if (bundleMigrationDetails != null && !bundleMigrationDetails.getMigrationValidationLogs().isEmpty()) {
            // The parent's overlay is passed twice: once as the group the records are written in,
            // and once as the overlay id stored on each record.
            saveValidationResult(defOverlay, deployMessage, bundleMigrationDetails, defOverlay);
        }

        return defOverlay;
    }

    @Transactional(propagation = Propagation.REQUIRED, rollbackFor = ARException.class, readOnly = false)
    private void saveValidationResult(String overlayGroupId, DeployMessageData deployMessage,BundleValidationLog bundleMigrationDetails, String defOverlay) {
        // The current overlay group is captured before it is switched, so the finally block can
        // restore it even if writing a record fails.
        CallContext callContext = ThreadLocalStorage.getCallContext();
        int originalOverlayGroup = callContext.getOverlayGroup();
        try {
            // Records are written in the overlay group of the imported definitions
            ThreadLocalStorage.initialize(callContext);
            // Integer.valueOf throws NumberFormatException if the overlay id is not a decimal
            // integer, and it does so before any record is written.
            callContext.setOverlayGroup(Integer.valueOf(overlayGroupId));
            // A missing registry id is replaced with a generated one and stored on the message
            // itself, so every record in this loop shares it. The guid already captured in the log
            // is not updated.
            if (deployMessage.getPackageRegistryId() == null) {
                deployMessage.setPackageRegistryId(CommonUuid32Generator.generate32ByteGuiD("ID"));
            }

            for (ObjectValidationLog migrationDefinition : bundleMigrationDetails.getMigrationValidationLogs()) {
                RecordInstance recordInstance = buildValidationLogInstance(deployMessage, migrationDefinition,
                        defOverlay);
                recordService.createRecordInstance(recordInstance);
            }
        } finally {
            // Restores the overlay group captured above, then clears the thread storage
            // initialized at the start of the try.
            bundleServiceUtil.setTLSOverlayGroup(originalOverlayGroup);
            ThreadLocalStorage.cleanUp();
        }

    }

    /**
     * Builds one record of the bundle deploy object validation log form from an entry, tagged with
     * the message's package registry id and the overlay id; the short description is a fixed
     * placeholder. The entry's type must be non-null or name() throws NullPointerException.
     */
    private RecordInstance buildValidationLogInstance(DeployMessageData deployMessage,
            ObjectValidationLog migrationDefinition, String defOverlay) {
        RecordInstance recordInstance = new RecordInstance();
        recordInstance.setRecordDefinitionName(SystemFormType.BUNDLE_DEPLOY_OBJECT_VALIDATION_LOG.getDefaultName());
        recordInstance.setFieldValue(ReservedFieldId.CORE_SHORT_DESCRIPTION.id(), "--");
        recordInstance.setFieldValue(ReservedFieldId.BUNDLE_DEPLOY_OBJECT_VALIDATION_PACKAGE_ID.id(),
                deployMessage.getPackageRegistryId());
        recordInstance.setFieldValue(ReservedFieldId.BUNDLE_DEPLOY_OBJECT_VALIDATION_OBJECT_NAME.id(),
                migrationDefinition.getName());
        recordInstance.setFieldValue(ReservedFieldId.BUNDLE_DEPLOY_OBJECT_VALIDATION_OBJECT_TYPE.id(),
                migrationDefinition.getType().name());
        recordInstance.setFieldValue(ReservedFieldId.BUNDLE_DEPLOY_OBJECT_VALIDATION_ERROR.id(),
                migrationDefinition.getValidationError());
        recordInstance.setFieldValue(ReservedFieldId.BUNDLE_DEPLOY_OBJECT_VALIDATION_COMMENTS.id(),
                migrationDefinition.getValidationComments());
        recordInstance.setFieldValue(ReservedFieldId.BUNDLE_DEPLOY_OBJECT_OVERLAY_ID.id(), defOverlay);

        return recordInstance;
    }

    @Override
    public boolean isDefinitionObjectChanged(StructItemInfo.Type type, Definition inDefinition, Definition savedDefinition,
        DeployMessageData deployMessageData) {
        // Returns exactly the parent's answer; the local flag only mirrors it.
        boolean definitionObjectChanged = false;

        if(super.isDefinitionObjectChanged(type, inDefinition, savedDefinition, deployMessageData)){
            definitionObjectChanged = true;
        }

        return definitionObjectChanged;
    }

    @Override
    protected boolean parseImportStatusForData(final CallContext callContext, final String packageRegistryId,final String type,
        final String appContainerName, List<Integer> errorsCodesToIgnore, final DeploymentParsedStatus deploymentParsedStatus ) {
        return super.parseImportStatusForData(callContext, packageRegistryId, type, appContainerName, errorsCodesToIgnore, deploymentParsedStatus);
    }

    @Override
    protected boolean parseImportStatusForDefinition(final CallContext callContext, final String packageRegistryId,final String type,
        final String appContainerName, List<Integer> errorsCodesToIgnore, final DeploymentParsedStatus deploymentParsedStatus ) {
        // The parent's status is computed first and returned as is; writing validation records
        // afterwards does not change it.
        final boolean importStatus = super.parseImportStatusForDefinition(callContext, packageRegistryId, type, appContainerName, errorsCodesToIgnore, deploymentParsedStatus);

        BundleValidationLog bundleMigrationDetails = (BundleValidationLog) ThreadLocalContext.getValue(BUNDLE_MIGRATION_VALIDATION_DETAILS);
        if (bundleMigrationDetails != null && !bundleMigrationDetails.getMigrationValidationLogs().isEmpty()) {
            updateImportResultToValidationLog(callContext, bundleMigrationDetails);
        }
        return importStatus;
    }

    /**
     * Logs the package name, then each entry's toString at info level before writing one record
     * per entry. Unlike saveValidationResult, it neither switches the overlay group nor fills in a
     * missing registry id.
     */
    @Transactional(propagation = Propagation.REQUIRED, rollbackFor = ARException.class, readOnly = false)
    private void updateImportResultToValidationLog(CallContext callContext, BundleValidationLog bundleValidationLog) {
        log.info("Bundle Validation Log " + bundleValidationLog.getPackageName());
        for (ObjectValidationLog ovl : bundleValidationLog.getMigrationValidationLogs()) {
            log.info("{}", ovl);
            RecordInstance recordInstance = buildValidationLogInstance(bundleValidationLog,ovl);
            recordService.createRecordInstance(recordInstance);
        }
    }

    /**
     * Differs from the other builder in three ways: the package id comes from the log's deployment
     * guid, no overlay id field is set, and the status may be set.
     */
    private RecordInstance buildValidationLogInstance(BundleValidationLog bundleValidationLog,
            ObjectValidationLog ovl) {
        RecordInstance recordInstance = new RecordInstance();
        recordInstance.setRecordDefinitionName(SystemFormType.BUNDLE_DEPLOY_OBJECT_VALIDATION_LOG.getDefaultName());
        recordInstance.setFieldValue(ReservedFieldId.CORE_SHORT_DESCRIPTION.id(), "--");
        recordInstance.setFieldValue(ReservedFieldId.BUNDLE_DEPLOY_OBJECT_VALIDATION_PACKAGE_ID.id(),
                bundleValidationLog.getDeploymentGuid());
        recordInstance.setFieldValue(ReservedFieldId.BUNDLE_DEPLOY_OBJECT_VALIDATION_OBJECT_NAME.id(), ovl.getName());
        recordInstance.setFieldValue(ReservedFieldId.BUNDLE_DEPLOY_OBJECT_VALIDATION_OBJECT_TYPE.id(),
                ovl.getType().name());
        recordInstance.setFieldValue(ReservedFieldId.BUNDLE_DEPLOY_OBJECT_VALIDATION_ERROR.id(),
                ovl.getValidationError());
        recordInstance.setFieldValue(ReservedFieldId.BUNDLE_DEPLOY_OBJECT_VALIDATION_COMMENTS.id(),
                ovl.getValidationComments());
        // Entries default to needing manual intervention, so Fixed is written only when a caller
        // cleared the flag; otherwise the status field is left unset.
        if (!ovl.isNeedManualIntervention()) {
            recordInstance.setFieldValue(ReservedFieldId.CORE_STATUS.id(), "Fixed");
        }
        return recordInstance;
    }

    @Override
    protected String parseStatus(final CallContext callContext, final String applicationName,final DeploymentPackageType packageType) {
        return super.parseStatus(callContext, applicationName, packageType);
    }

    @Override
    protected void processDefinitionsImport(DeployMessageData deployMessageData, CallContext callContext,
            String packageRegistryId, DeploymentParsedStatus deploymentParsedStatus, String bundleId,
            String bundleDeveloperId, List<String> defFilePaths, List<String> deleteDefinitionFiles,
            List<String> importOptionFiles) throws ARException, Exception {
        // The comparison ignores case, so a context mode of "data" or "Data" also skips all
        // definition import, including the deletions in deleteDefinitionFiles. Any other value,
        // null included, runs the parent import.
        if (MigrationModeOption.DATA.name().equalsIgnoreCase(ContextUtils.getContext().getMigrationMode())) {
            log.info("Migration Mode is Data only. Skipping definitions import.");
            return;
        }
        super.processDefinitionsImport(deployMessageData, callContext, packageRegistryId, deploymentParsedStatus, bundleId,
                bundleDeveloperId, defFilePaths, deleteDefinitionFiles, importOptionFiles);
    }
}
