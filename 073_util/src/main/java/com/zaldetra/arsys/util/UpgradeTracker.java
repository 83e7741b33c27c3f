package com.zaldetra.arsys.util;

import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.api.ARServerUser;
import com.zaldetra.arsys.api.ArithmeticOrRelationalOperand;
import com.zaldetra.arsys.api.AttachmentValue;
import com.zaldetra.arsys.api.Entry;
import com.zaldetra.arsys.api.QualifierInfo;
import com.zaldetra.arsys.api.RelationalOperationInfo;
import com.zaldetra.arsys.api.ServerInfoMap;
import com.zaldetra.arsys.api.Value;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * This class provides an approach to write the upgrade activity to a BMC
 * Remedy AR System form. The activity captured in the form includes following:
 * Upgraded component, Description of the upgrader, command line arguments
 * used to run the upgrader, execution start time along with the log file.
 * 
 * The execution start time is recorded from the server when the entry is
 * created. To capture the execution details like the upgraded component,
 * status, long description, command line arguments and version of the component 
 * the respective setters have to be called before the entry is created or updated.
 */
public class UpgradeTracker
{
	/**
	 * An enumeration for component status
	 */
	public enum StatusType {
		/**
		 * The string given here, not the constant name, is what createUpgradeEntryObject writes to
		 * the status field.
		 */
		PASSED("PASSED"),	
		FAILED("FAILED"),
		STARTED("STARTED"),
		CANCELLED("CANCELLED");
		
		private String status;
		
		private StatusType(String status) {
			this.status = status;
		}
		
		public String getStatus() {
			return this.status;
		}
	}
	
	// Instance attributes
	private String componentName;
	private String componentVersion;
	private StatusType componentStatus;
	private String description;
	private String longDescription;
	private String attachPath;
	private Value startTime;
	private Value endTime;
	private String commandLineArgs;
	private String serverName; 
	private String serverConnectName;
	// Define the field ids in the upgrade form here
	private static final int FLD_REQUEST_ID = 1;
	/**
	 * These IDs must match the fields of the form named by UPGRADE_TRACKER_FORM; the same numbers
	 * are used to write, query and read entries.
	 */
	private static final int FLD_COMPONENT_NAME = 43001;
	private static final int FLD_COMPONENT_STATUS = 43002;
	private static final int FLD_COMPONENT_VERSION = 43003;
	private static final int FLD_COMPONENT_DESCRIPTION = 43004;
	private static final int FLD_COMPONENT_END_TIME = 43005;
	private static final int FLD_COMPONENT_START_TIME = 43006;
	private static final int FLD_COMPONENT_LONG_DESCRIPTION = 43007;
	private static final int FLD_COMPONENT_ATTACHMENT = 43009;
	private static final int FLD_COMPONENT_COMMANDLINE_ARGS = 43010;
	private static final int FLD_SERVER_NAME = 43011;
	private static final int FLD_SERVER_CONNECT_NAME = 43012;
	/**
	 * The same form name is used by every create, query and update call in this class.
	 */
	private final String UPGRADE_TRACKER_FORM = "AR System Upgrade Tracker";
	// The below fieldIds are used in the read method to return those fields from the table.
	private final int [] fieldIds = {FLD_REQUEST_ID, FLD_COMPONENT_NAME, FLD_COMPONENT_STATUS,
			FLD_COMPONENT_VERSION, FLD_COMPONENT_DESCRIPTION, FLD_COMPONENT_END_TIME, FLD_COMPONENT_START_TIME,
			FLD_COMPONENT_LONG_DESCRIPTION, FLD_SERVER_NAME, FLD_SERVER_CONNECT_NAME};
	/**
	 * Default no-arg constructor
	 */
	public UpgradeTracker() {}
	/**
	 * Constructor accepting the component name and the start time of the upgrade activity
	 * @param compName the component being upgraded
	 * @param startTime the start time of the upgrade activity
	 */
	public UpgradeTracker(String compName, Value startTime) {
		// The start time given here is replaced by the server time when creatEntry runs.
		this.componentName = compName;		 
		this.startTime = startTime;
	}
	
