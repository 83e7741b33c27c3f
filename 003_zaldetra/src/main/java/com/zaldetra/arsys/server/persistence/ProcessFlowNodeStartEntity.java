/*
 * Loads flow node rows with discriminator 2 as start nodes; adds no columns.
 */
package com.zaldetra.arsys.server.persistence;

import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;

@Entity
@DiscriminatorValue("2")
public class ProcessFlowNodeStartEntity extends ProcessFlowNodeEntity {
	
}
