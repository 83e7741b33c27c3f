/*
 * JPA entity for one row of the filter table, with the superclass id stored in filterId, plus
 * every child row that hangs off that filter. Each action, assignment and mapping list is loaded
 * with the filter. Each list cascades all operations, and removed elements are deleted as orphans.
 * Each child owns its link through its own filter field. The enable column is kept as a raw int
 * and also exposed as a boolean. Three methods report which entity classes make up this workflow
 * kind: one for actions, one for assignments and one for the mapping type.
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
import javax.persistence.JoinColumn;
import javax.persistence.JoinColumns;
import javax.persistence.OneToMany;
import javax.persistence.OneToOne;
import javax.persistence.OrderBy;
import javax.persistence.Table;

import org.eclipse.persistence.annotations.Convert;
import org.eclipse.persistence.annotations.Converter;

/**
 * The inherited id attribute is remapped to the filterId column, and ObjectEntityListener receives
 * the lifecycle callbacks of every FilterEntity instance.
 */
@Entity
@Table(name = "filter")
@AttributeOverride(name="id", column=@Column(name="filterId"))
@EntityListeners(ObjectEntityListener.class)
public class FilterEntity extends WorkflowObjectEntity {
	/**
	 * Changing this value makes previously serialized instances fail to deserialize.
	 */
	private static final long serialVersionUID = 2337915639426837746L;

	@Column(name = "wkConnType")
	private int wkConnType;

	@Column(name = "fOrder")
	private int forder;

	@Column(name = "opSet")
	private int opset;

	/**
	 * Raw stored enable value: isEnable treats only values above zero as enabled, while setEnable
	 * writes just 0 or 1.
	 */
	@QueryField(name = "enableLong")
	@Column(name = "enable")
	private int enableLong;

	@Column(name = "numActions")
	private int numActions;

	@Column(name = "numElses")
	private int numElses;

	@Column(name = "queryShort")
	private String queryShort;

	/**
	 * Uses the converter registered under the name lobConverter and implemented by LobConverter;
	 * script below refers to the same converter name.
	 */
	@Column(name = "queryLong")
	@Converter(name="lobConverter", converterClass=LobConverter.class)
	@Convert("lobConverter")
	private String queryLong;

	@Column(name="errorFilterOptions")
	private int errorFilterOptions;

	@Column(name="errorFilterId")
	private int errorFilterId;

	@Column(name = "script")
	@Converter(name="lobConverter", converterClass=LobConverter.class)
	@Convert("lobConverter")
	private String script;

	/**
	 * mappedBy means the child's filter field holds the foreign key, so a child added here must
	 * also point back to this filter. The list starts empty rather than null, so a new filter can
	 * take children at once.
	 */
	@OneToMany(mappedBy = "filter",
			fetch = FetchType.EAGER,
			cascade = CascadeType.ALL,
			orphanRemoval = true)
	private List<FilterActionCallEntity> callEntities = new ArrayList<FilterActionCallEntity>();

	@OneToMany(mappedBy = "filter",
			fetch = FetchType.EAGER,
			cascade = CascadeType.ALL,
			orphanRemoval = true)
	private List<FilterActionExitEntity> exitEntities = new ArrayList<FilterActionExitEntity>();

	@OneToMany(mappedBy = "filter",
			fetch = FetchType.EAGER,
			cascade = CascadeType.ALL,
			orphanRemoval = true)
	private List<FilterActionGotoActionEntity> gotoActionEntities = new ArrayList<FilterActionGotoActionEntity>();

	@OneToMany(mappedBy = "filter",
			fetch = FetchType.EAGER,
			cascade = CascadeType.ALL,
			orphanRemoval = true)
	private List<FilterActionGotoEntity> gotoEntities = new ArrayList<FilterActionGotoEntity>();

	@OneToMany(mappedBy = "filter",
			fetch = FetchType.EAGER,
			cascade = CascadeType.ALL,
			orphanRemoval = true)
	private List<FilterActionLogEntity> logEntities = new ArrayList<FilterActionLogEntity>();

	@OneToMany(mappedBy = "filter",
			fetch = FetchType.EAGER,
			cascade = CascadeType.ALL,
			orphanRemoval = true)
	private List<FilterActionMessageEntity> messageEntities = new ArrayList<FilterActionMessageEntity>();

	@OneToMany(mappedBy = "filter",
			fetch = FetchType.EAGER,
			cascade = CascadeType.ALL,
			orphanRemoval = true)
	private List<FilterActionNotifyEntity> notifyEntities = new ArrayList<FilterActionNotifyEntity>();

	@OneToMany(mappedBy = "filter",
			fetch = FetchType.EAGER,
			cascade = CascadeType.ALL,
			orphanRemoval = true)
	private List<FilterActionProcessEntity> processEntities = new ArrayList<FilterActionProcessEntity>();

	@OneToMany(mappedBy = "filter",
			fetch = FetchType.EAGER,
			cascade = CascadeType.ALL,
			orphanRemoval = true)
	private List<FilterActionSQLEntity> sqlEntities = new ArrayList<FilterActionSQLEntity>();

