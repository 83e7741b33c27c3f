/*
 * Installs, starts, stops and uninstalls OSGi bundle jars, and builds deployable package zips from
 * bundle and definition data. Deployment goes through installBundles, which installs each jar by
 * its file URI and records its manifest headers, and then startBundles, which starts each bundle
 * and refreshes the framework's removal-pending bundles. Removal goes through
 * stopAndUninstallExistingBundles, which matches installed bundles by symbolic name, stops and
 * uninstalls them, and deletes their jars from the deployedsmartbundles folder under the home
 * directory. createBundlePackage reworks a package stored in PendingPackageCreate state: it
 * rewrites manifests, clears and regenerates the db/ entries, merges the exported definitions and
 * returns Base64 text. createBundlePackageFromTemplate instead builds a fresh two-entry package
 * from manifest templates. The setters must inject the collaborators first;
 * systemConfigurationService is static, so every instance shares the value set last.
 */
package com.zaldetra.arsys.server.rx.services.bundle;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.container.Container;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.properties.ObjectPropertyName;
import com.zaldetra.arsys.domain.properties.SMObjectPropertyMap;
import com.zaldetra.arsys.domain.utils.DateTimeUtil;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.rx.services.RxException;
import com.zaldetra.arsys.rx.services.bundle.BundleDeployService;
import com.zaldetra.arsys.rx.services.bundle.domain.BundleDescriptor;
import com.zaldetra.arsys.rx.services.bundle.domain.DataImportOptions;
import com.zaldetra.arsys.rx.services.bundle.domain.DefinitionType;
import com.zaldetra.arsys.rx.services.bundle.domain.DeployStatusEnum;
import com.zaldetra.arsys.rx.services.bundle.domain.DeploymentPackageDescriptor;
import com.zaldetra.arsys.rx.services.bundle.domain.DeploymentPackageType;
import com.zaldetra.arsys.rx.services.bundle.domain.DuplicateRecordActionType;
import com.zaldetra.arsys.rx.services.bundle.domain.PackageDescriptor;
import com.zaldetra.arsys.rx.services.common.RxBundle;
import com.zaldetra.arsys.rx.services.common.SystemConfigurationService;
import com.zaldetra.arsys.server.domain.configuration.Configurator;
import com.zaldetra.arsys.server.domain.service.ContainerService;
import com.zaldetra.arsys.server.rx.services.RxFrameworkException;
import com.zaldetra.arsys.server.rx.services.common.ContextUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipOutputStream;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.collections.MapUtils;
import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;
import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.BundleException;
import org.osgi.framework.FrameworkEvent;
import org.osgi.framework.FrameworkListener;
import org.osgi.framework.wiring.FrameworkWiring;
import org.slf4j.Logger;

/**
 * Holds no per-call state besides the injected collaborators, so each public or package method
 * works only on its arguments, the OSGi framework and the stored package.
 */
public class BundleDeployBundleJarHandler {

    /**
     * Property keys written into each generated .delete entry; NAME_KEY also names the record in
     * each .options entry.
     */
    private static final String DEFINITION_TYPE_KEY = "DefinitionType";

    private static final String NAME_KEY = "Name";

    private static final String EXTENSION_JAR = ".jar";

    private static final String EXTENSION_DEF = ".def";

    private static final String EXTENSION_DELETE = ".delete";

    private static final String EXTENSION_OPTIONS = ".options";

    private static final String EXTENSION_MANIFEST = ".manifest";

    /**
     * Root folder of the definition and data entries inside a package zip; the whole folder is
     * removed from the stored package before the delete and options entries are regenerated.
     */
    private static final String DB_FOLDER = "db";

    /**
     * Combined with PACKAGE_MANIFEST_FILENAME_EXTENSION to find the META-INF/MANIFEST.MF entry
     * inside the bundle jar.
     */
    private static final String PACKAGE_MANIFEST_FILENAME_PREFIX = "META-INF" + "/" + "MANIFEST";

    /**
     * Folder names under db/ that getFileNameWithPath picks by definition type; RECORD is also the
     * folder of every .options entry.
     */
    private static final String RECORD = "record";

    private static final String VIEW = "view";

    private static final String ASSOCIATION = "association";

    private static final String NAMED_LIST = "named-list";

    private static final String PROCESS = "process";

    private static final String RULE = "rule";

    private static final String DOCUMENT = "document";

    private static final String WEBAPI = "webapi";

    private static final String EVENT = "event";

    private static final String EVENT_STATISTICS = "event-statistics";

    private static final String PACKAGE_MANIFEST_FILENAME_EXTENSION = ".MF";

    /**
     * Package-private so other classes in this package can use it; passed as the last argument of
     * the jar lookup and append helpers together with the bundle id and .jar.
     */
    static final String PACKAGE_AUTOMATION_TESTS_FILENAME_EXTENSION = "automation-tests";

    /**
     * Full entry name of a jar manifest, used both when copying jar contents and when building a
     * jar from the template.
     */
    private static final String PACKAGE_MANIFEST_FILENAME = "META-INF" + "/" + "MANIFEST"
        + PACKAGE_MANIFEST_FILENAME_EXTENSION;

    private static Logger log =
        PlatformLogFactory.getCommonLogger(BundleDeployBundleJarHandler.class);

    /**
     * Placeholder keys filled by getReplaceProperties for the two manifest templates.
     */
    private static final String MANIFEST_TEMPLATE_BUNDLE_VERSION = "bundleVersion";
    private static final String MANIFEST_TEMPLATE_BUNDLE_LAST_MODIFIED = "lastModifiedDate";
    private static final String MANIFEST_TEMPLATE_BND_LAST_MODIFIED = "Bnd-LastModified";
    /**
     * Real manifest header names, written into the jar manifest by
     * populateBundleManifestPropertyValueMap and read back from installed bundles by
     * installBundles.
     */
    private static final String MANIFEST_BUNDLE_VERSION = "Bundle-Version";
    private static final String MANIFEST_TEMPLATE_IS_APPLICATION = "isApplication";
    private static final String MANIFEST_TEMPLATE_DEVELOPER_ID = "developerId";
    private static final String MANIFEST_TEMPLATE_FRIENDLY_NAME = "friendlyName";
    private static final String MANIFEST_FRIENDLY_NAME = "RxBundle-FriendlyName";
    private static final String MANIFEST_BUNDLE_DESCRIPTION = "Bundle-Description";
    private static final String MANIFEST_TEMPLATE_BUNDLE_NAME = "bundleName";
    private static final String MANIFEST_BUNDLE_NAME = "Bundle-Name";
    private static final String MANIFEST_TEMPLATE_BUNDLE_ID = "bundleId";
    /**
     * Template names handed to getReplacedString, which substitutes the placeholder values.
     */
    private static final String TEMPLATE_PACKAGE_MANIFEST = "template_package.manifest";
    private static final String TEMPLATE_BUNDLE_MANIFEST_MF = "template_bundle_MANIFEST.MF";

