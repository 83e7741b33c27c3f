/*
 * Serves GDPR PII jobs through the entry service. Creating a job writes one record to the PII job
 * info form and then one record per PII string to the PII operation form; the job record's id
 * links the two. Reads follow qualifiers in a chain: a job by its record id, its operations by job
 * id, and search result records by operation id. Each result is turned into a value object, and
 * the replace string is taken from the FORGET operation that has the same PII string. The two
 * writes, the ignore flag and forget approval, each run in a new transaction through the
 * post-transactional and transactional aspects, using join point static parts that are filled when
 * the class loads.
 */
package com.zaldetra.arsys.server.rx.services.gdpr;

import com.zaldetra.arsys.common.utils.CommonUuid32Generator;
import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.entry.impl.EntryImpl;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.etc.StatusInfo;
import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.domain.locators.impl.EntryLocatorImpl;
import com.zaldetra.arsys.domain.qual.ArithmeticOrRelationalOperand;
import com.zaldetra.arsys.domain.qual.RelationalQualification;
import com.zaldetra.arsys.domain.qual.impl.FieldOperand;
import com.zaldetra.arsys.domain.qual.impl.RelationalQualificationImpl;
import com.zaldetra.arsys.domain.qual.impl.ValueListOperand;
import com.zaldetra.arsys.domain.qual.impl.ValueOperand;
import com.zaldetra.arsys.domain.user.User;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.rx.services.gdpr.PiiOperationService;
import com.zaldetra.arsys.rx.services.gdpr.domain.PiiIgnoreRecordInfo;
import com.zaldetra.arsys.rx.services.gdpr.domain.PiiJobInfo;
import com.zaldetra.arsys.rx.services.gdpr.domain.PiiJobOperationAction;
import com.zaldetra.arsys.rx.services.gdpr.domain.PiiSearchRecords;
import com.zaldetra.arsys.rx.services.gdpr.domain.valueobject.PiiJobInfoVO;
import com.zaldetra.arsys.server.domain.configuration.Configurator;
import com.zaldetra.arsys.server.domain.ebo.user.UserService;
import com.zaldetra.arsys.server.domain.form.systemform.SystemFormType;
import com.zaldetra.arsys.server.domain.runtime.WorkflowExecutorFactory;
import com.zaldetra.arsys.server.domain.runtime.context.WorkflowExecutorContext;
import com.zaldetra.arsys.server.domain.service.EntryService;
import com.zaldetra.arsys.server.internal.annotation.EntryApiTransactional;
import com.zaldetra.arsys.server.internal.annotation.PostTransactionalOps;
import com.zaldetra.arsys.server.internal.aspects.ARTransactionalManager;
import com.zaldetra.arsys.server.internal.aspects.PostTransactionalOpsHandler;
import com.zaldetra.arsys.server.rx.services.RxFrameworkException;
import com.zaldetra.arsys.server.rx.services.common.ContextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;
import org.slf4j.Logger;
import org.springframework.transaction.annotation.Propagation;

public class PiiOperationServiceImpl implements PiiOperationService
{
	/**
	 * Splits on commas together with any whitespace around them. It reads back the form lists that
	 * buildEntryForPiiJobInfo stores: "F1, F2" splits into F1 and F2.
	 */
	private static final String COMMA_SPLITTER_REGEX = "\\s*,\\s*";
 /**
  * Passed as start and page size to mean "from the first record" and "default page". Also compared
  * against int flag fields as false.
  */
 private static final int DEFAULT_ZERO_VALUE = 0;
	/**
	 * validatePiiInfoSize accepts up to 3 PII infos per job; a job with 4 is rejected.
	 */
	private static final int MAX_PII_INFO_COUNT = 3;
	/**
	 * evaluatePageSize clamps every page size to this cap.
	 */
	private static final int MAX_PAGE_SIZE = 10000;
	private static Logger logger = PlatformLogFactory.getCommonLogger( PiiOperationServiceImpl.class );
	private final Configurator configurator;
	private final EntryService entryService;
	private final UserService userService;
	/**
	 * Describes setPiiJobEntryWithIgnore for Factory.makeJP; it must be set before that method
	 * runs.
	 */
	private static JoinPoint.StaticPart setPiiJobEntryWithIgnoreStaticPart;
	/**
	 * Describes updateSpecificFieldInJobInfoForm for Factory.makeJP.
	 */
	private static JoinPoint.StaticPart updateSpecificFieldInJobInfoFormStaticPart;

	/**
	 * Runs at class load, so both static parts exist before any wrapped call builds a join point.
	 */
	static
	{
		initJoinPointStaticParts();
	}

	public PiiOperationServiceImpl(Configurator configurator, EntryService entryService, UserService userService)
	{
		this.configurator = configurator;
		this.entryService = entryService;
		this.userService = userService;
	}

 /**
  * Creates a SEARCH job and returns its job id.
  */
 @Override
	public String performSearch( PiiJobInfo piiJobInfo )
	{
		return performOperationTypeBasedSearch(PiiJobInfo.Type.SEARCH, piiJobInfo);
	}

	/**
	 * Shared by SEARCH and FORGET job creation. It validates first, then overwrites the job's type
	 * and sets status CREATED, because buildEntryForPiiJobInfo reads both. After creating the job
	 * entry it creates the operation entries under the new id and returns that id. Validation
	 * failures come out as RxFrameworkException from the helpers. ARException from entry creation
	 * is logged and wrapped here.
	 */
	private String performOperationTypeBasedSearch(PiiJobInfo.Type type, PiiJobInfo piiJobInfo)
	{
		String jobId = null;
		CallContext callContext = ContextUtils.getContext();
		try
		{
			// The count is checked first, so a job with more than 3 infos fails before its data is
			// checked.
			validatePiiInfoSize( piiJobInfo );
			validatePiiInfoData( piiJobInfo , type);
			// The submitter supplied with the job is not used
			piiJobInfo.setSubmitter(null);
			piiJobInfo.setJobType( type );
			piiJobInfo.setStatus( PiiJobInfo.Status.CREATED );

			// The submitter was nulled above, so the requestor field is written with a null value.
			Entry piiJobEntry = buildEntryForPiiJobInfo( piiJobInfo );
			WorkflowExecutorContext filterExecutorContext = getWorkflowExecutorContext( callContext );
			entryService.createEntry( filterExecutorContext, piiJobEntry );
			// The job id is read back from the same entry object that was passed to createEntry,
			// so that call must leave the new record id in it.
			jobId = piiJobEntry.get( ReservedFieldId.RECORD_ID.id() ).getStringValue();
			piiJobInfo.setJobId( jobId );
			// Every job, FORGET included, gets one SEARCH operation record per PII info.
			for(PiiJobInfo.PiiInfo piiInfo:piiJobInfo.getPiiInfos()){
			createPiiOperationEntry( PiiJobInfo.Type.SEARCH, jobId, piiInfo );
			}
			// A FORGET job also gets one FORGET record per info. A job with 2 PII strings
			// therefore ends with 4 operation records. createPiiOperationEntry re-types the same
			// PiiInfo objects, so they finish as FORGET.
			if( type == PiiJobInfo.Type.FORGET){
				for(PiiJobInfo.PiiInfo piiInfo:piiJobInfo.getPiiInfos()){
				createPiiOperationEntry( PiiJobInfo.Type.FORGET, jobId, piiInfo );
				}
			}
			logger.info( "Job id created is: {}", jobId );
		}
		catch( ARException e )
		{
			// Only ARException is caught here; an RxFrameworkException thrown by validation passes
			// through unchanged.
			logger.error( "Error executing search operation for PII job: {}", piiJobInfo );
			throw new RxFrameworkException(e);
		}
		return jobId;
	}

