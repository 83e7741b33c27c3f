/*
 * Moves per-service call counts from a shared concurrent map into service statistics form entries.
 * init() should run before dbPersistenceTask, because the later steps use the domain factory, the
 * admin call context, the filter executor context and the field list that it sets up.
 * dbPersistenceTask copies the tracker and clears it while holding the map's lock. When the batch
 * update interval is nonzero, performDBOperation fetches stored entries for this server, each
 * tracked key and the current start/end window, and adds the new counts into them through
 * modifyDBEntries. modifyDBEntries removes each key it handles from the copy, and createDBEntries
 * then writes one new entry for every key still left.
 */
package com.zaldetra.arsys.server.domain.service.impl;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.entry.impl.EntryImpl;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.factory.DomainFactory;
import com.zaldetra.arsys.domain.factory.DomainFactoryService;
import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.domain.license.UserLicense;
import com.zaldetra.arsys.domain.locators.EntryLocator;
import com.zaldetra.arsys.domain.locators.impl.EntryLocatorImpl;
import com.zaldetra.arsys.domain.qual.ArithmeticOrRelationalOperand;
import com.zaldetra.arsys.domain.qual.BinaryLogicalQualification;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.qual.RelationalQualification;
import com.zaldetra.arsys.domain.user.User;
import com.zaldetra.arsys.domain.user.UserType;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.server.domain.form.systemform.SystemFormType;
import com.zaldetra.arsys.server.domain.runtime.WorkflowExecutorFactory;
import com.zaldetra.arsys.server.domain.runtime.context.WorkflowExecutorContext;
import com.zaldetra.arsys.server.domain.service.EntryService;
import com.zaldetra.arsys.server.domain.service.SystemFormService;
import com.zaldetra.arsys.server.internal.annotation.EntryApiTransactional;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.springframework.transaction.annotation.Propagation;

public class PeripheralStatisticsDBUpdateTimer
{
    private static Logger logger = PlatformLogFactory.getLogger(PeripheralStatisticsDBUpdateTimer.class);

	/** The call context used to read the statistics entries. */
	private CallContext context;
	
	/** The filter executor context used to create and update the statistics entries. */
	private WorkflowExecutorContext filterContext;

	/**
	 * Builds the system user and every piece of the lookup qualification; init() fetches the
	 * shared factory only if no factory was set through setDomainFactory.
	 */
	private DomainFactory domainFactory;
	
	/**
	 * Fields read back from stored entries: type and operation rebuild the map key, count is
	 * summed, and the rest match the fields used in the qualification.
	 */
	private List<Integer> fieldIds;
	
	/**
	 * Used both as the user object's name and as the user name on the call context.
	 */
	private static final String ARSERVER_USER_NAME = "ARSERVER";
	/**
	 * Written into the submitter and short description fields of every entry created by
	 * createDBEntries.
	 */
	private static final String DB_UPDATE_SUBMITTER = "AR System Service DB Updater";
	private static final String DB_UPDATE_DESC = "Created as part of AR System Service Statistics";
	
	/**
	 * Window bounds in epoch milliseconds, set from outside; each run turns them into Dates that
	 * are written into new entries and matched exactly when looking up stored ones.
	 */
	private long startTimestamp;
	private long endTimestamp;
	
	/**
	 * Only compared with zero here: zero skips the lookup and update of stored entries, so every
	 * tracked key becomes a new entry.
	 */
	private int batchUpdateInterval;
	
	private EntryService entryService;
	
	private SystemFormService systemFormService;
	
	/**
	 * Supplied through setMapTracker; dbPersistenceTask drains it while synchronized on this same
	 * map object.
	 */
	private ConcurrentHashMap<PeripheralStatisticsInfoKey, PeripheralStatisticsInfoValue> mapTracker;
	
    public PeripheralStatisticsDBUpdateTimer() {
	}
    
    /**
     * Sets the services used to resolve the form name and to read, create and update entries;
     * init() must still be called afterwards.
     */
    public PeripheralStatisticsDBUpdateTimer(int batchUpdateInterval, EntryService peripheralEntryService, SystemFormService peripheralFormService) {
		super();
		this.batchUpdateInterval = batchUpdateInterval;
		this.entryService = peripheralEntryService;
		this.systemFormService = peripheralFormService;
	}
    
