/*
 * Exports server object definitions to a file from the command line. main parses and validates
 * options, connects, requires an administrator or sub administrator, optionally loads a command
 * set file and then calls exportObjects. That method expands related items, adds items enabled by
 * flags, drops duplicate names and names not found on the server, sorts the structure items by
 * type and name, and has the server context write them to the file. Flashboard items are then read
 * as data visualization entries, encoded as text blocks and appended to the same file in non-XML
 * mode. Registered listeners receive initialization and completion events throughout.
 */
package com.zaldetra.arsys.apiext.definition;

import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.api.ARServerUser;
import com.zaldetra.arsys.api.ArithmeticOrRelationalOperand;
import com.zaldetra.arsys.api.DataType;
import com.zaldetra.arsys.api.DiaryListValue;
import com.zaldetra.arsys.api.Entry;
import com.zaldetra.arsys.api.EntryListInfo;
import com.zaldetra.arsys.api.QualifierInfo;
import com.zaldetra.arsys.api.RelationalOperationInfo;
import com.zaldetra.arsys.api.ServerInfoMap;
import com.zaldetra.arsys.api.StructItemInfo;
import com.zaldetra.arsys.api.StatusInfo;
import com.zaldetra.arsys.api.Timestamp;
import com.zaldetra.arsys.api.Value;
import com.zaldetra.arsys.api.WorkflowLockInfo;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * All options state, including the server context, comes from the inherited getOptions(). The
 * constructor reads a server setting at once, so the context must be usable right after super().
 */
public class DefinitionExport extends CommandLineBase {

   /**
    * Every flashboard block line and the char-set header end with the platform separator, so
    * appended text matches the platform's line endings.
    */
   private static final String lineSeparator = System.getProperty("line.separator");
   /**
    * Passed as the maximum entry count to the distributed pool, distributed mapping and flashboard
    * queries, so large result lists come back in a single call.
    */
   private static final int maxQueryResults = 999999999;
   private static final int retryLimit = 5;
   /**
    * A type's position in this list is its sort key. A type absent from the list gets indexOf -1
    * and sorts before every listed type.
    */
   private static final ArrayList<Integer> exportTypeOrder;
   private static Logger logger2;

   static {
      // Structure item types in the order they are written to the export file
      exportTypeOrder = new ArrayList<Integer>();
      exportTypeOrder.add(1);
      exportTypeOrder.add(2);
      exportTypeOrder.add(3);
      exportTypeOrder.add(4);
      // Types 14 and 103 sit between 4 and 5, and 13 comes before 12, so the write order is not
      // numeric.
      exportTypeOrder.add(14);
      exportTypeOrder.add(103);
      exportTypeOrder.add(5);
      exportTypeOrder.add(6);
      exportTypeOrder.add(7);
      exportTypeOrder.add(8);
      exportTypeOrder.add(9);
      exportTypeOrder.add(10);
      exportTypeOrder.add(11);
      exportTypeOrder.add(13);
      exportTypeOrder.add(12);
      // The logger uses a fixed category name rather than this class, so its output follows
      // whatever log4j configuration applies to that category.
      logger2 = Logger.getLogger("com.zaldetra.arsys.api.definition");
   }

   /**
    * Orders structure items by the position of their type in exportTypeOrder, then by name.
    * Example: type 103 is at index 5 and type 5 is at index 6, so every type 103 item precedes
    * every type 5 item whatever their names.
    */
   private class ExportOrderComparator implements Comparator<StructItemInfo> {

      public int compare(StructItemInfo obj1, StructItemInfo obj2) {
         // indexOf is a linear search over fifteen entries and runs up to four times per
         // comparison. The cost is small but grows with sort size.
         if (DefinitionExport.exportTypeOrder.indexOf(Integer.valueOf(obj1.getType())) > DefinitionExport.exportTypeOrder
            .indexOf(Integer.valueOf(obj2.getType()))) {
            return 1;
         } else if (DefinitionExport.exportTypeOrder.indexOf(Integer.valueOf(obj1.getType())) < DefinitionExport.exportTypeOrder
            .indexOf(Integer.valueOf(obj2.getType()))) {
            return -1;
         } else {
            // String.compareTo is case sensitive, so "Zeta" sorts before "alpha" within the same
            // type.
            int x = obj1.getName().compareTo(obj2.getName());
            if (x > 0) {
               return 1;
            } else if (x < 0) {
               return -1;
            }
            return 0;
         }
      }
   }

   /**
    * Per-type cache of names that exist on the server. addFlaggedItems and removeAlreadyExported
    * both fill it and reuse it, so the second step can skip a list call the first already made.
    */
   private final RelatedObjects relatedObjects = new RelatedObjects();
   /**
    * When false, each entry list query switches to the default RPC queue and restores the admin
    * queue in a finally block.
    */
   private boolean serverRpcQueueEnabled = false;
   private final int EXPORT_CHUNK = 0;
   /**
    * Listeners are called in registration order. main adds the default logging listener before
    * anything else.
    */
   private final List<IDefinitionListener> listeners = new ArrayList<IDefinitionListener>();
   private final int EMAIL_SIZE = 0;
   private final int EMAIL_MAX = 0;

