package com.zaldetra.arsys.server.persistence;

import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;

/**
 * Entity class for Parallel gateway.
 *
 */
@Entity
@DiscriminatorValue("10")
public class ProcessFlowNodeParallelGatewayEntity extends ProcessFlowNodeEntity{

}
