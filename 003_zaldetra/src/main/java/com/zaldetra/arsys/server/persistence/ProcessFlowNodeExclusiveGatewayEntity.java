package com.zaldetra.arsys.server.persistence;

import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;

/**
 * 
 * Entity class for Exclusive(XOR) gateway
 *
 */
@Entity
@DiscriminatorValue("9")
public class ProcessFlowNodeExclusiveGatewayEntity extends ProcessFlowNodeEntity{

}
