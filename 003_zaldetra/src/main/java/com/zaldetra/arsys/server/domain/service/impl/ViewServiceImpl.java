/*
 * Creates, reads, updates and deletes view definitions, and keeps each view component's
 * default-locale localizable strings in step with the view. Writes stamp audit fields on the view
 * and every nested component, validate, persist, then create, update or delete strings keyed by
 * component GUID under a bundle id derived from the view name. Reads check permissions, validate,
 * fetch a modifiable copy from the repository, and strip the components the caller cannot access.
 * Several helpers switch the context's overlay group and the thread-local
 * skip-overlay-restrictions flag for a while, and restore both in finally blocks. The
 * setter-injected collaborators are used without null checks, so they must be set before the
 * operations that need them.
 */
package com.zaldetra.arsys.server.domain.service.impl;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.criteria.LocalizableStringCriteria;
import com.zaldetra.arsys.domain.criteria.LocalizableStringSetCriteria;
import com.zaldetra.arsys.domain.criteria.MetadataSetCriteria;
import com.zaldetra.arsys.domain.criteria.ViewCriteriaHandler;
import com.zaldetra.arsys.domain.criteria.ViewGetCriteria;
import com.zaldetra.arsys.domain.criteria.ViewGetMultiCriteria;
import com.zaldetra.arsys.domain.criteria.ViewSetCriteria;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.localizablestring.LocalizableString;
import com.zaldetra.arsys.domain.localizablestring.impl.LocalizableStringImpl;
import com.zaldetra.arsys.domain.localizablestring.impl.LocalizableStringOwnerObject;
import com.zaldetra.arsys.domain.locators.ScopeLocator;
import com.zaldetra.arsys.domain.locators.impl.LocalizableStringLocatorImpl;
import com.zaldetra.arsys.domain.locators.impl.ScopeLocatorImpl;
import com.zaldetra.arsys.domain.metadata.MetadataDef;
import com.zaldetra.arsys.domain.metadata.MetadataType;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.value.impl.DiaryListValueImpl;
import com.zaldetra.arsys.domain.view.ContainerViewComponent;
import com.zaldetra.arsys.domain.view.View;
import com.zaldetra.arsys.domain.view.ViewComponent;
import com.zaldetra.arsys.rx.services.common.domain.Definition;
import com.zaldetra.arsys.server.accesscontrol.ViewAuthorizationProcessorHelper;
import com.zaldetra.arsys.server.domain.repository.ViewRepository;
import com.zaldetra.arsys.server.domain.service.LocalizableStringService;
import com.zaldetra.arsys.server.domain.service.OverlayService;
import com.zaldetra.arsys.server.domain.service.ViewService;
import com.zaldetra.arsys.server.domain.service.listener.MetadataServiceListener;
import com.zaldetra.arsys.server.domain.service.listener.MetadataServiceListenerRegistrar;
import com.zaldetra.arsys.server.domain.validation.handler.MetadataValidationHandler;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;

/**
 * Acts both as the view service and as the VIEW metadata listener it registers with in its
 * constructor; all its listener callbacks are empty.
 */
