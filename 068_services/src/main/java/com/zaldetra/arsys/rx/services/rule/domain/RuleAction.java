package com.zaldetra.arsys.rx.services.rule.domain;

/**
 * An action that a rule runs when it fires.
 */
public abstract class RuleAction {
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
