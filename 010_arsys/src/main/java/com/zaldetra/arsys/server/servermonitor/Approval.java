/*
 * Checks that the approval engine works by submitting a sample approval request as the given user,
 * then polling for the detail and signature records that should appear for it.
 * monitorFunctionality creates the request and finds its AP:Detail record by request id. It then
 * finds the AP:Signature record by the detail id, and it reports SUCCESS only when both ids are
 * found. The three ids are kept in thread-local slots that init clears and cleanup reads, so
 * cleanup deletes what the same thread's run created. performSoftCleanup instead finds leftover
 * requests for this server by the server-name prefix written into field 8, and deletes them with
 * their dependent records, children before parents.
 */
package com.zaldetra.arsys.server.servermonitor;

import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.api.ARServerUser;
import com.zaldetra.arsys.api.ArithmeticOrRelationalOperand;
import com.zaldetra.arsys.api.DataType;
import com.zaldetra.arsys.api.Entry;
import com.zaldetra.arsys.api.QualifierInfo;
import com.zaldetra.arsys.api.RelationalOperationInfo;
import com.zaldetra.arsys.api.Value;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Approval Engine.
 *
 */
public class Approval extends ARFunctionalityImpl {

	/**
	 * Field id that createApprovalEntry fills with the calling user's name, alongside fields 2 and
	 * 8.
	 */
	private static int APPROVER_FIELD = 536870914;

	/**
	 * Per-thread id of the request created by the current run; being thread-local, runs on
	 * different threads keep separate ids and do not clean up each other's entries.
	 */
	private static final ThreadLocal<String> REQUEST_ID = new ThreadLocal<String>();
	private static final ThreadLocal<String> APPROVAL_ID = new ThreadLocal<String>();
	private static final ThreadLocal<String> SIGNATURE_ID = new ThreadLocal<String>();
	private static final String SERVICE_NAME = "Approval Server";

	public Approval(Map<String, String> parameters){
		super(ARMonitoringStatus.ComponentType.APPROVAL, parameters);
	}

	/**
	 * Any Throwable, including a failed create or query, becomes an ERROR status, so a status with
	 * start and end times is always returned.
	 */
	@Override
	public ARMonitoringStatus monitorFunctionality(final ARServerUser userContext) {

		final ARMonitoringStatus status = new ARMonitoringStatus();
		status.setComponentType(ARMonitoringStatus.ComponentType.APPROVAL);
		status.setProcessName(getProcessName());
		boolean isSane = false;
		String requestId = null;
		String approvalId = null;
		String signatureId = null;
		final long startTime = System.currentTimeMillis();
		try {
			status.setStartTime(startTime);
			requestId = createApprovalEntry(userContext);
			// Stored before polling starts, so a failure further on still leaves the request id
			// for cleanup to delete.
			REQUEST_ID.set(requestId);
			// Only field 1 is fetched, and getFieldValue reads the record's id from it.
			final int[] queryFields = { 1 };
			final List<Entry> approvalEntries = getApprovalRecords(userContext, "AP:Detail", buildQualifierForApprovalForm(requestId), queryFields);
			// The template is filled with whichever form came back empty, and that text becomes
			// the ERROR status message.
			String message = "Could not find entry in form - {0}";
			if ((approvalEntries == null) || approvalEntries.isEmpty()) {
				message = MessageFormat.format(message, "AP:Detail");
				logger.warn(message);
			} else {
				approvalId = getFieldValue(approvalEntries, 1);
				APPROVAL_ID.set(approvalId);
				final List<Entry> signFormEntries = getApprovalRecords(userContext, "AP:Signature", buildQualifierForSignatureForm(approvalId), queryFields);
				if ((signFormEntries == null) || signFormEntries.isEmpty()) {
					message = MessageFormat.format(message, "AP:Signature");
					logger.warn(message);
				} else {
					signatureId = getFieldValue(signFormEntries, 1);
					SIGNATURE_ID.set(signatureId);
					if ((approvalId != null) && (signatureId != null)) {
						isSane = true;
					}
				}
			}

			final long endTime = System.currentTimeMillis();
			status.setEndTime(endTime);
			if (isSane) {
				status.setStatus(ARMonitoringStatus.Status.SUCCESS);
				status.setStatusMessage("Approval is working fine.");
			} else {
				status.setStatus(ARMonitoringStatus.Status.ERROR);
				status.setStatusMessage(message);
			}
		} catch (final Throwable e) {
			final long endTime = System.currentTimeMillis();
			status.setEndTime(endTime);
			status.setStatus(ARMonitoringStatus.Status.ERROR);
			final String msg = MessageFormat.format("Could not verify Approval sanity. {0}", e.getMessage());
			status.setStatusMessage(msg);
			logger.error(msg, e);
		}
		return status;
	}

