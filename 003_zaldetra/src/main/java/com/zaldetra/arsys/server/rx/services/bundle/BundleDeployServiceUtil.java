/*
 * Supplies the helper steps a bundle deployment service relies on: unpacking package zips into
 * temporary folders and sorting their entries by extension, reading manifest properties, choosing
 * the deployment type from package versions, and rebuilding zip and jar bytes through temporary
 * files. It also creates and deletes an application's license entries on two license forms, stamps
 * license and author properties on the bundle container, and reads rollback data through the
 * upgrade tracker service. Several methods switch the overlay group of the current call context
 * for their work and restore the original value in a finally block. Deployment status is kept as
 * JSON on a package registry entry and merged into whatever is already saved there. Services are
 * injected through setters, and the static metadata-type lookup map is refilled by every
 * constructor call.
 */
package com.zaldetra.arsys.server.rx.services.bundle;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.constants.ServerInfo;
import com.zaldetra.arsys.domain.constants.StructItemInfo;
import com.zaldetra.arsys.domain.container.Container;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.criteria.ContainerGetCriteria;
import com.zaldetra.arsys.domain.criteria.ContainerSetCriteria;
import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.entry.MergeEntryOptions;
import com.zaldetra.arsys.domain.entry.MergeType;
import com.zaldetra.arsys.domain.entry.impl.EntryImpl;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.etc.ServerInfoMap;
import com.zaldetra.arsys.domain.etc.StatusInfo;
import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.domain.locators.impl.EntryLocatorImpl;
import com.zaldetra.arsys.domain.metadata.MetadataDef;
import com.zaldetra.arsys.domain.metadata.MetadataType;
import com.zaldetra.arsys.domain.properties.ObjectPropertyName;
import com.zaldetra.arsys.domain.properties.SMObjectPropertyMap;
import com.zaldetra.arsys.domain.qual.ArithmeticOrRelationalOperand;
import com.zaldetra.arsys.domain.qual.BinaryLogicalQualification;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.qual.RelationalQualification;
import com.zaldetra.arsys.domain.qual.impl.BinaryLogicalQualificationImpl;
import com.zaldetra.arsys.domain.qual.impl.FieldOperand;
import com.zaldetra.arsys.domain.qual.impl.RelationalQualificationImpl;
import com.zaldetra.arsys.domain.qual.impl.ValueOperand;
import com.zaldetra.arsys.domain.user.User;
import com.zaldetra.arsys.domain.value.DataType;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.rx.services.RxException;
import com.zaldetra.arsys.rx.services.bundle.BundleService;
import com.zaldetra.arsys.rx.services.bundle.domain.AppAuthorType;
import com.zaldetra.arsys.rx.services.bundle.domain.DefinitionType;
import com.zaldetra.arsys.rx.services.bundle.domain.DeployStatusEnum;
import com.zaldetra.arsys.rx.services.bundle.domain.DeploymentPackageType;
import com.zaldetra.arsys.rx.services.bundle.domain.DeploymentParsedStatus;
import com.zaldetra.arsys.rx.services.bundle.domain.DeploymentType;
import com.zaldetra.arsys.rx.services.common.RxBundle;
import com.zaldetra.arsys.rx.services.common.domain.Definition;
import com.zaldetra.arsys.rx.services.license.LicenseManagementService;
import com.zaldetra.arsys.rx.services.record.RecordService;
import com.zaldetra.arsys.server.domain.accesscontrol.impl.cachemanager.GenericAccessControl;
import com.zaldetra.arsys.server.domain.ebo.bundle.BundleDeployPackageRegistry;
import com.zaldetra.arsys.server.domain.ebo.bundle.impl.BundleDeployBundleRegistryServiceImpl;
import com.zaldetra.arsys.server.domain.ebo.bundle.impl.BundleDeployPackageRegistryServiceImpl;
import com.zaldetra.arsys.server.domain.ebo.license.LicenseService;
import com.zaldetra.arsys.server.domain.ebo.smartapptracker.SmartAppRollbackDeleteConfigDataInfo;
import com.zaldetra.arsys.server.domain.ebo.smartapptracker.SmartAppRollbackDeleteDefinitionInfo;
import com.zaldetra.arsys.server.domain.ebo.smartapptracker.SmartAppUpgradeTracker;
import com.zaldetra.arsys.server.domain.ebo.smartapptracker.SmartAppUpgradeTrackerEBOService;
import com.zaldetra.arsys.server.domain.imports.def.Application;
import com.zaldetra.arsys.server.domain.imports.def.ImportContext;
import com.zaldetra.arsys.server.domain.imports.def.Parser;
import com.zaldetra.arsys.server.domain.imports.def.impl.ApplicationData;
import com.zaldetra.arsys.server.domain.imports.def.impl.ParserFactory;
import com.zaldetra.arsys.server.domain.objectversion.impl.ObjectVersionServiceImpl;
import com.zaldetra.arsys.server.domain.runtime.WorkflowExecutorFactory;
import com.zaldetra.arsys.server.domain.runtime.context.WorkflowExecutorContext;
import com.zaldetra.arsys.server.domain.service.ConfigurationService;
import com.zaldetra.arsys.server.domain.service.ContainerService;
import com.zaldetra.arsys.server.domain.service.EntryService;
import com.zaldetra.arsys.server.domain.tenant.TenantService;
import com.zaldetra.arsys.server.domain.util.PackageVersionUtil;
import com.zaldetra.arsys.server.internal.annotation.CacheOnlyTransactional;
import com.zaldetra.arsys.server.rx.services.RxFrameworkException;
import com.zaldetra.arsys.server.rx.services.common.ContextUtils;
import com.zaldetra.arsys.server.rx.services.common.ObjectUtils;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import com.zaldetra.arsys.server.domain.ebo.bundle.BundleDeployDeploymentRegistry;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.SortedSet;
import java.util.StringTokenizer;
import java.util.UUID;
import java.util.jar.Attributes;
import java.util.jar.JarInputStream;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.text.StrSubstitutor;
import org.apache.maven.artifact.versioning.ComparableVersion;
import org.slf4j.Logger;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

public class BundleDeployServiceUtil {

	private static Logger log = PlatformLogFactory.getCommonLogger(BundleDeployServiceUtil.class);

	/**
	 * Chunk size for the local copy buffers in createZipFromFiles, unzipDefinitionPackage and
	 * copyFileFromZipFile; unzipPackage and addToZipFile use their own literal 1024.
	 */
	private static final int BUFFER_SIZE = 1024;
	private static final int BUFFER_SIZE_MULITPLIER = 4096;

	/**
	 * 1024 * 4096 = 4,194,304 bytes, allocated once when the class loads and shared by every
	 * instance; it is only read here, as the backing array of a stream in appendToZipOrJarFile.
	 */
	private static final byte[] BUFFER = new byte[BUFFER_SIZE * BUFFER_SIZE_MULITPLIER];

	/**
	 * Form names passed to entry locators, queries and deletes; the suffixes below are appended to
	 * a bundle id to build license names, e.g. "com.example.app" + SMART_APP_LICENSE_USER_FIXED
	 * gives "com.example.app User Fixed".
	 */
	public static final String SMART_APP_LICENSE = "AR System Application Licenses";
	public static final String SMART_APP_TENANT_LICENSE = "AR System Licenses";
	public static final String SMART_APP_LICENSE_USER_FIXED = " User Fixed";
	public static final String SMART_APP_LICENSE_USER_FLOATING = " User Floating";
	public static final String SMART_APP_LICENSE_APP_SUFFIX = " Application";

	/**
	 * Used only in deleteApplicationLicenseEntry, where it is put in front of the bundle id to
	 * build a second application name whose entries are also removed.
	 */
	public static final String INNOVATION_SUITE_PREFIX = "HelixPlatform ";
	public static final String INNOVATION_SUITE = "HelixPlatform";

	/**
	 * Field ids read from ReservedFieldId when the class loads; they are the left-hand operands of
	 * the license qualifications built below.
	 */
	public static final int BMC_APPLICATION_NAME = ReservedFieldId.SMART_APP_NAME.id();
	public static final int BMC_LICENSE_TYPE = ReservedFieldId.LICENSE_FORM_FEATURE.id();

	public static final int APPLICATION_LICENSE_NAME = ReservedFieldId.SMART_APP_LIC_NAME.id();
	public static final int APPLICATION_LICENSE_TYPE = ReservedFieldId.SMART_APP_LIC_TYPE.id();
	public static final int APPLICATION_LICENSE_OVERLAYGROUP = ReservedFieldId.SMART_APP_LIC_OVERLAY_GRP.id();

	/**
	 * Field ids on the SMART_APP_TENANT_LICENSE form, as their names say; both are written when a
	 * tenant license entry is created, and 2702 is the only field fetched when checking whether
	 * one exists.
	 */
	public static final int AR_SYSTEM_LICENSE_LIC_TYPE = 2700;
	public static final int AR_SYSTEM_LICENSE_NUM_LICENSES = 2702;
	/**
	 * Default license counts, kept as strings and turned into INTEGER values when a new tenant
	 * license entry is built.
	 */
	public static final String APP_NUM_LICENSES_DEF_VALUE = "0";
	public static final String APP_NUM_USER_NAMED_LICENSES_DEF_VALUE = "0";
	public static final String APP_NUM_USER_NAMED_LICENSES_DEF_VALUE_FOR_DEVELOPMENT = "5";

	/**
	 * Keys looked up in the manifest Properties loaded by unzipPackage; the getters further down
	 * throw RxException when a required key is missing.
	 */
	public static final String MANIFEST_PROP_BUNDLE_ID = "BundleId";
	public static final String MANIFEST_PROP_BUNDLE_VERSION = "BundleVersion";
	public static final String MANIFEST_PROP_BUNDLE_DISPLAY_VERSION = "BundleDisplayVersion";
	public static final String MANIFEST_PROP_DEVELOPER_ID = "DeveloperId";

	/**
	 * Matched without regard to case in getUpdatedManifestFileBytes, where its value goes through
	 * updateManifestRxBundleDependenciesProperty instead of a plain put.
	 */
	public static final String MANIFEST_RX_BUNDLE_DEPENDENCIES = "RxBundle-Dependencies";	

	/**
	 * Read by getCompareDefinitionValue, which returns null when the key is absent.
	 */
	public static final String MANIFEST_PROP_COMPARE_DEFINITION = "CompareDef";
	private static final String PACKAGE_MANIFEST_FILENAME = "META-INF/MANIFEST.MF";
	
	/**
	 * Matched against the end of entry and file names; a name ending in "-tests.jar" is still left
	 * out of the jar list in unzipPackage.
	 */
	private static final String EXTENSION_JAR = ".jar";
	
	/**
	 * PackageType is read by getPackageType and ExportedServerVersion by getExportedServerVersion;
	 * BundleUpdateFromVersion is only declared here.
	 */
	public static final String MANIFEST_PROP_PACKAGE_TYPE = "PackageType";
	public static final String MANIFEST_PROP_BASE_VERSION = "BundleUpdateFromVersion";
	public static final String MANIFEST_PROP_EXPORTED_SERVER_VERSION = "ExportedServerVersion";
	public static final String BMC_DEVELOPER_ID = "com.zaldetra.arsys";

	private static final ArrayList<String> EXAMPLE_DOMAINS = new ArrayList<>(Arrays.asList("com.example", "net.example","org.example")); 

	/**
	 * Apart from objectVersionService, the services used by this class are called without a null
	 * check, so they must be injected before the methods that use them run.
	 */
	private ConfigurationService arConfigurationService;

	private ContainerService arContainerService;

	private EntryService arEntryService;

	private RecordService recordService;
	
	private LicenseManagementService rxLicenseManagementService;

	private LicenseService licenseService;

	private BundleDeployPackageRegistryServiceImpl bundleDeployPackageRegistryService;

	private BundleDeployBundleRegistryServiceImpl bundleDeployBundleRegistryService;

	private ObjectVersionServiceImpl objectVersionService;

	private BundleService bundleService;

	private TenantService tenantService;
	
	private SmartAppUpgradeTrackerEBOService smartAppUpgradeTrackerEBOService;

	/**
	 * Maps metadata type names to the definition types they belong to.
	 */
	public static Map<String, DefinitionType> defLookUpFromMetadata = new HashMap<String, DefinitionType>();

	/**
	 * Each construction puts the same twelve pairs into the static map; since put just replaces
	 * equal keys, building several instances leaves the map unchanged.
	 */
	public BundleDeployServiceUtil() {

		defLookUpFromMetadata.put(MetadataType.FORM.name(),  DefinitionType.RECORD);
		defLookUpFromMetadata.put(MetadataType.PROCESS.name(),  DefinitionType.PROCESS);
		defLookUpFromMetadata.put(MetadataType.VIEW.name(),  DefinitionType.VIEW);
		defLookUpFromMetadata.put(MetadataType.ASSOCIATION.name(),  DefinitionType.ASSOCIATION);
		defLookUpFromMetadata.put(MetadataType.DOCUMENT.name(),  DefinitionType.DOCUMENT);
		defLookUpFromMetadata.put(MetadataType.EVENT.name(),  DefinitionType.EVENT);
		defLookUpFromMetadata.put(MetadataType.EVENT_STATISTICS.name(),  DefinitionType.EVENT_STATISTICS);
		defLookUpFromMetadata.put(MetadataType.LOCALIZABLE_STRING.name(),  DefinitionType.LOCALIZED_STRING);
		defLookUpFromMetadata.put(MetadataType.MENU.name(),  DefinitionType.NAMED_LIST);
		// FILTER and ESCALATION both map to RULE, so the map can't be inverted; getDefinitionType
		// returns null for any metadata type name missing here.
		defLookUpFromMetadata.put(MetadataType.FILTER.name(),  DefinitionType.RULE);
		defLookUpFromMetadata.put(MetadataType.ESCALATION.name(),  DefinitionType.RULE);
		defLookUpFromMetadata.put(MetadataType.WEBAPI.name(),  DefinitionType.WEBAPI);
	}

	public SmartAppUpgradeTrackerEBOService getSmartAppUpgradeTrackerEBOService() {
		return smartAppUpgradeTrackerEBOService;
	}

	public void setSmartAppUpgradeTrackerEBOService(
			SmartAppUpgradeTrackerEBOService smartAppUpgradeTrackerEBOService) {
		this.smartAppUpgradeTrackerEBOService = smartAppUpgradeTrackerEBOService;
	}

	public void setTenantService(TenantService tenantService) {
		this.tenantService = tenantService;
	}

	public ObjectVersionServiceImpl getObjectVersionService() {
		return objectVersionService;
	}

	public void setObjectVersionService(ObjectVersionServiceImpl objectVersionService) {
		this.objectVersionService = objectVersionService;
	}
	
	public void setRxLicenseManagementService(LicenseManagementService rxLicenseManagementService) {
		this.rxLicenseManagementService = rxLicenseManagementService;
	}

	public void setRecordService(RecordService recordService) {
		this.recordService = recordService;
	}

	public EntryService getArEntryService() {
		return arEntryService;
	}

	public void setArEntryService(EntryService arEntryService) {
		this.arEntryService = arEntryService;
	}

