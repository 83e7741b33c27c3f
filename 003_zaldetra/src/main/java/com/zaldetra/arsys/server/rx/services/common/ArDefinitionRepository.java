package com.zaldetra.arsys.server.rx.services.common;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.container.Container;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.locale.LocalizationInfo;
import com.zaldetra.arsys.domain.criteria.ContainerSetCriteria;
import com.zaldetra.arsys.domain.criteria.LocalizableStringCriteria;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.localizablestring.LocalizableString;
import com.zaldetra.arsys.domain.locators.MetadataDefLocator;
import com.zaldetra.arsys.domain.metadata.MetadataDef;
import com.zaldetra.arsys.domain.metadata.MetadataInfo;
import com.zaldetra.arsys.domain.metadata.MetadataSortInfo;
import com.zaldetra.arsys.domain.metadata.impl.MetadataSortInfoImpl;
import com.zaldetra.arsys.domain.qual.ArithmeticOrRelationalOperand;
import com.zaldetra.arsys.domain.qual.BinaryLogicalQualification;
import com.zaldetra.arsys.domain.qual.NegateQualification;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.qual.RelationalQualification;
import com.zaldetra.arsys.domain.qual.impl.FieldOperand;
import com.zaldetra.arsys.domain.value.DataType;
import com.zaldetra.arsys.rx.services.common.DataPageQueryParameters;
import com.zaldetra.arsys.rx.services.common.QueryPredicate;
import com.zaldetra.arsys.rx.services.common.SortByValue;
import com.zaldetra.arsys.rx.services.common.domain.CustomizationPerspective;
import com.zaldetra.arsys.rx.services.common.domain.Definition;
import com.zaldetra.arsys.rx.services.common.domain.EntityFieldInfo;
import com.zaldetra.arsys.rx.services.common.domain.PermissionOwnerId;
import com.zaldetra.arsys.rx.services.common.domain.Scope;
import com.zaldetra.arsys.rx.services.localization.LocalizationService;
import com.zaldetra.arsys.rx.services.localization.domain.LocalizedString;
import com.zaldetra.arsys.rx.services.localization.domain.LocalizedStringId;
import com.zaldetra.arsys.rx.services.localization.domain.LocalizedStringId.OwnerType;
import com.zaldetra.arsys.server.domain.service.ContainerService;
import com.zaldetra.arsys.server.domain.service.LocalizableStringService;
import com.zaldetra.arsys.server.domain.service.OverlayService;
import com.zaldetra.arsys.server.domain.util.Uuid32Generator;
import com.zaldetra.arsys.server.domain.util.parseformat.ParseFormatHelper;
import com.zaldetra.arsys.server.domain.util.parseformat.ParseFormatInfo;
import com.zaldetra.arsys.server.domain.util.parseformat.ParseFormatInfoImpl;
import com.zaldetra.arsys.server.rx.services.RxFrameworkException;

import java.time.Instant;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;
import org.slf4j.Logger;

/**
 * Base of the repositories that keep a kind of definition as an AR metadata object (a form, a
 * menu, a filter, a process...) registered in the deployable application (the container) of its
 * bundle. It adds to {@link ArRepository} what every definition kind shares: the container
 * bookkeeping, overlay creation, GUID, scope, rename and optimistic-lock checks, the query
 * predicates of the definition data pages, queries on definition properties, and the localized
 * strings a definition owns.
 *
 * Each kind says how its AR object is added to and removed from an application container, how
 * its overlays are restricted, and how it is cached again.
 */
public abstract class ArDefinitionRepository extends ArRepository {

	private static final Logger LOGGER = PlatformLogFactory.getCommonLogger(ArDefinitionRepository.class);

	protected static final String PARAM_NAME = "name";
	protected static final String PARAM_OWNER = "owner";
	protected static final String PARAM_IS_ENABLED = "isEnabled";
	protected static final String PARAM_LAST_UPDATE_TIME = "lastUpdateTime";
	protected static final String DEFAULT_LOCALE = "default";

