/*
 * Stores named list definitions as server menus, converting each way with the two converter
 * classes. Every call takes the current call context from ContextUtils and rethrows any
 * ARException as RxFrameworkException. Create and delete also add or remove the menu name in the
 * deployable application container, through the container hooks this class overrides for the base
 * repository. Update may first create an overlay when the caller's overlay group differs from the
 * menu's, and then reads the menu again before converting. Reads either expand one menu into
 * label/value rows for a data page, or list menu names per bundle scope, filtered by an optional
 * query, and then return names, full definitions or chosen properties.
 */
package com.zaldetra.arsys.server.rx.services.namedlist.repository;

import com.zaldetra.arsys.domain.constants.DeleteOptions;
import com.zaldetra.arsys.domain.container.ApplicationContainer;
import com.zaldetra.arsys.domain.container.Container;
import com.zaldetra.arsys.domain.container.Reference;
import com.zaldetra.arsys.domain.container.ReferenceType;
import com.zaldetra.arsys.domain.container.impl.ReferenceImpl;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.criteria.MenuGetCriteria;
import com.zaldetra.arsys.domain.criteria.MenuGetMultiCriteria;
import com.zaldetra.arsys.domain.criteria.MenuSetCriteria;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.locators.MetadataDefLocator;
import com.zaldetra.arsys.domain.locators.impl.MenuLocatorImpl;
import com.zaldetra.arsys.domain.menu.Menu;
import com.zaldetra.arsys.domain.menu.MenuItem;
import com.zaldetra.arsys.domain.menu.QueryMenu;
import com.zaldetra.arsys.domain.menu.ValueMenuItem;
import com.zaldetra.arsys.domain.menu.impl.QueryMenuImpl;
import com.zaldetra.arsys.domain.metadata.MetadataType;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;
import com.zaldetra.arsys.domain.properties.ObjectPropertyName;
import com.zaldetra.arsys.domain.qual.BinaryLogicalQualification;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.qual.impl.BinaryLogicalQualificationImpl;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.rx.services.common.DataPage;
import com.zaldetra.arsys.rx.services.common.DataPageQueryParameters;
import com.zaldetra.arsys.rx.services.common.QueryPredicate;
import com.zaldetra.arsys.rx.services.common.domain.Definition;
import com.zaldetra.arsys.rx.services.common.domain.EntityFieldInfo;
import com.zaldetra.arsys.rx.services.namedlist.domain.NamedListDefinition;
import com.zaldetra.arsys.rx.services.namedlist.repository.NamedListDefinitionRepository;
import com.zaldetra.arsys.server.domain.service.ExpandMenuService;
import com.zaldetra.arsys.server.domain.service.MenuService;
import com.zaldetra.arsys.server.rx.services.RxFrameworkException;
import com.zaldetra.arsys.server.rx.services.common.ArDefinitionRepository;
import com.zaldetra.arsys.server.rx.services.common.ArRepository;
import com.zaldetra.arsys.server.rx.services.common.ContextUtils;
import com.zaldetra.arsys.server.rx.services.namedlist.converter.MenuToNamedListDefinitionConverter;
import com.zaldetra.arsys.server.rx.services.namedlist.converter.NamedListDefinitionToMenuConverter;
import com.zaldetra.arsys.services.v1.platform.ParseFormatter;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * Definition repository whose formatter and two menu services are set through setters before use;
 * form service and configurator come from the base class.
 */
public class ArNamedListDefinitionRepository extends ArDefinitionRepository implements NamedListDefinitionRepository {

	/**
	 * Predicate key whose right operand names the menu that getNamedListDataPage expands.
	 */
	public static final String NAMEDLIST_DEFINITION = "namedlistdefinition";
	/**
	 * Optional predicate key whose right operand is an extra qualification ANDed into a query
	 * menu's own qualification.
	 */
	private static final String ADDITIONAL_QUERY_CRITERIA = "additionalQueryCriteria";
	/**
	 * Property names of NamedListDefinition, computed once when the class loads. They are used to
	 * validate both query qualifications and property selections.
	 */
	private static List<String> namedListDefinitionQueryProperties = ArRepository.getClassProperties(NamedListDefinition.class);

