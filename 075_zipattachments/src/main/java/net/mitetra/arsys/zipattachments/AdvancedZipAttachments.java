/*
 * Collects the attachments held in chosen fields of records that match a qualification on an AR
 * server and hands them back to a filter as one attachment. init runs first and once: it reads the
 * plugin configuration into static fields, logs a shared server user in and fixes the temp zip
 * path. filterAPICall then queries entries, screens each attachment by name, extension and size,
 * renames name clashes and gathers the survivors in the instance map. A single small file is
 * returned as it is; otherwise the map is zipped to the temp path, and the archive's size decides
 * the result. Each call returns two values: an attachment or null, then status 0 (attachment
 * returned), 1 (nothing found) or 2 (archive over the limit).
 */
package net.mitetra.arsys.zipattachments;

import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.api.ARServerUser;
import com.zaldetra.arsys.api.AttachmentValue;
import com.zaldetra.arsys.api.Entry;
import com.zaldetra.arsys.api.QualifierInfo;
import com.zaldetra.arsys.api.Value;
import com.zaldetra.arsys.pluginsvr.plugins.ARFilterAPIPlugin;
import com.zaldetra.arsys.pluginsvr.plugins.ARPluginContext;
import com.zaldetra.arsys.pluginsvr.plugins.ARPluginInfo;
import com.zaldetra.arsys.common.utils.ARUtilEgcp;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Filter API plugin whose configuration, server connection and temp path are static and filled by
 * init, so every instance shares them, while each instance keeps its own attachment map.
 */
public class AdvancedZipAttachments extends ARFilterAPIPlugin {

  /**
   * Log source used when reporting the output size and attachment-building errors.
   */
  private ARPluginInfo pluginInfo;
  /**
   * Zero when the setting is missing or not a number, in which case the zip loop stops before its
   * first entry.
   */
  private static int maxNumberOfFiles;
  /**
   * Inclusive byte limit per attachment; with the default of 0 every attachment with content is
   * skipped.
   */
  private static int maxSizeOfSingleFile;
  /**
   * Byte limit for the result: a lone file must be strictly below it, a zip may equal it.
   */
  private static int maxSizeOfOutputFile;
  /**
   * Space-separated extensions compared with the text after a file name's last dot.
   */
  private static String discardFileTypes;
  /**
   * Space-separated exact file names to leave out.
   */
  private static String discardFileNames;
  /**
   * Passed to ZipOutputStream.setLevel, which accepts -1 to 9.
   */
  private static int compressionLevel;
  /**
   * Name given to the zip attachment returned to the filter.
   */
  private static String outputFileName;
  /**
   * Archive entry name mapped to attachment bytes; identicalNamesChecker keeps the names unique,
   * and filterAPICall clears the map on each call.
   */
  private Map<String, byte[]> allAttachments = new HashMap<String, byte[]>();
  /**
   * Temp zip path chosen once in init, so every call writes to and deletes the same path.
   */
  private static String fileName;
  private static ARPluginContext context;
  private static ARServerUser arsUser;

  /**
   * Milliseconds at class load; it names the probe file and the zip and is logged as the task id.
   */
  private static String timestamp = String.valueOf((new Long(System.currentTimeMillis())));

  /**
   * Registers the plugin under its fixed identifier.
   */
  public AdvancedZipAttachments() {
    pluginInfo = new ARPluginInfo("NET.MITETRA.ARSYS.ZIPATTACHMENTS", this);
  }