	/**
	 * Loaded in ascending actionIndex order, so service actions come back in their stored action
	 * sequence.
	 */
	@OneToMany(mappedBy="filter",
			fetch = FetchType.EAGER,
			cascade = CascadeType.ALL,
			orphanRemoval = true)
	@OrderBy("actionIndex")
	private List<FilterActionServiceActionEntity> svcActionEntities = new ArrayList<FilterActionServiceActionEntity>();

	/**
	 * Sorted by actionIndex and then fieldId, so all push assignments of one action sit together,
	 * ordered by field.
	 */
	@OneToMany(mappedBy = "filter",
			fetch = FetchType.EAGER,
			cascade = CascadeType.ALL,
			orphanRemoval = true)
	@OrderBy("actionIndex,fieldId")
	private List<FilterActionPushAssignmentEntity> pushAssignmentEntities = new ArrayList<FilterActionPushAssignmentEntity>();

	@OneToMany(mappedBy = "filter",
			fetch = FetchType.EAGER,
			cascade = CascadeType.ALL,
			orphanRemoval = true)
	@OrderBy("actionIndex,fieldId")
	private List<FilterActionSetAssignmentEntity> setAssignmentEntities = new ArrayList<FilterActionSetAssignmentEntity>();

	/**
	 * Unlike the other lists, this one has no initializer, so it is null on a newly constructed
	 * filter until it is set or loaded.
	 */
	@OneToMany(mappedBy = "filter",
			fetch = FetchType.EAGER,
			cascade = CascadeType.ALL,
			orphanRemoval = true)
	@OrderBy("objIndex")
	private List<FilterMappingEntity> mappingEntities;

	/**
	 * Eagerly loaded single system event mapping, cascaded and removed as an orphan when cleared;
	 * the two join columns link on both filter id and overlay group.
	 */
	@OneToOne(mappedBy = "filter",
			fetch = FetchType.EAGER,
			targetEntity = FilterSystemEventMappingEntity.class,
			cascade=CascadeType.ALL,
			orphanRemoval = true)
	@JoinColumns ({
			@JoinColumn(name="filterId", referencedColumnName="filterId"),
			@JoinColumn(name="overlayGroup", referencedColumnName="filterOverlayGroup")})
	private FilterSystemEventMappingEntity systemEventMappingEntity;

	/**
	 * No-argument constructor for JPA to instantiate loaded rows; every list except
	 * mappingEntities starts empty.
	 */
	public FilterEntity() {
	}

	/**
	 * Returns the guid field inherited from the superclass.
	 */
	@Override
	public String getGuid() {
		return guid;
	}

	@Override
	public void setGuid(String guid) {
		this.guid = guid;
	}

	@Override
	public int getWkConnType() {
		return wkConnType;
	}

	@Override
	public void setWkConnType(int wkConnType) {
		this.wkConnType = wkConnType;
	}

	public int getForder() {
		return forder;
	}

	public void setForder(int forder) {
		this.forder = forder;
	}

	public int getOpset() {
		return opset;
	}

	public void setOpset(int opset) {
		this.opset = opset;
	}

	/**
	 * Raw int behind isEnable, returned without any conversion.
	 */
	public int getEnableLong() {
		return enableLong;
	}