	/**
	 * Can be called again: each member is built only while it is null, so values that already
	 * exist, or were injected, are kept.
	 */
	public void init() {
    	if(domainFactory == null) {
    		domainFactory = DomainFactoryService.getDomainFactory();
    	}
    	
    	if (context == null) {
			context = createCallContext();
			// Built in the same branch as context, so the filter context always wraps the call
			// context created here.
			filterContext = createWorkflowExecutorContext(context);
		}
    	
		if (fieldIds == null) {
			fieldIds = getFieldIdList();
		}

	}

	/**
	 * Runs one flush of the tracker. When the tracker is unset or empty, it only logs.
	 */
	public void dbPersistenceTask() {

		logger.info("Starting Persisting Records in DB");
		ConcurrentHashMap<PeripheralStatisticsInfoKey, PeripheralStatisticsInfoValue> infoMap = null;
		Qualification qual= null;
		String serverName = "";
		try {
			// The local IP address goes into the server field and the lookup. If the lookup fails,
			// the error is logged and the run goes on with the initial value.
			serverName = InetAddress.getLocalHost().getHostAddress();
		} catch (UnknownHostException e) {
			logger.info(
					new StringBuilder(
							"Error while getting server ip address in Peripheral Service- ")
							.append(e.getMessage()).toString());
		}
		Date sTime = new Date(startTimestamp);
		Date eTime = new Date(endTimestamp);
		// Nothing to persist when no tracker has been set
		if (mapTracker != null) {
			// Copying and clearing while holding the map's lock means counts added after the clear
			// wait for the next run, and none are lost between the copy and the clear.
			synchronized (mapTracker) {
				// The later steps remove keys from this copy, never from the shared tracker.
				infoMap = new ConcurrentHashMap<PeripheralStatisticsInfoKey, PeripheralStatisticsInfoValue>(mapTracker);
				// removing all entries from mapTracker after copying in infoMap 
				mapTracker.clear();
			}
			if (infoMap.size() !=0) {
				logger.debug(new StringBuilder("Performing DB Operation at Start Time:")
				.append(sTime).append(" and End Time ").append(eTime).toString());
				// With an interval of zero, qual stays null; performDBOperation does not read it
				// in that case.
				if(batchUpdateInterval != 0) {
					qual = prepareQualification(infoMap, sTime,  eTime,  serverName);
				}

				performDBOperation(qual, infoMap, sTime, eTime, serverName);
			}
		}
		logger.info("Finished Persisting Records in DB");
	}

	@EntryApiTransactional(readOnly=false, rollbackFor={ARException.class}, propagation = Propagation.REQUIRED)

	private void performDBOperation(Qualification qual, ConcurrentHashMap<PeripheralStatisticsInfoKey, PeripheralStatisticsInfoValue> infoMap, Date sTime, Date eTime, String serverName) {
		try{
			// Looks up the name of the service statistics system form. Lookups and new entries
			// both target this form.
			String formName = systemFormService.getFormName(SystemFormType.SERVICE_STATISTICS, true);
			EntryLocator entryLocator = new EntryLocatorImpl(formName, null);
			// Existing entries are only looked up and updated when a batch update interval is set
			if(batchUpdateInterval != 0 ) {
				// Reads only the fieldIds fields of the stored entries that match the OR of
				// per-key conditions built by prepareQualification.
				List<Entry> dbEntries = entryService.getEntries(context, formName, qual, fieldIds, null, 
						0, 999999999, false, null);
				if(dbEntries.size() != 0) {
					Iterator<Entry> entryItr = dbEntries.iterator();
					while(entryItr.hasNext()) {
						Entry dbEntry = entryItr.next();
						modifyDBEntries(dbEntry, infoMap, serverName);
					}
				}
			}
			// Runs after the updates, so it sees only the keys that no stored entry matched.
			createDBEntries(infoMap, entryLocator, sTime, eTime, serverName);
		} catch (ARException e) {
			logger.error(new StringBuilder("Error while performing updates into database - ")
			.append(e.getMessage()).toString());
 		} finally {
	 		// Resets the shared call context whether or not the run failed, so the next run can
	 		// reuse it.
	 		context.resetForReuse();
 		}
		
	}

