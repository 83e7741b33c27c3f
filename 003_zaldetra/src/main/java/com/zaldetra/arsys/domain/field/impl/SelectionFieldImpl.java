/*
 * Models an enum-typed data field whose allowed values are numbered items, kept in one sorted set
 * ordered by item number. Lookups by number, name, list position or per-view alias all walk that
 * set linearly. Values reach the set through the add methods, which also switch the list style, or
 * through modifyDef, which copies them from a source field. The list style that was last set
 * decides how positions and stored values are read: REGULAR treats an item's number as its
 * position, while CUSTOM searches for the number. Per-view aliases are read from, and merged into,
 * an encoded ENUM_LABELS display property.
 */
package com.zaldetra.arsys.domain.field.impl;

import com.zaldetra.arsys.domain.constants.DefCharacter;
import com.zaldetra.arsys.domain.criteria.FieldSetCriteria;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.DataField;
import com.zaldetra.arsys.domain.field.EnumItem;
import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.field.SelectionField;
import com.zaldetra.arsys.domain.properties.DisplayPropertyMap;
import com.zaldetra.arsys.domain.properties.DisplayPropertyName;
import com.zaldetra.arsys.domain.properties.FieldDisplayPropertyMap;
import com.zaldetra.arsys.domain.value.DataType;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.UUID;

import org.apache.commons.lang3.StringUtils;

public class SelectionFieldImpl extends DataFieldImpl implements SelectionField, Cloneable, Serializable {

    private static final long serialVersionUID = 6280710627510318821L;
    /**
     * Every item lives here, ordered by EnumItemComparator, so iteration always runs in ascending
     * number order. The add methods reject a second item with a name already present. Because the
     * comparator ignores names, the set holds at most one item per number.
     */
    private SortedSet<EnumItem> values;

    /**
     * REGULAR is set by the name-based add methods, which number items by position from 0. CUSTOM
     * is set by the EnumItem-based add methods, which keep the numbers the caller supplies.
     * getEnumIndex and checkValueAgainstFieldLimit branch on this style.
     */
    private EnumStyle listStyle;

    /**
     * Starts as CUSTOM with an empty set; the set is wrapped in a synchronized view.
     */
    public SelectionFieldImpl() {
        super();

        setListStyle(EnumStyle.CUSTOM);
        values = Collections.synchronizedSortedSet(new TreeSet<>(new EnumItemComparator()));
    }

    /**
     * Switches to REGULAR and numbers the names 0..n-1 in array order. For example, {"Low","High"}
     * gives Low=0 and High=1.
     */
    public SelectionFieldImpl(final String[] enums) throws ARException {
        this();
        setListStyle(EnumStyle.REGULAR);

        addValues(enums, null);
    }

    /**
     * When enumLabelIds is non-null it is read by the same index as enums, so it must be at least
     * as long.
     */
    public SelectionFieldImpl(final String[] enums, final String[] enumLabelIds) throws ARException {
        this();
        setListStyle(EnumStyle.REGULAR);

        addValues(enums, enumLabelIds);
    }

    /**
     * Every style change also sets the inherited limitExist flag to true, so any field that has a
     * list style counts as having a limit.
     */
    private void setListStyle(final EnumStyle style) {
        listStyle = style;
        limitExist = true;
    }

    public SelectionFieldImpl(final int fieldId, final String fieldName, final FieldOption fOption,
            final CreateMode createMode, final Value defaultValue, final FieldDisplayPropertyMap dispProp,
            final List<EnumItem> enums, final String owner, final String changedBy, final Date updateTime)
            throws ARException {
        this();
        setId(fieldId);
        setName(fieldName);
        setFieldOption(fOption);
        setCreateMode(createMode);
        setDefaultValue(defaultValue);
        setDisplayInstance(dispProp);
        setOwner(owner);
        setLastChangedBy(changedBy);
        setLastUpdateTime(updateTime);

        // Each item goes through addValue(EnumItem), which makes the style CUSTOM. A duplicate
        // name or number throws and stops the constructor partway through.
        for (final EnumItem item : enums) {
            addValue(item);
        }
    }

