package com.zaldetra.arsys.artools.archgid;
import com.zaldetra.arsys.api.Action;
import com.zaldetra.arsys.api.ActiveLinkAction;
import com.zaldetra.arsys.api.AssignFieldInfo;
import com.zaldetra.arsys.api.AssignInfo;
import com.zaldetra.arsys.api.COMValueInfo;
import com.zaldetra.arsys.api.CallGuideAction;
import com.zaldetra.arsys.api.ChangeFieldAction;
import com.zaldetra.arsys.api.DDEAction;
import com.zaldetra.arsys.api.DataType;
import com.zaldetra.arsys.api.DirectSqlAction;
import com.zaldetra.arsys.api.DisplayPropertyMap;
import com.zaldetra.arsys.api.Field;
import com.zaldetra.arsys.api.GotoAction;
import com.zaldetra.arsys.api.MessageAction;
import com.zaldetra.arsys.api.ObjectPropertyMap;
import com.zaldetra.arsys.api.OleAutomationAction;
import com.zaldetra.arsys.api.OpenWindowAction;
import com.zaldetra.arsys.api.PushFieldsAction;
import com.zaldetra.arsys.api.QualifierInfo;
import com.zaldetra.arsys.api.RunMacroAction;
import com.zaldetra.arsys.api.RunProcessAction;
import com.zaldetra.arsys.api.ServiceAction;
import com.zaldetra.arsys.api.SetFieldsAction;
import com.zaldetra.arsys.api.Value;
import com.zaldetra.arsys.logger.ARLogger;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Rewrites references to one field ID inside active link actions. The "changed" flag records
 * whether any action was altered.
 */
public class ChangeFieldId extends AbstractChangeId {

	private static ARLogger logger =  ARLogger.getLogger(ChangeFieldId.class);
	private Field field;
	/**
	 * Accumulates across every action and every helper call. Each helper receives the current
	 * value and reports the result through its own static changed field.
	 */
	private boolean changed;
	
