/*
 * Deletes objects (active links, filters, escalations, menus, forms, fields, views and containers)
 * from an AR server. Parameters come from the command line or from interactive prompts. main fills
 * a ParameterMap and calls execute, which opens the connection and hands it to performOperation.
 * The 'm' code picks the input: one object from the o, n and s options, or a list read by the XML,
 * CSV or text reader. For a list, deleteFields first removes every field entry and deletes the
 * fields in one batch per form, then deleteObject handles the remaining entries in order. Server
 * errors are logged rather than thrown; the message number each branch treats as "does not exist"
 * is logged as info, and any other error is logged as an error.
 */
package com.zaldetra.arsys.artools.arobjectremover;

import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.api.ARServerUser;
import com.zaldetra.arsys.api.FieldCriteria;
import com.zaldetra.arsys.api.StatusInfo;
import com.zaldetra.arsys.artools.ARAbstractCommand;
import com.zaldetra.arsys.artools.ARCommandContext;
import com.zaldetra.arsys.artools.ARCommandHelper;
import com.zaldetra.arsys.artools.ARToolsException;
import com.zaldetra.arsys.artools.IARCommand;
import com.zaldetra.arsys.artools.InputReader;
import com.zaldetra.arsys.artools.OutputWriter;
import com.zaldetra.arsys.artools.Parameter;
import com.zaldetra.arsys.artools.ParameterMap;
import com.zaldetra.arsys.logger.ARLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Implementation class for arobjectremover tool.
 *
 */
@SuppressWarnings("deprecation")
public class ARObjectRemoverCommand extends ARAbstractCommand
{

  /**
   * Shared "artools" logger, used by the static main as well as by the instance methods.
   */
  private static ARLogger logger;

  static
  {
    logger = ARLogger.getLogger("artools");
  }

  /**
   * @param args the command line arguments
   */
  public static void main(String[] args)
  {
    // The same command instance supplies the map, the output writer, the prompts and execute, and
    // it is registered in the shared context before any input is read.
    IARCommand singleCommand = new ARObjectRemoverCommand();
    ARCommandContext ctx = ARCommandContext.getInstance();
    ParameterMap map = singleCommand.getParameterMap();
    ctx.setCommandInContext(singleCommand);
    OutputWriter out = singleCommand.getOutputWriter();

    try
    {
      // With no arguments the usage text is shown and parameters are read interactively; otherwise
      // the arguments are parsed against the schema set in the constructor.
      if (args.length == 0)
      {
        out.driverPrintPrompt(singleCommand.printUsage());
        map = singleCommand.acceptParameters();
      }
      else
      {
        map = singleCommand.processCommand(args);
      }
      // execute returns false when performOperation reports failure, for example an invalid 'm'
      // code or an object type that is not accepted; only that outcome is logged here.
      if (singleCommand.execute(map))
      {
          logger.info("Operation performed successfully.");
      }
      else
      {
        logger.info("Exiting from 'arobjectremover' tool. Operation not successful.");
      }
    }
    catch (ARToolsException ex)
    {
      // ARToolsException is printed and not rethrown, so main returns normally even when the
      // command fails.
      ex.printStackTrace();
    }
  }

  public ARObjectRemoverCommand()
  {
    // The schema joins the connection options (x server, u user, p password, a auth string, t
    // port, r RPC queue) with this tool's own option letters.
    commandName = "arobjectremover";
    
    //Common Options
      String commW1 = "x*,u*,p*,a*,t#,r#";
      
      // Tool options: m input code, s parent form, o object type, n name or ID, F file or text, d
      // separator, S XML state, L log file name.
      String comSpec = "m#,s*,o*,n*,F*,d*,S*,L*";
      StringBuffer buf = new StringBuffer(commW1);
      buf.append(",");
      buf.append(comSpec);
    super.setSchema(buf.toString());
  }