	// Modify existing entries in the database 
	// Building the map key from the database entry
	private void modifyDBEntries(Entry dbEntry, ConcurrentHashMap<PeripheralStatisticsInfoKey, PeripheralStatisticsInfoValue> infoMap, String serverName) throws ARException {
		try {
			PeripheralStatisticsInfoKey infoKey = new PeripheralStatisticsInfoKey();
			infoKey.setServiceType(dbEntry.get(ReservedFieldId.SERVICE_MONITORING_SERVICE_TYPE_FIELD_ID.id()).getStringValue());
			infoKey.setServiceOperation(dbEntry.get(ReservedFieldId.SERVICE_MONITORING_SERVICE_OPERATION_FIELD_ID.id()).getStringValue());
			// The key's equals ignores case, so a stored entry that says "GET" finds a tracked
			// "get".
			PeripheralStatisticsInfoValue infoValue = infoMap.get(infoKey);
			if (infoValue != null) {
				long totalCount;
				// If the stored entry has no count field, setEntry still runs but nothing is added
				// to it.
				if (dbEntry.contains(ReservedFieldId.SERVICE_MONITORING_COUNT_FIELD_ID.id())) {
					Value dataInValue = dbEntry.get(ReservedFieldId.SERVICE_MONITORING_COUNT_FIELD_ID.id());
					// capping count value at INTEGER.maxValue to be store in the form
					totalCount = (long) dataInValue.getIntValue() + infoValue.getRecordCount();
					// Example: a stored count of 2,147,483,000 plus 1,000 gives 2,147,484,000 as a
					// long, which is cut to 2,147,483,647. The cast to long before adding keeps
					// the int from wrapping.
					if (totalCount > Integer.MAX_VALUE) {
						totalCount = Integer.MAX_VALUE;
					}
					dataInValue.setValue((int) totalCount);
				}
				logger.info("Performing setEntry call to persist the API information");
				entryService.setEntry(filterContext, dbEntry, new Date(), 1);
			}
			// Also runs when no value matched, which changes nothing. If setEntry throws, the
			// catch skips this line, and createDBEntries then creates the key as a new entry.
			infoMap.remove(infoKey);
		} catch (ARException e) {
			logger.error(new StringBuilder("Error while Updating AR Sytem Service Statistics entry into database - "
			).append(e.getMessage()).toString());
		}
	}
	
	// Create new entries in the database
	private void createDBEntries(ConcurrentHashMap<PeripheralStatisticsInfoKey, PeripheralStatisticsInfoValue> infoMap,
			EntryLocator entryLocator, Date sTime, Date eTime, String serverName) throws ARException {
		try {
			if (infoMap.size() !=0) {
				// Each remaining key gets its own entry with the window, the server address and
				// the fixed submitter and description. The count is stored as tracked, with no
				// cap.
				Iterator<PeripheralStatisticsInfoKey> peripheralStatskeyItr = infoMap.keySet().iterator();
				while (peripheralStatskeyItr.hasNext()) {
					PeripheralStatisticsInfoKey infoKey = peripheralStatskeyItr.next();
					PeripheralStatisticsInfoValue infoValue = infoMap.get(infoKey);
					EntryImpl entry = new EntryImpl(entryLocator);
					entry.put(ReservedFieldId.SERVICE_MONITORING_SERVICE_TYPE_FIELD_ID.id(), 
							new ValueImpl(infoKey.getServiceType()));
					entry.put(ReservedFieldId.SERVICE_MONITORING_SERVICE_OPERATION_FIELD_ID.id(),
							new ValueImpl(infoKey.getServiceOperation()));
					entry.put(ReservedFieldId.SERVICE_MONITORING_COUNT_FIELD_ID.id(),
							new ValueImpl(infoValue.getRecordCount()));
					entry.put(ReservedFieldId.SERVICE_MONITORING_START_TIMESTAMP_FIELD_ID.id(),
							new ValueImpl(sTime));
					entry.put(ReservedFieldId.SERVICE_MONITORING_END_TIMESTAMP_FIELD_ID.id(),
							new ValueImpl(eTime));
					entry.put(ReservedFieldId.SERVICE_MONITORING_SERVER_FIELD_ID.id(),
							new ValueImpl(serverName));
					entry.put(ReservedFieldId.CORE_SUBMITTER.id(),
							new ValueImpl(DB_UPDATE_SUBMITTER));
					entry.put(ReservedFieldId.CORE_SHORT_DESCRIPTION.id(),
							new ValueImpl(DB_UPDATE_DESC));
					logger.info("Performing createEntry call to persist the AR System Service Statistics");
					entryService.createEntry(filterContext, entry);
				}
			}
		} catch (ARException e) {
			logger.error(new StringBuilder("Error while creating AR Sytem Service Statistics entry into database - ")
					.append(e.getMessage()).toString());
		}
	}

