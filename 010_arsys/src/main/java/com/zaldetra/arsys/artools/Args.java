/*
 * Parses command-line options against a comma-separated schema. The suffix on each schema name
 * picks a typed marshaller: no suffix for boolean, * for string, # for int, ## for long and #.#
 * for double. Input arrives as a token array, as a raw command string that parseArgumentString
 * first turns into tokens, or later through setArgs. parse walks the tokens with one shared
 * iterator that each marshaller advances to take its value, records each matched name in argsFound
 * and a Parameter in parameterMap, rewrites those values from the typed getters, and finally drops
 * empty non-boolean entries.
 */
package com.zaldetra.arsys.artools;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Args {
  private String schema;
  private String[] arguments;

  /**
   * Keyed by the bare option name, without its dash or type suffix; each marshaller keeps the last
   * value it was given, and the getters read from here.
   */
  private Map<String, IArgumentMarshaller> marshallers = new HashMap<String, IArgumentMarshaller>();
  /**
   * Distinct names seen on the command line; a repeated option counts once.
   */
  private Set<String> argsFound = new HashSet<String>();
  /**
   * Shared between parseArguments and the marshallers: a marshaller calls next() on it to take its
   * value, so that token is never read as an option.
   */
  private Iterator<String> currentArgument;

  private List<String> argsList;

  private ParameterMap parameterMap =null;

  public Args(String schema, String[] agruments) throws ArgsException {
      this.parameterMap = new ParameterMap();
      this.schema = schema;
      this.arguments = agruments;
      this.argsList = Arrays.asList(agruments);
      parse();
  }

  /**
   * The raw command line becomes tokens first; parse then runs the schema again, replacing the
   * marshallers built just before with fresh ones.
   */
  public Args(String schema,String commandLine) throws ArgsException {
		this.parameterMap =  new ParameterMap();
		this.schema = schema;
		parseSchema();
		parseArgumentString(commandLine);
		this.argsList = Arrays.asList(this.arguments);
		parse();
	 }

    /**
     * Builds only the marshallers; parameterMap stays null and arguments unset until setArgs
     * supplies tokens.
     */
    public Args(String schema) throws ArgsException {

		this.schema = schema;
	    parseSchema();

	}

 private void parseArgumentString(String argsString){
    String[] argsArray;
    Map<String,String> argsHashmap = new HashMap<String,String>();
    // Group 2 is the option name (letters only) and group 4 is the first double-quoted value after
    // whitespace, matched lazily up to the next quote so it may hold spaces.
    String argRegex = "(-)([a-zA-Z]+)(\\s+)(\".*?\")";
    Pattern p = Pattern.compile(argRegex, Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
    Matcher m = p.matcher(argsString);
    while (m.find()) {
        //get the quoted String
     if(!m.group(4).equals("\"\"")){
        // All quote characters are stripped, e.g. -file "C:\asdf.txt" stores file mapped to
        // C:\asdf.txt.
        argsHashmap.put(m.group(2), m.group(4).replace("\"", ""));
     }
    }
 
    // Removes the quoted options already captured so the whitespace split below cannot break their
    // values apart.
    argsString = argsString.replaceAll(argRegex, "");
    argsArray = argsString.split("\\s+");
    String currentArgument ="";
    String currentValue = "";
    for(String tempStr: argsArray){
      // Every hyphen is removed from the name, not just the leading one, and the option starts out
      // as a flag with no value.
      if(tempStr.startsWith("-")){
        currentArgument = tempStr.replace("-", "");
        argsHashmap.put(currentArgument,"");
      }

      // The first plain token after an option becomes its value and closes it; further plain
      // tokens before the next option are dropped, as is a leading empty token from split.
      if(!currentArgument.equals("") && !tempStr.startsWith("-")){
          argsHashmap.put(currentArgument,tempStr);
          currentValue ="";
          currentArgument = "";
      }
     }

    Iterator it = argsHashmap.entrySet().iterator();

     List<String> argsList = new ArrayList<String>();

    // Token order follows HashMap iteration rather than the input, and a repeated option keeps
    // only its last value; flags emit just their -name token.
    while (it.hasNext()) {
          Map.Entry pairs = (Map.Entry)it.next();
          argsList.add("-"+(String)pairs.getKey());
          if(!pairs.getValue().equals("")){
          argsList.add((String)pairs.getValue());
          }
    }

      int index =0;
      arguments =new String[argsList.size()];
      for(String temp: argsList){
      arguments[index]= temp;
      index++;
      }
  }

  public ParameterMap getParameterMap(){
    return this.parameterMap;
  }

  public String[] getArgs() {
    return this.arguments;
  }

  /**
   * Reuses the existing marshallers and argsFound, so options from an earlier parse stay recorded;
   * the arguments field is not updated.
   */
  public void setArgs(String[] args) throws ArgsException {
	    argsList = Arrays.asList(args);
	    if (parameterMap == null) {
	      parameterMap = new ParameterMap();
	    }
	    parse();
	  }

  /**
   * Marshallers must exist before tokens are matched, values are normalised only for names found,
   * and pruning runs last.
   */
  private void parse() throws ArgsException {
    parseSchema();
    parseArguments();
    getArgumentValues();

	//Finally remove unwanted records from collection
	removeUnwanted();
  }

	/**
	 * For example a string option given $EMPTY$ ends with value "" and is removed here, while a
	 * boolean flag always stays.
	 */
	private void removeUnwanted(){
		for(Parameter p: parameterMap.getParameters()){
			if(p.getType() != Parameter.ParameterType.BOOLEAN){
				if(p.getValue().toString().matches("\"\"")
					|| p.getValue().toString().matches("[\\s]*")){
					parameterMap.removeParameter(p);
				}
			}
		}

	}

    /**
     * Overwrites each found parameter's value with its typed getter's result as text, e.g. extra
     * 10000 becomes "10000" and d 1024.786 becomes "1024.786".
     */
    private void getArgumentValues(){

    	for(String argumentId : argsFound){

        	Parameter parameter = parameterMap.getParameter(argumentId);

        	if(parameter.getType() == Parameter.ParameterType.STRING){
        		parameter.setValue(getString(argumentId));
        	}else if(parameter.getType() == Parameter.ParameterType.INTEGER){
        		parameter.setValue(getInt(argumentId)+"");
        	}else if(parameter.getType() == Parameter.ParameterType.DOUBLE){
        		parameter.setValue(getDouble(argumentId)+"");
        	}else if(parameter.getType() == Parameter.ParameterType.LONG){
        		parameter.setValue(getLong(argumentId)+"");
        	}else if(parameter.getType() == Parameter.ParameterType.BOOLEAN){
        		parameter.setValue(Boolean.toString(getBoolean(argumentId)));
        	}
        }
	    }

	  private boolean parseSchema() throws ArgsException {
	    // Empty elements between commas are skipped; the length check runs before trim, so an
	    // all-space element is still passed on.
	    for (String element : schema.split(",")){
    		if (element.length() > 0) {
	        	element = element.trim();
          		parseSchemaElement(element);
        	}
    	}

	    return true;
	  }

	  private void parseSchemaElement(String element) throws ArgsException {
		  String argumentId = "";
		  String argumentTag = "";

	    // Among the # forms the longer suffixes are tested first, since "#.#" and "##" also end
	    // with "#"; e.g. pan## yields id pan and tag ##.
	    if(element.endsWith("*")){
	    	argumentId = element.substring(0, element.length()-1);
	    	argumentTag = element.substring(element.length()-1).trim();
	    }else if(element.endsWith("#.#")){
	    	argumentId = element.substring(0, element.length()-3);
	    	argumentTag = element.substring(element.length()-3).trim();
	    }else if(element.endsWith("##")){
	    	argumentId = element.substring(0, element.length()-2);
	    	argumentTag = element.substring(element.length()-2).trim();
	    }else if(element.endsWith("#")){
	    	argumentId = element.substring(0, element.length()-1);
	    	argumentTag = element.substring(element.length()-1).trim();
	    }else{
	    	argumentId = element;
	    	argumentTag = "";
	    }

	    // An element with no suffix, such as yammie, is a boolean flag.
	    if (argumentTag.length() == 0) {
	        marshallers.put(argumentId, new BooleanArgumentMarshaller());
	    } else if (argumentTag.equals("*")) {
	        marshallers.put(argumentId, new StringArgumentMarshaller());
	    } else if (argumentTag.equals("#")) {
	        marshallers.put(argumentId, new IntegerArgumentMarshaller());
	    } else if (argumentTag.equals("##")) {
	        marshallers.put(argumentId, new LongArgumentMarshaller());
	    } else if (argumentTag.equals("#.#")) {
	        marshallers.put(argumentId, new DoubleArgumentMarshaller());
	    }else {
	        throw new ArgsException(ArgsErrorCode.INVALID_FORMAT, argumentId, argumentTag);
	    }
	}

	private void parseArguments() throws ArgsException {
		// Stored in the field so setArgument's marshaller consumes the value token from the same
		// position.
		currentArgument = argsList.iterator();

	    while (currentArgument.hasNext()) {
	        String arg = currentArgument.next();

	        parseArgument(arg);
	    }
	}

	  private void parseArgument(String arg) throws ArgsException {
	    // Tokens without a leading dash that no marshaller consumed are ignored.
	    if (arg.startsWith("-")) {
	      parseElement(arg.substring(1));
	    }
	  }

	  /**
	   * Any option absent from the schema aborts parsing with UNEXPECTED_ARGUMENT.
	   */
	  private void parseElement(String name) throws ArgsException {
	    if (setArgument(name)){
	    	argsFound.add(name);
	    }else{
	    	throw new ArgsException(ArgsErrorCode.UNEXPECTED_ARGUMENT, name,"");
	    }
	  }

	  /**
	   * Returns false only for an unknown name; otherwise the marshaller takes its value, a
	   * Parameter typed after the marshaller's class goes into parameterMap, and any marshaller
	   * error is tagged with this name and rethrown.
	   */
	  private boolean setArgument(String argumentId) throws ArgsException {
		  Parameter parameter = new Parameter();
		  IArgumentMarshaller m = marshallers.get(argumentId);

		  if (m == null){
		      return false;
		  }

		    try {
		    	m.set(currentArgument);

		    	parameter.setOption(argumentId);
		    	parameter.setValue((m.get() == null)?"":m.get().toString());
		    	parameter.setMarshaller(m);
		    	if(m instanceof StringArgumentMarshaller){
		    		parameter.setType(Parameter.ParameterType.STRING);
		    	}else if(m instanceof IntegerArgumentMarshaller){
		    		parameter.setType(Parameter.ParameterType.INTEGER);
		    	}else if(m instanceof DoubleArgumentMarshaller){
		    		parameter.setType(Parameter.ParameterType.DOUBLE);
		    	}else if(m instanceof LongArgumentMarshaller){
		    		parameter.setType(Parameter.ParameterType.LONG);
		    	}else if(m instanceof BooleanArgumentMarshaller){
		    		parameter.setType(Parameter.ParameterType.BOOLEAN);
		    	}

		    	// A repeated option calls addParameter again each time, while argsFound keeps one
		    	// entry.
		    	parameterMap.addParameter(parameter);

		    	return true;

		    } catch (ArgsException e) {
		    e.setErrorArgumentId(argumentId);
		    throw e;
		  	}
		}

	  /**
	   * Counts distinct option names found, not tokens.
	   */
	  public int cardinality() {
	    return argsFound.size();
	  }

	  /**
	   * E.g. schema file*,extra# gives -[file*,extra#].
	   */
	  public String usage() {
	    if (schema.length() > 0){
	      return "-[" + schema + "]";
	    }else{
	      return "";
	    }
	  }

	  /**
	   * False when the name has no marshaller or a non-boolean one, and also for a declared flag
	   * that was not given.
	   */
	  public boolean getBoolean(String arg) {
		  IArgumentMarshaller m = marshallers.get(arg);
	    	boolean b = false;

	    	try {
	    		b = m != null && (Boolean) m.get();
	    	} catch (ClassCastException e) {
	    		b = false;
	    	}

	    	return b;
	  }

	  /**
	   * "" for an unknown name or a non-string marshaller; a declared string option never given
	   * also returns its initial "".
	   */
	  public String getString(String arg) {
		IArgumentMarshaller m = marshallers.get(arg);

	    try {
	    	return (m == null) ? "" : (String) m.get();
	    } catch (ClassCastException e) {
	    	return "";
	    }
	  }

	  /**
	   * 0 for unknown or non-integer options, and for a declared integer option not given, since
	   * the marshaller starts at 0.
	   */
	  public int getInt(String arg) {
		  IArgumentMarshaller m = marshallers.get(arg);

	    	try {
	    		return (m == null) ? 0 : (Integer) m.get();
	    	} catch (Exception e) {
	    		return 0;
	    	}
	  }

	  /**
	   * Same defaults as getInt, for long options.
	   */
	  public long getLong(String arg) {
		  IArgumentMarshaller m = marshallers.get(arg);

	    	try {
	    		return (m == null) ? 0 : (Long) m.get();
	    	} catch (Exception e) {
	    		return 0;
	    	}
	  }

	  /**
	   * Same defaults as getInt, for double options.
	   */
	  public double getDouble(String arg) {
		  IArgumentMarshaller m = marshallers.get(arg);

	    	try {
	    		return (m == null) ? 0 : (Double) m.get();
	    	} catch (Exception e) {
	    		return 0;
	    	}
	  }

	  /**
	   * True only for names actually seen on the command line, unlike the getters, which answer
	   * for any schema name.
	   */
	  public boolean has(String arg) {
		    return argsFound.contains(arg);
	  }

    /**
     * Sample run: pan needs ## because 9975636106 exceeds the int range, and yammie takes no
     * value.
     */
    public static void main(String[] commandArgs){
      try{
        Args parameterss;
        parameterss =  new Args("file*,extra#,yammie,pan##,d#.#", "-file \"C:\\asdf.txt\" -yammie -extra 10000 -d 1024.786 -pan 9975636106");

        System.out.println("Extra = " + parameterss.getInt("extra"));
        System.out.println("File  = " + parameterss.getString("file"));
        System.out.println("Yammie= " + parameterss.getBoolean("yammie"));
        System.out.println("d     = " + parameterss.getDouble("d"));
        System.out.println("pan   = " + parameterss.getLong("pan"));

        ParameterMap params = parameterss.getParameterMap();
        Parameter[] parameters = params.getParameters();
        System.out.println(params.getParameters().length);
        for(int ii=0; ii<parameters.length; ii++){
          Parameter parameter = parameters[ii];
          System.out.println(parameter.toString());
        }
      }catch(Exception e){
        e.printStackTrace();
      }

    }

	  /**
	   * Presence alone sets the flag; neither set method consumes a token or reads its argument.
	   */
	  public class BooleanArgumentMarshaller implements IArgumentMarshaller {
	    private boolean booleanValue = false;

	    public void set(Iterator<String> currentArgument) throws ArgsException {
	      booleanValue = true;
	    }

	    public Object get() {
	      return booleanValue;
	    }

		public void set(String _string) {
			booleanValue = true;

		}
	  }

	  private class IntegerArgumentMarshaller implements IArgumentMarshaller {
	    private int intValue = 0;

	    /**
	     * Takes the next token as the value; running out of tokens gives MISSING_INTEGER, and
	     * non-numeric text gives INVALID_INTEGER with that text.
	     */
	    public void set(Iterator<String> currentArgument) throws ArgsException {
	      String parameter = null;
	      try {
	        parameter = currentArgument.next();
	        intValue = Integer.parseInt(parameter);
	      } catch (NoSuchElementException e) {
	        throw new ArgsException(ArgsErrorCode.MISSING_INTEGER);
	      } catch (NumberFormatException e) {
	        throw new ArgsException(ArgsErrorCode.INVALID_INTEGER, parameter);
	      }
	    }
	    public Object get() {
	      return intValue;
	    }

		/**
		 * A parse failure raises an ArgsException with no error code or value.
		 */
		public void set(String value) throws ArgsException {
			try{
				intValue = Integer.parseInt(value);
			}catch(NumberFormatException nfe){
				throw new ArgsException();
			}
		}
	  }

	  private class StringArgumentMarshaller implements IArgumentMarshaller {
	    private String stringValue = "";

	    public void set(Iterator<String> currentArgument) throws ArgsException {
	      try {
	    	  stringValue = currentArgument.next();

	    	  // $EMPTY$, in any letter case, stands for an empty value, which removeUnwanted later
	    	  // drops.
	    	  if(stringValue.equalsIgnoreCase("$EMPTY$")){

	    		  stringValue = "";

	    	  }

	    	  // A value starting with a dash, such as the next option, is rejected rather than
	    	  // stored, after its token has already been consumed.
	    	  if(stringValue.startsWith("-")){

	    		  throw new ArgsException("Error!! - Argument value can't start with '-'. Try to execute it in Interactive mode.");

	    	  }

	      } catch (NoSuchElementException e) {
	        throw new ArgsException(ArgsErrorCode.MISSING_STRING);
	      }
	    }
	    public Object get() {
	      return stringValue;
	    }

		/**
		 * Applies the same $EMPTY$ mapping but no dash check.
		 */
		public void set(String _string) throws ArgsException {
			if(_string.equalsIgnoreCase("$EMPTY$")){

	    		_string = "";

	    	  }
			stringValue = _string;
		}
	  }

	  private class LongArgumentMarshaller implements IArgumentMarshaller {
	    private long longValue = 0;

	    /**
	     * Same token handling as the integer marshaller, with the long error codes.
	     */
	    public void set(Iterator<String> currentArgument) throws ArgsException {
	      String parameter = null;
	      try {
	        parameter = currentArgument.next();
	        longValue = Long.parseLong(parameter);
	      } catch (NoSuchElementException e) {
	        throw new ArgsException(ArgsErrorCode.MISSING_LONG);
	      } catch (NumberFormatException e) {
	        throw new ArgsException(ArgsErrorCode.INVALID_LONG, parameter);
	      }
	    }
	    public Object get() {
	      return longValue;
	    }

		/**
		 * A malformed value surfaces as the unchecked NumberFormatException, not ArgsException.
		 */
		public void set(String value) throws ArgsException {
			longValue = Long.parseLong(value);

		}
	  }

	  private class DoubleArgumentMarshaller implements IArgumentMarshaller {
	    private double doubleValue = 0;

	    public void set(Iterator<String> currentArgument) throws ArgsException {
	      String parameter = null;
	      try {
	        parameter = currentArgument.next();
	        doubleValue = Double.parseDouble(parameter);
	      } catch (NoSuchElementException e) {
	        throw new ArgsException(ArgsErrorCode.MISSING_DOUBLE);
	      } catch (NumberFormatException e) {
	        throw new ArgsException(ArgsErrorCode.INVALID_DOUBLE, parameter);
	      }
	    }
	    public Object get() {
	      return doubleValue;
	    }

		/**
		 * A malformed value surfaces as the unchecked NumberFormatException, not ArgsException.
		 */
		public void set(String value) throws ArgsException {
			doubleValue = Double.parseDouble(value);
		}
	  }


}
