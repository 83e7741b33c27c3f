package com.zaldetra.arsys.api;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Renders API structures as indented text through a small set of print primitives (printHeader,
 * printString, printInt, printLong, printBoolean, printValue, print, printNewLine). Nesting adds
 * one tab per level. For example, printAssignInfo called with "" prints its fields at four spaces.
 * The nested printAssignFieldInfo header also sits at four spaces, and that method's fields sit at
 * eight.
 */
public abstract class ObjectPrinter {

    /**
     * Shared by every printer instance and not final, so changing it alters the nesting width of
     * all output.
     */
    static String tab = "    ";

    public void printPropInfoList(String indent, String message,
            PropInfo[] propInfoList) {
        // Common shape of these methods: the header comes first, even for null input. A null
        // argument then prints one placeholder line a level deeper and returns before the trailing
        // blank line, so null structures take two lines and no separator.
        printHeader(indent, message, "\n");
        if (propInfoList == null) {
            printHeader(indent + tab, " Null PropInfo list", "\n");
            return;
        }
        // The count is printed before the elements, so an empty array yields "Number of values: 0"
        // followed only by the blank line. Null elements are left to printPropInfo.
        printInt(indent + tab, "Number of values: ", propInfoList.length, "\n");
        for (int i = 0; i < propInfoList.length; i++) {
            printPropInfo(indent + tab, "PropInfo: ", propInfoList[i]);
        }
        printNewLine();
    }

    public void printPropertyMap(String indent, String message,
            PropertyMap propertyMap) {
        printHeader(indent, message, "\n");
        if (propertyMap == null) {
            printHeader(indent + tab, " Null PropInfo list", "\n");
            return;
        }
        printInt(indent + tab, "Number of values: ", propertyMap.size(), "\n");
        // Keys are unboxed to int, so a null key would throw here. Entries print in the map's own
        // key iteration order, each as a tag line followed by its value looked up by that tag.
        Iterator<Integer> alltags = propertyMap.keySet().iterator();
        while (alltags.hasNext()) {
            int propertyTag = alltags.next();
            // The tag and its value are printed at the same indent, one after the other.
            printPropertyTag(indent + tab, "Property Tag : ", propertyTag);
            printValue(indent + tab, "Property Value : ", propertyMap.get(propertyTag));
        }
        printNewLine();
    }

    public void printAssignFieldInfo(String indent, String message,
            AssignFieldInfo assignFieldInfo) {
        printHeader(indent, message, "\n");
        if (assignFieldInfo == null) {
            printHeader(indent + tab, "Null assign Field Info value ...", "\n");
            return;
        }
        printString(indent + tab, "Server: ", assignFieldInfo.getServer(), "\n");
        printString(indent + tab, "Form: ", assignFieldInfo.getForm(), "\n");
        printLong(indent + tab, "Tag : ", assignFieldInfo.getTag(), "\n");
        // Tag 1 adds the field id and tag 6 adds the currency part; any other tag adds nothing
        // here. The tag 6 branch calls toString on the currency part, so it relies on that part
        // being non-null whenever the tag is 6.
        switch (assignFieldInfo.getTag()) {
            case 1:
                printLong(indent + tab, "FieldID : ", assignFieldInfo.getFieldId(), "\n");
                break;
            case 6:
                printString(indent + tab, "Currency Part: ",
                        assignFieldInfo.getCurrencyPart().toString(), "\n");
                break;
            default:
        }
        // This runs for every tag, so for tag 1 the field id appears twice: once inside the switch
        // and once here.
        printLong(indent + tab, "FieldID : ", assignFieldInfo.getFieldId(), "\n");
        printQualifierInfo(indent + tab, "QualifierInfo: ", assignFieldInfo.getQualifier());
        printLong(indent + tab, "No Match Option : ", assignFieldInfo.getNoMatchOption(), "\n");
        printLong(indent + tab, "Multi Match Option : ", assignFieldInfo.getMultiMatchOption(),
                "\n");
        printStatusHistoryValue(indent + tab, "Status History: ",
                assignFieldInfo.getStatHistory());
        printNewLine();
    }

