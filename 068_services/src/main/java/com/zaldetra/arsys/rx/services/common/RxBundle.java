package com.zaldetra.arsys.rx.services.common;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.rx.services.bundle.Registerable;
import com.zaldetra.arsys.rx.services.chat.domain.ChatImportSource;
import com.zaldetra.arsys.rx.services.common.domain.CompositeType;
import com.zaldetra.arsys.rx.services.common.domain.ServletDefinition;
import com.zaldetra.arsys.rx.services.common.domain.WebResourceDefinition;
import com.zaldetra.arsys.rx.services.internal.RxServicesException;
import com.zaldetra.arsys.rx.services.record.HasFieldDefinitionType;
import com.zaldetra.arsys.rx.services.record.HasFieldInstanceType;
import com.zaldetra.arsys.rx.services.record.HasRecordDefinitionType;
import com.zaldetra.arsys.rx.services.record.HasRecordInstanceType;
import com.zaldetra.arsys.rx.services.record.domain.FieldDefinition;
import com.zaldetra.arsys.rx.services.record.domain.StorageType;
import com.zaldetra.arsys.rx.services.rule.SystemEventPublisherService;
import com.zaldetra.arsys.rx.services.rule.domain.SystemEvent;

import java.net.URL;
import java.nio.file.Path;
import java.nio.file.Paths;
import com.zaldetra.arsys.rx.services.bundle.domain.DeploymentParsedStatus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Dictionary;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.stream.Collectors;

import javax.servlet.http.HttpServlet;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;
import org.glassfish.jersey.server.model.Resource;
import org.glassfish.jersey.server.model.ResourceMethod;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;
import org.osgi.framework.ServiceRegistration;

/**
 * A Bundle is code fragment which follows an OSGi bundle format. Each Bundle
 * should have exactly one implementation of this class which is used
 * to register and start the bundle.
 */

public class RxBundle implements BundleActivator {

    private static final String RXBUNDLE_MANIFEST_BUNDLE_DEPENDENCIES = "RxBundle-Dependencies";
    public static final String DEPLOY_BUNDLE_ID = "DEPLOY_BUNDLE_ID";

    private static Map<String, RxBundle> registeredRxBundlesById = new HashMap<>();

    private static final org.slf4j.Logger LOGGER = PlatformLogFactory.getCommonLogger(RxBundle.class);

    public static final String OSGI_SERVICE_PROPERTY_BUNDLE_ID = "bundleId";
    public static final String OSGI_SERVICE_PROPERTY_BUNDLE_VERSION = "bundleVersion";

    //FieldDefinition storage
    private static Map<String, Class<? extends FieldDefinition<? extends StorageType>>> defaultFieldDefinitionClassesByStorageType
            = new HashMap<>();
    private HttpServiceTracker httpServiceTracker;

    //static dependent library list
    private final Map<String, String> bundleDependencies = new HashMap<>();

    private final List<ServiceRegistration<RestfulResource>> restfulResourceServiceRegistrations = new ArrayList<>();

    private final List<ServiceRegistration<Service>> serviceRegistrations = new ArrayList<>();
    private BundleContext bundleContext;
    private final Map<String, Service> registeredServices = new HashMap<>();


    private final Map<String, CompositeType> registeredCompositeTypes = new HashMap<>();

    private final Map<String, Class<?>> registeredClasses = new HashMap<>();

    private final List<WebResourceDefinition> webResources = new ArrayList<>();

    private final List<ServletDefinition> servlets = new ArrayList<>();

    public static final String DEFAULT_BUNDLE_SCOPE_KEY = "default-bundle-scope";
    public static final String ROOT_SCOPE = "";

    public static final String SCOPE_SEPERATOR = ":";
    public static final String BMC_SOFTWARE_AUTHOR = "BMC SOFTWARE";
    public static final String REQUEST_OVERLAY_GROUP = "request-overlay-group";
    public static final String REQUEST_OPERATION_ID = "Operation-Id";

    public static final String RXBUNDLE_MANIFEST_BUNDLE_NAME = "Bundle-Name";
    public static final String RXBUNDLE_MANIFEST_BUNDLE_VERSION = "Bundle-Version";
    public static final String RXBUNDLE_MANIFEST_BUNDLE_DISPLAY_VERSION = "Bundle-Display-Version";

    public static final String RXBUNDLE_MANIFEST_BUNDLE_SYMBOLIC_NAME = "Bundle-SymbolicName";
    public static final String RXBUNDLE_MANIFEST_BUNDLE_IS_APP = "RxBundle-IsApplication";
    public static final String RXBUNDLE_MANIFEST_BUNDLE_VENDOR = "Bundle-Vendor";
    public static final String RXBUNDLE_MANIFEST_BUNDLE_DEVELOPER_NAME = "RxBundle-DeveloperName";
    public static final String RXBUNDLE_MANIFEST_BUNDLE_FRIENDLY_NAME = "RxBundle-FriendlyName";
    public static final String RXBUNDLE_MANIFEST_BUNDLE_DESC = "Bundle-Description";
    public static final String RXBUNDLE_SCHEMA_DATA_IMPORT_ORDER = "RxBundle-SchemaDataImportOrder";
    public static final String CUSTOM_ENTRY_POINT = "/webapp/index.html";
    public static final String IMPERSONATED_USER_ID = "impersonated-user-id";
    public static final String RXBUNDLE_FRIEND_LIST = "RxBundle-FriendList";


