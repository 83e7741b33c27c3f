/*
 * Calls a named method on a given class by reflection. It picks the method, and for instance
 * methods also a constructor, from the runtime types of the supplied values or from text
 * prototypes. invoke splits the values into constructor and method arguments, works out parameter
 * types, gets a method from findMatchingMethod, converts the values with coerce and then calls the
 * method. A static method is called directly; otherwise it is called on a fresh instance built
 * through findMatchingConstructor. Lookups are stored in two tables keyed by a signature string
 * from generateSignature, and main runs the flow against this class and JavaReflectionPlugin.
 */
package com.zaldetra.arsys.plugins.jreflect;

import com.zaldetra.arsys.api.internal.ConversionUtil;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;

public class JavaMethodInvoker {
	/**
	 * Marker in the class part of a call text; whatever follows it is read as the constructor
	 * prototype.
	 */
	public static final String CTR_TOKEN = ".NEW_INSTANCE";
	/**
	 * In invoke, an argument whose text equals this, ignoring case, ends the constructor
	 * arguments; the values after it go to the method.
	 */
	public static final String EO_C_ARGS = "EO_C_ARGS";
	public static final String DOT_STR =".";
	public static final String OPAREN_STR ="(";
	public static final String CPAREN_STR =")";
	public static final String COMMA_STR =",";
	public static final String PKG_CLASS_SEP = DOT_STR;
	public static final String CLASS_METH_SEP = DOT_STR;
	public static final String METH_ARG_START_STR=OPAREN_STR;
	public static final String METH_ARG_END_STR=CPAREN_STR;
	public static final String METH_ARG_SEP=COMMA_STR;

	/**
	 * Delimiters that getParameterTypes(String) uses to find and split the parameter list of a
	 * prototype.
	 */
	private static String PARAN_START_STR = OPAREN_STR;
	private static String PARAN_END_STR = CPAREN_STR;
	private static String PARAN_SEP_TKN = COMMA_STR;
	
	private ClassLoader clazzLoader;
	/**
	 * Placeholder default; every constructor overwrites it with the class whose methods and
	 * constructors are searched.
	 */
	private Class clazz=JavaMethodInvoker.class;
	/**
	 * Lookups stored by findMatchingMethod and findMatchingConstructor, keyed by the signature
	 * string from generateSignature.
	 */
	private Hashtable<String, Method> methodMap;
	private Hashtable<String, Constructor> ctrMap;
	
	public JavaMethodInvoker() {
		this(JavaMethodInvoker.class);
	}
	
	/**
	 * Uses the class's own loader; where getClassLoader returns null, the assertion in the next
	 * constructor fails when assertions are enabled.
	 */
	public JavaMethodInvoker(Class clazz) {
		this(clazz.getClassLoader(), clazz);
	}

	public JavaMethodInvoker(ClassLoader clazzLoader, Class clazz) {
		this.clazzLoader = clazzLoader;
		// These asserts only run with assertions enabled; otherwise null values are accepted here.
		assert this.clazzLoader!=null;
		
		this.clazz = clazz;
		assert this.clazz!=null;
		
		methodMap = new Hashtable<String, Method>();
		ctrMap = new Hashtable<String, Constructor>();
	}
	
	/**
	 * Builds the table key from the name and each argument's runtime class, e.g.
	 * "doSomeThing(class java.lang.String,class java.lang.Integer)" for ("Hello", 6); a null
	 * argument adds "(null)" and a null args array gives "name()".
	 */
	private String generateSignature(String methodName, Object... args) {
		final StringBuilder sb = new StringBuilder();
		int count=0;
		sb.append(methodName);
		sb.append(OPAREN_STR);
		count = (args!=null)?args.length:0;
		for (int i=0; i<count; i++) {
			Object arg = args[i];
			if (arg==null) {
				sb.append("(null)");
			}
			else {
				sb.append(arg.getClass().toString());
			}
			if (i<(count-1)) {
				sb.append(COMMA_STR);
			}
		}
		sb.append(CPAREN_STR);
		return (sb.toString());
	}
	
