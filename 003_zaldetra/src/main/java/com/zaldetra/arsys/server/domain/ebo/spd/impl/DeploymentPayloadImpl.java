/*
 * Wraps a deployment payload entry held by EntryBackedObjectImpl, reading and writing each
 * property through super.get and super.put under a numeric field ID from Fields. Strings, dates,
 * attachments and diary lists are cast straight from the stored Value. The int-typed status,
 * servers option and instructions properties fall back to a constant when the field or its value
 * is missing. Yes/no flags are kept as the integers YES and NO and turned back into booleans on
 * read. The nested EBOInfo builds an EBOProperties from the class, the deployment ID field and the
 * DATAFIELDS list.
 */
package com.zaldetra.arsys.server.domain.ebo.spd.impl;

import com.zaldetra.arsys.domain.entry.EBOProperties;
import com.zaldetra.arsys.domain.entry.EBOPropertiesProvider;
import com.zaldetra.arsys.domain.entry.impl.EntryBackedObjectImpl;
import com.zaldetra.arsys.domain.spd.DeploymentPayload;
import com.zaldetra.arsys.domain.value.AttachmentValue;
import com.zaldetra.arsys.domain.value.DiaryListValue;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;

import java.util.Arrays;
import java.util.Date;

/**
 * Typed view over an entry whose fields are keyed by the numeric IDs in Fields. Setters given null
 * store an empty ValueImpl instead of leaving the field out. Getters return null, or a fixed
 * default, when the field has no entry at all.
 */
public class DeploymentPayloadImpl extends EntryBackedObjectImpl implements DeploymentPayload
{

	private static final long serialVersionUID = 1L;

	/**
	 * Status codes run from 0 to 11 with no gaps; getStatus returns 0, the same value as
	 * STATUS_PENDING, when no status is stored, so an unset payload reads as pending.
	 */
	public static final int STATUS_PENDING = 0;
	public static final int STATUS_IN_PROGRESS = 1;
	public static final int STATUS_SUCCESSFUL = 2;
	public static final int STATUS_FAILED = 3;
	public static final int STATUS_ROLLBACK_IN_PROGRESS = 4;
	public static final int STATUS_ROLLBACK_SUCCESSFUL = 5;
	public static final int STATUS_ROLLBACK_FAILED = 6;
	public static final int STATUS_USER_CANCELLED = 7;
	public static final int STATUS_PARTIAL_SUCCESS = 8;
	public static final int STATUS_SKIPPED = 9;
	public static final int STATUS_TIMED_OUT = 10;
	public static final int STATUS_WAITING_FOR_MANUAL_SIGNAL = 11;
	
	/**
	 * Codes stored in the SERVERS_OPTION field; getServersOption returns SERVERS_OPTION_ALL when
	 * that field has no usable value.
	 */
	public static final int SERVERS_OPTION_ALL = 0;
	public static final int SERVERS_OPTION_ADMIN_SERVER = 1;
	public static final int SERVERS_OPTION_SPECIFIC_SERVER = 2;
	public static final int SERVERS_OPTION_TYPED_SERVER = 3;
	
	/**
	 * Codes stored in the INSTRUCTIONS field; INSTRUCTION_REPLACE is what getInstructions returns
	 * when nothing usable is stored.
	 */
	public static final int INSTRUCTION_REPLACE = 0;
	public static final int INSTRUCTION_EXECUTE = 1;
	public static final int INSTRUCTION_COPY = 2;
	
	/**
	 * Integer encodings for the yes/no flags; the readers compare against YES only, so any stored
	 * value other than 1 reads as false, including 0, a null value or an unexpected 2.
	 */
	public static final int YES = 1;
	public static final int NO = 0;
	
	public static final String PROCESS_JAVAPLUGIN = "JavaPlugin";
	public static final String PAYLOAD_NOTIFY_STATUS = "PAYLOADSTATUSUPDATE";
	
	public static final Integer DEFAULT_VIEW_ID = 49101;

	/**
	 * Field IDs of the underlying entry; every accessor keys into the entry by one of these
	 * numbers, so changing a number moves that property to a different field.
	 */
	public interface Fields
	{
		static final int REQUEST_ID = 1;
		static final int CREATE_DATE = 3;
		static final int LAST_MODIFIED_BY = 5;
		static final int MODIFIED_DATE = 6;
		
