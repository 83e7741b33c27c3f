package com.zaldetra.arsys.server.domain.ebo.licenseusecurrent.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.entry.MergeEntryOptions;
import com.zaldetra.arsys.domain.entry.MergeType;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.form.SortInfo;
import com.zaldetra.arsys.domain.form.impl.SortInfoImpl;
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
import com.zaldetra.arsys.server.domain.ebo.license.FloatingLicenseService;
import com.zaldetra.arsys.server.domain.ebo.license.LicenseConstants;
import com.zaldetra.arsys.server.domain.ebo.license.LicenseService;
import com.zaldetra.arsys.server.domain.ebo.licenseusecurrent.CurrentLicenseUse;
import com.zaldetra.arsys.server.domain.ebo.licenseusecurrent.CurrentLicenseUseService;
import com.zaldetra.arsys.server.domain.ebo.licenseusehistory.HistoricLicenseUseService;
import com.zaldetra.arsys.server.domain.form.systemform.SystemFormType;
import com.zaldetra.arsys.server.domain.runtime.context.WorkflowExecutorContext;
import com.zaldetra.arsys.server.domain.service.ServerGroupService;
import com.zaldetra.arsys.server.domain.service.impl.AccessControlServiceImpl;
import com.zaldetra.arsys.server.exception.ExceptionUtil;
import com.zaldetra.arsys.server.internal.InternalUsers;
import com.zaldetra.arsys.server.internal.annotation.EntryApiTransactional;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.slf4j.Logger;
import org.springframework.transaction.annotation.Propagation;

/**
 * Keeps the current license use form (held in formName) up to date per user, application and
 * server, and moves finished usage to the historical use service. In a server group, each server
 * keeps its own sub records next to a shared main record per user and application.
 */
public class CurrentLicenseUseServiceImpl extends EBOServiceImpl<CurrentLicenseUse> implements CurrentLicenseUseService{

    private static final Logger LOGGER;
    
    private final HistoricLicenseUseService historicUseService;
    private ServerGroupService serverGroupService;
    private String formName;
    private String serverName;
    private FloatingLicenseService floatingLicenseService;
    private LicenseService licenseService;

    /**
     * The search qualification includes the record type, so a main and a sub record for the same
     * user, license and server never match each other.
     */
    private void mergeUserEntry(final String userName, CurrentLicenseUse entry, final String licenseName, final String server, Integer typeOfRecord) throws ARException {
        final Qualification qual = generateUserAppServerQualification(userName, licenseName, server, typeOfRecord);
        MergeEntryOptions options = new MergeEntryOptions();
        options.setMergeType(MergeType.DupMerge);
        // DupMerge with multimatch option 1 decides what happens when the qualification matches an
        // existing entry.
        options.setMultimatchOption(1);
        entry.setApplicationName(licenseName);
        entry.setServerName(server);
        entry.setShortDescription(userName);
        entry.setTimeOfAction(new Date());
        entry.setTypeOfRecord(typeOfRecord);
        entry.setUserName(userName);
        // Sub-records are merged in; other records are only merged if they already exist
        if(typeOfRecord == LicenseConstants.SUB_RECORD) {
            mergeUserEntry(entry, options, qual);
        } else {
            mergeEntryOnlyIfExists(entry, options, qual);
        }
    }

