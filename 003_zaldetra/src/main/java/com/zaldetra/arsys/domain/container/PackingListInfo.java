/*
 * Adds to container info an application owner, held as an integer group ID that can be read and
 * set.
 */
package com.zaldetra.arsys.domain.container;

public interface PackingListInfo extends ContainerInfo {

    int getAppOwner();

    void setAppOwner(int groupId);
}