  /**
   * Executes the command
   * @param paramMap Parameter Map of the command line parameters
   * @throws ARToolsException
   */
  @Override
  public boolean execute(ParameterMap paramMap) throws ARToolsException
  {
    // The map is stored on the command before initCommand runs, so members that read parameterMap
    // see the same values that performOperation uses.
    this.parameterMap = paramMap;
    try
    {
      boolean result = true;
      initCommand(paramMap);
      // Connects with the map's connection options (index 0). The overlay mode is set before any
      // delete call is made on this connection.
      ARServerUser server = ARCommandHelper.getInstance().getARConnection(paramMap, 0).getServerUser();
      ARCommandHelper.setOverlayClientModeAsFull(server);
      // Publishes the connection under the key "serverUser" so other code holding the command
      // reference can reach it.
      getReference().setCommandReference("serverUser", (Object) server);
      result = performOperation(server, paramMap);
      return result;
    }
    catch (ARException e)
    {
        logger.error("Failed to execute command. " + e);
      // Server errors during setup or the operation are logged and rethrown wrapped in
      // ARToolsException.
      throw new ARToolsException(e);
    }
  }

  /**
   * Performs the remover operations
   * @param client server connection
   */
  private boolean performOperation(ARServerUser client, ParameterMap paramMap)
          throws ARToolsException
  {
    // Stays null for mode 4 and for invalid codes, which skips the list-deletion block below.
    List<ARServerObject> objectList = null;

    boolean isOperationSuccessful = false;

    //select operation to perform based on input code
    int commmandCode = paramMap.getParameterIntValue('m');

    ARServerObject server = null;

    // Mode 4 deletes one object described entirely by the o, n and s options.
    if (commmandCode == 4)
    {
      server = new ARServerObject();

      String objectType = paramMap.getParameterStringValue('o');
       // Container subtypes collapse to one name so they match the "container" branch in
       // deleteObject; for example "-o Filter Guide" becomes "container".
       if(objectType.equalsIgnoreCase("active link guide") ||objectType.equalsIgnoreCase("filter guide") ||
               objectType.equalsIgnoreCase("application") || objectType.equalsIgnoreCase("packing list") ||
               objectType.equalsIgnoreCase("web service"))//containers
           objectType = "container";
       
      String objectName = paramMap.getParameterStringValue('n');

      // The object is deleted only when checkObjectType accepts the type string; otherwise the
      // method returns false.
      if (server.checkObjectType(objectType))
      {
        server.objectType = objectType;
        server.objectName = objectName;

        // Only fields and views use the parent form name, which deleteObject passes as the form
        // holding the ID.
        if (objectType.equalsIgnoreCase(ARObjectType.AR_OBJECT_FIELD.toObjectName())
                || objectType.equalsIgnoreCase(ARObjectType.AR_OBJECT_VUI.toObjectName()))
        {
          String parentName = paramMap.getParameterStringValue('s');
          server.parentName = parentName;
        }
        // A single object bypasses deleteFields, so a lone field goes through the field branch of
        // deleteObject.
        deleteObject(server, client);
        // Success is reported once deleteObject returns, even if it logged a server error, because
        // deleteObject catches every ARException.
        isOperationSuccessful = true;
      }
      else
      {
        logger.info("Invalid Object Type: " + objectType);
      }
    }
    else if (commmandCode == 2)
    {
      // Mode 2 reads an XML file, and the S state value is passed to the reader with the file
      // name.
      String filename = paramMap.getParameterStringValue('F');
       String state = paramMap.getParameterStringValue(('S'));
      XMLDataReader myXMLObj = new XMLDataReader();
      objectList = myXMLObj.parseInput(filename,state);
    }
    else if (commmandCode == 3)
    {
      String filename = paramMap.getParameterStringValue('F');
      CSVDataReader myCSVObj = new CSVDataReader();
      // Mode 3 reads a CSV file; no separator or state is used.
      objectList = myCSVObj.parseInput(filename);
    }
    else if (commmandCode == 1)
    {

      // In mode 1 the F value and the d separator are both passed to TextDataReader; the
      // interactive prompt asks for the entries themselves in "~type~name~parent" form.
      String filename = paramMap.getParameterStringValue('F');
      String separator = paramMap.getParameterStringValue('d');

      TextDataReader myTextObj = new TextDataReader();
      objectList = myTextObj.parseInput(filename, separator);
    }
    else
    {
      // Any other code leaves objectList null, so the method returns false.
      logger.info("Invalid command code value: " + commmandCode + " (Valid code: 1-4)");
    }

    // A list that is not null counts as success even if it is empty or every delete failed.
    if (objectList != null)
    {
      // deleteFields must run first: it takes every field entry out of objectList, so the loop
      // below never deletes a field a second time, one at a time.
      deleteFields(objectList, client);
      for (int i = 0; i < objectList.size(); i++)
      {
        deleteObject(objectList.get(i), client);
      }
      isOperationSuccessful = true;
    }

    return isOperationSuccessful;
  }

