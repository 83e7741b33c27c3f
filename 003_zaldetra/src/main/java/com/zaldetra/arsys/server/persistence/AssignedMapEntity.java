/*
 * Embeddable value holding an input assignment and an output assignment, each stored as a short
 * column and a long column. Both long columns pass through the EclipseLink converter named
 * lobConverter, backed by LobConverter, while the short columns map directly. The embedding entity
 * supplies the table. toString prints all four values.
 */
package com.zaldetra.arsys.server.persistence;

import javax.persistence.Column;
import javax.persistence.Embeddable;

import org.eclipse.persistence.annotations.Convert;
import org.eclipse.persistence.annotations.Converter;

@Embeddable
public class AssignedMapEntity {

    @Column(name = "assignInShort")
    private String assignInShort;

    @Column(name = "assignInLong")
    @Converter(name = "lobConverter", converterClass = LobConverter.class)
    @Convert("lobConverter")
    private String assignInLong;

    @Column(name = "assignOutShort")
    private String assignOutShort;

    @Column(name = "assignOutLong")
    @Converter(name = "lobConverter", converterClass = LobConverter.class)
    @Convert("lobConverter")
    private String assignOutLong;

    public String getAssignInShort() {
        return assignInShort;
    }

    public void setAssignInShort(String assignInShort) {
        this.assignInShort = assignInShort;
    }

    public String getAssignInLong() {
        return assignInLong;
    }

    public void setAssignInLong(String assignInLong) {
        this.assignInLong = assignInLong;
    }

    public String getAssignOutShort() {
        return assignOutShort;
    }

    public void setAssignOutShort(String assignOutShort) {
        this.assignOutShort = assignOutShort;
    }

    public String getAssignOutLong() {
        return assignOutLong;
    }

    public void setAssignOutLong(String assignOutLong) {
        this.assignOutLong = assignOutLong;
    }

    @Override
    public String toString() {
        // Prints every field in full, long values included, with nulls shown as null.
        return "AssignedMapEntity [assignInShort=" + assignInShort + ", assignInLong=" + assignInLong + ", assignOutShort=" + assignOutShort
                + ", assignOutLong=" + assignOutLong + "]";
    }

}
