/*
 * Holds the data shared by category records: a name, a type string, a description, a category
 * selection value, one parent link and a list of child categories. Each subclass must implement
 * getQualifiedRecordDefinition to return the name of the record definition it maps to, and Jackson
 * keeps that value out of JSON. With NON_EMPTY, Jackson writes only values that are set and not
 * empty, so null fields, empty strings and empty child lists are dropped from the output.
 */
package com.zaldetra.arsys.rx.foundation.domain;

import com.zaldetra.arsys.rx.foundation.domain.types.CategorizationTypes;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.util.List;

/**
 * Represents a base class for all foundational categorizations.
 */
@JsonInclude(JsonInclude.Include.NON_EMPTY)
public abstract class Categorization extends FoundationBase {

    @AttributeInformation(fieldId = 304405421)
    private String categorizationName;
    @AttributeInformation(fieldId = 304405431)
    private String categorizationType;
    /**
     * The id 1000000000 is also used for the description fields in Location and Organization.
     */
    @AttributeInformation(fieldId = 1000000000)
    private String categorizationDescription;
    /**
     * Unlike the fields above it, the parent link and the child list carry no AttributeInformation
     * field id.
     */
    private Categorization parentCategory;
    private List<Categorization> childCategories;
    @AttributeInformation(fieldId = 304410911)
    private CategorizationTypes categorySelection;

    public String getCategorizationName() {
        return categorizationName;
    }

    public void setCategorizationName(String categorizationName) {
        this.categorizationName = categorizationName;
    }

    public String getCategorizationType() {
        return categorizationType;
    }

    public void setCategorizationType(String categorizationType) {
        this.categorizationType = categorizationType;
    }

    public String getCategorizationDescription() {
        return categorizationDescription;
    }

    public void setCategorizationDescription(String categorizationDescription) {
        this.categorizationDescription = categorizationDescription;
    }

    public Categorization getParentCategory() {
        return parentCategory;
    }

    public void setParentCategory(Categorization parentCategory) {
        this.parentCategory = parentCategory;
    }

    public List<Categorization> getChildCategories() {
        return childCategories;
    }

    public void setChildCategories(List<Categorization> childCategories) {
        this.childCategories = childCategories;
    }

    public CategorizationTypes getCategorySelection() {
        return categorySelection;
    }

    public void setCategorySelection(CategorizationTypes categorySelection) {
        this.categorySelection = categorySelection;
    }

    @JsonIgnore
    public abstract String getQualifiedRecordDefinition();
}
