package com.zaldetra.arsys.domain.image.impl;

import com.zaldetra.arsys.common.utils.bytes.StringByteUtil;
import com.zaldetra.arsys.domain.criteria.ImageSetCriteria;
import com.zaldetra.arsys.domain.image.ImageObject;
import com.zaldetra.arsys.domain.locators.MetadataDefLocator;
import com.zaldetra.arsys.domain.locators.impl.ImageLocatorImpl;
import com.zaldetra.arsys.domain.metadata.MetadataType;
import com.zaldetra.arsys.domain.metadata.impl.MetadataDefImpl;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;
import com.zaldetra.arsys.domain.properties.SMObjectPropertyMap;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

/**
 * Implementation for the Image domain.
 * 
 * @see com.zaldetra.arsys.domain.image.ImageObject
 *
 */
public class ImageObjectImpl extends MetadataDefImpl implements ImageObject
{
	
	private static final long serialVersionUID = 8875547572726257379L;

	private String imageType;
	
	private String checksum;
	
	private String description;
	
	private int imageSize = 0;
	
	private byte[] content;

	/**
	 * Default constructor.
	 */
	public ImageObjectImpl()
	{
		super();
	}

	/**
	 * @param name image name
	 * @param type image type
	 * @param propList property list
	 * @param content image's content in bytes
	 */
	public ImageObjectImpl(String name, String type, ObjectPropertyMap propList, byte[] content)
	{
		setName(name);
		setImageType(type);
		setProperties(propList);
		setImageContent(content);
	}
	
	/* (non-Javadoc)
	 * @see com.zaldetra.arsys.domain.image.ImageObject#getChecksum()
	 */
	@Override
	public String getChecksum()
	{
		return this.checksum;
	}

	/* (non-Javadoc)
	 * @see com.zaldetra.arsys.domain.image.ImageObject#setChecksum(java.lang.String)
	 */
	@Override
	public void setChecksum(String checksum)
	{
		this.checksum = checksum;
	}

	/* (non-Javadoc)
	 * @see com.zaldetra.arsys.domain.image.ImageObject#getDescription()
	 */
	@Override
	public String getDescription()
	{
		return this.description;
	}

	/* (non-Javadoc)
	 * @see com.zaldetra.arsys.domain.image.ImageObject#setDescription(java.lang.String)
	 */
	@Override
	public void setDescription(String description)
	{
		this.description = description;
	}

	/* (non-Javadoc)
	 * @see com.zaldetra.arsys.domain.image.ImageObject#getImageType()
	 */
	@Override
	public String getImageType()
	{
		return this.imageType;
	}

	/* (non-Javadoc)
	 * @see com.zaldetra.arsys.domain.image.ImageObject#setImageType(java.lang.String)
	 */
	@Override
	public void setImageType(String type)
	{
		this.imageType = type;
	}

	/* (non-Javadoc)
	 * @see com.zaldetra.arsys.domain.image.ImageObject#getImageSize()
	 */
	@Override
	public int getImageSize()
	{
		return this.imageSize;
	}

	/* (non-Javadoc)
	 * @see com.zaldetra.arsys.domain.image.ImageObject#setImageSize(int)
	 */
	@Override
	public void setImageSize(int imageSize)
	{
		this.imageSize = imageSize;
	}

	/* (non-Javadoc)
	 * @see com.zaldetra.arsys.domain.image.ImageObject#getImageContent()
	 */
	@Override
	public byte[] getImageContent()
	{
		// Never returns null: with no content set it allocates and keeps a zero-filled array of
		// imageSize bytes, e.g. size 0 gives an empty array. The checksum is not touched.
		if (this.content == null)
		{
			this.content = new byte[this.imageSize];
		}
		return this.content;
	}

	/* (non-Javadoc)
	 * @see com.zaldetra.arsys.domain.image.ImageObject#setImageContent(byte[])
	 */
	@Override
	public void setImageContent(byte[] content)
	{
		this.content = content;

		// Size always follows the array length; a null array resets both size and checksum.
		if (content != null)
		{
			setImageSize(content.length);
			// Any existing checksum is dropped so that it is recomputed for the new content.
			setChecksum(null);
			if (this.checksum == null)
			{
				try
				{
					// Checksum is the MD5 digest of all bytes in hex; if MD5 is unavailable the
					// checksum stays null.
					MessageDigest md5 = MessageDigest.getInstance("MD5");
					md5.update(content, 0, content.length);
					setChecksum(StringByteUtil.bytesToHexStringAR(md5.digest()));
				}
				catch (NoSuchAlgorithmException e)
				{
					setChecksum(null);
				}
			}
		}
		else
		{
			setImageSize(0);
			setChecksum(null);
		}
	}

