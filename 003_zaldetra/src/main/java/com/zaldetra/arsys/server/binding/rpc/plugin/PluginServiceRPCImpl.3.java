package com.zaldetra.arsys.server.binding.rpc.plugin;

import com.zaldetra.arsys.server.domain.configuration.AllConfigurationChangeListener;
import com.zaldetra.arsys.server.domain.service.ARDBCPluginService;
import com.zaldetra.arsys.server.domain.service.AREAPluginService;
import com.zaldetra.arsys.server.domain.service.FilterAPIPluginService;

/**
 * One object serves as filter API, ARDBC and AREA plugin service, and as configuration change
 * listener.
 */
public class PluginServiceRPCImpl
        implements FilterAPIPluginService, ARDBCPluginService, AREAPluginService, AllConfigurationChangeListener
{

}
