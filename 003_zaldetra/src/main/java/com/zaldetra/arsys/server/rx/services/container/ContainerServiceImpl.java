/*
 * Adds, removes and reads application (container) permissions for the groups behind a named role.
 * Writes start in setContainer. It reads the licensed application names from the licenses form and
 * requires the target to be one of them. It then loads the container, may create an overlay,
 * checks that the application has the role, rewrites the permission items for the role's
 * production and test groups and saves them. Last, it sets or clears the server-managed
 * enforce-permission-check property according to whether any items remain. Reads filter the
 * container's items down to the role's groups. Collaborating services come in through setters, and
 * ARException failures surface as RxFrameworkException.
 */
package com.zaldetra.arsys.server.rx.services.container;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.accesscontrol.ContainerPermissionLevel;
import com.zaldetra.arsys.domain.accesscontrol.PermissionItem;
import com.zaldetra.arsys.domain.accesscontrol.impl.PermissionItemImpl;
import com.zaldetra.arsys.domain.container.Container;
import com.zaldetra.arsys.domain.criteria.ContainerSetCriteria;
import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.group.Group;
import com.zaldetra.arsys.domain.locators.MetadataDefLocator;
import com.zaldetra.arsys.domain.locators.impl.ContainerLocatorImpl;
import com.zaldetra.arsys.domain.properties.ObjectPropertyName;
import com.zaldetra.arsys.domain.properties.SMObjectPropertyMap;
import com.zaldetra.arsys.domain.role.Role;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.rx.services.container.ContainerService;
import com.zaldetra.arsys.server.domain.ebo.group.GroupService;
import com.zaldetra.arsys.server.domain.ebo.role.RoleService;
import com.zaldetra.arsys.server.domain.service.EntryService;
import com.zaldetra.arsys.server.domain.service.OverlayService;
import com.zaldetra.arsys.server.rx.services.RxFrameworkException;
import com.zaldetra.arsys.server.rx.services.common.ContextUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;

public class ContainerServiceImpl implements ContainerService {

    private static final Logger LOGGER = PlatformLogFactory.getLogger(ContainerServiceImpl.class);
    private static final String SYSTEM_APPLICATION_LICENSES_FORM_NAME = "AR System Application Licenses";
    /**
     * Field read from each license-form entry; its string value is what setContainer compares
     * against the requested application name.
     */
    public static final int APPLICATION_NAME_FIELD_ID = 2231;
    /**
     * Put into the group set when a group id parses but the lookup returns null, so the role is
     * not treated as having no groups.
     */
    private static final int INVALID_GROUPID = -1;
    /**
     * Fully qualified because the class itself implements a different interface also named
     * ContainerService; this one loads and saves containers.
     */
    private com.zaldetra.arsys.server.domain.service.ContainerService containerService;
    private GroupService arGroupService;
    private RoleService arRoleService;
    private EntryService arEntryService;
    private OverlayService arOverlayService;

    public void setArEntryService(EntryService arEntryService) {
        this.arEntryService = arEntryService;
    }

    public void setArGroupService(GroupService arGroupService) {
        this.arGroupService = arGroupService;
    }

    public void setArRoleService(RoleService arRoleService) {
        this.arRoleService = arRoleService;
    }

    public void setContainerService(com.zaldetra.arsys.server.domain.service.ContainerService containerService) {
        this.containerService = containerService;
    }

    public void setArOverlayService(OverlayService arOverlayService) {
        this.arOverlayService = arOverlayService;
    }

    @Override
    public void setContainerVisible(final String applicationName, final String roleName) {
        // Grants VISIBLE to every group of the role, replacing any level those groups already
        // hold.
        setContainer(applicationName, roleName, ContainerPermissionLevel.VISIBLE);
    }

    @Override
    public void deleteContainerPermission(final String applicationName, final String roleName) {
        // A null level tells regenerateAppPermissions to drop the items of the role's groups
        // instead of setting a level.
        setContainer(applicationName, roleName, null);
    }