	@Override
	public String getAppOwnerName() 
	{
		// Returns null when there are no server-managed properties.
		SMObjectPropertyMap smObjProps = getServerManagedProperties();
		if (smObjProps != null) 
		{
			return smObjProps.getAppOwner();
		}
		return null;
	}

	/* (non-Javadoc)
	 * @see com.zaldetra.arsys.domain.image.ImageObject#modifyDef(com.zaldetra.arsys.domain.image.ImageObject,
	 *     com.zaldetra.arsys.domain.criteria.ImageSetCriteria)
	 */
	@Override
	public void modifyDef(ImageObject image, ImageSetCriteria criteria)
	{
		// Copies only the parts the criteria select from the template; criteria must not be null.
		// Content is set before type, and the property list also brings the server-managed
		// properties.
		if (criteria.shouldSetNewName())
		{
			setName(image.getNewName());
		}
		if (criteria.shouldSetContent())
		{
			setImageContent(image.getImageContent());
		}
		if (criteria.shouldSetType())
		{
			setImageType(image.getImageType());
		}
		if (criteria.shouldSetDescription())
		{
			setDescription(image.getDescription());
		}
		if (criteria.shouldSetHelpText())
		{
			setHelpText(image.getHelpText());
		}
		if (criteria.shouldSetOwner())
		{
			setOwner(image.getOwner());
		}
		if (criteria.shouldSetChangeDiary())
		{
			setDiary(image.getDiary());
		}
		if (criteria.shouldSetPropertyList())
		{
			setProperties(image.getProperties());
			setServerManagedProperties(image.getServerManagedProperties());
		}
	}
	
	@Override
    public Object clone(Long extendMask, Long inheritMask) throws CloneNotSupportedException
    {
		ImageObject image = (ImageObject)super.clone(extendMask, inheritMask);

		// The clone gets its own copy of the bytes so writes to one array don't show in the other.
		if (this.content != null)
		{
			image.setImageContent(this.content.clone());
		}
		
    	return image;
    }
	
	/**
	 * Compares this ImageObject object with another object, iff <br>
	 *   -the object is of type ImageObject <br>
	 * AND <br>
	 *   -all properties of this ImageObject equals the properties of the other ImageObject <br>
	 * AND <br>
	 *   -the properties of all the objects contained in the ObjectPropertyMap maps are equal <br> 
	 * 
	 * @return true, if all properties of the two object are equal, false otherwise.
	 */
	@Override    
	public boolean equals(Object obj)
	{
        // A null or non-ImageObject argument is false. Content bytes are not compared directly;
        // checksum and size stand in for them, and hashCode must use the same fields.
        if(!(obj instanceof ImageObject))
        {
            return false;
        }
        if (this == obj)
        {
            return true;
        }
        ImageObject rhs = (ImageObject) obj;
        
        return new EqualsBuilder()
        	.appendSuper(super.equals(obj))
        	.append(this.imageType, rhs.getImageType())
        	.append(this.objPropMap, rhs.getProperties())
        	.append(this.checksum, rhs.getChecksum())
        	.append(this.imageSize, rhs.getImageSize())
        	// NOTE: the description property is intentionally left out of the check
        	// since this is editable option that does not change the content
        	// of the image
        	.isEquals();
    }

    /**
     * Returns hash code of ImageObject instance.
     *
     * @return the hash code of the object.
     */
	@Override
    public int hashCode()
    {
    	return new HashCodeBuilder(17, 37)
    		.appendSuper(super.hashCode())
    		.append(this.imageType)
    		.append(this.objPropMap)
    		.append(this.checksum)
    		.append(this.imageSize)
    		// NOTE: the description property is intentionally left out of the check
    		// since this is editable option that does not change the content
    		// of the image
    		.toHashCode();
    }

	@Override
	public MetadataType getType()
	{
		return MetadataType.IMAGE;
	}

	@Override
	public MetadataDefLocator getMetadataDefLocator()
	{
		// Built once from name, id and overlay group and then reused, so later changes to those
		// are not reflected here.
		if (locator == null)
		{
			locator = new ImageLocatorImpl(this.getName(), this.getId(), this.getOverlayGroupId());
		}
		
		return locator;
	}

}
