package com.zaldetra.arsys.server.domain.configuration.data;

import com.zaldetra.arsys.server.domain.configuration.ARConfiguration;

/**
 * Timeouts with built-in defaults that apply until a setter overrides them: filter API 40, plugin
 * default 120, filter process 5 seconds, and FTS filter API 1800. The setters accept any int with
 * no range check.
 */
public class TimeoutConfiguration extends ARConfiguration {

	private static final long serialVersionUID = 8000685943197900939L;
    /**
     * Timeout for a filter api started from within Filter
     * 
     */
	private int filterApiTimeout = 40;

    /**
     * Default timeout for plugin calls
     */
	private int pluginDefaultTimeout=120;

    /**
     * timeout in seconds for filter processing.
     */
	private int filterProcessTimeout=5;
    
    /**
     * Timeout for a FTS filter api started from within Filter
     * 
     */

    private int ftsFilterApiTimeout = 1800;

	public int getFilterProcessTimeout() {
		return filterProcessTimeout;
	}

	public int getPluginDefaultTimeout() {
		return pluginDefaultTimeout;
	}

	public int getFilterApiTimeout() {
		return filterApiTimeout;
	}

    /**
     *
     * @return ftsFilterApiTimeout
     */
    public int getFtsFilterApiTimeout()
    {
        return ftsFilterApiTimeout;
    }

	public void setFilterProcessTimeout(int filterProcessTimeout) {
		this.filterProcessTimeout = filterProcessTimeout;
	}

	public void setPluginDefaultTimeout(int pluginDefaultTimeout) {
		this.pluginDefaultTimeout = pluginDefaultTimeout;
	}

	public void setFilterApiTimeout(int filterApiTimeout) {
		this.filterApiTimeout = filterApiTimeout;
	}

    /**
    *
    * @param timeout the ftsFilterApiTimeout to set
    */
   public void setFtsFilterApiTimeout(int timeout)
   {
       ftsFilterApiTimeout = timeout;
   }
}
