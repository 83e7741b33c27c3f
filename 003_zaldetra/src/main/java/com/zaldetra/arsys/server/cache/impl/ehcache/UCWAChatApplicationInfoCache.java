package com.zaldetra.arsys.server.cache.impl.ehcache;

import com.zaldetra.arsys.server.rx.services.chat.skype.ucwa.impl.UCWAChatApplicationInfo;

import net.sf.ehcache.Ehcache;
import net.sf.ehcache.Element;

/**
 * Keeps the state of the registered UCWA (Skype for Business on-premises) chat applications under
 * nodeFqn, one entry per chatbot id. The server that manages the chat applications shares its
 * entries with the other servers of the group; the other servers keep their entries to
 * themselves (the local flag).
 */
public class UCWAChatApplicationInfoCache extends AbstractCacheImpl {

    public UCWAChatApplicationInfoCache(Ehcache cache, String nodeFqn, boolean stopReplicationInAppsUpgradeMode) {
        // This cache has no id-to-name cache, so the second cache is null.
        super(cache, null, nodeFqn, stopReplicationInAppsUpgradeMode);
    }

    /**
     * Stores the application's state under its chatbot id, replacing what was stored for it.
     * With local set, the entry is not sent to the peers.
     */
    public void addUCWAChatApplicationInfo(UCWAChatApplicationInfo ucwaChatApplicationInfo, boolean local) {
        putElement(buildKey(ucwaChatApplicationInfo.getChatbotId()), ucwaChatApplicationInfo, local);
    }

    /**
     * The stored state of the chatbot's application, or null when none is stored.
     */
    public UCWAChatApplicationInfo getUCWAChatApplicationInfo(String chatbotId) {
        Element element = getElement(buildKey(chatbotId));
        if (element != null) {
            return (UCWAChatApplicationInfo) element.getObjectValue();
        }
        return null;
    }

    /**
     * Removes the stored state of the chatbot's application. With local set, the removal is not
     * sent to the peers.
     */
    public void deleteUCWAChatApplicationInfo(String chatbotId, boolean local) {
        removeElement(buildKey(chatbotId), local);
    }

    private String buildKey(String chatbotId) {
        // For example, nodeFqn "N" and chatbot "c1" give "N/c1".
        return nodeFqn + NODE_SEPARATOR + chatbotId;
    }
}