	/** A property selection or a query names a property the definition does not have. */
	protected static final int ERROR_INVALID_PROPERTY = 935;
	/** An imported definition carries no GUID. */
	protected static final int ERROR_GUID_NOT_DEFINED = 12001;
	/** An update carries a GUID other than the stored object's. */
	protected static final int ERROR_GUID_CHANGED = 12002;
	/** The definition's bundle has no deployable application. */
	protected static final int ERROR_CONTAINER_NOT_FOUND = 12003;
	/** The AR object was not made through the definition services. */
	protected static final int ERROR_NOT_RX_DEFINITION = 12004;
	/** A rename would move the definition into another bundle. */
	protected static final int ERROR_RENAME_OTHER_BUNDLE = 12005;
	/** The object belongs to another overlay group than the caller's. */
	protected static final int ERROR_OTHER_OVERLAY_GROUP = 12006;
	/** The object was changed since the caller read it. */
	protected static final int ERROR_MODIFIED_SINCE_READ = 12008;
	/** The same owner is granted a permission twice. */
	protected static final int ERROR_DUPLICATE_PERMISSION = 12009;
	/** The scope of the definition is not allowed, or narrowed from public to bundle. */
	protected static final int ERROR_INVALID_SCOPE = 12010;
	/** A query predicate holds a value of the wrong kind. */
	protected static final int ERROR_INVALID_PREDICATE_VALUE = 12011;

	protected LocalizationService localizationService;
	protected ContainerService arContainerService;
	protected OverlayService arOverlayService;
	protected LocalizableStringService arLocalizableStringService;

	public void setLocalizationService(LocalizationService localizationService) {
		this.localizationService = localizationService;
	}

	public void setArContainerService(ContainerService arContainerService) {
		this.arContainerService = arContainerService;
	}

	public void setArOverlayService(OverlayService arOverlayService) {
		this.arOverlayService = arOverlayService;
	}

	public void setArLocalizableStringService(LocalizableStringService arLocalizableStringService) {
		this.arLocalizableStringService = arLocalizableStringService;
	}

	/** Adds the AR object named arName to the application container of its bundle. */
	protected abstract void setDefinitionToContainer(String arName, Container container);

	/** Removes the AR object named arName from the application container of its bundle. */
	protected abstract void removeDefinitionFromContainer(String arName, Container container) throws ARException;

	/** Turns off every overlay the definition allows, telling the caller where it did. */
	protected abstract void restrictAllOverlays(Definition definition);

	/** Loads the definition's AR object into the server caches again. */
	public abstract void reCacheDefinition(Definition definition) throws ARException;

	// ---------------------------------------------------------------------------------------------
	// Deployable application (container)
	// ---------------------------------------------------------------------------------------------

	/**
	 * The application container of a bundle. With returnNullIfMissing, a bundle without one gives
	 * null; otherwise the lookup's error is raised.
	 */
	protected Container getExistingContainer(String bundleId, boolean returnNullIfMissing) throws ARException {
		if (StringUtils.isBlank(bundleId)) {
			if (returnNullIfMissing) {
				return null;
			}
			throw new RxFrameworkException(ERROR_CONTAINER_NOT_FOUND, String.valueOf(bundleId));
		}
		try {
			return arContainerService.getContainer(ContextUtils.getContext(), bundleId, null);
		} catch (ARException e) {
			if (returnNullIfMissing) {
				LOGGER.debug("No application container for bundle " + bundleId, e);
				return null;
			}
			throw e;
		}
	}

	/** Adds the AR object arName of the definition to its bundle's container and stores it. */
	protected void addDefinitionToDeployableApplication(Definition definition, String arName) throws ARException {
		String name = StringUtils.isNotEmpty(arName) ? arName : Definition.buildAbsoluteName(definition.getName());
		String bundleId = Definition.getBundleIdFromDefinitionName(name);
		Container container = getExistingContainer(bundleId, true);
		if (container == null) {
			// Root scoped definitions and bundles without an application have nothing to register.
			return;
		}
		setDefinitionToContainer(name, container);
		arContainerService.setContainer(ContextUtils.getContext(), bundleId, container,
				ContainerSetCriteria.CRITERIA_SET_ALL, true);
	}

	/** Removes the AR object definitionName from its bundle's container and stores it. */
	protected void removeDefinitionFromDeployableApplication(String definitionName) throws ARException {
		String bundleId = Definition.getBundleIdFromDefinitionName(definitionName);
		Container container = getExistingContainer(bundleId, true);
		if (container == null) {
			return;
		}
		removeDefinitionFromContainer(definitionName, container);
		arContainerService.setContainer(ContextUtils.getContext(), bundleId, container,
				ContainerSetCriteria.CRITERIA_SET_ALL, true);
	}

