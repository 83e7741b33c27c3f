package com.zaldetra.arsys.domain.restapi;

import java.io.Serializable;
import java.net.URI;

/**
 * How an attachment field value is shown in a REST payload: the attachment's file name, its
 * original size in bytes and the link, relative to the REST root, from which its content can be
 * fetched. The content itself is never part of the payload. The link is null when none could be
 * built.
 */
public class RestAttachment implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String name;

    private final long sizeBytes;

    private final URI href;

    public RestAttachment(String name, long sizeBytes, URI href) {
        this.name = name;
        this.sizeBytes = sizeBytes;
        this.href = href;
    }

    public String getName() {
        return name;
    }

    public long getSizeBytes() {
        return sizeBytes;
    }

    public URI getHref() {
        return href;
    }

    @Override
    public String toString() {
        return "RestAttachment [name=" + name + ", sizeBytes=" + sizeBytes + ", href=" + href + "]";
    }
}