	/**
	 * Only SEARCH jobs are checked: an info already marked FORGET is an error. FORGET jobs pass,
	 * because each info is re-typed during creation. Errors are collected, but only the first one
	 * is thrown.
	 */
	void validatePiiInfoData(PiiJobInfo piiJobInfo, PiiJobInfo.Type type)
	{
		List<ARException> listOfExceptions = new ArrayList<>();
		if(PiiJobInfo.Type.SEARCH == type){
			Set<PiiJobInfo.PiiInfo> setOfPiiInfos =piiJobInfo.getPiiInfos();
			setOfPiiInfos.forEach(eachPiiInfo ->{
				if(eachPiiInfo.getOperationType() == PiiJobInfo.Type.FORGET){
					listOfExceptions.add(new ARException(2,6714,
							"Job with type search cannot have operation type "+PiiJobInfo.Type.FORGET.name()));
					}
			});
		}
		if(!listOfExceptions.isEmpty()){
			throw new RxFrameworkException(listOfExceptions.get(0));
		}
	}

	/**
	 * Throws when there are more than MAX_PII_INFO_COUNT infos. getPiiInfos must not return null.
	 */
	void validatePiiInfoSize(PiiJobInfo piiJobInfo)
	{
		if(piiJobInfo.getPiiInfos().size()>MAX_PII_INFO_COUNT){
			ARException e = new ARException( 2, 6714,
			"Job has PiiInfo count greater than "+MAX_PII_INFO_COUNT );
		throw new RxFrameworkException( e );
		}
	}

	/**
	 * Mutates the given info (job id, operation type, CREATED status) before building its entry. A
	 * blank FORGET replace string is also filled in on the info, so the caller sees the generated
	 * value.
	 */
	private void createPiiOperationEntry( PiiJobInfo.Type operationType, String jobId, PiiJobInfo.PiiInfo piiInfo )
			throws ARException
	{
		CallContext callContext = ContextUtils.getContext();
		piiInfo.setJobId( jobId );
		piiInfo.setOperationType( operationType );
		piiInfo.setStatus( PiiJobInfo.Status.CREATED );
		Entry piiOperationEntry = buildEntryForPiiInfo( piiInfo, callContext );
		WorkflowExecutorContext filterExecutorContext = getWorkflowExecutorContext( callContext );
		entryService.createEntry( filterExecutorContext, piiOperationEntry );
	}

 /**
  * Sets or clears the ignore flag on search result records of one job. It is allowed only for a
  * FORGET job in SEARCH_COMPLETED whose forget has not been approved; anything else throws 6710.
  * Each record is written in its own new transaction, so one failure does not undo the others.
  * Returns the ids that failed, which is empty when all succeed.
  */
 @Override
	public Set<String> updateIgnoreFlag( String jobId, PiiIgnoreRecordInfo piiIgnoreRecordInfo )
	{
		PiiJobInfoVO piiJobInfoVO = searchByJobIdAndFetchJobInfo(jobId);
		if(piiJobInfoVO == null){
		ARException e = new ARException( 2, 6710, "JobId not found " + jobId);
		throw new RxFrameworkException( e );	
		}
		// The lookup matches on the record id, so the first job in the list is the requested one.
		PiiJobInfo piiJobInfo = piiJobInfoVO.getListOfPiiJobInfo().get(0);
		if(piiJobInfo.getJobType()==PiiJobInfo.Type.FORGET && piiJobInfo.getStatus()==PiiJobInfo.Status.SEARCH_COMPLETED && (!piiJobInfo.isApproveForgetFlag())){
		boolean success = false;
		Set<String> errorIds = new HashSet<String>();
		// Checked ids are set first and unchecked ids second. An id that appears in both lists
		// therefore ends with the flag false.
		for(String recordId : piiIgnoreRecordInfo.getCheckedIds()){
			success = updateIgnoreFlag(recordId,true);
			if(!success)
				errorIds.add(recordId);
		}
		for(String recordId : piiIgnoreRecordInfo.getUncheckedIds()){
			success = updateIgnoreFlag(recordId,false);
			if(!success)
				errorIds.add(recordId);
		}
		return errorIds;
		}
		else{
			ARException e = new ARException( 2, 6710, "Invalid job Type or Status or Anonymize operation initiated.");
			logger.error("Error in updateIgnoreFlag: ", e);
			throw new RxFrameworkException( e );	
		}
	}

	/**
	 * Returns false instead of throwing when the write fails with ARException; other runtime
	 * exceptions still propagate.
	 */
	boolean updateIgnoreFlag(String searchRecordGuid, boolean flag){
		CallContext context;
		boolean retVal = false;
		try{
			context = ContextUtils.getContext();
			setPiiJobEntryWithIgnore( context, searchRecordGuid,flag);
			retVal = true;
		}catch(ARException e){
			logger.error("Error setting ignore flag for searchRecord {}", searchRecordGuid, e);
		}
		return retVal;
	}

	/**
	 * Builds a join point and hands closure 3 to PostTransactionalOpsHandler.monitor. When that
	 * proceeds, setPiiJobEntryWithIgnore_aroundBody2 passes closure 1 to ARTransactionalManager.
	 * Its proceed reaches aroundBody0, which performs the write. The annotations state a new
	 * transaction with rollback on ARException.
	 */
	@EntryApiTransactional(rollbackFor = { ARException.class }, propagation = Propagation.REQUIRES_NEW)
	@PostTransactionalOps
	void setPiiJobEntryWithIgnore( CallContext context, String recordGuid, boolean ignoreFlag ) throws ARException
	{
		try
		{
			// Runs the update through the post-transactional and transactional aspects
			JoinPoint joinPoint = Factory.makeJP( setPiiJobEntryWithIgnoreStaticPart, this, this,
					new Object[] { context, recordGuid, Conversions.booleanObject( ignoreFlag ) } );
			PostTransactionalOpsHandler.aspectOf().monitor( new PiiOperationServiceImpl$AjcClosure3(
					new Object[] { this, context, recordGuid, Conversions.booleanObject( ignoreFlag ), joinPoint } )
					.linkClosureAndJoinPoint( 69648 ) );
		}
		catch( Throwable thrown )
		{
			// rethrow lets the original throwable, including a checked ARException, leave without
			// wrapping.
			throw rethrow( thrown );
		}
	}

	/**
	 * Throws IllegalArgumentException, not ARException, when no user has this name. callContext is
	 * not consulted.
	 */
	void validateSubmitterExists( CallContext callContext, String submitter ) throws ARException
	{
		User user = userService.getUserByName( submitter );
		if( user == null )
		{
			throw new IllegalArgumentException( "Submitter does not exists : " + submitter );
		}
	}

	/**
	 * Each call creates a fresh filter executor context from the given call context.
	 */
	WorkflowExecutorContext getWorkflowExecutorContext( CallContext callContext )
	{
		return WorkflowExecutorFactory.getInstance().createFilterExecutorContext( callContext );
	}

