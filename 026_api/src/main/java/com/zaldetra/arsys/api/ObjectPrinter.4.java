package com.zaldetra.arsys.api;
import java.util.List;
import java.util.Map;
import java.util.Set;

// Printing methods for active link actions, active links, permissions and groups,
// and the generic print dispatch.
public abstract class ObjectPrinter {
    /**
     * One nesting step is this four-space string. Each printer indents its own fields by one tab
     * past the indent it was given, so nested objects shift right by four spaces per level.
     */
    static String tab = "    ";

    /**
     * Like every typed printer here, the label heading is printed before the null check, so a null
     * action still shows its label and then a null note one tab deeper.
     */
    public void printOpenWindowAction(String indent, String label, OpenWindowAction action) {
        printHeader(indent, label, "\n");
        if (action == null) {
            printHeader(indent + tab, " Null OpenDlg Info", "\n");
            return;
        }
        printString(indent + tab, "Server Name: ", action.getServerName(), "\n");
        printString(indent + tab, "Form Name: ", action.getFormName(), "\n");
        printString(indent + tab, "Vui Label: ", action.getVuiLabel(), "\n");
        printBoolean(indent + tab, "Close Box Showing flag : ", action.isCloseBox(), "\n");
        // The field-pair collections go through the generic print, which prints a count and then
        // each element one tab further in.
        print(indent + tab, "Input Value Fields : ", action.getInputValueFieldPairs());
        print(indent + tab, "Output Value Fields : ", action.getOutputValueFieldPairs());
        printInt(indent + tab, "Window Mode: ", action.getWindowMode(), "\n");
        printString(indent + tab, "Target Location: ", action.getTargetLocation(), "\n");
        printQualifierInfo(indent + tab, "Query: ", action.getQuery());
        printBoolean(indent + tab, "No Match Continue: ", action.isNoMatchContinue(), "\n");
        printBoolean(indent + tab, "Suppress Empty List: ", action.isSuppressEmptyLst(), "\n");
        printMessageInfo(indent + tab, "Message: ", action.getMsg());
        printLong(indent + tab, "Polling Interval: ", action.getPollinginterval(), "\n");
        printString(indent + tab, "Report String: ", action.getReportString(), "\n");
        print(indent + tab, "Sort Order List: ", action.getSortOrderList());
        printNewLine();
    }

    public void printCallGuideInfo(String indent, String label, CallGuideAction action) {
        printHeader(indent, label, "\n");
        if (action == null) {
            printHeader(indent + tab, " Null CallGuide Info", "\n");
            return;
        }
        printString(indent + tab, "Server Name: ", action.getServerName(), "\n");
        printString(indent + tab, "Guide Name: ", action.getGuideName(), "\n");
        printInt(indent + tab, "Guide Mode: ", action.getGuideMode(), "\n");
        printInt(indent + tab, "Table Field: ", action.getGuideTableId(), "\n");
        print(indent + tab, "Input Value Fields : ", action.getInputValueFieldPairs());
        print(indent + tab, "Output Value Fields : ", action.getOutputValueFieldPairs());
        printString(indent + tab, "Sample Server Name: ", action.getSampleServer(), "\n");
        printString(indent + tab, "Sample Guide Name: ", action.getSampleGuide(), "\n");
        printNewLine();
    }

    public void printExitGuideInfo(String indent, String label, ExitGuideAction action) {
        printHeader(indent, label, "\n");
        if (action == null) {
            printHeader(indent + tab, " Null ExitGuide Info", "\n");
            return;
        }
        printBoolean(indent + tab, "Close All Windows : ", action.isCloseAll(), "\n");
        printNewLine();
    }

    public void printGotoGuideLabelInfo(String indent, String label, GotoGuideLabelAction action) {
        printHeader(indent, label, "\n");
        if (action == null) {
            printHeader(indent + tab, " Null GotoGuideLabel Info", "\n");
            return;
        }
        printString(indent + tab, "Label: ", action.getLabel(), "\n");
        printNewLine();
    }

    public void printWaitAction(String indent, String label, WaitAction action) {
        printHeader(indent, label, "\n");
        if (action == null) {
            printHeader(indent + tab, " Null WaitAction....", "\n");
            return;
        }
        printString(indent + tab, "Continue Button Title: ", action.getContinueButtonTitle(), "\n");
        printNewLine();
    }