	/** A definition of a bundle can only be saved while the bundle's application exists. */
	protected void validateContainerExist(Definition definition) throws ARException {
		String absoluteName = Definition.buildAbsoluteName(definition.getName());
		if (!Definition.isScopedToValidBundle(absoluteName)) {
			return;
		}
		String bundleId = Definition.getBundleIdFromDefinitionName(absoluteName);
		if (getExistingContainer(bundleId, true) == null) {
			throw new RxFrameworkException(ERROR_CONTAINER_NOT_FOUND, bundleId);
		}
	}

	// ---------------------------------------------------------------------------------------------
	// Overlays
	// ---------------------------------------------------------------------------------------------

	/** Creates, in the caller's overlay group, an overlay of the object the locator names. */
	protected void createOverlay(MetadataDefLocator locator, Long extendMask, Long inheritMask) throws ARException {
		arOverlayService.createMetadataDefOverlay(ContextUtils.getContext(), locator, extendMask, inheritMask, false);
	}

	/** Creates, in the caller's overlay group, an overlay of a stored localized string. */
	protected void createLocalizedStringOverlay(LocalizedString localizedString) {
		LocalizedStringId id = localizedString.getId();
		try {
			LocalizableStringCriteria criteria = new LocalizableStringCriteria();
			criteria.setAllParameters();
			LocalizableString arString = arLocalizableStringService.getLocalizableString(ContextUtils.getContext(),
					id.getBundleId(), id.getLocale(), id.getKey(), criteria);
			if (arString != null) {
				arOverlayService.createMetadataDefOverlay(ContextUtils.getContext(), arString.getMetadataDefLocator(),
						0L, 0L, false);
			}
		} catch (ARException e) {
			throw new RxFrameworkException(e);
		}
	}

	/** Two overlay groups are the same when equal, an empty one standing for the base group "0". */
	public static boolean isEqualOverlayGroup(String firstOverlayGroup, String secondOverlayGroup) {
		return StringUtils.equals(StringUtils.defaultIfBlank(firstOverlayGroup, "0").trim(),
				StringUtils.defaultIfBlank(secondOverlayGroup, "0").trim());
	}

	protected void validateIsEqualOverlayGroup(int userOverlayGroup, int objectOverlayGroup) {
		if (userOverlayGroup != objectOverlayGroup) {
			throw new RxFrameworkException(ERROR_OTHER_OVERLAY_GROUP, String.valueOf(objectOverlayGroup));
		}
	}

	protected void validateIsEqualOverlayGroup(String userOverlayGroup, String objectOverlayGroup) {
		if (!isEqualOverlayGroup(userOverlayGroup, objectOverlayGroup)) {
			throw new RxFrameworkException(ERROR_OTHER_OVERLAY_GROUP, String.valueOf(objectOverlayGroup));
		}
	}

	/**
	 * Puts "customizationPerspective" into the map: created in this overlay group when the object
	 * belongs to the caller's overlay group, otherwise not customized in it.
	 */
	public static void processCustomizationPerspectiveProperty(Map<String, Object> propertyValuesByName,
			MetadataInfo arObject) {
		CustomizationPerspective perspective = CustomizationPerspective.NOT_CUSTOMIZED_IN_THIS_OVERLAY_GROUP;
		if (arObject != null && arObject.getOverlayGroupId() == ContextUtils.getContext().getOverlayGroup()) {
			perspective = CustomizationPerspective.CREATED_IN_THIS_OVERLAY_GROUP;
		}
		propertyValuesByName.put(CUSTOMIZATION_PERSPECTIVE, perspective);
	}

	// ---------------------------------------------------------------------------------------------
	// Validation
	// ---------------------------------------------------------------------------------------------

	protected String generateGuid() {
		return Uuid32Generator.generate32ByteGuiD("");
	}

	/** An imported definition must bring its GUID. */
	protected void validateGuidsDefined(String guid, Definition definition) {
		if (StringUtils.isBlank(guid)) {
			throw new RxFrameworkException(ERROR_GUID_NOT_DEFINED, definition.getName());
		}
	}

