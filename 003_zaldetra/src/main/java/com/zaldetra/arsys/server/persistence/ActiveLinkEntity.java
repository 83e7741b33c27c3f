/*
 * Maps one row of the actlink table, and eagerly loads the child rows that hang off it: actions,
 * assignments, mappings and permissions. Common workflow columns come from WorkflowObjectEntity;
 * the annotations here only rename the inherited id column and re-point the inherited guid onto
 * the name column. Each child list is owned by the child's activeLink field, cascades every
 * operation, and deletes orphans, so saving or removing this entity saves or removes its children.
 * getActionTypes, getAssignmentTypes and getMappingEntityType report the child classes for this
 * kind of workflow object, so code working through the supertype can tell which child entities
 * belong to it.
 */
package com.zaldetra.arsys.server.persistence;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.persistence.AttributeOverride;
import javax.persistence.AttributeOverrides;
import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EntityListeners;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.OneToMany;
import javax.persistence.OrderBy;
import javax.persistence.Table;

import org.eclipse.persistence.annotations.Convert;
import org.eclipse.persistence.annotations.Converter;

/**
 * ActiveLinkInfoEntity in this package maps the same actlink table with the same id and guid
 * overrides, so changes to the table's key or name columns must be made in both classes.
 */
@Entity
@Table(name = "actlink")
@AttributeOverrides({
        // The inherited id is stored in actlinkId; guid is mapped onto the name column with
        // insertable and updatable false, so JPA only reads that column through this property and
        // never writes a guid value back.
        @AttributeOverride(name = "id", column = @Column(name = "actlinkId")),
        @AttributeOverride(name = "guid", column = @Column(name = "name", updatable = false, insertable = false))
})
@EntityListeners(ObjectEntityListener.class)
public class ActiveLinkEntity extends WorkflowObjectEntity {
    private static final long serialVersionUID = 4843181862641850420L;
    @Column(name = "wkConnType")
    private int wkConnType;
    @Column(name = "alOrder")
    private int alOrder;
    @Column(name = "executeMask")
    private int executeMask;
    @Column(name = "controlfieldId")
    private int controlFieldId;
    @Column(name = "fieldId")
    private int fieldId;
    // Stored as an int rather than a boolean; isEnable treats any positive value as enabled, and
    // setEnableBoolean writes only 0 or 1.
    @Column(name = "enable")
    private int enable;
    // numActions and numElses are plain stored counts; nothing in this class derives them from, or
    // keeps them in step with, the child action lists.
    @Column(name = "numActions")
    private int numActions;
    @Column(name = "numElses")
    private int numElses;
    @Column(name = "queryShort")
    private String queryShort;
    @Column(name = "errorActlinkOptions")
    private int errorActlinkOptions;
    // A bare int column with no relationship mapping, so no other active link is loaded or checked
    // through it.
    @Column(name = "errorActlinkId")
    private int errorActlinkId;
    // queryLong passes through LobConverter, which is registered under the name lobConverter by
    // @Converter and used by that same name in @Convert; renaming one without the other breaks the
    // mapping.
    @Column(name = "queryLong")
    @Converter(converterClass = LobConverter.class,
        name = "lobConverter")
    @Convert("lobConverter")
    private String queryLong;
    