    @Override
    public Map<Integer, String> getContainerPermission(String applicationName, String roleName) {
        // Keys are group ids and values are the level's enum name; Collectors.toMap throws
        // IllegalStateException if two matching items share a group id.
        return this.getAppPermissionForARole(applicationName, roleName).stream().collect(Collectors.toMap(
                permissionItem -> permissionItem.getGroupId(),
                permissionItem -> permissionItem.getPermissionLevel().name()));
    }

    /**
     * Reads without changing anything: the role's production and test group ids are matched
     * against all permission items of the application's container, so an item for an unrelated
     * group is left out.
     */
    private Collection<PermissionItem<ContainerPermissionLevel>> getAppPermissionForARole(String applicationName,
            String roleName) {
        try {
            final Role role = arRoleService.getRoleByNameAndApplication(roleName, applicationName);
            final Container container =
                    containerService.getContainer(ContextUtils.getContext(), applicationName, null);
            final List<Integer> groupIdListForTheRole = this.fetchGrpIdListMappedToRole(role);
            final Collection<PermissionItem<ContainerPermissionLevel>> allPermForContainer = container.getPermissions();
            return allPermForContainer.stream()
                    .filter(eachPermissionItem -> groupIdListForTheRole.contains(eachPermissionItem.getGroupId()))
                    .collect(Collectors.toList());
        } catch (ARException e) {
            throw new RxFrameworkException(e);
        }
    }

