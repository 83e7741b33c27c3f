package com.zaldetra.arsys.domain.etc;

import java.util.Collection;
import java.util.Locale;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 * An ARException is thrown by API methods when a problem occurs (note the 0-based table by errtype).<br/>
 * 
 *		<table border="1">
		<tr>
			<td align="center">errtype</td>
			<td>Description</td>
		</tr>
		<tr>
			<td align="center">0</td>
			<td>A successful operation</td>
		</tr>
		<tr>
			<td align="center">1</td>
			<td>A warning message</td>
		</tr>
		<tr>
			<td align="center">2</td>
			<td>An error message</td>
		</tr>
		<tr>
			<td align="center">3</td>
			<td>A serious error that requires immediate attention</td>
		</tr>
		<tr>
			<td align="center">4</td>
			<td>An API error or bad status</td>
		</tr>
		<tr>
			<td align="center">5</td>
			<td>A fill field notice (similar to a warning)</td>
		</tr>
		</table>
 *      <br/>
 */
public class ARException extends Exception {
    
    private static final long serialVersionUID = -1213686155764416279L;

    /**
     * The last status
     */
    private SortedSet<StatusInfo> lastStatus = new TreeSet<StatusInfo>(new StatusInfoComparator());
    
    /**
     * An optional results object reference. It can be set by
     * the throwing method to return a results object upon the
     * exception.
     */
    private Object resultsObject;
    
    /**
     * Constructor from Status list.
     * 
     * The list does not need to be sorted by severity.
     * 
     * <br/>
     * <br/>
     *
     * @param status A list of StatusInfo
     */
    public ARException(Collection<StatusInfo> status)
    {
        // The set is ordered by StatusInfoComparator, with higher errtype first. That comparator
        // never reports two distinct entries as equal, so every element of status is kept,
        // duplicates included. A null collection throws NullPointerException. This constructor
        // records no cause.
        this.lastStatus.addAll(status);
    }
    
    /**
     * Constructor
     * 
     * @param errtype The mapping for severity types.<br/>
     *				<table border="1">
					<tr>
						<td align="center">errtype</td>
						<td>Description</td>
					</tr>
					<tr>
						<td align="center">0</td>
						<td>A successful operation</td>
					</tr>
					<tr>
						<td align="center">1</td>
						<td>A warning message</td>
					</tr>
					<tr>
						<td align="center">2</td>
						<td>An error message</td>
					</tr>
					<tr>
						<td align="center">3</td>
						<td>A serious error that requires immediate attention</td>
					</tr>
					<tr>
						<td align="center">4</td>
						<td>An API error or bad status</td>
					</tr>
					<tr>
						<td align="center">5</td>
						<td>A fill field notice (similar to a warning)</td>
					</tr>
					</table>
					<br/>
     * @param msgnum The error number
     */
    public ARException(int errtype, int msgnum) {
        this(errtype, null, msgnum, null, null);
    }

    /**
     * Constructor
     * 
     * @param errtype The mapping for severity types.<br/>
     *				<table border="1">
					<tr>
						<td align="center">errtype</td>
						<td>Description</td>
					</tr>
					<tr>
						<td align="center">0</td>
						<td>A successful operation</td>
					</tr>
					<tr>
						<td align="center">1</td>
						<td>A warning message</td>
					</tr>
					<tr>
						<td align="center">2</td>
						<td>An error message</td>
					</tr>
					<tr>
						<td align="center">3</td>
						<td>A serious error that requires immediate attention</td>
					</tr>
					<tr>
						<td align="center">4</td>
						<td>An API error or bad status</td>
					</tr>
					<tr>
						<td align="center">5</td>
						<td>A fill field notice (similar to a warning)</td>
					</tr>
					</table>
					<br/>
     * @param catalog The catalog to use for the description 
     * @param msgnum The error number
     */
    public ARException(int errtype, String catalog, int msgnum) {
        this(errtype, catalog, msgnum, null, null);
    }

