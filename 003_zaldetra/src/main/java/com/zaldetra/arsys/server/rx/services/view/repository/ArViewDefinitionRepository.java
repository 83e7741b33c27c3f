/*
 * Creates, reads, updates, renames, deletes and lists view definitions. It converts between the
 * service-level ViewDefinition and the server's View object, and the injected ViewService does the
 * storing. Writes first validate the name, GUIDs, scope and permissions, then convert with
 * ViewDefinitionToViewConverter. Reads convert back with ViewToViewDefinitionConverter using a
 * resolved user locale. Listing gathers view names per dependent bundle as an internal admin user,
 * optionally filters the rows on extension-container properties, and then fetches the surviving
 * views at one of three depths: names only, shallow or full. The services are set through setters
 * and are dereferenced without checks, so they must be injected before any call.
 */
package com.zaldetra.arsys.server.rx.services.view.repository;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.container.ApplicationContainer;
import com.zaldetra.arsys.domain.container.Container;
import com.zaldetra.arsys.domain.container.ReferenceType;
import com.zaldetra.arsys.domain.container.impl.ReferenceImpl;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.criteria.ViewGetCriteria;
import com.zaldetra.arsys.domain.criteria.ViewGetMultiCriteria;
import com.zaldetra.arsys.domain.criteria.ViewSetCriteria;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.locale.LocalizationInfo;
import com.zaldetra.arsys.domain.locators.MetadataDefLocator;
import com.zaldetra.arsys.domain.locators.impl.ViewLocatorImpl;
import com.zaldetra.arsys.domain.metadata.MetadataType;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;
import com.zaldetra.arsys.domain.properties.ObjectPropertyName;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.domain.view.View;
import com.zaldetra.arsys.domain.view.ViewComponent;
import com.zaldetra.arsys.rx.services.common.DataPage;
import com.zaldetra.arsys.rx.services.common.DataPageQueryParameters;
import com.zaldetra.arsys.rx.services.common.domain.Definition;
import com.zaldetra.arsys.rx.services.common.domain.EntityFieldInfo;
import com.zaldetra.arsys.rx.services.common.domain.PermissionOwnerId;
import com.zaldetra.arsys.rx.services.feature.service.FeatureService;
import com.zaldetra.arsys.rx.services.localization.domain.LocalizedString;
import com.zaldetra.arsys.rx.services.localization.domain.LocalizedStringId;
import com.zaldetra.arsys.rx.services.view.domain.ViewDefinition;
import com.zaldetra.arsys.rx.services.view.domain.ViewDefinitionPermission;
import com.zaldetra.arsys.rx.services.view.domain.ViewType;
import com.zaldetra.arsys.rx.services.view.repository.ViewDefinitionRepository;
import com.zaldetra.arsys.server.domain.ebo.group.GroupService;
import com.zaldetra.arsys.server.domain.ebo.role.RoleService;
import com.zaldetra.arsys.server.domain.service.AccessControlService;
import com.zaldetra.arsys.server.domain.service.ProcessService;
import com.zaldetra.arsys.server.domain.service.ViewService;
import com.zaldetra.arsys.server.domain.service.impl.AccessControlServiceImpl;
import com.zaldetra.arsys.server.exception.ExceptionUtil;
import com.zaldetra.arsys.server.internal.InternalUsers;
import com.zaldetra.arsys.server.rx.services.RxFrameworkException;
import com.zaldetra.arsys.server.rx.services.common.ArDefinitionRepository;
import com.zaldetra.arsys.server.rx.services.common.ArRepository;
import com.zaldetra.arsys.server.rx.services.common.ContextUtils;
import com.zaldetra.arsys.server.rx.services.view.converter.ViewDefinitionToViewConverter;
import com.zaldetra.arsys.server.rx.services.view.converter.ViewToViewDefinitionConverter;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;

/**
 * Builds on the shared definition repository base, which supplies GUID generation, name, scope and
 * GUID validation, overlay creation, container bookkeeping and the form, menu, association,
 * container and localization services handed to the converters.
 */
