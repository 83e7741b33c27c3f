/*
 * A filter API plugin that converts a qualification string in one of two directions: from readable
 * text to the server's encoded form, or from encoded form back to readable text. initialize picks
 * the target server from the command line. Each filterAPICall then lazily builds one connection,
 * checks its four input values and sets the requested locale for the length of the call. A finally
 * block restores the previous locale afterwards. The returned list holds one converted value, or
 * is empty when parsing or decoding yields null.
 */
package com.zaldetra.arsys.plugins.report;

import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.api.ARServerUser;
import com.zaldetra.arsys.api.QualifierInfo;
import com.zaldetra.arsys.api.Value;
import com.zaldetra.arsys.arreporting.Utilities;
import com.zaldetra.arsys.pluginsvr.plugins.ARFilterAPIPlugin;
import com.zaldetra.arsys.pluginsvr.plugins.ARPluginContext;
import com.zaldetra.arsys.pluginsvr.plugins.ARPluginInfo;

import java.util.ArrayList;
import java.util.List;

public class QueryParserPlugin extends ARFilterAPIPlugin
{
  /**
   * Passed to each log call so the messages carry this plugin's identity.
   */
  private final ARPluginInfo pluginInfo = new ARPluginInfo(
    "ARSYS.ARF.QUERYPARSER", this);
  
  /**
   * Stays as the default unless the command line contains "-x" followed by a name.
   */
  private String serverName = "localhost";
  /**
   * Built on the first filterAPICall by initServerUser and reused by every later call on this
   * instance.
   */
  private ARServerUser serverUser = null;
  
  
  public void initialize(ARPluginContext context) throws ARException
  {
    try
    {
      String[] args = context.getCmdLineArgs();
      String message = "initialize method was invoked with args = ";
      if (args.length >= 0)
      {
        for (int i = 0; i < args.length; i++)
        {
          message = message + " " + args[i];
        }
      }
      context.logMessage(pluginInfo, 0, message);
      // Only the first "-x" counts: the argument after it becomes the server name, and setting i
      // to args.length ends the loop.
      for (int i = 0; i < args.length; i++)
      {
        if (args[i].equals("-x"))
        {
          this.serverName = args[(i + 1)];
          i = args.length;
        }
      }
      context.logMessage(pluginInfo, 0, "Server name = " + this.serverName);
    }
    catch (Throwable th)
    {
      // Startup failures are logged at level 1 and not rethrown, so initialize itself never
      // throws.
      context.logMessage(pluginInfo, 1, th.getMessage());
    }
  }
  
  
  public List<Value> filterAPICall(ARPluginContext context, List<Value> inValues)
    throws ARException
  {
    if (inValues.size() == 0) {
      return null;
    }
    // Calls with fewer than four values (input, form, locale, type) return null without touching
    // the server; for example, three values give null.
    if (inValues.size() < 4) {
      return null;
    }
    initServerUser(context);
    
    String input = (String)inValues.get(0).getValue();
    String form = (String)inValues.get(1).getValue();
    String locale = (String)inValues.get(2).getValue();
    String type = (String)inValues.get(3).getValue();
    // An empty type means "parse"; any type other than "format", compared ignoring case, also
    // takes the parse branch.
    if ((type == null) || (type.length() == 0)) {
      type = "parse";
    }
    if ((input == null) || (input.length() == 0)) {
      throw new ARException(2, -1, "Input string is null");
    }
    if ((form == null) || (form.length() == 0)) {
      throw new ARException(2, -1, "Form is null");
    }
    // A null locale is sent to the server as an empty string.
    if (locale == null) {
      locale = "";
    }
    // The locale is saved so the finally block can put it back, and the next call starts from the
    // same locale whatever this call requested.
    String oldLocale = this.serverUser.getLocale();
    this.serverUser.setLocale(locale);
    try
    {
      List<Value> outValues = new ArrayList<Value>();
      if (type.equalsIgnoreCase("format"))
      {
        // "format" expects an already encoded qualification: it is decoded, then rendered as text
        // with no field lists and a zero option.
        QualifierInfo qInfo = this.serverUser.decodeQualification(input);
        if (qInfo != null) {
          outValues.add(new Value(this.serverUser.formatQualification(qInfo, null, null, 0, false)));
        }
      }
      else
      {
        // Parsing resolves the text against the named form and locale, and the result is
        // re-encoded for storage.
        QualifierInfo qualInfo = Utilities.parseQualification(this.serverUser, input, form, locale);
        if (qualInfo != null) {
          outValues.add(new Value(this.serverUser.encodeQualification(qualInfo)));
        }
      }
      return outValues;
    }
    finally
    {
      this.serverUser.setLocale(oldLocale);
    }
  }
  
  private void initServerUser(ARPluginContext context)
    throws ARException
  {
    // On the first call this creates the connection with an empty user, the configured port and
    // VUI type 1, and adds a private RPC queue when the loopback entry is above zero. Every call,
    // including later ones, rebinds the user context to the current call.
    context.logMessage(0, "initServerUser()");
    if (this.serverUser == null)
    {
      this.serverUser = new ARServerUser(context, "", this.serverName);
      int port = Utilities.getIntegerValue(context.getARConfigEntry("TCD-Specific-Port"));
      this.serverUser.setPort(port);
      
      int rpcnumber = Utilities.getIntegerValue(context.getARConfigEntry("Plugin-Loopback-RPC-Socket"));
      if (rpcnumber > 0) {
        this.serverUser.usePrivateRpcQueue(rpcnumber);
      }
      this.serverUser.setVUIType(1);
    }
    this.serverUser.setUserContext(context);
  }
}