	public void setArContainerService(ContainerService arContainerService) {
		this.arContainerService = arContainerService;
	}

	public void setArConfigurationService(ConfigurationService arConfigurationService) {
		this.arConfigurationService = arConfigurationService;
	}

	public void setBundleDeployPackageRegistryService(BundleDeployPackageRegistryServiceImpl bundleDeployPackageRegistryService) {
		this.bundleDeployPackageRegistryService = bundleDeployPackageRegistryService;
	}

	public void setBundleDeployBundleRegistryService(BundleDeployBundleRegistryServiceImpl bundleDeployBundleRegistryService) {
		this.bundleDeployBundleRegistryService = bundleDeployBundleRegistryService;
	}

	public void setLicenseService(LicenseService licenseService) {
		this.licenseService = licenseService;
	}

	public BundleService getBundleService() {
		return bundleService;
	}

	public void setBundleService(BundleService bundleService) {
		this.bundleService = bundleService;
	}

	/**
	 * @param blobFieldValue
	 * @param fileName
	 * @param targetDirPath
	 * @throws IOException 
	 */
	String writeBlobToFolder(String blobFieldValue, String fileName, String targetDirPath) throws IOException {

		// fileName is resolved against targetDirPath, so a name with subfolders lands in those
		// subfolders.
		final  Path deployFilePath = Paths.get(targetDirPath,  fileName); 
		// The field value is expected as base64 text; commons-codec decodes it into the raw jar
		// bytes.
		final byte[] decodedJarFileBytes = Base64.decodeBase64(blobFieldValue);
		final File deployFile = deployFilePath.toFile();
		// commons-io creates missing parent directories and overwrites an existing file; the
		// returned string is the joined path, not a canonical one.
		FileUtils.writeByteArrayToFile(deployFile, decodedJarFileBytes);

		return deployFilePath.toString();
	}

	/**
	 * Adds the error messages to the parsed status and, on an admin server,
	 * stores it on the package registry entry with status Error.
	 */
	void updateDeploymentErrorAndLog(CallContext callcontext, String packageRegistryId, List<String> exceptionMessages, DeploymentParsedStatus deploymentParsedStatus) throws ARException
	{
		// A null status is replaced by a fresh object, so the caller's object is only changed when
		// one was passed in.
		if(deploymentParsedStatus == null) {
			deploymentParsedStatus = new DeploymentParsedStatus();
		}
		deploymentParsedStatus.addErrorMessages(exceptionMessages);
		// Off an admin server the messages are only added to the in-memory status and nothing is
		// stored.
		if(isAdminServer()) {
			log.info("updateDeploymentErrorAndLogInTenant");
			// A failed save is logged inside updateDeploymentParsedStatus and reported only
			// through its boolean result, which is not read here.
			updateDeploymentParsedStatus(callcontext, packageRegistryId, DeployStatusEnum.Error, deploymentParsedStatus);
		}
	}

	/**
	 * Merges the given parsed status into the status saved as JSON in the Error field
	 * of the package registry entry, sets the status and saves the entry.
	 * Returns false if the entry is not found or the update fails.
	 */
	@CacheOnlyTransactional(readOnly=false, propagation=Propagation.REQUIRES_NEW)
	@Transactional(readOnly = false,propagation = Propagation.REQUIRES_NEW, rollbackFor={ARException.class})
	boolean updateDeploymentParsedStatus(CallContext context, String packageRegistryId, DeployStatusEnum status, DeploymentParsedStatus deploymentParsedStatus){

		try{
			// The thread-local storage is set up from the current context before the registry
			// lookup and torn down in the finally block, whichever way the method ends.
			ThreadLocalStorage.initialize(ContextUtils.getContext());

			// The annotations request a separate REQUIRES_NEW transaction that rolls back on
			// ARException; the entry is reloaded with attachments so the saved JSON in its Error
			// field can be merged.
			BundleDeployPackageRegistry packageRegistryInstance = bundleDeployPackageRegistryService.getByGUIDWithAttachments(ContextUtils.getContext(), packageRegistryId);	
			ObjectMapper mapper = new ObjectMapper();
			String parseStatusObj = "";
			// When no registry entry has this id, nothing is written and the method falls through
			// to return false.
			if (packageRegistryInstance != null) {
				String savedParseImportstatusStr = packageRegistryInstance.getError();

				// Merge rule: values already saved win, and the incoming status only fills gaps,
				// except error messages, which are always appended.
				if(StringUtils.isNotBlank(savedParseImportstatusStr)){
					DeploymentParsedStatus savedParseImportstatusObj = mapper.readValue(savedParseImportstatusStr, DeploymentParsedStatus.class);
					// The importing server is copied only when the saved one is blank and the
					// incoming one is not.
					if(StringUtils.isBlank(savedParseImportstatusObj.getImportingServer()) && StringUtils.isNotBlank(deploymentParsedStatus.getImportingServer()))
						savedParseImportstatusObj.setImportingServer(deploymentParsedStatus.getImportingServer());
					if(deploymentParsedStatus.getTenantDataStatusContent() !=null && !deploymentParsedStatus.getTenantDataStatusContent().isEmpty()){
						// e.g. saved keys {t1} and incoming {t1, t2}: only t2 is added, and the
						// saved t1 value stays.
						for(String key :deploymentParsedStatus.getTenantDataStatusContent().keySet()){
							// Only keys not saved yet are copied over.
							if(!savedParseImportstatusObj.getTenantDataStatusContent().containsKey(key))
								savedParseImportstatusObj.getTenantDataStatusContent().put(key, deploymentParsedStatus.getTenantDataStatusContent().get(key)) ;   
						}   
					}

					// The whole definitions map is taken from the incoming status, and only when
					// the saved map is empty.
					if(savedParseImportstatusObj.getDefinitionsStatusContent().isEmpty() && deploymentParsedStatus.getDefinitionsStatusContent() != null && !deploymentParsedStatus.getDefinitionsStatusContent().isEmpty())
						savedParseImportstatusObj.setDefinitionsStatusContent(deploymentParsedStatus.getDefinitionsStatusContent());

					// Each overall status string is filled only if the saved one is blank, so the
					// first non-blank status reported is the one kept.
					if(StringUtils.isBlank(savedParseImportstatusObj.getDataOverallImportStatus()) && StringUtils.isNotBlank(deploymentParsedStatus.getDataOverallImportStatus()))
						savedParseImportstatusObj.setDataOverallImportStatus(deploymentParsedStatus.getDataOverallImportStatus()); 

					if(StringUtils.isBlank(savedParseImportstatusObj.getDefinitionsOverallImportStatus()) && StringUtils.isNotBlank(deploymentParsedStatus.getDefinitionsOverallImportStatus()))
						savedParseImportstatusObj.setDefinitionsOverallImportStatus(deploymentParsedStatus.getDefinitionsOverallImportStatus());                  

					// Messages are appended with add, so one already saved is stored a second time
					// if it arrives again.
					if(!deploymentParsedStatus.getErrorMessages().isEmpty()){
						for(String error : deploymentParsedStatus.getErrorMessages()){
							savedParseImportstatusObj.getErrorMessages().add(error);
						}                   
					}
					parseStatusObj = mapper.writeValueAsString(savedParseImportstatusObj);
				}else
					parseStatusObj = mapper.writeValueAsString(deploymentParsedStatus);

				// The Error field holds the whole status as JSON, which is why the next call can
				// read it back with the ObjectMapper.
				packageRegistryInstance.setError(parseStatusObj);

				log.debug(new StringBuilder("Parsed details:").append(deploymentParsedStatus.toString()).toString());
				// The description mirrors the status name, e.g. Error for DeployStatusEnum.Error.
				packageRegistryInstance.setDescription(status.name());
				packageRegistryInstance.setStatus(status);

				// Goes through the synchronized setter so writes made through this instance run
				// one at a time.
				setBundleDeployPackageRegistry(context, packageRegistryInstance);
				log.debug("Done updateDeploymentParsedStatus.");
				return true;
			}
		}catch (Throwable e) {
			log.error("Exception inside updateDeploymentParsedStatus...",e);
		}finally {
			ThreadLocalStorage.cleanUp();
		}
		return false;
	}

	/**
	 * Synchronized on this instance, so two threads sharing one utility object can't save registry
	 * entries at the same moment.
	 */
	synchronized void  setBundleDeployPackageRegistry(CallContext context,BundleDeployPackageRegistry packageRegistryInstance) throws ARException {
		bundleDeployPackageRegistryService.set(context, packageRegistryInstance);
	}


	/**
	 * Returns whether this is an admin server, that is, whether the server
	 * configuration "Disable Admin Operations" is set to 0.
	 */
	public boolean isAdminServer() throws ARException{
		boolean isAdminServer = false;
		ServerInfoMap serverInfoMap = arConfigurationService.getServerInfo(Arrays.asList(ServerInfo.DISABLE_ADMIN_OPERATIONS));
		// A missing key or null value leaves the result false, as does any value other than 0.
		if(serverInfoMap.containsKey(ServerInfo.DISABLE_ADMIN_OPERATIONS) && serverInfoMap.get(ServerInfo.DISABLE_ADMIN_OPERATIONS) != null){
			Value configurationValue = serverInfoMap.get(ServerInfo.DISABLE_ADMIN_OPERATIONS);
			if(configurationValue.getIntValue() == 0){//0 means admin operations are not disabled
				isAdminServer = true;
			}
		}
		log.info(new StringBuilder("isAdminserver=").append(isAdminServer).toString());
		return isAdminServer;
	}

	/**
	 * A null path or a folder that doesn't exist is a no-op; deleteQuietly removes the whole tree
	 * and failure is only logged.
	 */
	void cleanUpTempFolder(final String destDir) {
		File tempDir = null;
		if (destDir != null) {
			tempDir = Paths.get(destDir).toFile();
			if (tempDir.exists()) {
				boolean success = FileUtils.deleteQuietly(tempDir);
				if (!success) {
					log.error("Could not delete the temp directory {}", tempDir);
				}
			}
		}
	}

	/**
	 * @param packageZipBytes
	 * @param destDir
	 * @throws IOException
	 * @throws FileNotFoundException
	 */
	void unzipPackage(byte[] packageZipBytes, String destDir, List<String> jarFilePaths, List<File> bundleFiles, List<String> defFilePaths, List<String> dataFilePaths, Properties manifestProp) throws IOException {
		// Extracts every file entry of the package zip under destDir and sorts its absolute path
		// into the list that matches its extension, then loads the .manifest entry into
		// manifestProp; directory entries are skipped.
		ZipEntry ze;
		try {
			InputStream fis = null;
			ZipInputStream zis = null;
			ze = null;			
			FileInputStream mfStream = null;			
			boolean mfFileFound = false;			
			String mfFilepath = "";
			//create output directory is not exists
			File f = new File(destDir);
			// An existing destDir is deleted and recreated first, so files left from an earlier
			// run can't be mistaken for this package's entries.
			if (!f.exists()){
				f.mkdirs();
			}
			else{
				cleanUpTempFolder(destDir);
				f.mkdirs();
			}
			//get the zip file content
			byte[] buffer = new byte[1024];
			try {
				fis = new ByteArrayInputStream(packageZipBytes);
				//get the zipped file list entry
				zis = new ZipInputStream(fis);
				// ZipInputStream reads entries one after another, and each entry's data must be
				// read before getNextEntry moves on.
				ze = zis.getNextEntry();
				while (ze != null) {
					String fileName = ze.getName();

					if (ze.isDirectory())  {
						ze = zis.getNextEntry();
						continue;
					}
					// Rejects entry names that would resolve outside destDir before any path is
					// recorded or file written.
					File newFile = getEntryFileInDirectory(destDir, fileName);
					// .data goes to dataFilePaths; .def and .xml go to defFilePaths; other
					// extensions are extracted but not listed.
					if(newFile.getAbsolutePath().endsWith(".data"))
						dataFilePaths.add(newFile.getAbsolutePath());				
					else if(newFile.getAbsolutePath().endsWith(".def") || newFile.getAbsolutePath().endsWith(".xml"))
						defFilePaths.add(newFile.getAbsolutePath());		
					else if(newFile.getAbsolutePath().endsWith(EXTENSION_JAR) && !newFile.getAbsolutePath().endsWith("-tests"+EXTENSION_JAR)){
						// Each jar is recorded twice, as a path string and as a File, in lists
						// that stay the same length.
						jarFilePaths.add(newFile.getAbsolutePath());
						bundleFiles.add(new File(newFile.getAbsolutePath()));				
					}else if(newFile.getAbsolutePath().endsWith(".manifest")) {				
						// If the zip holds more than one .manifest entry, the last one read is the
						// one loaded.
						mfFileFound = true;				
						mfFilepath = newFile.getAbsolutePath();										
					}
					// create all non exists folders
					// else you will hit FileNotFoundException for compressed folder
					new File(newFile.getParent()).mkdirs();					
					// A file that already exists, which after the cleanup above can only come from
					// a repeated entry name, is not overwritten; the first copy wins.
					if (!newFile.exists()) {


						try (FileOutputStream fos = new FileOutputStream(newFile)) {
							int len;
							while ((len = zis.read(buffer)) > 0) {
								fos.write(buffer, 0, len);
							}
						}
					}
					zis.closeEntry();
					ze = zis.getNextEntry();
				}				
				// The manifest is loaded only after every entry has been written, so a missing
				// manifest is found after extraction; the files stay on disk for the caller to
				// clean up.
				if(!mfFileFound) {
					throw new FileNotFoundException("No manifest file found !!!!");
				}else {
					File manifestFile = new File(mfFilepath);
					mfStream = new FileInputStream(manifestFile.getAbsoluteFile());
					// Properties.load reads key=value or key: value lines, so the .manifest entry
					// must follow that format.
					manifestProp.load(mfStream);
				}			
			}catch(IOException e) {
				throw e;
			}finally {
				// Closes the current entry and all streams whether extraction finished or an
				// IOException was raised.
				zis.closeEntry();
				//close streams
				IOUtils.closeQuietly(zis);
				IOUtils.closeQuietly(fis);				
				IOUtils.closeQuietly(mfStream);
			}
		} catch (IOException ex) {
			throw ex;
		}
	}
	
	/**
	 * e.g. destDir "/tmp/pkg" and entry "../evil.def" normalize to "/tmp/evil.def", which is
	 * outside the base and throws IOException; an entry resolving to destDir itself is refused
	 * too.
	 */
	private File getEntryFileInDirectory(String destDir, String entryName) throws IOException {
		File entryFile = new File(destDir + File.separator + entryName);
		Path basePath = new File(destDir).getAbsoluteFile().toPath().normalize();
		Path entryPath = entryFile.getAbsoluteFile().toPath().normalize();
		if (!entryPath.startsWith(basePath) || entryPath.equals(basePath)) {
			throw new IOException("Zip entry is outside of the target directory: " + entryName);
		}
		return entryFile;
	}

