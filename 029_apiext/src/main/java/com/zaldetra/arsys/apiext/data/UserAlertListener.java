package com.zaldetra.arsys.apiext.data;

/**
 * Permits the library to request that the user decide whether to skip or stop
 * a given import.
 */
public interface UserAlertListener
{
    /**
     * Return value to indicate an abort
     */
    public final static int STOP = 0;

    /**
     * Return value to indicate a skip
     */
    public final static int SKIP = 1;

    /**
     * Return value to indicate a stop and copy to log
     */
    public final static int STOP_AND_COPY = 2;

    /**
     * The call back method where callers must report whether the import should
     * skip or abort the current operation.
     * 
     * @param messageNumber
     *            An arbitrary message number which indicates what problem is
     *            being reported.
     * @param message
     *            The message that will be displayed to the user.
     * @param data
     *            Arbitrary debug data that can be logged.
     * @return STOP if the import process should abort, or SKIP if the import
     *         process should skip the current record.
     */
    public int handleUserAlert(int messageNumber, String message, String data);

} // class UserAlertListener