		static final int STATUS = 7;
		static final int AVAILABLE_FOR_DOWNLOAD = 49135; 
		static final int STATUS_REASON = 49136;
		
		static final int DEPLOYMENT_ID = 49102;
		
		static final int ARCHIVE = 49103;
		static final int PAYLOAD_FILE = 49105;
		
		static final int INSTRUCTIONS = 49106;
		static final int PAYLOAD_DESCRIPTION = 49107;
		static final int SERVERS_ADDITION_INFO = 49108;
		static final int SERVERS_OPTION = 49133; 
		static final int DESTINATION_FOLDERS = 49109;
		static final int PROCESS_TYPES = 49110;
		
		static final int DEPLOYMENT_GROUP_ID = 49113;
		static final int DEPENDENT_ON_DEPLOYEMENT_ID = 49134;
		
		static final int PLUGIN_NAME = 49121;
		
		static final int INIT_ROLLBACK = 49114;
		static final int SHOULD_AUTO_ROLLBACK = 49129;
		
		static final int CANCEL_DEPLOYMENT = 49139;
		
		static final int SERVER_VERSION = 49156;
		
		static final int PAYLOD_NOTIFY = 49126;
		static final int PROCESSSING_GROUP_NAME_ID = 49162;
		
		static final int COMMAND_LINE = 49149;
		
		/**
		 * The list handed to EBOProperties by EBOInfo; CREATE_DATE, MODIFIED_DATE and ARCHIVE have
		 * accessors in this class but are not in it.
		 */
		public static final Integer[] DATAFIELDS = {REQUEST_ID, STATUS, DEPLOYMENT_ID, DEPLOYMENT_GROUP_ID, LAST_MODIFIED_BY, AVAILABLE_FOR_DOWNLOAD, PAYLOAD_FILE, INSTRUCTIONS, 
			PAYLOAD_DESCRIPTION, SERVERS_ADDITION_INFO, SERVERS_OPTION, DESTINATION_FOLDERS, PROCESS_TYPES, PLUGIN_NAME, DEPENDENT_ON_DEPLOYEMENT_ID, INIT_ROLLBACK, 
			SHOULD_AUTO_ROLLBACK, STATUS_REASON, CANCEL_DEPLOYMENT, SERVER_VERSION, PAYLOD_NOTIFY, PROCESSSING_GROUP_NAME_ID, COMMAND_LINE};

	}

	// get and set methods
	@Override
	public String getRequestID()
	{
		// A missing entry gives null; otherwise the stored object is cast to String, and a value
		// of another type throws ClassCastException. The other object getters below follow the
		// same shape with their own types.
		Value propVal = super.get(Fields.REQUEST_ID);
		if(propVal != null)
		{
			return (String) propVal.getValue();
		}
		return null;
	}

	@Override
	public void setRequestID(String data)
	{
		Value propVal;
		if(data == null)
		{
			propVal = new ValueImpl();
		}
		else
		{
			propVal = new ValueImpl(data);
		}
		super.put(Fields.REQUEST_ID, propVal);
	}

	@Override
	public Date getCreateDate()
	{
		Value propVal = super.get(Fields.CREATE_DATE);
		if(propVal != null)
		{
			return (Date) propVal.getValue();
		}
		return null;
	}

	@Override
	public void setCreateDate(Date data)
	{
		Value propVal;
		if(data == null)
		{
			propVal = new ValueImpl();
		}
		else
		{
			propVal = new ValueImpl(data);
		}
		super.put(Fields.CREATE_DATE, propVal);
	}

	@Override
	public String getLastModifiedBy()
	{
		Value propVal = super.get(Fields.LAST_MODIFIED_BY);
		if(propVal != null)
		{
			return (String) propVal.getValue();
		}
		return null;
	}

	@Override
	public void setLastModifiedBy(String data)
	{

		Value propVal;
		if(data == null)
		{
			propVal = new ValueImpl();
		}
		else
		{
			propVal = new ValueImpl(data);
		}
		super.put(Fields.LAST_MODIFIED_BY, propVal);
	}