	/**
	 * True when rhs, an argument class name, is the wrapper paired with lhs, a parameter type name
	 * given as either the primitive or the wrapper; ("int", "java.lang.Integer") matches, while
	 * ("java.lang.Integer", "int") does not because rhs must be the wrapper.
	 */
	private boolean isPrimitiveMatch(String lhs, String rhs) {
		boolean result = false;
		String[][] primitiveMappings = {
				{"int", "java.lang.Integer"},
				{"long", "java.lang.Long"},
				{"boolean", "java.lang.Boolean"},
				{"double", "java.lang.Double"},
				{"short", "java.lang.Short"},
				{"float", "java.lang.Float"},
				{"char", "java.lang.Char"},
				{"byte", "java.lang.Byte"}
				};
		
		int count = primitiveMappings.length;
		for (int i=0; i<count; i++) {
			if (lhs.equals(primitiveMappings[i][0]) || lhs.equals(primitiveMappings[i][1])) {
				if (rhs.equals(primitiveMappings[i][1])) {
					result = true;
					break;
				}
			}
		}
		return (result);
	}
	
	/**
	 * Names containing a dot are loaded as given, while a bare name is tried under java.lang and
	 * then under the api package, so "Integer" resolves to java.lang.Integer. A null or empty
	 * name, or a bare name found in neither package, throws ClassNotFoundException.
	 */
	private Class getClassForName(String name) throws ClassNotFoundException {
		Class clazz = null;
		if (name!=null && name.length()>0) {
			if (name.contains(PKG_CLASS_SEP)) {
				return (Class.forName(name));
			}
			
			// Just a simple class name, no package.
			// try java.lang then com.zaldetra.arsys.api
			try {
				clazz = Class.forName("java.lang." + name);
			} catch (ClassNotFoundException e) {
				// ignore;
				try {
					clazz = Class.forName("com.zaldetra.arsys.api." + name);
				}
				catch (ClassNotFoundException e1) {
					//ignore;
				}
			}
			
			if (clazz==null) {
				throw (new ClassNotFoundException("Class name not supplied"));
			}
		}
		else {
			throw (new ClassNotFoundException("Class name not supplied"));
		}
		return (clazz);
	}

	/**
	 * Reads the types between the first "(" and the first ")", or the whole text if either is
	 * missing. For "(Integer count, Any)" the pieces "Integer count" and "Any" keep only their
	 * first word, giving {Integer, Object}. A null prototype or an empty list returns null, which
	 * invoke treats as no types given.
	 */
	private Class[] getParameterTypes(String proto) throws ClassNotFoundException {
		Class[] paramTypes = null;
		if (proto==null) {
			return paramTypes;
		}
		int paranStart = proto.indexOf(PARAN_START_STR);
		int paranEnd  = proto.indexOf(PARAN_END_STR);
		
		// parse the text within paranthesis separated by PARAN_SEP_TKN
		proto = proto.substring(paranStart>=0?(paranStart+1):0, paranEnd>0?paranEnd:proto.length());
		proto = proto.trim();
		if (proto.length()<=0) {
			return paramTypes;
		}
		String[] paramSpecs = proto.split(PARAN_SEP_TKN);
		if (paramSpecs==null || paramSpecs.length<=0) {
			return paramTypes;
		}
		
		int count = paramSpecs.length;
		paramTypes = new Class[count];
		
		for (int i=0; i<count; i++) {
			// Allow to specify type as <type> <anyname>; 
			// you can remove any thing after the first white space
			String[] splitData = paramSpecs[i].trim().split("\\s", 2);
			String typStr = (splitData==null || splitData.length<=0) ? paramSpecs[i] : splitData[0];

			// If you don't have the type of an arg specify "Any" as the type
			if (typStr==null || typStr.length()<=0 ||
					typStr.equalsIgnoreCase("Any") || typStr.equalsIgnoreCase("Object"))  {
				// "Any", "Object" or an empty piece becomes Object.class, which the matcher
				// accepts for any reference parameter.
				paramTypes[i] = Object.class;
				continue;
			}
			paramTypes[i] = getClassForName(typStr);
		}
		return paramTypes;
	}

	/**
	 * A null argument yields a null type, which the matcher later accepts for any non-primitive
	 * parameter.
	 */
	private Class[] getParameterTypes(Object... args)  {
		Class[] paramTypes = null;
		
		if (args==null) {
			return paramTypes;
		}
		
		paramTypes = new Class[args.length];
		int count = args.length;
		for (int i=0; i<count; i++) {
			paramTypes[i] = (args[i]!=null) ? args[i].getClass() : null;
		}
		return paramTypes;
	}
	
