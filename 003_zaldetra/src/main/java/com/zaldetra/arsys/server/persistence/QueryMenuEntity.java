/*
 * Maps query menus, discriminator 2, to char_menu_query. A menu holds a server and schema to
 * query, an embedded set of label fields and a value field, keyword, parameter and extern lists, a
 * sample schema and server, a sort flag and an embedded qualification. The arschema and valueField
 * fields also carry @QueryField under their column names.
 */
package com.zaldetra.arsys.server.persistence;

import com.zaldetra.arsys.server.persistence.annotations.QueryField;

import javax.persistence.Column;
import javax.persistence.DiscriminatorValue;
import javax.persistence.Embedded;
import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "char_menu_query")
@DiscriminatorValue("2")
public class QueryMenuEntity extends MenuEntity {
	
	@Column(name = "path")
	protected String path;
	
	@Column(name = "server")
	protected String server;
	
	@QueryField(name="arschema")
	@Column(name = "arschema")
    protected String arschema;
    
    @Embedded
    protected LabelFieldEntity labelFields;
    
    /**
     * A field number held directly as an int, not a relationship to a field entity.
     */
    @QueryField(name="valueField")
    @Column(name = "valueField")
    protected int valueField;
    
    @Column(name = "keywordList")
    protected String keywordList;
    
    @Column(name = "parameterList")
    protected String parameterList;
    
    @Column(name = "externList")
    protected String externList;
    
    @Column(name = "sampleSchema")
    protected String sampleSchema;
    
    @Column(name = "sampleServer")
    protected String sampleServer;
    
    /**
     * Stored as an int but exposed only as a boolean, through isSortOnLabel and setSortOnLabel.
     */
    @Column(name = "sortOnLabel")
    protected int sortOnLabel;
    
    /**
     * Adds QualificationEntity's queryShort and queryLong columns to this entity's mapping.
     */
    @Embedded
    protected QualificationEntity qualification;

	public String getPath() {
		return path;
	}

	public void setPath(String value) {
		this.path = value;
	}

	public String getServer() {
		return server;
	}

	public void setServer(String value) {
		this.server = value;
	}

	public String getArschema() {
		return arschema;
	}

	public void setArschema(String value) {
		this.arschema = value;
	}

	public LabelFieldEntity getLabelFields() {
		return labelFields;
	}

	public void setLabelFields(LabelFieldEntity value) {
		this.labelFields = value;
	}

	public int getValueField() {
		return valueField;
	}

	public void setValueField(int value) {
		this.valueField = value;
	}

	public String getKeywordList() {
		return keywordList;
	}

	public void setKeywordList(String value) {
		this.keywordList = value;
	}

	public String getParameterList() {
		return parameterList;
	}

	public void setParameterList(String value) {
		this.parameterList = value;
	}

	public String getExternList() {
		return externList;
	}

	public void setExternList(String value) {
		this.externList = value;
	}

	public String getSampleSchema() {
		return sampleSchema;
	}

	public void setSampleSchema(String value) {
		this.sampleSchema = value;
	}

	public String getSampleServer() {
		return sampleServer;
	}

	public void setSampleServer(String value) {
		this.sampleServer = value;
	}

	/**
	 * Any nonzero value reads as true, so a stored 2 or -1 gives true, and only 0 gives false.
	 */
	public boolean isSortOnLabel() {
		if (sortOnLabel != 0) {
	        return true;
	     }
	     else {
	        return false;
	     }
	}

	/**
	 * Writes 1 for true and 0 for false. A row holding 2 that is saved after setSortOnLabel(true)
	 * therefore becomes 1.
	 */
	public void setSortOnLabel(boolean value) {
		this.sortOnLabel = (value?1:0);
	}

	public QualificationEntity getQualification() {
		return qualification;
	}

	public void setQualification(QualificationEntity value) {
		this.qualification = value;
	}
}