    @Override
    public void removeUserLicenseInfo(final String userName) throws ARException {
        // Users whose usage is not tracked have nothing to remove.
        if(!trackUsage(userName, null)) {
            return;
        }
        
        CallContext context = AccessControlServiceImpl.createInternalAdminUser(InternalUsers.ARSERVER);
        
        //Run the whole removal as a single transaction operation
        try {
            // All deletes in this call run as one operation. The finally block resets the flag
            // even on the early returns.
            context.setSingleTransactionOperation(true);
            
            // Fields 2994, 2998 and 2996 are read in the loop below, and the entry ID drives every
            // delete. Dropping any of them from this list breaks the classification.
            final List<Integer> fieldIds = new ArrayList<Integer>();
            fieldIds.add(1);
            fieldIds.add(8);
            fieldIds.add(2991);
            fieldIds.add(2992);
            fieldIds.add(2994);
            fieldIds.add(2995);
            fieldIds.add(2996);
            fieldIds.add(2997);
            fieldIds.add(2998);
            fieldIds.add(2993);
            
            final List<SortInfo> sortInfo = new ArrayList<SortInfo>();
            // Sort by application and then the record type descending
            sortInfo.add(new SortInfoImpl(2994, SortInfo.SortOrder.ASCENDING));
            sortInfo.add(new SortInfoImpl(2998, SortInfo.SortOrder.DESCENDING));

            
            // The same server name is used to tell this server's sub records (deleted) from other
            // servers' sub records (kept).
            final boolean inServerGroup = serverGroupService.isServerGroupMember();
            final String server = inServerGroup ? serverGroupService.getThisServerName() : serverName;
            
            boolean currentApplicationHasExternalSubRecord = false;
            String previousApplicationName = null; // used for main records
            String currentSubRecordApplicationName = null;
            //Hold on to all the entries that are to be moved to the historical use form.
            Set<Entry> entriesToMigrate = new LinkedHashSet<Entry>();

            // The lock is per user name only within this JVM: interned equal strings share one
            // monitor, so two threads removing the same user run one after the other. Other
            // servers in a group are held off by the database lock taken in
            // getUserEntriesAfterAcquiringLock.
            final String userNameForSync = userName.intern(); //use interned string so that only 1 lock is acquired for each username
            synchronized(userNameForSync) {
                // The read happens inside the monitor and after the database lock, so the list
                // cannot be changed by a concurrent removal for the same user before the loop
                // below acts on it.
                final List<Entry> entries = getUserEntriesAfterAcquiringLock(userName, fieldIds, sortInfo);
                if(entries==null || entries.isEmpty()){
                    return;
                }
                
                //Collect the records to migrate to the historical use form and
                //remove the duplicates and the sub records of this server
                for(Iterator<Entry> it = entries.iterator(); it.hasNext();) {
                    Entry entry = it.next();
                    final Value appNameValue = entry.get(2994);
                    final String currentApplicationName = appNameValue!=null ? appNameValue.getStringValue() : null;
                    final Value typeOfRecordValue = entry.get(2998);
                    final Integer recordType =  typeOfRecordValue !=null ? Integer.valueOf(typeOfRecordValue.getIntValue()) : null;

                    //Drop the record if the application name or the record type is missing
                    if(currentApplicationName==null || recordType==null) {
                      deleteUserEntry(context, entry.getEntryId());
                      continue;
                    }
                    
                    //No Server Group, migrate the record.
                    if(!inServerGroup) {
                        entriesToMigrate.add(entry);
                        continue;
                    }

                    //Server Group
                    if(LicenseConstants.MAIN_RECORD.equals(recordType)) {
                        //MAIN_RECORD
                        //A further main record for the same application is a duplicate
                        if(previousApplicationName!=null && previousApplicationName.equals(currentApplicationName)) {
                            deleteUserEntry(context, entry.getEntryId());
                        } else {
                            //If we previously had a sub record for the same application
                            if(currentSubRecordApplicationName!=null && currentSubRecordApplicationName.equals(currentApplicationName)) {
                                //Only move if we don't find an external sub record
                                if(!currentApplicationHasExternalSubRecord) {
                                    entriesToMigrate.add(entry);
                                }
                            } else {
                                //Move up if there were no sub-records 
                                entriesToMigrate.add(entry);
                            }

                            // Clears the sub-record state so the next application starts without
                            // it.
                            currentSubRecordApplicationName = null;
                            currentApplicationHasExternalSubRecord = false;
                        }
                        
                        // Set even for a deleted duplicate, so a third copy is also caught.
                        previousApplicationName = currentApplicationName;
                        continue;
                    }
                    
                      //SUB_RECORD
                      final Value serverValue = entry.get(2996);
                      final String entryServerName = serverValue!=null ? serverValue.getStringValue() : null;
                      
                      //Remove the subrecord present on this server
                      if(server.equals(entryServerName)) {
                          // A failed delete of this server's sub record is only logged, and the
                          // loop goes on with the other entries.
                          try {
                              deleteUserEntry(context, entry.getEntryId());
                          } catch(ARException x) {
                              LOGGER.error(String.format("Error removing user entry %s from %s", entry.getEntryId(), getEboFormName()));
                          }
                      } else if(!currentApplicationHasExternalSubRecord) {
                          // Marks that another server still uses this application, which keeps the
                          // following main record from migrating.
                          currentApplicationHasExternalSubRecord = true;
                      }
                      
                      currentSubRecordApplicationName = currentApplicationName;
                }

                if(entriesToMigrate.size()>0) {
                    //We have records that need to be migrated.
                    for(Iterator<Entry> it = entriesToMigrate.iterator(); it.hasNext() ;) {
                        Entry entryToMigrate = it.next();
                        try {
                            // The history update runs before the delete. If the delete then fails,
                            // the record stays in the current form even though history was already
                            // updated. Either failure is only logged.
                            historicUseService.updateLicenseUsageTime(entryToMigrate, true);
                            this.deleteUserEntry(context, entryToMigrate.getEntryId());
                        } catch(ARException x) {
                            LOGGER.error(String.format("Error migrating user entry %s to %s", entryToMigrate.getEntryId(), this.systemFormService.getFormName(SystemFormType.HISTORICAL_LICENSE_USAGE)));
                        }
                    }
                }
            }
        } finally {
            //Reset single transaction operation, so that the context becomes normal for next use
            context.setSingleTransactionOperation(false);
        }
    }

