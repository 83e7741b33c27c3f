package com.zaldetra.arsys.utility.javadefaultcurrency;

import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.api.ARServerUser;
import com.zaldetra.arsys.api.Field;
import com.zaldetra.arsys.api.Form;
import com.zaldetra.arsys.api.OverlaidInfo;
import com.zaldetra.arsys.api.StatusInfo;
import com.zaldetra.arsys.api.View;

import java.util.List;

/**
 * Wraps AR server calls so that a timeout is retried after a pause, while any other failure
 * reaches the caller on the first attempt.
 */
public class ARHelper
{
    /**
     * Total number of attempts, not extra retries: 3 means up to 3 calls with two 3-second waits
     * in between, and 1 or less means a single call.
     */
    private final int MAX_RETRIES;
    private OutputWriter outwriter = null;
    
    public ARHelper(int maxRetries, OutputWriter outwriter)
    {
        MAX_RETRIES = maxRetries;
        this.outwriter = outwriter;
    }
	
    /**
     * True if any status entry in the exception carries one of the listed codes; an empty status
     * list gives false.
     */
    public boolean isTimedout(ARException exception)
        {
            boolean timedout = false;
            // Only the last status list is checked, so codes reported in earlier status lists are
            // not considered.
            StatusInfo statusList[] = exception.getLastStatus().toArray(new StatusInfo[0]);
            for(int i = 0; i < statusList.length; i++)	{
            	long messageNum = statusList[i].getMessageNum();
            	// server/network error codes that are treated as a timeout
            	if(messageNum == 90L
                ||messageNum == 91L
                ||messageNum == 92L
                ||messageNum == 93L
                ||messageNum == 94L)
            	{                
            		timedout = true;
            		// One matching entry is enough, so the scan stops here.
            		break;
            	}
            }
            return timedout;
        }

        /**
         * The same retry pattern is repeated in every method below; a change to one should be made
         * to all.
         */
        public Field getField(ARServerUser mserver, String formName, int fieldId)
            throws Exception
        {
            Field fieldObj = null;
            boolean retry = true;
            boolean success = false;
            int retryCount = 0;
            do
            {
                // The loop ends only here after a success, or by the rethrow in the catch block.
                if(!retry || success)
                    break;
                try
                {
                    // The wait comes before each repeat attempt, never before the first, so a
                    // first-call success costs no delay.
                    if(retryCount > 0)
                        Thread.sleep(3000L);
                    // The count is raised before the call, so the catch block sees the number of
                    // attempts made, including the one that just failed.
                    retryCount++;
                    fieldObj = mserver.getField(formName, fieldId);
                    success = true;
                    retry = false;
                }
                catch(Exception exception)
                {
                    // An InterruptedException from the sleep is not an ARException, so it is
                    // rethrown rather than retried.
                    if(retryCount >= MAX_RETRIES || !(exception instanceof ARException) || !isTimedout((ARException)exception))
                        throw exception;
                    // The message is logged as a warning; the error flag in OutputWriter is left
                    // unset, so a timeout that later succeeds does not count as an error.
                    outwriter.driverPrintWarning(" Time out occurred, retrying operation once again." + exception.getMessage());
                }
            } while(true);
            return fieldObj;
        }

        /**
         * The same overlay object is sent again in full on each attempt after a timeout.
         */
        public void createOverlay(ARServerUser mserver, OverlaidInfo oi)
            throws Exception
        {
            boolean retry = true;
            boolean success = false;
            int retryCount = 0;
            do
            {
                if(!retry || success)
                    break;
                try
                {
                    if(retryCount > 0)
                        Thread.sleep(3000L);
                    retryCount++;
                    mserver.createOverlay(oi);
                    success = true;
                    retry = false;
                }
                catch(Exception exception)
                {
                    if(retryCount >= MAX_RETRIES || !(exception instanceof ARException) || !isTimedout((ARException)exception))
                        throw exception;
                    outwriter.driverPrintWarning(" Time out occurred, retrying operation once again." +exception.getMessage());
                }
            } while(true);
        }

