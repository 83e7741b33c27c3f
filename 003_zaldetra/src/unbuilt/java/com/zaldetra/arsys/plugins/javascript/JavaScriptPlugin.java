package com.zaldetra.arsys.plugins.javascript;

import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.api.ObjectPrinter;
import com.zaldetra.arsys.api.Value;
import com.zaldetra.arsys.logger.ARLogger;
import com.zaldetra.arsys.plugins.util.ScriptInvocationData;
import com.zaldetra.arsys.plugins.util.ValueConverter;
import com.zaldetra.arsys.pluginsvr.plugins.ARFilterAPIPlugin;
import com.zaldetra.arsys.pluginsvr.plugins.ARPluginContext;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.NativeArray;
import org.mozilla.javascript.Scriptable;

/**
 * This plugin allows execution of JavaScript (Rhino, ECMAScript) scripts from Remedy Servers.
 * 
 * <p> From a webservice / Filter or Active link, pass the script as the first argument followed by the other
 * arguments that are passed to the JavaScript function. </p>
 * 
 * Format: &ltscript file name>?&ltmethod name in scriptname>
 * Example: C:\\Dev\\user\\Scripts\\rhino\\NumberConverter.js?convert
 */
public class JavaScriptPlugin extends ARFilterAPIPlugin { 
	private static final ARLogger logger = ARLogger.getLogger(JavaScriptPlugin.class);

	// Cached scripts with their source snippet as key
	private HashMap<String, RhinoScriptFile> scriptMap = new HashMap<String, RhinoScriptFile>();
	
	// The current Rhino Context
	private Context cx;
	
	// The Scope - shared by all scripts
	private Scriptable scope;
	
	// Supported Datatypes
	public static int[] supportedDataTypes =  {0, 1, 2, 3, 4, 5, 6, 7, 8, 10, 11, 12, 13, 14, 40};
	
	@Override
	public void initialize(ARPluginContext context) throws ARException
	{
		this.cx = Context.enter();
		this.cx.setWrapFactory(new PrimitiveWrapFactory());
		// initStandardObjects() sets up the standard objects (Object, Function, etc.) needed before scripts can run
		this.scope = this.cx.initStandardObjects();

        super.initialize(context);
	}
	
	@Override
	public void terminate(ARPluginContext context) throws ARException{
		super.terminate(context);
	}
	
	@Override
	public List<Value> filterAPICall(ARPluginContext ctx, List<Value> inArgs)
	         throws ARException
	{
		List<Value> results = null;
		Object[] args = ValueConverter.convertFromAR(inArgs,supportedDataTypes);
		
		String[] languageNames = {"JavaScript", "JScript", "ECMAScript"};
		ScriptInvocationData sid = new ScriptInvocationData(args, languageNames);
		
		String scriptSnippet = sid.getSourceSnippet();
		Object[] actualArgs = sid.getActualArgs();

		Object scriptResult = null;
		if (!scriptMap.containsKey(scriptSnippet))
		{
			scriptMap.put(scriptSnippet, new RhinoScriptFile(this.cx, this.scope,scriptSnippet));
		}
		RhinoScriptFile rsf = scriptMap.get(scriptSnippet);
		
		scriptResult = rsf.exec(actualArgs);

		// Now extract the Object[]
		Object rawData = extractResult(scriptResult);
		results = ValueConverter.convertToAR(rawData);
		return results;
	}
	
		
	// Get 'real' data from what's been returned from JS
	private Object extractResult(Object scriptResult) {
		Object rawData = null;
		
		if (scriptResult == null)
			return rawData;
		
		if (scriptResult instanceof NativeArray)
		{
			NativeArray nativeArray = (NativeArray) scriptResult;
			String str = nativeArray.get("length", nativeArray).toString();
			int count = (int) Double.parseDouble(str);
			
			rawData = new Object[count];
			
			for (int i=0;i<count;i++)
			{
				Object cur = nativeArray.get(i, nativeArray);
				if (cur != null) cur = jsToJava(cur);
				((Object[])rawData)[i] = cur;
			}
			return rawData;
		}
		else
		{
			// Not an array - a single value
			rawData = jsToJava(scriptResult);
			return rawData;
		}
	}
	
	private Object jsToJava(Object cur) {
		if (cur == null)
			return cur;
		
		if (cur.getClass().getName().equals("org.mozilla.javascript.NativeDate"))
			cur = Context.jsToJava(cur, Date.class);
		else
			cur = cur.toString();
		
		return cur;
	}

	// DEBUG ONLY
	public static void main(String[] args)
	{
		// 'Console' INPUT
		ARPluginContext pc = new ARPluginContext();
		JavaScriptPlugin rhp = new JavaScriptPlugin();
		OutputWriter printer = rhp.new OutputWriter();
        try
        {
        	List<Value> inArgs = new ArrayList<Value>();
        	
        	inArgs.add(new Value("C:\\Dev\\user\\Scripts\\rhino\\NumberConverter.js?convert"));
        	inArgs.add(new Value(100));
        	inArgs.add(new Value(10));
        	inArgs.add(new Value(2));
        	
        	printer.print("", "", rhp.filterAPICall(pc, inArgs));
        }
        catch (ARException e)
        {
            logger.error("main(String[])", e);
        }
    }

	// -----------------------------
	// Console Harness methods below
	// -----------------------------

@SuppressWarnings("synthetic-access")
class OutputWriter extends ObjectPrinter {
	private final ARLogger logger = ARLogger.getLogger(OutputWriter.class);

    // ****************************************************
    // Public Methods
    // ****************************************************

    /*
     * (non-Javadoc)
     * 
     * @see com.zaldetra.arsys.api.ObjectPrinter#printResult(java.lang.String)
     */
    @Override
    public void printResult(final String resultString)
    {
    	if (logger.isDebugEnabled()) logger.debug("printResult(String) - " + resultString);

        System.out.flush();
    }

}
}
