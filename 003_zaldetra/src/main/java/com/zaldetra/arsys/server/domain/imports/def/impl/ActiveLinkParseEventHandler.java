/*
 * Builds ActiveLink objects from a stream of parse events and keeps them by name in the order they
 * were parsed. handleEvent routes three kinds of event. Struct events start or finish a link.
 * Clause events open or close an if-action, else-action or support-file block. Item events go to
 * currentHandler, which is this object or, inside a file block, the support file handler. Here
 * handleActiveLinkEvent offers each item to every property and action handler, and the matching
 * one lazily builds the inherited currentAction. That action joins the if or else list when its
 * clause ends, and endActiveLinkParsing applies the overlay rules and stores the link.
 */
package com.zaldetra.arsys.server.domain.imports.def.impl;

import com.zaldetra.arsys.domain.accesscontrol.NotApplicablePermissionLevel;
import com.zaldetra.arsys.domain.accesscontrol.PermissionItem;
import com.zaldetra.arsys.domain.accesscontrol.impl.PermissionItemImpl;
import com.zaldetra.arsys.domain.assignment.Assignment;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.metadata.GranularOverlayType;
import com.zaldetra.arsys.domain.metadata.MetadataDef;
import com.zaldetra.arsys.domain.properties.DisplayProperty;
import com.zaldetra.arsys.domain.properties.DisplayPropertyMap;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.value.DiaryListValue;
import com.zaldetra.arsys.domain.value.impl.DiaryListValueImpl;
import com.zaldetra.arsys.domain.workflow.ActiveLink;
import com.zaldetra.arsys.domain.workflow.ActiveLinkAction;
import com.zaldetra.arsys.domain.workflow.ActiveLinkMessageAction;
import com.zaldetra.arsys.domain.workflow.ChangeFieldAction;
import com.zaldetra.arsys.domain.workflow.CloseWindowAction;
import com.zaldetra.arsys.domain.workflow.DDEAction;
import com.zaldetra.arsys.domain.workflow.FieldAssignmentPair;
import com.zaldetra.arsys.domain.workflow.OleAutomationAction;
import com.zaldetra.arsys.domain.workflow.OpenWindowAction;
import com.zaldetra.arsys.domain.workflow.RunMacroAction;
import com.zaldetra.arsys.domain.workflow.SupportFile;
import com.zaldetra.arsys.domain.workflow.WaitAction;
import com.zaldetra.arsys.domain.workflow.impl.ActiveLinkImpl;
import com.zaldetra.arsys.domain.workflow.impl.ActiveLinkMessageActionImpl;
import com.zaldetra.arsys.domain.workflow.impl.ChangeFieldActionImpl;
import com.zaldetra.arsys.domain.workflow.impl.CloseWindowActionImpl;
import com.zaldetra.arsys.domain.workflow.impl.CommitChangesActionImpl;
import com.zaldetra.arsys.domain.workflow.impl.DDEActionImpl;
import com.zaldetra.arsys.domain.workflow.impl.OleAutomationActionImpl;
import com.zaldetra.arsys.domain.workflow.impl.OpenWindowActionImpl;
import com.zaldetra.arsys.domain.workflow.impl.RunMacroActionImpl;
import com.zaldetra.arsys.domain.workflow.impl.WaitActionImpl;
import com.zaldetra.arsys.server.domain.export.def.DefClauseLabel;
import com.zaldetra.arsys.server.domain.export.def.DefItemLabel;
import com.zaldetra.arsys.server.domain.export.def.DefStructLabel;
import com.zaldetra.arsys.server.domain.imports.def.ActiveLinkInternalParseEventHandler;
import com.zaldetra.arsys.server.domain.imports.def.ParseEvent;
import com.zaldetra.arsys.server.domain.util.EncodeDecodeUtil;
import com.zaldetra.arsys.server.domain.util.decode.AssignDecoder;
import com.zaldetra.arsys.server.domain.util.decode.Decoder;
import com.zaldetra.arsys.server.domain.util.decode.pool.AssignDecoderPool;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Parse event handler for active links. Responsible for constructing {@link ActiveLink} metadata objects.
 * */
public class ActiveLinkParseEventHandler extends WorkflowParseEventHandler implements ActiveLinkInternalParseEventHandler 
{
	/** A {@link Map} of parsed active links. Key is the active link name. */
	private final Map<String, ActiveLink> activeLinks;
	/** The active link currently being parsed */
	private ActiveLink currentObject;
	/** Parse event handler for a support file */
	private SupportFileParseEventHandler supportFileParseEventHandler;
	/** The internal parse event handler responsible for processing the parsed event. */
	private ActiveLinkInternalParseEventHandler currentHandler;
	/** A {@link List} (may be null) containing any overlay form list changes. */
	private List<String> addedFormList;
	/** A {@link Collection} (may be null) containing any overlay permission item changes. */
	private Collection<PermissionItem<NotApplicablePermissionLevel>> addedPermissions;
	
