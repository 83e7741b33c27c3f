/*
 * Defines a fixed catalogue of named process commands, each carrying a numeric code, a string
 * name, an allowed argument count range, and flags saying whether it may be used in an assignment,
 * in a run context, or both. Callers resolve a constant from either its string name or its numeric
 * code through linear scans that fall back to None when nothing matches. Two static lists are
 * filled once, after all constants exist, and group the distributed-operation and business-time
 * commands so membership checks are simple list lookups. Per-constant data such as the optional
 * final argument and the escaped argument positions is fixed at construction and only read
 * afterwards.
 */
package com.zaldetra.arsys.domain.constants;

import java.util.ArrayList;
import java.util.List;

/**
 * Constants use one of three constructors: six values leave the last argument required with no
 * escaped positions, a seventh value sets lastArgumentOptional, and an eighth supplies the escaped
 * argument positions.
 */
public enum ProcessCode {
    /**
     * None is the value both getProcessCode lookups return on a miss, so a caller cannot tell an
     * unknown name or code from an explicit None; it takes no arguments and is flagged for both
     * assignment and run use.
     */
    None(0, "None", 0, 0, Boolean.TRUE, Boolean.TRUE),
    ConfirmPassword(1, "Application-Confirm-Password", 1, 1, Boolean.TRUE, Boolean.FALSE, Boolean.TRUE),
    Qual(2, "Application-Parse-Qual", 2, 2, Boolean.TRUE, Boolean.FALSE, Boolean.TRUE),
    ParseQualFilter(3, "Application-Parse-Qual-Filter", 2, 2, Boolean.TRUE, Boolean.FALSE, Boolean.TRUE),
    ParseQualSFields(4, "Application-Parse-Qual-SField", 3, 3, Boolean.TRUE, Boolean.FALSE, Boolean.TRUE),
    ApproveJoin(5, "Application-Get-Approval-Join", 1, 1, Boolean.TRUE, Boolean.FALSE),
    /**
     * The int array lists argument positions that isArgumentEscaped reports as escaped; in every
     * entry that has one, the listed position equals that entry's maxArguments, here 2.
     */
    NameToId(6, "Application-Map-Names-To-Ids", 1, 2, Boolean.TRUE, Boolean.FALSE, Boolean.FALSE, new int[]{2}),
    IdToName(7, "Application-Map-Ids-To-Names", 1, 2, Boolean.TRUE, Boolean.FALSE, Boolean.FALSE, new int[]{2}),
    ValSFields(8, "Application-Parse-Val-SField", 4, 4, Boolean.TRUE, Boolean.FALSE, Boolean.TRUE),
    FmtQual(9, "Application-Format-Qual", 2, 2, Boolean.TRUE, Boolean.FALSE, Boolean.TRUE, new int[]{2}),
    FmtQualFltr(10, "Application-Format-Qual-Filter", 2, 2, Boolean.TRUE, Boolean.FALSE, Boolean.TRUE, new int[]{2}),
    FmtQualSFld(11, "Application-Format-Qual-SField", 3, 3, Boolean.TRUE, Boolean.FALSE, Boolean.TRUE, new int[]{3}),
    FmtValSFld(12, "Application-Format-Val-SField", 4, 4, Boolean.TRUE, Boolean.FALSE, Boolean.TRUE, new int[]{4}),
    DeleteEntry(13, "Application-Delete-Entry", 2, 3, Boolean.TRUE, Boolean.TRUE),
    DetsigJoin(14, "Application-Get-DetSig-Join", 1, 1, Boolean.TRUE, Boolean.FALSE),
    ConfirmGroup(15, "Application-Confirm-Group", 0, 1, Boolean.TRUE, Boolean.FALSE),

    /**
     * BusTimeAdd, BusTimeDiff and BusTimeSubt are among the constants the static block places in
     * businessTimesCommands, so isBusinessTimesProcess is true for them.
     */
    BusTimeAdd(16, "Application-Bus-Time-Add", 1, 5, Boolean.TRUE, Boolean.FALSE),
    BusTimeDiff(17, "Application-Bus-Time-Diff", 2, 4, Boolean.TRUE, Boolean.FALSE),
    BusTimeSubt(18, "Application-Bus-Time-Subtract", 1, 5, Boolean.TRUE, Boolean.FALSE),
    GenGuid(19, "Application-Generate-GUID", 0, 1, Boolean.TRUE, Boolean.FALSE),

