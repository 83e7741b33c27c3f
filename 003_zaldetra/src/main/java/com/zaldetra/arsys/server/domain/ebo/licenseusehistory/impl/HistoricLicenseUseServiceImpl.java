package com.zaldetra.arsys.server.domain.ebo.licenseusehistory.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.entry.MergeEntryOptions;
import com.zaldetra.arsys.domain.entry.MergeType;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.qual.BinaryLogicalQualification;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.qual.RelationalQualification;
import com.zaldetra.arsys.domain.qual.impl.BinaryLogicalQualificationImpl;
import com.zaldetra.arsys.domain.qual.impl.FieldOperand;
import com.zaldetra.arsys.domain.qual.impl.RelationalQualificationImpl;
import com.zaldetra.arsys.domain.qual.impl.ValueOperand;
import com.zaldetra.arsys.domain.value.DataType;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.server.domain.ebo.EBOServiceImpl;
import com.zaldetra.arsys.server.domain.ebo.licenseusehistory.HistoricLicenseUse;
import com.zaldetra.arsys.server.domain.ebo.licenseusehistory.HistoricLicenseUseService;
import com.zaldetra.arsys.server.domain.form.systemform.SystemFormType;
import com.zaldetra.arsys.server.domain.runtime.context.WorkflowExecutorContext;
import com.zaldetra.arsys.server.domain.service.impl.AccessControlServiceImpl;
import com.zaldetra.arsys.server.internal.InternalUsers;
import com.zaldetra.arsys.server.internal.annotation.EntryApiTransactional;

import java.util.Date;

import org.springframework.transaction.annotation.Propagation;

public class HistoricLicenseUseServiceImpl extends EBOServiceImpl<HistoricLicenseUse> implements HistoricLicenseUseService
{

	public HistoricLicenseUseServiceImpl()
	{
		super( null,  SystemFormType.HISTORICAL_LICENSE_USAGE );
	}

	
	/**
	 * Takes a current use entry, sets the release time and elapsed time on a new historical usage
	 * record, and persists that record on the historical usage form.
	 * 
	 * If entryObj is null, no operation is performed.
	 * 
	 * @param entryObj
	 * @throws ARException
	 */
	public void migrateUserFromCurrentUseForm(Entry entryObj) throws ARException
	{	
		if (entryObj == null)
		{
			return;
		}
		
		//We will create a HistoricLicenseUseImpl object and then persist it on the HLU form.
		HistoricLicenseUseImpl userFromHistory = new HistoricLicenseUseImpl();
		
		Date releaseTime = new Date();
		// Field 2997 holds the connect time in whole seconds, so it is multiplied by 1000 for a
		// Date and compared against the current time divided by 1000. For example, a current time
		// of 1,700,000,100,000 ms and a connect time of 1,700,000,000 s give 100 seconds.
		long longConnectTime = entryObj.get(2997).getTimestampValue();

		//Elapsed time is calculated by subtracting connect time from releaseTime and its converted to seconds below
		long elapsedTime = releaseTime.getTime()/1000 - longConnectTime;
		
		//short description
		String server = entryObj.get(2996).getStringValue();
		//The short description is the name of the entry on the CLU plus the name of the server, if any.
		String shortDescription = entryObj.get(8).getStringValue() + ( ( server.length() > 0 ) ? " : (" + server + ")" : "");

		// A null entry id lets createEntry assign a new id on the historical form.
		userFromHistory.setEntryId(getEboFormName(), null);
		userFromHistory.setShortDescription(shortDescription);
		userFromHistory.setUserName(entryObj.get(2991).getStringValue() );
		userFromHistory.setApplication(entryObj.get(2994).getStringValue());
		userFromHistory.setTypeOfLicense(entryObj.get(2995).getStringValue());
		userFromHistory.setReleaseTime(releaseTime);
		userFromHistory.setConnectTime(new Date(longConnectTime*1000));
		// Elapsed seconds are narrowed to int here, while updateLicenseUsageTime2 stores them as a
		// ULONG value.
		userFromHistory.setElapsedTime((int)elapsedTime);
		userFromHistory.setLicensePool(entryObj.get(2992).getStringValue());
			
		createHistoricUseEntry(userFromHistory);
	}

	
	/**
	 * This method takes current use entry obj, and clones it on historical usage form. 
	 * If entryObj is null, NULL is returned. Otherwise, returns new entry id on historical usage form.
	 * 
	 * @param entryObj
	 * @return
	 * @throws ARException
	 */
	public String createUserFromCurrentLicenseUsageForm(Entry entryObj) throws ARException
	{
		if (entryObj == null)
		{
			return null;
		}
		
		//We will create a HistoricLicenseUseImpl object and then persist it on the HLU form.
		HistoricLicenseUseImpl userFromHistory = new HistoricLicenseUseImpl();

		long longConnectTime = entryObj.get(2997).getTimestampValue();
		
		//short description
		String server = entryObj.get(2996).getStringValue();

		//The short description is the name of the entry on the CLU plus the name of the server, if any.
		String shortDescription = entryObj.get(8).getStringValue() + ( ( server.length() > 0 ) ? " : (" + server + ")" : "");

		userFromHistory.setEntryId(getEboFormName(), null);
		userFromHistory.setShortDescription(shortDescription);
		userFromHistory.setUserName(entryObj.get(2991).getStringValue() );
		userFromHistory.setApplication(entryObj.get(2994).getStringValue());
		userFromHistory.setTypeOfLicense(entryObj.get(2995).getStringValue());
		// No release or elapsed time is set, so this record stays open. updateLicenseUsageTime can
		// later find it by its empty release time and close it.
		userFromHistory.setConnectTime(new Date(longConnectTime*1000));
		String SYS_CLUF_LICENSE_GROUP_ID = null;
		// When field 2992 is absent, the license pool is stored as null instead of being read.
		if( entryObj.get(2992) != null )
		{
			SYS_CLUF_LICENSE_GROUP_ID = entryObj.get(2992).getStringValue();
		}
		userFromHistory.setLicensePool( SYS_CLUF_LICENSE_GROUP_ID );
			
		String result = createHistoricUseEntry(userFromHistory);
		return result;
	}
	
	
	/** 
	 * Creates the entry in a new transaction; the implementation is in createHistoricUseEntryImpl.
	 */
	@EntryApiTransactional (readOnly = false, rollbackFor = ARException.class, propagation = Propagation.REQUIRES_NEW)
	private String createHistoricUseEntry(HistoricLicenseUse historicLicenseUseEBO) throws ARException {
		// The static helper is given this instance so it can use its entryService and workflow
		// context.
		return  createHistoricUseEntryImpl(this, historicLicenseUseEBO);
	}
	
	
	/** 
	 * Updates release and elapsed time of the matching historical usage entry, either in a new
	 * transaction or in the current one.
	 */
    public void updateLicenseUsageTime( Entry entryObj, boolean onNewTransaction ) throws ARException 
    {
        // A new transaction commits or rolls back the update on its own, apart from the caller's
        // transaction.
        if (onNewTransaction)
        {
            updateLicenseUsageTimeInNewTransaction(entryObj);
        }
        else
        {
            updateLicenseUsageTime2( entryObj );
        }
    }

