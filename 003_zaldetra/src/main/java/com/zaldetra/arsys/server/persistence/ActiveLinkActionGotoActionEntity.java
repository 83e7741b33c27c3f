/*
 * Persists a Go to Action active link action in actlink_gotoaction as two int columns, tag and
 * fieldIdOrValue, next to the inherited key.
 */
package com.zaldetra.arsys.server.persistence;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

/**
 * Specifics for a Go to Action active link action.
 *
 * TODO Javadoc all attributes
 *
 */
@Entity
@Table(name = "actlink_gotoaction")
public class ActiveLinkActionGotoActionEntity extends ActiveLinkActionEntity {
    private static final long serialVersionUID = 7096964060287331338L;
    /**
     * Both values are stored and returned as given, with no check between them; toString adds them
     * after the inherited key text.
     */
    @Column(name = "tag")
    private int tag;
    @Column(name = "fieldIdOrValue")
    private int fieldIdOrValue;

    public int getTag() {
	return tag;
    }

    public void setTag(final int tag) {
	this.tag = tag;
    }

    public int getFieldIdOrValue() {
	return fieldIdOrValue;
    }

    public void setFieldIdOrValue(final int fieldIdOrValue) {
	this.fieldIdOrValue = fieldIdOrValue;
    }

    // /{@inheritDoc}
    @Override
    public String toString() {
	final StringBuilder sb = new StringBuilder();
	sb.append(super.toString());
	sb.append(", tag=" + tag);
	sb.append(", fieldIdOrValue=" + fieldIdOrValue);
	return sb.toString();
    }
}