    ParseQual_L(20, "Application-Parse-Qual-L", 3, 3, Boolean.TRUE, Boolean.FALSE, Boolean.TRUE),
    FmtQual_L(21, "Application-Format-Qual-L", 3, 3, Boolean.TRUE, Boolean.FALSE, Boolean.TRUE, new int[]{3}),
    NameToId_L(22, "Application-Map-Names-To-Ids-L", 2, 3, Boolean.TRUE, Boolean.FALSE, Boolean.FALSE, new int[]{3}),
    IdToName_L(23, "Application-Map-Ids-To-Names-L", 2, 3, Boolean.TRUE, Boolean.FALSE, Boolean.FALSE, new int[]{3}),
    FmtQualId(24, "Application-Format-Qual-ID", 2, 2, Boolean.TRUE, Boolean.FALSE, Boolean.TRUE, new int[]{2}),

    AddAttach(25, "PERFORM-ACTION-ADD-ATTACHMENT", 1, 2, Boolean.TRUE, Boolean.TRUE),
    DeleteAttach(26, "PERFORM-ACTION-DELETE-ATTACHMENT", 1, 1, Boolean.TRUE, Boolean.TRUE),
    SaveAttach(27, "PERFORM-ACTION-SAVE-ATTACHMENT", 1, 2, Boolean.TRUE, Boolean.TRUE),

    GetFormAlias(28, "Application-Get-Form-Alias", 1, 2, Boolean.TRUE, Boolean.FALSE),
    GetFormName(29, "Application-Get-Form-Name", 1, 2, Boolean.TRUE, Boolean.FALSE),
    ApproveJoin_2(30, "Application-Get-Approval-Join-2", 1, 1, Boolean.TRUE, Boolean.FALSE),
    DetsigJoin_2(31, "Application-Get-DetSig-Join-2", 1, 1, Boolean.TRUE, Boolean.FALSE),
    QueryDelete(32, "Application-Query-Delete-Entry", 2, 2, Boolean.TRUE, Boolean.TRUE),

    CopyField(33, "Application-Copy-Field-Value", 2, 2, Boolean.TRUE, Boolean.FALSE),
    GetLicenseCount(34, "Application-Get-License-Count", 1, 1, Boolean.TRUE, Boolean.FALSE),
    ReleasePending(35, "Application-Release-Pending", 0, 0, Boolean.TRUE, Boolean.TRUE),
    GetLocaleVuiid(36, "Application-Get-Locale-VuiID", 3, 3, Boolean.TRUE, Boolean.FALSE),
    QualSFields_L(37, "Application-Parse-Qual-SField-L", 5, 5, Boolean.TRUE, Boolean.FALSE, Boolean.TRUE),
    /**
     * GetNextRecurrenceTime is also registered as a business-times command in the static block,
     * although it sits outside the BusTime groups.
     */
    GetNextRecurrenceTime(38, "Application-Get-Next-Recurrence-Time", 3, 3, Boolean.TRUE, Boolean.FALSE),


    /**
     * All ten BusTime2 constants, including the Assoc variants, are registered in
     * businessTimesCommands.
     */
    BusTime2Add(39, "Application-Bus-Time2-Add", 1, 0, Boolean.TRUE, Boolean.FALSE),
    BusTime2Diff(40, "Application-Bus-Time2-Diff", 2, 0, Boolean.TRUE, Boolean.FALSE),
    BusTime2Subt(41, "Application-Bus-Time2-Subtract", 1, 0, Boolean.TRUE, Boolean.FALSE),

    BusTime2NextWindow(42, "Application-Bus-Time2-Get-Next-Window", 2, 0, Boolean.TRUE, Boolean.FALSE),
    BusTime2FreeWindow(43, "Application-Bus-Time2-Get-Free-Window", 2, 0, Boolean.TRUE, Boolean.FALSE),

    BusTime2AssocAdd(44, "Application-Bus-Time2-Assoc-Add", 1, 0, Boolean.TRUE, Boolean.FALSE),
    BusTime2AssocDiff(45, "Application-Bus-Time2-Assoc-Diff", 2, 0, Boolean.TRUE, Boolean.FALSE),
    BusTime2AssocSubt(46, "Application-Bus-Time2-Assoc-Subtract", 1, 0, Boolean.TRUE, Boolean.FALSE),
    BusTime2AssocNextWindow(47, "Application-Bus-Time2-Assoc-Get-Next-Window", 4, 0, Boolean.TRUE, Boolean.FALSE),
    BusTime2AssocFreeWindow(48, "Application-Bus-Time2-Assoc-Get-Free-Window", 6, 0, Boolean.TRUE, Boolean.FALSE),
    InvokeExternalFilter(49, "Application-Invoke-External-Filter", 2, 2, Boolean.TRUE, Boolean.TRUE),
    InvalidateUser(50, "Application-Invalidate-User", 1, 1, Boolean.TRUE, Boolean.TRUE),

    SetBulkEntryMode(51, "Application-Set-Filter-Phasing", 1, 1, Boolean.TRUE, Boolean.TRUE),

