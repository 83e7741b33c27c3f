/*
 * Builds the object-finder table in a background JavaFX task. It logs in through the given server
 * connection, then reads forms, views, fields, indexes, active links, filters, escalations,
 * containers, menus, images and associations, and turns each into an ObjectFinderRow. Forms are
 * read first because their field lists fill a form-to-field-ID map. The workflow walkers later use
 * that map to decide which numeric IDs in actions, qualifiers and $...$ text are real field
 * references, and they record each match on the row through setExtraMeta, as "Form|fieldID" or a
 * bare form name. Row numbers come from one counter shared by every object kind, and the finished
 * list goes to the controller.
 */
package com.midanix.objectFinder.model;

import com.midanix.RemedyToolbox;
import com.midanix.view.MainOverviewController;
import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.api.ARServerUser;
import com.zaldetra.arsys.api.ActiveLink;
import com.zaldetra.arsys.api.ActiveLinkCriteria;
import com.zaldetra.arsys.api.ArithmeticOrRelationalOperand;
import com.zaldetra.arsys.api.AssignFieldInfo;
import com.zaldetra.arsys.api.AssignInfo;
import com.zaldetra.arsys.api.AssignSQLInfo;
import com.zaldetra.arsys.api.Association;
import com.zaldetra.arsys.api.AssociationCriteria;
import com.zaldetra.arsys.api.AssociationFormKeyMapping;
import com.zaldetra.arsys.api.CallGuideAction;
import com.zaldetra.arsys.api.ChangeFieldAction;
import com.zaldetra.arsys.api.CloseWindowAction;
import com.zaldetra.arsys.api.ColumnField;
import com.zaldetra.arsys.api.ColumnFieldLimit;
import com.zaldetra.arsys.api.CommitChangesAction;
import com.zaldetra.arsys.api.Container;
import com.zaldetra.arsys.api.ContainerCriteria;
import com.zaldetra.arsys.api.ContainerOwner;
import com.zaldetra.arsys.api.DDEAction;
import com.zaldetra.arsys.api.DSOAction;
import com.zaldetra.arsys.api.DataType;
import com.zaldetra.arsys.api.DirectAssociation;
import com.zaldetra.arsys.api.DirectSqlAction;
import com.zaldetra.arsys.api.Escalation;
import com.zaldetra.arsys.api.EscalationCriteria;
import com.zaldetra.arsys.api.ExitGuideAction;
import com.zaldetra.arsys.api.Field;
import com.zaldetra.arsys.api.FieldAssignInfo;
import com.zaldetra.arsys.api.FieldCriteria;
import com.zaldetra.arsys.api.Filter;
import com.zaldetra.arsys.api.FilterCriteria;
import com.zaldetra.arsys.api.FilterMessageAction;
import com.zaldetra.arsys.api.Form;
import com.zaldetra.arsys.api.FormCriteria;
import com.zaldetra.arsys.api.FunctionAssignInfo;
import com.zaldetra.arsys.api.GotoAction;
import com.zaldetra.arsys.api.GotoGuideLabelAction;
import com.zaldetra.arsys.api.Image;
import com.zaldetra.arsys.api.ImageCriteria;
import com.zaldetra.arsys.api.IndexInfo;
import com.zaldetra.arsys.api.IndirectAssociation;
import com.zaldetra.arsys.api.LogAction;
import com.zaldetra.arsys.api.Menu;
import com.zaldetra.arsys.api.MenuCriteria;
import com.zaldetra.arsys.api.MessageAction;
import com.zaldetra.arsys.api.NotifyAction;
import com.zaldetra.arsys.api.ObjectPropertyMap;
import com.zaldetra.arsys.api.OleAutomationAction;
import com.zaldetra.arsys.api.OpenWindowAction;
import com.zaldetra.arsys.api.OperandType;
import com.zaldetra.arsys.api.PKFKMapping;
import com.zaldetra.arsys.api.PushFieldsAction;
import com.zaldetra.arsys.api.PushFieldsInfo;
import com.zaldetra.arsys.api.QualifierFromFieldInfo;
import com.zaldetra.arsys.api.QualifierInfo;
import com.zaldetra.arsys.api.RelationalOperationInfo;
import com.zaldetra.arsys.api.RunMacroAction;
import com.zaldetra.arsys.api.RunProcessAction;
import com.zaldetra.arsys.api.ServiceAction;
import com.zaldetra.arsys.api.SetFieldsFromCurrentScreen;
import com.zaldetra.arsys.api.SetFieldsFromCurrentTransaction;
import com.zaldetra.arsys.api.SetFieldsFromFilterAPI;
import com.zaldetra.arsys.api.SetFieldsFromForm;
import com.zaldetra.arsys.api.SetFieldsFromRESTWebService;
import com.zaldetra.arsys.api.SetFieldsFromSQL;
import com.zaldetra.arsys.api.SetFieldsFromWebService;
import com.zaldetra.arsys.api.SortInfo;
import com.zaldetra.arsys.api.TableField;
import com.zaldetra.arsys.api.TableFieldLimit;
import com.zaldetra.arsys.api.Value;
import com.zaldetra.arsys.api.View;
import com.zaldetra.arsys.api.ViewCriteria;
import com.zaldetra.arsys.api.WaitAction;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.concurrent.Task;

import org.apache.log4j.Logger;

/**
 * Runs as a Task<Void>. call() does all the work on the task's thread and always returns null, so
 * progress is reported only through updateMessage text and the rows reach the UI only through the
 * controller.
 */
public class GetObjects extends Task<Void> {
	/**
	 * Shared by the instance and by every static helper. The helpers log unhandled action classes,
	 * assignment kinds and qualifier operations instead of throwing, so one odd workflow object
	 * never stops the scan.
	 */
	private static Logger logger = Logger.getLogger(RemedyToolbox.class);
	/**
	 * Connection supplied by the caller. call() logs in on it, and every list query in getObjects
	 * reuses it, so getObjects needs a connection that is already logged in.
	 */
	private ARServerUser conn;
	/**
	 * Receives the finished row list through handleObjectFinderTableRefresh at the end of call().
	 * It is not called if login or gathering throws.
	 */
	private MainOverviewController controller;

	/**
	 * Turns a container type code into the label used as the row's object kind. Any code outside 1
	 * to 5 gives "Unknown".
	 */
	private static String enumContainerType(final int type) {
		switch (type) {
		case 1:
			return "Active Link Guide";
		case 2:
			return "Application";
		case 3:
			return "Packing List";
		case 4:
			return "Filter Guide";
		case 5:
			return "Web Service";
		default:
			return "Unknown";
		}
	}

	/**
	 * Maps a getCustomizationType result to the text in the customization column. Every call in
	 * this class passes such a result, which is always 0, 2 or 4, so the default branch is not
	 * reached from here.
	 */
	private static String enumCustomizationType(final int type) {
		switch (type) {
			case 0 :
				return "Base";
			case 2 :
				return "Overlaid";
			case 4 :
				return "Custom";
			default :
				return "Unknown";
		}
	}
	
	/**
	 * Labels a field's data-type code for the detail text of field rows. Any code not listed
	 * yields "Unknown".
	 */
	private static String enumFieldType(final int type) {
		switch (type) {
		case 2:
			return "Integer";
		case 3:
			return "Real";
		case 4:
			return "Character";
		case 5:
			return "Diary";
		case 6:
			return "Selection";
		case 7:
			return "Date/Time";
		case 10:
			return "Decimal";
		case 11:
			return "Attachment";
		case 12:
			return "Currency";
		case 13:
			return "Date";
		case 14:
			return "Time";
		case 31:
			return "Trim";
		case 32:
			return "Button";
		case 33:
			return "Table";
		case 34:
			return "Column";
		case 35:
			return "Panel";
		case 36:
			return "Panel Holder";
		case 37:
			return "Attachment Pool";
		case 42:
			return "View";

		default:
			return "Unknown";
		}
	}