    public void printStatusHistoryValue(String indent, String message,
            StatusHistoryValueIndicator statHistoryValue) {
        printHeader(indent, message, "\n");
        if (statHistoryValue == null) {
            printHeader(indent + tab, "Null Status History value ...", "\n");
            return;
        }
        printBoolean(indent + tab, "Time : ", statHistoryValue.isTime(), "\n");
        printInt(indent + tab, "Value : ", statHistoryValue.getEnumValue(), "\n");
        printNewLine();
    }

    public void printAssignSQLInfo(String indent, String message, AssignSQLInfo assignSQLInfo) {
        printHeader(indent, message, "\n");
        if (assignSQLInfo == null) {
            printHeader(indent + tab, "Null AssignSQLInfo value...", "\n");
            return;
        }
        printString(indent + tab, "Server: ", assignSQLInfo.getServer(), "\n");
        // A null command is reported with a fixed marker through printHeader instead of being
        // handed to printString. printSQLInfo, printMessageInfo, printChangeFieldAction and
        // printDDEAction follow the same guard.
        if (assignSQLInfo.getSqlCommand() == null) {
            printHeader(indent + tab, "SQL Command: NULL", "\n");
        } else {
            printString(indent + tab, "SQL Command: ", assignSQLInfo.getSqlCommand(), "\n");
        }
        printLong(indent + tab, "Value Index: ", assignSQLInfo.getValueIndex(), "\n");
        printLong(indent + tab, "No Match Option : ", assignSQLInfo.getNoMatchOption(), "\n");
        printLong(indent + tab, "Multi Match Option : ", assignSQLInfo.getMultiMatchOption(),
                "\n");
        printNewLine();
    }

    /**
     * Every sub-structure is printed whatever the assign type is. Those that do not apply come
     * back null and show up as their own "Null ..." placeholder lines, which keeps the output
     * shape the same for every assignment.
     */
    public void printAssignInfo(String indent, String message, AssignInfo assignment) {
        printHeader(indent, message, "\n");
        if (assignment == null) {
            printHeader(indent + tab, "Null AssignInfo value...", "\n");
            return;
        }
        // The string form is printed only when present.
        if (assignment.getAssignmentAsString() != null) {
            printString(indent + tab, "AssignInfo (as string) : ",
                    assignment.getAssignmentAsString(), "/n");
        }
        printLong(indent + tab, "Assign Type : ", assignment.getAssignType(), "\n");
        printArithOpAssignInfo(indent + tab, "AssignInfo :", assignment.getArithOp());
        printAssignFieldInfo(indent + tab, "AssignFieldInfo :", assignment.getField());
        printFunctionAssignInfo(indent + tab, "Function Assign Info :", assignment.getFunction());
        printAssignSQLInfo(indent + tab, "Assign SQL Info :", assignment.getSql());
        printString(indent + tab, "Process :", assignment.getProcess(), "\n");
        printDDEAction(indent + tab, "DDE Info :", assignment.getDde());
        printValue(indent + tab, "Value :", assignment.getValue());
        printNewLine();
    }

    public void printAssignInfoList(String indent, String message,
            AssignInfo[] assignInfoList) {
        printHeader(indent, message, "\n");
        if (assignInfoList == null) {
            printHeader(indent + tab, " Null AssignInfo list", "\n");
            return;
        }
        printInt(indent + tab, "Number of values: ", assignInfoList.length, "\n");
        for (int i = 0; i < assignInfoList.length; i++) {
            printAssignInfo(indent + tab, "AssignInfoInfo: ", assignInfoList[i]);
        }
        printNewLine();
    }

    public void printFieldAssignInfo(String indent, String message,
            FieldAssignInfo fieldAssignInfo) {
        printHeader(indent, message, "\n");
        if (fieldAssignInfo == null) {
            printHeader(indent + tab, "Null AssignSQLInfo value...", "\n");
            return;
        }
        printInt(indent + tab, "Field Id : ", fieldAssignInfo.getFieldId(), "\n");
        // The string form is optional and is printed only when present. The structured assignment
        // below is always printed and handles null itself.
        if (fieldAssignInfo.getAssignmentAsString() != null) {
            printString(indent + tab, " AssignInfo (as string) : ",
                    fieldAssignInfo.getAssignmentAsString(), "/n");
        }
        printAssignInfo(indent + tab, " AssignInfo : ", fieldAssignInfo.getAssignment());
        printNewLine();
    }