	/**
	 * A LinkedHashMap keeps links in parse order for getActiveLinks; keepOverlayObjectAsIs is read
	 * later by endActiveLinkParsing.
	 */
	public ActiveLinkParseEventHandler(Charset charSet, boolean keepOverlayObjectAsIs) 
	{
		activeLinks = new LinkedHashMap<String, ActiveLink>();
		this.keepOverlayObjectAsIs = keepOverlayObjectAsIs;
		super.setCharSet(charSet);
	}

	@Override
	public void handleEvent(ParseEvent event, Object parsedObject) throws ARException 
	{		
		// Struct events frame a whole link, item events carry one value each for whichever handler
		// currentHandler names, and clause events open or close a block; any other tag type raises
		// ARException.
		if (event.getTagType() == ParseEvent.DefItemType.STRUCT) 
		{
			DefStructLabel label = (DefStructLabel)event;
			
			switch(label) 
			{
				// Clearing the action and the multi-line buffer keeps leftovers from the previous
				// link out of the new one.
				case ACTIVE_LINK:
					currentAction = null;
					buffer = null;
					currentObject = new ActiveLinkImpl();
					currentHandler = this;
					break;
				// Struct END completes the link, so an ACTIVE_LINK struct must have come first or
				// there is no currentObject to finish.
				case END:
					endActiveLinkParsing();
					break;
				default:
					break;
			}
		} 
		else if (event.getTagType() == ParseEvent.DefItemType.ITEM) 
			currentHandler.handleActiveLinkEvent(event, parsedObject);
		else if (event.getTagType() == ParseEvent.DefItemType.CLAUSE) 
		{
			DefClauseLabel clause = (DefClauseLabel)event;
			
			switch(clause) 
			{
				// The flag records which list the next action joins; clearing currentAction makes
				// the first action label in this clause create a fresh action instead of updating
				// the previous one.
				case ACTION:
					ifAction = true;
					currentAction = null;
					currentHandler = this;
					break;
				case ELSE:
					elseAction = true;
					currentAction = null;
					currentHandler = this;
					break;
				// Later items are routed to the support file handler until an end clause, and the
				// FILE event itself is forwarded so that handler sees the start of its block.
				case FILE:
					currentHandler = getSupportFileHandler();
					currentHandler.handleActiveLinkEvent(event, parsedObject);
					break;
				// Every end clause shares this path, and an action is attached to the link only
				// here, so an action must be closed by one of these before the next ACTION or ELSE
				// clause clears currentAction.
				case END_FILE:
				case END_ACTION:
				case END_ELSE:
				case END:

					if (currentAction != null) 
					{
						// Text gathered piece by piece in buffer, such as AUTO_COM or MACRO_TEXT,
						// is handed to the inherited handleMultiLineActions before the action is
						// stored.
						this.handleMultiLineActions();
						
						// ifAction is tested first, so with both flags set the action joins only
						// the if list; with neither set it is dropped.
						if(this.ifAction) 
						{
							if(currentObject.getActionList() == null)
								currentObject.setActionList(new ArrayList<ActiveLinkAction>());
							
							currentAction.setWorkflowDef(currentObject);
							currentObject.getActionList().add((ActiveLinkAction)currentAction);
						} 
						else if(this.elseAction) 
						{
							if(currentObject.getElseList() == null)
								currentObject.setElseList(new ArrayList<ActiveLinkAction>());
							
							currentAction.setWorkflowDef(currentObject);
							currentObject.getElseList().add((ActiveLinkAction)currentAction);
						}
					}
					
					// Resetting after every end clause means items arriving before the next ACTION
					// or ELSE clause start a new action that is attached to neither list.
					currentAction = null;
					ifAction = false;
					elseAction = false;
					
					// handle data construction for support file
					if(currentHandler instanceof SupportFileParseEventHandler) 
					{
						// At the end of a file block the support file takes the link's name as set
						// by this point and is attached to the link, then the end event is
						// forwarded so the handler can finish its own state.
						SupportFile supportFile = ((SupportFileParseEventHandler)currentHandler).getSupportFile();
						supportFile.setObjectName(currentObject.getName());
						currentObject.setSupportFile(((SupportFileParseEventHandler)currentHandler).getSupportFile());
						currentHandler.handleActiveLinkEvent(event, parsedObject);
					}
					
					// After any end clause, routing returns to this object.
					currentHandler = this;
					break;
				default:
					break;
			}
			
		} 
		else
			throw new ARException(2, 402);
	}
	
