/*
 * Imitates a server's procedures for menus, filters, active links, escalations, containers and
 * images by keeping each definition as the serialized data of its create request in one table, so
 * nothing here shows how the real server stores, checks or answers for these definitions.
 */
package com.zaldetra.arsys.stubs.arserver;

import com.zaldetra.arsys.arrpc.ArAccessNameList;
import com.zaldetra.arsys.arrpc.ArAccessNameType;
import com.zaldetra.arsys.arrpc.ArActiveLinkActionList14;
import com.zaldetra.arsys.arrpc.ArActiveLinkActionListList14;
import com.zaldetra.arsys.arrpc.ArBoolean;
import com.zaldetra.arsys.arrpc.ArBooleanList;
import com.zaldetra.arsys.arrpc.ArByteList;
import com.zaldetra.arsys.arrpc.ArCharMenuList10;
import com.zaldetra.arsys.arrpc.ArCharMenuStruct10;
import com.zaldetra.arsys.arrpc.ArContainerInfoList8;
import com.zaldetra.arsys.arrpc.ArContainerInfoStruct8;
import com.zaldetra.arsys.arrpc.ArContainerOwnerObj8;
import com.zaldetra.arsys.arrpc.ArContainerOwnerObjList8;
import com.zaldetra.arsys.arrpc.ArContainerOwnerObjListList;
import com.zaldetra.arsys.arrpc.ArContainerTypeList;
import com.zaldetra.arsys.arrpc.ArControlStruct12;
import com.zaldetra.arsys.arrpc.ArCreateActiveLink14In;
import com.zaldetra.arsys.arrpc.ArCreateCharMenu12In;
import com.zaldetra.arsys.arrpc.ArCreateContainer12In;
import com.zaldetra.arsys.arrpc.ArCreateEscalation14In;
import com.zaldetra.arsys.arrpc.ArCreateFilter14In;
import com.zaldetra.arsys.arrpc.ArDeleteImage14In;
import com.zaldetra.arsys.arrpc.ArDeleteObject12In;
import com.zaldetra.arsys.arrpc.ArEscalationTmList;
import com.zaldetra.arsys.arrpc.ArEscalationTmStruct;
import com.zaldetra.arsys.arrpc.ArFilterActionList14;
import com.zaldetra.arsys.arrpc.ArFilterActionListList14;
import com.zaldetra.arsys.arrpc.ArGetActiveLink14Out;
import com.zaldetra.arsys.arrpc.ArGetCharMenu12In;
import com.zaldetra.arsys.arrpc.ArGetCharMenu12Out;
import com.zaldetra.arsys.arrpc.ArGetContainer12In;
import com.zaldetra.arsys.arrpc.ArGetContainer12Out;
import com.zaldetra.arsys.arrpc.ArGetEscalation14Out;
import com.zaldetra.arsys.arrpc.ArGetFilter14Out;
import com.zaldetra.arsys.arrpc.ArGetImage14Out;
import com.zaldetra.arsys.arrpc.ArGetListByNameAndProps12In;
import com.zaldetra.arsys.arrpc.ArGetListCharMenu12In;
import com.zaldetra.arsys.arrpc.ArGetListContainer12In;
import com.zaldetra.arsys.arrpc.ArGetListContainer12Out;
import com.zaldetra.arsys.arrpc.ArGetListImage14In;
import com.zaldetra.arsys.arrpc.ArGetListOfNames12Out;
import com.zaldetra.arsys.arrpc.ArGetMultipleActiveLinks14Out;
import com.zaldetra.arsys.arrpc.ArGetMultipleCharMenus12Out;
import com.zaldetra.arsys.arrpc.ArGetMultipleContainers12In;
import com.zaldetra.arsys.arrpc.ArGetMultipleContainers12Out;
import com.zaldetra.arsys.arrpc.ArGetMultipleEscalations14Out;
import com.zaldetra.arsys.arrpc.ArGetMultipleFilters14Out;
import com.zaldetra.arsys.arrpc.ArGetMultipleImages14In;
import com.zaldetra.arsys.arrpc.ArGetMultipleImages14Out;
import com.zaldetra.arsys.arrpc.ArImageDataStruct;
import com.zaldetra.arsys.arrpc.ArInternalId;
import com.zaldetra.arsys.arrpc.ArInternalIdList;
import com.zaldetra.arsys.arrpc.ArInternalIdListList;
import com.zaldetra.arsys.arrpc.ArNameList8;
import com.zaldetra.arsys.arrpc.ArNameListAndTime12In;
import com.zaldetra.arsys.arrpc.ArNameMask12In;
import com.zaldetra.arsys.arrpc.ArNameType8;
import com.zaldetra.arsys.arrpc.ArPermissionList;
import com.zaldetra.arsys.arrpc.ArPermissionListList;
import com.zaldetra.arsys.arrpc.ArPropList;
import com.zaldetra.arsys.arrpc.ArPropListList;
import com.zaldetra.arsys.arrpc.ArPropStruct;
import com.zaldetra.arsys.arrpc.ArQualifierList8;
import com.zaldetra.arsys.arrpc.ArQualifierStruct8;
import com.zaldetra.arsys.arrpc.ArReferenceList8;
import com.zaldetra.arsys.arrpc.ArReferenceListList8;
import com.zaldetra.arsys.arrpc.ArReferenceStruct8;
import com.zaldetra.arsys.arrpc.ArReferenceTypeList;
import com.zaldetra.arsys.arrpc.ArRunEscalation14In;
import com.zaldetra.arsys.arrpc.ArSetActiveLink14In;
import com.zaldetra.arsys.arrpc.ArSetCharMenu12In;
import com.zaldetra.arsys.arrpc.ArSetContainer12In;
import com.zaldetra.arsys.arrpc.ArSetCreateImage14In;
import com.zaldetra.arsys.arrpc.ArSetEscalation14In;
import com.zaldetra.arsys.arrpc.ArSetFilter14In;
import com.zaldetra.arsys.arrpc.ArStatusOnly12Out;
import com.zaldetra.arsys.arrpc.ArTextString;
import com.zaldetra.arsys.arrpc.ArTextStringList;
import com.zaldetra.arsys.arrpc.ArTimestamp;
import com.zaldetra.arsys.arrpc.ArTimestampList;
import com.zaldetra.arsys.arrpc.ArUnsignedIntList;
import com.zaldetra.arsys.arrpc.ArWorkflowConnectList8;
import com.zaldetra.arsys.arrpc.ArWorkflowConnectStruct8;
import com.zaldetra.arsys.arrpc.arrpc;
import com.zaldetra.arsys.arrpc.xdr.ArRpcPassword;
import com.zaldetra.arsys.arrpc.xdr.ArRpcXdrIn;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

/**
 * Workflow and the other named definitions: menus (16-20, 87), filters (21-25, 83), active links
 * (38-42, 82), escalations (48-52, 84), containers — guides, applications, packing lists, web
 * services — (74-78, 85) and images (154-158, 166). Each is kept whole in {@code ardef} as the
 * XDR of its create call's In class (objType = the create procedure's number, no form, no item),
 * its control carrying only the user who changed it last. Set calls apply their change mask to
 * that In (a new name renames it); gets answer from it with its timestamp, owner and last changer;
 * lists filter on what it holds (the forms a filter, active link or escalation is connected to,
 * the time it changed, its object properties, a container's type, owners and hidden flag).
 * Creating, changing and deleting them is for administrators, as is running an escalation (169,
 * through {@link WorkflowEngine}, which also finds the menus and images forms use).
 */
class WorkflowProcedures extends Procedures {

    /** Definition types: the create procedure of each, which is also its objType in ardef. */
    static final int MENU = 18;
    static final int FILTER = 23;
    static final int ACTIVE_LINK = 40;
    static final int ESCALATION = 50;
    static final int CONTAINER = 76;
    static final int IMAGE = 157;

