/*
 * Lists the four assignment strategies that suggestAssignee accepts.
 */
package com.zaldetra.arsys.rx.assignment.business.domain;

public enum AssignmentType {

    ROUND_ROBIN,

    LOAD_BALANCED_BY_NUMBER,

    LOAD_BALANCED_BY_CAPACITY,

    SKILL_LEVEL
}