	@Override
	public Date getModifiedDate()
	{
		Value propVal = super.get(Fields.MODIFIED_DATE);
		if(propVal != null)
		{
			return (Date) propVal.getValue();
		}
		return null;
	}

	@Override
	public void setModifiedDate(Date data)
	{
		Value propVal;
		if(data == null)
		{
			propVal = new ValueImpl();
		}
		else
		{
			propVal = new ValueImpl(data);
		}
		super.put(Fields.MODIFIED_DATE, propVal);
	}

	@Override
	public Integer getAvailableforDownload()
	{
		Value propVal = super.get(Fields.AVAILABLE_FOR_DOWNLOAD);
		if(propVal != null)
		{
			return (Integer) propVal.getValue();
		}
		return null;
	}

	@Override
	public void setAvailableforDownload(Integer data)
	{
		Value propVal;
		if(data == null)
		{
			propVal = new ValueImpl();
		}
		else
		{
			// Unboxing with intValue selects the int overload of ValueImpl rather than passing the
			// Integer object; getAvailableforDownload casts the stored object back to Integer.
			propVal = new ValueImpl(data.intValue());
		}
		super.put(Fields.AVAILABLE_FOR_DOWNLOAD, propVal);
	}

	// Get and Set DeploymentID
	@Override
	public String getDeploymentID()
	{
		Value propVal = super.get(Fields.DEPLOYMENT_ID);
		if(propVal != null)
		{
			return (String) propVal.getValue();
		}
		return null;
	}

	@Override
	public void setDeploymentID(String data)
	{
		Value propVal;
		if(data == null)
		{
			propVal = new ValueImpl();
		}
		else
		{
			propVal = new ValueImpl(data);
		}
		super.put(Fields.DEPLOYMENT_ID, propVal);
	}
	
	@Override
	public String getServerVersion()
	{
		Value propVal = super.get(Fields.SERVER_VERSION);
		if(propVal != null)
		{
			return (String) propVal.getValue();
		}
		return null;
	}

	@Override
	public void setServerVersion(String data)
	{
		Value propVal;
		if(data == null)
		{
			propVal = new ValueImpl();
		}
		else
		{
			propVal = new ValueImpl(data);
		}
		super.put(Fields.SERVER_VERSION, propVal);
	}
	

	// Get and Set Archive
	@Override
	public Long getArchive()
	{
		Value propVal = super.get(Fields.ARCHIVE);
		if(propVal != null)
		{
			return (Long) propVal.getValue();
		}
		return null;
	}

	@Override
	public void setArchive(Long data)
	{
		Value propVal;
		if(data == null)
		{
			propVal = new ValueImpl();
		}
		else
		{
			// longValue selects the long overload of ValueImpl; getArchive casts the stored object
			// back to Long.
			propVal = new ValueImpl(data.longValue());
		}
		super.put(Fields.ARCHIVE, propVal);
	}

	// Get and Set Payload
	@Override
	public AttachmentValue getPayloadFile()
	{
		Value propVal = super.get(Fields.PAYLOAD_FILE);
		if(propVal != null)
		{
			return (AttachmentValue) propVal.getValue();
		}
		return null;
	}

	@Override
	public void setPayloadFile(AttachmentValue data)
	{
		Value propVal;
		if(data == null)
		{
			propVal = new ValueImpl();
		}
		else
		{
			propVal = new ValueImpl(data);
		}
		super.put(Fields.PAYLOAD_FILE, propVal);
	}

	// Get and Set Instructions
	@Override
	public int getInstructions()
	{
		Value propVal = super.get(Fields.INSTRUCTIONS);

		// Both checks are needed, because an entry whose value is null would otherwise be unboxed
		// from a null Integer and throw NullPointerException. Example: such an entry yields
		// INSTRUCTION_REPLACE, that is 0.
		if(propVal != null && propVal.getValue() != null)
		{
			return (Integer) propVal.getValue();
		}
		return INSTRUCTION_REPLACE;
	}

