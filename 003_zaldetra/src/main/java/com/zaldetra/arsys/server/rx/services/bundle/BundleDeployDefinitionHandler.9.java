package com.zaldetra.arsys.server.rx.services.bundle;
import com.zaldetra.arsys.common.threadlocal.ThreadLocalContext;
import com.zaldetra.arsys.domain.constants.StructItemInfo;
import com.zaldetra.arsys.domain.container.Container;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.criteria.ContainerSetCriteria;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.etc.StatusInfo;
import com.zaldetra.arsys.domain.export.ExportOption;
import com.zaldetra.arsys.domain.properties.SMObjectPropertyMap;
import com.zaldetra.arsys.rx.services.RxException;
import com.zaldetra.arsys.rx.services.bundle.domain.BundleOperationStatus;
import com.zaldetra.arsys.rx.services.bundle.domain.DefinitionType;
import com.zaldetra.arsys.rx.services.bundle.domain.DeployStatusEnum;
import com.zaldetra.arsys.rx.services.bundle.domain.DeploymentPackageDescriptor;
import com.zaldetra.arsys.rx.services.bundle.domain.DeploymentPackageType;
import com.zaldetra.arsys.rx.services.bundle.domain.DeploymentParsedStatus;
import com.zaldetra.arsys.server.domain.runtime.jms.DeployMessageData;
import com.zaldetra.arsys.server.domain.service.ImportExportService;
import com.zaldetra.arsys.server.internal.annotation.CacheOnlyTransactional;
import com.zaldetra.arsys.server.rx.services.common.ContextUtils;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

public class BundleDeployDefinitionHandler {

	private static Logger log = LoggerFactory.getLogger(BundleDeployDefinitionHandler.class);

	private ImportExportService arImportExportService;

	protected BundleDeployServiceUtil bundleServiceUtil;

	private String getFilePathForDefinitionType(final DefinitionType definitionType, final String name, final DeploymentPackageType deploymentPackageType) {

		String path = null;
		final String definitionDirectoryPath = getDirectoryPathForDefinitionType(definitionType);
		final String objectName = bundleServiceUtil.getFileName(deploymentPackageType, name);

		if (definitionType == DefinitionType.RECORD) {
			// The directory path is joined without a separator, so it must already end with one.
			path = new StringBuilder(String.valueOf(definitionDirectoryPath)).append(objectName).append(".def").toString();
		} else if (definitionType == DefinitionType.VIEW) {
			path = new StringBuilder(String.valueOf(definitionDirectoryPath)).append(objectName).append(".def").toString();
		} else if (definitionType == DefinitionType.ASSOCIATION) {
			path = new StringBuilder(String.valueOf(definitionDirectoryPath)).append(objectName).append(".def").toString();
		} else if (definitionType == DefinitionType.NAMED_LIST) {
			path = new StringBuilder(String.valueOf(definitionDirectoryPath)).append(objectName).append(".def").toString();
		} else if (definitionType == DefinitionType.PROCESS) {
			path = new StringBuilder(String.valueOf(definitionDirectoryPath)).append(objectName).append(".def").toString();
		} else if (definitionType == DefinitionType.RULE) {
			path = new StringBuilder(String.valueOf(definitionDirectoryPath)).append(objectName).append(".def").toString();
		} else if (definitionType == DefinitionType.WEBAPI) {
			path = new StringBuilder(String.valueOf(definitionDirectoryPath)).append(objectName).append(".def").toString();
		} else if (definitionType == DefinitionType.LOCALIZED_STRING) {
			path = new StringBuilder(String.valueOf(definitionDirectoryPath)).append(objectName).append(".def").toString();
		} else if (definitionType == DefinitionType.CONFIGURATION_DATA) {
			// Only the two data types get ".data"; every other listed type gets ".def". Types not
			// listed leave path null.
			path = new StringBuilder(String.valueOf(definitionDirectoryPath)).append(objectName).append(".data").toString();
		} else if (definitionType == DefinitionType.RECORD_DATA) {
			path = new StringBuilder(String.valueOf(definitionDirectoryPath)).append(objectName).append(".data").toString();
		} else if (definitionType == DefinitionType.DOCUMENT) {
			path = new StringBuilder(String.valueOf(definitionDirectoryPath)).append(objectName).append(".def").toString();
		} else if (definitionType == DefinitionType.EVENT) {
			path = new StringBuilder(String.valueOf(definitionDirectoryPath)).append(objectName).append(".def").toString();
		} else if (definitionType == DefinitionType.EVENT_STATISTICS) {
			path = new StringBuilder(String.valueOf(definitionDirectoryPath)).append(objectName).append(".def").toString();
		}
		return path;
	}

