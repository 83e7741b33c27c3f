/*
 * Describes one changed server object: its struct info, whether it was created, deleted or
 * modified, and whether the change was direct or indirect. The constructor maps the struct type
 * once to an attachment object code, which getAttachmentObjectType exposes as an integer. Comments
 * are kept only for direct changes and clipped to a fixed length. A rename is recorded only for
 * modifications, saving the old name before the struct info is changed. Equality rests on the
 * struct info plus the overlay group id, and the hash on the struct info alone.
 */
package com.zaldetra.arsys.server.domain.objectversion;

import com.zaldetra.arsys.domain.constants.StructItemInfo;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

public class ModifiedObjectItem {

    /**
     * The reference is final, but setNewName changes the name inside this same StructItemInfo, so
     * any other holder of it sees the rename.
     */
    private final StructItemInfo objectInfo;
    private Object repositoryItem;
    private final ModificationType modificationType;
    private final ActionType actionType;

    /**
     * The codes are not contiguous (there is no 2, 5 or 8); getAttachmentObjectType returns these
     * numbers, for example 3 for FILTER.
     */
    private static enum AttachmentObjectType {
        SCHEMA(1),
        FILTER(3),
        ACTIVE_LINK(4),
        CHAR_MENU(6),
        ESCALATION(7),
        CONTAINER(10),
        IMAGE(12),
        PROCESS(15),
        VIEW(18),
        RULE(19),
        DOCUMENT(20),
        WEBAPI(21),
        EVENT(22),
        EVENT_STATISTICS(23);

        private int val;
        private static final Map <Integer, AttachmentObjectType> LOOKUP = new HashMap<Integer, AttachmentObjectType>();

        static {
            for (AttachmentObjectType modType : EnumSet.allOf(AttachmentObjectType.class)) {
                LOOKUP.put(modType.value(), modType);
            }
        }

        private AttachmentObjectType(int value) {
            this.val = value;
        }

        public int value() {
            return val;
        }
    }

    /**
     * Both start as empty strings, not null, so their getters return "" when nothing was ever
     * recorded.
     */
    private String comments = "";
    private String previousName = "";
    private AttachmentObjectType attachmentType;
    /**
     * Stays 0 when the three-argument constructor is used and nothing calls setOverlayGroupId.
     */
    private int overlayGroupId;
    private int subType;
    private static final int OBJMODLOG_TRUNCATED_COMMENTS_MAX_LEN = 4090;

    /**
     * The attachment type is computed here only; changing the struct type later does not update
     * it.
     */
    public ModifiedObjectItem(StructItemInfo objectInfo, ModificationType modType, ActionType actionType) {
        this.objectInfo = objectInfo;
        this.modificationType = modType;
        this.actionType = actionType;
        this.attachmentType = mapStructTypeToAttachmentObjectType(objectInfo);
    }

    public ModifiedObjectItem(StructItemInfo objectInfo, ModificationType modType, ActionType actionType, int overlayGroupId) {
        this.objectInfo = objectInfo;
        this.modificationType = modType;
        this.actionType = actionType;
        this.attachmentType = mapStructTypeToAttachmentObjectType(objectInfo);
        this.overlayGroupId = overlayGroupId;
    }

    /**
     * Uses only objectInfo, while equals also compares overlayGroupId. Items that differ only in
     * overlay group therefore share a hash but are unequal, which the hash contract allows.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((objectInfo == null) ? 0 : objectInfo.hashCode());
        return result;
    }

    public StructItemInfo getObjectInfo() {
        return objectInfo;
    }

    public ModificationType getModificationType() {
        return modificationType;
    }

    public ActionType getActionType() {
        return actionType;
    }

    public int getAttachmentObjectType() {
        return attachmentType.value();
    }

    public String getComments() {
        return comments;
    }

    /**
     * Ignored for indirect changes and for null or empty input, which leaves any earlier value in
     * place. Input longer than 4090 characters keeps only its first 4090, so a 5000-character text
     * is stored as 4090.
     */
    public void setComments(String comments) {
        // Set comments only for Direct Modification.
        if (this.actionType == ActionType.DIRECT) {
            if (comments != null && comments.length() > 0) {
                // Truncate comments that exceed the maximum length.
                if (comments.length() > OBJMODLOG_TRUNCATED_COMMENTS_MAX_LEN) {

                    final StringBuilder builder = new StringBuilder(comments.substring(0, OBJMODLOG_TRUNCATED_COMMENTS_MAX_LEN));
                    this.comments = builder.toString();
                }

                else {
                    this.comments = comments;
                }

            }
        }
    }