	/**
	 * Finalize active link parsing.
	 * */
	private void endActiveLinkParsing() throws ARException 
	{
		// A link without a diary item still ends up with an empty diary rather than null.
		if(currentObject.getDiary() == null)
			currentObject.setDiary(new DiaryListValueImpl());
		
		// Granular overlay defaults are filled in only when the object reports the overlay
		// property checked here as set.
		if(currentObject.isOverlayPropertySet(2))	
			this.setDefaultGranularOverlayPropertiesIfNeeded(currentObject);
		
		// The granular type picks the final list: EXTENDED replaces the base list with the
		// separately gathered ADD_ items, INHERITED sets it to null, and any other type keeps the
		// base list from PERMISSION or SCHEMA_NAME items. Example: SCHEMA_NAME A, then
		// ADD_SCHEMA_NAME B, with EXTENDED, gives form list [B].
		if(!this.keepOverlayObjectAsIs) 
		{
			GranularOverlayType permType = currentObject.getPermissionGranularOverlayType();
			
			if(permType == GranularOverlayType.EXTENDED)
				currentObject.setPermissions(this.addedPermissions);
			else if(permType == GranularOverlayType.INHERITED)
				currentObject.setPermissions(null);

			GranularOverlayType formListType = currentObject.getFormListGranularOverlayType();
			
			if(formListType == GranularOverlayType.EXTENDED)
				currentObject.setFormList(this.addedFormList);
			else if(formListType == GranularOverlayType.INHERITED)
				currentObject.setFormList(null);
		}
		
		// Cleared per link so additions never carry over into the next one.
		this.addedPermissions = null;
		this.addedFormList = null;
		
		// A later link with the same name replaces the earlier value but keeps its first position
		// in the LinkedHashMap; currentObject becomes null, so getCurrentObject returns null
		// between links.
		activeLinks.put(currentObject.getName(), currentObject);
		currentObject = null;
	}
	
	/**
	 * Construct active link object metadata.
	 * */
	private void handleObjectProperties(DefItemLabel label, Object parsedObject) throws ARException 
	{
		switch(label) 
		{
			case ACTLINK_FOCUS:
				currentObject.setFocusField(getInteger(parsedObject));
				break;
			case ACTLINK_CONTROL:
				currentObject.setControlField(getInteger(parsedObject));
				break;
			case ACTLINK_MASK:
				currentObject.setExecuteMask(getInteger(parsedObject));
				break;
			case ACTLINK_QRY:
				// A string qualification is parsed with a null charset, unlike OPEN_DLG_QUERY,
				// which passes the handler's charset; values of any other type are ignored.
				if (parsedObject instanceof String)
					currentObject.setQualification(DefParserHelper.getInstance().loadQualification((String)parsedObject, null));
				else if (parsedObject instanceof Qualification)
					currentObject.setQualification((Qualification)parsedObject);
					
				break;
			case ACTLINK_ORD:
				currentObject.setOrder(getInteger(parsedObject));
				break;
			case ADD_PERMISSION:
				this.loadPermissions(parsedObject, true);
				break;
			case ADD_SCHEMA_NAME:
				// ADD_SCHEMA_NAME values go to a separate list that endActiveLinkParsing uses only
				// for an EXTENDED form-list overlay.
				if(this.addedFormList == null)
					this.addedFormList = new ArrayList<String>();

				this.addedFormList.add((String)parsedObject);
				break;
			case CHANGE_DIARY:
				currentObject.setDiary((DiaryListValue)parsedObject);
				break;
			case ENABLE:
				boolean enable = false;
				
				// Only the exact string "1" enables the link; "0", "true" or any other string
				// disables it.
				if(((String)parsedObject).equals("1")) 
					enable = true;
				
				currentObject.setEnable(enable);
				break;
			case HELP:
				currentObject.setHelpText((String)parsedObject);
				break;
			case LAST_CHANGED:
				currentObject.setLastChangedBy((String)parsedObject);
				break;
			case NAME:
				currentObject.setName((String)parsedObject);
				break;
			case OBJECT_PROP:
				// The same property map is split by the two helpers into ordinary and
				// server-managed properties.
				currentObject.setProperties(AbstractParseEventHandler.getObjectPropertyMap((ObjectPropertyMap)parsedObject));
				currentObject.setServerManagedProperties(AbstractParseEventHandler
						.getSMObjectPropertyMap((ObjectPropertyMap)parsedObject));
				break;
			case OWNER:
				currentObject.setOwner((String)parsedObject);
				break;
			case PERMISSION:
				this.loadPermissions(parsedObject, false);
				break;
			case SCHEMA_NAME:
				// Repeated SCHEMA_NAME items build the form list in arrival order, duplicates
				// included.
				if(currentObject.getFormList() == null)
					currentObject.setFormList(new ArrayList<String>());

				currentObject.getFormList().add((String)parsedObject);
				break;
			case TIMESTAMP:
				// TIMESTAMP may arrive already as a Date or as text that ParseUtil converts.
				if (parsedObject instanceof Date)
					currentObject.setLastUpdateTime((Date)parsedObject);
				else
					currentObject.setLastUpdateTime(ParseUtil.getLastUpdateTime((String)parsedObject));
				
				break;
			default:
				break;
		}
	}
	
	
	/**
	 * Construct or update a change field action object.
	 * */
	private void handleChangeFieldAction(DefItemLabel label, Object parsedObject) throws ARException 
	{
		// The first recognised label in a clause creates the change-field action; later labels in
		// the same clause update that same object.
		switch (label) 
		{
			case ACCESS_OPTION:
				
				if (currentAction == null)
					currentAction = new ChangeFieldActionImpl();
				
				((ChangeFieldAction)currentAction).setAccessOption(getInteger(parsedObject));
				break;
				
			case FIELD_CHAR_OPTION:
				
				if (currentAction == null)
					currentAction = new ChangeFieldActionImpl();
				
				((ChangeFieldAction)currentAction).setOption(getInteger(parsedObject));
				break;
				
			case CHAR_MENU_2:
				
				if (currentAction == null)
					currentAction = new ChangeFieldActionImpl();
				
				((ChangeFieldAction)currentAction).setCharMenu((String)parsedObject);
				break;
				
			case DISPLAY_PROPLIST:
				
				if (currentAction == null)
					currentAction = new ChangeFieldActionImpl();
				
				// All three accepted forms end as a DisplayProperty array: a string is decoded, an
				// array is taken as is, and a map is encoded to a string and decoded back. Any
				// other type leaves the props unchanged.
				if(parsedObject instanceof String) 
				{
					DisplayProperty[] props = EncodeDecodeUtil.decodeDisplayPropertiesArray((String)parsedObject,
							this.getCharSet());
					((ChangeFieldAction)currentAction).setProps(props);
				}
				else if(parsedObject instanceof DisplayProperty[])
					((ChangeFieldAction)currentAction).setProps((DisplayProperty[])parsedObject);
				else if(parsedObject instanceof DisplayPropertyMap) 
				{
					String displayPropertyStr = EncodeDecodeUtil.encodeDisplayPropertyMap(
							(DisplayPropertyMap)parsedObject, this.getCharSet());
					DisplayProperty[] displayProperties = EncodeDecodeUtil.decodeDisplayPropertiesArray(
							displayPropertyStr, this.getCharSet());
					((ChangeFieldAction)currentAction).setProps(displayProperties);
				}
				break;
				
			case FOCUS:

				if (currentAction == null)
					currentAction = new ChangeFieldActionImpl();
				
				((ChangeFieldAction)currentAction).setFocus(getInteger(parsedObject));
				break;
				
			case ID_2:
				
				if (currentAction == null)
					currentAction = new ChangeFieldActionImpl();
				
				((ChangeFieldAction)currentAction).setFieldId(getInteger(parsedObject));
				break;
				
			default:
				break;
		}
	}
	
