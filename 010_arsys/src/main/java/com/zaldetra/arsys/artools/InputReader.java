/*
 * Reads console input for the AR tools: strings, numbers, a password, connection settings and
 * choices from numbered menus of forms, fields, views and groups. Every read goes through one
 * static reader over standard input, and an empty line hands back the caller's default.
 * getARServerUser prompts for each setting with the current context's value shown, writes the
 * answers into that same user object and connects through ARCommandHelper. The select methods take
 * their lists from the helper's context, so a connection must exist first; they print the list in
 * columns and map the typed number to a list position through getMenuIndex.
 */
package com.zaldetra.arsys.artools;

import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.api.ARServerUser;
import com.zaldetra.arsys.api.Field;
import com.zaldetra.arsys.api.GroupInfo;
import com.zaldetra.arsys.api.View;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;

public class InputReader
{
  /**
   * Static and used by every read in this class, so lines typed ahead wait in one buffer and the
   * prompts take them in order.
   */
  private static BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(
      System.in));
  /**
   * Menu titles go through driverPrintMenu and menu entries through driverPrintPrompt, so quiet
   * mode hides the numbered entries but not the titles.
   */
  private static OutputWriter outputWriter = new OutputWriter();
  private static InputReader inputReader = null;

  private InputReader()
  {

  }

  /**
   * Lazily creates the single instance under the class lock; every other method is static and uses
   * no instance state.
   */
  public static synchronized InputReader getInstance()
  {
    if (InputReader.inputReader == null)
    {
      InputReader.inputReader = new InputReader();
    }
    return InputReader.inputReader;

  }

  /**
   * Prompts in a fixed order (user, password, authentication, server, port, RPC number, locale,
   * timeouts), then connects; any failure, input or connection, is rethrown wrapped in
   * ARToolsException.
   */
  public static ARServerUser getARServerUser() throws ARToolsException
  {
    try
    {
      System.out.println("Control record:\n");
      // Null before the first login; the defaults below then become empty entries, except locale,
      // which starts as LC_ALL.
      ARServerUser arServerUser = ARCommandHelper.getInstance().getContext();
      String aruser = arServerUser != null ? arServerUser.getUser() : null;

      if (aruser != null)
      {
        aruser = InputReader.getString("   User name (" + aruser + "): ", aruser);
      }
      else
      {
        aruser = getString("   User name (): ", "");
      }

      String arpasswd = arServerUser != null ? arServerUser.getPassword() : null;

      // A password already on the context is kept without prompting; only a missing one is read.
      if (arpasswd == null)
      {
        arpasswd = readPassword("   Password(): ");
      }

      String auth = arServerUser != null ? arServerUser.getAuthentication() : null;
      if (auth != null)
      {
        auth = InputReader.getString("   Authentication String (" + auth + "): ", auth);
      }
      else
      {
        auth = InputReader.getString("   Authentication String (): ", "");
      }

      String server = arServerUser != null ? arServerUser.getServer() : null;
      if (server != null)
      {
        server = InputReader.getString("   Server (" + server + "): ", server);
      }
      else
      {
        server = InputReader.getString("   Server () : ", "");
      }

      // getInt returns 0 for an empty line whatever value the prompt shows; the port > 0 check
      // below then leaves the context's existing port in place.
      int port = arServerUser != null ? arServerUser.getPort() : 0;
      if (port != 0)
      {
        port = InputReader.getInt("   Port (" + port + "): ");
      }
      else
      {
        port = InputReader.getInt("   Port () : ");
      }

      // As with the port, 0 or a negative number means no private RPC queue is requested below.
      int rpcNum = arServerUser != null ? arServerUser.getServerRpcQueueNumber() : 0;
      if (rpcNum != 0)
      {
        rpcNum = InputReader.getInt("   RPC Number (" + rpcNum + "): ");
      }
      else
      {
        rpcNum = InputReader.getInt("   RPC Number () : ");
      }

      // With a context whose locale is null the prompt offers an empty default; LC_ALL is offered
      // only when there is no context.
      String locale = arServerUser != null ? arServerUser.getLocale() : "LC_ALL";
      if (locale != null)
      {
        locale = InputReader.getString("   Locale (" + locale + "): ", locale);
      }
      else
      {
        locale = InputReader.getString("   Locale () : ", "");
      }

      String timeout = "";
      if (arServerUser != null)
      {
        // Offered as normal:long:xlong, for example 120:300:600; the kept or typed string goes to
        // configureApiTimeOutValues unchanged.
        timeout = arServerUser.getTimeoutNormal() + ":" + arServerUser.getTimeoutLong() + ":"
            + arServerUser.getTimeoutXLong();
      }

      timeout = getString("   TimeOutValues (" + timeout + "): ", timeout);

      // An existing context object is updated in place, so its fields change even if the
      // connection below fails.
      arServerUser = (arServerUser == null) ? (new ARServerUser()) : arServerUser;
      arServerUser.setUser(aruser);
      arServerUser.setPassword(arpasswd);
      arServerUser.setAuthentication(auth);
      arServerUser.setServer(server);
      if (port > 0)
      {
        arServerUser.setPort(port);
      }
      if (rpcNum > 0)
      {
        arServerUser.usePrivateRpcQueue(rpcNum);
      }
      arServerUser.setLocale(locale);

      ARCommandHelper.configureApiTimeOutValues(arServerUser, timeout);

      ARCommandHelper.getInstance().getARConnection(arServerUser);

      // The connected user, now also the helper's context.
      return ARCommandHelper.getInstance().getContext();
    }
    catch (Exception e)
    {
      throw new ARToolsException(e);
    }
  }

  /**
   * readLine gives null at end of input; an IOException is reported and the method returns an
   * empty string instead.
   */
  public static String getUserInput()
  {
    String input = "";
    try
    {
      input = bufferedReader.readLine();

    }
    catch (IOException e)
    {
      System.out.println("IO error trying to read user name!");
    }
    return input;
  }

  /**
   * Returns defVal for an empty line or at end of input; the text is not trimmed, so a line of
   * spaces comes back as typed.
   */
  public static String getString(String message, String defVal)
  {
    System.out.println(message);
    String userinput = InputReader.getUserInput();
    if (userinput == null || userinput.length() == 0)
    {
      return defVal;
    }
    return userinput;
  }

  /**
   * Loops until the line parses; an empty line or end of input falls back to "0", so a closed
   * stream still ends the loop with 0. " 8080" with a leading space fails to parse and prompts
   * again.
   */
  public static int getInt(String message)
  {
    int val = 0;
    while (true)
    {
      String userinput = InputReader.getString(message, "0");
      try
      {
        val = Integer.parseInt(userinput);
        return val;
      }
      catch (Exception e)
      {
        System.out.println("Invalid input!!");
      }

    }

  }

  /**
   * Same loop as getInt with a 0.0 fallback; parseDouble trims whitespace, so " 2.5" is accepted
   * here.
   */
  public static double getDouble(String message)
  {
    double val = 0;
    while (true)
    {
      String userinput = InputReader.getString(message, "0.0");
      try
      {
        val = Double.parseDouble(userinput);
        return val;
      }
      catch (Exception e)
      {
        System.out.println("Invalid input!!");
      }

    }

  }

  public static String selectForm() throws ARException
  {
    outputWriter.driverPrintMenu("\nFORM MENU");
    ARServerUser context = ARCommandHelper.getInstance().getContext();
    List<String> listForm = null;
    listForm = context.getListForm();
    String tempForm = null;
    int i, j;
    String calForm = "%3d - %s  ";
    // Exchange sort by name, ignoring case, done in place on the list the context returned.
    for (i = 0; i < listForm.size(); i++)
    {

      for (j = i + 1; j < listForm.size(); j++)
      {
        if (listForm.get(i).compareToIgnoreCase(listForm.get(j)) > 0)
        {
          tempForm = new String(listForm.get(i));
          listForm.set(i, listForm.get(j));
          listForm.set(j, tempForm);
        }
      }
    }

    StringBuffer dispForm = new StringBuffer();
    int max = 0;
    for (i = 0; i < listForm.size(); i++)
    {
      if (max < listForm.get(i).length())
      {
        max = listForm.get(i).length();
      }
    }

    // An entry "%3d - %s  " takes name length + 8 characters, so cols is how many of the widest
    // entries fit in 80: a longest name of 12 gives 80 / 20 = 4 per line. The 72 cut-off keeps
    // cols at least 1, since 80 / (73 + 8) is 0 and i % cols would divide by zero.
    int cols = 0;
    if (max >= 72)
    {
      cols = 1; // Atleast one list-item per line.
    }
    else
    {
      cols = 80 / (max + 8);
    }

    for (i = 0; i < listForm.size(); i++)
    {
      if (i != 0 && i % cols == 0)
      {
        dispForm.append("\n");
      }

      dispForm.append(String.format(calForm, (i + 1), listForm.get(i)));
    }
    outputWriter.driverPrintPrompt(dispForm.toString());

    String selForm = listForm.get(InputReader
        .getMenuIndex("\nEnter Form-Menu number to select Form : ", listForm.size()));
    outputWriter.driverPrintPrompt("\n[Selected Form is - " + selForm + " ]\n");
    return selForm;

  }

  /**
   * Same menu as selectForm for the form's fields, sorted by name and shown with field IDs;
   * returns the chosen ID.
   */
  public static int selectField(String form) throws ARException
  {

    outputWriter.driverPrintMenu("\nFIELD MENU");
    ARServerUser context = ARCommandHelper.getInstance().getContext();
    List<Field> listField = null;
    listField = context.getListFieldObjects(form);
    Field tempField = null;
    int i, j;
    String calForm = "%3d - %s  ";
    for (i = 0; i < listField.size(); i++)
    {

      for (j = i + 1; j < listField.size(); j++)
      {
        if ((listField.get(i)).getName().compareToIgnoreCase((listField.get(j)).getName()) > 0)
        {
          tempField = listField.get(i);
          listField.set(i, listField.get(j));
          listField.set(j, tempField);
        }
      }
    }

    StringBuffer dispForm = new StringBuffer();
    int max = 0;
    for (i = 0; i < listField.size(); i++)
    {
      if (max < listField.get(i).getName().length())
      {
        max = listField.get(i).getName().length();
      }
    }

    int cols = 0;
    if (max >= 72)
    {
      cols = 1; // At-least one list-item per line.
    }
    else
    {
      cols = 80 / (max + 8);
    }

    for (i = 0; i < listField.size(); i++)
    {
      if (i != 0 && i % cols == 0)
      {
        dispForm.append("\n");
      }
      Field tmpfld = listField.get(i);
      dispForm = dispForm.append(String.format(calForm, (i + 1), tmpfld.getName() + " ("
          + tmpfld.getFieldID() + ")"));
    }
    outputWriter.driverPrintPrompt(dispForm.toString());

    Field selField = listField.get(InputReader
        .getMenuIndex("\nEnter Field-Menu number to select Field : ", listField.size()));
    outputWriter.driverPrintPrompt("\n[Selected Field - " + selField.getName() + " ("
        + selField.getFieldID() + ") ]");
    return selField.getFieldID();
  }

  /**
   * Views appear in the order the context returns them, unsorted; the chosen view's VUI ID is
   * returned.
   */
  public static int selectVUI(String form) throws ARException
  {

    outputWriter.driverPrintMenu("\nVUI MENU");
    ARServerUser context = ARCommandHelper.getInstance().getContext();
    List<View> listVUI = context.getListViewObjects(form, 0L, null);
    int i;
    String calForm = "%3d - %s  ";

    StringBuffer dispForm = new StringBuffer();
    int max = 0;
    for (i = 0; i < listVUI.size(); i++)
    {
      if (max < listVUI.get(i).getName().length())
      {
        max = listVUI.get(i).getName().length();
      }
    }

    int cols = 0;
    if (max >= 72)
    {
      cols = 1; // At-least one list-item per line.
    }
    else
    {
      cols = 80 / (max + 8);
    }

    for (i = 0; i < listVUI.size(); i++)
    {
      if (i != 0 && i % cols == 0)
      {
        dispForm.append("\n");
      }
      View tmpvui = listVUI.get(i);
      dispForm = dispForm.append(String.format(calForm, (i + 1), tmpvui.getName() + " ("
          + tmpvui.getVUIId() + ")"));
    }
    outputWriter.driverPrintPrompt(dispForm.toString());

    View selField = listVUI.get(InputReader
        .getMenuIndex("\nEnter View-Menu number to select Field : ", listVUI.size()));
    outputWriter.driverPrintPrompt("\n[Selected View - " + selField.getName() + " ("
        + selField.getVUIId() + ") ]");
    return selField.getVUIId();
  }

  /**
   * Lists groups sorted by name with their IDs and returns the chosen group's ID.
   */
  public static int selectGroup() throws ARException
  {
    outputWriter.driverPrintMenu("\nGROUP MENU");
    ARServerUser context = ARCommandHelper.getInstance().getContext();
    List<GroupInfo> listGroup = null;
    listGroup = context.getListGroup(null, null);
    GroupInfo tempGroup = null;
    int i, j;
    String resut = "%3d - %s  ";
    for (i = 0; i < listGroup.size(); i++)
    {

      for (j = i + 1; j < listGroup.size(); j++)
      {
        if ((listGroup.get(i)).getName().compareToIgnoreCase((listGroup.get(j)).getName()) > 0)
        {
          tempGroup = listGroup.get(i);
          listGroup.set(i, listGroup.get(j));
          listGroup.set(j, tempGroup);
        }
      }
    }

    StringBuffer dispGroup = new StringBuffer();
    int max = 0;
    for (i = 0; i < listGroup.size(); i++)
    {
      if (max < listGroup.get(i).getName().length())
      {
        max = listGroup.get(i).getName().length();
      }
    }

    int cols = 0;
    if (max >= 72)
    {
      cols = 1; // Atleast one list-item per line.
    }
    else
    {
      cols = 80 / (max + 8);
    }

    for (i = 0; i < listGroup.size(); i++)
    {
      if (i != 0 && i % cols == 0)
      {
        dispGroup.append("\n");
      }

      dispGroup.append(String.format(resut, (i + 1), listGroup.get(i).getName() + " ("
          + listGroup.get(i).getId() + ")"));
    }
    outputWriter.driverPrintPrompt(dispGroup.toString());

    GroupInfo selGroup = listGroup.get(InputReader
        .getMenuIndex("\nEnter Group-Menu number to select Form : ", listGroup.size()));
    outputWriter.driverPrintPrompt("\n[Selected Group is - " + selGroup.getName() + " ("
        + selGroup.getId() + ") ]");
    return selGroup.getId();

  }

  /**
   * Prompts until a menu number from 1 to size is entered and returns it as a 0-based list index.
   * At end of input it returns -1, as before.
   */
  private static int getMenuIndex(String message, int size)
  {
    // Unlike getInt, an empty line gets no default: it fails to parse and the prompt repeats, as
    // does any number outside 1..size. With size 5, entering 5 returns 4.
    while (true)
    {
      System.out.println(message);
      String userinput = InputReader.getUserInput();
      if (userinput == null)
      {
        return -1;
      }
      try
      {
        int val = Integer.parseInt(userinput);
        if (val >= 1 && val <= size)
        {
          return val - 1;
        }
      }
      catch (NumberFormatException e)
      {
        // prompt again below
      }
      System.out.println("Invalid input!!");
    }
  }

  /**
   * Runs an EraserThread beside the blocking read and stops it once the line is in; returns null
   * at end of input and an empty string if the read fails.
   */
  public static String readPassword(String prompt)
  {
    EraserThread et = new EraserThread(prompt);
    Thread mask = new Thread(et);
    mask.start();

    // The shared reader: a second reader on System.in would take lines buffered for the first.
    BufferedReader in = bufferedReader;
    String password = "";
    try
    {
      password = in.readLine();
    }
    catch (IOException ioe)
    {
      ioe.printStackTrace();
    }

    et.stopMasking();

    return password;
  }

}