	/**
	 * Labels the form type code shown as "Form Type: ..." in form rows. Codes outside 1 to 5 yield
	 * "Unknown".
	 */
	private static String enumFormType(final int type) {
		switch (type) {
		case 1:
			return "Regular";
		case 2:
			return "Join";
		case 3:
			return "View";
		case 4:
			return "Display-Only";
		case 5:
			return "Vendor";
		default:
			return "Unknown";
		}
	}

	/**
	 * Unlike the other label helpers, the fallback keeps the raw code, so 9 becomes "Unknown: 9".
	 */
	private static String enumMenuType(final int type) {
		switch (type) {
		case 1:
			return "Character";
		case 2:
			return "Search";
		case 3:
			return "File";
		case 4:
			return "SQL";
		case 5:
			return "SS";
		case 6:
			return "Data Dictionary";
		default:
			return "Unknown: " + type;
		}
	}

	/**
	 * Reduces an object's property map to 0, 2 or 4. Each supported type exposes its map through a
	 * different getter, so the instanceof chain picks the right one. Any other type, or null,
	 * leaves properties null and returns 0.
	 */
	private static int getCustomizationType(final Object o) {
		ObjectPropertyMap properties = null;
		if (o instanceof Form) {
			Form o2 = (Form)o;
			properties = o2.getProperties();
		} else if (o instanceof View) {
			View o2 = (View)o;
			properties = o2.getObjectProperties();
		} else if (o instanceof Field) {
			Field o2 = (Field)o;
			properties = o2.getObjectProperty();
		} else if (o instanceof ActiveLink) {
			ActiveLink o2 = (ActiveLink)o;
			properties = o2.getProperties();
		} else if (o instanceof Filter) {
			Filter o2 = (Filter)o;
			properties = o2.getProperties();
		} else if (o instanceof Escalation) {
			Escalation o2 = (Escalation)o;
			properties = o2.getProperties();
		} else if (o instanceof Container) {
			Container o2 = (Container)o;
			properties = o2.getProperties();
		} else if (o instanceof Menu) {
			Menu o2 = (Menu)o;
			properties = o2.getProperties();
		} else if (o instanceof Image) {
			Image o2 = (Image)o;
			properties = o2.getProperties();
		} else if (o instanceof Association) {
			Association o2 = (Association)o;
			properties = o2.getProperties();
		}
		// No map, or neither key present, means no customization data; the object is treated as 0,
		// shown as Base.
		if (properties == null || !(properties.containsKey(90016) || properties.containsKey(90015))) {
			return 0;
		}
		
		Value overlayGroup = properties.get(90016);
		Value overlayProperty = properties.get(90015);
		// A non-zero result needs overlayGroup present, not a NULL value and reading "1", and
		// overlayProperty present and not NULL. Values are compared by their toString text, so the
		// data type of the Value does not matter.
		if (overlayGroup == null || overlayGroup.getDataType() == DataType.NULL || !overlayGroup.toString().equals(String.valueOf(1))
				|| overlayProperty == null || overlayProperty.getDataType() == DataType.NULL)
			return 0;

		// Example: overlayGroup "1" with overlayProperty "4" returns 4 (Custom), and with "2"
		// returns 2 (Overlaid). Any other text, say "0", falls through to 0.
		String overlay = overlayProperty.toString();
		if (overlay.equals(String.valueOf(2))) {
			return 2;
		}
		
		if (overlay.equals(String.valueOf(4))) {
			return 4;
		}

		return 0;
	}

	/**
	 * Returns the operand's field ID only when all three hold: the operand is one of the four
	 * field-reference kinds, formName is known, and that form's map holds the ID. Every other case
	 * returns 0, including value and arithmetic operands. Callers pass the result to
	 * processRowInt, which ignores 0, so 0 means record nothing.
	 */
	private static int processOperand(final OperandType operandType, final Object operandValue, final String formName, final Map<String, Map<Integer, String>> formFieldIDNameMap) {
		if (operandType.equals(OperandType.FIELDID) || operandType.equals(OperandType.FIELDID_CURRENT) || operandType.equals(OperandType.FIELDID_DB) || operandType.equals(OperandType.FIELDID_TRANSACTION)) {
			if (formName == null) {
			} else {
				Map<Integer, String> fieldIDNameMap = formFieldIDNameMap.get(formName);
				// The value is read through toString and parsed. An operand holding 536870913 is
				// returned only if that ID is in the form's map, otherwise the method falls
				// through to 0.
				if (operandValue != null && fieldIDNameMap != null && fieldIDNameMap.containsKey(Integer.parseInt(operandValue.toString()))) {
					return Integer.parseInt(operandValue.toString());
				}
			}
		} else if (operandType.equals(OperandType.VALUE)) {
		} else if (operandType.equals(OperandType.ARITHMETIC_OP)) {
		}
		return 0;
	}

	/**
	 * Records the field an assignment reads from. An explicit form name on the assignment wins.
	 * The placeholders "@" and "*", and any name that both starts and ends with "$", fall back to
	 * the workflow form. Example: form "$SCHEMA$" with field 8 on workflow form "Orders" records
	 * "Orders|8" if Orders has field 8.
	 */
	private static void processRowAssignFieldInfo(final ObjectFinderRow row, final AssignFieldInfo assignFieldInfo, final String formName, final Map<String, Map<Integer, String>> formFieldIDNameMap) {
		String fieldForm = "";
		fieldForm = (!assignFieldInfo.getForm().equals("@") && !assignFieldInfo.getForm().equals("*") && (!assignFieldInfo.getForm().startsWith("$") || !assignFieldInfo.getForm().endsWith("$"))) ? assignFieldInfo.getForm() : formName;
		int fieldID = assignFieldInfo.getFieldId();
		// A null fallback form ends the lookup before the map is read. This happens when the
		// caller passed no form and the assignment names only a placeholder.
		if (fieldForm == null)
			return;
		Map<Integer, String> fieldIDNameMap = formFieldIDNameMap.get(fieldForm);
		if (fieldIDNameMap != null && fieldIDNameMap.containsKey(fieldID)) {
			row.setExtraMeta(fieldForm + "|" + fieldID);
		}
	}

	/**
	 * Walks an assignment expression by its type code and records every field it reaches. Codes 4
	 * and 5 recurse into the arithmetic operands and the function parameters, so nesting of any
	 * depth is covered. Code 2 goes to the field reference, and 3 and 7 scan the process text and
	 * the SQL command for $ID$ tokens. Codes 0, 1, 6 and 8 have nothing to record; any other code
	 * is logged as an error and skipped.
	 */
	private static void processRowAssignInfo(final ObjectFinderRow row, final AssignInfo assignInfo, final String formName, final Map<String, Map<Integer, String>> formFieldIDNameMap) {
		if (assignInfo.getAssignType() == 4) {
			processRowAssignInfo(row, assignInfo.getArithOp().getOperandLeft(), formName, formFieldIDNameMap);
			processRowAssignInfo(row, assignInfo.getArithOp().getOperandRight(), formName, formFieldIDNameMap);
		} else if (assignInfo.getAssignType() == 2) {
			processRowAssignFieldInfo(row, assignInfo.getField(), formName, formFieldIDNameMap);
		} else if (assignInfo.getAssignType() == 6 || assignInfo.getAssignType() == 8) {
			// No values
		} else if (assignInfo.getAssignType() == 5) {
			FunctionAssignInfo function = assignInfo.getFunction();
			for (AssignInfo ai : function.getParameterList()) {
				processRowAssignInfo(row, ai, formName, formFieldIDNameMap);
			}
		} else if (assignInfo.getAssignType() == 0) {
		} else if (assignInfo.getAssignType() == 3) {
			processRowString(row, assignInfo.getProcess(), formName, formFieldIDNameMap);
		} else if (assignInfo.getAssignType() == 7) {
			AssignSQLInfo assignSQLInfo = assignInfo.getSql();
			processRowString(row, assignSQLInfo.getSqlCommand(), formName, formFieldIDNameMap);
		} else if (assignInfo.getAssignType() == 1) {
			
		} else {
			logger.error("Unprocessed AssignInfo object: " + row.getName() + ": " + assignInfo);
		}
	}