	/**
	 * Prints the signature on each lookup; a found method is stored under that signature, but a
	 * null result is not.
	 */
	private Method findMatchingMethod(String methodName, Class[] paramTypes, Object... args) throws SecurityException, ClassNotFoundException {
		String signature = generateSignature(methodName, args);
		System.out.println("Signature : " + signature);
		
		if (methodMap.contains(signature)) {
			return (methodMap.get(signature));
		}
		Method method = findMatchingMethodImpl(methodName, paramTypes, args);
		if (method!=null) {
			methodMap.put(signature, method);
		}
		return method;
	}
	
	/**
	 * First asks for a public method with exactly these types, which fails for primitive
	 * parameters when the types came from boxed values. It then scans this class's declared
	 * methods of that name, remembering the first one seen and the first with the right arity, and
	 * returns the first whose every parameter accepts its argument type. Otherwise it returns the
	 * same-arity one, else the same-named one, else null. For doSomeThing("Hello World", 6, 7, "
	 * Beautiful ") the types are String, Integer, Integer, String: getMethod fails on int, but the
	 * scan matches because int pairs with Integer.
	 */
	private Method findMatchingMethodImpl(String methodName, Class[] paramTypes, Object... args) throws SecurityException, ClassNotFoundException {

		try {
			//Get Exact Matches
			Method method = clazz.getMethod(methodName, paramTypes);
			if (method!=null) {
				return (method);
			}
		} catch (NoSuchMethodException e) {
			//eat this
			;
		}
		
		Method fallbackOp = null;
		Method firstOp = null;
		int numParamsMatched = 0;
		List<Method> methods = new ArrayList<Method>(Arrays.asList(clazz.getDeclaredMethods()));
		
		// The arity to match comes from the parsed types when there are any, else from the number
		// of values.
		int argCount = (paramTypes!=null)?paramTypes.length:(args!=null)?args.length:0;

		for (Method curMethod: methods ) {
			int curNumArgsMatched=0;
			System.out.println(curMethod.getName());
			
			if (!curMethod.getName().equals(methodName)) {
				continue;
			}
			if (firstOp==null) {
				firstOp = curMethod;
			}
			final Class[] curMethodParamTypes = curMethod.getParameterTypes();
			final int paramCount = (curMethodParamTypes!=null)?curMethodParamTypes.length : 0;
			
			if (argCount!=paramCount) {
				continue;
			}
			if (fallbackOp==null) {
				fallbackOp = curMethod;
			}
			
			boolean match = true;
			for (int j=0; j<paramCount; j++) {
				String pName = curMethodParamTypes[j].getName();
				String aName = (paramTypes[j]!=null) ? paramTypes[j].getName() : null;
				System.out.println(String.format("Comparing params: %s %s %s",
						pName, aName, (args[j]!=null) ? args[j].getClass().getName() : null));
				// An argument is rejected when its type is unknown and the parameter is primitive.
				// It is also rejected when the type names differ, do not form a primitive/wrapper
				// pair and the argument type is not Object.
				if (aName==null ? curMethodParamTypes[j].isPrimitive() : (!pName.equals(aName) && !isPrimitiveMatch(pName,aName) && !(paramTypes[j].equals(Object.class)))) {
					match = false;
					break;
				}
				++curNumArgsMatched;
			}
			if (match) {
				return curMethod;
			}
			if (numParamsMatched < curNumArgsMatched) {
				// prefer a candidate with some matching params
				fallbackOp = curMethod;
			}
		}
			
		return (fallbackOp!=null)?fallbackOp:firstOp;
				
	}
	

	/**
	 * Same scheme as findMatchingMethod, with the class's simple name as the key prefix; here a
	 * null result is stored too.
	 */
	private Constructor findMatchingConstructor(Class[] ctrArgTypes, Object... args) {
		String ctrName = clazz.getSimpleName();
		String signature = generateSignature(ctrName, args);
		System.out.println("Signature : " + signature);
		
		if (methodMap.contains(signature)) {
			return (ctrMap.get(signature));
		}
		Constructor ctr = findMatchingConstructorImpl(ctrArgTypes, args);
		ctrMap.put(signature, ctr);
		return (ctr);
	}
	
