/*
 * Pairs ARPlugin with ARFilterAPIPluggable and leaves filterAPICall abstract for each subclass.
 */
package com.zaldetra.arsys.pluginsvr.plugins;

import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.api.Value;

import java.util.List;

public abstract class ARFilterAPIPlugin extends ARPlugin implements ARFilterAPIPluggable {
    public abstract List<Value> filterAPICall(ARPluginContext context, List<Value> inputValues) throws ARException;
}