	private ParseFormatter parseFormatter;
	private MenuService arMenuService;
	private ExpandMenuService arExpandMenuService;

	public void setParseFormatter(ParseFormatter parseFormatter) {
		this.parseFormatter = parseFormatter;
	}

	@Override
	public void setArMenuService(MenuService arMenuService) {
		this.arMenuService = arMenuService;
	}

	public void setArExpandMenuService(ExpandMenuService arExpandMenuService) {
		this.arExpandMenuService = arExpandMenuService;
	}

	@Override
	public void create(NamedListDefinition namedListDefinition) {
		try {
			// On import the supplied GUID must already be set and is validated; otherwise a new
			// GUID is generated, overwriting any value the caller set.
			boolean isImport = ContextUtils.getContext().isImport();
			// The name is validated and trimmed on the definition itself before the converter
			// reads it.
			Definition.validateAndTrimDefinitionName(namedListDefinition, isImport);
			if (isImport) {
				validateGuidsDefined(namedListDefinition.getGuid(), namedListDefinition);
			} else {
				namedListDefinition.setGuid(generateGuid());
			}
			validateScope(namedListDefinition);
			NamedListDefinitionToMenuConverter namedListDefinitionToMenuConverter = new NamedListDefinitionToMenuConverter(namedListDefinition, parseFormatter, arFormService, arConfigurator);
			Menu menu = namedListDefinitionToMenuConverter.convert();
			// The menu is created before the container is changed, so a failed create leaves the
			// application untouched. The container gets the menu's name from the converter, not
			// the raw definition name.
			arMenuService.createMenu(ContextUtils.getContext(), menu);
			addDefinitionToDeployableApplication(namedListDefinition, menu.getName());
			// The developer id is copied back from the converted menu so the caller's definition
			// carries it after create.
			namedListDefinition.setDeveloperId(menu.getDeveloperIdProp()); 
		} catch (ARException e) {
			throw new RxFrameworkException(e);
		}
	}

	@Override
	protected void setDefinitionToContainer(String menuName, Container container) {
		ApplicationContainer applicationContainer = (ApplicationContainer) container;

		// Add APP_OBJECT_VERSION '2' reference, if not already exists
		List<Reference> appObjectVersionReferences = applicationContainer.getReferencesByType(ReferenceType.APP_OBJECT_VERSION);
		// References with a null value are skipped; a single reference holding int 2 is enough to
		// skip adding another.
		boolean isDistributableApplication = false;
		for (Reference appObjectVersionReference : appObjectVersionReferences) {
			if (appObjectVersionReference.getValue() != null && appObjectVersionReference.getValue().getIntValue() == 2) {
				isDistributableApplication = true;
				break;
			}
		}
		if (!isDistributableApplication) {
			applicationContainer.addReference(new ReferenceImpl(ReferenceType.APP_OBJECT_VERSION, new ValueImpl(2), true));
		}

		applicationContainer.addNamedListDefinition(menuName);
	}

	@Override
	public NamedListDefinition get(String namedListDefinitionName) {
		NamedListDefinition namedListDefinition = null;
		Menu menu;
		try {
			// Callers pass the short definition name; buildAbsoluteName turns it into the menu
			// name that the lookup uses.
			menu = arMenuService.getMenu(ContextUtils.getContext(), NamedListDefinition.buildAbsoluteName(namedListDefinitionName), MenuGetCriteria.CRITERIA_GET_ALL);
			MenuToNamedListDefinitionConverter menuToNamedListConverter = new MenuToNamedListDefinitionConverter(menu, parseFormatter, arConfigurator);
			namedListDefinition = menuToNamedListConverter.convert();
		} catch (ARException e) {
			throw new RxFrameworkException(e);
		}
		return namedListDefinition;
	}

