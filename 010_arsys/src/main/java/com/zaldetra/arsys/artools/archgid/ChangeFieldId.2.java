package com.zaldetra.arsys.artools.archgid;

import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.api.ArithmeticOrRelationalOperand;
import com.zaldetra.arsys.api.DataType;
import com.zaldetra.arsys.api.Entry;
import com.zaldetra.arsys.api.OperandType;
import com.zaldetra.arsys.api.QualifierInfo;
import com.zaldetra.arsys.api.RelationalOperationInfo;
import com.zaldetra.arsys.api.SortInfo;
import com.zaldetra.arsys.api.StatusInfo;
import com.zaldetra.arsys.api.Value;
import com.zaldetra.arsys.artools.ARSystemInfo;
import com.zaldetra.arsys.logger.ARLogger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Rewrites references to an old field id as a new field id inside the Flashboards and DSO
 * definition forms, for the form named in the ChangeIdData.
 */
public class ChangeFieldId extends AbstractChangeId {

	private static ARLogger logger = ARLogger.getLogger(ChangeFieldId.class);

	/**
	 * Shared by both passes and reset for each entry. The current value is handed to
	 * ProcessingTasks and ReplacementTasks, and the result is read back from their static changed
	 * flags.
	 */
	private boolean changed = false;


	/**
	 * Returns false only if the form lookup fails with a status of type 2 or higher, or if more
	 * than one form matches. It returns true when no form matches, and also when single entries
	 * fail along the way.
	 */
	private boolean UpdateInFlashboards(ChangeIdData dataSet){
		List<String> formList = null;
		List<Entry> entryList = null; 
		Entry flashboardsEntry = null;
		List<SortInfo> sort = null;
		String str = null;
		int i, offset;

		changed = false;
		int[] flashboardsAdminFields = new int[] {
				40075, 
				40076,
				40078, 
				40079, 
				40080
		};	

		try {
			// Expects at most one form that carries the admin fields listed above.
			formList = serverUser.getListForm(0L, 1024, null, flashboardsAdminFields);
		} catch (ARException e) {
			List<StatusInfo> statusList = e.getLastStatus();
            // A status below type 2 does not abort here, so execution falls through to the size
            // check.
            if ((statusList != null) && (statusList.size() > 0) && (statusList.get(0).getMessageType() >= 2))
            {
                ARSystemInfo.printStatusInfo(statusList);
                return false;
            }
        }
        
        if (formList.size() == 0) {
            return true;
        }
		logger.info(" **   Updating fieldId in Flashboards definitions");

		// With several matching forms it is unclear which one to edit, so all of them are logged
		// and nothing is changed.
		if (formList.size() > 1) {
			logger.error("  **** Multiple Flashboards Variable forms -- cannot proceed");
			for (i=0; i < formList.size(); i++) {
				logger.error("       - " + formList.get(i));
			}
			return false;
		}
		// qualification 1 = 1, matching every entry of the form
		ArithmeticOrRelationalOperand operandLeft = new ArithmeticOrRelationalOperand(OperandType.VALUE, null);
		ArithmeticOrRelationalOperand operandRight = new ArithmeticOrRelationalOperand(OperandType.VALUE, null);

		operandLeft.setValue(new Value(1));
		operandRight.setValue(new Value(1));
		RelationalOperationInfo operationInfo = new RelationalOperationInfo(1, operandLeft, operandRight);
		QualifierInfo leQual = new QualifierInfo(operationInfo);
		leQual.setOperation(4);

		// sort by entry id
		SortInfo entrySort = new SortInfo(1, 1);
		sort = new ArrayList<SortInfo>();
		sort.add(entrySort);

		Entry entryToUpdate = null;
		boolean hasMoreRecords = true;
		offset = 0;
		// entry values come back in this order: [0] = field 8, [1..5] = the admin fields
		int[] admField = new int[] {
				8, 
				40075, 
				40076,
				40078, 
				40079, 
				40080
		};	
		// The list call asks only for field 1. The fields that get edited are read per entry with
		// getEntry.
		int[] id = new int[] {1};
		// The decimal text of the old id, for example "536870913" for 536870913, serves only as a
		// substring pre-check. A longer id that contains it also passes, so the replacement step
		// decides whether anything really changes.
		String oldIdString = String.format("%d", dataSet.getOldId());
		while (hasMoreRecords) {

			// The loop runs again only if the list call below sets this flag back to true.
			hasMoreRecords = false;
			try {
				// Requests at most 500 entries starting at offset. The offset moves forward by one
				// for each entry returned.
				entryList = serverUser.getListEntryObjects(formList.get(0), leQual, offset, 500, sort, id, false, null);
			} catch (ARException e) {
				List<StatusInfo> statusList = e.getLastStatus();
				// Only a status of type 1 with number 66 or 72 asks for another page. Any other
				// status is printed.
				if ( (statusList.size() > 0) && statusList.get(0).getMessageType() == 1 &&
						statusList.size() >= 1 &&
						((statusList.get(0).getMessageNum() == 66L) || (statusList.get(0).getMessageNum() == 72L))) {
					hasMoreRecords = true;
				} else {
					ARSystemInfo.printStatusInfo(statusList);
				}
				// A status of type 2 or higher ends work on the form. The two messages differ only
				// by whether any entries were already processed.
				if ( (statusList != null) && (statusList.size() > 0) && (statusList.get(0).getMessageType() >= 2) ) {
					if (offset ==  0) {
						logger.error("        --> Skipping form " + formList.get(0));
						break;
					} else {
						logger.error("        --> Skipping remainder of form " + formList.get(0));
						break;
					}
				}
			}

			for (i=0; i  < entryList.size(); i++) { 
				// Only the first field/value pair of each listed entry is examined. The entry is
				// processed only when that pair is field 1 with a CHAR value.
				Map.Entry<Integer, Value> entryId = entryList.get(i).entrySet().iterator().next();
				int fieldId = (int) entryId.getKey();

				Value val = entryId.getValue();
				offset++;
				if ((fieldId == 1) && (val.getDataType() == DataType.CHAR) && (val.getValue().toString() != null)) {


					// fetch the full entry with the admin fields
					try {
						entryToUpdate = serverUser.getEntry(formList.get(0), entryList.get(i).getEntryId(), admField);
					} catch (ARException e) {
						List<StatusInfo> statusList = e.getLastStatus();
	                    if ((statusList != null) && (statusList.size() > 0) && (statusList.get(0).getMessageType() >= 2)) {
	                        ARSystemInfo.printStatusInfo(statusList);
	                        // If this single entry cannot be read, it is skipped and the next one
	                        // is tried.
	                        continue;
	                    }
	                }
					// The write-back below pairs these slots with the entry's keys in the same
					// iteration order. Replacing a slot therefore keeps each value attached to its
					// field.
					Value[] entryValues = (Value[]) entryToUpdate.values().toArray(new Value[0]);
					if ((entryValues[0].getDataType() == DataType.CHAR) && (entryValues[0].getValue().toString()!=null)) {

						// Reset for each entry, so an edit made to an earlier entry never causes
						// this one to be written.
						changed = false;

						// Only entries whose first admin field equals the form name exactly
						// (compareTo, case-sensitive) are edited.
						if ((entryValues[1].getDataType().equals(DataType.CHAR)) &&
								(entryValues[1].getValue().toString()!=null) &&
								(entryValues[1].getValue().toString().compareTo(dataSet.getFormName())==0)) {

							if ((entryValues[2].getDataType().equals(DataType.CHAR)) &&
									(entryValues[2].getValue().toString()!=null) &&
									(entryValues[2].getValue().toString().contains(oldIdString))) {


								// check if we need to change the qualification
								try {
									// The qualification is decoded so that only real field
									// references are rewritten, not digits that happen to match.
									QualifierInfo iParseQual = serverUser.decodeQualification(entryValues[2].getValue().toString());

									QualifierInfo qual = ProcessingTasks.ProcessQualifierStruct(false, 
											true, 
											dataSet.getFormName(), 
											dataSet.getOldId(), 
											dataSet.getNewId(), 
											iParseQual,
											changed) ;
									// The result flag is read from ProcessingTasks. changed
									// becomes true only after encoding succeeds, so a failed
									// encode leaves the slot untouched.
									if (ProcessingTasks.changed) {
										String qualString = "";
										try {
											qualString = (String)serverUser.encodeQualification(qual);
											changed = true;
											entryValues[2] = new Value(qualString);
										} catch (ARException e) {
											ARSystemInfo.printStatusInfo(e.getLastStatus());
										}
									}
								} catch (ARException e) {
									// throw away
								}
							}

							if ((entryValues[3].getDataType().equals(DataType.CHAR)) &&
									(entryValues[3].getValue().toString()!=null) &&
									(entryValues[3].getValue().toString().contains(oldIdString))) {

								// check if we need to change the second qualification
								try {
									QualifierInfo iParseQual = serverUser.decodeQualification(entryValues[3].getValue().toString());
									QualifierInfo qual = ProcessingTasks.ProcessQualifierStruct(false, true, 
											dataSet.getFormName(), 
											dataSet.getOldId(), 
											dataSet.getNewId(), 
											iParseQual,
											changed) ;
									if (ProcessingTasks.changed)  
									{
										String qualString = "";
										try {
											qualString = (String)serverUser.encodeQualification(qual);
											changed = true;
											entryValues[3] = new Value(qualString);
										} catch (ARException e) {
											ARSystemInfo.printStatusInfo(e.getLastStatus());
										}
									}

								} catch (ARException e) {
									// throw away
								}
							}

							// examine filter scripts,
							if ((entryValues[4].getDataType().equals(DataType.CHAR)) &&
									(entryValues[4].getValue().toString()!=null) &&
									(entryValues[4].getValue().toString().contains(oldIdString))) {

								str = (String)entryValues[4].getValue().toString();
								// Script text is rewritten as a string, with a single quote passed
								// as the delimiter, and the flag is taken back from
								// ReplacementTasks.
								str = ReplacementTasks.ReplaceFieldIDReferenceInString(dataSet.getOldId(), dataSet.getNewId(), '\'', str, changed) ;
								changed = ReplacementTasks.changed;
								entryValues[4] = new Value(str);

							}

							if ((entryValues[5].getDataType().equals(DataType.CHAR)) &&
									(entryValues[5].getValue().toString()!=null) &&
									(entryValues[5].getValue().toString().contains(oldIdString))) {

								str = (String)entryValues[5].getValue().toString();
								str = ReplacementTasks.ReplaceFieldIDReferenceInString(dataSet.getOldId(), dataSet.getNewId(), '\'',str, changed) ;
								changed = ReplacementTasks.changed;
								entryValues[5] = new Value(str);
							}


						}
						// The entry is written back only when at least one slot was rewritten.
						if (changed) {
							// push it back 
							logger.debug(String.format("      *   " + (String)entryValues[0].getValue().toString()));
							Iterator<Integer> adminIt = entryToUpdate.keySet().iterator();
							int k = 0;

							// The LinkedHashMap keeps the keys in the order they were read, which
							// keeps the positional pairing with entryValues.
							Map<Integer, Value> emptyEntry = new LinkedHashMap<Integer, Value>();

							// Every fetched field is sent back, field 8 and unchanged slots
							// included.
							while((k < entryToUpdate.size()) && (adminIt.hasNext())) {
								emptyEntry.put(adminIt.next(), entryValues[k]);
								k++;
							}
							entryValues=null;
							flashboardsEntry = new Entry(emptyEntry);
							try {
								// A failed write is printed and the loop goes on with the next
								// entry.
								serverUser.setEntry(formList.get(0), entryList.get(i).getEntryId(), flashboardsEntry, null, 0);
							} catch (ARException e) { 
								ARSystemInfo.printStatusInfo(e.getLastStatus());
							}
						}
					}
				}
			}
		}
		logger.debug("       Successful");
		return true;
	}