	/**
	 * Writes each listed file into one new zip at tempZipDirPath; errors are logged and swallowed,
	 * so the caller gets no sign that a file or the whole zip is missing.
	 */
	void createZipFromFiles(List<String> defFiles, String tempZipDirPath) {
		FileOutputStream fos = null;
        ZipOutputStream zos = null;           

        try {
            // tempZipDirPath is the path of the zip file itself, which FileOutputStream creates or
            // truncates.
            fos = new FileOutputStream(tempZipDirPath);
            zos = new ZipOutputStream(fos);            
            byte[] buffer = new byte[BUFFER_SIZE];
            
            for (String filePath : defFiles) {

            	final File srcFile = new File(filePath);            
	            try(FileInputStream fis = new FileInputStream(srcFile);) {
	                // The entry name is the source file's absolute path, so the folder structure
	                // of the file system is kept inside the zip.
	                zos.putNextEntry(new ZipEntry(srcFile.getAbsolutePath()));
	                int length;
	                while ((length = fis.read(buffer)) > 0) {
	                    zos.write(buffer, 0, length);
	                }
	
	            } catch (IOException ioe) {
	                // A file that can't be read is logged and skipped, and the loop goes on with
	                // the next file.
	                log.error("Error in writing to zip file", "", ioe);
	            } finally {
	                zos.closeEntry();
	            }
            }           

        } catch (IOException ioe) {
            // Only the path is logged with the exception; no exception reaches the caller.
            log.error("Error creating zip file: ", tempZipDirPath, ioe);
        } finally {
            try {
                if (null != zos) {
                    zos.close();
                }
                if (null != fos) {
                    fos.close();
                }
            } catch (IOException ioe) {
                log.error("Error in closing output stream", "", ioe);
            }
        }
		
	}

	/**
	 * @param packageZipBytes
	 * @param destDir
	 * @throws IOException
	 * @throws FileNotFoundException
	 */
	protected void unzipDefinitionPackage(byte[] packageZipBytes, String destDir, List<String> defFilePaths, List<String> deleteDefinitionFiles, List<String> importOptionFiles) throws IOException {
		// Like unzipPackage but for definition packages: definition, delete and options files are
		// sorted into three lists, and no manifest is required or read.
		ZipEntry ze;
		try {
			ZipInputStream zis = null;
			ze = null;			
			//create output directory is not exists
			File f = new File(destDir);
			// An existing destDir is reused as is, so files from an earlier run with the same
			// names are kept and still listed below.
			if (!f.exists()){
				f.mkdirs();
			} 
			//get the zip file content
			byte[] buffer = new byte[BUFFER_SIZE];
			try {
				InputStream fis = new ByteArrayInputStream(packageZipBytes);
				//get the zipped file list entry
				zis = new ZipInputStream(fis);
				ze = zis.getNextEntry();
				while (ze != null) {
					String fileName = ze.getName();

					if (ze.isDirectory())  {
						ze = zis.getNextEntry();
						continue;
					}
					File newFile = getEntryFileInDirectory(destDir, fileName);
					// Here .data files count as definition files, unlike unzipPackage, which keeps
					// them in a separate list.
					if(newFile.getAbsolutePath().endsWith(".def") || newFile.getAbsolutePath().endsWith(".xml") || newFile.getAbsolutePath().endsWith(".data"))
						defFilePaths.add(newFile.getAbsolutePath());
					else if(newFile.getAbsolutePath().endsWith(".delete"))
						deleteDefinitionFiles.add(newFile.getAbsolutePath());
					else if(newFile.getAbsolutePath().endsWith(".options"))
						importOptionFiles.add(newFile.getAbsolutePath());
					// create all non exists folders
					// else you will hit FileNotFoundException for compressed folder
					new File(newFile.getParent()).mkdirs();

					// As in unzipPackage, an existing file is left untouched and its entry data is
					// not read.
					if (!newFile.exists()) {

						try (FileOutputStream fos = new FileOutputStream(newFile)) {
							int len;
							while ((len = zis.read(buffer)) > 0) {
								fos.write(buffer, 0, len);
							}
						}
					}
					zis.closeEntry();
					ze = zis.getNextEntry();
				}
				// The streams are closed only on success; on an IOException they are left for
				// garbage collection.
				zis.closeEntry();
				zis.close();
				fis.close();
			}catch(IOException e) {
				throw e;
			}
		} catch (IOException ex) {
			throw ex;
		}

	}

	/**
	 * Return the {@code "com.zaldetra.arsys.homedir"} File, for which
	 * Platform is configured for. If not configured, the
	 * current directory is returned.
	 * @return {@code "com.zaldetra.arsys.homedir"} folder or parent folder
	 * @throws FileNotFoundException {@code "com.zaldetra.arsys.homedir"} is set
	 * but does not exist
	 */
	File getHomeDirectory() throws FileNotFoundException{
		// The system property wins when set; it must name an existing path or
		// FileNotFoundException is thrown with that path.
		String homeDirectoryName = System.getProperty("com.zaldetra.arsys.homedir");
		if (homeDirectoryName != null) {
			File homeDirectory = new File(homeDirectoryName);
			if (! homeDirectory.exists()) {
				throw new FileNotFoundException(homeDirectory.getAbsolutePath());
			}
			return homeDirectory;
		}
		else {
			// Falls back to the working directory, moving up one level when it is called "conf",
			// e.g. "/opt/server/conf" gives "/opt/server".
			homeDirectoryName = System.getProperty("user.dir");
			File homeDirectory = new File(homeDirectoryName);
			if (homeDirectory.getName().equals("conf")) {
				homeDirectory =  homeDirectory.getParentFile();
			}
			return homeDirectory;
		}
	}	
	
	protected byte[] getRollbackPackageBytes(String bundleName) throws ARException {
		// Three outcomes: null when no tracker entry or package bytes are found, an empty array
		// when the tracker entry has no previous GUID, and otherwise the decoded definition
		// attachment of that earlier package.
		byte[] rollbackPkgBytes = null;
		String upgradeIdentifier = getSmartAppUpgradeIdentifer();
		// The identifier comes from server configuration; without it an ARException with codes 2
		// and 5400 is raised instead of returning.
		if (upgradeIdentifier != null && !upgradeIdentifier.isEmpty()) {
			SmartAppUpgradeTracker smartAppUpgradeTracker = smartAppUpgradeTrackerEBOService.
					getUpgradeTrackerEntry(upgradeIdentifier, bundleName);
			if (smartAppUpgradeTracker != null) {
				String packageGuid = smartAppUpgradeTracker.getPreviousGUID();
				// The else branch below is reached whenever packageGuid is non-null.
				if (packageGuid == null) { // Undeploying rollback package
					rollbackPkgBytes = new byte[0];
				} else if (packageGuid != null) {
					// The previous package is looked up in the registry by its GUID with
					// attachments, since the package bytes live in an attachment.
					BundleDeployPackageRegistry rollbackPackageEntry = bundleDeployPackageRegistryService.
							getByGUIDWithAttachments(ContextUtils.getContext(), packageGuid);
					if (rollbackPackageEntry != null) {
						String encodedPackageBytes = rollbackPackageEntry.getDefinitionAttachment();
						if (encodedPackageBytes != null) {
							// The attachment is base64 text; it is turned into UTF-8 bytes and
							// then decoded.
							rollbackPkgBytes = Base64.decodeBase64(encodedPackageBytes.
									getBytes(StandardCharsets.UTF_8));
						}
					}
				}
			} else {
				log.info("No upgrade tracker entry found for bundle : {} and identifier : {}", 
						bundleName, upgradeIdentifier);
			}
		} else {
			throw new ARException(2, 5400);
		}
		return rollbackPkgBytes;
	}		
	
	/**
	 * Returns null when no upgrade identifier is configured; otherwise the tracker service's list
	 * for that identifier and bundle.
	 */
	public List<SmartAppRollbackDeleteDefinitionInfo> getDeploymentRollbackDeleteDefinitionList (String bundleName) throws ARException {
		List<SmartAppRollbackDeleteDefinitionInfo> rollbackDeleteDefinitionList = null;
		if (isSmartAppUpgradeTrackingSet()) {
			rollbackDeleteDefinitionList = smartAppUpgradeTrackerEBOService.
					getDeleteDefinitionList(getSmartAppUpgradeIdentifer(), bundleName);
		}
		return rollbackDeleteDefinitionList;
	}

	/**
	 * Same guard as the definition list: null unless an upgrade identifier is configured.
	 */
	public List<SmartAppRollbackDeleteConfigDataInfo> getDeploymentRollbackDeleteConfigDataList (String bundleName) throws ARException {
		List<SmartAppRollbackDeleteConfigDataInfo> rollbackDeleteConfigDataList = null;
		if (isSmartAppUpgradeTrackingSet()) {
			rollbackDeleteConfigDataList = smartAppUpgradeTrackerEBOService.
					getDeleteConfigDataList(getSmartAppUpgradeIdentifer(), bundleName);
		}
		return rollbackDeleteConfigDataList;
	}	
	
	/**
	 * Looks up the stored metadata type name in the static map; an unmapped or null name gives
	 * null.
	 */
	public DefinitionType getDefinitionType(SmartAppRollbackDeleteDefinitionInfo deleteDefInfo) {
		return defLookUpFromMetadata.get(deleteDefInfo.getDefinitionType());
	}

	
	/**
	 * Null when the configuration map or the value is missing; an empty string is passed through
	 * as is.
	 */
	public String getSmartAppUpgradeIdentifer() throws ARException {
		String upgradeIdentifier = null;
		ServerInfoMap serverInfoMap = arConfigurationService.
				getServerInfo(Arrays.asList(ServerInfo.SMART_APP_UPGRADE_IDENTIFIER));
		if (serverInfoMap != null) {
			Value upgradeIdValue = serverInfoMap.get(ServerInfo.SMART_APP_UPGRADE_IDENTIFIER);
			if ( upgradeIdValue != null) {
				upgradeIdentifier = upgradeIdValue.getStringValue();
			}
		}
		return upgradeIdentifier;
	}

	/**
	 * Reads the same setting as getSmartAppUpgradeIdentifer; null or "" mean not set, but a string
	 * of spaces counts as set because isEmpty doesn't trim.
	 */
	public boolean isSmartAppUpgradeTrackingSet() throws ARException {
		String upgradeIdentifier = null;
		ServerInfoMap serverInfoMap = arConfigurationService.
				getServerInfo(Arrays.asList(ServerInfo.SMART_APP_UPGRADE_IDENTIFIER));
		if (serverInfoMap != null) {
			Value upgradeIdValue = serverInfoMap.get(ServerInfo.SMART_APP_UPGRADE_IDENTIFIER);
			if ( upgradeIdValue != null) {
				upgradeIdentifier = upgradeIdValue.getStringValue();
			}
		}
		return !StringUtils.isEmpty(upgradeIdentifier);
	}

	/**
	 * Matches entries where field 123 equals bundleName or field 124 equals upgradeIdentifier.
	 */
	private Qualification getSmartAppTrackerQual(String bundleName,String upgradeIdentifier) {
		FieldOperand leftOperand = new FieldOperand(123);
		ValueOperand rightOperand = new ValueOperand(new ValueImpl(bundleName));
		Qualification qual1 = new RelationalQualificationImpl(leftOperand, RelationalQualification.OPERATOR.Equal, rightOperand);

		leftOperand = new FieldOperand(124);
		rightOperand = new ValueOperand(new ValueImpl(upgradeIdentifier));
		Qualification qual2 = new RelationalQualificationImpl(leftOperand, RelationalQualification.OPERATOR.Equal, rightOperand);

		return BinaryLogicalQualificationImpl.merge(qual1, qual2, BinaryLogicalQualification.OPERATOR.Or);
	}


	/**
	 * @param packageName
	 * @param packageVersion
	 * @param existingPkgEntry
	 * @param forceDeploy
	 * @param deploymentPackageType
	 * @return
	 * @throws ARException
	 */
	protected DeploymentType getDeploymentType(String packageName, String packageVersion, BundleDeployPackageRegistry existingPkgEntry, boolean forceDeploy, DeploymentPackageType deploymentPackageType) throws ARException {

		// With no earlier registry entry the package is a fresh deploy and no version compare is
		// done.
		if(existingPkgEntry == null) {
			log.info("Package Name: {}, Package Version: {}, deploymentType:{}", packageName, packageVersion, DeploymentType.FreshDeploy);
			return DeploymentType.FreshDeploy;
		}
		String existingPkgVersion = existingPkgEntry.getVersion(); 
		String latestAppVersion = null;

		// The current registry entry for the package name is looked up separately from
		// existingPkgEntry; latestAppVersion stays null when there is none.
		BundleDeployPackageRegistry existingPackage = bundleDeployPackageRegistryService.getCurrentPackageRegistry(ContextUtils.getContext(), packageName);
		if(existingPackage != null) {
			latestAppVersion = existingPackage.getVersion();
		}
		boolean isDropUpgrade = false;
		// A zero result against the current version makes it a drop upgrade even when
		// existingPkgEntry holds another version.
		if (PackageVersionUtil.compareMajorMinorVersion(packageVersion, latestAppVersion) == 0) { 
			isDropUpgrade = true;
		}
		DeploymentType deploymentType;
		// Zero against either version gives DropUpgrade; a result of 1 against the existing
		// version gives VersionUpgrade; any other result counts as a downgrade.
		if(isDropUpgrade || PackageVersionUtil.compareMajorMinorVersion(packageVersion, existingPkgVersion) == 0) {
			deploymentType = DeploymentType.DropUpgrade;
		} else if(PackageVersionUtil.compareMajorMinorVersion(packageVersion,  existingPkgVersion) == 1) {
			deploymentType = DeploymentType.VersionUpgrade;
		} else {
			// A downgrade is only allowed with forceDeploy; otherwise it is logged and an
			// ARException with codes 2 and 6101 names the package and its existing version.
			deploymentType = DeploymentType.VersionDownGrade;
			if(!forceDeploy){
				log.error("Cannot deploy back version. Undeploy current version to deploy older version.; Package Name & Version:{} {}", packageName, existingPkgVersion);
				throw new ARException(2, 6101, "Package Name & Version: " + packageName + " v" + existingPkgVersion);
			}
		}
		log.info("Package Name: {}, Package Version: {}, deploymentType:{}", packageName, packageVersion,  deploymentType);
		return deploymentType;		

	}

	/**
	 * @param manifestProperties
	 * @param defFilePath 
	 * @return
	 * @throws ARException
	 * @throws IOException 
	 */
	protected List<StructItemInfo> getStructItemsForDataImport(Properties manifestProperties, String defFilePath) throws ARException, IOException {
		// Parses the definition file and turns each data form name into a StructItemInfo with type
		// 30 and no further data; null is returned when the parser yields no data forms.
		List<StructItemInfo> strcItemInfos = null;		
		Map<String, ApplicationData> dataForms = getParsedDataForms(manifestProperties, defFilePath);
		if (dataForms != null){ 	
			strcItemInfos = new ArrayList <StructItemInfo>();			
			for (String dataFormName : dataForms.keySet()) {
				StructItemInfo structItemInfo = new StructItemInfo(30, dataFormName,  null);
				strcItemInfos.add(structItemInfo);				
			}
			return strcItemInfos;
		}	
		return strcItemInfos;
	}

