package com.zaldetra.arsys.server.domain.servergroup.locator;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.server.domain.repository.ServerGroupBoardRepository;
import com.zaldetra.arsys.server.domain.servergroup.ServerGroupResources;

import java.net.InetAddress;
import java.net.UnknownHostException;

import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * A Locator Implementation based on a cache.
 * 
 * 
 */
public class CacheResourceLocator implements ResourceLocator {

    /**
     * The repository to retrieve and store the {@link ServerGroupResources}.
     */
    private final ServerGroupBoardRepository serverGroupBoardRepository;

    /**
     * Instantiates a new cache resource locator.
     * 
     * @param serverGroupBoardRepository
     *            the server group board repository
     */
    public CacheResourceLocator(
            ServerGroupBoardRepository serverGroupBoardRepository) {
        this.serverGroupBoardRepository = serverGroupBoardRepository;
    }

    /*
     * (non-Javadoc)
     * @see
     * com.zaldetra.arsys.server.domain.servergroup.locator.ResourceLocator
     * #locateResources(java.lang.String)
     */
    @Override
    public ServerGroupResources locateResources(String serverName)
            throws ARException {
        ServerGroupResources ret = null;

        // first try with the given name
        ret = serverGroupBoardRepository.getServerGroupResources(serverName);

        // A miss under the given name is retried under the resolved canonical host name, for
        // example a short name stored under its fully qualified form. The result is null if
        // neither lookup finds anything.
        if (ret == null) // try with canonical hostname
        {
            // An unresolvable name is not an error here; the result simply stays null.
            try {
                InetAddress inetAddr = InetAddress.getByName(serverName);
                if (null != inetAddr) {
                    // serverName is replaced, so the second lookup uses only the resolved name.
                    serverName = inetAddr.getCanonicalHostName();
                    if (null != serverName) {
                        ret = serverGroupBoardRepository
                                .getServerGroupResources(serverName);
                    }
                }
            }
            catch (UnknownHostException e) {
                // retry failed
            }

        }

        return ret;
    }

    /*
     * (non-Javadoc)
     * @see com.zaldetra.arsys.server.domain.servergroup.locator.ResourceLocator
     * #setServerGroupResources(java.lang.String, com.zaldetra.arsys.server.domain.servergroup.ServerGroupResources)
     */
    @Transactional(readOnly = false, propagation = Propagation.REQUIRES_NEW)
    @Override
    public void setServerGroupResources(String serverName,
            ServerGroupResources resources) {
        // REQUIRES_NEW commits this write in its own transaction, so a rollback in the caller does
        // not undo it.
        serverGroupBoardRepository.setServerGroupResources(resources);
    }
}