    // mappedBy means the child's activeLink field owns the foreign key, so adding a child to this
    // list without setting that field leaves the link unwritten; orphanRemoval means dropping a
    // child from the list deletes its row at flush, and EAGER loads every list with the parent.
    @OneToMany(mappedBy = "activeLink", fetch = FetchType.EAGER, cascade = CascadeType.ALL, orphanRemoval=true)
    private List<ActiveLinkActionAutoEntity> autoEntities = new ArrayList<ActiveLinkActionAutoEntity>();
    @OneToMany(mappedBy = "activeLink", fetch = FetchType.EAGER, cascade = CascadeType.ALL, orphanRemoval=true)
    private List<ActiveLinkActionCallEntity> callEntities = new ArrayList<ActiveLinkActionCallEntity>();
    @OneToMany(mappedBy = "activeLink", fetch = FetchType.EAGER, cascade = CascadeType.ALL, orphanRemoval=true)
    private List<ActiveLinkActionCloseEntity> closeEntities = new ArrayList<ActiveLinkActionCloseEntity>();
    @OneToMany(mappedBy = "activeLink", fetch = FetchType.EAGER, cascade = CascadeType.ALL, orphanRemoval=true)
    private List<ActiveLinkActionCommitEntity> commitEntities = new ArrayList<ActiveLinkActionCommitEntity>();
    @OneToMany(mappedBy = "activeLink", fetch = FetchType.EAGER, cascade = CascadeType.ALL, orphanRemoval=true)
    private List<ActiveLinkActionDdeEntity> ddeEntities = new ArrayList<ActiveLinkActionDdeEntity>();
    @OneToMany(mappedBy = "activeLink", fetch = FetchType.EAGER, cascade = CascadeType.ALL, orphanRemoval=true)
    private List<ActiveLinkActionExitEntity> exitEntities = new ArrayList<ActiveLinkActionExitEntity>();
    @OneToMany(mappedBy = "activeLink", fetch = FetchType.EAGER, cascade = CascadeType.ALL, orphanRemoval=true)
    private List<ActiveLinkActionGotoActionEntity> gotoActionEntities = new ArrayList<ActiveLinkActionGotoActionEntity>();
    @OneToMany(mappedBy = "activeLink", fetch = FetchType.EAGER, cascade = CascadeType.ALL, orphanRemoval=true)
    private List<ActiveLinkActionGotoEntity> gotoEntities = new ArrayList<ActiveLinkActionGotoEntity>();
    @OneToMany(mappedBy = "activeLink", fetch = FetchType.EAGER, cascade = CascadeType.ALL, orphanRemoval=true)
    private List<ActiveLinkActionMacroEntity> macroEntities = new ArrayList<ActiveLinkActionMacroEntity>();
    @OneToMany(mappedBy = "activeLink", fetch = FetchType.EAGER, cascade = CascadeType.ALL, orphanRemoval=true)
    private List<ActiveLinkActionMessageEntity> messageEntities = new ArrayList<ActiveLinkActionMessageEntity>();
    // Lists without @OrderBy come back in no guaranteed order; this one is sorted by actionIndex
    // when loaded.
    @OneToMany(mappedBy = "activeLink", fetch = FetchType.EAGER, cascade = CascadeType.ALL, orphanRemoval=true)
    @OrderBy("actionIndex")
    private List<ActiveLinkActionOpenEntity> openEntities = new ArrayList<ActiveLinkActionOpenEntity>();
    @OneToMany(mappedBy = "activeLink", fetch = FetchType.EAGER, cascade = CascadeType.ALL, orphanRemoval=true)
    private List<ActiveLinkActionProcessEntity> processEntities = new ArrayList<ActiveLinkActionProcessEntity>();
    @OneToMany(mappedBy = "activeLink", fetch = FetchType.EAGER, cascade = CascadeType.ALL, orphanRemoval=true)
    @OrderBy("actionIndex")
    private List<ActiveLinkActionServiceActionEntity> serviceActionEntities = new ArrayList<ActiveLinkActionServiceActionEntity>();
    @OneToMany(mappedBy = "activeLink", fetch = FetchType.EAGER, cascade = CascadeType.ALL, orphanRemoval=true)
    private List<ActiveLinkActionSQLEntity> sqlEntities = new ArrayList<ActiveLinkActionSQLEntity>();
    @OneToMany(mappedBy = "activeLink", fetch = FetchType.EAGER, cascade = CascadeType.ALL, orphanRemoval=true)
    private List<ActiveLinkActionWaitEntity> waitEntities = new ArrayList<ActiveLinkActionWaitEntity>();
    // Sorted by actionIndex first and fieldId second, so the rows (2,3), (1,7), (1,5) load as
    // (1,5), (1,7), (2,3).
    @OneToMany(mappedBy = "activeLink", fetch = FetchType.EAGER, cascade = CascadeType.ALL, orphanRemoval=true)
    @OrderBy("actionIndex,fieldId")
    private List<ActiveLinkActionPushAssignmentEntity> pushAssignmentEntities = new ArrayList<ActiveLinkActionPushAssignmentEntity>();
    @OneToMany(mappedBy = "activeLink", fetch = FetchType.EAGER, cascade = CascadeType.ALL, orphanRemoval=true)
    @OrderBy("actionIndex,fieldId")
    private List<ActiveLinkActionSetAssignmentEntity> setAssignmentEntities = new ArrayList<ActiveLinkActionSetAssignmentEntity>();
    @OneToMany(mappedBy = "activeLink", fetch = FetchType.EAGER, cascade = CascadeType.ALL, orphanRemoval=true)
    @OrderBy("actionIndex")
    private List<ActiveLinkActionSetCharAssignmentEntity> setCharAssignmentEntities = new ArrayList<ActiveLinkActionSetCharAssignmentEntity>();
    // Unlike the other child lists this field starts out null, so a newly constructed entity
    // returns null from getMappingEntities until setMappingEntities is called; loaded rows are
    // sorted by objIndex.
    @OneToMany(mappedBy = "activeLink", fetch = FetchType.EAGER, cascade = CascadeType.ALL, orphanRemoval=true)
    @OrderBy("objIndex")
    private List<ActiveLinkMappingEntity> mappingEntities;
    // Permission rows follow the same eager, cascaded, orphan-removing rules as the action lists.
    @OneToMany(mappedBy = "activeLink", fetch = FetchType.EAGER, cascade = CascadeType.ALL, orphanRemoval=true)
    @JoinColumn(name = "actlinkId", referencedColumnName = "actlinkId")
    private List<ActiveLinkPermissionEntity> permissionEntities = new ArrayList<ActiveLinkPermissionEntity>();
    