	// Replaces references to the old field ID with the new one in the given active link actions.
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private void UpdateInActiveLinkActions(ChangeIdData idData, boolean doChanges, String activeLinkName,
			ObjectPropertyMap formProps, boolean isSource,List<ActiveLinkAction> actions)
	{
        // Each action is handled by its own type. isSource picks which form property (60016 or
        // 60017) is searched when an open-window action names its form through a '$' reference.
        for(int j = 0; j < actions.size(); j++)
        {
        	Action TheAction = actions.get(j);
            int ActionType;
            // Unknown action types reach the default branch and are left untouched.
            ActionType=com.zaldetra.arsys.api.Action.getActionType(TheAction, true);
            switch(ActionType)
            {
            case 10:
            	OpenWindowAction OpenWindowAction = (com.zaldetra.arsys.api.OpenWindowAction) actions.get(j);

            	if( doChanges )
            	{
            		String serverName = OpenWindowAction.getServerName();
            		serverName  = ReplacementTasks.ReplaceFieldIDReferenceInStringInPlace( idData.getOldId(), idData.getNewId(), '$', 64, serverName, changed);
            		// The helper reports through a static field. Read it straight after each call,
            		// before another helper call overwrites it.
            		changed = ReplacementTasks.changed;
                    OpenWindowAction.setServerName(serverName);
            		serverName = null;

            		String formName = OpenWindowAction.getFormName();
            		formName = ReplacementTasks.ReplaceFieldIDReferenceInStringInPlace( idData.getOldId(), idData.getNewId(), '$', 254, formName, changed);
            		changed = ReplacementTasks.changed;
            		OpenWindowAction.setFormName(formName);
            		formName = null;

                    String vuiLabel = OpenWindowAction.getVuiLabel();
                    vuiLabel = ReplacementTasks.ReplaceFieldIDReferenceInStringInPlace( idData.getOldId(), idData.getNewId(), '$', 254, vuiLabel, changed);
                    changed = ReplacementTasks.changed;
                    OpenWindowAction.setVuiLabel(vuiLabel);
                    vuiLabel = null;

                    String targetLocation = OpenWindowAction.getTargetLocation();
                    targetLocation = ReplacementTasks.ReplaceFieldIDReferenceInString( idData.getOldId(), idData.getNewId(), '$', targetLocation, changed);
                    changed = ReplacementTasks.changed;
                    OpenWindowAction.setTargetLocation(targetLocation);
                    targetLocation = null;

                    String openDlgMsg = OpenWindowAction.getMsg().getMessageText();
                    openDlgMsg = ReplacementTasks.ReplaceFieldIDReferenceInString(idData.getOldId(), idData.getNewId(),'$',openDlgMsg, changed);
                    changed = ReplacementTasks.changed;
                    OpenWindowAction.getMsg().setMessageText(openDlgMsg);
                    openDlgMsg = null;

                    OpenWindowAction.ReportInfo report = OpenWindowAction.getReportInfo();
                    String reportStr = report.toString();
                    reportStr = ReplacementTasks.ReplaceFieldIDReferenceInString(idData.getOldId(), idData.getNewId(),'$',reportStr, changed);
                    changed = ReplacementTasks.changed;
                    OpenWindowAction.setReportInfo(report);
            	}

            	// The target form is matched directly or, for a variable form name, through the form properties
            	boolean doModification = false;
            	// A literal form name is compared exactly. The property search below runs only
            	// when that fails and the form name holds a '$' reference.
            	if( idData.getFormName().compareTo(OpenWindowAction.getFormName()) == 0 )
            	{
            		doModification = true;
            	}
            	else if( formProps != null )
            	{
            		if( OpenWindowAction.getFormName().contains("$") )
            		{
            			Set<Map.Entry<Integer, Value>> set = formProps.entrySet();
            			Iterator<Map.Entry<Integer, Value>>  i = set.iterator();
            			// Loops size() times over one iterator, so each entry is visited once. The
            			// break below ends the search at the first match.
            			for(int k = 0; k < formProps.size(); k++ )
            			{
            				Map.Entry<Integer, Value> me = i.next();
            				int propId = me.getKey();
            				Value propValue = me.getValue();
            				if( ((isSource) && ( propId == 60016)) || ((isSource == false) && ( propId == 60017)) )
            				{
            					if( propValue.getDataType().equals(DataType.CHAR) && propValue.getValue().toString() != null)
            					{
            						// Only CHAR property values that begin with a digit are
            						// searched.
            						if( Character.isDigit( propValue.getValue().toString().charAt( 0 ) ))
            						{
            						    // The key joins the action index, "@" and the form name
            						    // with backslashes. For action 2 of form "Sample" it is
            						    // 2\@\Sample.
            						    String searchFor = String.format("%d\\%s\\%s" , j, "@", idData.getFormName());
            							if( propValue.getValue().toString().contains( searchFor ))
            							{
            								String vuiLabel = propValue.getValue().toString().substring( propValue.getValue().toString().indexOf( searchFor ));
            								// A match counts only if it ends the value or is
            								// followed by a backslash. So 2\@\Sample does not
            								// match inside 2\@\Sample2.
            								if( vuiLabel.length() == searchFor.length() )
            								{
            									doModification = true;
            									break;
            								}
            								if( vuiLabel.charAt( searchFor.length()) == '\\')
            								{
            									doModification = true;
            									break;
            								}
            							}
            						}
            					}
            				}
            			}
            		}
            	}

            	// doChanges and doModification gate different halves of each field pair, so the
            	// block runs when either is set.
            	if( doChanges ||( doModification == true) )
            	{
            		QualifierInfo qual = ProcessingTasks.ProcessQualifierStruct(doChanges, (doModification == true), idData.getFormName(),idData.getOldId(),idData.getNewId(),OpenWindowAction.getQuery(), changed );
                	changed = ProcessingTasks.changed;
                	OpenWindowAction.setQuery(qual);
                	qual = null;

                	// For input pairs the field ID is rewritten only when the window's form
                	// matches. Their assignments are rewritten only under doChanges.
                	for( int k = 0; k < OpenWindowAction.getInputValueFieldPairs().size(); k++)
                	{
                		if((doModification == true) && (OpenWindowAction.getInputValueFieldPairs().get(k).getFieldId() == idData.getOldId()))
                		{
                			OpenWindowAction.getInputValueFieldPairs().get(k).setFieldId( idData.getNewId());
                			changed = true;
                		}
                		if( doChanges )
                		{
                			AssignInfo assign = OpenWindowAction.getInputValueFieldPairs().get(k).getAssignment();
		        			assign = ProcessingTasks.ProcessAssignStruct(true, idData.getFormName(), idData.getOldId(), idData.getNewId(), assign, "", changed);
		        			changed = ProcessingTasks.changed;
			            	OpenWindowAction.getInputValueFieldPairs().get(k).setAssignment(assign);
		                	assign = null;
                		}
                	}
                	// Output pairs are the reverse of input pairs. The field ID is rewritten under
                	// doChanges, and the assignment only when the window's form matches.
                	for( int k = 0; k < OpenWindowAction.getOutputValueFieldPairs().size(); k++)
                	{
                		if( doChanges && (OpenWindowAction.getOutputValueFieldPairs().get(k).getFieldId() == idData.getOldId() ))
                		{
                			OpenWindowAction.getOutputValueFieldPairs().get(k).setFieldId( idData.getNewId());
                			changed = true;
                		}
                		if((doModification == true))
                		{
	                		AssignInfo assign = OpenWindowAction.getOutputValueFieldPairs().get(k).getAssignment();
		        			assign = ProcessingTasks.ProcessAssignStruct(true, idData.getFormName(), idData.getOldId(), idData.getNewId(), assign, "", changed);
		        			changed = ProcessingTasks.changed;
			            	OpenWindowAction.getOutputValueFieldPairs().get(k).setAssignment(assign);
		                	assign = null;
                		}
                	}
            	}
            	if( doModification == true )
            	{
            		// Sort fields belong to the window's form, so they change only when that form
            		// matches.
            		for ( int k = 0; k < OpenWindowAction.getSortOrderList().size(); k++ )
            		{
                		if( OpenWindowAction.getSortOrderList().get(k).getFieldID() == idData.getOldId())
                		{
                			OpenWindowAction.getSortOrderList().get(k).m_fldID = ( idData.getNewId());
                		}
            		}
            	}
                break;
                
            case 1:
            	RunMacroAction RunMacroAction = (com.zaldetra.arsys.api.RunMacroAction)  actions.get(j);
            	if( RunMacroAction.getMacroText() != null )
            	{
            		// The macro text is only checked for the decimal digits of the old ID, not
            		// rewritten. Because this is a plain substring test, ID 12 also matches text
            		// such as 4123, so a hit is logged for manual checking.
            		String oldId = String.format("%d", idData.getOldId());
            		if( RunMacroAction.getMacroText().contains( oldId ))
            		{
                    	logger.debug("---> Active Link "+activeLinkName+" contains a macro to check");
                    	logger.debug("--->    macro "+RunMacroAction.getMacroName()+" may have reference to field ID "+idData.getOldId() );
                    	logger.debug("--->    must check and if needed correct this reference manualy");
            		}
            	}
            	// Each macro parameter value has its $id$ references rewritten.
            	if( doChanges )
            	{
            	    Map map = RunMacroAction.getMacroParms();
            	    Set<Map.Entry<String, String>> set = map.entrySet();
            	    Iterator<Map.Entry<String, String>> itr = set.iterator();
            	    for( int k = 0; k < RunMacroAction.getMacroParms().size(); k++ )
            	    {
            	        Map.Entry<String, String> me = itr.next();
            		    String macroText = me.getValue();
            		    String key = me.getKey();
            		    macroText = ReplacementTasks.ReplaceFieldIDReferenceInString( idData.getOldId(), idData.getNewId(), '$', macroText, changed);
            		    changed = ReplacementTasks.changed;
            		    map.remove(key);
            		    map.put(key, macroText);
                	    RunMacroAction.setMacroParms(map);
            	    }	
            	}
            	break;

            case 2:
            	SetFieldsAction setFieldsAction = (SetFieldsAction) actions.get(j);
            	for( int k = 0; k < setFieldsAction.getSetFieldsList().size(); k++ )
            	{
            		// The target field ID changes only under doChanges. The assignment is always
            		// passed on, together with the sample form, and the helper is told doChanges.
            		if( doChanges && ( setFieldsAction.getSetFieldsList().get(k).getFieldId() == idData.getOldId()))
            		{
            			setFieldsAction.getSetFieldsList().get(k).setFieldId( idData.getNewId());
            			changed = true;
            		}
            		AssignInfo assign = setFieldsAction.getSetFieldsList().get(k).getAssignment();
            		assign = ProcessingTasks.ProcessAssignStruct(doChanges, idData.getFormName(), idData.getOldId(), idData.getNewId(), assign, setFieldsAction.getSampleForm(), changed);
            		changed = ProcessingTasks.changed;
            		setFieldsAction.getSetFieldsList().get(k).setAssignment(assign);
            		assign = null;
            	}
            	break;

            case 18:
            	ServiceAction ServiceAction = (com.zaldetra.arsys.api.ServiceAction)  actions.get(j);

            	boolean isMatch = false;
                // The action matches when the form is either the service form or the sample form.
                if( idData.getFormName().compareTo(ServiceAction.getServiceForm()) == 0 ||
                	( ( ServiceAction.getSampleForm() != "" ) && ( idData.getFormName().compareTo(ServiceAction.getSampleForm()) == 0  )))
                	isMatch = true;

                if( doChanges )
                {
            		String serverName;

                	if( ServiceAction.getSampleServer() != "" )
                	{
                		serverName = ServiceAction.getServerName();
                		ReplacementTasks.ReplaceFieldIDReferenceInStringInPlace( idData.getOldId(), idData.getNewId(), '$', 64, serverName, changed);
                		changed = ReplacementTasks.changed;
                		ServiceAction.setServerName(serverName);
                		serverName = null;
               		}

                	if( ServiceAction.getSampleForm() != "" )
                	{
                		serverName = ServiceAction.getServiceForm();
                		ReplacementTasks.ReplaceFieldIDReferenceInStringInPlace( idData.getOldId(), idData.getNewId(), '$', 254, serverName, changed);
                		changed = ReplacementTasks.changed;
                		ServiceAction.setServiceForm(serverName);
                		serverName = null;
                	}
                	// The request ID map holds a field ID and is compared directly with the old
                	// one.
                	if( ServiceAction.getRequestIdMap() == idData.getOldId() )
                	{
                		ServiceAction.setRequestIdMap( (int)idData.getNewId());
                		changed = true;
                	}
                }
                if( doChanges || ( isMatch == true ))
                {
                	// Input mappings mirror the open-window input pairs. The field ID is rewritten
                	// on a form match, and the assignment under doChanges.
                	for( int k = 0; k < ServiceAction.getInputFieldMapping().size(); k++ )
                	{
                		if( isMatch && ( ServiceAction.getInputFieldMapping().get(k).getFieldId() == idData.getOldId()))
                		{
                			ServiceAction.getInputFieldMapping().get(k).setFieldId(( idData.getNewId()));
                			changed = true;
                		}
                		if( doChanges )
                		{
                			AssignInfo assign = ServiceAction.getInputFieldMapping().get(k).getAssignment();
                			assign = ProcessingTasks.ProcessAssignStruct(true, idData.getFormName(), idData.getOldId(), idData.getNewId(), assign, "", changed);
                			changed = ProcessingTasks.changed;
                			ServiceAction.getInputFieldMapping().get(k).setAssignment(assign);
                    	    assign = null;
                		}
                	}
                	// Output mappings are the reverse. The field ID is rewritten under doChanges,
                	// and the assignment on a form match.
                	for( int k = 0; k < ServiceAction.getOutputFieldMapping().size(); k++ )
                	{
                		if( doChanges && ( ServiceAction.getOutputFieldMapping().get(k).getFieldId() == idData.getOldId()) )
                		{
                			ServiceAction.getOutputFieldMapping().get(k).setFieldId( (int) idData.getNewId());
                			changed = true;
                		}
                		if( isMatch )
                		{
	                		AssignInfo assign = ServiceAction.getOutputFieldMapping().get(k).getAssignment();
	            			assign = ProcessingTasks.ProcessAssignStruct(doChanges, idData.getFormName(), idData.getOldId(), idData.getNewId(), assign, "", changed);
	            			changed = ProcessingTasks.changed;
	            			ServiceAction.getOutputFieldMapping().get(k).setAssignment(assign);
	                    	assign = null;
                		}
                	}
               }
               break;

            case 13:
            	CallGuideAction CallGuideAction = (com.zaldetra.arsys.api.CallGuideAction)  actions.get(j);
                // The guide table ID is compared directly with the old field ID.
                if( doChanges && ( CallGuideAction.getGuideTableId() == idData.getOldId()))
                {
                	CallGuideAction.setGuideTableId((int)idData.getNewId());
            		changed = true;
                }
                if( doChanges )
                {
            		String vuiLabel;

                	vuiLabel = CallGuideAction.getServerName();
                	vuiLabel = ReplacementTasks.ReplaceFieldIDReferenceInStringInPlace( idData.getOldId(), idData.getNewId(), '$', 64, vuiLabel, changed);
            		changed = ReplacementTasks.changed;
                	CallGuideAction.setServerName(vuiLabel);

                	vuiLabel = CallGuideAction.getGuideName();
            		vuiLabel = ReplacementTasks.ReplaceFieldIDReferenceInStringInPlace( idData.getOldId(), idData.getNewId(), '$', 254, vuiLabel, changed);
            		changed = ReplacementTasks.changed;
                	CallGuideAction.setGuideName(vuiLabel);
                }
                break;

            case 17:
            	GotoAction gotoAction = (GotoAction) actions.get(j);
            	// The stored value is compared with the old ID only when the tag is 1.
            	if( doChanges && ( gotoAction.getTag() == 1 ) && ( gotoAction.getFieldIdOrValue() == idData.getOldId()))
            	{
            		gotoAction.setFieldIdOrValue( idData.getNewId());
            		changed = true;
            	}
            	break;

            case 4:
            	MessageAction MessageAction = (com.zaldetra.arsys.api.MessageAction)  actions.get(j);
            	if( doChanges )
            	{
            		String msg = MessageAction.getMessageText();
            		msg = ReplacementTasks.ReplaceFieldIDReferenceInString( idData.getOldId(), idData.getNewId(), '$', msg, changed);
            		changed = ReplacementTasks.changed;
            		MessageAction.setMessageText( msg );
                	msg = null;
            	}
            	break;

            case 3:
            	RunProcessAction RunProcAction = (com.zaldetra.arsys.api.RunProcessAction)  actions.get(j);
            	if( doChanges )
            	{
            		String cmdLine = RunProcAction.getCommandLine();
            		// Two passes run in order. The first rewrites $id$ references, and the second
            		// applies the process-command-specific replacement to that result.
            		cmdLine = ReplacementTasks.ReplaceFieldIDReferenceInString( idData.getOldId(), idData.getNewId(), '$', cmdLine, changed);
            		changed = ReplacementTasks.changed;
            		cmdLine = ReplacementTasks.ReplaceFieldIDSpecialProcessCommand( idData.getOldId(), idData.getNewId(), cmdLine, changed );
            		changed = ReplacementTasks.changed;
            		RunProcAction.setCommandLine( cmdLine );
            		cmdLine = null;
            	}
            	break;

            case 6:
            	DDEAction DDEAction = (com.zaldetra.arsys.api.DDEAction) actions.get(j);
               	if( doChanges )
           		{
               		String textBuffer;

               		textBuffer = DDEAction.getServiceName();
                	textBuffer = ReplacementTasks.ReplaceFieldIDReferenceInString( idData.getOldId(), idData.getNewId(), '$', textBuffer, changed);
                    changed = ReplacementTasks.changed;
               		DDEAction.setServiceName(textBuffer);
               		textBuffer = null;

               		textBuffer = DDEAction.getTopic();
               		textBuffer = ReplacementTasks.ReplaceFieldIDReferenceInString( idData.getOldId(), idData.getNewId(), '$',  textBuffer, changed);
                    changed = ReplacementTasks.changed;
               		DDEAction.setTopic(textBuffer);
               		textBuffer = null;

               		textBuffer = DDEAction.getItem();
               		textBuffer = ReplacementTasks.ReplaceFieldIDReferenceInString(idData.getOldId(),idData.getNewId(),'$', textBuffer, changed);
                    changed = ReplacementTasks.changed;
               		DDEAction.setItem(textBuffer);
               		textBuffer = null;

               		textBuffer = DDEAction.getPathToProgram();
               		textBuffer = ReplacementTasks.ReplaceFieldIDReferenceInString(idData.getOldId(),idData.getNewId(),'$', textBuffer, changed);
                    changed = ReplacementTasks.changed;
               		DDEAction.setPathToProgram(textBuffer);
               		textBuffer = null;

               		textBuffer = DDEAction.getCommand();
               		textBuffer = ReplacementTasks.ReplaceFieldIDReferenceInString(idData.getOldId(),idData.getNewId(),'$', textBuffer, changed);
                    changed = ReplacementTasks.changed;
               		DDEAction.setCommand(textBuffer);
           		}
            	break;

            case 5:
            	ChangeFieldAction ChangeFldAction = (com.zaldetra.arsys.api.ChangeFieldAction)  actions.get(j);
                // The changed field's own ID is compared directly. Its menu and display properties
                // are rewritten only under doChanges.
                if( doChanges && ChangeFldAction.getFieldId() == idData.getOldId() )
                {
            		ChangeFldAction.setFieldId( (int)idData.getNewId());
            		changed = true;
                }
            	if( doChanges )
            	{
                	String szText;
   
                	if( ChangeFldAction.getCharMenu() != null )
                	{
                		szText = ChangeFldAction.getCharMenu();
                    	szText = ReplacementTasks.ReplaceFieldIDReferenceInString( idData.getOldId(), idData.getNewId(), '$', szText, changed);
                        changed = ReplacementTasks.changed;
                    	ChangeFldAction.setCharMenu(szText);
                    	szText = null;
                	}

                	DisplayPropertyMap props = ChangeFldAction.getProps();
                	Set<Map.Entry<Integer, Value>> set = props.entrySet();
                	Iterator<Map.Entry<Integer, Value>>  i = set.iterator();
					for( int k = 0; k < ChangeFldAction.getProps().size(); k++ )
					{
					    Map.Entry<Integer, Value> me = i.next();
					    int key = me.getKey();
					    Value value = me.getValue();
					    // Only the listed property keys can carry field references. All other
					    // properties are skipped.
					    switch( key )
					    {
					    case 20:
					    case 80:
					    case 83:
					    case 110:
					    case 120:
					    case 133:
					    case 142:
					        // Only CHAR values are rewritten. Each one is replaced with a new
					        // Value built from the rewritten text, under the same key.
					        if( value.getDataType().equals(com.zaldetra.arsys.api.DataType.CHAR))
					        {
					            if( value.getValue().toString() != null )
					            {
							        String PropertyHelpText = value.toString();
							        PropertyHelpText = ReplacementTasks.ReplaceFieldIDReferenceInString( idData.getOldId(), idData.getNewId(), '$', PropertyHelpText, changed);
                                    changed = ReplacementTasks.changed;
							        value = null;
							        value = new Value(PropertyHelpText);
							        props.remove(key);
							        props.put(key, value);
							        ChangeFldAction.setProps(props);
							        PropertyHelpText = null;
					            }
					        }
					        break;
					    default:
					        break;
					    }
					}
            	}
            	break;

			case 9:
            	OleAutomationAction OleAction = (com.zaldetra.arsys.api.OleAutomationAction)  actions.get(j);
               	if( doChanges )
           		{
               		String textBuffer;

                	textBuffer = OleAction.getAutoServerName();
                    textBuffer = ReplacementTasks.ReplaceFieldIDReferenceInString(idData.getOldId(), idData.getNewId(), '$', textBuffer, changed);
                    changed = ReplacementTasks.changed;
                	OleAction.setAutoServerName(textBuffer);
                	textBuffer = null;

                	textBuffer = OleAction.getClsId();
                    textBuffer = ReplacementTasks.ReplaceFieldIDReferenceInString(idData.getOldId(), idData.getNewId(), '$', textBuffer, changed);
                    changed = ReplacementTasks.changed;
                   	OleAction.setClsId(textBuffer);
                	textBuffer = null;

                	textBuffer = OleAction.getAction();
                    textBuffer = ReplacementTasks.ReplaceFieldIDReferenceInString(idData.getOldId(), idData.getNewId(), '$', textBuffer, changed);
                    changed = ReplacementTasks.changed;
                   	OleAction.setAction(textBuffer);
                	textBuffer = null;

               		// Method names, interface IDs, parameter names and COM values are each scanned
               		// for $id$ references.
               		for( int listId = 0; listId < OleAction.getMethodList().size(); listId++ )
               		{
                    	textBuffer = OleAction.getMethodList().get(listId).getMethodName();
                        textBuffer = ReplacementTasks.ReplaceFieldIDReferenceInString(idData.getOldId(), idData.getNewId(), '$', textBuffer, changed);
                        changed = ReplacementTasks.changed;
                        textBuffer = null;
                        
                    	textBuffer = OleAction.getMethodList().get(listId).getMethodIId();
                        textBuffer = ReplacementTasks.ReplaceFieldIDReferenceInString(idData.getOldId(), idData.getNewId(), '$', textBuffer, changed);
                        changed = ReplacementTasks.changed;
                        textBuffer = null;

                        COMValueInfo valueInfo = OleAction.getMethodList().get(listId).getMethodValue();
			            // COM values are processed with the same old and new IDs as the text
			            // fields.
			            valueInfo = ProcessingTasks.ProcessCOMValueStruct( doChanges, idData.getOldId(), idData.getNewId(), valueInfo, changed );
			        	changed = ReplacementTasks.changed;
			        	OleAction.getMethodList().get(listId).setMethodValue(valueInfo);
			        	valueInfo = null;

                        for( int paramId = 0; paramId < OleAction.getMethodList().get(listId).getParameterList().size(); paramId++ )
                        {
                        	textBuffer = OleAction.getMethodList().get(listId).getParameterList().get(paramId).getParmName();
                            textBuffer = ReplacementTasks.ReplaceFieldIDReferenceInString(idData.getOldId(), idData.getNewId(), '$', textBuffer, changed);
                            changed = ReplacementTasks.changed;
                            OleAction.getMethodList().get(listId).getParameterList().get(paramId).setParmName(textBuffer);
                            textBuffer = null;

                            valueInfo = OleAction.getMethodList().get(listId).getParameterList().get(paramId).getParmValue();
				            valueInfo = ProcessingTasks.ProcessCOMValueStruct( doChanges, idData.getOldId(), idData.getNewId(), valueInfo, changed );
				        	changed = ReplacementTasks.changed;
				        	OleAction.getMethodList().get(listId).getParameterList().get(paramId).setParmValue(valueInfo);
				        	valueInfo = null;
                        }
               		}
           		}
            	break;

			case 7:
            	PushFieldsAction prActionTPtr = (com.zaldetra.arsys.api.PushFieldsAction)  actions.get(j);
                for(int k = 0; k < prActionTPtr.getPushFieldsList().size(); k++)
                {
                	// Each pushed field is checked on its own. Its target form may differ from the
                	// form being changed.
                	AssignFieldInfo actionPushField = prActionTPtr.getPushFieldsList().get(k).getField();
                    String sampleForm = actionPushField.getForm();
                    // When the target form is a '$' reference and a sample form is set, the sample
                    // form stands in for matching.
                    if(( prActionTPtr.getSampleForm() != "")&& ( actionPushField.getForm().contains("$")))
   	            		sampleForm = prActionTPtr.getSampleForm();
                    boolean isFormMatch = false;
                    if( doChanges && ((sampleForm.compareTo("@") == 0 ) || ( sampleForm.compareTo("*") == 0 )) ||
                    	(sampleForm.compareTo(idData.getFormName()) == 0 ))
                        isFormMatch = true;

                    // The qualifier is always processed. The helper gets both flags and decides
                    // which side of the query to rewrite.
                    QualifierInfo qual = actionPushField.getQualifier();
                	qual = ProcessingTasks.ProcessQualifierStruct(doChanges, isFormMatch, idData.getFormName(),idData.getOldId(),idData.getNewId(),qual, changed );
                	changed = ProcessingTasks.changed;
                	actionPushField.setQualifier(qual);
                	qual = null;

                    if( isFormMatch )
                    {
                    	// Tag 1 carries a plain field ID. Tag 6 carries a currency part, which is
                    	// rebuilt because only its field ID changes.
                    	int fieldType = actionPushField.getTag();
                        switch( fieldType )
                        {
                        case 1:
                            if( actionPushField.getFieldId() == idData.getOldId())
                            {
                            	actionPushField.setFieldId(idData.getNewId());
                            	changed = true;
                            }
                        	break;
                        case 6:
                            if( actionPushField.getCurrencyPart().getFieldId() == idData.getOldId() )
                            {
                                int partTag = actionPushField.getCurrencyPart().getPartTag();
                                String currencyType = actionPushField.getCurrencyPart().getCurrencyCode();
                                com.zaldetra.arsys.api.IQuerySource source = actionPushField.getCurrencyPart().getSource();
                                // Source, part tag and currency code are carried over unchanged
                                // into the new currency part.
                                actionPushField.setCurrencyPart(new com.zaldetra.arsys.api.CurrencyPartInfo(idData.getNewId(), source, partTag, currencyType));
                                changed = true;
                              }
                        	break;
                        }
                    }
                    if( doChanges )
                	{
                        // Assignments on the pushing side are rewritten under doChanges, whether
                        // or not the target form matched.
                        AssignInfo assign = prActionTPtr.getPushFieldsList().get(k).getAssignment();
            			assign = ProcessingTasks.ProcessAssignStruct(true, idData.getFormName(), idData.getOldId(), idData.getNewId(), assign, "", changed);
           				changed = ProcessingTasks.changed;
            			prActionTPtr.getPushFieldsList().get(k).setAssignment(assign);
            	    	assign = null;

                        // This is true when the sample form replaced a '$' form name above. Only
                        // then can the target form or server be a bare field reference.
                        if( sampleForm.equals( prActionTPtr.getSampleForm()))
                        {
                            // Only an exact "$id$" value is replaced. For old ID 536870913 and new
                            // ID 536870914, "$536870913$" becomes "$536870914$".
                            String szTemp = String.format("$%d$", idData.getOldId());
	                        if( actionPushField.getForm().compareTo(szTemp) == 0 )
	                        {
	                        	actionPushField.setForm(String.format("$%d$", idData.getNewId()));
	                        	changed = true;
	                        }
	                        if( actionPushField.getServer().compareTo(szTemp) == 0 )
	                        {
	                            actionPushField.setServer(String.format("$%d$", idData.getNewId()));
	                        	changed = true;
	                        }
                        }	
                	}
                }
                break;

			case 8:
            	DirectSqlAction SqlAction = (com.zaldetra.arsys.api.DirectSqlAction)  actions.get(j);
               	if( doChanges )
           		{
               		String textBuffer = SqlAction.getCommand();
                    // $id$ references inside the SQL command text are rewritten.
                    textBuffer = ReplacementTasks.ReplaceFieldIDReferenceInString(idData.getOldId(), idData.getNewId(), '$', textBuffer, changed);
                    changed = ReplacementTasks.changed;
                   	SqlAction.setCommand(textBuffer);
                	textBuffer = null;
           		}
            	break;

			default:
				break;
            }            	
        }
	}
}
