/*
 * Applies queued functional role messages to user records as the internal server user, each in its
 * own transaction. handlePersistenceAwareMessage sets up the call context and thread-local state,
 * then handleMessageInNewTransaction dispatches on the operation. For person create or set, the
 * user record is found by login id, and its group list and functional role list are rewritten from
 * the person entry only when they differ. For application role create, a group is created through
 * FunctionalRoleUtil when the role has no mapped group and a functional role already uses it.
 * convertFromPersistence rebuilds the message from its stored form, including attachments.
 */
package com.zaldetra.arsys.server.domain.runtime.jms;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.qual.RelationalQualification;
import com.zaldetra.arsys.domain.qual.impl.FieldOperand;
import com.zaldetra.arsys.domain.qual.impl.RelationalQualificationImpl;
import com.zaldetra.arsys.domain.qual.impl.ValueOperand;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.messaging.MessagingException;
import com.zaldetra.arsys.server.domain.form.systemform.SystemFormType;
import com.zaldetra.arsys.server.domain.runtime.WorkflowExecutorFactory;
import com.zaldetra.arsys.server.domain.runtime.context.WorkflowExecutorContext;
import com.zaldetra.arsys.server.domain.service.EntryService;
import com.zaldetra.arsys.server.internal.BulkEntryMode;
import com.zaldetra.arsys.server.internal.InternalUserCallContext;
import com.zaldetra.arsys.server.internal.InternalUsers;
import com.zaldetra.arsys.server.internal.annotation.EntryApiTransactional;
import com.zaldetra.arsys.server.messaging.persistence.PersistenceMessageHandler;
import com.zaldetra.arsys.server.messaging.persistence.PersistentMessage;
import com.zaldetra.arsys.server.rx.services.common.ContextUtils;
import com.zaldetra.arsys.server.rx.services.functionalrole.FunctionalRoleUtil;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;

import java.util.ArrayList;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.springframework.transaction.annotation.Propagation;

/**
 * Both collaborators are injected through the setters and must be present before a message is
 * handled; functionalRoleUtil is used only on the application role path.
 */
public class FunctionalRoleMessageHandler extends PersistenceMessageHandler<FunctionalRoleMessageData>
{
	private EntryService            entryService;

	private FunctionalRoleUtil      functionalRoleUtil;

	private final static Logger     LOGGER	= PlatformLogFactory.getCommonLogger(FunctionalRoleMessageHandler.class);

	/**
	 * @param entryService entry service
	 */
	public void setEntryService(EntryService entryService)
	{
		this.entryService = entryService;
	}

	/**
	 * @param functionalRoleUtil functionalRoleUtil
	 */
	public void setFunctionalRoleUtil(FunctionalRoleUtil functionalRoleUtil)
	{
		this.functionalRoleUtil = functionalRoleUtil;
	}

	@Override
	public void handlePersistenceAwareMessage(FunctionalRoleMessageData functionalRoleMessageData) throws MessagingException
	{
		// The message runs as the internal server user, but it keeps the overlay group of the call
		// context it was queued under.
		CallContext callContext = new InternalUserCallContext(InternalUsers.ARSERVER);
        callContext.setOverlayGroup(functionalRoleMessageData.getCallContext().getOverlayGroup());
		ContextUtils.setCallContext(callContext);
		// The thread-local store is initialized before anything is put into it; the finally block
		// below undoes each of these settings.
		ThreadLocalStorage.initialize();
		
		try
		{
			ThreadLocalStorage.putCallContext(callContext);
			ThreadLocalStorage.putBulkEntryMode(BulkEntryMode.RELEASE);
			// An ARException from processing is logged and swallowed, so the message is treated as
			// handled; a MessagingException still propagates to the caller.
			handleMessageInNewTransaction(callContext, functionalRoleMessageData);
		}
		catch (ARException ee)
		{
			LOGGER.error("Functional Role message handler - error:" + ee.getMessage());
		}
		finally
		{
			// Both context holders are cleared and bulk mode is reset, so a reused thread does not
			// carry this message's user or mode into later work.
			ContextUtils.resetCallContext();
			ThreadLocalStorage.resetCallContext();
			ThreadLocalStorage.putBulkEntryMode(null);
			ThreadLocalStorage.cleanUp();
		}
	}