  /**
   * Must finish before any filterAPICall, since the calls use the user and limits set here; a
   * failed login or an unwritable temp folder ends the JVM with status 1.
   */
  public static void init(ARPluginContext context) throws ARException {
    AdvancedZipAttachments.context = context;
    context.logMessage(context.getPluginInfo(), 0, "Starting plugin initialization... ");

    // Get the server name
    String serverName = context.getARConfigEntry("Server-Name");

    // The plugin's own serverName setting is used only when the server configuration has no
    // Server-Name entry.
    if (serverName == null) {
      serverName = context.getConfigItem("serverName");
    }

    // Get port number
    int serverPort;
    // A missing or non-numeric port becomes 0, which skips setPort below.
    try {
      serverPort = Integer.parseInt(context.getConfigItem("serverPort"));
    } catch (Exception e) {
      context.logMessage(context.getPluginInfo(), 0, "Server port is not set, trying via portmapper");
      serverPort = 0;
    }
    // Get compression level
    try {
      // A missing or non-numeric level falls back to 5.
      compressionLevel = Integer.parseInt(context.getConfigItem("compressionLevel"));
    } catch (Exception e) {
      context.logMessage(context.getPluginInfo(), 0, "Compression level is not set, default value is 5");
      compressionLevel = 5;
    }

    ARUtilEgcp egcp = new ARUtilEgcp();
    String encodedPassword = context.getARConfigEntry("Remedy-App-Service-Password");

    // The stored service password is decoded by the utility before it is used to log in.
    String appPassword = egcp.GCEUtilApp(encodedPassword);

    arsUser = new ARServerUser(context, "", serverName);
    arsUser.setUser("Remedy Application Service");
    arsUser.setPassword(appPassword);
    // The port is set only when positive; otherwise the client picks it.
    if (serverPort > 0) {
      arsUser.setPort(serverPort);
    }
    context.logMessage(context.getPluginInfo(), 0, "Trying to connect to AR Server using serverName: " + serverName + ", port: " + serverPort + ".");
    try {
      // Login happens once here; every later query reuses this connection.
      arsUser.login();
    } catch (ARException are) {
      context.logMessage(context.getPluginInfo(), 3, "Cannot connect to AR Server ");
      System.exit(1);
    }
    context.logMessage(context.getPluginInfo(), 0, "Connected to AR Server " + serverName);

    // Get the maximum number of files stored in a zip archive
    maxNumberOfFiles = getConfigIntValue("maxNumberOfFiles", context);
    // Get the maximum size (in bytes) of a single attachment file
    maxSizeOfSingleFile = getConfigIntValue("maxSizeOfSingleFile", context);
    // Get the maximum size (in bytes) of a zip archive
    maxSizeOfOutputFile = getConfigIntValue("maxSizeOfOutputFile", context);
    // Get the file extensions that should not be added to the zip file
    discardFileTypes = context.getConfigItem("discardFileTypes");
    // Get the file names that should not be added to the zip file
    discardFileNames = context.getConfigItem("discardFileNames");
    // Get the name of the output attachment file
    outputFileName = context.getConfigItem("outputFileName");
    // Folder that holds both the write probe and the zip.
    String tempFolder = context.getConfigItem("tempFolder");

    // Writes and deletes a probe file named after the timestamp to prove the folder is writable
    // before any task runs.
    try {
      // Trying to write some temp file in order to check
      // whether the chosen temp folder is writable
      FileWriter fileWriter = new FileWriter(tempFolder + File.separator + timestamp + ".tmp", false);
      fileWriter.write("test");
      fileWriter.close();
      File file = new File(tempFolder + File.separator + timestamp + ".tmp");
      file.delete();
    } catch (Exception e) {
      context.logMessage(context.getPluginInfo(), 3, e.getMessage());
      context.logMessage(context.getPluginInfo(), 3, "Temp folder is not writable");
      System.exit(1);
    }

    Random rand = new Random();

    int n = rand.nextInt(5000) + 1000;

    // Joins the folder, the timestamp and a random number from 1000 to 5999; for timestamp 123 and
    // draw 2345 the path ends in Attachments-123-2345.zip.
    fileName = tempFolder + File.separator + "Attachments-" + timestamp +
            "-" + String.valueOf(rand.nextInt(5000) + 1000) + ".zip";
    context.logMessage(context.getPluginInfo(), 0, "Plugin initialization has finished successfully.");
  }

