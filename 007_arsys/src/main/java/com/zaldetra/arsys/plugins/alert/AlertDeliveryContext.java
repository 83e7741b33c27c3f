package com.zaldetra.arsys.plugins.alert;

import com.zaldetra.arsys.api.Value;
import com.zaldetra.arsys.pluginsvr.plugins.ARPluginContext;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Alert call inputs by position: 0 user, 1 alert id, 2 alert text, 3 plugin args, 4 encrypted
 * plugin args.
 */
public class AlertDeliveryContext
{
  private ARPluginContext innerContext;

  private List<Value> rawInValueList;

  private String user;

  private String alertId;

  private String alertText;

  private Map<String, String> pluginArgs;

  private Map<String, String> pluginEncryptedArgs;
  
  private static final int ALERT_USER_VALUE_INDEX = 0;
  
  private static final int ALERT_ID_VALUE_INDEX = 1;

  private static final int ALERT_TEXT_VALUE_INDEX = 2;

  private static final int ALERT_PLUGIN_ARGS_VALUE_INDEX = 3;

  private static final int ALERT_PLUGIN_ENCRYPTED_ARGS_VALUE_INDEX = 4;

  private static final String DEFAULT_UNSPECIFIED_VALUE_STRING = "(unspecified)";

  /**
   * Populate an AlertDeliveryContext object with data extracted from an array list of Value objects.
   */
  public AlertDeliveryContext(ARPluginContext innerContext, List<Value> rawInValueList)
  {
    this.innerContext = innerContext;
    this.rawInValueList = rawInValueList;

    // A missing or null value becomes "(unspecified)", so these three fields are never null unless
    // a Value's toString returns null.
    this.user = getStringValueAt(rawInValueList, ALERT_USER_VALUE_INDEX, DEFAULT_UNSPECIFIED_VALUE_STRING);
    this.alertId = getStringValueAt(rawInValueList, ALERT_ID_VALUE_INDEX, DEFAULT_UNSPECIFIED_VALUE_STRING);
    this.alertText = getStringValueAt(rawInValueList, ALERT_TEXT_VALUE_INDEX, DEFAULT_UNSPECIFIED_VALUE_STRING);
    // Missing map entries become empty maps, never null.
    this.pluginArgs = getMapValueAt(rawInValueList, ALERT_PLUGIN_ARGS_VALUE_INDEX);
    this.pluginEncryptedArgs = getMapValueAt(rawInValueList, ALERT_PLUGIN_ENCRYPTED_ARGS_VALUE_INDEX);
  }

  /**
   * Retrieve a string value from a list of Value objects, at a specified index.  If no Value exists at the index, a specified default
   * value is returned instead.
   */
  private static String getStringValueAt(List<Value> list, int index, String defaultValue)
  {
    Value value = (list.size() > index) ? list.get(index) : null;
    
    String stringValue = (value != null) ? value.toString() : defaultValue;
    
    return stringValue;
  }

  /**
   * Retrieve a Map value from a list of Value objects, at a specified index.  If no Value exists at the index, an empty map is returned.
   */
  private static Map<String, String> getMapValueAt(List<Value> list, int index)
  {
    Map<String, String> map = new HashMap<String, String>();

    // A null string makes split return an empty list, giving an empty map.
    String stringValue = getStringValueAt(list, index, null);

    // Separator ";" with escape "" lets a value contain ";": ""b=x;y"";a=1 yields b=x;y and a=1.
    List<String> lines = split(stringValue, ";", "\"\"");

    for( String line : lines )
    {
      // Splitting at the first '=' lets values contain '='; entries without '=' are dropped and a
      // repeated name keeps its last value. Example: a=1;b=x=y gives a to 1 and b to x=y.
      int sepAt = line.indexOf( '=' );
      
      if( sepAt != -1 )
      {
        String name = line.substring( 0, sepAt );
        String value = line.substring( sepAt + 1 );
        
        map.put( name, value );
      }
    }

    return map;
  }

  /**
   * Split an input string into an array list of strings, using a specified separator string. 
   *
   * The given separator string may be enclosed in "super quotes" that have the effect of limiting the scope
   * of a particular separator to the escape text inside of the quotes.
   *
   * Enclosing escape quotes will themselves be stripped away from the resulting substrings.  Whitespace adjacent
   * to escape quotes will also be stripped away from the resulting substrings.
   */
  public static List<String> split(String input, String separator, String escape)
  {
    List<String> result = new ArrayList<String>();

    if( input != null && separator != null )
    {
      if( escape == null )
      {
        // String.split returns no trailing empty strings, and the list from Arrays.asList cannot
        // grow or shrink.
        result = Arrays.asList( input.split( separator ) );
      }
      else
      {
        StringBuilder sb = new StringBuilder();

        sb.append("\\s*");     // Expression for any amount of whitespace before start of escape string;
        sb.append(escape);     // Expression for start of escape string;
        sb.append("(.*?)");    // Capture group for any character sequence enclosed in escape strings;
        sb.append(escape);     // Expression for end of escape string;
        sb.append("\\s*");     // Expression for any amount of whitespace after end of escape string;
        sb.append("|");        // Alternation for other matches of expression;
        sb.append("(?<=^|");   // Lookbehind zero-width assertion for "beginning of input or separator string"; 
        sb.append(separator);  // Expression for separator string;
        sb.append(")");        // Enclose lookbehind assertion in parenthesis;
        sb.append("[^");       // Expression for any characters, other than those specified in;
        sb.append(separator);  // the given separator string;
        sb.append("]*");       // (end of negated character class).
       
        String regEx = sb.toString();

        Pattern pattern = Pattern.compile( regEx );

        Matcher matcher = pattern.matcher( input );

        while( matcher.find() )
        {
          // Group 1 is set only by the escaped alternative, which gives the text between the
          // escape strings.
          result.add( (matcher.group(1) != null) ? matcher.group(1) : matcher.group() );
        }
      }
    }

    return result;
  }

  public ARPluginContext getInnerContext()
  {
    return innerContext;
  }

  public List<Value> getRawInValueList()
  {
    return rawInValueList;
  }

  public String getUser()
  {
    return user;
  }

  public String getAlertId()
  {
    return alertId;
  }

  public String getAlertText()
  {
    return alertText;
  }

  public Map<String, String> getPluginArgs()
  {
    return pluginArgs;
  }

  public Map<String, String> getPluginEncryptedArgs()
  {
    return pluginEncryptedArgs;
  }
}