	@Override
	public void setInstructions(int data)
	{
		// The int setters have no null case, so they always store a real number.
		Value propVal = new ValueImpl(data);
		super.put(Fields.INSTRUCTIONS, propVal);
	}

	// Get and Set Payload Description
	@Override
	public String getPayloadDescription()
	{
		Value propVal = super.get(Fields.PAYLOAD_DESCRIPTION);

		if(propVal != null)
		{
			return (String) propVal.getValue();
		}
		return null;
	}

	@Override
	public void setPayloadDescription(String data)
	{
		Value propVal;
		if(data == null)
		{
			propVal = new ValueImpl();
		}
		else
		{
			propVal = new ValueImpl(data);
		}
		super.put(Fields.PAYLOAD_DESCRIPTION, propVal);
	}

	// Get and Set Servers Additional Information
	@Override
	public String getServersAdditionalInfo()
	{
		Value propVal = super.get(Fields.SERVERS_ADDITION_INFO);
		if(propVal != null)
		{
			return (String) propVal.getValue();
		}
		return null;
	}

	@Override
	public void setServersAdditionalInfo(String data)
	{
		Value propVal;
		if(data == null)
		{
			propVal = new ValueImpl();
		}
		else
		{
			propVal = new ValueImpl(data);
		}
		super.put(Fields.SERVERS_ADDITION_INFO, propVal);
	}

	// Get and Set Destination Folders
	@Override
	public String getDestinationFolders()
	{
		Value propVal = super.get(Fields.DESTINATION_FOLDERS);
		if(propVal != null)
		{
			return (String) propVal.getValue();
		}
		return null;
	}

	@Override
	public void setDestinationFolders(String data)
	{
		Value propVal;
		if(data == null)
		{
			propVal = new ValueImpl();
		}
		else
		{
			propVal = new ValueImpl(data);
		}
		super.put(Fields.DESTINATION_FOLDERS, propVal);
	}

	// Get and Set Process Types
	@Override
	public String getProcessTypes()
	{
		Value propVal = super.get(Fields.PROCESS_TYPES);
		if(propVal != null)
		{
			return (String) propVal.getValue();
		}
		return null;
	}

	@Override
	public void setProcessTypes(String data)
	{
		Value propVal;
		if(data == null)
		{
			propVal = new ValueImpl();
		}
		else
		{
			propVal = new ValueImpl(data);
		}
		super.put(Fields.PROCESS_TYPES, propVal);
	}

	// Get and Set Deployement Group ID
	@Override
	public String getDeploymentGroupID()
	{
		Value propVal = super.get(Fields.DEPLOYMENT_GROUP_ID);
		if (propVal != null)
		{
			return (String) propVal.getValue();
		}
		return null;
	}

	@Override
	public void setDeploymentGroupID(String data)
	{
		Value propVal;
		if (data == null)
		{
			propVal = new ValueImpl();
		}
		else
		{
			propVal = new ValueImpl(data);
		}
		super.put(Fields.DEPLOYMENT_GROUP_ID, propVal);
	}
	
	/**
	 * Builds a new EBOProperties on each call from this class, DEPLOYMENT_ID as the second
	 * argument, null as the third, and the DATAFIELDS array wrapped as a list.
	 */
	public static class EBOInfo implements EBOPropertiesProvider
	{
		@Override
		public EBOProperties getEBOProperties()
		{
			return new EBOProperties(
					DeploymentPayloadImpl.class,
					Fields.DEPLOYMENT_ID,
					null,
					Arrays.asList(Fields.DATAFIELDS)
				);
		}
	}
	
	@Override
	public int getServersOption()
	{
		Value propVal = super.get(Fields.SERVERS_OPTION);
		// Same null-value guard as getInstructions, so a missing entry or one holding a null value
		// gives SERVERS_OPTION_ALL, that is 0.
		if (propVal != null && propVal.getValue() != null)
		{
			return (Integer)propVal.getValue();
		}
		return SERVERS_OPTION_ALL;
	}

	@Override
	public void setServersOption(int data)
	{
		Value propVal = new ValueImpl(data);
		super.put(Fields.SERVERS_OPTION, propVal);
	}
		
