/*
 * Turns a comma-separated include list into six independent boolean flags that are read back
 * through getters; every flag stays false unless its token appears.
 */
package com.zaldetra.arsys.rx.foundation.application;

public final class PersonCardRetrievingOptions {

    private boolean includeThumbnail;

    private boolean includePrimarySite;

    private boolean includeDepartment;

    private boolean includeMemberSupportGroups;

    private boolean includeAssociateMemberSupportGroups;

    private boolean includeManagesPersons;

    public PersonCardRetrievingOptions(final String include) {

        // A null list leaves all six flags false.
        if (include == null) {
            return;
        }
        final String options[] = include.split(",");

        if (options == null) {
            return;
        }

        // Tokens match exactly and case-sensitively, without trimming: "thumbnail,departments"
        // sets two flags, but "thumbnail, departments" sets only the thumbnail one. Unknown and
        // empty tokens are skipped and repeats are harmless, so an empty string sets nothing.
        for (final String option : options) {
            switch (option) {
                case "thumbnail":
                    includeThumbnail = true;
                    break;
                case "primarySite":
                    includePrimarySite = true;
                    break;
                // The plural token departments sets the singular includeDepartment flag.
                case "departments":
                    includeDepartment = true;
                    break;
                case "memberSupportGroups":
                    includeMemberSupportGroups = true;
                    break;
                // Only the shortened token assocMemberSupportGroups sets this flag; the
                // spelled-out field name does not match.
                case "assocMemberSupportGroups":
                    includeAssociateMemberSupportGroups = true;
                    break;
                case "managesPersons":
                    includeManagesPersons = true;
                    break;
                default:
                    break;
            }
        }
    }

    public boolean isIncludeThumbnail() {
        return this.includeThumbnail;
    }

    public boolean isIncludePrimarySite() {
        return this.includePrimarySite;
    }

    public boolean isIncludeDepartment() {
        return this.includeDepartment;
    }

    public boolean isIncludeMemberSupportGroups() {
        return this.includeMemberSupportGroups;
    }

    public boolean isIncludeAssociateMemberSupportGroups() {
        return this.includeAssociateMemberSupportGroups;
    }

    public boolean isIncludeManagesPersons() {
        return this.includeManagesPersons;
    }
}