    public SelectionFieldImpl(final int fieldId, final String fieldName, final FieldOption fOption,
            final CreateMode createMode, final Value defaultValue, final FieldDisplayPropertyMap dispProp,
            final String[] enumValues, final String[] enumLabelIds, final String owner, final String changedBy,
            final Date updateTime) throws ARException {
        // The names become REGULAR items numbered by position before the common attributes are
        // set.
        this(enumValues, enumLabelIds);
        setId(fieldId);
        setName(fieldName);
        setFieldOption(fOption);
        setCreateMode(createMode);
        setDefaultValue(defaultValue);
        setDisplayInstance(dispProp);
        setOwner(owner);
        setLastChangedBy(changedBy);
        setLastUpdateTime(updateTime);
    }

    public SelectionFieldImpl(final List<EnumItem> enums) throws ARException {
        this();
        // The list form keeps each item's own number and leaves the style CUSTOM.
        addValues(enums);
    }

    @Override
    public DataType getDataType() {
        return DataType.ENUM;
    }

    /**
     * @see com.zaldetra.arsys.domain.field.SelectionField#getListStyle()
     */
    @Override
    public EnumStyle getListStyle() {
        return listStyle;
    }

    /**
     * @see com.zaldetra.arsys.domain.field.SelectionField#getEnumAlias(int, int)
     */
    @Override
    public String getEnumAlias(final int vuiId, final int enumNumber) {
        // The aliases of the given view are searched first. If no alias has this number, the plain
        // item name is used, which is "" when the number is unknown.
        String enumAlias = null;
        final List<EnumItem> enumAliasList = getEnumAliases(vuiId);
        for (final EnumItem itm : enumAliasList) {
            if (itm.getEnumItemNumber() == enumNumber) {
                enumAlias = itm.getEnumItemName();
                break;
            }
        }
        if (enumAlias == null) {
            enumAlias = getEnumName(enumNumber);
        }

        return enumAlias;
    }

    /**
     * @see com.zaldetra.arsys.domain.field.SelectionField#getEnumAliases(int)
     */
    @Override
    public List<EnumItem> getEnumAliases(final int vuiId) {

        // Always a new list, so callers can change it without touching the field.
        final List<EnumItem> enumAliasList = new ArrayList<>();
        String encodedVal = null;

        final DisplayPropertyMap dispInstance = getDisplayInstance(vuiId);
        if (dispInstance != null) {
            final Value v = dispInstance.getProperty(DisplayPropertyName.ENUM_LABELS);
            if (v != null) {
                encodedVal = v.getStringValue();
            }
        }

        /*
         * we assume that it's well formatted for enum fields with display property ENUM_LABELS i.e., "" for
         * no aliases, 3\\1\\Level1\\2\\Level2\\3\\Level3 for 3 aliases
         */
        if (encodedVal != null && encodedVal.length() > 0) {
            // The regex "\\\\" matches a single backslash. Part 0 is the count, followed by
            // alternating number and name parts.
            final String[] strings = encodedVal.split("\\\\");
            final int numItems = Integer.parseInt(strings[0]);
            // The list is filled only when the count matches the number of pairs. For example,
            // 2\0\A\5\B splits into 5 parts, (5-1)/2 = 2 matches the count, and the list gets
            // (A,0) and (B,5). A count that does not match gives an empty list. A non-numeric
            // count or number throws NumberFormatException.
            if (numItems == (strings.length - 1) / 2) {
                for (int i = 0; i < numItems; i++) {
                    final int id = Integer.parseInt(strings[1 + i * 2]);
                    final String name = strings[2 + i * 2];
                    enumAliasList.add(new EnumItem(name, id));
                }
            }
        } else {
            // With no ENUM_LABELS value, or an empty one, the real items serve as the aliases, in
            // number order.
            enumAliasList.addAll(values);
        }

        return enumAliasList;
    }