    public String getPreviousName() {
        return previousName;
    }

    /**
     * Acts only for MODIFY and a non-empty name, and saves the current name as previousName before
     * overwriting it. Renaming A to B and then B to C leaves previousName as B.
     */
    public void setNewName(String newName) {
        if (this.modificationType == ModificationType.MODIFY) {
            if (newName != null && newName.length() > 0) {
                this.previousName = objectInfo.getName();
                objectInfo.setName(newName);
            }
        }
    }

    public void setOverlayGroupId(int overlayGroupId) {
        this.overlayGroupId = overlayGroupId;
    }

    public int getOverlayGroupId() {

        return this.overlayGroupId;
    }

    public int getSubType() {
        return subType;
    }

    public void setSubType(int subType) {
        this.subType = subType;
    }

    /**
     * The checks run in order and the first match wins. Both APP and CONTAINER map to CONTAINER,
     * and a null item or an unmatched type falls back to SCHEMA.
     */
    private AttachmentObjectType mapStructTypeToAttachmentObjectType(StructItemInfo objectItem) {
        AttachmentObjectType type = AttachmentObjectType.SCHEMA;

        if (objectItem == null)
            return type;

        int structType = objectItem.getType();
        if (structType == StructItemInfo.Type.SCHEMA.value())
            type = AttachmentObjectType.SCHEMA;
        else if (structType == StructItemInfo.Type.ACTIVE_LINK.value())
            type = AttachmentObjectType.ACTIVE_LINK;
        else if (structType == StructItemInfo.Type.FILTER.value())
            type = AttachmentObjectType.FILTER;
        else if (structType == StructItemInfo.Type.CHAR_MENU.value())
            type = AttachmentObjectType.CHAR_MENU;
        else if (structType == StructItemInfo.Type.APP.value() || structType == StructItemInfo.Type.CONTAINER.value())
            type = AttachmentObjectType.CONTAINER;
        else if (structType == StructItemInfo.Type.ESCALATION.value())
            type = AttachmentObjectType.ESCALATION;
        else if (structType == StructItemInfo.Type.IMAGE.value())
            type = AttachmentObjectType.IMAGE;
        else if (structType == StructItemInfo.Type.PROCESS_DEFINITION.value())
            type = AttachmentObjectType.PROCESS;
        else if (structType == StructItemInfo.Type.VIEW_DEFINITION.value())
            type = AttachmentObjectType.VIEW;
        else if (structType == StructItemInfo.Type.RULE_DEFINITION.value())
            type = AttachmentObjectType.RULE;
        else if (structType == StructItemInfo.Type.DOCUMENT_DEFINITION.value())
            type = AttachmentObjectType.DOCUMENT;
        else if (structType == StructItemInfo.Type.WEBAPI_DEFINITION.value())
            type = AttachmentObjectType.WEBAPI;
        else if (structType == StructItemInfo.Type.EVENT_DEFINITION.value())
            type = AttachmentObjectType.EVENT;
        else if (structType == StructItemInfo.Type.EVENT_STATISTICS_DEFINITION.value())
            type = AttachmentObjectType.EVENT_STATISTICS;

        return type;
    }

    /**
     * When objectInfo is null, two items are equal only if the other's objectInfo is also null,
     * and overlayGroupId is not compared. Otherwise both objectInfo and overlayGroupId must match.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        ModifiedObjectItem other = (ModifiedObjectItem) obj;

        if (objectInfo == null) {
            if (other.objectInfo != null)
                return false;
        } else {
            if (!objectInfo.equals(other.objectInfo))
                return false;
            if (overlayGroupId != other.getOverlayGroupId())
                return false;

        }
        return true;
    }

    /**
     * Holds any repository object untyped; callers must cast what getObject returns.
     */
    public void setObject(Object object) {
        repositoryItem = object;
    }

    public Object getObject() {
        return repositoryItem;
    }
}