  // Main method
  @Override
  public List<Value> filterAPICall(ARPluginContext context, List paramList) throws ARException {

    // Expects at least three parameters: schema name, qualification and space-separated attachment
    // field IDs.
    String targetSchema = paramList.get(0).toString();
    String queryString = paramList.get(1).toString();
    String fieldIDs = paramList.get(2).toString();
    context.logMessage(context.getPluginInfo(), 0, "New task: " + timestamp);
    context.logMessage(context.getPluginInfo(), 0, "Schema: " + targetSchema);
    context.logMessage(context.getPluginInfo(), 0, "Qualification: " + queryString);
    context.logMessage(context.getPluginInfo(), 0, "Fields: " + fieldIDs);

    List results = new ArrayList();
    // The plugin server calls one instance again and again; each call gathers only its own files.
    allAttachments.clear();

    //Fill array with field IDs from call-in:
    int[] fieldID = StringToIntArray(fieldIDs, " ");

    try {
      // Parse the query string
      QualifierInfo qual = arsUser.parseQualification(targetSchema, queryString);
      // Select records of interest
      List<Entry> entryList = arsUser.getListEntryObjects(targetSchema, qual, 0, 0, null, fieldID, false, null);
      // Walks every field returned for every matching entry.
      for (Entry entry : entryList) {
        Iterator<Map.Entry<Integer, Value>> ite = entry.entrySet().iterator();
        while (ite.hasNext()) {
          Map.Entry<Integer, Value> nextValue = ite.next();
          AttachmentValue aValue = null;
          int nextKey = nextValue.getKey();
          // Field 1 is the entry ID, skip it
          if (nextKey == 1) {
            // Field 1 comes back with the entry but holds no file.
            continue;
          }
          try {
            // Values that are not attachments throw ClassCastException, which is logged as a
            // warning and leaves aValue null so the field is skipped.
            aValue = (AttachmentValue) nextValue.getValue().getValue();
          } catch (ClassCastException cce) {
            //Not an attachment field
            context.logMessage(context.getPluginInfo(), 1, "Field is not an attachment field. EntryID: " + entry.getEntryId() + " Field ID: " + nextKey);
          }

          if (aValue != null) { // the field is attachment field
            String aName = aValue.getValueFileName();
            boolean ignoreFlag = false;
            // The content is fetched before the checks; a null blob means there is nothing to add.
            byte[] attach = arsUser.getEntryBlob(targetSchema, entry.getEntryId(), nextValue.getKey());
            if (attach == null) {
              context.logMessage(context.getPluginInfo(), 0, "File " + aName + " has zero size, has been ignored.");
              continue;
            }
            if (verifyDiscardFileNames(aName, discardFileNames)) {
              context.logMessage(context.getPluginInfo(), 0, "File " + aName + " has been ignored by name.");
              continue;
            }
            if (verifyDiscardFileExts(aName, discardFileTypes)) {
              context.logMessage(context.getPluginInfo(), 0, "File " + aName + " has been ignored by extension.");
              continue;
            }
            // The limit is inclusive: with a limit of 1024, a 1024-byte file is kept and a
            // 1025-byte one is dropped.
            if (attach.length <= maxSizeOfSingleFile) {
              context.logMessage(context.getPluginInfo(), 0, "File size is " + attach.length + " bytes");

            } else {
              context.logMessage(context.getPluginInfo(), 0, "File " + aName + " has size " + attach.length + " bytes, max size limit has been reached (" + maxSizeOfSingleFile + "). File has been ignored.");
              ignoreFlag = true;
            }
            if (!ignoreFlag) {
              // Renaming happens before put, so the file stored first keeps its original name.
              aName = identicalNamesChecker(aName);
              context.logMessage(context.getPluginInfo(), 0, "File " + aName + " has been added to archive");
              allAttachments.put(aName, attach);
            }

          }

        }

      }
    } catch (ARException e) {
      // Query errors are logged and passed on to the caller.
      context.logMessage(context.getPluginInfo(), 3, "AR exception: " + e.getMessage());
      // Query errors are rethrown, so the caller receives no result list.
      throw e;
    }

    // Now we have collected (hopefully) all files from all fields from task
    if (allAttachments.isEmpty()) {
      // Status 1 with a null attachment means no file passed the checks.
      context.logMessage(context.getPluginInfo(), 0, "No files have been found in this task.");
      results.add(null);
      results.add(new Value(1));
      return results;
    }

    // A single file strictly below the output limit skips zipping; one at or above it goes through
    // the zip path.
    if (allAttachments.size() == 1) {
      Map.Entry<String, byte[]> oneEntry = allAttachments.entrySet().iterator().next();
      String aName = oneEntry.getKey();
      byte[] file = oneEntry.getValue();
      if (file.length < maxSizeOfOutputFile) {
        results.add(new Value(new AttachmentValue(aName, file)));
        results.add(new Value(0));
        return results;
      }
    }

    // Try-with-resources closes the archive before its size is read below.
    try (ZipOutputStream zipOut = new ZipOutputStream(new FileOutputStream(fileName))) {
      int fileCounter = 0;
      zipOut.setLevel(compressionLevel);
      for (Map.Entry<String, byte[]> fileEntry : allAttachments.entrySet()) {
        // The counter grows before the check, so with a limit of 3 the fourth file stops the loop;
        // HashMap order decides which files are left out.
        fileCounter++;
        // Check if maximum of files reached
        if (fileCounter > maxNumberOfFiles) {
          context.logMessage(context.getPluginInfo(), 0, "The number of maximum files was reached.");
          break;
        }

        //Define ZipEntry as the file name
        ZipEntry entry = new ZipEntry(fileEntry.getKey());
        //Write entry into ZIP file
        zipOut.putNextEntry(entry);
        zipOut.write(fileEntry.getValue());
        zipOut.closeEntry();

      }

    } catch (IOException ioe) {
      // On a write error the partial zip is removed and the error rethrown unchecked.
      context.logMessage(context.getPluginInfo(), 3, "I/o exception: " + ioe.getMessage());
      clearTempFiles(fileName);
      throw new UncheckedIOException(ioe);
    }

    long zipSize = 0;
    try {
      // If the size cannot be read, zipSize stays 0 and so passes the limit check.
      zipSize = Files.size((new File(fileName)).toPath());
    } catch (IOException ioe) {
      context.logMessage(pluginInfo, 3, "I/O exception: " + ioe.toString());
    }
    context.logMessage(pluginInfo, 0, "Output file size is: " + zipSize);

    if (zipSize <= maxSizeOfOutputFile) {
      // The attachment is built from the temp path, and the temp file is deleted afterwards.
      results.add(new Value(getAttachmentFromFile(context, outputFileName, fileName)));
      results.add(new Value(0));
      clearTempFiles(fileName);
      return results;//list with 2 values
    } else {
      // Status 2 reports a zip larger than the output limit.
      results.add(null);
      results.add(new Value(2));
      return results;//list with 2 values
    }

  }

