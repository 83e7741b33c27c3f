package com.zaldetra.arsys.rx.services.container;

import java.util.Map;

/**
 * This Service is used for providing a container service.
 *
 */
public interface ContainerService {

    /**
     * This method provides a service to set the container visibility.
     *
     * @param containerId id of container
     * @param visibility Container visibility to set (Possible values are ''public'' or
     * ''private'').
     */
    void setContainerVisible(String containerId, String visibility);

    /**
     * This method provides a service to delete the permission from the container.
     *
     * @param containerId id of container.
     * @param permissionGroups group ids or group names to be removed from the permission list.
     */
    void deleteContainerPermission(String containerId, String permissionGroups);

    /**
     * This method provides a service to get the container permission.
     *
     * @param containerId id of container
     * @param permissionType Used to filter the result.
     * @return {@link java.util.Map}
     */
    Map<Integer, String> getContainerPermission(String containerId, String permissionType);
}