	/** A GUID given with an update must be the stored object's. */
	protected void validateGuidsNotChanged(Definition definition, String newGuid, String existingGuid) {
		if (StringUtils.isNotEmpty(newGuid) && StringUtils.isNotEmpty(existingGuid) && !newGuid.equals(existingGuid)) {
			throw new RxFrameworkException(ERROR_GUID_CHANGED, definition.getName());
		}
	}

	/** Only objects made through the definition services may be changed through them. */
	protected void checkIsRxDefinition(MetadataInfo arObject) {
		if (arObject != null && !arObject.isRxDefinition()) {
			throw new RxFrameworkException(ERROR_NOT_RX_DEFINITION, arObject.getName());
		}
	}

	/**
	 * Platform and service scopes are kept for the platform's own definitions, which come only by
	 * import; a root scoped definition has no bundle to be private to.
	 */
	protected void validateScope(Definition definition) {
		Scope scope = definition.getScope();
		if (scope == null) {
			return;
		}
		if ((scope == Scope.PLATFORM_ONLY || scope == Scope.SERVICE_ONLY) && !ContextUtils.getContext().isImport()) {
			throw new RxFrameworkException(ERROR_INVALID_SCOPE, definition.getName());
		}
		if (scope == Scope.BUNDLE && !Definition.isScopedToValidBundle(Definition.buildAbsoluteName(definition.getName()))) {
			throw new RxFrameworkException(ERROR_INVALID_SCOPE, definition.getName());
		}
	}

	/**
	 * As validateScope, and a public object may not become bundle scoped: other bundles may use it.
	 */
	protected void validateScope(Definition definition, MetadataDef existingObject) {
		validateScope(definition);
		if (existingObject != null && existingObject.getScope() == com.zaldetra.arsys.domain.metadata.Scope.PUBLIC
				&& definition.getScope() == Scope.BUNDLE) {
			throw new RxFrameworkException(ERROR_INVALID_SCOPE, definition.getName());
		}
	}

	/** A rename stays within the bundle of the definition. */
	protected void validateIsScopedToSameBundle(String name, String newName) {
		if (!Definition.isScopedToSameBundle(Definition.buildAbsoluteName(name), Definition.buildAbsoluteName(newName))) {
			throw new RxFrameworkException(ERROR_RENAME_OTHER_BUNDLE, newName);
		}
	}

	/** The new name must be valid and stay within the bundle of the definition. */
	protected void validateDefinitionRename(String name, String newName) {
		validateIsScopedToSameBundle(name, newName);
		Definition.getValidatedAndTrimmedDefinitionName(newName);
	}

	/**
	 * Optimistic lock: the time the caller read the object must not be older than the stored one.
	 * Times are compared to the second, the precision the server stores.
	 */
	protected void validateModifiedDate(Date existingLastUpdateTime, Date lastUpdateTime, String definitionName) {
		if (existingLastUpdateTime == null || lastUpdateTime == null) {
			return;
		}
		if (existingLastUpdateTime.getTime() / 1000 > lastUpdateTime.getTime() / 1000) {
			throw new RxFrameworkException(ERROR_MODIFIED_SINCE_READ, definitionName);
		}
	}

	protected void validateDuplicatePermission(List<PermissionOwnerId> permissions) {
		if (permissions == null) {
			return;
		}
		Set<PermissionOwnerId> seen = new HashSet<>();
		for (PermissionOwnerId ownerId : permissions) {
			if (!seen.add(ownerId)) {
				throw new RxFrameworkException(ERROR_DUPLICATE_PERMISSION, String.valueOf(ownerId));
			}
		}
	}

	// ---------------------------------------------------------------------------------------------
	// Data page predicates and selections
	// ---------------------------------------------------------------------------------------------

	protected String getQueryExpression(DataPageQueryParameters dataPageQueryParameters) {
		Map<String, QueryPredicate> predicates = dataPageQueryParameters.getQueryPredicatesByName();
		QueryPredicate predicate = predicates == null ? null : predicates.get(QUERY_EXPRESSION);
		return predicate == null ? null : predicate.getRightOperand();
	}

	private static String getParamValue(Map<String, QueryPredicate> queryPredicatesByName, String name) {
		QueryPredicate predicate = queryPredicatesByName == null ? null : queryPredicatesByName.get(name);
		return predicate == null ? null : StringUtils.trimToNull(predicate.getRightOperand());
	}