	@Override
	public void update(NamedListDefinition namedListDefinition) {
		// The default update overrides the optimistic lock, so the definition's last update time
		// is not used.
		update(namedListDefinition, true);
	}

	@Override
	public void update(NamedListDefinition namedListDefinition, boolean shouldOverrideOptimisticLock) {
		try {
			validateContainerExist(namedListDefinition);
			String namedListName = NamedListDefinition.buildAbsoluteName(namedListDefinition.getName());
			// The stored menu is read before validation because the GUID check compares against
			// its stored GUID.
			Menu existingNamedList = arMenuService.getMenu(ContextUtils.getContext(), namedListName, MenuGetCriteria.CRITERIA_GET_ALL);
			boolean isImport = ContextUtils.getContext().isImport();
			if(isImport){
				validateGuidsDefined(namedListDefinition.getGuid(),namedListDefinition);			
			}
			// The stored GUID must match the one on the definition, on import and otherwise.
			validateGuidsNotChanged(namedListDefinition,namedListDefinition.getGuid(), existingNamedList.getGuid());
			checkIsRxDefinition(existingNamedList);
			Definition.validateAndTrimDefinitionName(namedListDefinition, isImport);
			
			boolean isOverlayCreated = false;
			// When the groups differ, for example caller group 1 and object group 0, an overlay is
			// created and the menu read again. Scope validation, conversion and the lock time then
			// all use the overlay, not the base object.
			int userOverlayGroup = ContextUtils.getContext().getOverlayGroup();
			int objectOverlayGroup = existingNamedList.getOverlayGroupId();
			if (userOverlayGroup != objectOverlayGroup) {
				createOverlay(existingNamedList);
				existingNamedList = arMenuService.getMenu(ContextUtils.getContext(), namedListName, MenuGetCriteria.CRITERIA_GET_ALL);
				isOverlayCreated = true;
			}
			validateScope(namedListDefinition, existingNamedList);
			// The converter merges the definition into the existing menu, so properties the
			// definition does not carry come from the stored menu.
			NamedListDefinitionToMenuConverter namedListDefinitionToMenuConverter = new NamedListDefinitionToMenuConverter(namedListDefinition, existingNamedList, parseFormatter,
					arConfigurator,arFormService);
			Menu menu = namedListDefinitionToMenuConverter.convert();
			// The last argument to setMenu is true here and false in the other branch, which is
			// the only path that sets a last update time on the menu before saving.
			if (shouldOverrideOptimisticLock) {
				arMenuService.setMenu(ContextUtils.getContext(), menu, MenuSetCriteria.CRITERIA_SET_ALL, true);
			} else {
				if (isOverlayCreated) {
					// The overlay was just created, so use its last update time
					menu.setLastUpdateTime(existingNamedList.getLastUpdateTime());
				} else {
					// Use the last update time supplied with the definition
					menu.setLastUpdateTime(namedListDefinition.getLastUpdateTime());
				}
				arMenuService.setMenu(ContextUtils.getContext(), menu, MenuSetCriteria.CRITERIA_SET_ALL, false);
			}
		} catch (ARException e) {
			throw new RxFrameworkException(e);
		}
	}

	/**
	 * Builds a locator from the menu's name and current overlay group and creates the overlay with
	 * both extend and inherit masks at zero.
	 */
	public void createOverlay(Menu existingMenu) {
		long extendMask = 0L;
		long inheritMask = 0L;
		MetadataDefLocator locator = new MenuLocatorImpl(existingMenu.getName(), existingMenu.getOverlayGroupId());
		try {
			super.createOverlay(locator, extendMask, inheritMask);
		} catch (ARException e) {
			throw new RxFrameworkException(e);
		}
	}

