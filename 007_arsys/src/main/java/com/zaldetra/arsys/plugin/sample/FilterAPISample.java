package com.zaldetra.arsys.plugin.sample;

import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.api.Value;
import com.zaldetra.arsys.pluginsvr.plugins.ARFilterAPIPlugin;
import com.zaldetra.arsys.pluginsvr.plugins.ARPluginContext;
import com.zaldetra.arsys.pluginsvr.plugins.ARPluginInfo;

import java.util.ArrayList;
import java.util.List;

public class FilterAPISample extends ARFilterAPIPlugin {
	/**
	 * Per-instance count, while staticCount is shared by all instances of the class.
	 */
	private int count = 0;
	private static int staticCount = 0;
	private ARPluginInfo pluginInfo = new ARPluginInfo( "SAMPLE.FILTERAPI", this );
	FooBar myFoo = new FooBar();

	/**
	 * This is an optional method which is called after the creation of
	 * the plugin. This allows one time initialisation.
	 */
	@Override
	public void initialize(ARPluginContext context) {
		context.logMessage(pluginInfo, 0, "Static initialize method invoked");
		context.logMessage(pluginInfo, 0, "UserDefined value for sample "+
				context.getConfigItem("sample"));
	}

	/**
	 * Filter API
	 */
	@Override
	public List<Value> filterAPICall(ARPluginContext context, List<Value> pInValues) throws ARException {
		// Log the fact that we have been called, can be very useful during debugging.
		context.logMessage(pluginInfo, 0, "filterapiCall()");

		// Keep track of how many times we have been called
		count++;
		// Both counters are incremented without synchronization.
		staticCount++;

		// If no values this is an error
		if (pInValues.size() == 0) {
			// An error
			return null;
		}

		// Retain a count of number of times filterAPI was invoked
		ArrayList<Value> outValues = new ArrayList<Value>();
		// Output layout: 0 instance count, 1 static count, 2 user plus the first input
		// upper-cased, 3 the myFoo result.
		outValues.add(0, new Value(count));

		// It could be different if multiple threads invoked filterAPICall
		outValues.add(1, new Value(staticCount));

		// Build a return message. Say hi to user and echo returned string in upper case
		outValues.add(2, new Value(context.getUser() + ": " + ((String) pInValues.get(0).getValue()).toUpperCase()));

		outValues.add( 3, new Value( myFoo.doSomething() ) );

		return outValues;
	}
}
