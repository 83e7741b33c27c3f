package com.zaldetra.arsys.server.persistence;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

import org.eclipse.persistence.annotations.Convert;
import org.eclipse.persistence.annotations.Converter;

/**
 * Maps a set-character action to actlink_set_char. Despite the name, it extends
 * ActiveLinkActionEntity, not AssignmentEntity.
 */
@Entity
@Table(name = "actlink_set_char")
public class ActiveLinkActionSetCharAssignmentEntity extends ActiveLinkActionEntity {

    /**
     * Changing this value makes instances serialized under the old value fail to deserialize.
     */
    private static final long serialVersionUID = 1206180630536067697L;

    /**
     * Not updatable, so JPA omits recordId from UPDATE statements.
     */
    @Column(name = "recordId", updatable = false)
    private int recordId;

    @Column(name = "charMenu")
    private String charMenu;

    /**
     * propShort is a plain column, while propLong below passes through LobConverter.
     */
    @Column(name = "propShort")
    private String propShort;

    @Column(name = "propLong")
    @Converter(name = "lobConverter", converterClass = LobConverter.class)
    @Convert("lobConverter")
    private String propLong;

    /**
     * focus, accessOpt, options and fieldId are primitive ints. When unset they store 0 and cannot
     * represent null.
     */
    @Column(name = "focus")
    private int focus;

    @Column(name = "accessOpt")
    private int accessOpt;

    @Column(name = "options")
    private int options;

    @Column(name = "fieldId")
    private int fieldId;

    /**
     * @return the recordId
     */
    public int getRecordId() {
        return recordId;
    }

    /**
     * @param recordId
     *            the recordId to set
     */
    public void setRecordId(int recordId) {
        this.recordId = recordId;
    }

    /**
     * @return the fieldId
     */
    public int getFieldId() {
        return fieldId;
    }

    /**
     * @param fieldId
     *            the fieldId to set
     */
    public void setFieldId(int fieldId) {
        this.fieldId = fieldId;
    }

    /**
     * @return the charMenu
     */
    public String getCharMenu() {
        return charMenu;
    }

    /**
     * @param charMenu
     *            the charMenu to set
     */
    public void setCharMenu(String charMenu) {
        this.charMenu = charMenu;
    }

    /**
     * @return the propShort
     */
    public String getPropShort() {
        return propShort;
    }

    /**
     * @param propShort
     *            the propShort to set
     */
    public void setPropShort(String propShort) {
        this.propShort = propShort;
    }

    /**
     * @return the propLong
     */
    public String getPropLong() {
        return propLong;
    }

    /**
     * @param propLong
     *            the propLong to set
     */
    public void setPropLong(String propLong) {
        this.propLong = propLong;
    }

    /**
     * @return the focus
     */
    public int getFocus() {
        return focus;
    }

    /**
     * @param focus
     *            the focus to set
     */
    public void setFocus(int focus) {
        this.focus = focus;
    }

    /**
     * @return the accessOpt
     */
    public int getAccessOpt() {
        return accessOpt;
    }

    /**
     * @param accessOpt
     *            the accessOpt to set
     */
    public void setAccessOpt(int accessOpt) {
        this.accessOpt = accessOpt;
    }

    /**
     * @return the options
     */
    public int getOptions() {
        return options;
    }

    /**
     * @param options
     *            the options to set
     */
    public void setOptions(int options) {
        this.options = options;
    }

    /*
     * (non-Javadoc)
     *
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        // Starts with the superclass text. propLong is appended in full and may be long.
        StringBuilder sb = new StringBuilder();
        sb.append(super.toString());
        sb.append(", recordId=" + recordId);
        sb.append(", charMenu=" + charMenu);
        sb.append(", propShort=" + propShort);
        sb.append(", propLong=" + propLong);
        sb.append(", focus=" + focus);
        sb.append(", accessOpt=" + accessOpt);
        sb.append(", options=" + options);
        return sb.toString();
    }
}