	/**
	 * @param bundleId
	 * @param appAuthorType
	 * @param enforceEndUserLicenses
	 * @throws ARException
	 */
	void createApplicationLicenseEntry(String bundleId, AppAuthorType appAuthorType , boolean enforceEndUserLicenses) throws ARException 
	{		
		// Writes three entries on SMART_APP_LICENSE, all with application name bundleId + "
		// Application": license names bundleId, bundleId + " User Fixed" and bundleId + " User
		// Floating"; then the tenant license entries are created.
		CallContext context =  ContextUtils.getContext();
		WorkflowExecutorContext execContext = WorkflowExecutorFactory.getInstance().createFilterExecutorContext(context); 


		// The empty entry id lets the merge pick the target by the qualification below.
		Entry associationEntry = new EntryImpl(new EntryLocatorImpl(SMART_APP_LICENSE, ""));      
		ValueImpl appLicenseName = new ValueImpl();
		appLicenseName.setDataType(DataType.CHAR);
		appLicenseName.setValue(bundleId);	             
		ValueImpl appName = new ValueImpl();
		appName.setDataType(DataType.CHAR);
		appName.setValue(bundleId + SMART_APP_LICENSE_APP_SUFFIX);	   	  
		associationEntry.put(BMC_APPLICATION_NAME , appName);
		associationEntry.put(APPLICATION_LICENSE_NAME, appLicenseName);



		// DupMerge with required and core field checks relaxed, so an entry holding only the two
		// name fields can be written; these options are reused for the two user license entries.
		MergeEntryOptions options = new MergeEntryOptions();
		options.setMergeType(MergeType.DupMerge);
		options.setIgnoreRequired(true);
		options.setCoreFieldsRequired(false);

		// The match is application name AND license name, so each of the three license names gets
		// its own entry under the same application.
		Qualification applicationNameQualification = getApplicationNameQual(bundleId + SMART_APP_LICENSE_APP_SUFFIX);
		Qualification applicationLicenseQualification =  getAppLicenseNameQual(bundleId);

		try {
			Qualification applicationLicenseQual = BinaryLogicalQualificationImpl.merge(applicationNameQualification, applicationLicenseQualification, BinaryLogicalQualification.OPERATOR.And);

			// A failure is logged with the bundle id and rethrown, so the user license entries
			// below are not attempted.
			arEntryService.mergeEntry(execContext, associationEntry, options, applicationLicenseQual);
		}catch(ARException e) {
			log.error("License entry creation failed for bundle [{}] ", bundleId);
			throw e;
		}

		// Both calls reuse appName and the application name qualification, so all three entries
		// carry the same application name.
		createUserLicenseEntry(bundleId, execContext, SMART_APP_LICENSE_USER_FIXED,  appName, options, applicationNameQualification);
		createUserLicenseEntry(bundleId, execContext, SMART_APP_LICENSE_USER_FLOATING,  appName, options, applicationNameQualification);

		// appAuthorType and enforceEndUserLicenses are handed on unchanged; the tenant entries are
		// written under overlay group 1.
		createArSystemLicenseEntries( bundleId,  appAuthorType,  enforceEndUserLicenses);
		
		log.info("License entry created ", bundleId);
	}

	/**
	 * @param bundleId
	 * @param execContext
	 * @param userLicense
	 * @param appName
	 * @param options
	 * @param applicationNameQualification
	 * @throws ARException
	 */
	private void createUserLicenseEntry(String bundleId, WorkflowExecutorContext execContext, String userLicense,  ValueImpl appName, MergeEntryOptions options, Qualification applicationNameQualification) throws ARException
	{
		// Writes one user license entry on SMART_APP_LICENSE whose license name is bundleId
		// followed by the given suffix.
		Entry associationEntry = new EntryImpl(new EntryLocatorImpl(SMART_APP_LICENSE, ""));      

		associationEntry.put(BMC_APPLICATION_NAME , appName);
		// e.g. bundleId "com.example.app" with SMART_APP_LICENSE_USER_FLOATING gives license name
		// "com.example.app User Floating".
		associationEntry.put(APPLICATION_LICENSE_NAME, new ValueImpl(bundleId+ userLicense));

		Qualification applicationLicenseQualification =  getAppLicenseNameQual(bundleId + userLicense );

		try {
			Qualification appUserNamedLicenseQual = BinaryLogicalQualificationImpl.merge(applicationNameQualification, applicationLicenseQualification, BinaryLogicalQualification.OPERATOR.And);
			arEntryService.mergeEntry(execContext, associationEntry, options, appUserNamedLicenseQual);
		}catch(ARException e) {
			log.error("License entry creation failed for bundle [{}] ", bundleId);
			throw e;
		}

	}

	/**
	 * Equality on the application license name field; used to tell the three license entries of
	 * one application apart.
	 */
	private Qualification getAppLicenseNameQual(String licenseName) {

		FieldOperand leftOperand = new FieldOperand(APPLICATION_LICENSE_NAME);
		ValueOperand rightOperand = new ValueOperand(new ValueImpl(licenseName));
		return new RelationalQualificationImpl(leftOperand, RelationalQualification.OPERATOR.Equal, rightOperand);
	}

	/**
	 * Equality on field 2700 of the tenant license form.
	 */
	private Qualification getAppLicenseTypeQual(String licenseType) {

		FieldOperand leftOperand = new FieldOperand(AR_SYSTEM_LICENSE_LIC_TYPE);
		ValueOperand rightOperand = new ValueOperand(new ValueImpl(licenseType));
		return new RelationalQualificationImpl(leftOperand, RelationalQualification.OPERATOR.Equal, rightOperand);
	}


	private void createArSystemLicenseEntries(String bundleId, AppAuthorType appAuthorType,  boolean enforceEndUserLicenses) throws ARException
	{
		// The original overlay group is saved before switching to 1 so the finally block can put
		// it back even when entry creation fails.
		int orignalOverlayGroup = ContextUtils.getContext().getOverlayGroup();
		try{
			int tenantOverlayGroup = 1;
			ContextUtils.getContext().setOverlayGroup(tenantOverlayGroup);
			createArSystemLicenseEntryForTenant(ContextUtils.getContext(),   bundleId,  appAuthorType,    enforceEndUserLicenses);
		}finally{
			// Restores the caller's overlay group on the same call context it was read from.
			ContextUtils.getContext().setOverlayGroup(orignalOverlayGroup);
		}
	}

	
	@CacheOnlyTransactional(readOnly=false,propagation=Propagation.REQUIRES_NEW)
	@Transactional(readOnly=false,rollbackFor={ARException.class},propagation=Propagation.REQUIRES_NEW)
	private void createArSystemLicenseEntryForTenant(CallContext callContext, String bundleId, AppAuthorType appAuthorType,  boolean enforceEndUserLicenses) throws ARException
	{
		// Creates the bundle's tenant license entry and its two user license entries, each only
		// when no entry with that license type exists yet.
		WorkflowExecutorContext execContext = WorkflowExecutorFactory.getInstance().createFilterExecutorContext(ContextUtils.getContext()); 
		MergeEntryOptions options = new MergeEntryOptions();
		// Unlike the application entries, required field checks stay in force for these merges.
		options.setMergeType(MergeType.DupMerge);

		try {
			ArithmeticOrRelationalOperand left = new FieldOperand(AR_SYSTEM_LICENSE_LIC_TYPE);
			ArithmeticOrRelationalOperand right = new ValueOperand(new ValueImpl(bundleId));
			// The value is the left operand and the field the right; for Equal the order doesn't
			// change the match.
			RelationalQualificationImpl qualification = new RelationalQualificationImpl(right, RelationalQualification.OPERATOR.Equal, left);
			List<Integer> fieldIds = Arrays.asList(AR_SYSTEM_LICENSE_NUM_LICENSES);
			// Only field 2702 is fetched, since the query is used just to see whether any entry
			// matches.
			final List<Entry> bundleIdLicenseEntries = arEntryService.apiGetEntries(ContextUtils.getContext(), SMART_APP_TENANT_LICENSE, qualification, fieldIds, null, 0, 0, false, new ValueImpl());
			// An existing entry is left as it is, so a license count already set on it is not
			// reset.
			if(bundleIdLicenseEntries.isEmpty()) {
				Entry entry = new EntryImpl(new EntryLocatorImpl(SMART_APP_TENANT_LICENSE, null));
				ValueImpl licenseType = new ValueImpl(bundleId, DataType.CHAR);
				// A new entry starts with "0" licenses, stored as an INTEGER value.
				ValueImpl numLicenses = new ValueImpl(APP_NUM_LICENSES_DEF_VALUE, DataType.INTEGER);
				entry.put(AR_SYSTEM_LICENSE_LIC_TYPE, licenseType );
				entry.put(AR_SYSTEM_LICENSE_NUM_LICENSES, numLicenses);
				// The short description repeats the license type value.
				entry.put(ReservedFieldId.CORE_SHORT_DESCRIPTION.id(), licenseType);
				Qualification appLicenseTypeQualification =  getAppLicenseTypeQual(bundleId);
				arEntryService.mergeEntry(execContext, entry , options, appLicenseTypeQualification);
			}
		}catch(ARException e) {
			log.error("AR System License entry creation for Application failed for bundle [{}] ", bundleId);
			throw e;
		}
		try {
			// Both user license types are created in order; the first failure is logged and
			// rethrown, and the second is then skipped.
			createUserLicenseEntry(bundleId, SMART_APP_LICENSE_USER_FIXED, execContext, options);
			createUserLicenseEntry(bundleId, SMART_APP_LICENSE_USER_FLOATING, execContext, options);
		}catch(ARException e) {
			log.error("AR System License entry creation for Application User license failed for bundle [{}] ", bundleId);
			throw e;
		}
		log.info("AR System License entry created for bundle [{}] ", bundleId);
	}

	private void createUserLicenseEntry(String bundleId, String userLicense, WorkflowExecutorContext execContext, MergeEntryOptions options) throws ARException
	{
		//ARSystem/Tenant licenses
		ArithmeticOrRelationalOperand left = new FieldOperand(AR_SYSTEM_LICENSE_LIC_TYPE);
		ArithmeticOrRelationalOperand right = new ValueOperand(new ValueImpl(bundleId + userLicense)); //  {com.zaldetra.hdi} User Fixed
		RelationalQualificationImpl qualification = new RelationalQualificationImpl(right, RelationalQualification.OPERATOR.Equal, left);
		List<Integer> fieldIds = Arrays.asList(AR_SYSTEM_LICENSE_NUM_LICENSES);
		// e.g. bundleId "com.example.app" with SMART_APP_LICENSE_USER_FIXED queries license type
		// "com.example.app User Fixed" and creates that entry with "0" licenses only when none
		// exists.
		final List<Entry> bundleIdLicenseEntries = arEntryService.apiGetEntries(ContextUtils.getContext(), SMART_APP_TENANT_LICENSE, qualification, fieldIds, null, 0, 0, false, new ValueImpl());
		if(bundleIdLicenseEntries.isEmpty()){
			Entry entry = new EntryImpl(new EntryLocatorImpl(SMART_APP_TENANT_LICENSE, null));
			ValueImpl licenseType = new ValueImpl(bundleId + userLicense, DataType.CHAR);
			ValueImpl numLicenses = new ValueImpl(APP_NUM_USER_NAMED_LICENSES_DEF_VALUE, DataType.INTEGER);
			entry.put(AR_SYSTEM_LICENSE_LIC_TYPE, licenseType );
			entry.put(AR_SYSTEM_LICENSE_NUM_LICENSES, numLicenses);
			entry.put(ReservedFieldId.CORE_SHORT_DESCRIPTION.id(), licenseType);
			
			Qualification appLicenseUserNamedTypeQualification =  getAppLicenseTypeQual(bundleId + userLicense);
			arEntryService.mergeEntry(execContext, entry , options, appLicenseUserNamedTypeQualification);
		}
	}


	/**
	 * @param bundleId
	 * @param deployedOverlayId
	 * @return
	 * @throws ARException
	 */	
	boolean isApplicationLicensed(String bundleId, Integer deployedOverlayId) throws ARException {
		// The bundle counts as licensed when its container carries either the license descriptor
		// or the license version server-managed property.
		boolean appLicensed = false;
		Container container = null;      
		SMObjectPropertyMap smPropMap = new SMObjectPropertyMap();
		//set tl's overlay group to deployed overlay group to get the Container  
		int originalOverlay = ContextUtils.getContext().getOverlayGroup(); 
		CallContext callcontext = ContextUtils.getContext();
		try {			
			// Containers are read under the overlay group the bundle was deployed in; null means
			// overlay group 0.
			if (deployedOverlayId != null ) {
				callcontext.setOverlayGroup(deployedOverlayId);
			} else {
				callcontext.setOverlayGroup(0); 
			}
			container = arContainerService.getContainer(callcontext, bundleId, ContainerGetCriteria.CRITERIA_GET_ALL);    		         
			smPropMap = container.getServerManagedProperties();
			if(smPropMap != null && !smPropMap.isEmpty()) {
				Value propId = smPropMap.get(ObjectPropertyName.SMOPROP_APP_LIC_DESCRIPTOR);
				Value propIdLicense = smPropMap.get(ObjectPropertyName.SMOPROP_APP_LIC_VERSION);
				// Only presence is checked; the property values themselves are not read.
				if (propId != null || propIdLicense != null) {
					appLicensed = true;
				}
			}

		}finally {
			// The original overlay group is restored through the thread-local call context, even
			// when getContainer fails.
			setTLSOverlayGroup(originalOverlay);
		}
		return appLicensed;
	}
	
	
	public boolean isAppVersionEqual(String bundleVersion, String pacakgeRegistryAppVersion) {
		// Both ".SNAPSHOT" and "-SNAPSHOT" are removed before comparing, e.g. "1.2.0-SNAPSHOT" and
		// "1.2" compare equal, since ComparableVersion ignores trailing zeros.
		String version1 =  pacakgeRegistryAppVersion.replace(".SNAPSHOT", "").replace("-SNAPSHOT", "");		
        String version2 =  bundleVersion.replace(".SNAPSHOT", "").replace("-SNAPSHOT", ""); 

		if(new ComparableVersion(version1).compareTo(new ComparableVersion(version2)) == 0)
			return true;
		else
			return false;
	}	
	
	
	/**
	 * Reads the author type property from the bundle container under the deployed overlay group;
	 * null when the properties are empty or the author type is absent.
	 */
	AppAuthorType getApplicationAppAuthorType(String bundleId, Integer deployedOverlayId) throws ARException {
		AppAuthorType appAuthorType = null;
		Container container = null;		
		SMObjectPropertyMap smPropMap = new SMObjectPropertyMap();
		//set tl's overlay group to deployed overlay group to get the Container  
		int originalOverlay = ContextUtils.getContext().getOverlayGroup(); 
		CallContext callcontext = ContextUtils.getContext();
		try {			
			if (deployedOverlayId != null ) {
				callcontext.setOverlayGroup(deployedOverlayId);
			} else {
				callcontext.setOverlayGroup(0); 
			}
			container = arContainerService.getContainer(callcontext, bundleId, ContainerGetCriteria.CRITERIA_GET_ALL);    		         
			smPropMap = container.getServerManagedProperties();
			if(smPropMap != null && !smPropMap.isEmpty()) {
				Value appAuthorVal = smPropMap.get(ObjectPropertyName.SMOPROP_APP_AUTHOR_TYPE);					
				if (appAuthorVal != null) {
					// The stored integer is mapped back through AppAuthorType.getEnum.
					appAuthorType = AppAuthorType.getEnum(appAuthorVal.getIntValue());
				}	}
		}finally {
			setTLSOverlayGroup(originalOverlay);
		}
		return appAuthorType;

	}
	
