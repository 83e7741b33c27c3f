/*
 * Turns a notify workflow action into alert-event entries. For each recipient user it expands
 * field references in the notify text using that user's permissions, builds an entry for the alert
 * event system form, and creates it under an internal notifier admin call context. The entry
 * carries the source form, the transaction entry id, the priority and the message. A recipient
 * named "*" fans out into one entry per user registered with the alerter. While the users are
 * processed, execute binds the notifier context to thread-local storage and clears it in a finally
 * block.
 */
package com.zaldetra.arsys.server.domain.runtime.impl.actions.notify.alert;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.context.LogContext;
import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.entry.impl.EntryImpl;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.domain.locators.impl.EntryLocatorImpl;
import com.zaldetra.arsys.domain.user.User;
import com.zaldetra.arsys.domain.value.DataType;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.domain.workflow.NotifyAction;
import com.zaldetra.arsys.server.domain.alert.impl.AlerterImpl;
import com.zaldetra.arsys.server.domain.configuration.Configurator;
import com.zaldetra.arsys.server.domain.configuration.data.CommonConfiguration;
import com.zaldetra.arsys.server.domain.form.systemform.SystemFormType;
import com.zaldetra.arsys.server.domain.runtime.QualAssignEvaluationService;
import com.zaldetra.arsys.server.domain.runtime.WorkflowExecutorFactory;
import com.zaldetra.arsys.server.domain.runtime.context.WorkflowExecutorContext;
import com.zaldetra.arsys.server.domain.runtime.context.WorkflowExecutorContextItem;
import com.zaldetra.arsys.server.domain.service.EntryService;
import com.zaldetra.arsys.server.domain.service.SystemFormService;
import com.zaldetra.arsys.server.domain.service.impl.AccessControlServiceImpl;
import com.zaldetra.arsys.server.internal.InternalUsers;
import com.zaldetra.arsys.server.logger.FilterLogger;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class AlertNotifyActionHelper 
{

    private static final FilterLogger LOGGER = new FilterLogger(AlertNotifyActionHelper.class);
    
    /**
     * Collaborators are set once by the constructor. entryService creates the alert entries,
     * systemFormService resolves the alert form name, alerter lists broadcast recipients,
     * evalService expands references and configurator supplies the permission setting.
     */
    private final EntryService entryService;
    private final SystemFormService systemFormService;
    private final AlerterImpl alerter;
    private final QualAssignEvaluationService evalService;
    private final Configurator configurator;
    
    public AlertNotifyActionHelper(	EntryService entryService,
                                           SystemFormService systemFormService,
                                           AlerterImpl alerter,
                                           QualAssignEvaluationService evalService,
                                           Configurator configurator) throws ARException
	{
        this.entryService = entryService;
        this.systemFormService = systemFormService;
        this.alerter = alerter;
        this.evalService = evalService;
        this.configurator = configurator;
    }

    /**
     * Returns without side effects when there is no current workflow item. The ignore-permissions
     * flag is read once and applied to every user. An exception for one user skips the remaining
     * users, but the finally block still clears thread-local storage.
     */
    public void execute(WorkflowExecutorContext context, NotifyAction notifyAction, Collection<User> users) throws ARException
	{
        
        WorkflowExecutorContextItem notifyContext = context.getCurrentWorkflowContextItem();
        if (notifyContext == null){
            return;
        }
        boolean ignoreFormPermissionsForNotificationData = configurator.getConfiguration(CommonConfiguration.class).doIgnoreFormPermissionsForNotificationData();
        try{
            // One internal admin call context is built here and shared by every per-user alert and
            // every entry creation.
            CallContext notifierUser = AccessControlServiceImpl.createInternalAdminUser(InternalUsers.NOTIFIER_USER, 390601);
            LogContext logContext= context.getCallContext();
            if (LOGGER.isDebugEnabled(logContext))
            {
                LOGGER.debug(logContext, notifyAction.getNotifyText(), false, 15);
            }
            // Initialization happens inside the try, so cleanUp in finally runs even if
            // initialization or any alert fails.
            ThreadLocalStorage.initialize(notifierUser);
            
            for ( User user : users)
            {                
                alertUser(notifierUser,context,notifyAction,ignoreFormPermissionsForNotificationData,user);
            }
        } finally{
            ThreadLocalStorage.cleanUp();
        }
    }
    
    /**
     * Resolves the name of the ALERT_EVENT system form; alertUser calls it again for each
     * recipient.
     */
    public String getAlertEventFormName() throws ARException
	{
        return systemFormService.getFormName(SystemFormType.ALERT_EVENT, true);
    }

    /**
     * Re-reads the current workflow item because it needs the source form name and the transaction
     * entry id.
     */
    private void alertUser(CallContext notifierUser,WorkflowExecutorContext context, NotifyAction notifyAction,boolean ignoreFormPermissionsForNotificationData,User user) throws ARException
	{
        WorkflowExecutorContextItem notifyContext = context.getCurrentWorkflowContextItem();
        if (notifyContext == null){
            return;
        }
        String alertFormName = getAlertEventFormName();
        
        // expand field references before generating entry
        String originalNotifyActionText = notifyAction.getNotifyText();
        String notifyTextValue=null;
        // A null notify text leaves the message null and is not expanded. Expansion runs as the
        // recipient, so the message shows only data that user may read, unless the configuration
        // flag says to ignore form permissions.
        if(originalNotifyActionText!=null)
        {
        	notifyTextValue=evalService.expandReferencesInStringWithUserPermission(context, notifyContext, originalNotifyActionText, ignoreFormPermissionsForNotificationData, user, false);
        }//if
        
        // The "AR" source string goes into CORE_ASSIGNED_TO. The transaction entry id links the
        // alert back to the request that triggered it.
        List<Entry> alertEventEntries=buildEventEntry(alertFormName,notifyContext.getFormName(),user.getName(),notifyAction.getNotifyPriority(),notifyTextValue,AlertSourceType.AR.getDefaultStr(),"@",notifyContext.getTxnEntry().getEntryId());
        
        WorkflowExecutorContext filterExecContext;
        
        for(Entry alertEntry:alertEventEntries)
        {
	        // A fresh filter executor context is built under the notifier user for each entry, so
	        // every create runs in its own context.
	        filterExecContext = WorkflowExecutorFactory.getInstance().createFilterExecutorContext(notifierUser);    
	        entryService.createEntry(filterExecContext, alertEntry);
        }//for
    }
    
    /**
     * Fills one template entry with the reserved alert fields. It returns a list because a
     * broadcast produces several entries.
     */
    private List<Entry> buildEventEntry(String alertFormName,String formNameRef,String userName,int priority,String notifyText,String alertSource,String currentServer,String entryIdRef)
    {
    	List<Entry> alertEventEntries=new ArrayList<Entry>();
    	
    	Entry alertEntry = new EntryImpl(new EntryLocatorImpl(alertFormName, null));    	
    	
        alertEntry.put(ReservedFieldId.ALERT_FORM.id(), new ValueImpl(formNameRef,DataType.CHAR));
        alertEntry.put(ReservedFieldId.CORE_SUBMITTER.id(), new ValueImpl(userName,DataType.CHAR)); 
        
        alertEntry.put(ReservedFieldId.ALERT_PRIORITY.id(), new ValueImpl(priority,DataType.INTEGER)); 
        alertEntry.put(ReservedFieldId.ALERT_MESSAGE.id(), new ValueImpl(notifyText,DataType.CHAR));
        alertEntry.put(ReservedFieldId.CORE_ASSIGNED_TO.id(), new ValueImpl(alertSource,DataType.CHAR)); 
        alertEntry.put(ReservedFieldId.ALERT_SERVER.id(), new ValueImpl(currentServer,DataType.CHAR)); 
        alertEntry.put(ReservedFieldId.ALERT_REQUEST.id(), new ValueImpl(entryIdRef,DataType.CHAR));  
        
        // broadcast use case 
        if(userName.equals("*"))
        {
        	// A user name of "*" means broadcast. With registered users a and b, two entries are
        	// returned that differ only in CORE_SUBMITTER. An empty registry yields an empty list,
        	// so nothing is created.
        	List<String> broadcastUserList=alerter.getRegisteredUsersForAlert();
        	for(String individualUser:broadcastUserList)
        	{
	        	// Each broadcast entry is a copy of the template with its submitter overwritten;
	        	// the template itself is not added to the list.
	        	Entry entry=new EntryImpl(alertEntry.getLocator());
	        	entry.putAll(alertEntry);
	        	entry.put(ReservedFieldId.CORE_SUBMITTER.id(), new ValueImpl(individualUser));
	        	alertEventEntries.add(entry);
        	}//for
        	
        	return alertEventEntries;
        }//if
        // In the non-broadcast case the result is a single-element list holding the template.
        alertEventEntries.add(alertEntry);
        return alertEventEntries;
    }

}