    MapGroupIdToNames(52, "PERFORM-ACTION-MAP-GROUPIDS-TO-NAMES", 1, 1, Boolean.TRUE, Boolean.FALSE),
    OnDemandFTSReIndexForm(53, "Application-FTS-Reindex-Form", 1, 1, Boolean.TRUE, Boolean.TRUE),

    SecurityFilter(54, "SECURITY-FILTER", 1, 1, Boolean.TRUE, Boolean.FALSE),

    ConfirmHierarchicalGroup(55, "Application-Confirm-HierarchicalGroup", 0, 1, Boolean.TRUE, Boolean.FALSE),
    DropAndRecreateView(55, "Drop-And-Recreate-View", 2, 2, Boolean.TRUE, Boolean.FALSE),


    @Deprecated
    IsSaaSAdmin(57, "IsSaaSAdministrator", 0, 0, Boolean.TRUE, Boolean.FALSE),
    StartProcess(58, "Application-Start-Process", 1, 2, Boolean.TRUE, Boolean.TRUE, Boolean.TRUE),
    CancelProcess(59, "Application-Cancel-Process", 2, 3, Boolean.TRUE, Boolean.TRUE, Boolean.TRUE),
    SignalProcess(60, "Application-Signal-Process", 2, 3, Boolean.TRUE, Boolean.TRUE, Boolean.TRUE),
    GetISProcessOutputVariables(61, "Get-Process-Output-By-Variable-Name", 2, 3, Boolean.TRUE, Boolean.TRUE, Boolean.TRUE),
    StartProcessAndReturnId(62, "Application-Start-Process-And-Return-Id", 1, 2, Boolean.TRUE, Boolean.TRUE, Boolean.TRUE),


    /**
     * Command, Signal and Event pass false as the fifth value, so they report false for
     * isAssignmentProcessCommand and true for isRunProcessCommand.
     */
    Command(101, "Application-Command", 0, 0, Boolean.FALSE, Boolean.TRUE),
    Signal(102, "Application-Signal", 0, 0, Boolean.FALSE, Boolean.TRUE),
    Event(107, "Application-Event", 1, 2, Boolean.FALSE, Boolean.TRUE),
    ApplicationServerRunningInContainer(108, "Application-Server-Running-In-Container", 0, 0, Boolean.TRUE, Boolean.FALSE),
    IsSaasAdmin(109, "Is-Saas-Admin", 0, 0, Boolean.TRUE, Boolean.FALSE),

    // Distributed Operations
    DistribTransfer(201, "Distributed-Transfer", 0, 0, Boolean.FALSE, Boolean.TRUE),
    /**
     * DistribTransfer through DistribDelete are the five members of dsoOperationCommands, the only
     * constants for which isDSOOperationCommand returns true.
     */
    DistribUpdate(202, "Distributed-Update", 0, 0, Boolean.FALSE, Boolean.TRUE),
    DistribUpdateChained(203, "Distributed-UpdateChained", 0, 0, Boolean.FALSE, Boolean.TRUE),
    DistribReturn(204, "Distributed-Return", 0, 0, Boolean.FALSE, Boolean.TRUE),
    DistribDelete(205, "Distributed-Delete", 0, 0, Boolean.FALSE, Boolean.TRUE),

    // Ranking
    RankingChange(701, "Perform-Action-Ranking-Change", 0, 0, Boolean.FALSE, Boolean.TRUE),
    /**
     * Unlike the ranking entry before it, this constant is flagged for assignment use and not for
     * run use.
     */
    CustomDbFunctionExecution(702, "PERFORM-CUSTOM-DB-FUNCTION-CHANGE", 0, 0, Boolean.TRUE, Boolean.FALSE),
    URLSafeEncode(703, "URL-Safe-Encode", 1, 2, Boolean.TRUE, Boolean.FALSE);

    private int code;
    private String name;
    private int minArguments;
    private int maxArguments;
    /**
     * Read through isAssignmentProcessCommand; this and the run flag can both be true at once, as
     * for None and DeleteEntry.
     */
    private boolean isAssignmentProcessCommands;
    private boolean isRunProcessCommands;
    /**
     * True only for entries built with the seven- or eight-value constructor and a true seventh
     * value; the six-value constructor sets it false.
     */
    private boolean lastArgumentOptional;
    /**
     * Null for every constant built without an int array; isArgumentEscaped treats null as having
     * no escaped positions.
     */
    private int[] escapedArgs;

    /**
     * These lists are filled by the static block below rather than in the constructors, because
     * enum constants are created before static fields declared after them are initialised.
     */
    private static List<ProcessCode> dsoOperationCommands = new ArrayList<ProcessCode>();
    private static List<ProcessCode> businessTimesCommands = new ArrayList<ProcessCode>();