  /**
   * Collects the field entries of objList by parent form, confirms each ID exists on the server,
   * and then deletes each form's IDs in one call. Every field entry is removed from objList,
   * whether it was queued, unparseable or missing, so objList must support Iterator.remove.
   */
  private void deleteFields(List<ARServerObject> objList, ARServerUser client)
  {

    // Keyed by form name. Entries are added in list order, so duplicate IDs for a form are kept as
    // duplicates.
    Map<String, List<Integer>> fieldsPerrForm = new HashMap<String, List<Integer>>();

    for (Iterator<ARServerObject> it1 = objList.iterator(); it1.hasNext();)
    {
      ARServerObject server = it1.next();

      if (server.objectType.equalsIgnoreCase(ARObjectType.AR_OBJECT_FIELD.toObjectName()))
      {
        String name = server.objectName;
        String formName = server.parentName;
        try
        {
          // The object name must be a numeric field ID; for example "8" becomes 8, while "Short
          // Description" throws NumberFormatException and is only logged.
          int fieldId = Integer.parseInt(name);
          FieldCriteria fCriteria = new FieldCriteria();
          fCriteria.setPropertiesToRetrieve(FieldCriteria.NAME);
          // Only the NAME property is requested and the result is discarded. The call serves as an
          // existence check, so a missing field throws here and is never queued.
          client.getField(formName, fieldId, fCriteria);
          List<Integer> fField = fieldsPerrForm.get(formName);
          if (fField == null)
          {
            fField = new ArrayList<Integer>();
            fieldsPerrForm.put(formName, fField);
          }
          fField.add(fieldId);
        }
        catch (NumberFormatException ex)
        {
          logger.info("Fieid id is not of type integer. " + ex);
        }
        catch (ARException ex)
        { // in case form or field do not exist on server

          // The first status entry decides: message 314 is logged as a missing field, and anything
          // else as an error.
          long errNum = ex.getLastStatus().get(0).getMessageNum();
          if (errNum == 314)
          {
            logger.info("Field on a form - " + formName + " - does not exist on server - " + name);
          }
          else
          {
            logger.error(ex.getMessage(), ex);
          }
        }
        finally
        {
          // The removal runs in finally, so field entries that failed to parse or could not be
          // found are also dropped and never reach deleteObject.
          it1.remove();
        }
      }
    }
    // One batch delete per form; forms with no valid IDs never appear in the map.
    for (Map.Entry<String, List<Integer>> fieldToBeDel : fieldsPerrForm.entrySet())
    {
      String formName = fieldToBeDel.getKey();
      List<Integer> fieldsToBeDel = fieldToBeDel.getValue();
      // Unboxes the IDs into the int array that deleteFields takes; for example form "A" with [8,
      // 7] gives {8, 7} in the same order.
      int[] fieldArray = new int[fieldsToBeDel.size()];
      for (int i = 0; i < fieldsToBeDel.size(); i++)
      {
        fieldArray[i] = fieldsToBeDel.get(i).intValue();
      }
      try
      {
        client.deleteFields(formName, fieldArray, 2);
        logger.info("Fields Deleted, form: " + formName + ", field IDs: " + fieldsToBeDel);
      }
      catch (ARException ex)
      {
        // If the batch fails, each ID is retried alone so one failing field does not block the
        // rest; failures in the retry are only logged.
        logger.error(ex.getMessage(), ex);
        logger.info("Retrying delete field one at a time.");
        for (int fieldId : fieldArray)
        {
          try
          {
            client.deleteField(formName, fieldId, 2);
            logger.info("Field deleted, form: " + formName + ", field ID: " + fieldId);
          }
          catch (ARException ex1)
          {
            logger.error(ex1.getMessage(), ex1);
          }
        }
      }
    }
  }