    /**
     * Constructor
     * 
     * @param errtype The mapping for severity types.<br/>
     *				<table border="1">
					<tr>
						<td align="center">errtype</td>
						<td>Description</td>
					</tr>
					<tr>
						<td align="center">0</td>
						<td>A successful operation</td>
					</tr>
					<tr>
						<td align="center">1</td>
						<td>A warning message</td>
					</tr>
					<tr>
						<td align="center">2</td>
						<td>An error message</td>
					</tr>
					<tr>
						<td align="center">3</td>
						<td>A serious error that requires immediate attention</td>
					</tr>
					<tr>
						<td align="center">4</td>
						<td>An API error or bad status</td>
					</tr>
					<tr>
						<td align="center">5</td>
						<td>A fill field notice (similar to a warning)</td>
					</tr>
					</table>
					<br/>
     * @param msgnum The error number
     * @param appendMsg A message to append
     */
    public ARException(int errtype, int msgnum, String appendMsg) {
        this(errtype, null, msgnum, null, appendMsg);
    }
    
    /**
     * Constructor
     * 
     * @param errtype The mapping for severity types.<br/>
     *				<table border="1">
					<tr>
						<td align="center">errtype</td>
						<td>Description</td>
					</tr>
					<tr>
						<td align="center">0</td>
						<td>A successful operation</td>
					</tr>
					<tr>
						<td align="center">1</td>
						<td>A warning message</td>
					</tr>
					<tr>
						<td align="center">2</td>
						<td>An error message</td>
					</tr>
					<tr>
						<td align="center">3</td>
						<td>A serious error that requires immediate attention</td>
					</tr>
					<tr>
						<td align="center">4</td>
						<td>An API error or bad status</td>
					</tr>
					<tr>
						<td align="center">5</td>
						<td>A fill field notice (similar to a warning)</td>
					</tr>
					</table>
					<br/>
     * @param catalog The catalog to use for the description 
     * @param msgnum The error number
     * @param appendMsg A message to append
     */
    public ARException(int errtype, String catalog, int msgnum, String appendMsg) {
        this(errtype, catalog, msgnum, null, appendMsg);
    }
    
    /**
     * Constructor
     * 
     * @param errtype The mapping for severity types.<br/>
     *				<table border="1">
					<tr>
						<td align="center">errtype</td>
						<td>Description</td>
					</tr>
					<tr>
						<td align="center">0</td>
						<td>A successful operation</td>
					</tr>
					<tr>
						<td align="center">1</td>
						<td>A warning message</td>
					</tr>
					<tr>
						<td align="center">2</td>
						<td>An error message</td>
					</tr>
					<tr>
						<td align="center">3</td>
						<td>A serious error that requires immediate attention</td>
					</tr>
					<tr>
						<td align="center">4</td>
						<td>An API error or bad status</td>
					</tr>
					<tr>
						<td align="center">5</td>
						<td>A fill field notice (similar to a warning)</td>
					</tr>
					</table>
					<br/>
     * @param msgnum The error number
     * @param cause The cause
     */
    public ARException(int errtype, int msgnum, Throwable cause) {
        this(errtype, null, msgnum, cause, null);
    }
    
    /**
     * Constructor
     * 
     * @param errtype The mapping for severity types.<br/>
     *				<table border="1">
					<tr>
						<td align="center">errtype</td>
						<td>Description</td>
					</tr>
					<tr>
						<td align="center">0</td>
						<td>A successful operation</td>
					</tr>
					<tr>
						<td align="center">1</td>
						<td>A warning message</td>
					</tr>
					<tr>
						<td align="center">2</td>
						<td>An error message</td>
					</tr>
					<tr>
						<td align="center">3</td>
						<td>A serious error that requires immediate attention</td>
					</tr>
					<tr>
						<td align="center">4</td>
						<td>An API error or bad status</td>
					</tr>
					<tr>
						<td align="center">5</td>
						<td>A fill field notice (similar to a warning)</td>
					</tr>
					</table>
					<br/>
     * @param catalog The catalog to use for the description 
     * @param msgnum The error number
     * @param cause The cause
     */
    public ARException(int errtype, String catalog, int msgnum, Throwable cause) {
        this(errtype, catalog, msgnum, cause, null);
    }
    
