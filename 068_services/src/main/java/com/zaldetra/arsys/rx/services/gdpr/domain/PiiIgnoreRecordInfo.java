/*
 * Carries two id sets, checked and unchecked, each starting as an empty HashSet so the getters
 * return non-null unless a setter stores null; the setters keep the caller's set without copying
 * it.
 */
package com.zaldetra.arsys.rx.services.gdpr.domain;

import java.util.HashSet;
import java.util.Set;

public class PiiIgnoreRecordInfo {

    private Set<String> checkedIds = new HashSet<>();
    private Set<String> uncheckedIds = new HashSet<>();

    public Set<String> getCheckedIds() {
        return checkedIds;
    }

    public void setCheckedIds(Set<String> checkedIds) {
        this.checkedIds = checkedIds;
    }

    public Set<String> getUncheckedIds() {
        return uncheckedIds;
    }

    public void setUncheckedIds(Set<String> uncheckedIds) {
        this.uncheckedIds = uncheckedIds;
    }
}
