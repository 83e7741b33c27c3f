/*
 * Base for filter API plug-ins: a subclass implements filterAPICall, turning the incoming value
 * list into the list that is sent back.
 */
package com.zaldetra.arsys.pluginsvr.plugins;

import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.api.Value;

import java.util.List;

/**
 * Base class for filter API plug-ins.
 */
public abstract class ARFilterAPIPlugin extends ARPlugin implements ARFilterAPIPluggable {
    @Override
    public abstract List<Value> filterAPICall(ARPluginContext context,
            List<Value> valueList) throws ARException;
}