	/** The comma separated "name" predicate, each name made absolute; null without one. */
	protected List<String> getNameParamValue(Map<String, QueryPredicate> queryPredicatesByName) {
		String value = getParamValue(queryPredicatesByName, PARAM_NAME);
		if (value == null) {
			return null;
		}
		List<String> names = new ArrayList<>();
		for (String name : value.split(",")) {
			if (StringUtils.isNotBlank(name)) {
				names.add(Definition.buildAbsoluteName(name.trim()));
			}
		}
		return names;
	}

	protected String getOwnerParamValue(Map<String, QueryPredicate> queryPredicatesByName) {
		return getParamValue(queryPredicatesByName, PARAM_OWNER);
	}

	protected Boolean getIsEnabledParamValue(Map<String, QueryPredicate> queryPredicatesByName) {
		String value = getParamValue(queryPredicatesByName, PARAM_IS_ENABLED);
		if (value == null) {
			return null;
		}
		if (!"true".equalsIgnoreCase(value) && !"false".equalsIgnoreCase(value)) {
			throw new RxFrameworkException(ERROR_INVALID_PREDICATE_VALUE, PARAM_IS_ENABLED);
		}
		return Boolean.valueOf(value);
	}

	/** The "lastUpdateTime" predicate, in milliseconds since the epoch or as an ISO-8601 instant. */
	protected Date getLastUpdatTimeParamValue(Map<String, QueryPredicate> queryPredicatesByName) {
		String value = getParamValue(queryPredicatesByName, PARAM_LAST_UPDATE_TIME);
		if (value == null) {
			return null;
		}
		if (NumberUtils.isDigits(value)) {
			return new Date(Long.parseLong(value));
		}
		try {
			return Date.from(Instant.parse(value));
		} catch (DateTimeParseException e) {
			throw new RxFrameworkException(ERROR_INVALID_PREDICATE_VALUE, PARAM_LAST_UPDATE_TIME);
		}
	}

	protected List<MetadataSortInfo> convertSortByPropertySelections(List<SortByValue> sortBy) {
		List<MetadataSortInfo> sortInfos = new ArrayList<>();
		if (sortBy != null) {
			for (SortByValue sortByValue : sortBy) {
				sortInfos.add(new MetadataSortInfoImpl(sortByValue.getPropertyName(), sortByValue.getIsAscending()
						? MetadataSortInfo.MetadataSortOrder.ASCENDING : MetadataSortInfo.MetadataSortOrder.DESCENDING));
			}
		}
		return sortInfos;
	}

	protected boolean isOnlyDefinitionNamePropertySelected(List<String> propertySelections) {
		return propertySelections != null && propertySelections.size() == 1
				&& PARAM_NAME.equals(propertySelections.get(0));
	}

	/** True when properties are selected and none of them is one of the deep properties. */
	protected boolean areOnlyShallowPropertiesSelected(List<String> propertySelections, List<String> deepProperties) {
		if (CollectionUtils.isEmpty(propertySelections)) {
			return false;
		}
		return deepProperties == null || Collections.disjoint(propertySelections, deepProperties);
	}

	/** One row {"name": name} per definition name. */
	protected List<Map<String, Object>> getDefinitionNamesDataPage(List<String> definitionNames) {
		List<Map<String, Object>> rows = new ArrayList<>();
		if (definitionNames != null) {
			for (String definitionName : definitionNames) {
				Map<String, Object> row = new HashMap<>();
				row.put(PARAM_NAME, definitionName);
				rows.add(row);
			}
		}
		return rows;
	}

	/** Drops the names of bundles whose licence has not been granted. */
	protected List<String> findDefinitionNamesAllowedByLicensing(List<String> definitionNames,
			Set<String> bundleIdsWithoutRequiredLicenseGrant) {
		if (definitionNames == null || CollectionUtils.isEmpty(bundleIdsWithoutRequiredLicenseGrant)) {
			return definitionNames;
		}
		List<String> allowed = new ArrayList<>();
		for (String definitionName : definitionNames) {
			if (!bundleIdsWithoutRequiredLicenseGrant.contains(Definition.getBundleIdFromDefinitionName(definitionName))) {
				allowed.add(definitionName);
			}
		}
		return allowed;
	}

	// ---------------------------------------------------------------------------------------------
	// Queries on definition properties
	// ---------------------------------------------------------------------------------------------

