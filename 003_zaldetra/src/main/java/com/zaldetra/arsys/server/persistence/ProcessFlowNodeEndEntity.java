package com.zaldetra.arsys.server.persistence;

import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;

/**
 * 
 * Entity class for End node.
 *
 */
@Entity
@DiscriminatorValue("3")
public class ProcessFlowNodeEndEntity extends ProcessFlowNodeEntity{

}