	/**
	 * The target field is checked against the workflow form, then the value expression is walked
	 * for source fields.
	 */
	private static void processRowFieldAssignInfo(final ObjectFinderRow row, final FieldAssignInfo fieldAssignInfo, final String formName, final Map<String, Map<Integer, String>> formFieldIDNameMap) {
		processRowInt(row, fieldAssignInfo.getFieldId(), formName, formFieldIDNameMap);
		processRowAssignInfo(row, fieldAssignInfo.getAssignment(), formName, formFieldIDNameMap);
	}

	/**
	 * Stores the message number and text on the row, then looks for $ID$ field tokens inside the
	 * message text.
	 */
	private static void processRowFilterMessageAction(final ObjectFinderRow row, final FilterMessageAction messageAction, final String formName, final Map<String, Map<Integer, String>> formFieldIDNameMap) {
		row.setExtraMeta("MsgNum|" + messageAction.getMessageNum() + "|" + messageAction.getMessageText());
		processRowString(row, messageAction.getMessageText(), formName, formFieldIDNameMap);

	}

	/**
	 * The single point where a bare field ID becomes a "Form|ID" entry. IDs of 0 or less are
	 * ignored, which is how callers signal "no field". The ID must belong to formName's map: a
	 * form that never got a map because its field list failed records nothing, and a null formName
	 * finds no entry.
	 */
	private static void processRowInt(final ObjectFinderRow row, final int fieldID, final String formName, final Map<String, Map<Integer, String>> formFieldIDNameMap) {
		if (fieldID <= 0)
			return;
		if (formFieldIDNameMap.containsKey(formName)) {
			if (formFieldIDNameMap.get(formName).containsKey(fieldID))
				row.setExtraMeta(formName + "|" + fieldID);
		}
	}

	/**
	 * Same handling as processRowFilterMessageAction, applied to the MessageAction type used by
	 * active links and open-window actions.
	 */
	private static void processRowMessageAction(final ObjectFinderRow row, final MessageAction messageAction, final String formName, final Map<String, Map<Integer, String>> formFieldIDNameMap) {
		row.setExtraMeta("MsgNum|" + messageAction.getMessageNum() + "|" + messageAction.getMessageText());
		processRowString(row, messageAction.getMessageText(), formName, formFieldIDNameMap);

	}

	/**
	 * Walks a qualification tree. Operations 1 and 2 recurse into both sides, 5 reads a field ID
	 * from the from-field info, 4 inspects the relational operands, and 3 has nothing to record.
	 * The first switch is skipped for 4, so the relational case is handled only by the second
	 * switch.
	 */
	private static void processRowQualifierInfo(final ObjectFinderRow row, final QualifierInfo qualifierInfo, final String formName, final Map<String, Map<Integer, String>> formFieldIDNameMap)
	{
		// A null qualifier or operation 0 means there is no qualification to walk, which also ends
		// each recursion at an empty side.
		if (qualifierInfo == null || qualifierInfo.getOperation() == 0)
			return;
		
		if (qualifierInfo.getOperation() != 4) {
			switch (qualifierInfo.getOperation()) {
			case 1:
			case 2:
				processRowQualifierInfo(row, qualifierInfo.getLeftOperand(), formName, formFieldIDNameMap);
				processRowQualifierInfo(row, qualifierInfo.getRightOperand(), formName, formFieldIDNameMap);
				break;
			case 5:
				QualifierFromFieldInfo ffi = qualifierInfo.getFromFieldInfo();
				processRowInt(row, ffi.getValue(), formName, formFieldIDNameMap);
				break;
			default :
				break;
			}
		}

		// Any operation code outside 0 to 5 is only logged; nothing is recorded for it.
		switch (qualifierInfo.getOperation()) {
		case 0:
		case 1:
		case 2:
		case 3:
		case 5:
			break;
		case 4: 
			// Each side is resolved by processOperand, which returns 0 for literal values and for
			// IDs the form lacks; processRowInt then skips that 0.
			RelationalOperationInfo operations = qualifierInfo.getRelationalOperationInfo();
			ArithmeticOrRelationalOperand leftOperand = operations.getLeftOperand();
			if (leftOperand != null) {
				Object leftOperandValue = leftOperand.getValue();
				OperandType leftOperandType = leftOperand.getType();
				processRowInt(row, processOperand(leftOperandType, leftOperandValue, formName, formFieldIDNameMap), formName, formFieldIDNameMap);
			}
			ArithmeticOrRelationalOperand rightOperand = operations.getRightOperand();
			if (rightOperand != null) {
				Object rightOperandValue = rightOperand.getValue();
				OperandType rightOperandType = rightOperand.getType();
				processRowInt(row, processOperand(rightOperandType, rightOperandValue, formName, formFieldIDNameMap), formName, formFieldIDNameMap);
			}
			break;
		default : 
			logger.error("Unhandled parseQual Conditional Operation: ");
		}
	}
	
	/**
	 * Records a sort field of an open-window action against the workflow form. The form's map is
	 * read directly, so formName must have an entry in formFieldIDNameMap.
	 */
	private static void processRowSortInfo(final ObjectFinderRow row, final SortInfo sortInfo, final String formName, final Map<String, Map<Integer, String>> formFieldIDNameMap) {
		int fieldID = sortInfo.getFieldID();
		if (formFieldIDNameMap.get(formName).containsKey(fieldID)) {
			row.setExtraMeta(formName + "|" + fieldID);
		}
	}
	
	/**
	 * Finds field IDs written as $ID$ inside free text. The regex keeps only each $...$ group, the
	 * substring drops text after the last $, and the split yields the inner tokens. Non-numeric
	 * tokens, and a form without a map, throw inside the try and are skipped.
	 */
	private static void processRowString(final ObjectFinderRow row, final String s, final String formName, final Map<String, Map<Integer, String>> formFieldIDNameMap) {
		// Text without any $ cannot hold a token, so it returns early, as does null.
		if (s == null || !s.contains("$"))
			return;
		// Worked example: "set $536870913$ to $8$ now" becomes "$536870913$$8$ now", then
		// "$536870913$$8$". That splits into "", "536870913", "", "8"; the empty tokens are
		// skipped, and 536870913 and 8 are checked against the form's map.
		String newCommand = s.replaceAll(".*?(\\$.*?\\$)", "$1");
		newCommand = newCommand.substring(0, newCommand.lastIndexOf("$") + 1);
		String[] tokens = newCommand.split("\\$");
		for (int i = 0; i < tokens.length; i++) {
			if (tokens[i] == null || tokens[i].isEmpty())
				continue;
			try {
				if (formFieldIDNameMap.get(formName).containsKey(Integer.valueOf(tokens[i])))
					row.setExtraMeta(formName + "|" + tokens[i]);
			} catch (Exception e) {
				//nope, not an integer...continue.
			}
		}
	}
	
