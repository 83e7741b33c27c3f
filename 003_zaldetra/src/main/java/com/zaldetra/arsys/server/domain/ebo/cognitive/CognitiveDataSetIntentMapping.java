/*
 * Exposes an entry-backed record that ties a data set GUID and a provider name to an intent that
 * callers may change.
 */
package com.zaldetra.arsys.server.domain.ebo.cognitive;

import com.zaldetra.arsys.domain.entry.EntryBackedObject;

public interface CognitiveDataSetIntentMapping extends EntryBackedObject
{
	String getDataSetGuid();
	
	String getProviderName();
	
	String getIntent();
	
	void setIntent(String value); 
}