	@EntryApiTransactional(propagation = Propagation.REQUIRES_NEW, readOnly = false, rollbackFor = ARException.class)
	public void handleMessageInNewTransaction(CallContext callContext, FunctionalRoleMessageData functionalRoleMessageData)
			throws MessagingException, ARException
	{
		WorkflowExecutorContext workflowExecutorContext = WorkflowExecutorFactory.getInstance().createFilterExecutorContext(callContext);

		// Operations not listed here fall to the default case and do nothing.
		switch (functionalRoleMessageData.getOperation())
		{
		case PERSON_CREATE:
			prcoessPersonOperation(workflowExecutorContext, functionalRoleMessageData.getEntry(), true);
			break;
		case PERSON_SET:
			prcoessPersonOperation(workflowExecutorContext, functionalRoleMessageData.getEntry(), false);
			break;
		case APPLICATION_ROLE_CREATE:
			processApplicationRoleCreate(workflowExecutorContext, functionalRoleMessageData.getEntry());
			break;
		default:
			break;
		}
	}


	@EntryApiTransactional(propagation = Propagation.REQUIRES_NEW, readOnly = false, rollbackFor = ARException.class)
	private void prcoessPersonOperation(WorkflowExecutorContext workflowExecutorContext, Entry personEntry, boolean isCreate) throws
	ARException
	{
		// get login id from record that should have group changes
		String loginId = personEntry.getAsString(4);

		Entry userEntry = getUserRecord(workflowExecutorContext, loginId);

		// A null here covers a blank login id, no matching user and a failed lookup, and all of
		// them end processing without an update.
		if(userEntry == null)
		{
			return;
		}

		// If this is a create operation and the functional role field is empty, we don't care to do nothing at all
		String functionalRoleValue = personEntry.getAsString(430000002);
		// Only a create with a blank functional role is skipped; a set continues, so a blank value
		// can still clear the user's functional role list.
		if (isCreate && StringUtils.isBlank(functionalRoleValue))
		{
			return;
		}

		// set new list of groups
		String groupValue = personEntry.getAsString(430000000);

		// The TreeSet drops duplicate ids and sorts them, but ids are not trimmed yet, so " 1" and
		// "1" stay distinct here.
		SortedSet<String> groupSet = new TreeSet<String>();
		if (StringUtils.isNotBlank(groupValue))
		{
			String ids[] = groupValue.split(";");
			for (String id : ids)
			{
				groupSet.add(id);
			}
		}

		// if the tenant flag is on, set the Admin group permission as well
		String tenantAdminValue = personEntry.getAsString(304412971);
		// Only a value that trims to exactly "1" adds the entry; null or any other value removes
		// an untrimmed "1" from the set.
		if (tenantAdminValue != null && tenantAdminValue.trim().equals("1"))
		{
			groupSet.add("1"); // Admin group
		}
		// if the tenant flag is off, remove Admin group permission
		else
		{
			groupSet.remove("1"); // Admin group
		}

		// get group list currently set
		String existingGroupValue = userEntry.getAsString(ReservedFieldId.GROUP_LIST.id());
		// A null group list leaves this set empty; split drops trailing empty strings, so "3;5;"
		// gives {"3","5"}.
		SortedSet<String> existingGroupSet = new TreeSet<String>();
		if (null != existingGroupValue)
		{
			String ids[] = existingGroupValue.split(";");
			for (String id : ids)
			{
				existingGroupSet.add(id);
			}
		}


		// if we have a list of groups, set them, else set empty
		StringBuilder resultGroupList = new StringBuilder();

		// Each id is trimmed, blank ones are skipped, and every kept id is followed by ';'. For
		// example, "3; 5;1" with the tenant flag off gives {" 5","3"}, which becomes "5;3;".
		for (String groupID : groupSet)
		{
			if(StringUtils.isNotBlank(groupID.trim()))
				resultGroupList.append(groupID.trim()).append(";");
		}

		// The set is rebuilt from the trimmed result so that it can be compared with the stored
		// list; "5;3;" gives {"3","5"}, which equals an existing "3;5;", so no write is needed.
		SortedSet<String> newGroupSet = new TreeSet<String>();
		String[] newGroups = resultGroupList.toString().split(";");

		// Generate sorted list of groups after all changes to compare against existing ones
		if (newGroups != null)
		{
			for (String group : newGroups)
			{
				newGroupSet.add(group);
			}
		}

		boolean isSetCallRequired=false;
		// The group list is written back only when the sets differ, so the order of ids in the
		// stored string does not matter.
		if(!existingGroupSet.equals(newGroupSet))
		{
			userEntry.put(ReservedFieldId.GROUP_LIST.id(), new ValueImpl(resultGroupList.toString()));
			isSetCallRequired=true;
		}

		//Updating Functional roles.
		//Functional role in user form might be empty.
		String existingFunctionalRoleValue = userEntry.getAsString(ReservedFieldId.FUNCTIONAL_ROLE_LIST.id());
		// StringUtils.equals is null-safe, so two null values count as equal and cause no update.
		if(!StringUtils.equals(functionalRoleValue, existingFunctionalRoleValue)){
			userEntry.put(ReservedFieldId.FUNCTIONAL_ROLE_LIST.id(), new ValueImpl(functionalRoleValue));
			isSetCallRequired=true;
		}

		// set entry using new groups
		if(isSetCallRequired){
			entryService.setEntry(workflowExecutorContext,userEntry,null,0);
		}

	}