	/**
	 * Construct or update a close window action object.
	 * */
	private void handleCloseWindowAction(DefItemLabel label, Object parsedObject) 
	{
		switch (label) 
		{
			// CLOSE_WND carries no value of its own; it only makes sure a close-window action
			// exists.
			case CLOSE_WND:
				
				if (currentAction == null)
					currentAction = new CloseWindowActionImpl();
				
				break;
				
			case CLOSE_WND_ALL:
				
				if (currentAction == null)
					currentAction = new CloseWindowActionImpl();
				
				((CloseWindowAction)currentAction).setCloseAll(getBoolean(parsedObject));
				break;
				
			default:
				break;
		}
		
	}
	
	/**
	 * Construct a commit changes action object.
	 * */
	private void handleCommitChangesAction(DefItemLabel label, Object parsedObject) 
	{
		// A commit-changes action has no properties, so its label only creates the action.
		if (label == DefItemLabel.COMMIT_CHANGES) 
			if (currentAction == null)
				currentAction = new CommitChangesActionImpl();
	}
	
	/**
	 * Construct or update a DDE action object.
	 * */
	private void handleDDEAction(DefItemLabel label, Object parsedObject) 
	{
		switch (label) 
		{
			// Each DDE label sets one property on the same action, whichever label arrives first
			// creating it.
			case DDE_ACTION:
				
				if (currentAction == null)
					currentAction = new DDEActionImpl();
				
				((DDEAction)currentAction).setAction(getInteger(parsedObject));
				
				break;
				
			case DDE_COMMAND:
				
				if (currentAction == null)
					currentAction = new DDEActionImpl();
				
				((DDEAction)currentAction).setCommand((String)parsedObject);
				
				break;
				
			case DDE_FILE:
				
				if (currentAction == null)
					currentAction = new DDEActionImpl();
				
				((DDEAction)currentAction).setPathToProgram((String)parsedObject);
				
				break;
				
			case DDE_ITEM:
				
				if (currentAction == null)
					currentAction = new DDEActionImpl();
				
				((DDEAction)currentAction).setItem((String)parsedObject);
				
				break;
				
			case DDE_SERVICE:
				
				if (currentAction == null)
					currentAction = new DDEActionImpl();
				
				((DDEAction)currentAction).setServiceName((String)parsedObject);
				
				break;
				
			case DDE_TOPIC:
				
				if (currentAction == null)
					currentAction = new DDEActionImpl();
				
				((DDEAction)currentAction).setTopic((String)parsedObject);
				
				break;
				
			default:
				
				break;
				
		}
		
	}
	
