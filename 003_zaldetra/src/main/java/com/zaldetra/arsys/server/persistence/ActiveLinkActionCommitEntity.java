package com.zaldetra.arsys.server.persistence;

import javax.persistence.Entity;
import javax.persistence.Table;

/**
 * Specifics for a Commit Changes active link action.
 *
 * TODO Javadoc all attributes.
 *
 */
@Entity()
@Table(name = "actlink_commit")
public class ActiveLinkActionCommitEntity extends ActiveLinkActionEntity {
    /**
     * Adds no columns of its own. The row's inherited key alone records the action.
     */
    private static final long serialVersionUID = -800740959721974279L;
}
