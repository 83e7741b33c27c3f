/*
 * Maps a row of the actlink_wait table to a JPA entity extending ActiveLinkActionEntity that adds
 * only a record id and a button title string.
 */
package com.zaldetra.arsys.server.persistence;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "actlink_wait")
public class ActiveLinkActionWaitEntity extends ActiveLinkActionEntity {

    private static final long serialVersionUID = 7616077006824811581L;

    /**
     * Sent on insert but excluded from updates, so changing it on an already persisted entity has
     * no effect in the database.
     */
    @Column(name = "recordId", updatable = false)
    private int recordId;

    /**
     * Button title
     */
    @Column(name = "buttonTitle")
    private String buttonTitle;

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
     * @return the buttonTitle
     */
    public String getButtonTitle() {
        return buttonTitle;
    }

    /**
     * @param buttonTitle
     *            the buttonTitle to set
     */
    public void setButtonTitle(String buttonTitle) {
        this.buttonTitle = buttonTitle;
    }

    /*
     * (non-Javadoc)
     *
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        // Appends the two local fields after the superclass text; a null title prints as "null".
        StringBuilder sb = new StringBuilder();
        sb.append(super.toString());
        sb.append(", recordId=" + recordId);
        sb.append(", buttonTitle=" + buttonTitle);
        return sb.toString();
    }
}
