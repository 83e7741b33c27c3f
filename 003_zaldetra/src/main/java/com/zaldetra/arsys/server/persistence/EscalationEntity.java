/*
 * Maps one row of the escalation table, keyed by the escalationId column, to a workflow object
 * holding schedule columns, an enable flag, a query and a script, plus eager, cascaded child lists
 * of actions, assignments and form mappings. Each child list is the inverse side of an escalation
 * reference on the child, so a child must point back at this entity for its row to link.
 * getActionTypes, getAssignmentTypes and getMappingEntityType report which child classes belong to
 * escalations. The class also registers ObjectEntityListener for its lifecycle callbacks.
 */
package com.zaldetra.arsys.server.persistence;

import com.zaldetra.arsys.server.persistence.annotations.QueryField;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;

import javax.persistence.AttributeOverride;
import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EntityListeners;
import javax.persistence.FetchType;
import javax.persistence.OneToMany;
import javax.persistence.OrderBy;
import javax.persistence.Table;

import org.eclipse.persistence.annotations.Convert;
import org.eclipse.persistence.annotations.Converter;

@Entity
@Table(name = "escalation")
@AttributeOverride(name = "id", column = @Column(name = "escalationId"))
@EntityListeners(value=ObjectEntityListener.class)
public class EscalationEntity extends WorkflowObjectEntity {

	private static final long serialVersionUID = -3647132638592679003L;

	@Column(name = "wkConnType")
	private int wkConnType;

	@Column(name="numActions")
	private int numActions;

	@Column(name="numElses")
	private int numElses;

	@Column(name="firetmType")
	private int fireTmType;

	@Column(name="tminterval")
	private long tmInterval;

	@Column(name="monthday")
	private int monthDay;

	@Column(name="weekday")
	private int weekDay;

	@Column(name="hourmask")
	private int hourMask;

	@Column(name="minute")
	private int minute;

	/**
	 * The column is named enable, while queries address it through the QueryField name enableLong;
	 * isEnable and setEnable wrap it as a boolean.
	 */
	@QueryField(name="enableLong")
	@Column(name = "enable")
	private int enableLong;

	@Column(name = "queryShort")
	private String queryShort;

	/**
	 * Runs the value through the lobConverter declared here, the same converter name used on
	 * script.
	 */
	@Column(name = "queryLong")
	@Converter(converterClass = LobConverter.class, name = "lobConverter")
	@Convert("lobConverter")
	private String queryLong;

	@Column(name="script")
	@Converter(converterClass = LobConverter.class, name = "lobConverter")
	@Convert("lobConverter")
	private String script;

	/**
	 * Inverse side: the escalation field on each FilterActionLogEntity owns the link, and
	 * orphanRemoval deletes a log action once it leaves this list. The same holds for the lists
	 * below.
	 */
	@OneToMany(mappedBy="escalation", fetch=FetchType.EAGER, cascade=CascadeType.ALL, orphanRemoval=true)
	private List<FilterActionLogEntity> logEntities = new ArrayList<FilterActionLogEntity>();

	@OneToMany(mappedBy="escalation", fetch=FetchType.EAGER, cascade=CascadeType.ALL, orphanRemoval=true)
	private List<FilterActionNotifyEntity> notifyEntities = new ArrayList<FilterActionNotifyEntity>();

	@OneToMany(mappedBy="escalation", fetch=FetchType.EAGER, cascade=CascadeType.ALL, orphanRemoval=true)
	private List<FilterActionProcessEntity> processEntities = new ArrayList<FilterActionProcessEntity>();

	@OneToMany(mappedBy="escalation", fetch=FetchType.EAGER, cascade=CascadeType.ALL, orphanRemoval=true)
	private List<FilterActionSQLEntity> sqlEntities = new ArrayList<FilterActionSQLEntity>();

	/**
	 * Service actions load sorted by actionIndex, so list position follows action order.
	 */
	@OneToMany(mappedBy="escalation", fetch=FetchType.EAGER, cascade=CascadeType.ALL, orphanRemoval=true)
	@OrderBy("actionIndex")
	private List<FilterActionServiceActionEntity> svcActionEntities = new ArrayList<FilterActionServiceActionEntity>();

	/**
	 * Sorted by actionIndex, then by fieldId within one action. For example, rows (2,7), (1,9) and
	 * (1,3) load as (1,3), (1,9), (2,7).
	 */
	@OneToMany(mappedBy="escalation", fetch=FetchType.EAGER, cascade=CascadeType.ALL, orphanRemoval=true)
	@OrderBy("actionIndex,fieldId")
	private List<FilterActionPushAssignmentEntity> pushAssignmentEntities = new ArrayList<FilterActionPushAssignmentEntity>();

