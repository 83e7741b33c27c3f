/*
 * Base class for SCIM REST resources. It provides helpers that read query parameters, and one that
 * pulls a single value out of a simple filter made of key eq value terms joined by and.
 */
package com.zaldetra.arsys.rx.application.scim.v2;

import com.zaldetra.arsys.rx.services.common.RestfulResource;

import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import javax.ws.rs.core.UriInfo;

import org.apache.commons.lang3.StringUtils;

public abstract class ScimResource implements RestfulResource {
    /**
     * Flag 2 is Pattern.CASE_INSENSITIVE, so spellings such as EQ and And also split; at least one
     * whitespace character must surround each operator.
     */
    private static final Pattern EQ_PATTERN = Pattern.compile("\\s+eq\\s+", 2);
    private static final Pattern AND_PATTERN = Pattern.compile("\\s+and\\s+", 2);
    protected static final int DEFAULT_PAGE_SIZE = 100;
    protected static final String RECORD_ID_FIELD = "379";
    protected static final String LOGICAL_GROUP_NAME_FIELD = "24200";

    protected Map<String, String> getQueryParamValueMap(UriInfo uriInfo, List<String> queryParamNames) {
        // Only parameters present in the request become entries. Listing one name twice makes
        // toMap throw IllegalStateException for the duplicate key.
        return queryParamNames.stream().filter((k) -> {
            return uriInfo.getQueryParameters().getFirst(k) != null;
        }).collect(Collectors.toMap((k) -> {
            return k;
        }, (k) -> {
            return this.getQueryParamValue(uriInfo, k);
        }));
    }

    protected String getQueryParamValue(UriInfo uriInfo, String queryParam) {
        return uriInfo.getQueryParameters().getFirst(queryParam);
    }

    protected String getFilterValueForKey(String filterKey, String filterStr) {
        String retVal = null;
        if (filterStr != null) {
            String[] andParts;
            int length = (andParts = AND_PATTERN.split(filterStr)).length;

            for(int i = 0; i < length; ++i) {
                String andStr = andParts[i];
                String[] keyEqValStr = EQ_PATTERN.split(andStr);
                // Terms that do not split into exactly two pieces are skipped. The key is compared
                // ignoring case but without trimming, and a later match overwrites an earlier one.
                if (keyEqValStr.length == 2 && filterKey.equalsIgnoreCase(keyEqValStr[0])) {
                    retVal = keyEqValStr[1];
                }
            }
        }

        // Example: key username with the filter userName eq "bob" and active eq true matches
        // "bob", which is unwrapped to bob. A null filter, or no match, returns null.
        retVal = StringUtils.unwrap(retVal, '"');
        return retVal;
    }
}
