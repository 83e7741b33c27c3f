/*
 * Reads jobs and their items from server forms and writes job status back to a pending-job form.
 * Form names are not fixed: each is found once by asking the server for a form that holds a given
 * panel field id, then cached in a static field shared by all instances. getJobDetails looks up
 * one job by its GUID, copies its type, name and parsed parameters into a Job, and then loads the
 * job items for the same id through getJobItems. updateJob finds the pending-job entry by its GUID
 * and sets its status and optional message.
 */
package com.zaldetra.arsys.plugins.processors;

import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.api.ARServerUser;
import com.zaldetra.arsys.api.ArithmeticOrRelationalOperand;
import com.zaldetra.arsys.api.CoreFieldId;
import com.zaldetra.arsys.api.Entry;
import com.zaldetra.arsys.api.FormType;
import com.zaldetra.arsys.api.OperandType;
import com.zaldetra.arsys.api.QualifierInfo;
import com.zaldetra.arsys.api.RelationalOperationInfo;
import com.zaldetra.arsys.api.Timestamp;
import com.zaldetra.arsys.api.Value;
import com.zaldetra.arsys.arreporting.ARDataStructure;
import com.zaldetra.arsys.pluginsvr.plugins.ARPluginContext;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 *
 * Provides the methods to get the job info from the form
 *
 */
public class JobService
{
   /**
    * Cached form names, filled lazily by the getters below and kept for the life of the class;
    * null means not yet found.
    */
   private static String SchemaJob = null;
   private static String SchemaPendingJob = null;
   private static String SchemaJobItem = null;
   private static final int JOB_PANEL_ID = 90029;
   private static final int PENDING_JOB_PANEL_ID = 90028;
   private static final int JOB_ITEM_PANEL_ID = 90032;
	
   /**
    * Field ids read from or matched on the job, pending-job and job-item forms.
    */
   private static final int JOB_ID_GUID = 179; 
	private static final int JOB_ID = 90015;
	private static final int JOB_TYPE = 90021;
	
	private static final int JOB_NAME = 8;
	private static final int JOB_STATUS_MESSAGE = 90033;
   private static final int JOB_PARAMETERS = 90014;
	
   private static final int JOB_ITEM_PARAMETERS = 90016;
   
   /**
    * Each lookup array holds one panel field id that picks out which form to use.
    */
   private static final int[] mJobListFieldIds = { JOB_PANEL_ID };
   private static final int[] mJobPendingListFieldIds = { PENDING_JOB_PANEL_ID };
   private static final int[] mJobItemListFieldIds = { JOB_ITEM_PANEL_ID };
   
	/**
	 * Fields fetched for a job; getJobDetails reads all four from the first matching entry.
	 */
	private static final int[] JOB_FIELDIDS = { JOB_ID_GUID, JOB_TYPE, JOB_NAME, JOB_PARAMETERS };
	
	private static final int[] JOB_PENDING_FIELDIDS = { JOB_ID, CoreFieldId.EntryId.getFieldId() };
   
   private static final int[] JOB_ITEM_FIELDIDS = { JOB_ID, CoreFieldId.ShortDescription.getFieldId(), JOB_ITEM_PARAMETERS };
      
   /**
    * Left-hand operands of the qualifiers: the job and pending-job qualifiers both test field 179,
    * while the job-item qualifier tests field 90015.
    */
   private static final ArithmeticOrRelationalOperand JOB_OP_FOR_JOB = new ArithmeticOrRelationalOperand(OperandType.FIELDID, JOB_ID_GUID);
   private static final ArithmeticOrRelationalOperand JOB_OP = new ArithmeticOrRelationalOperand(OperandType.FIELDID, JOB_ID);
   private static final ArithmeticOrRelationalOperand PENDING_JOB_OP = new ArithmeticOrRelationalOperand(OperandType.FIELDID, JOB_ID_GUID);
   