	@Override
	public void delete(String namedListDefinitionName) {
		try {
			DeleteOptions deleteOption = new DeleteOptions(1);
			String namedListDefinitionAbsoluteName = NamedListDefinition.buildAbsoluteName(namedListDefinitionName);
			// The menu is read first so checkIsRxDefinition can reject it before the container or
			// the menu is changed.
			Menu existingNamedList = arMenuService.getMenu(ContextUtils.getContext(), namedListDefinitionAbsoluteName, MenuGetCriteria.CRITERIA_GET_ALL);
			checkIsRxDefinition(existingNamedList);
			// The container entry is removed only when isOverlayObject returns false, and always
			// before the menu itself is deleted.
			if (!isOverlayObject(namedListDefinitionAbsoluteName)) {
				removeDefinitionFromDeployableApplication(namedListDefinitionAbsoluteName);
			}
			arMenuService.deleteMenu(ContextUtils.getContext(), namedListDefinitionAbsoluteName, deleteOption);
		} catch (ARException e) {
			throw new RxFrameworkException(e);
		}
	}

	/**
	 * Reads the menu again and returns true only when it exists and overlay property 2 is set; a
	 * null menu gives false.
	 */
	private boolean isOverlayObject(String definitionName) throws ARException {
		boolean isOverlayObject = false;
		Menu menu = arMenuService.getMenu(ContextUtils.getContext(), definitionName, MenuGetCriteria.CRITERIA_GET_ALL);
		if (menu != null) {
			if (menu.isOverlayPropertySet(2)) {
				isOverlayObject = true;
			}
		}
		return isOverlayObject;
	}

	@Override
	protected void removeDefinitionFromContainer(String namedListDefinitionName, Container container) {
		ApplicationContainer applicationContainer = (ApplicationContainer) container;
		// The name is passed through Definition.buildAbsoluteName before it is removed from the
		// container.
		String namedListDefinitionAbsoluteName = Definition.buildAbsoluteName(namedListDefinitionName);
		applicationContainer.removeNamedListDefinition(namedListDefinitionAbsoluteName);
	}

	@Override
	public DataPage getNamedListDataPage(DataPageQueryParameters dataPageQueryParameters) {
		Map<String, QueryPredicate> queryPredicatesByName = dataPageQueryParameters.getQueryPredicatesByName();
		// The NAMEDLIST_DEFINITION predicate must be present; its right operand is used as the
		// menu name as given, without buildAbsoluteName.
		String namedListDefinitionName = getNamedListDefinitionName(queryPredicatesByName);
		String additionalQueryCriteria = getAdditionalQueryCriteria(dataPageQueryParameters, queryPredicatesByName);
		Menu menu = null;
		int totalSize = 0;
		List<Map<String, String>> namedListValuesByLabel = new ArrayList<>();
		Value numMatches = new ValueImpl();
		try {
			menu = arMenuService.getMenu(ContextUtils.getContext(), namedListDefinitionName, MenuGetCriteria.CRITERIA_GET_ALL);
			if (menu != null && menu.getMenuType() == Menu.MenuType.Query) {
				// An infinite page size becomes 0 and a negative start index becomes 0. For
				// example, page size 50 with start -5 expands from index 0 with 50 rows.
				int pageSizeLocal = dataPageQueryParameters.getPageSize() == DataPage.INFINITE_PAGE_SIZE ? 0 : dataPageQueryParameters.getPageSize().intValue();
				int startIndexLocal = dataPageQueryParameters.getStartIndex().intValue() < 0 ? 0 : dataPageQueryParameters.getStartIndex().intValue();
				QueryMenu queryMenu = (QueryMenu) menu;
				// The extra criteria change only the menu object held here; setMenu is not called,
				// so the stored menu keeps its qualification.
				if (additionalQueryCriteria != null) {
					setAdditionalQueryCriteria(additionalQueryCriteria, queryMenu);
				}
				// Expansion fills the menu's content with the page of items and sets numMatches to
				// the full match count.
				arExpandMenuService.expand(ContextUtils.getContext(), queryMenu, startIndexLocal, pageSizeLocal, numMatches);
				namedListValuesByLabel = getNamedListValuesByLabel(menu);

				// The total is the number of matches reported by the expansion.
				totalSize = numMatches.getIntValue();
				suppressPaginationWarningMessage(dataPageQueryParameters);
			} else if (menu != null && menu.getMenuType() == Menu.MenuType.List) {
				// List menus use the overload without paging, so every item is returned and the
				// total equals the row count.
				arExpandMenuService.expand(ContextUtils.getContext(), menu, 0, numMatches);
				namedListValuesByLabel = getNamedListValuesByLabel(menu);
				totalSize = namedListValuesByLabel.size();
			}
		} catch (ARException e) {
			throw new RxFrameworkException(e);
		}

		DataPage namedListDataPage = new DataPage(totalSize, namedListValuesByLabel);
		return namedListDataPage;
	}

