/*
 * One pair of field ids: a primary key and its foreign key.
 */
package com.zaldetra.arsys.domain.association;

public interface PKFKMapping
{
	int getPrimaryKeyFieldId();
	int getForeignKeyFieldId();
	
	void setPrimaryKeyFieldId(int pkField);
	void setForeignKeyFieldId(int fkField);
}
