/*
 * Rebuilds whole entries from a get-multiple-entries reply that arrives in several chunks, where
 * each chunk holds a run of field values that may start or end in the middle of an entry.
 * collectChunks runs once per chunk. The first call seeds the chunks list and keeps the exist
 * list. Later calls finish the stored trailing partial entry, joining a char or diary value that
 * was split across the boundary, then slice the remaining fields into entries of fieldPerEntry
 * fields. postProcess then writes the collected entries and the first chunk's exist list back into
 * the response, so it must run after every collectChunks call.
 */
package com.zaldetra.arsys.api.entries;

import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.api.ARServerUser;
import com.zaldetra.arsys.arrpc.ArBoolean;
import com.zaldetra.arsys.arrpc.ArFieldValueList;
import com.zaldetra.arsys.arrpc.ArFieldValueStruct;
import com.zaldetra.arsys.arrpc.ArGetMultipleEntries12Out;
import com.zaldetra.arsys.arrpc.ArValueStruct;
import com.zaldetra.arsys.arrpc.xdr.ArRpcXdrOut;

import java.util.ArrayList;

import org.apache.log4j.Logger;

/**
 * Joins the entry field values of a get-multiple-entries response that arrive split across
 * several chunks back into whole entries.
 */
class EntryChunker extends ResponseHandler {
	private static Logger log = Logger.getLogger(EntryChunker.class);
	
	/**
	 * Rebuilt entries in arrival order; between calls only the last one may hold fewer than
	 * fieldPerEntry fields. Stays null until a chunk with a non-null field list arrives.
	 */
	private ArrayList<ArFieldValueList> chunks;
	/**
	 * Taken from the first chunk only, and written back into the response by postProcess.
	 */
	private ArBoolean[] existList;
	
	
	public EntryChunker() {
		super();
	}