    /**
     * Each source variant contributes its own detail lines. The set-fields list is printed for
     * every variant, including the screen and transaction ones that have no details of their own.
     * This method prints at the caller's indent, not one level deeper.
     */
    public void printSetFieldsActionInfo(String indent, String message, SetFieldsAction action) {
        printHeader(indent, message, "\n");
        if (action == null) {
            printHeader(indent + tab, " Null Set Fields Info", "\n");
            return;
        }

        // These two variants carry no source details, so only the shared set-fields list follows.
        if (action instanceof SetFieldsFromCurrentScreen
                || action instanceof SetFieldsFromCurrentTransaction) {
            // No headers for those
        } else if (action instanceof SetFieldsFromForm) {
            printString(indent, "Sample Server: ",
                    ((SetFieldsFromForm) action).getSampleServer(), "/n");
            printString(indent, "Sample Form: ", ((SetFieldsFromForm) action).getSampleForm(),
                    "/n");
        } else if (action instanceof SetFieldsFromFilterAPI) {
            print(indent, "Input Value List:",
                    ((SetFieldsFromFilterAPI) action).getInputAssignList());
        } else if (action instanceof SetFieldsFromSQL) {
            printString(indent, "Sql Command: ", ((SetFieldsFromSQL) action).getSqlCommand(), "/n");
            printInt(indent, "No Match Option: ", ((SetFieldsFromSQL) action).getNoMatchOption(),
                    "/n");
            printInt(indent, "Multi Match Option: ",
                    ((SetFieldsFromSQL) action).getMultiMatchOption(), "/n");
        }

        print(indent, "Set Fields: ", action.getSetFieldsList());
    }

    public void printFunctionAssignInfo(String indent, String message,
            FunctionAssignInfo functionAssign) {
        printHeader(indent, message, "\n");
        if (functionAssign == null) {
            printHeader(indent + tab, "Null FunctionAssignInfo....", "\n");
            return;
        }
        printLong(indent + tab, "Function Code : ", functionAssign.getFunctionCode(), "\n");
        // The item count is printed as the action reports it, separately from the parameter list
        // printed after it.
        printLong(indent + tab, "Number of items : ", functionAssign.getNumItems(), "\n");
        print(indent + tab, "Parameters List :", functionAssign.getParameterList());
        printNewLine();
    }

    public void printNotifyActionInfo(String indent, String message, NotifyAction notifyAction) {
        printHeader(indent, message, "\n");
        if (notifyAction == null) {
            printHeader(indent + tab, "Null NotifyActionInfo....", "\n");
            return;
        }
        printLong(indent + tab, "Notify Mechanism: ", notifyAction.getNotifyMechanism(), "\n");
        printLong(indent + tab, "Notify Priority: ", notifyAction.getNotifyPriority(), "\n");
        printInt(indent + tab, "Notify Mechanism X Ref: ", notifyAction.getNotifyMechanismXRef(),
                "\n");
        printString(indent + tab, "User: ", notifyAction.getUser(), "\n");
        printString(indent + tab, "Notify Text: ", notifyAction.getNotifyText(), "\n");
        printString(indent + tab, "Subject Text: ", notifyAction.getSubjectText(), "\n");
        printLong(indent + tab, "FieldIdListType: ", notifyAction.getFieldIdListType(), "\n");
        printIntList(indent + tab, "Field ID List: ", notifyAction.getFieldIdList());
        printNewLine();
    }

    public void printFilterActionInfoList(String indent, String message,
            FilterAction[] filterActions) {
        printHeader(indent, message, "\n");
        if (filterActions == null) {
            printHeader(indent + tab, " Null FilterAction list", "\n");
            return;
        }
        printInt(indent + tab, "Number of actions: ", filterActions.length, "\n");
        for (int i = 0; i < filterActions.length; i++) {
            // The label carries the zero-based position, giving lines such as "FilterAction 0 : ".
            printFilterAction(indent + tab, "FilterAction " + i + " : ", filterActions[i]);
        }
        printNewLine();
    }