	/**
	 * Construct or update a message action object.
	 * */
	private void handleMessageAction(DefItemLabel label, Object parsedObject) 
	{
		switch (label) 
		{
			// Message labels fill one message action, created by the first of them in the clause.
			case MSG_NUM:
				
				if (currentAction == null)
					currentAction = new ActiveLinkMessageActionImpl();
				
				((ActiveLinkMessageAction)currentAction).setMessageNum(getInteger(parsedObject));
				
				break;
				
			case MSG_TEXT:
				
				if (currentAction == null)
					currentAction = new ActiveLinkMessageActionImpl();
				
				((ActiveLinkMessageAction)currentAction).setMessageText((String)parsedObject);
				
				break;
				
			case MSG_TYPE:
				
				if (currentAction == null)
					currentAction = new ActiveLinkMessageActionImpl();
				
				((ActiveLinkMessageAction)currentAction).setMessageType(getInteger(parsedObject));
				
				break;
				
			case MSG_PANE:
				
				if (currentAction == null)
					currentAction = new ActiveLinkMessageActionImpl();
				
				((ActiveLinkMessageAction)currentAction).setUsePromptingPane(getBoolean(parsedObject));
				
				break;
				
			default:
				break;
		}
	}
	
	/**
	 * Construct or update an OLE automation action object.
	 * */
	private void handleOleAutomationAction(DefItemLabel label, Object parsedObject) 
	{
		// A prebuilt OleAutomationAction under AUTO_ACTION replaces the current action wholesale
		// and skips the switch; a string AUTO_ACTION goes through the switch and sets only the
		// action text.
		if (label == DefItemLabel.AUTO_ACTION && parsedObject instanceof OleAutomationAction)
			currentAction = (OleAutomationAction)parsedObject;
		else {
		
		switch (label) 
		{
			case AUTO_SERVER:
				
				if (currentAction == null)
					currentAction = new OleAutomationActionImpl();
				
				((OleAutomationAction)currentAction).setAutoServerName((String)parsedObject);
				
				break;
				
			case AUTO_CLSID:
				
				if (currentAction == null)
					currentAction = new OleAutomationActionImpl();
				
				((OleAutomationAction)currentAction).setClsId((String)parsedObject);
				
				break;
				
			case AUTO_ACTION:
				
				if (currentAction == null)
					currentAction = new OleAutomationActionImpl();
				
				((OleAutomationAction)currentAction).setAction((String)parsedObject);
				
				break;
				
			case AUTO_VISIBLE:
				
				if (currentAction == null)
					currentAction = new OleAutomationActionImpl();
				
				((OleAutomationAction)currentAction).setVisible(getBoolean(parsedObject));
				break;
				
			case AUTO_COM:
				
				if (currentAction == null)
					currentAction = new OleAutomationActionImpl();
				
				// AUTO_COM text may arrive in several items; pieces are appended in order with no
				// separator, and the buffer is cleared here only when a new link starts.
				if (buffer == null)
					buffer = new StringBuilder();
				
				buffer.append((String)parsedObject);
				break;
				
			default:
				break;
		}
		
		}
		
	}
	