   /**
    * loadServerSettings runs during construction and never throws, so a missing context only
    * leaves the RPC queue flag false.
    */
   public DefinitionExport() {
      super();
      loadServerSettings();
   }

   private void loadServerSettings() {
      try {
         // Only server info key 208 is requested. Its value must be an Integer equal to 1 to set
         // the flag. Any exception, including a cast failure or a null context, is swallowed and
         // leaves the flag false.
         ServerInfoMap ret = getOptions().getContext().getServerInfo(new int[] { 208 });
         if (ret != null && ret.size() > 0 && ret.get(208).getValue() != null) {
            serverRpcQueueEnabled = ((Integer) ret.get(208).getValue()).intValue() == 1;
         }
      } catch (Exception e) {
         serverRpcQueueEnabled = false;
      }
   }

   /**
    * Exactly "--version" prints the version. More than five arguments attempt an export. Any other
    * count, such as two to five arguments or a single different argument, prints usage.
    */
   public static void main(String[] args) {
      DefinitionExport exportDef = new DefinitionExport();

      exportDef.addDefaultListener();

      if (args.length == 1 && args[0].equals("--version")) {

         exportDef.printVersion();

      } else if (args.length > 5) {

         DefinitionOptions options = null;

         try {
            options = exportDef.parseCommandLine(args);
            // Parsing or validation failure is reported on stderr and nulls options, which skips
            // the export below.
            exportDef.validateCommandLine(options, true);
         } catch (Exception ex) {
            System.err
               .println("Unable to parse command line parameters. Please verify your parameters.");
            System.err.println(ex.getMessage());
            options = null;
         }

         // options is null when parsing or validation failed.
         if (options != null) {
            try {
               exportDef.setOptions(options);
               // connect must succeed before getContext() is used for the group check that
               // follows.
               options.validate();
               options.connect();

               // A user in neither group only gets an error log line. main then returns normally
               // without exporting.
               if (!options.getContext().isAdministrator()
                  && !options.getContext().isSubAdministrator()) {

                  if (logger2.isEnabledFor(Level.ERROR))
                     logger2
                        .error("Only users that belong to the Administrator or Sub Administrator groups can export definitions.");
               } else {

                  // Only hook in the command set file if options validated
                  if (options.getCommandSetFile() != null) {
                     File file = new File(options.getCommandSetFile());
                     ExportCommandParser parser = new ExportCommandParser(options);
                     // Items from the command set file are added to the options before overwrite
                     // is forced and related items are expanded, so they take part in expansion
                     // too.
                     parser.populateFromFile(file, true);
                  }
                  // Overwrite is forced to true whatever the command line said. exportObjects
                  // derives the flashboard append flag from this value when there are no structure
                  // items.
                  exportDef.getOptions().setOverwrite(true);
                  // Items expanded here are reset to RelatedType.NONE. The expandRelatedItems call
                  // at the start of exportObjects therefore only expands items that still carry
                  // another mode.
                  exportDef.expandRelatedItems();

                  exportDef.exportObjects();
               }
            } catch (UnsatisfiedLinkError ulnk) {
               if (logger2.isEnabledFor(Level.ERROR))
                  logger2
                     .error("Export failed: Unable to load the AR System JNI interface. Please make sure your environment includes the location of the AR System native libraries");
            } catch (Error err) {
               if (logger2.isEnabledFor(Level.ERROR))
                  logger2
                     .error(MessageFormat.format("Export failed: {0}", err.getMessage()));
            } catch (Exception ex) {
               // ARException is logged here too. When it comes from exportObjects, its status list
               // has also reached listeners in the CompletionEvent.
               if (logger2.isEnabledFor(Level.ERROR))
                  logger2.error(MessageFormat.format("Export failed: {0}", ex.getMessage()));
            }
         }
      } else {
         exportDef.printUsage(true);
      }
   }

   /**
    * Listeners added here receive exportObjects events. During expansion they are also registered
    * with the RelatedExpander.
    */
   public void addListener(IDefinitionListener listener) {
      listeners.add(listener);
   }

   /**
    * Add any additional items that might have been added with flags to the
    * options object
    */
   private void addFlaggedItems() throws ARException {

      // Each flag set to true adds every name of that type known to the server as an item with
      // RelatedType.NONE.
      for (DefinitionItemType type : getOptions().getAllFlags().keySet()) {
         Boolean val = getOptions().getAllFlags().get(type);

         RelatedType related = RelatedType.NONE;

         // Check to see if the DSO licenses is available
         if (!getOptions().isDsoLicensed() && ((type == DefinitionItemType.DISTRIBUTED_MAPPING)
            || (type == DefinitionItemType.DISTRIBUTED_POOL))) {
            // Without a DSO license, distributed mapping and pool flags are treated as off even if
            // set, and the skip is logged at INFO level.
            val = false;
            if (logger2.isEnabledFor(Level.INFO))
               logger2.info(MessageFormat
                  .format(
                     "{0} objects can not be exported. Server {1} does not have a Distributed Server Option license.",
                     type.getTypeName(), getOptions().getServer()));
         }

         // A null flag is treated as false. Comparing with true unboxes the Boolean.
         if (val != null && val == true) {

            // An empty cached set is treated as not loaded and queried again. For example, a
            // distributed pool lookup that returned nothing because server info 43 was empty is
            // repeated on the next call.
            Set<String> fnames = relatedObjects.get(type);
            if (fnames == null || fnames.isEmpty()) {
               fnames = loadNamesForType(type);
               relatedObjects.put(type, fnames);
            }

            for (String name : fnames) {

               // Names added here may duplicate items already listed. removeDuplicateItems drops
               // the repeats later.
               DefinitionItemData itemData = new DefinitionItemData(type, name, related);
               getOptions().add(itemData);
            }

         }
      }
   }