	@OneToMany(mappedBy="escalation", fetch=FetchType.EAGER, cascade=CascadeType.ALL, orphanRemoval=true)
	@OrderBy("actionIndex,fieldId")
	private List<FilterActionSetAssignmentEntity> setAssignmentEntities = new ArrayList<FilterActionSetAssignmentEntity>();

	/**
	 * Unlike the lists above, this one has no initializer, so it is null on a new instance until
	 * setMappingEntities is called. It is sorted by objIndex.
	 */
	@OneToMany(mappedBy = "escalation", fetch = FetchType.EAGER, cascade = CascadeType.ALL, orphanRemoval = true)
	@OrderBy("objIndex")
	private List<EscalationMappingEntity> mappingEntities;


	/**
	 * This method and the query accessors below override inherited ones, so code working through
	 * the superclass reads this class's own columns.
	 */
	@Override
	public int getWkConnType() {
		return wkConnType;
	}

	@Override
	public void setWkConnType(int wkConnType) {
		this.wkConnType = wkConnType;
	}


	public int getNumActions() {
		return numActions;
	}

	public void setNumActions(int numActions) {
		this.numActions = numActions;
	}

	public int getNumElses() {
		return numElses;
	}

	public void setNumElses(int numElses) {
		this.numElses = numElses;
	}

	public int getFireTmType() {
		return fireTmType;
	}

	public void setFireTmType(int fireTmType) {
		this.fireTmType = fireTmType;
	}

	public long getTmInterval() {
		return tmInterval;
	}

	public void setTmInterval(long tmInterval) {
		this.tmInterval = tmInterval;
	}

	public int getMonthDay() {
		return monthDay;
	}

	public void setMonthDay(int monthDay) {
		this.monthDay = monthDay;
	}

	public int getWeekDay() {
		return weekDay;
	}

	public void setWeekDay(int weekDay) {
		this.weekDay = weekDay;
	}

	public int getHourMask() {
		return hourMask;
	}

	public void setHourMask(int hourMask) {
		this.hourMask = hourMask;
	}

	public int getMinute() {
		return minute;
	}

	public void setMinute(int minute) {
		this.minute = minute;
	}

	public int getEnableLong() {
		return enableLong;
	}

	public void setEnableLong(int enableLong) {
		this.enableLong = enableLong;
	}

	@Override
	public String getQueryShort() {
		return queryShort;
	}

	@Override
	public void setQueryShort(String queryShort) {
		this.queryShort = queryShort;
	}

	@Override
	public String getQueryLong() {
		return queryLong;
	}

	@Override
	public void setQueryLong(String queryLong) {
		this.queryLong = queryLong;
	}

	public String getScript() {
		return script;
	}

	public void setScript(String script) {
		this.script = script;
	}

	/**
	 * The getters return the live list, so adding to or removing from it changes what is cascaded
	 * on the next flush.
	 */
	public List<FilterActionLogEntity> getLogEntities() {
		return logEntities;
	}

	public void setLogEntities(List<FilterActionLogEntity> logEntities) {
		this.logEntities = logEntities;
	}

	public List<FilterActionNotifyEntity> getNotifyEntities() {
		return notifyEntities;
	}

	public void setNotifyEntities(List<FilterActionNotifyEntity> notifyEntities) {
		this.notifyEntities = notifyEntities;
	}

	public List<FilterActionProcessEntity> getProcessEntities() {
		return processEntities;
	}

	public void setProcessEntities(List<FilterActionProcessEntity> processEntities) {
		this.processEntities = processEntities;
	}

	public List<FilterActionSQLEntity> getSqlEntities() {
		return sqlEntities;
	}

	public void setSqlEntities(List<FilterActionSQLEntity> sqlEntities) {
		this.sqlEntities = sqlEntities;
	}

	public List<FilterActionServiceActionEntity> getServiceActionEntities() {
		return svcActionEntities;
	}

	public void setServiceActionEntities(
			List<FilterActionServiceActionEntity> svcActionEntities) {
		this.svcActionEntities = svcActionEntities;
	}

	public List<FilterActionPushAssignmentEntity> getPushAssignmentEntities() {
		return pushAssignmentEntities;
	}

	public void setPushAssignmentEntities(
			List<FilterActionPushAssignmentEntity> pushAssignmentEntities) {
		this.pushAssignmentEntities = pushAssignmentEntities;
	}

	public List<FilterActionSetAssignmentEntity> getSetAssignmentEntities() {
		return setAssignmentEntities;
	}

	public void setSetAssignmentEntities(
			List<FilterActionSetAssignmentEntity> setAssignmentEntities) {
		this.setAssignmentEntities = setAssignmentEntities;
	}

	public List<EscalationMappingEntity> getMappingEntities() {
		return mappingEntities;
	}