	/**
	 * Dispatches one workflow element by its runtime class and records each field and form it
	 * references. The check runs once per form in formNameList, because a workflow object can
	 * belong to several forms and a field ID counts only if that form has it. Lists recurse
	 * element by element, so action lists are flattened here. Unknown classes are logged at info
	 * level, not treated as errors.
	 */
	private static void processWorkflowForFields(final ObjectFinderRow row, final Map<String, Map<Integer, String>> formFieldIDNameMap, final List<String> formNameList, final Object evalObject) {

		for (String formName : formNameList) {
			// A null element is skipped for each form instead of failing the whole row.
			if (evalObject == null)
				continue;
			if (evalObject instanceof CallGuideAction) {
				CallGuideAction co = (CallGuideAction)evalObject;
				// The guide table ID and both the input and output field pairs are checked against
				// the current form.
				processRowInt(row, co.getGuideTableId(), formName, formFieldIDNameMap);
				for (FieldAssignInfo assignInfo : co.getInputValueFieldPairs()) {
					processRowFieldAssignInfo(row, assignInfo, formName, formFieldIDNameMap);
				}
				for (FieldAssignInfo assignInfo : co.getOutputValueFieldPairs()) {
					processRowFieldAssignInfo(row, assignInfo, formName, formFieldIDNameMap);
				}
			} else if (evalObject instanceof ChangeFieldAction) {
				ChangeFieldAction co = (ChangeFieldAction)evalObject;
				processRowInt(row, co.getFieldId(), formName, formFieldIDNameMap);
			} else if (evalObject instanceof CloseWindowAction) {
			} else if (evalObject instanceof CommitChangesAction) {
			} else if (evalObject instanceof DDEAction) {
			} else if (evalObject instanceof DirectSqlAction) {
				DirectSqlAction dsa = (DirectSqlAction)evalObject;
				processRowString(row, dsa.getCommand(), formName, formFieldIDNameMap);
			} else if (evalObject instanceof DSOAction) {
				DSOAction dsoa = (DSOAction)evalObject;
				String field = dsoa.getField();
				if (field != null)
					processRowString(row, field, formName, formFieldIDNameMap);
			} else if (evalObject instanceof ExitGuideAction) {
			} else if (evalObject instanceof GotoAction) {
				GotoAction co = (GotoAction)evalObject;
				// Only a value that is a field ID of this form is passed on; processRowInt then
				// repeats the same membership check.
				Map<Integer, String> fieldIDNameMap = formFieldIDNameMap.get(formName);
				if (fieldIDNameMap != null) {
					if (fieldIDNameMap.containsKey(co.getFieldIdOrValue()))
						processRowInt(row, co.getFieldIdOrValue(), formName, formFieldIDNameMap);
				}
			} else if (evalObject instanceof FilterMessageAction) {
				processRowFilterMessageAction(row, (FilterMessageAction)evalObject, formName, formFieldIDNameMap);
			} else if (evalObject instanceof GotoAction) {
				GotoAction gta = (GotoAction)evalObject;
				int n = gta.getFieldIdOrValue();
				processRowInt(row, n, formName, formFieldIDNameMap);
			} else if (evalObject instanceof GotoGuideLabelAction) {
			} else if (evalObject instanceof Integer) {
				// A bare Integer is taken as a field ID, as with the focus and control fields
				// passed in for active links.
				int i = (int)evalObject;
				processRowInt(row, i, formName, formFieldIDNameMap);
			} else if (evalObject instanceof List) {
				// Each element goes back through the full dispatch, including its own loop over
				// every name in formNameList.
				List<?> list = (List<?>)evalObject;
				if (list.size() > 0) {
					for (Object o : list) {
						processWorkflowForFields(row, formFieldIDNameMap, formNameList, o);
					}
				}
			} else if (evalObject instanceof LogAction) {
			} else if (evalObject instanceof MessageAction) {
				processRowMessageAction(row, (MessageAction)evalObject, formName, formFieldIDNameMap);
			} else if (evalObject instanceof NotifyAction) {
				// Every text part of the notification is scanned for $ID$ tokens.
				NotifyAction na = (NotifyAction)evalObject;
				processRowString(row, na.getBcc(), formName, formFieldIDNameMap);
				processRowString(row, na.getCc(), formName, formFieldIDNameMap);
				processRowString(row, na.getContentTemplate(), formName, formFieldIDNameMap);
				processRowString(row, na.getFooterTemplate(), formName, formFieldIDNameMap);
				processRowString(row, na.getFrom(), formName, formFieldIDNameMap);
				processRowString(row, na.getHeaderTemplate(), formName, formFieldIDNameMap);
				processRowString(row, na.getMailboxName(), formName, formFieldIDNameMap);
				processRowString(row, na.getNotifyText(), formName, formFieldIDNameMap);
				processRowString(row, na.getOrganization(), formName, formFieldIDNameMap);
				processRowString(row, na.getReplyTo(), formName, formFieldIDNameMap);
				processRowString(row, na.getSubjectText(), formName, formFieldIDNameMap);
				processRowString(row, na.getUser(), formName, formFieldIDNameMap);
				// Field list type 2 names the fields explicitly. Types 1 and 3 add every field of
				// the form, provided the form has a field map.
				if (na.getFieldIdListType() == 2) {
					List<Integer> list = na.getFieldIdList();
					for (Integer i : list) {
						processRowInt(row, i, formName,  formFieldIDNameMap);
					}
				} else if ((na.getFieldIdListType() == 1 || na.getFieldIdListType() == 3) && formFieldIDNameMap.containsKey(formName)) {
					for (Integer i : formFieldIDNameMap.get(formName).keySet()) {
						processRowInt(row, i, formName,  formFieldIDNameMap);
					}
				}
			} else if (evalObject instanceof OleAutomationAction) {
			} else if (evalObject instanceof OpenWindowAction) {
				// Input and output mappings, the message, the query and the sort order of the
				// window are all checked. The sort step needs the current form to have a field
				// map.
				OpenWindowAction co = (OpenWindowAction)evalObject;
				for (FieldAssignInfo assignInfo : co.getInputValueFieldPairs()) {
					processRowFieldAssignInfo(row, assignInfo, formName, formFieldIDNameMap);
				}
				for (FieldAssignInfo assignInfo : co.getOutputValueFieldPairs()) {
					processRowFieldAssignInfo(row, assignInfo, formName, formFieldIDNameMap);
				}
				processRowMessageAction(row, co.getMsg(), formName, formFieldIDNameMap);
				processRowQualifierInfo(row, co.getQuery(), formName, formFieldIDNameMap);
				for (SortInfo sortInfo : co.getSortOrderList()) {
					processRowSortInfo(row, sortInfo, formName, formFieldIDNameMap);
				}
			} else if (evalObject instanceof PushFieldsAction) {
				// Each push records both the value expression and the target field. The target
				// uses its own form name unless that name is a placeholder, and the push-to form
				// is stored as a bare form name.
				PushFieldsAction co = (PushFieldsAction)evalObject;
				for (PushFieldsInfo pfi : co.getPushFieldsList()) {
					processRowAssignInfo(row, pfi.getAssignment(), formName, formFieldIDNameMap);
					processRowAssignFieldInfo(row, pfi.getField(), formName, formFieldIDNameMap);
				}
				processRowQualifierInfo(row, co.getPushIfQualification(), formName, formFieldIDNameMap);
				row.setExtraMeta(co.getPushToForm());
			} else if (evalObject instanceof QualifierInfo) {
				processRowQualifierInfo(row, (QualifierInfo)evalObject, formName, formFieldIDNameMap);
			} else if (evalObject instanceof RunMacroAction) {
			} else if (evalObject instanceof RunProcessAction) {
				RunProcessAction co = (RunProcessAction)evalObject;
				String command = co.getCommandLine();
				processRowString(row, command, formName, formFieldIDNameMap);
			} else if (evalObject instanceof ServiceAction) {
		        // Both mappings are walked, the request ID mapping is checked as a plain field ID,
		        // and the service form name is stored.
		        ServiceAction co = (ServiceAction) evalObject;
				for (FieldAssignInfo assignInfo: co.getInputFieldMapping()) {
					processRowFieldAssignInfo(row, assignInfo, formName, formFieldIDNameMap);
				}
				for (FieldAssignInfo assignInfo: co.getOutputFieldMapping()) {
					processRowFieldAssignInfo(row, assignInfo, formName, formFieldIDNameMap);
				}
				processRowInt(row, co.getRequestIdMap(), formName, formFieldIDNameMap);
				row.setExtraMeta(co.getServiceForm());
			} else if (evalObject instanceof SetFieldsFromCurrentScreen) {
		        SetFieldsFromCurrentScreen co = (SetFieldsFromCurrentScreen) evalObject;
				for (FieldAssignInfo assignInfo: co.getSetFieldsList()) {
					processRowFieldAssignInfo(row, assignInfo, formName, formFieldIDNameMap);
				}
			} else if (evalObject instanceof SetFieldsFromCurrentTransaction) {
		        // Server, read-from and sample names are only scanned for $ID$ tokens; plain names
		        // are not stored on the row.
		        SetFieldsFromCurrentTransaction set = (SetFieldsFromCurrentTransaction) evalObject;
		        processRowString(row, set.getFromServer(), formName, formFieldIDNameMap);
		        processRowString(row, set.getReadValuesFrom(), formName, formFieldIDNameMap);
		        processRowString(row, set.getSampleForm(), formName, formFieldIDNameMap);
		        processRowString(row, set.getSampleServer(), formName, formFieldIDNameMap);
				for (FieldAssignInfo assignInfo: set.getSetFieldsList()) {
					processRowFieldAssignInfo(row, assignInfo, formName, formFieldIDNameMap);
				}
			} else if (evalObject instanceof SetFieldsFromFilterAPI) {
		        SetFieldsFromFilterAPI set = (SetFieldsFromFilterAPI) evalObject;
		        processRowString(row, set.getFromServer(), formName, formFieldIDNameMap);
		        processRowString(row, set.getReadValuesFrom(), formName, formFieldIDNameMap);
		        processRowString(row, set.getSampleForm(), formName, formFieldIDNameMap);
		        processRowString(row, set.getSampleServer(), formName, formFieldIDNameMap);
		        processRowString(row, set.getServiceName(), formName, formFieldIDNameMap);
		        for (AssignInfo assignInfo : set.getInputAssignList()) {
		        	processRowAssignInfo(row, assignInfo, formName, formFieldIDNameMap);
		        }
				for (FieldAssignInfo assignInfo: set.getSetFieldsList()) {
					processRowFieldAssignInfo(row, assignInfo, formName, formFieldIDNameMap);
				}
			} else if (evalObject instanceof SetFieldsFromForm) {
		        SetFieldsFromForm co = (SetFieldsFromForm) evalObject;
		        String from = co.getReadValuesFrom();
		        // A read-from name starting with "$" is scanned for a field token, and the source
		        // form becomes null. With a null source, the lookups below record only assignments
		        // that name an explicit form. Otherwise the lookups use the current form of the
		        // loop.
		        if (from.startsWith("$")) {
		        	processRowString(row, from, formName, formFieldIDNameMap);
		        	from = null;
		        } else {
		        	from = formName;
		        }
				for (FieldAssignInfo assignInfo: co.getSetFieldsList()) {
					processRowFieldAssignInfo(row, assignInfo, from, formFieldIDNameMap);
				}
				processRowQualifierInfo(row, co.getSetIfQualification(), from, formFieldIDNameMap);
			} else if (evalObject instanceof SetFieldsFromRESTWebService) {
		        SetFieldsFromRESTWebService set = (SetFieldsFromRESTWebService) evalObject;
		        processRowString(row, set.getFromServer(), formName, formFieldIDNameMap);
		        processRowString(row, set.getReadValuesFrom(), formName, formFieldIDNameMap);
		        processRowString(row, set.getSampleForm(), formName, formFieldIDNameMap);
		        processRowString(row, set.getSampleServer(), formName, formFieldIDNameMap);
		        processRowString(row, set.getServiceName(), formName, formFieldIDNameMap);
		        for (AssignInfo assignInfo : set.getInputAssignList()) {
		        	processRowAssignInfo(row, assignInfo, formName, formFieldIDNameMap);
		        }
				for (FieldAssignInfo assignInfo: set.getSetFieldsList()) {
					processRowFieldAssignInfo(row, assignInfo, formName, formFieldIDNameMap);
				}
			} else if (evalObject instanceof SetFieldsFromSQL) {
		        SetFieldsFromSQL co = (SetFieldsFromSQL) evalObject;
				for (FieldAssignInfo assignInfo: co.getSetFieldsList()) {
					processRowFieldAssignInfo(row, assignInfo, formName, formFieldIDNameMap);
				}
				// Both the target fields and any $ID$ tokens in the SQL text are recorded.
				processRowString(row, co.getSqlCommand(), formName, formFieldIDNameMap);
			} else if (evalObject instanceof SetFieldsFromWebService) {
		        SetFieldsFromWebService set = (SetFieldsFromWebService) evalObject;
		        processRowString(row, set.getFromServer(), formName, formFieldIDNameMap);
		        processRowString(row, set.getReadValuesFrom(), formName, formFieldIDNameMap);
		        processRowString(row, set.getSampleForm(), formName, formFieldIDNameMap);
		        processRowString(row, set.getSampleServer(), formName, formFieldIDNameMap);
		        processRowString(row, set.getServiceName(), formName, formFieldIDNameMap);
		        for (AssignInfo assignInfo : set.getInputAssignList()) {
		        	processRowAssignInfo(row, assignInfo, formName, formFieldIDNameMap);
		        }
				for (FieldAssignInfo assignInfo: set.getSetFieldsList()) {
					processRowFieldAssignInfo(row, assignInfo, formName, formFieldIDNameMap);
				}
			} else if (evalObject instanceof WaitAction) {
			} else {
				// Action types with nothing to record, such as CloseWindowAction and WaitAction,
				// have empty branches above so they do not reach this log line.
				logger.info("Unhandled Action Class: " + evalObject.getClass());
			}
		}
	}

