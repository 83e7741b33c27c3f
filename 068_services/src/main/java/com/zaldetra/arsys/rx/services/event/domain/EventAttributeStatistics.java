/*
 * Mutable holder for one attribute's aggregate results: a name plus sum, average, maximum and
 * minimum, each typed as Object so the caller decides the numeric type; every field stays null
 * until it is set.
 */
package com.zaldetra.arsys.rx.services.event.domain;

public class EventAttributeStatistics {
    private String name;
    /**
     * Because the aggregates are typed as Object, readers must check or cast the runtime type
     * before doing arithmetic.
     */
    private Object sum;
    private Object average;
    private Object maximum;
    private Object minimum;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Object getSum() {
        return sum;
    }

    public void setSum(Object sum) {
        this.sum = sum;
    }

    public Object getAverage() {
        return average;
    }

    public void setAverage(Object average) {
        this.average = average;
    }

    public Object getMaximum() {
        return maximum;
    }

    public void setMaximum(Object maximum) {
        this.maximum = maximum;
    }

    public Object getMinimum() {
        return minimum;
    }

    public void setMinimum(Object minimum) {
        this.minimum = minimum;
    }
}