    private Qualification generateUserAppServerQualification(final String userName, final String licenseName, final String server) {
        return generateUserAppServerQualification(userName, licenseName, server, null);
    }
    
    /**
     * Combines the conditions as user AND license AND server, plus record type when one is given.
     * A null typeOfRecord leaves the type unfiltered.
     */
    private Qualification generateUserAppServerQualification(final String userName, final String licenseName, final String server, Integer typeOfRecord) {
        final Qualification userQual = new RelationalQualificationImpl(new FieldOperand(2991), RelationalQualification.OPERATOR.Equal, new ValueOperand(new ValueImpl(userName, DataType.CHAR)));
        final Qualification licenseQual = new RelationalQualificationImpl(new FieldOperand(2994), RelationalQualification.OPERATOR.Equal, new ValueOperand(new ValueImpl(licenseName, DataType.CHAR)));
        final Qualification serverQual = new RelationalQualificationImpl(new FieldOperand(2996), RelationalQualification.OPERATOR.Equal, new ValueOperand(new ValueImpl(server, DataType.CHAR)));
        Qualification qualTypeOfRecord = null;
        if(typeOfRecord!=null) {
            qualTypeOfRecord = new RelationalQualificationImpl(new FieldOperand(2998), RelationalQualification.OPERATOR.Equal, new ValueOperand(new ValueImpl(typeOfRecord, DataType.INTEGER)));
        }
        
        final Qualification userLicenseQual = new BinaryLogicalQualificationImpl(userQual, BinaryLogicalQualification.OPERATOR.And, licenseQual);
        BinaryLogicalQualificationImpl finalQual = new BinaryLogicalQualificationImpl(userLicenseQual, BinaryLogicalQualification.OPERATOR.And, serverQual);
        if(qualTypeOfRecord!=null) {
            finalQual = new BinaryLogicalQualificationImpl(finalQual, BinaryLogicalQualification.OPERATOR.And, qualTypeOfRecord);
        }
        return finalQual;
    }

