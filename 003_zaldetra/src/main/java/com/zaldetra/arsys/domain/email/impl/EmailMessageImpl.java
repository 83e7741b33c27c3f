/*
 * Holds an email's fields as plain mutable state with no validation: each setter stores the value
 * given and each getter returns it unchanged. Lists are kept by reference, so the caller and this
 * object share them, and attachments are left out of Java serialization.
 */
package com.zaldetra.arsys.domain.email.impl;

import com.zaldetra.arsys.domain.email.EmailMessage;
import com.zaldetra.arsys.domain.value.AttachmentValue;

import java.util.List;

/**
 * Defines the properties of an email message.
 */
public class EmailMessageImpl implements EmailMessage
{  
    
 private static final long serialVersionUID = 356131581377763180L;

    private List<String> sendTo;

    private List<String> sendCc;

    private List<String> sendBcc;

    private String subjectText;

    private String messageText;
    
    private String sendFrom;

    private List<String> replyTo;
    
    /**
     * Marked transient, so default serialization skips it and a deserialized message returns null
     * from getAttachments until attachments are set again.
     */
    private transient List<AttachmentValue> attachments;
    
    /**
     * Defaults to false, so message text is treated as not RTF unless setMessageTextRTF(true) is
     * called.
     */
    private boolean messageTextRTF;

    /**
     * Defaults to 0, and setPriority accepts any int without a range check.
     */
    private int priority;
     
     /**
      * Leaves every list and string null, the RTF flag false and priority 0.
      */
     public EmailMessageImpl()
     {
     }
     
     /**
      * Sets only the three essentials, so cc, bcc, sender, reply-to and attachments stay null; the
      * sendTo list is stored as passed, not copied.
      */
     public EmailMessageImpl(List<String> sendTo, String subjectText, String messageText)
     {
         super();
         this.sendTo = sendTo;
         this.subjectText = subjectText;
         this.messageText = messageText;
     }

    /* (non-Javadoc)
     * @see com.zaldetra.arsys.domain.email.EmailMessage#getSendTo()
     */
    @Override
    public List<String> getSendTo()
    {
        // Returns the stored list itself, so changes made through it alter this message; it is
        // null if no list was ever set.
        return sendTo;
    }

    /* (non-Javadoc)
     * @see com.zaldetra.arsys.domain.email.EmailMessage#setSendTo(java.util.List)
     */
    @Override
    public void setSendTo(List<String> sendTo)
    {
        // A null argument is accepted and clears the recipients.
        this.sendTo = sendTo;
    }

    /* (non-Javadoc)
     * @see com.zaldetra.arsys.domain.email.EmailMessage#getSendCc()
     */
    @Override
    public List<String> getSendCc()
    {
        return sendCc;
    }

    /* (non-Javadoc)
     * @see com.zaldetra.arsys.domain.email.EmailMessage#setSendCc(java.util.List)
     */
    @Override
    public void setSendCc(List<String> sendCc)
    {
        this.sendCc = sendCc;
    }

    /* (non-Javadoc)
     * @see com.zaldetra.arsys.domain.email.EmailMessage#getSendBcc()
     */
    @Override
    public List<String> getSendBcc()
    {
        return sendBcc;
    }

    /* (non-Javadoc)
     * @see com.zaldetra.arsys.domain.email.EmailMessage#setSendBcc(java.util.List)
     */
    @Override
    public void setSendBcc(List<String> sendBcc)
    {
        this.sendBcc = sendBcc;
    }

    /* (non-Javadoc)
     * @see com.zaldetra.arsys.domain.email.EmailMessage#getSubjectText()
     */
    @Override
    public String getSubjectText()
    {
        return subjectText;
    }

    /* (non-Javadoc)
     * @see com.zaldetra.arsys.domain.email.EmailMessage#setSubjectText(java.lang.String)
     */
    @Override
    public void setSubjectText(String subjectText)
    {
        this.subjectText = subjectText;
    }

    /* (non-Javadoc)
     * @see com.zaldetra.arsys.domain.email.EmailMessage#getMessageText()
     */
    @Override
    public String getMessageText()
    {
        return messageText;
    }

    /* (non-Javadoc)
     * @see com.zaldetra.arsys.domain.email.EmailMessage#setMessageText(java.lang.String)
     */
    @Override
    public void setMessageText(String messageText)
    {
        this.messageText = messageText;
    }

    /* (non-Javadoc)
     * @see com.zaldetra.arsys.domain.email.EmailMessage#getSendFrom()
     */
    @Override
    public String getSendFrom()
    {
        return sendFrom;
    }

    /* (non-Javadoc)
     * @see com.zaldetra.arsys.domain.email.EmailMessage#setSendFrom(java.lang.String)
     */
    @Override
    public void setSendFrom(String sendFrom)
    {
        this.sendFrom = sendFrom;
    }

    /* (non-Javadoc)
     * @see com.zaldetra.arsys.domain.email.EmailMessage#getReplyTo()
     */
    @Override
    public List<String> getReplyTo()
    {
        return replyTo;
    }

    /* (non-Javadoc)
     * @see com.zaldetra.arsys.domain.email.EmailMessage#setReplyTo(java.util.List)
     */
    @Override
    public void setReplyTo(List<String> replyTo)
    {
        // Like the other list setters, the reference is kept as given, so later changes the caller
        // makes to the list show through.
        this.replyTo = replyTo;
    }

    /* (non-Javadoc)
     * @see com.zaldetra.arsys.domain.email.EmailMessage#isMessageTextRTF()
     */
    @Override
    public boolean isMessageTextRTF()
    {
        return messageTextRTF;
    }

    /* (non-Javadoc)
     * @see com.zaldetra.arsys.domain.email.EmailMessage#setMessageTextRTF(boolean)
     */
    @Override
    public void setMessageTextRTF(boolean isMessageTextRTF)
    {
        this.messageTextRTF = isMessageTextRTF;
    }         

    /* (non-Javadoc)
     * @see com.zaldetra.arsys.domain.email.EmailMessage#getAttachments()
     */
    @Override
    public List<AttachmentValue> getAttachments() {		
		// Null after deserialization, because the field is transient.
		return attachments;
	}
	
	/* (non-Javadoc)
	 * @see com.zaldetra.arsys.domain.email.EmailMessage#setAttachments(java.util.List)
	 */
	@Override
	public void setAttachments(List<AttachmentValue> attachments) {
		this.attachments = attachments;
	}
	
    /* (non-Javadoc)
     * @see com.zaldetra.arsys.domain.email.EmailMessage#getPriority()
     */
    @Override
    public int getPriority()
    {
        return priority;
    }
    
    /* (non-Javadoc)
     * @see com.zaldetra.arsys.domain.email.EmailMessage#setPriority(int)
     */
    @Override
    public void setPriority(int priority)
    {
        // No bounds are enforced here; the meaning of the number is left to whoever reads it.
        this.priority = priority;
    }
}