	/**
	 * Groups exported bytes by definition type and then by name. Item types with no case below,
	 * such as 31, are dropped.
	 */
	private Map<DefinitionType, Map<String, byte[]>> convertType(final Map<StructItemInfo, byte[]> exportAppContent) {
		final Map<DefinitionType, Map<String, byte[]>> exportContentByDefinitionType = new HashMap<DefinitionType, Map<String, byte[]>>();
		final Set<StructItemInfo> structItemInfos = exportAppContent.keySet();
		final Iterator iterator = structItemInfos.iterator();

		while (true) {
			if (!iterator.hasNext()) {
				return exportContentByDefinitionType;
			}
			StructItemInfo structItemInfo = (StructItemInfo) iterator.next();
			byte[] exportContent = exportAppContent.get(structItemInfo);

			switch (structItemInfo.getType()) {
			case 21: {
				addExportContent(exportContentByDefinitionType, DefinitionType.ASSOCIATION, structItemInfo.getName(), exportContent);
				break;
			}
			case 22: {
				addExportContent(exportContentByDefinitionType, DefinitionType.NAMED_LIST, structItemInfo.getName(), exportContent);
				break;
			}
			case 23: {
				addExportContent(exportContentByDefinitionType, DefinitionType.PROCESS, structItemInfo.getName(), exportContent);
				break;
			}
			case 24: {
				addExportContent(exportContentByDefinitionType, DefinitionType.RECORD, structItemInfo.getName(), exportContent);
				break;
			}
			case 25: {
				addExportContent(exportContentByDefinitionType, DefinitionType.RULE, structItemInfo.getName(), exportContent);
				break;
			}
			case 26: {
				addExportContent(exportContentByDefinitionType, DefinitionType.VIEW, structItemInfo.getName(), exportContent);
				break;
			}
			case 27: {
				addExportContent(exportContentByDefinitionType, DefinitionType.LOCALIZED_STRING, structItemInfo.getName(), exportContent);
				break;
			}
			case 28: {
				addExportContent(exportContentByDefinitionType, DefinitionType.DOCUMENT, structItemInfo.getName(), exportContent);
				break;
			}
			case 29: {
				addExportContent(exportContentByDefinitionType, DefinitionType.WEBAPI, structItemInfo.getName(), exportContent);
				break;
			}
			// Type 30 items are split into configuration data or record data by name.
			case 30: {
				addDataContent(exportContentByDefinitionType, structItemInfo.getName(), exportContent);
				break;
			}
			case 32: {
				addExportContent(exportContentByDefinitionType, DefinitionType.EVENT, structItemInfo.getName(), exportContent);
				break;
			}
			case 33: {
				addExportContent(exportContentByDefinitionType, DefinitionType.EVENT_STATISTICS, structItemInfo.getName(), exportContent);
				break;
			}
			}
		}
	}

	private void addExportContent(final Map<DefinitionType, Map<String, byte[]>> exportContentByDefinitionType, DefinitionType definitionType,
			String name, byte[] exportContent) {
		Map<String, byte[]> exportContentByName = exportContentByDefinitionType.get(definitionType);
		if (exportContentByName == null) {
			exportContentByName = new HashMap<String, byte[]>();
			exportContentByDefinitionType.put(definitionType, exportContentByName);
		}
		// A later item with the same name and type replaces the earlier one.
		exportContentByName.put(name, exportContent);
	}