    /**
     * This variable records the mapping of a resource URI to the bundle id and
     * resource that registered it, which is used to detect duplicate URIs when
     * registering REST resources.
     */
    private static Map<String, BundleIDAndResourcePair> bundleIdsByUri = new ConcurrentHashMap<>();
    private Date lastModified;

    /**
     * The paths of this bundle's entries under basePath whose names match filePattern (a name
     * pattern such as "*.scss"), searched in sub-paths too when recurse is set. A path is given as
     * basePath is: with a leading "/" only when basePath has one. Empty before the bundle started.
     */
    public List<String> findEntries(String basePath, String filePattern, boolean recurse) {
        List<String> entries = new ArrayList<>();
        if (bundleContext == null) {
            return entries;
        }
        java.util.Enumeration<URL> urls = bundleContext.getBundle().findEntries(basePath, filePattern, recurse);
        if (urls != null) {
            boolean absolute = basePath != null && basePath.startsWith("/");
            while (urls.hasMoreElements()) {
                String path = urls.nextElement().getPath();
                entries.add(!absolute && path.startsWith("/") ? path.substring(1) : path);
            }
        }
        return entries;
    }

    @Override
    public void start(BundleContext context) throws Exception {
        // Must be assigned first, because getId and the other header getters read through
        // bundleContext.
        bundleContext = context;
        LOGGER.info(String.format("Starting bundle %s, name : %s, version : %s, description : %s", getId(), getName(),
                getVersion(), getDescription()));

        registerDependentLibraries();

        // Must run before register(), which performs the duplicate-path check.
        refreshStaticCollectionsForRxBundle(getId());

        register();
        // This runs after registerDependentLibraries, and putAll overwrites existing keys. So for
        // the same dependency id, the version in the manifest wins over one given through
        // registerDependentLibrary.
        parseAndSetDependencies(context.getBundle().getHeaders().get(RXBUNDLE_MANIFEST_BUNDLE_DEPENDENCIES));
        // Opened only after register() and the dependency parsing, so the web resource and servlet
        // lists are already filled when the tracker starts.
        httpServiceTracker = new HttpServiceTracker(bundleContext, this);
        httpServiceTracker.open();
        // The bundle is listed in the static lookup only after every registration above has
        // succeeded. If register() throws, getBundle and isValidBundle never see it.
        registeredRxBundlesById.put(getId(), this);

        // Taken from the bundle's last-modified time in epoch milliseconds.
        lastModified = new Date(bundleContext.getBundle().getLastModified());
        LOGGER.info(String.format("Bundle %s started", getId()));
    }

    private void parseAndSetDependencies(final String dependenciesFromManifest) {
        bundleDependencies.putAll(parseDependencies(getId(), dependenciesFromManifest));
    }

    /**
     * Parses a comma-separated list of id;version pairs, for example
     * "standardlib;1.0,approval;2.0" gives {standardlib=1.0, approval=2.0}. Parts are not trimmed,
     * so " approval;2.0" keeps the leading space in its key. If an id appears twice, the later
     * entry wins. Null input gives an empty map. An empty string is split into one empty entry,
     * which is logged and skipped.
     */
    public static HashMap<String, String> parseDependencies(final String bundleId, final String dependenciesFromManifest) {

        HashMap<String, String> parsedBundleDependencies = new HashMap<>();
        if (dependenciesFromManifest != null) {
            String[] dependencies = dependenciesFromManifest.split(",");

            //Getting each dependency from the Bundle-Dependencies comma saperated string later to be parsed to get the dependency bundle name and version

            for (String dependency : dependencies) {
                //Splitting the parts of dependency string
                String[] dependencyParts = dependency.split(";");

                /*
                Putting the parts of dependency string into the map
                e.g. standardlib;1.0 will be parsed as
                 dependencyParts[0] = standardlib;
                 dependencyParts[1] = 1.0;
                 */
                if (dependencyParts.length == 2) {
                    String dependencyBundleId = dependencyParts[0];
                    String dependencyBundleVersion = dependencyParts[1];
                    parsedBundleDependencies.put(dependencyBundleId, dependencyBundleVersion);
                } else {
                    LOGGER.error(String.format("Error in parsing dependencies for the bundle '%s'. The format of the value of the property 'RxBundle-Dependencies' is not correct in the manifest file. The given value is: %s " +
                            "Correct format is: standardlib;1.0,approval;2.0.", bundleId, dependency));
                }
            }
            return parsedBundleDependencies;
        } else {
            return parsedBundleDependencies;
        }
    }