    /** The errors the server answers when a definition is missing or its name is taken. */
    private static final Map<Integer, int[]> ERRORS = Map.of(MENU, new int[] { 320, 356 }, FILTER, new int[] { 323, 325 },
            ACTIVE_LINK, new int[] { 346, 345 }, ESCALATION, new int[] { 366, 367 }, CONTAINER, new int[] { 8804, 8810 },
            IMAGE, new int[] { 882, 883 });
    private static final Map<Integer, String> KINDS = Map.of(MENU, "Menu", FILTER, "Filter", ACTIVE_LINK, "Active link",
            ESCALATION, "Escalation", CONTAINER, "Container", IMAGE, "Image");

    /** Bits of the change masks, as the client's criteria number them. */
    private static final int NEW_NAME = 1, PERMISSIONS = 1 << 1, HELP_TEXT = 1 << 2, OWNER = 1 << 3, DIARY = 1 << 4,
            PROPERTIES = 1 << 7;

    /** The separators of a definition's change diary: one ends each entry, the other splits time, user and text. */
    private static final char DIARY_END = 3, DIARY_PART = 4;

    /** A stored definition: its name, its create call's In and when it last changed. */
    static final class Stored<T extends ArRpcXdrIn> {
        final String name;
        final T def;
        final int timestamp;

        Stored(String name, T def, int timestamp) {
            this.name = name;
            this.def = def;
            this.timestamp = timestamp;
        }

        boolean exists() {
            return timestamp >= 0;
        }

        String lastChanged() {
            return user(def);
        }
    }

    WorkflowProcedures(Store store) {
        super(store);
    }

    @Override
    void register(Map<Integer, Procedure<?, ?>> procedures) {
        registerMenus(procedures);
        registerFilters(procedures);
        registerActiveLinks(procedures);
        registerEscalations(procedures);
        registerEscalationRun(procedures);
        registerContainers(procedures);
        registerImages(procedures);
    }

    // ------------------------------------------------------------------------------------------
    // Menus

    private void registerMenus(Map<Integer, Procedure<?, ?>> procedures) {
        on(procedures, MENU, ArCreateCharMenu12In::new, ArStatusOnly12Out::new, (in, out) -> {
            String user = administrator(in);
            absent(MENU, in.name);
            in.owner = owner(in.owner, user);
            in.changeDiary = diary(null, in.changeDiary, user);
            save(MENU, null, in.name, in, user);
        });
        on(procedures, arrpc.ArSetCharMenu, ArSetCharMenu12In::new, ArStatusOnly12Out::new, (in, out) -> {
            String user = administrator(in);
            ArCreateCharMenu12In def = load(MENU, in.name, ArCreateCharMenu12In::new).def;
            int mask = in.mask;
            if (has(mask, HELP_TEXT)) {
                def.helpText = in.helpText;
            }
            if (has(mask, OWNER)) {
                def.owner = owner(in.owner, user);
            }
            if (has(mask, DIARY)) {
                def.changeDiary = diary(def.changeDiary, in.changeDiary, user);
            }
            if (has(mask, PROPERTIES)) {
                def.objPropList = in.objPropList;
            }
            if (has(mask, 1 << 8)) {
                def.refreshCode = in.refreshCode;
            }
            if (has(mask, 1 << 9)) {
                def.menuDefn = in.menuDefn;
            }
            def.name = renamed(MENU, in.name, mask, in.newName);
            save(MENU, in.name, def.name, def, user);
        });
        on(procedures, arrpc.ArGetCharMenu, ArGetCharMenu12In::new, ArGetCharMenu12Out::new, (in, out) -> {
            Stored<ArCreateCharMenu12In> s = load(MENU, in.name, ArCreateCharMenu12In::new);
            ArCreateCharMenu12In d = s.def;
            out.refreshCode = d.refreshCode;
            out.menuDefn = d.menuDefn;
            out.helpText = bytes(d.helpText);
            out.timestamp = new ArTimestamp(s.timestamp);
            out.owner = access(d.owner);
            out.lastChanged = access(s.lastChanged());
            out.changeDiary = bytes(d.changeDiary);
            out.objPropList = d.objPropList;
        });
        on(procedures, arrpc.ArDeleteCharMenu, ArDeleteObject12In::new, ArStatusOnly12Out::new, (in, out) -> {
            administrator(in);
            delete(MENU, in.name);
        });
        on(procedures, arrpc.ArGetListCharMenu, ArGetListCharMenu12In::new, ArGetListOfNames12Out::new, (in, out) -> {
            List<String> forms = names(in.formNameList);
            List<String> activeLinks = names(in.actLinkNameList);
            List<String> used = forms.isEmpty() && activeLinks.isEmpty() ? null
                    : new WorkflowEngine(this).menusOf(forms, activeLinks);
            List<String> names = new ArrayList<>();
            for (Stored<ArCreateCharMenu12In> s : all(MENU, time(in.changedSince), ArCreateCharMenu12In::new)) {
                if ((used == null || used.contains(s.name)) && propertiesMatch(s.def.objPropList, in.objPropList)) {
                    names.add(s.name);
                }
            }
            out.nameList = textList(names);
        });
        on(procedures, arrpc.ArGetMultipleCharMenus, ArNameListAndTime12In::new, ArGetMultipleCharMenus12Out::new, (in, out) -> {
            List<Stored<ArCreateCharMenu12In>> list = many(MENU, in.nameList, in.changedSince, ArCreateCharMenu12In::new);
            int n = list.size();
            ArBoolean[] exist = new ArBoolean[n];
            ArNameType8[] names = new ArNameType8[n];
            int[] refresh = new int[n];
            ArCharMenuStruct10[] defns = new ArCharMenuStruct10[n];
            ArTextString[] help = new ArTextString[n];
            ArTimestamp[] times = new ArTimestamp[n];
            ArAccessNameType[] owners = new ArAccessNameType[n];
            ArAccessNameType[] changers = new ArAccessNameType[n];
            ArTextString[] diaries = new ArTextString[n];
            ArPropList[] props = new ArPropList[n];
            for (int i = 0; i < n; i++) {
                Stored<ArCreateCharMenu12In> s = list.get(i);
                ArCreateCharMenu12In d = s.def;
                exist[i] = flag(s.exists());
                names[i] = name8(s.name);
                refresh[i] = d.refreshCode;
                defns[i] = d.menuDefn;
                help[i] = new ArTextString(bytes(d.helpText));
                times[i] = new ArTimestamp(Math.max(0, s.timestamp));
                owners[i] = access(d.owner);
                changers[i] = access(s.lastChanged());
                diaries[i] = new ArTextString(bytes(d.changeDiary));
                props[i] = d.objPropList;
            }
            out.existList = new ArBooleanList(exist);
            out.nameList = new ArNameList8(names);
            out.refreshCodeList = new ArUnsignedIntList(refresh);
            out.menuDefnList = new ArCharMenuList10(defns);
            out.helpTextList = new ArTextStringList(help);
            out.timestampList = new ArTimestampList(times);
            out.ownerList = new ArAccessNameList(owners);
            out.lastChangedList = new ArAccessNameList(changers);
            out.changeDiaryList = new ArTextStringList(diaries);
            out.objPropListList = new ArPropListList(props);
        });
    }

    // ------------------------------------------------------------------------------------------
    // Filters

