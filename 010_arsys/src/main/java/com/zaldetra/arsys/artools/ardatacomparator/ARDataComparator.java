/*
 * Compares the entries of the same forms on two AR servers and writes the differences to a CSV
 * report. process lists the forms on the first server that carry the data tag field, optionally
 * limited by a file of form names and by a locale list. It fetches each form's entries from both
 * servers with one qualifier and keys every entry by the values of the form's first unique index.
 * Entries present on both servers are compared field by field, and each differing field becomes a
 * Modified row; entries present on only one side become Added or Deleted rows. The private helpers
 * turn the text and file inputs into maps, lists and arrays before the form loop starts.
 */
package com.zaldetra.arsys.artools.ardatacomparator;

import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.api.ARServerUser;
import com.zaldetra.arsys.api.ArithmeticOrRelationalOperand;
import com.zaldetra.arsys.api.AttachmentValue;
import com.zaldetra.arsys.api.DataType;
import com.zaldetra.arsys.api.Entry;
import com.zaldetra.arsys.api.Field;
import com.zaldetra.arsys.api.Form;
import com.zaldetra.arsys.api.IndexInfo;
import com.zaldetra.arsys.api.QualifierInfo;
import com.zaldetra.arsys.api.RelationalOperationInfo;
import com.zaldetra.arsys.api.SortInfo;
import com.zaldetra.arsys.api.Value;
import com.zaldetra.arsys.artools.ARToolsException;
import com.zaldetra.arsys.logger.ARLogger;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ARDataComparator {

	private static ARLogger logger = ARLogger
			.getLogger(ARDataComparator.class);
	/**
	 * Kept as a one-element array because getListFormObjects takes an int array; element 0 is also
	 * the field an unmatched entry must have a value in to be reported.
	 */
	private static int[] DATA_TAG_ID			= {301600300};
	private static String CSV_FILE_EXTENSION 	= ".csv";
	private static int REQUEST_FIELD_ID 		= 1;
	/**
	 * Static, so it is shared by every instance; it is rebuilt at the start of each form and may
	 * then be replaced by a parsed Locale qualification.
	 */
	private static QualifierInfo allRecsQual 	= null;

	/**
	 * An empty string for the form file, the ignore list or the locale list turns that filter off;
	 * none of the four string arguments may be null, because each is tested with a method call.
	 * Returns true only when the whole report has been written.
	 */
	public boolean process(ARServerUser arServerUser1, ARServerUser arServerUser2, 
			String inputFormFileNamePath, String fieldsToBeIgnoredList, 
			String localList, String outputFileNamePath) throws ARToolsException {
	
		List<String> lclList = new ArrayList<String>();
	
		// Locales come from a comma split with no trimming, so "fr, de" yields "fr" and " de".
		if(!localList.equals(""))
			lclList = getLocaleList(localList, lclList);
			
		logger.debug("lclList" + lclList);
		
		List<Integer> fieldtoBeIgnored = new ArrayList<Integer>();
		// A non-numeric item throws NumberFormatException here, before the output file is created.
		if(!fieldsToBeIgnoredList.equals(""))
			fieldtoBeIgnored = getFieldListToIgnore(fieldsToBeIgnoredList, fieldtoBeIgnored);
			
		// Request ID and field 15 are always added, so the removeAll calls below drop them from
		// both servers' field lists.
		fieldtoBeIgnored.add(Integer.valueOf(15));
		fieldtoBeIgnored.add(Integer.valueOf(1));

		Map<Integer, String> formMap = new HashMap<Integer, String>();
		// Only the values of this map are used, as an exact-match set of form names read line by
		// line.
		if (!inputFormFileNamePath.equals(""))
			formMap = getFormMap(inputFormFileNamePath, formMap);
	
		String server1 = arServerUser1.getServer();
		String server2 = arServerUser2.getServer();
	
		FileWriter fileWriter = null;
		BufferedWriter bufferWriter = null;

		// For example, "report" becomes "report.csv", while "report.csv" is left as it is.
		if (!outputFileNamePath.endsWith(CSV_FILE_EXTENSION))
			outputFileNamePath = outputFileNamePath + CSV_FILE_EXTENSION;
	
		String outputFileFullPath = new File(outputFileNamePath).getAbsolutePath();
		File csvFile = new File(
				outputFileFullPath);
	
		logger.info(csvFile.getAbsolutePath() + " file is getting created...");
		// Any previous report is removed first; if no file exists, the failed delete is ignored.
		csvFile.delete();
	
		try {
			logger.debug("open file writer");
			fileWriter = new FileWriter(
					outputFileFullPath);
			bufferWriter = new BufferedWriter(fileWriter);
	
			// The server names are written into the column titles, so each report names the two
			// servers it compared.
			bufferWriter.write("Form Name,Field Name," + server1 + " Entry Id,"
					+ server2 + " Entry Id," + server1 + "," + server2
					+ ",Difference Report,Field Id");
			bufferWriter.newLine();
	
			logger.debug("Reading forms having field - " + DATA_TAG_ID[0]);
			List<Form> formObjectList = arServerUser1
					.getListFormObjects(0, 1025,
							"", DATA_TAG_ID, null);
			logger.debug("Finished reading forms");
	
			for (Form formObject : formObjectList) {

				// qual == 1
				ArithmeticOrRelationalOperand op1 = new ArithmeticOrRelationalOperand(
						new Value(Integer.valueOf(1), DataType.ENUM));
				ArithmeticOrRelationalOperand op2 = new ArithmeticOrRelationalOperand(
						new Value(Integer.valueOf(1), DataType.ENUM));
				RelationalOperationInfo relOpInfo = new RelationalOperationInfo(
						1, op1, op2);
				// Resetting the qualifier here keeps a Locale qualification parsed for an earlier
				// form from being applied to this one.
				allRecsQual = new QualifierInfo(relOpInfo);

				String entryListFormName = formObject.getName();
	
				// check if particular form names are provided
				if (formMap.size() != 0
						&& !formMap.containsValue(entryListFormName))
					continue;
	
				logger.info(entryListFormName + " form is been processed.");
	
				List<Integer> uniqueIndex = new ArrayList<Integer>();
				List<IndexInfo> indexList = new ArrayList<IndexInfo>();
				indexList = formObject.getIndexInfo();
	
				// Getting the form unique index list
				for (IndexInfo singleIndex : indexList) {
					if (singleIndex.isUnique() == true)
						uniqueIndex = singleIndex.getIndexFields();
	
					if (!uniqueIndex.isEmpty())
						// getting the 1st unique index only.
						break;
	
				}
	
				if (uniqueIndex.isEmpty()) {
					logger.error("No unique index for the form.");
					logger.error("Hence processing stopped for this form.");
					continue;
				}
	
				logger.debug("Unique index list of form - " + entryListFormName
						+ " :" + uniqueIndex);
	
				List<SortInfo> sortList = new ArrayList<SortInfo>(1);
				sortList.add(new SortInfo(1,
						1));
	
				List<Integer> fieldList1 = arServerUser1.getListField(
						entryListFormName, 511,
						0L);
				List<Integer> fieldList2 = null;
				// Only a failure to read the second server's field list is caught, and it skips
				// just this form; the same failure on the first server ends the whole run.
				try {
					fieldList2 = arServerUser2
							.getListField(entryListFormName,
									511,
											0L);
				} catch (ARException e) {
					logger.error("Not able to get field list for form - "
							+ entryListFormName + " on server - " + server2);
					continue;
				}
				logger.debug("Field list size before removing fields to be ignored for server - "
						+ server1 + " is :" + fieldList1.size());
				logger.debug("Field list size before removing fields to be ignored for server - "
						+ server2 + " is :" + fieldList2.size());
	
				fieldList1.removeAll(fieldtoBeIgnored);
				fieldList2.removeAll(fieldtoBeIgnored);
	
				logger.debug("Field list size after removing fields to be ignored for server - "
						+ server1 + " is :" + fieldList1.size());
				logger.debug("Field list size after removing fields to be ignored for server - "
						+ server2 + " is :" + fieldList2.size());
	
				// Each server is queried with its own field list, so a field that exists on only
				// one server is fetched only there.
				int[] fieldlist1 = new int[fieldList1.size()];
				fieldlist1 = convertListToArray(fieldlist1, fieldList1);
				int[] fieldlist2 = new int[fieldList2.size()];
				fieldlist2 = convertListToArray(fieldlist2, fieldList2);
	
				List<Field> fieldObjects = arServerUser1
						.getListFieldObjects(entryListFormName);
				// Field names come from the first server only and are used just to detect a field
				// named "Locale".
				List<String> fieldNameList = new ArrayList<String>();
				for (Field fld : fieldObjects) {
					fieldNameList.add(fld.getName());
				}
	
				// A form without a Locale field is skipped when locales were given and none is
				// exactly "en" or "en_US"; with no locales given, it is processed without
				// filtering.
				if (!fieldNameList.contains("Locale") && !lclList.contains("en")
						&& !lclList.contains("en_US") && !lclList.isEmpty()) {
					logger.debug("No Locale field on the form and no en locale specified.");
					continue;
				} else if (fieldNameList.contains("Locale")) {
	
					String qString = "";

					if (lclList.size() == 1) {
						String loc = lclList.get(0);
						if (loc.equalsIgnoreCase("en")
								|| loc.equalsIgnoreCase("en_US"))
							qString = "'Locale' = \"en\" OR 'Locale' = \"en_US\" OR 'Locale' = $NULL$";
						else
							qString = "'Locale' = \"" + loc + "\"";
	
						logger.debug("Qualification string : " + qString);
					}

					if (lclList.size() > 1) {

						String loc = lclList.get(0);
						if (loc.equalsIgnoreCase("en")
								|| loc.equalsIgnoreCase("en_US"))
							qString = "'Locale' = \"en\" OR 'Locale' = \"en_US\" OR 'Locale' = $NULL$";
						else
							qString = "'Locale' = \"" + loc + "\"";

						// For example, "fr,en" gives fr OR en OR en_US OR $NULL$, with each locale
						// after the first appended as one more OR term.
						int i = 1;
						// Creation of qualifier string by looping through the
						// lclList.
						// if lcllist contains only en, add (or) $NULL$ to it.
						do {
							if (lclList.get(i).equalsIgnoreCase("en")
									|| lclList.get(i).equalsIgnoreCase("en_US"))
								qString = qString
										+ " OR 'Locale' = \"en\" OR 'Locale' = \"en_US\" OR 'Locale' = $NULL$";
							else
								qString = qString + " OR 'Locale' = \""
										+ lclList.get(i) + "\"";

							i++;
						} while (i < lclList.size());

						logger.debug("Qualification string : " + qString);
					}

					// The string is parsed only once a field named Locale is found in the first
					// server's fetched fields; with none found, the 1 = 1 qualifier stays.
					if (lclList.size() != 0) {
						for (int s : fieldlist1) {

							Field field = arServerUser1.getField(
									entryListFormName, s);
							if (field.getName().equals("Locale"))
								allRecsQual = arServerUser1.parseQualification(
										entryListFormName, qString);
						}

						logger.debug("Qualifier" + allRecsQual);
					}
				}
	
				List<Entry> entryList1 = null;

				// The qualifier parsed against the first server is also sent to the second, so
				// both sides are filtered the same way.
				entryList1 = arServerUser1.getListEntryObjects(
						entryListFormName, allRecsQual, 0, 0, sortList,
						fieldlist1, false, null);
				List<Entry> entryList2 = arServerUser2.getListEntryObjects(
						entryListFormName, allRecsQual, 0, 0, sortList,
						fieldlist2, false, null);

				Map<List<Value>, Entry> entryList1ValueMap = new HashMap<List<Value>, Entry>();
				Map<List<Value>, Entry> entryList2ValueMap = new HashMap<List<Value>, Entry>();
	
				// Creating MAP list for all entries based on the unique index
				// on
				// both servers
	
				// Creating Key list with index values for server1 entries;
				for (Entry e : entryList1) {
					logger.debug("Iterate entry list of " + server1
							+ " server");
					// Each key lists the entry's values in unique-index order; List.equals and
					// hashCode compare the values element by element, which is what pairs entries
					// across the servers.
					List<Value> entryListIndexValue = new ArrayList<Value>();
					for (Integer lc : uniqueIndex) {
						    Value value1 = e.get(Integer.valueOf(lc));
						    entryListIndexValue.add(value1);
					}
					    // A later entry whose key values equal an earlier one's replaces it in the
					    // map, so only one entry per key is compared.
					    entryList1ValueMap.put((ArrayList<Value>) entryListIndexValue, e);
					    entryListIndexValue = null;
				}
	
				// Creating Key list with index values for server2 entries;
				for (Entry en : entryList2) {
					logger.debug("Iterate entry list of " + server2
							+ " server");
					List<Value> entryM = new ArrayList<Value>();
					for (Integer uniqId : uniqueIndex) {
						Value value2 = en.get(Integer.valueOf(uniqId));
						entryM.add(value2);
					}
					entryList2ValueMap.put(entryM, en);
					entryM = null;
				}
	
				List<List<Value>> commonEntriesKey = new ArrayList<List<Value>>();

				// Check whether entries(unique index field values) of server1
				// are available in server2
				for (List<Value> enS1 : entryList1ValueMap.keySet()) {
					if (entryList2ValueMap.containsKey(enS1)) {
						Entry ent1 = entryList1ValueMap.get(enS1);
						Entry ent2 = entryList2ValueMap.get(enS1);

						String s1ent = ent1.getEntryId();
						String s2ent = ent2.getEntryId();

						// Whole entries that are equal produce no rows; otherwise every field is
						// checked below.
						if (ent1.equals(ent2)) {
							logger.debug("Same entries");
							logger.debug("Server :" + server1 + ", Entry id :" + s1ent);
							logger.debug("Server :" + server2	+ ", Entry id :" + s2ent);
							// continue and check for other entries.
					
						} 
						else {
							logger.debug("Entries differ");
							logger.debug("Server : " + server1 + ", Entry id :" + s1ent);
							logger.debug("Server :" + server2 + ", Entry id :" + s2ent);
	
							// Only the first server's fetched fields are walked, so a field
							// fetched from the second server alone is never compared.
							for (int i : fieldlist1) 
							{
								// do not compare the filed with ids 1(Request id) and 15(Common Detailed Comments column)
								Field fieldi = arServerUser1.getField(entryListFormName, i);
								String fldName = fieldi.getName();
		
								Value value1 = ent1.get(i);
								Value value2 = ent2.get(i);
								if (value1 == null && value2 == null) {
									// both are null. 
									continue;
								}
								
								// A value present on one side and absent on the other falls
								// through and is reported with "null" for the missing side.
								if(value1 != null && value1.equals(value2))
								{
									//field values are same in both the entries. 
									continue;
								}
								
								String s11 = "";
								String s22 = "";
								// Per the log message, type 128 is an attachment field, which is
								// compared by original size instead of by string value.
								if (fieldi.getFieldType() == 128) { 
									logger.debug(fldName + " field's type is 'attach'");
									Value value3 = ent1.get(fieldi.getFieldID());
									Value value4 = ent2.get(fieldi.getFieldID());
									AttachmentValue attval1 = value3 == null ? null : (AttachmentValue) value3.getValue();
									AttachmentValue attval2 = value4 == null ? null : (AttachmentValue) value4.getValue();
									
									
									logger.debug("Attach1: " + attval1);
									logger.debug("Attach2: " + attval2);
									
									if (attval1 == null && attval2 != null)
									{
										// attchment on one server is empty while on the other it is
										s11 = "null";
										s22 = attval2.getValueFileName().toString();
									}

									else if (attval1 != null && attval2 == null)
									{
										// attchment on one server is empty while on the other it is
										s11 = attval1.getValueFileName().toString();
										s22 = "null";
									}
									
									//Attachment versions that are different by name only are considered to be same. 
									// Filename : attach.filename, orig. size : attach.origsize
									else 
									{
									Long size = attval1.getOriginalSize();
									Long size2 = attval2.getOriginalSize();
									String attachName = attval1.getValueFileName();
									String attachName2 = attval2.getValueFileName();

									// The text up to the first '/' is dropped: "dir/a.txt" becomes
									// "a.txt", and a name with no '/' gives -1 + 1 = 0, so it
									// stays whole.
									int slashPos = attachName.indexOf('/');
									int slashPos2 = attachName2.indexOf('/');
									int nameLength = attachName.length();
									int nameLength2 = attachName2.length();
									attachName = attachName.substring(slashPos + 1, nameLength);
									attachName2 = attachName2.substring(slashPos2 + 1,	nameLength2);

									// Equal original sizes count as the same attachment, even if
									// the names differ, and no row is written.
									if (size.equals(size2))
									{									
										logger.debug("Attachment files same :" + attachName);
										continue;
									} 
									else
									{
										// A size mismatch reports each side as "name:size", for
										// example "a.txt:120" and "a.txt:98".
										s11 = attachName + ":" + size;
										s22 = attachName2 + ":" + size2;
									}
								}									
							} 
							else 
							{
								// Non-attachment values are compared through their string forms,
								// so values that differ as objects but print alike produce no row.
								if(value1 != null && value1.toString() != null)
									s11 = value1.toString();
								else
									s11 = "null";
								
								if(value2 != null && value2.toString() != null )
									s22 = value2.toString();
								else
									s22 = "null";
							}
							
							if(!s11.equals(s22)) // != would be true even if two strings are exactly same.
							{
								logger.debug("Field values of field id " + i+ " are different in both entries");
								// keep the CSV columns intact
								String c1String = s11.replaceAll("[,|\n]", ";");
								String c2String = s22.replaceAll("[,|\n]", ";");
								bufferWriter.write(entryListFormName + ","+ fldName + "," + s1ent + "," + s2ent + ","+ c1String.trim() + ","+ c2String.trim() + ",Modified,"+ i);
								bufferWriter.newLine();
							}
						}
					}
		
					// Removing matched keys leaves only the second server's unmatched entries in
					// its map for the Deleted rows.
					entryList2ValueMap.remove(enS1);
					commonEntriesKey.add(enS1);
				} 
				else {
					logger.debug("Entry not present on " + server2 + " server.");
				}
			}		

			// Removing the common entries from both the list
			for (List<Value> singleKey : commonEntriesKey) {
				entryList1ValueMap.remove(singleKey);
			}

			// server1 : server2
			for (List<Value> keyS1 : entryList1ValueMap.keySet()) {
				Entry entry = entryList1ValueMap.get(keyS1);
				// Falls back to the entry ID when the entry holds no Request ID value; the Request
				// ID field was removed from the fetched field list.
				String s1Req = entry.get(REQUEST_FIELD_ID) != null ? entry.get(REQUEST_FIELD_ID).toString() : entry.getEntryId();
				logger.debug("Additional entry -" + entry.getEntryId()
						+ " in server -" + server1);

					// Unmatched entries with no value in the data tag field are left out of the
					// report.
					if (entry.get(DATA_TAG_ID[0]) == null) {
						logger.debug("Datatag field has null value.");
						continue;
					}

					bufferWriter.write(entryListFormName
							+ ",Complete record," + entry.getEntryId()
							+ ",," + s1Req.trim() + ",,Added,"
							+ "Complete record");
					bufferWriter.newLine();
				}

				// Entries left here exist only on the second server and are written as Deleted
				// rows, with the server 2 columns filled.
				for (List<Value> keyS2 : entryList2ValueMap.keySet()) {
					Entry entry1 = entryList2ValueMap.get(keyS2);
					String s2Req = entry1.get(REQUEST_FIELD_ID) != null ? entry1.get(REQUEST_FIELD_ID).toString() : entry1.getEntryId();
					logger.debug("Additional entry -" + entry1.getEntryId()
							+ " in server -" + server2);

					if (entry1.get(DATA_TAG_ID[0]) == null) {
						logger.debug("Datatag field has null value.");
						continue;
					}

					bufferWriter.write(entryListFormName
							+ ",Complete record,,"
							+ entry1.getEntryId() + ",," + s2Req.trim()
							+ ",Deleted," + "Complete record");
					bufferWriter.newLine();
				}
			
				entryList1 = null;
				entryList2 = null;
			}

			logger.info("The file has been created.");
			
		} 
		catch (Exception e) {
			logger.error("Error occured while processing form " + e);
			throw new ARToolsException(e);
		} finally {
		
			// Closing flushes the buffered rows, so it runs in the finally block; rows written
			// before a failure still reach the file.
			try {
				if (bufferWriter != null)
					bufferWriter.close();
			} catch (IOException ioe) {
			
				throw new ARToolsException(ioe);
			}
		}
		return true;
	}

	/**
	 * Reads the file line by line into the given map, keyed 0, 1, 2 in line order, and returns
	 * that same map; empty lines become empty-string values. A read failure is rethrown as
	 * ARToolsException with the original message.
	 */
	private Map<Integer, String> getFormMap(String inputFormFileNamePath,
			Map<Integer, String> formMap) throws ARToolsException {

		logger.debug("Converting file contents to map");
		File file = new File(inputFormFileNamePath);
		String strLine = "";
		int i = 0;
		try {
			FileInputStream fstream = new FileInputStream(file);
			DataInputStream in = new DataInputStream(fstream);
			BufferedReader br = new BufferedReader(new InputStreamReader(in));

			while ((strLine = br.readLine()) != null)

			{
				formMap.put(i, strLine);
				i++;
			}

			return formMap;
		} catch (Exception e) {
			logger.error("File related error occured :" + inputFormFileNamePath);
			throw new ARToolsException(e.getMessage());
		}
	}

	/**
	 * Adds each comma-separated item to the given list unchanged and returns it; String.split
	 * drops trailing empty items, so "fr,en," gives two items.
	 */
	private List<String> getLocaleList(String localeList, List<String> lstStr) {
	
		logger.debug("Converting string of field ids to array list");
		String[] s = localeList.split(",");
		for (int i = 0; i < s.length; i++)
			lstStr.add(s[i]);

		return lstStr;
	}

	/**
	 * Parses each comma-separated item as a field ID and appends it to the given list; items are
	 * not trimmed, so "7, 8" throws NumberFormatException on " 8".
	 */
	private List<Integer> getFieldListToIgnore(String fieldList,
			List<Integer> lstInt) {

		logger.debug("Converting string of field ids to array list");
		String[] s = fieldList.split(",");
		for (int i = 0; i < s.length; i++)
			lstInt.add(Integer.parseInt(s[i]));

		return lstInt;
	}

	/**
	 * Copies the first a.length IDs into the given array and returns it, so the list must hold at
	 * least as many IDs as the array has slots.
	 */
	private int[] convertListToArray(int[] a, List<Integer> lstInt) {

		logger.debug("Converting field id list to array");

		for (int i = 0; i < a.length; i++)
			a[i] = lstInt.get(i);

		return a;
	}
}
