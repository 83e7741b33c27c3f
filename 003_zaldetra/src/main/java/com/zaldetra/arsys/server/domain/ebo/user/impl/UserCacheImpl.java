/*
 * Caches User objects on the EBO cache base and overrides how the whole cache is cleared, how its
 * keys are listed and how domain-key entries are written. removeAll clears the main cache first
 * through invalidateAll and then the domain-key cache.
 */
package com.zaldetra.arsys.server.domain.ebo.user.impl;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.user.User;
import com.zaldetra.arsys.server.domain.ebo.EBOCacheImpl;

import net.sf.ehcache.Ehcache;
import net.sf.ehcache.Element;

public class UserCacheImpl extends EBOCacheImpl<User>
{

    private static final String USER_TYPE_STRING = "USER";

	public UserCacheImpl(Ehcache cache, Ehcache id2nameCache,
			String cacheName) {
		super(cache, id2nameCache, cacheName);
	}

    @Override
    protected void invalidateAll() throws ARException
    {
        try
        {
            // Passing true is Ehcache's doNotNotifyCacheReplicators argument, so the clear is not
            // sent to replicas.
            cache.removeAll(true); 
        }
        catch (java.lang.Exception jEx)
        {
            // A failure is rethrown as ARException with the message "nodeFqn: cause text" and the
            // cause's stack trace copied onto it.
            String uniqueIdentifier = nodeFqn;
            ARException arEx = new ARException(2, 8790, 
                    String.format("%s: %s", uniqueIdentifier, jEx.toString()));
            arEx.setStackTrace(jEx.getStackTrace());
            throw arEx;
        }
    }

    @Override
    protected java.util.Collection<String> getAllElementKeys()
    {

        // The ArrayList constructor copies Ehcache's key list, so callers get their own list.
        java.util.Collection<String> keys = new java.util.ArrayList<String>(cache.getKeys());
        
        return keys;
    }

    @Override
    public void removeAll() throws ARException
    {
        invalidateAll();
        domainKeyCache.removeAll(true);
    }

	@Override
	protected void putDomainKeyElement(String key, Object value) {
        Element e = new Element(key, value);
		domainKeyCache.put(e);
	}

	@Override
	protected void putDomainKeyElement(String key, Object value, boolean local) {
        Element e = new Element(key, value);
		// The local flag becomes Ehcache's doNotNotifyCacheReplicators argument, so true keeps
		// this write from being replicated.
		domainKeyCache.put(e, local);
	}
    
}