	/**
	 * Maps the job to a new job info entry (the null id in the locator means a new record).
	 * Comments go into both the notes field and the short description. Form sets are stored as
	 * their toString with brackets stripped: {A, B} becomes "A, B", in set iteration order. An
	 * empty set leaves the field unset. Status and job type must be non-null.
	 */
	private Entry buildEntryForPiiJobInfo( PiiJobInfo piiJobInfo )
	{
		Entry piiJobEntry = new EntryImpl();
		piiJobEntry.setEntryLocator( new EntryLocatorImpl( SystemFormType.GDPR_PII_JOB_INFO.getDefaultName(), null ) );
		piiJobEntry.put( ReservedFieldId.GDPR_PII_JOB_INFO_REQUESTOR.id(), new ValueImpl( piiJobInfo.getSubmitter() ) );
		piiJobEntry.put( ReservedFieldId.GDPR_PII_JOB_INFO_NOTES.id(), new ValueImpl( piiJobInfo.getComments() ) );
		piiJobEntry.put( ReservedFieldId.GDPR_PII_JOB_INFO_STATUS.id(), new ValueImpl( piiJobInfo.getStatus().getCode() ) );
		piiJobEntry.put( ReservedFieldId.GDPR_PII_JOB_TYPE.id(), new ValueImpl( piiJobInfo.getJobType().getCode() ) );
		piiJobEntry.put( ReservedFieldId.CORE_SHORT_DESCRIPTION.id(), new ValueImpl(piiJobInfo.getComments() ));
		Set<String> formsToInclude = piiJobInfo.getFormsToInclude();
		if(!formsToInclude.isEmpty()){
		piiJobEntry.put(ReservedFieldId.GDPR_PII_FORMS_TO_INCLUDE.id(), new ValueImpl(formsToInclude.toString().replace("[", "").replace("]","") ));
		}
		Set<String> formsToExclude = piiJobInfo.getFormsToExclude();
		if(!formsToExclude.isEmpty()){
		piiJobEntry.put(ReservedFieldId.GDPR_PII_FORMS_TO_EXCLUDE.id(), new ValueImpl(formsToExclude.toString().replace("[", "").replace("]","") ));
		}
		return piiJobEntry;
	}

	/**
	 * SEARCH operations carry no replace string. A FORGET operation with a null or empty replace
	 * string gets a generated guid, and that guid is also written back to the info.
	 */
	private Entry buildEntryForPiiInfo( PiiJobInfo.PiiInfo piiInfo, CallContext context )
	{
		Entry piiOperationEntry = new EntryImpl();
		piiOperationEntry.setEntryLocator( new EntryLocatorImpl( SystemFormType.GDPR_PII_OPERATION.getDefaultName(),
				null ) );
		piiOperationEntry.put( ReservedFieldId.GDPR_PII_OPERATION_PII_LABEL.id(), new ValueImpl( piiInfo.getLabel() ) );
		piiOperationEntry.put( ReservedFieldId.GDPR_PII_OPERATION_PII_STRING.id(), new ValueImpl( piiInfo.getPiiString() ) );
		if(piiInfo.getOperationType() == PiiJobInfo.Type.FORGET)
		{
		if(piiInfo.getReplaceString() == null || piiInfo.getReplaceString().isEmpty())
		{
		String guid = generateGuid(context);
		piiInfo.setReplaceString(guid);
		}
	piiOperationEntry.put(ReservedFieldId.GDPR_PII_OPERATION_REPLACE_STRING.id(), new ValueImpl(piiInfo.getReplaceString()));
		}
		piiOperationEntry.put( ReservedFieldId.GDPR_PII_OPERATION_STATUS.id(), new ValueImpl( piiInfo.getStatus()
				.getCode() ) );
		piiOperationEntry.put( ReservedFieldId.GDPR_PII_OPERATION_TYPE.id(), new ValueImpl( piiInfo.getOperationType()
				.getCode() ) );
		piiOperationEntry.put( ReservedFieldId.GDPR_PII_OPERATION_JOB_ID.id(), new ValueImpl( piiInfo.getJobId() ) );
		piiOperationEntry.put( ReservedFieldId.CORE_SHORT_DESCRIPTION.id(), new ValueImpl( "Some desc" ) );
		return piiOperationEntry;
	}
	/**
	 * The context argument is ignored; the guid always uses the "PII" prefix.
	 */
	String generateGuid(CallContext context)
	{
		return CommonUuid32Generator.generate32ByteGuiD("PII");
	}
	
	/**
	 * A null qualifier asks for all jobs. start and pagesize are normalised by evaluateStartOffset
	 * and evaluatePageSize.
	 */
	@Override
	public PiiJobInfoVO searchAllJobsInfo(int start, int pagesize)
	{
		try
		{
			return fetchJobInfoBasedOnOpCriteria(null,start,pagesize);
		}
		catch( ARException e )
		{
			logger.error("Error executing searchAllJobsInfo: ", e);
			throw new RxFrameworkException(e);
		}
	}

 /**
  * Loads one job with all of its operations. A start and page size of 0 become offset 0 and
  * MAX_PAGE_SIZE. An empty result throws 6711 carrying the job id. The RxFrameworkException thrown
  * in the try block is not caught by the ARException handler.
  */
 @Override
	public PiiJobInfoVO searchByJobIdAndFetchJobInfo(String jobId)
	{
		PiiJobInfoVO piiJobInfo ;
		RelationalQualificationImpl qual = fetchQualifierAgainstGUID(jobId);
		try
		{
			piiJobInfo = fetchJobInfoBasedOnOpCriteria(qual,DEFAULT_ZERO_VALUE,DEFAULT_ZERO_VALUE);
			if(piiJobInfo.getListOfPiiJobInfo().isEmpty())
			{
				ARException e = new ARException(2, 6711, jobId);
				logger.error("Error executing searchByJobIdAndFetchJobInfo: ", e);
				throw new RxFrameworkException(e);
			}
			removeWarnMsgForMaxEntriesRetrieved();
		}
		catch( ARException e )
		{
			logger.error("Error executing searchByJobIdAndFetchJobInfo: ", e);
			throw new RxFrameworkException(e);
		}
		return piiJobInfo;
	}

	/**
	 * Returns one page of search result records across all operations of the job, with the job's
	 * status.
	 */
	public PiiSearchRecords searchByJobIdAndFetchRecords(String jobId, int start, int pagesize)
	{
		PiiSearchRecords piSearchRecords = null;
		try
		{
			Entry jobEntry = fetchJobEntryForAJobId(jobId);
			piSearchRecords = fetchPiiSearchRecords( jobEntry, start, pagesize);
		}
		catch( ARException e )
		{
			logger.error( "Error executing searchByJobIdAndFetchRecords: ", e );
			throw new RxFrameworkException( e );
		}
		return piSearchRecords;
	}

