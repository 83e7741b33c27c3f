/*
 * Reads one server setting, the Smart Reporting server URL, from the configuration service on
 * every call. Nothing is cached, so a changed setting is seen on the next call.
 */
package com.zaldetra.arsys.server.rx.services.report;

import com.zaldetra.arsys.domain.constants.ServerInfo;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.etc.ServerInfoMap;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.rx.services.report.SmartReportingUrlService;
import com.zaldetra.arsys.server.domain.service.ConfigurationService;
import com.zaldetra.arsys.server.rx.services.RxFrameworkException;

import java.util.Collections;

/**
 * The Smart Reporting URL: the reporting server's URL of the server's configuration
 * (Smart-Reporting-Server-Url), as the authentication service beside it reads it. Not configured,
 * it is null.
 */
public class SmartReportingUrlServiceImpl implements SmartReportingUrlService {

    /**
     * Injected through the setter after construction, and getUrl needs it to be set first.
     */
    private ConfigurationService arConfigurationService;

    public void setArConfigurationService(ConfigurationService arConfigurationService) {
        this.arConfigurationService = arConfigurationService;
    }

    @Override
    public String getUrl() {
        try {
            // Asks only for this one setting. A map with no entry for it gives a null value, and
            // getUrl then returns null rather than failing.
            ServerInfoMap serverInfoMap = arConfigurationService.getServerInfo(Collections.singletonList(ServerInfo.AR_SMART_REPORTING_SERVER_URL));
            Value value = serverInfoMap.get(ServerInfo.AR_SMART_REPORTING_SERVER_URL);
            return value == null ? null : value.getStringValue();
        } catch (ARException e) {
            // getUrl declares no checked exception, so the ARException is wrapped in the unchecked
            // framework exception with the cause kept.
            throw new RxFrameworkException(e);
        }
    }
}