	/**
	 * Same flow as the Flashboards pass, applied to the distributed mapping form. It returns false
	 * only on a lookup failure or when several forms match.
	 */
	private boolean UpdateInDSO(ChangeIdData dataSet){
		List<String> formList = null;
		List<Entry> entryList = null; 
		Entry distributedEntry = null;
		List<SortInfo> sort = null;
		int i, offset;
		changed = false;
		int[] distributedFields = new int[] {
				180, 
				181, 
				200,
				202,
				203,
				204,
				205,
				206,
				207,
				208,
				209,
				210, 
				211,
				212
		};	

		try {
			formList = serverUser.getListForm(0L, 1024, null, distributedFields);
		} catch (ARException e)
		{
			List<StatusInfo> statusList = e.getLastStatus();
            if ((statusList != null) && (statusList.size() > 0) && (statusList.get(0).getMessageType() >= 2)) {
                ARSystemInfo.printStatusInfo(statusList);
                return false;
            }
        }
        
        if (formList.size() == 0) {
            return true;
        }
		logger.info("\n **   Updating fieldId in DSO definitions\n");

		if (formList.size() > 1) {
			logger.error("  **** Multiple Distributed Mapping forms -- cannot proceed\n");
			for (i=0; i < formList.size(); i++) {
				logger.error("       - " + formList.get(i));
			}
			return false;
		}
		// qualification 1 = 1, matching every entry of the form
		ArithmeticOrRelationalOperand operandLeft = new ArithmeticOrRelationalOperand(OperandType.VALUE, null);
		ArithmeticOrRelationalOperand operandRight = new ArithmeticOrRelationalOperand(OperandType.VALUE, null);

		operandLeft.setValue(new Value(1)); 
		operandRight.setValue(new Value(1));
		RelationalOperationInfo operationInfo = new RelationalOperationInfo(1, operandLeft, operandRight);
		QualifierInfo leQual = new QualifierInfo(operationInfo);
		leQual.setOperation(4);

		// sort by entry id
		SortInfo entrySort = new SortInfo(1, 1);
		sort = new ArrayList<SortInfo>();
		sort.add(entrySort);

		Entry entryToUpdate = null;
		boolean hasMoreRecords = true;
		offset = 0;
		// entry values come back in this order: [0] = field 8, [1] = 207, [2] = 209,
		// [3] = 215 (qualification), [4] = 200 and [5] = 202 (the mapped form names)
		int[] mappingField = new int[] {
				8, 
				207, 
				209, 
				215,
				200,
				202
		};	
		int[] id = new int[] {1};
		String oldIdString = String.format("%d", dataSet.getOldId());
		while (hasMoreRecords) {

			hasMoreRecords = false;
			try {
				entryList = serverUser.getListEntryObjects(formList.get(0), leQual, offset, 500, sort, id, false, null);
			} catch (ARException e) { 
				List<StatusInfo> statusList = e.getLastStatus();
				if ( (statusList.size() > 0) && statusList.get(0).getMessageType() == 1 &&
						statusList.size() >= 1 &&
						((statusList.get(0).getMessageNum() == 66L) || (statusList.get(0).getMessageNum() == 72L))) {
					hasMoreRecords = true;
				} else {
					ARSystemInfo.printStatusInfo(statusList); 
				}

				if ( (statusList != null) && (statusList.size() > 0) && (statusList.get(0).getMessageType() >= 2) ) {
					if (offset ==  0) {
						logger.error("        --> Skipping form " + formList.get(0));
						break;
					} else {
						logger.error("        --> Skipping remainder of form " + formList.get(0));
						break;
					}
				}
			}

			for (i=0; i  < entryList.size(); i++) { 
				Map.Entry<Integer, Value> entryId = entryList.get(i).entrySet().iterator().next();
				int fieldId = (int) entryId.getKey();
				Value val = entryId.getValue();
				offset++ ;
				if ((fieldId == 1) && (val.getDataType() == DataType.CHAR) && (val.getValue().toString() != null)) {


					// fetch the full entry with the mapping fields
					try {
						entryToUpdate = serverUser.getEntry(formList.get(0), entryList.get(i).getEntryId(), mappingField);
					} catch (ARException e) {
						List<StatusInfo> statusList = e.getLastStatus();
	                    if ((statusList != null) && (statusList.size() > 0) && (statusList.get(0).getMessageType() >= 2)) {
	                        ARSystemInfo.printStatusInfo(statusList);
	                        continue;
	                    }
	                }
					Value[] entryValues = (Value[]) entryToUpdate.values().toArray(new Value[0]);
					if ((entryValues[0].getDataType() == DataType.CHAR) && (entryValues[0].getValue().toString()!=null)) {

						changed = false;

						// Both form-name slots must be CHAR. The entry qualifies when either of
						// them, 200 or 202, equals the form name.
						if ((entryValues[4].getDataType().equals(DataType.CHAR)) &&
								(entryValues[4].getValue().toString()!=null) &&
								(entryValues[5].getDataType().equals(DataType.CHAR)) &&
								(entryValues[5].getValue().toString()!=null) &&
								( 
										(entryValues[4].getValue().toString().compareTo(dataSet.getFormName())==0) ||
										(entryValues[5].getValue().toString().compareTo(dataSet.getFormName())== 0))) {

							if ((entryValues[1].getDataType().equals(DataType.CHAR)) &&
									(entryValues[1].getValue().toString()!=null) &&
									(entryValues[1].getValue().toString().contains(oldIdString))) { 
								// need to determine if the mapping is from target or source
								if ( (entryValues[5].getValue().toString().compareTo(dataSet.getFormName())==0) ) {
									String str = (String)entryValues[1].getValue().toString();
									String strT = ReplacementTasks.ReplaceFieldIDReferenceInDSOAssignedTo(dataSet.getOldId(), 
											dataSet.getNewId(), 
											str, 
											changed);
									String filterString = (String)strT; 
									changed = ReplacementTasks.changed;
									entryValues[1] = new Value(filterString);
									strT = null;
								}
								// need to re-extract because this can change as well. 
								if ((entryValues[4].getValue().toString().compareTo(dataSet.getFormName()) == 0)) {
									String str = (String)entryValues[1].getValue().toString();
									String strT = ReplacementTasks.ReplaceFieldIDReferenceInDSOAssignedFrom(dataSet.getOldId(), 
											dataSet.getNewId(), 
											str, 
											changed);
									String filterString = (String) strT; 
									changed = ReplacementTasks.changed;
									entryValues[1] = new Value(filterString);
									strT = null;
								}
							}

							if ((entryValues[2].getDataType().equals(DataType.CHAR)) &&
									(entryValues[2].getValue().toString()!=null) &&
									(entryValues[2].getValue().toString().contains(oldIdString))) {

								// For 209 the roles are reversed: a match on 200 uses AssignedTo
								// and a match on 202 uses AssignedFrom.
								if (entryValues[4].getValue().toString().compareTo(dataSet.getFormName())==0) {
									String str = (String)entryValues[2].getValue().toString();
									String strT = ReplacementTasks.ReplaceFieldIDReferenceInDSOAssignedTo(dataSet.getOldId(), 
											dataSet.getNewId(), 
											str, 
											changed);
									String filterString = (String) strT;
									changed = ReplacementTasks.changed;
									entryValues[2] = new Value(filterString);
									strT = null;
								}

								if (entryValues[5].getValue().toString().compareTo(dataSet.getFormName())== 0) {

									String str = (String)entryValues[2].getValue().toString();
									String strT = ReplacementTasks.ReplaceFieldIDReferenceInDSOAssignedFrom(dataSet.getOldId(), 
											dataSet.getNewId(), 
											str, 
											changed) ;
									String filterString = (String) strT;
									changed = ReplacementTasks.changed;
									entryValues[2] = new Value(filterString);
									strT = null;
								}
							}


							if ((entryValues[3].getDataType().equals(DataType.CHAR)) &&
									(entryValues[3].getValue().toString()!=null) &&
									(entryValues[3].getValue().toString().contains(oldIdString))) {

								// check if we need to change the qualification

								try {
									QualifierInfo iParseQual = serverUser.decodeQualification(entryValues[3].getValue().toString());
									// The first flag is true when 200 names the form, the second
									// when 202 does.
									QualifierInfo qual = ProcessingTasks.ProcessQualifierStruct((entryValues[4].getValue().toString().compareTo(dataSet.getFormName())==0), 
											(entryValues[5].getValue().toString().compareTo(dataSet.getFormName())==0), 
											dataSet.getFormName(), 
											dataSet.getOldId(), 
											dataSet.getNewId(), 
											iParseQual,
											changed) ;
									if (ProcessingTasks.changed) {
										String qualString = "";
										try {
											// If encoding fails, the slot keeps its original text
											// and changed keeps its earlier value.
											qualString = (String)serverUser.encodeQualification(qual);
											changed = true;
											entryValues[3] = new Value(qualString);
										} catch (ARException e) {
											//throw away
										}
									}
								} catch (ARException e) {
									// the qualification could not be parsed, so replace the references in the raw string
									List<StatusInfo> statusList = e.getLastStatus();
									// The raw-string fallback runs only for a status of type 2 or
									// higher. A 200 match uses '$' as the delimiter and a 202
									// match uses a single quote.
									if ((statusList != null) && (statusList.size() > 0) && statusList.get(0).getMessageType() >= 2) {

										if ((entryValues[4].getValue().toString().compareTo(dataSet.getFormName())==0)) {
											String str = (String)entryValues[3].getValue().toString();
											String strT = ReplacementTasks.ReplaceFieldIDReferenceInString(dataSet.getOldId(), 
													dataSet.getNewId(), 
													'$',
													str, 
													changed);
											String filterString = (String) strT; 
											changed = ReplacementTasks.changed;
											entryValues[3] = new Value(filterString);
											strT = null;
										}
										if ((entryValues[5].getValue().toString().compareTo(dataSet.getFormName())==0)) {
											String str = (String)entryValues[3].getValue().toString();
											String strT = ReplacementTasks.ReplaceFieldIDReferenceInString(dataSet.getOldId(), 
													dataSet.getNewId(), 
													'\'',
													str, 
													changed);
											String filterString = (String) strT; 
											changed = ReplacementTasks.changed;
											entryValues[3] = new Value(filterString);
											strT = null;
										}

									}
								}
							}
						}
						if (changed) {
							// push it back 
							logger.debug(String.format("      *   " + (String)entryValues[0].getValue().toString()));
							Iterator<Integer> adminIt = entryToUpdate.keySet().iterator();
							int k = 0;

							Map<Integer, Value> emptyEntry = new LinkedHashMap<Integer, Value>();

							while((k < entryToUpdate.size()) && (adminIt.hasNext())) {
								emptyEntry.put(adminIt.next(), entryValues[k]);
								k++;
							}
							entryValues=null;
							distributedEntry = new Entry(emptyEntry);
							try {
								serverUser.setEntry(formList.get(0), entryList.get(i).getEntryId(), distributedEntry, null, 0);
							} catch (ARException e) {
								ARSystemInfo.printStatusInfo(e.getLastStatus());
							}
						}
					}
				}
			}
		}
		// Reached even after some entries were skipped or failed to save.
		logger.debug("       Successful");
		return true;    
	}

}
