/*
 * SCIM 2.0 Group resource with a display name, a description and a member list, serialized under
 * Jackson property names. The class-level ignore rule keeps members out of JSON, even though its
 * accessors carry that property name. The class also holds two static values: a fixed lookup from
 * function-role names to lists of group names, and an application name.
 */
package com.zaldetra.arsys.rx.application.scim.v2;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@JsonIgnoreProperties({"members"})
public class Group extends BaseResource {
    private List<Member> members;
    private String displayName;

    // The static initializer fills this map with three entries. getFunctionRoleToGroupsMap returns
    // this same map instance, so every caller shares it.
    private static final Map<String, List<String>> FR_TO_GROUP_MAP;
    private static final String APP_NAME = "ADE Roles for Sync";
    private String description;

    public Group(String id) {
        super("urn:ietf:params:scim:schemas:core:2.0:Group", id);
        // Members start as an empty list rather than null and stay so until setMembers replaces
        // the list.
        this.members = new ArrayList<>();
        this.getMeta().setResourceType("Group");
    }

    @JsonProperty("members")
    public List<Member> getMembers() {
        return this.members;
    }

    @JsonProperty("members")
    public void setMembers(List<Member> members) {
        this.members = members;
    }

    @JsonProperty("displayName")
    public String getDisplayName() {
        return this.displayName;
    }

    @JsonProperty("displayName")
    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public static Map<String, List<String>> getFunctionRoleToGroupsMap() {
        return FR_TO_GROUP_MAP;
    }

    public static String getAppName() {
        return "ADE Roles for Sync";
    }

    @JsonProperty("description")
    public String getDescription() {
        return this.description;
    }

    @JsonProperty("description")
    public void setDescription(String description) {
        this.description = description;
    }

    static {
        FR_TO_GROUP_MAP = new HashMap<>();
        // Each value comes from Arrays.asList, so its size is fixed: elements can be replaced but
        // not added or removed.
        FR_TO_GROUP_MAP.put("ADE ITSM Insight Administrator", Arrays.asList("Incident Config", "Change Config"));
        FR_TO_GROUP_MAP.put("ADE Predictive Insights", Arrays.asList("Problem Master", "Problem User", "Problem Submitter"));
        FR_TO_GROUP_MAP.put("ADE Incident Correlation User", Arrays.asList("Incident Master", "Incident User"));
    }
}
