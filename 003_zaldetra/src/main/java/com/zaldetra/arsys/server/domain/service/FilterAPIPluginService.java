/*
 * Combines the filter extension contract with the plugin service contract and narrows invoke to an
 * internal call context.
 */
package com.zaldetra.arsys.server.domain.service;

import com.zaldetra.arsys.domain.context.InternalCallContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.services.v1.extension.FilterExtension;
import com.zaldetra.arsys.services.v1.extension.FilterExtensionContext;

import java.util.List;

/**
 * Filter API plugin service
 *
 */
public interface FilterAPIPluginService extends FilterExtension, PluginService {
	
	/**
	 * Takes a plugin name and a list of input values, returns a list of values, and reports
	 * failures as ARException.
	 */
	@Override
    List<Value> invoke(InternalCallContext context, FilterExtensionContext filterContext, 
    		String pluginName, List<Value> inputValues) throws ARException;
}