	/**
	 * Construct or update an open window action object.
	 * */
	@SuppressWarnings("deprecation")
	private void handleOpenWindowAction(DefItemLabel label, Object parsedObject) throws ARException 
	{
		// As with OLE, a prebuilt OpenWindowAction under OPEN_DLG_SERVER takes the place of the
		// current action; a string server name goes through the switch.
		if (label == DefItemLabel.OPEN_DLG_SERVER && parsedObject instanceof OpenWindowAction)
			currentAction = (OpenWindowAction)parsedObject;
		else {
		
		switch (label) 
		{		
			case OPEN_DLG_SERVER:
				
				if (currentAction == null)
					currentAction = new OpenWindowActionImpl();
				
				((OpenWindowAction)currentAction).setServerName((String)parsedObject);
				
				break;
				
			case OPEN_DLG_SCHEMA:
				
				if (currentAction == null)
					currentAction = new OpenWindowActionImpl();
				
				((OpenWindowAction)currentAction).setFormName((String)parsedObject);
				
				break;
				
			case OPEN_DLG_VUI:
				
				if (currentAction == null)
					currentAction = new OpenWindowActionImpl();
				
				((OpenWindowAction)currentAction).setVuiLabel((String)parsedObject);
				
				break;
				
			case OPEN_DLG_BOX:

				if (currentAction == null)
					currentAction = new OpenWindowActionImpl();
				
				((OpenWindowAction)currentAction).setCloseBox(getBoolean(parsedObject));
				break;
				
			case OPEN_DLG_INPUT:
				
				if (currentAction == null)
					currentAction = new OpenWindowActionImpl();
				
				// Input and output mappings share one encoded format; the flag only selects which
				// pair list receives the decoded pairs.
				String content = (String)parsedObject;
				
				this.decodeOpenCloseWindowAssignmentFields(content, true);
				break;
				
			case OPEN_DLG_OUTPUT:
				
				if (currentAction == null)
					currentAction = new OpenWindowActionImpl();
				
				content = (String)parsedObject;
				
				this.decodeOpenCloseWindowAssignmentFields(content, false);
				break;
				
			case OPEN_DLG_WINMODE:
				
				if (currentAction == null)
					currentAction = new OpenWindowActionImpl();
				
				((OpenWindowAction)currentAction).setWindowMode(getInteger(parsedObject));
				
				break;
				
			case OPEN_DLG_TARGET:
				
				if (currentAction == null)
					currentAction = new OpenWindowActionImpl();
				
				((OpenWindowAction)currentAction).setTargetLocation((String)parsedObject);
				
				break;
				
			case OPEN_DLG_QUERY:
				
				if (currentAction == null)
					currentAction = new OpenWindowActionImpl();
				
				((OpenWindowAction)currentAction).setQuery(DefParserHelper.getInstance()
						.loadQualification((String)parsedObject , this.getCharSet()));
				break;
				
			// Only the integer 1 turns on no-match continue; 0 or any other value turns it off.
			case OPEN_DLG_CONTINU:
				
				if (currentAction == null)
					currentAction = new OpenWindowActionImpl();
				
				((OpenWindowAction)currentAction).setNoMatchContinue(getInteger(parsedObject) == 1 ? true: false);
				
				break;
			case OPEN_DLG_SUPPRESS:
				
				if (currentAction == null)
					currentAction = new OpenWindowActionImpl();
				
				((OpenWindowAction)currentAction).setSuppressEmptyLst(getBoolean(parsedObject));
				break;
				
			case OPEN_DLG_MSG_TYPE:
				
				if (currentAction == null)
					currentAction = new OpenWindowActionImpl();
				
				// Message settings live on a nested message action, created by the first
				// OPEN_DLG_MSG label and filled in by the rest.
				if(((OpenWindowAction)currentAction).getMsg() == null)
					((OpenWindowAction)currentAction).setMsg(new ActiveLinkMessageActionImpl());
				
				((OpenWindowAction)currentAction).getMsg().setMessageType(getInteger(parsedObject));
				
				break;
				
			case OPEN_DLG_MSG_NUM:
				
				if (currentAction == null)
					currentAction = new OpenWindowActionImpl();
				
				if(((OpenWindowAction)currentAction).getMsg() == null)
					((OpenWindowAction)currentAction).setMsg(new ActiveLinkMessageActionImpl());
				
				((OpenWindowAction)currentAction).getMsg().setMessageNum(getInteger(parsedObject));
				
				break;
				
			case OPEN_DLG_MSG_PANE:
				
				if (currentAction == null)
					currentAction = new OpenWindowActionImpl();
				
				if(((OpenWindowAction)currentAction).getMsg() == null)
					((OpenWindowAction)currentAction).setMsg(new ActiveLinkMessageActionImpl());
				
				((OpenWindowAction)currentAction).getMsg().setUsePromptingPane(getBoolean(parsedObject));
				
				break;
				
			case OPEN_DLG_MSG_TEXT:
				
				if (currentAction == null)
					currentAction = new OpenWindowActionImpl();
				
				if(((OpenWindowAction)currentAction).getMsg() == null)
					((OpenWindowAction)currentAction).setMsg(new ActiveLinkMessageActionImpl());
				
				((OpenWindowAction)currentAction).getMsg().setMessageText((String)parsedObject);
				
				break;
				
			case OPEN_DLG_POLLINT:
				
				if (currentAction == null)
					currentAction = new OpenWindowActionImpl();
				
				((OpenWindowAction)currentAction).setPollinginterval(getInteger(parsedObject));
				
				break;
				
			case OPEN_DLG_RPTSTR:
				
				// Embedded separators are unescaped before the report string is parsed into report
				// info.
				if (currentAction == null)
					currentAction = new OpenWindowActionImpl();
				
				((OpenWindowAction)currentAction).setReportInfo(
						OpenWindowActionImpl.parseReportString(
								DefParserHelper.getInstance().unescapeEmbeddedSep((String)parsedObject)));
				
				break;
				
			case OPEN_DLG_SORTORD:
				
				if (currentAction == null)
					currentAction = new OpenWindowActionImpl();
				
				((OpenWindowAction)currentAction).setSortOrderList(DefParserHelper.getInstance().loadSortList((String)parsedObject));
				break;

			default:
				break;
		}
		
		}
	}
	