   private ARPluginContext mPluginContext = null;
   
   public JobService(ARPluginContext context)
   {
      mPluginContext = context;
   }      
   
	/**
	 * Get the Job details from the schema
	 * 
	 * @param jobId
	 *           GUID of the Job
	 * @return Job Object
    * @throws ARException 
    * @throws SchedulerException 
	 */
	public Job getJobDetails(final String jobId) throws ARException, SchedulerException
	{
		Job oJob = new Job();
      mPluginContext.logMessage(0, "Fetching Job Information - " + jobId);
		final ARServerUser context = ServerContext.getServerUser();

      // Fills the SchemaJob cache, which the next line reads instead of the return value. An
      // ARException here propagates unchanged, since it is outside the try block.
      getJobListSchema(context);

		// If no job form was found, the Job returned is the freshly built, empty one.
		if (SchemaJob != null)
		{
			final QualifierInfo qualInfo = buildQualifier(jobId);

            try
            {
               // Only JOB_FIELDIDS are requested, so each returned entry holds at most those four
               // fields.
               final List<Entry> entries = context.getListEntryObjects(SchemaJob, qualInfo, 0, 0, new ArrayList(),
            		   JOB_FIELDIDS, false, null);
            // Job items are loaded only when at least one job entry matched; with no match the Job
            // keeps its defaults.
            if ((entries != null) && (entries.size() > 0))
            {
               final Iterator<Entry> itrEntry = entries.iterator();
               Entry oEntry = null;
               Value avalue = null;
               
               // Only the first matching entry is read; any further matches are ignored.
               if (itrEntry.hasNext())
               {
                  oEntry = itrEntry.next();
                  avalue = oEntry.get(JOB_ID_GUID);
                  if (avalue != null)
                  {
                	  oJob.setJobId((String)avalue.getValue());
                  }
                  
                  avalue = oEntry.get(JOB_TYPE);
                  if (avalue != null)
                  {
                	  oJob.setType((String)avalue.getValue());
                  }
                  
                  avalue = oEntry.get(JOB_NAME);
                  if (avalue != null)
                  {
                	  oJob.setName((String)avalue.getValue());
                  }
                  
                  avalue = oEntry.get(JOB_PARAMETERS);
                  if (avalue != null)
                  {
                	  // Parameters are stored as a single string and turned into a map by
                	  // ARDataStructure.processAsMap.
                	  oJob.setParams(ARDataStructure.processAsMap((String)avalue.getValue()));
                  }
               }
               
               // get the job items for the job
               oJob.setJobItems(getJobItems(jobId));
            }
         }
			catch (ARException e)
         {
				// Any ARException from the query or from getJobItems is logged and rethrown as a
				// SchedulerException with the same message, so callers see one exception type for
				// lookup failures.
				mPluginContext.logMessage(2,"Error getting Job " + jobId + " - " +e.getMessage());
				throw new SchedulerException("Error getting Job " + jobId + " - " +e.getMessage());
         }
		}
		return oJob;
	}
   	
   /**
    * Get Job List Schema Name
    * 
    * @param context
    * @return Returns the Job List schema Name 
    * @throws ARException
    */
   public String getJobListSchema(final ARServerUser context) throws ARException
   {
      // The lookup runs only while the cache is empty. A failed lookup leaves it null, so the next
      // call asks the server again.
      if (SchemaJob == null)
      {
         // Asks for forms of all types, combined with the 0x400 flag, that contain the job panel
         // field; when several forms match, the first name is taken.
         final List<String> schemas = context.getListForm(0L, FormType.ALL.toInt() | 0x400,
        		 null, mJobListFieldIds);
         
         if (schemas.size() > 0)
         {
        	 SchemaJob = schemas.get(0);
         }
         else
         {
        	 mPluginContext.logMessage(2, "Unable to get Job Schema name");
         }
      }
      return SchemaJob;
   }
   
