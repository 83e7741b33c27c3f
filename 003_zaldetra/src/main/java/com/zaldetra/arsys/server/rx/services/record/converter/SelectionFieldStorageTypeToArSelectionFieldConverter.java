/*
 * Builds an AR selection field from a selection storage type. Common properties are set first,
 * then enum items are built from the option names along with their label ids, and last the default
 * value is resolved to an item number. convert creates an empty field and passes it through the
 * same population method that also accepts an existing field.
 */
package com.zaldetra.arsys.server.rx.services.record.converter;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.EnumItem;
import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.field.SelectionField;
import com.zaldetra.arsys.domain.field.impl.SelectionFieldImpl;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.value.DataType;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.rx.services.record.domain.SelectionFieldStorageType;
import com.zaldetra.arsys.server.rx.services.RxFrameworkException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;

public class SelectionFieldStorageTypeToArSelectionFieldConverter extends StorageTypeToArFieldConverter {
    public SelectionFieldStorageTypeToArSelectionFieldConverter(SelectionFieldStorageType storageType, Form form) {
        super(storageType, form);
    }

    @Override
    public SelectionField convert() {
        SelectionField selectionField = new SelectionFieldImpl();

        this.setArFieldPropertiesFromStorageType(selectionField);

        return selectionField;
    }

    /**
     * Options replace every existing item only when the storage type has at least one. Otherwise
     * any items already on the field stay, and the default is matched against them.
     */
    @Override
    public void setArFieldPropertiesFromStorageType(Field field) {
        SelectionField selectionField = (SelectionField) field;
        SelectionFieldStorageType selectionFieldStorageType = (SelectionFieldStorageType) storageType;

        this.convertCommonProperties(selectionField);

        try {
            if (selectionFieldStorageType.getOptionNamesById() != null && selectionFieldStorageType.getOptionNamesById().size() > 0) {
                selectionField.removeAll();
                List<EnumItem> enumItems = this.prepareEnumItems(selectionFieldStorageType.getOptionNamesById());
                populateEnumItemLabelIds(enumItems, 
                		selectionFieldStorageType.getOptionLabelsById());
                selectionField.addValues(enumItems);
            }

            if (selectionFieldStorageType.getDefaultValue() != null) {
                // A numeric default is matched against item numbers and anything else against item
                // names, and items with a null name never match. Example: with options 0 Low and 1
                // High, a default of High or of 1 both store ENUM value 1.
                boolean isDefaultValueInteger = NumberUtils.isNumber(selectionFieldStorageType.getDefaultValue());
                boolean defaultValueSet = false;
                for (EnumItem item : selectionField.getUnmodifiableValues()) {
                	
                	if (item.getEnumItemName() != null && isDefaultValueInteger && item.getEnumItemNumber() == Integer.parseInt(selectionFieldStorageType.getDefaultValue())) {
                		defaultValueSet = true;
                	}
                	
                    if (item.getEnumItemName() != null && !isDefaultValueInteger && item.getEnumItemName().equals(selectionFieldStorageType.getDefaultValue())) {
                    	defaultValueSet = true;
                    }
                    
                    if (defaultValueSet) {
                        Value value = new ValueImpl(String.valueOf(item.getEnumItemNumber()), DataType.ENUM);
                        selectionField.setDefaultValue(value);
                        break;
                    }
                }
                
                // A default that matches no item fails the whole conversion, with the storage
                // type's name in the error.
                if (!defaultValueSet) {
                	throw new RxFrameworkException(12033, selectionFieldStorageType.getName());
                }
            }
        } catch (ARException e) {
            // ARException from the field calls is rethrown wrapped in RxFrameworkException.
            throw new RxFrameworkException(e);
        }
    }

	/**
	 * Does nothing when either the items or the labels are empty. Items whose number has no label,
	 * or an empty label, are left unchanged.
	 */
	private void populateEnumItemLabelIds(List<EnumItem> enumItems, 
			Map<Integer, String> optionLabelsById) {
		
		if (!CollectionUtils.isNotEmpty(enumItems) || ! MapUtils.isNotEmpty(optionLabelsById)) {
			return;
		}
		
		for (EnumItem enumItem : enumItems) {
			int itemNumber = enumItem.getEnumItemNumber();
			
			String itemLabelId = optionLabelsById.get(itemNumber);
			
			if (StringUtils.isNotEmpty(itemLabelId)) {
				enumItem.setEnumItemLabelId(itemLabelId);
			}
			
		}
		
	}

	/**
	 * Makes one item per map entry, in the map's iteration order, with the number taken from the
	 * key and the name from the value.
	 */
	private List<EnumItem> prepareEnumItems(Map<Integer, String> optionNamesById) {
        List<EnumItem> enums = new ArrayList<EnumItem>();

        for (Map.Entry<Integer, String> entry : optionNamesById.entrySet()) {
            EnumItem enumItem = new EnumItem();
            enumItem.setEnumItemName(entry.getValue());
            enumItem.setEnumItemNumber(entry.getKey());

            enums.add(enumItem);
        }
        return enums;
    }
}