    private void registerFilters(Map<Integer, Procedure<?, ?>> procedures) {
        on(procedures, FILTER, ArCreateFilter14In::new, ArStatusOnly12Out::new, (in, out) -> {
            String user = administrator(in);
            absent(FILTER, in.name);
            formsExist(in.workflowConnect);
            in.owner = owner(in.owner, user);
            in.changeDiary = diary(null, in.changeDiary, user);
            save(FILTER, null, in.name, in, user);
        });
        on(procedures, arrpc.ArSetFilter, ArSetFilter14In::new, ArStatusOnly12Out::new, (in, out) -> {
            String user = administrator(in);
            ArCreateFilter14In def = load(FILTER, in.name, ArCreateFilter14In::new).def;
            int mask = in.mask;
            if (has(mask, HELP_TEXT)) {
                def.helpText = in.helpText;
            }
            if (has(mask, OWNER)) {
                def.owner = owner(in.owner, user);
            }
            if (has(mask, DIARY)) {
                def.changeDiary = diary(def.changeDiary, in.changeDiary, user);
            }
            if (has(mask, PROPERTIES)) {
                def.objPropList = in.objPropList;
            }
            if (has(mask, 1 << 8)) {
                def.order = in.order;
            }
            if (has(mask, 1 << 9)) {
                formsExist(in.workflowConnect);
                def.workflowConnect = in.workflowConnect;
            }
            if (has(mask, 1 << 10)) {
                def.opSet = in.opSet;
            }
            if (has(mask, 1 << 11)) {
                def.enable = in.enable;
            }
            if (has(mask, 1 << 12)) {
                def.query = in.query;
            }
            if (has(mask, 1 << 13)) {
                def.actionList = in.actionList;
            }
            if (has(mask, 1 << 14)) {
                def.elseList = in.elseList;
            }
            if (has(mask, 1 << 15)) {
                def.errorFilterOptions = in.errorFilterOptions;
            }
            if (has(mask, 1 << 16)) {
                def.errorFilterName = in.errorHandlingFilter;
            }
            def.name = renamed(FILTER, in.name, mask, in.newName);
            save(FILTER, in.name, def.name, def, user);
        });
        on(procedures, arrpc.ArGetFilter, ArNameMask12In::new, ArGetFilter14Out::new, (in, out) -> {
            Stored<ArCreateFilter14In> s = load(FILTER, in.name, ArCreateFilter14In::new);
            ArCreateFilter14In d = s.def;
            out.order = d.order;
            out.workflowConnect = d.workflowConnect;
            out.opSet = d.opSet;
            out.enable = d.enable;
            out.query = d.query;
            out.actionList = d.actionList;
            out.elseList = d.elseList;
            out.helpText = bytes(d.helpText);
            out.timestamp = new ArTimestamp(s.timestamp);
            out.owner = access(d.owner);
            out.lastChanged = access(s.lastChanged());
            out.changeDiary = bytes(d.changeDiary);
            out.objPropList = d.objPropList;
            out.errorFilterOptions = d.errorFilterOptions;
            out.errorFilterName = name8(d.errorFilterName);
        });
        on(procedures, arrpc.ArDeleteFilter, ArDeleteObject12In::new, ArStatusOnly12Out::new, (in, out) -> {
            administrator(in);
            delete(FILTER, in.name);
        });
        on(procedures, arrpc.ArGetListFilter, ArGetListByNameAndProps12In::new, ArGetListOfNames12Out::new, (in, out) -> {
            List<String> names = new ArrayList<>();
            for (Stored<ArCreateFilter14In> s : all(FILTER, time(in.changedSince), ArCreateFilter14In::new)) {
                if (connected(s.def.workflowConnect, in.name) && propertiesMatch(s.def.objPropList, in.objPropList)) {
                    names.add(s.name);
                }
            }
            out.nameList = textList(names);
        });
        on(procedures, arrpc.ArGetMultipleFilters, ArNameListAndTime12In::new, ArGetMultipleFilters14Out::new, (in, out) -> {
            List<Stored<ArCreateFilter14In>> list = many(FILTER, in.nameList, in.changedSince, ArCreateFilter14In::new);
            int n = list.size();
            ArBoolean[] exist = new ArBoolean[n];
            ArNameType8[] names = new ArNameType8[n];
            int[] order = new int[n];
            ArWorkflowConnectStruct8[] connects = new ArWorkflowConnectStruct8[n];
            int[] opSet = new int[n];
            int[] enable = new int[n];
            ArQualifierStruct8[] queries = new ArQualifierStruct8[n];
            ArFilterActionList14[] actions = new ArFilterActionList14[n];
            ArFilterActionList14[] elses = new ArFilterActionList14[n];
            ArTextString[] help = new ArTextString[n];
            ArTimestamp[] times = new ArTimestamp[n];
            ArAccessNameType[] owners = new ArAccessNameType[n];
            ArAccessNameType[] changers = new ArAccessNameType[n];
            ArTextString[] diaries = new ArTextString[n];
            ArPropList[] props = new ArPropList[n];
            int[] errorOptions = new int[n];
            ArNameType8[] errorFilters = new ArNameType8[n];
            for (int i = 0; i < n; i++) {
                Stored<ArCreateFilter14In> s = list.get(i);
                ArCreateFilter14In d = s.def;
                exist[i] = flag(s.exists());
                names[i] = name8(s.name);
                order[i] = d.order;
                connects[i] = d.workflowConnect;
                opSet[i] = d.opSet;
                enable[i] = d.enable;
                queries[i] = d.query;
                actions[i] = d.actionList;
                elses[i] = d.elseList;
                help[i] = new ArTextString(bytes(d.helpText));
                times[i] = new ArTimestamp(Math.max(0, s.timestamp));
                owners[i] = access(d.owner);
                changers[i] = access(s.lastChanged());
                diaries[i] = new ArTextString(bytes(d.changeDiary));
                props[i] = d.objPropList;
                errorOptions[i] = d.errorFilterOptions;
                errorFilters[i] = name8(d.errorFilterName);
            }
            out.existList = new ArBooleanList(exist);
            out.nameList = new ArNameList8(names);
            out.orderList = new ArUnsignedIntList(order);
            out.workflowConnectList = new ArWorkflowConnectList8(connects);
            out.opSetList = new ArUnsignedIntList(opSet);
            out.enableList = new ArUnsignedIntList(enable);
            out.queryList = new ArQualifierList8(queries);
            out.actionListList = new ArFilterActionListList14(actions);
            out.elseListList = new ArFilterActionListList14(elses);
            out.helpTextList = new ArTextStringList(help);
            out.timestampList = new ArTimestampList(times);
            out.ownerList = new ArAccessNameList(owners);
            out.lastChangedList = new ArAccessNameList(changers);
            out.changeDiaryList = new ArTextStringList(diaries);
            out.objPropListList = new ArPropListList(props);
            out.errorFilterOptionsList = new ArUnsignedIntList(errorOptions);
            out.errorHandlingFilterList = new ArNameList8(errorFilters);
        });
    }

    // ------------------------------------------------------------------------------------------
    // Active links