   /**
    * Get Pending Job List Schema Name
    * 
    * @param context
    * @return Returns the Pending Job List schema Name 
    * @throws ARException
    */
   public String getJobPendingListSchema(final ARServerUser context) throws ARException
   {
      if (SchemaPendingJob == null)
      {
         final List<String> schemas = context.getListForm(0L, FormType.ALL.toInt() | 0x400, null, mJobPendingListFieldIds);
         if (schemas.size() > 0)
         {
        	 SchemaPendingJob = schemas.get(0);
         }
         else
         {
        	 mPluginContext.logMessage(2, "Unable to get Pending Job Schema name");
         }
      }
      return SchemaPendingJob;
   }
   
   /**
    * Get Job Item Schema Name
    * 
    * @param context
    * @return Returns the Job Item schema Name 
    * @throws ARException
    */
   public String getSchemaJobItem(final ARServerUser context) throws ARException
   {
      if (SchemaJobItem == null)
      {
         final List<String> schemas = context.getListForm(0L, FormType.ALL.toInt() | 0x400, null, mJobItemListFieldIds);
         if (schemas.size() > 0)
         {
        	 SchemaJobItem = schemas.get(0);
         }
         else
         {
        	 mPluginContext.logMessage(2, "Unable to get Job Item Schema name");
         }
      }
      return SchemaJobItem;
   }
       
   /**
    * Build the Job Qualifier - 179 = jobId
    * 
    * @param jobId
    *           GUID of the Job
    * @return Returns the QualifierInfo object
    *
    */
   public synchronized QualifierInfo buildQualifier(final String jobId)
	{
		// Builds a single-operation qualifier comparing field 179 with the given id, using
		// operator code 1.
		final RelationalOperationInfo jobOp = new RelationalOperationInfo(1,
				JOB_OP_FOR_JOB, new ArithmeticOrRelationalOperand(new Value(jobId)));
		final QualifierInfo qualifier = new QualifierInfo(jobOp);
		return qualifier;
	}
   
   /**
    * Build the Pending Job Qualifier - 179 = szGUID
    * 
    * @param szGUID
    *           GUID of the Pending Job
    * @return Returns the QualifierInfo object
    *
    */
   public synchronized QualifierInfo buildPendingJobQualifier(final String szGUID)
   {
      // Same shape as buildQualifier: field 179 compared with the pending-job GUID.
      final RelationalOperationInfo jobOp = new RelationalOperationInfo(1,
    		  PENDING_JOB_OP, new ArithmeticOrRelationalOperand(new Value(szGUID)));
      final QualifierInfo qualifier = new QualifierInfo(jobOp);
      return qualifier;
   }
   
   /**
    * Build the Job Item Qualifier - 90015 = jobId
    * 
    * @param jobId
    *           GUID of the Job
    * @return Returns the QualifierInfo object
    *
    */
   public synchronized QualifierInfo buildJobItemQualifier(final String jobId)
	{
		// Job items are matched on field 90015 rather than 179, so items link to their job through
		// that field.
		final RelationalOperationInfo jobOp = new RelationalOperationInfo(1,
				JOB_OP, new ArithmeticOrRelationalOperand(new Value(jobId)));
		final QualifierInfo qualifier = new QualifierInfo(jobOp);
		return qualifier;
	}
   