    /**
     * Created at construction so the handler works without calling the setter; setBundleOsgiUtil
     * replaces this instance.
     */
    private BundleOSGIUtil bundleOsgiUtil = new BundleOSGIUtil();
    private BundleDeployServiceUtil bundleServiceUtil;
    private BundleDeployService bundleDeployService;
    private ContainerService containerService;
    private Configurator configurator;
    /**
     * Static, so the instance setter writes a class-wide value;
     * getDeployablePackageBytesForSplitFiles reads it for the exported server version.
     */
    private static SystemConfigurationService systemConfigurationService;

    public void setBundleServiceUtil(BundleDeployServiceUtil bundleServiceUtil) {
        this.bundleServiceUtil = bundleServiceUtil;
    }

    public void setSystemConfigurationService(SystemConfigurationService systemConfigurationService) {
        BundleDeployBundleJarHandler.systemConfigurationService = systemConfigurationService;
    }

    public void setBundleOsgiUtil(BundleOSGIUtil bundleOsgiUtil) {
        this.bundleOsgiUtil = bundleOsgiUtil;
    }

    public void setBundleDeployService(BundleDeployService bundleDeployService) {
        this.bundleDeployService = bundleDeployService;
    }
    
    public void setContainerService(ContainerService containerService) {
		this.containerService = containerService;
	}
	
    public void setConfigurator(Configurator configurator) {
    	this.configurator = configurator;
    }
     
    
    /**
     * Writes the blob into <home>/deployedsmartbundles through writeBlobToFolder, with bundleName
     * as the file name argument. An IOException is logged with the bundle name and rethrown
     * unchanged.
     */
    void  writeBundleToDeployFolder(String bundleName, String bundleBlob, List<Bundle> installedBundleList) throws IOException {
    	try {
			String deployDirectory = Paths
					.get(bundleServiceUtil.getHomeDirectory().getAbsolutePath(), "deployedsmartbundles").toString();
			bundleServiceUtil.writeBlobToFolder(bundleBlob, bundleName, deployDirectory);
			
		} catch (IOException e) {
			log.error("Exception in the write bundle {} to deployedSmartBundles folder.", bundleName,e);
			throw e;
		}
    	
    }

    /**
     * Installs each file by its file URI and returns the installed bundles in list order. The map
     * key comes from manifestProperties rather than from the file, so every file in the list
     * writes under the same key and the last file's headers remain. A BundleException becomes an
     * RxException naming the file path; bundles installed earlier in the loop stay installed and
     * the list is not returned.
     */
    List<Bundle> installBundles(Properties manifestProperties, List<File> bundleFiles,
            Map<String, Map<String, String>> bundleManifestValuesMap) {

        String bundleName = null;
        BundleContext bundleContext = bundleOsgiUtil.getOsgiBundleContext(this.getClass());
        List<Bundle> bundles = new ArrayList<>();
        for (File bundleFile : bundleFiles) {
            bundleName = bundleServiceUtil.getBundleId(manifestProperties);
            try {

                String bundleFileUri = bundleFile.toURI().toString();
                Bundle osgiBundle = bundleContext.installBundle(bundleFileUri);
                bundles.add(osgiBundle);
                // Captures four headers of the installed bundle; the friendly name and description
                // come from the jar manifest and are null when the jar lacks them, which a HashMap
                // stores as it is.
                Map<String, String> manifestValuesMap = new HashMap<>();
                manifestValuesMap.put(
                        "Bundle-SymbolicName",
                        osgiBundle.getSymbolicName());
                manifestValuesMap.put(
                        MANIFEST_BUNDLE_VERSION,
                        osgiBundle.getVersion().toString());
                manifestValuesMap.put(
                        MANIFEST_FRIENDLY_NAME,
                        osgiBundle.getHeaders().get(
                                MANIFEST_FRIENDLY_NAME));
                manifestValuesMap.put(
                        MANIFEST_BUNDLE_DESCRIPTION,
                        osgiBundle.getHeaders().get(
                                MANIFEST_BUNDLE_DESCRIPTION));

                bundleManifestValuesMap.put(bundleName, manifestValuesMap);
                log.info("bundle [{}] installed.", bundleFileUri);
            }
            catch (BundleException e) {
                throw new RxException(String.format("Failed to install bundle %s",
                        bundleFile.getPath()), e);
            }
        }
        return bundles;
    }

    /**
     * Starts the bundles in list order and skips any already ACTIVE. Each successful start
     * triggers a framework-wide refresh, which can block for up to about 601 seconds. A
     * BundleException is logged and rethrown, so the remaining bundles are left unstarted while
     * earlier ones stay started.
     */
    void startBundles(List<Bundle> bundles) throws BundleException, ARException {
        for (Bundle bundle : bundles) {
            log.info("starting bundle [{}].", bundle.getSymbolicName());
            try {
                // Bundles that are already active are not started again.
                if (bundle.getState() == Bundle.ACTIVE) {
                    log.info("bundle already started :{}", bundle.getSymbolicName());
                    continue;
                }
                bundle.start();

                refreshBundles(bundle);
                log.info("bundle [{}] started successfully.", bundle.getSymbolicName());
            }
            catch (BundleException e) {
                log.error(String.format("Failed to start bundle %s", bundle.getSymbolicName()), e);
                throw e;
            }
        }
    }

    

    /**
     * Polls RxBundle.isValidBundle every 5 seconds, sleeping before each check, for
     * maxTimeInSeconds/5 + 1 tries. For example, 30 gives 7 tries and at most 35 seconds, and 0
     * still gives one 5-second try. It returns without any signal whether the bundle became valid.
     * An interrupt re-sets the thread's flag, so each remaining sleep throws at once and the loop
     * runs out without waiting.
     */
    public void waitForBundleRefresh(String bundleId, long maxTimeInSeconds) {
        log.info(String.format("waiting for bundle to be refreshed %s", bundleId));
        long maxTries = ((maxTimeInSeconds) / 5) + 1;
        for (long tryCount = 0; tryCount < maxTries; tryCount++) {
            try {
                TimeUnit.SECONDS.sleep(5);
                if (RxBundle.isValidBundle(bundleId)) {
                    log.info(String.format("bundle is refreshed %s", bundleId));
                    break;
                }
            }
            catch (InterruptedException e) {
                log.error(String.format("interrupted while waiting for bundle to be refreshed %s",
                        bundleId), e);
                Thread.currentThread().interrupt();
            }
        }
        log.info(String.format("completed waiting for bundle to be refreshed %s", bundleId));
    }

    /**
     * Delegates to refreshDepedentBundles, which acts on the framework's whole set of
     * removal-pending bundles rather than on the given bundle.
     */
    private void refreshBundles(Bundle bundle) throws ARException, BundleException {
        refreshDepedentBundles();
    }