   /**
    * Expand the selected items.
    * 
    * @throws ARException
    */
   private void expandRelatedItems() throws ARException {
      // Connects before reading the context, so this works when exportObjects is called without
      // main having connected.
      getOptions().connect();
      ARServerUser ctxt = getOptions().getContext();

      // The expander reports to the same listeners as the export. They are detached at the end of
      // this method.
      RelatedExpander expander = new RelatedExpander(ctxt);
      for (IDefinitionListener listener : listeners) {
         expander.addListener(listener);
      }

      // This local set shadows the relatedObjects field. Expanded names go only into the options
      // item lists, not into the per-type name cache.
      RelatedObjects relatedObjects = new RelatedObjects();

      // Expansion results are collected first and added after the loop, because adding to the item
      // lists while iterating them would raise ConcurrentModificationException.
      for (DefinitionItemType type : getOptions().getItems().keySet()) {
         List<BaseItemData> items = getOptions().getItems().get(type);
         if (items != null) {
            for (BaseItemData itemData : items) {
               if (itemData instanceof DefinitionItemData) {

                  DefinitionItemData aItem = (DefinitionItemData) itemData;
                  if ((itemData instanceof DefinitionItemData)
                     && (aItem.getRelated() != RelatedType.NONE)
                     && (aItem.getRelated() != RelatedType.FULL)) {
                     // Load the related objects of every item
                     // marked with a related mode other than NONE or FULL
                     relatedObjects.addAll(expander.expandObject(aItem.getType(),
                        aItem.getName(), aItem.getRelated()));

                     // The item has been expanded, so mark it with NONE
                     aItem.setRelated(RelatedType.NONE);
                  }
               }
            }
         }
      }

      // Add the additional items
      for (DefinitionItemType type : relatedObjects.keySet()) {
         // Added items carry RelatedType.NONE so a later expansion pass does not expand them
         // again. Repeats of existing items are left for removeDuplicateItems.
         Set<String> newitems = relatedObjects.get(type);
         if (newitems != null && !newitems.isEmpty()) {
            for (String aName : newitems) {
               // Ensure the related list has been initialized
               if (getOptions().getItems().get(type) == null) {
                  getOptions().getItems().put(type, new ArrayList<BaseItemData>());
               }
               getOptions().getItems().get(type)
                  .add(new DefinitionItemData(type, aName, RelatedType.NONE));
            }
         }
      }
      // Detaches the listeners so the expander holds no references to them after expansion.
      for (IDefinitionListener listener : listeners) {
         expander.removeListener(listener);
      }
   }

   /**
    * Items are expanded and flag items added before deduplication and the existence check, so
    * those steps also cover everything the first two steps added.
    */
   public void exportObjects() throws DefinitionException, ARException, IOException {

      expandRelatedItems();
      addFlaggedItems();

      // Remove duplicate entries
      removeDuplicateItems();

      // Drop items that do not exist on the server
      removeAlreadyExported();

      // check DSO licensing
      checkDSOLicense();

      // With nothing to export, listeners get a CompletionEvent built from zeros and a null status
      // list, and the file is not touched.
      if (getOptions().getObjectCount() < 1) {

         for (IDefinitionListener listener : listeners) {
            listener.event(new CompletionEvent(0, 0, 0, null));
         }
         return;
      }

      // Announces the server and the object count to every listener before any writing starts.
      for (IDefinitionListener listener : listeners) {
         listener.event(new InitializationEvent(3, null, null,
            getOptions().getServer(), getOptions().getObjectCount()));
      }

      // Stays null unless an ARException is caught. The finally block sends it in the
      // CompletionEvent on both success and failure.
      List<StatusInfo> exceptions = null;
      try {

         // Defaults to true because, after the server has written the structure items, flashboard
         // blocks must be appended to that file rather than replace it.
         boolean append = true;

         boolean xml = getOptions().isXML();

         WorkflowLockInfo lockInfo = null;
         // A null or empty list skips the server export call entirely.
         List<StructItemInfo> input = convertToItemList(xml);

         if (input == null || input.isEmpty()) {
            // If there are no items to export, reverse the flag
            append = !getOptions().isOverwrite();
         } else {
            // A workflow lock is attached only when the lock type is nonzero and the key is
            // non-empty. Otherwise lockInfo stays null.
            if (getOptions().getLockType() != 0
               && getOptions().getLockKey() != null && getOptions().getLockKey().length() > 0) {
               lockInfo = new WorkflowLockInfo(getOptions().getLockType(), getOptions()
                  .getLockKey());
            }

            // Sorts the list in place, so the server receives the items grouped in exportTypeOrder
            // and then by name.
            Collections.sort(input, new ExportOrderComparator());
            getOptions()
               .getContext().exportDefToFile(input, xml, lockInfo,
                  getOptions().getFileName(), getOptions().isOverwrite(),
                  getOptions().exportOption);
         }

         // Flashboards are only exported in the non-XML format.
         if (!getOptions().isXML()) {
            exportFlashboards(append);
         } else {
            // In XML mode the flashboard items stay in the options but are never written. Only
            // this stderr note reports it.
            System.err
               .println("Exporting flashboard objects in XML is not supported.\nSelected flashboard objects will not be exported");

         }

      } catch (UnsupportedEncodingException ex) {

         // UnsupportedEncodingException is a subclass of IOException and is rethrown unchanged, so
         // its catch must precede the IOException catch.
         throw ex;
      } catch (ARException ex) {

         // The status list is captured before rethrowing, so listeners see the server's messages
         // in the CompletionEvent.
         exceptions = ex.getLastStatus();
         throw ex;
      } catch (IOException ex) {

         throw ex;
      } finally {
         // Runs on success and on every exception, including DefinitionException from the
         // flashboard write. In those other cases exceptions is still null.
         for (IDefinitionListener listener : listeners) {
            listener.event(new CompletionEvent(0, 0, 0, exceptions));
         }
      }
   }