	boolean isEndUserLicenseCheckEnforced(String bundleId, Integer deployedOverlayId) throws ARException {
		// Defaults to true, so a container without the property is treated as enforcing end-user
		// license checks.
		boolean isEndUserLicenseCheckEnforced = true;

		Container container = null;
		SMObjectPropertyMap smPropMap = new SMObjectPropertyMap();
		//set tl's overlay group to deployed overlay group to get the Container
		int originalOverlay = ThreadLocalStorage.getCallContext().getOverlayGroup();
		CallContext callcontext = ContextUtils.getContext();
		try {			
			if (deployedOverlayId != null ) {
				callcontext.setOverlayGroup(deployedOverlayId);
			}else {
				callcontext.setOverlayGroup(0); 
			}
			container = arContainerService.getContainer(callcontext, bundleId, ContainerGetCriteria.CRITERIA_GET_ALL);     
			smPropMap = container.getServerManagedProperties();
			if(smPropMap != null && !smPropMap.isEmpty()) {
				Value enforceEndUserLicenseCheck = smPropMap.get(ObjectPropertyName.SMOPROP_ENFORCE_END_USER_LICENCES);		
				
				if (enforceEndUserLicenseCheck != null) {
					// The value is read as a string and parsed, e.g. "0" gives false and "1" gives
					// true; a non-numeric string raises NumberFormatException.
					isEndUserLicenseCheckEnforced = (Integer.parseInt(enforceEndUserLicenseCheck.getStringValue()) != 0);
				}
			}
		}finally {
			setTLSOverlayGroup(originalOverlay);
		}
		return isEndUserLicenseCheckEnforced;
	}
	
	/**
	 * Stamps the author type and, for all but custom apps, the license properties on the bundle
	 * container, under the overlay group taken from the package registry.
	 */
	void setServerManagedProp(String bundleId, AppAuthorType appAuthorType ,  boolean enforceEndUserLicenses) throws ARException {
		Container container = null;
		SMObjectPropertyMap smPropMap = new SMObjectPropertyMap();
		int originalOverlay = ContextUtils.getContext().getOverlayGroup(); 

		try {
			CallContext callcontext = ContextUtils.getContext();	            
			// Throws when the bundle has no current registry entry; that ARException is caught
			// below and replaced.
			Integer deployOperationOverlayGroupId = getDeployOperationOverlayGroupId(bundleId);
			callcontext.setOverlayGroup(deployOperationOverlayGroupId);


			container = arContainerService.getContainer(callcontext, bundleId, ContainerGetCriteria.CRITERIA_GET_ALL);    		         
			smPropMap = container.getServerManagedProperties();
			if(smPropMap != null) {
				Value propId = smPropMap.get(ObjectPropertyName.SMOPROP_APP_LIC_DESCRIPTOR);
				// Existing license properties are only logged; the puts below overwrite them.
				if (propId != null) {
					log.info("Bundle [{}] is already Licensed and license properties will be overwritten", bundleId);
				} 
				smPropMap.put(ObjectPropertyName.SMOPROP_APP_AUTHOR_TYPE, new ValueImpl(appAuthorType.getVal()));
				// Custom apps get only the author type; others also get descriptor = bundleId, an
				// empty license version and the enforce flag.
				if(!appAuthorType.equals(AppAuthorType.Custom)) {
					String appLicenseDescriptor = bundleId;					
					smPropMap.put(ObjectPropertyName.SMOPROP_APP_LIC_DESCRIPTOR, new ValueImpl(appLicenseDescriptor));
					smPropMap.put(ObjectPropertyName.SMOPROP_APP_LIC_VERSION, new ValueImpl());				
					smPropMap.put(ObjectPropertyName.SMOPROP_ENFORCE_END_USER_LICENCES, new ValueImpl(enforceEndUserLicenses));
				}
				ContainerSetCriteria containerSetCriteria = ContainerSetCriteria.CRITERIA_SET_ALL;
				container.setServerManagedProperties(smPropMap);
				// CRITERIA_SET_ALL writes the whole container back with the updated server-managed
				// properties.
				arContainerService.setContainer(callcontext, bundleId, container, containerSetCriteria, false);
				log.info("Application is licensed. SMOBJ Applied to container  ", bundleId);
			}          		
		}
		catch (ARException e) {
			log.error("Failed in applying SMONJ prop for bundle [{}]" , bundleId, e);
			// Every ARException in the block, the missing-registry one included, becomes code
			// 6114; the original is only in the log.
			throw new ARException(6114, 6114);
		}finally {			
			// The overlay group is restored in finally, so a failed lookup or write doesn't leave
			// the context switched.
			ContextUtils.getContext().setOverlayGroup(originalOverlay);
		}

	}

	/**
	 * @param bundleId
	 * @return
	 * @throws ARException
	 */
	public Integer getDeployOperationOverlayGroupId(String bundleId) throws ARException {
		// Reads the overlay id stored on the current registry entry for the bundle; with no entry
		// it throws ARException with codes 2 and 6104 and the bundle id.
		Integer deployedOverlayId = null;
		BundleDeployPackageRegistry pkgRegistryEntry = bundleDeployPackageRegistryService.getCurrentPackageRegistry(ContextUtils.getContext(), bundleId);           
		if(pkgRegistryEntry == null) {
			throw new ARException(2, 6104, bundleId);
		}
		// Null, empty or "0" all give 0, e.g. "3" gives 3; a non-numeric id raises
		// NumberFormatException.
		if (pkgRegistryEntry.getOverlayID() == null 
				|| StringUtils.isEmpty(pkgRegistryEntry.getOverlayID()) 
				|| pkgRegistryEntry.getOverlayID().equals(Integer.toString(0))) {
			deployedOverlayId = 0;
		}
		else {
			deployedOverlayId = Integer.parseInt(pkgRegistryEntry.getOverlayID());
		}
		return deployedOverlayId;
	}

	/**
	 * @param bundleId
	 * @throws ARException
	 */
	void deleteApplicationLicenseEntry(String bundleId) throws ARException 
	{         
		// Removes this bundle's entries from SMART_APP_LICENSE by application name, first the
		// plain name bundleId + " Application", then the one with INNOVATION_SUITE_PREFIX in
		// front.
		CallContext context =  ContextUtils.getContext();
		WorkflowExecutorContext wkflowContext = WorkflowExecutorFactory.getInstance().createFilterExecutorContext(context);

		Qualification qual = getApplicationNameQual(bundleId + SMART_APP_LICENSE_APP_SUFFIX);

		arEntryService.deleteEntries(wkflowContext, SMART_APP_LICENSE, qual, 1);

		// Two separate deletes are needed because the application name is matched by equality, not
		// by pattern.
		qual = getApplicationNameQual(INNOVATION_SUITE_PREFIX + bundleId + SMART_APP_LICENSE_APP_SUFFIX);
		arEntryService.deleteEntries(wkflowContext, SMART_APP_LICENSE, qual, 1);

	}

	private Qualification getApplicationNameQual(String applicationName) {

		// Equality on the application name field of SMART_APP_LICENSE; used both to create and to
		// delete license entries.
		FieldOperand leftOperand = new FieldOperand(BMC_APPLICATION_NAME);
		ValueOperand rightOperand = new ValueOperand(new ValueImpl(applicationName));
		return new RelationalQualificationImpl(leftOperand, RelationalQualification.OPERATOR.Equal, rightOperand);
	}

	private Qualification getTenantLicensesQual(String applicationName) {

		// Matches the field from ReservedFieldId.LICENSE_FORM_FEATURE against three names, e.g.
		// for "com.example.app": "com.example.app", "com.example.app User Fixed" or
		// "com.example.app User Floating".
		FieldOperand leftOperand = new FieldOperand(BMC_LICENSE_TYPE );
		ValueOperand rightOperand = new ValueOperand(new ValueImpl(applicationName));
		Qualification bundleNameQualification = new RelationalQualificationImpl(leftOperand, RelationalQualification.OPERATOR.Equal, rightOperand);

		rightOperand = new ValueOperand(new ValueImpl(applicationName + SMART_APP_LICENSE_USER_FIXED));
		Qualification bundleNameWithFixedLicenseTypeQualification = new RelationalQualificationImpl(leftOperand, RelationalQualification.OPERATOR.Equal, rightOperand);

		rightOperand = new ValueOperand(new ValueImpl(applicationName + SMART_APP_LICENSE_USER_FLOATING));
		Qualification bundleNameWithFloatingLicenseTypeQualification= new RelationalQualificationImpl(leftOperand, RelationalQualification.OPERATOR.Equal, rightOperand);

		// The three comparisons are joined by two OR nodes, so any one name is enough for a match.
		Qualification qualification1 = new BinaryLogicalQualificationImpl(bundleNameQualification, BinaryLogicalQualification.OPERATOR.Or, bundleNameWithFixedLicenseTypeQualification);

		Qualification qualification = new BinaryLogicalQualificationImpl(qualification1, BinaryLogicalQualification.OPERATOR.Or, bundleNameWithFloatingLicenseTypeQualification);
		return  qualification;
	}

	void deleteTenantLicenseEntry(String bundleId) throws ARException 
	{

		// Runs under overlay group 0 and puts back the caller's group in finally, even when a step
		// fails.
		int orignalOverlayGroup = ContextUtils.getContext().getOverlayGroup();
		int overlayGroup = 0;
		try{

			log.info("Executing the remove license entry for Overlay Group : {}",	overlayGroup);
			ContextUtils.getContext().setOverlayGroup(overlayGroup);				
			// The application license is taken away from persons before the tenant license entries
			// themselves are deleted.
			rxLicenseManagementService.removeApplicationLicenseFromPersons(bundleId);    
			WorkflowExecutorContext wkflowContext = WorkflowExecutorFactory.getInstance().createFilterExecutorContext(ContextUtils.getContext());

			Qualification qual = getTenantLicensesQual(bundleId);
			// One delete call with the OR qualification removes the bundle's entry and both user
			// license entries.
			arEntryService.deleteEntries(wkflowContext, SMART_APP_TENANT_LICENSE, qual, 1);   
		}finally{
			ContextUtils.getContext().setOverlayGroup(orignalOverlayGroup);
		}
	}

	Parser parseDefinition(String defFilePath) throws ARException, IOException {
		// Reads the whole file into memory and parses it with a fresh list for the structure
		// items.
		List<StructItemInfo> infoList = new ArrayList<>();
		byte[] bytes = Files.readAllBytes(Paths.get(defFilePath));
		Parser parser = parseDefinitionBytes(bytes, infoList);
		return parser;
	}

	Parser parseDefinitionBytes(byte[] bytes, List<StructItemInfo> infoList) throws IOException, ARException {
		// The parser is chosen by the factory from the ImportContext built around the bytes.
		ImportContext context = new ImportContext(ContextUtils.getContext(), bytes, 1, infoList);
		Parser parser = ParserFactory.getInstance().getParser(context);
		parser.parse(context);
		SortedSet<StatusInfo> validateResponse = ContextUtils.getContext().getMessages();

		// After parsing, the messages on the current call context are checked, and the first one
		// of type 2 throws an ARException carrying all of them.
		if(validateResponse != null && !validateResponse.isEmpty()) {
			for (StatusInfo validateInfo : validateResponse) {
				// message type 2 is an error
				if(validateInfo.getMessageType() == 2) {
					throw new ARException(validateResponse);
				}
			}
		}
		return parser;
	}

	/**
	 * @param manifestProperties
	 * @param defFilePath
	 * @return
	 * @throws ARException
	 * @throws IOException
	 */
	private Map<String, ApplicationData> getParsedDataForms(Properties manifestProperties, String defFilePath) throws ARException, IOException {
		// Data forms of the application whose name equals the manifest bundle id are preferred;
		// otherwise the parser's form data is used, which may be null.
		Parser parser = parseDefinition(defFilePath);
		
		String applicationBundleName = getBundleId(manifestProperties);
		Map<String, ApplicationData> dataForms = null;
		Map<String, Application> applications = parser.getApplications();
		if (applications != null && applications.get(applicationBundleName) != null){
			dataForms = applications.get(applicationBundleName).getData();			
		} else {
			dataForms = parser.getFormData();
		}
		return dataForms;
	}

	/**
	 * @param manifestProperties
	 * @return
	 */
	public String getBundleId(Properties manifestProperties) {
		// A missing, empty or null manifest, or one without BundleId, throws RxException; the
		// stored value is cast to String.
		if (manifestProperties != null && !manifestProperties.isEmpty() && manifestProperties.containsKey(MANIFEST_PROP_BUNDLE_ID)) {
			String bundleId = (String) manifestProperties.get(MANIFEST_PROP_BUNDLE_ID);
			return bundleId;
		}	 				
		throw new RxException("Missing or Invalid manifest property " + "MANIFEST_PROP_BUNDLE_ID" + " in: " + manifestProperties);
	}

	String getAppVersion(Properties manifestProperties) {
		if (manifestProperties != null && !manifestProperties.isEmpty() && manifestProperties.containsKey(MANIFEST_PROP_BUNDLE_VERSION)) {
			String appVersion = (String) manifestProperties.get(MANIFEST_PROP_BUNDLE_VERSION);
			return  appVersion;
		}	    
		throw new RxException("Missing or Invalid manifest property " + "MANIFEST_PROP_BUNDLE_VERSION" + " in: " + manifestProperties);
	}

	String getDisplayVersion(Properties manifestProperties) {
		// Falls back to BundleVersion when BundleDisplayVersion is absent, and gives null when
		// neither key is there; only a missing or empty manifest throws.
		if (manifestProperties != null && !manifestProperties.isEmpty()) {
			String displayVersion ;
			if(manifestProperties.containsKey(MANIFEST_PROP_BUNDLE_DISPLAY_VERSION)) {
				displayVersion = (String) manifestProperties.get(MANIFEST_PROP_BUNDLE_DISPLAY_VERSION);
			}else {
				displayVersion  = (String) manifestProperties.get(MANIFEST_PROP_BUNDLE_VERSION);		    		
			}
			return displayVersion;
		}
		throw new RxException("Missing or invalid manifest file");
	}

	/**
	 * Generic form of the getters above: the value of any required key, or RxException naming that
	 * key.
	 */
	String getpropertyValueFromManifestFile(Properties manifestProperties, String propertyName) {
		String propertyValue = "";
		if (manifestProperties != null && !manifestProperties.isEmpty() && manifestProperties.containsKey(propertyName)) {
			propertyValue = (String) manifestProperties.get(propertyName);
			return  propertyValue;
		}	    
		throw new RxException("Missing or Invalid manifest property " + propertyName + " in: " + manifestProperties);
	}