	private void addDataContent(final Map<DefinitionType, Map<String, byte[]>> exportContentByDefinitionType, String name, byte[] exportContent) {
		// Only these five exact names count as configuration data; any other name is record data.
		if (name.equals("AppLocalConfig_Storage") || name.equals("AppLocalConfig_ComponentDisplay") || name.equals("AppLocalConfig_SettingDisplay")
				|| name.equals("AppLocalConfig_SettingBase") || name.equals("AppLocalConfig_ComponentBase")) {
			addExportContent(exportContentByDefinitionType, DefinitionType.CONFIGURATION_DATA, name, exportContent);
		} else {
			addExportContent(exportContentByDefinitionType, DefinitionType.RECORD_DATA, name, exportContent);
		}
	}

	private String updateVersionInRxObjects(String objectBytes, String appVersion) {
		// Matches a line such as "version" : "1.0.3", and with appVersion 2.0 it becomes "version"
		// : "2.0". Exactly one whitespace character is required on each side of the colon, so
		// "version":"1.0" is left unchanged. The pattern also matches inside "bundle-version".
		String versionPattern = "([\"]?)(version)([\"]?\\s[:]\\s)([\"]{1})([a-zA-Z0-9.-]*)([\"]{1}.*)";
		// Quotes around the value are optional here, so bundle-version : 1.0 is rewritten as well.
		// The trailing .* keeps the rest of the line.
		String bundleVersionPattern = "([\"]?)(bundle-version)([\"]?\\s[:]\\s)([\"]?)([a-zA-Z0-9.-]*)([\"]?.*)";
		String modifiedObjectBytes = objectBytes.replaceAll(versionPattern, new StringBuilder("$1$2$3$4").append(appVersion).append("$6").toString());
		modifiedObjectBytes = modifiedObjectBytes.replaceAll(bundleVersionPattern, new StringBuilder("$1$2$3$4").append(appVersion).append("$6")
				.toString());
		return modifiedObjectBytes;
	}

	public List<String> getConfigDataFormList(final DeploymentPackageDescriptor deploymentPackageDescriptor, final List<String> dependentBundleIds) {
		// The overlay group is saved and restored in finally, so the caller's overlay survives
		// even if the export fails.
		final int originalOverlay = ContextUtils.getContext().getOverlayGroup();
		List<StructItemInfo> exportItems = null;
		final List<String> formNames = new ArrayList<String>();
		try {
			// An INSTALL package exports the whole application as a single type 16 item keyed by
			// the package id.
			if (deploymentPackageDescriptor.getPackageType() == DeploymentPackageType.INSTALL) {
				final StructItemInfo exportItem = new StructItemInfo(16, deploymentPackageDescriptor.getId(), null);
				exportItems = Arrays.asList(exportItem);
			} else {
				exportItems = buildExportItems(deploymentPackageDescriptor.getId(),
						deploymentPackageDescriptor.getDefinitionsToDeployByType(),
						deploymentPackageDescriptor.getDataImportOptionsByRecordDefinitionName(),
						deploymentPackageDescriptor.getIsConfigurationDataIncluded(),
						deploymentPackageDescriptor.getExcludeApplicationDataRecordDefinitions(), deploymentPackageDescriptor.getPackageType(),
						dependentBundleIds);
			}

			// When nothing is selected for export, an empty list is returned without calling the
			// export service.
			if (exportItems == null || exportItems.isEmpty()) {
				return formNames;
			}

			final Map<StructItemInfo, byte[]> exportAppContentByStructItemInfo = arImportExportService.exportDefByType(ContextUtils.getContext(),
					exportItems, null, 0, Arrays.asList(ExportOption.EXPORT_DEFAULT), deploymentPackageDescriptor.getName());
			convertType(exportAppContentByStructItemInfo);
			for (final StructItemInfo key : exportAppContentByStructItemInfo.keySet()) {
				// type 30 items are record data
				if (key.getType() == 30) {
					formNames.add(key.getName());
				}
			}
			return formNames;
		} catch (final ARException e) {
			log.error(new StringBuilder("ARException in exportApplicationDefinition").append(e).toString());
			// Every failure reaches the caller as an RxException whose text is "message:cause".
			throw new RxException(new StringBuilder().append(e.getMessage()).append(":").append(e.getCause()).toString());
		} catch (final Exception e) {
			log.error(new StringBuilder("Exception in exportApplicationDefinition").append(e).toString());
			throw new RxException(new StringBuilder().append(e.getMessage()).append(":").append(e.getCause()).toString());
		} finally {
			ContextUtils.getContext().setOverlayGroup(originalOverlay);
		}
	}