   /**
    * Append flashboard definition blocks to the file.
    * 
    * @param append
    * @throws ARException
    * @throws DefinitionException
    */
   private void exportFlashboards(boolean append) throws ARException, DefinitionException {

      // Only when the data visualization form exists
      if (getDataVisualizationForm() != null) {

         // Blocks are collected in a fixed order: flashboards, then alarms, then variables. Names
         // with no matching entry add nothing.
         StringBuilder builder = new StringBuilder();

         // Append flashboards
         if (getOptions().getItems(DefinitionItemType.FLASHBOARD) != null) {
            for (BaseItemData data : getOptions().getItems(DefinitionItemType.FLASHBOARD)) {
               if (data instanceof DefinitionItemData) {
                  // The module and subtype strings here are the same pairs getFlashboardNames
                  // queries, so names found there are looked up the same way.
                  appendFlashboardEntry(builder, "Flashboard", "FLASHBOARD",
                     ((DefinitionItemData) data).getName());
               }
            }
         }

         // Append Alarms
         if (getOptions()
            .getItems(DefinitionItemType.FLASHBOARD_ALARM) != null) {
            for (BaseItemData data : getOptions()
               .getItems(DefinitionItemType.FLASHBOARD_ALARM)) {
               if (data instanceof DefinitionItemData) {
                  appendFlashboardEntry(builder, "Flashboard", "ALARM",
                     ((DefinitionItemData) data).getName());
               }
            }
         }

         // Append Variables
         if (getOptions().getItems(DefinitionItemType.FLASHBOARD_VARIABLE) != null) {
            for (BaseItemData data : getOptions().getItems(
               DefinitionItemType.FLASHBOARD_VARIABLE)) {
               if (data instanceof DefinitionItemData) {
                  appendFlashboardEntry(builder, "Flashboard", "VARIABLE",
                     ((DefinitionItemData) data).getName());
               }
            }
         }

         // The file is written even when the builder is empty. With append false this leaves only
         // the char-set header in the file.
         writeToFile(builder, append);
      }

   }

   /**
    * Write the flashboard definitions to the export file
    * 
    * @throws DefinitionException
    */
   private void writeToFile(StringBuilder builder, boolean append) throws DefinitionException {

      // A new file gets UTF-8. When appending to an existing file, its own header charset is
      // reused so the appended text matches.
      BufferedWriter out = null;
      String encoding = "UTF-8";
      boolean fileExists = false;
      File file = new File(getOptions().getFileName());

      if (append && file.exists()) {
         fileExists = true;
         // A null result, meaning the first line has no char-set prefix, makes the writer use the
         // platform default charset.
         encoding = getDefFileCharSet();
      }

      try {
         FileOutputStream fileDocStream =
            new FileOutputStream(getOptions().getFileName(), append);
         OutputStreamWriter encodingdWriter = null;

         if (encoding != null) {
            encodingdWriter = new OutputStreamWriter(fileDocStream, encoding);
         } else {
            encodingdWriter = new OutputStreamWriter(fileDocStream);
         }

         out = new BufferedWriter(encodingdWriter);

         // The header is written only when the file did not exist or is being truncated. Example:
         // append false on an existing file gives fileExists false, so the header starts the
         // rewritten file.
         if (!fileExists)
            out.write("char-set: " + encoding + DefinitionExport.lineSeparator);

         out.write(builder.toString());

      } catch (UnsupportedEncodingException ex) {

         // Each failure is wrapped in a DefinitionException that keeps the cause. The subclass
         // catches come before the IOException catch.
         throw new DefinitionException("Unable to open export file", ex);
      } catch (FileNotFoundException ex) {

         throw new DefinitionException("Unable to open export file", ex);
      } catch (IOException ex) {

         throw new DefinitionException("Unable to write to export file", ex);
      }

      finally {
         if (out != null) {
            try {
               // Closing the BufferedWriter also flushes it. The builder text reaches the file
               // only at this point.
               out.close();
            } catch (IOException ex) {
               throw new DefinitionException("Unable to close export file", ex);
            }
         }
      }
   }