	/**
	 * Deletes through the admin user rather than userContext. A null or empty id is skipped, so
	 * after a partial run only the entries actually created are removed. Any failure is swallowed
	 * and logged only when shouldLog allows it, so this never throws.
	 */
	private void cleanUpTestData(final ARServerUser userContext, final String formName, final String entryId) {
		try {
			if ((entryId != null) && !entryId.isEmpty()) {
				if (logger.isDebugEnabled()) {
					final String logMsg = MessageFormat.format("Deleting entry - {0} from form - {1}.", entryId, formName);
					logger.debug(logMsg);
				}
				ARMonitoringServicesHandler.getAdminUser().deleteEntry(formName, entryId, 0);
			}
		} catch (final Throwable e) {
			if (shouldLog(e)) {
				final String msg = MessageFormat.format("Could not cleanup entry - {0}, from form - {1}. {2}", entryId, formName, e.getMessage());
				logger.warn(msg, e);
			}
		}
	}

	/**
	 * Looks up the Application Pending entries tied to the given request and deletes each one
	 * separately. A failed delete is only debug-logged, so the remaining entries are still tried.
	 */
	private void cleanUpDataFromApplicationPending(final ARServerUser userContext, final String id) {
		String message = null;
		try {
			final QualifierInfo qualInfo = buildQualificationForAppPending(id);
			final List<Entry> appPendingList = ARMonitoringServicesHandler.getAdminUser().getListEntryObjects("Application Pending", qualInfo, 0, 0, null,
					null, false, null);
			if (appPendingList != null) {
				for (final Entry appPendingEntry : appPendingList) {
					if (logger.isDebugEnabled()) {
						message = MessageFormat
								.format("Removing entry - {0} from Application Pending related to - {1}", appPendingEntry.getEntryId(), id);
						logger.debug(message);
					}
					try {
						ARMonitoringServicesHandler.getAdminUser().deleteEntry("Application Pending", appPendingEntry.getEntryId(), 0);
					} catch (final Throwable ignore) {
						if (logger.isDebugEnabled()) {
							logger.debug("Failed to delete entry form Application Pending - " + appPendingEntry.getEntryId() + ". " + ignore.getMessage(),
									ignore);
						}
					}
				}
			}
		} catch (final Throwable e) {
			logger.warn("Could not clear application pending entries." + e.getMessage(), e);
		}
	}

	/**
	 * Builds a two-part qualifier from field 8 against the literal "Approval" and field 503
	 * against the given id, joined into one QualifierInfo.
	 */
	private QualifierInfo buildQualificationForAppPending(final String id) {
		final ArithmeticOrRelationalOperand leftOp1 = new ArithmeticOrRelationalOperand(8);
		final ArithmeticOrRelationalOperand rightOp1 = new ArithmeticOrRelationalOperand(new Value("Approval"));
		final RelationalOperationInfo relOp1 = new RelationalOperationInfo(1, leftOp1, rightOp1);

		final ArithmeticOrRelationalOperand leftOp2 = new ArithmeticOrRelationalOperand(503);
		final ArithmeticOrRelationalOperand rightOp2 = new ArithmeticOrRelationalOperand(new Value(id));
		final RelationalOperationInfo relOp2 = new RelationalOperationInfo(1, leftOp2, rightOp2);

		final QualifierInfo lQualInfo = new QualifierInfo(1, new QualifierInfo(relOp1), new QualifierInfo(relOp2));
		return lQualInfo;
	}

