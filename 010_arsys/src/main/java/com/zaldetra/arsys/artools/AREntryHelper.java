package com.zaldetra.arsys.artools;

import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.api.ARServerUser;
import com.zaldetra.arsys.api.ArithmeticOrRelationalOperand;
import com.zaldetra.arsys.api.Entry;
import com.zaldetra.arsys.api.OutputInteger;
import com.zaldetra.arsys.api.QualifierInfo;
import com.zaldetra.arsys.api.RelationalOperationInfo;
import com.zaldetra.arsys.api.ServerInfoMap;
import com.zaldetra.arsys.api.SortInfo;
import com.zaldetra.arsys.api.Value;
import com.zaldetra.arsys.logger.ARLogger;

import java.util.LinkedList;
import java.util.List;

/**
 * Helper class for Entry APIs
 */
public class AREntryHelper {

	private static ARLogger logger = ARLogger.getLogger("artools");
	
	/**
	 * This method determine the max entries possible to get in a single chunk / APIcall.
	 * It gives the minimum in the SERVER_INFO value, AR_SERVER_INFO_MAX_ENTRIES and
	 * requested max entires. If the value for SERVER_INFO is <= 0, then it returns 1000 as max.
	 * 
	 * @param context
	 * @param maxEntriesRequested
	 */
	public static int getServerInfoMaxEntries(final ARServerUser context, final int maxEntriesRequested) {
		
		//Get the Server_info_max_entries
		int maxEntries = 1000;
		ServerInfoMap serverInfoMap = null;
		
		try {
			// The same id, 28, is used below as the lookup key in the returned map, so change both
			// together.
			int[] serverInfoList = {28};
			serverInfoMap = context.getServerInfo(serverInfoList);
		} catch (ARException e) {
			// Only ARException is handled here. If the call fails, or the value is missing, the
			// method returns 1000 and maxEntriesRequested is never applied.
			logger.warn("Exception occured during getting SERVER_INFO_MAX_ENTRIES, return default as 1000");
		}
		
		if (serverInfoMap != null) {
			Value value = serverInfoMap.get(new Integer(28));
			if (value != null && value.getValue() != null) {
				int serverInfoMax = Integer.parseInt(value.getValue().toString());
				// Examples: server 500 with requested 200 gives 200; requested 0 gives 500; server
				// 0 or negative with requested 2000 gives 1000. A requested value above the server
				// limit is never used.
				maxEntries = (serverInfoMax <= 0 ? 1000 : serverInfoMax);
				if (maxEntriesRequested != 0 && maxEntriesRequested < maxEntries) {
					maxEntries = maxEntriesRequested;
				}
			}
		} 
		
		return maxEntries;
	}
	
	
	/**
	 * First it gets the match number of entries and then, from the last offset, it gets records
	 * in chunks of at most the max entries (SERVER_INFO value).
	 */
	public static List<Entry> getEntriesInChunk(ARServerUser context, 
			String formName,
			QualifierInfo qualification, 
			int maxEntriesRequested,
			List<SortInfo> sortList,
			int[] fieldIds, 
			boolean ignoreServerInfoMaxEntries) throws ARException {
		
		//Get the Server Info Max Records
		int maxEntries = maxEntriesRequested;
		// The chunk size is capped by the server setting only when this flag is true. Otherwise
		// maxEntriesRequested itself becomes the chunk size.
		if(ignoreServerInfoMaxEntries) {
			maxEntries = getServerInfoMaxEntries(context, maxEntriesRequested);
		}
		
		OutputInteger numMatched = new OutputInteger();
		{
			// This is a count-only query. It asks for one entry at offset 0 and reads numMatched,
			// not the returned list.
			context.getListEntryObjects(formName, qualification, 0, 1, null, null, false, numMatched);
			logger.debug("Match number of entires on form - "+formName+" for Qualification - "+qualification.toString()+" - is - "+numMatched.intValue());
		}
		
		//If the max entries requested is 0, or more than the number of matched entries, then use the matched number
		if (maxEntriesRequested == 0 || maxEntriesRequested > numMatched.intValue()) {
			maxEntriesRequested = numMatched.intValue();
		}
		//Without a chunk size, get all the matched entries in one chunk
		if (maxEntries == 0) {
			maxEntries = maxEntriesRequested;
		}

		int noOfEntriesInChunk = maxEntries;
		//If the number of Entries in Chunk is more than the number of Matched Records
		if (noOfEntriesInChunk > numMatched.intValue()) {
			noOfEntriesInChunk = numMatched.intValue();
		}
		
		List<Entry> ent_list = new LinkedList<Entry>();
		// Example: 2500 matches, requested 0 and chunk 1000 give offsets 0, 1000 and 2000. On the
		// last pass the chunk is trimmed to 2500 - 2000 = 500.
		for (int offsetValue = 0; offsetValue < maxEntriesRequested; offsetValue += maxEntries) {
			if ((offsetValue + ent_list.size()) > maxEntriesRequested) {		
				noOfEntriesInChunk = maxEntriesRequested - ent_list.size();
				if(noOfEntriesInChunk > maxEntries) {
					noOfEntriesInChunk = maxEntries;
				}
			}
			// Every chunk repeats the same qualification and sortList, so the successive offsets
			// page through one ordering.
			List<Entry> result = context.getListEntryObjects(formName, qualification,
					offsetValue, noOfEntriesInChunk,
					sortList, fieldIds, false, null);
			
			logger.debug("Retrieved entries in chunk - "+result.size()+" and adding them in total entries to be returned.");
			ent_list.addAll(result);
		}

		return ent_list;
	}

	
	/**
	 * This overload defaults the flag to true, so the server limit caps the chunk size.
	 */
	public static List<Entry> getEntriesInChunk(ARServerUser context, 
			String formName,
			QualifierInfo qualification, 
			int maxEntriesRequested,
			List<SortInfo> sortList,
			int[] fieldIds) throws ARException {
		return getEntriesInChunk(context, 
				formName,
				qualification, 
				maxEntriesRequested,
				sortList,
				fieldIds,
				true);
	}
	
	/**
	 * Create a simple qualification like 1=1
	 */
	public static QualifierInfo buildSimpleQualification() {
		// Both operands are constants, so the qualification matches every entry.
		ArithmeticOrRelationalOperand leftOperand = new ArithmeticOrRelationalOperand(new Value(1));
		ArithmeticOrRelationalOperand rightOperand = new ArithmeticOrRelationalOperand(new Value(1));
		
		RelationalOperationInfo cond = new RelationalOperationInfo(1, leftOperand, rightOperand);
		return new QualifierInfo(cond);
	}
	
	/**
	 * Create a qualification comparing a field with a value, like 1000000025 = 2
	 */
	public static QualifierInfo buildFieldValueQualification(int leftFieldId, Value rightValue, int operation) {
		// The left operand is built from a field id and the right from a value; the operation code
		// is passed through unchanged.
		ArithmeticOrRelationalOperand op1 = new ArithmeticOrRelationalOperand(leftFieldId);
		ArithmeticOrRelationalOperand op2 = new ArithmeticOrRelationalOperand(rightValue);
		
		RelationalOperationInfo cond = new RelationalOperationInfo(operation, op1, op2);
		return new QualifierInfo(cond);
	}
	
}
