/*
 * Loads activity rows with discriminator 7 as sub-processes; adds no columns.
 */
package com.zaldetra.arsys.server.persistence;

import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;

@Entity
@DiscriminatorValue("7")
public class ProcessFlowNodeSubProcessEntity extends ProcessActivityEntity {
	
}
