/*
 * Stores an image definition in the image table as a ManagedObjectEntity. Its inherited id is
 * written to the imageId column, and its key is built with ObjectIdOverlayGroupPK.
 * ObjectEntityListener receives its lifecycle callbacks. The content bytes are a lazily fetched
 * LOB, so loading the other columns need not read the image data.
 */
package com.zaldetra.arsys.server.persistence;

import javax.persistence.AttributeOverride;
import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EntityListeners;
import javax.persistence.FetchType;
import javax.persistence.IdClass;
import javax.persistence.Lob;
import javax.persistence.Table;

/**
 * An image definition: its type, size, checksum, description and content.
 */
@Entity
@Table(name = "image")
@AttributeOverride(name = "id", column = @Column(name = "imageId"))
@IdClass(ObjectIdOverlayGroupPK.class)
@EntityListeners(ObjectEntityListener.class)
public class ImageEntity extends ManagedObjectEntity {
	@Column(name = "description")
	protected String description;

	@Column(name = "imageType")
	protected String imageType;

	@Column(name = "imageSize")
	protected int imageSize;

	@Column(name = "checkSum")
	protected String checkSum;

	/**
	 * LAZY on a basic attribute is only a hint that the provider may ignore, so the content can
	 * still load with the row.
	 */
	@Lob
	@Basic(fetch = FetchType.LAZY)
	@Column(name = "imageContent")
	protected byte[] imageContent;

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getImageType() {
		return imageType;
	}

	public void setImageType(String imageType) {
		this.imageType = imageType;
	}

	public int getImageSize() {
		return imageSize;
	}

	public void setImageSize(int imageSize) {
		this.imageSize = imageSize;
	}

	public String getCheckSum() {
		return checkSum;
	}

	public void setCheckSum(String checkSum) {
		this.checkSum = checkSum;
	}

	public byte[] getImageContent() {
		return imageContent;
	}

	/** Also sets the image size, the content's length in bytes (0 for none). */
	public void setImageContent(byte[] imageContent) {
		this.imageContent = imageContent;
		// Example: a 2048-byte array sets imageSize to 2048, and null sets it to 0. A later call
		// to setImageSize overrides this derived value.
		this.imageSize = imageContent == null ? 0 : imageContent.length;
	}

}
