package com.zaldetra.arsys.rx.services.email.domain;

/**
 * The email white list configuration: the domains mail may go to, and the HTML tags with their
 * attributes and protocols that outgoing mail may keep, with the override of that list.
 */
public class EmailWhiteListConfiguration {
    private String id;
    private String domainNames;
    private String whiteListTagsWithAttribProtos;
    private String overrideWhiteListTagsWithAttribProto;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDomainNames() {
        return domainNames;
    }

    public void setDomainNames(String domainNames) {
        this.domainNames = domainNames;
    }

    public String getWhiteListTagsWithAttribProtos() {
        return whiteListTagsWithAttribProtos;
    }

    public void setWhiteListTagsWithAttribProtos(String whiteListTagsWithAttribProtos) {
        this.whiteListTagsWithAttribProtos = whiteListTagsWithAttribProtos;
    }

    public String getOverrideWhiteListTagsWithAttribProto() {
        return overrideWhiteListTagsWithAttribProto;
    }

    public void setOverrideWhiteListTagsWithAttribProto(String overrideWhiteListTagsWithAttribProto) {
        this.overrideWhiteListTagsWithAttribProto = overrideWhiteListTagsWithAttribProto;
    }
}