	/**
	 * Constructors have no name to filter on, so every declared constructor is a candidate and the
	 * first one seen is the last resort; otherwise selection follows findMatchingMethodImpl. A
	 * SecurityException from the exact lookup is also swallowed here.
	 */
	private Constructor findMatchingConstructorImpl(Class[] ctrArgTypes, Object... args) {
		try {
			Constructor constructor = clazz.getDeclaredConstructor(ctrArgTypes);
			if (constructor!=null) {
				return (constructor);
			}
		} catch (SecurityException e) {
			// Eat this
		} catch (NoSuchMethodException e) {
			// Eat this
		}
		
		Constructor fallbackOp = null;
		Constructor firstOp = null;
		int numParamsMatched = 0;
		List<Constructor> constructors = new ArrayList<Constructor>(Arrays.asList(clazz.getDeclaredConstructors()));
		
		int argCount = (ctrArgTypes!=null)?ctrArgTypes.length:(args!=null)?args.length:0;

		for (Constructor curConstructor: constructors ) {
			int curNumArgsMatched=0;
			System.out.println(curConstructor.getName());
			
			if (firstOp==null) {
				firstOp = curConstructor;
			}
			final Class[] curConstructorParamTypes = curConstructor.getParameterTypes();
			final int paramCount = (curConstructorParamTypes!=null)?curConstructorParamTypes.length : 0;
			
			if (argCount!=paramCount) {
				continue;
			}
			if (fallbackOp==null) {
				fallbackOp = curConstructor;
			}
			
			boolean match = true;
			for (int j=0; j<paramCount; j++) {
				String pName = curConstructorParamTypes[j].getName();
				String aName = (ctrArgTypes[j]!=null) ? ctrArgTypes[j].getName() : null;
				System.out.println(String.format("Comparing params: %s %s %s",
						pName, aName, (args[j]!=null) ? args[j].getClass().getName() : null));
				if (aName==null ? curConstructorParamTypes[j].isPrimitive() : (!pName.equals(aName) && !isPrimitiveMatch(pName,aName) && !(ctrArgTypes[j].equals(Object.class)))) {
					match = false;
					break;
				}
				++curNumArgsMatched;
			}
			if (match) {
				return curConstructor;
			}
			if (numParamsMatched < curNumArgsMatched) {
				// prefer a candidate with some matching params
				fallbackOp = curConstructor;
			}
		}
			
		return (fallbackOp!=null)?fallbackOp:firstOp;
				
	}

	/**
	 * Converts one value through ConversionUtil to the wrapper type the parameter declares; long
	 * is also handled as a primitive. Any other type, including the other primitives, passes
	 * through unchanged for Method.invoke to unbox.
	 */
	private Object coerce(Class paramType, Object param) {
		if (paramType.equals(Integer.class)) {
			return ConversionUtil.getIntValue(param);
		}
		if (paramType.equals(Long.class) || paramType.equals(long.class)) {
			return ConversionUtil.getLongValue(param);
		}
		if (paramType.equals(Short.class)) {
			return ConversionUtil.getShortValue(param);
		}
		if (paramType.equals(Double.class)) {
			return ConversionUtil.getDoubleValue(param);
		}
		if (paramType.equals(Float.class)) {
			return ConversionUtil.getFloatValue(param);
		}
		if (paramType.equals(Byte.class)) {
			return ConversionUtil.getByteValue(param);
		}
		if (paramType.equals(BigDecimal.class)) {
			return ConversionUtil.getBigDecimalValue(param);
		}
		if (paramType.equals(String.class)) {
			return ConversionUtil.getStringValue(param);
		}
		return param;
	}
	
	private Object[] coerce(Class[] paramTypes, Object[] params) {
		Object[] newArgs = params;

		if (paramTypes == null || params==null || paramTypes.length>=params.length) {
			return (newArgs);
		}
		newArgs = new Object[paramTypes.length];
		System.arraycopy(params, 0, newArgs, 0, paramTypes.length);
		int count = newArgs.length;
		for (int i=0; i < count; i++) {
			newArgs[i] = coerce(paramTypes[i], newArgs[i]);
		}
		params = newArgs;
		return (newArgs);
	}
	
