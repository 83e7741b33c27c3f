/*
 * Holds cache-related server settings as a mutable bean on top of ARConfiguration: flags, peer
 * port numbers, preload tuning values and a set of form names. Most members only store and return
 * a value. setFormName builds up the form-name set one call at a time, and getSerializedFormNames
 * joins that set into one string. shouldCacheDisplayProperties weighs a per-form setting against
 * the server-wide cacheDispProp flag.
 */
package com.zaldetra.arsys.server.domain.configuration.data;

import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.server.domain.configuration.ARConfiguration;

import java.util.LinkedHashSet;
import java.util.Set;

public class CacheConfiguration extends ARConfiguration
{
	private static final long serialVersionUID = 788107497961121143L;

	public static final int AR_CACHE_FORMS_NONE = 0;

	public static final int AR_CACHE_FORMS_BEFORE_STARTUP = 1;

	public static final int AR_CACHE_FORMS_AFTER_STARTUP = 2;

	private boolean cacheDispProp;

	private boolean disableUserCacheUtils;

	private boolean delayCacheReload;

	private int delayCacheTimeSec;

	/**
	 * Stays null until the first setFormName call. A LinkedHashSet drops duplicate names and keeps
	 * first-insertion order, so the serialized string lists names in the order they were first
	 * added.
	 */
	private Set<String> formNames;

	private int cachePeerListenerPort;

	private int cachePeerRemoteObjectPort;

	private boolean localizedMessageCache;

	private int cacheMode;

	private int formPreloadingStrategy;

	private int numPreloadThreads;

	private int maxChunkSize;

	private int preloadInitOnly;
	
	/*Enables/disables Form cache statistics*/
	private boolean enableCacheStatistics=false;

	public boolean getCacheDispProp()
	{
		return (this.cacheDispProp);
	}

	public boolean isUserCacheUtilsDisabled()
	{
		return (this.disableUserCacheUtils);
	}
	
	public boolean isDelayCacheReload()
	{
		return (this.delayCacheReload);
	}

	public int getDelayCacheTimeSec()
	{
		return (this.delayCacheTimeSec);
	}

	/**
	 * Returns the field itself, so changes made by the caller also change this configuration.
	 * Returns null if setFormName has never been called.
	 */
	public Set<String> getFormNames()
	{
		return (formNames);
	}

	/**
	 * Joins names with ';', so {"A", "B"} gives "A;B". A null or empty set gives "".
	 */
	public String getSerializedFormNames()
	{
		StringBuilder result = new StringBuilder();
		if (this.formNames != null)
		{
			for (String formName : this.formNames)
			{
				result.append(formName + ";");
			}
			// drop the trailing separator
			if (result.length() > 0)
			{
				result.deleteCharAt(result.length() - 1);
			}
		}
		return result.toString();
	}

	public int getFormPreloadingStrategy()
	{
		return formPreloadingStrategy;
	}

	public boolean isLocalizedMessageToCache()
	{
		return (this.localizedMessageCache);
	}

	public int getCachePeerListenerPort()
	{
		return this.cachePeerListenerPort;
	}

	public int getCachePeerRemoteObjectPort()
	{
		return this.cachePeerRemoteObjectPort;
	}

	public void setCacheDispProp(boolean cacheDispProp)
	{
		this.cacheDispProp = cacheDispProp;
	}

	public void setDisableUserCacheUtils(boolean disableUserCacheUtils)
	{
		this.disableUserCacheUtils = disableUserCacheUtils;
	}
	
	public void setDelayCacheReload(boolean delayCacheReload)
	{
		this.delayCacheReload = delayCacheReload;
	}

	public void setDelayCacheTimeSec(int delayCacheTimeSec)
	{
		this.delayCacheTimeSec = delayCacheTimeSec;
	}

	/**
	 * Adds to the set on each call and never replaces it. Even a null name creates the empty set,
	 * so getFormNames then returns an empty set rather than null.
	 */
	public void setFormName(String name)
	{
		if (this.formNames == null)
		{
			this.formNames = new LinkedHashSet<String>();
		}
		if (name != null)
		{
			// Strips one pair of surrounding double quotes, so "Users" in quotes becomes Users. A
			// lone quote character is kept, because length must exceed 1. Two quotes with nothing
			// between them become "", which the next check drops.
			if (name.length() > 1 && name.startsWith("\"") && name.endsWith("\""))
			{
				name = name.substring(1, name.length() - 1);
			}
			if (!name.isEmpty()) // ignore empty string
			{
				this.formNames.add(name);
			}
		}
	}

	public void setCachePeerListenerPort(int cachePeerListenerPort)
	{
		this.cachePeerListenerPort = cachePeerListenerPort;
	}

	public void setCachePeerRemoteObjectPort(int cachePeerRemoteObjectPort)
	{
		this.cachePeerRemoteObjectPort = cachePeerRemoteObjectPort;
	}

	/**
	 * A null form uses the server flag. A form setting of 0 or more overrides that flag: 0 gives
	 * false and a positive value gives true. A negative setting falls back to the server flag, so
	 * -1 with cacheDispProp true gives true.
	 */
	public boolean shouldCacheDisplayProperties(Form form)
	{
		Boolean shouldCacheDisplayProperties;
		if (form == null)
		{
			shouldCacheDisplayProperties = this.getCacheDispProp();
		}
		else if (form.getCacheDisplayPropertySetting() >= 0)
		{
			shouldCacheDisplayProperties = form.getCacheDisplayPropertySetting() > 0;
		}
		else if (!this.getCacheDispProp())
		{
			shouldCacheDisplayProperties = false;
		}
		else
		{
			shouldCacheDisplayProperties = true;
		}

		return shouldCacheDisplayProperties;
	}

	public int getNumPreloadThreads()
	{
		return numPreloadThreads;
	}

	public void setNumPreloadThreads(int numPreloadThreads)
	{
		this.numPreloadThreads = numPreloadThreads;
	}

	public void setLocalizedMessageToCache(boolean localizedMessageCache)
	{
		this.localizedMessageCache = localizedMessageCache;
	}

	public void setCacheMode(int cacheMode)
	{
		this.cacheMode = cacheMode;
	}

	public int getCacheMode()
	{
		return this.cacheMode;
	}

	public void setFormPreloadingStrategy(int strategy)
	{
		this.formPreloadingStrategy = strategy;
	}

	public int getMaxChunkSize()
	{
		return maxChunkSize;
	}

	public void setMaxChunkSize(int maxChunkSize)
	{
		this.maxChunkSize = maxChunkSize;
	}

	public int getPreloadInitOnly()
	{
		return preloadInitOnly;
	}

	public void setPreloadInitOnly(int preloadInitOnly)
	{
		this.preloadInitOnly = preloadInitOnly;
	}
	public void setEnableCacheStatistics(boolean enableCacheStatistics)
	{
		this.enableCacheStatistics = enableCacheStatistics;
	}
	public boolean getEnableCacheStatistics()
	{
		return (this.enableCacheStatistics);
	}
}
