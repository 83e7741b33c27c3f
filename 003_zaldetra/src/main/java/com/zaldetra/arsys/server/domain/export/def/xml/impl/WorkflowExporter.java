/*
 * Turns workflow definitions into XML DOM elements: form lists, access lists and each kind of
 * workflow action. Each add method builds one element with the inherited element and text helpers,
 * fills in its children, and appends it as the last child of the element the caller passes in. The
 * order of the appendChild calls fixes the order of the children in the output, so moving a call
 * changes the XML. Shared pieces such as field assignment pairs, qualifications, server names and
 * form names come from one helper each, so every action writes them the same way.
 */
package com.zaldetra.arsys.server.domain.export.def.xml.impl;

import com.zaldetra.arsys.domain.accesscontrol.NotApplicablePermissionLevel;
import com.zaldetra.arsys.domain.accesscontrol.PermissionItem;
import com.zaldetra.arsys.domain.metadata.GranularOverlayType;
import com.zaldetra.arsys.domain.workflow.ActiveLink;
import com.zaldetra.arsys.domain.workflow.CallGuideAction;
import com.zaldetra.arsys.domain.workflow.DirectSqlAction;
import com.zaldetra.arsys.domain.workflow.ExitGuideAction;
import com.zaldetra.arsys.domain.workflow.FieldAssignmentPair;
import com.zaldetra.arsys.domain.workflow.FormServiceAction;
import com.zaldetra.arsys.domain.workflow.GotoAction;
import com.zaldetra.arsys.domain.workflow.GotoGuideLabelAction;
import com.zaldetra.arsys.domain.workflow.LogAction;
import com.zaldetra.arsys.domain.workflow.NotifyAction;
import com.zaldetra.arsys.domain.workflow.PushFieldsAction;
import com.zaldetra.arsys.domain.workflow.RunProcessAction;
import com.zaldetra.arsys.domain.workflow.SetFieldsAction;
import com.zaldetra.arsys.domain.workflow.SetFieldsFromForm;
import com.zaldetra.arsys.domain.workflow.WorkflowDef;
import com.zaldetra.arsys.server.domain.export.def.XMLTags;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * @brief Abstract class providing common methods to handle export of 
 * Base Definition for workflow objects.
 * 
 */
abstract public class WorkflowExporter extends BaseExporter{

	/**
	 * Hands the document to BaseExporter; createElement, createTextNode and the other create
	 * helpers used below are inherited from it.
	 */
	public WorkflowExporter(Document document)
	{
		super(document);
	}
	
	/**
	 * Builds an element named by xmlTagName that holds a FORM_NAME_LIST child, with one form-name
	 * entry per string in list order. An empty list still writes both elements, with an empty
	 * FORM_NAME_LIST; a null list throws a NullPointerException in the for-each.
	 */
	protected void addWorkflowConnectNodeWithXMLTag( Element  parentElement, List<String> formList, XMLTags xmlTagName )
	{
		Element wrkflowConnectNode = createElement(xmlTagName);
		Element formListNode = createElement(XMLTags.FORM_NAME_LIST);
		
		for (String formName:formList)
		{
			formListNode.appendChild(createFormName(formName));	
		}
		wrkflowConnectNode.appendChild(formListNode);
		parentElement.appendChild(wrkflowConnectNode);
	}

	
	protected void addWorkflowConnectNode(Element parentElement, WorkflowDef workLow)
	{
		// The full form list is always written under WORKFLOW_CONNECT. Only an EXTENDED overlay
		// adds a second sibling node, ADD_WORKFLOW_CONNECT, which carries getFormList(). Any other
		// overlay type gives exactly one connect node.
		addWorkflowConnectNodeWithXMLTag(parentElement, workLow.getFullFormList(), XMLTags.WORKFLOW_CONNECT );
		
		if(workLow.getFormListGranularOverlayType() == GranularOverlayType.EXTENDED)
		{
			addWorkflowConnectNodeWithXMLTag(parentElement, workLow.getFormList(), XMLTags.ADD_WORKFLOW_CONNECT );
		}
		
	}
	
