package com.zaldetra.arsys.domain.context;

import com.zaldetra.arsys.domain.etc.ARException;

import java.io.Serializable;
import java.util.Set;

/**
 * This class wraps import options and allows the user to set some import options such as
 * {@link ConflictHandling} or set or reset some flags such as deleteExcessField(),
 * preserverPermission...
 *
 */
public class ImportOption implements Serializable {

    /**
     * Changing this value stops instances serialized under the old value from being deserialized.
     */
    private static final long serialVersionUID = 2365518509096352266L;

    /** Create or overwrite */
    private static final int CREATE = 0;
    /** Only overwrite */
    private static final int OVERWRITE = 1;
    /** mask for basic option */
    private static final int BASIC_MASK = 0xf;
    /** For duplicate objects: error */
    private static final int HANDLE_CONFLICT_ERROR = 0x10;
    /** For duplicate objects: overwrite */
    private static final int HANDLE_CONFLICT_OVERWRITE = 0x20;
    /** For duplicate objects: do nothing */
    private static final int HANDLE_CONFLICT_NO_ACTION = 0x30;
    /** mask for handling conflicts */
    private static final int HANDLE_CONFLICT_MASK = 0x30;
    /** Do not delete excess fields */
    private static final int NOT_DELETE_FIELD = 0x40;
    /** Loading Data: return error for duplicate Ids */
    private static final int DATA_REJECT_FOR_DUP = 0x80;
    /** Loading Data: generate new Id for duplicate Ids */
    private static final int DATA_NEWID_FOR_DUP = 0x100;
    /** Loading Data: Overwrite duplicate entries with same Ids */
    private static final int DATA_OVERWRITE_FOR_DUP = 0x200;
    /** Loading Data: merge duplicate entries with the same Ids */
    private static final int DATA_MERGE_FOR_DUP = 0x400;
    /** Loading Data: Force getting new Ids for all entries */
    private static final int DATA_NEWID_FOR_ALL = 0x800;
    /** Do not delete excess Views or VUIs */
    private static final int NOT_DELETE_VUI = 0x1000;
    /** Do not overwrite permissions */
    private static final int NOT_OVERWRITE_PERMISSION = 0x2000;
    /** Preserve workflow definitions */
    private static final int WORKFLOW_PRESERVE_DEFN = 0x4000;
    /** Merge Workflow Attachment lists */
    private static final int WORKFLOW_MERGE_ATTACHLIST = 0x8000;
    /** Preserve Audit Trails, etc. */
    private static final int PRESERVE_HISTORY = 0x10000;
    /** Preserve external indexing */
    private static final int PRESERVE_INDEX = 0x20000;
    /** Preserve all VUI namecspace properties */
    private static final int PRESERVE_VUI_NAMESPACE = 0x40000;
    /** Preserve App (Guide & Distributed) that are not in import file */
    private static final int PRESERVE_EXTRA_APP_FORMS = 0x80000;
    /** import Application into users name */
    private static final int WITH_APP_OWNER = 0x100000;

    /** merge attachment field lists */
    private static final int WORKFLOW_PRESERVE_ATTACHLIST = 0x200000;
    /** remove attachment list lists - do not creates leases */
    private static final int WORKFLOW_REMOVE_ATTACHLIST = 0x400000;

    /** Import full text options fields */
    public static final int OVERWRITE_FULL_TEXT_OPTION = 0x800000;

    /** Import All Form Properties */
    public static final int OVERWRITE_DISP_PROPS = 0x1000000;

    /** Import only installed VUIs */
    public static final int ONLY_INSTALLED_VUIS = 0x4000000;

    /** Create only */
    public static final int CREATE_NEW_ONLY = 0x2000000;

    /**
     * Change Definition Version. If set, applications under import will be given
     * the current version, new for import, and will be excluded from the recalculation.
     */
    public static final int CHANGE_DEF_VERSION = 0x20000000;

    private boolean createOrOverwrite;
    private final boolean deleteExcessFields;
    private final boolean deleteExcessVui;
    private final boolean preservePermissions;

