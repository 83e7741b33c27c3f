/*
 * Exports an application bundle from the server into the local bundle location. With a package id,
 * it downloads that existing package and stores it unchanged as <bundleId>.zip. Without one, it
 * posts a create-package command, takes the package id from the returned URI, polls the
 * package-creation status, and once the package is created downloads it and unpacks selected
 * entries, writing license properties from any manifest. The bundle location is checked for
 * overwrite permission before any request and is emptied before a download is written, while
 * overallExecutionStatus collects the success or error marker logged at the end.
 */
package com.zaldetra.arsys.rx.deployment.bundle;

import com.zaldetra.arsys.rx.application.bundledeploy.command.QueueCreateDeploymentPackageCommand;
import com.zaldetra.arsys.rx.deployment.bundle.internal.BundleLicenseProperty;
import com.zaldetra.arsys.rx.deployment.common.BundleOperationHandler;
import com.zaldetra.arsys.rx.deployment.common.ExportCommand;
import com.zaldetra.arsys.rx.services.bundle.domain.CreatePackageStatus;
import com.zaldetra.arsys.rx.services.bundle.domain.DeployStatusEnum;
import com.zaldetra.arsys.rx.services.bundle.domain.DeploymentPackageDescriptor;
import com.zaldetra.arsys.rx.services.bundle.domain.DeploymentPackageType;
import com.zaldetra.arsys.rx.services.bundle.domain.DeploymentParsedStatus;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.ws.rs.client.Client;
import javax.ws.rs.client.ClientBuilder;
import javax.ws.rs.client.Entity;
import javax.ws.rs.client.Invocation;
import javax.ws.rs.client.WebTarget;
import javax.ws.rs.core.Response;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.StringUtils;
import org.glassfish.jersey.client.ClientConfig;
import org.glassfish.jersey.jackson.JacksonFeature;
import org.glassfish.jersey.media.multipart.MultiPartFeature;
import org.json.JSONArray;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BundleExportHandler extends BundleOperationHandler {

    private static final Logger LOGGER = LoggerFactory.getLogger(BundleExportHandler.class);
    /**
     * Chunk size, in bytes, for every stream copy in this class.
     */
    private static final int BUFFER_SIZE = 1024;
    private long startTime = Integer.MIN_VALUE;
    /**
     * Ends with a slash; the bundle id and package id are appended to it for a direct package
     * download.
     */
    private final String packagePath = "/rx/application/bundle/deploymentpackage/";
    private StringBuilder overallExecutionStatus = new StringBuilder();
    private ExportCommand exportCommand;

    public BundleExportHandler(ExportCommand exportCommand) {
        this.exportCommand = exportCommand;
    }

    public BundleExportHandler() {

    }

    @Override
    public int processCommand(String[] args) throws Exception {
        // Passes "" as the project build directory, which makes unpackPackage skip manifest
        // entries, and "." as the license directory.
        exportCommand = parseCommandOptions(args, new ExportCommand());
        exportBundleDefinitions("", ".");
        return 0;
    }

    public void exportBundleDefinitions(String projectBuildDirectory, String licenseExportDirectory) throws Exception {

        // Runs before init and before any request, so an existing location without the overwrite
        // flag stops the export first.
        parseAndVerifyCommandLineOptions();

        init(exportCommand);
        try {
            startTime = System.currentTimeMillis();
            LOGGER.info("Export Tool Utility Run Start time: " + new Date());

            exportBundleDefinitionsInternal(projectBuildDirectory, licenseExportDirectory);

            LOGGER.info("Total time taken in msec completing the Export Tool run: "
                    + (System.currentTimeMillis() - startTime) + " msec");
            LOGGER.info("Overall Status: " + overallExecutionStatus.toString());
            LOGGER.info("Export Tool Run End time: " + new Date());
        } catch (Exception exception) {
            // Rethrown unchanged; the timing and status logs are skipped on failure.
            throw exception;
        }
    }

    /**
     * Any existing file or directory at the bundle location blocks the export unless overwrite is
     * set, in which case only a warning is logged; a missing location passes silently.
     */
    private void parseAndVerifyCommandLineOptions() throws Exception {
        //inform users if export tool is attempting to overwrite pre-exising application directory
        if ((new File(exportCommand.getBundleLocation())).exists() && !exportCommand.isOverwriteApplication()) {
            LOGGER.error(
                    "\nCan not over-write pre-existing application on given path:{}. \nPlease consider to pass option \"-w\" to over-write. Tool terminated.",
                    exportCommand.getBundleLocation());
            //throw exception to avoid further processing of the tool
            throw new IllegalArgumentException("\n\nExport application pre-existing: " + exportCommand.getBundleLocation());
        } else if ((new File(exportCommand.getBundleLocation())).exists() && exportCommand.isOverwriteApplication()) {
            LOGGER.warn("\n\"-w\" option passed. Will over-write pre-existing application on given path: {}.\n",
                    exportCommand.getBundleLocation());
        }
    }

    private void exportBundleDefinitionsInternal(String projectBuildDirectory, String licenseExportDirectory)
            throws Exception {

        LOGGER.info("Exporting the package " + exportCommand.getBundleId());

        // A null or empty package id takes the create path. Otherwise the URL is server URL + root
        // path + packagePath + "app/42" for bundle "app" and package "42", and the download is
        // saved as a zip with unpack false.
        if (StringUtils.isNotEmpty(exportCommand.getPackageId())) {
            String packageUrl = exportCommand.getServerUrl() + rootResource.getUri().getPath() + packagePath
                    + exportCommand.getBundleId() + "/"
                    + exportCommand.getPackageId();
            exportPackage(packageUrl, exportCommand.getBundleLocation(), projectBuildDirectory, licenseExportDirectory,
                    exportCommand.isOverwriteApplication(), false);
        } else {
            createPackageAndExport(projectBuildDirectory, licenseExportDirectory);
        }
    }

    private void createPackageAndExport(String projectBuildDirectory, String licenseExportDirectory) throws Exception {
        // The JSON from buildExportApplicationJson is posted to the command endpoint; a successful
        // body is the URI of the queued package.
        WebTarget targetSignal = rootResource.path("rx/application/command");
        String json = buildExportApplicationJson();
        LOGGER.debug("Export application input json:{} ", json);
        Invocation invovation = targetSignal.request().header("Authorization", authTokenHeader)
                .header("X-Requested-By", "DeploymentHeader").buildPost(Entity.json(json));
        Response response;
        response = deploymentToolRestAdapter.getResponse(invovation);
        String defContent;
        LOGGER.info("response status:{} ", response.getStatus());
        if (Response.Status.fromStatusCode(response.getStatus()).getFamily() == Response.Status.Family.SUCCESSFUL) {
            defContent = response.readEntity(String.class);
            // A body ending in ".../42" gives package id "42"; a malformed body makes the URI
            // constructor throw URISyntaxException.
            URI backendUri = new URI(defContent);
            String[] urlSegments = backendUri.getPath().split("/");
            String packageId = urlSegments[urlSegments.length - 1];
            String packageUrl = rootResource.getUri().getScheme() + "://" + rootResource.getUri().getHost();
            if (rootResource.getUri().getPort() != -1) {
                packageUrl += ":" + rootResource.getUri().getPort();
            }
            packageUrl += "/api/rx/application/bundle/createpackagestatus/"
                    + packageId;

            CreatePackageStatus createPackageStatus = this.pollCreatePackageStatus(packageUrl);
            // A null poll result ends the method with no marker and no exception.
            if (createPackageStatus != null) {
                final String errorMessage = getErrorMessage(createPackageStatus);
                // Messages alone do not count as failure; an Error export status does, with or
                // without messages. Every other case reaches the success path, but only
                // PackageCreated downloads anything.
                if (DeployStatusEnum.Error.name().equals(createPackageStatus.getPackageExportStatus())) {
                    // Falls back to a generic message when the status carries no error messages.
                    processErrorStatus(errorMessage != null ? errorMessage
                            : "Package creation ended with status " + DeployStatusEnum.Error.name());
                } else {
                    processPackageCreatedStatus(createPackageStatus, projectBuildDirectory, licenseExportDirectory);

                    LOGGER.debug("Export application size:{} ", defContent.length());
                    // defContent is the body already parsed as the package URI, so this check runs
                    // only after any download.
                    if (defContent.isEmpty()) {
                        throw new Exception("Exported Definition content is empty.");
                    } else {
                        LOGGER.info("The Application export prepared successfully..");
                        overallExecutionStatus.append("EXPORT_APPLICATION_SUCCESS");
                    }
                }
            }
        } else {
            // The error body is read as a JSON array, and the first element's messageText becomes
            // the exception message; a body that is not JSON, or an empty array, throws from the
            // parsing instead.
            JSONArray jsonArray = new JSONArray(response.readEntity(String.class));
            final String messageText = String.valueOf(jsonArray.getJSONObject(0).get("messageText"));
            processErrorStatus(messageText);
        }
    }

    private void processPackageCreatedStatus(CreatePackageStatus createPackageStatus, String projectBuildDirectory,
            String licenseExportDirectory)
            throws IOException {
        // Downloads from the URL given in the status rather than the package URI, and unpacks the
        // archive instead of saving it.
        if (DeployStatusEnum.PackageCreated.name().equals(createPackageStatus.getPackageExportStatus())) {
            String packageUrl = createPackageStatus.getPackageExportUrl();

            exportPackage(packageUrl, exportCommand.getBundleLocation(), projectBuildDirectory, licenseExportDirectory,
                    exportCommand.isOverwriteApplication(), true);
            //rename old format monolithic definition file if it exists.
            renameFullDefinitionFile();
        }
    }

    private void processErrorStatus(final String errorMessage) throws Exception {
        overallExecutionStatus.append("EXPORT_APPLICATION_ERROR");
        throw new Exception(errorMessage);
    }

    private void exportPackage(String packageUrl, String destinationDirectory, String projectBuildDirectory,
            String licenseExportDirectory, boolean overWriteFiles, boolean unpack)
            throws IOException {

        // A client separate from the inherited root resource, built for each download with
        // multipart and Jackson support.
        ClientConfig config = new ClientConfig();
        config.register(MultiPartFeature.class);
        config.register(JacksonFeature.class);
        Client client = ClientBuilder.newClient(config);

        // get(InputStream.class) throws a JAX-RS exception on a non-success response, so the code
        // below runs only for a 2xx download.
        InputStream packageInputStream = client
                .target(packageUrl)
                .request()
                .header("Authorization", authTokenHeader)
                .header("X-Requested-By", "DeploymentHeader")
                .accept("application/zip")
                .get(InputStream.class);

        if (packageInputStream != null) {

            // Empties the destination through deleteExistingDirectory before anything is written.
            createDirectory(destinationDirectory);

            byte[] buffer = new byte[BUFFER_SIZE];
            if (unpack) {
                unpackPackage(destinationDirectory, projectBuildDirectory, licenseExportDirectory, overWriteFiles,
                        packageInputStream, buffer);
            } else {

                // Destination "out" and bundle "app" give out/app.zip, joined with the platform
                // separator.
                String packageFileName = destinationDirectory + File.separator + exportCommand.getBundleId()
                        + ".zip";

                File packageFile = new File(packageFileName);

                packageFile.delete();
                packageFile.createNewFile();

                try (FileOutputStream fos = new FileOutputStream(packageFile)) {
                    int length;
                    // Copies until read reports the end of the stream.
                    while ((length = packageInputStream.read(buffer)) > 0) {
                        fos.write(buffer, 0, length);
                    }
                }
                // This path closes the download stream here; the unpack path closes it through the
                // ZipInputStream.
                IOUtils.closeQuietly(packageInputStream);
            }
        }
    }

    /**
     * Unpacks the data, def, xml and options files of the application package.
     * A manifest entry is turned into a license file.
     */
    private void unpackPackage(String destinationDirectory, String projectBuildDirectory,
            String licenseExportDirectory, boolean overWriteFiles, InputStream packageInputStream, byte[] buffer)
            throws IOException {
        ZipInputStream zipInputStream = new ZipInputStream(packageInputStream);
        ZipEntry zipEntry = null;
        // The canonical form resolves "..", links and relative parts, so containment can be
        // checked by path prefix; an entry "../x.def" resolves outside and is skipped.
        Path destinationPath = new File(destinationDirectory).getCanonicalFile().toPath();
        try {
            zipEntry = zipInputStream.getNextEntry();

            while (zipEntry != null) {

                String fileName = zipEntry.getName();

                if (!zipEntry.isDirectory()) {
                    // Only these suffixes are written; every other entry except a manifest is
                    // skipped.
                    if (fileName.endsWith(".data")
                            || fileName.endsWith(".def")
                            || fileName.endsWith(".xml")
                            || fileName.endsWith(".options")) {

                        File definitionFile = new File(destinationDirectory + File.separator + fileName);
                        // skip entries that would be written outside the destination directory
                        if (!definitionFile.getCanonicalFile().toPath().startsWith(destinationPath)) {
                            LOGGER.warn("Skipping package entry outside destination directory: {}", fileName);
                        } else {
                            // Entry names may contain folders, such as "forms/a.def", so the
                            // parent is created first.
                            new File(definitionFile.getParent()).mkdirs();
                            // Without overwrite, an existing file is kept and its entry bytes stay
                            // unread; closeEntry below skips them.
                            if (overWriteFiles || !definitionFile.exists()) {

                                try (FileOutputStream fos = new FileOutputStream(definitionFile)) {
                                    int length;
                                    // ZipInputStream.read returns only the current entry's bytes
                                    // and -1 at its end.
                                    while ((length = zipInputStream.read(buffer)) > 0) {
                                        fos.write(buffer, 0, length);
                                    }
                                }
                            }
                        }
                    } else if (fileName.endsWith(".manifest") && (projectBuildDirectory != null)
                            && !projectBuildDirectory.isEmpty()) {
                        // A manifest goes to a fresh temporary file, which is read back as
                        // property lines and then marked for deletion at JVM exit.
                        Path manifestTempPath = Files.createTempFile("bundle-manifest", ".properties");
                        File manifestTempFile = manifestTempPath.toFile();

                        if (manifestTempFile.exists()) {

                            try (FileOutputStream fos = new FileOutputStream(manifestTempFile)) {
                                int length;
                                while ((length = zipInputStream.read(buffer)) > 0) {
                                    fos.write(buffer, 0, length);
                                }
                            }

                            prepareLicenseFile(licenseExportDirectory, manifestTempPath);
                            manifestTempFile.deleteOnExit();
                        }
                    }
                }

                // Closes each entry before advancing; the finally repeats closeEntry and closes
                // the zip stream, which also closes the HTTP stream beneath it.
                zipInputStream.closeEntry();
                zipEntry = zipInputStream.getNextEntry();
            }
        } finally {
            zipInputStream.closeEntry();
            IOUtils.closeQuietly(zipInputStream);
        }
    }

    /**
     * Reads the manifest as UTF-8, keeps the license lines and writes them to license.properties
     * in the license directory, replacing any existing file. With no matching lines nothing is
     * written, and I/O errors are logged and swallowed, so the export continues.
     */
    private void prepareLicenseFile(String licenseExportDirectory, Path manifestPath) {
        try {
            List<String> manifestProperties = Files.readAllLines(manifestPath,
                    StandardCharsets.UTF_8);
            List<String> licenseProperties = readLicenseProperties(manifestProperties);

            if (CollectionUtils.isNotEmpty(licenseProperties)) {
                Path licensePath = FileSystems.getDefault().getPath(licenseExportDirectory, "license.properties");

                Files.write(licensePath, licenseProperties, StandardCharsets.UTF_8);
            }
        } catch (IOException ioException) {
            LOGGER.error("Exception when writing license information to file.", ioException);
        }
    }

    private List<String> readLicenseProperties(List<String> manifestProperties) {
        List<String> licenseProperties = new ArrayList<String>();
        Set<String> bundleLicenseProperties = BundleLicenseProperty.getBundleLicensePropeties();

        if (CollectionUtils.isNotEmpty(manifestProperties)) {
            for (String manifestLine : manifestProperties) {
                // The key is the text before the first '=', compared exactly: "k=v=w" has key "k",
                // while "k =v" has key "k " with the space. Lines without '=' are dropped, and
                // matching lines keep their order and full text.
                if ((manifestLine.indexOf('=') != -1)
                        && bundleLicenseProperties.contains(manifestLine.substring(0, manifestLine.indexOf('=')))) {

                    licenseProperties.add(manifestLine);
                }
            }
        }
        return licenseProperties;
    }

    private void renameFullDefinitionFile() throws IOException {
        // Only top-level files of the bundle location are renamed, so app.def becomes app.def_old;
        // FileUtils.moveFile throws if that target already exists.
        if ((exportCommand.getBundleLocation() != null) && new File(exportCommand.getBundleLocation()).isDirectory()) {
            for (File file : new File(exportCommand.getBundleLocation()).listFiles()) {
                if (file.getName().endsWith(".def")) {
                    String backupDefFileName = file.getAbsolutePath() + "_old";
                    LOGGER.info("Renaming old format monolithic definition file {} to {}.", file.getName(),
                            backupDefFileName);
                    FileUtils.moveFile(file, new File(backupDefFileName));
                }
            }
        }
    }

    /**
     * Empties an existing directory, then creates any missing folders of the path.
     */
    private void createDirectory(String destinationDirectory) {
        File directory = new File(destinationDirectory);
        if (directory.exists()) {
            deleteExistingDirectory(directory);
        }
        directory.mkdirs();
    }

    /**
     * Deletes the files under the given directory; an empty directory is deleted itself.
     */
    private void deleteExistingDirectory(File existingDirectory) {
        // Given out/a.def, out/sub/b.def and out/empty, both files and out/empty are removed while
        // out and out/sub remain; failed deletions are only logged.
        File[] files = existingDirectory.listFiles();
        if (files.length == 0) {
            if (!existingDirectory.delete()) {
                LOGGER.info("Failed to delete exixting directory");
            }
        } else {
            for (int i = 0; i < files.length; i++) {
                if (files[i].isDirectory()) {
                    deleteExistingDirectory(files[i]);
                } else if (!files[i].delete()) {
                    LOGGER.info("Failed to delete exixting def files");
                }
            }
        }
    }

    private String buildExportApplicationJson() throws JsonProcessingException, Exception {
        // Describes an INSTALL package whose id and name are both the bundle id, plus the
        // developer id and force-export flag; Jackson serializes it as the body posted to the
        // command endpoint.
        QueueCreateDeploymentPackageCommand bundleExportCommand = new QueueCreateDeploymentPackageCommand();
        DeploymentPackageDescriptor deploymentPackageDescriptor = new DeploymentPackageDescriptor();
        deploymentPackageDescriptor.setPackageType(DeploymentPackageType.INSTALL);
        deploymentPackageDescriptor.setId(exportCommand.getBundleId());
        deploymentPackageDescriptor.setName(exportCommand.getBundleId());
        deploymentPackageDescriptor.setDeveloperId(exportCommand.getBundleDeveloperId());
        deploymentPackageDescriptor.setForceExport(exportCommand.isForceExport());
        bundleExportCommand.setBundlePackageDescriptor(deploymentPackageDescriptor);
        ObjectMapper jsonObjectMapper = new ObjectMapper();

        return jsonObjectMapper.writeValueAsString(bundleExportCommand);
    }

    /**
     * Returns the toString of the parsed status's error messages, or null when the parsed status
     * or its messages are missing or empty, which makes the caller use its fallback text.
     */
    private String getErrorMessage(CreatePackageStatus createPackageStatus) {
        String errorMessage = null;
        DeploymentParsedStatus deploymentParsedStatus = createPackageStatus.getDeploymentParsedStatus();
        if (deploymentParsedStatus != null && deploymentParsedStatus.getErrorMessages() != null
                && !deploymentParsedStatus.getErrorMessages().isEmpty()) {
            errorMessage = deploymentParsedStatus.getErrorMessages().toString();
        }
        return errorMessage;
    }
}