    @Override
    public void stop(BundleContext context) throws Exception {
        LOGGER.info(String.format("Stopping bundle %s", context.getBundle().getSymbolicName()));

        // clean up all registered objects
        registeredClasses.clear();
        registeredServices.clear();
        registeredCompositeTypes.clear();
        webResources.clear();
        servlets.clear();

        Iterator<ServiceRegistration<RestfulResource>> restIter = this.restfulResourceServiceRegistrations.listIterator();
        while (restIter.hasNext()) {
            ServiceRegistration<RestfulResource> restfulResourceServiceRegistration = restIter.next();
            // The paths must be removed while the registration is still live. Once a registration
            // is unregistered, OSGi's getReference throws IllegalStateException.
            cleanBundleIdsByUriMap(restfulResourceServiceRegistration.getReference(),context);
            restfulResourceServiceRegistration.unregister();
        }

        restfulResourceServiceRegistrations.clear();

        Iterator<ServiceRegistration<Service>> serviceIter = this.serviceRegistrations.listIterator();
        while (serviceIter.hasNext()) {
            ServiceRegistration<Service> actionServiceServiceRegistration = serviceIter.next();
            actionServiceServiceRegistration.unregister();
        }

        serviceRegistrations.clear();

        // Removed before the tracker closes, so lookups stop finding the bundle while its HTTP
        // parts are still being torn down.
        registeredRxBundlesById.remove(getId());

        // close the http service tracker at the end
        httpServiceTracker.close();
        LOGGER.info(String.format("Bundle %s stopped", context.getBundle().getSymbolicName()));
        // The header getters read through bundleContext, so they need a new start before they can
        // be used again.
        bundleContext = null;
        lastModified = null;
    }

    private void cleanBundleIdsByUriMap(final ServiceReference<RestfulResource> resourceReference, BundleContext context){
        RestfulResource restfulResource = context.getService(resourceReference);

        for (String pathAnnotationValue : getPathAnnotationValues(restfulResource)) {
            bundleIdsByUri.remove(pathAnnotationValue);
        }
    }


    /**
     * Get the Bundle name
     *
     * @return Name of the bundle
     */
    public String getName() {
        return bundleContext.getBundle().getHeaders().get(RXBUNDLE_MANIFEST_BUNDLE_NAME);
    }

    /**
     * Returns the last modified date for underlying bundle context
     * @return
     */
    public Date getLastModified(){
        return lastModified;
    }

    /**
     * Get the bundle version in major.minor.subminor or as set by in Manifest
     * file
     *
     * @return Version of bundle
     */
    public String getVersion() {
        return bundleContext.getBundle().getHeaders().get(RXBUNDLE_MANIFEST_BUNDLE_VERSION);
    }

    /**
     * Get the bundle display version as set by in Manifest file
     *
     * @return displayVersion of bundle
     */
    public String getDisplayVersion() {
        // Falls back to Bundle-Version when the display version header is missing or blank.
        String displayVersion = bundleContext.getBundle().getHeaders().get(RXBUNDLE_MANIFEST_BUNDLE_DISPLAY_VERSION);
        if(StringUtils.isBlank(displayVersion)){
            displayVersion = getVersion();
        }
        return displayVersion;
    }

    /**
     * The Bundle-Display-Version header as set in the manifest, with no fallback: null or blank
     * when the manifest has none.
     */
    public String getActualDisplayVersion() {
        return bundleContext.getBundle().getHeaders().get(RXBUNDLE_MANIFEST_BUNDLE_DISPLAY_VERSION);
    }

    /**
     * Get the unique identifier of the RxBundle
     *
     * @return Unique Identifier of RxBundle
     */
    public String getId() {
        return bundleContext.getBundle().getHeaders().get(RXBUNDLE_MANIFEST_BUNDLE_SYMBOLIC_NAME);
    }

    /**
     * Get the application flag for RxBundle
     *
     * @return Whether RxBundle is application or not.
     */
    public boolean getIsApplication() {
        // True only when the header is "true", ignoring case. A missing header gives false.
        return Boolean.parseBoolean(bundleContext.getBundle().getHeaders().get(RXBUNDLE_MANIFEST_BUNDLE_IS_APP));
    }

    /**
     * Get the Developer Id of bundle
     *
     * @return Developer Id of bundle
     */
    public String getDeveloperId() {
        return bundleContext.getBundle().getHeaders().get(RXBUNDLE_MANIFEST_BUNDLE_VENDOR);
    }

    /**
     * @return Developer Name of Bundle
     */
    public String getDeveloperName() {
        return bundleContext.getBundle().getHeaders().get(RXBUNDLE_MANIFEST_BUNDLE_DEVELOPER_NAME);
    }

    /**
     * Get the Friendly Name of RxBundle
     *
     * @return Friendly Name of the bundle
     */
    public String getFriendlyName() {
        return bundleContext.getBundle().getHeaders().get(RXBUNDLE_MANIFEST_BUNDLE_FRIENDLY_NAME);
    }

    /**
     * Get the detailed description of bundle
     *
     * @return Bundle Description
     */
    public String getDescription() {
        return bundleContext.getBundle().getHeaders().get(RXBUNDLE_MANIFEST_BUNDLE_DESC);
    }

    public String getBundlesSchemaDataImportOrder() {
        return bundleContext.getBundle().getHeaders().get(RXBUNDLE_SCHEMA_DATA_IMPORT_ORDER);
    }