  /**
   * Parses an integer setting; a missing or non-numeric value is logged as a warning and yields 0.
   */
  private static int getConfigIntValue(String Name, ARPluginContext context) {
    int val = 0;
    String s = context.getConfigItem(Name);

    try
    {
      val = Integer.parseInt(s);
    } catch (Exception e)
    {
      context.logMessage(context.getPluginInfo(), 1,"Could not parse value: " + s + " for setting: " + Name);
      context.logMessage(context.getPluginInfo(), 1, "Default value for " + Name + " is 0");
    }
    return val;
  }

  /**
   * Builds an attachment of the given name whose content comes from the file path (location type
   * 1); if setValue fails the error is logged and the attachment is still returned.
   */
  private AttachmentValue getAttachmentFromFile(ARPluginContext context, String name, String filePath) {
    AttachmentValue attachment = new AttachmentValue();
    attachment.setName(name);
    attachment.setLocationType(1);
    try {
      attachment.setValue(filePath);
    } catch (IOException e) {
      context.logMessage(pluginInfo, 3, "I/O exception: " + e.toString());
    }
    return attachment;
  }

    /**
     * Logs success at level 0 and a failed delete at level 2.
     */
    private void clearTempFiles(String fileName) {
        File file = new File(fileName);
        if (file.delete()) {
            context.logMessage(context.getPluginInfo(), 0, "Temp file " + fileName + " has been deleted.");
        } else {
            context.logMessage(context.getPluginInfo(), 2, "Temp file " + fileName + " hasn't been deleted.");
        }
    }