    /** 
     * Runs updateLicenseUsageTime2 in a new transaction.
     */
    @EntryApiTransactional( readOnly = false, rollbackFor = ARException.class, propagation = Propagation.REQUIRES_NEW )
    private void updateLicenseUsageTimeInNewTransaction( Entry entryObj ) throws ARException
    {
        updateLicenseUsageTime2( entryObj );
    }
    
    private void updateLicenseUsageTime2( Entry entryObj ) throws ARException
    {
        // Reads and writes run as the internal server admin user, not as the caller.
        CallContext ctx = AccessControlServiceImpl.createInternalAdminUser( InternalUsers.ARSERVER );
        WorkflowExecutorContext wfCtx = createWorkflowExecutorContext(ctx);
        
        ///
        // Get data from current use entry
        ///
        
        Date currentTime = new Date();
        
        long longConnectTime = entryObj.get(2997).getTimestampValue();

        //Elapsed time is calculated by subtracting connect time from the currentTime and its converted to seconds below
        long elapsedTime = currentTime.getTime()/1000 - longConnectTime;
        
        String user        = entryObj.get(2991).getStringValue();
        String clientApp   = entryObj.get(2994).getStringValue();
        String licenseType = entryObj.get(2995).getStringValue();
        
        Value shuValue = entryObj.get( 2993 );
        // A missing field 2993 is treated like an empty reference and falls back to the field
        // match below.
        String SYS_SHU_REF_ID = ( shuValue != null ) ? shuValue.getStringValue() : null;
        
        
        // Get entry from historical form 
        // (query by SHU ref. ID if pointing to some entry; otherwise try SHU entry by user name/client app./license type/connect time)
        Qualification qual = null;
        // A non-empty reference matches the historical entry by field 1 alone. Otherwise the user,
        // client application, license type and connect time must all match.
        if ( ( SYS_SHU_REF_ID != null ) && ( ! SYS_SHU_REF_ID.isEmpty() ) )
        {
            Qualification qualSys_SHU_REF_ID = new RelationalQualificationImpl( new FieldOperand( 1 ), RelationalQualification.OPERATOR.Equal, new ValueOperand( new ValueImpl( SYS_SHU_REF_ID, DataType.CHAR ) ) );
            
            qual = qualSys_SHU_REF_ID;
        }
        else
        {
            Qualification qualUser        = new RelationalQualificationImpl( new FieldOperand( 2216 ), RelationalQualification.OPERATOR.Equal, new ValueOperand( new ValueImpl( user, DataType.CHAR ) ) );
            Qualification qualClApp       = new RelationalQualificationImpl( new FieldOperand( 2218 ), RelationalQualification.OPERATOR.Equal, new ValueOperand( new ValueImpl( clientApp, DataType.CHAR ) ) );
            Qualification qualLicenseType = new RelationalQualificationImpl( new FieldOperand( 2219 ), RelationalQualification.OPERATOR.Equal, new ValueOperand( new ValueImpl( licenseType, DataType.CHAR ) ) );
            // Connect time goes back to milliseconds so it compares equal to the Date stored when
            // the record was created.
            Qualification qualConnectTime = new RelationalQualificationImpl( new FieldOperand( 2221 ), RelationalQualification.OPERATOR.Equal, new ValueOperand( new ValueImpl( new Date( longConnectTime * 1000 ), DataType.TIME ) ) );
    
            // Compares the release time with an empty value, so only records not yet released
            // match. Records already closed are never updated again.
            Qualification qualReleaseTimeIsNull = new RelationalQualificationImpl( new FieldOperand( 2217 ), RelationalQualification.OPERATOR.Equal, new ValueOperand( new ValueImpl() ) );
            
            Qualification qual1 = new BinaryLogicalQualificationImpl( qualUser, BinaryLogicalQualification.OPERATOR.And, qualClApp );
            Qualification qual2 = new BinaryLogicalQualificationImpl( qualLicenseType, BinaryLogicalQualification.OPERATOR.And, qualConnectTime );
            Qualification qual3 = new BinaryLogicalQualificationImpl( qual1, BinaryLogicalQualification.OPERATOR.And, qual2 );
            
            qual = new BinaryLogicalQualificationImpl( qual3, BinaryLogicalQualification.OPERATOR.And, qualReleaseTimeIsNull );
        }

        // This lookup only decides whether to merge at all; the merge below selects its targets
        // with the same qualification.
        Entry oldEntry = entryService.getEntry(wfCtx, getEboFormName(), qual, null, null, false, null);
        
        // (no entry matches)
        if( oldEntry == null )
        {
            return;
        }
        
        MergeEntryOptions options = new MergeEntryOptions();
        // DupMerge with multimatch option 1 updates the existing matching entry, with the
        // multimatch setting governing how several matches are handled.
        options.setMergeType( MergeType.DupMerge );
        options.setMultimatchOption( 1 );

        HistoricLicenseUse updateEntry = new HistoricLicenseUseImpl();
        Value releaseTimeValue =        new ValueImpl( currentTime, DataType.TIME );
        Value elapsedTimeValue = new ValueImpl( Long.valueOf(elapsedTime), DataType.ULONG );
        
        // Only release time (2217) and elapsed time (2220) are put on the update. The other fields
        // of the matched entry are not part of the merge.
        updateEntry.setEntryId( getEboFormName(), null );
        updateEntry.put( 2217, releaseTimeValue );
        updateEntry.put( 2220, elapsedTimeValue );

        // Passing the lookup's qualification means the merge hits the same entries the lookup
        // found, using the current time taken above as the release time.
        entryService.mergeEntry( wfCtx, updateEntry, options, qual );
    }
    
    
	/** 
	 * Creates the historical usage entry as the internal server admin user.
	 */
	private static String createHistoricUseEntryImpl(HistoricLicenseUseServiceImpl historicLicenseUseServiceImpl, HistoricLicenseUse historicLicenseUseEBO ) throws ARException
	{
	    CallContext ctx = AccessControlServiceImpl.createInternalAdminUser( InternalUsers.ARSERVER );
	    WorkflowExecutorContext wfCtx = historicLicenseUseServiceImpl.createWorkflowExecutorContext(ctx);
	    
		String id = historicLicenseUseServiceImpl.entryService.createEntry(wfCtx, historicLicenseUseEBO);
		return id;
	}
}
