/*
 * Embeddable single assignment value stored in an assignShort column and an assignLong column.
 * Only the long column goes through the lobConverter (LobConverter) on read and write, and the
 * embedding entity supplies the table.
 */
package com.zaldetra.arsys.server.persistence;

import javax.persistence.Column;
import javax.persistence.Embeddable;

import org.eclipse.persistence.annotations.Convert;
import org.eclipse.persistence.annotations.Converter;

@Embeddable
public class AssignedValueEntity {

    @Column(name = "assignShort")
    private String assignShort;

    @Column(name = "assignLong")
    @Converter(name = "lobConverter", converterClass = LobConverter.class)
    @Convert("lobConverter")
    private String assignLong;

    public String getAssignShort() {
        return assignShort;
    }

    public void setAssignShort(String assignShort) {
        this.assignShort = assignShort;
    }

    public String getAssignLong() {
        return assignLong;
    }

    public void setAssignLong(String assignLong) {
        this.assignLong = assignLong;
    }

    @Override
    public String toString() {
        // Leaves out the class name, so the result reads as a fragment, for example assignShort=x,
        // assignLong=null.
        return "assignShort=" + assignShort + ", assignLong=" + assignLong;
    }

}