   /**
    * Return the current file char set
    */
   public String getDefFileCharSet() throws DefinitionException {
      FileInputStream defFileInputStream;
      InputStreamReader inputStreamReader;
      BufferedReader in;
      String fileCharSet = null;
      in = null;
      try {
         // The first line is read with the platform default charset. This is enough for an ASCII
         // header such as "char-set: UTF-8".
         defFileInputStream = new FileInputStream(getOptions().getFileName());
         inputStreamReader = new InputStreamReader(defFileInputStream);
         in = new BufferedReader(inputStreamReader);

         String firstLine = in.readLine();

         // determine char set
         if (firstLine != null && firstLine.startsWith("char-set: ")) {
            // For a first line "char-set: UTF-8" the prefix is 10 characters, so the result is
            // "UTF-8".
            fileCharSet = firstLine.substring("char-set: ".length());
            in.close();
         }

      } catch (FileNotFoundException ex) {

         throw new DefinitionException("Unable to open export file", ex);
      } catch (IOException ex) {

         throw new DefinitionException("Unable to open export file", ex);
      } finally {
         if (in != null) {
            try {
               in.close();
            } catch (IOException ex) {
               throw new DefinitionException("Unable to close export file", ex);
            }
         }
      }
      // Null when the file is empty or its first line lacks the "char-set: " prefix.
      return fileCharSet;
   }

   /**
    * Append an individual flashboard definition to the buffer
    * 
    * @param builder
    * @param category
    * @param subtype
    * @param name
    * @throws ARException
    */
   private void appendFlashboardEntry(StringBuilder builder, String category, String subtype,
      String name) throws ARException {

      // Get the server's entry
      QualifierInfo qual = getDataVisualizationQualifier(category, subtype, name);

      // Asks for at most one entry starting at index 0. Only the first match is exported, and no
      // match adds nothing.
      List<EntryListInfo> entries = getOptions().getContext().getListEntry(
         getDataVisualizationForm(), qual, 0, 1, null, null, false, null);

      if ((entries != null) && (!entries.isEmpty())) {
         // The list call returns only the entry ID, so the full entry is fetched separately before
         // encoding.
         Entry entry = getOptions().getContext().getEntry(getDataVisualizationForm(),
            entries.get(0).getEntryID(), null);

         appendDataVisualizationEntry(builder, entry);
      }
   }

   private void appendDataVisualizationEntry(StringBuilder builder, Entry entry) {

      // Fields 41050, 41000 and 41052 are written as the name, module and subtype header lines.
      // The full field encoding follows as objectdata lines.
      String entryStr = encodeEntryFields(entry);
      builder.append("begin Data Visualization Definition").append(lineSeparator);
      builder.append("   name           : ")
         .append(entry.get(41050).getValue())
         .append(lineSeparator);
      builder.append("   module         : ")
         .append(entry.get(41000).getValue())
         .append(lineSeparator);
      builder.append("   subtype        : ")
         .append(entry.get(41052).getValue())
         .append(lineSeparator);

      // Length of each objectdata line
      int chunkSize = 286;
      // Example: a 600 character string yields chunks [0,286), [286,572) and [572,600). A string
      // of 286 characters or fewer, including an empty one, stays in a single chunk.
      int beginIndex = 0;
      int currentSegment = chunkSize;
      List<String> data = new ArrayList<String>();
      int entryLength = entryStr.length();

      if (entryLength <= currentSegment) {
         data.add(entryStr);
      } else {
         while (currentSegment < entryLength) {
            data.add(entryStr.substring(beginIndex, currentSegment));
            beginIndex = currentSegment;
            currentSegment = currentSegment + chunkSize;
            // Adds the remainder once the next boundary reaches or passes the end. At exactly 572
            // characters this adds [286,572) and the loop stops.
            if (currentSegment >= entryLength) {
               data.add(entryStr.substring(beginIndex));
            }
         }
      }

      if (!data.isEmpty()) {
         // Only the first objectdata line has no "+" prefix. Each following line starts with "+",
         // marking it as a continuation of the same value.
         builder.append("   objectdata     :").append(data.get(0)).append(lineSeparator);

         for (int inx = 1; inx < data.size(); inx++) {
            builder.append("   objectdata     :").append("+").append(data.get(inx))
               .append(lineSeparator);
         }
      }
      builder.append("end").append(lineSeparator);
   }