	/**
	 * Stores the value as given, so values other than 0 and 1 are kept and isEnable judges them by
	 * sign.
	 */
	public void setEnableLong(int enable) {
		this.enableLong = enable;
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

	public int getErrorFilterOptions() {
		return errorFilterOptions;
	}

	public void setErrorFilterOptions(int errorFilterOptions) {
		this.errorFilterOptions = errorFilterOptions;
	}

	public int getErrorFilterId() {
		return errorFilterId;
	}

	public void setErrorFilterId(int errorFilterId) {
		this.errorFilterId = errorFilterId;
	}

	public String getScript() {
		return script;
	}

	public void setScript(String script) {
		this.script = script;
	}

	/**
	 * Returns the managed list itself, not a copy, so removing an element through it orphans that
	 * child and deletes its row on flush.
	 */
	public List<FilterActionCallEntity> getCallEntities() {
		return callEntities;
	}

	public void setCallEntities(List<FilterActionCallEntity> callEntities) {
		this.callEntities = callEntities;
	}

	public List<FilterActionExitEntity> getExitEntities() {
		return exitEntities;
	}

	public void setExitEntities(List<FilterActionExitEntity> exitEntities) {
		this.exitEntities = exitEntities;
	}

	public List<FilterActionGotoActionEntity> getGotoActionEntities() {
		return gotoActionEntities;
	}

	public void setGotoActionEntities(
			List<FilterActionGotoActionEntity> gotoActionEntities) {
		this.gotoActionEntities = gotoActionEntities;
	}

	public List<FilterActionGotoEntity> getGotoEntities() {
		return gotoEntities;
	}

	public void setGotoEntities(List<FilterActionGotoEntity> gotoEntities) {
		this.gotoEntities = gotoEntities;
	}

	public List<FilterActionLogEntity> getLogEntities() {
		return logEntities;
	}

	public void setLogEntities(List<FilterActionLogEntity> logEntities) {
		this.logEntities = logEntities;
	}

	public List<FilterActionMessageEntity> getMessageEntities() {
		return messageEntities;
	}

	public void setMessageEntities(List<FilterActionMessageEntity> messageEntities) {
		this.messageEntities = messageEntities;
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

	public void setServiceActionEntities(List<FilterActionServiceActionEntity> svcActionEntities) {
		this.svcActionEntities = svcActionEntities;
	}

	public List<FilterActionPushAssignmentEntity> getPushAssignmentEntities() {
		return pushAssignmentEntities;
	}

	public void setPushAssignmentEntities(List<FilterActionPushAssignmentEntity> pushAssignmentEntities) {
		this.pushAssignmentEntities = pushAssignmentEntities;
	}

	public List<FilterActionSetAssignmentEntity> getSetAssignmentEntities() {
		return setAssignmentEntities;
	}

	public void setSetAssignmentEntities(List<FilterActionSetAssignmentEntity> setAssignmentEntities) {
		this.setAssignmentEntities = setAssignmentEntities;
	}

	/**
	 * Can return null on a new entity, because mappingEntities is not initialized.
	 */
	public List<FilterMappingEntity> getMappingEntities() {
		return mappingEntities;
	}

	public void setMappingEntities(List<FilterMappingEntity> mappingEntities) {
		this.mappingEntities = mappingEntities;
	}

	public FilterSystemEventMappingEntity getSystemEventMappingEntity() {
		return this.systemEventMappingEntity;
	}

	public void setSystemEventMappingEntity(FilterSystemEventMappingEntity systemEventMappingEntity) {
		this.systemEventMappingEntity = systemEventMappingEntity;
	}

	/**
	 * Any positive value is enabled; zero and negatives are not, so enableLong of -1 gives false.
	 */
	public boolean isEnable() {
		if(this.enableLong > 0)
		    return true;
		else
			return false;
	}

	/**
	 * Maps true to 1 and false to 0 and stores it through setEnableLong.
	 */
	public void setEnable(boolean enable){
		int localEnableLong=0;
		if(enable)
			localEnableLong=1;
		this.setEnableLong(localEnableLong);
	}

	/**
	 * Builds a new HashSet on each call holding the ten action entity classes, with no defined
	 * iteration order; the push and set assignment classes are reported by getAssignmentTypes
	 * instead.
	 */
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
	 * Three assignment classes, including FilterActionNotifyIdEntity, which has no list field in
	 * this class.
	 */
	public Collection<Class<? extends AssignmentEntity>> getAssignmentTypes() {
		Collection<Class<? extends AssignmentEntity>> collection = new HashSet<Class<? extends AssignmentEntity>>();
		collection.add(FilterActionPushAssignmentEntity.class);
		collection.add(FilterActionSetAssignmentEntity.class);
		collection.add(FilterActionNotifyIdEntity.class);
		return collection;
	}

	public Class<? extends WorkflowMappingEntity> getMappingEntityType() {
		return FilterMappingEntity.class;
	}

	/**
	 * Appends this class's fields and several inherited ones after the superclass text; enable is
	 * printed as its raw int. Child lists and the system event mapping are left out, so printing
	 * does not walk them.
	 */
	public String toString(){
		StringBuilder sb = new StringBuilder();
		sb.append(super.toString());
		sb.append(new StringBuilder(", lastChange=").append(lastChanged).toString());
		sb.append(new StringBuilder(", owner=").append(owner).toString());
		sb.append(new StringBuilder(", timestamp=").append(timestamp).toString());
		sb.append(new StringBuilder(", wkConnType=").append(wkConnType).toString());
		sb.append(new StringBuilder(", forder=").append(forder).toString());
		sb.append(new StringBuilder(", opset=").append(opset).toString());
		sb.append(new StringBuilder(", enable=").append(enableLong).toString());
		sb.append(new StringBuilder(", numActions=").append(numActions).toString());
		sb.append(new StringBuilder(", numElses=").append(numElses).toString());
		sb.append(new StringBuilder(", queryShort=").append(queryShort).toString());
		sb.append(new StringBuilder(", queryLong=").append(queryLong).toString());
		sb.append(new StringBuilder(", changeDiary=").append(changeDiary).toString());
		sb.append(new StringBuilder(", helpText=").append(helpText).toString());
		sb.append(new StringBuilder(", objProp=").append(objProp).toString());
		sb.append(new StringBuilder(", version=").append(version).toString());
		sb.append(new StringBuilder(", smObjProp=").append(smObjProp).toString());
		sb.append(new StringBuilder(", errorFilterOptions=").append(errorFilterOptions).toString());
		sb.append(new StringBuilder(", errorFilterId=").append(errorFilterId).toString());
		sb.append(new StringBuilder(", script=").append(script).toString());
		return sb.toString();
	}
}
