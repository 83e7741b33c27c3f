package com.zaldetra.arsys.domain.entry;

import java.io.Serializable;

/**
 * Options of an entry API call made by the server on its own behalf. A new instance asks for the
 * defaults: option bits 0, a normal delete or set with workflow and notifications.
 */
public class EntryApiOptions implements Serializable {

    private static final long serialVersionUID = 1L;

    private int options;

    public EntryApiOptions() {
        this(0);
    }

    public EntryApiOptions(int options) {
        this.options = options;
    }

    /**
     * The option bits passed on to the entry operation unchanged.
     */
    public int getOptions() {
        return options;
    }

    public void setOptions(int options) {
        this.options = options;
    }

    @Override
    public String toString() {
        return "EntryApiOptions [options=" + options + "]";
    }
}
