/*
 * Resolves the bundles registered in RxBundle and answers lookups over them: registered classes,
 * services and composite types by name, dependency maps, descriptor trees and descriptor data
 * pages. Visibility is decided by comparing the entries of the application-licenses form, which
 * are read as the internal admin user, with the current user's application-license field value and
 * with server-managed properties of each bundle's container. Descriptor building walks dependency
 * maps recursively and then flattens the tree. The source descriptor ends up holding standardlib,
 * its flattened dependents and, for JavaScript-only requests, the "other" bundles. Container
 * lookups for overlay data swap the thread's call context for an internal user and restore the
 * saved context in a finally block.
 */
package com.zaldetra.arsys.server.rx.services.bundle;

import com.zaldetra.arsys.common.threadlocal.ThreadLocalContext;
import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.accesscontrol.ContainerPermissionLevel;
import com.zaldetra.arsys.domain.accesscontrol.PermissionItem;
import com.zaldetra.arsys.domain.accesscontrol.impl.PermissionItemImpl;
import com.zaldetra.arsys.domain.container.Container;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.criteria.ContainerGetCriteria;
import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.etc.StatusInfo;
import com.zaldetra.arsys.domain.field.ReservedFieldId;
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
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.rx.services.bundle.BundleService;
import com.zaldetra.arsys.rx.services.bundle.domain.AppAuthorType;
import com.zaldetra.arsys.rx.services.bundle.domain.BundleDescriptor;
import com.zaldetra.arsys.rx.services.bundle.domain.DependencyMap;
import com.zaldetra.arsys.rx.services.common.DataPage;
import com.zaldetra.arsys.rx.services.common.DataPageQueryParameters;
import com.zaldetra.arsys.rx.services.common.RxBundle;
import com.zaldetra.arsys.rx.services.common.Service;
import com.zaldetra.arsys.rx.services.common.domain.CompositeType;
import com.zaldetra.arsys.rx.services.common.domain.Definition;
import com.zaldetra.arsys.server.domain.ebo.license.LicenseService;
import com.zaldetra.arsys.server.domain.service.ContainerService;
import com.zaldetra.arsys.server.domain.service.EntryService;
import com.zaldetra.arsys.server.domain.service.impl.AccessControlServiceImpl;
import com.zaldetra.arsys.server.exception.ExceptionUtil;
import com.zaldetra.arsys.server.internal.InternalUserCallContext;
import com.zaldetra.arsys.server.internal.InternalUsers;
import com.zaldetra.arsys.server.internal.annotation.CacheOnlyTransactional;
import com.zaldetra.arsys.server.rx.services.RxFrameworkException;
import com.zaldetra.arsys.server.rx.services.common.ArDefinitionRepository;
import com.zaldetra.arsys.server.rx.services.common.ContextUtils;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.springframework.transaction.annotation.Propagation;

/**
 * Holds no state of its own beyond the three injected services, which the setters must supply
 * before any license or container lookup runs.
 */
public class BundleServiceImpl implements BundleService, Service {
  private static Logger log = PlatformLogFactory.getCommonLogger(BundleServiceImpl.class);

  private static final String INNOVATION_STUDIO_BUNDLE_ID = "com.zaldetra.arsys.rx.innovationstudio";
  public static final String STANDARD_LIB_BUNDLE_ID = "standardlib";
  public static final String RX_CLIENT_BUNDLE_ID = "com.zaldetra.arsys.rx.client";
  private static final String SYSTEM_APPLICATION_LICENSES_FORM_NAME = "AR System Application Licenses";
  private static final int APPLICATION_NAME_FIELD_ID = 2231;
  private static final int SMART_LICENSE_TYPE_APP = 0;
  private static final String INCLUDE_NON_LICENSED_BUNDLES = "includeNonLicensedBundles";
  /**
   * Bundles without a deployable container: overlay-group and customization-perspective lookups
   * are skipped for them, so their descriptors keep a null overlay group id.
   */
  public static final List<String> NO_CONTAINER_BUNDLE_LIST = new ArrayList<String>() {
    private static final long serialVersionUID = 1L;
    {
      add(INNOVATION_STUDIO_BUNDLE_ID);
      add(STANDARD_LIB_BUNDLE_ID);
      add(RX_CLIENT_BUNDLE_ID);
    }
  };
  /**
   * Used only to read the application-licenses form in getBundleIdsRequiringLicense.
   */
  private EntryService arEntryService;
  /**
   * Used for every container fetch: license checks, overlay group lookups and customization
   * perspective lookups.
   */
  private ContainerService arContainerService;

  /**
   * Consulted only by isAppLicenseAssigned, for the licensed amount of a container's license
   * descriptor.
   */
  private LicenseService licenseService;

  public void setArEntryService(EntryService arEntryService) {
    this.arEntryService = arEntryService;
  }

  public ContainerService getArContainerService() {
    return arContainerService;
  }

  public void setArContainerService(ContainerService arContainerService) {
    this.arContainerService = arContainerService;
  }

  public void setLicenseService(LicenseService licenseService) {
    this.licenseService = licenseService;
  }

  public LicenseService getLicenseService() {
    return licenseService;
  }

  @SuppressWarnings("unchecked")
  public DependencyMap getDependencyMap(String id) {
    checkBundleExistence(id);
    RxBundle bundle = RxBundle.getBundle(id);
    Map<String, String> staticDependencies = bundle.getStaticDependentLibraryIds();
    // if bundle has no dependencies, simply return null
    DependencyMap dependencyMap = null;
    // Callers must handle the null result that an empty dependency map leaves behind.
    if (staticDependencies.size() > 0) {
      String thisBundleVersion = RxBundle.getBundleVersion(id);
      dependencyMap = new DependencyMap(id, thisBundleVersion, new HashMap<String, String>());
      Map<String, String> dependentBundleIdVersions = dependencyMap.getDependentBundleIdVersions();
      dependentBundleIdVersions.putAll(staticDependencies);
    }
    return dependencyMap;
  }

  /**
   * Shared precondition for getDependencyMap, so unknown ids fail with a framework error rather
   * than a null bundle.
   */
  private void checkBundleExistence(String bundleId) {
    RxBundle bundle = RxBundle.getBundle(bundleId);
    if (bundle == null) {
      throw new RxFrameworkException(6104, bundleId);
    }
  }

