/*
 * Reads scheduled jobs and their items from the server, and writes job status back to the matching
 * pending-job entry. Each of the three forms is found by asking the server for forms filtered by
 * one panel field id. The form name is cached in a static field shared by all instances. A lookup
 * that finds nothing leaves the cache null, so the next call tries again. getJobDetails loads a
 * job by field 179 and then its items. updateJob finds the pending entry by GUID and sets its
 * status and message. Every query uses ServerContext's static server user, so initializeServerUser
 * must run first.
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
import com.zaldetra.arsys.api.SortInfo;
import com.zaldetra.arsys.api.Timestamp;
import com.zaldetra.arsys.api.Value;
import com.zaldetra.arsys.arreporting.ARDataStructure;
import com.zaldetra.arsys.pluginsvr.plugins.ARPluginContext;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class JobService {

	private static String SchemaJob = null;
	private static String SchemaPendingJob = null;
	private static String SchemaJobItem = null;
	private static final int JOB_PANEL_ID = 90029;
	private static final int PENDING_JOB_PANEL_ID = 90028;
	private static final int JOB_ITEM_PANEL_ID = 90032;
	private static final int JOB_ID_GUID = 179;
	private static final int JOB_ID = 90015;
	private static final int JOB_TYPE = 90021;
	private static final int JOB_NAME = 8;
	private static final int JOB_STATUS_MESSAGE = 90033;
	private static final int JOB_PARAMETERS = 90014;
	private static final int JOB_ITEM_PARAMETERS = 90016;
	
	/**
	 * Each one-element array is the field filter passed to getListForm to pick out one form.
	 */
	private static final int[] mJobListFieldIds = { JOB_PANEL_ID };
	private static final int[] mJobPendingListFieldIds = { PENDING_JOB_PANEL_ID };
	private static final int[] mJobItemListFieldIds = { JOB_ITEM_PANEL_ID };
	
	/**
	 * These are the only fields requested for each query, and the entry reading below relies on
	 * them.
	 */
	private static final int[] JOB_FIELDIDS = { JOB_ID_GUID, JOB_TYPE, JOB_NAME, JOB_PARAMETERS };
	private static final int[] JOB_PENDING_FIELDIDS = { JOB_ID, CoreFieldId.EntryId.getFieldId() };
	private static final int[] JOB_ITEM_FIELDIDS = { JOB_ID, CoreFieldId.ShortDescription.getFieldId(), JOB_ITEM_PARAMETERS };
	
	/**
	 * JOB_OP_FOR_JOB and PENDING_JOB_OP both test field 179, on the job form and the pending form.
	 * JOB_OP tests field 90015, which is how job items are tied to a job id.
	 */
	private static final ArithmeticOrRelationalOperand JOB_OP_FOR_JOB = new ArithmeticOrRelationalOperand(OperandType.FIELDID, JOB_ID_GUID);
	private static final ArithmeticOrRelationalOperand JOB_OP = new ArithmeticOrRelationalOperand(OperandType.FIELDID, JOB_ID);
	private static final ArithmeticOrRelationalOperand PENDING_JOB_OP = new ArithmeticOrRelationalOperand(OperandType.FIELDID, JOB_ID_GUID);
	private ARPluginContext mPluginContext = null;

	public JobService(ARPluginContext context) {
		mPluginContext = context;
	}
	
	public Job getJobDetails(String jobId) throws com.zaldetra.arsys.api.ARException, SchedulerException {
		Job oJob = new Job();

		this.mPluginContext.logMessage(0, "Fetching Job Information - " + jobId);
		ARServerUser context = ServerContext.getServerUser();

		// This call fills the cached form name. If no job form is found, the query is skipped and
		// an empty Job is returned, not null. An ARException from this lookup sits outside the
		// try, so it propagates unwrapped.
		getJobListSchema(context);
		if (SchemaJob != null) {
			QualifierInfo qualInfo = buildQualifier(jobId);

			try {
				List<Entry> entries;
				entries = context.getListEntryObjects(SchemaJob, qualInfo, 0, 0, new ArrayList<SortInfo>(), JOB_FIELDIDS,
						false, null);
				// Only the first returned entry is read. Each field is copied only when present,
				// so absent fields stay unset on the Job.
				if (entries != null && entries.size() > 0) {
					Iterator<Entry> itrEntry = entries.iterator();
					Entry oEntry = null;
					Value avalue = null;
					if (itrEntry.hasNext()) {
						oEntry = itrEntry.next();
						avalue = oEntry.get(JOB_ID_GUID);
						if (avalue != null) {
							oJob.setJobId((String) avalue.getValue());
						}
						avalue = oEntry.get(JOB_TYPE);
						if (avalue != null) {
							oJob.setType((String) avalue.getValue());
						}
						avalue = oEntry.get(JOB_NAME);
						if (avalue != null) {
							oJob.setName((String) avalue.getValue());
						}
						avalue = oEntry.get(JOB_PARAMETERS);
						if (avalue != null) {
							// The job's parameter string is parsed into a map by
							// ARDataStructure.processAsMap.
							oJob.setParams(ARDataStructure.processAsMap((String) avalue.getValue()));
						}
					}
					// Items are fetched only when a job entry was found. The same id string is
					// used against field 90015 of the item form.
					oJob.setJobItems(getJobItems(jobId));
				}
			} catch (com.zaldetra.arsys.api.ARException e) {
				this.mPluginContext.logMessage(2, "Error getting Job " + jobId + " - "+ e.getMessage());
				throw new SchedulerException("Error getting Job " + jobId + " - " + e.getMessage());
			}
		}

		return oJob;
	}
	
	public String getJobListSchema(ARServerUser context) throws com.zaldetra.arsys.api.ARException {
		List<String> schemas;
		if (SchemaJob == null) {
			// The first form name returned is cached. An empty list only logs, so the cache stays
			// null and a later call asks the server again.
			schemas = context.getListForm(0L, FormType.ALL.toInt() | 0x400, null, mJobListFieldIds);
			if (schemas.size() > 0) {
				SchemaJob = schemas.get(0);
			} else {
				this.mPluginContext.logMessage(2, "Unable to get Job Schema name");
			}
		}
		return SchemaJob;
	}
	
	/**
	 * Same lazy, cached lookup as getJobListSchema, for the pending-job form.
	 */
	public String getJobPendingListSchema(ARServerUser context) throws com.zaldetra.arsys.api.ARException {
		List<String> schemas;
		if (SchemaPendingJob == null) {
			schemas = context.getListForm(0L, FormType.ALL.toInt() | 0x400, null, mJobPendingListFieldIds);
			if (schemas.size() > 0) {
				SchemaPendingJob = schemas.get(0);
			} else {
				this.mPluginContext.logMessage(2, "Unable to get Pending Job Schema name");
			}
		}
		return SchemaPendingJob;
	}
	
	/**
	 * Same lazy, cached lookup as getJobListSchema, for the job item form.
	 */
	public String getSchemaJobItem(ARServerUser context) throws com.zaldetra.arsys.api.ARException {
		List<String> schemas;
		if (SchemaJobItem == null) {
			schemas = context.getListForm(0L, FormType.ALL.toInt() | 0x400, null, mJobItemListFieldIds);
			if (schemas.size() > 0) {
				SchemaJobItem = schemas.get(0);
			} else {
				this.mPluginContext.logMessage(2, "Unable to get Job Item Schema name");
			}
		}
		return SchemaJobItem;
	}

	/**
	 * Builds a single-condition qualifier: operation code 1 between field 179 and the given id as
	 * a literal value.
	 */
	public synchronized QualifierInfo buildQualifier(String jobId) {
		RelationalOperationInfo jobOp = new RelationalOperationInfo(1, JOB_OP_FOR_JOB,
				new ArithmeticOrRelationalOperand(new Value(jobId)));
		QualifierInfo qualifier = new QualifierInfo(jobOp);
		return qualifier;
	}

	/**
	 * Same shape as buildQualifier, comparing field 179 with the GUID, for use on the pending-job
	 * form.
	 */
	public synchronized QualifierInfo buildPendingJobQualifier(String szGUID) {
		RelationalOperationInfo jobOp = new RelationalOperationInfo(1, PENDING_JOB_OP,
				new ArithmeticOrRelationalOperand(new Value(szGUID)));
		QualifierInfo qualifier = new QualifierInfo(jobOp);
		return qualifier;
	}

	/**
	 * Same shape as buildQualifier, but on field 90015, which the item form uses to hold the job
	 * id.
	 */
	public synchronized QualifierInfo buildJobItemQualifier(String jobId) {
		RelationalOperationInfo jobOp = new RelationalOperationInfo(1, JOB_OP,
				new ArithmeticOrRelationalOperand(new Value(jobId)));
		QualifierInfo qualifier = new QualifierInfo(jobOp);
		return qualifier;
	}
	
	/**
	 * Returns the entry id of the first pending entry the GUID qualifier selects. It returns null
	 * when nothing is selected or that entry has no entry id.
	 */
	public String getPendingJobInfo(ARServerUser context, String szGUID) throws com.zaldetra.arsys.api.ARException {
		List<Entry> entries;
		QualifierInfo qualInfo = buildPendingJobQualifier(szGUID);
		entries = context.getListEntryObjects(getJobPendingListSchema(context), qualInfo, 0, 0, new ArrayList<SortInfo>(),
				JOB_PENDING_FIELDIDS, false, null);
		if (entries != null && entries.size() > 0) {
			Iterator<Entry> itrEntry = entries.iterator();
			Entry oEntry = null;
			Value avalue = null;
			if (itrEntry.hasNext()) {
				oEntry = itrEntry.next();
				avalue = oEntry.get(CoreFieldId.EntryId.getFieldId());
				if (avalue != null) {
					return (String) avalue.getValue();
				}
			}
		}
		return null;
	}
	
	/**
	 * Writes status, and the message when one is set, onto the pending entry found by the job's
	 * pending GUID. The pending form name is looked up, or taken from the cache, for both the
	 * search and the write.
	 */
	public void updateJob(ARServerUser context, Job oJob) throws com.zaldetra.arsys.api.ARException {
		Entry entry = getJobStatustoSave(oJob);
		this.mPluginContext.logMessage(0, "Getting Pending Job with GUID - " + oJob.getPendingGUID());
		String entryId = getPendingJobInfo(context, oJob.getPendingGUID());
		this.mPluginContext.logMessage(0, "Updating Job with entry id - " + entryId);
		context.setEntry(getJobPendingListSchema(context), entryId, entry, new Timestamp(),
				0x00000001);
	}

	private Entry getJobStatustoSave(Job oJob) {

		Entry entry = new Entry();
		// Status is always written. Field 90033 is added only for a non-null message, so a null
		// message leaves the stored one out of this write.
		entry.put(CoreFieldId.Status.getFieldId(), new Value(oJob.getStatus()));

		if (oJob.getMessage() != null) {
			entry.put(JOB_STATUS_MESSAGE, new Value(oJob.getMessage()));
		}

		return entry;
	}
	
	/**
	 * Each selected item entry becomes a JobItem carrying the queried id, its short description as
	 * its name and its parameter string. Unlike job parameters, that string is kept raw. No match
	 * gives an empty list, never null.
	 */
	public ArrayList<JobItem> getJobItems(String szJobID) throws com.zaldetra.arsys.api.ARException {
		this.mPluginContext.logMessage(0, "Fetching Job Items - " + szJobID);

		ArrayList<JobItem> lstJobItems = new ArrayList<JobItem>();

		ARServerUser context = ServerContext.getServerUser();

		QualifierInfo qualInfo = buildJobItemQualifier(szJobID);
		List<Entry> entries;
		entries = context.getListEntryObjects(getSchemaJobItem(context), qualInfo, 0, 0, new ArrayList<SortInfo>(),
				JOB_ITEM_FIELDIDS, false, null);
		if (entries != null && entries.size() > 0) {
			Iterator<Entry> itrEntry = entries.iterator();
			Entry oEntry = null;
			Value avalue = null;
			JobItem oJobItem = null;
			while (itrEntry.hasNext()) {
				oEntry = itrEntry.next();
				oJobItem = new JobItem();
				oJobItem.setJobId(szJobID);
				avalue = oEntry.get(CoreFieldId.ShortDescription.getFieldId());
				if (avalue != null) {
					oJobItem.setName((String) avalue.getValue());
				}
				avalue = oEntry.get(JOB_ITEM_PARAMETERS);
				if (avalue != null) {
					oJobItem.setParameters((String) avalue.getValue());
				}

				lstJobItems.add(oJobItem);
			}
		}

		return lstJobItems;
	}

}