    /**
     * Constructor
     * 
     * @param errtype The mapping for severity types.<br/>
     *				<table border="1">
					<tr>
						<td align="center">errtype</td>
						<td>Description</td>
					</tr>
					<tr>
						<td align="center">0</td>
						<td>A successful operation</td>
					</tr>
					<tr>
						<td align="center">1</td>
						<td>A warning message</td>
					</tr>
					<tr>
						<td align="center">2</td>
						<td>An error message</td>
					</tr>
					<tr>
						<td align="center">3</td>
						<td>A serious error that requires immediate attention</td>
					</tr>
					<tr>
						<td align="center">4</td>
						<td>An API error or bad status</td>
					</tr>
					<tr>
						<td align="center">5</td>
						<td>A fill field notice (similar to a warning)</td>
					</tr>
					</table>
					<br/>
     * @param msgnum The error number
     * @param cause The cause
     * @param appendMsg A message to append
     */
    public ARException(int errtype, int msgnum, Throwable cause, String appendMsg) {
        this(errtype, null, msgnum, cause, appendMsg);
    }

    /**
     * Constructor
     * 
     * @param errtype The mapping for severity types.<br/>
     *				<table border="1">
					<tr>
						<td align="center">errtype</td>
						<td>Description</td>
					</tr>
					<tr>
						<td align="center">0</td>
						<td>A successful operation</td>
					</tr>
					<tr>
						<td align="center">1</td>
						<td>A warning message</td>
					</tr>
					<tr>
						<td align="center">2</td>
						<td>An error message</td>
					</tr>
					<tr>
						<td align="center">3</td>
						<td>A serious error that requires immediate attention</td>
					</tr>
					<tr>
						<td align="center">4</td>
						<td>An API error or bad status</td>
					</tr>
					<tr>
						<td align="center">5</td>
						<td>A fill field notice (similar to a warning)</td>
					</tr>
					</table>
					<br/>
     * @param catalog The catalog to use for the description 
     * @param msgnum The error number
     * @param cause The cause
     * @param appendMsg A message to append
     */
    public ARException(int errtype, String catalog, int msgnum, Throwable cause, String appendMsg) {
    	// Every shorter constructor ends up here with a null locale. StatusInfo then passes null
    	// to a registered StatusInfoService, or uses Locale.getDefault() when it reads the catalog
    	// itself.
    	this(errtype, catalog, msgnum, cause, appendMsg, null);
    }
    /**
     * Constructor
     * 
     * @param errtype The mapping for severity types.<br/>
     *				<table border="1">
					<tr>
						<td align="center">errtype</td>
						<td>Description</td>
					</tr>
					<tr>
						<td align="center">0</td>
						<td>A successful operation</td>
					</tr>
					<tr>
						<td align="center">1</td>
						<td>A warning message</td>
					</tr>
					<tr>
						<td align="center">2</td>
						<td>An error message</td>
					</tr>
					<tr>
						<td align="center">3</td>
						<td>A serious error that requires immediate attention</td>
					</tr>
					<tr>
						<td align="center">4</td>
						<td>An API error or bad status</td>
					</tr>
					<tr>
						<td align="center">5</td>
						<td>A fill field notice (similar to a warning)</td>
					</tr>
					</table>
					<br/>
     * @param catalog The catalog to use for the description 
     * @param msgnum The error number
     * @param cause The cause
     * @param appendMsg A message to append
     * @param locale The locale used to look up the message text
     */
    public ARException(int errtype, String catalog, int msgnum, Throwable cause, String appendMsg,Locale locale) {
        // This makes getCause return the cause. The detail message Throwable builds from the cause
        // is never shown, because getMessage is overridden.
        super(cause);
        
        if (cause != null) {
            // The trace is replaced with the cause's, so printed traces point at where the cause
            // was thrown rather than at this constructor.
            this.setStackTrace(cause.getStackTrace());
            
            if (cause instanceof ARException) { //add only if its a instanceof ARException and has Status Information
            	// This copies the cause's entries, not its set, so later additions to either
            	// exception do not show up in the other. The StatusInfo objects themselves are
            	// shared.
            	this.lastStatus.addAll( ((ARException)cause).getLastStatus() );
            }
        }
        
        // make sure we do not add the status twice when we reuse the current instance.
        if ((cause == null) || (this.lastStatus.isEmpty() || !this.lastStatus.isEmpty() && this.lastStatus.last().getMessageNum() != msgnum)) { 
            // A new entry is skipped only when there is a cause, the set is non-empty, and its
            // last entry in comparator order (lowest errtype) already has msgnum. A cause that is
            // not an ARException leaves the set empty, so the entry is always added. Example:
            // wrapping an ARException whose last entry has number 341 with msgnum 341 adds
            // nothing.
            addStatus(errtype, catalog, msgnum, appendMsg,locale);
        }
    }
    