  /**
   * Picks the delete call by matching objectType case-insensitively against the ARObjectType
   * names. Fields and views need a numeric ID in objectName and a form in parentName; the other
   * types use objectName as the object name. No ARException leaves this method.
   */
  private void deleteObject(ARServerObject server, ARServerUser client)
          throws ARToolsException
  {
    // Initialised so the catch block can log the name; Java requires the variable to be definitely
    // assigned there.
    String name = "";
    if (server.objectType.equalsIgnoreCase(ARObjectType.AR_OBJECT_ACTIVELINK.toObjectName()))
    {
      try
      {
        name = server.objectName;
        client.deleteActiveLink(name, 0);
        logger.info("ActiveLink Deleted - " + name);
      }
      catch (ARException ex)
      { // in case active link do not exist on server
        // Message 346 is the case this branch logs as "does not exist"; other errors are logged
        // with their stack trace.
        long errNum = ex.getLastStatus().get(0).getMessageNum();
        if (errNum == 346)
        {
          logger.info("Active Link does not exist on server - " + name);
        }
        else
        {
          logger.error(ex.getMessage(), ex);
        }
      }
    }
    else if (server.objectType.equalsIgnoreCase(ARObjectType.AR_OBJECT_FILTER.toObjectName()))
    {
      try
      {
        name = server.objectName;
        // Filters, like active links, escalations, menus and containers, are deleted with the mode
        // argument 0.
        client.deleteFilter(name, 0);
        logger.info("Filter Deleted - " + name);
      }
      catch (ARException ex)
      { // in case filter do not exist on server
        long errNum = ex.getLastStatus().get(0).getMessageNum();
        // Message 323 is the filter's "does not exist" case.
        if (errNum == 323)
        {
          logger.info("Filter does not exist on server - " + name);
        }
        else
        {
          logger.error(ex.getMessage(), ex);
        }
      }
    }
    else if (server.objectType.equalsIgnoreCase(ARObjectType.AR_OBJECT_ESCALATION.toObjectName()))
    {
      String escalationName = server.objectName;
      try
      {
        client.deleteEscalation(escalationName, 0);
        logger.info("Escalation Deleted - " + escalationName);
      }
      catch (ARException ex)
      { // in case escalation does not exist on server
        long errNum = ex.getLastStatus().get(0).getMessageNum();
        // Message 366 is the escalation's "does not exist" case.
        if (errNum == 366)
        {
          logger.info("Escalation does not exist on server - " + escalationName);
        }
        else
        {
          logger.error(ex.getMessage(), ex);
        }
      }
    }
    else if (server.objectType.equalsIgnoreCase(ARObjectType.AR_OBJECT_MENU.toObjectName()))
    {
      String menuName = server.objectName;
      try
      {
        client.deleteMenu(menuName, 0);
        logger.info("Menu Deleted - " + menuName);
      }
      catch (ARException ex)
      { // in case menu do not exist on server
        long errNum = ex.getLastStatus().get(0).getMessageNum();
        // Message 320 is the menu's "does not exist" case.
        if (errNum == 320)
        {
          logger.info("Menu does not exist on server - " + menuName);
        }
        else
        {
          logger.error(ex.getMessage(), ex);
        }
      }
    }
    else if (server.objectType.equalsIgnoreCase(ARObjectType.AR_OBJECT_FORM.toObjectName()))
    {
      String formName = server.objectName;
      try
      {
        // Forms, like fields, are deleted with the mode argument 2, not the 0 used for the other
        // object calls.
        client.deleteForm(formName, 2);
        logger.info("Form Deleted - " + formName);
      }
      catch (ARException ex)
      { // in case form which needs to be deleted do not exist on server
        long errNum = ex.getLastStatus().get(0).getMessageNum();
        // Message 303 is the form's "does not exist" case.
        if (errNum == 303)
        {
          logger.info("Form does not exist on server - " + formName);
        }
        else
        {
          logger.error(ex.getMessage(), ex);
        }
      }
    }
    else if (server.objectType.equalsIgnoreCase(ARObjectType.AR_OBJECT_FIELD.toObjectName()))
    {
      String fieldName = server.objectName;
      try
      {
        // Only single-object mode reaches this branch, because deleteFields has already removed
        // list fields; the ID is parsed again here.
        int fieldId = Integer.parseInt(fieldName);
        client.deleteField(server.parentName, fieldId, 2);
        logger.info("Field Deleted - " + fieldName);
      }
      catch (NumberFormatException ex)
      {
        logger.info("Fieid id is not of type integer. " + ex);
      }
      catch (ARException ex)
      { // in case form or field do not exist on server

        long errNum = ex.getLastStatus().get(0).getMessageNum();
        if (errNum == 314)
        {
          logger.info("Field on a form - " + server.parentName + " - does not exist on server - " + fieldName);
        }
        else
        {
          logger.error(ex.getMessage(), ex);
        }
      }

    }
    else if (server.objectType.equalsIgnoreCase(ARObjectType.AR_OBJECT_VUI.toObjectName()))
    {
      String vuiName = server.objectName;
      try
      {
        int vuiId = Integer.parseInt(vuiName);
        // deleteView takes the form name and the integer view ID, with no mode argument.
        client.deleteView(server.parentName, vuiId);
        logger.info("View Deleted - " + vuiName);
      }
      catch (NumberFormatException ex)
      {
        logger.info("View id is not of type integer - " + ex);
      }
      catch (ARException ex)
      { // in case form or view do not exist on server

        // Message 388 is the missing view or form case.
        long errNum = ex.getLastStatus().get(0).getMessageNum();
        if (errNum == 388)
        {
          logger.info("View on a form - " + server.parentName + " - does not exist on server - " + vuiName);
        }
        else
        {
          logger.error(ex.getMessage(), ex);
        }
      }
    }
    else if (server.objectType.equalsIgnoreCase(ARObjectType.AR_OBJECT_CONTAINER.toObjectName()))
    {
      String containerName = server.objectName;
      try
      {
        client.deleteContainer(containerName, 0);
        logger.info("Container Deleted - " + containerName);
      }
      catch (ARException ex)
      { // in case container which needs to be deleted do not exist on server
        long errNum = ex.getLastStatus().get(0).getMessageNum();
        
        // Message 8804 is the container's "does not exist" case.
        if (errNum == 8804)//no such container
        {
          logger.info("Container does not exist on server - " + containerName);
        }
        else
        {
          logger.error(ex.getMessage(), ex);
        }
      }
    }
    else
    {
      // A type that matches no branch deletes nothing and is only logged.
      logger.error("Invalid object type : " + server.objectType);
    }
  }

