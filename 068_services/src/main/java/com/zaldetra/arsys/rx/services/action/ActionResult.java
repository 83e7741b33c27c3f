/*
 * Holds one object returned by an action run, with no type checks. The no-argument constructor
 * leaves it null until it is set.
 */
package com.zaldetra.arsys.rx.services.action;

/**
 * The result of an action run.
 */
public class ActionResult {
    private Object result;

    public ActionResult() {
    }

    public ActionResult(Object result) {
        this.result = result;
    }

    public Object getResult() {
        return result;
    }

    public void setResult(Object result) {
        this.result = result;
    }
}