	/**
	 * Replaces the list reference; with orphanRemoval, mappings in the old list but not in the new
	 * one are removed on flush.
	 */
	public void setMappingEntities(List<EscalationMappingEntity> value) {
		this.mappingEntities = value;
	}

	/**
	 * Any positive stored value counts as enabled, while zero and negatives count as disabled. For
	 * example, 2 gives true and -1 gives false.
	 */
	public boolean isEnable() {
		if(enableLong > 0){
			return true;
		}
		return false;
	}

	/**
	 * Stores only 0 or 1 through setEnableLong, so a stored 2 that reads as true and is written
	 * back with setEnable(true) becomes 1.
	 */
	public void setEnable(boolean enable) {
		int localEnableLong = 0;
		if(enable){
			localEnableLong =1;
		}
		setEnableLong(localEnableLong);
	}

	/**
	 * Builds a new HashSet on each call, so a caller can change the result without affecting later
	 * calls. The ten action classes reported here leave out the push and set assignments, which
	 * getAssignmentTypes lists instead.
	 */
	@Override
	public Collection<Class<? extends ActionEntity>> getActionTypes() {
		Collection<Class<? extends ActionEntity>> collection = new HashSet<Class<? extends ActionEntity>>();

		collection.add(FilterActionCallEntity.class);
		collection.add(FilterActionExitEntity.class);
		collection.add(FilterActionGotoActionEntity.class);
		collection.add(FilterActionGotoEntity.class);
		collection.add(FilterActionLogEntity.class);
		collection.add(FilterActionMessageEntity.class);
		collection.add(FilterActionNotifyEntity.class);
		collection.add(FilterActionProcessEntity.class);
		collection.add(FilterActionSQLEntity.class);
		collection.add(FilterActionServiceActionEntity.class);
		return collection;
	}

	/**
	 * Also a fresh set per call, holding the two assignment classes that back
	 * pushAssignmentEntities and setAssignmentEntities.
	 */
	@Override
	public Collection<Class<? extends AssignmentEntity>> getAssignmentTypes() {
		Collection<Class<? extends AssignmentEntity>> collection = new HashSet<Class<? extends AssignmentEntity>>();

		collection.add(FilterActionPushAssignmentEntity.class);
		collection.add(FilterActionSetAssignmentEntity.class);
		return collection;
	}

	/**
	 * Matches the element type of mappingEntities.
	 */
	@Override
	public Class<? extends WorkflowMappingEntity> getMappingEntityType() {
		return EscalationMappingEntity.class;
	}

	/**
	 * Starts with the superclass text, then appends inherited fields such as name, owner and
	 * helpText along with this class's scalar columns. The lastChanged field is printed under the
	 * label lastChange, and enable is printed as the raw stored int. This method reads neither the
	 * script nor any child list.
	 */
	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder();
		sb.append(super.toString());
		sb.append(new StringBuilder().append(", name=").append(this.name).toString());
		sb.append(new StringBuilder().append(", lastChange=").append(this.lastChanged).toString());
		sb.append(new StringBuilder().append(", owner=").append(this.owner).toString());
		sb.append(new StringBuilder().append(", timestamp=").append(this.timestamp).toString());
		sb.append(new StringBuilder().append(", wkConnType=").append(this.wkConnType).toString());
		sb.append(new StringBuilder().append(", numActions=").append(this.numActions).toString());
		sb.append(new StringBuilder().append(", numElses=").append(this.numElses).toString());
		sb.append(new StringBuilder().append(", fireTmType=").append(this.fireTmType).toString());
		sb.append(new StringBuilder().append(", tmInterval=").append(this.tmInterval).toString());
		sb.append(new StringBuilder().append(", monthDay=").append(this.monthDay).toString());
		sb.append(new StringBuilder().append(", weekDay=").append(this.weekDay).toString());
		sb.append(new StringBuilder().append(", hourMask=").append(this.hourMask).toString());
		sb.append(new StringBuilder().append(", minute=").append(this.minute).toString());
		sb.append(new StringBuilder().append(", enable=").append(this.enableLong).toString());
		sb.append(new StringBuilder().append(", queryShort=").append(this.queryShort).toString());
		sb.append(new StringBuilder().append(", queryLong=").append(this.queryLong).toString());
		sb.append(new StringBuilder().append(", helpText=").append(this.helpText).toString());
		sb.append(new StringBuilder().append(", changeDiary=").append(this.changeDiary).toString());
		sb.append(new StringBuilder().append(", objProp=").append(this.objProp).toString());
		sb.append(new StringBuilder().append(", version=").append(this.version).toString());
		sb.append(new StringBuilder().append(", smObjProp=").append(this.smObjProp).toString());
		return sb.toString();
	}

}