	/**
	 * Loads every operation of the job, both types, with no paging. The paging applies only to the
	 * search results. The job status code must map to a PiiJobInfo.Status.
	 */
	private PiiSearchRecords fetchPiiSearchRecords( Entry jobEntry, int start, int pagesize ) throws ARException
	{
		String jobId = jobEntry.getAsString( ReservedFieldId.RECORD_ID.id() );
		PiiJobInfo.Status jobStatus = PiiJobInfo.Status.valueOf( jobEntry.get( ReservedFieldId.GDPR_PII_JOB_INFO_STATUS
				.id() ).getIntValue() );
		ArithmeticOrRelationalOperand leftOpQualifier = new FieldOperand( ReservedFieldId.GDPR_PII_OPERATION_JOB_ID
				.id() );
		Value rightValue = new ValueImpl( jobId );
		ArithmeticOrRelationalOperand rightOpQualifier = new ValueOperand( rightValue );
		RelationalQualificationImpl qual = new RelationalQualificationImpl( leftOpQualifier, RelationalQualification.OPERATOR.Equal,
				rightOpQualifier );
		List<Entry> jobOpEntryListForAJobId = jobOpEntryListPerJobId( qual, null, DEFAULT_ZERO_VALUE, DEFAULT_ZERO_VALUE );
		List<Entry> opEntryList = new ArrayList<>();

		for( int i = 0; i < jobOpEntryListForAJobId.size(); i++ )
		{
			Entry jobOpEntry = jobOpEntryListForAJobId.get( i );
			opEntryList.add( jobOpEntry );
		}
		// Passed as the count holder to getEntries; its int value afterwards becomes totalSize.
		Value value = new ValueImpl();
		List<PiiSearchRecords.SearchRecord> searchRecordList = fetchJobSearchRecordsForOperationIdList( opEntryList,
				value, start, pagesize );
		PiiSearchRecords piSearchRecords = new PiiSearchRecords( jobId, jobStatus, searchRecordList );
		piSearchRecords.setTotalSize(value.getIntValue());
		removeWarnMsgForMaxEntriesRetrieved();
		return piSearchRecords;
	}
	/**
	 * Removes each context message numbered 66 with type 1. It is called after each reads path
	 * here.
	 */
	private void removeWarnMsgForMaxEntriesRetrieved()
	{
		SortedSet<StatusInfo> contextMessages = ContextUtils.getContext().getMessages();
		contextMessages.forEach(action ->{
			if(action.getMessageNum() == 66 && action.getMessageType() == 1){
			ContextUtils.getContext().removeErrorMessage(1,66);
			}
		});
	}

	/**
	 * Resolves one search result record by its guid. From the record it finds its operation and
	 * checks that the operation is of type SEARCH, which otherwise throws 6712. It then scans the
	 * job's operations for a FORGET one with the same PII string to get the replace string.
	 * Returns a one-record result whose totalSize comes from the job lookup count.
	 */
	public PiiSearchRecords searchByJobIdAndRecordIdAndFetchRecords( String jobId, String searchRecordGuid )
	{
		List<Entry> searchRecordEntries = null;
		List<Entry> operationEntries = null;
		Entry jobOpEntry = null;
		PiiSearchRecords piSearchRecords = null;
		try
		{
			searchRecordEntries = fetchSearchRecordEntryList( searchRecordGuid, DEFAULT_ZERO_VALUE, DEFAULT_ZERO_VALUE );
			operationEntries = fetchPiiOperationEntryList(searchRecordEntries);
			jobOpEntry = operationEntries.get( 0 );
			if(jobOpEntry.get(ReservedFieldId.GDPR_PII_OPERATION_TYPE.id()).getIntValue() != PiiJobInfo.Type.SEARCH.getCode()){
			ARException e = new ARException(2, 6712,
			"SearchRecord Id not found:"+searchRecordGuid);
			logger.error("Incorrect input: ", e);
			throw new RxFrameworkException(e);
			}
			// The replace string comes from a FORGET operation of the same job with the same PII
			// string. It is null when there is none.
			Map<Value, Entry> opIdMap = new HashMap<>();
			jobOpEntryListPerJobId( new RelationalQualificationImpl( new FieldOperand( ReservedFieldId.GDPR_PII_OPERATION_JOB_ID.id() ),
					RelationalQualification.OPERATOR.Equal, new ValueOperand( new ValueImpl(
							jobOpEntry.getAsString( ReservedFieldId.GDPR_PII_OPERATION_JOB_ID.id() ) ) ) ),
					null, DEFAULT_ZERO_VALUE, DEFAULT_ZERO_VALUE ).forEach( opEntry -> opIdMap.put(
							new ValueImpl( opEntry.getAsString( ReservedFieldId.RECORD_ID.id() ) ), opEntry ) );
			Entry forgetOperationEntry = fetchForgetOperationEntry( opIdMap,
					jobOpEntry.getAsString( ReservedFieldId.GDPR_PII_OPERATION_PII_STRING.id() ) );
			removeWarnMsgForMaxEntriesRetrieved();
			piSearchRecords = convertJobOpEntryAndRecordEntryToVO( jobOpEntry,
					Arrays.asList( convertSearchRecordEntriesToVO(
							jobOpEntry.getAsString( ReservedFieldId.GDPR_PII_OPERATION_PII_STRING.id() ),
							forgetOperationEntry == null ? null : forgetOperationEntry.getAsString( ReservedFieldId.GDPR_PII_OPERATION_REPLACE_STRING.id() ),
							searchRecordEntries.get( 0 ) ) ) );
		}
		catch( ARException e )
		{
			logger.error("Error executing searchByJobIdAndRecordIdAndFetchRecords:", e);
			throw new RxFrameworkException(e);
		}
		return piSearchRecords;
	}
	/**
	 * Looks up search result records by guid. An empty result throws RxFrameworkException with
	 * 6712.
	 */
	private List<Entry> fetchSearchRecordEntryList( String searchRecordId, int start, int pagesize ) throws ARException
	{
		List<Entry> searchResultEntries = null;
		RelationalQualificationImpl searchResultQual = fetchQualifierAgainstGUID( searchRecordId );
		ValueImpl value = new ValueImpl();
		searchResultEntries = fetchSearchRecordEntryList( searchResultQual, value, start, pagesize );
		if(searchResultEntries.isEmpty())
		{
			ARException e = new ARException(2, 6712,
					"SearchRecord Id not found:"+searchRecordId);
			throwSearchByJobIdAndRecordIdAndFetchRecords( e );
		}
		return searchResultEntries;
	}
	/**
	 * Only the first search record's operation id is used; the list must not be empty.
	 */
	private List<Entry> fetchPiiOperationEntryList(List<Entry> searchResultEntries) throws ARException
	{
		List<Entry> operationEntries;
	RelationalQualificationImpl operationQual = fetchQualifierAgainstGUID(searchResultEntries.get(0).get(ReservedFieldId.GDPR_SEARCH_OPERATION_ID.id()).getStringValue());
	operationEntries = jobOpEntryListPerJobId(operationQual, null, DEFAULT_ZERO_VALUE, DEFAULT_ZERO_VALUE);
	return operationEntries;
	}