	protected void addActLinkAccessList(Element parentElement, ActiveLink actlink)
	{
		// The group list is always written under ACCESS_LIST, whatever the overlay type.
		addAccessListWithXMLTag(parentElement,actlink.getGroupList(), XMLTags.ACCESS_LIST );
		
		if(actlink.getPermissionGranularOverlayType() == GranularOverlayType.EXTENDED)
		{
			Collection<PermissionItem<NotApplicablePermissionLevel>> permission = actlink.getPermissions();
			
			// Unlike the form-list path, a null or empty permission collection writes no
			// ADD_ACCESS_LIST element at all, not even an empty one.
			if(permission != null && permission.size() > 0)
			{
				List<Integer> groupIds = new ArrayList<Integer>();
				
				for (PermissionItem<NotApplicablePermissionLevel> permItem: permission)
				{
					// Only the group id is kept and the permission level is dropped. For example,
					// permissions for groups 3 and 7 become the list [3, 7], written in iteration
					// order.
					groupIds.add(permItem.getGroupId());
				}
				
				addAccessListWithXMLTag(parentElement, groupIds, XMLTags.ADD_ACCESS_LIST );
			}
		}
		
	}
	
	
	protected void addDirectSqlAction(Element parentElement, DirectSqlAction action)
	{
		// The server name comes first, then the SQL_COMMAND element with the command text.
		Element sqlNode = createElement(XMLTags.SQL);
		
		sqlNode.appendChild(createServerName(action.getServer()));
		Element commandNode = createElement(XMLTags.SQL_COMMAND);
		commandNode.appendChild(createTextNode(action.getCommand()));
		sqlNode.appendChild(commandNode);
		
		parentElement.appendChild(sqlNode);
	}
	
	protected void addPushFieldsAction(Element parentElement, PushFieldsAction action)
	{
		Element pushFieldsNode = createElement(XMLTags.PUSH_FIELDS);
		Element pushFiedListNode = createElement(XMLTags.PUSH_FIELD_LIST);
		
		List<FieldAssignmentPair> fieldAssignments = action.getFieldAssignments();
		// Each field assignment gives one PUSH_FIELD entry. The server, form, qualification and
		// both match options are action-wide values, so they are repeated inside every entry's
		// TARGET_FIELD. An empty assignment list still writes an empty PUSH_FIELD_LIST.
		for (FieldAssignmentPair  fieldAssignmentPair:fieldAssignments)
		{
			Element pushFieldNode = createElement(XMLTags.PUSH_FIELD);
			
			Element targetFieldNode = createElement(XMLTags.TARGET_FIELD);
			targetFieldNode.appendChild(createServerName(action.getServerName()));
			targetFieldNode.appendChild(createFormName(action.getFormName()));
			
			// When there is no push-if qualification, the QUALIFICATION element is left out
			// instead of being written empty.
			if(action.getPushIfQualification() != null)
			{	
				Element qualfbcnode = createElement(XMLTags.QUALIFICATION);
				populateQualificationNode(qualfbcnode, action.getPushIfQualification());
				targetFieldNode.appendChild(qualfbcnode);
			}
		
			Element fieldIdNode =  createElement(XMLTags.FIELD_ID);			
			// The field id is the only per-pair value inside TARGET_FIELD. The int is written as
			// decimal text, so 1000 becomes "1000".
			fieldIdNode.appendChild(createTextNode(Integer.toString(fieldAssignmentPair.getFieldId())));
			targetFieldNode.appendChild(fieldIdNode);
			
			// Both match options go after FIELD_ID, so they are the last two children of
			// TARGET_FIELD.
			targetFieldNode.appendChild(createNoMatchOptionNode(action.getNoMatchOption()));
			targetFieldNode.appendChild(createMultipMatchOptionNode(action.getAnyMatchOption()));
			
			pushFieldNode.appendChild(targetFieldNode);
			
			Element targetValueNode = createElement(XMLTags.TARGET_FIELD_VALUE);
			// The assignment is expanded under TARGET_FIELD_VALUE, which is a sibling of
			// TARGET_FIELD inside the same PUSH_FIELD.
			addAssignmentNode(targetValueNode, fieldAssignmentPair.getAssignment());
			
			pushFieldNode.appendChild(targetValueNode);
			
			pushFiedListNode.appendChild(pushFieldNode);
		}
		
		pushFieldsNode.appendChild(pushFiedListNode);
		
		// The sample server and sample form are written once, after the whole list, not once per
		// entry.
		pushFieldsNode.appendChild(createSampleServerName(action.getSampleServerName()));
		pushFieldsNode.appendChild(createSampleFormName(action.getSampleFormName()));

		parentElement.appendChild(pushFieldsNode);
	}
	
