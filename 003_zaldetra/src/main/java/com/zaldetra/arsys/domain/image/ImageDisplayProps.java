package com.zaldetra.arsys.domain.image;

import com.zaldetra.arsys.domain.properties.DisplayPropertyName;
import com.zaldetra.arsys.domain.value.DataType;

/**
 * 
 * Enum for easier access to the display properties of image.
 *
 */
public enum ImageDisplayProps
{
	/**
	 * Each entry pairs a display property with its data type; every image property listed here is
	 * a CHAR value.
	 */
	IMAGE(DisplayPropertyName.IMAGE, DataType.CHAR),
	BUTTON_IMAGE(DisplayPropertyName.BUTTON_IMAGE, DataType.CHAR),
	DETAIL_PANE_IMAGE(DisplayPropertyName.DETAIL_PANE_IMAGE, DataType.CHAR),
	TITLE_BAR_ICON_IMAGE(DisplayPropertyName.TITLE_BAR_ICON_IMAGE, DataType.CHAR),
	TABLE_ROOT_NODE_IMAGE(DisplayPropertyName.TABLE_ROOT_NODE_IMAGE, DataType.CHAR),
	TABLE_COL_IMAGE_LIST(DisplayPropertyName.TABLE_COL_IMAGE_LIST, DataType.CHAR);

	private final DisplayPropertyName prop;
	private final DataType type;

	private ImageDisplayProps(DisplayPropertyName prop, DataType type)
	{
		this.prop = prop;
		this.type = type;
	}
	
	/**
	 * @return the id of the display property
	 */
	public int id()
	{
		// Delegates to the wrapped DisplayPropertyName, so ids always match that enum and are not
		// stored twice.
		return this.prop.id();
	}
	
	/**
	 * @return the data type of the display property
	 */
	public DataType type()
	{
		return this.type;
	}
	
	/**
	 * @return the display property
	 */
	public DisplayPropertyName getProp()
	{
		return this.prop;
	}
}