    public void printCloseWindowAction(String indent, String label, CloseWindowAction action) {
        printHeader(indent, label, "\n");
        if (action == null) {
            printHeader(indent + tab, " Null Close Window Info....", "\n");
            return;
        }
        printBoolean(indent + tab, "Close All: ", action.isCloseAll(), "\n");
        printNewLine();
    }

    /**
     * The label argument is not printed. Each line is prefixed with the indent and "Action Name:
     * ".
     */
    public void printActiveLinkActionName(String indent, String label, long actionId) {
        // The id is narrowed to int before matching, so only its low 32 bits count. For example,
        // 4294967297 matches case 1. Ids outside 1 to 17 print the raw long value after the
        // undefined marker.
        switch ((int) actionId) {
            case 1:
                printString(indent + "Action Name: " + "RUN MACRO");
                break;
            case 2:
                printString(indent + "Action Name: " + "SET FIELDS");
                break;
            case 3:
                printString(indent + "Action Name: " + "RUN PROCESS");
                break;
            case 4:
                printString(indent + "Action Name: " + "MESSAGE");
                break;
            case 5:
                printString(indent + "Action Name: " + "CHANGE FILED");
                break;
            case 6:
                printString(indent + "Action Name: " + "DDE");
                break;
            case 7:
                printString(indent + "Action Name: " + "PUSH FIELDS");
                break;
            case 8:
                printString(indent + "Action Name: " + "DIRECT SQL");
                break;
            case 9:
                printString(indent + "Action Name: " + "OLE AUTOMATION");
                break;
            case 10:
                printString(indent + "Action Name: " + "OPEN DIALOG/WINDOW");
                break;
            case 11:
                printString(indent + "Action Name: " + "CCOMMIT CHANGES");
                break;
            case 12:
                printString(indent + "Action Name: " + "CLOSE WINDOW");
                break;
            case 13:
                printString(indent + "Action Name: " + "CALL GUIDE");
                break;
            case 14:
                printString(indent + "Action Name: " + "EXIT GUIDE");
                break;
            case 15:
                printString(indent + "Action Name: " + "GOTO GUIDE LABEL");
                break;
            case 16:
                printString(indent + "Action Name: " + "WAIT");
                break;
            case 17:
                printString(indent + "Action Name: " + "GOTO");
                break;
            default:
                printString(indent + "Action Name: " + "   " + "<undefined action > " + actionId);
                break;
        }
        printNewLine();
    }

    /**
     * Prints the simple class name and then hands off to the printer for that action type. An
     * action that matches none of the instanceof checks prints only its class name.
     */
    public void printActiveLinkActionInfo(String indent, String label, ActiveLinkAction action) {
        printHeader(indent, label, "\n");
        if (action == null) {
            printHeader(indent + tab, " Null ActiveLinkAction Info", "\n");
            return;
        }
        printString(indent + tab, "Action : ", action.getClass().getSimpleName());
        // The checks run in order, so an object that is an instance of two listed types uses the
        // first branch. Keep subtypes above their supertypes when adding new ones.
        if (action instanceof CallGuideAction) {
            printCallGuideInfo(indent + tab, "Call Guide : ", (CallGuideAction) action);
        } else if (action instanceof ChangeFieldAction) {
            printChangeFieldAction(indent + tab, "Change Field : ", (ChangeFieldAction) action);
        } else if (action instanceof CloseWindowAction) {
            printCloseWindowAction(indent + tab, "Close Window : ", (CloseWindowAction) action);
        } else if (action instanceof OleAutomationAction) {
            printOleAutomationAction(indent + tab, "OLE Automation Action: ", (OleAutomationAction) action);
        } else if (action instanceof DDEAction) {
            printDDEAction(indent + tab, "DDE : ", (DDEAction) action);
        } else if (action instanceof OpenWindowAction) {
            printOpenWindowAction(indent + tab, "Open Window : ", (OpenWindowAction) action);
        } else if (action instanceof DirectSqlAction) {
            printSQLInfo(indent + tab, "Direct SQL : ", (DirectSqlAction) action);
        } else if (action instanceof GotoAction) {
            printGotoActionInfo(indent + tab, "Goto : ", (GotoAction) action);
        } else if (action instanceof RunMacroAction) {
            printRunMacroAction(indent + tab, "Run Macro : ", (RunMacroAction) action);
        } else if (action instanceof MessageAction) {
            printMessageInfo(indent + tab, "Message: ", (MessageAction) action);
        } else if (action instanceof NotifyAction) {
            printNotifyActionInfo(indent + tab, "Notify: ", (NotifyAction) action);
        } else if (action instanceof PushFieldsAction) {
            printPushFieldsAction(indent + tab, "Push Fields: ", (PushFieldsAction) action);
        } else if (action instanceof RunProcessAction) {
            printString(indent + tab, "Run Process : ", ((RunProcessAction) action).getCommandLine(), "\n");
        } else if (action instanceof SetFieldsAction) {
            printSetFieldsActionInfo(indent + tab, "Set Fields: ", (SetFieldsAction) action);
        } else if (action instanceof WaitAction) {
            printWaitAction(indent + tab, "Set Fields: ", (WaitAction) action);
        }
        printNewLine();
    }