public class ViewServiceImpl
  implements ViewService, MetadataServiceListener {
  private final ViewRepository viewRepository;

  private final MetadataValidationHandler validationHandler;

  private final ViewCriteriaHandler criteriaHandler;

  /**
   * Set only through its setter; until then it is null, and getView and every getViews overload
   * dereference it.
   */
  private ViewAuthorizationProcessorHelper viewAuthorizationProcessorHelper;

  private final MetadataServiceListenerRegistrar metadataServiceListener;

  private LocalizableStringService localizableStringService;

  private OverlayService overlayService;

  private static final String DEFAULT_LOCALE_VALUE = "default";

  protected static final Logger LOGGER = PlatformLogFactory.getCommonLogger(ViewServiceImpl.class);

  /**
   * Registration happens inside the constructor, so this instance is registered before any
   * setter-injected collaborator is assigned.
   */
  public ViewServiceImpl(ViewRepository viewRepository, MetadataValidationHandler validationHandler, ViewCriteriaHandler criteriaHandler, MetadataServiceListenerRegistrar metadataServiceListener) {
    this.viewRepository = viewRepository;
    this.validationHandler = validationHandler;
    this.criteriaHandler = criteriaHandler;
    this.metadataServiceListener = metadataServiceListener;

    metadataServiceListener.registerListener(MetadataType.VIEW, this);
  }

  public void setViewAuthorizationProcessorHelper(ViewAuthorizationProcessorHelper authorizationHelper) {
    this.viewAuthorizationProcessorHelper = authorizationHelper;
  }

  public void setLocalizableStringService(LocalizableStringService localizableStringService) {
    this.localizableStringService = localizableStringService;
  }

  public void setOverlayService(OverlayService overlayService) {
    this.overlayService = overlayService;
  }

  /**
   * Runs in this order: listener beforeCreate, audit stamping, validation, persistence, string
   * creation, listener afterCreate. A validation failure therefore stops the call before anything
   * is stored.
   */
  public void createView(CallContext context, View view)
    throws ARException {
    if (this.metadataServiceListener != null) {
      this.metadataServiceListener.beforeCreate(context, view);
    }

    String changedBy = context.getUser();
    // Stamping comes before validation, so a blank owner is already filled with the calling user
    // when the validator sees the view.
    updateViewMetadata(changedBy, view);

    this.validationHandler.validateCreateView(context, view);
    this.viewRepository.create(view);

    // Import calls store the view without creating its localizable strings.
    if (!context.isImport()) {
      createLocalizableStrings(context, view);
    }

    if (this.metadataServiceListener != null)
      this.metadataServiceListener.afterCreate(context, view);
  }

  public View getView(CallContext context, String viewName, ViewGetCriteria viewGetCriteria)
    throws ARException {
    // Permissions are checked before validation and the repository read. Criteria are then applied
    // to the view with inaccessible components already removed, not to the full copy.
    this.viewAuthorizationProcessorHelper.checkViewPermissions(context, viewName);
    this.validationHandler.validateGetView(context, viewName, viewGetCriteria);

    View view = this.viewRepository.getModifiableCopy(viewName);
    View accessibleView = view;

    accessibleView = this.viewAuthorizationProcessorHelper.removeInAccessibleViewComponents(context, view);

    accessibleView = this.criteriaHandler.applyGetCriteria(context, accessibleView, viewGetCriteria);

    return accessibleView;
  }

  /**
   * Same sequence as getView, except that every component stays in the result whatever the
   * caller's access to it.
   */
  public View getViewWithoutRemovingInAccessibleViewComponents(CallContext context, String viewName, ViewGetCriteria viewGetCriteria)
    throws ARException {
    this.viewAuthorizationProcessorHelper.checkViewPermissions(context, viewName);
    this.validationHandler.validateGetView(context, viewName, viewGetCriteria);
    View view = this.viewRepository.getModifiableCopy(viewName);
    View accessibleView = this.criteriaHandler.applyGetCriteria(context, view, viewGetCriteria);
    return accessibleView;
  }

  public void setView(CallContext context, View view, ViewSetCriteria viewSetCriteria)
    throws ARException {
    // The public overloads never request a cache-only update, so strings are synced unless the
    // call is an import.
    setView(context, view, viewSetCriteria, true, false);
  }

  public void setView(CallContext context, View view, ViewSetCriteria viewSetCriteria, boolean overwriteIfModified)
    throws ARException {
    setView(context, view, viewSetCriteria, overwriteIfModified, false);
  }

  /**
   * Flattens the stored view's components, nested ones included, before the set criteria run, so
   * the later string sync can tell which component GUIDs are new, kept or gone. The validator
   * receives the overwriteIfModified flag together with both the stored and the incoming view.
   */
  private void setView(CallContext context, View view, ViewSetCriteria viewSetCriteria, boolean overwriteIfModified, boolean isUpdateCacheOnlyOperation)
    throws ARException {
    View existingView = this.viewRepository.getModifiableCopy(view.getName());

    Set<ViewComponent> existingViewComponents = null;
    if (existingView != null) {
      existingViewComponents = getAllViewComponents(existingView.getComponents());
    }

    this.validationHandler.validateModifiedDate(context, existingView, view, overwriteIfModified);

    String changedBy = context.getUser();
    updateViewMetadata(changedBy, view);

    this.validationHandler.validateSetView(context, view, viewSetCriteria);
    this.criteriaHandler.applySetCriteria(context, view, existingView, viewSetCriteria);

    // The repository update, the string sync and afterSet all receive existingView, the copy that
    // applySetCriteria was given alongside the incoming view.
    this.viewRepository.update(existingView, viewSetCriteria);

    if ((!context.isImport()) && (!isUpdateCacheOnlyOperation)) {
      updateLocalizableStrings(context, existingView, existingViewComponents);
    }

    if (this.metadataServiceListener != null)
      this.metadataServiceListener.afterSet(context, existingView, viewSetCriteria);
  }

  /**
   * Strings are deleted before the repository delete because the helper reads the view's overlay
   * groups and per-group copies from the repository. Bundle deployment and undeployment calls skip
   * string deletion.
   */
  public void deleteView(CallContext context, String viewName)
    throws ARException {
    View view = this.viewRepository.getModifiableCopy(viewName);

    this.validationHandler.validateDeleteView(context, view.getName());

    if ((!context.isBundleDeploymentCall()) && (!context.isBundleUndeploymentCall())) {
      deleteViewLocalizableStrings(context, view);
    }

    this.viewRepository.delete(viewName);

    if (this.metadataServiceListener != null)
      this.metadataServiceListener.afterDelete(context, view);
  }

  public List<View> getViews(CallContext context, ViewGetMultiCriteria viewGetMultiCriteria, ObjectPropertyMap propsToSearch)
    throws ARException {
    this.validationHandler.validateGetViews(context, viewGetMultiCriteria, propsToSearch);

    // Names come from the property match; only component-level authorization filtering is applied
    // to the fetched views here, with no get criteria.
    List<String> viewNames = this.viewRepository.getObjectNames(0L, propsToSearch);

    List<View> views = this.viewRepository.getObjects(0L, viewNames);

    List<View> accessibleViews = new ArrayList();
    for (View view : views) {
      View accessibleView = this.viewAuthorizationProcessorHelper.removeInAccessibleViewComponents(context, view);
      accessibleViews.add(accessibleView);
    }

    return accessibleViews;
  }

  public List<View> getViews(CallContext context, ViewGetMultiCriteria viewGetMultiCriteria, String viewType, ObjectPropertyMap propsToSearch)
    throws ARException {
    this.validationHandler.validateGetViews(context, viewGetMultiCriteria, propsToSearch);
    List<String> viewNamesByProps = this.viewRepository.getObjectNames(0L, propsToSearch);
    List<String> viewNamesByType = this.viewRepository.getViewsForType(viewType);
    // Only names present in both lists are fetched. For example, property matches [A, B, C] and
    // type matches [B, C, D] fetch B and C. The raw cast to List relies on intersection returning
    // an ArrayList.
    Collection<String> viewNamesToFetch = CollectionUtils.intersection(viewNamesByProps, viewNamesByType);
    List<View> views = this.viewRepository.getObjects(0L, (List)viewNamesToFetch);
    List<View> accessibleViews = new ArrayList();
    for (View view : views) {
      View accessibleView = this.viewAuthorizationProcessorHelper.removeInAccessibleViewComponents(context, view);
      accessibleViews.add(accessibleView);
    }
    return accessibleViews;
  }

  public List<View> getViews(CallContext context, List<String> requestedViewNames, ViewGetMultiCriteria viewGetMultiCriteria, String viewType, ObjectPropertyMap propsToSearch)
    throws ARException {
    this.validationHandler.validateGetViews(context, viewGetMultiCriteria, propsToSearch);

    // With a null viewType the requested names are fetched as given; otherwise only those also
    // registered for that type are fetched.
    Collection<String> viewNamesToFetch = requestedViewNames;
    if (viewType != null) {
      List<String> viewNamesByType = this.viewRepository.getViewsForType(viewType);
      viewNamesToFetch = CollectionUtils.intersection(requestedViewNames, viewNamesByType);
    }
    List<View> views = this.viewRepository.getObjects(0L, (List)viewNamesToFetch);
    List<View> accessibleViews = new ArrayList();

    for (View view : views) {
      View accessibleView = this.criteriaHandler.applyGetMultiCriteria(context, view, viewGetMultiCriteria);

      accessibleView = this.viewAuthorizationProcessorHelper.removeInAccessibleViewComponents(context, view);

      accessibleViews.add(accessibleView);
    }
    return accessibleViews;
  }

  public List<String> getViewNames(CallContext context, ViewGetMultiCriteria viewGetMultiCriteria, String viewType, ObjectPropertyMap propsToSearch)
    throws ARException {
    // Delegates with no extra qualification.
    return getViewNames(context, viewGetMultiCriteria, viewType, propsToSearch, null);
  }

  /**
   * Returns names only, so no per-view authorization filtering happens. The qualification narrows
   * the repository query, and viewType further intersects the result as in getViews.
   */
  public List<String> getViewNames(CallContext context, ViewGetMultiCriteria viewGetMultiCriteria, String viewType, ObjectPropertyMap propsToSearch, Qualification queryQual)
    throws ARException {
    this.validationHandler.validateGetViews(context, viewGetMultiCriteria, propsToSearch);

    List<String> viewNamesByProps = this.viewRepository.getObjectNames(0L, propsToSearch, queryQual);

    List<String> viewNamesToReturn = null;
    if (viewType != null) {
      List<String> viewNamesByType = this.viewRepository.getViewsForType(viewType);
      viewNamesToReturn = (List)CollectionUtils.intersection(viewNamesByProps, viewNamesByType);
    }
    else {
      viewNamesToReturn = viewNamesByProps;
    }

    return viewNamesToReturn;
  }

  /**
   * One timestamp is shared by the view's update time and its diary expansion. The owner is
   * replaced only when blank (null, empty or whitespace), whereas components get an owner only
   * when it is null. The diary cast requires a DiaryListValueImpl and throws ClassCastException
   * for any other implementation.
   */
  private void updateViewMetadata(String changedBy, View view)
  {
    Date currentTime = new Date();
    view.setLastChangedBy(changedBy);
    view.setLastUpdateTime(currentTime);
    String owner = view.getOwner();
    if (StringUtils.isBlank(owner)) {
      view.setOwner(changedBy);
    }
    if (null != view.getDiary()) {
      DiaryListValueImpl viewtDiaryListValue = (DiaryListValueImpl)view.getDiary();
      viewtDiaryListValue.expandDiaryListValue(changedBy, currentTime);
    }
    List<ViewComponent> components = view.getComponents();
    if (null != components)
      for (ViewComponent component : components)
        updateComponentMetadata(changedBy, component);
  }

  /**
   * Each call takes its own Date, so component timestamps can differ slightly from the view's.
   * Recursion descends through containers to any depth.
   */
  private void updateComponentMetadata(String changedBy, ViewComponent component)
  {
    Date currentTime = new Date();
    component.setLastChangedBy(changedBy);
    component.setLastUpdateTime(currentTime);
    if (component.getOwner() == null) {
      component.setOwner(changedBy);
    }
    if (component.getDiary() != null) {
      DiaryListValueImpl componentDiaryListValue = (DiaryListValueImpl)component.getDiary();
      componentDiaryListValue.expandDiaryListValue(changedBy, currentTime);
    }

    if ((component instanceof ContainerViewComponent)) {
      ContainerViewComponent containerViewComponent = (ContainerViewComponent)component;
      List<ViewComponent> nestedContainerViewComponents = containerViewComponent.getComponents();
      // A container's nested list is iterated without a null check, so containers must return a
      // non-null list.
      for (ViewComponent nestedContainerViewComponent : nestedContainerViewComponents)
        updateComponentMetadata(changedBy, nestedContainerViewComponent);
    }
  }

  /**
   * Any ARException from the repository is rethrown as a new ARException built from codes 2 and
   * 1700, with the original as its cause.
   */
  public String getNameById(int id)
    throws ARException {
    try {
      return this.viewRepository.getNameById(id);
    } catch (ARException e) {
      throw new ARException(2, 1700, e);
    }
  }

  public int getIdByName(String name)
    throws ARException {
    try {
      return this.viewRepository.getIdByName(name);
    } catch (ARException e) {
      throw new ARException(2, 1700, e);
    }
  }

  public void afterCreate(CallContext context, MetadataDef object)
    throws ARException
  {
  }

  public void afterSet(CallContext context, MetadataDef object, MetadataSetCriteria criteria)
    throws ARException
  {
  }

  public void afterDelete(CallContext context, MetadataDef object)
    throws ARException
  {
  }

  public void afterDelete(CallContext context, MetadataDef object, boolean convertingToOverlay)
    throws ARException
  {
  }

  public void beforeCreate(CallContext context, MetadataDef object)
    throws ARException
  {
  }

  public void beforeDelete(CallContext context, MetadataDef object)
    throws ARException
  {
  }

  public void beforeSet(CallContext context, MetadataDef object, MetadataSetCriteria criteria)
    throws ARException
  {
  }

  /**
   * Unlike getNameById, repository exceptions from this and the next two lookups propagate
   * unwrapped.
   */
  public String getViewComponentGuidById(int id)
    throws ARException
  {
    return this.viewRepository.getViewComponentGuidById(id);
  }

  public int getViewComponentIdByGuid(String guid)
    throws ARException
  {
    return this.viewRepository.getViewComponentIdByGuid(guid);
  }

  public String getNameByGuid(String guid)
    throws ARException
  {
    return this.viewRepository.getNameByGuid(guid);
  }

  public String getGuidByName(String name)
    throws ARException
  {
    try
    {
      // Uses the repository's get rather than getModifiableCopy, because only the GUID is read.
      View view = this.viewRepository.get(name);

      return view.getGuid();
    } catch (ARException e) {
      throw new ARException(2, 1700, e);
    }
  }

  public ScopeLocator getScopeLocatorByName(String name)
    throws ARException
  {
    try
    {
      View view = this.viewRepository.get(name);

      // The locator combines the view's scope with its own metadata locator.
      return new ScopeLocatorImpl(view.getScope(), view.getMetadataDefLocator());
    } catch (ARException e) {
      throw new ARException(2, 1700, e);
    }
  }

  private void createLocalizableStrings(CallContext context, View view) throws ARException {
    // The bundle id comes from the view name, so every component of one view writes into the same
    // bundle.
    String bundleId = Definition.getBundleIdFromDefinitionName(view.getName());
    Set<ViewComponent> viewComponents = getAllViewComponents(view.getComponents());
    if (CollectionUtils.isNotEmpty(viewComponents))
      for (ViewComponent viewComponent : viewComponents)
        createViewComponentLocalizableStrings(context, bundleId, viewComponent);
  }

  /**
   * Each entry in the component's map becomes one default-locale string whose key is the string id
   * and whose value is the text, owned by the component's GUID. An empty or null map creates
   * nothing.
   */
  private void createViewComponentLocalizableStrings(CallContext context, String bundleId, ViewComponent viewComponent)
    throws ARException
  {
    if (MapUtils.isNotEmpty(viewComponent.getLocalizedStrings())) {
      Map<String, String> localizableStringsById = viewComponent.getLocalizedStrings();
      String ownerId = viewComponent.getGuid();
      for (String stringId : localizableStringsById.keySet()) {
        String localizableText = localizableStringsById.get(stringId);
        createLocalizableString(context, bundleId, stringId, localizableText, ownerId);
      }
    }
  }

  /**
   * Works in three passes over flattened components. For example, stored components {A, B} and
   * updated components {A, C}: A's strings are updated, C's are created, and B stays in the GUID
   * map, so its strings are deleted unless the view is overlaid. The last pass then deletes any
   * string id that A had before but no longer has.
   */
  private void updateLocalizableStrings(CallContext context, View updatedView, Set<ViewComponent> existingViewComponents)
    throws ARException
  {
    String bundleId = Definition.getBundleIdFromDefinitionName(updatedView.getName());
    Map<String, ViewComponent> existingViewComponentByGuid = getViewComponentsByGuid(existingViewComponents);
    Set<ViewComponent> viewComponents = getAllViewComponents(updatedView.getComponents());

    if (viewComponents != null) {
      for (ViewComponent viewComponent : viewComponents)
        if (existingViewComponentByGuid.get(viewComponent.getGuid()) != null) {
          updateViewComponentLocalizableStrings(context, bundleId, updatedView, viewComponent);
          // Removing matched GUIDs leaves in the map only the components missing from the updated
          // view, which the next block relies on.
          existingViewComponentByGuid.remove(viewComponent.getGuid());
        }
        else {
          createViewComponentLocalizableStrings(context, bundleId, viewComponent);
        }
    }
    // Components that no longer exist in the updated view
    if (MapUtils.isNotEmpty(existingViewComponentByGuid)) {
      // Only bit 0 of the overlay property is tested. For example, property 3 gives 3 & 1 = 1, so
      // the view counts as overlaid and no strings are deleted for removed components.
      boolean isOverlaid = (updatedView.getOverlayProperty() & 0x1) == 1;
      for (ViewComponent viewComponent : existingViewComponentByGuid.values()) {
        deleteViewComponentLocalizableStrings(context, viewComponent, false, isOverlaid);
      }
    }
    // Strings removed from components that still exist
    if (existingViewComponents != null)
      for (ViewComponent existingViewComponent : existingViewComponents) {
        Map<String, String> existingLocalizedStrings = existingViewComponent.getLocalizedStrings();
        if (!MapUtils.isEmpty(existingLocalizedStrings))
        {
          // Components that vanished were already handled above, so they are skipped here.
          ViewComponent newViewComponent = findViewComponent(existingViewComponent.getGuid(), viewComponents);
          if (newViewComponent == null) {
            continue;
          }
          Map<String, String> newLocalizedStrings = newViewComponent.getLocalizedStrings();
          // A kept component whose new map is null keeps all its old strings.
          if (newLocalizedStrings == null) {
            continue;
          }
          for (Map.Entry<String, String> existingLocalizedString : existingLocalizedStrings.entrySet()) {
            String stringId = existingLocalizedString.getKey();
            // Blank ids are skipped. Deletion always targets the default locale in the view's
            // bundle.
            if ((StringUtils.isNotBlank(stringId)) && (!newLocalizedStrings.containsKey(stringId)))
              this.localizableStringService.deleteLocalizableString(context, bundleId, "default", stringId);
          }
        }
      }
  }

  /**
   * For each string id: if a string exists in the caller's overlay group, its text is updated; if
   * it exists in another group and the component has overlay property 2 set, an overlay is created
   * from the parent group; otherwise nothing happens. If the lookup finds nothing, including a
   * lookup that failed, a new string is created.
   */
  private void updateViewComponentLocalizableStrings(CallContext context, String bundleId, View updatedView, ViewComponent viewComponent)
    throws ARException
  {
    Map<String, String> viewComponentStrings = viewComponent.getLocalizedStrings();
    if (MapUtils.isNotEmpty(viewComponentStrings))
      for (String stringId : viewComponentStrings.keySet()) {
        String stringText = viewComponentStrings.get(stringId);
        LocalizableString localizableString = getLocalizableString(context, bundleId, stringId);
        if (localizableString != null) {
          if (context.getOverlayGroup() == localizableString.getOverlayGroupId()) {
            updateLocalizableString(context, localizableString, stringText);
          }
          else if (viewComponent.isOverlayPropertySet(2)) {
            int parentOverlayGroup = updatedView.getParentOverlayGroupId();
            createLocalizableStringOverlay(context, bundleId, stringId, stringText, parentOverlayGroup);
          }

        }
        else
          createLocalizableString(context, bundleId, stringId, stringText, viewComponent.getGuid());
      }
  }

  /**
   * Returns true when at least one string was deleted, which deleteViewLocalizableStrings uses to
   * decide whether to retry under another group. Whole-view deletes always proceed, while
   * component removals proceed only for non-overlaid views. Only strings in the context's current
   * overlay group are removed.
   */
  private boolean deleteViewComponentLocalizableStrings(CallContext context, ViewComponent viewComponent, boolean isDeleteView, boolean isOverlaid)
    throws ARException
  {
    boolean deleted = false;

    if ((isDeleteView) || (!isOverlaid))
    {
      List<LocalizableString> localizableStrings = getLocalizableStringsByOwnerIds(context, Collections.singletonList(viewComponent.getGuid()));
      if (CollectionUtils.isNotEmpty(localizableStrings))
        for (LocalizableString localizableString : localizableStrings)
          if (localizableString.getOverlayGroupId() == context.getOverlayGroup()) {
            this.localizableStringService.deleteLocalizableString(context, localizableString.getBundle(), localizableString.getLocale(), localizableString.getStringId());
            deleted = true;
          }
    }
    return deleted;
  }

  private LocalizableString getLocalizableString(CallContext context, String bundleId, String stringId)
  {
    LocalizableString localizableString = null;
    try {
      // An ARException is logged at debug level and turned into a null result, so callers cannot
      // tell "not found" from "fetch failed".
      localizableString = this.localizableStringService.getLocalizableString(context, bundleId, "default", stringId, LocalizableStringCriteria.CRITERIA_ALL);
    }
    catch (ARException exception)
    {
      LOGGER.debug(String.format("Could not fetch localizable string: bundle=%s, string-id=%s", new Object[] { bundleId, stringId }), exception);
    }
    return localizableString;
  }

  private List<LocalizableString> getLocalizableStringsByOwnerIds(CallContext context, List<String> ownerIds)
    throws ARException
  {
    // Filters to the default locale, the VIEWCOMPONENT owner type and the given owner ids, with
    // the other filters passed empty.
    return this.localizableStringService.getListLocalizableString(context, 0L, Collections.emptyList(), Collections.singletonList("default"), Collections.singletonList(Integer.valueOf(MetadataType.VIEWCOMPONENT.getValue())), ownerIds, Collections.emptyList(), LocalizableStringCriteria.CRITERIA_ALL);
  }

  private void createLocalizableString(CallContext context, String bundleId, String stringId, String localizableText, String ownerId)
    throws ARException
  {
    LocalizableString localizableString = new LocalizableStringImpl();
    localizableString.setStringId(stringId);
    localizableString.setString(localizableText);
    localizableString.setBundle(bundleId);
    localizableString.setLocale("default");

    // A single owner record ties the string to the component GUID, the VIEWCOMPONENT type, the
    // bundle and the string id.
    List ownerObjects = new ArrayList();
    LocalizableStringOwnerObject owner = new LocalizableStringOwnerObject();
    owner.setOwnerId(ownerId);
    owner.setOwnerType(MetadataType.VIEWCOMPONENT.getValue());
    owner.setStringId(stringId);
    owner.setBundle(bundleId);
    ownerObjects.add(owner);

    localizableString.setOwnerObjects(ownerObjects);
    this.localizableStringService.createLocalizableString(context, localizableString);
  }

  /**
   * Does nothing if the parent group has no such string. Otherwise it creates the overlay with
   * zero extend and inherit masks, then rereads the string in the caller's group and sets the new
   * text only when it differs from the parent's. Equal text leaves the overlay holding the
   * parent's value.
   */
  private void createLocalizableStringOverlay(CallContext context, String bundleId, String stringId, String overlayValue, int parentOverlayGroup)
    throws ARException
  {
    LocalizableString parentLocalizableString = getParentLocalizableString(context, bundleId, stringId, parentOverlayGroup);

    if (parentLocalizableString != null) {
      long extendMask = 0L;
      long inheritMask = 0L;
      LocalizableStringLocatorImpl locator = (LocalizableStringLocatorImpl)parentLocalizableString.getMetadataDefLocator();
      this.overlayService.createLocalizableStringOverlay(context, locator, extendMask, inheritMask);
      String parentStringText = parentLocalizableString.getString();
      if (!StringUtils.equals(parentStringText, overlayValue)) {
        LocalizableString localizableString = getLocalizableString(context, bundleId, stringId);
        updateLocalizableString(context, localizableString, overlayValue);
      }
    }
  }

  private void updateLocalizableString(CallContext context, LocalizableString localizableString, String updatedText)
    throws ARException
  {
    // Skips the write when the string is null or the text is unchanged; StringUtils.equals treats
    // two nulls as equal.
    if ((localizableString != null) && (!StringUtils.equals(localizableString.getString(), updatedText))) {
      localizableString.setString(updatedText);
      this.localizableStringService.setLocalizableString(context, localizableString, LocalizableStringSetCriteria.CRITERIA_ALL);
    }
  }

  /**
   * The context's overlay group is changed only for the lookup and restored in finally. Because
   * getLocalizableString swallows ARException, only runtime exceptions pass through here.
   */
  private LocalizableString getParentLocalizableString(CallContext context, String bundleId, String stringId, int parentOverlayGroup)
  {
    int originalOverlayGroupInContext = context.getOverlayGroup();
    LocalizableString parentLocalizableString;
    try {
      context.setOverlayGroup(parentOverlayGroup);
      parentLocalizableString = getLocalizableString(context, bundleId, stringId);
    }
    finally {
      context.setOverlayGroup(originalOverlayGroupInContext);
    }
    return parentLocalizableString;
  }

  private void deleteViewLocalizableStrings(CallContext context, View view)
    throws ARException
  {
    // Lists the overlay groups of this view as seen from the caller's group, so components from
    // every overlay variant can be found.
    int[] allOverlayGroups = this.viewRepository.getObjectOverlayGroups(view.getId(), context.getOverlayGroup());

    Map<String, ViewComponent> allComponentsByGuid = getAllComponentsByGuid(context, view, allOverlayGroups);

    // Unlike updateLocalizableStrings, this test compares the whole overlay property with 1, so a
    // value such as 3 does not count as overlaid.
    boolean isOverlaid = view.getOverlayProperty() == 1;

    Set<ViewComponent> viewComponents = getAllViewComponents(view.getComponents());
    // The current copy's components are deleted in the caller's group. Their GUIDs are then
    // removed, so the map keeps only components seen in other groups.
    for (ViewComponent viewComponent : viewComponents) {
      deleteViewComponentLocalizableStrings(context, viewComponent, true, isOverlaid);
      allComponentsByGuid.remove(viewComponent.getGuid());
    }

    // Remaining components exist only in other overlay groups of this view
    if (MapUtils.isNotEmpty(allComponentsByGuid)) {
      int originalOverlayGroupInContext = context.getOverlayGroup();
      // deleteViewComponentAs sets and clears this flag itself, so the flag is false between
      // iterations. Each deletion still runs with it set, and the finally clears it again.
      ThreadLocalStorage.setSkipOverlayRestrictions(true);
      try {
        for (ViewComponent viewComponent : allComponentsByGuid.values()) {
          // First tries the view's own overlay group. If nothing is deleted, it retries in the
          // component's group, but only when the caller is in group 0 or already in that group.
          // For example, caller group 0 and component group 5 retries as group 5, while caller
          // group 3 does not.
          boolean deleted = deleteViewComponentAs(context, viewComponent, view.getOverlayGroupId(), true, isOverlaid);
          if (!deleted) {
            int viewCompOverlayGroupId = viewComponent.getOverlayGroupId();
            boolean canDelete = (originalOverlayGroupInContext == 0) || (originalOverlayGroupInContext == viewCompOverlayGroupId);

            if (canDelete)
              deleteViewComponentAs(context, viewComponent, viewCompOverlayGroupId, true, isOverlaid);
          }
        }
      }
      finally {
        context.setOverlayGroup(originalOverlayGroupInContext);
        ThreadLocalStorage.setSkipOverlayRestrictions(false);
      }
    }
  }

  /**
   * Runs the deletion as the given overlay group with overlay restrictions skipped. The finally
   * restores the caller's group and resets the flag to false, not to whatever it was before.
   */
  private boolean deleteViewComponentAs(CallContext context, ViewComponent viewComponent, int overlayGroup, boolean isDeleteView, boolean isOverlaid)
    throws ARException
  {
    int originalOverlayGroupInContext = context.getOverlayGroup();
    ThreadLocalStorage.setSkipOverlayRestrictions(true);
    boolean deleted = false;

    try
    {
      context.setOverlayGroup(overlayGroup);
      deleted = deleteViewComponentLocalizableStrings(context, viewComponent, isDeleteView, isOverlaid);
    }
    finally {
      context.setOverlayGroup(originalOverlayGroupInContext);
      ThreadLocalStorage.setSkipOverlayRestrictions(false);
    }

    return deleted;
  }

  /**
   * For each overlay group it loads the view's copy as seen from that group and merges its
   * flattened components by GUID, so a later group's component replaces an earlier one with the
   * same GUID. A null array yields an empty map. The return inside try still runs the finally, so
   * context and flag are restored on both paths.
   */
  private Map<String, ViewComponent> getAllComponentsByGuid(CallContext context, View view, int[] overlayGroups)
    throws ARException
  {
    int originalOverlayGroupInContext = context.getOverlayGroup();
    ThreadLocalStorage.setSkipOverlayRestrictions(true);

    Map viewComponentsByGuid = new HashMap();
    try
    {
      if (overlayGroups != null)
      {
        for (int overlayGroup : overlayGroups) {
          context.setOverlayGroup(overlayGroup);
          View viewOverlay = this.viewRepository.getModifiableCopy(view.getName());
          Set<ViewComponent> viewComponents = getAllViewComponents(viewOverlay.getComponents());
          viewComponentsByGuid.putAll(getViewComponentsByGuid(viewComponents));
        }
        return viewComponentsByGuid;
      }
    }
    finally
    {
      context.setOverlayGroup(originalOverlayGroupInContext);
      ThreadLocalStorage.setSkipOverlayRestrictions(false);
    }
    return viewComponentsByGuid;
  }

  /**
   * With duplicate GUIDs the last one iterated wins, and HashSet iteration order is unspecified.
   * An empty or null set gives an empty, mutable map.
   */
  private Map<String, ViewComponent> getViewComponentsByGuid(Set<ViewComponent> existingViewComponents) {
    Map viewComponentByGuid = new HashMap();
    if (CollectionUtils.isNotEmpty(existingViewComponents)) {
      for (ViewComponent viewComponent : existingViewComponents) {
        viewComponentByGuid.put(viewComponent.getGuid(), viewComponent);
      }
    }
    return viewComponentByGuid;
  }

  /**
   * Flattens depth-first and keeps each container as well as its children, because strings can
   * belong to either. The Set merges components that are equal under their equals method. Always
   * returns a non-null set. A component reporting isContainer must be a ContainerViewComponent, or
   * the cast fails.
   */
  private Set<ViewComponent> getAllViewComponents(List<ViewComponent> viewComponents) {
    Set allViewComponents = new HashSet();
    if (CollectionUtils.isNotEmpty(viewComponents)) {
      for (ViewComponent viewComponent : viewComponents) {
        if (viewComponent.isContainer()) {
          ContainerViewComponent containerViewComponent = (ContainerViewComponent)viewComponent;
          allViewComponents.addAll(getAllViewComponents(containerViewComponent.getComponents()));
        }
        allViewComponents.add(viewComponent);
      }
    }

    return allViewComponents;
  }

  /**
   * Linear scan in which blank GUIDs never match, so a blank search GUID always yields null. The
   * set must be non-null.
   */
  private ViewComponent findViewComponent(String guid, Set<ViewComponent> viewComponents) {
    for (ViewComponent viewComponent : viewComponents) {
      String compGuid = viewComponent.getGuid();
      if ((StringUtils.isNotBlank(compGuid)) && (StringUtils.equals(compGuid, guid)))
        return viewComponent;
    }
    return null;
  }
}
