package com.zaldetra.arsys.server.rx.services.chat.microsoft.domain;

import com.fasterxml.jackson.annotation.JsonProperty;

public abstract class CardElement { //NOSONAR
  // The format of this class follows the Adaptive Card Json Format.

  @JsonProperty("type")
  protected CardElementType type;

  @JsonProperty("spacing")
  protected String spacing = "Small";

  public CardElement(CardElementType type) {
    this.type = type;
  }

  public CardElementType type() {
    return type;
  }
}