    private void registerActiveLinks(Map<Integer, Procedure<?, ?>> procedures) {
        on(procedures, ACTIVE_LINK, ArCreateActiveLink14In::new, ArStatusOnly12Out::new, (in, out) -> {
            String user = administrator(in);
            absent(ACTIVE_LINK, in.name);
            formsExist(in.workflowConnect);
            in.owner = owner(in.owner, user);
            in.changeDiary = diary(null, in.changeDiary, user);
            save(ACTIVE_LINK, null, in.name, in, user);
        });
        on(procedures, arrpc.ArSetActiveLink, ArSetActiveLink14In::new, ArStatusOnly12Out::new, (in, out) -> {
            String user = administrator(in);
            ArCreateActiveLink14In def = load(ACTIVE_LINK, in.name, ArCreateActiveLink14In::new).def;
            int mask = in.mask;
            if (has(mask, PERMISSIONS)) {
                def.groupList = in.groupList;
            }
            if (has(mask, HELP_TEXT)) {
                def.helpText = in.helpText;
            }
            if (has(mask, OWNER)) {
                def.owner = owner(in.owner, user);
            }
            if (has(mask, DIARY)) {
                def.changeDiary = diary(def.changeDiary, in.changeDiary, user);
            }
            if (has(mask, PROPERTIES)) {
                def.objPropList = in.objPropList;
            }
            if (has(mask, 1 << 8)) {
                def.order = in.order;
            }
            if (has(mask, 1 << 9)) {
                formsExist(in.workflowConnect);
                def.workflowConnect = in.workflowConnect;
            }
            if (has(mask, 1 << 10)) {
                def.executeMask = in.executeMask;
            }
            if (has(mask, 1 << 11)) {
                def.controlField = in.controlField;
            }
            if (has(mask, 1 << 12)) {
                def.focusField = in.focusField;
            }
            if (has(mask, 1 << 13)) {
                def.enable = in.enable;
            }
            if (has(mask, 1 << 14)) {
                def.query = in.query;
            }
            if (has(mask, 1 << 15)) {
                def.actionList = in.actionList;
            }
            if (has(mask, 1 << 16)) {
                def.elseList = in.elseList;
            }
            if (has(mask, 1 << 17)) {
                def.errorActlinkOptions = in.errorActlinkOptions;
            }
            if (has(mask, 1 << 18)) {
                def.errorActlinkName = in.errorActlinkName;
            }
            def.name = renamed(ACTIVE_LINK, in.name, mask, in.newName);
            save(ACTIVE_LINK, in.name, def.name, def, user);
        });
        on(procedures, arrpc.ArGetActiveLink, ArNameMask12In::new, ArGetActiveLink14Out::new, (in, out) -> {
            Stored<ArCreateActiveLink14In> s = load(ACTIVE_LINK, in.name, ArCreateActiveLink14In::new);
            ArCreateActiveLink14In d = s.def;
            out.order = d.order;
            out.workflowConnect = d.workflowConnect;
            out.groupList = d.groupList;
            out.executeMask = d.executeMask;
            out.controlField = d.controlField;
            out.focusField = d.focusField;
            out.enable = d.enable;
            out.query = d.query;
            out.actionList = d.actionList;
            out.elseList = d.elseList;
            out.helpText = bytes(d.helpText);
            out.timestamp = new ArTimestamp(s.timestamp);
            out.owner = access(d.owner);
            out.lastChanged = access(s.lastChanged());
            out.changeDiary = bytes(d.changeDiary);
            out.objPropList = d.objPropList;
            out.errorActlinkOptions = d.errorActlinkOptions;
            out.errorActlinkName = name8(d.errorActlinkName);
        });
        on(procedures, arrpc.ArDeleteActiveLink, ArDeleteObject12In::new, ArStatusOnly12Out::new, (in, out) -> {
            administrator(in);
            delete(ACTIVE_LINK, in.name);
        });
        on(procedures, arrpc.ArGetListActiveLink, ArGetListByNameAndProps12In::new, ArGetListOfNames12Out::new, (in, out) -> {
            List<String> names = new ArrayList<>();
            for (Stored<ArCreateActiveLink14In> s : all(ACTIVE_LINK, time(in.changedSince), ArCreateActiveLink14In::new)) {
                if (connected(s.def.workflowConnect, in.name) && propertiesMatch(s.def.objPropList, in.objPropList)) {
                    names.add(s.name);
                }
            }
            out.nameList = textList(names);
        });
        on(procedures, arrpc.ArGetMultipleActiveLinks, ArNameListAndTime12In::new, ArGetMultipleActiveLinks14Out::new, (in, out) -> {
            List<Stored<ArCreateActiveLink14In>> list = many(ACTIVE_LINK, in.nameList, in.changedSince,
                    ArCreateActiveLink14In::new);
            int n = list.size();
            ArBoolean[] exist = new ArBoolean[n];
            ArNameType8[] names = new ArNameType8[n];
            int[] order = new int[n];
            ArWorkflowConnectStruct8[] connects = new ArWorkflowConnectStruct8[n];
            ArInternalIdList[] groups = new ArInternalIdList[n];
            int[] executeMask = new int[n];
            ArInternalId[] controlFields = new ArInternalId[n];
            ArInternalId[] focusFields = new ArInternalId[n];
            int[] enable = new int[n];
            ArQualifierStruct8[] queries = new ArQualifierStruct8[n];
            ArActiveLinkActionList14[] actions = new ArActiveLinkActionList14[n];
            ArActiveLinkActionList14[] elses = new ArActiveLinkActionList14[n];
            ArTextString[] help = new ArTextString[n];
            ArTimestamp[] times = new ArTimestamp[n];
            ArAccessNameType[] owners = new ArAccessNameType[n];
            ArAccessNameType[] changers = new ArAccessNameType[n];
            ArTextString[] diaries = new ArTextString[n];
            ArPropList[] props = new ArPropList[n];
            int[] errorOptions = new int[n];
            ArNameType8[] errorLinks = new ArNameType8[n];
            for (int i = 0; i < n; i++) {
                Stored<ArCreateActiveLink14In> s = list.get(i);
                ArCreateActiveLink14In d = s.def;
                exist[i] = flag(s.exists());
                names[i] = name8(s.name);
                order[i] = d.order;
                connects[i] = d.workflowConnect;
                groups[i] = d.groupList;
                executeMask[i] = d.executeMask;
                controlFields[i] = d.controlField;
                focusFields[i] = d.focusField;
                enable[i] = d.enable;
                queries[i] = d.query;
                actions[i] = d.actionList;
                elses[i] = d.elseList;
                help[i] = new ArTextString(bytes(d.helpText));
                times[i] = new ArTimestamp(Math.max(0, s.timestamp));
                owners[i] = access(d.owner);
                changers[i] = access(s.lastChanged());
                diaries[i] = new ArTextString(bytes(d.changeDiary));
                props[i] = d.objPropList;
                errorOptions[i] = d.errorActlinkOptions;
                errorLinks[i] = name8(d.errorActlinkName);
            }
            out.existList = new ArBooleanList(exist);
            out.nameList = new ArNameList8(names);
            out.orderList = new ArUnsignedIntList(order);
            out.workflowConnectList = new ArWorkflowConnectList8(connects);
            out.groupListList = new ArInternalIdListList(groups);
            out.executeMaskList = new ArUnsignedIntList(executeMask);
            out.controlFieldList = new ArInternalIdList(controlFields);
            out.focusFieldList = new ArInternalIdList(focusFields);
            out.enableList = new ArUnsignedIntList(enable);
            out.queryList = new ArQualifierList8(queries);
            out.actionListList = new ArActiveLinkActionListList14(actions);
            out.elseListList = new ArActiveLinkActionListList14(elses);
            out.helpTextList = new ArTextStringList(help);
            out.timestampList = new ArTimestampList(times);
            out.ownersList = new ArAccessNameList(owners);
            out.lastChangedList = new ArAccessNameList(changers);
            out.changeDiaryList = new ArTextStringList(diaries);
            out.objPropListList = new ArPropListList(props);
            out.errorActlinkOptionsList = new ArUnsignedIntList(errorOptions);
            out.errorActlinkNameList = new ArNameList8(errorLinks);
        });
    }

    // ------------------------------------------------------------------------------------------
    // Escalations