	private void createOrUpdateIfExistContainer(DeployMessageData deployMessageData) throws ARException {
		final String bundleId = bundleServiceUtil.getBundleId(deployMessageData.getManifestProperties());
		final String bundleDeveloperId = bundleServiceUtil.getDeveloperId(deployMessageData.getManifestProperties());
		final String bundleVersion = bundleServiceUtil.getAppVersion(deployMessageData.getManifestProperties());
		final String packageRegistryId = deployMessageData.getPackageRegistryId();
		DeploymentParsedStatus deploymentParsedStatus = new DeploymentParsedStatus();
		// Throws NumberFormatException if the target overlay id is not an integer.
		int targetOverlayGroupId = Integer.parseInt(deployMessageData.getTargetOverlayGroupId());
		Container existingContainer = getContainerSilent(bundleId, targetOverlayGroupId, null);
		if (existingContainer == null) {
			try {
				log.info("Container {} not present. Will be creating container", bundleId);
				DeploymentPackageType deploymentPackageType = getPackageTypeFromPackageManifest(deployMessageData.getManifestProperties());
				// Export and content packages never create a container here.
				if (!bundleServiceUtil.isExportOrContentPackage(deploymentPackageType)) {
					createApplicationContainerInTenant(ContextUtils.getContext(), bundleId, bundleDeveloperId, targetOverlayGroupId, bundleVersion,
							deployMessageData.getManifestProperties());
				}
				log.info("Container {} successfully created in overlay {}.", bundleId, deployMessageData.getTargetOverlayGroupId());
			} catch (ARException e) {
				// On failure the status messages are added to the context and the registry entry
				// is marked Error before the exception is rethrown.
				SortedSet<StatusInfo> messages = e.getLastStatus();
				ContextUtils.getContext().addMessages(messages);
				String formattedResponse = "";
				if (messages != null) {
					formattedResponse = getFormattedStatusResponse(messages);
				}
				List<String> errorMessages = new ArrayList<String>();
				errorMessages.add(BundleOperationStatus.CREATE_CONTAINER_ERROR.name());
				errorMessages.add(formattedResponse);
				deploymentParsedStatus.setErrorMessages(errorMessages);
				// update the error messages in the registry.
				bundleServiceUtil.updateDeploymentParsedStatus(ContextUtils.getContext(), packageRegistryId, DeployStatusEnum.Error,
						deploymentParsedStatus);
				log.error("Exception while creating container ", e);
				throw e;
			}
		} else {
			log.info("Updating Container - {}", bundleId);
			final SMObjectPropertyMap licenseProperties = getLicenseProperties(deployMessageData.getManifestProperties());
			// License properties are merged only when the container already has a server-managed
			// property map.
			if (existingContainer.getServerManagedProperties() != null) {
				existingContainer.getServerManagedProperties().putAll(licenseProperties);
			}
			ContainerSetCriteria setCriteria = new ContainerSetCriteria();
			// Content packages leave the container's bundle version unchanged; only the property
			// list is always updated.
			if (deployMessageData.getDeploymentPackageType() != DeploymentPackageType.CONTENT) {
				setCriteria.setParameter(ContainerSetCriteria.ParameterIndex.BUNDLE_VERSION, true);
			}
			setCriteria.setParameter(ContainerSetCriteria.ParameterIndex.PROPERTY_LIST, true);
			setContainerSilent(existingContainer, bundleId, targetOverlayGroupId, setCriteria);
		}
	}

	@Transactional(readOnly = false, propagation = Propagation.REQUIRES_NEW)
	void createEventReportRole(String applicationName) {
	}