	/**
	 * Constructor values come first. Either a constructor prototype sets them off, its parameter
	 * count saying how many leading values belong to the constructor, or, without one, an
	 * EO_C_ARGS value does. With neither, all values go to the method, and an instance method runs
	 * on an object built with the declared no-argument constructor. Returns null when no method is
	 * found.
	 */
	public Object invoke(String ctrPrototype, String methPrototype, String methodName, final Object... args)
			throws IllegalArgumentException, IllegalAccessException, InvocationTargetException, SecurityException, NoSuchMethodException, InstantiationException, ClassNotFoundException {
		int totalArgCount = args!=null ? args.length : 0;
		Class[] ctrArgTypes = null;
		Object[] ctrArgs = null;
		Object[] methArgs = null;
		Class[] paramTypes = null;

		/*
		 * Constructor args may be passed along with the method args.
		 * If specified, the ctr args are strictly positional and always
		 * before method args.
		 */
		boolean ctrArgSepFound = false;
		int ctrArgSepAt = 0;
		if (ctrPrototype==null) {
			int i =0;
			for (i=0; i<totalArgCount;i++) {
				// The marker is compared through toString, so any value whose text is EO_C_ARGS
				// counts; the first one wins.
				if (args[i]!=null && EO_C_ARGS.equalsIgnoreCase(args[i].toString())) {
					ctrArgSepFound = true;
					break;
				}
			}
			if (ctrArgSepFound) {
				// For values (100, "hello", EO_C_ARGS, 60, 70) the marker sits at index 2, giving
				// constructor values {100, "hello"} and method values {60, 70}; the +1 drops the
				// marker itself.
				ctrArgSepAt = i;
				ctrArgs = new Object[ctrArgSepAt];
				System.arraycopy(args, 0, ctrArgs, 0, ctrArgSepAt);
				methArgs = new Object[args.length-(ctrArgSepAt+1)];
				System.arraycopy(args, (ctrArgSepAt+1), methArgs, 0, args.length-(ctrArgSepAt+1));
			}
			else {
				methArgs = args;
			}
		}
		else {
			// With a prototype such as "Foo(Integer)" the first ctrArgTypes.length values go to
			// the constructor, so args must hold at least that many.
			ctrArgTypes = getParameterTypes(ctrPrototype);
			if (ctrArgTypes!=null) {
				ctrArgSepFound = true;
				ctrArgSepAt = ctrArgTypes.length;
				ctrArgs = new Object[ctrArgSepAt];
				System.arraycopy(args, 0, ctrArgs, 0, ctrArgSepAt);
				methArgs = new Object[args.length-(ctrArgSepAt)];
				System.arraycopy(args, ctrArgSepAt, methArgs, 0, args.length-(ctrArgSepAt));
			}	
			else {
				methArgs = args;
			}
		}
		//Figure out the param types
		ctrArgTypes = getParameterTypes(ctrArgs);
		// A method prototype takes precedence over the runtime classes of the method values.
		paramTypes = (methPrototype!=null)?getParameterTypes(methPrototype) : getParameterTypes(methArgs);

		//Find Matching Method
		Method method = findMatchingMethod(methodName, paramTypes, methArgs);
		if (method==null) {
			return null;
		}
		final Object[] coercedArgs = coerce(method.getParameterTypes(), methArgs);
		// A static method is called without an instance, so no constructor is looked up.
		if ((method.getModifiers() & Modifier.STATIC)!=0) {
			return (method.invoke(null, coercedArgs));
		}

		// get an instance of the class if we didn't find a static method
		final Constructor constructor = findMatchingConstructor(ctrArgTypes, ctrArgs);
		final Object[] coercedCtrArgs = coerce(constructor.getParameterTypes(), ctrArgs);
		final Object obj = constructor.newInstance(coercedCtrArgs);
		
		return (method.invoke(obj, coercedArgs));
	}

	/**
	 * Reflection target used by main.
	 */
	public void performSomeWork(int i, int j) {
		System.out.println(" " + i + " "+ j);	
	}

	/**
	 * Returns the part of str before startAt, then replaceStr, then str from index length onward.
	 */
	public String doSomeThing(String str, int startAt, int length, String replaceStr) {
		String retStr = str.substring(0, startAt);
		retStr = retStr.concat(replaceStr);
		retStr = retStr.concat(str.substring(length));
		return (retStr);
	}
	
	public static void main(String[] args) {
		JavaMethodInvoker tester = new JavaMethodInvoker(JavaMethodInvoker.class);
		String str = tester.doSomeThing("Hello World", 6,7, " Beautiful ");
		System.out.println(str);
		try {
			// The int literals are boxed to Integer, so this call relies on the primitive/wrapper
			// pairing in the matcher.
			Object ret = tester.invoke(null, null, "doSomeThing", "Hello World", 6,7, " Beautiful ");
			System.out.println(ret.toString());
			ret = tester.invoke(null, null, "performSomeWork", 6,7);
			JavaMethodInvoker jmi2 = new JavaMethodInvoker(JavaReflectionPlugin.class);
			// The marker sends 100 and "hello" to the JavaReflectionPlugin(int, String)
			// constructor, and 60, 70 to performSomeWorkToo.
			ret = jmi2.invoke(null, null, "performSomeWorkToo", 100, "hello", EO_C_ARGS, 60,70);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
	}

}
