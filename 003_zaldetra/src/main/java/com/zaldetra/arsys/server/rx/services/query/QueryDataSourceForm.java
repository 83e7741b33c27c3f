/*
 * Serializable bean for one data source form in a query. It holds the form name, alias, include
 * mode, resolution criteria text, flags, field list, and the order and entity aliases used for
 * joining. Equality and hashing use only formName and includeAs. setJoinInfo copies the current
 * alias, entity aliases, criteria and order into a DataSourceQueryFormJoinInfo, so it must run
 * after those setters; later setter calls do not change the stored join info.
 */
package com.zaldetra.arsys.server.rx.services.query;

import java.io.Serializable;
import java.util.List;
import java.util.Objects;

public class QueryDataSourceForm implements Serializable {
	private String id;
	private String formName;
	private String alias;
	private String includeAs;
	private String resolutionCriteria;
	/**
	 * The flags are Boolean wrappers that stay null until set, so unboxing isPrimary or
	 * isResolvingEntity before then throws NullPointerException.
	 */
	private Boolean primary;
	private Boolean 	resolvingEntity;
	private Boolean addFields;
	private List<QueryDataSourceField> queryDataSourceFormFields; 
	private String order;
	private String primaryEntityAlias;
	private String secondaryEntityAlias;
	/**
	 * Null until setJoinInfo is called, since no setter takes a value.
	 */
	private DataSourceQueryFormJoinInfo joinInfo;
	 
	
	

	public Boolean getAddFields() {
		return addFields;
	}
	public void setAddFields(Boolean addFields) {
		this.addFields = addFields;
	}
	public String getOrder() {
		return order;
	}
	public void setOrder(String order) {
		this.order = order;
	}
	public String getPrimaryEntityAlias() {
		return primaryEntityAlias;
	}
	public void setPrimaryEntityAlias(String primaryEntityAlias) {
		this.primaryEntityAlias = primaryEntityAlias;
	}
	public String getSecondaryEntityAlias() {
		return secondaryEntityAlias;
	}
	public void setSecondaryEntityAlias(String secondaryEntityAlias) {
		this.secondaryEntityAlias = secondaryEntityAlias;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getFormName() {
		return formName;
	}
	public void setFormName(String formName) {
		this.formName = formName;
	}
	public String getAlias() {
		return alias;
	}
	public void setAlias(String alias) {
		this.alias = alias;
	}
	public String getIncludeAs() {
		return includeAs;
	}
	public void setIncludeAs(String includeAs) {
		this.includeAs = includeAs;
	}
	public String getResolutionCriteria() {
		return resolutionCriteria;
	}
	public void setResolutionCriteria(String resolutionCriteria) {
		this.resolutionCriteria = resolutionCriteria;
	}
	public Boolean isPrimary() {
		return primary;
	}
	public void setPrimary(Boolean primary) {
		this.primary = primary;
	}
	public Boolean isResolvingEntity() {
		return resolvingEntity;
	}
	public void setResolvingEntity(Boolean resolvingEntity) {
		this.resolvingEntity = resolvingEntity;
	}

	public List<QueryDataSourceField> getQueryDataSourceFormFields() {
		return queryDataSourceFormFields;
	}
	public void setQueryDataSourceFormFields(List<QueryDataSourceField> queryDataSourceFormFields) {
		this.queryDataSourceFormFields = queryDataSourceFormFields;
	}
	
	
	@Override
	public boolean equals(Object object) {
		boolean result = false;

		// Classes must match exactly, so a subclass instance never equals an instance of this
		// class.
		if (object == null || object.getClass() != this.getClass())
			result = false;
		else {
			// formName must be non-null, and includeAs must be too when the names match. Alias, id
			// and order are ignored, so two entries are equal whenever they share form and include
			// mode.
			QueryDataSourceForm queryDataSourceForm = (QueryDataSourceForm) object;
			// check qds properties
			if (formName.equals(queryDataSourceForm.getFormName()) && includeAs.equals(queryDataSourceForm.getIncludeAs()))
				result = true;
		}
		return result;
	}

	@Override
	public int hashCode() {
		// Hashes the same two fields that equals compares.
		return Objects.hash(formName, includeAs);
	}
	
	public void  setJoinInfo() {
		// The alias, not formName, fills the join info's form name.
		this.joinInfo=new DataSourceQueryFormJoinInfo(this.alias,this.primaryEntityAlias, this.secondaryEntityAlias, this.resolutionCriteria,this.order);
	}
	public DataSourceQueryFormJoinInfo getJoinInfo() {
		return joinInfo;
	}
	

}
