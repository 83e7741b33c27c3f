/*
 * Choice-set input element for a card; null fields are omitted from the JSON. The listed
 * properties are written first, in the given order, followed by unlisted ones such as style and
 * spacing. Choices are appended one title at a time, and the builder methods return this for
 * chaining.
 */
package com.zaldetra.arsys.server.rx.services.chat.microsoft.domain;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.fasterxml.jackson.annotation.JsonValue;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.builder.ToStringBuilder;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({"type", "id", "isMultiSelect", "value", "choices"})
public class ChoiceSet extends CardElement { //NOSONAR

    @JsonProperty("id")
    private String id;

    // RADIO is written as "expanded" and DROPDOWN as "compact".
    public enum ChoiceStyle {
        RADIO("expanded"), DROPDOWN("compact");

        private String styleName;

        ChoiceStyle(String styleName) {
            this.styleName = styleName;
        }

        @JsonValue
        public String getStyleName() {
            return this.styleName;
        }
    }

    @JsonProperty("choices")
    private List<Choice> choices = new ArrayList<>();

    // A boxed Boolean, so that with NON_NULL the flag is left out of the JSON until
    // withMultiSelect or setIsMultiSelect is called.
    @JsonProperty("isMultiSelect")
    private Boolean isMultiSelect;

    // Stored as defaultValue but written under the JSON name "value".
    @JsonProperty("value")
    private String defaultValue;

    @JsonProperty("style")
    private ChoiceStyle style;

    public ChoiceSet() {
        super(CardElementType.CHOICE_SET);
    }

    public ChoiceSet withId(String id) {
        this.id = id;
        return this;
    }

    public ChoiceSet withStyle(ChoiceStyle style) {
        this.style = style;
        return this;
    }

    @JsonProperty("style")
    public ChoiceStyle style() {
        return this.style;
    }

    public ChoiceSet withMultiSelect(boolean value) {
        this.isMultiSelect = value;
        return this;
    }

    @JsonProperty("isMultiSelect")
    public Boolean getIsMultiSelect() {
        return isMultiSelect;
    }

    @JsonProperty("isMultiSelect")
    public void setIsMultiSelect(Boolean isMultiSelect) {
        this.isMultiSelect = isMultiSelect;
    }

    public ChoiceSet withDefaultValue(String value) {
        this.defaultValue = value;
        return this;
    }

    @JsonProperty("value")
    public String getDefaultValue() {
        return defaultValue;
    }

    public void setDefaultValue(String defaultValue) {
        this.defaultValue = defaultValue;
    }

    @JsonProperty("choices")
    public List<Choice> getChoices() {
        // Returns the live list, so changes made by the caller change what is serialised.
        return choices;
    }

    public void addChoice(String title) {
        // The title doubles as the value; for example, addChoice("High") adds a choice with title
        // "High" and value "High".
        choices.add(new Choice().withTitle(title).withValue(title));
    }

    public String toString() {
        // style and spacing are not included in this text.
        return new ToStringBuilder(this).append("type", type).append("id", id).append("isMultiSelect", isMultiSelect)
                .append("value", defaultValue).append("choices", choices).toString();
    }
}
