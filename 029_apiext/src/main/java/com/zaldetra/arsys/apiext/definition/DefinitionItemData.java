package com.zaldetra.arsys.apiext.definition;

import com.zaldetra.arsys.api.Timestamp;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Data object used to return a list of def-file item information.
 */
public class DefinitionItemData extends BaseItemData {
	/**
	 * extensionId defaults to 0 and subItems to an empty list when a constructor does not set
	 * them.
	 */
	private int extensionId;
	private boolean locked = false;
	private RelatedType related;
	
	private List<String> subItems = new ArrayList<String>();
	
	/**
	 * Creates a new <code>DefinitionItemData</code> object.
	 */
	public DefinitionItemData() {
	}
	
	/**
	 * Creates a new <code>DefinitionItemData</code> object.
	 * 
	 * @param type
	 * @param name
	 * @param related
	 */
	public DefinitionItemData(DefinitionItemType type, String name, RelatedType related) {
		super.setType(type);
		super.setName(name);
		this.related = related;
	}
	
	/**
	 * Creates a new <code>DefinitionItemData</code> object.
	 * 
	 * @param type
	 * @param name
	 * @param related
	 * @param extensionId
	 */
	public DefinitionItemData(DefinitionItemType type, String name, RelatedType related, int extensionId) {
		this(type, name, related);
		this.extensionId = extensionId;
	}
	
	/**
	 * Creates a new <code>DefinitionItemData</code> object.
	 * 
	 * @param type
	 * @param name
	 * @param related
	 * @param subItems
	 */
	public DefinitionItemData(DefinitionItemType type, String name, RelatedType related, List<String> subItems) {
		this(type, name, related);
		// The caller's list is stored, not copied, so later changes to it show through
		// getSubItems.
		this.subItems = subItems;
	}
	
	/**
	 * Creates a new <code>DefinitionItemData</code> object.
	 * 
	 * @param type
	 * @param name
	 * @param owner
	 * @param changedBy
	 * @param changedTimestamp
	 * @param related
	 * @param locked
	 * @param subItems
	 * @param extensionId
	 */
	public DefinitionItemData(DefinitionItemType type, String name, String owner, String changedBy, Timestamp changedTimestamp, RelatedType related, boolean locked, List<String> subItems, int extensionId) {
		super(type, name, owner, changedBy, changedTimestamp);
		this.related = related;
		this.locked = locked;
		// subItems is stored exactly as given, null included, replacing the empty default.
		this.subItems = subItems;
		this.extensionId = extensionId;
	}
	
	/**
	 * Returns the extensionId.
	 * 
	 * @return the extensionId.
	 */
	public int getExtensionId() {
		return extensionId;
	}

	/**
	 * Returns the related type.
	 * 
	 * @return the related type.
	 */
	public RelatedType getRelated() {
		return related;
	}

	/**
	 * Gets the sub items contained within this object.
	 * 
	 * @return
	 */
	public List<String> getSubItems() {
		return subItems;
	}

	/**
	 * Returns true if the item is locked.
	 * 
	 * @return
	 */
	public boolean isLocked() {
		return locked;
	}

	/**
	 * Sets the extension id for item.
	 * 
	 * @param extensionId
	 */
	public void setExtensionId(int extensionId) {
		this.extensionId = extensionId;
	}

	/**
	 * Sets true if the item is locked.
	 * 
	 * @param locked
	 */
	public void setLocked(boolean locked) {
		this.locked = locked;
	}

	/**
	 * Sets the related type for the item.
	 * 
	 * @param related
	 */
	public void setRelated(RelatedType related) {
		this.related = related;
	}

	/**
	 * Sets the list of subitems for the item.
	 * 
	 * @param subItems
	 */
	public void setSubItems(List<String> subItems) {
		this.subItems = subItems;
	}

	/**
	 * Returns a string representation of the object.
	 * 
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		// Appends related and the sub-items in brackets. With a null related and no sub-items, the
		// suffix is "[null][[]]".
		return super.toString() + MessageFormat.format("[{0}][{1}]", related, subItems);
	}
}