    @Override
    public String getEnumName(final int enumNumber) {
        final EnumItem item = getEnumItem(enumNumber);
        // An unknown number gives "" here, while getEnumLabelId gives null.
        return (item != null) ? item.getEnumItemName() : "";
    }

    @Override
    public String getEnumLabelId(final int enumNumber) {
        final EnumItem item = getEnumItem(enumNumber);
        return (item != null) ? item.getEnumItemLabelId() : null;
    }

    private EnumItem getEnumItem(final int enumNumber) {
        EnumItem item = null;
        for (final EnumItem itr : values) {
            if (itr.getEnumItemNumber() == enumNumber) {
                item = itr;
                break;
            }
        }
        return item;
    }

    @Override
    public int getEnumIndex(final int enumNumber) {
        // In REGULAR style an item's number is its position, so only the range is checked: with 3
        // items, 0..2 come back unchanged and 3 or -1 give -1.
        if (listStyle == EnumStyle.REGULAR) {
            if (enumNumber < values.size() && enumNumber >= 0) {
                return enumNumber;
            }
        } else {
            // In CUSTOM style the position is counted while walking the sorted set. For example,
            // with numbers {10,20,40}, the number 40 gives 2.
            int i = 0;
            for (final EnumItem itr : values) {
                if (itr.getEnumItemNumber() == enumNumber) {
                    return i;
                }
                i++;
            }
        }
        return -1;
    }

    /**
     * @param index
     * @return the item at the given position, or null if there is none
     */
    @Override
    public EnumItem getEnumItemByIndex(final int index) {
        // Walks the set in number order, so the cost grows with the index. A negative index or one
        // at or past the size gives null.
        int i = 0;
        for (final EnumItem itr : values) {
            if (i == index) {
                return itr;
            }
            i++;
        }
        return null;
    }

    /**
     * @param index
     * @return the name of the item at the given position, or "" if there is none
     */
    @Override
    public String getEnumNameByIndex(final int index) {
        final EnumItem item = getEnumItemByIndex(index);
        return (item != null) ? item.getEnumItemName() : "";
    }

    private EnumItem getEnumItem(final String enumName) {
        // Names match exactly and are case-sensitive. A null name always gives null.
        if (enumName != null) {
            for (final EnumItem itr : values) {
                if (enumName.equals(itr.getEnumItemName())) {
                    return itr;
                }
            }
        }
        return null;
    }

    private EnumItem getEnumItemByDataType(final String enumName, final DataType dataType) {
        // For DATE and TIME types the name is parsed as a date string. Its milliseconds are
        // divided by 1000 to get seconds, and that value is matched against item numbers. If
        // nothing matches, the lookup falls back to a plain name match.
        if (DataType.DATE.equals(dataType) || DataType.TIME.equals(dataType)) {
            final int v = (int) (Date.parse(enumName) / 1000);
            for (final EnumItem itr : values) {
                if (itr.getEnumItemNumber() == v) {
                    return itr;
                }
            }
        }
        return getEnumItem(enumName);
    }

    /**
     * @param enumName
     * @return its id if found; -1 otherwise
     */
    @Override
    public int getEnumNumber(final String enumName) {
        final EnumItem enumItem = getEnumItem(enumName);
        return enumItem != null ? enumItem.getEnumItemNumber() : -1;
    }

    @Override
    public String getEnumLabelId(final String enumName) {
        final EnumItem enumItem = getEnumItem(enumName);

        return (enumItem != null) ? enumItem.getEnumItemLabelId() : null;
    }

    @Override
    public int getEnumNumberByDataType(final String enumName, final DataType dataType) {
        final EnumItem enumItem = getEnumItemByDataType(enumName, dataType);
        return enumItem != null ? enumItem.getEnumItemNumber() : -1;
    }