	/**
	 * Constructor accepting the component name only.
	 * @param compName The upgraded component
	 */
	public UpgradeTracker(String compName) {
		this.componentName = compName;		 		
	}
		//////////////////////////////////////////////////////////////////////
		//             Start of the setters and getters                     //
		//////////////////////////////////////////////////////////////////////
	/**
	 * Gets the upgraded component.
	 * @return String
	 */
	public String getComponentName() {
		return componentName;
	}
	/**
	 * Sets upgraded component
	 * @param componentName 
	 */
	public void setComponentName(String componentName) {
		this.componentName = componentName;
	}
	/**
	 * Gets the version of the upgraded component.
	 * @return String
	 */
	public String getComponentVersion() {
		return componentVersion;
	}
	/**
	 * Sets the version of the upgraded component.
	 * @param componentVersion 
	 */
	public void setComponentVersion(String componentVersion) {
		this.componentVersion = componentVersion;
	}
	/**
	 * Gets the status of the component upgrade
	 * @return StatusType
	 */
	public StatusType getComponentStatus() {
		return componentStatus;
	}
	/**
	 * Sets the component upgrade status
	 * @param componentStatus
	 */
	public void setComponentStatus(StatusType componentStatus) {
		this.componentStatus = componentStatus;
	}
	/**
	 * Gets the description of the upgrade activity
	 * @return String
	 */
	public String getDescription() {
		return description;
	}
	/**
	 * Sets the description of the upgrade activity
	 * @param description
	 */
	public void setDescription(String description) {
		this.description = description;
	}
	/**
	 * Gets the long description
	 * @return String
	 */
	public String getLongDescription() {
		return longDescription;
	}
	/**
	 * Sets the long description
	 * @param longDescription
	 */
	public void setLongDescription(String longDescription) {
		this.longDescription = longDescription;
	}
	/**
	 * Gets the path of the attachment
	 * @return String
	 */
	public String getAttachPath() {
		return attachPath;
	}
	/**
	 * Sets the path of the attachment
	 * @param attachPath
	 */
	public void setAttachPath(String attachPath) {
		this.attachPath = attachPath;
	}
	/**
	 * Gets the start time of the upgrade activity
	 * @return Value
	 */
	public Value getStartTime() {
		return startTime;
	}
	/**
	 * Sets the start time of the upgrade activity to the current server time
	 * @throws ARException 
	 */
	private void setStartTime(ARServerUser arServerUser) throws ARException { 
		// This may store null when no user is given or no server info comes back.
		Value startTime = getServerTime(arServerUser); 
		this.startTime = startTime;
	}
	/**
	 * Sets the start time of the upgrade activity
	 */
	public void setStartTime(Value startTime) { 		
		this.startTime = startTime;
	}
	/**
	 * Gets the end time of the upgrade activity
	 * @return Value
	 */
	public Value getEndTime() {
		return endTime;
	}
	/**
	 * Sets the end time of the upgrade activity to the current server time
	 * @throws ARException 
	 */
	private void setEndTime(ARServerUser arServerUser) throws ARException { 		
		Value endTime = getServerTime(arServerUser);
		this.endTime = endTime;
	}
	/**
	 * Sets the end time of the upgrade activity
	 */
	public void setEndTime(Value endTime) {
		this.endTime = endTime;
	}	
	/**
	 * Gets the command line arguments used to run the upgrader
	 * @return String
	 */
	public String getCommandLineArgs() {
		return commandLineArgs;
	}
	/**
	 * Sets the command line arguments used to run the upgrader
	 * @param commandLineArgs
	 */
	public void setCommandLineArgs(String commandLineArgs) {
		this.commandLineArgs = commandLineArgs;
	}
	/**
	 * Gets the server name where the upgrade activity is performed
	 * @return String
	 */
	public String getServerName() {
		return serverName;
	}
	/**
	 * Gets the connect name of the server where the upgrade activity is performed
	 * @return String
	 */
	public String getServerConnectName() {
		return serverConnectName;
	}
	/**
	 * Sets the connect name of the server where the upgrade activity is performed
	 * @param connectName the connect name of the server
	 */
	public void setServerConnectName(String connectName) {
		this.serverConnectName = connectName;
	}
	