    public Set<String> getBundlesFriendList() {
        String bundleFriendlistInManifest = bundleContext.getBundle().getHeaders().get(RXBUNDLE_FRIEND_LIST);
        Set<String> bundleFriendList = new HashSet<>();
        if (StringUtils.isNotBlank(bundleFriendlistInManifest)) {
            // Entries are trimmed and duplicates are collapsed, so "a, b ,a" gives {a, b}. A blank
            // or missing header gives an empty set.
            bundleFriendList = Arrays.asList(bundleFriendlistInManifest.split(",")).stream().map(String::trim).collect(Collectors.toSet());
        }
        return bundleFriendList;
    }

    public boolean containsJavaScript() {
        Boolean bundleContainsJavaScript = false;
        Bundle bundle = bundleContext.getBundle();
        if (bundle != null) {
            // getResource returns null when the bundle has no such entry.
            URL scriptsResourceUrl = bundle.getResource("/webapp/scripts");
            bundleContainsJavaScript = scriptsResourceUrl != null;
        }
        return bundleContainsJavaScript;
    }

    /**
     * True when the bundle ships a built Angular client (its /webapp/dist folder).
     */
    public boolean containsAngular() {
        boolean bundleContainsAngular = false;
        Bundle bundle = bundleContext.getBundle();
        if (bundle != null) {
            URL distResourceUrl = bundle.getResource("/webapp/dist");
            bundleContainsAngular = distResourceUrl != null;
        }
        return bundleContainsAngular;
    }

    /**
     * Called after the bundle's definitions were imported on deployment, before the status is
     * written to the deployment registry. A bundle may override it to act on the outcome or to set
     * status fields on deploymentParsedStatus; this one logs the outcome.
     */
    public void afterDefinitionImport(AtomicBoolean isImportSuccess, DeploymentParsedStatus deploymentParsedStatus) {
        LOGGER.info(String.format("Definitions of bundle %s imported, success: %s, status: %s", getId(),
                isImportSuccess.get(), deploymentParsedStatus.getDefinitionsOverallImportStatus()));
    }

    /**
     * Called after the bundle's data was imported on deployment, before the status is written to
     * the deployment registry. A bundle may override it to act on the outcome or to set status
     * fields on deploymentParsedStatus; this one logs the outcome.
     */
    public void afterDataImport(AtomicBoolean isImportSuccess, DeploymentParsedStatus deploymentParsedStatus) {
        LOGGER.info(String.format("Data of bundle %s imported, success: %s, status: %s", getId(),
                isImportSuccess.get(), deploymentParsedStatus.getDataOverallImportStatus()));
    }

    public boolean hasCustomEntryPoint() {
        boolean hasCustomEntryPoint = false;
        Bundle bundle = bundleContext.getBundle();
        if (bundle != null) {
            URL customEntryPointUrl = bundle.getResource(CUSTOM_ENTRY_POINT);
            hasCustomEntryPoint = (customEntryPointUrl != null);
        }
        return hasCustomEntryPoint;
    }

    /**
     * Call this method to register Http Services to the Http Server.
     *
     */
    final void registerHttpServices() {
        for (WebResourceDefinition webResource : this.webResources) {
            String alias = webResource.getAlias();
            String path = webResource.getPath();
            // Definitions with a null alias or path are skipped here, including ones added in bulk
            // by registerStaticWebResources.
            if (alias != null && path != null) {
                LOGGER.info(String.format("Registering web resource: alias: %s, path: %s", alias, path));
                httpServiceTracker.registerWebResource(alias, path);
            }
        }
        for (ServletDefinition servlet : this.servlets) {
            String alias = servlet.getAlias();
            HttpServlet servletInstance = servlet.getServlet();
            if (alias != null && servletInstance != null) {
                LOGGER.info(String.format("Registering servlet: %s", servlet.getClass().getName()));
                httpServiceTracker.registerServlet(alias, servletInstance);
            }
        }
    }

    protected final void registerRestfulResource(RestfulResource resource) {
        LOGGER.info(String.format("Registering REST resource: %s", resource.getClass().getName()));
        // The check runs before the OSGi registration, so a rejected resource is never published
        // as a service.
        checkForDuplicatePath(resource);
        Dictionary<String, String> serviceProperties = new Hashtable<>();
        serviceProperties.put(DEPLOY_BUNDLE_ID, getId());
        this.restfulResourceServiceRegistrations.add(this.bundleContext
                .registerService(RestfulResource.class, resource, serviceProperties));
    }