   private String encodeEntryFields(Entry entry) {
      StringBuilder fieldString = new StringBuilder();
      Value fieldValue;
      // Each field is written as ` id,type,"value";`. Example: a character field 41050 holding
      // Main becomes ` 41050,4,"Main";`.
      for (Integer inx : entry.keySet()) {
         // Fields 15, 1, 2, 3 and 112 are never encoded.
         if (inx.intValue() == 15
            || inx.intValue() == 1
            || inx.intValue() == 2
            || inx.intValue() == 3
            || inx.intValue() == 112) {
            continue;
         }

         fieldValue = entry.get(inx);

         // Null values and data type 0 are skipped. Data types without a case leave valStr null
         // and are omitted as well.
         if ((fieldValue != null) && (fieldValue.getDataType().toInt() != 0)) {
            String valStr = null;
            switch (fieldValue.getDataType().toInt()) {
               case 2:
                  valStr = ((Integer) (fieldValue.getValue())).toString();
                  break;
               case 3:
                  valStr = ((Double) (fieldValue.getValue())).toString();
                  break;
               case 4:
                  valStr = (String) fieldValue.getValue();
                  break;
               case 5:
                  // A string is written as is, a DiaryListValue as its encode() text, and anything
                  // else as an empty value that still produces a field entry.
                  if (fieldValue.getValue() instanceof String) {
                     valStr = (String) fieldValue.getValue();
                  } else if (fieldValue.getValue() instanceof DiaryListValue) {
                     valStr = ((DiaryListValue) fieldValue.getValue()).encode();
                  } else {
                     valStr = "";
                  }
                  break;
               case 6:
                  // Field 41051 is always written as "1", whatever value it holds.
                  if (inx.intValue() == 41051) {
                     valStr = "1";
                  } else {
                     valStr = ((Number) (fieldValue.getValue())).toString();
                  }
                  break;
               case 7:
                  // Timestamps are written as their long value, not as formatted dates.
                  valStr = Long.toString(((Timestamp) fieldValue.getValue()).getValue());
                  break;
               case 40:
                  valStr = ((Long) fieldValue.getValue()).toString();
                  break;
               case 10:
                  valStr = ((BigDecimal) fieldValue.getValue()).toString();
                  break;
               default:
                  break;
            }

            if (valStr != null) {
               fieldString.append(" ").append(inx).append(",")
                  .append(fieldValue.getDataType().toInt()).append(",\"").append(valStr)
                  .append("\";");
            }
         }

      }
      return fieldString.toString();
   }

   /**
    * Remove any items that do not exist on the current server
    * 
    * @throws ARException
    */
   private void removeAlreadyExported() throws ARException {
      // Flashboard types are not checked here. They are looked up as entries when written, and a
      // missing name is skipped silently.
      for (DefinitionItemType type : getOptions().getItems().keySet()) {
         // Skip flashboard objects.
         if (type != DefinitionItemType.FLASHBOARD
            && type != DefinitionItemType.FLASHBOARD_ALARM
            && type != DefinitionItemType.FLASHBOARD_VARIABLE) {
            List<BaseItemData> segment = getOptions().getItems().get(type);

            if (segment != null && !segment.isEmpty()) {
               // Form related types are checked against the form names.
               DefinitionItemType target = type;
               if (type == DefinitionItemType.FORM_DATA
                  || type == DefinitionItemType.FORM_DEFN
                  || type == DefinitionItemType.FORM_MAIL
                  || type == DefinitionItemType.FORM_VIEW
                  || type == DefinitionItemType.FORM_VIEW_MIN
                  || type == DefinitionItemType.VIEW) {
                  // Form data, definition, mail and view variants are checked against the list of
                  // form names.
                  target = DefinitionItemType.FORM;
               }

               // Unlike addFlaggedItems, a cached empty set counts as loaded here. Only a missing
               // set triggers the server call.
               Set<String> fnames = relatedObjects.get(target);
               if (fnames == null) {
                  for (IDefinitionListener aListener : listeners) {
                     aListener.event(new InitializationEvent(
                        2, target, null, getOptions()
                           .getServer()));
                  }

                  fnames = loadNamesForType(target);
                  relatedObjects.put(target, fnames);
               }

               // Removals are collected and applied after the loop so the list is not changed
               // while iterating it.
               List<BaseItemData> matchedItems = new ArrayList<BaseItemData>();
               for (BaseItemData baseData : segment) {
                  if (baseData instanceof DefinitionItemData) {
                     // A plain item is dropped when its name is unknown, and each listener is told
                     // which item and server.
                     if (!fnames.contains(baseData.getName())) {
                        for (IDefinitionListener listener : listeners) {
                           listener.event(new InitializationEvent(
                              4, baseData
                                 .getType(), baseData.getName(), getOptions().getServer()));
                        }
                        matchedItems.add(baseData);
                     }
                  } else if (baseData instanceof ViewItemData) {
                     ViewItemData viewData = (ViewItemData) baseData;
                     // A view item is dropped without an event when its form name is unknown.
                     if (!fnames.contains(viewData.getForm())) {
                        matchedItems.add(baseData);
                     }
                  } else {
                     // Items of any other kind are always removed from non-flashboard lists.
                     matchedItems.add(baseData);
                  }
               }
               segment.removeAll(matchedItems);
               getOptions().getItems().put(type, segment);
            }
         }
      }
   }