   /**
    * Get the Pending Job Info from GUID
    * 
    * @param context
    *           ARServer Context
    * @param szGUID
    *           Pending Job GUID
    * @return the entry id of the pending job, or null if not found
    * @throws ARException 
    */
   public String getPendingJobInfo(final ARServerUser context, final String szGUID) throws ARException
   {
      final QualifierInfo qualInfo = buildPendingJobQualifier(szGUID);
      // Only the job id and entry id fields are requested; the form name comes from the cache or
      // is looked up on this call.
      final List<Entry> entries = context.getListEntryObjects(getJobPendingListSchema(context), qualInfo, 0, 0,
    		  new ArrayList(), JOB_PENDING_FIELDIDS, false, null);
      if ((entries != null) && (entries.size() > 0))
      {
         final Iterator<Entry> itrEntry = entries.iterator();
         Entry oEntry = null;
         Value avalue = null;

         // If several pending entries share the GUID, the first one's entry id is returned; with
         // no match the method returns null.
         if (itrEntry.hasNext())
         {
            oEntry = itrEntry.next();
            avalue = oEntry.get(CoreFieldId.EntryId.getFieldId());
            if (avalue != null)
            {
               return (String) avalue.getValue();  
            }
         }
      }
      
      return null;      
   }
   
   /**
    * Update the Job Status
    * 
    * @param context
    * @param oJob
    * @throws ARException 
    */
   public void updateJob(final ARServerUser context, final Job oJob) throws ARException
   {
      // The entry carries only the status and, when present, the message.
      final Entry entry = getJobStatustoSave(oJob);
      
      mPluginContext.logMessage(0, "Getting Pending Job with GUID - " + oJob.getPendingGUID());      
      // The GUID is first resolved to an entry id, because setEntry addresses the record by entry
      // id.
      final String entryId = getPendingJobInfo(context,oJob.getPendingGUID());
      
      mPluginContext.logMessage(0, "Updating Job with entry id - " + entryId);
      // Writes to the pending-job form, not the job form that getJobDetails reads.
      context.setEntry(getJobPendingListSchema(context), entryId, entry, new Timestamp(), 1);
   }
   
   /**
    * Get the entry to write to the Job tables
    * @param oJob
    * @return the entry holding the job status and message
    */
   private Entry getJobStatustoSave(final Job oJob)
   {
      final Entry entry = new Entry();
      entry.put(CoreFieldId.Status.getFieldId(), new Value(oJob.getStatus()));
      // A null message is left out of the entry, so the message field is not written.
      if (oJob.getMessage() != null)
      {
         entry.put(JOB_STATUS_MESSAGE, new Value(oJob.getMessage()));
      }      
      return entry;
   }
	
	/**
	 * Loads every entry whose field 90015 equals szJobID and makes one JobItem per entry, in the
	 * order returned. An empty list is returned when nothing matches.
	 */
	public ArrayList<JobItem> getJobItems(final String szJobID) throws ARException
	{
	   mPluginContext.logMessage(0, "Fetching Job Items - " + szJobID);
		final ArrayList<JobItem> lstJobItems = new ArrayList<JobItem>();
		final ARServerUser context = ServerContext.getServerUser();
		final QualifierInfo qualInfo = buildJobItemQualifier(szJobID);
		final List<Entry> entries = context.getListEntryObjects(getSchemaJobItem(context), qualInfo, 0, 0,
				new ArrayList(), JOB_ITEM_FIELDIDS, false, null);

		if ((entries != null) && (entries.size() > 0))
		{
			final Iterator<Entry> itrEntry = entries.iterator();
			Entry oEntry = null;
			Value avalue = null;
			JobItem oJobItem = null;
	
			while (itrEntry.hasNext())
			{
				oEntry = itrEntry.next();
				
				oJobItem = new JobItem();
				// The item's job id comes from the argument, not from the fetched entry, even
				// though JOB_ITEM_FIELDIDS requests that field.
				oJobItem.setJobId(szJobID);
				
				// The name comes from the core short description field; a missing field leaves the
				// JobItem's default.
				avalue = oEntry.get(CoreFieldId.ShortDescription.getFieldId());
				if (avalue != null)
				{
					oJobItem.setName((String)avalue.getValue());
				}

				avalue = oEntry.get(JOB_ITEM_PARAMETERS);
				if (avalue != null)
				{
					oJobItem.setParameters((String)avalue.getValue());
				}
                      		  
				lstJobItems.add(oJobItem);
			}
		}
		
		return lstJobItems;
	}

}
