/*
 * Describes a packing list container that also carries an application owner group ID. Its contents
 * are exposed as separate lists of names, one for each object kind, from filters and active links
 * through forms, images and associations.
 */
package com.zaldetra.arsys.domain.container;

import java.util.List;

public interface PackingList extends Container, PackingListInfo {

    @Override
    int getAppOwner();

    @Override
    void setAppOwner(int groupId);

    List<String> getFilterNames();

    List<String> getActiveLinkNames();

    List<String> getEscalationNames();

    List<String> getActiveLinkGuideNames();

    List<String> getFilterGuideNames();

    List<String> getApplicationNames();

    List<String> getPackingListNames();

    List<String> getMenuNames();

    List<String> getWebserviceNames();

    List<String> getGroupNames();

    List<String> getFormNames();

    List<String> getImageNames();

    List<String> getAssociationNames();
}