  /**
   * Checks whether user has Administrator rights
   * @param client server connection
   * @return boolean
   * @throws ARToolsException
   */
  @Override
  public boolean isSupported(ARServerUser client)
          throws ARToolsException
  {
    try
    {
      // A non-administrator gets a console message and false. An administrator is switched to the
      // admin RPC queue as a side effect of this check.
      boolean isAdmin = client.isAdministrator();
      if (!isAdmin)
      {
        System.out.println(
                "  **** Must be an Administrator to update IDs");
        return false;
      }
      else
      {
        client.useAdminRpcQueue();
      }
      return true;
    }
    catch (ARException ex)
    {
      // A failed administrator query is wrapped rather than treated as false.
      throw new ARToolsException(ex);
    }
  }


  /**
   * Prints tool usage
   * @return String
   */
  @Override
  public String printUsage()
  {
    // Returns the text without printing it; main passes it to the output writer.
    String usage = new String("Usage: arobjectremover\n"
            + "\t[-m input type (1: Text input, 2: XML file, 3: CSV file, 4: Single input)]\n"
            + "\t[-F File Name containing objects to be deleted (Text input format: ~object type~object name/id~parent name~...)]\n"
            + "\t[-d Text input separator (default '~')] [-S state in XML file (different, same, missing, all)] [L - log file name]\n"
            + "\t[-o object type] [-n object name/id] [-s parent name]  \n"
            + "\t[-u user] [-p password] [-a authString] \n"
            + "\t[-x server] [-t tcpPort]");
    return usage;
  }

