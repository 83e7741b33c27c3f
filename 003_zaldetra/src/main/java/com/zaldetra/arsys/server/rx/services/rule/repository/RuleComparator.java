/*
 * Compares two RuleDefinition objects by one named property, read through its getter with
 * commons-beanutils PropertyUtils, in ascending or descending order. How the values are compared
 * depends on the declared type of the field with that name, taken from a static map filled once
 * from RuleDefinition and its superclasses when the class loads. The name executionOrder is read
 * from each rule's trigger event instead and compared as an int. RuleSortHelper builds one
 * instance per sort key.
 */
package com.zaldetra.arsys.server.rx.services.rule.repository;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.rx.services.rule.domain.RecordTriggerEvent;
import com.zaldetra.arsys.rx.services.rule.domain.RuleDefinition;
import com.zaldetra.arsys.server.rx.services.RxFrameworkException;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.beanutils.PropertyUtils;
import org.slf4j.Logger;

/**
 * RuleComparator class is helper class for sorting RuleDefinition based on
 * MetadataSortInfo
 */
class RuleComparator implements Comparator<RuleDefinition> {
    private static final String EXECUTION_ORDER = "executionOrder";
    /**
     * Maps each field name of RuleDefinition and all its superclasses, private and static fields
     * included, to its declared type; only the static initializer fills it.
     */
    private static Map<String, Class<?>> fieldMap = new HashMap<>();
    private static final Logger LOGGER= PlatformLogFactory.getCommonLogger(ArRuleDefinitionRepository.class);
    private String sortByPropertyName;
    private boolean sortAscending;

    static {
        createFieldMap();
    }

    /**
     * Field map create from rule definition and its superclasses
     */
    static void createFieldMap() {
        Class<?> tmpClass = RuleDefinition.class;
        List<Field> fieldList = new ArrayList<Field>();
        // Superclass fields are added after subclass ones, so when both declare the same name the
        // superclass's type is the one left in the map.
        while (tmpClass != null) {
            fieldList.addAll(Arrays.asList(tmpClass.getDeclaredFields()));
            tmpClass = tmpClass.getSuperclass();
        }

        for (Field field : fieldList) {
            fieldMap.put(field.getName(), field.getType());
        }
    }

    public RuleComparator(String sortByPropertyName, boolean sortAscending) {
        this.sortAscending = sortAscending;
        this.sortByPropertyName = sortByPropertyName;
    }

    @Override
    public int compare(RuleDefinition f1, RuleDefinition f2) {
        Class<?> propertyType = fieldMap.get(this.sortByPropertyName);

        try {
            Object propertyValueParam1 = null;
            Object propertyValueParam2 = null;

            // The value is read from the trigger event only when that event is a
            // RecordTriggerEvent; rules with any other trigger event keep null. The type is forced
            // to int, so the values compare as Integer whatever the field map holds.
            if ("executionOrder".equals(this.sortByPropertyName)) {
                if (f1.getTriggerEvent() instanceof RecordTriggerEvent) {
                    propertyValueParam1 = PropertyUtils.getProperty(f1.getTriggerEvent(), this.sortByPropertyName);
                }

                if (f2.getTriggerEvent() instanceof RecordTriggerEvent) {
                    propertyValueParam2 = PropertyUtils.getProperty(f2.getTriggerEvent(), this.sortByPropertyName);
                }
                propertyType = int.class;
            } else {
                propertyValueParam1 = PropertyUtils.getProperty(f1, this.sortByPropertyName);
                propertyValueParam2 = PropertyUtils.getProperty(f2, this.sortByPropertyName);
            }
            // Nulls sort first when ascending and last when descending, and two nulls are equal,
            // so the typed branches below only see two non-null values.
            if (propertyValueParam1 == null && propertyValueParam2 != null) {
                return this.sortAscending ? -1 : 1;
            } else if (propertyValueParam2 == null && propertyValueParam1 != null) {
                return this.sortAscending ? 1 : -1;
            }
            else if(propertyValueParam2 == null && propertyValueParam1 == null){
				return 0;				
			}
            else if (propertyType == null) {
                return 1;
            } else if (propertyType.isAssignableFrom(String.class)) {
                if (this.sortAscending) {
                    return ((String) propertyValueParam1).compareTo((String) propertyValueParam2);
                } else {
                    return ((String) propertyValueParam2).compareTo((String) propertyValueParam1);
                }
            } else if (propertyType.isAssignableFrom(List.class)) {
                // Lists compare by their first element cast to String, and an empty list counts as
                // "". Example: ["b"] against [] when ascending gives "b".compareTo("") = 1.
                propertyValueParam1 = ((List) propertyValueParam1).isEmpty() ? "" : ((List) propertyValueParam1).get(0);
                propertyValueParam2 = ((List) propertyValueParam2).isEmpty() ? "" : ((List) propertyValueParam2).get(0);
                if (this.sortAscending) {
                    return ((String) propertyValueParam1).compareTo((String) propertyValueParam2);
                } else {
                    return ((String) propertyValueParam2).compareTo((String) propertyValueParam1);
                }
            } else if (propertyType.isAssignableFrom(boolean.class)) {
                Boolean f1Enable = (Boolean) propertyValueParam1;
                Boolean f2Enable = (Boolean) propertyValueParam2;
                if (this.sortAscending) {
                    return Boolean.compare(f1Enable, f2Enable);
                } else {
                    return Boolean.compare(f2Enable, f1Enable);
                }
            } else if (propertyType.isAssignableFrom(Date.class)) {
                if (this.sortAscending) {
                    return ((Date) propertyValueParam1).compareTo((Date) propertyValueParam2);
                } else {
                    return ((Date) propertyValueParam2).compareTo((Date) propertyValueParam1);
                }
            } else if (propertyType.isAssignableFrom(int.class)) {
                if (this.sortAscending) {
                    return ((Integer) propertyValueParam1).compareTo((Integer) propertyValueParam2);
                } else {
                    return ((Integer) propertyValueParam2).compareTo((Integer) propertyValueParam1);
                }
            } else {
                // Any other field type makes the two rules equal on this key.
                return 0;
            }
        } catch (IllegalAccessException | NoSuchMethodException | InvocationTargetException ex) {
            // A missing or failing getter is logged and rethrown as RxFrameworkException 935 with
            // the property name.
            LOGGER.warn(this.sortByPropertyName, ex);
            throw new RxFrameworkException(935, this.sortByPropertyName);
        }
    }
}
