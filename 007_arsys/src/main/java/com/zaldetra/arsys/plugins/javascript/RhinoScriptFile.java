/*
 * Compiles one JavaScript source and runs it against a Rhino context and scope supplied by the
 * caller, caching the compiled Script and a table of looked-up functions. getCompiledScript
 * recompiles lazily whenever script is null, so a fileChanged notification causes a recompile on
 * the next run. exec passes arguments through the scope variable values and reads the scope
 * variable result. execFunction instead calls a named top-level function found in the scope. File
 * and I/O errors during compilation are printed rather than thrown, which leaves script null.
 */
package com.zaldetra.arsys.plugins.javascript;

import com.zaldetra.arsys.plugins.util.FileChangeListener;

import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.Date;
import java.util.HashMap;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.Script;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;

public class RhinoScriptFile implements FileChangeListener 
{
	private Context context;
	/**
	 * A null path means the source is the text in sourceSnippet; the constructor always sets it to
	 * null.
	 */
	private String filePath;
	private String sourceSnippet;
	private Scriptable scope;
	private Script script;
	/**
	 * Recreated on every compile so that Function objects from an earlier compile are not reused.
	 */
	private HashMap<String, Function> functionMap;
	
    public boolean isScriptFromFile() 
    {
    	return filePath != null;
	}

	public boolean isScriptFromBuffer() 
    {
		return !isScriptFromFile();
	}

	public RhinoScriptFile(Context cx, Scriptable scope, String sourceSnippet) 
    {
    	setContext(cx);
    	setScope(scope);
    	setFilePath(null);
    	setSourceSnippet(sourceSnippet);
    	
    	compileScript();
	}
    
    private void clearScriptCache()
    {
    	functionMap = new HashMap<String, Function>();
    	setCompiledScript(null);
    }

    /**
     * Shared by all instances and combined with the thread id to name each compiled snippet, so
     * the third snippet compiled on thread 1 would be named "Script Id - 1.3".
     */
    private static int nextId = 1;
	
	private static synchronized int getNextId()
	{
		return nextId++;
	}
    private synchronized void compileScript()
    {
    	// Empties the function table and the script before recompiling, so a failed compile leaves
    	// no stale script behind.
    	clearScriptCache();
    	
    	FileReader in = null;
    	
    	try 
    	{
    		Script script = null;

    		if (isScriptFromFile())
    		{
    			in = new FileReader(filePath);
    			script = context.compileReader(in, filePath, 1, null);    			
    		}
    		else
    		{
    			script = context.compileString(getSourceSnippet(), String.format("Script Id - %d.%d", Thread.currentThread().getId(), getNextId()) , 1, null);
    		}
    		
			setCompiledScript(script);
			
			System.out.println("Successfully recompiled " + new Date(System.currentTimeMillis()).toString());

			// A script read from a file is run once right away, so that its top-level functions
			// exist in the scope for findFunction.
			if (isScriptFromFile())
				getCompiledScript().exec(getContext(), getScope()); 
		}
		catch (FileNotFoundException ex) 
		{
			// script stays null here, so the next call to getCompiledScript tries again.
			System.err.println("RHINO_PLUGIN_ERR_FILE_NOT_FOUND: Couldn't open file \"" + filePath + "\".");
		} 
		catch (IOException e) 
		{
			e.printStackTrace();
		} 
		finally
		{
			try 
			{
				if (in != null)
					in.close();
			} 
			catch (IOException e) 
			{
				e.printStackTrace();
			}
		}
    }

    @Override
	public void fileChanged(String fileName) 
    {
    	System.out.println("File change detected at" + new Date(System.currentTimeMillis()).toString());
    	// Only drops the compiled script; the work of compiling again waits for the next
    	// getCompiledScript call.
    	setCompiledScript(null);
	}
	
