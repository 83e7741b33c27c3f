/*
 * Declares the tasks used after a zero-downtime application upgrade. It sets the upgrade mode,
 * signals the mid tier to recache, resets restart status across servers, and advances a
 * ZDTAppsUpgradeStatus.
 */
package com.zaldetra.arsys.server.domain.service;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.server.ZDTAppsUpgradeStatus;
import com.zaldetra.arsys.server.domain.runtime.jms.D2PMessageData;

/**
 *
 * AppsZDTPostUpgradService used for apps upgrade.
 *
 */
public interface AppsZDTPostUpgradeService {

    /**
     * Nested in an interface, so it is implicitly public and static; SIGNAL_MIDTIER is its only
     * constant.
     */
    enum ZDTPostUpgradeTask {
        SIGNAL_MIDTIER;
    }

    public void setServerGroupService(ServerGroupService serverGroupService);

    public boolean setAppsUpgradeMode(ZDTAppsUpgradeStatus zdtUpgradeStatus);

    public boolean signalMidtierForRecache(D2PMessageData d2pMessageData);

    public void resetRestartStatusForAllServers() throws ARException;

    public ZDTAppsUpgradeStatus performPostZDTTask(ZDTAppsUpgradeStatus currentStatus);

}