	@Override
	public int getStatus()
	{
		Value propVal = super.get(Fields.STATUS);
		if (propVal != null && propVal.getValue() != null)
		{
			return (Integer)propVal.getValue();
		}
		// 0 is the same value as STATUS_PENDING.
		return 0;
	}

	@Override
	public void setStatus(int status)
	{
		Value propVal = new ValueImpl(status);
		super.put(Fields.STATUS, propVal);
	}

	@Override
	public DiaryListValue getStatusReason()
	{
		Value propVal = super.get(Fields.STATUS_REASON);
		if(propVal != null)
		{
			return (DiaryListValue) propVal.getValue();
		}
		return null;
	}

	@Override
	public void setStatusReason(DiaryListValue data)
	{
		Value propVal;
		if(data == null)
		{
			propVal = new ValueImpl();
		}
		else
		{
			propVal = new ValueImpl(data);
		}
		super.put(Fields.STATUS_REASON, propVal);
	}
	
	@Override
	public void setDependentOnDeploymentID(String deploymentID)
	{
		// Unlike the other String setters, this passes its argument to ValueImpl without a null
		// branch.
		Value propVal = new ValueImpl(deploymentID);
		super.put(Fields.DEPENDENT_ON_DEPLOYEMENT_ID, propVal);
	}

	@Override
	public String getDependentOnDeploymentID()
	{
		Value propVal = super.get(Fields.DEPENDENT_ON_DEPLOYEMENT_ID);

		if (propVal != null)
		{
			return (String) propVal.getValue();
		}
		// An absent entry gives an empty string here rather than null, unlike the other String
		// getters in this class.
		return "";
	}
	
	@Override
	public void setInitRollback(boolean initRollback)
	{
		// Stored as YES (1) or NO (0) rather than as a boolean; isInitRollback converts it back.
		Value propVal = new ValueImpl((initRollback) ? YES : NO);
		super.put(Fields.INIT_ROLLBACK, propVal);
	}
	
	@Override
	public boolean isInitRollback()
	{
		Value propVal = super.get(Fields.INIT_ROLLBACK);

		if(propVal != null)
		{	
			// True only when the stored Integer equals YES. Example: 1 gives true, while 0 or a
			// null value gives false. A missing entry skips this block and reaches the false at
			// the end.
			if (propVal != null && propVal.getValue() != null && ((Integer)propVal.getValue()) == YES)
			{
				return true;
			}
			else
			{
				return false;
			}
		}
		return false;
	}
		
	@Override
	public boolean isAutoRollbackOnFailure()
	{
		// Returns false in every case and reads no field. SHOULD_AUTO_ROLLBACK is read by
		// shouldAutoRollback instead.
		return false;
	}
		
	@Override
	public boolean shouldAutoRollback()
	{
		Value propVal = super.get(Fields.SHOULD_AUTO_ROLLBACK);

		if(propVal != null)
		{	
			// Same YES test as isInitRollback, applied to SHOULD_AUTO_ROLLBACK.
			if (propVal != null && propVal.getValue() != null && ((Integer)propVal.getValue()) == YES)
			{
				return true;
			}
			else
			{
				return false;
			}
		}
		return false;
	}
	
	@Override
	public void setShouldAutoRollback(boolean shouldAutoRollback)
	{
		Value propVal = new ValueImpl((shouldAutoRollback) ? YES : NO);
		super.put(Fields.SHOULD_AUTO_ROLLBACK, propVal);
	}
	
	@Override
	public boolean cancelDeployment()
	{
		// No method in this class writes CANCEL_DEPLOYMENT, so this returns true only when the
		// entry already holds YES there.
		Value propVal = super.get(Fields.CANCEL_DEPLOYMENT);

		if(propVal != null)
		{	
			if (propVal != null && propVal.getValue() != null && ((Integer)propVal.getValue()) == YES)
			{
				return true;
			}
			else
			{
				return false;
			}
		}
		return false;
	}
	
	@Override
	public void setPayloadNotify(String  notifyString)
	{
		// Stores the string as given, with no null branch, unlike the nullable setters above.
		Value propVal = new ValueImpl(notifyString);
		super.put(Fields.PAYLOD_NOTIFY, propVal);
	}
}