  /**
   * Asks for command input from you
   * @return ParameterMap ParameterMap reference
   * @throws ARToolsException
   */
  @Override
  public ParameterMap acceptParameters()
          throws ARToolsException
  {
    try
    {
      int mode=0;
      // Asks again until the answer is 1 (one line of arguments) or 2 (step-by-step prompts).
      do
      {
          mode = InputReader.getInt("\nSelect Mode to run the tool - (1) Command (2) Interactive : ");
    }while(mode!=1 && mode!=2);
    
      if(mode==1)
      {
          String args = InputReader.getString("Arguments : ", null);
          // The typed line is parsed by processCommand against the same schema as real
          // command-line arguments.
          parameterMap = processCommand(args);
      }
      else
      {
          parameterMap = new ParameterMap();
        // When the helper has no server user in its context, InputReader.getARServerUser is called
        // first; acceptCommandParameters then reads the context's user, server, password, auth,
        // port and RPC queue.
        if (ARCommandHelper.getInstance().getContext() == null)
        {
          InputReader.getARServerUser();
        }
        acceptCommandParameters(parameterMap);
        
      }
        return parameterMap;
    }
    catch (Exception ex)
    {
      // Any failure, including input errors, reaches the caller as ARToolsException.
      throw new ARToolsException(ex);
    }
  }