    private Qualification generateUserAppRecordTypeQualification(final String userName, final String appName, final Integer recordType) {
        final Qualification userQual = new RelationalQualificationImpl(new FieldOperand(2991), RelationalQualification.OPERATOR.Equal, new ValueOperand(new ValueImpl(userName, DataType.CHAR)));
        final Qualification appQual = new RelationalQualificationImpl(new FieldOperand(2994), RelationalQualification.OPERATOR.Equal, new ValueOperand(new ValueImpl(appName, DataType.CHAR)));
        final Qualification recordTypeQual = new RelationalQualificationImpl(new FieldOperand(2998), RelationalQualification.OPERATOR.Equal, new ValueOperand(new ValueImpl(recordType, DataType.INTEGER)));
        final Qualification userAppQual = new BinaryLogicalQualificationImpl(userQual, BinaryLogicalQualification.OPERATOR.And, appQual);
        return new BinaryLogicalQualificationImpl(userAppQual, BinaryLogicalQualification.OPERATOR.And, recordTypeQual);

    }
    
    private Qualification generateUserQualification(final String userName) {
        return new RelationalQualificationImpl(new FieldOperand(2991), RelationalQualification.OPERATOR.Equal, new ValueOperand(new ValueImpl(userName, DataType.CHAR)));
    }
    
    private Qualification generateUserMainRecordTypeQualification(final String userName) {
        final Qualification userQual = new RelationalQualificationImpl(new FieldOperand(2991), RelationalQualification.OPERATOR.Equal, new ValueOperand(new ValueImpl(userName, DataType.CHAR)));
        final Qualification mainRecordQual = new RelationalQualificationImpl(new FieldOperand(2998), RelationalQualification.OPERATOR.Equal, new ValueOperand(new ValueImpl(LicenseConstants.MAIN_RECORD, DataType.INTEGER)));
        return new BinaryLogicalQualificationImpl(userQual, BinaryLogicalQualification.OPERATOR.And, mainRecordQual);
    }
    
    private Qualification generateServerQualification(final String server) {
        return new RelationalQualificationImpl(new FieldOperand(2996), RelationalQualification.OPERATOR.Equal, new ValueOperand(new ValueImpl(server, DataType.CHAR)));
    }
    
    /**
     * Matches every sub record of the given server, whatever the user or application.
     */
    private Qualification generateServerGroupCleanupQualification(final String server) {
        final Qualification serverQual = new RelationalQualificationImpl(new FieldOperand(2996), RelationalQualification.OPERATOR.Equal, new ValueOperand(new ValueImpl(server, DataType.CHAR)));
        final Qualification subRecordQual = new RelationalQualificationImpl(new FieldOperand(2998), RelationalQualification.OPERATOR.Equal, new ValueOperand(new ValueImpl(LicenseConstants.SUB_RECORD, DataType.INTEGER)));
        return new BinaryLogicalQualificationImpl(serverQual, BinaryLogicalQualification.OPERATOR.And, subRecordQual);
    }
    
    private Qualification generateUserAppRecordTypeServerQualification(final String userName, final String licenseName, final String server, final Integer recordType) {
        final Qualification userQual = new RelationalQualificationImpl(new FieldOperand(2991), RelationalQualification.OPERATOR.Equal, new ValueOperand(new ValueImpl(userName, DataType.CHAR)));
        final Qualification licenseQual = new RelationalQualificationImpl(new FieldOperand(2994), RelationalQualification.OPERATOR.Equal, new ValueOperand(new ValueImpl(licenseName, DataType.CHAR)));
        final Qualification recordTypeQual = new RelationalQualificationImpl(new FieldOperand(2998), RelationalQualification.OPERATOR.Equal, new ValueOperand(new ValueImpl(recordType, DataType.INTEGER)));
        final Qualification serverQual = new RelationalQualificationImpl(new FieldOperand(2996), RelationalQualification.OPERATOR.Equal, new ValueOperand(new ValueImpl(server, DataType.CHAR)));
        final Qualification userLicenseQual = new BinaryLogicalQualificationImpl(userQual, BinaryLogicalQualification.OPERATOR.And, licenseQual);
        final Qualification userLicenseRecordQual = new BinaryLogicalQualificationImpl(userLicenseQual, BinaryLogicalQualification.OPERATOR.And, recordTypeQual);
        return new BinaryLogicalQualificationImpl(userLicenseRecordQual, BinaryLogicalQualification.OPERATOR.And, serverQual);
     }

    
    private void deleteUserEntry(CallContext context, String entryId) throws ARException {
        WorkflowExecutorContext filterContext = this.createWorkflowExecutorContext(context);
        entryService.deleteEntry(filterContext, this.formName, entryId, 0);
    }