		//////////////////////////////////////////////////////////////////////
		//              End of the setters and getters                      //
		//////////////////////////////////////////////////////////////////////
	/**
	 * Creates entry in the UPGRADE TRACKER table capturing the start of the upgrade activity
	 * @param user
	 * @return String of the entry Id
	 * @throws IOException 
	 */
	public String creatEntry (ARServerUser user) throws IOException, ARException {
		// The start time is always taken from the server here, replacing any value given to the
		// constructor or to setStartTime(Value).
		String entryId = "";
		// Update the start time
		setStartTime(user);
		// Invoke the method that's responsible for creating Entry Object
		Entry entry = createUpgradeEntryObject(user);
		// This server-assigned ID is the one to pass to updateEntry and
		// updateLongDescriptionByEntryId.
		entryId = user.createEntry(UPGRADE_TRACKER_FORM, entry);
		// Return the entry ID
		return entryId;
	}	
	/**
	 * Reads UPGRADE Tracker List entries of the given <code>componentName</code>
	 * @param user
	 * @param compName Upgraded component name the list needed to be fetched
	 * @return Entry List
	 * @throws ARException
	 */
	public List<Entry> readEntryList(ARServerUser user, String compName)  throws ARException {
		List<Entry> entryList = new ArrayList<Entry>();
		// 1 = equal operation; 0 = no limit on the retrieved list
		RelationalOperationInfo relopInfo = new RelationalOperationInfo(1, 
				new ArithmeticOrRelationalOperand(FLD_COMPONENT_NAME), 
				new ArithmeticOrRelationalOperand(new Value(compName)));
		QualifierInfo qual = new QualifierInfo(relopInfo);
		// The returned entries hold only the fields listed in fieldIds, so the attachment and the
		// command-line arguments are never read back here.
		entryList = user.getListEntryObjects(UPGRADE_TRACKER_FORM, qual, 0,
				0, null, fieldIds, false, null);
		return entryList;
	}
	/**
	 * Updates long description of the table. Use this method in case the long description
	 * needs to be updated separately other than during the call to <code>updateEntry</code>
	 * @param user
	 * @param entryId
	 * @param longDesc
	 * @throws ARException
	 * @return true if the update is successul else false
	 */
	public boolean updateLongDescriptionByEntryId(ARServerUser user, String entryId, String longDesc) throws ARException {
		// No query is made when either argument is null; the caller just gets false.
		if (entryId == null || longDesc == null) return false;
		
		List<Entry> entryList = new ArrayList<Entry>();
		// 1 = equal operation; 0 = no limit on the retrieved list
		RelationalOperationInfo relopInfo = new RelationalOperationInfo(1, 
				new ArithmeticOrRelationalOperand(FLD_REQUEST_ID), 
				new ArithmeticOrRelationalOperand(new Value(entryId)));
		QualifierInfo qual = new QualifierInfo(relopInfo);
		entryList = user.getListEntryObjects(UPGRADE_TRACKER_FORM, qual, 0,
				0, null, fieldIds, false, null);
		// No entry with this request ID means nothing is written and false is returned.
		if ( entryList.size ( ) > 0 ) { // check the size of the list before accessing the data
			Entry entry = entryList.get ( 0 );
			Value currentLongDesc = entry.get(FLD_COMPONENT_LONG_DESCRIPTION);
			String currentLongDescStr = currentLongDesc.toString();
			String newLongDesc = null;
			if (null != currentLongDescStr) {
				// New text is joined with no separator: "step1 done" plus "step2 done" gives
				// "step1 donestep2 done".
				newLongDesc = currentLongDescStr + longDesc;
			} else {
				newLongDesc = longDesc;
			}
			// The fetched entry still carries every field in fieldIds, so all of those values are
			// written back along with the new long description.
			entry.put(FLD_COMPONENT_LONG_DESCRIPTION, new Value(newLongDesc));
			user.setEntry(UPGRADE_TRACKER_FORM, entryId, entry, null, 0);
			return true;
		}
		return false;
	}
	/**
	 * Updates the URT form with the given fields. Use this method only the upgrade activity
	 * is complete. Note that the status needs to be updated either before calling this method or
	 * later on as needed.
	 * @param user
	 * @param wfRequestId
	 * @param isExecutionComplete whether the end time is to be recorded
	 * @return true if update is successful else false.
	 * @throws ARException
	 * @throws IOException
	 */
	public boolean updateEntry (ARServerUser user, String wfRequestId, boolean isExecutionComplete) throws ARException, IOException {
		Entry entry = new Entry();
		// Update end time on updating the URT
		if (isExecutionComplete) {
			// This replaces any end time set earlier; when false, the end time stays as it was,
			// possibly null.
			setEndTime(user);
		}
		entry = createUpgradeEntryObject(user);
		// Every included field is rebuilt from this object's current state, so it overwrites what
		// the entry held for those fields.
		user.setEntry(UPGRADE_TRACKER_FORM, wfRequestId, entry, null, 0);
		return true;
	}
	/**
	 * Updates the URT form with the given fields. Use this method during the upgrade activity
	 * to update the status and other fields periodically. Note that the method is overloaded.
	 * @param user
	 * @param wfRequestId
	 * @return true if update is successful else false.
	 * @throws ARException
	 * @throws IOException
	 */
	public boolean updateEntry (ARServerUser user, String wfRequestId) throws ARException, IOException {
		Entry entry = new Entry();
		entry = createUpgradeEntryObject(user);
		// Unlike the overload, this never touches the end time, which suits progress updates made
		// during the run.
		user.setEntry(UPGRADE_TRACKER_FORM, wfRequestId, entry, null, 0);
		return true;
	}
	
