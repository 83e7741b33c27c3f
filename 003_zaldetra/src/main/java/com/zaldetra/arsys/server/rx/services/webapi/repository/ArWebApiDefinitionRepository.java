/*
 * Stores web API definitions as server WebApi objects through WebApiService, covering create,
 * read, update, delete, rename, lookup by guid and paged listing across bundles. The two
 * converters translate between the definition form and the domain form in each direction. Writes
 * follow a fixed order: reject overlay permission, validate and trim the name, assign guids to the
 * definition and to each request, validate scope, convert, then call the service. Update also
 * creates an overlay when the caller's overlay group differs from the object's, and then reads the
 * object again. Each ARException is rethrown as RxFrameworkException.
 */
package com.zaldetra.arsys.server.rx.services.webapi.repository;

import com.zaldetra.arsys.domain.container.ApplicationContainer;
import com.zaldetra.arsys.domain.container.Container;
import com.zaldetra.arsys.domain.container.ReferenceType;
import com.zaldetra.arsys.domain.container.impl.ReferenceImpl;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.criteria.WebApiGetCriteria;
import com.zaldetra.arsys.domain.criteria.WebApiSetCriteria;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.locators.MetadataDefLocator;
import com.zaldetra.arsys.domain.locators.impl.WebApiLocatorImpl;
import com.zaldetra.arsys.domain.metadata.MetadataType;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;
import com.zaldetra.arsys.domain.properties.ObjectPropertyName;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.domain.webapi.WebApi;
import com.zaldetra.arsys.rx.services.common.DataPage;
import com.zaldetra.arsys.rx.services.common.DataPageQueryParameters;
import com.zaldetra.arsys.rx.services.common.domain.Definition;
import com.zaldetra.arsys.rx.services.common.domain.EntityFieldInfo;
import com.zaldetra.arsys.rx.services.webapi.domain.WebApiDefinition;
import com.zaldetra.arsys.rx.services.webapi.domain.WebApiRequestDefinition;
import com.zaldetra.arsys.rx.services.webapi.repository.WebApiDefinitionRepository;
import com.zaldetra.arsys.server.domain.configuration.Configurator;
import com.zaldetra.arsys.server.domain.ebo.group.GroupService;
import com.zaldetra.arsys.server.domain.ebo.role.RoleService;
import com.zaldetra.arsys.server.domain.service.DocumentService;
import com.zaldetra.arsys.server.domain.service.WebApiService;
import com.zaldetra.arsys.server.rx.services.RxFrameworkException;
import com.zaldetra.arsys.server.rx.services.common.ArDefinitionRepository;
import com.zaldetra.arsys.server.rx.services.common.ArRepository;
import com.zaldetra.arsys.server.rx.services.common.ContextUtils;
import com.zaldetra.arsys.server.rx.services.webapi.converter.WebApiDefinitionToWebApiConverter;
import com.zaldetra.arsys.server.rx.services.webapi.converter.WebApiToWebApiDefinitionConverter;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * The configurator, role service and container service used here are inherited from the base
 * repository; the constructor sets the first two through base setters.
 */