	/**
	 * Each item is cast to ValueMenuItem and becomes its own single-entry map of label to value.
	 * Items sharing a label therefore stay as separate rows; a null menu gives an empty list.
	 */
	private List<Map<String, String>> getNamedListValuesByLabel(Menu menu) {
		List<Map<String, String>> namedListValuesByLabel = new ArrayList<>();
		if (menu != null) {
			List<MenuItem> menuItems = menu.getContent();
			for (MenuItem menuItem : menuItems) {
				Map<String, String> namedListValueByLabel = new HashMap<>();
				String value = ((ValueMenuItem) menuItem).getValue();
				String label = menuItem.getLabel();
				namedListValueByLabel.put(label, value);
				namedListValuesByLabel.add(namedListValueByLabel);
			}
		} else {
			return namedListValuesByLabel;
		}
		return namedListValuesByLabel;
	}

	private String getNamedListDefinitionName(Map<String, QueryPredicate> queryPredicatesByName) {
		QueryPredicate namedListDefinitionPredicate = queryPredicatesByName.get(NAMEDLIST_DEFINITION);
		String namedListDefinitionName = namedListDefinitionPredicate.getRightOperand();
		return namedListDefinitionName;
	}

	/**
	 * Returns the right operand of the additionalQueryCriteria predicate, or null when
	 * isQueryPredicateSpecified reports it absent.
	 */
	private String getAdditionalQueryCriteria(DataPageQueryParameters dataPageQueryParameters, Map<String, QueryPredicate> queryPredicatesByName) {
		String additionalQueryCriteria = null;
		if (dataPageQueryParameters.isQueryPredicateSpecified(ADDITIONAL_QUERY_CRITERIA, true)) {
			QueryPredicate additionalQueryCriteriaPredicate = queryPredicatesByName.get(ADDITIONAL_QUERY_CRITERIA);
			additionalQueryCriteria = additionalQueryCriteriaPredicate.getRightOperand();
		}
		return additionalQueryCriteria;
	}

	/**
	 * Both qualifications present gives existing AND additional, with the existing one on the
	 * left. Only one present gives that one alone, and neither leaves the menu unchanged.
	 */
	private void setAdditionalQueryCriteria(String additionalQueryCriteria, QueryMenu queryMenu) {
		if (queryMenu != null) {
			String queryMenuSourceFormName = queryMenu.getForm();
			Qualification additionalQualification = parseExpression(queryMenuSourceFormName, additionalQueryCriteria);
			Qualification existingQualification = queryMenu.getQualification();
			Qualification completeQualification = null;
			if (existingQualification != null && additionalQualification != null) {
				completeQualification = new BinaryLogicalQualificationImpl(existingQualification, BinaryLogicalQualification.OPERATOR.And, additionalQualification);
			} else if (existingQualification != null && additionalQualification == null) {
				completeQualification = existingQualification;
			} else if (additionalQualification != null && existingQualification == null) {
				completeQualification = additionalQualification;
			}
			if (completeQualification != null) {
				queryMenu.setQualification(completeQualification);
			}
		}
	}

