/*
 * Concrete middle class for nodes; it adds no columns and no discriminator value.
 */
package com.zaldetra.arsys.server.persistence;

import javax.persistence.Entity;

@Entity
public class ProcessFlowNodeEntity extends ProcessFlowElementEntity {
}