	String getExportedServerVersion(Properties manifestProperties){
		String exportedServerVersion = null;
		// An absent key gives null, but a null or empty manifest throws.
		if (manifestProperties != null && !manifestProperties.isEmpty()) {
			if(manifestProperties.containsKey(MANIFEST_PROP_EXPORTED_SERVER_VERSION)){
				exportedServerVersion = (String) manifestProperties.get(MANIFEST_PROP_EXPORTED_SERVER_VERSION);
			}

			return exportedServerVersion;
		}	    
		throw new RxException("Missing or Invalid manifest properties");
	}

	String getDeveloperIdSilent(Properties manifestProperties) {
		// Any exception from getDeveloperId, such as a missing DeveloperId, turns into null.
		try {
			return getDeveloperId(manifestProperties);
		}catch(Exception e) {
			//ignore
		}
		return null;
	}

	String getDeveloperId(Properties manifestProperties) {
		if (manifestProperties != null && !manifestProperties.isEmpty() && manifestProperties.containsKey(MANIFEST_PROP_DEVELOPER_ID)) {
			String devID = (String) manifestProperties.get(MANIFEST_PROP_DEVELOPER_ID);
			return devID;
		}	    	
		throw  new RxException("Missing or Invalid manifest property " + "MANIFEST_PROP_DEVELOPER_ID" + " in: " + manifestProperties);
	}
	/**
	 * Returns the raw PackageType string; turning it into a DeploymentPackageType is left to the
	 * caller.
	 */
	String getPackageType(Properties manifestProperties) {
		if (manifestProperties != null && !manifestProperties.isEmpty() && manifestProperties.containsKey(MANIFEST_PROP_PACKAGE_TYPE)) {
			String packageType = (String) manifestProperties.get(MANIFEST_PROP_PACKAGE_TYPE);
			return packageType;
		}	    	
		throw  new RxException("Missing or Invalid manifest property " + "MANIFEST_PROP_PACKAGE_TYPE" + " in: " + manifestProperties);
	}

	protected CallContext getCallContext() {
		return ContextUtils.getContext();
	}

	/**
	 * returns Domain Identifier of which tenant being accessed
	 * if domain name is not provided use Default Tenant domain name
	 */
	public String getDomainIdentifier(CallContext context) throws ARException {
		// The assigned domain wins; null or "" fall back to the default tenant domain name.
		String domainIdentifier = context.getAssignedDomainIdentifier();
		if (StringUtils.isEmpty(domainIdentifier)) {
			domainIdentifier = tenantService.getDefaultTenantDomainName();
		}
		return domainIdentifier;
	}

	public void validateUserIsAdmin(String operationType) {
		// Throws RxException naming the operation and the current user when the user is not an
		// admin.
		if(!GenericAccessControl.getInstance().isAdminUser(ContextUtils.getContext().getUserObject())) {
			throw new RxException(operationType + " operation should be done using admin user only. Current user is: " +  ContextUtils.getContext().getUser());
		}
	}

	boolean containsCode(byte[] packageBytes, final String bundleId) throws IOException {

		boolean containsCode = false;
		// Pulls the bytes of the package entry whose name starts with the bundle id and ends in
		// ".jar"; no match yields an empty array, and the check below then reports false.
		byte[] deployedJarBytes = getFileBytesInsideZipOrJarFile(packageBytes, bundleId, EXTENSION_JAR, false, null, "automation-tests");
		try (ZipInputStream zipInputStream = new ZipInputStream(new ByteArrayInputStream(deployedJarBytes))) {

			ZipEntry manifestEntry = zipInputStream.getNextEntry();
			// An archive with no entries holds no code.
			if (manifestEntry == null) {
				return containsCode;
			}
			String manifestFileName = manifestEntry.getName();
			// A jar whose first entry is not the manifest holds code.
			if (!manifestFileName.contains("MANIFEST.MF"))
			{
				containsCode = true;
			}
			//Check if other entries also exist in Jar file.
			ZipEntry otherEntry = zipInputStream.getNextEntry();
			// Any second entry, whatever it is, also counts as code; so only a jar holding just a
			// manifest reports false.
			if (otherEntry != null)
			{
				containsCode = true;
			}

		}

		return containsCode;
	}

	public void  validatePackageTypeForGivenOperation(DeploymentPackageType operation, DeploymentPackageType packageTypeFromManifest)
	{
		//Do not validate packageType in case of migration 
		if(StringUtils.isNotBlank(ContextUtils.getContext().getMigrationMode())) {
			return ;
		} 

		// Identical types always pass; the one allowed mismatch is an EXPORT operation given a
		// CONTENT package.
		if(operation != packageTypeFromManifest) {
			if(operation == DeploymentPackageType.EXPORT && packageTypeFromManifest == DeploymentPackageType.CONTENT) {
				return ;
			}
			String errorMsg = "Deployment operation type does not match with expected PackageType specified in the manifest file of provided package zip file.";
			log.error(errorMsg);			
			// Any other mismatch is logged and raised as RxFrameworkException with code 6600.
			throw new RxFrameworkException(6600, errorMsg);
		}
	}

	/**
	 * Is the ThreadLocalStorage's user an ARAdmin?
	 * 
	 * @return
	 */
	public boolean isAdminUser() {
		// Checks the user object of the current call context.
		User user = ContextUtils.getContext().getUserObject();
		return GenericAccessControl.getInstance().isAdminUser(user);		
	}

	protected Qualification getApplicationQual(String applicationName) {
		// Equality on the reserved application name field; unlike getApplicationNameQual it does
		// not use the license form's application name field.
		FieldOperand leftOperand = new FieldOperand(ReservedFieldId.APPLICATION_NAME.id());
		ValueOperand rightOperand = new ValueOperand(new ValueImpl(applicationName));
		return new RelationalQualificationImpl(leftOperand, RelationalQualification.OPERATOR.Equal, rightOperand);

	}

	/**
	 * @param newVersion - if newVersion is greater than existing version method will return true.
	 * @param existingVersion
	 * @return
	 */
	protected boolean isHigherVersion(String newVersion, String existingVersion){
		// Uses Maven ordering rather than string order, e.g. "1.10" is higher than "1.9", and
		// "1.0-SNAPSHOT" is lower than "1.0".
		ComparableVersion newComaprableVersion = new ComparableVersion(newVersion);
		ComparableVersion existingComparableVersion = new ComparableVersion(existingVersion);	    		     
		if(newComaprableVersion.compareTo(existingComparableVersion)> 0) {
			return true;			
		}
        return false;
	}
	
	/**
	 * Equal under Maven ordering, e.g. "1.0" and "1" are the same version.
	 */
	protected boolean isSameVersion(String newVersion, String existingVersion){
		ComparableVersion newComaprableVersion = new ComparableVersion(newVersion);
		ComparableVersion existingComparableVersion = new ComparableVersion(existingVersion);	    		     
		if(newComaprableVersion.compareTo(existingComparableVersion)== 0) {
			return true;			
		}
        return false;
	}
	
	
	/*
     * Sets the overlay group value of the ThreadLocalStorage CallContext, if there is one.
     */
	public void setTLSOverlayGroup(int overlayGroup) {
        // With no thread-local call context this is a no-op.
        CallContext callContext = ThreadLocalStorage.getCallContext();
        if (callContext != null){
            callContext.setOverlayGroup(overlayGroup);
        }
    }
	
	Integer getTLSOverlayGroup() {
		// Null when no thread-local call context exists.
		CallContext callContext = ThreadLocalStorage.getCallContext();
		if (callContext != null) {
			return callContext.getOverlayGroup();
		}
		return null;
	}
	
	String getReplacedString(String fileName, Map valuesMap) throws IOException {
		// Replaces ${key} placeholders in the resource text with values from valuesMap; keys
		// missing from the map are left as written.
		final StrSubstitutor stringSubtitutor = new StrSubstitutor(valuesMap);
		// getResourceAsStream resolves a name without a leading slash against this class's
		// package.
		try (InputStream manifestInputStream = this.getClass().getResourceAsStream(fileName)) {
			StringWriter writer = new StringWriter();
			IOUtils.copy(manifestInputStream, writer, StandardCharsets.UTF_8);
			final String propertyValueSubstitutedContents = stringSubtitutor.replace(writer.toString());
			return propertyValueSubstitutedContents;
		}
		
	}
	
	// zip utility 

	
	/**
	 * add File to to outputStream of ZipFile
	 * @param fileName
	 * @param is
	 * @param zos
	 * @throws FileNotFoundException
	 * @throws IOException
	 */
	void addToZipFile(String fileName, InputStream is, ZipOutputStream zos) throws FileNotFoundException, IOException {
		// Copies the stream until end-of-stream into a new entry and closes that entry; the input
		// stream is not closed here.
		final ZipEntry zipEntry = new ZipEntry(fileName);
		
		zos.putNextEntry(zipEntry);

		byte[] bytes = new byte[1024];
		int length;
		// InputStream.read returns -1 at the end, so the loop stops there.
		while((length = is.read(bytes)) >= 0) {
			zos.write(bytes, 0, length);
		}

		zos.closeEntry();

	}	

	byte[] addZipBytes(                      
			byte[] existingZipFileBytes,
			byte[] zipFileBytesToBeAdded
			) throws FileNotFoundException, IOException {

		// Builds a zip holding every entry of the first archive followed by every entry of the
		// second, through a temporary file that is deleted afterwards.
		File tempZipFile = null;
		OutputStream existingFileOutputStream = null;
		FileInputStream fileInputStream = null;
		try (ZipInputStream existingZipInputStream = new ZipInputStream(new ByteArrayInputStream(existingZipFileBytes))) {
			try (ZipInputStream newZipInputStream = new ZipInputStream(new ByteArrayInputStream(zipFileBytesToBeAdded))) {

				// The temp file sits in the JVM's default temporary directory.
				tempZipFile = File.createTempFile("tempZip", ".zip");
				existingFileOutputStream = new FileOutputStream(tempZipFile);
				// Two entries with the same name make ZipOutputStream throw a ZipException, so the
				// two archives must not share names.
				try (ZipOutputStream appendedZipStream = new ZipOutputStream(existingFileOutputStream)) {
					addZipBytes(appendedZipStream, existingZipInputStream);
					addZipBytes(appendedZipStream, newZipInputStream);
				}

				// The zip stream is closed before the file is read back, so the finished archive
				// with its central directory is what gets returned.
				fileInputStream = new FileInputStream(tempZipFile);
				byte[] updatedZipBytes = getFileBytes(fileInputStream);
				return updatedZipBytes;
			}
		} finally {
			// Closes the streams and deletes the temp file whether or not the merge succeeded.
			closeResources(tempZipFile, existingFileOutputStream, fileInputStream);
		}
	}

	/**
	 * Adds entries from sourceZipInputStream into the destZipStream
	 * 
	 * @param destZipStream
	 * @param sourceZipInputStream
	 * @return
	 * @throws FileNotFoundException
	 * @throws IOException
	 */
	private ZipOutputStream addZipBytes(ZipOutputStream destZipStream, ZipInputStream sourceZipInputStream)
			throws FileNotFoundException, IOException {
		// Copies each source entry by reading all its bytes into memory, then writing them into a
		// new entry of the same name.
		ZipEntry entry;
		ByteArrayInputStream byteArrayInputStream = null;
		try {
			while ((entry = sourceZipInputStream.getNextEntry()) != null) {
				final String entryName = entry.getName();

				// Reading the ZipInputStream stops at the end of the current entry, not the end of
				// the archive.
				final byte[] entryBytes = getFileBytes(sourceZipInputStream);
				byteArrayInputStream = new ByteArrayInputStream(entryBytes);
				addToZipFile(entryName, byteArrayInputStream, destZipStream);

				destZipStream.closeEntry();
			}
			return destZipStream;
		} finally {
			if (byteArrayInputStream != null) {
				IOUtils.closeQuietly(byteArrayInputStream);
			}
		}
	}

	/**
	 * @param existingZipFileBytes
	 * @param fileNameWithoutExtension
	 * @param extension
	 * @return
	 * @throws FileNotFoundException
	 * @throws IOException
	 */
	byte[] removeFromZipOrJarFile(                      
			byte[] existingZipFileBytes,
			String fileNameWithoutExtension,
			String extension
			) throws FileNotFoundException, IOException 
	{
		// Copies every entry except those whose name starts with fileNameWithoutExtension and,
		// when extension is given, ends with it; the result comes back through a deleted temp
		// file.
		byte[] updatedZipBytes = null;

		File tempZipFile = null;
		OutputStream existingFileOutputStream = null;
		ZipOutputStream outputZipFileStream = null;
		FileInputStream fileInputStream = null;
		try (ZipInputStream existingZipInputStream = new ZipInputStream(new ByteArrayInputStream(existingZipFileBytes)) ) {

			tempZipFile = File.createTempFile("tempZip", ".zip");
			existingFileOutputStream = new FileOutputStream(tempZipFile);
			outputZipFileStream = new ZipOutputStream(existingFileOutputStream);       	

			//Copy all entries from old file in to new file.
			ZipEntry entry;
			ByteArrayInputStream byteArrayInputStream = null;
			try {
				// e.g. prefix "com.example.app" and extension ".jar": "com.example.app-1.0.jar" is
				// dropped, "com.example.app.def" is kept; with a null prefix every entry is
				// copied.
				while ((entry = existingZipInputStream.getNextEntry()) != null) {
					final String entryName = entry.getName();

					//Skip the entries matching the file to be removed.
					if(fileNameWithoutExtension == null || !entryName.startsWith(fileNameWithoutExtension) || ( extension != null && !entryName.endsWith(extension)) ) {

						final byte[] entryBytes = getFileBytes(existingZipInputStream);
						byteArrayInputStream = new ByteArrayInputStream(entryBytes);
						addToZipFile(entryName, byteArrayInputStream, outputZipFileStream);

						outputZipFileStream.closeEntry();
					}
				}
			} finally {
				if (byteArrayInputStream != null) {
					byteArrayInputStream.close();
				}
				// The output zip is closed before reading the temp file, so its central directory
				// is written first.
				if (outputZipFileStream != null) {
					outputZipFileStream.close();
				}
			}

			// The temp file is read back into memory; closeResources then deletes it.
			fileInputStream = new FileInputStream(tempZipFile);
			updatedZipBytes = getFileBytes(fileInputStream);
		}finally {
			closeResources(tempZipFile, existingFileOutputStream, fileInputStream);
		}
		return updatedZipBytes;
	}   

