/*
 * A callback that receives each DefinitionEvent, such as initialization or expansion events.
 */
package com.zaldetra.arsys.apiext.definition;

public interface IDefinitionListener
{
	public void event(DefinitionEvent event);
}