    /**
     * The long is narrowed to int before the switch, so only its low 32 bits pick the case. For
     * example, 4294967297L narrows to 1 and prints NOTIFY, while the default branch prints the
     * original long. The message parameter is not printed here.
     */
    public void printFilterActionName(String indent, String message, long filterAction) {
        switch ((int) filterAction) {
            case 1:
                printString(indent + "Action Name: NOTIFY");
                break;
            case 2:
                printString(indent + "Action Name: MESSAGE");
                break;
            case 3:
                printString(indent + "Action Name: LOG TO FILE");
                break;
            case 4:
                printString(indent + "Action Name: SET FIELDS");
                break;
            case 5:
                printString(indent + "Action Name: PROCESS");
                break;
            case 6:
                printString(indent + "Action Name: PUSH FIELDS");
                break;
            case 7:
                printString(indent + "Action Name: DIRECT SQL");
                break;
            case 8:
                printString(indent + "Action Name: GOTO");
                break;
            case 9:
                printString(indent + "Action Name: CALL GUIDE");
                break;
            default:
                printString(indent + "Action Name:    <undefined action > " + filterAction);
                break;

        }
        printNewLine();
    }

    /**
     * Each action prints its header, then its simple class name, then at most one detail block.
     * Actions that match no branch below print only the class name.
     */
    public void printFilterAction(String indent, String message, FilterAction filterAction) {
        printHeader(indent, message, "\n");
        if (filterAction == null) {
            printHeader(indent + tab, "Null FilterAction....", "\n");
            return;
        }
        // The simple name is printed whether or not a branch below matches.
        printString(indent + tab, "Action : ", filterAction.getClass().getSimpleName());
        // The instanceof chain stops at the first match, so a type that is a subtype of two listed
        // classes gets only the earlier branch. Keep more specific types above their supertypes
        // when adding branches.
        if (filterAction instanceof CallGuideAction) {
            printCallGuideInfo(indent + tab, "Call Guide : ",
                    (CallGuideAction) filterAction);
        } else if (filterAction instanceof DirectSqlAction) {
            printSQLInfo(indent + tab, "SQL Command: ", (DirectSqlAction) filterAction);
        } else if (filterAction instanceof GotoAction) {
            printGotoActionInfo(indent + tab, "Goto : ", (GotoAction) filterAction);
        } else if (filterAction instanceof LogAction) {
            printString(indent + tab, "Log To File : ",
                    ((LogAction) filterAction).getFilePath(), "\n");
        } else if (filterAction instanceof FilterMessageAction) {
            printFilterStatusInfo(indent + tab, "Message: ",
                    (FilterMessageAction) filterAction);
        } else if (filterAction instanceof NotifyAction) {
            printNotifyActionInfo(indent + tab, "Notify: ", (NotifyAction) filterAction);
        } else if (filterAction instanceof PushFieldsAction) {
            printPushFieldsAction(indent + tab, "Push Fields: ",
                    (PushFieldsAction) filterAction);
        } else if (filterAction instanceof RunProcessAction) {
            printString(indent + tab, "Run Process : ",
                    ((RunProcessAction) filterAction).getCommandLine(), "\n");
        } else if (filterAction instanceof SetFieldsAction) {
            printSetFieldsActionInfo(indent + tab, "Set Fields: ",
                    (SetFieldsAction) filterAction);
        }
        printNewLine();
    }

    public void printFilterStatusInfo(String indent, String message,
            FilterMessageAction msgInfo) {
        printHeader(indent, message, "\n");
        if (msgInfo == null) {
            printHeader(indent + tab, "Null FilterStatusInfo....", "\n");
            return;
        }
        // These labels carry three spaces of their own, so the message fields sit deeper than
        // indent + tab.
        printLong(indent + tab, "   Message type : ", msgInfo.getMessageType(), "\n");
        printLong(indent + tab, "   Message number : ", msgInfo.getMessageNum(), "\n");
        printString(indent + tab, "   Message Text : ", msgInfo.getMessageText(), "\n");
        printNewLine();
    }

