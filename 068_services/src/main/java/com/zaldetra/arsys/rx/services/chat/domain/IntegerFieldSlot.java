package com.zaldetra.arsys.rx.services.chat.domain;

/**
 * A slot of a dialog node whose value is an integer in a range.
 */
public class IntegerFieldSlot extends DialogNodeSlot {
    private Integer minValue;
    private Integer maxValue;

    public Integer getMinValue() {
        return minValue;
    }

    public void setMinValue(Integer minValue) {
        this.minValue = minValue;
    }

    public Integer getMaxValue() {
        return maxValue;
    }

    public void setMaxValue(Integer maxValue) {
        this.maxValue = maxValue;
    }
}
