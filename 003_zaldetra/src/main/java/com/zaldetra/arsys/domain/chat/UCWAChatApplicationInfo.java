/*
 * Declares a type that adds no members of its own to EntryBackedObject.
 */
package com.zaldetra.arsys.domain.chat;

import com.zaldetra.arsys.domain.entry.EntryBackedObject;

public interface UCWAChatApplicationInfo extends EntryBackedObject {

}
