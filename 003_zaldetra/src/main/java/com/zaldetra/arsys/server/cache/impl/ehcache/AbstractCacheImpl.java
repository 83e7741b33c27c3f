/*
 * Wraps two Ehcache instances, a main cache and a domain-key cache, behind string-keyed get, put
 * and remove helpers that subclasses use to build typed caches. Keys are path-like strings, and
 * key listing selects every key that begins with a node path, by default this instance's nodeFqn.
 * Put and remove overloads take a local flag that Ehcache receives as its
 * do-not-notify-replicators argument, so true keeps the change on this node. The constructor can
 * also tell the server-group peer provider to stop replicating this node during an apps upgrade.
 */
package com.zaldetra.arsys.server.cache.impl.ehcache;

import com.zaldetra.arsys.server.domain.servergroup.distribution.ServerGroupCacheManagerPeerProvider;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.sf.ehcache.Ehcache;
import net.sf.ehcache.Element;
import net.sf.ehcache.distribution.CacheManagerPeerProvider;

public abstract class AbstractCacheImpl
{
    /**
     * Separates path segments in cache keys; getLastElementAsString splits on it.
     */
    protected static final String NODE_SEPARATOR = "/";

    protected Ehcache cache;
   	/**
   	 * May be null, as AlertRegistrationCacheImpl and ApplicationDataCacheImpl pass null, and the
   	 * domain-key helpers must not be called in that case.
   	 */
   	protected Ehcache domainKeyCache;

   	/**
   	 * Path prefix of this cache's keys; the no-argument key listings filter on it.
   	 */
   	protected String nodeFqn;

   	private final boolean isLocalCache;

    /**
     * Volatile so that a mode change made on one thread is seen by readers on other threads; it is
     * read and written only through the accessors below.
     */
    protected volatile boolean localCacheMode;

    public AbstractCacheImpl(Ehcache cache, Ehcache domainKeyCache, String nodeFqn, boolean stopReplicationInAppsUpgradeMode)
    {
        this.cache = cache;
        this.domainKeyCache = domainKeyCache;
        this.nodeFqn = nodeFqn;

        // Keep this node's cache from being replicated to peers while apps are upgraded
        if (cache != null && stopReplicationInAppsUpgradeMode == true) {
            // The provider registered under "RMI" must be a ServerGroupCacheManagerPeerProvider,
            // otherwise the cast below throws ClassCastException and construction fails.
            CacheManagerPeerProvider provider = cache.getCacheManager().getCacheManagerPeerProvider("RMI");
	         if (provider != null) {
	        	ServerGroupCacheManagerPeerProvider sgProvider= (ServerGroupCacheManagerPeerProvider)provider;
	    
	        	sgProvider.disableCacheReplicationInAppsUpradeMode(nodeFqn);
	         }    	        	
        }
        this.isLocalCache = true;

        this.localCacheMode = false;
    }

    protected Element getElement(String key)
    {
        // A null key gives null without reaching Ehcache.
        if(key != null)
        {
            return cache.get(key);
        }
        return null;
    }

    protected Element getDomainKeyElement(String key)
    {
        if(key != null)
        {
            return domainKeyCache.get(key);
        }
        return null;
    }

    protected void putElement(String key, Object value)
    {
        // The single-argument put notifies replicators, so this write reaches peers.
        Element e = new Element(key, value);
        cache.put(e);
    }

    protected void putElement(String key, Object value, boolean local)
    {
        Element e = new Element(key, value);
        cache.put(e, local);
    }

    protected void putDomainKeyElement(String key, Object value)
    {
        Element e = new Element(key, value);
        domainKeyCache.put(e);
    }

    protected void putDomainKeyElement(String key, Object value, boolean local)
    {
        Element e = new Element(key, value);
        domainKeyCache.put(e, local);
    }

    protected boolean removeElement(String key)
    {
        if(key != null)
        {
            // Passing false lets Ehcache notify replicators, so the removal reaches peers; a null
            // key counts as already removed and gives true.
            return cache.remove(key, false);
        }
        return true;
    }

    protected boolean removeElement(String key, boolean local)
    {
        if(key != null)
        {
            return cache.remove(key, local);
        }
        return true;
    }

    protected boolean removeDomainKeyElement(String key)
    {
        return removeDomainKeyElement(key, false);
    }

    protected boolean removeDomainKeyElement(String key, boolean local)
    {
        if(key != null)
        {
            return domainKeyCache.remove(key, local);
        }
        return true;
    }

    protected Collection<String> getAllElementKeys()
    {
        return getAllElementKeys(cache, nodeFqn);
    }

    protected Collection<String> getAllElementKeys(String nodePath)
    {
        return getAllElementKeys(cache, nodePath);
    }

    protected Collection<String> getAllDomainKeyElementKeys()
    {
        return getAllElementKeys(domainKeyCache, nodeFqn);
    }

    protected Collection<String> getAllDomainKeyElementKeys(String nodePath)
    {
        return getAllElementKeys(domainKeyCache, nodePath);
    }

    // Returns all keys of the given cache that start with the given node path
    private Collection<String> getAllElementKeys(Ehcache targetCache, String nodeFqn)
    {
        Collection<String> ret = new ArrayList<String>();
        // A null path, or a null key list from Ehcache, gives an empty list.
        if(nodeFqn != null)
        {
            List<String> ls = targetCache.getKeys();

            // Quoting makes regex characters in the path literal, so this is a plain prefix test:
            // for path "a.b/" the key "a.b/x" matches but "axb/x" does not.
            Pattern p = Pattern.compile(Pattern.quote(nodeFqn) + ".*");
            if(ls != null)
            {
                for (String key : ls) {
                    Matcher m = p.matcher(key);
                    if (m.matches()) {
                        ret.add(key);
                    }
                }
            }
            else
            {
                return ret;
            }
        }
        return ret;
    }

    public static String getLastElementAsString(String nodePath)
    {
    	
        if(nodePath != null)
        {
            // The result is the text after the last separator, or null when there is no separator
            // or the only one is at index 0; for example "/forms/F1" gives "F1" but "/F1" gives
            // null.
            int idx = nodePath.lastIndexOf(NODE_SEPARATOR);
            if(idx > 0)
            {
                return nodePath.substring(idx + 1);
            }
        }
        return null;
    }

    protected void setOperationMode(boolean local)
    {

    }

    public boolean isLocalCacheMode()
    {
        return localCacheMode;
    }

    public void setLocalCacheMode(boolean localCacheMode)
    {
        this.localCacheMode = localCacheMode;
    }

    protected Ehcache getCache()
    {
        return cache;
    }
}