    static {
        // This block runs after every constant exists, so none of the references added here is
        // null.
        dsoOperationCommands.add(DistribTransfer);
        dsoOperationCommands.add(DistribUpdate);
        dsoOperationCommands.add(DistribUpdateChained);
        dsoOperationCommands.add(DistribReturn);
        dsoOperationCommands.add(DistribDelete);

        businessTimesCommands.add(BusTime2Add);
        businessTimesCommands.add(BusTime2AssocAdd);
        businessTimesCommands.add(BusTime2AssocDiff);
        businessTimesCommands.add(BusTime2AssocFreeWindow);
        businessTimesCommands.add(BusTime2AssocNextWindow);
        businessTimesCommands.add(BusTime2AssocSubt);
        businessTimesCommands.add(BusTime2Diff);
        businessTimesCommands.add(BusTime2FreeWindow);
        businessTimesCommands.add(BusTime2NextWindow);
        businessTimesCommands.add(BusTime2Subt);
        businessTimesCommands.add(BusTimeAdd);
        businessTimesCommands.add(BusTimeDiff);
        businessTimesCommands.add(BusTimeSubt);
        businessTimesCommands.add(GetNextRecurrenceTime);
    }

    private ProcessCode(int code, String name, int minArguments, int maxArguments, boolean isAssignmentProcessCommands, boolean isRunProcessCommands) {
        // Delegates with lastArgumentOptional false and no escaped positions; the Boolean
        // constants passed by entries are unboxed into these primitive parameters.
        this(code, name, minArguments, maxArguments, isAssignmentProcessCommands, isRunProcessCommands, Boolean.FALSE, null);
    }

    private ProcessCode(int code, String name, int minArguments, int maxArguments, boolean isAssignmentProcessCommands, boolean isRunProcessCommands, boolean lastArgumentOptional) {
        this(code, name, minArguments, maxArguments, isAssignmentProcessCommands, isRunProcessCommands, lastArgumentOptional, null);
    }

    private ProcessCode(int code, String name, int minArguments, int maxArguments, boolean isAssignmentProcessCommands, boolean isRunProcessCommands, boolean lastArgumentOptional, int[] escapedArgs) {
        this.code = code;
        this.name = name;
        this.minArguments = minArguments;
        this.maxArguments = maxArguments;
        this.isAssignmentProcessCommands = isAssignmentProcessCommands;
        this.isRunProcessCommands = isRunProcessCommands;
        this.lastArgumentOptional = lastArgumentOptional;
        this.escapedArgs = escapedArgs;
    }

    public int getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public int getMinArguments() {
        return minArguments;
    }

    public int getMaxArguments() {
        return maxArguments;
    }

    /**
     * Matches the exact, case-sensitive name by scanning values() in declaration order and returns
     * the first hit. A null or unknown name yields None, since every constant's name is non-null
     * and equals returns false for null. Example: "Application-Generate-GUID" returns GenGuid.
     */
    public static ProcessCode getProcessCode(String name) {
        ProcessCode[] codes = ProcessCode.values();
        for (ProcessCode code : codes) {
            if (code.name.equals(name)) {
                return code;
            }
        }
        return None;
    }

    /**
     * Runs the same scan by numeric code, returning the first constant in declaration order whose
     * code matches, or None when none does; for example 19 returns GenGuid, and 0 returns None
     * itself.
     */
    public static ProcessCode getProcessCode(int val) {
        ProcessCode[] codes = ProcessCode.values();
        for (ProcessCode code : codes) {
            if (code.code == val) {
                return code;
            }
        }
        return None;
    }

    public boolean isAssignmentProcessCommand() {
        return isAssignmentProcessCommands;
    }

    public boolean isRunProcessCommand() {
        return isRunProcessCommands;
    }

    /**
     * Tests membership with a linear contains on the static list, which compares enum constants by
     * identity; this is true only for the five distributed entries.
     */
    public boolean isDSOOperationCommand() {
        return dsoOperationCommands.contains(this);
    }

    /**
     * True for the fourteen constants added to businessTimesCommands; for example BusTimeAdd gives
     * true and GenGuid gives false.
     */
    public boolean isBusinessTimesProcess() {
        return businessTimesCommands.contains(this);
    }

    public boolean isLastArgumentOptional() {
        return lastArgumentOptional;
    }

    /**
     * Scans the positions fixed at construction. For FmtQualSFld, built with {3}, an index of 3
     * returns true while 1 or 2 return false, and any index returns false for entries built
     * without an array.
     */
    public boolean isArgumentEscaped(int argIndex) {
        if (escapedArgs != null) {
            for (int escArg : escapedArgs) {
                if (escArg == argIndex) {
                    return true;
                }
            }
        }
        return false;
    }

}