    @EntryApiTransactional(readOnly=false, rollbackFor=ARException.class, propagation=Propagation.REQUIRES_NEW)
    private void mergeUserEntry(final CurrentLicenseUse entry, final MergeEntryOptions options, final Qualification qual) throws ARException {
        entryRepository.mergeEntry(entry, options, qual);
    }
    
    @EntryApiTransactional(readOnly=false, rollbackFor=ARException.class, propagation=Propagation.REQUIRES_NEW)
    private void mergeEntryOnlyIfExists(final CurrentLicenseUse entry, final MergeEntryOptions options, final Qualification qual) throws ARException {
        entryRepository.mergeEntryOnlyIfExists(entry, options, qual);
    }
    
    private List<Entry> getUserEntries(final Qualification qual, final List<Integer> fields, final List<SortInfo> sortInfo) throws ARException {
        CallContext context = AccessControlServiceImpl.createInternalAdminUser(InternalUsers.ARSERVER);
        // Reads from the first entry with a limit of 999999999, so in practice all matching
        // entries are returned.
        return entryRepository.getEntries(context, this.formName, qual, fields, sortInfo, 0, 999999999, null);
    }
    
    private List<Entry> getUserEntriesAfterAcquiringLock(final String userName, final List<Integer> fields, final List<SortInfo> sortInfo) throws ARException {
        CallContext context = AccessControlServiceImpl.createInternalAdminUser(InternalUsers.ARSERVER);
        
        final boolean inServerGroup = serverGroupService.isServerGroupMember();
        
        //In a server group, lock the user's main record before reading the user's entries
        if(inServerGroup) {
            acquireDBLockOnMainRecord(userName, context);
        }

        return entryRepository.getEntries(context, this.formName, generateUserQualification(userName), fields, sortInfo, 0, 999999999, null);
    }

    private void acquireDBLockOnMainRecord(final String userName, CallContext context) throws ARException {
        final List<SortInfo> sortInfo = new ArrayList<SortInfo>();
        // Descending on entry ID with a limit of one picks only the most recently created main
        // record to lock.
        sortInfo.add(new SortInfoImpl(1, SortInfo.SortOrder.DESCENDING));
        List<Entry> entries = entryRepository.getEntries(context, this.formName, generateUserMainRecordTypeQualification(userName), Arrays.asList(1, 6, 5), sortInfo, 0, 1, null);
        // With no main record, no lock is taken and the read goes ahead unlocked.
        if(entries!=null && entries.size()==1) {
            final Entry latestMainRecordEntryId = entries.get(0);
            //Touch the latest main record to lock it
            try {
                // Writing the record takes a database row lock, which holds off other servers
                // until the transaction ends. Errors that ExceptionUtil reports as ignorable for
                // 302 are swallowed; any other error stops the removal.
                entryRepository.setEntryNow(context, latestMainRecordEntryId, null, false);
            } catch(ARException x) {
                if(!ExceptionUtil.isExceptionIgnorable(x, 302)) {
                    throw x;
                }
            }
        }
    }
    
    /**
     * Also registers this service on the argument, so it must not be null.
     */
    public void setFloatingLicenseService(FloatingLicenseService floatingLicenseService) {
        this.floatingLicenseService = floatingLicenseService;
        this.floatingLicenseService.setCurrentLicenseUseService(this);
    }

    /**
     * Also registers this service on the argument, so it must not be null.
     */
    public void setLicenseService(LicenseService licenseService) {
        this.licenseService = licenseService;
        this.licenseService.setCurrentLicenseUseService(this);
    }
    
}