    public void printPushFieldsInfo(String indent, String message,
            PushFieldsInfo pushFieldInfo) {
        printHeader(indent, message, "\n");
        if (pushFieldInfo == null) {
            printHeader(indent + tab, "Null PushFieldsInfo....", "\n");
            return;
        }
        printAssignFieldInfo(indent + tab, "Assign Field Info: ", pushFieldInfo.getField());
        printAssignInfo(indent + tab, "Assign Info: ", pushFieldInfo.getAssignment());
        printNewLine();
    }

    public void printPushFieldsInfoList(String indent, String message,
            PushFieldsInfo[] pushFieldsInfoList) {
        printHeader(indent, message, "\n");
        if (pushFieldsInfoList == null) {
            printHeader(indent + tab, " Null PushFieldsInfo list", "\n");
            return;
        }
        printInt(indent + tab, "Number of values: ", pushFieldsInfoList.length, "\n");
        for (int i = 0; i < pushFieldsInfoList.length; i++) {
            printPushFieldsInfo(indent + tab, "PushFieldsInfo: ", pushFieldsInfoList[i]);
        }
        printNewLine();
    }

    public void printPushFieldsAction(String indent, String message,
            PushFieldsAction pushFieldAction) {
        printHeader(indent, message, "\n");
        if (pushFieldAction == null) {
            printHeader(indent + tab, " Null Push Fields Info", "\n");
            return;
        }
        printString(indent, "Sample Server: ", pushFieldAction.getSampleServer(), "/n");
        printString(indent, "Sample Form: ", pushFieldAction.getSampleForm(), "/n");
        // Server and form are printed at the caller's indent, like the set-fields variant, and
        // then the push list is printed.
        print(indent, "Push Fields: ", pushFieldAction.getPushFieldsList());
    }

    public void printSQLInfo(String indent, String message, DirectSqlAction sqlInfo) {
        printHeader(indent, message, "\n");
        if (sqlInfo == null) {
            printHeader(indent + tab, " Null SQL Info", "\n");
            return;
        }
        if (sqlInfo.getServer() != null) {
            printString(indent + tab, " Server: ", sqlInfo.getServer(), "\n");
        } else {
            printHeader(indent + tab, "Server: <NULL> ", "\n");
        }
        if (sqlInfo.getCommand() != null) {
            printString(indent + tab, "SQL Command: ", sqlInfo.getCommand(), "\n");
        } else {
            printHeader(indent + tab, "SQL Command: NULL", "\n");
        }
        printNewLine();
    }

    public void printGotoActionInfo(String indent, String message, GotoAction gotoActionInfo) {
        printHeader(indent, message, "\n");
        if (gotoActionInfo == null) {
            printHeader(indent + tab, " Null GotoActionInfo.....", "\n");
            return;
        }
        printLong(indent + tab, "Tag: ", gotoActionInfo.getTag(), "\n");
        printLong(indent + tab, "FieldID or Value : ", gotoActionInfo.getFieldIdOrValue(), "\n");
        printNewLine();
    }

    public void printMacroParmInfo(String indent, String message, MacroParmInfo macroInfo) {
        printHeader(indent, message, "\n");
        if (macroInfo == null) {
            printHeader(indent + tab, " Null MacroParmInfo.....", "\n");
            return;
        }
        printString(indent + tab, "Name: ", macroInfo.getName(), "\n");
        printString(indent + tab, "Value: ", macroInfo.getValue(), "\n");
        printNewLine();
    }

    public void printMacroParmInfoList(String indent, String message,
            Map<String, String> macroInfoList) {
        printHeader(indent, message, "\n");
        if (macroInfoList == null) {
            printHeader(indent + tab, " Null MacroParmInfo list", "\n");
            return;
        }
        // The count comes from the map size, and pairs are printed in key-set order, each value
        // fetched by its key. An empty map prints the count of 0 and the blank line only.
        printInt(indent + tab, "Number of values: ", macroInfoList.size(), "\n");
        Set<String> keys = macroInfoList.keySet();

        for (String key : keys) {
            printString(indent + tab, "Name: ", key, "\n");
            printString(indent + tab, "Value: ", macroInfoList.get(key), "\n");
        }
        printNewLine();
    }