	/** Parses a query on definition properties; its field references stay property names. */
	protected Qualification buildQueryExpressionQualification(String queryExpression) throws ARException {
		ParseFormatInfo info = new ParseFormatInfoImpl(Collections.emptyList(), Collections.emptyList(),
				ParseFormatInfo.Type.METADATA);
		return ParseFormatHelper.parseQualification(queryExpression, info);
	}

	/** For each persistence entity class of the definition class (by name), its fields. */
	protected Map<String, List<EntityFieldInfo>> getEntityFieldMap(Class<?> definitionClass) {
		Map<String, List<EntityFieldInfo>> entityFieldMap = new LinkedHashMap<>();
		List<Class<?>> entityClasses = EntityClassMapper.getEntityClass(definitionClass);
		if (entityClasses == null) {
			return entityFieldMap;
		}
		for (Class<?> entityClass : entityClasses) {
			List<EntityFieldInfo> fields = new ArrayList<>();
			for (Class<?> type = entityClass; type != null && type != Object.class; type = type.getSuperclass()) {
				for (java.lang.reflect.Field field : type.getDeclaredFields()) {
					if (java.lang.reflect.Modifier.isStatic(field.getModifiers())) {
						continue;
					}
					EntityFieldInfo info = new EntityFieldInfo();
					info.setName(field.getName());
					info.setType(field.getType());
					fields.add(info);
				}
			}
			entityFieldMap.put(entityClass.getName(), fields);
		}
		return entityFieldMap;
	}

	private static void collectFieldOperands(Qualification qualification, List<FieldOperand> operands) {
		if (qualification instanceof RelationalQualification) {
			RelationalQualification relational = (RelationalQualification) qualification;
			collectFieldOperand(relational.getLeftOperand(), operands);
			collectFieldOperand(relational.getRightOperand(), operands);
		} else if (qualification instanceof BinaryLogicalQualification) {
			collectFieldOperands(((BinaryLogicalQualification) qualification).getLeftOperand(), operands);
			collectFieldOperands(((BinaryLogicalQualification) qualification).getRightOperand(), operands);
		} else if (qualification instanceof NegateQualification) {
			collectFieldOperands(((NegateQualification) qualification).getOperand(), operands);
		}
	}

	private static void collectFieldOperand(ArithmeticOrRelationalOperand operand, List<FieldOperand> operands) {
		if (operand instanceof FieldOperand && ((FieldOperand) operand).getFieldName() != null) {
			operands.add((FieldOperand) operand);
		}
	}

	private static EntityFieldInfo findEntityField(String fieldName, Map<String, List<EntityFieldInfo>> entityFieldInfoMap) {
		for (List<EntityFieldInfo> fields : entityFieldInfoMap.values()) {
			for (EntityFieldInfo field : fields) {
				if (field.getName().equals(fieldName)) {
					return field;
				}
			}
		}
		return null;
	}

	/**
	 * Every property a query names must be a queryable property of the definition and be stored
	 * by one of its entity classes.
	 */
	protected void validateQualification(Qualification qualification, List<String> queryProperties,
			Map<String, List<EntityFieldInfo>> entityFieldInfoMap) {
		List<FieldOperand> operands = new ArrayList<>();
		collectFieldOperands(qualification, operands);
		List<String> invalidProperties = new ArrayList<>();
		for (FieldOperand operand : operands) {
			String property = operand.getFieldName();
			if (!queryProperties.contains(property) || findEntityField(property, entityFieldInfoMap) == null) {
				invalidProperties.add(property);
			}
		}
		if (!invalidProperties.isEmpty()) {
			throw new RxFrameworkException(ERROR_INVALID_PROPERTY, invalidProperties.toString());
		}
	}

	/**
	 * Types each property reference after the entity field that stores it, so that the query on
	 * the entities compares numbers as numbers and text as text.
	 */
	protected Qualification updateQualification(Qualification qualification,
			Map<String, List<EntityFieldInfo>> entityFieldInfoMap) {
		List<FieldOperand> operands = new ArrayList<>();
		collectFieldOperands(qualification, operands);
		for (FieldOperand operand : operands) {
			EntityFieldInfo field = findEntityField(operand.getFieldName(), entityFieldInfoMap);
			if (field == null) {
				continue;
			}
			Class<?> type = field.getType();
			DataType dataType;
			if (type == int.class || type == Integer.class || type == long.class || type == Long.class
					|| type == short.class || type == Short.class) {
				dataType = DataType.INTEGER;
			} else if (type == boolean.class || type == Boolean.class) {
				dataType = DataType.BOOLEAN;
			} else {
				dataType = DataType.CHAR;
			}
			operand.setDataType(dataType);
			operand.setOperandFieldDataType(dataType);
		}
		return qualification;
	}

