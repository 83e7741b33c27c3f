/*
 * Title and value pair written as JSON properties of the same names and built through chainable
 * with-methods.
 */
package com.zaldetra.arsys.server.rx.services.chat.microsoft.domain;

import com.fasterxml.jackson.annotation.JsonProperty;

public class Fact {
  @JsonProperty("title")
  private String title;

  @JsonProperty("value")
  private String value;

  public Fact withTitle(String title) {
    this.title = title;
    return this;
  }

  public Fact withValue(String value) {
    this.value = value;
    return this;
  }

	public String title() {
		return title;
	}

	public String value() {
		return value;
	}
}
