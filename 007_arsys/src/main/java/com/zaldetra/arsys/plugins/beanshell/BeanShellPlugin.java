package com.zaldetra.arsys.plugins.beanshell;

import bsh.EvalError;
import bsh.Interpreter;

import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.api.Value;
import com.zaldetra.arsys.plugins.util.ScriptInvocationData;
import com.zaldetra.arsys.plugins.util.ValueConverter;
import com.zaldetra.arsys.pluginsvr.plugins.ARFilterAPIPlugin;
import com.zaldetra.arsys.pluginsvr.plugins.ARPluginContext;

import java.util.List;

public class BeanShellPlugin extends ARFilterAPIPlugin {
	
	// We define all Data Types that allowed
	public static int [] supportedDataTypes = {0, 1, 2, 3, 4, 5, 6, 7, 8, 10, 11, 12, 13, 14, 40};

    /* (non-Javadoc)
     * @see com.zaldetra.arsys.pluginsvr.plugins.ARFilterAPIPlugin#filterAPICall(com.zaldetra.arsys.pluginsvr.plugins.ARPluginContext, java.util.List)
     */
    @Override
	public List<Value> filterAPICall(ARPluginContext context, List<Value> inArgs) throws ARException {
        List<Value> results = null;                                   // Returned results from the plug-in Filter call
        Object[] args = ValueConverter.convertFromAR(inArgs, supportedDataTypes); // Convert input AR parameters to rules parameters
        String[] languageNames = {"BeanShell", "bsh"};               
        ScriptInvocationData sid = new ScriptInvocationData(args, languageNames);      // Separate supported language code snippet from other arguments
        
        String scriptSnippet = sid.getSourceSnippet();                // Get Source code snippet if it specified
        Object []actualArgs = sid.getActualArgs();                    // Get actual arguments
	    
	    // Some regular setup
	    Object scriptResult = null;
	    Interpreter interpreter = new Interpreter();

	    try {
	    	// Set arguments to work with
	    	interpreter.set("values", actualArgs);
	    	interpreter.set("resultStatus", null);

	    	// Interpret source code and receive result 
	    	scriptResult = interpreter.eval(scriptSnippet);
	    	scriptResult = interpreter.get("result");
	    	
	        // clean up ;)
	    	interpreter.eval("values = null;");
	    	interpreter.eval("result = null;");
	    	interpreter.eval("resultStatus = null;");
	    } catch (EvalError e) {
	    	throw new ARException(2, 5555, 
	    			"BEANSHELL_PLUGIN_ERR_EVAL: Couldn't interpret the script.\n>>>>>>>begin>>>>>>>>\n"  
	    			           + scriptSnippet + "\n<<<<<<<end<<<<<<<<<<\n" 
	    			);
	    }

	    // Just convert result to the list
	    results = ValueConverter.convertToAR(scriptResult);	

	    return results;
	}    
}