    private void registerEscalations(Map<Integer, Procedure<?, ?>> procedures) {
        on(procedures, ESCALATION, ArCreateEscalation14In::new, ArStatusOnly12Out::new, (in, out) -> {
            String user = administrator(in);
            absent(ESCALATION, in.name);
            formsExist(in.workflowConnect);
            in.owner = owner(in.owner, user);
            in.changeDiary = diary(null, in.changeDiary, user);
            save(ESCALATION, null, in.name, in, user);
        });
        on(procedures, arrpc.ArSetEscalation, ArSetEscalation14In::new, ArStatusOnly12Out::new, (in, out) -> {
            String user = administrator(in);
            ArCreateEscalation14In def = load(ESCALATION, in.name, ArCreateEscalation14In::new).def;
            int mask = in.mask;
            if (has(mask, HELP_TEXT)) {
                def.helpText = in.helpText;
            }
            if (has(mask, OWNER)) {
                def.owner = owner(in.owner, user);
            }
            if (has(mask, DIARY)) {
                def.changeDiary = diary(def.changeDiary, in.changeDiary, user);
            }
            if (has(mask, PROPERTIES)) {
                def.objPropList = in.objPropList;
            }
            if (has(mask, 1 << 8)) {
                def.escalationTm = in.escalationTm;
            }
            if (has(mask, 1 << 9)) {
                formsExist(in.workflowConnect);
                def.workflowConnect = in.workflowConnect;
            }
            if (has(mask, 1 << 10)) {
                def.enable = in.enable;
            }
            if (has(mask, 1 << 11)) {
                def.query = in.query;
            }
            if (has(mask, 1 << 12)) {
                def.actionList = in.actionList;
            }
            if (has(mask, 1 << 13)) {
                def.elseList = in.elseList;
            }
            def.name = renamed(ESCALATION, in.name, mask, in.newName);
            save(ESCALATION, in.name, def.name, def, user);
        });
        on(procedures, arrpc.ArGetEscalation, ArNameMask12In::new, ArGetEscalation14Out::new, (in, out) -> {
            Stored<ArCreateEscalation14In> s = load(ESCALATION, in.name, ArCreateEscalation14In::new);
            ArCreateEscalation14In d = s.def;
            out.escalationTm = d.escalationTm;
            out.workflowConnect = d.workflowConnect;
            out.enable = d.enable;
            out.query = d.query;
            out.actionList = d.actionList;
            out.elseList = d.elseList;
            out.helpText = bytes(d.helpText);
            out.timestamp = new ArTimestamp(s.timestamp);
            out.owner = access(d.owner);
            out.lastChanged = access(s.lastChanged());
            out.changeDiary = bytes(d.changeDiary);
            out.objPropList = d.objPropList;
        });
        on(procedures, arrpc.ArDeleteEscalation, ArDeleteObject12In::new, ArStatusOnly12Out::new, (in, out) -> {
            administrator(in);
            delete(ESCALATION, in.name);
        });
        on(procedures, arrpc.ArGetListEscalation, ArGetListByNameAndProps12In::new, ArGetListOfNames12Out::new, (in, out) -> {
            List<String> names = new ArrayList<>();
            for (Stored<ArCreateEscalation14In> s : all(ESCALATION, time(in.changedSince), ArCreateEscalation14In::new)) {
                if (connected(s.def.workflowConnect, in.name) && propertiesMatch(s.def.objPropList, in.objPropList)) {
                    names.add(s.name);
                }
            }
            out.nameList = textList(names);
        });
        on(procedures, arrpc.ArGetMultipleEscalations, ArNameListAndTime12In::new, ArGetMultipleEscalations14Out::new, (in, out) -> {
            List<Stored<ArCreateEscalation14In>> list = many(ESCALATION, in.nameList, in.changedSince,
                    ArCreateEscalation14In::new);
            int n = list.size();
            ArBoolean[] exist = new ArBoolean[n];
            ArNameType8[] names = new ArNameType8[n];
            ArEscalationTmStruct[] times = new ArEscalationTmStruct[n];
            ArWorkflowConnectStruct8[] connects = new ArWorkflowConnectStruct8[n];
            int[] enable = new int[n];
            ArQualifierStruct8[] queries = new ArQualifierStruct8[n];
            ArFilterActionList14[] actions = new ArFilterActionList14[n];
            ArFilterActionList14[] elses = new ArFilterActionList14[n];
            ArTextString[] help = new ArTextString[n];
            ArTimestamp[] changed = new ArTimestamp[n];
            ArAccessNameType[] owners = new ArAccessNameType[n];
            ArAccessNameType[] changers = new ArAccessNameType[n];
            ArTextString[] diaries = new ArTextString[n];
            ArPropList[] props = new ArPropList[n];
            for (int i = 0; i < n; i++) {
                Stored<ArCreateEscalation14In> s = list.get(i);
                ArCreateEscalation14In d = s.def;
                exist[i] = flag(s.exists());
                names[i] = name8(s.name);
                times[i] = d.escalationTm;
                connects[i] = d.workflowConnect;
                enable[i] = d.enable;
                queries[i] = d.query;
                actions[i] = d.actionList;
                elses[i] = d.elseList;
                help[i] = new ArTextString(bytes(d.helpText));
                changed[i] = new ArTimestamp(Math.max(0, s.timestamp));
                owners[i] = access(d.owner);
                changers[i] = access(s.lastChanged());
                diaries[i] = new ArTextString(bytes(d.changeDiary));
                props[i] = d.objPropList;
            }
            out.existList = new ArBooleanList(exist);
            out.nameList = new ArNameList8(names);
            out.escalationTmList = new ArEscalationTmList(times);
            out.workflowConnectList = new ArWorkflowConnectList8(connects);
            out.enableList = new ArUnsignedIntList(enable);
            out.queryList = new ArQualifierList8(queries);
            out.actionListList = new ArFilterActionListList14(actions);
            out.elseListList = new ArFilterActionListList14(elses);
            out.helpTextList = new ArTextStringList(help);
            out.timestampList = new ArTimestampList(changed);
            out.ownerList = new ArAccessNameList(owners);
            out.lastChangedList = new ArAccessNameList(changers);
            out.changeDiaryList = new ArTextStringList(diaries);
            out.objPropListList = new ArPropListList(props);
        });
    }

    /** 169: runs the escalation once now; the actions it does not carry out come back as warnings. */
    private void registerEscalationRun(Map<Integer, Procedure<?, ?>> procedures) {
        on(procedures, arrpc.ArRunEscalation, ArRunEscalation14In::new, ArStatusOnly12Out::new, (in, out) -> {
            // Only the actions the engine can perform are carried out; each one it skips is
            // reported as a warning with status 1 instead, whereas the real server carries out the
            // escalation's actions.
            for (String skipped : new WorkflowEngine(this).runEscalation(in.escalationName, administrator(in))) {
                status(out, 1, Qualifier.NOT_SUPPORTED, "Escalation action not carried out by this server", in.escalationName + ": " + skipped);
            }
        });
    }

    // ------------------------------------------------------------------------------------------
    // Containers: guides (1), applications (2), packing lists (3), filter guides (4), web services (5)