	protected void addRunProcessAction(Element parentElement, RunProcessAction action)
	{
		Element runProcessNode = createElement(XMLTags.RUN_PROCESS);
		// The command line goes into the COMMAND element as a single text node.
		Element commandNode = createElement(XMLTags.COMMAND);
		
		commandNode.appendChild(createTextNode(action.getCommandLine()));
		runProcessNode.appendChild(commandNode);
		
		parentElement.appendChild(runProcessNode);
	}
	
	protected void addSetFieldsAction(Element parentElement, SetFieldsAction action)
	{
		Element setFieldsNode = createElement(XMLTags.SET_FIELDS);
		Element setFielListNode = createElement(XMLTags.SET_FIELD_LIST);
		
		List<FieldAssignmentPair> fieldAssignments = action.getFieldAssignments();
		// Each pair is wrapped in its own SET_FIELD element, and addFieldAssignmentPairNode adds
		// the id and value children into that wrapper.
		for (FieldAssignmentPair pair:fieldAssignments)
		{
			Element setFieldNode = createElement(XMLTags.SET_FIELD);			
			addFieldAssignmentPairNode(setFieldNode, pair);
			setFielListNode.appendChild(setFieldNode);
		}
		
		setFieldsNode.appendChild(setFielListNode);
		setFieldsNode.appendChild(createSampleServerName(action.getSampleServerName()));
		
		// Only SetFieldsFromForm has a sample form name. For any other set-fields action,
		// createSampleFormName is called with null, so the same helper runs for every action type.
		if(action instanceof SetFieldsFromForm)
		{
			setFieldsNode.appendChild(createSampleFormName(((SetFieldsFromForm)action).getSampleFormName()));
		}
		else
		{
			setFieldsNode.appendChild(createSampleFormName(null));
		}
		
		parentElement.appendChild(setFieldsNode);
	}
	
