/*
 * Mutable holder of the inputs an expression evaluation works against: names and an instance id
 * for the current context and the target, untyped slots for definitions, entry objects and
 * results, a variable map, a user-task name and instance id, and two lookup maps. The three
 * constructors each fill a different subset and leave the rest null, and callers fill the others
 * through setters. The class runs no logic of its own, so nothing checks that the Object-typed
 * slots hold any particular type. Every field except defaultBundleId can be changed after
 * construction.
 */
package com.zaldetra.arsys.rx.services.expression.domain;

import com.zaldetra.arsys.rx.services.common.domain.Definition;

import java.util.List;
import java.util.Map;

public class ExpressionContext {

    /**
     * Every non-default constructor sets this field, unlike targetDefinitionName, which the
     * two-string constructor leaves null.
     */
    private String currentContextDefinitionName; // Target Name on which expression will be evaluated
    private String currentContextInstanceId;
    /**
     * This slot, the next three and resultObjects accept any value, so readers must cast to
     * whatever type the writer stored.
     */
    private Object currentContextDefinition;
    private Object targetDefinition;
    private Object contextEntryObject;
    private Object contextDbEntryObject;
    private String targetDefinitionName;
    /**
     * The setter and getter pass the map reference through, so a caller that changes its map after
     * setting it changes what later readers see.
     */
    private Map<String, Object> currentContextVariables;
    private Object resultObjects;
    /**
     * No constructor sets this, so it stays false until setUseLocalizedReferences is called.
     */
    private boolean useLocalizedReferences;

    private String userTaskDefinitionName;
    private String userTaskInstanceId;

    /**
     * The constructor and the setters store both maps as the caller's own references, with no copy
     * and no null check.
     */
    private Map<String, String> activityKeyToRecordDefinitionNameMap;
    private Map<String, List<? extends Object>> formNameToFieldListMap;

    /**
     * Read once from Definition when the instance is created; it is final and has no setter, so it
     * keeps that value for the life of the object.
     */
    private final String defaultBundleId = Definition.getDefaultBundleScope();

    /**
     * Leaves every field null, or false for the flag, except defaultBundleId.
     */
    public ExpressionContext() {
    }

    /**
     * Sets the target and current names plus the user-task name and both maps;
     * currentContextInstanceId and userTaskInstanceId remain null.
     */
    public ExpressionContext(String targetDefinitionName, String currentContextDefinitionName, String userTaskDefinitionName, Map<String, String> activityKeyToRecordDefinitionNameMap, Map<String, List<? extends Object>> formNameToFieldListMap) {
        this.targetDefinitionName = targetDefinitionName;
        this.currentContextDefinitionName = currentContextDefinitionName;
        this.userTaskDefinitionName = userTaskDefinitionName;
        this.activityKeyToRecordDefinitionNameMap = activityKeyToRecordDefinitionNameMap;
        this.formNameToFieldListMap = formNameToFieldListMap;
    }

    /**
     * Unlike the five-argument constructor, this one sets the instance id but leaves the user-task
     * name and both maps null.
     */
    public ExpressionContext(String currentContextDefinitionName, String currentContextInstanceId, String targetDefinitionName) {
        this.currentContextDefinitionName = currentContextDefinitionName;
        this.currentContextInstanceId = currentContextInstanceId;
        this.targetDefinitionName = targetDefinitionName;
    }

    /**
     * Same as the three-argument constructor, but with targetDefinitionName left null.
     */
    public ExpressionContext(String currentContextDefinitionName, String currentContextInstanceId) {
        this.currentContextDefinitionName = currentContextDefinitionName;
        this.currentContextInstanceId = currentContextInstanceId;
    }

    public String getCurrentContextDefinitionName() {
        return currentContextDefinitionName;
    }

    public void setCurrentContextDefinitionName(String currentContextDefinitionName) {
        this.currentContextDefinitionName = currentContextDefinitionName;
    }

    public String getCurrentContextInstanceId() {
        return currentContextInstanceId;
    }

    public void setCurrentContextInstanceId(String currentContextInstanceId) {
        this.currentContextInstanceId = currentContextInstanceId;
    }

    public String getUserTaskDefinitionName() {
        return userTaskDefinitionName;
    }

    public void setUserTaskDefinitionName(String userTaskDefinitionName) {
        this.userTaskDefinitionName = userTaskDefinitionName;
    }

    public String getUserTaskInstanceId() {
        return userTaskInstanceId;
    }

    public void setUserTaskInstanceId(String userTaskInstanceId) {
        this.userTaskInstanceId = userTaskInstanceId;
    }

    public Object getResultObjects() {
        return resultObjects;
    }

    public void setResultObjects(Object resultObjects) {
        this.resultObjects = resultObjects;
    }

    public String getTargetDefinitionName() {
        return targetDefinitionName;
    }

    public void setTargetDefinitionName(String targetDefinitionName) {
        this.targetDefinitionName = targetDefinitionName;
    }

    public Map<String, String> getActivityKeyToRecordDefinitionNameMap() {
        return activityKeyToRecordDefinitionNameMap;
    }

    public void setActivityKeyToRecordDefinitionNameMap(Map<String, String> activityKeyToRecordDefNameMap) {
        this.activityKeyToRecordDefinitionNameMap = activityKeyToRecordDefNameMap;
    }

    public Map<String, List<? extends Object>> getFormNameToFieldListMap() {
        return formNameToFieldListMap;
    }

    public void setFormNameToFieldListMap(Map<String, List<? extends Object>> formNameToFieldListMap) {
        this.formNameToFieldListMap = formNameToFieldListMap;
    }

    public String getDefaultBundleId() {
        return defaultBundleId;
    }

    public boolean isUseLocalizedReferences() {
        return useLocalizedReferences;
    }

    public void setUseLocalizedReferences(boolean useLocalizedReferences) {
        this.useLocalizedReferences = useLocalizedReferences;
    }

    public Map<String, Object> getCurrentContextVariables() {
        return currentContextVariables;
    }

    public void setCurrentContextVariables(Map<String, Object> currentContextVariables) {
        this.currentContextVariables = currentContextVariables;
    }

    public Object getContextEntryObject() {
        return contextEntryObject;
    }

    public void setContextEntryObject(Object contextEntryObject) {
        this.contextEntryObject = contextEntryObject;
    }

    public Object getCurrentContextDefinition() {
        return currentContextDefinition;
    }

    public void setCurrentContextDefinition(Object currentContextDefinition) {
        this.currentContextDefinition = currentContextDefinition;
    }

    public Object getTargetDefinition() {
        return targetDefinition;
    }

    public void setTargetDefinition(Object targetDefinition) {
        this.targetDefinition = targetDefinition;
    }

    public Object getContextDbEntryObject() {
        return contextDbEntryObject;
    }

    public void setContextDbEntryObject(Object contextDbEntryObject) {
        this.contextDbEntryObject = contextDbEntryObject;
    }
}
