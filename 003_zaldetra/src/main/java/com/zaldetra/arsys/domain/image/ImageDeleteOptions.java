package com.zaldetra.arsys.domain.image;

/**
 * Used when deleting image objects in order to indicate
 * whether the delete operation should attempt to remove
 * the image wherever it may be referenced (for example
 * view fields, view buttons).
 *
 */
public enum ImageDeleteOptions
{
	/**
	 * Before deleting the referenced image, deleteImage request
	 * will try to remove it from image references [such as
	 * view button, column, declare window and pane].
	 */
	deleteReferences(1);

	/**
	 * The numeric code returned by getValue; deleteReferences carries 1, so this number matters,
	 * not the constant's position.
	 */
	private int option;

	private ImageDeleteOptions(int option)
	{
		this.option = option;
	}

	/**
	 * @return image delete option.
	 */
	public int getValue()
	{
		return option;
	}

}