	/**
	 * Load permissions into either the added permissions or the current object's permissions.
	 * */
	private void loadPermissions(Object parsedObject, boolean addedPerms) 
	{
		// A Collection replaces the target wholesale, while an Integer array merges group ids into
		// the existing target, creating a HashSet first; other types are ignored. Example:
		// PERMISSION [3,5], then [7], yields items for 3, 5 and 7, and a later Collection would
		// replace all of them.
		if(parsedObject instanceof Collection) 
		{
			if(addedPerms)
				this.addedPermissions = (Collection)parsedObject;
			else
				currentObject.setPermissions((Collection)parsedObject);
		}
		else if(parsedObject instanceof Integer[]) 
		{
			Collection<PermissionItem<NotApplicablePermissionLevel>> permissions = null;
			if(addedPerms) 
			{
				if(this.addedPermissions == null)
					this.addedPermissions = new HashSet<>();

				permissions = this.addedPermissions;
			} 
			else 
			{
				permissions = currentObject.getPermissions();

				if(permissions == null) 
				{
					permissions = new HashSet<>();
					currentObject.setPermissions(permissions);
				}
			}

			for(Integer gid : (Integer[])parsedObject) 
			{
				// Each group id becomes an item with the NOTAPPLICABLE level, since these
				// permissions carry no access level.
				PermissionItem<NotApplicablePermissionLevel> pitem = new PermissionItemImpl<>(gid.intValue(), 
						NotApplicablePermissionLevel.NOTAPPLICABLE);
				permissions.add(pitem);
			}
		}

	}
	
	/**
	 * Decode open window action input/output field assignments.
	 * */
	private void decodeOpenCloseWindowAssignmentFields(String content, boolean isInput) throws ARException 
	{
		// The content holds a count and a delimiter, then, for each assignment, a field id, a
		// delimiter and an encoded assignment. A count of 0 returns at once, and a negative count
		// decodes nothing.
		int beginIndex = 0;
		int endIndex = content.indexOf(FILE_DELIMITER, beginIndex);
		int numAssignments = Integer.parseInt(content.substring(beginIndex, endIndex));
		
		if(numAssignments == 0)
			return;
		
		beginIndex = endIndex + 1;
		AssignDecoder decoder = null;
		Charset charSet = this.getCharSet();
		if(charSet == null)
			charSet = Decoder.getDefaultSerializationCharSet();
		
		try 
		{
			if(numAssignments > 0) 
			{
				// The decoder is borrowed from a shared pool; the finally block returns it even
				// when parsing or decoding throws.
				decoder = AssignDecoderPool.getPool().checkOut();

				for(int assignIdx = 0 ; assignIdx < numAssignments ; assignIdx++) 
				{
					endIndex = content.indexOf(FILE_DELIMITER, beginIndex);
					int fieldId = Integer.parseInt(content.substring(beginIndex, endIndex));
					beginIndex = endIndex + 1;

					// Resetting the counter makes getBytesRead report only this assignment's
					// bytes.
					decoder.resetBytesRead();
					decoder.setCharSet(this.getCharSet());
					Assignment assign = decoder.decode(content.substring(beginIndex));

					// The decoder counts bytes in the charset, but substring works in characters,
					// so the position is moved to bytes. Example: a 10-character prefix with two
					// 2-byte characters is 12 bytes, and 20 bytes read give byte offset 32 just
					// after the assignment.
					beginIndex = content.substring(0, beginIndex).getBytes(charSet).length;
					beginIndex += decoder.getBytesRead();

					// Except after the last assignment, the scan starts at the last consumed byte
					// and runs to the first backslash byte, which it includes. That byte prefix is
					// decoded back to text, and its character length becomes the next start.
					// Example: if byte 31 is already a backslash the prefix stays 32 bytes.
					if (assignIdx < numAssignments - 1) 
					{
						byte[] contentArray = content.getBytes(charSet);
						int effectiveBeginIndex = beginIndex;
						int index = effectiveBeginIndex - 1;

						while(contentArray[index] != '\\') 
						{
							index++;
							effectiveBeginIndex++;
						}

						byte[] tempBytes = new byte[effectiveBeginIndex];
						System.arraycopy(contentArray, 0, tempBytes, 0, effectiveBeginIndex);
						String tempContent = new String(tempBytes, charSet);
						beginIndex = tempContent.length();
					}

					// A null assignment still consumes its text but adds no pair.
					if(assign != null) 
					{
						if(isInput) 
						{
							if(((OpenWindowAction)currentAction).getInputValueFieldPairs() == null)
								((OpenWindowAction)currentAction).setInputValueFieldPairs(new ArrayList<FieldAssignmentPair>());

							((OpenWindowAction)currentAction).getInputValueFieldPairs().add(new FieldAssignmentPair(fieldId, assign));
						} 
						else 
						{
							if(((OpenWindowAction)currentAction).getOutputValueFieldPairs() == null)
								((OpenWindowAction)currentAction).setOutputValueFieldPairs(new ArrayList<FieldAssignmentPair>());

							((OpenWindowAction)currentAction).getOutputValueFieldPairs().add(new FieldAssignmentPair(fieldId, assign));
						}
					}
				}
			}
		} 
		finally 
		{
			if(decoder != null)
				AssignDecoderPool.getPool().checkIn(decoder);
		}
	}
	