	/**
	 * Always throws; it never returns.
	 */
	private void throwSearchByJobIdAndRecordIdAndFetchRecords( ARException e )
	{
		logger.error("Error executing searchByJobIdAndRecordIdAndFetchRecords: ", e);
		throw new RxFrameworkException(e);
	}
 /**
  * Only the FORGET action does anything; any other action returns false with no change. The job
  * must not be a SEARCH job and must be in SEARCH_COMPLETED. The approve-forget flag is then set
  * true in a new transaction. After that, updateIgnoreFlag refuses this job.
  */
 @Override
	public boolean performActionBasedOnFlag( String jobId, PiiJobOperationAction action )
	{
		
		boolean actionPerformed = false;
		try
			{
		if(action.getAction().getCode() == PiiJobOperationAction.Action.FORGET.getCode()){
			Entry jobEntry = fetchJobEntryForAJobId(jobId);
			validateJobIdAndJobStatus( jobId, jobEntry );
			CallContext context = ContextUtils.getContext();
			updateSpecificFieldInJobInfoForm(context,jobId,ReservedFieldId.GDPR_PII_APPROVE_FORGET.id(),new ValueImpl(true));
			actionPerformed = true;
		}
			}
		catch( ARException e )
		{
			logger.error("Error executing searchExistingJobIdAndCreateForgetJob for job id: {}", jobId );
			throw new RxFrameworkException(e);
		}
		return actionPerformed;
	}

	/**
	 * Same aspect chain as setPiiJobEntryWithIgnore: closure 7 goes to the post-transactional
	 * handler, aroundBody6 passes closure 5 to the transaction manager, and aroundBody4 writes the
	 * field.
	 */
	@EntryApiTransactional(rollbackFor={ARException.class}, propagation = Propagation.REQUIRES_NEW )
	@PostTransactionalOps
	private void updateSpecificFieldInJobInfoForm(CallContext context , String jobId, int fieldId, Value valueImpl) throws ARException
	{
		try
		{
			// Runs the update through the post-transactional and transactional aspects
			JoinPoint joinPoint = Factory.makeJP( updateSpecificFieldInJobInfoFormStaticPart, this, this,
					new Object[] { context, jobId, Conversions.intObject( fieldId ), valueImpl } );
			PostTransactionalOpsHandler.aspectOf().monitor( new PiiOperationServiceImpl$AjcClosure7(
					new Object[] { this, context, jobId, Conversions.intObject( fieldId ), valueImpl, joinPoint } )
					.linkClosureAndJoinPoint( 69648 ) );
		}
		catch( Throwable thrown )
		{
			throw rethrow( thrown );
		}
	}

	/**
	 * A SEARCH job throws 6711 with the job id. Any status other than SEARCH_COMPLETED throws
	 * 6713.
	 */
	private void validateJobIdAndJobStatus( String jobId, Entry jobEntry )
	{
		int jobTypeCode = jobEntry.get(ReservedFieldId.GDPR_PII_JOB_TYPE.id()).getIntValue();
		if(jobTypeCode == PiiJobInfo.Type.SEARCH.getCode())
		{
			ARException e = new ARException(2,6711,jobId);
			throw new RxFrameworkException( e );
		}
		int jobStatus = jobEntry.get(ReservedFieldId.GDPR_PII_JOB_INFO_STATUS.id()).getIntValue();
		if(jobStatus != PiiJobInfo.Status.SEARCH_COMPLETED.getCode())
		{
			ARException e = new ARException(2,6713,"JobId id:"+jobId);
			throw new RxFrameworkException( e );
		}
	}

	/**
	 * Reads the job with a default page. If no job matches, get(0) throws
	 * IndexOutOfBoundsException rather than ARException.
	 */
	Entry fetchJobEntryForAJobId(String jobId) throws ARException
	{
		RelationalQualificationImpl jobQualifier = fetchQualifierAgainstGUID( jobId );
		ValueImpl recordCountValue = new ValueImpl();
		List<Entry> jobEntryList = fetchJobInfoForQualifier( jobQualifier, DEFAULT_ZERO_VALUE, DEFAULT_ZERO_VALUE, recordCountValue );
		Entry jobEntry = jobEntryList.get(0);
		return jobEntry;
	}

	/**
	 * Creates a FORGET job, which gets both SEARCH and FORGET operation records per PII info.
	 */
	public String createNewForgetJobWithNewPiiJobInfo(PiiJobInfo piiJobInfo)
	{
	return performOperationTypeBasedSearch(PiiJobInfo.Type.FORGET,piiJobInfo);
	}

	/**
	 * Queries the job again to read its status. totalSize is the count from that job query, not
	 * the number of search records.
	 */
	private PiiSearchRecords convertJobOpEntryAndRecordEntryToVO(Entry operationEntry, List<PiiSearchRecords.SearchRecord> searchRecords) throws ARException
	{
		String jobId = operationEntry.get(ReservedFieldId.GDPR_PII_OPERATION_JOB_ID.id()).getStringValue();
		RelationalQualificationImpl qual = fetchQualifierAgainstGUID(jobId);
		ValueImpl recordCountValue = new ValueImpl();
		List<Entry> jobEntries = fetchJobInfoForQualifier(qual, DEFAULT_ZERO_VALUE, DEFAULT_ZERO_VALUE , recordCountValue);
		PiiSearchRecords piiSearchRecords = new PiiSearchRecords(operationEntry.get(ReservedFieldId.GDPR_PII_OPERATION_JOB_ID.id()).getStringValue(),
				PiiJobInfo.Status.valueOf( jobEntries.get( 0 ).get( ReservedFieldId.GDPR_PII_JOB_INFO_STATUS.id() )
						.getIntValue() ), searchRecords);
		piiSearchRecords.setTotalSize(recordCountValue.getIntValue());
		return piiSearchRecords;
	}
	/**
	 * Builds the qualifier RECORD_ID equals guid. It is used alike for jobs, search records and
	 * operations.
	 */
	private RelationalQualificationImpl fetchQualifierAgainstGUID(String guid)
	{
		ArithmeticOrRelationalOperand leftOpQualifier = new FieldOperand(ReservedFieldId.RECORD_ID.id());
		Value rightValue = new ValueImpl(guid);
		ArithmeticOrRelationalOperand rightOpQualifier = new ValueOperand(rightValue);
		return new RelationalQualificationImpl(leftOpQualifier, RelationalQualification.OPERATOR.Equal, rightOpQualifier);
	}

	/**
	 * Keys the operations by record id, wrapped in ValueImpl, so duplicates collapse. It then
	 * fetches one page of search records whose operation id is in that key list. Relies on
	 * ValueImpl equality for lookups.
	 */
	private List<PiiSearchRecords.SearchRecord> fetchJobSearchRecordsForOperationIdList(List<Entry> opEntryList,
			Value value, int start, int pagesize) throws ARException
	{
		List<Entry> searchRecordEntriesList;
		Map<Value, Entry> opIdMap = new HashMap<>();
		opEntryList.forEach( opEntry -> opIdMap.put( new ValueImpl( opEntry.getAsString( ReservedFieldId.RECORD_ID.id() ) ),
				opEntry ) );
		ArithmeticOrRelationalOperand leftQualifier = new FieldOperand( ReservedFieldId.GDPR_SEARCH_OPERATION_ID.id() );
		ArithmeticOrRelationalOperand rightQualifier = new ValueListOperand( new ArrayList<>(opIdMap.keySet()) );
		RelationalQualificationImpl qual = new RelationalQualificationImpl( leftQualifier, RelationalQualification.OPERATOR.In,
				rightQualifier );
		searchRecordEntriesList = fetchSearchRecordEntryList( qual,value, start, pagesize );
		return convertSearchRecordEntriesListToListOfSearchRecords(opIdMap,searchRecordEntriesList);
	}