public class ArWebApiDefinitionRepository extends ArDefinitionRepository implements
	WebApiDefinitionRepository {

    /**
     * Every read and write of WebApi objects goes through this service.
     */
    private final WebApiService arWebApiService;

    private final GroupService groupService;

    /**
     * Computed once when the class loads; it is used to check both the caller's property
     * selections and the fields named in query qualifications.
     */
    private static List<String> webApiDefinitionQueryProperties = ArRepository
	    .getClassProperties(WebApiDefinition.class);
    
    /**
     * Handed to both converters on every conversion.
     */
    private final DocumentService documentService;

    /**
     * No argument is checked for null here.
     */
    public ArWebApiDefinitionRepository(WebApiService webApiService,
	    Configurator configurator, RoleService roleService,
	    GroupService groupService, final DocumentService documentService) {
	this.arWebApiService = webApiService;
	this.documentService = documentService;
	setArConfigurator(configurator);
	setArRoleService(roleService);
	this.groupService = groupService;
    }

    @Override
    public void create(WebApiDefinition webApiDefinition) {
	try {
	    // Runs before name and guid checks, so a definition that asks for overlay permission fails
	    // even when its name is also invalid.
	    validateAllowOverlay(webApiDefinition);	    
	    CallContext context = ContextUtils.getContext();
	    boolean isImport = context.isImport();
	    Definition.validateAndTrimDefinitionName(webApiDefinition, isImport);
	    // An import must carry its own guids, which are validated; otherwise a guid is generated
	    // only when it is missing or empty, and an existing one is kept.
	    if (isImport) {
	    	validateGuidsDefined(webApiDefinition.getGuid(), webApiDefinition);
	    } else {
	    	if (StringUtils.isEmpty(webApiDefinition.getGuid())) {
	    		webApiDefinition.setGuid(generateGuid());
	    	}
	    }
		// Runs for both import and normal creation; only requests without a guid get one.
		setGuidsForRequests(webApiDefinition);

	    validateScope(webApiDefinition);

	    // Conversion happens after guid assignment so that the WebApi carries the definition and
	    // request guids.
	    WebApiDefinitionToWebApiConverter converter = getDefinitionToDomainConverter(webApiDefinition);
	    WebApi webApi = converter.convert();
	    arWebApiService.createWebApi(context, webApi);
	    // The container is changed only after the server create returned; if createWebApi throws,
	    // this step is skipped.
	    addDefinitionToDeployableApplication(webApiDefinition,
		    webApi.getName());
	    // Copies the developer id held by the WebApi back onto the caller's definition, so the
	    // caller sees it after create returns.
	    webApiDefinition.setDeveloperId(webApi.getDeveloperIdProp());
	} catch (ARException ex) {
	    throw new RxFrameworkException(ex);
	}

    }

    /**
     * Mutates the caller's request definitions in place; a null or empty list returns at once, and
     * both null and empty guids count as missing.
     */
    private void setGuidsForRequests(WebApiDefinition webApiDefinition) {

	List<WebApiRequestDefinition> requestDefinitions = webApiDefinition
		.getRequestDefinitions();
	if (requestDefinitions == null || requestDefinitions.isEmpty()) {
	    return;
	}
	requestDefinitions
		.stream()
		.forEach(
			reqDef -> {
			    if (reqDef.getGuid() == null
				    || reqDef.getGuid().isEmpty()) {
				reqDef.setGuid(generateGuid());
			    }
			});

    }

    @Override
    protected void setDefinitionToContainer(String webApiDefinitionName,
	    Container container) {
	// The container must be an ApplicationContainer, or the cast throws ClassCastException.
	ApplicationContainer applicationContainer = (ApplicationContainer) container;
	// A reference of type APP_OBJECT_VERSION with value 2 is added before the name is registered.
	applicationContainer.addReference(new ReferenceImpl(
		ReferenceType.APP_OBJECT_VERSION, new ValueImpl(
			2), true));

	applicationContainer.addWebApiDefinition(webApiDefinitionName);
    }

    @Override
    public void delete(String name) {
	try {
	    // The name is made absolute before both the overlay check and the delete.
	    String absoluteViewName = Definition.buildAbsoluteName(name);
        // An overlay object's name is left in the deployable application; the service delete runs
        // in both cases.
        if (!isOverlayObject(absoluteViewName)){
            removeDefinitionFromDeployableApplication(absoluteViewName);
        }
	    this.arWebApiService.deleteWebApi(ContextUtils.getContext(),
		    absoluteViewName);
	} catch (ARException e) {
	    throw new RxFrameworkException(e);
	}
    }

    /**
     * Reads with null criteria; the result is false when no object is found or when overlay
     * property 2 is not set.
     */
    private boolean isOverlayObject(String definitionName) throws ARException {
        boolean isOverlayObject = false;
        WebApi webApi = arWebApiService.getWebApi(ContextUtils.getContext(),
                definitionName, null);
        if (webApi != null && webApi.isOverlayPropertySet(2)) {
            isOverlayObject = true;
        }
        return isOverlayObject;
    }

    @Override
    public WebApiDefinition get(String name) {
	CallContext context = ContextUtils.getContext();
	try {

	    // The name is passed as given, not made absolute as in delete and update, and all
	    // properties are fetched.
	    WebApi webApi = arWebApiService.getWebApi(context, name,
		    WebApiGetCriteria.CRITERIA_GET_ALL);

	    WebApiToWebApiDefinitionConverter converter = getDomainToDefinitionConverter(webApi);
	    return converter.convert();

	} catch (ARException ex) {
	    throw new RxFrameworkException(ex);
	}

    }

    /**
     * Package-visible factory that builds a new converter on each call.
     */
    WebApiToWebApiDefinitionConverter getDomainToDefinitionConverter(
	    WebApi webApi) {
	return new WebApiToWebApiDefinitionConverter(webApi, arConfigurator, arRoleService, groupService, documentService);
    }

    @Override
    public void update(WebApiDefinition webApiDefinition) {
	// The single-argument form always overrides the optimistic lock.
	update(webApiDefinition, true);
    }

    @Override
    public void update(WebApiDefinition webApiDefinition,
	    boolean shouldOverrideOptimisticLock) {

	try {
	    validateAllowOverlay(webApiDefinition);
	    // Validation happens before any read, so a failing check makes no service call.
	    validateContainerExist(webApiDefinition);

	    boolean isImport = ContextUtils.getContext().isImport();
	    Definition.validateAndTrimDefinitionName(webApiDefinition, isImport);

	    String webApiName = Definition.buildAbsoluteName(webApiDefinition.getName());

	    // The stored object is read first so that its guid can be compared and its overlay group
	    // checked.
	    WebApi existingWebApi = arWebApiService.getWebApi(
		    ContextUtils.getContext(), webApiName,
		    WebApiGetCriteria.CRITERIA_GET_ALL);
	    if (isImport) {
			validateGuidsDefined(webApiDefinition.getGuid(), webApiDefinition);
	    }

	    // Keeps the guid from changing on update: the incoming guid is compared with the stored
	    // one.
	    validateGuidsNotChanged(webApiDefinition, webApiDefinition.getGuid(),
		    existingWebApi.getGuid());

	    setGuidsForRequests(webApiDefinition);

	    boolean isOverlayCreated = createOverlayIfRequired(existingWebApi);
	    // After a new overlay exists, the object is read again so that the scope check and the
	    // timestamp use the overlay, not the base object.
	    if (isOverlayCreated) {
		existingWebApi = arWebApiService.getWebApi(
			ContextUtils.getContext(), webApiName,
			WebApiGetCriteria.CRITERIA_GET_ALL);
	    }

	    // Scope is checked against the stored object, unlike create, which has no stored object to
	    // compare.
	    validateScope(webApiDefinition, existingWebApi);

	    WebApiDefinitionToWebApiConverter converter = getDefinitionToDomainConverter(webApiDefinition);
	    WebApi webApi = converter.convert();

	    // With override on, the set passes true and no timestamp is copied.
	    if (shouldOverrideOptimisticLock) {
		arWebApiService.setWebApi(ContextUtils.getContext(), webApi,
			WebApiSetCriteria.CRITERIA_SET_ALL, true);
	    } else {
		// A new overlay has its own timestamp, which the caller's definition cannot know, so that
		// value is used; otherwise the caller's timestamp is sent for the service to compare.
		if (isOverlayCreated) {
		    webApi.setLastUpdateTime(existingWebApi.getLastUpdateTime());
		} else {
		    webApi.setLastUpdateTime(webApiDefinition
			    .getLastUpdateTime());
		}
		arWebApiService.setWebApi(ContextUtils.getContext(), webApi,
			WebApiSetCriteria.CRITERIA_SET_ALL, false);
	    }

	} catch (ARException e) {
	    throw new RxFrameworkException(e);
	}

    }

    /**
     * Any difference between the caller's overlay group and the object's group creates an overlay;
     * for example, caller group 1 and object group 0 create one and return true, while equal
     * groups return false.
     */
    private boolean createOverlayIfRequired(WebApi existingWebApi) {

	int userOverlayGroup = ContextUtils.getContext().getOverlayGroup();
	int objectOverlayGroup = existingWebApi.getOverlayGroupId();

	if (userOverlayGroup != objectOverlayGroup) {
	    createOverlay(existingWebApi);
	    return true;
	}
	return false;
    }

    @Override
    protected void removeDefinitionFromContainer(String webApiDefinitionName,
	    Container container) throws ARException {
	ApplicationContainer applicationContainer = (ApplicationContainer) container;
	// The name is made absolute before removal, while setDefinitionToContainer registers the name
	// as passed.
	String absoluteViewDefinitionName = Definition.buildAbsoluteName(webApiDefinitionName );
	applicationContainer.removeWebApiDefinition(absoluteViewDefinitionName);
    }

    /**
     * No cache is kept for web API definitions here.
     */
    @Override
    public void reCacheDefinition(Definition definition)
	    throws ARException {
	// nothing to do
    }

    @Override
    protected void restrictAllOverlays(Definition defintion) {
	// If overlay was allowed, a message with codes 1 and 6131 and the definition's name is added
	// to the call context; the flag is then cleared in every case.
	WebApiDefinition webApiDef = (WebApiDefinition) defintion;
	if (webApiDef.isAllowOverlay()) {
	    ContextUtils.getContext().addMessage(
		    1,
		    6131,
		    defintion.getName());
	}
	webApiDef.setAllowOverlay(false);
    }

    @Override
    public DataPage getWebApiDefinitionDataPage(
	    DataPageQueryParameters dataPageQueryParameters,
	    List<String> bundleIds,
	    Set<String> bundleIdsWithoutRequiredLicenseGrant) {
	List<String> propertySelections = dataPageQueryParameters
		.getPropertySelections();
	// Selections are checked against the known property names before any query is run.
	validatePropertySelection(propertySelections,
		webApiDefinitionQueryProperties);

	String queryExpression = getQueryExpression(dataPageQueryParameters);

	try {
	    return getWebApiDefinitionDataPageInternal(
		    dataPageQueryParameters, bundleIds,
		    bundleIdsWithoutRequiredLicenseGrant, propertySelections,
		    queryExpression);
	} catch (ARException e) {
	    throw new RxFrameworkException(e);
	}
    }

    private DataPage getWebApiDefinitionDataPageInternal(
	    DataPageQueryParameters dataPageQueryParameters,
	    List<String> bundleIds,
	    Set<String> bundleIdsWithoutRequiredLicenseGrant,
	    List<String> propertySelections, String queryExpression)
	    throws ARException {

	// Names are gathered bundle by bundle in the order of bundleIds, and duplicates are not
	// removed.
	List<String> webApiNames = new ArrayList<String>();

	for (String bundleId : bundleIds) {
	    List<String> bundleWebApiNames = getWebApiNamesForBundle(bundleId,
		    bundleIdsWithoutRequiredLicenseGrant, queryExpression);
	    webApiNames.addAll(bundleWebApiNames);

	}
	// When only the name is selected, names are returned without fetching any WebApi objects.
	if (isOnlyDefinitionNamePropertySelected(propertySelections)) {
	    return getWebApiDefinitionNamesInDataPage(webApiNames);
	} else {
	    return getAllPropertiesInDataPage(propertySelections, webApiNames);
	}
    }

    private DataPage getAllPropertiesInDataPage(List<String> propertySelections,
	    List<String> webApiNames) throws ARException {
	List<WebApi> webApis = arWebApiService.getWebApis(
		ContextUtils.getContext(), webApiNames);
	// The list holds maps when properties were selected and WebApiDefinition objects otherwise;
	// the cast only changes the static type.
	List<? extends Object> propertyValuesByName = buildWebApiDefinitions(
		webApis, propertySelections);

	DataPage viewDefinitionAllPropertiesDataPage = new DataPage(
		propertyValuesByName.size(), (List<Map<String, Object>>) propertyValuesByName);
	return viewDefinitionAllPropertiesDataPage;
    }

    /**
     * Each WebApi is converted in full, then either kept whole or projected into a map of the
     * selected properties.
     */
    private List<? extends Object> buildWebApiDefinitions(
	    List<WebApi> webApis, List<String> propertySelections) {
	List<? extends Object> result = null;
	List<Map<String, Object>> webApiPartialDefinitions = null;
	List<WebApiDefinition> webApiDefinitions = null;

	if (propertySelections != null && !propertySelections.isEmpty()) {
	    webApiPartialDefinitions = new ArrayList<Map<String, Object>>();
	    result = webApiPartialDefinitions;
	} else {
	    webApiDefinitions = new ArrayList<WebApiDefinition>();
	    result = webApiDefinitions;
	}

	for (WebApi webApi : webApis) {

	    WebApiToWebApiDefinitionConverter converter = getDomainToDefinitionConverter(webApi);

	    WebApiDefinition webApiDefinition = converter.convert();
	    if (propertySelections != null && !propertySelections.isEmpty()) {
		Map<String, Object> processAttributesValues = new HashMap<String, Object>();
		for (String propertyName : propertySelections) {
		    try {
			// customizationPerspective is filled from the WebApi itself and not from the converted
			// definition.
			if ("customizationPerspective"
				.equals(propertyName)) {
			    processCustomizationPerspectiveProperty(
				    processAttributesValues, webApi);
			} else {

			    // Other properties are read through bean getters; for example, "name" reads
			    // getName(). Any reflection failure becomes an RxFrameworkException with code 935
			    // and the property name.
			    Object value = PropertyUtils.getProperty(
				    webApiDefinition, propertyName);
			    processAttributesValues.put(
				    propertyName, value);
			}
		    } catch (IllegalAccessException | NoSuchMethodException
			    | InvocationTargetException e) {
			throw new RxFrameworkException(
				935,
				propertyName);
		    }
		}
		// The same selection test at the top decided which list exists, so in each branch the list
		// being checked is not null.
		if (webApiPartialDefinitions != null) {
		    webApiPartialDefinitions.add(processAttributesValues);
		}
	    } else {
		if (webApiDefinitions != null) {
		    webApiDefinitions.add(webApiDefinition);
		}
	    }
	}

	return result;
    }

    private DataPage getWebApiDefinitionNamesInDataPage(
	    List<String> webApiNames) {
	List<Map<String, Object>> propertyValueByNames = getDefinitionNamesDataPage(webApiNames);
	return new DataPage(propertyValueByNames.size(), propertyValueByNames);
    }

    private List<String> getWebApiNamesForBundle(String dependentBundleId,
	    Set<String> bundleIdsWithoutRequiredLicenseGrant,
	    String queryExpression) throws ARException {

	// Every query is restricted to the WEBAPI definition type.
	ObjectPropertyMap propertyMap = new ObjectPropertyMap();
	propertyMap.put(ObjectPropertyName.SMOPROP_RX_DEFINITION_TYPE,
		new ValueImpl(MetadataType.WEBAPI.getValue()));
	Qualification queryQual = null;
	// A blank expression means no qualification; otherwise it is built, checked against the known
	// properties and fields, then rewritten with the entity field map.
	if (StringUtils.isNotBlank(queryExpression)) {
	    queryQual = buildQueryExpressionQualification(queryExpression);

	    Map<String, List<EntityFieldInfo>> entityFieldInfoMap = getEntityFieldMap(WebApiDefinition.class);
	    validateQualification(queryQual, webApiDefinitionQueryProperties,
		    entityFieldInfoMap);

	    queryQual = updateQualification(queryQual, entityFieldInfoMap);
	}
	List<String> absoluteWebApiNames;
	// An empty bundle id queries without bundle scope and then filters the names by license; any
	// other id adds the bundle scope and skips the license filter.
	if (dependentBundleId.equals("")) {
	    List<String> webApiNames = arWebApiService.getWebApiNames(
		    ContextUtils.getContext(), propertyMap, queryQual);
	    absoluteWebApiNames = filterNamesBasedOnLicense(
		    bundleIdsWithoutRequiredLicenseGrant, webApiNames);
	} else {
	    propertyMap.put(ObjectPropertyName.SMOPROP_BUNDLE_SCOPE,
		    new ValueImpl(dependentBundleId));
	    absoluteWebApiNames = arWebApiService.getWebApiNames(
		    ContextUtils.getContext(), propertyMap, queryQual);
	}
	return absoluteWebApiNames;
    }

    /**
     * Package-visible so the license filter can be called on its own; it delegates to the base
     * helper.
     */
    List<String> filterNamesBasedOnLicense(
	    Set<String> bundleIdsWithoutRequiredLicenseGrant,
	    List<String> absoluteWebApiNames) {
	return findDefinitionNamesAllowedByLicensing(absoluteWebApiNames,
		bundleIdsWithoutRequiredLicenseGrant);
    }

    WebApiDefinitionToWebApiConverter getDefinitionToDomainConverter(
	    WebApiDefinition definition) {
	// Unlike the reverse converter, this one receives the container service.
	return new WebApiDefinitionToWebApiConverter(definition,
		arConfigurator, arContainerService, documentService);
    }

    @Override
    public void renameWebApiDefinition(final String name, final String newName) {
	// Both names are validated before any service call.
	validateDefinitionRename(name, newName);
	try {
	    String validNewName = Definition
		    .getValidatedAndTrimmedDefinitionName(newName);

	    CallContext callContext = ContextUtils.getContext();

	    // All get parameters are turned off, since only the name and the overlay group are needed.
	    WebApiGetCriteria getCriteria = new WebApiGetCriteria();
	    getCriteria.setAllParameters(false);

	    WebApi existingWebApi = arWebApiService.getWebApi(
		    ContextUtils.getContext(),
		    Definition.buildAbsoluteName(name), getCriteria);

	    // the caller must work in the object's own overlay group
	    validateIsEqualOverlayGroup(callContext.getOverlayGroup(),
		    existingWebApi.getOverlayGroupId());

	    // The new name is made absolute the same way as the old one.
	    existingWebApi.setNewName(Definition
		    .buildAbsoluteName(validNewName));

	    // Only the NAME parameter is set, so the other stored properties are left unchanged by
	    // this set.
	    WebApiSetCriteria setCriteria = new WebApiSetCriteria();
	    setCriteria
		    .setParameter(WebApiSetCriteria.ParameterIndex.NAME, true);
	    arWebApiService.setWebApi(ContextUtils.getContext(), existingWebApi,
		    setCriteria);

	} catch (ARException e) {
	    throw new RxFrameworkException(e);
	}
    }

    /**
     * The locator comes from the object's name and its current overlay group, and zero extend and
     * inherit masks are passed to the base createOverlay.
     */
    public void createOverlay(WebApi existingWebApi) {
	long extendMask = 0L;
	long inheritMask = 0L;
	MetadataDefLocator locator = new WebApiLocatorImpl(
		existingWebApi.getName(), existingWebApi.getOverlayGroupId());
	try {
	    super.createOverlay(locator, extendMask, inheritMask);
	} catch (ARException e) {
	    throw new RxFrameworkException(e);
	}
    }

    @Override
    public String getId(String guid) {
	try {
	    // Returns the name that the service finds for the guid.
	    return arWebApiService.getNameByGuid(guid);
	} catch (ARException e) {
	    throw new RxFrameworkException(e);
	}
    }

    @Override
    public WebApiDefinition getByGuid(String guid) {
    	try {
    		// Read by guid, then converted with the same converter that get uses.
    		WebApi webApi = arWebApiService.getWebApiByGuid(guid);
    		return getDomainToDefinitionConverter(webApi).convert();
    	} catch (ARException e) {
    		throw new RxFrameworkException(e);
    	}
    }

    /**
     * Create and update call this first; restrictAllOverlays clears the same flag instead of
     * rejecting it. A true flag throws code 5005 with a fixed message.
     */
    protected void validateAllowOverlay(final WebApiDefinition webApiDef) {
	if(webApiDef.isAllowOverlay()){
            throw new RxFrameworkException(5005,"Customization on WEB API is not supported");
        }
    }

}
