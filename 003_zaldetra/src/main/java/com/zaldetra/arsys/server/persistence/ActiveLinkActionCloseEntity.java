/*
 * Persists a Close Window active link action in actlink_close, adding a single closeAll flag to
 * the inherited key.
 */
package com.zaldetra.arsys.server.persistence;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

/**
 * Specifics for a Close Window active link action.
 *
 * TODO Javadoc all attributes.
 *
 */
@Entity
@Table(name = "actlink_close")
public class ActiveLinkActionCloseEntity extends ActiveLinkActionEntity {
    private static final long serialVersionUID = -3290479176478872304L;
    /**
     * Stored as one character in the closeAll column; toString appends it after the inherited key
     * text.
     */
    @Column(name = "closeAll")
    private char closeAll;

    public char getCloseAll() {
	return closeAll;
    }

    public void setCloseAll(final char closeAll) {
	this.closeAll = closeAll;
    }

    // /{@inheritDoc}
    @Override
    public String toString() {
	final StringBuilder sb = new StringBuilder();
	sb.append(super.toString());
	sb.append(", closeAll=" + closeAll);
	return sb.toString();
    }

}