    /**
     * isIfList only chooses the heading for the count line: the if-branch list or the else list.
     * Each action is printed with a null label.
     */
    public void printActiveLinkActionInfoList(String indent, String label, List<ActiveLinkAction> actionList, boolean isIfList) {
        printHeader(indent, label, "\n");
        if (actionList == null) {
            printHeader(indent + tab, "Null ActiveLinkActionInfo list..", "\n");
            return;
        }
        // A null list returns before this point, so no count is printed for a missing list.
        if (isIfList) {
            printInt(indent + tab, "Active Link Action List items: ", actionList.size(), "\n");
        } else {
            printInt(indent + tab, "Active Link Else List items: ", actionList.size(), "\n");
        }
        for (int i = 0; i < actionList.size(); i++) {
            printActiveLinkActionInfo(indent + tab, null, actionList.get(i));
        }
        printNewLine();
    }

    /**
     * This array form prints every active link in full. printActiveLinkListNames prints only the
     * names.
     */
    public void printActiveLinkList(String indent, String label, ActiveLink[] lst) {
        printHeader(indent, label, "\n");
        if (lst == null) {
            printHeader(indent + tab, "Null ActiveLink list..", "\n");
            return;
        }
        printInt(indent + tab, "Number of Items : ", lst.length, "\n");
        for (int i = 0; i < lst.length; i++) {
            printActiveLink(indent + tab, "ActiveLink Info:", lst[i]);
        }
        printNewLine();
    }

    /**
     * Each entry is printed by printActiveLinkName, which ignores its label argument, so the empty
     * string passed here has no effect.
     */
    public void printActiveLinkListNames(String indent, String label, List<ActiveLink> lst) {
        printHeader(indent, label, "\n");
        if (lst == null) {
            printHeader(indent + tab, "Null ActiveLink list..", "\n");
            return;
        }
        printInt(indent + tab, "Number of Items : ", lst.size(), "\n");
        for (int i = 0; i < lst.size(); i++) {
            printActiveLinkName(indent + tab, "", lst.get(i));
        }
        printNewLine();
    }