    /**
     * Finds duplicate path annotation values and throws an exception
     */
    private void checkForDuplicatePath(RestfulResource resource) {
        LOGGER.debug(new StringBuilder("Checking if resource ").append(resource)
                .append(" is already registered ..").toString());

        Map<String, BundleIDAndResourcePair> currentBundleUriMap = new HashMap<>();
        Set<String> pathAnnotationValueSet = getPathAnnotationValues(resource);

        for (String pathAnnotationValue : pathAnnotationValueSet) {
            if (pathAnnotationValue != null) {
                String currentBundleID = getId();
                BundleIDAndResourcePair bundleAndResourcePair = currentBundleUriMap.get(pathAnnotationValue);
                if (bundleAndResourcePair == null) {
                    bundleAndResourcePair = bundleIdsByUri.get(pathAnnotationValue);
                }
                // An exception is raised only when the recorded owner of the path has the same
                // bundle id as this bundle. A path recorded for a different bundle id is replaced
                // by this bundle's entry when the map is merged below.
                if (bundleAndResourcePair != null && (currentBundleID != null && currentBundleID.equals(bundleAndResourcePair.getBundleID())) ) {
                    String message = String.format(
                            "Path [%s] is used by \n bundles: [current: %s AND deployed: %s] \n classes are: [%s and %s]",
                            pathAnnotationValue, currentBundleID, bundleAndResourcePair.getBundleID(), resource.getClass().getName(), bundleAndResourcePair.getResource().getClass().getName());
                    LOGGER.error(message);
                    throw new RxServicesException(8790, message);
                }

                currentBundleUriMap.put(pathAnnotationValue,new BundleIDAndResourcePair(currentBundleID, resource));

                LOGGER.debug(new StringBuilder("Resource ").append(resource).append(" is newly registered ..")
                        .toString());
            }
        }

        // Paths are published to the shared map only after every path has passed the check, so a
        // rejected resource leaves no partial entries.
        if(!currentBundleUriMap.isEmpty()) {
            bundleIdsByUri.putAll(currentBundleUriMap);
        }
    }

    /**
     * Removes the paths resource instances as well corresponding bundle id mapping from respective static collection.
     *
     * @param bundleId
     */
    private static void refreshStaticCollectionsForRxBundle(String bundleId) {
        for (Map.Entry<String, BundleIDAndResourcePair> bundleIDAndResourcePairEntry : bundleIdsByUri.entrySet()) {

            BundleIDAndResourcePair bundleIDAndResourcePair = bundleIDAndResourcePairEntry.getValue();

            String pathAnnotationStr = bundleIDAndResourcePairEntry.getKey();

            // Removes the paths from bundleIdsByUri which belong to this bundleId

            if (bundleIDAndResourcePair.getBundleID().equals(bundleId)) {
                bundleIdsByUri.remove(pathAnnotationStr);
            }
        }
    }

    /**
     * Jersey builds a resource model from the class annotations. Only child resources are walked,
     * and one key is produced per HTTP method. A null resource gives an empty set.
     */
    private Set<String> getPathAnnotationValues(RestfulResource resource) {
        Set<String> pathAnnotationValuesSet = new HashSet<>();
        Path basePath = Paths.get("");
        if(resource == null){
            return pathAnnotationValuesSet;
        }
        Resource restfulResource = Resource.builder( resource.getClass( ) ).build( );
        if(restfulResource.getPath() != null){
            // Path.resolve returns its argument unchanged when that argument is absolute. A path
            // starting with "/" therefore replaces the base instead of being appended to it.
            basePath = basePath.resolve(restfulResource.getPath());
        }

        List<Resource> resourceMethods = restfulResource.getChildResources();
        for(Resource resourceMethod : resourceMethods){
            Path childResourcePath = basePath;
            if(resourceMethod.getPath() != null) {
                childResourcePath = childResourcePath.resolve(resourceMethod.getPath());
            }
            for (ResourceMethod httpMethodType : resourceMethod.getAllMethods()) {
                if (httpMethodType.getHttpMethod() != null) {
                    Path httpMethodResourcePath = childResourcePath.resolve(httpMethodType.getHttpMethod());

                    // The key is the base path followed by the full method path, joined with the
                    // platform's file separator. For example, base "rx/foo", child "items" and GET
                    // give "rx/foo" + "rx/foo/items/GET" = "rx/foorx/foo/items/GET". Both the
                    // registration check and the cleanup on stop build keys this way, so they must
                    // stay in step.
                    String pathAnnotationValue = new StringBuilder().append(basePath).append(httpMethodResourcePath.toString()).toString();
                    // If two methods of the same resource map to the same key, registration fails
                    // with 8790.
                    if( pathAnnotationValuesSet.contains(pathAnnotationValue)){
                        String message = String.format("Duplicate path[%s] is used by other methods in resource[%s]",pathAnnotationValue,resource);
                        LOGGER.error(message);
                        throw new RxServicesException(8790, message);
                    }
                    pathAnnotationValuesSet.add(pathAnnotationValue);
                }
            }
        }
        // When no child methods are found, the base path alone stands for the resource, unless
        // that path is empty.
        if(pathAnnotationValuesSet.isEmpty() && !basePath.toString().isEmpty()){
            pathAnnotationValuesSet.add(basePath.toString());
        }
        return pathAnnotationValuesSet;
    }

    private void registerRestfulResources(Type type) {
        if (type != null && (type instanceof HasRestfulResources)) {
            HasRestfulResources restType = (HasRestfulResources) type;
            if (restType.getRestResources() != null) {
                for (RestfulResource restfulResource : restType.getRestResources()) {
                    registerRestfulResource(restfulResource);
                }
            }
        }
    }