    /**
     * Refreshes bundles that were updated or uninstalled but whose old wiring is still in use,
     * waiting for the refresh to finish. Nothing happens when the system bundle is missing or
     * nothing is pending.
     */
    private void refreshDepedentBundles() throws ARException, BundleException {
        // Bundle id 0 is the OSGi system bundle, which can be adapted to FrameworkWiring for
        // framework-wide refresh operations.
        Bundle systemBundle = bundleOsgiUtil.getOsgiBundleContext(this.getClass()).getBundle(0);
        if (systemBundle != null) {
            final FrameworkWiring frameworkWiring = systemBundle
                    .adapt(FrameworkWiring.class);
            Collection<Bundle> removalPendingBundles = frameworkWiring.getRemovalPendingBundles();
            frameworkWiring.getDependencyClosure(removalPendingBundles);
            if (removalPendingBundles != null && !removalPendingBundles.isEmpty()) {

                for (Bundle pendingBundle : removalPendingBundles) {
                    log.info("Bundle in removal pending state:{}", pendingBundle.getSymbolicName());
                }
                if (frameworkWiring != null) {
                    try {
                        // Released once, by either a PACKAGES_REFRESHED or an ERROR framework
                        // event, so a failed refresh also ends the wait.
                        final CountDownLatch latch = new CountDownLatch(1);
                        FrameworkListener listener = new FrameworkListener() {

                            @Override
                            public void frameworkEvent(FrameworkEvent event) {
                                if (event.getType() == FrameworkEvent.PACKAGES_REFRESHED) {
                                    latch.countDown();
                                }
                                if (event.getType() == FrameworkEvent.ERROR) {
                                    latch.countDown();
                                    log.info("Framework Error Refresh stale bundles");
                                }
                            }
                        };
                        log.info("starting Refresh stale bundles");
                        // The refresh runs asynchronously; the listener passed here is how its
                        // completion reaches the latch.
                        frameworkWiring.refreshBundles(removalPendingBundles,
                                new FrameworkListener[] { listener });
                        // Waits at most 600 seconds; false means timeout, and the refresh then
                        // continues in the background.
                        boolean waitFinished = latch.await(600, TimeUnit.SECONDS);
                        if (waitFinished) {
                            log.info("Finished Refresh stale bundles");
                        }
                        else {
                            //latch timed out. thread was not interrupted.
                            log.info("Wait for refresh timed out. Bundles will get refreshed async.");
                        }
                        log.info("additional Wait after refresh.");
                        // A fixed one-second pause after the refresh before returning to the
                        // caller.
                        TimeUnit.SECONDS.sleep(1);
                    }
                    catch (Throwable t) {
                        //Suppress exception; bundles will get refreshed async.
                        log.warn("Exception in Refresh stale bundles : " + t);
                    }
                }
            }
        }
    }

    /**
     * For each bundle, stops it only when ACTIVE or RESOLVED, uninstalls it in any state, then
     * refreshes so the uninstalled bundle's wiring is released before the next one. A
     * BundleException becomes an RxException carrying the symbolic name and the numeric OSGi state
     * code. Bundles after the failing one are left untouched.
     */
    private void stopAndUninstallBundles(List<Bundle> bundles) throws ARException {
        for (Bundle bundle : bundles) {
            try {
                if (bundle.getState() == Bundle.ACTIVE || bundle.getState() == Bundle.RESOLVED) {
                    bundle.stop();
                }
                else {
                    log.warn("Bundle {} is not active or resolved.", bundle.getSymbolicName());
                }
                bundle.uninstall();
                refreshDepedentBundles();
            }
            catch (BundleException e) {
                log.warn("BundleException in stopAndUninstallBundles:{}", bundle.getSymbolicName(), e);
                throw new RxException(String.format(
                        "Failed to stop and uninstall bundle %s . Current bundle state %d",
                        bundle.getSymbolicName(), bundle.getState()), e);
            }
        }
    }

    /**
     * Matches each requested symbolic name against the installed bundles and takes only the first
     * match; unmatched names are skipped silently. With isSyncOperation the deploy folder is
     * scanned by symbolic name. Otherwise only the file names taken from the matched bundles'
     * locations are deleted.
     */
    void stopAndUninstallExistingBundles(final List<String> bundleSymbolicNames, boolean isSyncOperation)
            throws ARException {
        log.info("Bundles to be searched for removal: {}", bundleSymbolicNames);
        final List<Bundle> bundlesToUninstall = new ArrayList<>();
        final List<String> bundlefileNamesToDelete = new ArrayList<>();
        final BundleContext bundleContext = bundleOsgiUtil.getOsgiBundleContext(this.getClass());
        Bundle[] osgiDeployedBundles = bundleContext.getBundles();
        // With no installed bundles nothing is uninstalled, but the folder deletion below still
        // runs; in sync mode it can still remove jars by symbolic name.
        if (osgiDeployedBundles != null && osgiDeployedBundles.length > 0) {
            for (final String bundleSymbolicName : bundleSymbolicNames) {
                for (final Bundle bundleFile : osgiDeployedBundles) {
                    if (bundleFile.getSymbolicName() != null
                            && bundleFile.getSymbolicName().equals(bundleSymbolicName)) {
                        bundlesToUninstall.add(bundleFile);
                        // FilenameUtils.getName keeps only the last path segment of the bundle
                        // location, such as the jar name in a file URI.
                        bundlefileNamesToDelete.add(FilenameUtils.getName(bundleFile.getLocation()));
                        break;
                    }
                }
            }
        }
        log.info("Bundles found to uninstall are: {}", bundlesToUninstall);
        stopAndUninstallBundles(bundlesToUninstall);
        if(isSyncOperation) {
        	deleteBundleFromdeployfolder(bundleContext, bundleSymbolicNames);
        }else {
        	deleteBundleFromdeployfolder(bundlefileNamesToDelete);
        }
       
    }
    
    /**
     * Deletes <home>/deployedsmartbundles/<fileName> for each name. A missing folder or file is
     * skipped without a message. Any exception is logged and the loop moves on to the next name.
     */
    private void deleteBundleFromdeployfolder(List<String> bundleFileNamesToDelete) {
    	for(String fileName : bundleFileNamesToDelete) {
    		try {
    				Path deployDirectory = Paths
    						.get(bundleServiceUtil.getHomeDirectory().getAbsolutePath(), "deployedsmartbundles");
    				File deployedSmartBundles = deployDirectory.toFile();
    				if (deployedSmartBundles.exists()) {
    					Path deployFilePath = Paths.get(deployDirectory.toString(),fileName);
    					File bundleToBeDeleted = deployFilePath.toFile();
    					if(bundleToBeDeleted.exists()) {
    						FileUtils.deleteQuietly(bundleToBeDeleted);
    					} 
    				}   
    					
    		}catch (Exception e) {
    			log.error("Exception in deleteBundleFromdeployfolder for bundle file:{}  Could not delete bundle", fileName);
    		}
    	}
    }
    