   private Set<String> loadNamesForType(final DefinitionItemType type) throws ARException {

      // Types without a case return an empty set.
      Set<String> names = new HashSet<String>();
      switch (type) {
         case FILTER:
            names.addAll(getOptions().getContext().getListFilter());
            break;
         case ACTIVE_LINK:
            names.addAll(getOptions().getContext().getListActiveLink());
            break;
         case ESCALATION:
            names.addAll(getOptions().getContext().getListEscalation());
            break;
         case FORM:
         case FORM_DATA:
         case FORM_DEFN:
         case FORM_MAIL:
         case FORM_VIEW:
         case FORM_VIEW_MIN:
         case VIEW:
            names.addAll(getOptions().getContext().getListForm());
            break;
         case IMAGE:
            names.addAll(getOptions().getContext().getListImage());
            break;
         case CONTAINER:
            // Each container kind is selected by a different single-element type array: 0, 2, 4,
            // 1, 3 and 5.
            names.addAll(getOptions().getContext().getListContainer(0, new int[] { 0 },
               true, null, null));
            break;
         case MENU:
            names.addAll(getOptions().getContext().getListMenu(0, null, null));
            break;
         case APPLICATION:
            names.addAll(getOptions().getContext().getListContainer(0,
               new int[] { 2 }, true, null, null));
            break;
         case FILTER_GUIDE:
            names.addAll(getOptions().getContext().getListContainer(0,
               new int[] { 4 }, true, null, null));
            break;
         case ACTIVE_LINK_GUIDE:
            names.addAll(getOptions().getContext().getListContainer(0,
               new int[] { 1 }, true, null, null));
            break;
         case PACKING_LIST:
            names.addAll(getOptions().getContext().getListContainer(0,
               new int[] { 3 }, true, null, null));
            break;
         case WEB_SERVICE:
            names.addAll(getOptions().getContext().getListContainer(0,
               new int[] { 5 }, true, null, null));
            break;
         case DISTRIBUTED_POOL:
            // When server info 43 is missing or empty, no query is made and an empty set is
            // returned.
            int[] keys = new int[] { 43 };
            ServerInfoMap infoMap = getOptions().getContext().getServerInfo(keys);
            if (infoMap == null || infoMap.get(43).getValue() == null
               || infoMap.get(43).getValue().toString().length() <= 0) {
               return names;
            }

            // Both operands are the constant 1, so the condition does not depend on any entry
            // field.
            ArithmeticOrRelationalOperand left =
               new ArithmeticOrRelationalOperand(new Value(1));
            ArithmeticOrRelationalOperand right =
               new ArithmeticOrRelationalOperand(new Value(1));
            QualifierInfo qual = new QualifierInfo(new RelationalOperationInfo(
               1, left, right));

            // Only fields 1 and 8 are fetched. Field 8's value, cast to String, is the name stored
            // for each entry.
            int[] fields = new int[] { 1, 8 };

            List<Entry> dsoResults = null;
            try {
               if (!serverRpcQueueEnabled) {
                  getOptions().getContext().useDefaultRpcQueue();
               }
               dsoResults =
                  getOptions()
                     .getContext().getListEntryObjects(getDSOPoolForm(), qual, 0,
                        maxQueryResults, null, fields, false, null);

            } finally {
               // The finally block restores the admin queue even when the query throws.
               if (!serverRpcQueueEnabled) {
                  getOptions().getContext().useAdminRpcQueue();
               }
            }

            for (Entry entry : dsoResults) {
               names.add((String) entry.get(8).getValue());
            }

            break;
         case DISTRIBUTED_MAPPING:
            int[] keys2 = new int[] { 43 };
            ServerInfoMap infoMap2 = getOptions().getContext().getServerInfo(keys2);
            if (infoMap2 == null
               || infoMap2.get(43).getValue() == null
               || infoMap2.get(43).getValue().toString().length() <= 0) {
               return names;
            }
            ArithmeticOrRelationalOperand left2 =
               new ArithmeticOrRelationalOperand(new Value(1));
            ArithmeticOrRelationalOperand right2 =
               new ArithmeticOrRelationalOperand(new Value(1));
            QualifierInfo qual2 = new QualifierInfo(new RelationalOperationInfo(
               1, left2, right2));

            int[] fields2 = new int[] { 1, 8 };

            List<Entry> dsoResults2 = null;
            try {
               if (!serverRpcQueueEnabled) {
                  getOptions().getContext().useDefaultRpcQueue();
               }
               dsoResults2 =
                  getOptions()
                     .getContext().getListEntryObjects(getDSOMapForm(), qual2, 0,
                        maxQueryResults, null, fields2, false, null);

            } finally {
               if (!serverRpcQueueEnabled) {
                  getOptions().getContext().useAdminRpcQueue();
               }
            }

            for (Entry entry : dsoResults2) {
               names.add((String) entry.get(8).getValue());
            }

            break;

         case FLASHBOARD:
            // These cases replace the set with the query result instead of adding to it.
            names = getFlashboardNames("Flashboard", "FLASHBOARD");
            break;

         case FLASHBOARD_ALARM:
            names = getFlashboardNames("Flashboard", "ALARM");
            break;

         case FLASHBOARD_VARIABLE:
            names = getFlashboardNames("Flashboard", "VARIABLE");
            break;

         default:
            break;
      }

      return names;
   }

