package com.zaldetra.arsys.rx.services.common.domain;

import java.util.HashMap;
import java.util.Map;

/**
 * The body of a data page request: its parameters by name.
 */
public class DataPageRequest {
    private Map<String, String> values = new HashMap<String, String>();

    public Map<String, String> getValues() {
        return values;
    }

    public void setValues(Map<String, String> values) {
        this.values = values;
    }
}
