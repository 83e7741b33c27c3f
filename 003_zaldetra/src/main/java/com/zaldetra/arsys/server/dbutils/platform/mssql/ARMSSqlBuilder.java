/*
 * Extends the DdlUtils MSSQL builder so that an index being added under a name that already exists
 * is dropped first. Before handing the change list to the parent builder, processChanges scans it
 * for index additions and removals. For each addition whose index name already exists on the
 * matching table of the current model, and which is not already being removed, it appends a
 * removal of that existing index. The parent builder then processes the enlarged list.
 */
package com.zaldetra.arsys.server.dbutils.platform.mssql;

import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.ddlutils.Platform;
import org.apache.ddlutils.alteration.AddIndexChange;
import org.apache.ddlutils.alteration.RemoveIndexChange;
import org.apache.ddlutils.model.Database;
import org.apache.ddlutils.model.Index;
import org.apache.ddlutils.model.Table;
import org.apache.ddlutils.platform.CreationParameters;
import org.apache.ddlutils.platform.mssql.MSSqlBuilder;

/**
 * The SQL Builder for MSSQL.
 */
public class ARMSSqlBuilder extends MSSqlBuilder
{

	/**
	 * Creates a new builder for the given platform.
	 * 
	 * @param platform
	 *            The platform
	 */
	public ARMSSqlBuilder(Platform platform)
	{
		super(platform);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	@SuppressWarnings("unchecked")
	protected void processChanges(Database currentModel, Database desiredModel, List changes, CreationParameters params)
			throws IOException
	{
		// Holds names only, without the table, so removing an index with a given name on any table
		// suppresses the extra drop for every addition with that name.
		HashSet<String> removedIndexNames = new HashSet<String>();
		// Keyed by the new index name, so when two additions share a name the later one replaces
		// the earlier here and at most one drop is added per name.
		Map<String, AddIndexChange> addedIndexNames = new HashMap<String, AddIndexChange>();
		Iterator changeInterator = changes.iterator();

		while (changeInterator.hasNext())
		{
			Object change = changeInterator.next();
			if (change instanceof RemoveIndexChange)
			{
				removedIndexNames.add(((RemoveIndexChange) change).getIndex().getName());
				continue;
			}
			if (change instanceof AddIndexChange)
			{
				AddIndexChange index = (AddIndexChange) change;
				addedIndexNames.put(((AddIndexChange) change).getNewIndex().getName(), (AddIndexChange) change);
			}
		}

		// add the index drop change for MSSQL
		Iterator<String> removedIndexNameInterator = removedIndexNames.iterator();
		while (removedIndexNameInterator.hasNext())
		{
			// skip indexes that are already being dropped
			addedIndexNames.remove(removedIndexNameInterator.next());
		}
		// add drop index change
		Iterator<AddIndexChange> addedIndexNameInterator = addedIndexNames.values().iterator();

		while (addedIndexNameInterator.hasNext())
		{
			AddIndexChange addIndexChange = addedIndexNameInterator.next();
			// Looks up the table and index in currentModel, so an addition for a table or index
			// that does not exist yet adds nothing.
			Table existingTable = currentModel.findTable(addIndexChange.getChangedTable().getName());
			if (null == existingTable)
			{
				continue;
			}
			Index existingIndex = existingTable.findIndex(addIndexChange.getNewIndex().getName());
			if (null == existingIndex)
			{
				continue;
			}
			// Appends to the caller's own list, so the list passed in is changed in place.
			changes.add(new RemoveIndexChange(existingTable, existingIndex));

		}

		// Must run after the loop above so the parent builder sees the extra drops.
		super.processChanges(currentModel, desiredModel, changes, params);

	}
}