    /**
     * @param vuiId
     * @param enumAlias
     * @return -1 if not found. Otherwise, it returns the enum number for the alias in the given vui
     */
    @Override
    public int getEnumNumberForAlias(final int vuiId, final String enumAlias) {
        // Alias names are compared with equals against the given alias, taking the first match in
        // alias-list order.
        final List<EnumItem> aliases = getEnumAliases(vuiId);
        if (aliases != null && aliases.size() > 0) {
            for (final EnumItem itm : aliases) {
                if (itm.getEnumItemName().equals(enumAlias)) {
                    return itm.getEnumItemNumber();
                }
            }
        }
        return -1;
    }

    @Override
    public SortedSet<EnumItem> getUnmodifiableValues() {
        // A read-only view backed by the live set, so later changes to this field show through it.
        return Collections.unmodifiableSortedSet(values);
    }

    @Override
    public void addValue(final String enumName, final String enumLabelId) throws ARException {
        // The style becomes REGULAR before the duplicate check, so it changes even when the call
        // throws.
        setListStyle(EnumStyle.REGULAR);

        if (getEnumItem(enumName) != null) {
            throw new ARException(2, 176, enumName);
        }

        // The new number is the current size. For example, with items 0,1,2 the new item gets 3,
        // which keeps REGULAR numbering dense as long as items are only appended.
        final int count = values.size();
        values.add(new EnumItem(enumName, count, enumLabelId));
    }

    /* (non-Javadoc)
     * @see com.zaldetra.arsys.domain.field.SelectionField#addValue(com.zaldetra.arsys.domain.field.EnumItem)
     */
    @Override
    public void addValue(final EnumItem enumVal) throws ARException {
        // The style becomes CUSTOM before validation, so it changes even when the item is
        // rejected.
        setListStyle(EnumStyle.CUSTOM);

        final String enumName = enumVal.getEnumItemName();

        for (final EnumItem item : values) {
            final int existingEnumNum = item.getEnumItemNumber();

            // A duplicate name raises error 176 with the name. A duplicate number raises 8950. The
            // name check runs first for each existing item.
            if (item.getEnumItemName().equals(enumName)) {
                throw new ARException(2, 176, enumVal.getEnumItemName());
            }
            if (existingEnumNum == enumVal.getEnumItemNumber()) {
                throw new ARException(2, 8950);
            }
        }

        /* Okay to add now */
        values.add(enumVal);

    }


    @Override
    public void removeValue(final int enumNum) {
        EnumItem item;

        // Removes through the iterator so the set is not changed mid-loop. Since numbers are
        // unique, at most one item matches.
        final Iterator<EnumItem> itr = values.iterator();
        while (itr.hasNext()) {
            item = itr.next();
            if (item.getEnumItemNumber() == enumNum) {
                itr.remove();
            }
        }
    }

    @Override
    public void modifyDef(final Field sourceField, final FieldSetCriteria criteria) {

        // Runs before the superclass merge, so it reads this field's display instance as it stands
        // before that merge.
        if(criteria.shouldMergeDisplayInstanceListPartial()) {
            modifySourceDisplayProperty(sourceField);
        }

        super.modifyDef(sourceField, criteria);

        /*
         * If should set the field limit, let's do not only the
         * DataField.modifyDef(sourceField, criteria); but also specific for the
         * SelectionField attributes.
         */
        if (criteria.shouldSetFieldLimit()) {
            if (sourceField instanceof SelectionField) {
                final SelectionField source = (SelectionField) sourceField;

                // This comparison must run before the values are replaced below; otherwise the set
                // would be compared with its own copy and no recompute would be flagged.
                if (checkForEnumFieldRecompute(values, source.getUnmodifiableValues())) {
                    addFormIdsToRecomputeForEnumFields(getFormId());
                }

                // Shadow forms of Rx definitions go through processShadowFieldValues, which keeps
                // existing label ids. Other forms take the source items as they are.
                if (getForm() != null && getForm().isRegularAuditShadowForm() && getForm().isRxDefinition()) {
                    processShadowFieldValues(source);
                } else {
                    values.clear();
                    values.addAll(source.getUnmodifiableValues());
                }
                /* the list style too */
                listStyle = source.getListStyle();
            }
        }
    }