    public <T> void print(String indent, String label, T object) {
        // A null object prints only "Null object..." at the given indent, and the label is
        // dropped. This differs from the typed printers, which print the label heading first.
        if (object == null) {
            printHeader(indent, "Null object...", "\n");
            return;
        }
        // A map is printed as its entry set. That goes through the Set overload, which prints a
        // count and then each entry one tab deeper.
        if (Map.class.isAssignableFrom(object.getClass())) {
            print(indent, label, ((Map) object).entrySet());
            return;
        }
        // An entry prints its key and then its value, both with the same indent and label, so the
        // output does not mark which line is the key and which is the value.
        if (Map.Entry.class.isAssignableFrom(object.getClass())) {
            print(indent, label, ((Map.Entry) object).getKey());
            print(indent, label, ((Map.Entry) object).getValue());
            return;
        }
        if (Set.class.isAssignableFrom(object.getClass())) {
            // The cast is what makes Java pick the Set overload; without it the call would resolve
            // to this generic method again and recurse until the stack overflows. The List cast
            // below works the same way.
            print(indent, label, (Set) object);
            return;
        }
        if (List.class.isAssignableFrom(object.getClass())) {
            print(indent, label, (List) object);
            return;
        }
        // Branches are tried top to bottom with isAssignableFrom, so an object that matches
        // several types is printed by the first branch it meets. A subtype placed above its
        // supertype, such as ExternalReference above Reference, has to stay above it, or the more
        // general printer takes over.
        if (ActiveLink.class.isAssignableFrom(object.getClass())) {
            printActiveLink(indent, label, (ActiveLink) object);
        } else if (Filter.class.isAssignableFrom(object.getClass())) {
            printFilter(indent, label, (Filter) object);
        } else if (Escalation.class.isAssignableFrom(object.getClass())) {
            printEscalation(indent, label, (Escalation) object);
        } else if (FieldAssignInfo.class.isAssignableFrom(object.getClass())) {
            printFieldAssignInfo(indent, label, (FieldAssignInfo) object);
        } else if (COMMethodInfo.class.isAssignableFrom(object.getClass())) {
            printCOMMethodInfo(indent, label, (COMMethodInfo) object);
        } else if (SortInfo.class.isAssignableFrom(object.getClass())) {
            printSortInfo(indent, label, (SortInfo) object);
        } else if (Value.class.isAssignableFrom(object.getClass())) {
            printValue(indent, label, (Value) object);
        } else if (AssignInfo.class.isAssignableFrom(object.getClass())) {
            printAssignInfo(indent, label, (AssignInfo) object);
        } else if (FilterAction.class.isAssignableFrom(object.getClass())) {
            printFilterAction(indent, label, (FilterAction) object);
        } else if (View.class.isAssignableFrom(object.getClass())) {
            printView(indent, label, (View) object);
        } else if (ExtFieldCandidatesInfo.class.isAssignableFrom(object.getClass())) {
            printExtFieldCandidatesInfo(indent, label, (ExtFieldCandidatesInfo) object);
        } else if (PermissionInfo.class.isAssignableFrom(object.getClass())) {
            printPermissionInfo(indent, label, (PermissionInfo) object);
        } else if (ContainerOwner.class.isAssignableFrom(object.getClass())) {
            printContainerOwner(indent, label, (ContainerOwner) object);
        } else if (ExternalReference.class.isAssignableFrom(object.getClass())) {
            printExternalReference(indent, label, (ExternalReference) object);
        } else if (Reference.class.isAssignableFrom(object.getClass())) {
            printReference(indent, label, (Reference) object);
        } else if (Container.class.isAssignableFrom(object.getClass())) {
            printContainer(indent, label, (Container) object);
        } else if (Menu.class.isAssignableFrom(object.getClass())) {
            printMenu(indent, label, (Menu) object);
        } else if (EnumItem.class.isAssignableFrom(object.getClass())) {
            printEnumItem(indent, label, (EnumItem) object);
        } else if (Field.class.isAssignableFrom(object.getClass())) {
            printField(indent, label, (Field) object);
        } else if (Form.class.isAssignableFrom(object.getClass())) {
            printForm(indent, label, (Form) object);
        } else if (EntryListInfo.class.isAssignableFrom(object.getClass())) {
            printEntryListInfo(indent, label, (EntryListInfo) object);
        } else if (FormAliasInfo.class.isAssignableFrom(object.getClass())) {
            printFormAliasInfo(indent, label, (FormAliasInfo) object);
        } else if (EntryPointInfo.class.isAssignableFrom(object.getClass())) {
            printEntryPoint(indent, label, (EntryPointInfo) object);
        } else if (SupportFile.class.isAssignableFrom(object.getClass())) {
            printSupportFile(indent, label, (SupportFile) object);
        } else if (LicenseInfo.class.isAssignableFrom(object.getClass())) {
            printLicenseInfo(indent, label, (LicenseInfo) object);
        } else if (UserInfo.class.isAssignableFrom(object.getClass())) {
            printUserInfo(indent, label, (UserInfo) object);
        } else if (GroupInfo.class.isAssignableFrom(object.getClass())) {
            printGroupInfo(indent, label, (GroupInfo) object);
        } else if (RoleInfo.class.isAssignableFrom(object.getClass())) {
            printRoleInfo(indent, label, (RoleInfo) object);
        } else if (RoleInfo.class.isAssignableFrom(object.getClass())) {
            printRoleInfo(indent, label, (RoleInfo) object);
        } else if (SQLResult.class.isAssignableFrom(object.getClass())) {
            printSQLResult(indent, label, (SQLResult) object);
        } else if (StatisticsResultInfo.class.isAssignableFrom(object.getClass())) {
            printStatisticsResultInfo(indent, label, (StatisticsResultInfo) object);
        } else if (ARServerUser.class.isAssignableFrom(object.getClass())) {
            printARServerUser(indent, label, (ARServerUser) object);
        } else if (MenuItem.class.isAssignableFrom(object.getClass())) {
            printCharMenuItemInfo(indent, label, (MenuItem) object);
        } else if (PushFieldsInfo.class.isAssignableFrom(object.getClass())) {
            printPushFieldsInfo(indent, label, (PushFieldsInfo) object);
        } else if (UserLicenseInfo.class.isAssignableFrom(object.getClass())) {
            printUserLicenseInfo(indent, label, (UserLicenseInfo) object);
        } else {
            printString(indent, label, object.toString());
        }
    }

