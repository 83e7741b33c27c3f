/*
 * Read-only timestamps and counts a client can use to judge whether cached form data has gone
 * stale.
 */
package com.zaldetra.arsys.domain.form;

import java.util.Date;
import java.util.List;

public interface FormCacheInfo {
    Date getFormLastModifiedTime() ;

    Date getGroupsLastChangedTime() ;

    Date getUserLastChangedTime() ;

    int getNumActLinkOnForm() ;

    int getNumActLinkUpdatedSince() ;

    List<String> getMenuUpdatedSince() ;

    List<String> getGuidesUpdatedSince() ;
}