    /**
     * Requests only the application-name field from every entry of the licenses form and returns
     * the distinct string values. Entries without that field are skipped. An empty form gives an
     * empty set, which makes setContainer reject every application.
     */
    protected Set<String> getBundleIdsRequiringLicense() {
        final Set<String> bundleIdsRequiringLicense = new HashSet<>();
        final List<Integer> fieldIds = new ArrayList<>();
        fieldIds.add(APPLICATION_NAME_FIELD_ID);
        try {
            final List<Entry> entries =
                    arEntryService.getEntries(ContextUtils.getContext(),
                            SYSTEM_APPLICATION_LICENSES_FORM_NAME, null, fieldIds, null,
                            0, 0, null);
            for (final Entry entry : entries) {
                final Value licenceType = entry.get(APPLICATION_NAME_FIELD_ID);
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
     * Creates a metadata overlay with zero extend and inherit masks only when overlay property 2
     * is unset and the container does not support overlay restrictions. A failure is only logged,
     * so the permission update that follows still runs.
     */
    private void checkAndApplyOverlayToApplication(final Container container) {
        boolean isOverlayPropertySet = container.isOverlayPropertySet(2);
        if (!isOverlayPropertySet && !container.isOverlayRestrictionsSupported()) {
            final long extendMask = 0L;
            final long inheritMask = 0L;
            final MetadataDefLocator locator =
                    new ContainerLocatorImpl(container.getName(), container.getOverlayGroupId());
            try {
                arOverlayService.createMetadataDefOverlay(ContextUtils.getContext(), locator,
                        extendMask, inheritMask, true);
            } catch (ARException e) {
                LOGGER.error("Failed to set overlay, reason:", e);
            }
        }
    }

    /**
     * The target must match a licensed name exactly and case-sensitively; since the names form a
     * set, the permissions are applied at most once. An unmatched name, including any name when no
     * licenses exist, ends in error 8804.
     */
    private void setContainer(final String applicationName, final String roleName,
            final ContainerPermissionLevel newPermLevel) {
        final Set<String> bundleIdsRequiringLicense = getBundleIdsRequiringLicense();
        // AtomicBoolean is used because the lambda below cannot assign a local variable.
        final AtomicBoolean containerFound = new AtomicBoolean(false);

        bundleIdsRequiringLicense.forEach(containerName -> {
            if (containerName.equals(applicationName)) {
                applyPermissionsOnApplicableBundle(applicationName, roleName, newPermLevel, containerName);
                containerFound.set(true);
            }

        });
        if (!containerFound.get()) {
            throw new RxFrameworkException(8804, applicationName);
        }
    }

    /**
     * Loads the container and, when it exists, applies the overlay, then the permission change for
     * the role, then the enforcement property, in that order. A null container makes the call do
     * nothing, with no error. Role names match ignoring case, so "Admin" finds role "admin". No
     * match ends in error 9781, after the overlay may already have been created.
     */
    private void applyPermissionsOnApplicableBundle(final String applicationName, final String roleName,
            final ContainerPermissionLevel newPermLevel, final String containerName) {
        try {
            final Container container =
                    containerService.getContainer(ContextUtils.getContext(), containerName, null);
            if (container != null) {
                checkAndApplyOverlayToApplication(container);
                List<Role> allRolesForAnApplication = arRoleService.getRolesForApplication(containerName);
                final AtomicBoolean roleFound = new AtomicBoolean(false);
                allRolesForAnApplication.forEach(role -> {
                    if (role.getName().equalsIgnoreCase(roleName)) {
                        roleFound.set(true);
                        applyContainerPermissionOnApplicableRole(applicationName, roleName, newPermLevel,
                                containerName, container);
                    }
                });
                if (!roleFound.get()) {
                    throw new RxFrameworkException(9781, roleName);
                }
                // Runs after the permission save and reads the container's in-memory permission
                // list, which already holds the new items, to decide the property.
                setSMObjPropForEnforcingAppContainerPerms(container);
            }
        } catch (ARException e) {
            LOGGER.error(e.getMessage());
            throw new RxFrameworkException(e);
        }
    }

    /**
     * Looks the role up again by the caller's name, gathers its group ids and fails with 9783 when
     * there are none, which covers roles whose ids are blank, negative or unparsable. The
     * regenerated list replaces the container's permissions, and only the permissions are saved
     * under the application name. An ARException is wrapped; any other exception is logged and
     * rethrown as is.
     */
    private void applyContainerPermissionOnApplicableRole(final String applicationName, final String roleName,
            final ContainerPermissionLevel newPermLevel, final String containerName, final Container container) {
        final Role roleObject = arRoleService.getRoleByNameAndApplication(roleName, containerName);
        final List<Integer> groupIdListForTheRole = this.fetchGrpIdListMappedToRole(roleObject);
        if (groupIdListForTheRole.isEmpty()) {
            throw new RxFrameworkException(9783, roleName);
        }
        final Collection<PermissionItem<ContainerPermissionLevel>> existingAppPerms = container.getPermissions();
        final Collection<PermissionItem<ContainerPermissionLevel>> newApplicableAppPerms =
                regenerateAppPermissions(newPermLevel, groupIdListForTheRole,
                existingAppPerms);
        container.setPermissions(newApplicableAppPerms);
        final ContainerSetCriteria criteria = new ContainerSetCriteria();
        // Marks the permission list as the only part of the container to write.
        criteria.setParameter(ContainerSetCriteria.ParameterIndex.PERMISSIONS, true);
        try {
            containerService.setContainer(ContextUtils.getContext(), applicationName, container, criteria,
                    false);
        } catch (Exception e) {
            LOGGER.error(e.getMessage());
            if (e instanceof ARException) {
                throw new RxFrameworkException((ARException) e);
            }
            throw (RuntimeException) e;
        }
    }

    /**
     * For a null level this returns a new list without the role's groups. Otherwise it sets the level
     * for each group in existingAppPerms itself, appending an item where a group has none, and
     * returns that same collection. Example:
     * existing [5:X], groups [7, 9], VISIBLE gives [5:X, 7:VISIBLE, 9:VISIBLE].
     */
    private Collection<PermissionItem<ContainerPermissionLevel>> regenerateAppPermissions(
            final ContainerPermissionLevel newPermLevel,
            final List<Integer> groupIdListForTheRole,
            final Collection<PermissionItem<ContainerPermissionLevel>> existingAppPerms) {
        if (newPermLevel == null) {
            return existingAppPerms.stream()
                    .filter(existingPerm -> !groupIdListForTheRole.contains(existingPerm.getGroupId()))
                    .collect(Collectors.toList());
        }
        groupIdListForTheRole.forEach(groupId -> {
            updateContainerPermissions(existingAppPerms, groupId, newPermLevel);
        });
        return existingAppPerms;
    }

    /**
     * Unions the production and test group ids through a set, so a group used for both appears
     * once; for example, production "12;" and test "12" give [12]. The list order follows the
     * HashSet and is not fixed.
     */
    private List<Integer> fetchGrpIdListMappedToRole(final Role role) {

        final Set<Integer> set = new HashSet<>();

        setGroupIdList(set, role.getProduction());

        setGroupIdList(set, role.getTest());

        final List<Integer> list = new ArrayList<>();
        list.addAll(set);
        return list;
    }

    /**
     * Adds the looked-up group's id for one id string. Blank strings and ones starting with "-"
     * add nothing. One trailing ";" is stripped, so "7;" is parsed as 7, while ";" alone is kept
     * and fails to parse. A parse failure or lookup error is logged and adds nothing.
     */
    private void setGroupIdList(final Set<Integer> set, String groupId) {

        if (StringUtils.isNotBlank(groupId) && !groupId.startsWith("-")) {

            try {
                if (groupId.endsWith(";") && groupId.length() >= 2) {
                    groupId = groupId.substring(0, groupId.length() - 1);
                }

                final Group group = arGroupService.getGroupById(Integer.parseInt(groupId));
                set.add(group == null ? INVALID_GROUPID : group.getGroupId());

            } catch (NumberFormatException | ARException e) {
                LOGGER.error("Error while fetching Group. {}", e);
            }
        }
    }

    /**
     * Sets the level on every item whose group matches, not just the first, and appends a new item
     * only when none matched. For example, [7:X] with group 7 becomes [7:VISIBLE], while group 9
     * adds 9:VISIBLE. The given collection is changed in place, so it must accept add.
     */
    private void updateContainerPermissions(
            final Collection<PermissionItem<ContainerPermissionLevel>> revampedPermission,
            final int groupId, final ContainerPermissionLevel newPermLevel) {
        boolean existingPermsOnGrpFound = false;
        if (!revampedPermission.isEmpty()) {
            Iterator<PermissionItem<ContainerPermissionLevel>> allPerm = revampedPermission.iterator();
            while (allPerm.hasNext()) {
                final PermissionItem<ContainerPermissionLevel> eachPerm = allPerm.next();
                if (eachPerm.getGroupId() == groupId) {
                    existingPermsOnGrpFound = true;
                    eachPerm.setPermissionLevel(newPermLevel);

                }
            }
        }
        if (!existingPermsOnGrpFound) {
            revampedPermission.add(new PermissionItemImpl<ContainerPermissionLevel>(groupId, newPermLevel));
        }
    }

    /**
     * Adds the enforce-container-permission-check property with value "1" when the container has
     * any permission item, keeping an existing value. It removes the property when the list is
     * null or empty, then saves with only the property list marked for writing.
     */
    private void setSMObjPropForEnforcingAppContainerPerms(final Container container) throws ARException {
        final SMObjectPropertyMap smProp = container.getServerManagedProperties();
        final ContainerSetCriteria criteria = new ContainerSetCriteria();
        criteria.setParameter(ContainerSetCriteria.ParameterIndex.PROPERTY_LIST, true);
        final Collection<PermissionItem<ContainerPermissionLevel>> allPerm = container.getPermissions();
        if (allPerm != null && !allPerm.isEmpty()) {
            if (!smProp.containsKey(ObjectPropertyName.SMOPROP_ENFORCE_CONTAINER_PERM_CHECK)) {
                smProp.put(ObjectPropertyName.SMOPROP_ENFORCE_CONTAINER_PERM_CHECK, new ValueImpl("1"));
            }
        } else {
            smProp.remove(ObjectPropertyName.SMOPROP_ENFORCE_CONTAINER_PERM_CHECK);
        }
        containerService.setContainer(ContextUtils.getContext(), container.getName(), container, criteria, true);
    }
}
