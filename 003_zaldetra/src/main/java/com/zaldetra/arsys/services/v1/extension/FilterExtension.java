package com.zaldetra.arsys.services.v1.extension;

import com.zaldetra.arsys.domain.context.InternalCallContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.value.Value;

import java.util.List;

/**
 * An extension called from workflow (a filter API plugin): it takes a list of values and returns
 * a list of values.
 */
public interface FilterExtension extends Extension {

    /**
     * @param context the caller's context
     * @param filterContext the workflow context of the call, or null outside workflow
     * @param name the plugin (service) name called
     * @param inputValues the input values
     * @return the output values
     */
    List<Value> invoke(InternalCallContext context, FilterExtensionContext filterContext, String name,
            List<Value> inputValues) throws ARException;
}
