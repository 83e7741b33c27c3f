/*
 * Instances are built by chaining withTitle and withValue, each of which sets one field and
 * returns the same object. Jackson writes only the title and value keys.
 */
package com.zaldetra.arsys.server.rx.services.chat.microsoft.domain;

import com.fasterxml.jackson.annotation.JsonProperty;

import org.apache.commons.lang3.builder.ToStringBuilder;

/**
 * One choice of a {@link ChoiceSet}: the title shown and the value submitted.
 */
public class Choice {
  @JsonProperty("title")
  private String title;

  /**
   * Stays null until withValue is called, since there is no setter or constructor argument.
   */
  @JsonProperty("value")
  private String value;

  public Choice withTitle(String title) {
    this.title = title;
    return this;
  }

  public Choice withValue(String value) {
    this.value = value;
    return this;
  }

  @JsonProperty("title")
  public String getTitle() {
    return title;
  }

  @JsonProperty("value")
  public String getValue() {
    return value;
  }

  @Override
  public String toString() {
    return new ToStringBuilder(this).append("title", title).append("value", value).toString();
  }
}