        public Form getForm(ARServerUser mserver, String formName)
            throws Exception
        {
            Form formObj = null;
            boolean retry = true;
            boolean success = false;
            int retryCount = 0;
            do
            {
                if(!retry || success)
                    break;
                try
                {
                    if(retryCount > 0)
                        Thread.sleep(3000L);
                    retryCount++;
                    formObj = mserver.getForm(formName);
                    success = true;
                    retry = false;
                }
                catch(Exception exception)
                {
                    if(retryCount >= MAX_RETRIES || !(exception instanceof ARException) || !isTimedout((ARException)exception))
                        throw exception;
                    outwriter.driverPrintWarning(" Time out occurred, retrying operation once again." + exception.getMessage());
                }
            } while(true);
            return formObj;
        }

        public List<Field> getListDataFieldObjects(ARServerUser mserver, String formName)
            throws Exception
        {
            List Objects = null;
            boolean retry = true;
            boolean success = false;
            int retryCount = 0;
            do
            {
                if(!retry || success)
                    break;
                try
                {
                    if(retryCount > 0)
                        Thread.sleep(3000L);
                    retryCount++;
                    Objects = mserver.getListFieldObjects(formName, 1);
                    success = true;
                    retry = false;
                }
                catch(Exception exception)
                {
                    if(retryCount >= MAX_RETRIES || !(exception instanceof ARException) || !isTimedout((ARException)exception))
                        throw exception;
                    outwriter.driverPrintWarning(" Time out occurred, retrying operation once again." + exception.getMessage());
                }
            } while(true);
            return Objects;
        }

        public List<View> getListViewObjects(ARServerUser mserver, String formName)
            throws Exception
        {
            List Objects = null;
            boolean retry = true;
            boolean success = false;
            int retryCount = 0;
            do
            {
                if(!retry || success)
                    break;
                try
                {
                    if(retryCount > 0)
                        Thread.sleep(3000L);
                    retryCount++;
                    Objects = mserver.getListViewObjects(formName, 0L, null);
                    success = true;
                    retry = false;
                }
                catch(Exception exception)
                {
                    if(retryCount >= MAX_RETRIES || !(exception instanceof ARException) || !isTimedout((ARException)exception))
                        throw exception;
                    outwriter.driverPrintWarning(" Time out occurred, retrying operation once again." + exception.getMessage());
                }
            } while(true);
            return Objects;
        }

        public View getView(ARServerUser mserver, String formName, int viewId)
            throws Exception
        {
            View viewObj = null;
            boolean retry = true;
            boolean success = false;
            int retryCount = 0;
            do
            {
                if(!retry || success)
                    break;
                try
                {
                    if(retryCount > 0)
                        Thread.sleep(3000L);
                    retryCount++;
                    viewObj = mserver.getView(formName, viewId);
                    success = true;
                    retry = false;
                }
                catch(Exception exception)
                {
                    if(retryCount >= MAX_RETRIES || !(exception instanceof ARException) || !isTimedout((ARException)exception))
                        throw exception;
                    outwriter.driverPrintWarning(" Time out occurred, retrying operation once again." + exception.getMessage());
                }
            } while(true);
            return viewObj;
        }

        public void setView(ARServerUser mserver, View viewObj)
            throws Exception
        {
            boolean retry = true;
            boolean success = false;
            int retryCount = 0;
            do
            {
                if(!retry || success)
                    break;
                try
                {
                    if(retryCount > 0)
                        Thread.sleep(3000L);
                    retryCount++;
                    mserver.setView(viewObj);
                    success = true;
                    retry = false;
                }
                catch(Exception exception)
                {
                    if(retryCount >= MAX_RETRIES || !(exception instanceof ARException) || !isTimedout((ARException)exception))
                        throw exception;
                    outwriter.driverPrintWarning(" Time out occurred, retrying operation once again." + exception.getMessage());
                }
            } while(true);
        }

        /**
         * Every field in the list is sent again on each attempt after a timeout.
         */
        public void setMultipleFields(ARServerUser mServer, List<Field> fieldList)
            throws Exception
        {
            boolean retry = true;
            boolean success = false;
            int retryCount = 0;
            do
            {
                if(!retry || success)
                    break;
                try
                {
                    if(retryCount > 0)
                        Thread.sleep(3000L);
                    retryCount++;
                    mServer.setMultipleFields(fieldList);
                    success = true;
                    retry = false;
                }
                catch(Exception exception)
                {
                    if(retryCount >= MAX_RETRIES || !(exception instanceof ARException) || !isTimedout((ARException)exception))
                        throw exception;
                    outwriter.driverPrintWarning(" Time out occurred, retrying operation once again." + exception.getMessage());
                }
            } while(true);
        }


}
