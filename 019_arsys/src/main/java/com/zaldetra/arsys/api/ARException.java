package com.zaldetra.arsys.api;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Exception that retains the error status information from the server. An exception may actually contain multiple StatusInfo structures.
 * 
 * @see com.zaldetra.arsys.api.StatusInfo
 */

public class ARException extends Exception
{

    /**
     * A serial version UID, for serialization.
     */
    private static final long serialVersionUID = -1213686155764416279L;

    /**
     * A list of the status information structures related to the exception.
     */
    private List<StatusInfo> m_lastStatus;

    /**
     * Default constructor - a new ARException object without error status.
     */
    public ARException()
    {
        // Status stays null, so getLastStatus returns null and getMessage returns an empty string.
        super();
    }

    /**
     * Constructor - a new ARException object with the provided list of status info structures.
     * 
     * @param status
     *            A list of status structures.
     */
    public ARException(List<StatusInfo> status)
    {
        super();
        // The list is kept by reference, so later changes the caller makes to it show up in this
        // exception.
        setLastStatus(status);
    }

    /**
     * Constructor - a new ARException object with the provided message type and number, without appended text.
     * 
     * @param type
     *            The StatusInfo message type of the new status object for the ARException.
     * @param num
     *            The StatusInfo message number of the new status object for the ARException.
     */
    public ARException(int type, int num)
    {

        super();
        initStatus(type, num, null);
    }

    /**
     * Constructor - a new ARException object with the provided message type, number, and appended text.
     * 
     * @param type
     *            The StatusInfo message type of the new status object for the ARException.
     * @param num
     *            The StatusInfo message number of the new status object for the ARException.
     * @param text
     *            The appended text associated with the status information.
     */
    public ARException(int type, int num, String text)
    {

        super();
        initStatus(type, num, text);
    }

    /**
     * The ARException constructor to be used for localization of the exception text.
     *
     * @param type
     *            The StatusInfo message type of the new status object for the ARException.
     * @param messageNum
     *            The StatusInfo message number of the new status object for the ARException.
     * @param appendedText
     *            A String object returned with the error status.
     * @param locale
     *            The locale of the returned error text.
     */
    public ARException(int type, int messageNum, String appendedText,
              Locale locale)
    {
        super();
        initStatusWithLocale(type, messageNum, appendedText, locale);
    }

    /**
     * Returns an unmodifiable view of the most recent StatusInfo structures for this ARException.
     * 
     * @return An unmodifiable List of StatusInfo structures, or null if no status list is set.
     * @see com.zaldetra.arsys.api.StatusInfo
     */
    public List<StatusInfo> getLastStatus()
    {
        // Null is passed through rather than turned into an empty list; callers must tell "never
        // set" from "empty".
        if (m_lastStatus == null) {
            return null;
        }
        // This view wraps the stored list, so it rejects writes but still reflects changes made
        // through the list given to setLastStatus.
        return Collections.unmodifiableList(m_lastStatus);
    }

    /**
     * Sets the most recent list of StatusInfo structures for this ARException.
     * 
     * @param status
     *            A list of StatusInfo structures.
     */
    public void setLastStatus(List<StatusInfo> status)
    {
        m_lastStatus = status;
    }

    /**
     * Provides a String representation of the status structures in raw form.
     * 
     * @return A String containing information about the error.
     * @see java.lang.Object#toString()
     */
    public String toString()
    {

        String statusStr=null;
        // Each status goes on its own line, joined by the platform line separator with none after
        // the last one. A null or empty list yields an empty string.
        StringBuffer sb = new StringBuffer();
        String lineSep = System.getProperty("line.separator");
        List statusList=getLastStatus();
        int size=statusList != null ? statusList.size() : 0;
        for (int i=0;i<size;i++) {
            sb.append(((StatusInfo)statusList.get(i)).toString());
            if(i+1 < size){
                sb.append(lineSep);
            }
        }
        statusStr=sb.toString();

        return statusStr;
    }

    /**
     * Provides a String representation of the status structures in raw form.
     * 
     * @return A String containing information about the error.
     * @see java.lang.Throwable#getMessage()
     */
    public String getMessage()
    {
        // The message is always built from the status list, so a changed list changes the message.
        return toString();
    }

    /**
     * Clears out the status list of the exception.
     */
    public void clear()
    {
        m_lastStatus = null;
    }

    /**
     * Indicates whether this ARException object can be ignored based on the StatusInfo message number of the exception and
     * a list of status message numbers.
     * 
     * @param messageNumbers
     *            An array containing a list of status message numbers.
     * @return True if this exception object can be ignored.
     */
    public boolean canErrorBeIgnored(int[] messageNumbers)
    {
        // With no status at all (null or empty), the exception counts as ignorable and true is
        // returned.
        List<StatusInfo> statuses = getLastStatus();
        if (statuses != null && statuses.size() > 0) {
            // A null or empty messageNumbers array never allows a non-empty status list to be
            // ignored. A single status numbered 8 checked against {8} returns true; against {9} it
            // returns false.
            if (messageNumbers != null && messageNumbers.length != 0) {
                for (int i = 0; i < statuses.size(); i++) {
                    boolean found = false;
                    for (int j = 0; j < messageNumbers.length; j++) {
                        if (statuses.get(i).getMessageNum() == messageNumbers[j]) {
                            found = true;
                            break;
                        }
                    }
                    if (!found) {
                        return false;
                    }
                }

            } else {
                return false;
            }
        }
        return true;
    }


    /**
     * This replaces any earlier list with a new one holding exactly one status.
     */
    private void initStatus(int type, int num, String text) {
        StatusInfo status = new StatusInfo(type, num, text);
        m_lastStatus = new ArrayList<StatusInfo>();
        m_lastStatus.add(status);
    }

    private void initStatusWithLocale(int type, int messageNum,
            String appendedText, Locale locale) {
        StatusInfo status = new StatusInfo(messageNum, locale);
        // The type is set after construction. Appended text is applied only when non-null, so
        // otherwise StatusInfo keeps its own default.
        status.setMessageType(type);
        if (appendedText != null)
            status.setAppendedText(appendedText);
        m_lastStatus = new ArrayList<StatusInfo>();
        m_lastStatus.add(status);
    }


    @Override
    protected void finalize() throws Throwable {
        // super.finalize runs in the finally block, so it still runs if clear throws.
        try {
            clear();
        } finally {
            super.finalize();
        }
    }
}