	/** The entity classes that store every property the query names. */
	protected Set<Class<?>> getEntityQueryClasses(Qualification qualification,
			Map<String, List<EntityFieldInfo>> entityFieldInfoMap) {
		List<FieldOperand> operands = new ArrayList<>();
		collectFieldOperands(qualification, operands);
		Set<Class<?>> classes = new LinkedHashSet<>();
		for (Map.Entry<String, List<EntityFieldInfo>> entry : entityFieldInfoMap.entrySet()) {
			Set<String> fieldNames = new HashSet<>();
			for (EntityFieldInfo field : entry.getValue()) {
				fieldNames.add(field.getName());
			}
			boolean storesAll = true;
			for (FieldOperand operand : operands) {
				storesAll &= fieldNames.contains(operand.getFieldName());
			}
			if (storesAll) {
				try {
					classes.add(Class.forName(entry.getKey(), false, ArDefinitionRepository.class.getClassLoader()));
				} catch (ClassNotFoundException e) {
					throw new RxFrameworkException(8790, e);
				}
			}
		}
		return classes;
	}

	// ---------------------------------------------------------------------------------------------
	// Locales and localized strings owned by a definition
	// ---------------------------------------------------------------------------------------------

	/** The user's locale: the one given, else the call's, else "default". */
	protected String getUserLocale(String locale) {
		if (StringUtils.isNotEmpty(locale)) {
			return locale;
		}
		CallContext context = ContextUtils.getContext();
		LocalizationInfo localizationInfo = context == null ? null : context.getLocalizationInfo();
		if (localizationInfo != null && localizationInfo.getLocale() != null) {
			return localizationInfo.getLocale().toString();
		}
		return DEFAULT_LOCALE;
	}

	protected String getUserLocale() {
		return getUserLocale(null);
	}

	private List<LocalizedString> getOwnedStrings(String bundleId, OwnerType ownerType, String ownerGuid) {
		List<LocalizedString> strings = localizationService.getStringList(Collections.singletonList(bundleId),
				Collections.singletonList(getUserLocale()),
				ownerGuid == null ? null : Collections.singletonList(ownerGuid),
				Collections.singletonList(ownerType), null);
		return strings == null ? Collections.<LocalizedString>emptyList() : strings;
	}

	/** The strings an owner has in a bundle, by key, in the user's locale. */
	public Map<String, String> getLocalizedStringsByKey(String bundleId, OwnerType ownerType, String ownerGuid) {
		Map<String, String> stringsByKey = new HashMap<>();
		for (LocalizedString localizedString : getOwnedStrings(bundleId, ownerType, ownerGuid)) {
			stringsByKey.put(localizedString.getId().getKey(), localizedString.getLocalizedString());
		}
		return stringsByKey;
	}

	/** The strings of every owner of a type in a bundle: owner GUID, then key, to text. */
	protected Map<String, Map<String, String>> getLocalizedStringsForBundleByKey(String bundleId, OwnerType ownerType) {
		Map<String, Map<String, String>> stringsByOwner = new HashMap<>();
		for (LocalizedString localizedString : getOwnedStrings(bundleId, ownerType, null)) {
			LocalizedStringId id = localizedString.getId();
			stringsByOwner.computeIfAbsent(id.getOwnerId(), owner -> new HashMap<>())
					.put(id.getKey(), localizedString.getLocalizedString());
		}
		return stringsByOwner;
	}

	protected Map<LocalizedStringId, LocalizedString> getLocalizedStringsByLocalizedStringId(String bundleId,
			OwnerType ownerType, String ownerGuid) {
		Map<LocalizedStringId, LocalizedString> stringsById = new HashMap<>();
		for (LocalizedString localizedString : getOwnedStrings(bundleId, ownerType, ownerGuid)) {
			stringsById.put(localizedString.getId(), localizedString);
		}
		return stringsById;
	}