	/**
	 * Writes FIELD_ID and then FIELD_VALUE straight into the given parent, with no wrapper of
	 * their own. Callers supply the wrapper: SET_FIELD for set fields, INPUT_FIELD or OUTPUT_FIELD
	 * for service mappings. For example, field 1000 gives a FIELD_ID element with text "1000",
	 * followed by the expanded assignment.
	 */
	protected void addFieldAssignmentPairNode(Element parentElement,FieldAssignmentPair fieldAssignmentPair)
	{
		Element fieldIdNode = createElement(XMLTags.FIELD_ID);			
		fieldIdNode.appendChild(createTextNode(Integer.toString(fieldAssignmentPair.getFieldId())));
		parentElement.appendChild(fieldIdNode);
		Element fieldValueNode = createElement(XMLTags.FIELD_VALUE);
		addAssignmentNode(fieldValueNode, fieldAssignmentPair.getAssignment());
		parentElement.appendChild(fieldValueNode);
	
	}
	protected void addLogAction(Element parentElement, LogAction action)
	{
		// The file path goes into FILE_NAME as a single text node under LOG_TO_FILE.
		Element logNode = createElement(XMLTags.LOG_TO_FILE); 
		Element fileNameNode = createElement(XMLTags.FILE_NAME);		
		fileNameNode.appendChild(createTextNode(action.getFilePath()));
		logNode.appendChild(fileNameNode);
		parentElement.appendChild(logNode);
	}
	
	
	/**
	 * @brief Add notify action node.
	 * 
	 * @param parentElement
	 * @param action
	 */
	protected void addNotifyAction(Element parentElement, NotifyAction action)
	{	
		// USER, PRIORITY, MECHANISM, MECHANISM_X_REF, SUBJECT, BEHAVIOR and PERMISSION are written
		// on every call. Optional elements are added between and after them only when they have
		// content.
		Element notifyNode = createElement(XMLTags.NOTIFY);
		
		Element userNode = createElement(XMLTags.USER);		
		userNode.appendChild(createTextNode(action.getUser()));
		notifyNode.appendChild(userNode);
		
		// A null or zero-length notify text leaves out NOTIFY_TEXT, so the element after USER is
		// then PRIORITY.
		if(action.getNotifyText() != null && action.getNotifyText().length() > 0)
		{
			Element notifyTxtNode = createElement(XMLTags.NOTIFY_TEXT);		
			notifyTxtNode.appendChild(createTextNode(action.getNotifyText()));
			notifyNode.appendChild(notifyTxtNode);
		}
		
		Element priorityNode = createElement(XMLTags.PRIORITY);		
		// Each int setting is written with Integer.toString, so a priority of 2 becomes the text
		// "2".
		priorityNode.appendChild(createTextNode(Integer.toString(action.getNotifyPriority())));
		notifyNode.appendChild(priorityNode);
		
		Element mechanismNode = createElement(XMLTags.MECHANISM);		
		mechanismNode.appendChild(createTextNode(Integer.toString(action.getNotifyMechanism())));
		notifyNode.appendChild(mechanismNode);
		
		Element mechanismXRefNode = createElement(XMLTags.MECHANISM_X_REF);		
		mechanismXRefNode.appendChild(createTextNode(Integer.toString(action.getNotifyMechanismXRef())));
		notifyNode.appendChild(mechanismXRefNode);
		
		Element subjectNode = createElement(XMLTags.SUBJECT);		
		subjectNode.appendChild(createTextNode(action.getSubjectText()));
		notifyNode.appendChild(subjectNode);
		
		Element behaviorNode = createElement(XMLTags.BEHAVIOR);		
		behaviorNode.appendChild(createTextNode(Integer.toString(action.getNotifyBehavior())));
		notifyNode.appendChild(behaviorNode);
	
		Element permissionNode = createElement(XMLTags.PERMISSION);		
		permissionNode.appendChild(createTextNode(Integer.toString(action.getNotifyPermission())));
		notifyNode.appendChild(permissionNode);
		
		//From
		if(action.getFrom()!=null && action.getFrom().length()>0)
		{
			Element fromNode = createElement(XMLTags.FROM);		
			fromNode.appendChild(createTextNode(action.getFrom()));
			notifyNode.appendChild(fromNode);
		}
		
		//Reply to
		if(action.getReplyTo()!= null && action.getReplyTo().length() >0)
		{
			Element replyToNode = createElement(XMLTags.REPLY_TO);	
			replyToNode.appendChild(createTextNode(action.getReplyTo()));
			notifyNode.appendChild(replyToNode);
		}
		
		//cc
		if(action.getCc() != null && action.getCc().length() > 0)
		{
			Element cc = createElement(XMLTags.CC);	
			cc.appendChild(createTextNode(action.getCc()));
			notifyNode.appendChild(cc);
		}
		
		//bcc
		if(action.getBcc()!=null && action.getBcc().length() > 0)
		{			
			Element bcc = createElement(XMLTags.BCC);	
			bcc.appendChild(createTextNode(action.getBcc()));
			notifyNode.appendChild(bcc);
		}
		
		//organisation
		if(action.getOrganization()!= null &&action.getOrganization().length() >0)
		{
			Element organisation = createElement(XMLTags.ORGANIZATION);	
			organisation.appendChild(createTextNode(action.getOrganization()));
			notifyNode.appendChild(organisation);
		}
		
		//mailbox name
		if(action.getMailboxName()!= null && action.getMailboxName().length() >0)
		{
			Element mailbox = createElement(XMLTags.MAILBOX_NAME);	
			mailbox.appendChild(createTextNode(action.getMailboxName()));
			notifyNode.appendChild(mailbox);
		}
				
		//header template
		if(action.getHeaderTemplate() != null && action.getHeaderTemplate().length() > 0)
		{
			Element headerTemplate = createElement(XMLTags.HEADER_TEMPLATE);	
			headerTemplate.appendChild(createTextNode(action.getHeaderTemplate()));
			notifyNode.appendChild(headerTemplate);
		}
		
		//content template
		if(action.getContentTemplate() != null && action.getContentTemplate().length() > 0)
		{
			Element contentTemplate = createElement(XMLTags.CONTENT_TEMPLATE);	
			contentTemplate.appendChild(createTextNode(action.getContentTemplate()));
			notifyNode.appendChild(contentTemplate);
		}
		
		//footer template
		if(action.getFooterTemplate() != null && action.getFooterTemplate().length() > 0)
		{
			Element footerTemplate = createElement(XMLTags.FOOTER_TEMPLATE);	
			footerTemplate.appendChild(createTextNode(action.getFooterTemplate()));
			notifyNode.appendChild(footerTemplate);
		}
		
		// FIELD_INCLUDE_TYPE is written only when a list type is set. The switch maps the four
		// handled constants to the NONE, ALL, SELECTED and CHANGED text. Any other constant leaves
		// the element without text but still appends it.
		if (action.getFieldIdListType() != null) {
			
			Element fieldIdListType = createElement(XMLTags.FIELD_INCLUDE_TYPE);
			switch (action.getFieldIdListType())
			  {
			    case AR_FILTER_FIELD_IDS_NONE:
			    	fieldIdListType.appendChild(createTextNode(XMLTags.NONE));
			      break;
			    case AR_FILTER_FIELD_IDS_ALL:
			    	fieldIdListType.appendChild(createTextNode(XMLTags.ALL));
				      break;
			    case AR_FILTER_FIELD_IDS_LIST:
			    	fieldIdListType.appendChild(createTextNode(XMLTags.SELECTED));
				      break;
			    case AR_FILTER_FIELD_IDS_CHANGED:
			    	fieldIdListType.appendChild(createTextNode(XMLTags.CHANGED));
				      break;
			  }
			notifyNode.appendChild(fieldIdListType);
		}
		
		// The FIELD_ID_LIST element is written only for a non-empty list.
		if (action.getFieldIdList() != null && !action.getFieldIdList().isEmpty()) {
			
			Element fieldIdListNode 		= createElement(XMLTags.FIELD_ID_LIST);
			
			for (Integer fieldId : action.getFieldIdList()) {
				
				// Null entries are skipped. A list that holds only nulls therefore still appends
				// an empty FIELD_ID_LIST.
				if (fieldId != null) {
					Element fieldIdNode 	= createElement(XMLTags.FIELD_ID);
					
					fieldIdNode.appendChild(createTextNode(fieldId.toString()));
					fieldIdListNode.appendChild(fieldIdNode);
				}
			}
			notifyNode.appendChild(fieldIdListNode);
		}
		
		parentElement.appendChild(notifyNode);
	}
	
