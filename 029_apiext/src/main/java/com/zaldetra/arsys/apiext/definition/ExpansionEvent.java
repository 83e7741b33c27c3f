/*
 * An event that adds a related type to the parent item's type and name, and always passes 0 to the
 * superclass as its event type.
 */
package com.zaldetra.arsys.apiext.definition;

public class ExpansionEvent extends DefinitionEvent
{
	private RelatedType relatedType = null;
	
	public ExpansionEvent( DefinitionItemType parentType, String parentName, RelatedType relatedType )
	{
		super( 0, parentType, parentName );
		
		this.relatedType = relatedType;
	}
	
}
