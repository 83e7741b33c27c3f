package com.zaldetra.arsys.server.domain.service.impl;

import com.zaldetra.arsys.server.domain.servergroup.monitor.ServerGroupLifeCycleListener;
import com.zaldetra.arsys.server.domain.service.FTSService;

/**
 * Declares no members; all behaviour comes from the superclass and subclasses.
 */
public abstract class AbstractFTSServiceImpl extends AbstractServerGroupRankingListener implements FTSService, ServerGroupLifeCycleListener {
}