    /**
     * For each symbolic name, reopens the deploy folder and inspects every .jar in it, so the work
     * grows with names times jars. Jars whose symbolic name matches are deleted. Failures are
     * logged per name and never reach the caller.
     */
    private void deleteBundleFromdeployfolder(BundleContext bundleContext, List<String> bundleSymbolicNames) {
    	DirectoryStream<Path> stream =null;
        for(String bundleSymbolicName : bundleSymbolicNames) {
		try {
				String deployDirectory = Paths
						.get(bundleServiceUtil.getHomeDirectory().getAbsolutePath(), "deployedsmartbundles").toString();
				boolean deployDirectoryExists = Paths.get(deployDirectory).toFile().exists();
				if (deployDirectoryExists) {
					// The stream is reassigned on each outer iteration and closed in that
					// iteration's finally block.
					stream = Files.newDirectoryStream(Paths.get(deployDirectory));
					for (final Path bundleJarPath : stream) {
						String bundleJarNameStr = bundleJarPath.getFileName().toString();
						if (bundleJarNameStr.endsWith(EXTENSION_JAR)) {
							File bundleJarFile = bundleJarPath.toFile();
							try {
								// A jar not installed yet is installed only to read its symbolic name, then uninstalled again.
								String bundleFileUri = bundleJarFile.toURI().toString();
								// getBundle(String) finds an installed bundle by its location,
								// here the jar's file URI; null means the jar is not installed.
								Bundle existingBundle = bundleContext.getBundle(bundleFileUri);
								Bundle deployedBundle = existingBundle != null ? existingBundle
										: bundleContext.installBundle(bundleFileUri);
								if (deployedBundle.getSymbolicName().equals(bundleSymbolicName)) {
									FileUtils.deleteQuietly(bundleJarFile);
								}
								// Only a bundle installed just for this check is uninstalled, so
								// bundles installed earlier keep running even when their jar was
								// deleted.
								if (existingBundle == null) {
									deployedBundle.uninstall();
								}
							}
							catch (BundleException e) {
								log.error(
										new StringBuilder(
												"Failed to install bundle in deleteBundleFromdeployfolder. Can not determine for delete: ")
														.append(bundleJarNameStr).append("\n").append(e)
														.toString());
							}
						}
					}
				}
			}catch (Exception e) {
				log.error("Exception in deleteBundleFromdeployfolder for bundle file:{}  Bundle File may not be pre-existing itself", bundleSymbolicName);
			}finally {
				IOUtils.closeQuietly(stream);
			}
        }
	}
    

    /**
     * Returns the reworked package as Base64 text. Any exception is wrapped in
     * RxFrameworkException 6117, including the "No items to package" ARException and error 12114
     * for an update without a base version.
     */
    String createBundlePackage(DeploymentPackageDescriptor requestedDeploymentPackageDescriptor) {
        log.debug("Entered createBundlePackage...");
        String packageZipBytesStringBase64 = null;
        try {
            byte[] deployablePackageBytes = getDeployablePackageBytesForSplitFiles(requestedDeploymentPackageDescriptor);
            packageZipBytesStringBase64 = Base64.encodeBase64String(deployablePackageBytes);
        }
        catch (Exception e) {
            String appendedMessage = "Error while creating package.";
            throw new RxFrameworkException(6117, appendedMessage,
                e);
        }
        log.debug("Exiting createBundlePackage...");
        return packageZipBytesStringBase64;
    }

    /**
     * Builds a new package from the manifest templates and returns raw zip bytes; any failure is
     * wrapped in RxFrameworkException 6117.
     */
    byte[] createBundlePackageFromTemplate(BundleDescriptor bundleDescriptor) {
        byte[] deployablePackageBytes = null;
        try {
            Map<String, String> valuesMap = this.getReplaceProperties(bundleDescriptor);
            deployablePackageBytes = getDeployablePackageBundleBytes(bundleDescriptor, valuesMap);
        }
        catch (Exception e) {
            String appendedMessage = "Error while creating bundle package.";
            throw new RxFrameworkException(6117, appendedMessage,
                e);
        }
        return deployablePackageBytes;
    }
    
    /**
     * Produces a zip with two entries: <id>.manifest from the package template and
     * <id>-<version>.jar holding only the bundle manifest. For id "x" and version "1.0", the
     * entries are x.manifest and x-1.0.jar.
     */
    private byte[] getDeployablePackageBundleBytes(BundleDescriptor bundleDescriptor, Map<String, String> valuesMap) throws IOException, FileNotFoundException {
        byte[] packageBytes = null;              
            byte[] packageManifestBytes = getPackageManifestBytes(valuesMap);
            String bundleId = bundleDescriptor.getId();
            String bundleIdWithVersion = bundleId + "-" + bundleDescriptor.getVersion();
            InputStream bundleInputStream = null;
            try (InputStream packageManifestInputStream = new ByteArrayInputStream(packageManifestBytes);
                    OutputStream packageOutputSteam = new ByteArrayOutputStream();
                    final ZipOutputStream packageZipOutputStream = new ZipOutputStream(packageOutputSteam);) {
                String packageManifestName = bundleId + EXTENSION_MANIFEST;
                bundleServiceUtil.addToZipFile(packageManifestName, packageManifestInputStream, packageZipOutputStream);
                byte[] bundleBytes = getBundleBytes(bundleDescriptor, valuesMap);
                bundleInputStream = new ByteArrayInputStream(bundleBytes);

                String jarFileName = bundleIdWithVersion + EXTENSION_JAR;
                bundleServiceUtil.addToZipFile(jarFileName, bundleInputStream,packageZipOutputStream);

                // finish writes the zip central directory; the bytes must be taken after it,
                // because the try block closes the stream only afterwards and without it the bytes
                // are not a complete zip.
                packageZipOutputStream.finish();
                packageBytes = ((ByteArrayOutputStream)packageOutputSteam).toByteArray();
                
            }
            finally {
                if (bundleInputStream != null) {
                    bundleInputStream.close();
                }
            }
        return packageBytes;
    }

