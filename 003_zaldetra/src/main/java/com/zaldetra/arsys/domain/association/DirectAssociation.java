/*
 * An association whose forms are joined through a set of primary key to foreign key field pairs.
 */
package com.zaldetra.arsys.domain.association;

import java.util.List;
import java.util.Set;

public interface DirectAssociation extends Association
{

	Set<PKFKMapping> getPKFKMapping();		
	
	void setPKFKMapping(Set<PKFKMapping> fieldMapping);
	
	List<Integer> getPrimaryKeys(); 		

	List<Integer> getForeignKeys();

}