    /**
     * Apply old values label ids to the shadow form values
     *
     * @param source
     */
    private void processShadowFieldValues(final SelectionField source) {
        // A copy is taken before clearing so that old label ids can still be looked up. The
        // TreeSet built from a SortedSet keeps the same number ordering.
        final SortedSet<EnumItem> valuesCopy = new TreeSet<>(values);
        values.clear();
        for (final EnumItem sourceOption : source.getUnmodifiableValues()) {
            final String itemName = sourceOption.getEnumItemName();
            final int itemNumber = sourceOption.getEnumItemNumber();
            String labelId = null;
            try {
                // Clones are added so that setting a label id does not change the source field's
                // items.
                final EnumItem sourceOptionClone = (EnumItem) sourceOption.clone();
                for (final EnumItem option : valuesCopy) {
                    // An old item counts as the same only when both its number and its name match.
                    // A renamed item therefore gets a new label id.
                    if (option.getEnumItemNumber() == itemNumber && StringUtils.equals(option.getEnumItemName(), itemName)) {
                        labelId = option.getEnumItemLabelId();
                    }
                }
                if (labelId == null) {
                    // An item with no matching old label id gets a fresh id of "rx" followed by a
                    // random UUID.
                    labelId = "rx" + UUID.randomUUID().toString();
                }
                sourceOptionClone.setEnumItemLabelId(labelId);
                values.add(sourceOptionClone);
            } catch (final CloneNotSupportedException e) {
                // cant happen
            }
        }
    }


