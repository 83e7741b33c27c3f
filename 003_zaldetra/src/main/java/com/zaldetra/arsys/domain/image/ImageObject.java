package com.zaldetra.arsys.domain.image;

import com.zaldetra.arsys.domain.criteria.ImageSetCriteria;
import com.zaldetra.arsys.domain.metadata.MetadataDef;
import com.zaldetra.arsys.domain.metadata.MetadataInfo;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;

/**
 * <p>
 * ImageObject represents images as resources in the server. Operations on these resources require this object type.
 * </p>
 *
 */
public interface ImageObject extends MetadataDef, MetadataInfo
{
	/**
	 * Retrieves the image object property mapping.
	 *
	 * @return ObjectPropertyMap containing the image object's properties. May return NULL.
	 */
	@Override
	public ObjectPropertyMap getProperties();

	/**
	 * Sets the image object property mapping.
	 *
	 * @param propertyMap
	 *            The image object properties.
	 */
	@Override
	public void setProperties(ObjectPropertyMap propertyMap);

	/**
	 * Assigns parameters from the provided template to the instance object based on the criteria specified for Set
	 * operation.
	 *
	 * @param imgTemplate
	 *            Metadata image object template.
	 * @param criteria
	 *            Filter criteria on properties set on the instance object.
	 */
	public void modifyDef(ImageObject imgTemplate, ImageSetCriteria criteria);

	/**
	 * Retrieves the checksum value of the image object.
	 *
	 * @return The checksum in hex string format.
	 */
	public String getChecksum();

	/**
	 * Sets the image object checksum.
	 *
	 * @param checksum
	 *            The checksum in hex string format.
	 */
	public void setChecksum(String checksum);

	/**
	 * Retrieves the image object's short description.
	 *
	 * @return Short description.
	 */
	public String getDescription();

	/**
	 * Sets the image object's short description.
	 *
	 * @param description
	 *            The short description.
	 */
	public void setDescription(String description);

	/**
	 * Retrieves the image object's type:
	 * <ul>
	 * <li>GIF
	 * <li>JPG
	 * <li>JPEG
	 * <li>TIFF
	 * <li>BMP
	 * <li>SVG
	 * </ul>
	 *
	 * @return Either BMP, JPG, JPEG, GIF, TIFF or SVG depending on the type of the image object.
	 */
	public String getImageType();

	/**
	 * Sets the image object type: <li>GIF <li>JPG <li>JPEG <li>TIFF <li>BMP <li>SVG
	 *
	 * @param type
	 *            Either BMP, JPG, JPEG, GIF, TIFF or SVG depending on the type of the image object.
	 */
	public void setImageType(String type);

	/**
	 * Retrieves the image object's size.
	 *
	 * @return size Image object size.
	 */
	public int getImageSize();

	/**
	 * Sets the image object's size.
	 *
	 * @param imageSize
	 *            Image object size.
	 */
	public void setImageSize(int imageSize);

	/**
	 * Retrieves the image object's content.
	 *
	 * @return Actual image content.
	 */
	public byte[] getImageContent();

	/**
	 * Sets the image object's content.
	 *
	 * @param content
	 *            Actual image content.
	 */
	public void setImageContent(byte[] content);
}
