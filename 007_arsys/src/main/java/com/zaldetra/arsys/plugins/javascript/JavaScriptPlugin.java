/*
 * Runs a JavaScript snippet named in the filter API arguments on the Rhino engine and returns its
 * result as AR values. initialize enters a Rhino context, installs PrimitiveWrapFactory and
 * creates one standard scope that every later call shares, so it must run before filterAPICall.
 * filterAPICall converts the incoming values, uses ScriptInvocationData to split them into the
 * source snippet and the actual arguments, and keeps one RhinoScriptFile per distinct snippet. It
 * then executes that script and reduces the result to Java strings, dates or an array of them
 * before converting back.
 */
package com.zaldetra.arsys.plugins.javascript;

import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.api.ObjectPrinter;
import com.zaldetra.arsys.api.Value;
import com.zaldetra.arsys.plugins.util.ScriptInvocationData;
import com.zaldetra.arsys.plugins.util.ValueConverter;
import com.zaldetra.arsys.pluginsvr.plugins.ARFilterAPIPlugin;
import com.zaldetra.arsys.pluginsvr.plugins.ARPluginContext;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.apache.log4j.Logger;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.NativeArray;
import org.mozilla.javascript.Scriptable;

public class JavaScriptPlugin extends ARFilterAPIPlugin
{
	private static final Logger logger = Logger.getLogger(JavaScriptPlugin.class);
	/**
	 * Keyed by the exact snippet text, so a snippet is compiled once and reused by every later
	 * call with identical text; the shown code only adds entries and never removes them.
	 */
	private HashMap<String, RhinoScriptFile> scriptMap = new HashMap<String, RhinoScriptFile>();

	// The Rhino JavaScript engine requires data wrapping
	private Context cx;
	/**
	 * Every cached script runs in this one scope, so globals that one script defines stay visible
	 * to other scripts and to later calls.
	 */
	private Scriptable scope;

	// All elements of the values list (atop the function list) must be of the following data types
	public static int[] supportedDataTypes = {
	    0
	    ,1
	    ,2
	    ,3
	    ,4
	    ,5
	    ,6
	    ,7
	    ,8
	    ,10
	    ,11
	    ,12
	    ,13
	    ,14
	    ,40
	};
	
	public JavaScriptPlugin()
	{
		
	}
	
	@Override
	public void initialize(ARPluginContext ctx) throws ARException 
	{
		cx = Context.enter();
		cx.setWrapFactory(new PrimitiveWrapFactory());
		scope = cx.initStandardObjects();
		// The superclass is initialized only after the engine and scope are ready.
		super.initialize(ctx);
	}

	@Override
	public void terminate(ARPluginContext ctx) throws ARException
	{
		super.terminate(ctx);
	}

	@Override
	public List<Value> filterAPICall(ARPluginContext ctx, List<Value> inArgs) throws ARException
	{
		List<Value> results = null;
		Object[] args = ValueConverter.convertFromAR(inArgs, supportedDataTypes);

		// Define the named script engines you want to match
		String [] languageNames = { "JavaScript", "JScript", "ECMAScript" };

		ScriptInvocationData sid = new ScriptInvocationData(args, languageNames);
		String scriptSnippet = sid.getSourceSnippet();
		Object[] actualArgs = sid.getActualArgs();
		Object scriptResult = null;
		
		// The first call with a new snippet compiles it here; later calls skip the compile.
		if (!scriptMap.containsKey(scriptSnippet))
			scriptMap.put(scriptSnippet, new RhinoScriptFile(cx, scope, scriptSnippet));

		RhinoScriptFile rsf = scriptMap.get(scriptSnippet);
		// The arguments reach the script as the variable values, and its answer comes back from
		// the variable result.
		scriptResult = rsf.exec(actualArgs);

		Object rawData = extractResult(scriptResult);

		results = ValueConverter.convertToAR(rawData);

		return results;
	}

	private Object extractResult(Object scriptResult) 
	{
		Object rawData = null;
		
		// A null script result gives null raw data, which is passed on to convertToAR unchanged.
		if (scriptResult == null) return rawData;
		
		if (scriptResult instanceof NativeArray)
		{
			NativeArray nativeArray = (NativeArray)scriptResult;
			// The length property is read through its text and parsed as a double, so a value that
			// prints as "3.0" still gives a count of 3.
			String str = nativeArray.get("length", nativeArray).toString();
			double d = Double.parseDouble(str);
			int count = (int)d;
			
			rawData = new Object[count];
			
			for (int i = 0; i < count; i++) 
			{
				Object cur = nativeArray.get(i, nativeArray);
				
				// Null elements stay null, and the rest become a Date or a String.
				if (cur != null) cur = jsToJava(cur);
				
				((Object[])rawData)[i] = cur;
			}
		}
		else
		{
			rawData = jsToJava(scriptResult);
		}
		
		return rawData;
	}

	private Object jsToJava(Object cur) 
	{
		if (cur == null) return cur;
			
		// The engine's date class is matched by its name rather than by an instanceof test against
		// the type.
		if (cur.getClass().getName().equals("org.mozilla.javascript.NativeDate"))
		{
			cur = Context.jsToJava(cur, Date.class);
		}
		else
		{
			// Every other value becomes its text, so a JavaScript number 2.5 comes back as the
			// string "2.5".
			cur = cur.toString();
		}

		return cur;
	}

	// This main method is provided as a convenience to facilitate testing in your IDE
	public static void main(String[] args)
	{
		ARPluginContext pc = new ARPluginContext();
		JavaScriptPlugin rhp = new JavaScriptPlugin();
		// OutputWriter is an inner class, so it needs an enclosing plugin instance.
		OutputWriter printer = rhp.new OutputWriter();

		try 
		{
			List<Value> inArgs = new ArrayList<Value>();
			
			inArgs.add(new Value("C:\\Dev\\scriptuser\\Scripts\\rhino\\NumberConverter.js?convert"));	// Script source followed by the function name, see ScriptInvocationData class
			inArgs.add(new Value(100));	// This is one of three argument values
			inArgs.add(new Value(10));	// This is one of three argument values
			inArgs.add(new Value(2));	// This is one of three argument values
			
			printer.print("", "", rhp.filterAPICall(pc, inArgs));
		} 
		catch (ARException e) 
		{
			logger.error("main(String[])", e);
		} 
	}

	class OutputWriter extends ObjectPrinter
	{
		private final Logger logger = Logger.getLogger(OutputWriter.class);

		public OutputWriter()
		{
			super();
		}

		@Override
		public void printResult(String resultString)
		{
			// The printed text is only logged at debug level.
			if (logger.isDebugEnabled()) logger.debug("printResult(String) - " + resultString);

			System.out.flush();
		}
	}
}
