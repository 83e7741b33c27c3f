/*
 * Declares a single call that takes a list of values from the server and returns a list of values.
 */
package com.zaldetra.arsys.pluginsvr.plugins;

import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.api.Value;

import java.util.List;

public interface ARFilterAPIPluggable extends ARPluggable {
    List<Value> filterAPICall(ARPluginContext context, List<Value> inputValues) throws ARException;
}
