/*
 * Fact-set card element holding an ordered list of facts. addFact turns its key into the fact's
 * title, and facts returns the live list.
 */
package com.zaldetra.arsys.server.rx.services.chat.microsoft.domain;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

public class FactSet extends CardElement {
  @JsonProperty("facts")
  private List<Fact> facts = new ArrayList<>();

  public FactSet() {
    super(CardElementType.FACT_SET);
  }

  public void addFact(String key, String value) {
    facts.add(new Fact().withTitle(key).withValue(value));
  }

  public List<Fact> facts() {
    return facts;
  }
}