	protected String getSourceDefinitionsOverlay(final DeployMessageData deployMessage, final List<String> definitionFilesPaths, final String bundleId)
			throws ARException, IOException {
		if (definitionFilesPaths == null || definitionFilesPaths.isEmpty()) {
			return "";
		}
		// Loop till the first object's overlay is done (should be non blank).
		String expectedDefOverlay = "";
		for (String defFilePath : definitionFilesPaths) {
			expectedDefOverlay = validateOverlayInDefinition(deployMessage, bundleId, defFilePath, "");
			if (StringUtils.isNotBlank(expectedDefOverlay)) {
				break;
			}
		}
		log.info(new StringBuilder("expectedDefOverlay=").append(expectedDefOverlay).toString());

		ConcurrentHashMap<String, String> parseErrors = new ConcurrentHashMap<String, String>();
		int maxPoolSize = 30;
		// The pool never exceeds 30 threads or the number of files, so the per-thread payload is
		// always at least 1.
		if (maxPoolSize > definitionFilesPaths.size()) {
			maxPoolSize = definitionFilesPaths.size();
		}

		// Chunk bounds, e.g. 65 files with 30 threads give 2 per thread: [0,3), [3,5), [5,7) …
		// [57,59), and the last chunk takes the remainder [59,65).
		int perThreadPayload = definitionFilesPaths.size() / maxPoolSize;
		int startIndex = 0;

		Map<String, Future<Runnable>> parallelTasks = new LinkedHashMap<String, Future<Runnable>>();
		ExecutorService taskExecutor = Executors.newFixedThreadPool(maxPoolSize);
		for (int i = 1; i <= maxPoolSize; i++) {
			if (i != 1) {
				startIndex = ((i - 1) * perThreadPayload) + 1;
			}

			int endIndex = (i * perThreadPayload) + 1;

			if (i == maxPoolSize) {
				endIndex = definitionFilesPaths.size();
			}
			log.info("<<<<<Starting all defintion parsing/validation in parallel. >>>>>");

			// Each task gets its own cloned context because the call context lives in thread-local
			// storage and is not visible on pool threads.
			Future futureTask = taskExecutor.submit(validateOverlayInDefinitionRunnable(ContextUtils.getClonedContext(ContextUtils.getContext()),
					deployMessage, bundleId, definitionFilesPaths.subList(startIndex, endIndex),
					new StringBuilder(String.valueOf(startIndex)).append("-").append(endIndex).toString(), expectedDefOverlay, parseErrors));
			parallelTasks.put(new StringBuilder(String.valueOf(startIndex)).append("-").append(endIndex).toString(), futureTask);
		}
		for (Map.Entry<String, Future<Runnable>> taskEntry : parallelTasks.entrySet()) {
			try {
				Future<Runnable> futureTask = taskEntry.getValue();
				// Each wait is capped at 60 seconds. A timeout or task failure is logged and the
				// pool is stopped with shutdownNow, which interrupts the remaining workers.
				futureTask.get(60L, TimeUnit.SECONDS);
			} catch (ExecutionException | InterruptedException | TimeoutException e) {
				log.error("Exception in parse/validate definition files in parallel.", e);
				if (taskExecutor != null) {
					taskExecutor.shutdownNow();
				}
			}
			if (taskExecutor != null) {
				// shutdown only stops new submissions, so tasks already submitted still run to
				// completion.
				taskExecutor.shutdown();
			}
		}

		// Any recorded mismatch or parse error fails the whole bundle, and the message lists every
		// offending file.
		if (parseErrors != null && !parseErrors.isEmpty()) {
			log.error(">>>>> All definitions parse/validate in parallel errored.<<<<<");
			log.error("OverlayGroupId must be non-zero and same for all objects in bundle. \n{}", parseErrors.toString());
			throw new RxException(new StringBuilder("OverlayGroupId must be non-zero and same for all objects in bundle.\n").append(parseErrors.toString())
					.toString());
		} else {
			log.info(">>>>> All definitions parse/validate completed in parallel. <<<<<");
		}
		log.info("metaDatasChangeInfo={}", deployMessage.getMetaDatasChangeInfo());
		return expectedDefOverlay;
	}