    public void printRunMacroAction(String indent, String message,
            RunMacroAction runMacroActionInfo) {
        printHeader(indent, message, "\n");
        if (runMacroActionInfo == null) {
            printHeader(indent + tab, " Null GotoActionInfo.....", "\n");
            return;
        }
        printString(indent + tab, "Macro name: ", runMacroActionInfo.getMacroName(), "\n");
        printString(indent + tab, "Macro text: ", runMacroActionInfo.getMacroText(), "\n");
        // Macro parameters are a name-to-value map printed by printMacroParmInfoList, not a list
        // of MacroParmInfo objects.
        printMacroParmInfoList(indent + tab, "Macro Param List :", runMacroActionInfo
                .getMacroParms());
        printNewLine();
    }

    public void printMessageInfo(String indent, String message, MessageAction messageInfo) {
        printHeader(indent, message, "\n");
        if (messageInfo == null) {
            printHeader(indent + tab, " Null GotoActionInfo.....", "\n");
            return;
        }
        printLong(indent + tab, "Message type : ", messageInfo.getMessageType(), "\n");
        printLong(indent + tab, "Message number : ", messageInfo.getMessageNum(), "\n");
        if (messageInfo.getMessageText() != null) {
            printString(indent + tab, "Message: ", messageInfo.getMessageText(), "\n");
        } else {
            printHeader(indent + tab, "Message: <NULL>", "\n");
        }
        printBoolean(indent + tab, "Use Prompting Pane : ", messageInfo.isUsePromptingPane(),
                "\n");
        printNewLine();
    }

    public void printChangeFieldAction(String indent, String message,
            ChangeFieldAction changeFieldInfo) {
        printHeader(indent, message, "\n");
        if (changeFieldInfo == null) {
            printHeader(indent + tab, " Null FieldCharacteristics Info.....", "\n");
            return;
        }
        printInt(indent + tab, "Option: ", changeFieldInfo.getOption(), "\n");
        printInt(indent + tab, "Field Id: ", changeFieldInfo.getFieldId(), "\n");
        printLong(indent + tab, "Reset Focus:", changeFieldInfo.getFocus(), "\n");
        printLong(indent + tab, "Access option:", changeFieldInfo.getAccessOption(), "\n");
        if (changeFieldInfo.getCharMenu() == null) {
            printHeader(indent + tab, "Char menu: NULL", "\n");
        } else {
            printString(indent + tab, "Char menu: ", changeFieldInfo.getCharMenu(), "\n");
        }
        // Properties go through printPropertyMap, so a null map prints its own placeholder.
        printPropertyMap(indent + tab, "Properties :", changeFieldInfo.getProps());
        printNewLine();
    }

    public void printDDEAction(String indent, String message, DDEAction ddeAction) {
        printHeader(indent, message, "\n");
        if (ddeAction == null) {
            printHeader(indent + tab, " Null DDE Info.....", "\n");
            return;
        }
        if (ddeAction.getServiceName() != null) {
            printString(indent + tab, "Service name:", ddeAction.getServiceName(), "\n");
        } else {
            printHeader(indent + tab, "Service name: < NULL >", "\n");
        }
        if (ddeAction.getTopic() != null) {
            printString(indent + tab, "Topic:", ddeAction.getTopic(), "\n");
        } else {
            printHeader(indent + tab, "Topic: < NULL >", "\n");
        }
        printLong(indent + tab, "Action: ", ddeAction.getAction(), "\n");
        if (ddeAction.getPathToProgram() != null) {
            printString(indent + tab, "Path to Program:", ddeAction.getPathToProgram(), "\n");
        } else {
            printHeader(indent + tab, "Path to Program:< NULL >", "\n");
        }
        if (ddeAction.getCommand() != null) {
            printString(indent + tab, "Command: ", ddeAction.getCommand(), "\n");
        } else {
            printHeader(indent + tab, "Command: <NULL> ", "\n");
        }
        if (ddeAction.getItem() != null) {
            printString(indent + tab, "Item:", ddeAction.getItem(), "\n");
        } else {
            // Unlike the other DDE fields, a null item prints only the bare label with no NULL
            // marker.
            printHeader(indent + tab, "Item:", "\n");
        }

        printNewLine();
    }

