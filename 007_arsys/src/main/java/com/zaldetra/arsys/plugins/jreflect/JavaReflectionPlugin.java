/*
 * Runs a filter API call by reflection. The incoming AR values are converted to Java objects, and
 * a ScriptInvocationData built from them supplies a call text and the actual arguments. The call
 * text is split into a class name, an optional constructor prototype, a method name and an
 * optional method prototype, and JavaMethodInvoker then performs the call. The result is converted
 * back to AR values, and each failure caught here becomes an ARException carrying the call text.
 * The extra constructor and performSomeWorkToo are reflection targets for JavaMethodInvoker's
 * main.
 */
package com.zaldetra.arsys.plugins.jreflect;

import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.api.Value;
import com.zaldetra.arsys.plugins.util.ScriptInvocationData;
import com.zaldetra.arsys.plugins.util.ValueConverter;
import com.zaldetra.arsys.pluginsvr.plugins.ARFilterAPIPlugin;
import com.zaldetra.arsys.pluginsvr.plugins.ARPluginContext;

import java.lang.reflect.InvocationTargetException;
import java.util.List;

public class JavaReflectionPlugin extends ARFilterAPIPlugin {
	
	// AR data type codes accepted for the incoming values
	public static int[] supportedDataTypes = { 
		0,
		1,
		2,
		3,
		4,
		5,
		6,
		7,
		8,
		10,
		11,
		12,
		13,
		14,
		40,
		};
	
	public List<Value> filterAPICall(ARPluginContext context, List<Value> inArgs) throws ARException {
		List<Value> results = null;
		
		Object[] args = ValueConverter.convertFromAR(inArgs, supportedDataTypes);
		
		String[] languageNames = {"Java"};
		ScriptInvocationData sid = new ScriptInvocationData(args, languageNames);
		
		String scriptSnippet = sid.getSourceSnippet();
		if (scriptSnippet==null || scriptSnippet.length()<=0) {
			throw new ARException(2, 5555,
					"JAVAREFLECTION_PLUGIN_ERR_NOMETHOD: Method not defined.");
		}
		
		String ctrPrototype = null;
		String methodPrototype = null;
		String methodName = null;
		String className = null;
		
		String workingStr = scriptSnippet;
		// The method name follows the last dot, so "a.b.Foo.NEW_INSTANCE(Integer).run(String s)"
		// gives method prototype "run(String s)", method "run" and class part
		// "a.b.Foo.NEW_INSTANCE(Integer)".
		int sepAt = workingStr.lastIndexOf(JavaMethodInvoker.CLASS_METH_SEP);
		if (sepAt==-1) {
			throw new ARException(2, 5555,
					String.format("JAVAREFLECTION_PLUGIN_ERR_METHOD: Method not defined correctly. (%s)", scriptSnippet));
		}
		methodName = workingStr.substring(sepAt + 1);
		if (methodName.contains(JavaMethodInvoker.METH_ARG_START_STR) && 
				methodName.contains(JavaMethodInvoker.METH_ARG_END_STR)) {
			methodPrototype = methodName;
			methodName = methodName.substring(0, methodName.indexOf(JavaMethodInvoker.METH_ARG_START_STR));
		}
		className = workingStr.substring(0, sepAt);

		// In the example the class becomes "a.b.Foo" and the constructor prototype
		// "a.b.Foo(Integer)". A bare ".NEW_INSTANCE" leaves an empty prototype, which parses to no
		// types, so all values go to the method and EO_C_ARGS is not looked for.
		if (className.contains(JavaMethodInvoker.CTR_TOKEN)) {
			sepAt = className.indexOf(JavaMethodInvoker.CTR_TOKEN);
			ctrPrototype = className.substring(sepAt + JavaMethodInvoker.CTR_TOKEN.length());
			className = className.substring(0, sepAt);
			if ((ctrPrototype!=null) && (ctrPrototype.length()>0)) {
				ctrPrototype = className.concat(ctrPrototype);
			}
		}
		
		Object[] actualArgs = sid.getActualArgs();
		
		Object scriptResult = null;
		try {
			Class clazz = Class.forName(className);
			JavaMethodInvoker jmi = new JavaMethodInvoker(clazz);

			scriptResult = jmi.invoke(ctrPrototype, methodPrototype, methodName, actualArgs);
		} catch (ClassNotFoundException e) {
			throw new ARException(2, 5555,
					"JAVAREFLECTION_PLUGIN_ERR_FAILED: Couldn't invoke method.\n>>>>>>>begin>>>>>>>>\n" +
					scriptSnippet +
					"\n<<<<<<<end<<<<<<<<<<\n");
					
		} catch (IllegalArgumentException e) {
			throw invokeFailed(scriptSnippet, e);
		} catch (SecurityException e) {
			throw invokeFailed(scriptSnippet, e);
		} catch (IllegalAccessException e) {
			throw invokeFailed(scriptSnippet, e);
		} catch (InvocationTargetException e) {
			// Reports the exception thrown by the invoked method itself rather than its reflection
			// wrapper.
			throw invokeFailed(scriptSnippet, e.getCause() != null ? e.getCause() : e);
		} catch (NoSuchMethodException e) {
			throw invokeFailed(scriptSnippet, e);
		} catch (InstantiationException e) {
			throw invokeFailed(scriptSnippet, e);
		}
		
		results = ValueConverter.convertToAR(scriptResult);
		return (results);		
	}
	
	private static ARException invokeFailed(String snippet, Throwable e) {
		return new ARException(2, 5555,
				"JAVAREFLECTION_PLUGIN_ERR_FAILED: Couldn't invoke method.\n>>>>>>>begin>>>>>>>>\n" +
				snippet +
				"\n<<<<<<<end<<<<<<<<<<\n" + e);
	}
	
	/**
	 * Declared explicitly because declaring the (int, String) constructor removes the implicit
	 * no-argument one.
	 */
	public JavaReflectionPlugin () {
	}
	
	public JavaReflectionPlugin (int i, String j) {
		System.out.println("'JavaReflectionPlugin(int, String)' is called");
	}
	public void performSomeWorkToo(int i, int j) {
		System.out.println(" " + i + " " + j);	
	}
}