    /**
     * Get the status
     * 
     * @return the last status
     */
    public SortedSet<StatusInfo> getLastStatus() {
        // This returns the live set, not a copy, so changes made through it alter this exception's
        // message.
        return this.lastStatus;
    }
    
    /**
     * Set the status
     * 
     * The provided set replaces the current status; null clears the current status.
     * 
     * <br/>
     * <br/>
     *
     * @param status list of StatusInfo
     */
    public void setLastStatus(SortedSet<StatusInfo> status) {
        if (status == null) {
            // null empties the existing set in place, so anyone holding it from getLastStatus sees
            // it emptied too.
            this.lastStatus.clear();
            return;
        }
        else {
        	// A non-null argument is adopted as is, with its own ordering. Later additions go into
        	// the caller's set, and the caller's own changes show up here.
        	this.lastStatus = status;
        }
    }
    
    /**
     * Add some more status infos
     * 
     * @param status list of StatusInfo
     */
    public void addLastStatus(Collection<StatusInfo> status) {
        // Entries are merged under the current set's ordering. With StatusInfoComparator, equal
        // entries are not collapsed.
        this.lastStatus.addAll(status);
    }
    
    /**
     * Add a new last status
     * 
     * @param errtype The mapping for severity types.<br/>
     *				<table border="1">
					<tr>
						<td align="center">errtype</td>
						<td>Description</td>
					</tr>
					<tr>
						<td align="center">0</td>
						<td>A successful operation</td>
					</tr>
					<tr>
						<td align="center">1</td>
						<td>A warning message</td>
					</tr>
					<tr>
						<td align="center">2</td>
						<td>An error message</td>
					</tr>
					<tr>
						<td align="center">3</td>
						<td>A serious error that requires immediate attention</td>
					</tr>
					<tr>
						<td align="center">4</td>
						<td>An API error or bad status</td>
					</tr>
					<tr>
						<td align="center">5</td>
						<td>A fill field notice (similar to a warning)</td>
					</tr>
					</table>
					<br/>
     * @param msgnum The error number
     * @param appendMsg A message to append
     */
    public void addLastStatus(int errtype, int msgnum, String appendMsg) {
        // The new StatusInfo gets no catalog and no locale, so its text is looked up by message
        // number alone.
        addStatus(errtype, msgnum, appendMsg);
    }
    
    @Override
    public String toString() {
        if(this.lastStatus == null) {
            return "";
        }
        
        int i = 0;
        StringBuffer msgb = new StringBuffer();
        
        Collection<StatusInfo> lastStatusList = getLastStatus();
        
        int count = lastStatusList.size();
        // Entries are joined with the platform line separator and none follows the last one.
        // Example: two entries on Unix give "first\nsecond", and an empty set gives "".
        String lineSeparator = System.getProperty("line.separator");
        
        for (StatusInfo status : lastStatusList) {
            msgb.append(status.toString());
            if (i < count - 1) {
                msgb.append(lineSeparator);
            }
            i++;
        }
        
        return msgb.toString();
    }
    
    /**
     * Overrides Throwable.getMessage; returns all status entries, one per line.
     * 
     * @return Localizable message
     */
    @Override
    public String getMessage() {
        // The message is rebuilt from the current status on every call, so it changes as entries
        // are added or cleared.
        return toString();
    }
   
    private void addStatus(int errtype, int msgnum, String appendMsg) {
        StatusInfo status = new StatusInfo(errtype, msgnum, appendMsg);
        this.lastStatus.add(status);
    }

    private void addStatus(int errtype, String catalog, int msgnum, String appendMsg,Locale locale) {
        StatusInfo status = new StatusInfo(errtype, catalog, msgnum, appendMsg,locale);
        this.lastStatus.add(status);
    }
   
    /**
     * Clears the returned status
     */
    public void clearAllStatus() {
        // This empties the set in place. The cause and the results object are kept.
        this.lastStatus.clear();
    }
    
   
    /**
     * Get the results object reference (if any)
     * @return the results object reference (or null)
     */
    public Object getResultsObject() {
        return this.resultsObject;
    }
    
    /**
     * Any object is accepted, including null, and the exception never inspects it.
     */
    public void setResultsObject(Object obj) {
        this.resultsObject = obj;
    }
    
}