	/**
	 * A null or empty expression yields null, so nothing is combined. Otherwise the expression is
	 * parsed against the query menu's source form under the default bundle scope.
	 */
	private Qualification parseExpression(String formName, String expression) {
		Qualification qualification = null;
		try {
			if (expression != null && !expression.isEmpty()) {
				String defaultBundleId = Definition.getDefaultBundleScope();
				qualification = parseFormatter.parseQualification(ContextUtils.getContext(), formName, null, null, defaultBundleId, expression);
			}
		} catch (ARException e) {
			throw new RxFrameworkException(e);
		}
		return qualification;
	}

	@Override
	public DataPage getNamedListDefinitionNamesDataPage(DataPageQueryParameters dataPageQueryParameters, List<String> dependentBundleIds,Set<String>bundleIdsWithoutRequiredLicenseGrant) {
		String queryExpression = getQueryExpression(dataPageQueryParameters);
		Qualification queryQual = null;
		Set<Class<?>> entityQueryClasses = null;
		// A qualification is built only for a non-blank expression. It is validated against the
		// class properties and field map, then updated, and the entity classes are taken from the
		// updated form; otherwise both stay null.
		if (StringUtils.isNotBlank(queryExpression)) {
			try {
				queryQual = buildQueryExpressionQualification(queryExpression);
			} catch (ARException e) {
				throw new RxFrameworkException(e);
			}
			Map<String, List<EntityFieldInfo>> entityFieldInfoMap = getEntityFieldMap(NamedListDefinition.class);
			validateQualification(queryQual, namedListDefinitionQueryProperties, entityFieldInfoMap);
			queryQual = updateQualification(queryQual, entityFieldInfoMap);
			entityQueryClasses = getEntityQueryClasses(queryQual, entityFieldInfoMap);
		}
		List<String> namedListDefinitionNames = new ArrayList<>();
		for (String dependentBundleId : dependentBundleIds) {
			namedListDefinitionNames.addAll(getNamedListDefinitionNames(dependentBundleId,bundleIdsWithoutRequiredLicenseGrant, queryQual, entityQueryClasses));
		}
		DataPage namedListDefinitionNamesDataPage = new DataPage(namedListDefinitionNames.size(), namedListDefinitionNames);
		return namedListDefinitionNamesDataPage;
	}

	/**
	 * Filters on the definition type MENU for every bundle. A non-empty bundle id adds a bundle
	 * scope filter. A null or empty id drops the scope filter, and the resulting names then pass
	 * through the licensing filter, which only this branch applies.
	 */
	private List<String> getNamedListDefinitionNames(String dependentBundleId,Set<String>bundleIdsWithoutRequiredLicenseGrant, Qualification queryQual, Set<Class<?>> entityQueryClasses) {
		try {
			ObjectPropertyMap objectPropertyMap = new ObjectPropertyMap();
			List<String> menuNames = new ArrayList<>();
			objectPropertyMap.put(ObjectPropertyName.SMOPROP_RX_DEFINITION_TYPE, new ValueImpl(MetadataType.MENU.getValue()));
			if (dependentBundleId != null && !dependentBundleId.equals("")) {
				objectPropertyMap.put(ObjectPropertyName.SMOPROP_BUNDLE_SCOPE, new ValueImpl(dependentBundleId));
				List<String> dependentBundleIdSpecificMenuNames = arMenuService.getMenuNames(ContextUtils.getContext(), 0l, objectPropertyMap, null, null, queryQual, entityQueryClasses);
				menuNames.addAll(dependentBundleIdSpecificMenuNames);
			} else {
				menuNames = arMenuService.getMenuNames(ContextUtils.getContext(), 0l, objectPropertyMap, null, null, queryQual, entityQueryClasses);
				menuNames = findDefinitionNamesAllowedByLicensing(menuNames, bundleIdsWithoutRequiredLicenseGrant);
			}
			return menuNames;
		} catch (ARException e) {
			throw new RxFrameworkException(e);
		}
	}