	/**
	 * Returns the field's value from the first entry that has a non-NULL value for it. When no
	 * entry does, it returns null, and an empty list also yields null.
	 */
	private String getFieldValue(final List<Entry> records, final int fieldId) {
		String fieldValue = null;
		for (final Entry entry : records) {
			final Value val = entry.get(fieldId);
			if ((val != null) && (val.getDataType() != DataType.NULL)) {
				fieldValue = val.toString();
				break;
			}
		}
		return fieldValue;
	}

	/**
	 * Combines field 8 against the request id with field 10050 against the sample form's name, to
	 * find the detail record of this run's request.
	 */
	private QualifierInfo buildQualifierForApprovalForm(final String id) {
		final ArithmeticOrRelationalOperand lhs = new ArithmeticOrRelationalOperand(8);
		final ArithmeticOrRelationalOperand rhs = new ArithmeticOrRelationalOperand(new Value(id));
		final RelationalOperationInfo relOp = new RelationalOperationInfo(1, lhs, rhs);

		final ArithmeticOrRelationalOperand lhs1 = new ArithmeticOrRelationalOperand(10050);
		final ArithmeticOrRelationalOperand rhs1 = new ArithmeticOrRelationalOperand(new Value("AP-Sample2:Get Agreement"));
		final RelationalOperationInfo relOp1 = new RelationalOperationInfo(1, lhs1, rhs1);

		final QualifierInfo qualInfo = new QualifierInfo(1, new QualifierInfo(relOp), new QualifierInfo(relOp1));

		return qualInfo;
	}

	/**
	 * Single condition on field 8 against the detail id, used to find the signature record.
	 */
	private QualifierInfo buildQualifierForSignatureForm(final String id) {
		final ArithmeticOrRelationalOperand lhs = new ArithmeticOrRelationalOperand(8);
		final ArithmeticOrRelationalOperand rhs = new ArithmeticOrRelationalOperand(new Value(id));
		final RelationalOperationInfo relOp = new RelationalOperationInfo(1, lhs, rhs);
		final QualifierInfo qualInfo = new QualifierInfo(relOp);

		return qualInfo;
	}

	/**
	 * Returns the first non-empty result, or null once polling gives up.
	 */
	private List<Entry> getApprovalRecords(final ARServerUser userContext, final String formName, final QualifierInfo qualifier, final int[] queryFields) throws ARException {
		List<Entry> records = new ArrayList<Entry>();
		boolean isRecordFound = false;
		boolean isPollingTimedOut = false;
		int retryCount = 0;
		// Poll every 3 seconds, giving up after the fourth failed attempt
		while (!isRecordFound && !isPollingTimedOut) {
			records = userContext.getListEntryObjects(formName, qualifier, 0, 0, null, queryFields, false, null);
			if ((records != null) && !records.isEmpty()) {
				isRecordFound = true;
			} else {
				try {
					// With four empty queries this sleeps four times, about 12 seconds in total,
					// before returning null. The sleep also follows the last attempt.
					Thread.sleep(3000);
				} catch (final InterruptedException ignore) {
				}
				// Trace: empty results on attempts 1 to 4 raise retryCount to 1, 2, 3 and 4, and
				// only 4 exceeds 3.
				retryCount++;
				if (retryCount > 3) {
					isPollingTimedOut = true;
				}
			}
		}
		if (!isRecordFound && isPollingTimedOut) {
			return null;
		} else {
			return records;
		}
	}