	/**
	 * Builds a left-nested tree. Each key becomes ((((server AND type) AND operation) AND start)
	 * AND end). When the map is empty, it returns null.
	 */
	private Qualification prepareQualification(
			ConcurrentHashMap<PeripheralStatisticsInfoKey, PeripheralStatisticsInfoValue> infoMap, Date sTime,
			Date eTime, String serverName) {
		/* Construct Qualifier
		 * mqQualifier = (ServiceMonitoring.Server = server_name &&
		 * ServiceMonitoring.ServiceType = service_type1 &&
		 * ServiceMonitoring.ServiceOperation = service_operation1 &&
		 * ServiceMonitoring.StartTimestamp = start_timestamp &&
		 * ServiceMonitoring.EndTimestamp = end_timestamp) || (ServiceMonitoring
		 * .Server = server_name && ServiceMonitoring.ServiceType =
		 * service_type2 && ServiceMonitoring.ServiceOperation =
		 * service_operation2 && ServiceMonitoring.StartTimestamp =
		 * start_timestamp && ServiceMonitoring.EndTimestamp = end_timestamp)
		 * || . . .(ServiceMonitoring.Server = server_name &&
		 * ServiceMonitoring.ServiceType = service_type_last &&
		 * ServiceMonitoring.ServiceOperation = service_operation_last &&
		 * ServiceMonitoring.StartTimestamp = start_timestamp &&
		 * ServiceMonitoring.EndTimestamp = end_timestamp)
		 */
		BinaryLogicalQualification baseQualifier1 = null;
		BinaryLogicalQualification baseQualifier2 = null;
		BinaryLogicalQualification baseQualifier3 = null;
		BinaryLogicalQualification baseQualifier4 = null;
		BinaryLogicalQualification finalQualification = null;
		BinaryLogicalQualification tempQualificationRef = null;

		Set<PeripheralStatisticsInfoKey> keySet = infoMap.keySet();

		Iterator<PeripheralStatisticsInfoKey> keyItr = keySet.iterator();
		
		while (keyItr.hasNext()) {
			PeripheralStatisticsInfoKey key = keyItr.next();
			String serviceType = key.getServiceType();
			String serviceOperation = key.getServiceOperation();

			ArithmeticOrRelationalOperand operand1 = domainFactory.createFieldOperand(ReservedFieldId.SERVICE_MONITORING_SERVER_FIELD_ID.id());
			ArithmeticOrRelationalOperand value1 = domainFactory.createValueOperand(domainFactory.createValue(serverName));
			RelationalQualification relQualifier1 = domainFactory.createRelationalQualification(operand1, RelationalQualification.OPERATOR.Equal,
							value1);

			ArithmeticOrRelationalOperand operand2 = domainFactory.createFieldOperand(ReservedFieldId.SERVICE_MONITORING_SERVICE_TYPE_FIELD_ID.id());
			ArithmeticOrRelationalOperand value2 = domainFactory.createValueOperand(domainFactory.createValue(serviceType));
			RelationalQualification relQualifier2 = domainFactory.createRelationalQualification(operand2, RelationalQualification.OPERATOR.Equal,
							value2);

			baseQualifier1 = domainFactory.createBinaryLogicalQualification(relQualifier1, BinaryLogicalQualification.OPERATOR.And, relQualifier2);

			ArithmeticOrRelationalOperand operand3 = domainFactory.createFieldOperand(ReservedFieldId.SERVICE_MONITORING_SERVICE_OPERATION_FIELD_ID.id());
			ArithmeticOrRelationalOperand value3 = domainFactory.createValueOperand(domainFactory
					.createValue(serviceOperation));
			RelationalQualification relQualifier3 = domainFactory.createRelationalQualification(operand3, RelationalQualification.OPERATOR.Equal,
							value3);

			baseQualifier2 = domainFactory.createBinaryLogicalQualification(baseQualifier1, BinaryLogicalQualification.OPERATOR.And, relQualifier3);

			ArithmeticOrRelationalOperand operand4 = domainFactory.createFieldOperand(ReservedFieldId.SERVICE_MONITORING_START_TIMESTAMP_FIELD_ID.id());
			ArithmeticOrRelationalOperand value4 = domainFactory.createValueOperand(domainFactory.createValue(sTime));
			RelationalQualification relQualifier4 = domainFactory.createRelationalQualification(operand4, RelationalQualification.OPERATOR.Equal,
					value4);

			baseQualifier3 = domainFactory.createBinaryLogicalQualification(baseQualifier2, BinaryLogicalQualification.OPERATOR.And, relQualifier4);
			
			ArithmeticOrRelationalOperand operand5 = domainFactory.createFieldOperand(ReservedFieldId.SERVICE_MONITORING_END_TIMESTAMP_FIELD_ID.id());
			ArithmeticOrRelationalOperand value5 = domainFactory.createValueOperand(domainFactory.createValue(eTime));
			RelationalQualification relQualifier5 = domainFactory.createRelationalQualification(operand5, RelationalQualification.OPERATOR.Equal,
					value5);

			baseQualifier4 = domainFactory.createBinaryLogicalQualification(baseQualifier3, BinaryLogicalQualification.OPERATOR.And, relQualifier5);

			// The first key becomes the root, and each later key is ORed onto the tree so far. For
			// keys A, B and C, the result is (A OR B) OR C, in the map's iteration order.
			if (finalQualification == null) {
				finalQualification = baseQualifier4;
			} else {
				tempQualificationRef = finalQualification;
				finalQualification = domainFactory.createBinaryLogicalQualification(tempQualificationRef, BinaryLogicalQualification.OPERATOR.Or,
						baseQualifier4);
			}
		}

		return finalQualification;
	}
	
