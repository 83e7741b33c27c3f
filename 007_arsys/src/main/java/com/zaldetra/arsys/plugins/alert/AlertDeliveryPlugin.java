/*
 * Adapts the filter-API entry point for alert plugins: each call wraps its input values in an
 * AlertDeliveryContext and passes it to the subclass's onAlert. It then returns one shared list
 * holding a single empty string, and exceptions from onAlert reach the caller.
 */
package com.zaldetra.arsys.plugins.alert;

import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.api.Value;
import com.zaldetra.arsys.pluginsvr.plugins.ARFilterAPIPlugin;
import com.zaldetra.arsys.pluginsvr.plugins.ARPluginContext;

import java.util.Arrays;
import java.util.List;

public abstract class AlertDeliveryPlugin extends ARFilterAPIPlugin
{
  private static final List<Value> emptyResponseList = Arrays.asList(new Value[] { new Value("") });

  public List<Value> filterAPICall( ARPluginContext pluginContext, List<Value> pInValues ) throws ARException
  {
    onAlert( new AlertDeliveryContext( pluginContext, pInValues ) );

    return emptyResponseList;
  }

  public abstract void onAlert( AlertDeliveryContext context) throws ARException;
}
