/*
 * Attachment data field with a maximum size and an embed-or-link type.
 */
package com.zaldetra.arsys.domain.field;

public interface AttachmentField extends DataField, FullTextSearchAware
{
	
	public static enum AttachmentType
	{
		EMBED(1),
		LINK(2);
		
		private AttachmentType(int val)
		{
			this.val = val;
		}
		private int val = 1;
		public int value()
		{ return val; }
		
		/**
		 * Unknown codes fall back to EMBED: 2 gives LINK, 7 gives EMBED.
		 */
		public static AttachmentType getEnum(int value)
		{
		    for(AttachmentType typeEnum : values())
		    {
		    	if( typeEnum.val == value )
		    		return typeEnum;
		    }
		    return EMBED;
		}
	}
	
	int getMaxSize();
	
	void setMaxSize(int maxSize);
	
	AttachmentType getAttachType();
	
	void setAttachType(AttachmentType attachType);
}