    /**
     * Turns "8 9 10" into {8, 9, 10}; any non-integer token, including the empty one a double
     * space leaves, throws NumberFormatException out of filterAPICall.
     */
    private int[] StringToIntArray(String s, String regex) {
        String[] strArr = s.split(regex);

        int numArr[] = new int[strArr.length];

        for (int i = 0; i < strArr.length; i++) {
            numArr[i] = Integer.parseInt(strArr[i]);
        }
        return numArr;
    }

    /**
     * Returns the name unchanged if unused, otherwise adds or bumps a counter before the
     * extension: report.pdf becomes report(1).pdf, then report(2).pdf, and a.b.c becomes a.b(1).c.
     */
    private String identicalNamesChecker(String name) {
        if (allAttachments.containsKey(name)) {
            context.logMessage(context.getPluginInfo(), 0, "Identical file names have been found: " + name);
            String[] fileParts = name.split("\\.");
            // A name without dots gets an empty extension part, so notes becomes notes(1). and the
            // trailing dot is cut below.
            if (fileParts.length == 1) {
                // No dots inside the file name
                // So, no extension
                fileParts = new String[2];
                fileParts[0] = name;
                fileParts[1] = "";
            }
            // The counter goes on the part just before the last dot.
            String lastPart = fileParts[fileParts.length - 2];
            if (lastPart.endsWith(")")) {
                // Reads the number between the last "(" and the closing ")"; for a non-number such
                // as x(a), the parse fails and x(a)(1) results.
                int openingBracketIndex = lastPart.lastIndexOf("(");
                try {
                    int fileNumber = Integer.parseInt(lastPart.substring(openingBracketIndex + 1, lastPart.length() - 1));
                    lastPart = lastPart.substring(0, openingBracketIndex) + "(" + (fileNumber + 1) + ")";
                } catch (NumberFormatException nfe) {
                    lastPart = lastPart + "(1)";
                }
            } else {
                lastPart = lastPart + "(1)";
            }
            String newName = "";
            for (int i = 0; i < fileParts.length; i++) {
                if (i == fileParts.length - 2) {
                    newName += lastPart + ".";
                } else if (i == fileParts.length - 1) {
                    newName += fileParts[i];
                } else {
                    newName += fileParts[i] + ".";
                }
            }
            // Removes the dot left over when the extension part was empty.
            if (newName.endsWith(".")) {
                newName = newName.substring(0, newName.length() - 1);
            }
            context.logMessage(context.getPluginInfo(), 0, "File " + name + " has been renamed, new name is " + newName);
            // Recurses until a free name is found, for instance when report(1).pdf is already
            // taken.
            if (allAttachments.containsKey(newName)) {
                newName = identicalNamesChecker(newName);
            }
            return newName;
        }
        return name;
    }

    /**
     * Exact, case-sensitive match against each space-separated entry.
     */
    private boolean verifyDiscardFileNames(String name, String discardNames) {
        String[] discardArray = discardNames.split(" ");
        for (String s : discardArray) {
            if (name.equals(s)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Compares only the text after the last dot, case-sensitively; a name without a dot is
     * compared whole.
     */
    private boolean verifyDiscardFileExts(String name, String discardExts) {
        String[] discardArray = discardExts.split(" ");
        String[] ext = name.split("\\.");
        for (String s : discardArray) {
            if (ext[ext.length - 1].equals(s)) {
                return true;
            }
        }
        return false;
    }

}