    private final boolean mergeWorkflowAttachList;
    private final boolean preserveWorkflow;
    private final boolean preserveHistory;
    private final boolean preserveIndex;
    private final boolean preserveVuiNamespace;
    private final boolean preserveAppForms;
    private final boolean preserveAttachList;
    private final boolean removeAttachList;
    private final boolean overwriteFullTextOption;
    private final boolean overwriteDisplayProperties;
    private final boolean importOnlyInstalledVuis;
    /**
     * Unlike the final flags, this one can be changed after construction through
     * setImportWithAppOwner.
     */
    private boolean importWithAppOwner;
    private DataOptions.DuplicateHandling dataImportOption;

    /**
     * Conflict handling options
     *
     */
    public enum ConflictHandling {
        /**
         * A null value from getConflictHandling means the mask carried neither conflict bit.
         */
        Error, Overwrite, NoAction
    }

    private ConflictHandling conflictHandling;

    /**
     * This is not derived from the mask. It is null until set and is stored by reference.
     */
    private Set<Integer> overwriteFTSPropFieldIdList;
    private final boolean changeDefVersion;

    /**
     *
     * @param importOption
     * @throws ARException
     */
    public ImportOption(int importOption) throws ARException {
        // importOption represents an int value that represents as a bit mask values for certain flags
        // e.g. 0x40 means do not delete excess fields
        int basicOpt = (importOption & BASIC_MASK);
        // Only a low nibble of 0 means create or overwrite. Any value from 1 to 15 counts as
        // overwrite-only. For example, 0x41 & 0xf = 1 gives false.
        if (basicOpt == CREATE) {
            createOrOverwrite = true;
        } else {
            createOrOverwrite = false;
        }

        // Bits 4 and 5 form a two-bit field. If both are clear, none of the branches match and
        // conflictHandling stays null. For example, 0x35 & 0x30 = 0x30 gives NoAction.
        int conflict = importOption & HANDLE_CONFLICT_MASK;
        if (conflict == HANDLE_CONFLICT_ERROR) {
            conflictHandling = ConflictHandling.Error;
        } else if (conflict == HANDLE_CONFLICT_OVERWRITE) {
            conflictHandling = ConflictHandling.Overwrite;
        } else if (conflict == HANDLE_CONFLICT_NO_ACTION) {
            conflictHandling = ConflictHandling.NoAction;
        }

        if ((importOption & DATA_REJECT_FOR_DUP) != 0) {
            dataImportOption = DataOptions.DuplicateHandling.DUP_ERROR;
        } else if ((importOption & DATA_NEWID_FOR_DUP) != 0) {
            dataImportOption = DataOptions.DuplicateHandling.DUP_NEW_ID;
        } else if ((importOption & DATA_OVERWRITE_FOR_DUP) != 0) {
            dataImportOption = DataOptions.DuplicateHandling.DUP_OVERWRITE;
        } else if ((importOption & DATA_MERGE_FOR_DUP) != 0) {
            dataImportOption = DataOptions.DuplicateHandling.DUP_MERGE;
        } else if ((importOption & DATA_NEWID_FOR_ALL) != 0) {
            dataImportOption = DataOptions.DuplicateHandling.GEN_NEW_ID;
        }

        // The NOT_ flags are inverted: a clear bit means delete. A mask of 0 therefore deletes
        // excess fields and VUIs.
        deleteExcessFields = ((importOption & NOT_DELETE_FIELD) == 0);
        deleteExcessVui = ((importOption & NOT_DELETE_VUI) == 0);
        preserveWorkflow = ((importOption & WORKFLOW_PRESERVE_DEFN) != 0);
        mergeWorkflowAttachList = ((importOption & WORKFLOW_MERGE_ATTACHLIST) != 0);
        preserveHistory = ((importOption & PRESERVE_HISTORY) != 0);
        // The flag is true when the do-not-overwrite bit is set. For example, 0x2040 gives
        // preservePermissions true and deleteExcessFields false.
        preservePermissions = ((importOption & NOT_OVERWRITE_PERMISSION) != 0);
        preserveIndex = ((importOption & PRESERVE_INDEX) != 0);
        preserveAppForms = ((importOption & PRESERVE_EXTRA_APP_FORMS) != 0);
        importWithAppOwner = ((importOption & WITH_APP_OWNER) != 0);
        preserveVuiNamespace = ((importOption & PRESERVE_VUI_NAMESPACE) != 0);
        preserveAttachList = ((importOption & WORKFLOW_PRESERVE_ATTACHLIST) != 0);
        removeAttachList = ((importOption & WORKFLOW_REMOVE_ATTACHLIST) != 0);
        overwriteFullTextOption = ((importOption & OVERWRITE_FULL_TEXT_OPTION) != 0);
        overwriteDisplayProperties = ((importOption & OVERWRITE_DISP_PROPS) != 0);
        // Each flag tests its own bit independently, so any combination can be passed.
        // CHANGE_DEF_VERSION is bit 29.
        changeDefVersion = ((importOption & CHANGE_DEF_VERSION) != 0);
        importOnlyInstalledVuis = ((importOption & ONLY_INSTALLED_VUIS) != 0);
    }