   @SuppressWarnings("unused")
   private Collection<? extends String> emptyNames(String name, int retryLimit2) {
      return null;
   }

   /**
    * Removes one registration. A listener added twice keeps the other one.
    */
   public void removeListener(IDefinitionListener listener) {
      listeners.remove(listener);
   }

   /**
    * Only logs at INFO level. The log4j setup decides whether anything is shown.
    */
   private void addDefaultListener() {
      listeners.add(new IDefinitionListener() {

         public void event(DefinitionEvent event) {
            if (event instanceof CompletionEvent) {
               // A completion code of 1 logs the abort message. Every other code logs completion.
               switch (event.getEvent()) {
                  case 1:
                     if (logger2.isEnabledFor(Level.INFO))
                        logger2.info("Export Aborted. There are no objects to export");
                     break;
                  default:
                     if (logger2.isEnabledFor(Level.INFO))
                        logger2.info("Export Completed");
                     break;

               }
            } else if (event instanceof InitializationEvent) {
               InitializationEvent initEvent = (InitializationEvent) event;
               // Only codes 4, 1 and 3 are logged. Other initialization codes pass silently.
               switch (initEvent.getEvent()) {
                  case 4:
                     if (logger2.isEnabledFor(Level.INFO))
                        logger2.info(MessageFormat
                           .format(
                              "{0} {1} has been removed from the export. The object does not exist on the server {2}.",
                              initEvent.getItemType().toString(), initEvent.getName(),
                              initEvent.getServer()));
                     break;
                  case 1:
                     if (logger2.isEnabledFor(Level.INFO))
                        logger2.info("Connecting to server");
                     break;
                  case 3:
                     if (logger2.isEnabledFor(Level.INFO))
                        logger2.info(MessageFormat.format("Exporting {0} objects to {1}",
                           initEvent.getNumItems(), getOptions().getFileName()));
                     break;
               }

            } else if (event instanceof ExpansionEvent) {

            } else if (event instanceof ProcessEvent) {

            }
         }
      });
   }

   /**
    * Remove duplicate entries of all item types except views.
    */
   private void removeDuplicateItems() {
      for (DefinitionItemType type : getOptions().getItems().keySet()) {
         // VIEW lists keep duplicates. Every other type is deduplicated by name only.
         if (type != DefinitionItemType.VIEW) {
            Set<String> values = new HashSet<String>();
            List<BaseItemData> mark = new ArrayList<BaseItemData>();

            List<BaseItemData> filtered = getOptions().getItems().get(type);
            for (BaseItemData baseData : filtered) {
               // The first item with a given name is never marked. Later items with the same name
               // are collected and removed together after the loop.
               if (values.contains(baseData.getName())) {
                  mark.add(baseData);
               } else {
                  values.add(baseData.getName());
               }
            }
            filtered.removeAll(mark);
            getOptions().getItems().put(type, filtered);
         }
      }
   }

   /**
    * Load the names of the data visualization entries with the given module
    * and subtype.
    */
   private Set<String> getFlashboardNames(String category, String subtype) throws ARException {
      Set<String> names = new HashSet<String>();

      // Field 41000 must equal the category and field 41052 the subtype. Both conditions are
      // combined into one qualifier.
      ArithmeticOrRelationalOperand moduleField = new ArithmeticOrRelationalOperand(41000);
      ArithmeticOrRelationalOperand moduleValue =
         new ArithmeticOrRelationalOperand(new Value(category));
      QualifierInfo moduleQual = new QualifierInfo(new RelationalOperationInfo(
         1, moduleField, moduleValue));

      ArithmeticOrRelationalOperand subtypeField = new ArithmeticOrRelationalOperand(41052);
      ArithmeticOrRelationalOperand subtypeValue =
         new ArithmeticOrRelationalOperand(new Value(subtype));
      QualifierInfo subtypeQual = new QualifierInfo(new RelationalOperationInfo(
         1, subtypeField, subtypeValue));

      QualifierInfo qual = new QualifierInfo(1, moduleQual, subtypeQual);

      List<Entry> results = null;
      try {
         if (!serverRpcQueueEnabled) {
            getOptions().getContext().useDefaultRpcQueue();
         }
         // A null field list asks for the entries' fields without restriction, though only field
         // 41050 is read below.
         results =
            getOptions()
               .getContext().getListEntryObjects(getDataVisualizationForm(), qual, 0,
                  maxQueryResults, null, null, false, null);

      } finally {
         if (!serverRpcQueueEnabled) {
            getOptions().getContext().useAdminRpcQueue();
         }
      }

      if (results != null && !results.isEmpty()) {
         for (Entry entry : results) {
            Value nameValue = entry.get(41050);
            // Only non-null character values of field 41050 become names. Repeated names collapse
            // into one set entry.
            if (nameValue != null && DataType.CHAR.equals(nameValue.getDataType())
               && nameValue.getValue() != null) {
               names.add(nameValue.getValue().toString());
            }
         }
      }
      return names;
   }
}