	protected void addCallGuideAction(Element parentElement, CallGuideAction action)
	{
		Element guideNode = createElement(XMLTags.CALL_GUIDE);
		// Children go in this order: server name, guide name, guide mode, loop table field id,
		// sample server, then sample guide.
		guideNode.appendChild(createServerName(action.getServerName()));
		
		Element guideNameNode = createElement(XMLTags.GUIDE_NAME);
		guideNameNode.appendChild(createTextNode(action.getGuideName()));
		guideNode.appendChild(guideNameNode);
		
		Element guideModeNode = createElement(XMLTags.GUIDE_MODE);
		// The mode and the table field id are ints written as decimal text, for example 0 becomes
		// "0".
		guideModeNode.appendChild(createTextNode(Integer.toString(action.getGuideMode())));
		guideNode.appendChild(guideModeNode);
		
		Element tblFldNode = createElement(XMLTags.LOOP_TABLE_FIELD_ID);
		tblFldNode.appendChild(createTextNode(Integer.toString(action.getGuideTableId())));
		guideNode.appendChild(tblFldNode);
		
		guideNode.appendChild(createSampleServerName(action.getSampleServer()));
		Element sampleGuideNode = createElement(XMLTags.SAMPLE_GUIDE);
		sampleGuideNode.appendChild(createTextNode(action.getSampleGuide()));
		guideNode.appendChild(sampleGuideNode);
		
		parentElement.appendChild(guideNode);
	}
	
	protected void addExitGuideAction(Element parentElement, ExitGuideAction action)
	{
		Element exitNode = createElement(XMLTags.EXIT_GUIDE);
		Element closeAll = createElement(XMLTags.CLOSE_ALL);
		// The boolean is written as the literal text "true" or "false".
		closeAll.appendChild(createTextNode(action.isCloseAll() ? "true" : "false"));
		exitNode.appendChild(closeAll);
		
		parentElement.appendChild(exitNode);
	}