    protected final void registerService(Service service) {
        String serviceClassName = service.getClass().getName();
        LOGGER.info(String.format("Registering service: %s", serviceClassName));

        Dictionary<String, String> properties = new Hashtable<>();
        properties.put(OSGI_SERVICE_PROPERTY_BUNDLE_ID, getId());
        properties.put(OSGI_SERVICE_PROPERTY_BUNDLE_VERSION, getVersion());

        // Both OSGi registrations are kept, but the local map holds only the last service
        // registered for each class name.
        ServiceRegistration<Service> serviceRegistration = this.bundleContext.registerService(Service.class, service, properties);
        this.serviceRegistrations.add(serviceRegistration);
        this.registeredServices.put(serviceClassName, service);
    }

    private void registerService(Type type) {
        if (type != null && (type instanceof HasService)) {
            HasService serviceType = (HasService) type;

            if (serviceType.getService() != null) {
                Service service = serviceType.getService();
                if (service != null) {
                    registerService(service);
                }
            }
        }
    }

    protected final void registerClass(Class<? extends Registerable> registerable) {
        LOGGER.info(String.format("Registering Class: %s", registerable.getName()));
        this.registeredClasses.put(registerable.getName(), registerable);
    }

    private void registerRecordDefinitionTypes(Type type) {
        if (type != null && (type instanceof HasRecordDefinitionType)) {
            HasRecordDefinitionType recordDefinitionType = (HasRecordDefinitionType) type;
            registerClass(recordDefinitionType.getRecordDefinitionType());
        }
    }

    private void registerRecordInstanceTypes(Type type) {
        if (type != null && (type instanceof HasRecordInstanceType)) {
            HasRecordInstanceType recordInstanceType = (HasRecordInstanceType) type;
            registerClass(recordInstanceType.getRecordInstanceType());
        }
    }

    private void registerCommandTypes(Type type) {
        if (type != null && (type instanceof HasCommandTypes)) {
            HasCommandTypes commandTypes = (HasCommandTypes) type;

            if (commandTypes.getCommandTypes() != null) {
                for (Class<? extends Registerable> commandType : commandTypes.getCommandTypes()) {
                    registerClass(commandType);
                }
            }
        }
    }

    private void registerDataPageQueryTypes(Type type) {
        if (type != null && (type instanceof HasDataPageQueryTypes)) {
            HasDataPageQueryTypes dataPageQueryTypes = (HasDataPageQueryTypes) type;

            if (dataPageQueryTypes.getDataPageQueryTypes() != null) {
                for (Class<? extends DataPageQuery> dataPageQueryType : dataPageQueryTypes.getDataPageQueryTypes()) {
                    registerClass(dataPageQueryType);
                }
            }
        }
    }

    private void registerFieldTypes(Type type) {
        if (type != null && (type instanceof HasFieldDefinitionType)) {
            HasFieldDefinitionType fieldDefinitionType = (HasFieldDefinitionType) type;
            registerClass(fieldDefinitionType.getFieldDefinitionType());
        }
        if (type != null && (type instanceof HasFieldInstanceType)) {
            HasFieldInstanceType fieldInstanceType = (HasFieldInstanceType) type;
            registerClass(fieldInstanceType.getFieldInstanceType());
        }
    }

    private void registerChatDataSourceTypes(Type type) {
        if (type != null && (type instanceof HasChatImportSourceTypes)) {
            HasChatImportSourceTypes chatDataSourceTypes = (HasChatImportSourceTypes) type;

            if (chatDataSourceTypes.getChatDataSourceTypes() != null) {
                for (Class<? extends ChatImportSource> chatDataSourceType : chatDataSourceTypes.getChatDataSourceTypes()) {
                    registerClass(chatDataSourceType);
                }
            }
        }
    }

    /**
     * register dependent libraries. override this method to register dependent
     * libraries
     * and also invoke registerDependentLibrary. As this method
     * gets called before register(), bundle specific dependent libraries
     * need to be added here before anything else.
     */
    public void registerDependentLibraries() {

    }


    protected final void registerStaticWebResource(WebResourceDefinition definition) {
        if (definition != null) {
            this.webResources.add(definition);
        }
    }

    protected final void registerStaticWebResource(String alias, String path) {
        registerStaticWebResource(new WebResourceDefinition(alias, path));
    }

    private void registerStaticWebResources(Type type) {
        if (type != null && (type instanceof HasStaticWebResources)) {
            HasStaticWebResources webResourceType = (HasStaticWebResources) type;

            if (webResourceType.getStaticWebResources() != null) {
                webResources.addAll(webResourceType.getStaticWebResources());
            }
        }
    }

    protected final void registerServlet(ServletDefinition servlet) {
        LOGGER.info(String.format("Registering servlet: %s", servlet.getClass().getName()));
        this.servlets.add(servlet);
    }

    protected final void registerServlet(String alias, HttpServlet servlet) {
        registerServlet(new ServletDefinition(alias, servlet));
    }

    private void registerServlets(Type type) {
        if (type != null && (type instanceof HasServlets)) {
            HasServlets servletType = (HasServlets) type;

            if (servletType.getServlets() != null) {
                for (ServletDefinition servlet : servletType.getServlets()) {
                    registerServlet(servlet);
                }
            }
        }
    }

