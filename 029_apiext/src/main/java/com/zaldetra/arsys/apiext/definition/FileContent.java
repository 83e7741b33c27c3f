package com.zaldetra.arsys.apiext.definition;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

/**
 * Keys are enum constants, so the TreeMap iterates types in declaration order, not in constant
 * order.
 */
public class FileContent extends TreeMap<DefinitionItemType, List<BaseItemData>> 
{
	private static final long serialVersionUID = 7330769893101986516L;

	/**
	 * Add an item to the list for its type.
	 * 
	 * @param obj
	 */
	public void addItem(BaseItemData obj)
	{
		if (obj != null)
		{
			List<BaseItemData> list;
			list = this.get(obj.getType());
			
			if (list == null)
				list = new ArrayList<BaseItemData>();
			
			list.add(obj);

			this.put(obj.getType(), list);
		}
	}
	
	/**
	 * Behaves like the BaseItemData overload and is chosen when the argument's static type is
	 * DefinitionItemData.
	 */
	public void addItem(DefinitionItemData obj)
	{
		if (obj != null)
		{
			List<BaseItemData> list;
			list = this.get(obj.getType());
			
			if (list == null)
				list = new ArrayList<BaseItemData>();
			
			list.add(obj);
			
			this.put(obj.getType(), list);
		}
	}
	
	/**
	 * Unlike the other overloads, this one stores a null obj in the list.
	 */
	public void addItem(DefinitionItemType type, BaseItemData obj)
	{
		List<BaseItemData> list = this.get(type);
		
		if (list == null)
			list = new ArrayList<BaseItemData>();
		
		list.add(obj);
		
		this.put(type, list);
	}
	
	/**
	 * Always filed under VIEW, whatever type the item reports.
	 */
	public void addItem(ViewItemData obj)
	{
		if (obj != null)
		{
			List<BaseItemData> list = this.get(DefinitionItemType.VIEW);
			if (list == null)
				list = new ArrayList<BaseItemData>();
			
			list.add(obj);
			
			this.put(DefinitionItemType.VIEW, list);
		}		
	}
	
    /**
     * Move a definition from one list to the other.
     * 
     * @param obj DefinitionItem to move
     * @param sourceType Source list key
     * @param targetType Destination key
     */
    public void updateItemType(BaseItemData obj, DefinitionItemType sourceType, DefinitionItemType targetType)
    {
	   	//1. remove from the source key list
    	List<BaseItemData> sourceList = this.get(sourceType);
    	
    	// A missing source list is never stored; it is created only so the remove step can run
    	// either way.
    	if (sourceList == null)
    		sourceList = new ArrayList<BaseItemData>();

    	if (sourceList.contains(obj))
    		sourceList.remove(obj);
    	
    	//2. modify the definition item type
    	obj.setType(targetType);
    	
    	//3. add to the list at the new key
    	List<BaseItemData> targetList = this.get(obj.getType());

    	if (targetList == null)
    		targetList = new ArrayList<BaseItemData>();

    	// Added even when obj was not in the source list. When source and target are the same
    	// type, obj moves to the end.
    	targetList.add(obj);
    	
    	//4. store the target list
		this.put(obj.getType(), targetList);
    }
	
	/**
	 * Remove all objects for the given type
	 * 
	 * @param type
	 */
	public void clear(DefinitionItemType type)
	{		
		// Removes only this type's key; the inherited no-argument clear() empties everything.
		this.remove(type);
	}
}