    private void registerContainers(Map<Integer, Procedure<?, ?>> procedures) {
        on(procedures, CONTAINER, ArCreateContainer12In::new, ArStatusOnly12Out::new, (in, out) -> {
            String user = administrator(in);
            absent(CONTAINER, in.name);
            in.owner = owner(in.owner, user);
            in.changeDiary = diary(null, in.changeDiary, user);
            save(CONTAINER, null, in.name, in, user);
        });
        on(procedures, arrpc.ArSetContainer, ArSetContainer12In::new, ArStatusOnly12Out::new, (in, out) -> {
            String user = administrator(in);
            ArCreateContainer12In def = load(CONTAINER, in.name, ArCreateContainer12In::new).def;
            int mask = in.mask;
            if (has(mask, PERMISSIONS)) {
                def.groupList = in.groupList;
            }
            if (has(mask, HELP_TEXT)) {
                def.helpText = in.helpText;
            }
            if (has(mask, OWNER)) {
                def.owner = owner(in.owner, user);
            }
            if (has(mask, DIARY)) {
                def.changeDiary = diary(def.changeDiary, in.changeDiary, user);
            }
            if (has(mask, PROPERTIES)) {
                def.objPropList = in.objPropList;
            }
            if (has(mask, 1 << 8)) {
                def.admingrpList = in.admingrpList;
            }
            if (has(mask, 1 << 9)) {
                def.ownerObjList = in.ownerObjList;
            }
            if (has(mask, 1 << 10)) {
                def.label = in.label;
            }
            if (has(mask, 1 << 11)) {
                def.description = in.description;
            }
            if (has(mask, 1 << 12)) {
                def.type = in.type;
            }
            if (has(mask, 1 << 13)) {
                def.references = in.references;
            }
            def.name = renamed(CONTAINER, in.name, mask, in.newName);
            save(CONTAINER, in.name, def.name, def, user);
        });
        on(procedures, arrpc.ArGetContainer, ArGetContainer12In::new, ArGetContainer12Out::new, (in, out) -> {
            Stored<ArCreateContainer12In> s = load(CONTAINER, in.name, ArCreateContainer12In::new);
            ArCreateContainer12In d = s.def;
            out.groupList = d.groupList;
            out.admingrpList = d.admingrpList;
            out.ownerObjList = d.ownerObjList;
            out.label = bytes(d.label);
            out.description = bytes(d.description);
            out.type = d.type;
            out.references = references(d.references, in.refTypes);
            out.helpText = bytes(d.helpText);
            out.timestamp = new ArTimestamp(s.timestamp);
            out.owner = access(d.owner);
            out.lastChanged = access(s.lastChanged());
            out.changeDiary = bytes(d.changeDiary);
            out.objPropList = d.objPropList;
        });
        on(procedures, arrpc.ArDeleteContainer, ArDeleteObject12In::new, ArStatusOnly12Out::new, (in, out) -> {
            administrator(in);
            delete(CONTAINER, in.name);
        });
        on(procedures, arrpc.ArGetListContainer, ArGetListContainer12In::new, ArGetListContainer12Out::new, (in, out) -> {
            List<ArContainerInfoStruct8> list = new ArrayList<>();
            for (Stored<ArCreateContainer12In> s : all(CONTAINER, time(in.changedSince), ArCreateContainer12In::new)) {
                if (listed(s.def, in.containerTypes, in.attributes, in.ownerObjList)
                        && propertiesMatch(s.def.objPropList, in.objPropList)) {
                    list.add(new ArContainerInfoStruct8(name8(s.name), s.def.type, s.def.ownerObjList));
                }
            }
            out.conList = new ArContainerInfoList8(list.toArray(new ArContainerInfoStruct8[0]));
        });
        on(procedures, arrpc.ArGetMultipleContainers, ArGetMultipleContainers12In::new, ArGetMultipleContainers12Out::new, (in, out) -> {
            List<Stored<ArCreateContainer12In>> list = new ArrayList<>();
            for (Stored<ArCreateContainer12In> s : many(CONTAINER, in.nameList, in.changedSince, ArCreateContainer12In::new)) {
                if (!s.exists() || listed(s.def, in.containerTypes, in.attributes, in.ownerObjList)) {
                    list.add(s);
                } else if (count(in.nameList) > 0) {
                    list.add(new Stored<>(s.name, new ArCreateContainer12In(), -1));
                }
            }
            int n = list.size();
            ArBoolean[] exist = new ArBoolean[n];
            ArNameType8[] names = new ArNameType8[n];
            ArPermissionList[] groups = new ArPermissionList[n];
            ArInternalIdList[] adminGroups = new ArInternalIdList[n];
            ArContainerOwnerObjList8[] ownerObjects = new ArContainerOwnerObjList8[n];
            ArTextString[] labels = new ArTextString[n];
            ArTextString[] descriptions = new ArTextString[n];
            int[] types = new int[n];
            ArReferenceList8[] references = new ArReferenceList8[n];
            ArTextString[] help = new ArTextString[n];
            ArTimestamp[] times = new ArTimestamp[n];
            ArAccessNameType[] owners = new ArAccessNameType[n];
            ArAccessNameType[] changers = new ArAccessNameType[n];
            ArTextString[] diaries = new ArTextString[n];
            ArPropList[] props = new ArPropList[n];
            for (int i = 0; i < n; i++) {
                Stored<ArCreateContainer12In> s = list.get(i);
                ArCreateContainer12In d = s.def;
                exist[i] = flag(s.exists());
                names[i] = name8(s.name);
                groups[i] = d.groupList;
                adminGroups[i] = d.admingrpList;
                ownerObjects[i] = d.ownerObjList;
                labels[i] = new ArTextString(bytes(d.label));
                descriptions[i] = new ArTextString(bytes(d.description));
                types[i] = d.type;
                references[i] = references(d.references, in.refTypes);
                help[i] = new ArTextString(bytes(d.helpText));
                times[i] = new ArTimestamp(Math.max(0, s.timestamp));
                owners[i] = access(d.owner);
                changers[i] = access(s.lastChanged());
                diaries[i] = new ArTextString(bytes(d.changeDiary));
                props[i] = d.objPropList;
            }
            out.existList = new ArBooleanList(exist);
            out.nameList = new ArNameList8(names);
            out.groupListList = new ArPermissionListList(groups);
            out.admingrpListList = new ArInternalIdListList(adminGroups);
            out.ownerObjListList = new ArContainerOwnerObjListList(ownerObjects);
            out.labelList = new ArTextStringList(labels);
            out.descriptionList = new ArTextStringList(descriptions);
            out.typeList = new ArUnsignedIntList(types);
            out.referencesList = new ArReferenceListList8(references);
            out.helpTextList = new ArTextStringList(help);
            out.timestampList = new ArTimestampList(times);
            out.ownerList = new ArAccessNameList(owners);
            out.lastChangedList = new ArAccessNameList(changers);
            out.changeDiaryList = new ArTextStringList(diaries);
            out.objPropListList = new ArPropListList(props);
        });
    }

    /**
     * Whether a container is among those a list asks for: of one of the types (none or 0 for all),
     * not hidden unless the attributes ask for hidden ones too (bit 1), and owned as one of the
     * owner entries says (none for any): type 0 matches unowned containers, type 1 those owned by
     * all, type 2 those owned by the form named.
     */
    private static boolean listed(ArCreateContainer12In c, ArContainerTypeList types, int attributes,
            ArContainerOwnerObjList8 owners) {
        if (types != null && types.value != null && types.value.length > 0) {
            boolean typed = false;
            for (int type : types.value) {
                typed |= type == 0 || type == c.type;
            }
            if (!typed) {
                return false;
            }
        }
        if ((attributes & 1) == 0 && c.hidden != null && c.hidden.value != 0) {
            return false;
        }
        if (owners == null || owners.value == null || owners.value.length == 0) {
            return true;
        }
        ArContainerOwnerObj8[] own = c.ownerObjList == null || c.ownerObjList.value == null ? new ArContainerOwnerObj8[0]
                : c.ownerObjList.value;
        for (ArContainerOwnerObj8 wanted : owners.value) {
            if (wanted.type == 0 && own.length == 0) {
                return true;
            }
            for (ArContainerOwnerObj8 o : own) {
                if (o.type == wanted.type && (wanted.type != 2 || text(o.ownerName).equalsIgnoreCase(text(wanted.ownerName)))) {
                    return true;
                }
            }
        }
        return false;
    }

    /** A container's references of the asked types (none asked, or 1 "all", gives them all). */
    private static ArReferenceList8 references(ArReferenceList8 refs, ArReferenceTypeList types) {
        if (types == null || types.value == null || types.value.length == 0 || refs == null || refs.value == null) {
            return refs;
        }
        List<ArReferenceStruct8> kept = new ArrayList<>();
        for (ArReferenceStruct8 ref : refs.value) {
            for (int type : types.value) {
                if (type == 1 || type == ref.type) {
                    kept.add(ref);
                    break;
                }
            }
        }
        return new ArReferenceList8(kept.toArray(new ArReferenceStruct8[0]));
    }