    private void modifySourceDisplayProperty(final Field newField) {
        try {
            if(newField instanceof SelectionField) {
                final FieldDisplayPropertyMap existingDispProps = this.getDisplayInstance();
                final FieldDisplayPropertyMap newDispProps = newField.getDisplayInstance();
                Integer defaultVuiId = Integer.valueOf(-1);
                DisplayPropertyMap newFieldDispMap = null;
                Value newFieldEnumLabel=  null;
                if (newDispProps != null && !newDispProps.isEmpty()) {
                    // The first key the new map's iterator yields is taken as the view to copy
                    // labels from. Only a positive id is used; otherwise no labels are read and
                    // nothing is merged.
                    final Iterator<Integer> defaultVuiIdItr = newDispProps.keySet().iterator();
                    if (defaultVuiIdItr.hasNext()) {
                        defaultVuiId = defaultVuiIdItr.next();
                    }

                    if (defaultVuiId > 0) {
                        newFieldDispMap = newDispProps.get(defaultVuiId);
                        if (newFieldDispMap == null) {
                            return;
                        } else {
                            newFieldEnumLabel = newFieldDispMap.getProperty(DisplayPropertyName.ENUM_LABELS);
                        }
                    }
                }

                if(newFieldEnumLabel != null && existingDispProps != null) {
                    // Each of this field's views that already has ENUM_LABELS gets, from the new
                    // field, only the ids it lacks.
                    for(final Integer vuiId : existingDispProps.keySet()) {
                        String newDispProp = StringUtils.EMPTY;
                        final DisplayPropertyMap existingFieldDispMap = existingDispProps.get(vuiId);
                        if (existingFieldDispMap != null) {
                            final Value existingFieldEnumLabel = existingFieldDispMap.getProperty(DisplayPropertyName.ENUM_LABELS);
                            if(existingFieldEnumLabel != null) {
                                final String newFieldDispLabelStr = newFieldEnumLabel.getStringValue();
                                final String existingFieldDispLabelStr = existingFieldEnumLabel.getStringValue();
                                if(newFieldDispLabelStr != null && existingFieldDispLabelStr != null) {
                                    final Map<String, String> newenumsLabelMap = buildUpEnumIdToLabelMap(newFieldDispLabelStr);
                                    final Map<String, String> exisitngenumsLabelMap = buildUpEnumIdToLabelMap(existingFieldDispLabelStr);
                                    if(newenumsLabelMap != null && exisitngenumsLabelMap != null) {
                                        // Existing labels win for shared ids. For example,
                                        // existing {1=A,2=B} and new {2=X,3=C} leave {3=C} as new,
                                        // and the merge gives {1=A,2=B,3=C}.
                                        newenumsLabelMap.keySet().removeAll(exisitngenumsLabelMap.keySet());
                                        exisitngenumsLabelMap.putAll(newenumsLabelMap);
                                        // The property is rewritten only when at least one new id
                                        // was added, so views whose labels are unchanged keep
                                        // their string as it was.
                                        if(!newenumsLabelMap.isEmpty()) {
                                            newDispProp = buildUpEnumIdToLabelStr(exisitngenumsLabelMap);
                                            if(newDispProp != null && !newDispProp.isEmpty()) {
                                                existingDispProps.setProperty(vuiId, DisplayPropertyName.ENUM_LABELS.id(), new ValueImpl(newDispProp));
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                    this.setDisplayInstance(existingDispProps);
                }
            }
        }catch (final Exception e) {
            // ignored, just returning
        }
    }

    /**
     * Returns true when the sizes differ, or when some existing item has no new item with the same
     * number and an equal, non-null name. Returns false when either set is null.
     */
    private boolean checkForEnumFieldRecompute(final SortedSet<EnumItem> existingVals,
                                               final SortedSet<EnumItem> newVals) {

        boolean itemFound = false;
        if (existingVals != null && newVals != null) {
            if (existingVals.size() != newVals.size()) {
                // clearly compute if existing list of values and the new list of
                // values are not equal
                return true;
            } else {
                for (final EnumItem existingItem : existingVals) {
                    itemFound = false;
                    for (final EnumItem newItem : newVals) {
                        if (existingItem.getEnumItemNumber() == newItem.getEnumItemNumber()) {
                            if (existingItem.getEnumItemName() != null
                                    && existingItem.getEnumItemName().equals(newItem.getEnumItemName())) {
                                itemFound = true;
                                break;
                            }
                        }
                    }
                    if (!itemFound) {
                        // check failed return true to recompute;
                        return true;
                    }
                }
            }
        }

        return false;
    }

    @Override
    public SelectionField clone(final Long extendMask, final Long inheritMask) throws CloneNotSupportedException {
        // The items are cloned one by one into a new set with its own comparator. This replaces
        // whatever set super.clone left in the copy, so changing an item in one field does not
        // affect the other.
        final SelectionFieldImpl obj = (SelectionFieldImpl) super.clone(extendMask, inheritMask);
        if (values != null) {
            final SortedSet<EnumItem> list = new TreeSet<>(new EnumItemComparator());
            for (final EnumItem e : values) {
                list.add((EnumItem) e.clone());
            }
            obj.values = list;

        }
        return obj;
    }

    @Override
    public void checkValueAgainstFieldLimit(final Value v) throws ARException {
        checkValueAgainstFieldLimit(v, 408);
    }

    public void checkValueAgainstFieldLimit(final Value v, final int returnErrorCode) throws ARException {

        // A null value, or a value of another data type, is not checked at all.
        if (v == null || v.getValue() == null) {
            return;
        } else if (v.getDataType() != this.getDataType()) {
            return;
        }

        final SortedSet<EnumItem> values = this.getUnmodifiableValues();
        // The value must hold an Integer; any other object makes this cast throw
        // ClassCastException.
        final int intVal = (Integer) v.getValue();
        switch (this.getListStyle()) {
            case REGULAR:
                // In REGULAR style the value is a position. With 3 items, 0..2 pass, while 3 or -1
                // raise the caller's error code with the form and field id.
                if (intVal < values.size() && intVal != -1) {
                break;
                }
                throw new ARException(2, returnErrorCode, getFormattedFormAndFieldId());
            case CUSTOM:
                {
        boolean foundMatch = false;
        // In CUSTOM style the value must equal some item's number exactly.
        for (final EnumItem e : values) {
            if (intVal == e.getEnumItemNumber()) {
                foundMatch = true;
                break;
            }
        }

        if (!foundMatch) {
                    String appMsg = StringUtils.EMPTY;
                    if (values.size() > 0) {
                        // The message shows the smallest and largest numbers. For example, with
                        // items {10,20,40} it ends "{firstValue ... lastValue} - {10 ... 40})".
                        // With no items the message is left empty.
                        appMsg = new StringBuilder().append("(").append(getFormattedFormAndFieldId())
                                .append(", {firstValue ... lastValue} - {").append(values.first().getEnumItemNumber())
                                .append(" ... ").append(values.last().getEnumItemNumber()).append("})")
                                .toString();
                    }
                    throw new ARException(2, 306, appMsg);
                }
            }
        }
    }

    @Override
    public boolean equalFieldLimit(final DataField f) {

        // The superclass check runs before the cast, so the cast below relies on that check having
        // accepted a SelectionField.
        if (!super.equalFieldLimit(f)) {
            return false;
        }

        final SelectionField selField = (SelectionField) f;
        if (selField.getListStyle() != this.listStyle) {
            return false;
        }

        // After matching the style, the items are compared pairwise in number order.
        return equalsByEnumNumber(selField);
    }

    /**
     * equalsByEnumNumber
     *
     * @param selectionField
     * @return true if: selectionField's enumValues (as a Collection) is not
     * null; this enum values collection has the same size as the
     * provided one; and each containing EnumItem has identical
     * itemNumber and itemName.
     */

    @Override
    public boolean equalsByEnumNumber(final SelectionField selectionField) {

        boolean ret = true;

        // Equal sizes let the two iterators below advance in step over both sets.
        if (selectionField == null || selectionField.getUnmodifiableValues().size() != values.size()) {
            return false;
        }

        final Iterator<EnumItem> myIter = values.iterator();
        final Iterator<EnumItem> otherIter = selectionField.getUnmodifiableValues().iterator();

        while (myIter.hasNext() && otherIter.hasNext()) {
            final EnumItem myItem = myIter.next();

            final EnumItem otherItem = otherIter.next();

            if (myItem.getEnumItemNumber() != otherItem.getEnumItemNumber()) {
                ret = false;
                break;
            }
            // Names must be equal, or both null.
            if ((myItem.getEnumItemName() == null || !myItem.getEnumItemName().equals(otherItem.getEnumItemName()))
                    && !(myItem.getEnumItemName() == null && otherItem.getEnumItemName() == null)) {
                ret = false;
                break;
            }
            // Only for Rx definition forms, label ids must also match; both null counts as a
            // match.
            if (getForm() != null && getForm().isRxDefinition()
                    && ((otherItem.getEnumItemLabelId() == null || !otherItem.getEnumItemLabelId().equals(myItem.getEnumItemLabelId())))
                    && (myItem.getEnumItemLabelId() == null || !myItem.getEnumItemLabelId().equals(otherItem.getEnumItemLabelId()))
                    && !(otherItem.getEnumItemLabelId() == null && myItem.getEnumItemLabelId() == null)) {
                ret = false;
                break;
            }
        }
        return ret;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        // Combines the superclass hash with the style and the item set, the same fields that
        // equalFieldLimit compares.
        int result = super.hashCode();
        result = prime * result + ((listStyle == null) ? 0 : listStyle.hashCode());
        result = prime * result + ((values == null) ? 0 : values.hashCode());
        return result;
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }

        if (!super.equals(obj)) {
            return false;
        }

        // The exact class must match, so a subclass instance is never equal to this class.
        if (getClass() != obj.getClass()) {
            return false;
        }

        final SelectionFieldImpl other = (SelectionFieldImpl) obj;

        // The style and the items decide equality beyond what the superclass compares.
        if (!equalFieldLimit(other)) {
            return false;
        }

        return true;
    }

    /*
     * The natural order of values of an Enum field is its numeric order
     */
    private static final class EnumItemComparator implements Comparator<EnumItem>, Serializable {

        private static final long serialVersionUID = 5307606342516065739L;

        @Override
        public int compare(final EnumItem item1, final EnumItem item2) {

            // Items are ordered by number alone. Equal numbers compare as 0, so the TreeSet treats
            // them as one element and keeps only the first.
            final int enumNum1 = item1.getEnumItemNumber();
            final int enumNum2 = item2.getEnumItemNumber();
            if (enumNum1 != enumNum2) {
                return enumNum1 - enumNum2;
            }
            return 0;
        }
    }

    @Override
    public void addValues(final String[] enums, final String[] enumLabelIds) throws ARException {
        setListStyle(EnumStyle.REGULAR);

        // Names are added in array order, so each gets its position as its number. A duplicate
        // name throws, but the names added before it stay.
        for (int i = 0; i < enums.length; i++) {
            addValue(enums[i], enumLabelIds != null ? enumLabelIds[i] : null);
        }
    }

    @Override
    public void addValues(final String[] enums) throws ARException {
        addValues(enums, null);
    }

    /* (non-Javadoc)
     * @see com.zaldetra.arsys.domain.field.SelectionField#addValues(java.util.List)
     */
    @Override
    public void addValues(final List<EnumItem> enums) throws ARException {
        // Each item is validated by addValue(EnumItem). An exception part way through leaves the
        // earlier items added.
        setListStyle(EnumStyle.CUSTOM);

        for (final EnumItem item : enums) {
            addValue(item);
        }
    }

    /* (non-Javadoc)
     * @see com.zaldetra.arsys.domain.field.SelectionField#removeAll()
     */
    @Override
    public void removeAll() {
        values.clear();
    }

    @Override
    public void mergeFieldLimit(final DataField otherField) {
    }

    public static Map<String, String> buildUpEnumIdToLabelMap(final String newFieldDispLabelStr) {
        final Map<String, String> enumLabelMap = new LinkedHashMap<>();
        // The split pattern is the separator character written twice, treated as a regex. Part 0
        // is the count and is skipped.
        final String[] dispPropArray = newFieldDispLabelStr.split(String.valueOf(DefCharacter.FILE_SEPARATOR.val()) + String.valueOf(DefCharacter.FILE_SEPARATOR.val()));
        // bypass first component of the array as it is the enum count
        if (dispPropArray.length % 2 == 1 && dispPropArray.length > 1) {
            for (int index = 1; index < dispPropArray.length; index += 2) {
                final String id = dispPropArray[index];
                final String label = dispPropArray[index + 1];
                enumLabelMap.put(id, label);
            }
        }
        return enumLabelMap;
    }

    public static String buildUpEnumIdToLabelStr(final Map<String, String> enumIdToLabel) {
        String enumLabelsStr = null;
        // A null or empty map gives null rather than an empty string.
        if (enumIdToLabel != null && !enumIdToLabel.isEmpty()) {
            final StringBuilder builder = new StringBuilder();
            // start with the size of the map
            builder.append(enumIdToLabel.size());
            builder.append(String.valueOf(DefCharacter.FILE_SEPARATOR.val()));
            for (final Map.Entry<String, String> enumIdLabelEntry : enumIdToLabel.entrySet()) {

                final String enumid = enumIdLabelEntry.getKey();
                final String enumAlias = enumIdLabelEntry.getValue();
                builder.append(enumid);
                builder.append(String.valueOf(DefCharacter.FILE_SEPARATOR.val()));
                builder.append(enumAlias);
                builder.append(String.valueOf(DefCharacter.FILE_SEPARATOR.val()));
            }
            enumLabelsStr = builder.toString();

            // Cuts the string at the last separator, which drops the trailing separator added
            // after the final label.
            enumLabelsStr = enumLabelsStr.substring(0, enumLabelsStr.lastIndexOf(String.valueOf(DefCharacter.FILE_SEPARATOR.val())));

        }

        return enumLabelsStr;

    }
}