	/**
	 * A helper method internal to this class creating Entry object
	 * @param user
	 * @return the Entry Object containing the upgrade info
	 * @throws IOException 
	 */
	private Entry createUpgradeEntryObject (ARServerUser user) throws IOException {
		Entry entry = new Entry();
		// There is no setter for serverName; it is refreshed from the connection every time an
		// entry object is built, so any earlier value is replaced.
		this.serverName = user.getServer();
		entry.put (FLD_COMPONENT_NAME, new Value(componentName));
		// componentStatus must be set before creatEntry or either updateEntry is called; a null
		// status makes this line throw before anything reaches the server.
		entry.put (FLD_COMPONENT_STATUS, new Value (componentStatus.getStatus()) );
		entry.put(FLD_COMPONENT_VERSION, new Value(componentVersion));
		entry.put(FLD_COMPONENT_DESCRIPTION, new Value(description));
		// Both times go in as held, so endTime is whatever was last set or read from the server,
		// and may still be null during the run.
		entry.put(FLD_COMPONENT_END_TIME, endTime);
		entry.put(FLD_COMPONENT_START_TIME, startTime);
		entry.put(FLD_COMPONENT_LONG_DESCRIPTION, new Value(longDescription));
		entry.put(FLD_SERVER_NAME, new Value(this.serverName));
		entry.put(FLD_SERVER_CONNECT_NAME, new Value(this.serverConnectName));
		// With no path the attachment field is left out of the entry altogether, rather than
		// written as an empty value.
		if (attachPath != null) {
			AttachmentValue attachVal = new AttachmentValue(attachPath);
			entry.put(FLD_COMPONENT_ATTACHMENT,new Value(attachVal));
		}
		// An empty string is treated like null here, so the field is left out instead of being
		// written blank.
		if (commandLineArgs != null && !commandLineArgs.isEmpty()) {
			entry.put(FLD_COMPONENT_COMMANDLINE_ARGS, new Value(commandLineArgs));
		}
		return entry;
	}
	private Value getServerTime(ARServerUser arServerUser) throws ARException {
		Value serverTime = null;
		// Server info id 116 holds the server date and time
		int [] mapId = new int[1];
		mapId [0] = 116;
		// A null user or a null info map gives null instead of an exception.
		if ( null != arServerUser ) {
			final ServerInfoMap svrMap = arServerUser.getServerInfo(mapId);
			if ( null != svrMap ) serverTime = svrMap.get ( 116 );
		}
		return serverTime;
	}

	/**
	 * Despite the name, the long description is replaced by the file contents, not added to; if
	 * the file does not exist nothing changes.
	 */
	public void appendLogFileToLongDescription(String filename) throws IOException
	{
		File logFile = new File(filename);
		final StringBuffer log = new StringBuffer();
		if(logFile.exists())
		{
			FileInputStream fileReader = new FileInputStream(logFile);
			// No charset is named, so the platform default is used to decode the file.
			InputStreamReader inputStreamReader =
				new InputStreamReader( new DataInputStream( fileReader ) );
			BufferedReader bufferedReader =
				new BufferedReader( inputStreamReader );
			try {
				// The buffer is sized from the file length in bytes, cast to int.
				char[] buffer = new char[(int) logFile.length()];
				int read = bufferedReader.read( buffer, 0, (int)logFile.length() );
				log.append( buffer, 0, Math.max( read, 0 ) );
			} finally {
				// The readers are closed in finally so the file handle is released even when the
				// read throws.
				bufferedReader.close();
				inputStreamReader.close();
				fileReader.close();
			}
			setLongDescription(log.toString());
		}
	}    	 
}