  /**
   * Fills the map with the same option letters that the schema parses, so performOperation and
   * execute read interactive input the same way as command-line input. The connection options are
   * copied from the context server user, so execute can reconnect with them.
   */
  private void acceptCommandParameters(ParameterMap map)
          throws ARToolsException
  {
    try
    {
      // The log file name is requested before the input mode and is stored under L.
      String logFile = getLogFileName();
      Parameter param = new Parameter();
      param.setOption('L');
      param.setType(Parameter.ParameterType.STRING);
      param.setValue(logFile);
      map.addParameter(param);
      
      // selectType loops until it gets 1 to 4, so commandCode is always one of the switch's four
      // cases.
      int commandCode = selectType();
      param = new Parameter();
      param.setOption('m');
      param.setType(Parameter.ParameterType.INTEGER);
      param.setValue(commandCode);
      map.addParameter(param);

      // The context server user must be set by this point; its values feed the u, x, p, a, t and r
      // options below.
      ARServerUser client = ARCommandHelper.getInstance().getContext();

      // ----First add the default options in Map based on Context
      param = new Parameter();
      param.setOption('u');
      param.setType(Parameter.ParameterType.STRING);
      param.setValue(client.getUser());
      map.addParameter(param);

      param = new Parameter();
      param.setOption('x');
      param.setType(Parameter.ParameterType.STRING);
      param.setValue(client.getServer());
      map.addParameter(param);

      param = new Parameter();
      param.setOption('p');
      param.setType(Parameter.ParameterType.STRING);
      param.setValue(client.getPassword());
      map.addParameter(param);

      param = new Parameter();
      param.setOption('a');
      param.setType(Parameter.ParameterType.STRING);
      param.setValue(client.getAuthentication());
      map.addParameter(param);

      param = new Parameter();
      param.setOption('t');
      // The port is stored as LONG and the RPC queue as INTEGER.
      param.setType(Parameter.ParameterType.LONG);
      param.setValue(client.getPort());
      map.addParameter(param);

      param = new Parameter();
      param.setOption('r');
      param.setType(Parameter.ParameterType.INTEGER);
      param.setValue(client.getServerRpcQueueNumber());
      map.addParameter(param);

      // -----Add some specific options in Map based on Operation code
      switch (commandCode)
      {
        case 1:
        case 2:
        case 3:
          String separator = null;
          String state = null;
          String filename = null;
          
          // Code 1 also needs a separator and code 2 a state filter; code 3 needs only the path.
          if (commandCode == 1)
          {
              separator = getSeparator();
            param = new Parameter();
            param.setOption('d');
            param.setType(Parameter.ParameterType.STRING);
            param.setValue(separator);
            map.addParameter(param);
          }
          else if (commandCode == 2)
          {
              state = getState();
            param = new Parameter();
            param.setOption('S');
            param.setType(Parameter.ParameterType.STRING);
            param.setValue(state);
            map.addParameter(param);
          }
          
          // Every list mode stores its input under F; for code 1 this is the entry string itself.
          filename = getFilePath(commandCode);
          param=new Parameter();
          param.setOption('F');
          param.setType(Parameter.ParameterType.STRING);
          param.setValue(filename);
          map.addParameter(param);
          
          
          break;
        case 4:
          // getObjectType returns only names from ARObjectType, so the later checks in
          // performOperation compare against the same strings.
          String objectType = getObjectType();
          param = new Parameter();
          param.setOption('o');
          param.setType(Parameter.ParameterType.STRING);
          param.setValue(objectType);
          map.addParameter(param);

          // Fields and views need a parent form and an integer ID; the ID is stored as text under
          // n because performOperation reads n as a string and deleteObject parses it back.
          if (objectType.equalsIgnoreCase(ARObjectType.AR_OBJECT_FIELD.toObjectName()) || objectType.equalsIgnoreCase(ARObjectType.AR_OBJECT_VUI.toObjectName()))
          {
            String parentName = getParentName();
            param = new Parameter();
            param.setOption('s');
            param.setType(Parameter.ParameterType.STRING);
            param.setValue(parentName);
            map.addParameter(param);

            Integer id = new Integer(0);
            id = getId(objectType);
            String objId = id.toString();
            param = new Parameter();
            param.setOption('n');
            param.setType(Parameter.ParameterType.STRING);
            param.setValue(objId);
            map.addParameter(param);
          }
          else
          {
            // Every other type is identified by name only, so no s option is added.
            String objectName = getObjectName();
            param = new Parameter();
            param.setOption('n');
            param.setType(Parameter.ParameterType.STRING);
            param.setValue(objectName);
            map.addParameter(param);
          }
          break;
        default:
          outputWriter.driverPrintPrompt("Invalid Operation code. Exiting from 'arobjectdeletion' tool");
          break;
      }
    }
    catch (Exception ex)
    {
      throw new ARToolsException(ex);
    }
  }

  /**
   * No default value is supplied, unlike the separator and state prompts.
   */
  private String getLogFileName(){
      
     String fileName = null;
     fileName = InputReader.getString("Enter log file name:", null);
     
     return fileName;
  }
  