    /**
     * RxBundle communicates to platform which dependent bundles it needs to get
     * started as a prerequisite for its own start up. Bundle specific
     * dependencies
     * can be added by overriding the method registerDependentLibraries and then
     * adding all the dependent libraries by invoking this method,
     * registerDependentLibrary.
     *
     * @deprecated By default can get this from Bundle-Dependencies property of
     *             MANIFEST file.
     * @param bundleId       id of the dependent bundle
     * @param bundleVersion  version of the dependent bundle
     */
    @Deprecated
    protected final void registerDependentLibrary(String bundleId, String bundleVersion) {
        this.bundleDependencies.put(bundleId, bundleVersion);
    }

    /**
     * Method to get the static dependent library Ids
     *
     * @return static dependent library ids
     */
    public final Map<String, String> getStaticDependentLibraryIds() {
        // Returns the live internal map, so changes made by callers affect this bundle's
        // dependencies.
        return this.bundleDependencies;
    }

    /**
     * Registers the default field definition class for a particular storage type.
     *
     * @param storageTypeClassName
     * @param fieldDefinitionClass
     */
    public static void registerDefaultFieldDefinitionForStorageType(String storageTypeClassName,
                                                                    Class<? extends FieldDefinition<? extends StorageType>> fieldDefinitionClass) {
        // This map is static and shared by all bundles. A later registration for the same storage
        // type replaces the earlier one, and stop never clears it.
        defaultFieldDefinitionClassesByStorageType.put(storageTypeClassName, fieldDefinitionClass);
    }

    public static Class<? extends FieldDefinition<? extends StorageType>> getDefaultFieldDefinitionClass(
            String storageTypeClassName) {
        return defaultFieldDefinitionClassesByStorageType.get(storageTypeClassName);
    }

    /**
     * Method to check if the class is registered for any of the {@link RxBundle}
     * @param className
     * @return the registered class, or null if no bundle has registered it
     */
    public static Class<?> getRegisteredClassFromAllBundles(String className) {
        // Returns the first match in the iteration order of the bundle map. HashMap order is not
        // defined, so when two bundles register the same class name, which one is returned is not
        // fixed.
        Class<?> clazz = null;
        Set<String> bundlesToCheck = RxBundle.getAllBundleIds();
        for (String bundleId : bundlesToCheck) {
            RxBundle bundle = RxBundle.getBundle(bundleId);
            // Skips an id whose bundle is no longer registered.
            if (bundle == null) {
                continue;
            }
            clazz = bundle.getRegisteredClass(className);
            if (clazz != null) {
                break;
            }
        }
        return clazz;
    }

    /**
     * Implement this method to register all the artifacts of the Bundle. The
     * default behavior registers /<bundleid> to /webapp as static web resource
     */
    protected void register() {
        // By default, maps "/<bundle id>" to the bundle's "/webapp" folder, for example "/mylib"
        // to "/webapp". An override that does not call super drops this mapping.
        registerStaticWebResource(String.format("/%s", getId()), "/webapp");
    }

    /**
     * Register a type composed of types and attributes
     *
     * @param type CompositeType which needs to be registered
     */
    protected final <T extends CompositeType> void registerCompositeType(T type) {
        // A duplicate name is rejected with 12054 before anything else is registered.
        LOGGER.info(String.format("Registering Type: %s", type.getName()));

        // If the type is already registered, then an exception is thrown
        if (this.registeredCompositeTypes.containsKey(type.getName())) {
            throw new RxServicesException(12054, type.getName());
        }

        // Else the bundle type will be added to registered types
        this.registeredCompositeTypes.put(type.getName(), type);

        // Invocation for registration of all items of composite type
        registerRestfulResources(type);

        registerService(type);

        registerCommandTypes(type);

        registerDataPageQueryTypes(type);

        registerFieldTypes(type);

        registerRecordDefinitionTypes(type);

        registerRecordInstanceTypes(type);

        registerServlets(type);

        registerStaticWebResources(type);

        registerChatDataSourceTypes(type);
    }

    /**
     * Method to get the Composite type by name
     *
     * @param name of CompositeType
     * @return registered CompositeType of passed type name
     */
    public final CompositeType getRegisteredCompositeType(String name) {
        return this.registeredCompositeTypes.get(name);
    }

    /**
     * Method to get the Registered class by name
     *
     * @param className name of the registered Class
     * @return registered class of passed class name
     */
    public final Class<?> getRegisteredClass(String className) {
        return this.registeredClasses.get(className);
    }

    /**
     * Services registered here are published under the name of Service, not under their
     * implementation class name. A lookup by implementation class name is therefore usually
     * answered by the local map. Any failure is wrapped in error 8790. The cast is unchecked, so a
     * wrong T fails later, at the caller.
     */
    public final <T extends Service> T getRegisteredService(String className) {
        T serviceInstance = null;
        try {
            ServiceReference<?> serviceReference = bundleContext.getServiceReference(className);

            if (serviceReference != null) {
                serviceInstance = (T) bundleContext.getService(serviceReference);
            }

            if (serviceInstance == null) {
                serviceInstance = (T) registeredServices.get(className);
            }
            return serviceInstance;
        } catch (Exception e) {
            throw new RxServicesException(8790, e);
        }
    }