	/**
	 * Appends the provided file bytes with name fileName to the
	 *  existing zip file
	 * @param fileName
	 * @param fileNameSuffix 
	 * @param fileBytes
	 * @param existingZipFileBytes
	 * @param oldFileNameToSkip 
	 * @param partOfFileNameToIgnore 
	 * @return
	 * @throws FileNotFoundException
	 * @throws IOException
	 */
	byte[] appendToZipOrJarFile(                      
			String fileName,  String fileNameSuffix, byte[] fileBytes, 
			byte[] existingZipFileBytes, String oldFileNameToSkip, String partOfFileNameToIgnore
			) throws FileNotFoundException, IOException 
	{    	  

		// Rebuilds the archive without the entries being replaced, then appends fileBytes as a new
		// entry named fileName.
		File tempZipFile = null;
		OutputStream existingFileOutputStream = null;
		FileInputStream fileInputStream = null;
		try (ZipInputStream existingZipInputStream = new ZipInputStream(new ByteArrayInputStream(existingZipFileBytes))) {
			try (ByteArrayInputStream zipFileByteStream = new ByteArrayInputStream(BUFFER)) {
				try (InputStream inputFileStream = new ByteArrayInputStream(fileBytes)) {
					tempZipFile = File.createTempFile("tempZip", ".zip");
					existingFileOutputStream = new FileOutputStream(tempZipFile);
					// Skipping happens while copying, so the new entry added next never meets an
					// old entry with the same name.
					try(ZipOutputStream appendedZipStream = copyExistingFilesFromZip(fileName, fileNameSuffix, existingFileOutputStream,
							existingZipInputStream, oldFileNameToSkip, partOfFileNameToIgnore);) {
						// The try-with-resources closes the zip before the temp file is read,
						// which writes the central directory.
						addToZipFile(fileName, inputFileStream, appendedZipStream);
					}

					fileInputStream = new FileInputStream(tempZipFile);
					byte[] updatedZipBytes = getFileBytes(fileInputStream);
					return updatedZipBytes;
				}
			}
		} finally {
			closeResources(tempZipFile, existingFileOutputStream, fileInputStream);
		}
	}

	/**
	 * @param tempZipFile
	 * @param existingFileOutputStream
	 * @param fileInputStream
	 */
	private void closeResources(File tempZipFile, OutputStream existingFileOutputStream,
			FileInputStream fileInputStream) throws IOException{
		// Streams are closed quietly; the temp file is deleted and a failed delete is not
		// reported.
		if(existingFileOutputStream != null){
			IOUtils.closeQuietly(existingFileOutputStream);
		}
		if(fileInputStream != null){
			IOUtils.closeQuietly(fileInputStream);
		}
		if(tempZipFile != null) {
			tempZipFile.delete();
		}
	}

	private ZipOutputStream copyExistingFilesFromZip(String fileName, String fileNameSuffix,
			OutputStream existingFileOutputStream, ZipInputStream existingZipInputStream,
			String oldFileNameToSkip, String partOfFileNameToIgnore) throws IOException, FileNotFoundException {
		// Entries starting with oldFileNameToSkip and ending with fileNameSuffix are dropped
		// unless they end with partOfFileNameToIgnore + fileNameSuffix; every entry whose name
		// contains fileName is dropped too.
		ZipOutputStream appendedZipStream = new ZipOutputStream(existingFileOutputStream);
		// Copy all entries from old file in to new file. If old file has same name as
		// new file, ignore the old file entry.
		ZipEntry entry;
		ByteArrayInputStream byteArrayInputStream = null;
		try {
			while ((entry = existingZipInputStream.getNextEntry()) != null) {
				final String entryName = entry.getName();
				// e.g. oldFileNameToSkip "app-1.0", suffix ".jar", partOfFileNameToIgnore
				// "-tests", fileName "app-1.1.jar": "app-1.0.jar" dropped, "app-1.0-tests.jar"
				// kept, an old "app-1.1.jar" dropped, "readme.txt" kept.
				if (oldFileNameToSkip != null && entryName.startsWith(oldFileNameToSkip)
						&& entryName.endsWith(fileNameSuffix)) {
					if (partOfFileNameToIgnore != null && entryName.endsWith(partOfFileNameToIgnore + fileNameSuffix)) {
						if (entryName.indexOf(fileName) == -1) {
							final byte[] entryBytes = getFileBytes(existingZipInputStream);
							byteArrayInputStream = new ByteArrayInputStream(entryBytes);
							addToZipFile(entryName, byteArrayInputStream, appendedZipStream);
						}
					}
					// Do not copy old file. Ignore it
				} else if (entryName.indexOf(fileName) == -1) {
					// Ignore it to be copied if it exists in the file to be
					// replaced.
					final byte[] entryBytes = getFileBytes(existingZipInputStream);
					// Entries that don't match the old file name are copied unless their name
					// contains the new file name.
					byteArrayInputStream = new ByteArrayInputStream(entryBytes);
					addToZipFile(entryName, byteArrayInputStream, appendedZipStream);
				}
				// closeEntry with no open entry does nothing, so calling it after a skipped entry
				// is harmless.
				appendedZipStream.closeEntry();
			}
			return appendedZipStream;
		} finally {
			if (byteArrayInputStream != null) {
				byteArrayInputStream.close();
			}
		}
	}


	/**
	 * @param inputStream
	 * @return
	 * @throws IOException 
	 */
	byte[] getFileBytes(InputStream inputStream) throws IOException {
		// Reads the stream until its end and returns the bytes; the input stream itself is left
		// open.
		try(ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream()){
			IOUtils.copy(inputStream, byteArrayOutputStream);
			return byteArrayOutputStream.toByteArray();
		}
	}

	/**
	 * @param zipOrJarFileBytes
	 * @param fileName
	 * @param suffix
	 * @param isPropertyFile
	 * @param propertyFileMapToUpdate
	 * @param patternToBeIgnoredInFileName
	 * @return
	 * @throws IOException
	 */
	byte[] getFileBytesInsideZipOrJarFile(
			byte[] zipOrJarFileBytes, final String fileName, 
			String suffix, boolean isPropertyFile, Map<String,String> propertyFileMapToUpdate,
			String patternToBeIgnoredInFileName) throws IOException {
		// Copies the matching entry into a temp file, optionally rewrites it as a properties file,
		// and returns its bytes; with no match the temp file stays empty and an empty array comes
		// back.
		byte[] fileBytes = null;
		File tempFile = null;		
		try 
		{  
			// File.createTempFile needs a prefix of at least three characters, so a shorter
			// fileName raises IllegalArgumentException.
			tempFile = File.createTempFile(fileName, suffix);			
			try (ZipInputStream zipInputStream = new ZipInputStream(new ByteArrayInputStream(zipOrJarFileBytes))) {

				ZipEntry zipEntry = null;

				while((zipEntry = zipInputStream.getNextEntry()) != null)
				{
					final String zipEntryName = zipEntry.getName();

					// With an ignore pattern the name must start with fileName and end with
					// suffix; without one, fileName + suffix may appear anywhere in the name.
					if(patternToBeIgnoredInFileName != null)
					{
						if(zipEntryName.indexOf(fileName) != -1 && zipEntryName.startsWith(fileName) && zipEntryName.endsWith(suffix)
								&&  !zipEntryName.endsWith(patternToBeIgnoredInFileName))
						{
							// Each match overwrites the temp file, so when several entries match,
							// the last one in the archive wins.
							copyFileFromZipFile(zipInputStream,tempFile);						
						}
					}
					else if(zipEntryName.indexOf(fileName + suffix) != -1) 
					{
						copyFileFromZipFile(zipInputStream,tempFile);

					}
				}
			}
			// propertyFileMapToUpdate is only read when isPropertyFile is true, and an empty map
			// leaves the file as extracted.
			if (isPropertyFile && !propertyFileMapToUpdate.isEmpty()){
				updatePropertyFile(propertyFileMapToUpdate, tempFile);
			}
			try (FileInputStream fileInputStream = new FileInputStream(tempFile)) {
				fileBytes = getFileBytes(fileInputStream);    
			}
		} finally {
			if(tempFile != null) 
			{  
				tempFile.delete();
			}
		}
		return fileBytes;
	}

	/**
	 * @param zipInputStream
	 * @param tempFile
	 * @throws IOException
	 * @throws FileNotFoundException
	 */
	private void copyFileFromZipFile(ZipInputStream zipInputStream, File tempFile) throws IOException, FileNotFoundException {
		// Copies the current entry into tempFile, replacing its contents. It reads through a
		// local buffer and stops at the end of the entry, not the end of the archive.
		try (FileOutputStream fileOutputStream = new FileOutputStream(tempFile)) {
			byte[] buffer = new byte[BUFFER_SIZE];
			int bufferLength = 0;
			while ((bufferLength = zipInputStream.read(buffer)) > 0) 
			{
				fileOutputStream.write(buffer, 0, bufferLength);
			}
		}
	}
	/**
	 * @param propertyFileMapToUpdate
	 * @param tempFile
	 * @throws IOException
	 * @throws FileNotFoundException
	 */
	private void updatePropertyFile(Map<String, String> propertyFileMapToUpdate, File tempFile)
			throws IOException, FileNotFoundException {
		// Existing properties are loaded first so the keys in the map are added or replaced while
		// the rest are kept.
		Properties properties = new Properties();
		try(FileInputStream fileInputStream = new FileInputStream(tempFile)){
			properties.load(fileInputStream);
			for (Map.Entry<String, String> propertyFileEntry : propertyFileMapToUpdate.entrySet()) { 

				String property = propertyFileEntry.getKey();
				String propertyValue = propertyFileEntry.getValue();

				properties.setProperty(property,propertyValue);

			}
		}
		// Properties.store rewrites the whole file with escaped values and a date comment line;
		// the original order and comments are not kept.
		try (FileOutputStream propertyFileOutputStream = new FileOutputStream(tempFile)) {
			properties.store(propertyFileOutputStream, null);
		}
	}

	byte[] getUpdatedManifestFileBytes(
			final byte[] existingManifestFileBytes, Map<String,String> bundleManifestPropertyValueMap) throws IOException
	{
		// Parses the manifest, sets every main attribute from the map, and serialises it again.
		Manifest manifest;
		byte[] updatedManifestBytes = null;

		try (ByteArrayInputStream manifestFileByteInputStream = new ByteArrayInputStream(existingManifestFileBytes))
		{	             
			manifest = new Manifest(manifestFileByteInputStream);

			Attributes mainAttributes = manifest.getMainAttributes();

			for (final Map.Entry<String, String> manifestEntry : bundleManifestPropertyValueMap.entrySet())
			{ 
				final String manifestProperty = manifestEntry.getKey();
				final String manifestPropertyValue = manifestEntry.getValue();

				// The dependencies key goes through its own rule and is only changed when the
				// manifest already has it.
				if(manifestProperty.equalsIgnoreCase(MANIFEST_RX_BUNDLE_DEPENDENCIES)) {
					updateManifestRxBundleDependenciesProperty(mainAttributes, manifestPropertyValue);
					continue;
				}
				
				// Other keys are added or replaced; a key that is not a valid manifest attribute
				// name makes Attributes.putValue throw IllegalArgumentException.
				mainAttributes.putValue(manifestProperty, manifestPropertyValue);
			}
		}

		// manifest is always assigned by now, since a failed parse throws out of the try block
		// before this point.
		updatedManifestBytes = getManifestBytes(manifest);
		return updatedManifestBytes;
	}

	private byte[] getManifestBytes(Manifest manifest) throws IOException {
		try (ByteArrayOutputStream manifestFileByteArrayOutputStream = new ByteArrayOutputStream()) {
			byte[] updatedManifestBytes;
			manifest.write(manifestFileByteArrayOutputStream);
			updatedManifestBytes = manifestFileByteArrayOutputStream.toByteArray();
			return updatedManifestBytes;
		}
	}

	/**
	 * If the manifest already has RxBundle-Dependencies, replaces its value with the
	 * supplied dependencies (duplicates removed, order kept), or with an empty value
	 * if none are supplied. Otherwise the manifest is left unchanged.
	 * @param mainAttributes
	 * @param manifestPropertyValue
	 */
	private void updateManifestRxBundleDependenciesProperty(Attributes mainAttributes, String manifestPropertyValue) {
		String userRequestedDependencies = manifestPropertyValue;
		// When the manifest lacks the attribute, the requested dependencies are ignored.
		if(mainAttributes.containsKey(new Attributes.Name(MANIFEST_RX_BUNDLE_DEPENDENCIES))){
			if(!StringUtils.isBlank(userRequestedDependencies)){
				Set<String> dependencies = new LinkedHashSet<String>();
				// e.g. "b,a,b" becomes "b,a": the LinkedHashSet keeps the first-seen order and
				// drops repeats.
				populateRxBundleDependencies(userRequestedDependencies, dependencies);

				StringBuilder builder = new StringBuilder();
				for(String dependency : dependencies){
					if(builder.length() > 0){
						builder.append(",");
					}
					builder.append(dependency);
				}
				mainAttributes.putValue(MANIFEST_RX_BUNDLE_DEPENDENCIES, builder.toString());
				
			} else{
				// A blank request clears the value but keeps the attribute.
				mainAttributes.putValue(MANIFEST_RX_BUNDLE_DEPENDENCIES, "");
			}
		}
	}
	
	/**
	 * Populate a linked hash set with dependencies mentioned in bundle. This will retain the
	 * order of dependencies as mentioned in package manifest.
	 * @param value dependencies supplied
	 * @param dependencies set to be filled with updated RxBundle-Dependencies value
	 */
	private void populateRxBundleDependencies(String value, Set<String> dependencies) {
		// StringTokenizer skips empty tokens, so "a,,b" yields a and b; spaces are not trimmed, so
		// "a, b" yields "a" and " b".
		StringTokenizer valueTokenizer = new StringTokenizer(value, ",");
		while (valueTokenizer.hasMoreTokens()){
			dependencies.add(valueTokenizer.nextToken());
		}
	}

	/**
	 * @param jarFileName
	 * @param jarManifestBytes
	 * @param jarBytes
	 * @return
	 * @throws IOException
	 * @throws FileNotFoundException
	 */
	byte[] updateBundleJarManifestFile(
			String jarFileName, byte[] jarManifestBytes, byte[] jarBytes) throws IOException, FileNotFoundException {

		// Builds a fresh jar in a temp file whose only content is the given manifest, written by
		// the JarOutputStream constructor, and returns its bytes.
		File tempJarFile = null;
		byte[] updatedJarBytes = null;

		tempJarFile = File.createTempFile(jarFileName, BundleDeployServiceUtil.EXTENSION_JAR);

		JarOutputStream jarOutputStream = null;
		FileInputStream fileInputStream = null;
		OutputStream tempJarFileOutputStream = null;
		try (ByteArrayInputStream manifestFileByteInputStream = new ByteArrayInputStream(jarManifestBytes))
		{
			tempJarFileOutputStream = new FileOutputStream(tempJarFile);
			Manifest manifest = new Manifest(manifestFileByteInputStream);
			// Creating the JarOutputStream with a Manifest writes the manifest entry at once.
			jarOutputStream = new JarOutputStream(tempJarFileOutputStream,manifest);
			// Closing it writes the central directory before the file is read back; the later
			// close in finally does nothing more.
			jarOutputStream.close();

			fileInputStream = new FileInputStream(tempJarFile);
			updatedJarBytes = getFileBytes(fileInputStream);
		}
		finally
		{
			if(jarOutputStream != null)
			{  
				jarOutputStream.close();  
			}
			if(tempJarFileOutputStream != null)
			{  
				tempJarFileOutputStream.close();  
			}
			if(fileInputStream != null)
			{  
				fileInputStream.close();  
			}

			if(tempJarFile != null){
				tempJarFile.delete();
			}
		}

		return updatedJarBytes;
	}


