/*
 * Reports OAuth health by passing on the OAuth service's check results under the root name "RSSO
 * OAuth", which the inherited failure results also carry.
 */
package com.zaldetra.arsys.server.rx.services.monitor.healthcheck;

import com.zaldetra.arsys.rx.services.common.SanityResult;
import com.zaldetra.arsys.rx.services.oauth.OAuthService;

import java.util.List;

public class RSSOOAuthSanityCheckTask extends BaseSanityCheckTask {

    private final OAuthService oAuthService;

    public RSSOOAuthSanityCheckTask(OAuthService oAuthService){
        this.oAuthService = oAuthService;
    }

    @Override
    public String getRootConfigurationName() {
        return "RSSO OAuth";
    }

    @Override
    public List<SanityResult> getCallableCheckResult() throws Exception {
        // Exceptions from the service propagate to the callable.
        return this.oAuthService.check();
    }
}