    /**
     * Method to get the registered Composite types of a given type
     *
     * @param forTypeClass CompositeType class instance
     * @return List of the CompositeTypes registered in the Bundle that are assignable to forTypeClass
     */
    public final <T extends CompositeType> List<T> getRegisteredCompositeTypes(Class<T> forTypeClass) {
        List<T> results = new ArrayList<T>();

        for (Type registeredType : this.registeredCompositeTypes.values()) {
            // Matches on the runtime class of each registered type, so subclasses of forTypeClass
            // are included.
            if (forTypeClass.isAssignableFrom(registeredType.getClass())) {
                results.add((T) registeredType);
            }
        }

        return results;
    }

    /**
     * Method to get the registered classes of forClass's type
     *
     * @param forClass class instance
     * @return List of the classes registered in the Bundle that are assignable to forClass
     */
    public final <T> List<Class<? extends T>> getRegisteredClasses(Class<? extends T> forClass) {
        List<Class<? extends T>> results = new ArrayList<Class<? extends T>>();

        // Checking for all registered classes if they are assignable from class or not
        for (Class<?> registeredClassType : this.registeredClasses.values()) {
            if (forClass.isAssignableFrom(registeredClassType)) {
                results.add((Class<? extends T>) registeredClassType);
            }
        }

        return results;
    }

    /**
     * Method to get all the registered classes
     *
     * @return Map of registeredClasses
     */
    public final Map<String, Class<?>> getRegisteredClasses() {
        // Returns the live internal map.
        return this.registeredClasses;
    }

    public static RxBundle getBundle(String id) {
        return registeredRxBundlesById.get(id);
    }

    public static Set<String> getAllBundleIds() {
        // This is the live key set of the static map, not a copy. It changes as bundles start and
        // stop.
        return registeredRxBundlesById.keySet();
    }

    public static final String getBundleVersion(String bundleId) {
        RxBundle bundle = registeredRxBundlesById.get(bundleId);
        if (bundle != null) {
            return bundle.getVersion();
        }
        return null;
    }

    /**
     * Ids of the bundles that the bundle with this id depends on and that are not registered. A
     * bundle that is not registered itself is returned as the only absent bundle.
     */
    public static List<String> getAbsentBundles(String bundleId) {
        List<String> absentBundles = new ArrayList<>();
        RxBundle bundle = getBundle(bundleId);
        if (bundle == null) {
            absentBundles.add(bundleId);
            return absentBundles;
        }
        for (String dependencyBundleId : bundle.getStaticDependentLibraryIds().keySet()) {
            if (!isValidBundle(dependencyBundleId)) {
                absentBundles.add(dependencyBundleId);
            }
        }
        return absentBundles;
    }

    /**
     * Ids of the bundles named in the RxBundle-Dependencies attribute of a bundle jar's manifest
     * that are not registered.
     */
    public static List<String> getAbsentBundles(String bundleId, java.util.jar.Attributes manifestAttributes) {
        List<String> absentBundles = new ArrayList<>();
        Map<String, String> dependencies = parseDependencies(bundleId,
                manifestAttributes == null ? null : manifestAttributes.getValue(RXBUNDLE_MANIFEST_BUNDLE_DEPENDENCIES));
        for (String dependencyBundleId : dependencies.keySet()) {
            if (!isValidBundle(dependencyBundleId)) {
                absentBundles.add(dependencyBundleId);
            }
        }
        return absentBundles;
    }

    /**
     * True only between a successful start and stop of the bundle with this id.
     */
    public static boolean isValidBundle(String bundleId) {
        boolean isValidBundle = false;
        if(getBundle(bundleId)!=null){
            isValidBundle = true;
        }
        return isValidBundle;
    }

    /**
     * Registers a system event with the system event publisher service.
     *
     * @param eventClass
     */
    protected final void registerSystemEvent(Class<? extends SystemEvent> eventClass) {
        LOGGER.info(String.format("Registering System Event: %s", eventClass.getName()));

        // Precondition: a SystemEventPublisherService must already be registered in OSGi. The
        // event is recorded under this bundle's id.
        ServiceReference<?> serviceReference = bundleContext.getServiceReference(SystemEventPublisherService.class.getName());
        SystemEventPublisherService systemEventPublisherServiceInstance = (SystemEventPublisherService) bundleContext.getService(serviceReference);

        systemEventPublisherServiceInstance.registerEvent(eventClass, getId());
    }

    private class BundleIDAndResourcePair {
        private String bundleID;
        private RestfulResource resource;

        public BundleIDAndResourcePair(String bundleID, RestfulResource resource){
            this.bundleID = bundleID;
            this.resource = resource;
        }

        public RestfulResource getResource() {
            return resource;
        }

        public String getBundleID() {
            return bundleID;
        }


        @Override
        public String toString() {
            return new ToStringBuilder(this, ToStringStyle.SHORT_PREFIX_STYLE)
                    .append("bundleID", bundleID)
                    .append("resource", resource)
                    .toString();
        }
    }

}