  /**
   * In instance context it calculates set of bundle ids of default bundle and its dependencies and
   * for deploy context it calculates set of bundle ids of all deployed bundles
   */
  @Override
  public Set<String> getBundleIds() {
    Set<String> bundleIds;
    String defaultBundleId = Definition.getBundleIdFromDefaultBundleScope();
    // An empty default scope, or one naming a bundle that is not valid, falls back to every
    // deployed id. The result is always a new HashSet, so callers such as getCompositeType may add
    // to it.
    if ((StringUtils.isNotEmpty(defaultBundleId)) && (RxBundle.isValidBundle(defaultBundleId))) {
      bundleIds = new HashSet<>();
      bundleIds.add(defaultBundleId);
      DependencyMap dependencyMap = getDependencyMap(defaultBundleId);
      if (dependencyMap != null) {
        // Adds only the direct dependency ids (the map keys); dependencies of dependencies are not
        // followed.
        bundleIds.addAll(dependencyMap.getDependentBundleIdVersions().keySet());
      }
    } else {
      bundleIds = new HashSet<>(RxBundle.getAllBundleIds());
    }
    return bundleIds;
  }

  @Override
  public Class<?> getClass(String className) {
    // Searches every deployed bundle rather than the scoped set that getBundleIds returns.
    return getClass(className, RxBundle.getAllBundleIds());
  }

