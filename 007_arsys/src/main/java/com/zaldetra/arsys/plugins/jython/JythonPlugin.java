package com.zaldetra.arsys.plugins.jython;

import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.api.Value;
import com.zaldetra.arsys.plugins.util.ScriptInvocationData;
import com.zaldetra.arsys.plugins.util.ValueConverter;
import com.zaldetra.arsys.pluginsvr.plugins.ARFilterAPIPlugin;
import com.zaldetra.arsys.pluginsvr.plugins.ARPluginContext;

import java.util.List;

import org.python.core.PyException;
import org.python.core.PyInteger;
import org.python.core.PyObject;
import org.python.util.PythonInterpreter;

public class JythonPlugin extends ARFilterAPIPlugin
{
 
     
  /**
   * Supported datatypes (AR data type codes) for this plugin
   */
  public static int[] supportedDataTypes = { 0, 1, 2, 3, 4, 5, 6, 7, 8,
    10, 11, 12, 13, 14, 40 };

  public List<Value> filterAPICall(ARPluginContext context, List<Value> inArgs)
            throws ARException
        
  {
   
      List<Value> results = null;
      
      // Convert from AR Value to Objects
      Object[] args = ValueConverter.convertFromAR(inArgs, supportedDataTypes);
      
      // The resolver names the language can be resolved by
      String[] languageNames = new String[] { "jython", "python", "py" };
      
      /**
       * Pass ScriptInvocationData the pre-converted AR values and the
       * names the language can be resolved by.
       */
      ScriptInvocationData sid = new ScriptInvocationData(args, languageNames);
      
      // get the source script
      String scriptSnippet = sid.getSourceSnippet();
      
      /**
       * The input values without the source code value.
       */
      Object[] actualArgs = sid.getActualArgs();
      
      // contains the result of the script evaluation
      Object scriptResult = null;
      
      //
      // Jython specific
      //

      // initialize interpreter
      PythonInterpreter interpreter = new PythonInterpreter();
      // set 'values' variable to be used by script
      interpreter.set("values", actualArgs);
      // set 'resultStatus' variable to null so it can be retrieved from script
      interpreter.set("resultStatus", null);
      // run the script and get the result
     
      // the script is statements that set result (eval takes one expression and refuses them)
      interpreter.exec(scriptSnippet);
      // as the Java value the converter takes (the interpreter keeps a Python object)
      scriptResult = interpreter.get("result", Object.class);
     
      
      // housekeeping: release the references used by the interpreter
      interpreter.exec("values = None");
      interpreter.exec("result = None");
      interpreter.exec("resultStatus = None");
      
      // Convert back to AR Value Object
      results = ValueConverter.convertToAR(scriptResult);

      return results;

  }
  
  public static void main(String args[]) throws PyException 
  {
      // create a interpreter
      PythonInterpreter interpreter = new PythonInterpreter();
      System.out.println("Hello, brave new world");
      interpreter.set("a", new PyInteger(42));
      interpreter.exec("print a");
      interpreter.exec("x = 2+2");
      // read back the script variable
      PyObject x = interpreter.get("x");
      System.out.println("x: "+x);
      System.out.println("Goodbye, cruel world");
  }
   
}