    /**
     * Rebuilds the pending package in a fixed order: update the jar manifest, build the package
     * manifest, check that there is content, clear the old db/ entries, write delete markers and
     * import options, merge the exported definitions, and finally add or strip the jar. Each
     * helper returns new zip bytes that feed the next step.
     */
    private byte[] getDeployablePackageBytesForSplitFiles(
            DeploymentPackageDescriptor requestedDeploymentPackageDescriptor)
            throws IOException, FileNotFoundException, ARException {
    	byte[] fullPackageBytes = null;
    	
    	String bundleId = requestedDeploymentPackageDescriptor.getId();
    	String bundleIdWithVersion = bundleId + "-" + requestedDeploymentPackageDescriptor.getVersion();
    	
    	// The package stored in PendingPackageCreate state supplies the base zip; every later step
    	// edits a copy of its bytes.
    	PackageDescriptor packageDescriptor = bundleDeployService.getDeploymentPackage(bundleId, DeployStatusEnum.PendingPackageCreate.toString());
    	byte[] deployedPackageBytes = packageDescriptor.getPackageBytes();
        
        // Pulls the bundle jar out of the stored package, matched by bundle id and .jar.
        byte[] deployedJarBytes = bundleServiceUtil.getFileBytesInsideZipOrJarFile(deployedPackageBytes, bundleId, EXTENSION_JAR, false, null, PACKAGE_AUTOMATION_TESTS_FILENAME_EXTENSION);
        
        
        //Contains only manifest file bytes of OSGI Bundle
        byte[] bundleManifestBytes = bundleServiceUtil.getFileBytesInsideZipOrJarFile(deployedJarBytes, PACKAGE_MANIFEST_FILENAME_PREFIX, PACKAGE_MANIFEST_FILENAME_EXTENSION, false, null, null);
        
        Map<String, String> bundleManifestPropertyValueMap = populateBundleManifestPropertyValueMap(requestedDeploymentPackageDescriptor);
        // Overwrites the jar manifest headers with the requested name, version, friendly name,
        // description, dependencies and a current Bnd-LastModified timestamp.
        bundleManifestBytes = bundleServiceUtil.getUpdatedManifestFileBytes(bundleManifestBytes, bundleManifestPropertyValueMap);
       
        // First builds a jar holding only the new manifest, then copies the remaining entries of
        // the old jar into it under the versioned name, skipping the old manifest entry.
        byte[] newTempJarFileBytesWithUpdatedManifestFileBytesOnly = bundleServiceUtil.updateBundleJarManifestFile(bundleId, bundleManifestBytes, deployedJarBytes);
        
        deployedJarBytes = bundleServiceUtil.copyJarFileContents(deployedJarBytes, newTempJarFileBytesWithUpdatedManifestFileBytesOnly, bundleIdWithVersion, PACKAGE_MANIFEST_FILENAME);

       
        
        
        
        // Properties for the package's .manifest entry, separate from the jar's MANIFEST.MF
        // headers.
        Map<String, String> propertyFileMap = new HashMap<String, String>();
        propertyFileMap.put("BundleVersion", requestedDeploymentPackageDescriptor.getVersion());
        // A blank display version falls back to the version; for example, version "2.0" with
        // display version "" records 2.0.
        String bundleDisplayVersion  = StringUtils.isBlank(requestedDeploymentPackageDescriptor.getDisplayVersion()) ? requestedDeploymentPackageDescriptor.getVersion() : requestedDeploymentPackageDescriptor.getDisplayVersion() ;
        propertyFileMap.put("BundleDisplayVersion", bundleDisplayVersion);
        
        /*Set package type and exported server version*/
        
        propertyFileMap.put("PackageType", requestedDeploymentPackageDescriptor.getPackageType().toString());
        String serverVersion = systemConfigurationService.getServerVersion();
        propertyFileMap.put("ExportedServerVersion", serverVersion);
               
        // An UPDATE package must name the version it updates from; an empty value stops packaging
        // with error 12114.
        if(requestedDeploymentPackageDescriptor.getPackageType() == DeploymentPackageType.UPDATE) {
        	String baseVersion = requestedDeploymentPackageDescriptor.getBundleUpdateFromVersion();
        	if(StringUtils.isEmpty(baseVersion)) {
        		throw new RxFrameworkException(12114);
        	}
        	propertyFileMap.put("BundleUpdateFromVersion", requestedDeploymentPackageDescriptor.getBundleUpdateFromVersion());
        }
        if(requestedDeploymentPackageDescriptor.getPackageType() == DeploymentPackageType.CONTENT) {
        	propertyFileMap.put("RxBundle-Dependencies", requestedDeploymentPackageDescriptor.getUserRequestedDependentBundles());
        }
        // Container properties are added last and replace any entry of the same name set above.
        populateContainerPropertiesInManifest(bundleId, propertyFileMap);
        // Reads the stored <id>.manifest with the update flag set, applying propertyFileMap to
        // produce the new package manifest bytes.
        byte[] packageManifestBytes = bundleServiceUtil.getFileBytesInsideZipOrJarFile(deployedPackageBytes, bundleId, EXTENSION_MANIFEST, true, propertyFileMap, null);
       
        //adding import options for indirect associations
        DataImportOptions dataImportOptionsByIndirectAssociationRecordDefinition = bundleDeployService.getDataImportOptionsForIndirectAssociationRecordDefinition(requestedDeploymentPackageDescriptor);
        addIndirectDirectionAssociationDataImportOptions(requestedDeploymentPackageDescriptor,
        		dataImportOptionsByIndirectAssociationRecordDefinition);
        
        // Exported definitions come back as zip bytes; they are merged in after the old db/ folder
        // has been cleared.
        byte[] bundleDefinitionBytesString = bundleDeployService.exportApplicationDefinitionForSplitFiles(requestedDeploymentPackageDescriptor);
        Map<DefinitionType, List<String>> deleteDefinitionByType = requestedDeploymentPackageDescriptor.getDefinitionsToDeleteByType();
        // Only a CONTENT package with neither exported definitions nor deletions is rejected;
        // other package types may be empty.
        if (ArrayUtils.isEmpty(bundleDefinitionBytesString) && MapUtils.isEmpty(deleteDefinitionByType) && requestedDeploymentPackageDescriptor.getPackageType() == DeploymentPackageType.CONTENT)  {
            log.error("No items to package");
            throw new ARException(2,
                6600, "No items to package");
        }
        
        
        //Merging the processed manifest files with original package zip.
        fullPackageBytes = bundleServiceUtil.appendToZipOrJarFile(bundleId + EXTENSION_MANIFEST, EXTENSION_MANIFEST, packageManifestBytes, deployedPackageBytes, null, null);
        fullPackageBytes = bundleServiceUtil.removeFromZipOrJarFile(fullPackageBytes, bundleId, EXTENSION_DEF);
        fullPackageBytes = bundleServiceUtil.removeFromZipOrJarFile(fullPackageBytes, DB_FOLDER + "/", null);
        
        // Delete markers are written for every package type except INSTALL.
        if (!(requestedDeploymentPackageDescriptor.getPackageType() == DeploymentPackageType.INSTALL)){
        	fullPackageBytes = createDefinitionDeleteFiles(deleteDefinitionByType, fullPackageBytes, requestedDeploymentPackageDescriptor.getPackageType());
        }
        Map<String, DataImportOptions> dataImportOptionsByRecordDefinition = requestedDeploymentPackageDescriptor.getDataImportOptionsByRecordDefinitionName();
        
        ConcurrentHashMap<String, DataImportOptions> dataImportOptionsByConfigRecordDefinition = bundleDeployService
				.getDataImportOptionsByConfigRecordDefinition(requestedDeploymentPackageDescriptor);

		// Moves non-config entries from the config map into the record map, so the two options
		// passes below never write the same record name.
		updateImportOptions(dataImportOptionsByRecordDefinition, dataImportOptionsByConfigRecordDefinition);
            
		// Record options are written first, then the config-record options still left in the
		// config map; both land in db/record/<name>.options.
		fullPackageBytes = createImportOptionsFiles(dataImportOptionsByRecordDefinition, fullPackageBytes,
				requestedDeploymentPackageDescriptor);
                
		fullPackageBytes = populateOptionFileForConfigData(dataImportOptionsByRecordDefinition,
				dataImportOptionsByConfigRecordDefinition, fullPackageBytes,
				requestedDeploymentPackageDescriptor.getPackageType());
  
        if(bundleDefinitionBytesString != null) {
        	fullPackageBytes = bundleServiceUtil.addZipBytes(fullPackageBytes, bundleDefinitionBytesString);
        }
        
        // Install and update packages carry the updated jar; export and content packages have the
        // jar removed instead.
        if(!bundleServiceUtil.isExportOrContentPackage(requestedDeploymentPackageDescriptor.getPackageType())) {
        	fullPackageBytes = bundleServiceUtil.appendToZipOrJarFile(bundleIdWithVersion + EXTENSION_JAR, EXTENSION_JAR, deployedJarBytes, fullPackageBytes, bundleId, PACKAGE_AUTOMATION_TESTS_FILENAME_EXTENSION);
        }else {
        	fullPackageBytes = bundleServiceUtil.removeFromZipOrJarFile(fullPackageBytes, bundleId, EXTENSION_JAR);
        }
        
        
        log.debug("exiting getDeployablePackageBytes...");
        return fullPackageBytes;
    }
    