	/**
	 * Only stores the two collaborators; no server work happens until the task runs. The first
	 * progress message is set here so it can show before call() starts.
	 */
	public GetObjects(final MainOverviewController controller, final ARServerUser conn) {
		updateMessage("Starting Connection Process");
		this.controller = controller;
		this.conn = conn;
	}

	/**
	 * Logs in, sets the long timeout to 3600 and the design and runtime overlay groups to "1",
	 * then builds the rows and hands them to the controller.
	 */
	@Override
	protected Void call() {
		try {
			String message = "Connecting to server '" + conn.getServer() + "'";
			updateMessage(message);
			logger.info(message);
			conn.login();
			conn.setTimeoutLong(3600);
			// Set before any object query, so every list call in getObjects runs with these
			// session settings.
			conn.setDesignOverlayGroup("1");
			conn.setOverlayGroup("1");
			message = "Logged in, gathering objects";
			logger.info(message);
			updateMessage(message);
			controller.handleObjectFinderTableRefresh(getObjects());
		} catch (Exception e) {
			// Any failure from login or from getObjects ends here. The controller is not called,
			// and the error text replaces the progress message.
			String message = "Error Connecting to Remedy Server: " + e.getMessage();
			e.printStackTrace();
			updateMessage(message);
			logger.error(message);
		}
		// Task<Void> has no result value, so null is the only return.
		return null;
	}