	@Override
	public DataPage getNamedListDefinitionDataPage(DataPageQueryParameters dataPageQueryParameters, List<String> dependentBundleIds,Set<String> bundleIdsWithoutRequiredLicenseGrant) {
		List<String> namedListNames = new ArrayList<>();
		DataPage namedListDefinitionDataPage = null;

		List<String> propertySelections = dataPageQueryParameters.getPropertySelections();
		String queryExpression = getQueryExpression(dataPageQueryParameters);

		try {
			// Property selections are validated before any menu is read, so an unknown property
			// fails the whole call.
			validatePropertySelection(propertySelections, namedListDefinitionQueryProperties);
			Qualification queryQual = null;
			Set<Class<?>> entityQueryClasses = null;
			if (StringUtils.isNotBlank(queryExpression)) {
				queryQual = buildQueryExpressionQualification(queryExpression);
				Map<String, List<EntityFieldInfo>> entityFieldInfoMap = getEntityFieldMap(NamedListDefinition.class);
				validateQualification(queryQual, namedListDefinitionQueryProperties, entityFieldInfoMap);
				queryQual = updateQualification(queryQual, entityFieldInfoMap);
				entityQueryClasses = getEntityQueryClasses(queryQual, entityFieldInfoMap);
			}
			for (String dependentBundleId : dependentBundleIds) {
				namedListNames.addAll(getNamedListDefinitionNames(dependentBundleId,bundleIdsWithoutRequiredLicenseGrant, queryQual, entityQueryClasses));
			}
			// When only the definition name is selected the name list is returned without reading
			// menus; otherwise all menus are loaded and converted.
			if (isOnlyDefinitionNamePropertySelected(propertySelections)) {
				namedListDefinitionDataPage = getNamedListDefinitionNamesInDataPage(namedListNames);
				return namedListDefinitionDataPage;
			} else {
				namedListDefinitionDataPage = getAllPropertiesInDataPage(dataPageQueryParameters, namedListNames);
				return namedListDefinitionDataPage;
			}
		} catch (ARException e) {
			throw new RxFrameworkException(e);
		}
	}

	private DataPage getNamedListDefinitionNamesInDataPage(List<String> namedListNames) {
		List<Map<String, Object>> propertyValuesByNames = getDefinitionNamesDataPage(namedListNames);
		DataPage namedListDefinitionNamesDataPage = new DataPage(propertyValuesByNames.size(), propertyValuesByNames);
		return namedListDefinitionNamesDataPage;
	}

	private DataPage getAllPropertiesInDataPage(DataPageQueryParameters dataPageQueryParameters, List<String> namedListNames) throws ARException {
		// All named menus are fetched in one getMenus call with every property requested.
		List<Menu> menus = arMenuService.getMenus(ContextUtils.getContext(), 0, namedListNames, MenuGetMultiCriteria.CRITERIA_GET_ALL);
		List<? extends Object> namedListDefinitions = getNameListDefinitions(menus, dataPageQueryParameters.getPropertySelections());
		DataPage namedListDefinitionDataPage = new DataPage(namedListDefinitions.size(), namedListDefinitions);
		return namedListDefinitionDataPage;
	}