    /**
     * Mutates both maps. A config entry whose name already exists in the record map is dropped, so
     * the record map wins. Other non-config-record entries move into the record map, and a missing
     * import order is numbered after the record map's starting size. For example, with 3 record
     * entries, two moved entries lacking an order get 4 and then 5. Names listed by isConfigRecord
     * stay in the config map.
     */
    private void updateImportOptions(Map<String, DataImportOptions> dataImportOptions,
			ConcurrentHashMap<String, DataImportOptions> configDataImportOptions) {
		if (configDataImportOptions != null && !configDataImportOptions.isEmpty()) {
			Iterator<Map.Entry<String, DataImportOptions>> configDataImportOptionItr = configDataImportOptions
					.entrySet().iterator();
			int currentImportOrder = dataImportOptions.size();
			while (configDataImportOptionItr.hasNext()) {
				Map.Entry<String, DataImportOptions> configDataImportOption = configDataImportOptionItr.next();
				String configRecordName = configDataImportOption.getKey();
				if (dataImportOptions.containsKey(configRecordName)) {
					// ConcurrentHashMap iterators support remove, and removing during iteration
					// here does not throw.
					configDataImportOptionItr.remove();
				} else if (!isConfigRecord(configRecordName)) {
					DataImportOptions dataImportOption = configDataImportOption.getValue();
					if (dataImportOption.getImportOrder() == null) {
						currentImportOrder = currentImportOrder + 1;
						dataImportOption.setImportOrder(currentImportOrder);
					}
					dataImportOptions.put(configRecordName, dataImportOption);
					configDataImportOptionItr.remove();
				}
			}
		}

	}
    /**
     * Exact, case-sensitive match on a fixed set of names, covering both the underscore and the
     * plain spellings of most of them. Keys of a ConcurrentHashMap are never null, so the switch
     * never sees null from updateImportOptions.
     */
    private boolean isConfigRecord(String recordName) {
		boolean configRecord = false;
		switch (recordName) {
		case "AppLocalConfig_Storage":
		case "AppLocalConfigStorage":
		case "AppLocalConfig_SettingBase":
		case "AppLocalConfigSettingBase":
		case "AppLocalConfig_SettingDisplay":
		case "AppLocalConfig_ComponentBase":
		case "AppLocalConfigComponentBase":
		case "AppLocalConfig_ComponentDisplay":
			configRecord = true;
			break;
		default:
			configRecord = false;
		}
		return configRecord;
	}
    /**
     * Copies every container property into the package manifest map, replacing any value already
     * set under the same key.
     */
    private void populateContainerPropertiesInManifest(String bundleId, Map<String, String> propertyFileMap) throws IOException {
    	Map<String, String> containerObjectProperties = getContainerObjectProperties(bundleId);
    	if(MapUtils.isNotEmpty(containerObjectProperties)) {
    		for(Map.Entry<String, String> entry : containerObjectProperties.entrySet()) {
    			propertyFileMap.put(entry.getKey(), entry.getValue());
    		}
    		
    	}

    }
    
    /**
     * Looks up the container with the current call context and keeps only the property names
     * listed by BundleManifestContainerAttributes, renamed to their manifest attribute names.
     * Properties without a value are skipped. An ARException is logged and an empty map returned,
     * so packaging continues without these properties.
     */
    private Map<String, String> getContainerObjectProperties(String bundleId) {
    	Map<String, String> containerObjectProperties = new HashMap<>();
    	Container container = null;
    	CallContext callContext = ContextUtils.getContext();
    	Set<ObjectPropertyName> objectPropertyNames = BundleManifestContainerAttributes.getObjectPropertyNames();
    	try {
    		container = containerService.getContainer(callContext, bundleId, null);
    		if(container != null) {
    			  SMObjectPropertyMap smPropMap = container.getServerManagedProperties();
  			      for (ObjectPropertyName objectPropertyName : objectPropertyNames) {
  			    	  Value valueImpl = smPropMap.get(objectPropertyName);
  			    	  if(valueImpl !=null) {
  			    		  containerObjectProperties.put(BundleManifestContainerAttributes.getManifestAttribute(objectPropertyName),
  			    				  									valueImpl.getStringValue());
  			    	  }
  			      }
    		}
    		
    	}catch (ARException e) {
    		log.error("Could not get the container for bundle : {}.", bundleId, e );
		}
    	return containerObjectProperties;
    }
    
    /**
     * Writes one db/record/<name>.options entry per record definition with a non-null value. For
     * package types other than export and content, each option is first forced to the MERGE
     * duplicate action, which also changes the object held in the descriptor's map.
     */
    private byte[] createImportOptionsFiles(Map<String, DataImportOptions> dataImportOptionsByRecordDefinition,
        byte[] fullPackageBytes, DeploymentPackageDescriptor requestedDeploymentPackageDescriptor)
        throws FileNotFoundException, IOException {
        byte[] lastFullPackageBytes = fullPackageBytes;
        if (dataImportOptionsByRecordDefinition.size() > 0) {
            Set<String> recordDefinitionNames = dataImportOptionsByRecordDefinition.keySet();
            DataImportOptions dataImportOptions = null;
            for (String recordDefinitionName : recordDefinitionNames) {
                if (!bundleServiceUtil.isExportOrContentPackage(requestedDeploymentPackageDescriptor
                        .getPackageType())) {
                    dataImportOptions = getDataImportOptionSpecifiedForPackage(
                        dataImportOptionsByRecordDefinition, recordDefinitionName);
                }
                else {
                    dataImportOptions = dataImportOptionsByRecordDefinition.get(recordDefinitionName);
                }

                if (dataImportOptions != null) {
                    String objectName = bundleServiceUtil.getFileName(
                        requestedDeploymentPackageDescriptor.getPackageType(),
                        recordDefinitionName);
                    String fileNameWithRealtivepath = DB_FOLDER + "/" + RECORD + "/" + objectName
                        + EXTENSION_OPTIONS;
                    Properties importOptionProperties = this.convertToProperties(
                        recordDefinitionName, dataImportOptions);
                    StringWriter writer = new StringWriter();
                    // Properties.store writes an empty comment line and a timestamp comment before
                    // the entries, so the file differs on each run even with the same options.
                    importOptionProperties.store(new PrintWriter(writer), "");
                    writer.flush();
                    byte[] propertiesAsBytes = writer.toString().getBytes(StandardCharsets.UTF_8);

                    lastFullPackageBytes = bundleServiceUtil.appendToZipOrJarFile(
                        fileNameWithRealtivepath, null, propertiesAsBytes, lastFullPackageBytes,
                        null, null);
                    writer.close();
                }

            }
        }
        
        return lastFullPackageBytes;
    }
    