	/**
	 * Builds all rows in a fixed order: forms with their views, fields and indexes first, then
	 * active links, filters, escalations, containers, menus, images and associations. Each kind
	 * has its own try block, so one failed server call drops only that kind and the others still
	 * load.
	 */
	public ObservableList<ObjectFinderRow> getObjects() {
		ObservableList<ObjectFinderRow> recordList = FXCollections.observableArrayList();
		List<Form> formList = null;
		// Filled per form during the form loop and read by every workflow and association walk
		// afterwards. A form whose field list failed has no entry, so the walkers match no field
		// of it.
		Map<String, Map<Integer, String>> formFieldIDNameMap = new HashMap<String, Map<Integer, String>>();
		String message;
		try {
			FormCriteria fc = new FormCriteria();
			fc.setPropertiesToRetrieve(FormCriteria.PROPERTY_LIST | FormCriteria.NAME | FormCriteria.SCHEMA_TYPE | FormCriteria.TIMESTAMP | FormCriteria.INDEX_LIST);
			String message1 = "Getting list of forms from server";
			logger.info(message1);
			updateMessage(message1);
			formList = conn.getListFormObjects(0L, 1024, null, null, fc);
			updateMessage(message1);
		} catch (ARException e) {
			message = "Exception getting Form List: " + e.getMessage();
			logger.info(message);
			updateMessage(message);
			// An empty list lets the rest of the method run with no forms. Later kinds still load,
			// but their walkers find no field maps.
			formList = new ArrayList<Form>();
		}
		ViewCriteria vc = new ViewCriteria();
		vc.setPropertiesToRetrieve(ViewCriteria.OBJ_PROPERTY_LIST | ViewCriteria.NAME | ViewCriteria.TIMESTAMP);
		// A TreeMap keyed by form name gives alphabetical processing order, which fixes the row
		// numbers given to forms, views, fields and indexes.
		Map<String, Form> formNameMap = new TreeMap<String, Form>();
		for (Form form : formList) {
			formNameMap.put(form.getName(), form);
		}
		message = "Processing " + formList.size() + " Forms";
		logger.info(message);
		updateMessage(message);
		// One counter for rows of every kind, incremented for each new row, so row numbers are
		// unique and follow creation order.
		int rowCount = 0;
		for (String formName : formNameMap.keySet()) {
			Form form = formNameMap.get(formName);
			int objectType = getCustomizationType(form);
			recordList.add(new ObjectFinderRow("Form", formName, enumCustomizationType(objectType), "Form Type: " + enumFormType(form.getFormType()), form.getLastUpdateTime(), rowCount++));
			List<View> viewList = null;
			try {
				// A view failure is logged and only this form's views are lost; the field pass
				// still runs.
				viewList = conn.getListViewObjects(formName, 0L, vc);
				for (View view : viewList) {
					int viewType = getCustomizationType(view);
					recordList.add(new ObjectFinderRow("View", view.getName(), enumCustomizationType(viewType), "Form Name: " + formName + " View ID: " + view.getVUIId(),
									view.getLastUpdateTime(), rowCount++));
				}
			} catch (ARException e) {
				message = "Exception getting View List: " + e.getMessage();
				logger.error(message);
				updateMessage(message);
			}

			FieldCriteria fieldCriteria = new FieldCriteria();
			fieldCriteria.setPropertiesToRetrieve(FieldCriteria.OBEJCT_PROPERTY_LIST | FieldCriteria.NAME | FieldCriteria.DATATYPE | FieldCriteria.LIMIT | FieldCriteria.TIMESTAMP | FieldCriteria.FIELD_MAP);
			Map<Integer, String> fieldIDNameMap = new HashMap<Integer, String>();
			try {
				List<Field> fieldList = conn.getListFieldObjects(formName, null, fieldCriteria);
				for (Field field : fieldList) {
					fieldIDNameMap.put(field.getFieldID(), field.getName());
					int fieldType = getCustomizationType(field);
					ObjectFinderRow row = new ObjectFinderRow("Field", field.getName(), enumCustomizationType(fieldType), "Form Name: " + formName + " Field ID: " + field.getFieldID() + " Field Type: " + enumFieldType(field.getDataType()),
							field.getLastUpdateTime(), rowCount++);
					// Each field row carries its own "Form|ID" key, so a search for a field finds
					// the field's own row as well as the workflow that uses it.
					row.setExtraMeta(formName + "|" + field.getFieldID());
					recordList.add(row);

					if (field instanceof TableField) {
						TableField tableField = (TableField) field;
						TableFieldLimit limit = (TableFieldLimit) tableField.getFieldLimit();
						String tableForm = limit.getForm();
						// A table field that points at a concrete form records that form and walks
						// the table's qualifier. "@", or a name starting with "$", is not a fixed
						// form and is skipped.
						if (!tableForm.equals("@") && !tableForm.startsWith("$")) {
							row.setExtraMeta(tableForm);
							processRowQualifierInfo(row, limit.getQualifier(), formName, formFieldIDNameMap);
						}

					} else if (field instanceof ColumnField) {
						ColumnField columnField = (ColumnField) field;
						ColumnFieldLimit limit = (ColumnFieldLimit) columnField.getFieldLimit();
						// A column always records its parent table field, then its data field. For
						// data source 0, the data field belongs to the form named by the parent
						// table's limit, found by searching this form's field list for the parent
						// ID. Otherwise it belongs to the current form.
						row.setExtraMeta(formName + "|" + limit.getParent());
						if (limit.getDataSource() == 0) {
							TableField parentField = (TableField) fieldList.stream().filter(findField -> (limit.getParent() == findField.getFieldID())).findAny().orElse(null);
							if (parentField != null) {
								TableFieldLimit parentLimit = (TableFieldLimit) parentField.getFieldLimit();
								String parentTableForm = parentLimit.getForm();
								if (!parentTableForm.equals("@") && !parentTableForm.startsWith("$"))
									row.setExtraMeta(parentTableForm + "|" + limit.getDataField());
							}
						} else {
							row.setExtraMeta(formName + "|" + limit.getDataField());
						}

					}
				}
				// Stored only after the whole field list is read, so a failure part-way leaves
				// this form without a map.
				formFieldIDNameMap.put(formName, fieldIDNameMap);
			} catch (ARException e) {
				message = "Exception getting Field List: " + e.getMessage();
				logger.error(message);
				updateMessage(message);
			}

			List<IndexInfo> indexInfoList = form.getIndexInfo();
			boolean indexAdditive = false;
			// indexAdditive is set when bit value 4 is on in property 60069. For example, 6
			// (binary 110) sets it and 3 (binary 011) does not.
			if (form.getProperties().containsKey(60069)) {
				if ((4
					& form.getProperties().get(Integer.valueOf(60069)).getIntValue()) == 4)
					indexAdditive = true;
			}
			String indexType = enumCustomizationType(getCustomizationType(form));
			for (IndexInfo indexInfo : indexInfoList) {
				String indexName = indexInfo.getIndexName();
				boolean isUnique = indexInfo.isUnique();
				List<Integer> indexFieldList = indexInfo.getIndexFields();
				// fieldNames gets a leading comma for each known field, and the first comma is
				// dropped afterwards. IDs 1 and 7 named "Request ID" and "Status" give ",Request
				// ID,Status", then "Request ID,Status". IDs missing from the map are left out of
				// the text but still recorded below.
				String fieldNames = "";
				for (int fieldID : indexFieldList) {
					if (fieldIDNameMap.containsKey(fieldID))
						fieldNames += "," + fieldIDNameMap.get(fieldID);
				}
				if (!fieldNames.isEmpty())
					fieldNames = fieldNames.substring(1);
				String curIndexType = indexType;
				// Without the additive flag, every index of an overlaid form counts as Base. With
				// it, the second "_" token of the index name decides: 0 gives Base and 1 gives
				// Custom. Example: "IDX_1_A" splits into "IDX", "1", "A" and is Custom; a name
				// without a numeric second token stays Overlaid. Base and Custom forms keep their
				// own type.
				if (indexType.equals("Overlaid")) { //Goal here is to determine if the index type is Base, Custom or Overlaid
					if (indexAdditive) {
						String[] tokens = indexName.split("_");
						// At most nine digits are accepted, so Integer.valueOf cannot overflow an
						// int.
						if (tokens.length >= 2 && tokens[1].matches("\\d{1,9}")) {
							int overlayGroup = Integer.valueOf(tokens[1]);
							if (overlayGroup == 0) {
								curIndexType = "Base";
							} else if (overlayGroup == 1) {
								curIndexType = "Custom";
							}
						}
					} else {
						curIndexType = "Base";
					}
				}
				// null fills the position where other rows pass getLastUpdateTime. Every field of
				// the index is then recorded, whether or not the field map knows it.
				ObjectFinderRow row = new ObjectFinderRow("Index", indexName, curIndexType, "Form: " + formName + ", Is Unique: " + (isUnique ? "Yes" : "No") + ", Fields: " + fieldNames, null, rowCount++);
				for (int fieldID : indexFieldList) {
					row.setExtraMeta(formName + "|" + fieldID);
				}
				recordList.add(row);
			}
		}
		try {
			message = "Getting list of Active Links from server";
			logger.info(message);
			updateMessage(message);
			ActiveLinkCriteria criteria = new ActiveLinkCriteria();
			// Asks for the parts the walker reads (actions, else actions, control and focus
			// fields, qualification), together with the form list and properties.
			criteria.setPropertiesToRetrieve(ActiveLinkCriteria.PROPERTY_LIST | ActiveLinkCriteria.WORKFLOW_CONNECT | ActiveLinkCriteria.TIMESTAMP | ActiveLinkCriteria.ACTION_LIST | ActiveLinkCriteria.ELSE_LIST | ActiveLinkCriteria.CONTROL_FIELD | ActiveLinkCriteria.FOCUS_FIELD | ActiveLinkCriteria.QUERY);
			List<ActiveLink> list = conn.getListActiveLinkObjects(null, criteria);
			message = "Processing " + list.size() + " Active Links";
			logger.info(message);
			updateMessage(message);
			// Each active link records every form it belongs to. Its focus field, control field,
			// action list, else list and qualifier are then walked against all of those forms.
			for (ActiveLink al : list) {
				int type = getCustomizationType(al);
				ObjectFinderRow row = new ObjectFinderRow("Active Link", al.getName(), enumCustomizationType(type), "Primary Form: " + al.getPrimaryForm(), al.getLastUpdateTime(), rowCount++);
				for (String formName : al.getFormList()) {
						row.setExtraMeta(formName);
				}
				List<String> formNameList = al.getFormList();
				processWorkflowForFields(row, formFieldIDNameMap, formNameList, al.getFocusField());
				processWorkflowForFields(row, formFieldIDNameMap, formNameList, al.getControlField());
				processWorkflowForFields(row, formFieldIDNameMap, formNameList, al.getActionList());
				processWorkflowForFields(row, formFieldIDNameMap, formNameList, al.getElseList());
				processWorkflowForFields(row, formFieldIDNameMap, formNameList, al.getQualifier());
				recordList.add(row);
			}
		} catch (Exception e) {
			// This block catches any Exception, not only ARException, so a runtime failure inside
			// the walker ends only the active-link pass and the filter pass still runs.
			message = "Exception getting Active Link List: " + e.getMessage();
			logger.error(message);
			e.printStackTrace();
			updateMessage(message);
		}
		try {
			message = "Getting list of Filters from server";
			logger.info(message);
			updateMessage(message);
			FilterCriteria criteria = new FilterCriteria();
			criteria.setPropertiesToRetrieve(FilterCriteria.PROPERTY_LIST | FilterCriteria.WORKFLOW_CONNECT | FilterCriteria.TIMESTAMP | FilterCriteria.ACTION_LIST | FilterCriteria.ELSE_LIST | FilterCriteria.QUERY);
			List<Filter> list = conn.getListFilterObjects(null, criteria);
			message = "Processing " + list.size() + " Filters";
			logger.info(message);
			updateMessage(message);
			// Filters follow the same steps as active links, without focus or control fields.
			for (Filter o : list) {
				int type = getCustomizationType(o);
				ObjectFinderRow row = new ObjectFinderRow("Filter", o.getName(), enumCustomizationType(type), "Primary Form: " + o.getPrimaryForm(), o.getLastUpdateTime(), rowCount++);
				for (String formName : o.getFormList()) {
					row.setExtraMeta(formName);
				}
				List<String> formNameList = o.getFormList();
				processWorkflowForFields(row, formFieldIDNameMap, formNameList, o.getActionList());
				processWorkflowForFields(row, formFieldIDNameMap, formNameList, o.getElseList());
				processWorkflowForFields(row, formFieldIDNameMap, formNameList, o.getQualifier());
				recordList.add(row);
			}
		} catch (ARException e) {
			message = "Exception getting Filter List: " + e.getMessage();
			logger.info(message);
			updateMessage(message);
		}
		try {
			message = "Getting list of Escalations from server";
			logger.info(message);
			updateMessage(message);
			EscalationCriteria criteria = new EscalationCriteria();
			criteria.setPropertiesToRetrieve(EscalationCriteria.PROPERTY_LIST | EscalationCriteria.WORKFLOW_CONNECT | EscalationCriteria.TIMESTAMP | EscalationCriteria.ACTION_LIST | EscalationCriteria.ELSE_LIST | EscalationCriteria.QUERY);
			// The names are fetched first and passed to the object call, which returns the
			// escalations themselves.
			List<String> nameList = conn.getListEscalation();
			List<Escalation> list = conn.getListEscalationObjects(nameList, 0L, criteria);
			message = "Processing " + list.size() + " Escalations";
			logger.info(message);
			updateMessage(message);
			for (Escalation o : list) {
				int type = getCustomizationType(o);
				ObjectFinderRow row = new ObjectFinderRow("Escalation", o.getName(), enumCustomizationType(type), "Primary Form: " + o.getPrimaryForm(), o.getLastUpdateTime(), rowCount++);
				for (String formName : o.getFormList()) {
						row.setExtraMeta(formName);
				}
				List<String> formNameList = o.getFormList();
				processWorkflowForFields(row, formFieldIDNameMap, formNameList, o.getActionList());
				processWorkflowForFields(row, formFieldIDNameMap, formNameList, o.getElseList());
				processWorkflowForFields(row, formFieldIDNameMap, formNameList, o.getQualifier());
				recordList.add(row);
			}
		} catch (ARException e) {
			message = "Exception getting Escalation List: " + e.getMessage();
			logger.info(message);
			updateMessage(message);
		}
		try {
			message = "Getting list of Containers from server";
			logger.info(message);
			updateMessage(message);
			ContainerCriteria criteria = new ContainerCriteria();
			criteria.setPropertiesToRetrieve(ContainerCriteria.PROPERTY_LIST | ContainerCriteria.CONTAINER_TYPE | ContainerCriteria.CONTAINER_OWNER | ContainerCriteria.TIMESTAMP);
			int[] typeArray = new int[1];
			List<Container> list = conn.getListContainerObjects(0L, typeArray, true, null, null, criteria);
			message = "Processing " + list.size() + " Containers";
			logger.info(message);
			updateMessage(message);
			for (Container o : list) {
				int type = getCustomizationType(o);
				String meta = "";
				List<ContainerOwner> coList = o.getContainerOwner();
				// The detail text names only the first owner, and only when its type is 2. Every
				// owner of type 2 is still recorded on the row below.
				if (coList != null && coList.size() >= 1) {
					ContainerOwner co = coList.get(0);
					if (co.getType() == 2) {
						meta = "Primary Form: " + co.getName();
					}
				}
				ObjectFinderRow row = new ObjectFinderRow(enumContainerType(o.getType()), o.getName(), enumCustomizationType(type), meta, o.getLastUpdateTime(), rowCount++);
				for (ContainerOwner containerOwner : coList) {
					if (containerOwner.getType() == 2) {
						row.setExtraMeta(containerOwner.getName());
					}
				}
				recordList.add(row);
			}
		} catch (ARException e) {
			message = "Exception getting Container List: " + e.getMessage();
			logger.info(message);
			updateMessage(message);
		}
		try {
			message = "Getting list of Menus from server";
			logger.info(message);
			updateMessage(message);
			MenuCriteria criteria = new MenuCriteria();
			criteria.setPropertiesToRetrieve(MenuCriteria.PROPERTY_LIST | MenuCriteria.TIMESTAMP);
			List<Menu> list = conn.getListMenuObjects(0L, null, criteria);
			message = "Processing " + list.size() + " Menus";
			logger.info(message);
			updateMessage(message);
			// Menus and images carry no workflow, so only the customization type and detail text
			// are filled.
			for (Menu o : list) {
				int type = getCustomizationType(o);
				recordList.add(new ObjectFinderRow("Menu", o.getName(), enumCustomizationType(type), "Menu Type: " + enumMenuType(o.getMenuType()), o.getLastUpdateTime(), rowCount++));
			}
		} catch (ARException e) {
			message = "Exception getting Menu List: " + e.getMessage();
			logger.info(message);
			updateMessage(message);
		}
		try {
			message = "Getting list of Images from server";
			logger.info(message);
			updateMessage(message);
			ImageCriteria criteria = new ImageCriteria();
			criteria.setPropertiesToRetrieve(ImageCriteria.PROPERTY_LIST | ImageCriteria.TIMESTAMP);
			List<Image> list = conn.getListImageObjects(null, criteria);
			message = "Processing " + list.size() + " Images";
			logger.info(message);
			updateMessage(message);
			for (Image o : list) {
				int type = getCustomizationType(o);
				recordList.add(new ObjectFinderRow("Image", o.getName(), enumCustomizationType(type), "", o.getLastUpdateTime(), rowCount++));
			}
		} catch (ARException e) {
			message = "Exception getting Image List: " + e.getMessage();
			logger.info(message);
			updateMessage(message);
		}
		try {
			message = "Getting list of Associations from server";
			logger.info(message);
			updateMessage(message);
			AssociationCriteria criteria = new AssociationCriteria();
			criteria.setPropertiesToRetrieve(
						AssociationCriteria.PROPERTY_LIST
						| AssociationCriteria.FORMS
						| AssociationCriteria.TIMESTAMP
						| AssociationCriteria.PKFK_MAPPING
						| AssociationCriteria.PRIMARY_FORM_QUALIFICATION
						| AssociationCriteria.SECONDARY_FORM_QUALIFICATION
						);
			List<Association> list = conn.getListAssociationObjects(null, criteria);
			message = "Processing " + list.size() + " Associations";
			logger.info(message);
			updateMessage(message);
			for (Association o : list) {
				int type = getCustomizationType(o);
				ObjectFinderRow row = new ObjectFinderRow("Association", o.getName(), enumCustomizationType(type), "Primary Form: " + o.getPrimaryFormName() + " Secondary Form: " + o.getSecondaryFormName(),
						o.getLastUpdateTime(), rowCount++);
				// Each qualification is walked against its own form only, by wrapping that one
				// form name in a list.
				processWorkflowForFields(row, formFieldIDNameMap, Arrays.asList(o.getPrimaryFormName()), o.getPrimaryFormQualification());
				processWorkflowForFields(row, formFieldIDNameMap, Arrays.asList(o.getSecondaryFormName()), o.getSecondaryFormQualification());
				// For each mapping, a direct association records the primary key field on the
				// primary form and the foreign key field on the secondary form.
				if (o instanceof DirectAssociation) {
					DirectAssociation co = (DirectAssociation)o;
					Set<PKFKMapping> mapSet = co.getPkfkMappingSet();
					if (mapSet != null) {
						for (PKFKMapping mapping : co.getPkfkMappingSet()) {
							row.setExtraMeta(co.getPrimaryFormName() + "|" + mapping.getPrimaryKeyFieldId());
							row.setExtraMeta(co.getSecondaryFormName() + "|" + mapping.getForeignKeyFieldId());
						}
					}
				} else if (o instanceof IndirectAssociation) {
					// An indirect association also records the association form and walks its
					// qualification. Both key mapping sets are then recorded the same way as
					// direct mappings.
					IndirectAssociation co = (IndirectAssociation)o;
					row.setExtraMeta(co.getAssociationFormName());
					processWorkflowForFields(row, formFieldIDNameMap, Arrays.asList(co.getAssociationFormName()), co.getAssociationFormQualification());
					Set<PKFKMapping> mapSet;
					AssociationFormKeyMapping afkMapping = co.getKeyMappingToAssociationForm();
					mapSet = afkMapping.getPrimaryFormKeyMapping();
					if (mapSet != null) {
						for (PKFKMapping mapping : mapSet) {
							row.setExtraMeta(co.getPrimaryFormName() + "|" + mapping.getPrimaryKeyFieldId());
							row.setExtraMeta(co.getSecondaryFormName() + "|" + mapping.getForeignKeyFieldId());
						}
					}
					mapSet = afkMapping.getSecondaryFormKeyMapping();
					if (mapSet != null) {
						for (PKFKMapping mapping : mapSet) {
							row.setExtraMeta(co.getPrimaryFormName() + "|" + mapping.getPrimaryKeyFieldId());
							row.setExtraMeta(co.getSecondaryFormName() + "|" + mapping.getForeignKeyFieldId());
						}
					}
				}
				recordList.add(row);
			}
		} catch (ARException e) {
			message = "Exception getting Association List: " + e.getMessage();
			logger.info(message);
			updateMessage(message);
		}
		logger.info("Finished Processing Objects");
		// Final status once every kind has been attempted, whether or not some of them failed.
		updateMessage("Ready");
		return recordList;
	}
}