	public static void main(String[] args) 
	{
		try 
		{
			Context cx = Context.enter();
			Scriptable scope = cx.initStandardObjects();
			RhinoScriptFile rsf = new RhinoScriptFile(cx, scope, "C:\\Dev\\scriptuser\\Scripts\\rhino\\NumberConverter.js");

			System.out.println("Hit enter to exit");

			System.out.println("Compiled script is available " + (rsf.getCompiledScript() != null ? "Yes" : "No (null)"));
			System.out.println("convert(100, 10, 2) : " + rsf.execFunction("convert", 100,10,2));
			System.in.read();
			System.out.println("Compiled script is available " + (rsf.getCompiledScript() != null ? "Yes" : "No (null)"));
			System.out.println("convert(100, 10, 2) : " + rsf.execFunction("convert", 100,10,2));
			System.in.read();
			rsf.compileScript();
			System.out.println("Compiled script is available " + (rsf.getCompiledScript() != null ? "Yes" : "No (null)"));
			System.out.println("convert(100, 10, 2) : " + rsf.execFunction("convert", 100,10,2));
		} 
		catch (FileNotFoundException e) 
		{
			e.printStackTrace();
		} 
		catch (IOException e) 
		{
			e.printStackTrace();
		}
	}

	public Script getCompiledScript()
	{
		if (script == null)
		{
			compileScript();
		}
		
		return script;
	}
	
	public Context getContext()
	{
		return context;
	}

	public String getFilePath() 
	{
		return filePath;
	}
	
	private synchronized void setCompiledScript(Script compiledScript)
	{
		script = compiledScript;
	}

	private void setContext(Context context)
	{
		this.context = context;
	}

	private void setFilePath(String filePath)
	{
		this.filePath = filePath;
	}
	
	private Function findFunction(String functionName)
	{
		Function function = null;
		
		if (getCompiledScript() == null)
			return function;
		
		if (functionMap.containsKey(functionName))
			return functionMap.get(functionName);
		
		// The lookup reads the live scope, so a function from a snippet exists only after exec has
		// run that script at least once.
		Object fObj = scope.get(functionName, scope);
		
		if (fObj instanceof Function) 
		{
			function = (Function)fObj;
		}

		// Cache the lookup only when the name is a function
		if (function != null)
			functionMap.put(functionName, function);
		
		return function;
	}
	
	public Object exec(Object ... args)
	{
		// Resetting result before each run keeps a value from an earlier run from being returned.
		ScriptableObject.putProperty(scope, "result", null);	// This allows the script to change result
		Object result = null;
		
		Object jsArgs = Context.javaToJS(args, scope);
		
		ScriptableObject.putProperty(scope, "values", jsArgs);
		
		getCompiledScript().exec(getContext(), getScope());
		
		// Clearing values afterwards keeps the arguments from staying reachable in the shared
		// scope.
		ScriptableObject.putProperty(scope, "values", null);

		result = scope.get("result", scope);
		
		// result was set at the start, so NOT_FOUND appears only if the script deleted it, and
		// that marker is then returned as is.
		if (result == Scriptable.NOT_FOUND) 
		{
			System.out.println("result is not defined.");
		} 
		else 
		{
			System.out.println("result = " + Context.toString(result));
		}

		return result;
	}

	public Object execFunction(String functionName, Object ... args)
	{
		Object result = null;
		Function f = findFunction(functionName);
		String report = "f is undefined or not a function.";
		
		if (f == null)
		{
			System.out.println(report);
		}
		else
		{
			// The shared scope serves as both the call scope and this.
			result = f.call(getContext(), scope, scope, args);

			report = "f('my args') = " + Context.toString(result);

			System.out.println(report);			
		}
	
		return result;
	}

	public Scriptable getScope()
	{
		return scope;
	}

	private void setScope(Scriptable scope)
	{
		this.scope = scope;
	}

	public String getSourceSnippet() 
	{
		return sourceSnippet;
	}

	public void setSourceSnippet(String snippet) {
		sourceSnippet = snippet;
	}	
}