	protected void addGotoAction(Element parentElement, GotoAction action)
	{
		Element gotoNode = createElement(XMLTags.GOTO);
		Element execOrderNode = createElement(XMLTags.EXECUTION_ORDER);
		// Starts as null and is set only by the switch case that matches the goto type.
		Element execTypeNode = null;
		// Each goto type picks its own element name inside EXECUTION_ORDER. For example,
		// OFFSET_FORWARD with the value 3 gives EXECUTION_ORDER containing an OFFSET_FORWARD
		// element with the text "3".
		switch(action.getGotoType())
		{
		case ABSOLUTE_ORDER:
			execTypeNode = createElement(XMLTags.ABSOLUTE_ORDER);
			break;
		case OFFSET_FORWARD:
			execTypeNode = createElement(XMLTags.OFFSET_FORWARD);
			break;
		case OFFSET_BACKWARD:
			execTypeNode = createElement(XMLTags.OFFSET_BACKWARD);
			break;
		case FIELD_XREF:
			execTypeNode = createElement(XMLTags.FIELD_ID_REFERENCE);
			break;
		}
		
		// The same number from getFieldIdOrValue is written whichever element was chosen.
		if(execTypeNode != null)
			execTypeNode.appendChild(createTextNode(Integer.toString(action.getFieldIdOrValue())));
		execOrderNode.appendChild(execTypeNode);
		
		gotoNode.appendChild(execOrderNode);
		parentElement.appendChild(gotoNode);
	}
	
	protected void addGotoGuideLabelAction(Element parentElement, GotoGuideLabelAction action)
	{
		Element nodeGotoGuide = createElement(XMLTags.GOTO_GUIDE);
		// The label text goes into LABEL under GOTO_GUIDE.
		Element labelNode = createElement(XMLTags.LABEL);
		labelNode.appendChild(createTextNode(action.getLabel()));
		nodeGotoGuide.appendChild(labelNode);
		parentElement.appendChild(nodeGotoGuide);
	}
	
	protected void addServiceAction(Element parentElement, FormServiceAction action)
	{
		// Server, schema and request-id map are written on every call. The two mapping lists are
		// optional. The sample server and sample schema always come last.
		Element actionNode = createElement(XMLTags.SVC_ACTION);
		Element serverNode = createElement(XMLTags.SVC_SERVER);
		
		serverNode.appendChild(createTextNode(action.getServerName()));
		actionNode.appendChild(serverNode);
		Element schemaNode = createElement(XMLTags.SVC_SCHEMA);
		schemaNode.appendChild(createTextNode(action.getServiceForm()));
		actionNode.appendChild(schemaNode);
		Element requestIdNode = createElement(XMLTags.SVC_RQST_ID_MAP);
		// The request-id map is an int written as decimal text.
		requestIdNode.appendChild(createTextNode(Integer.toString(action.getRequestIdMap())));
		actionNode.appendChild(requestIdNode);
		
		// A null or empty input mapping leaves out INPUT_FIELD_LIST entirely.
		if (action.getInputFieldMapping() != null && !action.getInputFieldMapping().isEmpty()) {
			Element iputFieldNodeList = createElement(XMLTags.INPUT_FIELD_LIST);
			for(FieldAssignmentPair pair : action.getInputFieldMapping())
			{
				Element inputFieldNode = createElement(XMLTags.INPUT_FIELD);
				// Each pair is wrapped in INPUT_FIELD, with its id and value added by the shared
				// pair helper.
				addFieldAssignmentPairNode(inputFieldNode, pair);
				iputFieldNodeList.appendChild(inputFieldNode);
			}
			actionNode.appendChild(iputFieldNodeList);
		}
		
		// Output mappings follow the same rule as input mappings. OUTPUT_FIELD_LIST appears only
		// when there is at least one pair, and it is placed after any input list.
		if (action.getOutputFieldMapping() != null && !action.getOutputFieldMapping().isEmpty()) {
			Element outputFieldNodeList = createElement(XMLTags.OUTPUT_FIELD_LIST);
			for(FieldAssignmentPair pair : action.getOutputFieldMapping())
			{
				Element ouputFieldNode = createElement(XMLTags.OUTPUT_FIELD);
				addFieldAssignmentPairNode(ouputFieldNode, pair);
				outputFieldNodeList.appendChild(ouputFieldNode);
			}
			actionNode.appendChild(outputFieldNodeList);
		}
		
		// Unlike push fields and set fields, the service action writes its samples as plain text
		// in SVC_SAMPLE_SERVER and SVC_SAMPLE_SCHEMA elements, not through the sample-name
		// helpers.
		Element sampleServerNode = createElement(XMLTags.SVC_SAMPLE_SERVER);
		sampleServerNode.appendChild(createTextNode(action.getSampleServerName()));
		actionNode.appendChild(sampleServerNode);
		Element sampleSchemaNode = createElement(XMLTags.SVC_SAMPLE_SCHEMA);
		sampleSchemaNode.appendChild(createTextNode(action.getSampleFormName()));
		actionNode.appendChild(sampleSchemaNode);
		
		parentElement.appendChild(actionNode);
	}
}