    public void printOleAutomationAction(String indent, String message,
            OleAutomationAction automationInfo) {
        printHeader(indent, message, "\n");
        if (automationInfo == null) {
            printHeader(indent + tab, " Null Automation Info.....", "\n");
            return;
        }
        printString(indent + tab, "Auto Server name:", automationInfo.getAutoServerName(),
                "\n");
        printBoolean(indent + tab, "Automation Server Showing flag :",
                automationInfo.isVisible(), "\n");
        printString(indent + tab, "Class Id:", automationInfo.getClsId(), "\n");
        printString(indent + tab, "Automation Action: ", automationInfo.getAction(), "\n");
        print(indent + tab, "Com methods list: ", automationInfo.getMethodList());
        printNewLine();
    }

    public void printCOMValueInfo(String indent, String message, COMValueInfo comValueInfo) {
        printHeader(indent, message, "\n");
        if (comValueInfo == null) {
            printHeader(indent + tab, " Null COMValueInfo.....", "\n");
            return;
        }
        printInt(indent + tab, "FieldId: ", comValueInfo.getFieldId(), "\n");
        printInt(indent + tab, "TransientId: ", comValueInfo.getTransId(), "\n");
        printLong(indent + tab, "Value Type: ", comValueInfo.getValueType(), "\n");
        printString(indent + tab, "ValueId: ", comValueInfo.getValueIId(), "\n");
        printValue(indent + tab, "value: ", comValueInfo.getValue());
        printNewLine();
    }

    public void printCOMMethodInfoList(String indent, String message,
            COMMethodInfo[] methodInfoList) {
        printHeader(indent, message, "\n");
        if (methodInfoList == null) {
            printHeader(indent + tab, " Null COMMethodInfo List....", "\n");
            return;
        }
        printInt(indent + tab, "Number of Items : ", methodInfoList.length, "\n");
        for (int i = 0; i < methodInfoList.length; i++) {
            // Items are printed with a null message, so each item's header carries only the
            // indent. Indexes run from 0 to length - 1 in array order.
            printCOMMethodInfo(indent + tab, null, methodInfoList[i]);
        }
        printNewLine();
    }

    public void printCOMMethodInfo(String indent, String message, COMMethodInfo methodInfo) {
        printHeader(indent, message, "\n");
        if (methodInfo == null) {
            printHeader(indent + tab, " Null COMMethodInfo Info....", "\n");
            return;
        }
        printString(indent + tab, "Method Name: ", methodInfo.getMethodName(), "\n");
        printString(indent + tab, "Method Interface Id: ", methodInfo.getMethodIId(), "\n");
        printLong(indent + tab, "Method Type: ", methodInfo.getMethodType(), "\n");
        printCOMValueInfo(indent + tab, "Method:", methodInfo.getMethodValue());
        // The message already ends with a newline, and printHeader adds another after it.
        printCOMMethodParmInfoList(indent + tab, " Parameter List: \n", methodInfo
                .getParameterList());
        printNewLine();
    }

    public void printCOMMethodParmInfoList(String indent, String message,
            List<COMMethodParmInfo> methodParmInfoList) {
        printHeader(indent, message, "\n");
        if (methodParmInfoList == null) {
            printHeader(indent + tab, " Null COMMethodParmInfo List", "\n");
            return;
        }
        printInt(indent + tab, "Number of Items : ", methodParmInfoList.size(), "\n");
        for (int i = 0; i < methodParmInfoList.size(); i++) {
            // Parameters print in list order with a null message. Each is fetched by index, which
            // assumes a list with cheap random access for long lists.
            printCOMMethodParmInfo(indent + tab, null, methodParmInfoList.get(i));
        }
        printNewLine();
    }

    public void printCOMMethodParmInfo(String indent, String message,
            COMMethodParmInfo methodParmInfo) {
        printHeader(indent, message, "\n");
        if (methodParmInfo == null) {
            printHeader(indent + tab, " Null COMMethodParmInfo", "\n");
            return;
        }
        printString(indent + tab, "Parameter Name: ", methodParmInfo.getParmName(), "\n");
        printLong(indent + tab, "Parameter Type: ", methodParmInfo.getParmType(), "\n");
        // The parameter value block is the last output, and no blank line follows it.
        printCOMValueInfo(indent + tab, "Parameter: ", methodParmInfo.getParmValue());
    }

}