	/**
	 * Creates the test request on the sample form and returns the new entry id that the later
	 * queries use.
	 */
	private String createApprovalEntry(final ARServerUser userContext) throws ARException {

		final Entry entry = new Entry();
		entry.put(1 + 1, new Value(userContext.getUser()));
		// The "[server]" prefix written here is what performSoftCleanup matches with its
		// "[server]%" pattern to find leftover test requests.
		entry.put(7 + 1, new Value("[" + userContext.getServer() + "] BMC Test Data- Approval Server Sanity Check"));
		entry.put(APPROVER_FIELD, new Value(userContext.getUser()));

		final String returnValue = userContext.createEntry("AP-Sample2:Get Agreement", entry);
		logger.info("Approval request submitted: " + returnValue);
		return returnValue;
	}

	/**
	 * Removes test data left by earlier runs for this server. Any failure is only logged as a
	 * warning and does not stop the caller.
	 */
	@Override
	public void performSoftCleanup(final ARServerUser userContext) {
		try {
			List<Entry> records = userContext.getListEntryObjects("AP-Sample2:Get Agreement", buildQualification(8, "[" + userContext.getServer() + "]%", 7),
					0, 0, null, null, false, null);
			if ((records == null) || records.isEmpty()) {
				return;
			}

			for (final Entry tempEntry : records) {
				// Dependent records go first: the Application Pending entries, then each detail's
				// signatures, then the detail, and the request last.
				cleanUpDataFromApplicationPending(userContext, tempEntry.getEntryId());
				final List<Entry> approvalEntries = userContext.getListEntryObjects("AP:Detail", buildQualification(8, tempEntry.getEntryId(), 1), 0, 0, null,
						null, false, null);
				if (approvalEntries != null) {
					for (final Entry approvalEntry : approvalEntries) {
						// Reassigning records does not disturb the outer loop, which iterates over
						// the list fetched at the top.
						records = userContext.getListEntryObjects("AP:Signature", buildQualification(8, approvalEntry.getEntryId(), 1), 0, 0, null, null, false,
								null);
						if ((records != null) && !records.isEmpty()) {
							for (final Entry signEntry : records) {
								cleanUpTestData(userContext, "AP:Signature", signEntry.getEntryId());
							}
						}
						cleanUpTestData(userContext, "AP:Detail", approvalEntry.getEntryId());
					}
				}
				cleanUpTestData(userContext, "AP-Sample2:Get Agreement", tempEntry.getEntryId());

			}
		} catch (final Throwable e) {
			logger.warn("Failed to cleanup existing data related to approval test, This will not impact sanity run, "
					+ "however user can see that data." + e.getMessage());
		}
	}

	/**
	 * Defaults to true when the needServiceRestart property is not set; otherwise the inherited
	 * decision applies.
	 */
	@Override
	protected boolean isNeedServiceRestart(final ARServerUser userContext) {
		if (getProperty("needServiceRestart") == null) {
			return true;
		} else {
			return super.isNeedServiceRestart(userContext);
		}
	}

	@Override
	public void populateProcessName(final ARServerUser userContext) {
		setProcessName(getPluginServerName(userContext, "ARSYS.ARDBC.PREVIEW", "approval_plugin"));
	}

	/**
	 * Deletes this thread's request, signature and detail. Any id left null by a partial run is
	 * skipped by cleanUpTestData.
	 */
	@Override
	public void cleanup(final ARServerUser userContext) {
		cleanUpDataFromApplicationPending(userContext, REQUEST_ID.get());
		cleanUpTestData(userContext, "AP-Sample2:Get Agreement", REQUEST_ID.get());
		cleanUpTestData(userContext, "AP:Signature", SIGNATURE_ID.get());
		cleanUpTestData(userContext, "AP:Detail", APPROVAL_ID.get());
	}

	/**
	 * Clears the ids from an earlier run on this thread, so cleanup cannot delete stale entries.
	 */
	@Override
	public void init(final ARServerUser userContext) {
		REQUEST_ID.set(null);
		SIGNATURE_ID.set(null);
		APPROVAL_ID.set(null);
	}
}
