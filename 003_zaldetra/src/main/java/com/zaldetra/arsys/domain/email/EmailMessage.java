/*
 * Describes an outgoing email as a serializable bean: recipient, copy, blind-copy and reply-to
 * address lists, one sender, subject and body text, a flag marking the body as RTF, attachment
 * values and an integer priority.
 */
package com.zaldetra.arsys.domain.email;

import com.zaldetra.arsys.domain.value.AttachmentValue;

import java.io.Serializable;
import java.util.List;

public interface EmailMessage extends Serializable
{
    
    public  List<String> getSendTo();

    public  void setSendTo(List<String> sendTo);
    
    public List<String> getSendCc();

    public void setSendCc(List<String> sendCc);

    public List<String> getSendBcc();

    public void setSendBcc(List<String> sendBcc);
    
    public String getSubjectText();

    public void setSubjectText(String subjectText);
    
    public String getMessageText();

    public void setMessageText(String messageText);
    
    public String getSendFrom();

    public void setSendFrom(String sendFrom);

    public List<String> getReplyTo();

    public void setReplyTo(List<String> replyTo);
    
    /**
     * Reports how the message text is formatted; the text itself is set separately through
     * setMessageText.
     */
    public boolean isMessageTextRTF();

    public void setMessageTextRTF(boolean isMessageTextRTF);

    public List<AttachmentValue> getAttachments();

    public void setAttachments(List<AttachmentValue> attachments);
    
    public int getPriority();
    public void setPriority(int priority);
    
}