    // ------------------------------------------------------------------------------------------
    // Images

    private void registerImages(Map<Integer, Procedure<?, ?>> procedures) {
        on(procedures, IMAGE, ArSetCreateImage14In::new, ArStatusOnly12Out::new, (in, out) -> {
            String user = administrator(in);
            absent(IMAGE, in.name);
            imageValid(in);
            in.mask = 0;
            in.newName = "";
            in.owner = owner(in.owner, user);
            in.changeDiary = diary(null, in.changeDiary, user);
            save(IMAGE, null, in.name, in, user);
        });
        on(procedures, arrpc.ArSetImage, ArSetCreateImage14In::new, ArStatusOnly12Out::new, (in, out) -> {
            String user = administrator(in);
            ArSetCreateImage14In def = load(IMAGE, in.name, ArSetCreateImage14In::new).def;
            int mask = in.mask;
            if (has(mask, HELP_TEXT)) {
                def.helpText = in.helpText;
            }
            if (has(mask, OWNER)) {
                def.owner = owner(in.owner, user);
            }
            if (has(mask, DIARY)) {
                def.changeDiary = diary(def.changeDiary, in.changeDiary, user);
            }
            if (has(mask, PROPERTIES)) {
                def.objPropList = in.objPropList;
            }
            if (has(mask, 1 << 8)) {
                def.imageType = in.imageType;
            }
            if (has(mask, 1 << 9)) {
                def.imageData = in.imageData;
            }
            if (has(mask, 1 << 11)) {
                def.description = in.description;
            }
            imageValid(def);
            def.name = renamed(IMAGE, in.name, mask, in.newName);
            save(IMAGE, in.name, def.name, def, user);
        });
        on(procedures, arrpc.ArGetImage, ArNameMask12In::new, ArGetImage14Out::new, (in, out) -> {
            Stored<ArSetCreateImage14In> s = load(IMAGE, in.name, ArSetCreateImage14In::new);
            ArSetCreateImage14In d = s.def;
            byte[] content = content(d);
            out.buf = new ArImageDataStruct(has(in.mask, 1 << 9) ? content : new byte[0]);
            out.imageType = bytes(d.imageType);
            out.description = bytes(d.description);
            out.checkSum = bytes(checksum(content));
            out.helpText = bytes(d.helpText);
            out.timestamp = new ArTimestamp(s.timestamp);
            out.owner = access(d.owner);
            out.lastChanged = access(s.lastChanged());
            out.changeDiary = bytes(d.changeDiary);
            out.objPropList = d.objPropList;
        });
        on(procedures, arrpc.ArDeleteImage, ArDeleteImage14In::new, ArStatusOnly12Out::new, (in, out) -> {
            administrator(in);
            delete(IMAGE, in.name);
        });
        on(procedures, arrpc.ArGetListImage, ArGetListImage14In::new, ArGetListOfNames12Out::new, (in, out) -> {
            List<String> forms = names(in.schemaList);
            List<String> used = forms.isEmpty() ? null : new WorkflowEngine(this).imagesOf(forms);
            List<String> names = new ArrayList<>();
            for (Stored<ArSetCreateImage14In> s : all(IMAGE, time(in.changedSince), ArSetCreateImage14In::new)) {
                if ((used == null || used.contains(s.name))
                        && (in.imageType == null || in.imageType.isEmpty() || in.imageType.equalsIgnoreCase(s.def.imageType))) {
                    names.add(s.name);
                }
            }
            out.nameList = textList(names);
        });
        on(procedures, arrpc.ArGetMultipleImages, ArGetMultipleImages14In::new, ArGetMultipleImages14Out::new, (in, out) -> {
            List<Stored<ArSetCreateImage14In>> list = many(IMAGE, in.nameList, in.changedSince, ArSetCreateImage14In::new);
            boolean data = has(in.mask, 1 << 9);
            int n = list.size();
            ArBoolean[] exist = new ArBoolean[n];
            ArNameType8[] names = new ArNameType8[n];
            ArTextString[] types = new ArTextString[n];
            ArTimestamp[] times = new ArTimestamp[n];
            ArTextString[] descriptions = new ArTextString[n];
            ArTextString[] help = new ArTextString[n];
            ArAccessNameType[] owners = new ArAccessNameType[n];
            ArAccessNameType[] changers = new ArAccessNameType[n];
            ArTextString[] diaries = new ArTextString[n];
            ArPropList[] props = new ArPropList[n];
            int[] sizes = new int[n];
            ArTextString[] checksums = new ArTextString[n];
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            for (int i = 0; i < n; i++) {
                Stored<ArSetCreateImage14In> s = list.get(i);
                ArSetCreateImage14In d = s.def;
                byte[] content = content(d);
                exist[i] = flag(s.exists());
                names[i] = name8(s.name);
                types[i] = new ArTextString(bytes(d.imageType));
                times[i] = new ArTimestamp(Math.max(0, s.timestamp));
                descriptions[i] = new ArTextString(bytes(d.description));
                help[i] = new ArTextString(bytes(d.helpText));
                owners[i] = access(d.owner);
                changers[i] = access(s.lastChanged());
                diaries[i] = new ArTextString(bytes(d.changeDiary));
                props[i] = d.objPropList;
                checksums[i] = new ArTextString(bytes(s.exists() ? checksum(content) : ""));
                if (data && s.exists()) {
                    // The contents follow one another in one buffer, each as long as its size.
                    sizes[i] = content.length;
                    buffer.write(content);
                }
            }
            out.existList = new ArBooleanList(exist);
            out.imageNameList = new ArNameList8(names);
            out.imageTypeList = new ArTextStringList(types);
            out.timestampList = new ArTimestampList(times);
            out.descriptionList = new ArTextStringList(descriptions);
            out.helpTextList = new ArTextStringList(help);
            out.ownerList = new ArAccessNameList(owners);
            out.lastChangedList = new ArAccessNameList(changers);
            out.changeDiaryList = new ArTextStringList(diaries);
            out.objPropListList = new ArPropListList(props);
            out.imageSizeList = new ArUnsignedIntList(sizes);
            out.checkSumList = new ArTextStringList(checksums);
            out.buf = buffer.toByteArray();
            // The client reads this reply in chunks; the whole answer is this one.
            out.control.done = flag(true);
        });
    }

    /** An image needs content (884) and a type (885). */
    private static void imageValid(ArSetCreateImage14In image) throws ServerError {
        if (content(image).length == 0) {
            throw new ServerError(884, "The image has no content", image.name);
        }
        if (image.imageType == null || image.imageType.isEmpty()) {
            throw new ServerError(885, "The image type is missing", image.name);
        }
    }

    private static byte[] content(ArSetCreateImage14In image) {
        return image.imageData == null || image.imageData.content == null ? new byte[0] : image.imageData.content;
    }

