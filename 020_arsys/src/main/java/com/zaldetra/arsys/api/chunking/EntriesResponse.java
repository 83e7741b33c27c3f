/*
 * Rebuilds a multiple-entries result that arrives in chunks, where a chunk's flat field count
 * (totalSent) need not line up with entry boundaries. processResponse runs once per chunk, in
 * order, and builds up the shared entries list. The first chunk keeps the exist list and splits
 * its fields into full entries plus a trailing partial entry. Later chunks first join a value
 * split across chunks, then top up the partial entry, then append full entries and a new partial
 * one. postProcess then writes the entries and the exist list onto the output.
 */
package com.zaldetra.arsys.api.chunking;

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

class EntriesResponse extends CompressedOutputProcessor
{
  /* log4j Logger */
  private static Logger logger6 = Logger.getLogger(EntriesResponse.class);

  /**
   * Stays null until a chunk carries field data, which is how processResponse tells the first
   * chunk from later ones.
   */
  private ArrayList<ArFieldValueList> entries;
  /**
   * Taken from the first data chunk only and written back in postProcess.
   */
  private ArBoolean[] existList;

  public EntriesResponse() {
    super();
  }

  // extract the data from this chunk
  @Override
  public void processResponse(ARServerUser server, ArRpcXdrOut output) throws ARException
  {
    // The inherited per-chunk handling runs before this class reads the field list.
    super.processResponse(server, output);

    ArFieldValueList[] fieldValues;
    ArGetMultipleEntries12Out out = (ArGetMultipleEntries12Out)output;
    ArGetMultipleEntries12Out chunkOutput = out;
    fieldValues = out.getFieldList().value;

    // If chunks with no field list come before any data, entries stays null and postProcess sets a
    // null field list.
    if (fieldValues == null)
      return;

    int fieldPerEntry = chunkOutput.getFieldPerEntry();
    int totalSent = chunkOutput.getTotalSent();

    if (entries == null)  // 1st chunk
    {
      existList = chunkOutput.getExistList().getValue();
      entries = new ArrayList<>();
      // Example: fieldPerEntry 3 and totalSent 7 give 2 full entries, fieldValues[0] and [1], and
      // a 1-field fragment copied from fieldValues[2].
      int numFullEntry = totalSent / fieldPerEntry;

      logger6.debug("gme: 1st chunking: numFullEntry = " + numFullEntry);

      for (int i=0; i<numFullEntry; i++) {
        logger6.debug("fullEntry append fieldValues list after " + entries.size());
        entries.add(fieldValues[i]);
      }

      int numFieldsInFrag = totalSent % fieldPerEntry;     // frag is leftover from this chunk

      if (numFieldsInFrag > 0) {
        logger6.debug("gme: 1st chunking: numFieldsInFrag = " + numFieldsInFrag);
        ArFieldValueStruct[] fragEntry = new ArFieldValueStruct[numFieldsInFrag];

        for (int i=0; i<numFieldsInFrag; i++)
          fragEntry[i] = fieldValues[numFullEntry].value[i];

        if (fragEntry.length > 0) {
          logger6.debug("gme: 1st chunking: fragEntry append fieldValues list after "
                        + entries.size() + " with numNewFragFields = " + numFieldsInFrag);
          entries.add(new ArFieldValueList(fragEntry));   // frag is last, so need only one
        }
        else {
          logger6.debug("gme: 1st chunking: fragEntry.length " + fragEntry.length);
        }
      }

      logger6.debug("gme: 1st chunking: num full Enties = " + numFullEntry + " existingList = " + existList.length + " entryList generated = " + entries.size());
    } /* 1st chunking */
    else {
      logger6.debug("gme: chunking: totalSent = " + totalSent + " fieldPerEntry = " + fieldPerEntry);
      int fragFieldId;
      int lastId;

      // The first field id of this chunk is compared with the last field of the stored partial
      // entry to detect a value split across chunks.
      ArFieldValueStruct[] newList = fieldValues[0].value;
      fragFieldId = newList[0].getFieldId().value;

      ArFieldValueList last = entries.get(entries.size() - 1);
      ArFieldValueStruct[] oldList = last.value;
      int lastEntryLen = oldList.length;
      lastId = oldList[lastEntryLen - 1].fieldId.value;

      logger6.debug("entryList.size() = " + entries.size() + " lastEntryLen = " + lastEntryLen);
      int numFieldsPrev = 0;

      // When the ids match, the chunk's first field continues the last stored field. String and
      // diary texts are appended; other types keep the stored value. numFieldsPrev 1 marks that
      // field as consumed.
      if (totalSent > 0 && fragFieldId == lastId && lastId != 0 && lastId != 15)
      {
        numFieldsPrev = 1;
        ArValueStruct fragVal = oldList[lastEntryLen - 1].value;

        logger6.debug("fragVal.dataType = " + fragVal.dataType);
        switch (fragVal.dataType)
        {
          case 4:     // string
            fragVal.charVal = fragVal.charVal + fieldValues[0].value[0].value.charVal;
            break;
          case 5:     // diary
            fragVal.diaryVal = fragVal.diaryVal + fieldValues[0].value[0].value.diaryVal;
            break;
          default:
            break;
        }
      }

      // Skipped when the chunk's single sent field was just joined onto the stored field.
      if (oldList.length < fieldPerEntry && (fragFieldId != lastId || totalSent != 1))    // merge field
      {
        // Takes the smaller of the free slots and the fields left after any joined field.
        // Example: fieldPerEntry 4, lastEntryLen 2 and totalSent 7 add 2 fields.
        int numFieldsToAdd = (totalSent - numFieldsPrev > fieldPerEntry - lastEntryLen) ?
          (fieldPerEntry - lastEntryLen) : totalSent - numFieldsPrev;
        ArFieldValueStruct[] mergedFields = new ArFieldValueStruct[numFieldsToAdd + lastEntryLen];

        System.arraycopy(oldList, 0, mergedFields, 0, lastEntryLen);
        System.arraycopy(newList, numFieldsPrev, mergedFields, lastEntryLen, numFieldsToAdd);

        logger6.debug("merge Entry additional " + numFieldsToAdd + " fields, update to fieldValues list at " + entries.size());
        // Replaces the last entry's array in place, so the entry count does not grow here.
        entries.get(entries.size() - 1).value = mergedFields;
        logger6.debug("after merge Entry update entryList.size() = " + entries.size());
        // numFieldsPrev now counts all fields of this chunk already used. Example: fieldPerEntry
        // 4, lastEntryLen 2, totalSent 7 and no join add 2, leaving 5: one full entry and a
        // 1-field fragment.
        numFieldsPrev += numFieldsToAdd;
      }

      int numFullEntry = (totalSent - numFieldsPrev) / fieldPerEntry;    // frag already taken care by filling in enries
      logger6.debug("numFullEntry = " + numFullEntry);

      for (int i=0; i<numFullEntry; i++) {
        ArFieldValueStruct[] valueArray = null;
        valueArray = new ArFieldValueStruct[fieldPerEntry];

        // Reading starts at offset numFieldsPrev, so each entry takes fields from list i and wraps
        // into list i+1 once past fieldPerEntry. With numFieldsPrev 2 and fieldPerEntry 4, entry 0
        // takes list 0 fields 2 and 3, then list 1 fields 0 and 1.
        for (int j=0; j<fieldPerEntry; j++) {
          if (j + numFieldsPrev < fieldPerEntry)
            valueArray[j] = fieldValues[i].value[j + numFieldsPrev];
          else
            valueArray[j] = fieldValues[i+1].value[j + numFieldsPrev - fieldPerEntry];
        }

        logger6.debug("fullEntry append fieldValues list after " + entries.size());
        entries.add(new ArFieldValueList(valueArray));
      }

      int numFieldsInFrag = (totalSent - numFieldsPrev) % fieldPerEntry;     // frag is leftover from this chunk
      ArFieldValueStruct[] fragEntry = null;

      if (numFieldsInFrag > 0) {
        logger6.debug("numNewFragFields = " + numFieldsInFrag);
        fragEntry = new ArFieldValueStruct[numFieldsInFrag];

        for (int j=0; j<numFieldsInFrag; j++) {
          // Uses the same wrap-around indexing. In the example above, the single fragment field is
          // fieldValues[1].value[2].
          if (j + numFieldsPrev < fieldPerEntry)
            fragEntry[j] = fieldValues[numFullEntry].value[j + numFieldsPrev];
          else
            fragEntry[j] = fieldValues[numFullEntry+1].value[j + numFieldsPrev - fieldPerEntry];
        }

        logger6.debug("fragEntry append fieldValues list after " + entries.size() + " with numNewFragFields = " + numFieldsInFrag);
        entries.add(new ArFieldValueList(fragEntry));     // frag is last
      }

      logger6.debug("gme: chunking lastEntryLen = " + lastEntryLen + "; lastId = " + lastId + "; numFullEntry this round = " + numFullEntry);
    }
  }

  // do any final processing needed after last chunk, like create array, set data fields
  @Override
  public void postProcess(ArRpcXdrOut output) throws ARException
  {
    ArGetMultipleEntries12Out out = (ArGetMultipleEntries12Out)output;
    // Set on every call; if no chunk carried data, it is the null the field still holds.
    out.getExistList().value = existList;
   
    if(entries != null) {
      logger6.debug("gme: postProcess existList = " + existList.length + " total entry = " + entries.size());
      // Copies the entries into a fresh array in the order they were built.
      out.getFieldList().value = new ArFieldValueList[entries.size()];

      for(int i=0; i<entries.size(); i++) {
        out.getFieldList().value[i] = entries.get(i);
      }
    }
    else {
      out.getFieldList().value = null;
    }
  }
}