	/**
	 * With property selections each row is a map of the chosen properties; without them each row
	 * is a full NamedListDefinition. Only query menus are converted, so five names of which two
	 * are list menus give three rows, and the total counts rows, not names.
	 */
	private List<? extends Object> getNameListDefinitions(List<Menu> menus, List<String> propertySelections) {
		List<? extends Object> result = null;
		List<Map<String, Object>> nameListPartialDefinitions = null;
		List<NamedListDefinition> namedListDefintions = null;
		if (propertySelections != null && !propertySelections.isEmpty()) {
			nameListPartialDefinitions = new ArrayList<>();
			result = nameListPartialDefinitions;
		} else {
			namedListDefintions = new ArrayList<>();
			result = namedListDefintions;
		}
		MenuToNamedListDefinitionConverter menuToNamedListDefinitionConverter = null;
		NamedListDefinition nameListDefintion = null;
		for (Menu menu : menus) {
			// Only query menus are converted; other menu types are skipped
			if (menu instanceof QueryMenuImpl) {
				menuToNamedListDefinitionConverter = new MenuToNamedListDefinitionConverter(menu, parseFormatter, arConfigurator);
				nameListDefintion = menuToNamedListDefinitionConverter.convert();
				if (propertySelections != null && !propertySelections.isEmpty()) {
					Map<String, Object> processAttributesValues = new HashMap<String, Object>();
					for (String propertyName : propertySelections) {
						try {
							// customizationPerspective is read from the menu itself, since it is
							// not taken from the converted definition here.
							if ("customizationPerspective".equals(propertyName)) {
								processCustomizationPerspectiveProperty(processAttributesValues, menu);
							} else {
								// Any property without a readable bean getter on the converted
								// definition raises RxFrameworkException with code 935 and that
								// property name.
								Object value = PropertyUtils.getProperty(nameListDefintion, propertyName);
								processAttributesValues.put(propertyName, value);
							}
						} catch (IllegalAccessException | NoSuchMethodException | InvocationTargetException e) {
							throw new RxFrameworkException(935, propertyName);
						}
					}
					if (nameListPartialDefinitions != null) {
						nameListPartialDefinitions.add(processAttributesValues);
					}
				} else {
					if (namedListDefintions != null) {
						namedListDefintions.add(nameListDefintion);
					}
				}
			}
		}
		return result;
	}


	@Override
 	public void rename(String name, String newName) {
	    try {
	    	validateIsScopedToSameBundle(name, newName);
	        String validNewName = Definition.getValidatedAndTrimmedDefinitionName(newName); 
	        CallContext callContext = ContextUtils.getContext();
	        String menuName = NamedListDefinition.buildAbsoluteName(name);
	        MenuGetCriteria menuGetCriteria = new MenuGetCriteria();
            menuGetCriteria.setAllParameters(false);
	        Menu menu = arMenuService.getMenu(ContextUtils.getContext(), menuName, menuGetCriteria);
	        // The caller's overlay group must equal the menu's; unlike update, rename creates no
	        // overlay.
	        validateIsEqualOverlayGroup(callContext.getOverlayGroup(), menu.getOverlayGroupId());
	        menu.setNewName(validNewName);
	        MenuSetCriteria menuSetCriteria = new MenuSetCriteria();
	        // Only the NAME parameter is set, so setMenu changes the name and no other property.
	        menuSetCriteria.setParameter(MenuSetCriteria.ParameterIndex.NAME, true);
	        arMenuService.setMenu(callContext, menu, menuSetCriteria);

	    } catch (ARException ex) {
	        throw new RxFrameworkException(ex);
	    }
	}
	
	@Override
	public String getId(final String guid) {
		try {
			return arMenuService.getNameByGuid(guid);
		} catch (ARException e) {
			throw new RxFrameworkException(e);
		}
	}
	
	@Override
    public void reCacheDefinition(Definition definition) throws ARException {
        
    }

	@Override
	protected void restrictAllOverlays(Definition defintion) {
		NamedListDefinition namedListDef = (NamedListDefinition) defintion;
		if (namedListDef.getAllowOverlay()) {
			// Warn that allow overlay is not supported, then clear it
			ContextUtils.getContext().addMessage(1, 6131, defintion.getName());
		}
		namedListDef.setAllowOverlay(false);
	}
}