  @Override
  public Class<?> getClass(String className, Set<String> bundlesToCheck) {
    Class<?> clazz = null;
    // Returns the first bundle's registration found; the order follows the iteration order of the
    // given set. Ids that RxBundle cannot resolve are skipped, and null means no bundle registers
    // the name.
    for (String bundleId : bundlesToCheck) {
      RxBundle bundle = RxBundle.getBundle(bundleId);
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

  @Override
  public <T extends CompositeType> T getCompositeType(String name) {
    CompositeType compositeType = null;
    Set<String> bundlesToCheck = getBundleIds();
    // Adds standardlib to the scoped set so its types resolve even when the default bundle does
    // not list it as a dependency.
    bundlesToCheck.add(STANDARD_LIB_BUNDLE_ID);
    for (String bundleId : bundlesToCheck) {
      RxBundle bundle = RxBundle.getBundle(bundleId);
      if (bundle == null) {
        continue;
      }
      compositeType = bundle.getRegisteredCompositeType(name);
      if (compositeType != null) {
        break;
      }
    }

    // Unchecked cast: a mismatch between the found type and T surfaces as a ClassCastException at
    // the caller's assignment.
    return (T) compositeType;
  }

  /**
   * Same first-match search as getClass, but limited to the bundles in getBundleIds scope; null
   * when none registers the class name.
   */
  public Service getService(String className) {
    Service service = null;

    Set<String> bundlesToCheck = getBundleIds();

    for (String bundleId : bundlesToCheck) {
      RxBundle bundle = RxBundle.getBundle(bundleId);
      if (bundle == null) {
        continue;
      }
      service = bundle.getRegisteredService(className);
      if (service != null) {
        break;
      }
    }

    return service;
  }

  @SuppressWarnings("unchecked")
  public List<Class<?>> getClasses(Class<?> forClass) {
    List<Class<?>> classes = new ArrayList<Class<?>>();

    Set<String> bundlesToCheck = getBundleIds();

    for (String bundleId : bundlesToCheck) {
      RxBundle bundle = RxBundle.getBundle(bundleId);
      if (bundle == null) {
        continue;
      }

      List<Class<?>> classesOfbundle = bundle.getRegisteredClasses(forClass);
      classes.addAll(classesOfbundle);
    }

    return classes;
  }

  @SuppressWarnings("unchecked")
  public <T extends CompositeType> Map<String, List<T>> getCompositeTypes(boolean requireDependent,
      Class<T> forTypeClass) {
    Map<String, List<T>> compositeTypes = new LinkedHashMap<String, List<T>>();
    String defaultBundleScope =
        (String) ThreadLocalContext.getValue("default-bundle-scope");
    List<String> bundlesToCheck = getBundles(defaultBundleScope, requireDependent);
    for (String bundleId : bundlesToCheck) {

      RxBundle bundle = RxBundle.getBundle(bundleId);
      if (bundle == null) {
        continue;
      }

      // The bundle list comes from a set, so each id is met once and the get-or-create only ever
      // creates.
      List<T> compositeTypesOfBundle = compositeTypes.get(bundleId);

      if (compositeTypesOfBundle == null) {
        compositeTypesOfBundle = new ArrayList<>();
        compositeTypes.put(bundleId, compositeTypesOfBundle);
      }
      List<T> types = bundle.getRegisteredCompositeTypes(forTypeClass);

      compositeTypesOfBundle.addAll(types);
    }
    return compositeTypes;
  }


  @Override
  public BundleDescriptor getBundleDescriptor(String bundleId, boolean checkLicense, boolean requireDependent,
      boolean requireNonJavascriptBundles) {
    BundleDescriptor bundleDescriptor = null;
    boolean setCustomizationPerspective = true;
    bundleDescriptor = getBundleDescriptor(bundleId, checkLicense, requireDependent, requireNonJavascriptBundles, setCustomizationPerspective);
    return bundleDescriptor;
  }

  /**
   * This method extracts the bundles other than the bundle requested and it's dependent bundles
   */
  public List<BundleDescriptor> getOtherBundles(Set<String> allBundleIds, String bundleId,
      List<BundleDescriptor> dependentList, boolean requireDependent,
      boolean requireNonJavascriptBundles) {

    List<BundleDescriptor> finalFlattenedOtherBundles = new ArrayList<>();

    // Returns an empty list when requireDependent is false.
    if (requireDependent) {
      BundleDescriptor bundleDescriptor = null;

      // first get sets of all other bundle ids
      Set<String> allOtherBundleIds = getOtherBundleIds(allBundleIds, bundleId, dependentList);

      // for each bundle id gather all dependent bundles
      for (String otherBundleId : allOtherBundleIds) {

        // first get build bundle descriptor of other bundle id
        bundleDescriptor = buildBundleDescriptorFromBundle(otherBundleId, true, allOtherBundleIds,
            requireDependent, requireNonJavascriptBundles);

        // extract other bundle descriptor list from bundle descriptor
        List<BundleDescriptor> otherNestedBundles = new ArrayList<>();
        if (bundleDescriptor != null) {
          otherNestedBundles = bundleDescriptor.getDependentBundles();
        }

        // for each other bundle descriptor flatten other bundle descriptor
        List<BundleDescriptor> flattenedOtherBundles = new ArrayList<>();
        if (CollectionUtils.isNotEmpty(otherNestedBundles)) {
          // Passing the source bundleId lets the flattening exclude the source bundle from each
          // other bundle's dependents.
          flattenedOtherBundles = getFlattenedDependentBundleList(otherNestedBundles, bundleId, requireNonJavascriptBundles);
        }

        // Check validity of each other bundle
        for (BundleDescriptor otherBundle : flattenedOtherBundles) {

          // Clearing nested lists keeps the returned list flat. This mutates the descriptors built
          // above.
          otherBundle.getDependentBundles().clear();
          // The duplicate check relies on BundleDescriptor equality, so a bundle reachable from
          // several other bundles is added once.
          if (isValidDependentBundle(otherBundle, dependentList, bundleId) && !finalFlattenedOtherBundles.contains(otherBundle)) {
            finalFlattenedOtherBundles.add(otherBundle);
          }
        }
        // Each other bundle is appended after its own flattened dependents, so dependents precede
        // the bundles that need them.
        if (bundleDescriptor != null && isValidDependentBundle(bundleDescriptor, dependentList, bundleId) && !finalFlattenedOtherBundles.contains(bundleDescriptor)) {
          finalFlattenedOtherBundles.add(bundleDescriptor);
        }
      }
    }
    return finalFlattenedOtherBundles;
  }

  /**
   * Get ids of bundles that are neither the source bundle nor among its dependents,
   * excluding innovation studio and standardlib
   *
   */
  private Set<String> getOtherBundleIds(Set<String> allBundleIds, String sourceBundleId, List<BundleDescriptor> dependentList) {
    Set<String> allOtherBundleIds = new HashSet<>();

    for (String otherBundleId : allBundleIds) {
      boolean isPresentInDependentList = false;
      for (BundleDescriptor dependentBundle : dependentList) {
        if (dependentBundle.getId().equalsIgnoreCase(otherBundleId) || otherBundleId.equalsIgnoreCase(sourceBundleId)) {
          isPresentInDependentList = true;
          break;
        }
      }
      if (!isPresentInDependentList && !otherBundleId.equalsIgnoreCase(INNOVATION_STUDIO_BUNDLE_ID) &&
          !otherBundleId.equalsIgnoreCase(STANDARD_LIB_BUNDLE_ID) && !otherBundleId.equalsIgnoreCase(sourceBundleId)) {
        allOtherBundleIds.add(otherBundleId);
      }

    }
    return allOtherBundleIds;
  }

  /**
   * This method gets flattened dependent bundle list from dependent bundle list of bundle
   */
  private List<BundleDescriptor> getFlattenedDependentBundleList(List<BundleDescriptor> nestedDependentBundleList, String bundleId, boolean requireNonJavascriptBundles) {

    List<BundleDescriptor> dependentList = new ArrayList<>();
    for (BundleDescriptor bundle : nestedDependentBundleList) {

      List<BundleDescriptor> nestedFlattenedList = getFlattenedDependentBundleList(bundle.getDependentBundles(), bundleId, requireNonJavascriptBundles);
      for (BundleDescriptor bundleDescriptor : nestedFlattenedList) {
        if (requireNonJavascriptBundles) {
          dependentList.add(bundleDescriptor);
        } else {
          if (isValidDependentBundle(bundleDescriptor, dependentList, bundleId)) {
            dependentList.add(bundleDescriptor);
          }
        }
      }

      if (requireNonJavascriptBundles) {
        dependentList.add(bundle);
      } else {
        if (isValidDependentBundle(bundle, dependentList, bundleId)) {
          dependentList.add(bundle);
        }
      }
    }
    return dependentList;
  }

  /**
   * This method checks the validity of bundle.
   *
   */
  private boolean isValidDependentBundle(BundleDescriptor bundle, List<BundleDescriptor> dependentList, String sourceBundleId) {
    boolean isValidBundle = false;
    if (!dependentList.contains(bundle) && (bundle != null)
        && (bundle.isContainsJavaScript() || bundle.isContainsAngular())
        && !bundle.getId().equalsIgnoreCase(INNOVATION_STUDIO_BUNDLE_ID) && !bundle.getId().equalsIgnoreCase(STANDARD_LIB_BUNDLE_ID)
        && !bundle.getId().equalsIgnoreCase(sourceBundleId)) {
      isValidBundle = true;
    }
    return isValidBundle;
  }

  /**
   * This method extracts the license names from the application license field value of the
   * current user.
   *
   * @return Returns the set of license names granted to the user
   */
  protected Set<String> getBundleIdsWithLicenseGrant() {

    Set<String> licences = new HashSet<>();
    Set<String> userLicenses = new HashSet<>();
    User user = ContextUtils.getContext().getUserObject();
    if (user == null) {
      return licences;
    }

    String aplicationLicense = user.getApplicationLicenseFieldValue();

    if (!StringUtils.isBlank(aplicationLicense)) {
      // Each ';'-separated item contributes the text before its first space. Example: "appA
      // Fixed;appB" gives {appA, appB}.
      userLicenses = new HashSet<>(Arrays.asList(aplicationLicense.split(";")));
    }

    for (String license : userLicenses) {
      String[] licenseArray = license.split(" ");

      // An item made only of spaces splits into an empty array and is skipped. An empty item
      // splits into [""] and adds an empty name.
      if (licenseArray.length>0) {
        String licenseName = licenseArray[0];
        licences.add(licenseName);
      }
    }

    return licences;
  }

  /**
   * This method gets all deployed bundles except those without required license grant to the user.
   * @return Returns the set of bundles the user can see.
   */
  private Set<String> getAllBundleIds() {

    Set<String> bundleIds = new HashSet<>();
    Set<String> deployedBundleIds = RxBundle.getAllBundleIds();
    Set<String> bundleIdsWithoutRequiredLicenseGrant = new HashSet<>();

    // Admin user should be able to see/edit all deployed apps
    if (!ContextUtils.getContext().isAdminUser()) {
      bundleIdsWithoutRequiredLicenseGrant = extractBundleIdsWithoutRequiredLicenseGrant(true);
    }

    // Get the list of bundlse which can be seen
    Collection<String> bundles = null;
    // The subtraction runs only when the ungranted set is non-null; a null set leaves the result
    // empty rather than unfiltered.
    if (bundleIdsWithoutRequiredLicenseGrant != null) {
      bundles = CollectionUtils.subtract(deployedBundleIds, bundleIdsWithoutRequiredLicenseGrant);
      bundleIds.addAll(bundles);
    }

    return bundleIds;
  }

  /**
   * This method checks bundle requirement on hiding the application despite the license grant
   *
   */
  private boolean isAppBundleHidden(Container container, User user, boolean considerAppPermissionsCheck) {
    AtomicBoolean bundleShouldBeHidden = new AtomicBoolean(true);
    // The following two are the possible conditions when bundle can still be seen
    // one marked not to consume the license and another which has license assigned
    if ((isAppUnlimitedLicensed(container) && isAppLicenseAssigned(container))
        || (!isAppUnlimitedLicensed(container) && getBundleIdsWithLicenseGrant().contains(container.getName()))) {
      bundleShouldBeHidden.set(false);
      // Additionally if the container permissions are enforced, then we want to ensure that the Group assigned to the user has visibility to the container
      if (considerAppPermissionsCheck) {
        applyAppContainerPermsIfEnforced(container, user, bundleShouldBeHidden);
      }
    }
    return bundleShouldBeHidden.get();
  }

  /**
   * This method checks if the bundle is visible to the user by means of Container Permissions
   * It is used only when to consider container permissions check parameter is passed and container permissions are enforced
   *
   */
  private void applyAppContainerPermsIfEnforced(Container container, User user, AtomicBoolean bundleShouldBeHidden) {
    // When enforcement is on, the bundle is hidden again unless at least one of the user's groups
    // has a VISIBLE permission item on the container. The match depends on PermissionItemImpl
    // equality with the stored items.
    if (isAppContainerPermissionEnforced(container)) {
      bundleShouldBeHidden.set(true);
      Collection<PermissionItem<ContainerPermissionLevel>> containerPermissions = container.getPermissions();
      user.getGroupList().forEach(groupId -> {
                PermissionItem<ContainerPermissionLevel> permForVisibilityOnGroup =
                    new PermissionItemImpl<>(groupId, ContainerPermissionLevel.VISIBLE);
                if (containerPermissions.contains(permForVisibilityOnGroup)) {
                  bundleShouldBeHidden.set(false);
                }
              }
      );
    }
  }

  /**
   * This method checks if the bundle is has license assigned at the container level
   *
   */
  private boolean isAppLicenseAssigned(Container container) {
    // Reads the license descriptor from the container's server-managed properties and asks the
    // license service for its licensed amount.
    return licenseService.getLicensedAmount(container.getServerManagedProperties()
        .get(ObjectPropertyName.SMOPROP_APP_LIC_DESCRIPTOR).getStringValue()) > 0;
  }

  /**
   * This method checks if the Enforce Container Permission check is enabled in the container
   *
   */
  private boolean isAppContainerPermissionEnforced(Container container) {
    // An absent property counts as 0, meaning not enforced; any other integer enables enforcement.
    // A non-numeric value makes Integer.parseInt throw NumberFormatException.
    Value enforceContainerPermissionCheckValue = container.getServerManagedProperties()
        .get(ObjectPropertyName.SMOPROP_ENFORCE_CONTAINER_PERM_CHECK);
    int enforceContainerPermissionCheckIntValue =
        enforceContainerPermissionCheckValue == null ? Integer.parseInt("0")
            : Integer.parseInt(enforceContainerPermissionCheckValue.getStringValue());
    return enforceContainerPermissionCheckIntValue != Integer.parseInt("0");
  }

  /**
   * This method checks if the bundle is marked to not consume any license
   *
   */
  private boolean isAppUnlimitedLicensed(Container container) {
    // An absent property defaults to 1, which means not unlimited; any other integer, for example
    // "0", makes the bundle unlimited.
    Value enforceEndUserLicenseValue = container.getServerManagedProperties()
        .get(ObjectPropertyName.SMOPROP_ENFORCE_END_USER_LICENCES);
    int enforceEndUserLicenseIntVal = enforceEndUserLicenseValue == null ? Integer.parseInt("1")
        : Integer.parseInt(enforceEndUserLicenseValue.getStringValue());
    return enforceEndUserLicenseIntVal != Integer.parseInt("1");
  }

  /**
   * This method gets all the bundles without license grant to user.
   * @return Returns bundles without Smart License grant..
   */
  public Set<String> getBundleIdsWithoutRequiredLicenseGrant() {

    return extractBundleIdsWithoutRequiredLicenseGrant(false);
  }

  /**
   * For each bundle that requires a license, the container is fetched as the caller. A missing
   * container hides the bundle. A container without an author-type property never hides it.
   * Custom-authored bundles stay visible, as do bundles whose id is among the user's grant names.
   * Other bundles are hidden when isAppBundleHidden says so. Any ARException other than the
   * retried one leaves the bundle visible. The result is null only when either input set is null.
   */
  public Set<String> extractBundleIdsWithoutRequiredLicenseGrant(boolean considerAppPermissionsCheck) {
    Set<String> bundleIdsRequiringLicense = getBundleIdsRequiringLicense();
    Set<String> bundleIdsWithLicenseGrant = getBundleIdsWithLicenseGrant();
    Set<String> bundleIdsWithoutRequiredLicenseGrant = null;
    if (bundleIdsWithLicenseGrant != null && bundleIdsRequiringLicense != null) {
      bundleIdsWithoutRequiredLicenseGrant = new HashSet<>();
      User user = ContextUtils.getContext().getUserObject();
      for (String bundleIdRequiringLicense : bundleIdsRequiringLicense) {
        Container container = null;
        try {
          container =
              arContainerService.getContainer(ContextUtils.getContext(), bundleIdRequiringLicense,
                  null);
          if (container != null) {
            SMObjectPropertyMap smPropMap = container.getServerManagedProperties();
            Value valueImpl = smPropMap.get(ObjectPropertyName.SMOPROP_APP_AUTHOR_TYPE);
            if (valueImpl != null) {
              // Unboxing assumes the author-type property holds an Integer; another type would
              // throw ClassCastException.
              Integer authType = (Integer) valueImpl.getValue();
              AppAuthorType appAuthorType = AppAuthorType.getEnum(authType);
              if (!AppAuthorType.Custom.equals(appAuthorType) && !bundleIdsWithLicenseGrant.contains(bundleIdRequiringLicense)
                   && isAppBundleHidden(container, user, considerAppPermissionsCheck)) {
                bundleIdsWithoutRequiredLicenseGrant.add(bundleIdRequiringLicense);
              }
            }
          } else {
            bundleIdsWithoutRequiredLicenseGrant.add(bundleIdRequiringLicense);
          }
        } catch (ARException ex) {
          // on error 8805, retry the lookup as internal user
          if (ex.getLastStatus().last().getMessageNum() == 8805 && considerAppPermissionsCheck) {
            try {
              // The internal call context copies the caller's transaction flags and fetches with
              // CRITERIA_GET_ALL.
              CallContext internalCallContext = new InternalUserCallContext(InternalUsers.ARSERVER,
                  ContextUtils.getContext().isWithinRxDefinitionTransaction(), ContextUtils.getContext().isWithinRxInstanceTransaction());
              container = arContainerService.getContainer(internalCallContext,
                  bundleIdRequiringLicense, ContainerGetCriteria.CRITERIA_GET_ALL);
              if (container != null) {
                SMObjectPropertyMap smPropMap = container.getServerManagedProperties();
                Value valueImpl = smPropMap.get(ObjectPropertyName.SMOPROP_APP_AUTHOR_TYPE);
                if (valueImpl != null) {
                  Integer authType = (Integer) valueImpl.getValue();
                  AppAuthorType appAuthorType = AppAuthorType.getEnum(authType);
                  // In the retry path only the two author types named here can hide the bundle,
                  // and the user's grant names are not consulted first.
                  if ((AppAuthorType.BMC.equals(appAuthorType) || AppAuthorType.Partner.equals(appAuthorType))
                          && isAppBundleHidden(container, user, considerAppPermissionsCheck)) {
                    bundleIdsWithoutRequiredLicenseGrant.add(bundleIdRequiringLicense);
                  }
                }
              } else {
                bundleIdsWithoutRequiredLicenseGrant.add(bundleIdRequiringLicense);
              }
            } catch (ARException e) {

            }

          }
        }
      }
    }

    return bundleIdsWithoutRequiredLicenseGrant;
  }

  /**
   * This method extracts the application names from the entries of form
   * "AR System Application Licenses" that require a license.
   *
   * @return Returns the set of bundle IDs requiring Smart License grant
   */
  protected Set<String> getBundleIdsRequiringLicense() {

    Set<String> bundleIdsRequiringLicense = new HashSet<>();

    List<Integer> fieldIds = new ArrayList<Integer>();
    fieldIds.add(APPLICATION_NAME_FIELD_ID);

    Qualification qual = buildQualificationForAppsRequiringLicense();

    try {
      // Runs as the internal admin user from getCallContext rather than as the caller.
      List<Entry> entries =
          arEntryService.getEntries(getCallContext(), SYSTEM_APPLICATION_LICENSES_FORM_NAME, qual,
              fieldIds, null, 0, 0, null);
      for (Entry entry : entries) {
        Value licenceType = entry.get(APPLICATION_NAME_FIELD_ID);
        if (licenceType != null) {
          bundleIdsRequiringLicense.add(licenceType.getStringValue());
        }
      }
      return bundleIdsRequiringLicense;
    } catch (ARException e) {
      throw new RxFrameworkException(e);
    }
  }

  /**
   * This method creates qualification object for use with query
   * "Smart Application License Type"="Application" OR "Smart Application License Name" LIKE "%
   * Application"
   *
   * @return Qualification object representing the expression built.
   */
  private Qualification buildQualificationForAppsRequiringLicense() {

    ArithmeticOrRelationalOperand left1 =
        new FieldOperand(ReservedFieldId.SMART_APP_LIC_TYPE.id());
    ArithmeticOrRelationalOperand right1 = new ValueOperand(new ValueImpl(SMART_LICENSE_TYPE_APP));
    RelationalQualificationImpl qual1 = new RelationalQualificationImpl(left1,
        RelationalQualification.OPERATOR.Equal, right1);

    ArithmeticOrRelationalOperand left2 =
        new FieldOperand(ReservedFieldId.SMART_APP_LIC_NAME.id());
    // The Like pattern's leading '%' is a wildcard, matching any license name that ends in "
    // Application".
    ArithmeticOrRelationalOperand right2 = new ValueOperand(new ValueImpl("% Application"));
    RelationalQualificationImpl qual2 = new RelationalQualificationImpl(left2,
        RelationalQualification.OPERATOR.Like, right2);

    return new BinaryLogicalQualificationImpl(qual1, BinaryLogicalQualification.OPERATOR.Or, qual2);
  }

  public CallContext getCallContext() {
    // Each call creates a new internal admin context; no context is cached here.
    return AccessControlServiceImpl.createInternalAdminUser(InternalUsers.ARSERVER);
  }

  /**
   * This method builds a BundleDescriptor from RxBundle and, if required, adds descriptors of its
   * dependent bundles recursively
   */
  @SuppressWarnings("unchecked")
  private BundleDescriptor buildBundleDescriptorFromBundle(String bundleId, boolean isRecursive,
      Set<String> allBundleIds, boolean requireDependent, boolean requireNonJavascriptBundles) {


    RxBundle bundle = RxBundle.getBundle(bundleId);
    BundleDescriptor bundleDescriptor = null;
    if (bundle != null) {
      bundleDescriptor = buildBundleDescriptorFromRxBundle(bundle);
    }

    if (requireDependent && isRecursive) {
      DependencyMap dependencyMap = this.getDependencyMap(bundleId);
      if (dependencyMap == null) {
        // An empty DependencyMap replaces null so that the loop below needs no null check.
        dependencyMap = new DependencyMap();
      }

      Set<String> dependentBundles = dependencyMap.getDependentBundleIdVersions().keySet();
      for (String dependentBundleId : dependentBundles) {
        if (allBundleIds.contains(dependentBundleId) && !bundleId.equals(dependentBundleId)) {
          BundleDescriptor dependentBundleDescriptor =
              buildBundleDescriptorFromBundle(dependentBundleId, isRecursive, allBundleIds, requireDependent, requireNonJavascriptBundles);
          if (dependentBundleDescriptor != null && (bundleDescriptor != null)) {
            if (!bundleDescriptor.getDependentBundles().contains(dependentBundleDescriptor) && !dependentBundleDescriptor.getId().equalsIgnoreCase(INNOVATION_STUDIO_BUNDLE_ID) && !dependentBundleDescriptor.getId().equalsIgnoreCase(STANDARD_LIB_BUNDLE_ID)) {
              if (requireNonJavascriptBundles) {
                bundleDescriptor.getDependentBundles().add(dependentBundleDescriptor);
              } else {
                if (dependentBundleDescriptor.isContainsJavaScript() || dependentBundleDescriptor.isContainsAngular()) {
                  bundleDescriptor.getDependentBundles().add(dependentBundleDescriptor);
                }
              }
            }
          }
        }
      }

    }
    return bundleDescriptor;
  }

  /**
   * Copies the bundle's metadata. The customization perspective is fetched under the caller's
   * context, while the overlay group id is fetched under an elevated internal context. Bundles in
   * NO_CONTAINER_BUNDLE_LIST keep a null overlay group id, which the list builders treat
   * specially.
   */
  private BundleDescriptor buildBundleDescriptorFromRxBundle(RxBundle bundle) {
    BundleDescriptor bundleDescriptor = new BundleDescriptor();
    bundleDescriptor.setId(bundle.getId());
    bundleDescriptor.setName(bundle.getName());
    bundleDescriptor.setLastDeployedTime(bundle.getLastModified());
    bundleDescriptor.setApplication(bundle.getIsApplication());
    setBundleVersion(bundle, bundleDescriptor);
    bundleDescriptor.setDeveloperId(bundle.getDeveloperId());
    bundleDescriptor.setDescription(bundle.getDescription());
    bundleDescriptor.setContainsJavaScript(bundle.containsJavaScript());
    bundleDescriptor.setContainsAngular(bundle.containsAngular());
    bundleDescriptor.setFriendlyName(bundle.getFriendlyName());
    bundleDescriptor.setDeveloperName(bundle.getDeveloperName());
    bundleDescriptor.setCustomizationPerspective(getCustomizationPerspectiveSafe(bundle.getId()));
    if (bundle.hasCustomEntryPoint())
      bundleDescriptor.setHasCustomEntryPoint(true);

    bundleDescriptor.setPlatformBundle(BundleDeployServiceUtil.isPlatformBundle(bundle.getId()));

    if(!NO_CONTAINER_BUNDLE_LIST.contains(bundle.getId())) {
      CallContext context = ContextUtils.getContext();
      try {
        // The try/finally restores the caller's context even when the overlay lookup throws.
        elevateUserPermission(context);
        String bundleContainerOverlay = getBundleContainerOverlaySafe(bundle.getId());
        bundleDescriptor.setOverlayGroupId(bundleContainerOverlay);
      } finally {
        resetContext(context);
      }
    }
    return bundleDescriptor;
  }

  private void setBundleVersion(RxBundle bundle, BundleDescriptor bundleDescriptor) {
    // Example: "1.2.0.SNAPSHOT" becomes "1.2.0-SNAPSHOT". The display version falls back to this
    // normalized version when the actual display version is null or empty.
    bundleDescriptor.setVersion(bundle.getVersion().replace(".SNAPSHOT", "-SNAPSHOT"));
    bundleDescriptor.setDisplayVersion(StringUtils.isNotEmpty(bundle.getActualDisplayVersion()) ? bundle.getActualDisplayVersion() : bundleDescriptor.getVersion());
  }

  private void resetContext(CallContext context) {
    // Clears the thread-local storage set up by elevateUserPermission before putting back the
    // saved context; each elevation must be paired with this call.
    ThreadLocalStorage.cleanUp();
    ContextUtils.setCallContext(context);
  }

  private void elevateUserPermission(CallContext context) {
    // The internal context keeps the caller's transaction flags and overlay group, so elevated
    // lookups see the same overlay and transaction state.
    CallContext internalCallContext = new InternalUserCallContext(InternalUsers.ARSERVER,
            context.isWithinRxDefinitionTransaction(), context.isWithinRxInstanceTransaction());
    internalCallContext.setOverlayGroup(context.getOverlayGroup());
    ThreadLocalStorage.initialize(internalCallContext);
    ContextUtils.setCallContext(internalCallContext);
  }

  /**
   * Covers only the ids the user may see (getAllBundleIds). requireDependent goes through
   * Boolean.valueOf, so null or anything other than "true" in any case means false. Dependency
   * trees always keep JavaScript/Angular bundles only.
   */
  private List<BundleDescriptor> getBundleDescriptorList(String requireDependent, boolean skipPlatformApps, boolean skipNoContainerBundle) {
    List<BundleDescriptor> bundleDecriptors = new ArrayList<>();

    Set<String> allBundleIds = getAllBundleIds();
    for (String bundleId : allBundleIds) {
      BundleDescriptor bundleDescriptor =
          buildBundleDescriptorFromBundle(bundleId, Boolean.valueOf(requireDependent),
              allBundleIds, true, false);

        boolean isskipNoContainerBundle = skipNoContainerBundle && NO_CONTAINER_BUNDLE_LIST.contains(bundleId);
        // A container bundle whose overlay lookup returned null, because its container was missing
        // or could not be fetched, is left out.
        boolean isBundleFromOverlayVisible = !NO_CONTAINER_BUNDLE_LIST.contains(bundleId) && (bundleDescriptor != null) &&
            (bundleDescriptor.getOverlayGroupId() == null);
      if (isskipNoContainerBundle || isBundleFromOverlayVisible) {
        continue;
      }
      // Every listed bundle is marked licensed, because the ungranted ones were already removed by
      // getAllBundleIds.
      bundleDescriptor.setIsLicensed(true);
      bundleDecriptors.add(bundleDescriptor);
    }
    return bundleDecriptors;
  }

  /**
   * Lists every deployed id with no license filtering and no dependency trees.
   * NO_CONTAINER_BUNDLE_LIST bundles are left out because their overlay group id is never set.
   */
  public List<BundleDescriptor> getAllDeployedBundleDescriptorList(boolean skipPlatformApps) {
    List<BundleDescriptor> bundleDecriptors = new ArrayList<>();

    Set<String> allBundleIds = RxBundle.getAllBundleIds();
    for (String bundleId : allBundleIds) {
      RxBundle bundle = RxBundle.getBundle(bundleId);
      BundleDescriptor bundleDescriptor = buildBundleDescriptorFromRxBundle(bundle);

      if ((NO_CONTAINER_BUNDLE_LIST.contains(bundleId) && (bundleDescriptor != null) &&
          (bundleDescriptor.getOverlayGroupId() == null))
          || skipPlatformApps) {
        continue;
      }
      bundleDecriptors.add(bundleDescriptor);
    }
    return bundleDecriptors;
  }

  public DataPage getBundleDescriptorDataPage(DataPageQueryParameters dataPageQueryParameters) {
      String requireDependent = dataPageQueryParameters.getQueryPredicateValue("requireDependent");
      // When the "includeNonLicensedBundles" predicate is "true", all deployed bundles are
      // returned with their isLicensed flag set. Otherwise only the bundles visible to the user
      // are returned. Either way the whole result forms one page whose count is its size.
      boolean includeUnlicensed = Boolean.valueOf(dataPageQueryParameters.getQueryPredicateValue(INCLUDE_NON_LICENSED_BUNDLES));

      List< ? extends Object> result = Collections.emptyList();
      if(includeUnlicensed) {
        result = getAllBundleDescriptors(requireDependent, false, false);
      }
      else {
        result = getBundleDescriptorList(requireDependent, false, false);
      }

      // Unchecked cast of the wildcard list to List<Object>, needed by the DataPage constructor.
      return new DataPage(result.size(), (List<Object>) result);
  }

  /**
   * Id, name, version and display version of each licensed bundle, or of the bundle named by the
   * "bundleId" predicate, as one page. No other descriptor data is looked up.
   */
  @Override
  public DataPage getBundleVersionDataPage(DataPageQueryParameters dataPageQueryParameters) {
      String requestedBundleId = dataPageQueryParameters.getQueryPredicateValue("bundleId");
      List<Object> result = new ArrayList<>();
      for (String bundleId : getAllBundleIds()) {
        RxBundle bundle = RxBundle.getBundle(bundleId);
        // The requested id is compared case-sensitively; an absent or empty predicate includes
        // every visible bundle.
        if (bundle == null || (StringUtils.isNotEmpty(requestedBundleId) && !requestedBundleId.equals(bundleId))) {
          continue;
        }
        BundleDescriptor bundleDescriptor = new BundleDescriptor();
        bundleDescriptor.setId(bundleId);
        bundleDescriptor.setName(bundle.getName());
        setBundleVersion(bundle, bundleDescriptor);
        result.add(bundleDescriptor);
      }
      return new DataPage(result.size(), result);
  }

  /**
   * The licensed bundles that can be configured, as one page. Bundles without a container
   * (NO_CONTAINER_BUNDLE_LIST) hold no configuration and are left out.
   */
  @Override
  public DataPage getBundleConfigDataPage(DataPageQueryParameters dataPageQueryParameters) {
      String requireDependent = dataPageQueryParameters.getQueryPredicateValue("requireDependent");
      // Passing true for skipNoContainerBundle drops the bundles that have no container.
      List<BundleDescriptor> result = getBundleDescriptorList(requireDependent, false, true);
      return new DataPage(result.size(), new ArrayList<Object>(result));
  }


  /**
   * Unlike getBundleDescriptorList, it starts from every deployed id, even for admins, and flags
   * each descriptor through isLicensed using the permission-checked ungranted set. It then applies
   * the same two skip rules.
   */
  private List< ? extends Object> getAllBundleDescriptors(String requireDependent,
    boolean skipPlatformApps, boolean skipNoContainerBundle) {

    List<BundleDescriptor> bundleDecriptors = new ArrayList<>();
    Set<String> allBundleIds = RxBundle.getAllBundleIds();
    Set<String> bundleIdsWithoutRequiredLicenseGrant = extractBundleIdsWithoutRequiredLicenseGrant(true);

    for (String bundleId : allBundleIds) {
      BundleDescriptor bundleDescriptor =
          buildBundleDescriptorFromBundle(bundleId, Boolean.valueOf(requireDependent),
              allBundleIds, true, false);

      if (CollectionUtils.isNotEmpty(bundleIdsWithoutRequiredLicenseGrant)
          && bundleIdsWithoutRequiredLicenseGrant.contains(bundleDescriptor.getId())) {
        bundleDescriptor.setIsLicensed(false);
      } else {
        bundleDescriptor.setIsLicensed(true);
      }

      boolean isskipNoContainerBundle = skipNoContainerBundle && NO_CONTAINER_BUNDLE_LIST.contains(bundleId);
      boolean isBundleFromOverlayVisible = !NO_CONTAINER_BUNDLE_LIST.contains(bundleId) && (bundleDescriptor != null) &&
          (bundleDescriptor.getOverlayGroupId() == null);
      if (isskipNoContainerBundle || isBundleFromOverlayVisible) {
        continue;
      }
      bundleDecriptors.add(bundleDescriptor);
    }
    return bundleDecriptors;
  }

  /**
   * Returns the given bundle id (or an empty id when none is given) and, if required,
   * its direct dependencies that are visible to the user
   *
   */
  @Override
  public List<String> getBundles(String bundleId, boolean requireDependent) {
    // A set is used, so ids are not repeated and the returned order is unspecified.
    Set<String> bundleIds = new HashSet<>();

    Set<String> allBundleIds = getAllBundleIds();

    if (bundleId != null) {
      bundleIds.add(bundleId);
    }
    else {
      // The empty-string id is kept as a placeholder entry for a null bundleId.
      bundleIds.add("");
    }
    if (requireDependent && bundleId != null) {
      // Only direct dependencies are added, and only those visible to the user. getDependencyMap
      // throws for an unknown bundleId.
      DependencyMap dependencyMap = getDependencyMap(bundleId);
      if (dependencyMap != null && !dependencyMap.getDependentBundleIdVersions().isEmpty()) {
        Set<String> dependentBundles = dependencyMap.getDependentBundleIdVersions().keySet();
        for(String dependentBundle : dependentBundles){
          if (allBundleIds.contains(dependentBundle)) {
            bundleIds.add(dependentBundle);
          }
        }
      }
    }
    return new ArrayList<>(bundleIds);
  }

  public List<String> getBundles(String bundleId, boolean requireDependent, boolean isRecursive) {
    if (isRecursive) {
      // With an empty id, the result holds each visible container bundle whose overlay lookup
      // succeeds, followed by the "" placeholder. NO_CONTAINER_BUNDLE_LIST bundles are not added.
      if (StringUtils.isEmpty(bundleId)) {
        Set<String> allBundleIds = getAllBundleIds();
        List<String> result = new ArrayList<>();
        for(String bundle : allBundleIds){
          RxBundle rxBundle = RxBundle.getBundle(bundle);
          if(!NO_CONTAINER_BUNDLE_LIST.contains(rxBundle.getId())){
            CallContext context = ContextUtils.getContext();
            try {
              elevateUserPermission(context);
              String bundleContainerOverlay = getBundleContainerOverlaySafe(rxBundle.getId());
              if (bundleContainerOverlay == null) {
                // The continue still runs the finally block, so the caller's context is restored
                // for skipped bundles too.
                continue;
              }
              result.add(bundle);
            } finally {
              resetContext(context);
            }
          }
        }
        result.add("");
        return result;
      }
      Set<String> result = new HashSet<>();
      result.add(bundleId);
      // In the recursive branch dependents are always followed, whatever requireDependent says.
      fillMultilevelDependentBundles(bundleId, result);
      return new ArrayList<>(result);
    } else {
      return getBundles(bundleId, requireDependent);
    }
  }

  /**
   * Depth-first walk over user-visible direct dependencies; the result set stops revisits, so
   * cyclic dependencies end. Example: A→B→C yields {A, B, C}. Each step's list includes the bundle
   * itself, which the set already holds.
   */
  private void fillMultilevelDependentBundles(String bundleId, Set<String> result) {
    List<String> dependentBundleIds = getBundles(bundleId, true);
    for(String dependentBundleId : dependentBundleIds){
      if (!result.contains(dependentBundleId)) {
        result.add(dependentBundleId);
        fillMultilevelDependentBundles(dependentBundleId, result);
      }
    }
  }

  /**
   * Returns the container's overlay group id as a decimal string, or null when the fetch fails.
   * Failures that ExceptionUtil.isExceptionIgnorable matches against 8804 are not logged.
   */
  private String getBundleContainerOverlaySafe(String bundleId) {
    String deployableAppContainerOverlay = null;
    int errorToIgnore = 8804;
    try {
      Container deployableAppContainer = getDeployableAppContainer(bundleId);
      deployableAppContainerOverlay = Integer.toString(deployableAppContainer.getOverlayGroupId());
    } catch (ARException e) {
      if (!ExceptionUtil.isExceptionIgnorable(e,errorToIgnore)) {
        log.warn("Error while retrieving container: " + bundleId, e);
      }
    }
    return deployableAppContainerOverlay;
  }

  /**
   * Uses the thread's current call context, so callers decide whether it runs elevated. The
   * annotation declares a read-only, cache-only transaction that joins any existing one.
   */
  @CacheOnlyTransactional(readOnly = true, rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
  protected Container getDeployableAppContainer(String bundleId) throws ARException {
    return arContainerService.getContainer(ContextUtils.getContext(), bundleId, null);
  }

  /**
   * Null for NO_CONTAINER_BUNDLE_LIST bundles and when the container fetch throws ARException,
   * which is logged. The value is read under the "customizationPerspective" key of the map that
   * ArDefinitionRepository fills.
   */
  private String getCustomizationPerspectiveSafe(String bundleId) {
    Map<String, Object> customizationPerspectiveValueByName = new HashMap<>();
    String customizationPerspective = null;
    if (!NO_CONTAINER_BUNDLE_LIST.contains(bundleId)) {
      try {
        Container deployableAppContainer = getDeployableAppContainer(bundleId);
        ArDefinitionRepository.processCustomizationPerspectiveProperty(customizationPerspectiveValueByName, deployableAppContainer);
        customizationPerspective = customizationPerspectiveValueByName.get("customizationPerspective").toString();
      } catch (ARException e) {
        log.warn("Error while retrieving container: " + bundleId, e);
      }
    }
    return customizationPerspective;
  }

  private BundleDescriptor getBundleDescriptor(String bundleId, boolean checkLicense, boolean requireDependent,
      boolean requireNonJavascriptBundles, boolean setCustomizationPerspective) {

    BundleDescriptor bundleDescriptor = null;
    List<BundleDescriptor> dependentList = null;

    if (null != bundleId) {

      Set<String> allBundleIds = null;
      // checkLicense limits the dependency trees to the bundles the user may see; otherwise every
      // deployed bundle counts.
      if (checkLicense) {
        allBundleIds = getAllBundleIds();
      } else {
        allBundleIds = RxBundle.getAllBundleIds();
      }

      bundleDescriptor =
          buildBundleDescriptorFromBundle(bundleId, true, allBundleIds, requireDependent, requireNonJavascriptBundles);
      if (bundleDescriptor != null) {
        List<BundleDescriptor> dependentBundles = bundleDescriptor.getDependentBundles();
        // Clearing each direct dependent's own list means the flattening below sees only one level
        // of dependents.
        for (BundleDescriptor dependent : dependentBundles) {
          dependent.getDependentBundles().clear();
        }

        dependentList =
            getFlattenedDependentBundleList(bundleDescriptor.getDependentBundles(), bundleId, requireNonJavascriptBundles);

        RxBundle standardlibRxBundle = RxBundle.getBundle(STANDARD_LIB_BUNDLE_ID);
        // When standardlib is deployed and is not the requested bundle, the direct dependents are
        // replaced by standardlib alone. The flattened list is then appended, so standardlib comes
        // first.
        if ((!bundleId.equalsIgnoreCase(STANDARD_LIB_BUNDLE_ID)) && (standardlibRxBundle != null)) {
          BundleDescriptor standardlibBundleDescriptor = buildBundleDescriptorFromRxBundle(standardlibRxBundle);
          standardlibBundleDescriptor.getDependentBundles().clear();
          bundleDescriptor.getDependentBundles().clear();
          bundleDescriptor.getDependentBundles().add(standardlibBundleDescriptor);
        }

        bundleDescriptor.getDependentBundles().addAll(dependentList);
        // Other bundles are gathered only for JavaScript-only requests. Example: source A depends
        // on B (JavaScript) and C (none); the dependents are [standardlib, B] and the other
        // bundles are the JavaScript bundles outside {A, B}.
        if (!requireNonJavascriptBundles) {
          List<BundleDescriptor> otherBundles =
              getOtherBundles(allBundleIds, bundleId, dependentList, true, requireNonJavascriptBundles);

          for (BundleDescriptor otherBundle : otherBundles) {
            otherBundle.getDependentBundles().clear();
          }
          bundleDescriptor.setOtherBundles(otherBundles);
        }
      }
    }

    if (setCustomizationPerspective) {
      // A null perspective leaves the value set by buildBundleDescriptorFromRxBundle unchanged.
      String customizationPerspective = getCustomizationPerspectiveSafe(bundleId);
      if (bundleDescriptor != null && customizationPerspective != null) {
        bundleDescriptor.setCustomizationPerspective(customizationPerspective);
      }
    }

    // The isLicensed flag uses the permission-checked ungranted set, whatever checkLicense was.
    Set<String> bundleIdsWithoutRequiredLicenseGrant = extractBundleIdsWithoutRequiredLicenseGrant(true);
    if (CollectionUtils.isNotEmpty(bundleIdsWithoutRequiredLicenseGrant)
        && bundleIdsWithoutRequiredLicenseGrant.contains(bundleDescriptor.getId())) {
      bundleDescriptor.setIsLicensed(false);
    } else {
      bundleDescriptor.setIsLicensed(true);
    }

    return bundleDescriptor;
  }

  /**
   * Skips the perspective override and clears every version before returning the descriptor.
   */
  public BundleDescriptor getBundleDescriptorForJsonpResponse(String bundleId, boolean checkLicense, boolean requireDependent,
      boolean requireNonJavascriptBundles) {
    boolean setCustomizationPerspective = false;
    BundleDescriptor bundleDescriptor = getBundleDescriptor(bundleId, checkLicense, requireDependent, requireNonJavascriptBundles, setCustomizationPerspective);
    return stripBundleVersion(bundleDescriptor);
  }

  /**
   * this method clears the version of the bundleDescriptor and of its dependent and other bundles
   */
  private BundleDescriptor stripBundleVersion(BundleDescriptor bundleDescriptor) {
    setBundleVersionToNull(bundleDescriptor);
    List<BundleDescriptor> dependentBundles = bundleDescriptor.getDependentBundles();
    for (BundleDescriptor dependentBundleDescriptor : dependentBundles) {
      setBundleVersionToNull(dependentBundleDescriptor);
    }
    List<BundleDescriptor> otherBundles = bundleDescriptor.getOtherBundles();
    for (BundleDescriptor otherBundleDescriptor : otherBundles) {
      setBundleVersionToNull(otherBundleDescriptor);
    }
    return bundleDescriptor;
  }

  private void setBundleVersionToNull(BundleDescriptor bundleDescriptor) {
    bundleDescriptor.setVersion(null);
    bundleDescriptor.setDisplayVersion(null);
  }
}