    /**
	 * Create bare minimum CallContext necessary
	 */
	private CallContext createCallContext()
	{
		// Marks the context as admin and attaches the system user built by getUser.
		CallContext localContext = new CallContext();

		localContext.setUserObject(getUser());
		localContext.setUser(ARSERVER_USER_NAME);
		localContext.setAdminUser(true);

		return localContext;
	}

	protected WorkflowExecutorContext createWorkflowExecutorContext(CallContext context)
    {
        return WorkflowExecutorFactory.getInstance().createFilterExecutorContext(context);
    }

	/**
	 * Builds a system-type user with a fixed write license in group 1. The group list and the
	 * ";1;" id string both name that one group.
	 */
	private User getUser() {
		User user = domainFactory.createUser();
		user.setUserType(UserType.SYSTEM_USER);
		user.updateLicenseList(UserLicense.LicenseTag.WRITE, UserLicense.LicenseType.FIXED, null);
		user.setName(ARSERVER_USER_NAME);
		List<Integer> integerGroupList = new ArrayList<>();
		integerGroupList.add(1);
		user.setGroupList(integerGroupList);
		user.setGroupIdList(";1;");
		logger.info("Created Administrator user with name " + ARSERVER_USER_NAME);
		return user;
	}

	private List<Integer> getFieldIdList() {
		List<Integer> fieldList = new ArrayList<Integer> ();
		fieldList.add(Integer.valueOf(ReservedFieldId.SERVICE_MONITORING_SERVICE_TYPE_FIELD_ID.id()));
		fieldList.add(Integer.valueOf(ReservedFieldId.SERVICE_MONITORING_SERVICE_OPERATION_FIELD_ID.id()));
		fieldList.add(Integer.valueOf(ReservedFieldId.SERVICE_MONITORING_COUNT_FIELD_ID.id()));
		fieldList.add(Integer.valueOf(ReservedFieldId.SERVICE_MONITORING_START_TIMESTAMP_FIELD_ID.id()));
		fieldList.add(Integer.valueOf(ReservedFieldId.SERVICE_MONITORING_END_TIMESTAMP_FIELD_ID.id()));
		fieldList.add(Integer.valueOf(ReservedFieldId.SERVICE_MONITORING_SERVER_FIELD_ID.id()));
		return fieldList;
	}

	/**
	 * Returns the live shared map itself, not a snapshot.
	 */
	public ConcurrentHashMap<PeripheralStatisticsInfoKey, PeripheralStatisticsInfoValue> getMapTracker() {
		return mapTracker;
	}

	public void setMapTracker(
			ConcurrentHashMap<PeripheralStatisticsInfoKey, PeripheralStatisticsInfoValue> mapTracker) {
		this.mapTracker = mapTracker;
	}

	public int getBatchUpdateInterval() {
		return batchUpdateInterval;
	}

	public void setBatchUpdateInterval(int batchUpdateInterval) {
		this.batchUpdateInterval = batchUpdateInterval;
	}

	public DomainFactory getDomainFactory() {
		return domainFactory;
	}

	public void setDomainFactory(DomainFactory domainFactory) {
		this.domainFactory = domainFactory;
	}

	public long getStartTimestamp() {
		return startTimestamp;
	}

	public void setStartTimestamp(long startTime) {
		this.startTimestamp = startTime;
	}

	public long getEndTimestamp() {
		return endTimestamp;
	}

	public void setEndTimestamp(long endTime) {
		this.endTimestamp = endTime;
	}
}
