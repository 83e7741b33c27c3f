/*
 * Holds one join step as five strings: a form name, primary and secondary entity, a join
 * qualification text, and an order key used for sorting. Only the order key has no setter, so the
 * constructor sets it once.
 */
package com.zaldetra.arsys.server.rx.services.query;

public class DataSourceQueryFormJoinInfo implements Comparable<DataSourceQueryFormJoinInfo> {
	private String formName;
	private String primaryEntity;
	private String secondaryEntity;
	private String joinQualification;
	private String order;
	
	public String getFormName() {
		return formName;
	}
	public void setFormName(String formName) {
		this.formName = formName;
	}
	public String getPrimaryEntity() {
		return primaryEntity;
	}
	public void setPrimaryEntity(String primaryEntity) {
		this.primaryEntity = primaryEntity;
	}
	public String getSecondaryEntity() {
		return secondaryEntity;
	}
	public void setSecondaryEntity(String secondaryEntity) {
		this.secondaryEntity = secondaryEntity;
	}
	public String getJoinQualification() {
		return joinQualification;
	}
	public void setJoinQualification(String joinQualification) {
		this.joinQualification = joinQualification;
	}
	
	public DataSourceQueryFormJoinInfo(String formName, String primaryEntity, String secondaryEntity, String joinQualifcation, String order) {
		this.formName = formName;
		this.primaryEntity=primaryEntity;
		this.secondaryEntity=secondaryEntity;
		this.joinQualification=joinQualifcation;
		this.order=order;
	}
	@Override
	public int compareTo(DataSourceQueryFormJoinInfo o) {
		// Compares order keys as strings, so "10" sorts before "9". The order key must be non-null
		// on both sides, or String.compareTo throws NullPointerException.
		return this.order.compareTo(o.order);
	}
	

}
