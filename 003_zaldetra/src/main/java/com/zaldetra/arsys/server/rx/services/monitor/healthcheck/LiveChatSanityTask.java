/*
 * Reports virtual chat health by passing on the live agent chat manager's check results under a
 * fixed root name, which also labels the inherited timeout and exception results.
 */
package com.zaldetra.arsys.server.rx.services.monitor.healthcheck;

import com.zaldetra.arsys.rx.services.chat.livechat.LiveAgentChatManager;
import com.zaldetra.arsys.rx.services.common.SanityResult;

import java.util.List;

public class LiveChatSanityTask extends BaseSanityCheckTask {

    private final LiveAgentChatManager liveAgentChatManager;

    public LiveChatSanityTask(LiveAgentChatManager liveAgentChatManager) {
        this.liveAgentChatManager = liveAgentChatManager;
    }

    @Override
    public String getRootConfigurationName(){
        return "Virtual Chat Configuration";
    }

    @Override
    public List<SanityResult> getCallableCheckResult() throws Exception {
        // The manager's results and exceptions pass through unchanged.
        return liveAgentChatManager.check();
    }
}