	/**
	 * For each search record: find its operation through the operation id, take that operation's
	 * PII string, and pair it with the replace string of a matching FORGET operation, or null if
	 * there is none.
	 */
	private List<PiiSearchRecords.SearchRecord> convertSearchRecordEntriesListToListOfSearchRecords(
			Map<Value, Entry> opIdMap, List<Entry> searchRecordEntriesList)
	{
		List<PiiSearchRecords.SearchRecord> listOfSearchRecords = new ArrayList<>();
		searchRecordEntriesList.forEach( searchRecordEntry ->
		{
			String operationId = searchRecordEntry.getAsString( ReservedFieldId.GDPR_SEARCH_OPERATION_ID.id() );
			Entry searchOperationEntry = opIdMap.get( new ValueImpl( operationId ) );
			String piiString = searchOperationEntry.getAsString( ReservedFieldId.GDPR_PII_OPERATION_PII_STRING.id() );
			Entry forgetOperationEntry = fetchForgetOperationEntry( opIdMap, piiString );
			listOfSearchRecords.add( convertSearchRecordEntriesToVO(
					searchOperationEntry.getAsString( ReservedFieldId.GDPR_PII_OPERATION_PII_STRING.id() ),
					forgetOperationEntry == null ? null : forgetOperationEntry.getAsString( ReservedFieldId.GDPR_PII_OPERATION_REPLACE_STRING.id() ),
					searchRecordEntry ) );
		} );
		return listOfSearchRecords;
	}

	/**
	 * Works on a copy, so the caller's map is not changed, and removes the SEARCH-type operations
	 * from it. Among the remaining operations whose PII string equals piiString, the last one in
	 * HashMap iteration order wins. Example: with two FORGET operations for "x", either may be
	 * returned. Returns null when none match.
	 */
	private Entry fetchForgetOperationEntry(Map<Value, Entry> opIdMap, String piiString)
	{
		Map<Value, Entry> entryOfOperationsWithForgetType = new HashMap<>(opIdMap);
		entryOfOperationsWithForgetType.values().removeIf((value) -> (value.get(ReservedFieldId.GDPR_PII_OPERATION_TYPE.id()).getIntValue() == PiiJobInfo.Type.SEARCH
				.getCode()));
		Entry forgetOperationEntry = null;
		Entry forgetEntry;
		Iterator<Entry> iter = entryOfOperationsWithForgetType.values().iterator();
		while (iter.hasNext())
		{
			forgetEntry = iter.next();
			if(forgetEntry != null && forgetEntry.getAsString(ReservedFieldId.GDPR_PII_OPERATION_PII_STRING.id()).equals(piiString))
			{
				forgetOperationEntry = forgetEntry;
			}
		}
		return forgetOperationEntry;
	}
	
	/**
	 * Reads the search result form with the fields that convertSearchRecordEntriesToVO and the
	 * operation-id mapping need. The total count goes into value.
	 */
	private List<Entry> fetchSearchRecordEntryList(RelationalQualificationImpl qual, Value value, int start , int pagesize) throws ARException
	{
		CallContext callContext;
		callContext = ContextUtils.getContext();
		return entryService.getEntries(callContext, SystemFormType.GDPR_SEARCH_RESULT.getDefaultName(), qual,
				Arrays.asList( ReservedFieldId.GDPR_SEARCH_RESULT_FORM_NAME.id(), ReservedFieldId.GDPR_SEARCH_RESULT_FIELD_NAME.id(),
						ReservedFieldId.GDPR_SEARCH_RESULT_RECORD_ID.id(), ReservedFieldId.GDPR_SEARCH_RESULT_FIELD_CONTENTS.id(),
						ReservedFieldId.GDPR_SEARCH_OPERATION_ID.id(), ReservedFieldId.GDPR_SEARCH_OPERATION_STATUS.id(),
						ReservedFieldId.GDPR_SEARCH_IGNORE_FIELD.id(), ReservedFieldId.RECORD_ID.id() ), null, evaluateStartOffset(start) , evaluatePageSize(pagesize),
				value );
	}

	/**
	 * Any nonzero ignore field becomes true. The status int must map to a SearchRecord.Status. The
	 * record's own id is set as its guid.
	 */
	private PiiSearchRecords.SearchRecord convertSearchRecordEntriesToVO(String piiString, String replaceString,
			Entry recordEntry)
	{
		PiiSearchRecords.SearchRecord searchRecord = new PiiSearchRecords.SearchRecord(
				recordEntry.get( ReservedFieldId.GDPR_SEARCH_RESULT_FORM_NAME.id() ).getStringValue(),
				recordEntry.get( ReservedFieldId.GDPR_SEARCH_RESULT_FIELD_NAME.id() ).getStringValue(),
				recordEntry.get( ReservedFieldId.GDPR_SEARCH_RESULT_RECORD_ID.id() ).getStringValue(),
				recordEntry.get( ReservedFieldId.GDPR_SEARCH_RESULT_FIELD_CONTENTS.id() ).getStringValue(), piiString,
				replaceString, (recordEntry.get( ReservedFieldId.GDPR_SEARCH_IGNORE_FIELD.id() ).getIntValue() != DEFAULT_ZERO_VALUE),
				PiiSearchRecords.SearchRecord.Status.valueOf( recordEntry
						.get( ReservedFieldId.GDPR_SEARCH_OPERATION_STATUS.id() ).getIntValue() ),
				recordEntry.get( ReservedFieldId.GDPR_SEARCH_OPERATION_ID.id() ).getStringValue() );
				searchRecord.setGuid(recordEntry.getAsString( ReservedFieldId.RECORD_ID.id() ));
		return searchRecord;
	}

	
	/**
	 * Pages over jobs and runs one more unpaged query per job for its operations. The returned
	 * total is the job count from the paged query.
	 */
	PiiJobInfoVO fetchJobInfoBasedOnOpCriteria( RelationalQualificationImpl qual, int start, int pagesize)
			throws ARException
	{
		PiiJobInfo piiJobInfo;
		List<PiiJobInfo> piiJobInfos = new ArrayList<>();
		ValueImpl recordCountValue = new ValueImpl();
		List<Entry> entriesInJobInfo = fetchJobInfoForQualifier( qual,start,pagesize, recordCountValue);
		for(int i=0;i< entriesInJobInfo.size();i++)
		{
			piiJobInfo = fetchJobInfoAgainstJobIds(entriesInJobInfo.get(i), DEFAULT_ZERO_VALUE , DEFAULT_ZERO_VALUE);
			piiJobInfos.add(piiJobInfo);
		}
		removeWarnMsgForMaxEntriesRetrieved();
		return new PiiJobInfoVO(recordCountValue.getIntValue(), piiJobInfos);
	}

