/*
 * Carries a selection field's options, display type and default value between a stored
 * SelectionFieldStorageType and its definition. The constructor copies the option name map, the
 * option label map, the display type and the default out of the storage type after the superclass
 * constructor. buildStorageType sets the same four on a new storage type and then calls the
 * superclass's buildStorageType(storageType), so a round trip keeps them as they were.
 */
package com.zaldetra.arsys.rx.standardlib.record;

import com.zaldetra.arsys.rx.services.record.domain.FieldDefinition;
import com.zaldetra.arsys.rx.services.record.domain.SelectionFieldStorageType;
import java.util.Map;

/**
 * A selection field: its options by id, how they are shown and its default value.
 */
public class SelectionFieldDefinition extends FieldDefinition<SelectionFieldStorageType> {
    /**
     * The setters keep the Map objects they are given, without copying, and the getters return
     * those same objects.
     */
    private Map<Integer, String> optionNamesById;
    private Map<Integer, String> optionLabelsById;
    private String displayType;
    /**
     * The default is kept as text and passed through unchanged both ways, so a round trip keeps
     * whatever form it was stored in.
     */
    private String defaultValue;

    public SelectionFieldDefinition(SelectionFieldStorageType storageType) {
        super(storageType);
        this.setOptionNamesById(storageType.getOptionNamesById());
        this.setOptionLabelsById(storageType.getOptionLabelsById());
        this.setDisplayType(storageType.getDisplayType());
        this.setDefaultValue(storageType.getDefaultValue());
    }

    protected SelectionFieldDefinition() {
    }

    @Override
    public SelectionFieldStorageType buildStorageType() {
        SelectionFieldStorageType storageType = new SelectionFieldStorageType();
        storageType.setOptionNamesById(this.getOptionNamesById());
        storageType.setOptionLabelsById(this.getOptionLabelsById());
        storageType.setDisplayType(this.getDisplayType());
        storageType.setDefaultValue(this.getDefaultValue());
        super.buildStorageType(storageType);
        return storageType;
    }

    public Map<Integer, String> getOptionNamesById() {
        return optionNamesById;
    }

    public void setOptionNamesById(Map<Integer, String> optionNamesById) {
        this.optionNamesById = optionNamesById;
    }

    public Map<Integer, String> getOptionLabelsById() {
        return optionLabelsById;
    }

    public void setOptionLabelsById(Map<Integer, String> optionLabelsById) {
        this.optionLabelsById = optionLabelsById;
    }

    public String getDisplayType() {
        return displayType;
    }

    public void setDisplayType(String displayType) {
        this.displayType = displayType;
    }

    public String getDefaultValue() {
        return defaultValue;
    }

    public void setDefaultValue(String defaultValue) {
        this.defaultValue = defaultValue;
    }
}