	/**
	 * @param sourceJarFileBytes
	 * @param destinationJarFileBytes
	 * @param jarFileName
	 * @param fileNameToIgnoreInSourceJarFileWhileCopying
	 * @return
	 * @throws IOException
	 */
	public byte[] copyJarFileContents(                      
			byte[] sourceJarFileBytes,
			byte[] destinationJarFileBytes, String jarFileName, String fileNameToIgnoreInSourceJarFileWhileCopying) throws IOException 
	{
		// Writes all destination entries first, then the source entries whose names don't contain
		// the ignore string, and returns the combined jar bytes.
		byte[] updatedDestinationJarFileBytes = null;
		File tempJarFile = null;
		OutputStream destinationJarFileOutputStream = null;

		tempJarFile = File.createTempFile(jarFileName, EXTENSION_JAR);

		ZipOutputStream destinationZipFileStream = null;
		try {
			try (ZipInputStream destinationZipInputStream = new ZipInputStream(new ByteArrayInputStream(destinationJarFileBytes)))
			{
				destinationJarFileOutputStream = new FileOutputStream(tempJarFile);
				destinationZipFileStream = new ZipOutputStream(destinationJarFileOutputStream);

				//Copy all entries of the destination jar file.
				ZipEntry entry;

				while ((entry = destinationZipInputStream.getNextEntry()) != null) {
					final String entryName = entry.getName();
					// Entries are streamed straight from the source zip; entry metadata other than
					// the name is not copied.
					addToZipFile(entryName, destinationZipInputStream, destinationZipFileStream);					
				}

				//Copy the source entries that do not contain the name to ignore.
				try(ZipInputStream sourceZipInputStream = new ZipInputStream(new ByteArrayInputStream(sourceJarFileBytes))){
				while ((entry = sourceZipInputStream.getNextEntry()) != null) {
					final String entryName = entry.getName();

					// A null ignore string copies no source entries at all; a name that is also in
					// the destination makes ZipOutputStream throw a ZipException.
					if( fileNameToIgnoreInSourceJarFileWhileCopying != null 
							&& entryName.indexOf(fileNameToIgnoreInSourceJarFileWhileCopying) == -1) 
					{
						addToZipFile(entryName, sourceZipInputStream, destinationZipFileStream);
					}
				}
				}
			}finally {
				// Closing the zip stream before reading the temp file ensures the central
				// directory is written.
				if(destinationZipFileStream != null) {
					destinationZipFileStream.close();
				}
				if(destinationJarFileOutputStream != null) {
					destinationJarFileOutputStream.close();
				}
			}
			
		    try(FileInputStream fileInputStream = new FileInputStream(tempJarFile)) {
				updatedDestinationJarFileBytes = getFileBytes(fileInputStream);
			}
		}
		finally
		{
			if(tempJarFile != null) 
			{  
				tempJarFile.delete();
			}
		}
		return updatedDestinationJarFileBytes;
	}
	
	// zip utility end
	
	/**
	 * Whether a new version is to be created during deployment.
	 * @return
	 */
	public boolean createNewVersionInDeployment() {
		// Delegates to the access control singleton.
		return GenericAccessControl.getInstance().createNewVersionInDeployment();
	}

	public Properties getManifestPropertyFromZip(byte[] zipBytes){
		// Unpacks the whole package only to read its manifest, in a unique folder under
		// java.io.tmpdir/deployedsmartbundles that is always deleted afterwards.
		Properties manifestProp = new Properties();
		
		List<String> defFilePaths = new ArrayList<String>();
		List<String> dataFilePaths = new ArrayList<String>();
		List<String> jarFilePaths = new ArrayList<String>();
		List<File> bundleFiles = new ArrayList<File>();
		
		// A random UUID folder keeps concurrent calls from sharing or deleting each other's files.
		final String tempdirPath = Paths
				.get(System.getProperty("java.io.tmpdir"),
						"deployedsmartbundles", UUID.randomUUID().toString())
				.toString();
		
		try{			
			
			unzipPackage(zipBytes, tempdirPath, jarFilePaths, bundleFiles, defFilePaths, dataFilePaths,
					manifestProp);

		} catch (IOException e) {
			// Any IOException, including a package without a manifest, becomes
			// RxFrameworkException with code 8790.
			throw new RxFrameworkException(8790, "Error while unzipping the package", e);
		} finally {
			cleanUpTempFolder(tempdirPath);
		}

		log.info(new StringBuilder("Manifest Properties [").append(manifestProp).append("]").toString());
		return manifestProp;	
	}
	/*
	 * Sets the operating mode of objectVersionService for modifying OML if the
	 * service is not null and returns the original mode (0 if there is no service).
	 */
	int setObjectModificationLogOperationMode(int mode) throws ARException{
		// Without the service nothing changes and 0 is returned, so restoring that value later is
		// also a no-op.
		if(objectVersionService == null){
			return 0;
		}
		// The previous mode is returned so the caller can put it back once the deployment step
		// ends.
		int origMode = objectVersionService.getOperatingMode();
		objectVersionService.setOperatingMode(mode);
		return origMode;
	}

	public String getCompareDefinitionValue(Properties manifestProperties) {
		String compareDefValue =  null;
		// Null when the manifest is missing, empty or lacks CompareDef.
		if (manifestProperties != null && !manifestProperties.isEmpty() && manifestProperties.containsKey(MANIFEST_PROP_COMPARE_DEFINITION)) {
			compareDefValue = (String) manifestProperties.get(MANIFEST_PROP_COMPARE_DEFINITION);
			log.info(new StringBuilder("Compare definition [").append(compareDefValue).append("]").toString());
		}
		return compareDefValue;
	}

	/**
	 * @param packageType
	 * @return
	 */
	public boolean isExportOrContentPackage(DeploymentPackageType packageType) {
		// Only EXPORT and CONTENT return true; null and every other type return false.
		if(packageType == DeploymentPackageType.EXPORT || packageType == DeploymentPackageType.CONTENT )
			return true;
		return false;
	}

	public String getFileName(DeploymentPackageType deploymentPackageType, String name) {
		// CONTENT packages keep the full name; other types use the relative name from
		// Definition.getRelativeName.
		String relativeObjectName = Definition.getRelativeName(name);
		String absoluteObjectName = name;
		String fileName = deploymentPackageType == DeploymentPackageType.CONTENT ? absoluteObjectName : relativeObjectName;						
		// Every character other than letters, digits, hyphen, dot or space becomes an underscore,
		// e.g. "Order#1 (copy)" turns into "Order_1 _copy_".
		fileName = fileName.replaceAll("[^a-zA-Z0-9\\-\\. ]", "_");
		return fileName;			
	}
	
	/**
	 * Check if the bundle-bundleId exists, as specified in its manifest property RxBundle-Dependencies
	 * 
	 * @param manifestProps
	 * @param bundleIdFromManifest
	 * @throws ARException
	 */
	public void validateDependentBundlesExistance(
			Properties manifestProps, String bundleIdFromManifest)
			throws ARException {
		// When the key is absent, null is passed to RxBundle.parseDependencies.
		String dependenciesFromManifest = null;
		if (manifestProps.containsKey(MANIFEST_RX_BUNDLE_DEPENDENCIES)) {
			dependenciesFromManifest = getpropertyValueFromManifestFile(manifestProps, MANIFEST_RX_BUNDLE_DEPENDENCIES);
		}
		
		// A null or empty parse result throws ARException with codes 2 and 6600, naming the raw
		// manifest value.
		HashMap<String, String> parsedDependencies = RxBundle.parseDependencies(bundleIdFromManifest, dependenciesFromManifest);
		if (parsedDependencies != null && ! parsedDependencies.isEmpty()) {
			Set<String> absentBundles = new HashSet<>(parsedDependencies.keySet());
			// Subtracts every known bundle id; what is left has not been deployed and is listed in
			// an ARException with codes 2 and 6610.
			absentBundles.removeAll(RxBundle.getAllBundleIds());
			if (CollectionUtils.isNotEmpty(absentBundles)) {
				throw new ARException(2,
						6610, "Expected dependencies not deployed: " + absentBundles.toString());
			} 
		} else { // Expected dependencies not parsable
			throw new ARException(2, 6600, 
					"Invalid RxBundle-Dependencies info in package manifest: " + dependenciesFromManifest);
		}
	}
	
	/**
	 * Find out all absent bundles from bundle's manifest properties
	 * file.
	 * <p>
	 * RxBundle.getAbsentBundles() works on a list of jar files, but this is expected
	 * to be called with a bundle jar file bundleFiles, so look only at 0th element
	 * 
	 * @param bundleId
	 * @param bundleFiles
	 * @return
	 * @throws IOException
	 */
	public List<String> getAbsentDependentBundles(String bundleId, List<File> bundleFiles) throws IOException {
		// A null or empty list yields an empty result; otherwise the manifest is read from the
		// first jar only.
		List<String> absentBundles = new ArrayList<>();
		if (bundleFiles != null && bundleFiles.isEmpty() != true) {
			File jar = bundleFiles.get(0);
			File bundleJar = jar;
			// Read manifest from bundle jar file
			JarInputStream jarStream = new JarInputStream(new FileInputStream(bundleJar));
			try {
				// The main manifest attributes are handed to RxBundle.getAbsentBundles together
				// with the bundle id.
				Manifest mf = jarStream.getManifest();
				Attributes attributes = mf.getMainAttributes();
				absentBundles = RxBundle.getAbsentBundles(bundleId, attributes);
			} finally {
				jarStream.close();
			}
		}
		return absentBundles;
	}

	public void filterAndThrowException(String bundleId, int errorCode) {
		// Throws RxFrameworkException with errorCode unless the call is outside overlay group 0
		// and the bundle's control map lists that code under "ignoredErrorCodes".
		Map<String, String> bundleSpecificControlRecord = null;
		boolean usecasePassed;
		// Outside overlay group 0, error codes listed in the bundle deploy control map are ignored
		if (ContextUtils.getContext().getOverlayGroup() != 0) {
			try {
				// A failure while reading the control map is logged and the error is raised as
				// usual.
				bundleSpecificControlRecord = getBundleEntryControlMapForBundleIdOrBundleGroupId(bundleId);
				if (bundleSpecificControlRecord != null && bundleSpecificControlRecord
						.get("ignoredErrorCodes") != null) {
					String ignoredErrorCodes = bundleSpecificControlRecord.get("ignoredErrorCodes");
					// e.g. "6101,6104" with errorCode 6104 is relaxed, so the method only logs and
					// returns; the list is split on commas without trimming, so "6101, 6104"
					// doesn't match 6104.
					List<String> ignoredErrorCodesList = Arrays.asList(ignoredErrorCodes.split(","));
					if (ignoredErrorCodesList.contains(String.valueOf(errorCode))) {
						usecasePassed = true;
					} else
						usecasePassed = false;
				} else
					usecasePassed = false;
			} catch (ARException e) {
				log.error("Exception in getBundleEntryControlMapForBundleIdOrBundleGroupId for BundleId={} ErrorCode={}",
						bundleId, errorCode, e);
				usecasePassed = false;
			}
		} else
			usecasePassed = false;
		// When relaxed, the caller carries on as if no error had occurred.
		if (!usecasePassed) {
			throw new RxFrameworkException(errorCode);
		}else{
			log.info("Error Code is relaxed per Bundle-Deploy-Control-Map CCS Config, Ignoring the error and proceeding. BundleId={} ErrorCode={}",
					bundleId, errorCode);
		}
	}
	
	public Map<String, String> getBundleEntryControlMapForBundleIdOrBundleGroupId(String bundleId) throws ARException {
		// Reads the JSON control map from server configuration and returns the inner map for the
		// exact bundle id, or else for its group key; null when neither exists or the setting is
		// blank.
		Map<String, String> controlMapForBundleIdOrBundleGroupId = null;
		ServerInfoMap serverInfoMap = arConfigurationService
				.getServerInfo(Arrays.asList(ServerInfo.BUNDLE_DEPLOY_CONTROL_MAP));
		if (serverInfoMap.containsKey(ServerInfo.BUNDLE_DEPLOY_CONTROL_MAP)
				&& serverInfoMap.get(ServerInfo.BUNDLE_DEPLOY_CONTROL_MAP) != null) {
			Value configurationValue = serverInfoMap.get(ServerInfo.BUNDLE_DEPLOY_CONTROL_MAP);
			log.info("getBundleEntryControlMapForBundleIdOrBundleGroupId configurationValue={}", configurationValue.getStringValue());
			if (!StringUtils.isBlank(configurationValue.getStringValue())) {
				final Map bundleDeployControlMap = ObjectUtils.
						deserializeJsonString(configurationValue.getStringValue(), Map.class);
				// The exact bundle id is tried first.
				controlMapForBundleIdOrBundleGroupId = (Map<String, String>) bundleDeployControlMap.get(bundleId);
				// The group key drops the last dotted segment and adds ".*", e.g.
				// "com.example.app" falls back to "com.example.*".
				if ((controlMapForBundleIdOrBundleGroupId == null) && (bundleDeployControlMap.get(
						new StringBuilder(String.valueOf(StringUtils.substringBeforeLast(bundleId, ".")))
								.append(".*").toString()) != null)) {
					controlMapForBundleIdOrBundleGroupId = (Map<String, String>) bundleDeployControlMap
							.get(new StringBuilder(String.valueOf(StringUtils.substringBeforeLast(bundleId, "."))).append(
									".*").toString());
				}

			}
		}
		log.info("controlMapForBundleIdOrBundleGroupId={}", controlMapForBundleIdOrBundleGroupId);
		return controlMapForBundleIdOrBundleGroupId;
	}
	
	public static boolean isPlatformObject(MetadataDef object) {
		// A null object is never a platform object.
		if (object == null) {
			return false;
		}
		// Owner or developer id equal to the platform developer id literal, compared without
		// regard to case.
		if ("com.zaldetra.arsys".equalsIgnoreCase(object.getOwner()) || 
				"com.zaldetra.arsys".equalsIgnoreCase(object.getDeveloperIdProp())) {
			return true;
		}
		// Objects whose names start with the approval core service prefix also count; this prefix
		// check is case-sensitive.
		if(object.getName().startsWith("com.zaldetra.dsom.approval-core-service")) {
			return true;
		}
		return false;
	}
	
	// Platform bundles and the approval core service bundle count as platform bundles.
	public static boolean isPlatformBundle(String bundleId) {
		// Unlike isPlatformObject, both prefix checks here are case-sensitive.
		if (!bundleId.startsWith("com.zaldetra.arsys") && !bundleId.startsWith("com.zaldetra.dsom.approval-core-service")) {
			return false;
		}
		return true;
	}

	/**
	 * Returns the record ids of the given deployment registry entries, in list order.
	 */
	public static List<String> getDeployRegistryIdList(List<BundleDeployDeploymentRegistry> deploymentRegistries) {
		// The list has one record id per registry entry, in the same order, duplicates included.
		List<String> deployRegistryIds = new ArrayList<String>();
		for (BundleDeployDeploymentRegistry deploymentRegistry : deploymentRegistries) {
			deployRegistryIds.add(deploymentRegistry.getRecordID());
		}
		return deployRegistryIds;
	}
}