    /**
     * Prints the label, then the item count, then each item one tab deeper with an empty label. A
     * null list prints its note at the same indent as the heading, not one tab in.
     */
    public <T> void print(String indent, String label, List<T> lst) {
        printHeader(indent, label, "\n");
        if (lst == null) {
            printHeader(indent, "Null list..", "\n");
            return;
        }
        printInt(indent, "Number of Items : ", lst.size(), "\n");
        // Each item is printed through the generic print, so nested maps, sets and lists are
        // expanded recursively.
        for (Object item : lst) {
            print(indent + tab, "", item);
        }
    }

    /**
     * This is the set version of the list printer. The items come out in the set's own iteration
     * order.
     */
    public <T> void print(String indent, String label, Set<T> lst) {
        printHeader(indent, label, "\n");
        if (lst == null) {
            printHeader(indent, "Null list..", "\n");
            return;
        }
        printInt(indent, "Number of Items : ", lst.size(), "\n");
        for (Object item : lst) {
            print(indent + tab, "", item);
        }
    }

    /**
     * Optional string fields are checked for null, and a fixed placeholder is printed in their
     * place so that each field still gets one line.
     */
    public void printActiveLink(String indent, String label, ActiveLink al) {
        printHeader(indent, label, "\n");
        if (al == null) {
            printHeader(indent + tab, "Null ActiveLink...", "\n");
            return;
        }
        if (al.getName() != null) {
            printString(indent + tab, "Name: ", al.getName(), "\n");
        } else {
            printString(indent + tab, "Name: <null>", "", "\n");
        }
        printLong(indent + tab, "Execution order: ", al.getOrder(), "\n");
        print(indent + tab, "Form ", al.getFormList());
        print(indent + tab, "Group List: ", al.getGroupList());
        printLong(indent + tab, "Execute bitmask: ", al.getExecuteMask(), "\n");
        printLong(indent + tab, "Control Field: ", al.getControlField(), "\n");
        printLong(indent + tab, "Focus Field: ", al.getFocusField(), "\n");
        printBoolean(indent + tab, "Enable flag: ", al.isEnable(), "\n");
        // The qualifier is printed with an empty label, so it appears without a heading of its
        // own.
        printQualifierInfo(indent + tab, "", al.getQualifier());
        // The if-actions are printed before the else-actions. The boolean only selects the count
        // heading for each list.
        printActiveLinkActionInfoList(indent + tab, "", al.getActionList(), true);
        printActiveLinkActionInfoList(indent + tab, "", al.getElseList(), false);
        if (al.getHelpText() != null) {
            printString(indent + tab, "Help Text: ", al.getHelpText(), "\n");
        } else {
            printString(indent + tab + "HelpText: <null>");
        }
        if (al.getOwner() != null) {
            printString(indent + tab, "Owner: ", al.getOwner(), "\n");
        } else {
            printString(indent + tab + "Owner: null");
        }
        if (al.getLastChangedBy() != null) {
            printString(indent + tab + "Last Changed: " + al.getLastChangedBy());
        } else {
            printString(indent + tab + "Last Changed: <null>");
        }
        // The diary list is printed only when it is present. Otherwise a fixed "null" line stands
        // in for it.
        if (al.getDiary() != null) {
            printDiaryList(indent + tab, "Change DiaryList: ", al.getDiary());
        } else {
            printString(indent + tab + "Change DiaryList: null ");
        }
        printPropertyMap(indent + tab, "Properties List: ", al.getProperties());
        printNewLine();
    }

    /**
     * Prints just the name, or "<null>" when the name is missing, with no heading. A null active
     * link prints its note at the given indent.
     */
    public void printActiveLinkName(String indent, String label, ActiveLink al) {
        if (al == null) {
            printHeader(indent, "Null ActiveLink...", "\n");
            return;
        }
        if (al.getName() != null) {
            printString(indent, "", al.getName(), "\n");
        } else {
            printString(indent, "<null>", "", "\n");
        }
    }