	/**
	 * Returns null when the login id is null or empty, or when the lookup throws; the error is
	 * logged and not rethrown.
	 */
	private Entry getUserRecord(WorkflowExecutorContext context, String loginId)
	{
		//Do not bother calling anything with an empty login name
		if(loginId == null || loginId.isEmpty())
		{
			return null;
		}

		// define field operand
		FieldOperand fldOperand = new FieldOperand(ReservedFieldId.USER_NAME.id());

		// define value operand
		ValueOperand valueOperand = new ValueOperand(new ValueImpl(loginId));

		// define qualification
		Qualification qual = new RelationalQualificationImpl(fldOperand, RelationalQualification.OPERATOR.Equal, valueOperand);

		// define numMatches
		Value numMatches = new ValueImpl(0);

		// define field list
		List<Integer> fieldIds = new ArrayList<Integer>();
		// Only these three fields are fetched: the entry id plus the two lists that
		// processPersonOperation compares and writes back.
		fieldIds.add(ReservedFieldId.CORE_ENTRY_ID.id());
		fieldIds.add(ReservedFieldId.GROUP_LIST.id());
		fieldIds.add(ReservedFieldId.FUNCTIONAL_ROLE_LIST.id());


		// fetch the entry
		try
		{
			return entryService.getEntry(context, SystemFormType.USER.getDefaultName(), qual, fieldIds, null, false, numMatches);

		}
		catch (ARException e)
		{
			LOGGER.error(" Functional Role message handler - error getUserRecord "+e.getMessage());
		}

		return null;
	}

	private void processApplicationRoleCreate(WorkflowExecutorContext workflowExecutorContext, Entry entry)
	{
		// only create a group when the application role has no mapped group yet
		String mappedGroup = entry.getAsString(ReservedFieldId.APP_STATE_PRODUCTION.id());
		// A group is created only when this field on the application role entry is blank.
		if (StringUtils.isBlank(mappedGroup))
		{
			String appName = entry.getAsString(ReservedFieldId.ROLE_MAPPING_APPLICATION.id());
			String roleId = entry.getAsString(ReservedFieldId.ROLE_MAPPING_ROLE_ID.id());
			if(StringUtils.isNotBlank(appName) && StringUtils.isNotBlank(roleId))
			{
				// Only whether any functional role refers to this application role matters, so the
				// returned list is checked just for being non-empty.
				Value numMatch = new ValueImpl(1);
				int startIndex = 0;
				List<Entry> functionalRoles = functionalRoleUtil.getFunctionalRoleListByApplicationRole(workflowExecutorContext, appName, roleId, startIndex, numMatch);

				if (functionalRoles == null || functionalRoles.isEmpty())
				{
					return;
				}
				functionalRoleUtil.createGroupForRole(workflowExecutorContext, entry);
			}
			else
			{
				// A role entry missing its application name or role id is logged, and nothing is
				// thrown or created.
				LOGGER.error("Functional Role message handler - error during processing Application Role Create: Application Role Name or ID null"+entry.toString());	
			}
		}
	}


	@Override
	public FunctionalRoleMessageData convertFromPersistence(PersistentMessage persistentMessage) throws ARException
	{
		final String data = persistentMessage.getData();
		final String uniqueMessageId = persistentMessage.getMessageId();
		// When deserialization yields null, null is returned and no attachments or message id are
		// set.
		final FunctionalRoleMessageData functionalRoleMessageData= deserializeData(data, uniqueMessageId, FunctionalRoleMessageData.class);
		if(functionalRoleMessageData != null)
		{
			// Attachments stored separately are put back on the entry, and the persistent message
			// id is recorded on the data.
			buildEntryAttachments(functionalRoleMessageData.getEntry(), persistentMessage.getDbAttachmentsByFieldId());
			functionalRoleMessageData.setPersistentMessageId(persistentMessage.getMessageId());
			return functionalRoleMessageData;
		}
		return null;
	}

	@Override
	public String getQueueType() 
	{
		// The queue type is the simple class name, "FunctionalRoleMessageData".
		return FunctionalRoleMessageData.class.getSimpleName();
	}
}
