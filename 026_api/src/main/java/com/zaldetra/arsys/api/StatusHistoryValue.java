/*
 * Converts a status history between a list of user and timestamp items and one string, in which
 * items are split by one control character and each item's timestamp and user by another. decode
 * parses that string into items, encode writes the same layout back, and clone copies each item so
 * that the copy holds its own timestamps.
 */
package com.zaldetra.arsys.api;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The status history value for a field of data type AR_DATA_TYPE_STATUS_HISTORY.
 * 
 * This value is an array of the StatusHistoryItem values.
 */
public class StatusHistoryValue extends ArrayList<StatusHistoryItem>implements Cloneable, Serializable
{
    private static final long     serialVersionUID            = 2594082708847191622L;

    // Separator between history items
    public static final String    AR_DEFN_STATUS_HISTORYSEP   = new String(
                                                                  new char[]
    { 0x3 });

    // Separator between attributes within an history item
    public static final String    AR_DEFN_STATUS_HISTORYCOMMA = new String(
                                                                  new char[]
    { 0x4 });


    /**
     * A null string gives an empty history, and an empty item between two separators becomes a
     * placeholder with an empty user and a default Timestamp.
     */
    public static StatusHistoryValue decode(
      String valueStr)
      throws ARException
    {
        StatusHistoryValue history = new StatusHistoryValue();
        if (valueStr != null)
        {
            // split drops trailing empty strings, so the separator that encode writes after the
            // last item adds no placeholder.
            String[] historyItems = valueStr.split(AR_DEFN_STATUS_HISTORYSEP);

            for (int i = 0; i < historyItems.length; i++)
            {
                if (historyItems[i].length() == 0)
                {
                    // No value. This entry is a placeholder.
                    history.add(new StatusHistoryItem("", new Timestamp()));
                }
                else
                {
                    String itemValue = historyItems[i];
                    // An empty user is kept as the second attribute.
                    String[] valueItems = itemValue.split(AR_DEFN_STATUS_HISTORYCOMMA, -1);
                    // Each item must hold exactly one timestamp and one user, otherwise the whole
                    // input string goes into the ARException.
                    if (valueItems.length != 2)
                    {
                        throw new ARException(2, 340, valueStr);
                    }
                    // A timestamp that is not a number throws NumberFormatException here, not
                    // ARException.
                    long timestamp = Long.parseLong(valueItems[0]);
                    String user = valueItems[1];

                    history.add(new StatusHistoryItem(user, new Timestamp(timestamp)));
                }
            }
        }
        return history;
    }


    public String encode()
    {
        StringBuilder sb = new StringBuilder();

        for (StatusHistoryItem item : this)
        {
            // The timestamp comes before the user, the same order decode reads them in.
            sb.append(new Long(item.getTimestamp().getValue()).toString());
            sb.append(AR_DEFN_STATUS_HISTORYCOMMA);
            sb.append(item.getUser());
            sb.append(AR_DEFN_STATUS_HISTORYSEP);
        }
        return sb.toString();
    }


    public Object clone()
    {
        StatusHistoryValue cloned = new StatusHistoryValue();

        for (StatusHistoryItem item: this)
        {
            StatusHistoryItem clonedItem = null;
            try
            {
                clonedItem = (StatusHistoryItem)item.clone();
            }
            catch (CloneNotSupportedException e)
            {
                // This fallback item shares the original's Timestamp object instead of copying it.
                clonedItem = new StatusHistoryItem(item.getUser(), item.getTimestamp());
            }
            cloned.add(clonedItem);
        }
        return cloned;
    }
}