    public void printPermissionInfo(String indent, String label, PermissionInfo info) {
        printHeader(indent, label, "\n");
        if (info == null) {
            printHeader(indent + tab, " Null Permission Info...", "\n");
            return;
        }
        printInt(indent + tab, "Group id:", info.getGroupID(), "\n");
        // Only the values 0, 1 and 2 have wording here. Any other value prints the group id and no
        // permission line.
        switch (info.getPermissionValue()) {
            case 0:
                printString(indent + tab + "Permissions: NONE");
                break;
            case 1:
                printString(indent + tab + "Permissions: VISIBLE");
                break;
            case 2:
                printString(indent + tab + "Permissions: HIDDEN");
                break;
        }
        printNewLine();
    }

    /**
     * isFieldLevel picks how each value is worded: printFieldPermissionInfo when true,
     * printPermissionInfo when false. The items are not inspected to decide this.
     */
    public void printPermissionInfoList(String indent, String label, List<PermissionInfo> lst, boolean isFieldLevel) {
        printHeader(indent, label, "\n");
        if (lst == null) {
            printHeader(indent + tab, "Null PermissionInfo list..", "\n");
            return;
        }
        printInt(indent + tab, "Number of Items: ", lst.size(), "\n");
        for (int i = 0; i < lst.size(); i++) {
            if (isFieldLevel) {
                printFieldPermissionInfo(indent + tab, null, lst.get(i));
            } else {
                printPermissionInfo(indent + tab, null, lst.get(i));
            }
        }
        printNewLine();
    }

    public void printFieldPermissionInfo(String indent, String label, PermissionInfo info) {
        printHeader(indent, label, "\n");
        if (info == null) {
            printHeader(indent + tab, " Null Permission Info...", "\n");
            return;
        }
        printInt(indent + tab, "Group id:", info.getGroupID(), "\n");
        // These are the same numeric values as in printPermissionInfo, but they are read as
        // field-level access, so 1 and 2 print VIEW and CHANGE instead of VISIBLE and HIDDEN.
        switch (info.getPermissionValue()) {
            case 0:
                printString(indent + tab + "Permissions: NONE");
                break;
            case 1:
                printString(indent + tab + "Permissions: VIEW");
                break;
            case 2:
                printString(indent + tab + "Permissions: CHANGE");
                break;
        }
        printNewLine();
    }

    /**
     * This is the array form of the list printer above. The output is the same for the same
     * elements.
     */
    public void printPermissionInfoList(String indent, String label, PermissionInfo[] lst, boolean isFieldLevel) {
        printHeader(indent, label, "\n");
        if (lst == null) {
            printHeader(indent + tab, "Null PermissionInfo list..", "\n");
            return;
        }
        printInt(indent + tab, "Number of Items: ", lst.length, "\n");
        for (int i = 0; i < lst.length; i++) {
            if (isFieldLevel) {
                printFieldPermissionInfo(indent + tab, null, lst[i]);
            } else {
                printPermissionInfo(indent + tab, null, lst[i]);
            }
        }
        printNewLine();
    }

    /**
     * Prints the id, type and category one tab in, followed by the group name.
     */
    public void printGroupInfo(String indent, String label, GroupInfo groupInfo) {
        printHeader(indent, label, "\n");
        if (groupInfo == null) {
            printHeader(indent + tab, " Null GroupInfo....", "\n");
            return;
        }
        printInt(indent + tab, "Group ID: ", groupInfo.getId(), "\n");
        printInt(indent + tab, "Group Type: ", groupInfo.getGroupType(), "\n");
        printInt(indent + tab, "Group Category: ", groupInfo.getCategory(), "\n");
        printString(indent, "Group name(s): ", groupInfo.getName());
        printNewLine();
    }

    /**
     * Each group is printed one tab deeper with a null label. A null array prints its note and no
     * count.
     */
    public void printGroupInfoList(String indent, String label, GroupInfo[] list) {
        printHeader(indent, label, "\n");
        if (list == null) {
            printHeader(indent + tab, "Null GroupInfo List..", "\n");
            return;
        }
        printInt(indent + tab, "Number of Items: ", list.length, "\n");
        for (int i = 0; i < list.length; i++) {
            printGroupInfo(indent + tab, null, list[i]);
        }
        printNewLine();
    }
}