    /**
     * Writes an options entry for each config record left after updateImportOptions, using the
     * same layout as the record entries but without the MERGE override. A null or empty map
     * returns the input bytes unchanged.
     */
    protected byte[] populateOptionFileForConfigData(Map<String, DataImportOptions> dataImportOptionsByRecordDefinition,
    		ConcurrentHashMap<String, DataImportOptions> dataImportOptionsByConfigRecordDefinition,byte[] fullPackageBytes, DeploymentPackageType deploymentPackageType) throws IOException {
        byte[] lastFullPackageBytes = fullPackageBytes;
        DataImportOptions dataImportOptions = null;
        if (dataImportOptionsByConfigRecordDefinition != null && dataImportOptionsByConfigRecordDefinition.size() > 0) {
            Iterator<String> configRecordDefinitionNames = dataImportOptionsByConfigRecordDefinition.keySet().iterator();
            while (configRecordDefinitionNames.hasNext()) {
                String configRecordDefName = configRecordDefinitionNames.next();
                    dataImportOptions = dataImportOptionsByConfigRecordDefinition.get(configRecordDefName);
                if (dataImportOptions != null) {
                    String recordName = bundleServiceUtil.getFileName(deploymentPackageType, configRecordDefName);
                    String fileNameWithPath = DB_FOLDER + "/" + RECORD + "/" + recordName + EXTENSION_OPTIONS;
                    Properties importOptionProperties = this.convertToProperties(configRecordDefName, dataImportOptions);
                    StringWriter writer = new StringWriter();
                    importOptionProperties.store(new PrintWriter(writer), "");
                    writer.flush();
                    byte[] propertiesAsBytes = writer.toString().getBytes(StandardCharsets.UTF_8);
                    lastFullPackageBytes = bundleServiceUtil.appendToZipOrJarFile(fileNameWithPath, null, propertiesAsBytes, lastFullPackageBytes,
                            null, null);
                    writer.close();
                }
            }
        }
        
        return lastFullPackageBytes;
    }

    /**
     * Sets MERGE on the stored object itself, so the change persists in the caller's map after
     * this call.
     */
    protected DataImportOptions getDataImportOptionSpecifiedForPackage(
        Map<String, DataImportOptions> dataImportOptionsByRecordDefinition,
        String recordDefinitionName) {
        DataImportOptions recordDefOption = dataImportOptionsByRecordDefinition
                .get(recordDefinitionName);
        recordDefOption.setDuplicateDataActionType(DuplicateRecordActionType.MERGE);
        return recordDefOption;
    }

    /**
     * ImportOrder and IgnoreRuleExecution are written through String.valueOf, so an unset value
     * becomes the text "null". The data filter key is added only when the filter is non-empty.
     */
    private Properties convertToProperties(String recordDefinitionName,
            DataImportOptions dataImportOptions) {
        Properties importOptionProperties = new Properties();
        importOptionProperties.put(NAME_KEY, recordDefinitionName);
        importOptionProperties.put(
            "ImportOrder",
            String.valueOf(dataImportOptions.getImportOrder()));
        importOptionProperties.put(
            "IgnoreRuleExecution",
            String.valueOf(dataImportOptions.getIgnoreRuleExecution()));
            importOptionProperties.put(
            "DuplicateDataActionType",
            dataImportOptions.getDuplicateDataActionType().toString());
            String dataFilter = dataImportOptions.getDataFilter();
        if(!StringUtils.isEmpty(dataFilter)) {
            importOptionProperties.put(
                DataImportOptions.DATA_FILTER_TYPE_KEY, dataFilter);
        }
        return importOptionProperties;
    }

    /**
     * For each definition type and name, appends a properties entry holding Name and
     * DefinitionType at the path from getFileNameWithPath. An empty map returns the input bytes
     * unchanged.
     */
    private byte[] createDefinitionDeleteFiles(
            Map<DefinitionType, List<String>> deleteDefinitionByType, byte[] fullPackageBytes, DeploymentPackageType deploymentPackageType)
            throws FileNotFoundException, IOException {
        byte[] lastFullPackageBytes = fullPackageBytes;
        if (deleteDefinitionByType.size() > 0) {
            Set<DefinitionType> definitionTypes = deleteDefinitionByType.keySet();
            for (DefinitionType definitionType : definitionTypes) {
                List<String> definitionNames = deleteDefinitionByType.get(definitionType);
                for (String definitionName : definitionNames) {
                    Properties properties = new Properties();
                    properties.put(NAME_KEY, definitionName);
                    properties.put(DEFINITION_TYPE_KEY, definitionType.toString());
                    StringWriter writer = new StringWriter();
                    properties.store(new PrintWriter(writer), "");
                    writer.flush();
                    String propertiesAsString = writer.toString();
                    writer.close();
                    byte[] propertiesAsBytes = propertiesAsString.getBytes(StandardCharsets.UTF_8);
                    String recordName = bundleServiceUtil.getFileName(deploymentPackageType, definitionName);
                    String fileNameWithPath = getFileNameWithPath(definitionType, recordName,deploymentPackageType);

                    lastFullPackageBytes = bundleServiceUtil.appendToZipOrJarFile(
                        fileNameWithPath, null, propertiesAsBytes, lastFullPackageBytes, null, null);
                }
            }
        }
        return lastFullPackageBytes;
    }

    String getFileNameWithPath(DefinitionType definitionType, String definitionName, DeploymentPackageType deploymentPackageType) {
        String pathWithFileName = null;
        String objectName = bundleServiceUtil.getFileName(deploymentPackageType, definitionName);
        if (definitionType == DefinitionType.RECORD) {
            pathWithFileName = DB_FOLDER + "/" + RECORD + "/" + objectName + EXTENSION_DELETE;
        }
        else if (definitionType == DefinitionType.VIEW) {
            pathWithFileName = DB_FOLDER + "/" + VIEW + "/" + objectName + EXTENSION_DELETE;
        }
        else if (definitionType == DefinitionType.ASSOCIATION) {
            pathWithFileName = DB_FOLDER + "/" + ASSOCIATION + "/" + objectName + EXTENSION_DELETE;
        }
        else if (definitionType == DefinitionType.NAMED_LIST) {
            pathWithFileName = DB_FOLDER + "/" + NAMED_LIST + "/" + objectName + EXTENSION_DELETE;
        }
        else if (definitionType == DefinitionType.PROCESS) {
            pathWithFileName = DB_FOLDER + "/" + PROCESS + "/" + objectName + EXTENSION_DELETE;
        }
        else if (definitionType == DefinitionType.RULE) {
            pathWithFileName = DB_FOLDER + "/" + RULE + "/" + objectName + EXTENSION_DELETE;
        }
        else if (definitionType == DefinitionType.DOCUMENT) {
            pathWithFileName = DB_FOLDER + "/" + DOCUMENT + "/" + objectName + EXTENSION_DELETE;
        }
        else if (definitionType == DefinitionType.WEBAPI) {
            pathWithFileName = DB_FOLDER + "/" + WEBAPI + "/" + objectName + EXTENSION_DELETE;
        }
        else if (definitionType == DefinitionType.EVENT) {
            pathWithFileName = DB_FOLDER + "/" + EVENT + "/" + objectName + EXTENSION_DELETE;
        }
        else if (definitionType == DefinitionType.EVENT_STATISTICS) {
            pathWithFileName = DB_FOLDER + "/" + EVENT_STATISTICS + "/" + objectName + EXTENSION_DELETE;
        }
        return pathWithFileName;
    }