    // Returns the live managed list rather than a copy, so adding or removing through it changes
    // what is persisted; removals delete rows because of orphanRemoval.
    public List<ActiveLinkPermissionEntity> getPermissionEntities() {
        return permissionEntities;
    }
    // Only swaps the list reference held here; the activeLink field of each supplied child is not
    // set by this method.
    public void setPermissionEntities(List<ActiveLinkPermissionEntity> permissionEntities) {
        this.permissionEntities = permissionEntities;
    }
    // JPA needs this public no-argument constructor to build instances when reading rows.
    public ActiveLinkEntity() {
    }
    @Override
    public int getWkConnType() {
        return wkConnType;
    }
    @Override
    public void setWkConnType(int wkConnType) {
        this.wkConnType = wkConnType;
    }
    public int getAlOrder() {
        return alOrder;
    }
    public void setAlOrder(int alOrder) {
        this.alOrder = alOrder;
    }
    public int getExecuteMask() {
        return executeMask;
    }
    public void setExecuteMask(int executeMask) {
        this.executeMask = executeMask;
    }
    public int getControlFieldId() {
        return controlFieldId;
    }
    public void setControlFieldId(int controlFieldId) {
        this.controlFieldId = controlFieldId;
    }
    public int getFieldId() {
        return fieldId;
    }
    public void setFieldId(int fieldId) {
        this.fieldId = fieldId;
    }
    public int getEnable() {
        return enable;
    }
    public void setEnable(int enable) {
        this.enable = enable;
    }
    // True for any value above zero: enable=2 gives true, while 0 or -1 give false.
    public boolean isEnable() {
    	if ( enable > 0 )
    		return true;
    	else
    		return false;
    }
    // Turns the flag into 1 or 0 before calling setEnable, so a stored 2 read through isEnable and
    // written back through here becomes 1.
    public void setEnableBoolean(boolean enable) {
    	int enableLong = 0;
    	
    	if(enable)
    		enableLong = 1;
    	
    	this.setEnable(enableLong);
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
    public int getErrorActlinkOptions() {
        return errorActlinkOptions;
    }
    public void setErrorActlinkOptions(int errorActlinkOptions) {
        this.errorActlinkOptions = errorActlinkOptions;
    }
    public int getErrorActlinkId() {
        return errorActlinkId;
    }
    public void setErrorActlinkId(int errorActlinkId) {
        this.errorActlinkId = errorActlinkId;
    }
    // The getters and setters for the child lists below all hand out and accept the live list
    // reference with no copying or null check.
    public List<ActiveLinkActionAutoEntity> getAutoEntities() {
        return autoEntities;
    }
    public void setAutoEntities(List<ActiveLinkActionAutoEntity> autoEntities) {
        this.autoEntities = autoEntities;
    }
    public List<ActiveLinkActionCallEntity> getCallEntities() {
        return callEntities;
    }
    public void setCallEntities(List<ActiveLinkActionCallEntity> callEntities) {
        this.callEntities = callEntities;
    }
    public List<ActiveLinkActionCloseEntity> getCloseEntities() {
        return closeEntities;
    }
    public void setCloseEntities(List<ActiveLinkActionCloseEntity> closeEntities) {
        this.closeEntities = closeEntities;
    }
    public List<ActiveLinkActionCommitEntity> getCommitEntities() {
        return commitEntities;
    }
    public void setCommitEntities(List<ActiveLinkActionCommitEntity> commitEntities) {
        this.commitEntities = commitEntities;
    }
    public List<ActiveLinkActionDdeEntity> getDdeEntities() {
        return ddeEntities;
    }
    public void setDdeEntities(List<ActiveLinkActionDdeEntity> ddeEntities) {
        this.ddeEntities = ddeEntities;
    }
    public List<ActiveLinkActionExitEntity> getExitEntities() {
        return exitEntities;
    }
    public void setExitEntities(List<ActiveLinkActionExitEntity> exitEntities) {
        this.exitEntities = exitEntities;
    }
    public List<ActiveLinkActionGotoActionEntity> getGotoActionEntities() {
        return gotoActionEntities;
    }
    public void setGotoActionEntities(List<ActiveLinkActionGotoActionEntity> gotoActionEntities) {
        this.gotoActionEntities = gotoActionEntities;
    }
    public List<ActiveLinkActionGotoEntity> getGotoEntities() {
        return gotoEntities;
    }
    public void setGotoEntities(List<ActiveLinkActionGotoEntity> gotoEntities) {
        this.gotoEntities = gotoEntities;
    }
    public List<ActiveLinkActionMacroEntity> getMacroEntities() {
        return macroEntities;
    }
    public void setMacroEntities(List<ActiveLinkActionMacroEntity> macroEntities) {
        this.macroEntities = macroEntities;
    }
    public List<ActiveLinkActionMessageEntity> getMessageEntities() {
        return messageEntities;
    }
    public void setMessageEntities(List<ActiveLinkActionMessageEntity> messageEntities) {
        this.messageEntities = messageEntities;
    }
    public List<ActiveLinkActionOpenEntity> getOpenEntities() {
        return openEntities;
    }
    public void setOpenEntities(List<ActiveLinkActionOpenEntity> openEntities) {
        this.openEntities = openEntities;
    }
    public List<ActiveLinkActionProcessEntity> getProcessEntities() {
        return processEntities;
    }
    public void setProcessEntities(List<ActiveLinkActionProcessEntity> processEntities) {
        this.processEntities = processEntities;
    }
    public List<ActiveLinkActionServiceActionEntity> getServiceActionEntities() {
        return serviceActionEntities;
    }
    public void setServiceActionEntities(List<ActiveLinkActionServiceActionEntity> serviceActionEntities) {
        this.serviceActionEntities = serviceActionEntities;
    }
    public List<ActiveLinkActionSQLEntity> getSqlEntities() {
        return sqlEntities;
    }
    public void setSqlEntities(List<ActiveLinkActionSQLEntity> sqlEntities) {
        this.sqlEntities = sqlEntities;
    }
    public List<ActiveLinkActionWaitEntity> getWaitEntities() {
        return waitEntities;
    }
    public void setWaitEntities(List<ActiveLinkActionWaitEntity> waitEntities) {
        this.waitEntities = waitEntities;
    }
    public List<ActiveLinkActionPushAssignmentEntity> getPushAssignmentEntities() {
        return pushAssignmentEntities;
    }
    public void setPushAssignmentEntities(List<ActiveLinkActionPushAssignmentEntity> pushAssignmentEntities) {
        this.pushAssignmentEntities = pushAssignmentEntities;
    }
    public List<ActiveLinkActionSetAssignmentEntity> getSetAssignmentEntities() {
        return setAssignmentEntities;
    }
    public void setSetAssignmentEntities(List<ActiveLinkActionSetAssignmentEntity> setAssignmentEntities) {
        this.setAssignmentEntities = setAssignmentEntities;
    }
    public List<ActiveLinkActionSetCharAssignmentEntity> getSetCharAssignmentEntities() {
        return setCharAssignmentEntities;
    }
    public void setSetCharAssignmentEntities(List<ActiveLinkActionSetCharAssignmentEntity> setCharAssignmentEntities) {
        this.setCharAssignmentEntities = setCharAssignmentEntities;
    }
    public List<ActiveLinkMappingEntity> getMappingEntities() {
        return mappingEntities;
    }
    public void setMappingEntities(List<ActiveLinkMappingEntity> mappingEntities) {
        this.mappingEntities = mappingEntities;
    }
    
    // Builds a new HashSet on every call, so callers may change the result without affecting later
    // calls, and iteration order is not fixed. It holds sixteen action classes;
    // ActiveLinkActionSetCharAssignmentEntity is counted here as an action, while the push and set
    // assignment classes appear only in getAssignmentTypes and the mapping and permission classes
    // appear in neither.
    @Override
    public Collection<Class<? extends ActionEntity>> getActionTypes() {
        Collection<Class<? extends ActionEntity>> collection = new java.util.HashSet<Class<? extends ActionEntity>>();
        collection.add(ActiveLinkActionAutoEntity.class);
        collection.add(ActiveLinkActionCallEntity.class);
        collection.add(ActiveLinkActionCloseEntity.class);
        collection.add(ActiveLinkActionCommitEntity.class);
        collection.add(ActiveLinkActionDdeEntity.class);
        collection.add(ActiveLinkActionExitEntity.class);
        collection.add(ActiveLinkActionGotoActionEntity.class);
        collection.add(ActiveLinkActionGotoEntity.class);
        collection.add(ActiveLinkActionMacroEntity.class);
        collection.add(ActiveLinkActionMessageEntity.class);
        collection.add(ActiveLinkActionOpenEntity.class);
        collection.add(ActiveLinkActionProcessEntity.class);
        collection.add(ActiveLinkActionServiceActionEntity.class);
        collection.add(ActiveLinkActionSQLEntity.class);
        collection.add(ActiveLinkActionWaitEntity.class);
        collection.add(ActiveLinkActionSetCharAssignmentEntity.class);
        
        return collection;        
    }
    
    // Returns a fresh two-element set of the assignment child classes, the same two whose lists
    // are ordered by actionIndex and fieldId.
    @Override
    public Collection<Class<? extends AssignmentEntity>> getAssignmentTypes() {
        Collection<Class<? extends AssignmentEntity>> collection = new java.util.HashSet<Class<? extends AssignmentEntity>>();
        collection.add(ActiveLinkActionPushAssignmentEntity.class);
        collection.add(ActiveLinkActionSetAssignmentEntity.class);
        return collection;
    }
    
    // Matches the element type of mappingEntities, so code working through the supertype can query
    // or build mapping rows for active links.
    @Override
    public Class<? extends WorkflowMappingEntity> getMappingEntityType() {
        return ActiveLinkMappingEntity.class;
    }
    

    // Starts with the supertype's text, then adds inherited fields such as lastChanged, owner,
    // timestamp, helpText, changeDiary, objProp, version and smObjProp alongside this class's
    // scalar columns. The child lists are left out, so printing never walks the eagerly loaded
    // collections, but queryLong is printed in full.
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(super.toString());
        sb.append(new StringBuilder(", lastChange=").append(this.lastChanged).toString());
        sb.append(new StringBuilder(", owner=").append(this.owner).toString());
        sb.append(new StringBuilder(", timestamp=").append(this.timestamp).toString());
        sb.append(new StringBuilder(", wkconntype=").append(this.wkConnType).toString());
        sb.append(new StringBuilder(", alorder=").append(this.alOrder).toString());
        sb.append(new StringBuilder(", executemask=").append(this.executeMask).toString());
        sb.append(new StringBuilder(", controlfieldid=").append(this.controlFieldId).toString());
        sb.append(new StringBuilder(", fieldid=").append(this.fieldId).toString());
        sb.append(new StringBuilder(", enable=").append(this.enable).toString());
        sb.append(new StringBuilder(", numactions=").append(this.numActions).toString());
        sb.append(new StringBuilder(", numelses=").append(this.numElses).toString());
        sb.append(new StringBuilder(", queryshort=").append(this.queryShort).toString());
        sb.append(new StringBuilder(", querylong=").append(this.queryLong).toString());
        sb.append(new StringBuilder(", helptext=").append(this.helpText).toString());
        sb.append(new StringBuilder(", changediary=").append(this.changeDiary).toString());
        sb.append(new StringBuilder(", objprop=").append(this.objProp).toString());
        sb.append(new StringBuilder(", version=").append(this.version).toString());
        sb.append(new StringBuilder(", smobjprop=").append(this.smObjProp).toString());
        sb.append(new StringBuilder(", errorActlinkOptions=").append(this.errorActlinkOptions).toString());
        sb.append(new StringBuilder(", errorActlinkId=").append(this.errorActlinkId).toString());
        return sb.toString();
    }
    
}
