/*
 * Persists a Launch Macro action in actlink_macro together with its parameter rows. The macro row
 * holds the name and text columns, and each parameter is an ActiveLinkActionMacroParamEntity that
 * points back through its parent field.
 */
package com.zaldetra.arsys.server.persistence;

import java.util.List;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.OneToMany;
import javax.persistence.Table;

/**
 * Specifics for a Launch Macro active link action.
 *
 * TODO Javadoc all attributes
 *
 */
@Entity
@Table(name = "actlink_macro")
public class ActiveLinkActionMacroEntity extends ActiveLinkActionEntity {
    private static final long serialVersionUID = 718014285595315563L;

    @Column(name = "recordId", updatable = false)
    private int recordId;
    @Column(name = "macroName")
    private String macroname;
    @Column(name = "shortText")
    private String shorttext;
    @Column(name = "longText")
    private String longtext;
    /**
     * Cascade ALL with orphan removal saves and deletes parameters along with the macro, and
     * dropping a parameter from this list deletes its row; because the parameter's parent join is
     * read-only, each parameter must also carry the same actlinkId, actionIndex and overlayGroup
     * values as this macro.
     */
    @OneToMany(cascade = CascadeType.ALL, orphanRemoval = true, mappedBy = "parent")
    private List<ActiveLinkActionMacroParamEntity> params;

    public int getRecordId() {
	return recordId;
    }

    public void setRecordId(final int recordId) {
	this.recordId = recordId;
    }

    public List<ActiveLinkActionMacroParamEntity> getParams() {
	return params;
    }

    public void setParams(final List<ActiveLinkActionMacroParamEntity> params) {
	this.params = params;
    }

    public String getMacroname() {
	return macroname;
    }

    public void setMacroname(final String macroname) {
	this.macroname = macroname;
    }

    public String getShorttext() {
	return shorttext;
    }

    public void setShorttext(final String shorttext) {
	this.shorttext = shorttext;
    }

    public String getLongtext() {
	return longtext;
    }

    public void setLongtext(final String longtext) {
	this.longtext = longtext;
    }

    // /{@inheritDoc}
    @Override
    public String toString() {
	final StringBuilder sb = new StringBuilder();
	sb.append(super.toString());
	sb.append(", recordId=" + recordId);
	sb.append(", macroname=" + macroname);
	sb.append(", shorttext=" + shorttext);
	sb.append(", longtext=" + longtext);
	// Printing the list calls each parameter's toString and reads the collection, which may load
	// it.
	sb.append("params=" + params);
	return sb.toString();
    }

}
