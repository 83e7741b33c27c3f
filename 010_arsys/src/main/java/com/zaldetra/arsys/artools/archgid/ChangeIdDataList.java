/*
 * Builds and filters a list of requested ID changes for the command now in context. The
 * constructor reads the command's "c" parameter, collapses it to a rule-set code, parses entries
 * from a file or from a "~"-separated string, and then calls validateList. Parsing looks up each
 * form's ID before validation runs. Validation queries the arschema table for each form and drops,
 * with a warning, every entry that breaks a rule. Callers then read the surviving entries through
 * get, size and remove.
 */
package com.zaldetra.arsys.artools.archgid;

import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.api.DataType;
import com.zaldetra.arsys.api.ARServerUser;
import com.zaldetra.arsys.api.SQLResult;
import com.zaldetra.arsys.api.StatusInfo;
import com.zaldetra.arsys.artools.ARCommandContext;
import com.zaldetra.arsys.artools.ARSystemInfo;
import com.zaldetra.arsys.artools.ARToolsException;
import com.zaldetra.arsys.logger.ARLogger;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ChangeIdDataList {

	private static ARLogger logger = ARLogger.getLogger(ChangeIdDataList.class);

	/**
	 * Filled by one of the generate methods; validateList removes entries from it in place and may
	 * append new ones.
	 */
	private List<ChangeIdData> list = null;
	/**
	 * Used both for form ID lookups while parsing and for the SQL and rule checks during
	 * validation.
	 */
	private ARServerUser serverUser = null;
	
	/**
	 * Holds the normalized code: 10002/10003 become 2 and 10012/10013 become 3. Any other value
	 * passes through unchanged, so only the checks not tied to 2 or 3 apply to it, unless it
	 * already is 2 or 3.
	 */
	int operationCode;

	public ChangeIdDataList(ARServerUser serverUser, String idList,
			boolean fromFile) throws ARToolsException {
		this.operationCode = -1;
		this.serverUser = serverUser;
		
		// This overwrites the -1 set above; it needs a command to be in context.
		this.operationCode = ARCommandContext.getInstance().getCommandInContext().getParameterMap().getParameterIntValue("c");
		
		if ( this.operationCode == 10002 || this.operationCode == 10003)
			this.operationCode = 2;
		else if ( this.operationCode == 10012 || this.operationCode == 10013)
			this.operationCode = 3;
		
		// When fromFile is true, idList is a path; otherwise it is the encoded string itself.
		if(fromFile) {
			generateListFromFile(idList);
		} else {
			generateListFromString(idList);
		}
		// Validation must run after parsing, because it works on the list that parsing builds.
		validateList(operationCode); 
	}

	/**
	 * Each line reads "oldId whitespace newId whitespace formName"; lines that don't match are
	 * skipped. For example, "536870913   536870920   My Form" yields old 536870913, new 536870920
	 * and form "My Form", because the final group takes the rest of the line and is trimmed.
	 */
	private void generateListFromFile(String string) throws ARToolsException {
		this.list = new ArrayList<ChangeIdData>();
		FileReader fReader = null;
		BufferedReader bReader = null;
		String line = null;
		String regex = "(\\d+)(\\s+)(\\d+)(\\s+)(.*)";

		try {
			fReader = new FileReader(string);
		} catch (FileNotFoundException e) {
			throw new ARToolsException(0, "File Not Found");
		}

		Pattern pattern = Pattern.compile(regex, Pattern.DOTALL | Pattern.CASE_INSENSITIVE);
		Matcher matcher = null;
		bReader = new BufferedReader(fReader);

		try {
			while ((line = bReader.readLine()) != null) {
				matcher = pattern.matcher(line);
				ChangeIdData changeIdData = new ChangeIdData();

				if (matcher.find()) {
					// Groups 1, 3 and 5 hold the values; the extra i++ steps skip the whitespace
					// groups 2 and 4.
					int i = 1;
					changeIdData.setOldId(Integer
							.parseInt(matcher.group(i++).trim()));
					i++;
					changeIdData.setNewId(Integer
							.parseInt(matcher.group(i++).trim()));
					i++;
					changeIdData.setFormName(matcher.group(i).trim());
					try {
						// A single unknown form aborts the whole file, and no partial list is
						// kept.
						changeIdData.setFormId(ARSystemInfo.getInstance().getFormId(serverUser, changeIdData.getFormName()));
						this.list.add(changeIdData);
					} catch (ARToolsException e) {
						throw new ARToolsException(0,"Form does not exist on the server");
					}
				}
			}
		} catch (NumberFormatException nfe) {
			// This is also reached when a number is too large for an int, for example 99999999999,
			// so one bad line rejects the whole file.
			throw new ARToolsException(0,"Id not in a correct format");
		} catch (IOException e) {
			throw new ARToolsException(0,"Error Reading a file");
		}
		try {
			bReader.close();
		} catch (IOException e) {
			throw new ARToolsException(0,"Error while closing a file");
		}
		try {
			fReader.close();
		} catch (IOException e) {
			throw new ARToolsException(0,"Error while closing a file");
		}
	}

	/**
	 * The first character is a one-digit count, and the rest is "~"-separated. For
	 * "2~10~20~FormA~30~40~FormB" the split gives an empty first element and then six values, 7 =
	 * 3*2+1 elements in all; the loop starts at index 1. An empty idList makes charAt throw
	 * StringIndexOutOfBoundsException, which isn't caught here.
	 */
	private void generateListFromString(String idList) throws ARToolsException {
		this.list = new ArrayList<ChangeIdData>();
		int count = -1;
		try {
			count = Integer.parseInt(idList.charAt(0) + "");
		} catch (NumberFormatException nfe) {
			throw new ARToolsException(0, "Count is missing !!");
		}

		String fieldIdStringToChange = idList.substring(1, idList.length());

		String[] array = fieldIdStringToChange.split("~");
		ChangeIdData changeIdData = null;
		if (!(array.length == (3 * count + 1))) {
			logger.error("Bad format for fields to change string");
			throw new ARToolsException(0, "String not in Correct Format");
		}

		// The list is recreated with capacity count only when the text after the count begins with
		// a digit; either way it starts empty.
		if (Character.isDigit(fieldIdStringToChange.charAt(0))) {
			this.list = new ArrayList<ChangeIdData>(count);
		}

		// A count of 0 passes the length check when nothing follows it, because splitting ""
		// yields one element, so it is rejected here.
		if ((count == 0) || (count > 10000)) {
			logger.error("Bad format for fields to change string");
			throw new ARToolsException(0, "String not in Correct Format");
		} 
		
		for (int i = 1; i < (3 * count + 1);) {
			changeIdData = new ChangeIdData();
			// A non-numeric ID throws an unchecked NumberFormatException out of the constructor,
			// and an unknown form throws ARToolsException from getFormId.
			changeIdData.setOldId(Integer.parseInt(array[i++]));
			changeIdData.setNewId(Integer.parseInt(array[i++]));
			changeIdData.setFormName(array[i++]);
			changeIdData.setFormId(ARSystemInfo.getInstance().getFormId(serverUser, changeIdData.getFormName()));
			this.list.add(changeIdData);
		}
	}

	public ChangeIdData get(int index) {
		return list.get(index);
	}

	/**
	 * Later entries shift down by one index.
	 */
	public void remove(int index) {
		list.remove(index);
	}

	public int size() {
		return list.size();
	}

	@Override
	public String toString() {
		return this.list.toString();
	}
	
	
	/**
	 * Check if the new ID is correct and validate that is is allowed
	 */
	public void validateList(int choice) {
		// Each failing entry is removed with remove(i--), so the entry that shifted into index i
		// is checked next. The loop bound rereads list.size(), so entries appended during the loop
		// are also validated.
		String statement;
		int schemaType;
		SQLResult result = null;
		int i;
		int numberOfItems;
		String archiveFormName = null;
		
		// Total number of elements in list
		numberOfItems = this.list.size();

		for (i = 0; i < list.size(); i++) { 
			
			// Look up the internal ID and schema type of the form
			statement = "SELECT schemaId,schemaType FROM arschema WHERE name='";
			// Single quotes are doubled for SQL, so Bob's becomes name='Bob''s'.
			if ( list.get(i).getFormName().contains("'") )
				statement = statement.concat(list.get(i).getFormName().replace("'", "''"));
			else
				statement = statement.concat(list.get(i).getFormName());
			statement = statement.concat("'");
			
			try {
				result = this.serverUser.getListSQL(statement, 1, true);
			} catch ( ARException arException ) {
				// Any failure of the query removes the entry; only whether the status is printed
				// depends on severity 2 or higher.
				List<StatusInfo> statusInfoList = arException.getLastStatus();
				if ( statusInfoList != null && statusInfoList.size() > 0 && statusInfoList.get(0).getMessageType() >= 2 ) { // get statusInfoList.severity - 1 = Note, 2 = Warning, 3 = Error, 4 = Fatal, 5 = System
					ARSystemInfo.printStatusInfo(statusInfoList);    								// print non-note message to error stream.
					logger.warn("*WARNING* Cannot get internal ID for form " + list.get(i).getFormName() );
					this.list.remove(i--);
					continue;
				}
				logger.warn("*WARNING* Cannot get internal ID for form " + list.get(i).getFormName() );
				this.list.remove(i--);
				continue;
			}

			if ( result.getTotalNumberOfMatches() == 0 ) {
				logger.warn("*WARNING* No such form " + this.list.get(i).getFormName() );
				this.list.remove(i--);
				continue;
			}
			else {
				
				// Get internal ID					
				if (result.getContents().get(0).get(0).getDataType().equals(DataType.INTEGER))
					this.list.get(i).setFormId(Integer.parseInt(result.getContents().get(0).get(0).getValue().toString()));
				else if ( result.getContents().get(0).get(0).getDataType().equals(DataType.CHAR) && result.getContents().get(0).get(0).getValue() != null )
					this.list.get(i).setFormId(Integer.parseInt(result.getContents().get(0).get(0).getValue().toString()));
				else {
					logger.warn("*WARNING* Form ID is not in the correct format for form " + list.get(i).getFormName() );
					this.list.remove(i--);
					continue;
				}
				
				// Check schema type					
				if (result.getContents().get(0).get(1).getDataType().equals(DataType.INTEGER)) {
					schemaType = Integer.parseInt(result.getContents().get(0).get(1).getValue().toString());
				} else if (result.getContents().get(0).get(1).getDataType().equals(DataType.CHAR) && result.getContents().get(0).get(1).getValue() != null) {
					schemaType = Integer.parseInt(result.getContents().get(0).get(1).getValue().toString());
				} else {
					// A type of 0 matches none of the schema-type conditions below, so those
					// checks let the entry pass.
					schemaType = 0;
				}
				
				// Check if return ID is the Entry Id
				if ( this.list.get(i).getOldId().equals(1) ) {
					logger.warn("*WARNING* Cannot change the ID of the Entry ID field for form " + this.list.get(i).getFormName() );
					this.list.remove(i--);
					continue;
				}
				
				// Check for core fields (1-99)
				if ( this.list.get(i).getOldId() <= 99 && schemaType == 1) {
					logger.warn("*WARNING* Cannot change the ID of core field " + this.list.get(i).getOldId() + " for regular form " + this.list.get(i).getFormName() );
					this.list.remove(i--);
					continue;
				}
				
				// Cannot set back to Entry ID (1)
				if ( this.list.get(i).getNewId().equals(1) ) {
					logger.warn("*WARNING* Cannot change ID " + this.list.get(i).getOldId() + " to Entry ID for form " + this.list.get(i).getFormName() );
					this.list.remove(i--);
					continue;
				}
				
				// Cannot set to core id (1-99)
				if ( choice == 2 && this.list.get(i).getNewId() <= 99 && ( schemaType == 1 || schemaType == 4 || schemaType == 2 )) {
					logger.warn("*WARNING* Cannot change ID " + this.list.get(i).getOldId() + " to core ID " + this.list.get(i).getNewId() + " for form " + this.list.get(i).getFormName() );
					this.list.remove(i--);
					continue;
				}
				
				// Cannot set views id to core id (1-99)
				if ( choice == 3 && this.list.get(i).getNewId() <= 99 ) {
					logger.warn("*WARNING* Cannot change ID " + this.list.get(i).getOldId() + "  to core ID " + this.list.get(i).getNewId() + " for form " + this.list.get(i).getFormName() );
					this.list.remove(i--);
					continue;
				}
				
				// Check if field is vendor field
				if ( choice == 2 && this.list.get(i).getNewId()  >= 1000000 && this.list.get(i).getNewId() <= 1999999 && ( this.list.get(i).getOldId() < 1000000 || this.list.get(i).getOldId() > 1999999 ) && !ARSystemInfo.isGlobalField(serverUser, this.list.get(i).getFormName(), this.list.get(i).getOldId()) ) {
					logger.warn("*WARNING* Cannot change ID " + this.list.get(i).getOldId() + " to field global ID " + this.list.get(i).getNewId() + " for form " + this.list.get(i).getFormName() );
					this.list.remove(i--);
					continue;
				}
				
				// Check if view is vendor field 
				if ( choice == 3 && this.list.get(i).getNewId()  >= 1000000 && this.list.get(i).getNewId() <= 1999999 ) {
					logger.warn("*WARNING* Cannot change ID " + this.list.get(i).getOldId() + " to field global ID " + this.list.get(i).getNewId() + " for form " + this.list.get(i).getFormName() );
					this.list.remove(i--);
					continue;
				}
				
				// Check if data type is reserved
				if ( choice == 2 && this.list.get(i).getNewId() <= 536870911 && !ARSystemInfo.isReservedDataTypeCorrect(serverUser, this.list.get(i).getFormName(), this.list.get(i).getOldId(), this.list.get(i).getNewId()) ) {
					logger.warn("*WARNING* Cannot change ID " + this.list.get(i).getOldId() + " to ID " + this.list.get(i).getNewId() + " because datatype is wrong for form " + this.list.get(i).getFormName() );
					this.list.remove(i--);
					continue;
				}
				
				// Cannot change the ID of a data field on an archive form
				if ( choice == 2 ) {
					// Because of the i < numberOfItems test, entries appended during the loop sit
					// at indexes at or above the original size and are never removed by this
					// archive check.
					if ( ARSystemInfo.isArchiveDataField(serverUser, this.list.get(i).getFormName(), this.list.get(i).getOldId(), archiveFormName) && i < numberOfItems ) {
						logger.warn("*WARNING* Cannot change ID of data field " + this.list.get(i).getOldId() + " since are on archive form " + this.list.get(i).getFormName() );
						this.list.remove(i--);
						continue;
					}
			
					// Queue the same change for the chained archive form
					if ( archiveFormName != null ) {
						try {
							// The appended entry reuses the same old and new IDs and is validated
							// later in this loop. A failed form ID lookup only prints a stack
							// trace and skips the append.
							ChangeIdData changeIdData = new ChangeIdData(archiveFormName, ARSystemInfo.getInstance().getFormId(serverUser, archiveFormName), this.list.get(i).getOldId(), this.list.get(i).getNewId());
							if ( !this.list.add(changeIdData) )
								logger.debug("  **** Addition of chained archive form field failed");
						} catch (ARToolsException arToolsException) {
							arToolsException.printStackTrace();
						}
					}
				}
			}
		}	
	}
	
		
}
