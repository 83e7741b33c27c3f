package com.zaldetra.arsys.server.domain.service.impl;
import com.zaldetra.arsys.server.domain.configuration.ConfigurationChangeListener;
import com.zaldetra.arsys.server.domain.service.MFSService;

/**
 * Declares no members; every interface method is inherited or a default.
 */
public class MFSServiceImpl extends AbstractServerGroupRankingListener implements MFSService,
        ConfigurationChangeListener {}