	protected void createLocalizableStrings(Map<String, String> localizableStrings, String bundleId,
			OwnerType ownerType, String ownerGuid) {
		if (localizableStrings == null) {
			return;
		}
		String locale = getUserLocale();
		for (Map.Entry<String, String> entry : localizableStrings.entrySet()) {
			LocalizedStringId id = new LocalizedStringId(bundleId, locale, entry.getKey(), ownerGuid, ownerType);
			localizationService.createString(new LocalizedString(id, entry.getValue()));
		}
	}

	/**
	 * Brings the owner's stored strings to the new set: keys no longer used are deleted, changed
	 * texts updated and new keys created.
	 */
	protected void updateLocalizableStrings(String bundleId, Map<LocalizedStringId, LocalizedString> existingStrings,
			OwnerType ownerType, Map<String, String> localizableStrings, String ownerGuid) {
		Map<String, String> newStrings = localizableStrings == null ? new HashMap<>() : new HashMap<>(localizableStrings);
		List<LocalizedStringId> idsToDelete = new ArrayList<>();
		if (existingStrings != null) {
			for (Map.Entry<LocalizedStringId, LocalizedString> entry : existingStrings.entrySet()) {
				String key = entry.getKey().getKey();
				if (!newStrings.containsKey(key)) {
					idsToDelete.add(entry.getKey());
				} else {
					String text = newStrings.remove(key);
					if (!StringUtils.equals(text, entry.getValue().getLocalizedString())) {
						localizationService.updateString(new LocalizedString(entry.getKey(), text));
					}
				}
			}
		}
		if (!idsToDelete.isEmpty()) {
			localizationService.deleteStrings(idsToDelete);
		}
		createLocalizableStrings(newStrings, bundleId, ownerType, ownerGuid);
	}

	protected void deleteLocalizableStrings(String bundleId, OwnerType ownerType, String ownerGuid) {
		List<LocalizedStringId> ids = new ArrayList<>();
		List<LocalizedString> strings = localizationService.getStringList(Collections.singletonList(bundleId), null,
				Collections.singletonList(ownerGuid), Collections.singletonList(ownerType), null);
		if (strings != null) {
			for (LocalizedString localizedString : strings) {
				ids.add(localizedString.getId());
			}
		}
		if (!ids.isEmpty()) {
			localizationService.deleteStrings(ids);
		}
	}

	/**
	 * Copies the localized strings of a copied definition to the copy, in every locale: each
	 * string whose key the copy renamed (old key to new key) is created again under its new key,
	 * in the copy's bundle and owned as the copy's strings are.
	 */
	public void copyDefinitionLocalizedStrings(String srcDefinitionName, String destDefinitionName,
			OwnerType ownerType, Map<String, String> newGuidsByOldGuids) {
		if (newGuidsByOldGuids == null || newGuidsByOldGuids.isEmpty()) {
			return;
		}
		String srcOwnerId = getLocalizedStringOwnerId(srcDefinitionName, ownerType);
		String destOwnerId = getLocalizedStringOwnerId(destDefinitionName, ownerType);
		String destBundleId = Definition.getBundleIdFromDefinitionName(destDefinitionName);
		List<LocalizedString> strings = localizationService.getStringList(
				Collections.singletonList(Definition.getBundleIdFromDefinitionName(srcDefinitionName)), null,
				srcOwnerId == null ? null : Collections.singletonList(srcOwnerId),
				Collections.singletonList(ownerType), null);
		if (strings == null) {
			return;
		}
		for (LocalizedString localizedString : strings) {
			LocalizedStringId id = localizedString.getId();
			String newKey = newGuidsByOldGuids.get(id.getKey());
			if (newKey != null) {
				localizationService.createString(new LocalizedString(
						new LocalizedStringId(destBundleId, id.getLocale(), newKey, destOwnerId, ownerType),
						localizedString.getLocalizedString()));
			}
		}
	}

	/**
	 * The owner id of a definition's localized strings: "0" for server code strings. A repository
	 * whose strings are owned by the definition itself returns the definition's guid.
	 */
	protected String getLocalizedStringOwnerId(String definitionName, OwnerType ownerType) {
		return ownerType == OwnerType.ServerCode ? String.valueOf(0) : null;
	}
}
