package com.zaldetra.arsys.server.persistence.sql;

public interface RenameIndexSqlBuilder extends SqlBuilder{
	
	/**
	 * Takes the index as it is now and the index as it should be after the rename.
	 */
	void setIndex(Index oldIndex, Index newIndex);

}