public class ArViewDefinitionRepository extends ArDefinitionRepository
    implements ViewDefinitionRepository {

  /*
   *  DEEP_PROPERTIES_IN_DATAPAGE stores the view definition deep properties in datapage.
   * In some cases we need view definitions with only specific properties and not all properties.
   * "localizableStringsByComponentId" attribute will have all the localizable properties for each view layout.
   * "componentDefinitions" should have all properties except nested layouts.
   */
  private static final List<String> DEEP_PROPERTIES_IN_DATAPAGE =
      new ArrayList<>(Arrays.asList("localizableStringsByComponentId", "componentDefinitions"));
  private static final Logger LOGGER =
      PlatformLogFactory.getCommonLogger(ArViewDefinitionRepository.class);
  /**
   * Every view read, write, rename and delete in this repository goes through this service.
   */
  private ViewService arViewService;

  /**
   * Used only as a constructor argument of ViewToViewDefinitionConverter.
   */
  protected GroupService arGroupService;

  /**
   * Used only as a constructor argument of ViewToViewDefinitionConverter, like the group service.
   */
  protected RoleService arRoleService;


  /**
   * Passed to both converters and to no other call here.
   */
  private FeatureService featureService;

  /**
   * Passed to both converters alongside the feature service.
   */
  private ProcessService arProcessService;

  /**
   * Read only by getUserLocale, to look up the locale stored for the current user.
   */
  private AccessControlService arAccessControlService;

  public AccessControlService getArAccessControlService() {
    return arAccessControlService;
  }

  public void setArAccessControlService(AccessControlService arAccessControlService) {
    this.arAccessControlService = arAccessControlService;
  }

  public void setArProcessService(ProcessService arProcessService) {
    this.arProcessService = arProcessService;
  }

  public void setFeatureService(FeatureService featureService) {
    this.featureService = featureService;
  }

  public void setArViewService(ViewService arViewService) {
    this.arViewService = arViewService;
  }

  public void setArGroupService(GroupService arGroupService) {
    this.arGroupService = arGroupService;
  }

  @Override
  public void setArRoleService(RoleService arRoleService) {
    this.arRoleService = arRoleService;
  }

  /**
   * ViewDefinition's property names, computed once when the class loads. They are the allowed set
   * for both property selections and the fields used in query expressions.
   */
  private static List<String> viewDefinitionQueryProperties =
      ArRepository.getClassProperties(ViewDefinition.class);

  /**
   * Stores the view in two calls. createView writes the converted view, and setView with
   * CRITERIA_SET_ALL then writes all remaining properties. Registration with the deployable
   * application happens between the two calls. When the wrapped error is ignorable for code 382,
   * it is reported as code 1701 carrying the definition name. Any other ARException is rethrown
   * wrapped.
   */
  @Override
  public void create(ViewDefinition viewDefinition) {
    try {

      // The import flag decides the GUID rule below: on import every GUID must already be
      // supplied, and otherwise a missing view GUID is generated.
      boolean isImport = ContextUtils.getContext().isImport();

      Definition.validateAndTrimDefinitionName(viewDefinition, isImport);

      if (isImport) {
        validateGuidsDefined(viewDefinition.getGuid(), viewDefinition);
      } else {
        // Only an empty GUID is replaced, so a GUID supplied by the caller is kept on normal
        // creation.
        if (StringUtils.isEmpty(viewDefinition.getGuid())) {
          viewDefinition.setGuid(generateGuid());
        }
      }
      // Scope and duplicate-permission checks run before conversion, so invalid input is rejected
      // before anything is written.
      validateScope(viewDefinition);
      validatePermission(viewDefinition);

      // Convert definition to View Object
      ViewDefinitionToViewConverter viewDefinitionToViewConverter =
          new ViewDefinitionToViewConverter(viewDefinition, arViewService, arContainerService,
              arFormService, arAssociationService, arMenuService, arConfigurator,featureService ,arProcessService );
      View view = viewDefinitionToViewConverter.convert();

      // Create Default View
      arViewService.createView(ContextUtils.getContext(), view);

      // Uses the converted view's name rather than the definition's, so the container records the
      // same name the service stored.
      addDefinitionToDeployableApplication(viewDefinition, view.getName());

      // Add all the other properties
      arViewService.setView(ContextUtils.getContext(), view, ViewSetCriteria.CRITERIA_SET_ALL);

      // Set the developer ID from the created view
      viewDefinition.setDeveloperId(view.getDeveloperIdProp());
    }
    catch(ARException e) {
      // The exception is wrapped once so its ignorable-code check can be reused before choosing
      // which exception to throw.
      final RxFrameworkException rxException =new RxFrameworkException(e);
      if(rxException.isExceptionIgnorable(382)) {
        throw new RxFrameworkException(1701, viewDefinition.getName());
      }
      throw rxException;
    }
  }


  /**
   * Passes the literal locale "default", so getUserLocale keeps it as is and never consults the
   * user or context locale.
   */
  @Override
  public ViewDefinition get(String name) {
    return get(name, "default");
  }

  /**
   * Loads the view with every criteria parameter, except that permissions are switched off for
   * users who are neither admin nor sub-admin. It then converts the view to a definition localized
   * for the resolved locale. An ARException from the fetch or the conversion is rethrown wrapped.
   */
  @Override
  public ViewDefinition get(String name, String locale) {
    ViewDefinition viewDefinition = null;
    ViewToViewDefinitionConverter viewToViewDefinitionConverter = null;
    String copyLocale = locale;
    CallContext context = ContextUtils.getContext();

    try {
      ViewGetCriteria viewGetCriteria = new ViewGetCriteria();
      viewGetCriteria.setAllParameters();

      // If its reg or developer user, remove the permission flag from the criteria.
      if (!context.isAdminUser() && !context.hasSubAdminPrivileges()) {
        viewGetCriteria.setParameter(ViewGetCriteria.ParameterIndex.PERMISSIONS, false);
      }

      // Lookups take the absolute name, so callers pass the plain definition name.
      View view = arViewService.getView(context, ViewDefinition.buildAbsoluteName(name),
          viewGetCriteria);
      // The locale is resolved only after a successful fetch. An empty value falls back to the
      // user's stored locale, then the context locale, then "default".
      copyLocale = getUserLocale(locale);
      viewToViewDefinitionConverter = new ViewToViewDefinitionConverter(view, localizationService,
          copyLocale, arFormService, arViewService, arAssociationService, arMenuService, arConfigurator,arGroupService,arRoleService,featureService,arProcessService);
      viewDefinition = viewToViewDefinitionConverter.convert();
    } catch (ARException e) {
      throw new RxFrameworkException(e);
    }
    return viewDefinition;
  }

  /**
   * Copies the non-default localized strings for all components of the source View Definition specified by
   * srcViewDefinitionName to the destination View Definition specified by destViewDefinitionName,
   * mapping keys and owner ids through newGuidsByOldGuids.
   * @param srcViewDefinitionName
   * @param destViewDefinitionName
   * @param newGuidsByOldGuids
   */
  @Override
  public void copyViewDefinitionLocalizedStrings(String srcViewDefinitionName,
                                                         String destViewDefinitionName, Map<String, String> newGuidsByOldGuids) {
    // Reads the source view's component strings for all locales and keeps only those whose locale
    // is not "default". It re-keys each kept string into the destination and creates it. Example:
    // a "fr" string with key g1 and owner g2, given the map {g1→n1, g2→n2}, is created with key
    // n1, owner n2, the destination's bundle id, the current user and the current time. The
    // fetched objects are changed in place before createString.
    List<LocalizedString> localizedStrings = getLocalizedStringsFromAllLocales(srcViewDefinitionName);
    LOGGER.info("Copying localized strings for view definition {} to {}", srcViewDefinitionName, destViewDefinitionName);
    for (LocalizedString localizedString : localizedStrings) {
      String newLocale = localizedString.getId().getLocale();
      if(!"default".equals(newLocale)) {
        // Derived from the destination name, so the result is the same for every string in the
        // loop.
        String newBundleId =  Definition.getBundleIdFromDefinitionName(destViewDefinitionName);
        String oldGuid =  localizedString.getId().getKey();
        String newKey = newGuidsByOldGuids.get(oldGuid);
        String newOwnerId = newGuidsByOldGuids.get(localizedString.getId().getOwnerId());
        // A string is skipped unless both its key and its owner id have a mapping. Strings of
        // components with no new GUID are therefore not copied.
        if (!StringUtils.isEmpty(newKey) && !StringUtils.isEmpty(newOwnerId)) {
          LOGGER.debug("Copying Localized Strings definition for guid {} to {} for locale {} with string {}", oldGuid, newKey, newLocale, localizedString.getLocalizedString());
          localizedString.getId().setKey(newKey);
          localizedString.getId().setOwnerId(newOwnerId);
          localizedString.getId().setBundleId(newBundleId);
          localizedString.setLastChangedBy(ContextUtils.getContext().getUser());
          localizedString.setLastUpdateTime(new Date());
          localizationService.createString(localizedString);
        }
      }
    }
  }

  /**
   * Uses the converter only to walk the view's components and collect their GUIDs as owner ids.
   * The "default" locale passed to it does not affect which strings are returned. The query is
   * restricted to the view's bundle scope and to the view-component owner type, and empty lists
   * are passed for the remaining filters.
   */
  private List<LocalizedString> getLocalizedStringsFromAllLocales(String viewName) {
    CallContext context = ContextUtils.getContext();
    List<LocalizedString> localizedStrings = new ArrayList<>();
    try {
      ViewGetCriteria viewGetCriteria = new ViewGetCriteria();
      viewGetCriteria.setAllParameters();
      // If its reg or developer user, remove the permission flag from the criteria.
      if (!context.isAdminUser() && !context.hasSubAdminPrivileges()) {
        viewGetCriteria.setParameter(ViewGetCriteria.ParameterIndex.PERMISSIONS, false);
      }

      View view = arViewService.getView(context, ViewDefinition.buildAbsoluteName(viewName),
              viewGetCriteria);
      ViewToViewDefinitionConverter viewToViewDefinitionConverter = new ViewToViewDefinitionConverter(view, localizationService,
              "default", arFormService, arViewService, arAssociationService, arMenuService,
              arConfigurator,arGroupService, arRoleService,featureService,arProcessService);
      // Each owner id is a component GUID. A view with no components yields an empty owner list
      // for the query.
      List<String> ownerIds = new ArrayList<>();
      List<ViewComponent> components = viewToViewDefinitionConverter.getAllViewComponents();
      for(ViewComponent viewComponent : components) {
        ownerIds.add(viewComponent.getGuid());
      }
      List<String> bundleList = new ArrayList<>();
      bundleList.add(view.getBundleScope());
      List<Integer> ownerTypeList = new ArrayList<>();
      ownerTypeList.add(LocalizedStringId.OwnerType.ViewComponentDefinition.getId());
      localizedStrings = localizationService.getAllLocalizedStrings(bundleList, new ArrayList<>(), ownerTypeList, ownerIds, new ArrayList<>());
    } catch (ARException e) {
      throw new RxFrameworkException(e);
    }
    return localizedStrings;
  }

  /**
   * Resolves a locale in order: the given value if non-empty, else the user's stored locale from
   * access control, else the string form of the call context's locale, else "default". Example:
   * null input, no stored locale and no localization info in the context yields "default".
   */
  @Override
  protected String getUserLocale(String locale) {
    String copyLocale = locale;
    if (StringUtils.isEmpty(locale)) {
      copyLocale = arAccessControlService.getUserLocale(ContextUtils.getUserNameWithDomain());
    }

    if (StringUtils.isEmpty(copyLocale)) {
      LocalizationInfo localizationInfo = ContextUtils.getContext().getLocalizationInfo();
      if(localizationInfo != null && localizationInfo.getLocale() != null) {
        copyLocale = localizationInfo.getLocale().toString();
      } else {
        copyLocale = "default";
      }
    }
    return copyLocale;
  }

  /**
   * Loads the stored view with all criteria and checks that the GUIDs are unchanged. If the
   * caller's overlay group differs from the view's, it first creates an overlay and re-reads the
   * view. It then converts the definition on top of that view and writes every property. With
   * shouldOverrideOptimisticLock the write is flagged true and no timestamp is set. Otherwise the
   * write is flagged false and carries a last update time.
   */
  @Override
  public void update(ViewDefinition viewDefinition, boolean shouldOverrideOptimisticLock) {

    try {

      // The container check runs first, so the view is never read for a definition whose container
      // is missing.
      validateContainerExist(viewDefinition);

      boolean isImport = ContextUtils.getContext().isImport();

      Definition.validateAndTrimDefinitionName(viewDefinition, isImport);

      String viewName = ViewDefinition.buildAbsoluteName(viewDefinition.getName());
      // Get existing view
      View existingView = arViewService.getView(ContextUtils.getContext(), viewName,
          ViewGetCriteria.CRITERIA_GET_ALL);
      if (isImport) {
        validateGuidsDefined(viewDefinition.getGuid(), viewDefinition);
      }
      // Compared against the stored view's GUID, so an update cannot change a view's GUID.
      validateGuidsNotChanged(viewDefinition, viewDefinition.getGuid(), existingView.getGuid());

      // Check the overlay group id
      int userOverlayGroup = ContextUtils.getContext().getOverlayGroup();
      int objectOverlayGroup = existingView.getOverlayGroupId();
      boolean isOverlayCreated = false;
      // When the view belongs to another overlay group, the overlay is created first. existingView
      // is then replaced by the newly read copy, so scope validation, conversion and the timestamp
      // below all use the overlay.
      if (userOverlayGroup != objectOverlayGroup) {
        createOverlay(existingView);
        existingView = arViewService.getView(ContextUtils.getContext(), viewName, ViewGetCriteria.CRITERIA_GET_ALL);
        isOverlayCreated = true;
      }
      validateScope(viewDefinition, existingView);
      validatePermission(viewDefinition);

      ViewDefinitionToViewConverter viewDefinitionToViewConverter =
          new ViewDefinitionToViewConverter(viewDefinition, existingView, arViewService,
              arContainerService, arFormService, arAssociationService, arMenuService,
              arConfigurator,featureService, arProcessService);
      View view = viewDefinitionToViewConverter.convert();

      if (shouldOverrideOptimisticLock) {
        arViewService.setView(ContextUtils.getContext(), view, ViewSetCriteria.CRITERIA_SET_ALL,
            true);
      } else {
        // After a new overlay, the caller's timestamp refers to the view as read before the
        // overlay existed, so the freshly read overlay's time is sent instead.
        if( isOverlayCreated ) {
          view.setLastUpdateTime(existingView.getLastUpdateTime());
        }else {
          view.setLastUpdateTime(viewDefinition.getLastUpdateTime());
        }
        arViewService.setView(ContextUtils.getContext(), view, ViewSetCriteria.CRITERIA_SET_ALL,
            false);
      }

    } catch (ARException e) {
      throw new RxFrameworkException(e);
    }
  }

  /**
   * create Overlay
   */
  public void createOverlay(View existingView) {
    // Both masks are zero when passed to the base createOverlay, together with a locator built
    // from the view's name and its current overlay group.
    long overlaidObjectPropsMask = 0;
    long overlaidObjectMask = 0;
    MetadataDefLocator locator = new ViewLocatorImpl(existingView.getName(),
        existingView.getOverlayGroupId());
    try {
      super.createOverlay(locator, overlaidObjectMask, overlaidObjectPropsMask);
    } catch (ARException e) {
      throw new RxFrameworkException(e);
    }
  }

  /**
   * The name is made absolute first. Only non-overlay views are removed from the deployable
   * application's container before the view itself is deleted. Overlays skip that step.
   */
  @Override
  public void delete(String name) {

    try {
        String absoluteViewName = ViewDefinition.buildAbsoluteName(name);
        if ( !isOverlayObject(absoluteViewName) ) {
            removeDefinitionFromDeployableApplication(absoluteViewName);
        }
      arViewService.deleteView(ContextUtils.getContext(), absoluteViewName);
    } catch (ARException e) {
      throw new RxFrameworkException(e);
    }
  }

  /**
   * Its a check to verify if the object is an overlay or not
   * @param definitionName
   * @return
   * @throws ARException
   */
  private boolean isOverlayObject(String definitionName) throws ARException {

    // Returns false when the service returns no view. Otherwise the result reflects only overlay
    // property 2.
    boolean isOverlayObject = false;
    View view = arViewService.getView(ContextUtils.getContext(), definitionName, null);
    // an overlay object has the overlay property 2 set
    if ( view != null && view.isOverlayPropertySet(2) ){
        isOverlayObject = true;
    }
    return isOverlayObject;
  }

  /**
   * Validates the selected properties and reads the viewType, targetExtensionContainerGuid and
   * excludeExtensionViews predicates. When either extension predicate is non-blank it takes the
   * two-pass filtering path. Otherwise it collects names and fetches views directly. ARException
   * is rethrown wrapped.
   */
  @Override
  public DataPage getViewDefinitionDataPage(DataPageQueryParameters dataPageQueryParameters,
                                            List<String> dependentBundleIds,
                                            Set<String> bundleIdsWithoutRequiredLicenseGrant) {
    DataPage viewDefinitionDataPage = null;

    List<String> propertySelections = dataPageQueryParameters.getPropertySelections();

    // An unknown property name in the selection is rejected before any query runs.
    validatePropertySelection(propertySelections, viewDefinitionQueryProperties);

    // Null when no viewType predicate is given.
    String viewType = getViewTypeQueryPredicate(dataPageQueryParameters);
    String targetExtensionContainerGuid =
            dataPageQueryParameters.getQueryPredicateValue("targetExtensionContainerGuid");
    String excludeExtensionViews =
            dataPageQueryParameters.getQueryPredicateValue("excludeExtensionViews");

    // Only presence counts here. Example: excludeExtensionViews="false" still takes the filtering
    // path, but the filter later keeps every row, because Boolean.valueOf("false") is false.
    boolean isQueryingExtensionViews = (StringUtils.isNotBlank(excludeExtensionViews) || StringUtils.isNotBlank(targetExtensionContainerGuid));

    boolean removeTargetExtensionContainerGuid = false;
    boolean removeTargetViewDefinitionName = false;
    boolean removeName = false;
    try {
      // Filtering reads targetExtensionContainerGuid and name from every row, so these and
      // targetViewDefinitionName are added to the selection when they are missing. They are
      // stripped from the result again afterwards. The caller's selection list itself gains these
      // entries.
      if(isQueryingExtensionViews) {
        if(!propertySelections.contains("targetExtensionContainerGuid")) {
          propertySelections.add("targetExtensionContainerGuid");
          removeTargetExtensionContainerGuid = true;
        }
        if(!propertySelections.contains("targetViewDefinitionName")) {
          propertySelections.add("targetViewDefinitionName");
          removeTargetViewDefinitionName = true;
        }
        if(!propertySelections.contains("name")) {
          propertySelections.add("name");
          removeName = true;
        }
        viewDefinitionDataPage = getViewDefinitionDataPage(dataPageQueryParameters, dependentBundleIds,
                bundleIdsWithoutRequiredLicenseGrant, propertySelections, viewType,
                targetExtensionContainerGuid, excludeExtensionViews);

        // Example: for a selection of just "label", all three keys are added and each returned row
        // map holds label plus those three. The three keys are then removed here, leaving only
        // label.
        for (Object viewDefinition : viewDefinitionDataPage.getData()) {
          if (removeTargetExtensionContainerGuid ) {
            ((Map)viewDefinition).remove("targetExtensionContainerGuid");
          }
          if (removeTargetViewDefinitionName) {
            ((Map)viewDefinition).remove("targetViewDefinitionName");
          }
          if (removeName) {
            ((Map)viewDefinition).remove("name");
          }
        }

        return viewDefinitionDataPage;
      }
      else {
        viewDefinitionDataPage = getViewDefinitionDataPage(dataPageQueryParameters, dependentBundleIds,
                bundleIdsWithoutRequiredLicenseGrant, propertySelections, viewType);
      }

    }catch(ARException e) {
      throw new RxFrameworkException(e);
    }
    return viewDefinitionDataPage;
  }

  /**
   * Two passes. The first lists rows as the internal admin user with deep properties left out. The
   * second filters those rows and fetches the surviving names again in the caller's context, at
   * the depth the selection needs.
   */
  private DataPage getViewDefinitionDataPage(
          DataPageQueryParameters dataPageQueryParameters, List<String> dependentBundleIds,
          Set<String> bundleIdsWithoutRequiredLicenseGrant, List<String> propertySelections,
          String viewType, String targetExtensionContainerGuid, String excludeExtensionViews)
          throws ARException {
    DataPage viewDefinitionDataPage = getViewDefinitionsDataPageWithInternalUser(dataPageQueryParameters, dependentBundleIds,
                bundleIdsWithoutRequiredLicenseGrant, propertySelections, viewType);
    DataPage filteredViewDefinitionDataPage = getFilteredViewDefinitionDataPage(dataPageQueryParameters, viewDefinitionDataPage,
        targetExtensionContainerGuid, excludeExtensionViews, propertySelections);

    return filteredViewDefinitionDataPage;
  }

  /**
   * Runs the listing as the internal admin user for the caller's overlay group. The caller's
   * localization info is copied over so localized values can still be resolved. The internal
   * context is installed in both ContextUtils and ThreadLocalStorage, and both are reset in the
   * finally block even when the query throws.
   */
  DataPage getViewDefinitionsDataPageWithInternalUser(
          DataPageQueryParameters dataPageQueryParameters, List<String> dependentBundleIds,
          Set<String> bundleIdsWithoutRequiredLicenseGrant, List<String> propertySelections,
          String viewType) throws ARException {
    DataPage viewDefinitionDataPage = null;
    CallContext internalContext = AccessControlServiceImpl.createInternalAdminUser(InternalUsers.ARSERVER, ContextUtils.getContext().getOverlayGroupStr());
    //To get the localized values from the localizationService, need to have some locale, that is available in the context provided
    //Storing the reference to the localization info of the context to the internal context
    internalContext.setLocalizationInfo(ContextUtils.getContext().getLocalizationInfo());
    // The selection is copied before deep properties are removed. The caller's list keeps them, so
    // the second pass can still decide the fetch depth from the full selection.
    List<String> propertySelectionsExcludingDeepProperties = new ArrayList<>();
    propertySelectionsExcludingDeepProperties.addAll(propertySelections);
    propertySelectionsExcludingDeepProperties.removeAll(DEEP_PROPERTIES_IN_DATAPAGE);

    try {
        ContextUtils.setCallContext(internalContext);
        ThreadLocalStorage.initialize(internalContext);
        viewDefinitionDataPage = getViewDefinitionDataPage(dataPageQueryParameters, dependentBundleIds, bundleIdsWithoutRequiredLicenseGrant, propertySelectionsExcludingDeepProperties, viewType);
    } finally {
        ContextUtils.resetCallContext();
        ThreadLocalStorage.cleanUp();
    }

    return viewDefinitionDataPage;
  }


  /**
   * Concatenates the view names of each dependent bundle in the given order, so an empty bundle
   * list gives an empty name list. It then fetches names only, shallow views without components,
   * or full views, depending on which properties are selected.
   */
  private DataPage getViewDefinitionDataPage(
      DataPageQueryParameters dataPageQueryParameters, List<String> dependentBundleIds,
      Set<String> bundleIdsWithoutRequiredLicenseGrant, List<String> propertySelections,
      String viewType) throws ARException {

    List<String> viewNames = new ArrayList<>();
    DataPage viewDefinitionDataPage;

    String queryExpression = getQueryExpression(dataPageQueryParameters);

    for (String dependentBundleId : dependentBundleIds) {
      List<String> viewNamesSpecificToBundle = getViewNamesForBundle(dependentBundleId,
          bundleIdsWithoutRequiredLicenseGrant, viewType, queryExpression);
      viewNames.addAll(viewNamesSpecificToBundle);
    }

    if (isOnlyDefinitionNamePropertySelected(propertySelections)) {
      viewDefinitionDataPage = getViewDefinitionNamesInDataPage(viewNames);
    } else if ( areOnlyShallowPropertiesSelected(propertySelections, DEEP_PROPERTIES_IN_DATAPAGE) ){
      viewDefinitionDataPage = getShallowPropertiesInDataPage(dataPageQueryParameters, viewNames);
    } else {
      viewDefinitionDataPage = getAllPropertiesInDataPage(dataPageQueryParameters, viewNames);
    }
    return viewDefinitionDataPage;
  }

  /**
   * targetExtensionContainerGuid takes precedence: only rows whose targetExtensionContainerGuid
   * equals it are kept. Otherwise, if excludeExtensionViews parses as true, only rows with no
   * target container are kept. Otherwise all rows are kept. Example: with rows A (target "c1") and
   * B (no target), a guid of "c1" keeps A, and excludeExtensionViews "true" keeps B. When no name
   * survives, an empty page with count 0 is returned without another service call.
   */
  private DataPage getFilteredViewDefinitionDataPage(
      DataPageQueryParameters dataPageQueryParameters, DataPage viewDefinitionDataPage,
      String targetExtensionContainerGuid, String excludeExtensionViews,
      List<String> propertySelections) throws ARException {

    List<String> filteredViewNames = null;
    List<? extends Object> propertyValuesByName;
    DataPage filteredViewDefinitionDataPage = null;

    if (!StringUtils.isEmpty(targetExtensionContainerGuid)) {
        propertyValuesByName = (List)viewDefinitionDataPage.getData().stream()
                .filter(viewDefinition -> (targetExtensionContainerGuid.equals(((Map)viewDefinition).get("targetExtensionContainerGuid"))
                                          ))
                .collect(Collectors.toList());
    }
    else if (!StringUtils.isEmpty(excludeExtensionViews) && Boolean.valueOf(excludeExtensionViews)){
        propertyValuesByName = (List)viewDefinitionDataPage.getData().stream()
                .filter(viewDefinition ->  (((Map)viewDefinition).get("targetExtensionContainerGuid") == null))
                .collect(Collectors.toList());
    }
    else {
        propertyValuesByName = viewDefinitionDataPage.getData();
    }

    filteredViewNames = getViewNames(propertyValuesByName);

    if(filteredViewNames != null && !filteredViewNames.isEmpty() ) {

      // Views filtered by target container are fetched one by one with full criteria, whatever
      // properties are selected.
      if (!StringUtils.isEmpty(targetExtensionContainerGuid)) {
        // if filtering by extensionContainerGuid all in data page is returned
        filteredViewDefinitionDataPage = getAllPropertiesInDataPageWithLocalization(dataPageQueryParameters, filteredViewNames);
      }
      else if ( areOnlyShallowPropertiesSelected(propertySelections, DEEP_PROPERTIES_IN_DATAPAGE) ){
        filteredViewDefinitionDataPage = getShallowPropertiesInDataPage(dataPageQueryParameters, filteredViewNames);
      }
      else {
        filteredViewDefinitionDataPage = getAllPropertiesInDataPage(dataPageQueryParameters, filteredViewNames);
      }
    }
    else {
      filteredViewDefinitionDataPage = new DataPage(0, new ArrayList<Object>());
    }

    return filteredViewDefinitionDataPage;
  }

  /**
   * Returns null, not an empty list, for null or empty input, and the caller checks for both. Each
   * row's name is read with toString, so every row needs a name entry. The filtering path adds
   * name to the selection for this reason.
   */
  private List<String> getViewNames(List<? extends Object> propertyValuesByName) {
    List<String> viewNames = null;

    if (propertyValuesByName == null || propertyValuesByName.isEmpty() ) {
      return  viewNames;
    }

    viewNames = propertyValuesByName.stream().map(viewDefinition -> ((Map)viewDefinition).get("name").toString()).collect(Collectors.toList());

    return  viewNames;
  }

  /**
   * Fetches all named views in one multi-get. The page's total equals the number of rows built,
   * not a count from the store. The selection is taken from the query parameters, so any entries
   * added by the public method are included here too.
   */
  private DataPage getAllPropertiesInDataPage(
      DataPageQueryParameters dataPageQueryParameters, List<String> viewNames) throws ARException {

    ViewGetMultiCriteria viewGetMultiCriteria = getViewGetMultiCritieria();
    List<View> views = arViewService.getViews(ContextUtils.getContext(), viewNames, viewGetMultiCriteria,
        null, null);
    List<? extends Object> propertyValuesByName = buildViewDefinitions(views, dataPageQueryParameters.getPropertySelections() );
    DataPage viewDefinitionAllPropertiesDataPage = new DataPage(propertyValuesByName.size(),
            (List<Object>) propertyValuesByName);
    return viewDefinitionAllPropertiesDataPage;
  }

  /**
   * Fetches views one at a time. An ARException that ExceptionUtil treats as ignorable for codes
   * 1700 or 1702 leaves that view out, and any other error propagates.
   */
  private DataPage getAllPropertiesInDataPageWithLocalization(
      DataPageQueryParameters dataPageQueryParameters, List<String> viewNames) throws ARException {

    ViewGetCriteria viewGetCriteria = getViewGetCritieria();

    List<View> views = new ArrayList<>();
    View view = null;
    for(String viewName: viewNames) {
      // Cleared on each pass so that a view whose fetch was skipped is not added again from the
      // previous iteration.
      view = null;
      try {
        view = arViewService.getView(ContextUtils.getContext(), viewName, viewGetCriteria);
      }catch(ARException e) {
        if(!ExceptionUtil.isExceptionIgnorable(e, Arrays.asList(1700, 1702))) {
          throw e;
        }
      }
      if(view != null) {
        views.add(view);
      }
    }

    List<? extends Object> propertyValuesByName = buildViewDefinitions(views, dataPageQueryParameters.getPropertySelections() );
    return new DataPage(propertyValuesByName.size(), (List<Object>) propertyValuesByName);
  }

  /**
   * Requests every parameter, but drops the permissions list for users who are neither admin nor
   * sub-admin, matching the single-view criteria below.
   */
  private ViewGetMultiCriteria getViewGetMultiCritieria() {
    ViewGetMultiCriteria viewGetMultiCriteria = new ViewGetMultiCriteria();
    viewGetMultiCriteria.setAllParameters();

    // If its reg or developer user, remove the permission flag from the criteria.
    if (!ContextUtils.getContext().isAdminUser() && !ContextUtils.getContext().hasSubAdminPrivileges()) {
      viewGetMultiCriteria.setParameter(ViewGetMultiCriteria.ParameterIndex.PERMISSIONS_LIST, false);
    }
    return viewGetMultiCriteria;
  }

  /**
   * The single-view counterpart of the multi criteria above, with the same permission rule.
   */
  private ViewGetCriteria getViewGetCritieria() {
    ViewGetCriteria viewGetCriteria = new ViewGetCriteria();
    viewGetCriteria.setAllParameters();

    // If its reg or developer user, remove the permission flag from the criteria.
    if (!ContextUtils.getContext().isAdminUser() && !ContextUtils.getContext().hasSubAdminPrivileges()) {
      viewGetCriteria.setParameter(ViewGetCriteria.ParameterIndex.PERMISSIONS, false);
    }
    return viewGetCriteria;
  }

  /**
   * Same as the full fetch, except the components list is switched off. This is why deep
   * properties such as componentDefinitions are served only by the full path.
   */
  private DataPage getShallowPropertiesInDataPage(
      DataPageQueryParameters dataPageQueryParameters, List<String> viewNames) throws ARException {
    ViewGetMultiCriteria viewGetMultiCriteria = getViewGetMultiCritieria();
    viewGetMultiCriteria.setParameter(ViewGetMultiCriteria.ParameterIndex.COMPONENTS_LIST, false);
    List<View> views = arViewService.getViews(ContextUtils.getContext(), viewNames, viewGetMultiCriteria,
        null, null);
    List<? extends Object> propertyValuesByName = buildViewDefinitions(views, dataPageQueryParameters.getPropertySelections() );
    DataPage  viewDefinitionShallowPropertiesDataPage  = new DataPage
        (propertyValuesByName.size(), (List<Object>) propertyValuesByName);
    return viewDefinitionShallowPropertiesDataPage;
  }

  /**
   * Builds the rows from names alone through the base helper, with no view fetch. The page's total
   * is the number of names.
   */
  private DataPage getViewDefinitionNamesInDataPage(List<String> viewNames) {
    List<Map<String, Object>> propertyValueByNames = getDefinitionNamesDataPage(viewNames);
    DataPage viewDefinitionNamesDataPage = new DataPage(propertyValueByNames.size(),
        propertyValueByNames);
    return viewDefinitionNamesDataPage;
  }

  /**
   * ViewType.valueOf needs the exact enum constant name and throws IllegalArgumentException for
   * anything else. The constant's type value is what goes to the service.
   */
  private String getViewTypeQueryPredicate(DataPageQueryParameters dataPageQueryParameters) {
    String viewType = null;
    if (!StringUtils.isEmpty(dataPageQueryParameters.getQueryPredicateValue("viewType"))) {
      viewType = ViewType.valueOf(dataPageQueryParameters.getQueryPredicateValue("viewType")).getTypeValue();
    }
    return viewType;
  }

  /**
   * Always filters by the view definition type. A query expression is parsed, checked against
   * ViewDefinition's properties, and rewritten to the mapped field names before use. An empty
   * bundle id queries without a bundle-scope property, and the result is then passed through the
   * licensing filter with the unlicensed bundle ids. A named bundle adds the bundle scope and
   * skips that filter.
   */
  private List<String> getViewNamesForBundle(String dependentBundleId,
      Set<String> bundleIdsWithoutRequiredLicenseGrant, String viewType, String queryExpression)
      throws ARException {
    ObjectPropertyMap propertyMap = new ObjectPropertyMap();
    List<String> absoluteViewNames = new ArrayList<>();

    propertyMap.put(ObjectPropertyName.SMOPROP_RX_DEFINITION_TYPE,
        new ValueImpl(MetadataType.VIEW.getValue()));

    Qualification queryQual = null;

    if (StringUtils.isNotBlank(queryExpression)) {
      queryQual = buildQueryExpressionQualification(queryExpression);

      /* Validate the properties used for querying */
      Map<String, List<EntityFieldInfo>> entityFieldInfoMap = getEntityFieldMap(ViewDefinition.class);
      validateQualification(queryQual, viewDefinitionQueryProperties, entityFieldInfoMap);

      /* Update the DataPageQuery */ /* propertyName -- arFieldName */
      queryQual = updateQualification(queryQual, entityFieldInfoMap);
    }

    // The bundle id is dereferenced here, so it must not be null.
    if (dependentBundleId.equals("")) {
      absoluteViewNames = arViewService.getViewNames(ContextUtils.getContext(), null, viewType,
          propertyMap, queryQual);
      absoluteViewNames = findDefinitionNamesAllowedByLicensing(absoluteViewNames,
          bundleIdsWithoutRequiredLicenseGrant);
    } else {
      propertyMap.put(ObjectPropertyName.SMOPROP_BUNDLE_SCOPE, new ValueImpl(dependentBundleId));
      absoluteViewNames = arViewService.getViewNames(ContextUtils.getContext(), null, viewType,
          propertyMap, queryQual);
    }
    return absoluteViewNames;
  }

  /**
   * With a non-empty selection, each view becomes a map from property name to the value read
   * through the PropertyUtils getter. Otherwise the full ViewDefinition objects are returned.
   * Example: for the selection ["name","label"], each row is {name, label}. A getter failure
   * becomes RxFrameworkException 935 carrying the property name.
   */
  private List<? extends Object> buildViewDefinitions(List<View> views, List<String> propertySelections) {
    List<? extends Object> result = null;
    List<Map<String, Object>> viewPartialDefinitions = null;
    List<ViewDefinition> viewDefinitions = null;

    if (propertySelections != null && !propertySelections.isEmpty()) {
      viewPartialDefinitions = new ArrayList<>();
      result = viewPartialDefinitions;
    } else {
      viewDefinitions = new ArrayList<>();
      result = viewDefinitions;
    }

    ViewToViewDefinitionConverter viewToViewDefinitionConverter = null;

    // Resolved once for all views. A null argument makes it fall back to the user's stored locale,
    // the context locale, or "default".
    String userLocale = getUserLocale(null);

    for (View view : views) {
      // Convert view object to view definition object
      viewToViewDefinitionConverter = new ViewToViewDefinitionConverter(view, localizationService,
          userLocale, arFormService, arViewService, arAssociationService, arMenuService, arConfigurator,arGroupService,arRoleService,featureService,arProcessService);
      ViewDefinition viewDefinition = viewToViewDefinitionConverter.convert();

      if ( propertySelections != null && !propertySelections.isEmpty() ) {
        Map<String, Object> processAttributesValues =
            new HashMap<String, Object>();

        for (String propertyName : propertySelections) {
          try {

            // This property is filled from the View object itself rather than read from the
            // converted definition.
            if ("customizationPerspective".equals(propertyName)) {
              processCustomizationPerspectiveProperty(processAttributesValues, view);
              continue;
            }

            final Object value = PropertyUtils.getProperty(viewDefinition, propertyName);
            processAttributesValues.put(propertyName, value);
          } catch (IllegalAccessException | NoSuchMethodException | InvocationTargetException e) {

            throw new RxFrameworkException(935, propertyName);
          }
        }
        // Only one of the two lists is non-null, chosen by the selection check above. Each row
        // goes to the list matching the result type.
        if (viewPartialDefinitions != null) viewPartialDefinitions.add(processAttributesValues);
      } else {
        if (viewDefinitions != null) viewDefinitions.add(viewDefinition);
      }
    }
    return result;
  }

  /**
   * Along with the view name, adds an APP_OBJECT_VERSION reference with value 2 to the application
   * container. The cast requires an ApplicationContainer.
   */
  @Override
  protected void setDefinitionToContainer(String viewName, Container container) {
    ApplicationContainer applicationContainer = (ApplicationContainer) container;
    applicationContainer.addReference(new ReferenceImpl(ReferenceType.APP_OBJECT_VERSION,
            new ValueImpl(2), true));
    applicationContainer.addViewDefinition(viewName);
  }

  /**
   * The name is made absolute before removal, matching how view names are stored in the container.
   */
  @Override protected void removeDefinitionFromContainer(String viewDefinitionName,
      Container container) {
    ApplicationContainer applicationContainer = (ApplicationContainer) container;
    String absoluteViewDefinitionName =
        Definition.buildAbsoluteName(viewDefinitionName);

    applicationContainer.removeViewDefinition(absoluteViewDefinitionName);
  }

  /**
   * Checks that both names are in the same bundle, then validates and trims the new name. The view
   * is read with all criteria parameters off. The caller's overlay group must equal the view's.
   * Only the NAME property is written, carrying the absolute new name.
   */
  @Override
  public void rename(String name, String newName) {

    try {
      validateIsScopedToSameBundle(name, newName);
      String validNewName = Definition.getValidatedAndTrimmedDefinitionName(newName);
      CallContext callContext = ContextUtils.getContext();
      String viewName = Definition.buildAbsoluteName(name);

      ViewGetCriteria viewGetCriteria = new ViewGetCriteria();
      // All parameters are cleared because only the name is rewritten, and the set criteria below
      // enable NAME alone.
      viewGetCriteria.setAllParameters(false);
      com.zaldetra.arsys.domain.view.View view = arViewService
          .getView(callContext, viewName, viewGetCriteria);
      validateIsEqualOverlayGroup(callContext.getOverlayGroup(), view.getOverlayGroupId());

      view.setNewName(Definition.buildAbsoluteName(validNewName));

      ViewSetCriteria viewSetCriteria = new ViewSetCriteria();
      viewSetCriteria.setParameter(ViewSetCriteria.ParameterIndex.NAME, true);

      arViewService.setView(callContext, view, viewSetCriteria);
    } catch (ARException ex) {
      throw new RxFrameworkException(ex);
    }
  }

  /**
   * Returns the view's name for the given GUID. Service errors are rethrown wrapped.
   */
  @Override
  public String getId(String guid) {
    try {
      return arViewService.getNameByGuid(guid);
    } catch (ARException e) {
      throw new RxFrameworkException(e);
    }
  }

  /**
   * Always overrides the optimistic lock, so no timestamp is compared on this path.
   */
  @Override
  public void update(ViewDefinition viewDefinition) {
    update(viewDefinition, true);
  }

  @Override
  public void reCacheDefinition(Definition definition) throws ARException {

  }

  /**
   * The message with code 6131 is added only when overlays were allowed. allowOverlay is then set
   * to false in every case.
   */
  @Override
  protected void restrictAllOverlays(Definition defintion) {
    ViewDefinition viewDef = (ViewDefinition) defintion;
    if (viewDef.getAllowOverlay()) {
      ContextUtils.getContext().addMessage(1, 6131, defintion.getName());
    }
    ((ViewDefinition) defintion).setAllowOverlay(false);
  }

  /**
   * Validates for duplicate permissions
   *
   * @throws RxFrameworkException
   */
  protected void validatePermission(ViewDefinition viewDefinition) {

    // Collects each permission's owner id and lets the base check reject duplicates. A null or
    // empty permission list skips the check.
    List<ViewDefinitionPermission> viewDefinitionPermissions =
        viewDefinition.getPermissions();
    if (CollectionUtils.isNotEmpty(viewDefinitionPermissions)) {
      List<PermissionOwnerId> permissions = new ArrayList<>();
      for (ViewDefinitionPermission viewPermission : viewDefinitionPermissions) {
        permissions.add(viewPermission.getOwnerId());
      }
      validateDuplicatePermission(permissions);
    }
  }
}