    /**
     * Checks if it is to delete excess fields
     */
    public boolean deleteExcessFields() {
        return deleteExcessFields;
    }

    /**
     * Checks if it is to delete excess Vuis
     */
    public boolean deleteExcessVui() {
        return deleteExcessVui;
    }

    /**
     * Checks if it is to preserve permission
     */
    public boolean preservePermissions() {
        return preservePermissions;
    }

    public boolean mergeWorkflowAttachList() {
        return mergeWorkflowAttachList;
    }

    /**
     * Checks if it is to preserver workflow
     */

    public boolean preserveWorkflow() {
        return preserveWorkflow;
    }

    /**
     * Checks if it is to preserver history
     */
    public boolean preserveHistory() {
        return preserveHistory;
    }

    public DataOptions.DuplicateHandling getDataImportOption() {
        return dataImportOption;
    }

    /**
     * Returns null when the mask had neither conflict bit set.
     */
    public ConflictHandling getConflictHandling() {
        return conflictHandling;
    }

    public boolean isCreateOrOverwrite() {
        return createOrOverwrite;
    }

    /**
     * Checks if VUI namespace properties are to be preserved
     *
     * @return
     */
    public boolean preserveVuiNamespace() {
        return preserveVuiNamespace;
    }

    /**
     * Checks if attcahement lists are to be preserverd
     *
     * @return
     */
    public boolean preserveAttachList() {
        return preserveAttachList;
    }

    /**
     * Checks whether to remove attachments
     *
     * @return
     */
    public boolean removeAttachList() {
        return removeAttachList;
    }

    /**
     * Returns TRUE if external indexing is to be preserved
     *
     * @return
     */
    public boolean preserveIndex() {
        return preserveIndex;
    }

    /**
     * Returns TRUE if new app should be created ich current user as an owner. When false original owner will be used
     *
     * @return
     */
    public boolean importWithAppOwner() {
        return importWithAppOwner;
    }

    /**
     * Returns TRUE if app forms that are not in the import file are to be preserved
     *
     * @return
     */
    public boolean preserveAppForms() {
        return preserveAppForms;
    }

    /**
     * Is an option to import Full Text indexing options as well to the server defaults If value is set independent value means
     * nothing will be applied from imported definitions and default values will be used for each field
     *
     * @return
     */
    public boolean overwriteFullTextOption() {
        return overwriteFullTextOption;
    }

    /**
     * Is an option to import all form properties as well to the server defaults
     *
     * @return
     */
    public boolean overwriteDisplayProperties() {
        return overwriteDisplayProperties;
    }

    public boolean importOnlyInstalledVuis() {
        return importOnlyInstalledVuis;
    }

    public void setImportWithAppOwner(boolean b) {
        importWithAppOwner = b;
    }

    /**
     * Returns list of field Ids which FTS properties will be overwritten from import if clients do not have access to PNS and do
     * not own Application to set per field permission
     *
     * @return
     */
    public Set<Integer> getOverwriteFTSPropFieldIdList() {
        return overwriteFTSPropFieldIdList;
    }

    /**
     * Sets list of field Ids which FTS properties will be overwritten from import if clients do not have access to PNS and do not
     * own Application to set per field permission
     *
     * @param overwriteFTSPropFieldIdList
     */
    public void setOverwriteFTSPropFieldIdList(Set<Integer> overwriteFTSPropFieldIdList) {
        this.overwriteFTSPropFieldIdList = overwriteFTSPropFieldIdList;
    }

    /**
     * Flag indicating whether version of the Definitions within applications should be changed. If set, applications under import
     * will be given current version, new for import, and will be excluded from the recalculation.
     *
     * @return
     */
    public boolean isVersionChangeRequired() {
        return changeDefVersion;
    }
}