	/**
	 * Construct or update a run macro action object.
	 * */
	private void handleRunMacroAction(DefItemLabel label, Object parsedObject) 
	{
		if (DefItemLabel.MACRO_NAME == label && parsedObject instanceof RunMacroAction)
			currentAction = (RunMacroAction)parsedObject;
		else {
		
		switch (label) 
		{		
			case MACRO_NAME:
				
				if (currentAction == null)
					currentAction = new RunMacroActionImpl();
				
				((RunMacroAction)currentAction).setMacroName((String)parsedObject);
				
				break;
				
			case MACRO_PARMS:
				
				if (currentAction == null)
					currentAction = new RunMacroActionImpl();
				
				// MACRO_PARMS holds a key length, a delimiter, a key of that many characters, one
				// separator character, then the value to the end. Example: "3", delimiter, "abc",
				// separator, "xyz" gives key abc and value xyz; a repeated key overwrites the
				// earlier value.
				String content = (String)parsedObject;
				
				int bIndex = 0;
				int eIndex = content.indexOf(FILE_DELIMITER, bIndex);
				
				int length = Integer.parseInt(content.substring(bIndex, eIndex));
				
				bIndex = eIndex + 1;
				eIndex = bIndex + length;
				
				String key = content.substring(bIndex, eIndex);
				
				bIndex = eIndex + 1;
				
				String value = content.substring(bIndex);
				
				if(((RunMacroAction)currentAction).getMacroParms() == null)
					((RunMacroAction)currentAction).setMacroParms(new HashMap<String, String>());
				
				((RunMacroAction)currentAction).getMacroParms().put(key, value);
				break;
				
			case MACRO_TEXT:
				
				if (currentAction == null)
					currentAction = new RunMacroActionImpl();
				
				// Macro text may span several items, appended in order without separators for
				// handleMultiLineActions to pick up at the clause end.
				if (buffer == null)
					buffer = new StringBuilder();
				
				buffer.append((String)parsedObject);
				
				break;
				
			default:
				break;
					
		}
		
		}
	}
	
	/**
	 * Construct or update a wait action object.
	 * */
	private void handleWaitAction(DefItemLabel label, Object parsedObject) 
	{
		// The WAIT value is the continue-button title; it also creates the wait action if none
		// exists.
		if (label == DefItemLabel.WAIT) 
		{
			if (currentAction == null)
				currentAction = new WaitActionImpl();
			
			((WaitAction)currentAction).setContinueButtonTitle((String)parsedObject);
		}
	}
	
	/**
	 * Returns the live map in parse order, not a copy, so reset empties what callers hold.
	 */
	public Map<String, ActiveLink> getActiveLinks() 
	{
		return activeLinks;
	}
	
	@Override
	public MetadataDef getCurrentObject() 
	{
		return currentObject;
	}
	
	@Override
	public void reset() 
	{
		// The inherited reset runs first; then parsed links and any link in progress are dropped,
		// and the support file handler is reset only if one was ever created.
		super.reset();
		activeLinks.clear();
		currentObject = null;
		
		if(supportFileParseEventHandler != null)
			supportFileParseEventHandler.reset();		
	}
	
	/**
	 * Create or return the current instance of {@link SupportFileParseEventHandler}.
	 * */
	private SupportFileParseEventHandler getSupportFileHandler() 
	{
		// One support file handler is created lazily and reused for every file block of every
		// link.
		if(supportFileParseEventHandler == null)
			supportFileParseEventHandler = new SupportFileParseEventHandler();
		
		return supportFileParseEventHandler;
	}

	@Override
	public void handleActiveLinkEvent(ParseEvent event, Object parsedObject) throws ARException 
	{
		// Every item is offered to all handlers in this fixed order, and each acts only on the
		// labels in its own cases. Property labels fill currentObject directly, run-process and
		// set-fields handlers also receive currentObject, and the other action handlers work on
		// the inherited currentAction.
		DefItemLabel label = (DefItemLabel)event;

		handleObjectProperties(label, parsedObject);
		handleCallGuideAction(label, parsedObject);
		handleChangeFieldAction(label, parsedObject);
		handleCloseWindowAction(label, parsedObject);
		handleCommitChangesAction(label, parsedObject);
		handleDDEAction(label, parsedObject);
		handleDirectSqlAction(label, parsedObject);
		handleExitGuideAction(label, parsedObject);
		handleGotoGuideAction(label, parsedObject);
		handleGotoAction(label, parsedObject);
		handleMessageAction(label, parsedObject);
		handleOleAutomationAction(label, parsedObject);
		handleOpenWindowAction(label, parsedObject);
		handlePushFieldsAction(label, parsedObject);
		handleRunMacroAction(label, parsedObject);
		handleRunProcessAction(currentObject, label, parsedObject);
		handleSetFieldsAction(currentObject, label, parsedObject);
		handleServiceAction(label, parsedObject);
		handleWaitAction(label, parsedObject);
		this.handleSampleProperties(label, parsedObject);
	}
}