	/**
	 * Reads the job info form with the fields that convertJobInfoDataToVO uses. getEntries
	 * receives recordCountValue as its count holder.
	 */
	List<Entry> fetchJobInfoForQualifier(RelationalQualificationImpl qual, int start, int pagesize,  Value recordCountValue)
			throws ARException
	{
		CallContext callContext;
		callContext = ContextUtils.getContext();
		return entryService.getEntries(callContext, SystemFormType.GDPR_PII_JOB_INFO.getDefaultName(), qual,
				Arrays.asList( ReservedFieldId.GDPR_PII_JOB_INFO_REQUESTOR.id(),  ReservedFieldId.GDPR_PII_JOB_INFO_NOTES.id(),
						ReservedFieldId.GDPR_PII_JOB_INFO_STATUS.id(),  ReservedFieldId.GDPR_PII_JOB_TYPE.id(),
						ReservedFieldId.GDPR_PII_APPROVE_FORGET.id(),  ReservedFieldId.GDPR_PII_JOB_INFO_CREATED_TIMESTAMP.id(),
						ReservedFieldId.GDPR_PII_FORMS_TO_EXCLUDE.id(),  ReservedFieldId.GDPR_PII_FORMS_TO_INCLUDE.id(),
						ReservedFieldId.RECORD_ID.id()), null, evaluateStartOffset(start) , evaluatePageSize(pagesize), recordCountValue );
	}

	/**
	 * Non-positive offsets become 0: -5 gives 0 and 20 stays 20.
	 */
	private int evaluateStartOffset(int start)
	{
		int returnedStartValue = start;
		if(start <= 0)
		{
			returnedStartValue = DEFAULT_ZERO_VALUE;
		}
		return returnedStartValue;
	}

	/**
	 * A non-positive size becomes 999999999 and is then capped, so in effect it becomes
	 * MAX_PAGE_SIZE. Examples: 0 gives 10000, 50 stays 50, and 20000 gives 10000.
	 */
	private int evaluatePageSize(int pagesize)
	{
		int returnedPageSizeValue = pagesize;
		if(pagesize <= 0)
		{
			returnedPageSizeValue = 999999999;
		}
		if(returnedPageSizeValue > MAX_PAGE_SIZE){
			returnedPageSizeValue = MAX_PAGE_SIZE;
		}
		return returnedPageSizeValue;
	}

	/**
	 * Loads the job's operations through its record id and converts the job together with them.
	 */
	private PiiJobInfo fetchJobInfoAgainstJobIds( Entry job, int start, int pagesize)
			throws ARException
	{
		ArithmeticOrRelationalOperand leftOperand = new FieldOperand( ReservedFieldId.GDPR_PII_OPERATION_JOB_ID.id() );
		ArithmeticOrRelationalOperand rightOperand = new ValueOperand( new ValueImpl( job.get( ReservedFieldId.RECORD_ID.id() )
				.getStringValue() ) );
		RelationalQualificationImpl qual = new RelationalQualificationImpl( leftOperand, RelationalQualification.OPERATOR.Equal,
				rightOperand );
		ValueImpl recordCountValue = new ValueImpl();
		List<Entry> jobOperationEntryList = jobOpEntryListPerJobId(qual,recordCountValue,start,pagesize);
		return convertJobInfoDataToVO( job, jobOperationEntryList );
	}

	/**
	 * Reads operations from the PII operation form. Callers pass a null count holder when they
	 * don't need the total.
	 */
	private List<Entry> jobOpEntryListPerJobId( RelationalQualificationImpl qual, ValueImpl recordCountValue, int start, int pagesize)
			throws ARException
	{
		CallContext callContext;
		callContext = ContextUtils.getContext();
		return entryService.getEntries(callContext, SystemFormType.GDPR_PII_OPERATION.getDefaultName(), qual,
				Arrays.asList( ReservedFieldId.GDPR_PII_OPERATION_STATUS.id(),  ReservedFieldId.GDPR_PII_OPERATION_PII_LABEL.id(),
						ReservedFieldId.GDPR_PII_OPERATION_PII_STRING.id(), ReservedFieldId.GDPR_PII_OPERATION_REPLACE_STRING.id(), ReservedFieldId.GDPR_PII_OPERATION_TYPE.id(),
						ReservedFieldId.GDPR_PII_OPERATION_JOB_ID.id(), ReservedFieldId.RECORD_ID.id() ), null, evaluateStartOffset(start) , evaluatePageSize(pagesize), recordCountValue );
	}

	/**
	 * Keeps only the operations whose type equals the job type. A FORGET job therefore lists its
	 * FORGET operations and not the SEARCH copies; any other job type lists none. A null approve
	 * field counts as false.
	 */
	private PiiJobInfo convertJobInfoDataToVO( Entry jobEntry, List<Entry> jobOpEntryListPerJobId )
	{
		Set<PiiJobInfo.PiiInfo> piiInfos = new HashSet<>();
		PiiJobInfo.Type jobType = PiiJobInfo.Type.valueOf( jobEntry.get( ReservedFieldId.GDPR_PII_JOB_TYPE.id() )
				.getIntValue() );
		switch (jobType)
		{
		case SEARCH:
			setPiiInfos( jobOpEntryListPerJobId, piiInfos, jobType );
			break;
		case FORGET:
			setPiiInfos( jobOpEntryListPerJobId, piiInfos, jobType );
			break;
		default:
			break;
		}
    PiiJobInfo piiJobInfo = new PiiJobInfo( jobEntry.get(ReservedFieldId.RECORD_ID.id()).getStringValue(),
	PiiJobInfo.Type.valueOf( jobEntry.get( ReservedFieldId.GDPR_PII_JOB_TYPE.id() ).getIntValue() ),
			jobEntry.get( ReservedFieldId.GDPR_PII_JOB_INFO_REQUESTOR.id() ).getStringValue(), PiiJobInfo.Status
					.valueOf( jobEntry.get( ReservedFieldId.GDPR_PII_JOB_INFO_STATUS.id() ).getIntValue() ), jobEntry
					.get( ReservedFieldId.GDPR_PII_JOB_INFO_CREATED_TIMESTAMP.id() ).getTimestampValue(),
					piiInfos);
	Value approveForgetValue = jobEntry.get( ReservedFieldId.GDPR_PII_APPROVE_FORGET.id() );
	boolean approveForgetFlag = (approveForgetValue != null && approveForgetValue.getIntValue() != DEFAULT_ZERO_VALUE);
	piiJobInfo.setApproveForgetFlag(approveForgetFlag);
	Value modifiedDateValue = jobEntry.get( ReservedFieldId.CORE_MODIFIED_DATE.id() );
	if(modifiedDateValue!=null)
	{
	piiJobInfo.setModifiedTimestamp( modifiedDateValue.getTimestampValue() );
	}

	Value piiJobNotesValue = jobEntry.get( ReservedFieldId.GDPR_PII_JOB_INFO_NOTES.id() );
	if(piiJobNotesValue!=null)
	{
		piiJobInfo.setComments( piiJobNotesValue.getStringValue() );
	}
	Value piiFormsToExcludeValue = jobEntry.get(ReservedFieldId.GDPR_PII_FORMS_TO_EXCLUDE.id());
	// Unlike the fields above, the Value object itself is dereferenced here, so the entry must
	// hold one for this field. Only its content is tested for null.
	if(piiFormsToExcludeValue.getValue() != null)
	{
		String excludeValueListStringified = piiFormsToExcludeValue.getStringValue();
		// Reverses the ", " joining done by buildEntryForPiiJobInfo.
		List<String> listOfFormNames = Arrays.asList( excludeValueListStringified.split( COMMA_SPLITTER_REGEX ) );
		piiJobInfo.setFormsToExclude(new HashSet<>(listOfFormNames));
	}
	Value piiFormsToIncludeValue = jobEntry.get(ReservedFieldId.GDPR_PII_FORMS_TO_INCLUDE.id());
	if(piiFormsToIncludeValue.getValue() != null)
	{
		String includeValueListStringified = piiFormsToIncludeValue.getStringValue();
		List<String> listOfFormNames = Arrays.asList( includeValueListStringified.split( COMMA_SPLITTER_REGEX ) );
		piiJobInfo.setFormsToInclude(new HashSet<>(listOfFormNames));
	}
		return piiJobInfo;
	}