	@Override
	public void collectChunks(ARServerUser user, ArRpcXdrOut out)
			throws ARException 
	{
		super.collectChunks(user,out);
		final ArGetMultipleEntries12Out response = (ArGetMultipleEntries12Out)out;
		// A chunk with no field list leaves all state untouched.
		final ArFieldValueList[] fieldLists = response.getFieldList().value;
		if (fieldLists == null)
			return;
		final int fieldPerEntry = response.getFieldPerEntry();
		final int totalSent = response.getTotalSent();
		int n;
		if (this.chunks == null)
		{
			this.existList = response.getExistList().getValue();
			this.chunks = new ArrayList<ArFieldValueList>();
			// Example: with fieldPerEntry 3 and totalSent 7, this gives two full entries plus a
			// one-field partial entry taken from fieldLists[2].
			final int numEntry = totalSent / fieldPerEntry;
			for (int i = 0; i < numEntry; i++)
				this.chunks.add(fieldLists[i]);
			int thisEntryLen = totalSent % fieldPerEntry;
			if (thisEntryLen > 0)
			{
				final ArFieldValueStruct[] vData = new ArFieldValueStruct[thisEntryLen];
				for (int j = 0; j < thisEntryLen; j++)
					vData[j] = fieldLists[numEntry].value[j];
				this.chunks.add(new ArFieldValueList(vData));
			}
			log.debug("gme: 1st chunking: num Enties = "+numEntry);
		}
		else
		{
			// A later chunk resumes where the previous one stopped, so its first list may begin
			// with the missing tail of the stored last entry.
			final ArFieldValueStruct[] firstEntryFields = fieldLists[0].value;
			final int firstEntryId = firstEntryFields[0].getFieldId().value;
			final ArFieldValueStruct[] lastEntryFields = this.chunks.get(this.chunks.size()-1).value;
			final int lastEntryLen = lastEntryFields.length;
			final int lastEntryId = lastEntryFields[lastEntryLen - 1].fieldId.value;
			int filelsToSkip = 0;
			// Equal field ids at the boundary mean one field's value was split across two chunks;
			// ids 0 and 15 are never joined this way.
			if (totalSent > 0
			   && firstEntryId == lastEntryId
			   && lastEntryId != 0
			   && lastEntryId != 15)
			{
				// the same field continues from the previous chunk: append its value
				filelsToSkip = 1;
				final ArValueStruct lastV = lastEntryFields[lastEntryLen - 1].value;
				switch (lastV.dataType)
				{
				case 4/*char*/:
					lastV.charVal += fieldLists[0].value[0].value.charVal;
					break;
				case 5:/*diary*/
					lastV.diaryVal += fieldLists[0].value[0].value.diaryVal;
					break;
					default:
						break;
				}
			}
			
			// lastEntryLen == fieldPerEntry mean the lastEntry already complete, we do not need to do anything
			if (lastEntryFields.length < fieldPerEntry 
					&& !(firstEntryId == lastEntryId && totalSent == 1))
			{
				// last entry not complete
				final ArFieldValueStruct[] needAppend = new ArFieldValueStruct[fieldPerEntry];
				// Continuing the example, the stored one-field entry takes fields 0 and 1 of
				// fieldLists[0], which leaves filelsToSkip at 2. If a split value was joined,
				// filelsToSkip ends at 3 instead, so the joined field is not copied twice.
				System.arraycopy(lastEntryFields, 0, needAppend, 0, lastEntryLen);
				System.arraycopy(firstEntryFields,
						filelsToSkip, 
						needAppend, 
						lastEntryLen, 
						fieldPerEntry-lastEntryLen);
				this.chunks.get(this.chunks.size()-1).value = needAppend;
				filelsToSkip += (fieldPerEntry-lastEntryFields.length);
			}
			// The remaining fields are read as one flat run shifted by filelsToSkip. With
			// totalSent 8 and skip 2, two entries follow, and the first is fieldLists[0].value[2],
			// fieldLists[1].value[0] and fieldLists[1].value[1].
			final int numFullEntry = (totalSent - filelsToSkip) / fieldPerEntry;
			for (n = 0; n < numFullEntry; n++)
			{
				final ArFieldValueStruct[] vData = new ArFieldValueStruct[fieldPerEntry];
				for (int k = 0; k < fieldPerEntry; k++)
				{
					if (k+filelsToSkip < fieldPerEntry)
						vData[k] = fieldLists[n].value[k+filelsToSkip];
					else
						vData[k] = fieldLists[n+1].value[k+filelsToSkip-fieldPerEntry];
				}
				this.chunks.add(new ArFieldValueList(vData));
			}
			// Any leftover fields become a new partial entry, which the next chunk completes.
			int thisEntryLen = (totalSent - filelsToSkip) % fieldPerEntry;
			if (thisEntryLen > 0)
			{
				// if totalSent == 1 && lastEntryLen < fieldPerEntry, thisEntryLen will <=0
				final ArFieldValueStruct[] vData = new ArFieldValueStruct[thisEntryLen];
				for (int k = 0; k < thisEntryLen; k++)
				{
					if (k+filelsToSkip < fieldPerEntry)
						vData[k] = fieldLists[numFullEntry].value[k+filelsToSkip];
					else
						vData[k] = fieldLists[numFullEntry+1].value[k+filelsToSkip-fieldPerEntry];
				}
				this.chunks.add(new ArFieldValueList(vData));
			}
			log.debug("gme: chunking lastEntryLen = "+lastEntryLen+"; lastId = "
					+lastEntryId +"; numFullEntry this round = "+numFullEntry);
		}
	}
	@Override
	public void postProcess(ArRpcXdrOut out)  throws ARException
	{
		((ArGetMultipleEntries12Out)out).getExistList().value = this.existList;
		// If no chunks were collected, the field list is set to null rather than left as it came.
		if (this.chunks != null)
		{
			log.debug("gme: postProcess total entry = "+this.chunks.size());
			((ArGetMultipleEntries12Out)out).getFieldList().value 
			= new ArFieldValueList[this.chunks.size()];
			for (int i = 0; i < this.chunks.size(); i++)
				((ArGetMultipleEntries12Out)out).getFieldList().value[i] = this.chunks.get(i);
		}
		else
			((ArGetMultipleEntries12Out)out).getFieldList().value = null;
	}

}
