/*
 * Decodes a counted list of sort entries from an encoded string, using the reader state of the
 * Decoder base. decode stores the string with setEncodedString, then decodeSortInfos reads a count
 * followed by a field id and a sort-order integer per entry. Read failures are rethrown as a new
 * ARException whose message carries the text of the original's first status.
 */
package com.zaldetra.arsys.server.domain.util.decode;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.etc.StatusInfo;
import com.zaldetra.arsys.domain.form.SortInfo;
import com.zaldetra.arsys.domain.form.impl.SortInfoImpl;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.SortedSet;

public class SortInfoDecoder extends Decoder {
  public SortInfoDecoder() {
  }

  public SortInfoDecoder(Charset charset) {
    super(charset);
  }

  public List<SortInfo> decode(String encStr)
    throws ARException
  {
    List<SortInfo> sortInfos = null;

    // Null or empty input returns null rather than an empty list; an encoded count of zero gives
    // an empty list.
    if ((encStr != null) && (encStr.length() != 0)) {
      setEncodedString(encStr);
      sortInfos = decodeSortInfos();
    }

    return sortInfos;
  }

  private List<SortInfo> decodeSortInfos() throws ARException
  {
    List<SortInfo> sortInfos = new ArrayList<>();
    try {
      int sortInfosNo = readInt();

      for (int currSortInfoNo = 0; currSortInfoNo < sortInfosNo; currSortInfoNo++) {
        int fieldId = readInt();

        int sortOrderInt = readInt();
        SortInfo.SortOrder sortOrder;
        // Only the ascending code maps to ASCENDING; any other integer becomes DESCENDING.
        if (sortOrderInt == SortInfo.SortOrder.ASCENDING.value())
          sortOrder = SortInfo.SortOrder.ASCENDING;
        else {
          sortOrder = SortInfo.SortOrder.DESCENDING;
        }

        sortInfos.add(new SortInfoImpl(fieldId, sortOrder));
      }

      return sortInfos;
    } catch (ARException ex) {
      // The message stays empty when the caught exception has no status; otherwise a status text
      // "bad int" becomes "sort list -- bad int".
      String msg = "";
      SortedSet<StatusInfo> status = ex.getLastStatus();
      if (status.size() > 0) {
        msg = "sort list -- " + status.first().getAppendedText();
      }

      throw new ARException(2, 402, msg);
    }
  }
}