    /** The image's checksum: the MD5 digest of its content in hexadecimal. */
    private static String checksum(byte[] content) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(content)) {
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }

    // ------------------------------------------------------------------------------------------
    // The store of definitions

    /** The definition, or a ServerError with the number the clients check for a missing one. */
    <T extends ArRpcXdrIn> Stored<T> load(int type, String name, Supplier<T> make) throws Exception {
        Stored<T> s = find(type, name, make);
        if (s == null) {
            throw new ServerError(ERRORS.get(type)[0], KINDS.get(type) + " does not exist on server", name);
        }
        return s;
    }

    <T extends ArRpcXdrIn> Stored<T> find(int type, String name, Supplier<T> make) throws Exception {
        List<Object[]> rows = store.query("SELECT data, timestamp FROM ardef WHERE objType = ? AND schemaId = 0 AND itemId = 0"
                + " AND name = ?", type, name);
        if (rows.isEmpty()) {
            return null;
        }
        return new Stored<>(name, Store.unxdr((byte[]) rows.get(0)[0], make.get()),
                rows.get(0)[1] == null ? 0 : ((Number) rows.get(0)[1]).intValue());
    }

    /** Every definition of the type changed at or after the time (0 for all), by name. */
    <T extends ArRpcXdrIn> List<Stored<T>> all(int type, int changedSince, Supplier<T> make) throws Exception {
        List<Stored<T>> list = new ArrayList<>();
        for (Object[] row : store.query("SELECT name, data, timestamp FROM ardef WHERE objType = ? AND schemaId = 0"
                + " AND itemId = 0 AND timestamp >= ? ORDER BY name", type, changedSince)) {
            list.add(new Stored<>((String) row[0], Store.unxdr((byte[]) row[1], make.get()), ((Number) row[2]).intValue()));
        }
        return list;
    }

    /**
     * The definitions a multiple get asks for: the named ones in their order, a missing one (or
     * one not changed since the time) as an empty definition that does not exist; without names,
     * all changed since the time.
     */
    private <T extends ArRpcXdrIn> List<Stored<T>> many(int type, ArNameList8 names, ArTimestamp changedSince, Supplier<T> make)
            throws Exception {
        int since = time(changedSince);
        if (count(names) == 0) {
            return all(type, since, make);
        }
        List<Stored<T>> list = new ArrayList<>();
        for (String name : names(names)) {
            Stored<T> s = find(type, name, make);
            list.add(s != null && s.timestamp >= since ? s : new Stored<>(name, make.get(), -1));
        }
        return list;
    }

    private void absent(int type, String name) throws Exception {
        if (name == null || name.trim().isEmpty()) {
            throw new ServerError(ERRORS.get(type)[0], KINDS.get(type) + " name is missing");
        }
        if (store.queryInt("SELECT COUNT(*) FROM ardef WHERE objType = ? AND schemaId = 0 AND itemId = 0 AND name = ?",
                type, name) > 0) {
            throw new ServerError(ERRORS.get(type)[1], KINDS.get(type) + " with this name already exists", name);
        }
    }

    /** The name after a set: the new one when the mask renames and the name is free. */
    private String renamed(int type, String name, int mask, String newName) throws Exception {
        if (!has(mask, NEW_NAME) || newName == null || newName.isEmpty() || newName.equals(name)) {
            return name;
        }
        absent(type, newName);
        return newName;
    }

    /**
     * Stores the definition under its (new) name, with the caller in its control as the one who
     * changed it last, and drops the old name's row when it was renamed.
     */
    private void save(int type, String oldName, String name, ArRpcXdrIn def, String user) throws Exception {
        ArControlStruct12 control = (ArControlStruct12) def.getControl();
        control.user = user;
        control.password = new ArRpcPassword();
        control.authString = new ArByteList();
        if (oldName != null && !oldName.equals(name)) {
            store.update("DELETE FROM ardef WHERE objType = ? AND schemaId = 0 AND itemId = 0 AND name = ?", type, oldName);
        }
        store.putDefinition(type, 0, 0, name, def);
    }

    private void delete(int type, String name) throws Exception {
        if (store.update("DELETE FROM ardef WHERE objType = ? AND schemaId = 0 AND itemId = 0 AND name = ?", type, name) == 0) {
            throw new ServerError(ERRORS.get(type)[0], KINDS.get(type) + " does not exist on server", name);
        }
    }

    /** The caller, when an administrator (353 otherwise). */
    private String administrator(ArRpcXdrIn in) throws Exception {
        String user = user(in);
        if (!new SessionProcedures(store).groupsOf(user).contains(SessionProcedures.ADMIN_GROUP)) {
            throw new ServerError(353, "Only administrators can perform this operation", user);
        }
        return user;
    }

    /** Every form a workflow object is connected to must exist (303). */
    private void formsExist(ArWorkflowConnectStruct8 connect) throws Exception {
        for (String form : connect == null || connect.type != 1 ? new ArrayList<String>() : names(connect.schemaList)) {
            if (store.schemaId(form) == null) {
                throw new ServerError(303, "Form does not exist on server", form);
            }
        }
    }

    /** Whether the workflow object runs on the form (any form when none is named). */
    private static boolean connected(ArWorkflowConnectStruct8 connect, String form) {
        if (form == null || form.isEmpty()) {
            return true;
        }
        return connect != null && connect.type == 1 && names(connect.schemaList).contains(form);
    }

    /**
     * Whether the object has each property a list asks for, with the same value; a property it
     * lacks matches only an empty value.
     */
    private static boolean propertiesMatch(ArPropList have, ArPropList wanted) throws Exception {
        if (wanted == null || wanted.value == null) {
            return true;
        }
        for (ArPropStruct w : wanted.value) {
            ArPropStruct found = null;
            for (ArPropStruct h : have == null || have.value == null ? new ArPropStruct[0] : have.value) {
                if (h.prop == w.prop) {
                    found = h;
                }
            }
            if (found == null ? w.value != null && w.value.dataType != 0
                    : !Arrays.equals(Store.xdr(found.value), Store.xdr(w.value))) {
                return false;
            }
        }
        return true;
    }

    // ------------------------------------------------------------------------------------------
    // Small parts

    private static boolean has(int mask, int bit) {
        return (mask & bit) != 0;
    }

    private static String owner(String given, String user) {
        return given == null || given.isEmpty() ? user : given;
    }

    /**
     * The change diary with the text appended as an entry of the time, user and text; a text that
     * already is a stored diary (an imported definition's) is kept as it is.
     */
    static String diary(String old, String appended, String user) {
        String diary = old == null ? "" : old;
        if (appended == null || appended.isEmpty()) {
            return diary;
        }
        if (appended.indexOf(DIARY_END) >= 0) {
            return diary + appended;
        }
        return diary + Store.now() + DIARY_PART + user + DIARY_PART + appended + DIARY_END;
    }

    private static int time(ArTimestamp t) {
        return t == null ? 0 : t.value;
    }

    private static ArBoolean flag(boolean b) {
        return new ArBoolean((byte) (b ? 1 : 0));
    }

    static byte[] bytes(String s) {
        return s == null ? new byte[0] : s.getBytes(StandardCharsets.ISO_8859_1);
    }

    /** A name as the fixed 255 bytes it travels in, zero-padded. */
    static ArNameType8 name8(String s) {
        return new ArNameType8(Arrays.copyOf(bytes(s), 255));
    }

    private static ArAccessNameType access(String s) {
        return new ArAccessNameType(Arrays.copyOf(bytes(s), 255));
    }

    /** A fixed-size name as a string: the bytes up to the first zero. */
    static String text(ArNameType8 name) {
        if (name == null || name.value == null) {
            return "";
        }
        int end = 0;
        while (end < name.value.length && name.value[end] != 0) {
            end++;
        }
        return new String(name.value, 0, end, StandardCharsets.ISO_8859_1);
    }

    static int count(ArNameList8 names) {
        return names == null || names.value == null ? 0 : names.value.length;
    }

    static List<String> names(ArNameList8 names) {
        List<String> list = new ArrayList<>();
        for (int i = 0; i < count(names); i++) {
            list.add(text(names.value[i]));
        }
        return list;
    }

    private static ArTextStringList textList(List<String> names) {
        ArTextString[] value = new ArTextString[names.size()];
        for (int i = 0; i < value.length; i++) {
            value[i] = new ArTextString(bytes(names.get(i)));
        }
        return new ArTextStringList(value);
    }
}