	/**
	 * Adds one PiiInfo per operation of the given type, copying the replace string, status and
	 * operation id. piiInfos is a set, so infos that compare equal collapse.
	 */
	private void setPiiInfos( List<Entry> jobOpEntryListPerJobId, Set<PiiJobInfo.PiiInfo> piiInfos,
			PiiJobInfo.Type jobType )
	{
		jobOpEntryListPerJobId.forEach( piiOpEntry ->
		{
			if( piiOpEntry.get( ReservedFieldId.GDPR_PII_OPERATION_TYPE.id() ).getIntValue() == jobType.getCode() )
			{
				PiiJobInfo.PiiInfo piiInfo = new PiiJobInfo.PiiInfo(
						piiOpEntry.get( ReservedFieldId.GDPR_PII_OPERATION_JOB_ID.id() ).getStringValue(), jobType,
						piiOpEntry.get( ReservedFieldId.GDPR_PII_OPERATION_PII_LABEL.id() ).getStringValue(),
						piiOpEntry.get( ReservedFieldId.GDPR_PII_OPERATION_PII_STRING.id() ).getStringValue() );
						piiInfo.setReplaceString(piiOpEntry.getAsString( ReservedFieldId.GDPR_PII_OPERATION_REPLACE_STRING.id() ));
						piiInfo.setOperationType(jobType);
						piiInfo.setStatus( PiiJobInfo.Status.valueOf( piiOpEntry.get( ReservedFieldId.GDPR_PII_OPERATION_STATUS.id() ).getIntValue() ));
	piiInfo.setOperationId(piiOpEntry.getAsString( ReservedFieldId.RECORD_ID.id() ));
				piiInfos.add( piiInfo );
			}
		} );
	}

	/**
	 * Does the actual write. It sends a partial search result entry, holding only the record id
	 * and the ignore flag, to setEntryByRecordID with the current time. The context parameter is
	 * not used; the current call context is read instead.
	 */
	static final void setPiiJobEntryWithIgnore_aroundBody0( PiiOperationServiceImpl service, CallContext context,
			String recordGuid, boolean ignoreFlag, JoinPoint joinPoint )
	{
		try
		{
			final CallContext callContext = ContextUtils.getContext();
			Entry e = new EntryImpl();
			e.setEntryLocator( new EntryLocatorImpl( SystemFormType.GDPR_SEARCH_RESULT.getDefaultName(), null ) );
			e.put( ReservedFieldId.RECORD_ID.id(), new ValueImpl( recordGuid ) );
			e.put( ReservedFieldId.GDPR_SEARCH_IGNORE_FIELD.id(), new ValueImpl( ignoreFlag ) );
			service.entryService.setEntryByRecordID( service.getWorkflowExecutorContext( callContext ), e, new Date() );
		}
		catch( Throwable thrown )
		{
			throw rethrow( thrown );
		}
	}

	/**
	 * Runs the write inside ARTransactionalManager's entry API transaction by handing it closure
	 * 1.
	 */
	static final void setPiiJobEntryWithIgnore_aroundBody2( PiiOperationServiceImpl service, CallContext context,
			String recordGuid, boolean ignoreFlag, JoinPoint joinPoint )
	{
		try
		{
			ARTransactionalManager.aspectOf().manageEntryApiTransaction( new PiiOperationServiceImpl$AjcClosure1(
					new Object[] { service, context, recordGuid, Conversions.booleanObject( ignoreFlag ), joinPoint } )
					.linkClosureAndJoinPoint( 69648 ) );
		}
		catch( Throwable thrown )
		{
			throw rethrow( thrown );
		}
	}

	/**
	 * Writes one field (fieldId to valueImpl) onto the job info record that has this job id, and
	 * nothing else.
	 */
	static final void updateSpecificFieldInJobInfoForm_aroundBody4( PiiOperationServiceImpl service,
			CallContext context, String jobId, int fieldId, Value valueImpl, JoinPoint joinPoint )
	{
		try
		{
			final CallContext callContext = ContextUtils.getContext();
			Entry e = new EntryImpl();
			e.setEntryLocator( new EntryLocatorImpl( SystemFormType.GDPR_PII_JOB_INFO.getDefaultName(), null ) );
			e.put( ReservedFieldId.RECORD_ID.id(), new ValueImpl( jobId ) );
			e.put(fieldId,valueImpl);
			service.entryService.setEntryByRecordID( service.getWorkflowExecutorContext( callContext ), e, new Date() );
		}
		catch( Throwable thrown )
		{
			throw rethrow( thrown );
		}
	}

	/**
	 * Runs the single-field update inside ARTransactionalManager's entry API transaction by
	 * handing it closure 5.
	 */
	static final void updateSpecificFieldInJobInfoForm_aroundBody6( PiiOperationServiceImpl service,
			CallContext context, String jobId, int fieldId, Value valueImpl, JoinPoint joinPoint )
	{
		try
		{
			ARTransactionalManager.aspectOf().manageEntryApiTransaction( new PiiOperationServiceImpl$AjcClosure5(
					new Object[] { service, context, jobId, Conversions.intObject( fieldId ), valueImpl, joinPoint } )
					.linkClosureAndJoinPoint( 69648 ) );
		}
		catch( Throwable thrown )
		{
			throw rethrow( thrown );
		}
	}

	/**
	 * Records each wrapped method's name, declaring type, parameter types and names, declared
	 * exception and return type. Factory.makeJP uses these for the join points.
	 */
	private static void initJoinPointStaticParts()
	{
		Factory factory = new Factory( "PiiOperationServiceImpl.java", PiiOperationServiceImpl.class );
		setPiiJobEntryWithIgnoreStaticPart = factory.makeSJP( "method-execution",
				factory.makeMethodSig( "0", "setPiiJobEntryWithIgnore",
						"com.zaldetra.arsys.server.rx.services.gdpr.PiiOperationServiceImpl",
						"com.zaldetra.arsys.domain.context.CallContext:java.lang.String:boolean", "context:recordGuid:ignoreFlag",
						"com.zaldetra.arsys.domain.etc.ARException", "void" ), 239 );
		updateSpecificFieldInJobInfoFormStaticPart = factory.makeSJP( "method-execution",
				factory.makeMethodSig( "2", "updateSpecificFieldInJobInfoForm",
						"com.zaldetra.arsys.server.rx.services.gdpr.PiiOperationServiceImpl",
						"com.zaldetra.arsys.domain.context.CallContext:java.lang.String:int:com.zaldetra.arsys.domain.value.Value",
						"context:jobId:fieldId:valueImpl", "com.zaldetra.arsys.domain.etc.ARException", "void" ), 517 );
	}

	// Rethrows any throwable without wrapping it
	private static <T extends Throwable> RuntimeException rethrow( Throwable thrown ) throws T
	{
		// The cast to T is erased, so the original throwable propagates unchanged. Callers write
		// throw rethrow(...) so their branch ends there.
		throw (T) thrown;
	}
}