  /**
   * Chooses the prompt from the input mode; a type outside 1 to 3 matches no case and returns
   * null.
   */
  private String getFilePath(int type)
  {
    String path = null;
    switch(type)
    {
        case 1:
            path = InputReader.getString("Enter String:-\n[Format: ~object type~object name/id~parent name~...\n", null);
            break;
        case 2: path = InputReader.getString("Enter XML file path:-", null);
            break;
        case 3:path = InputReader.getString("Enter CSV file path:-", null);
            
    }
    return path;
  }

  private String getObjectType()
  {
    int choice = 0;

    // The menu numbers equal the ARObjectType integer codes (form 1, field 2, filter 3, active
    // link 4, menu 6, escalation 7, view 8, container 10).
    StringBuffer mesg = new StringBuffer("Enter type of object to be deleted: ");
    mesg.append("\n1. Form");
    mesg.append("\n2. Field");
    mesg.append("\n3. Filter");
    mesg.append("\n4. Active Link");
    mesg.append("\n6. Menu");
    mesg.append("\n7. Escalation");
   mesg.append("\n8. View");
    mesg.append("\n10. Container(Active Link Guide, Filter Guide, Application, Packing List, Web Service)");

    System.out.println(mesg.toString());
    do
    {
      choice = InputReader.getInt("Enter type of object to be deleted: ");
    }
    while (choice == 5 || choice == 9 || choice<1||choice>10);
    switch (choice)
    {
      case 1:
        return ARObjectType.AR_OBJECT_FORM.toObjectName();
      case 2:
        return ARObjectType.AR_OBJECT_FIELD.toObjectName();
      case 3:
        return ARObjectType.AR_OBJECT_FILTER.toObjectName();
      case 4:
        return ARObjectType.AR_OBJECT_ACTIVELINK.toObjectName();
      case 6:
        return ARObjectType.AR_OBJECT_MENU.toObjectName();
      case 7:
        return ARObjectType.AR_OBJECT_ESCALATION.toObjectName();
     case 8:
       return ARObjectType.AR_OBJECT_VUI.toObjectName();
     case 10:
       return ARObjectType.AR_OBJECT_CONTAINER.toObjectName();
      default:
        return null;
    }
  }

  private String getObjectName()
  {
    String objectName = null;
    objectName = InputReader.getString("Enter name of object to be deleted:", null);
    return objectName;
  }

  private String getParentName()
  {
    String parentName = null;
    parentName = InputReader.getString("Enter parent(or form name) of object to be deleted:", null);
    return parentName;
  }

  private String getSeparator()
  {
    String myStr = null;
    // "~" is passed to InputReader as the default separator.
    myStr = InputReader.getString("\nEnter separator of your input Text file (default '~'):", "~");
    return myStr;
  }
  
  private String getState(){
      
      String myState = null;
      // "all" is passed to InputReader as the default state.
      myState = InputReader.getString("\nEnter state of objects in XML file to be deleted (default 'all'):", "all");
      return myState;
  }

  private int getId(String objectType)
  {
    int id = 0;

    // The prompt includes the type name, for example "Enter field id:".
    id = InputReader.getInt("\nEnter " + objectType + " id:");
    return id;
  }

  /**
   * Asks for input type
   * @return int
   */
  private int selectType()
  {
    int type = 0;
    StringBuffer mesg = new StringBuffer("Enter Input mode:");
    mesg.append("\n 1. List of objects as a string");
    mesg.append("\n 2. Xml file");
    mesg.append("\n 3. CSV file");
     mesg.append("\n 4. Single object");
    mesg.append("\nChoice [1-4] : ");
    System.out.println(mesg.toString());

    // Repeats until the mode is between 1 and 4.
    do
    {
      type = InputReader.getInt("Enter Input mode: ");
    }
    while (type < 1 || type > 4);

    return type;
  }
}