    /**
     * Header values for the jar manifest. Bnd-LastModified is the current time, formatted in the
     * JVM's default locale and time zone.
     */
    private Map<String, String> populateBundleManifestPropertyValueMap(
            DeploymentPackageDescriptor packageDescriptor) {
        Map<String, String> bundleManifestPropertyValueMap = new HashMap<String, String>();
        bundleManifestPropertyValueMap.put("RxBundle-Dependencies",
                packageDescriptor.getUserRequestedDependentBundles());
        bundleManifestPropertyValueMap.put(MANIFEST_BUNDLE_NAME,
                packageDescriptor.getName());
        bundleManifestPropertyValueMap.put(MANIFEST_BUNDLE_VERSION,
                packageDescriptor.getVersion());
        bundleManifestPropertyValueMap.put(MANIFEST_FRIENDLY_NAME,
                packageDescriptor.getFriendlyName());
        bundleManifestPropertyValueMap.put(MANIFEST_BUNDLE_DESCRIPTION,
                packageDescriptor.getDescription());
        String timeStamp = DateTimeUtil.formatDateTime(new Date(), Locale.getDefault(),
                TimeZone.getDefault());
        bundleManifestPropertyValueMap.put(MANIFEST_TEMPLATE_BND_LAST_MODIFIED,
                timeStamp);
        return bundleManifestPropertyValueMap;

    }

    /**
     * Fills the package manifest template with the placeholder values and encodes the result as
     * UTF-8.
     */
    private byte[] getPackageManifestBytes(Map<String, String> valuesMap) throws IOException {
        byte[] packageManifestBytes;
        String packageManifestString = bundleServiceUtil.getReplacedString(TEMPLATE_PACKAGE_MANIFEST, valuesMap);
        packageManifestBytes = packageManifestString.getBytes(StandardCharsets.UTF_8);
        return packageManifestBytes;
    }

    /**
     * Same substitution for the bundle MANIFEST.MF template.
     */
    private byte[] getBundleManifestBytes(Map<String, String> valuesMap) throws IOException {
        byte[] bundleManifestBytes;
        String bundleManifestString = bundleServiceUtil.getReplacedString(TEMPLATE_BUNDLE_MANIFEST_MF, valuesMap);
        bundleManifestBytes = bundleManifestString.getBytes(StandardCharsets.UTF_8);
        return bundleManifestBytes;
    }

    /**
     * Builds a jar containing only META-INF/MANIFEST.MF by writing it to a temp file and reading
     * the file back. The temp file is deleted in the finally block even when writing fails.
     * File.createTempFile needs a prefix of at least three characters, so a shorter bundle id
     * throws IllegalArgumentException.
     */
    private byte[] getBundleBytes(BundleDescriptor bundleDescriptor, Map<String, String> valuesMap) throws IOException,
            FileNotFoundException {
        byte[] bundleManifestBytes = getBundleManifestBytes(valuesMap);
        File file = null;
        byte[] bundleBytes;
        try {
            file = File.createTempFile(bundleDescriptor.getId(), EXTENSION_JAR);

            try (InputStream bundleManifestInputStream = new ByteArrayInputStream(bundleManifestBytes);
                    OutputStream bundleManifestOutputStream = new FileOutputStream(file);
                    ZipOutputStream bundleJar = new ZipOutputStream(bundleManifestOutputStream);) {
                String bundleManifestName = PACKAGE_MANIFEST_FILENAME;
                // The zip stream is closed when this try block ends, which completes the jar
                // before the file is read below.
                bundleServiceUtil.addToZipFile(bundleManifestName, bundleManifestInputStream, bundleJar);
            }
            try (FileInputStream fileInputStream = new FileInputStream(file);) {
                bundleBytes = bundleServiceUtil.getFileBytes(fileInputStream);
            }
        }
        finally {
            if (file != null) {
                file.delete();
            }

        }
        return bundleBytes;
    }

    /**
     * Placeholder values for both templates; the lastModifiedDate value is the current time in the
     * default locale and time zone.
     */
    private Map<String, String> getReplaceProperties(BundleDescriptor bundleDescriptor) {
        Map<String, String> valuesMap = new HashMap<String, String>();
        valuesMap.put(MANIFEST_TEMPLATE_BUNDLE_ID, bundleDescriptor.getId());
        valuesMap.put(MANIFEST_TEMPLATE_BUNDLE_NAME, bundleDescriptor.getName());
        valuesMap.put(MANIFEST_TEMPLATE_FRIENDLY_NAME, bundleDescriptor.getFriendlyName());
        valuesMap.put(MANIFEST_TEMPLATE_DEVELOPER_ID, bundleDescriptor.getDeveloperId());
        // String.valueOf turns the application flag into text for template substitution.
        valuesMap.put(MANIFEST_TEMPLATE_IS_APPLICATION, String.valueOf(bundleDescriptor.getIsApplication()));
        valuesMap.put(MANIFEST_TEMPLATE_BUNDLE_VERSION, bundleDescriptor.getVersion());
        String timeStamp = DateTimeUtil.formatDateTime(new Date(), Locale.getDefault(), TimeZone.getDefault());
        valuesMap.put(MANIFEST_TEMPLATE_BUNDLE_LAST_MODIFIED, timeStamp);
        return  valuesMap;
    }
    
    /**
     * Adds the indirect-association options under the fixed key
     * IndirectAssociationRecordDefinition in the descriptor's own map, which must therefore be
     * mutable. A null argument leaves the map unchanged.
     */
    private void addIndirectDirectionAssociationDataImportOptions(
            DeploymentPackageDescriptor requestedDeploymentPackageDescriptor,DataImportOptions dataImportOptionsByIndirectAssociationRecordDefinition) {
        if(dataImportOptionsByIndirectAssociationRecordDefinition != null) {
            requestedDeploymentPackageDescriptor.getDataImportOptionsByRecordDefinitionName().put(
                "IndirectAssociationRecordDefinition",
                dataImportOptionsByIndirectAssociationRecordDefinition);
        }
    }
}