	private Runnable validateOverlayInDefinitionRunnable(final CallContext context, final DeployMessageData deployMessage, final String bundleId,
			final List<String> defFilePaths, final String range, final String expectedDefinitionOverlay,
			final ConcurrentHashMap<String, String> parseErrors) {
		// The operation id is read on the submitting thread, because the worker thread cannot see
		// this thread-local value.
		final String operationId = ThreadLocalContext.getOperationId();
		Runnable aRunnable = new Runnable() {
			@Override
			public void run() {
				for (String defFilePath : defFilePaths) {
					// Errors are keyed by file name only, so two failing files with the same name
					// in different directories keep only one entry.
					String metaDataNameFromFile = defFilePath.substring(defFilePath.lastIndexOf(File.separator) + 1);
					Thread.currentThread()
							.setName(new StringBuilder("parallel-parse-def-").append(bundleId).append("-").append(range).toString());
					try {
						ThreadLocalStorage.initialize(context);
						ContextUtils.setCallContext(context);
						ThreadLocalContext.setOperationId(operationId);
						validateOverlayInDefinition(deployMessage, bundleId, defFilePath, expectedDefinitionOverlay);
					} catch (ARException | IOException | RxException e) {
						parseErrors.put(metaDataNameFromFile, e.getMessage());
					} finally {
						// Pool threads are reused, so thread-local state is cleared after every
						// file, including files that fail.
						ThreadLocalStorage.cleanUp();
						ThreadLocalContext.removeValue("log-operation-id");
					}
				}
			}
		};
		return aRunnable;
	}

	@CacheOnlyTransactional(readOnly = false)
	@Transactional(readOnly = true, rollbackFor = ARException.class, propagation = Propagation.REQUIRES_NEW)
	private String validateOverlayInDefinition(final DeployMessageData deployMessage, final String bundleId, final String defFilePath,
			final String expectedDefinitionOverlay) throws ARException, RxException, IOException {
		String actualDefOverlay = "";
		// Parse results are cached on the context under "bundleId,path", so a file is parsed at
		// most once per context.
		final String keyName = new StringBuilder(bundleId).append(",").append(defFilePath).toString();
		actualDefOverlay = ContextUtils.getContext().getIMetaDataMap().get(keyName);
		if (actualDefOverlay == null) {
			try {
				actualDefOverlay = arImportExportService.parseAppObjectDefinitionForOverlayDetail(ContextUtils.getContext(), defFilePath);
			} catch (Exception e) {
				// A parse failure is cached as "", which skips the overlay check for that file
				// instead of reporting it.
				actualDefOverlay = "";
			}
			ContextUtils.getContext().getIMetaDataMap().putIfAbsent(keyName, actualDefOverlay);
		}
		if (StringUtils.isNotBlank(actualDefOverlay)) {
			// An empty expected overlay, as in the first discovery pass, skips the comparison.
			// Matching ignores case.
			if (!expectedDefinitionOverlay.equalsIgnoreCase("")) {
				if (!expectedDefinitionOverlay.equalsIgnoreCase(actualDefOverlay)) {
					throw new RxException(new StringBuilder("Invalid Overlay group").append(actualDefOverlay).append("  in definition  ")
							.append(defFilePath).toString());
				}
			}
		}
		return actualDefOverlay;
	}

	private String validateContainerOverlay(final String bundleId, final String expectedDefinitionOverlay, final Container container) {
		// With no container there is nothing to compare, so the definition overlay is returned
		// unchanged.
		if (container == null) {
			return expectedDefinitionOverlay;
		}

		String defOverlay = expectedDefinitionOverlay;
		// A blank definition overlay takes the container's overlay. A non-blank one must match it,
		// ignoring case, or an RxException is thrown.
		if (StringUtils.isBlank(expectedDefinitionOverlay)) {
			defOverlay = container.getOverlayGroupIdStr();
		} else if (!expectedDefinitionOverlay.equalsIgnoreCase(container.getOverlayGroupIdStr())) {
			throw new RxException(new StringBuilder("Invalid Overlay group").append(container.getOverlayGroupIdStr()).append("  in definition  ")
					.append(bundleId).toString());
		}

		return defOverlay;
	}
}
