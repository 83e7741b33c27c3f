/*
 * Holds the timestamps and counts that describe when a form's cached data last changed. The
 * constructor sets them once and they are final; only the menu and guide name lists can change
 * afterward.
 */
package com.zaldetra.arsys.domain.form.impl;

import com.zaldetra.arsys.domain.form.FormCacheInfo;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Class to encapsulate the cache information for form.
 *
 */
public class FormCacheInfoImpl implements FormCacheInfo {
    private final Date formLastModified;
    private final Date groupsLastChanged;
    private final Date userLastChanged;
    private final int numActLinkOnForm;
    private final int numActLinkSince;
    /**
     * Null when the constructor is given null; the getters replace null with an empty list on
     * first call.
     */
    private List<String> menuSinceList = null;
    private List<String> guideSinceList = null;

    public FormCacheInfoImpl
            (final Date formLastModified, final Date groupsLastChanged, final Date userLastChanged,
             final int numActLinkOnForm, final int numActLinkSince,
             final List<String> menuSince, final List<String> guideSince) {
        this.formLastModified = formLastModified;
        this.groupsLastChanged = groupsLastChanged;
        this.userLastChanged = userLastChanged;
        this.numActLinkOnForm = numActLinkOnForm;
        this.numActLinkSince = numActLinkSince;
        // The caller's lists are stored by reference, so later changes made through either
        // reference are seen by both.
        menuSinceList = menuSince;
        guideSinceList = guideSince;
    }

    @Override
    public Date getFormLastModifiedTime() {
        return formLastModified;
    }

    @Override
    public Date getGroupsLastChangedTime() {
        return groupsLastChanged;
    }

    @Override
    public Date getUserLastChangedTime() {
        return userLastChanged;
    }

    @Override
    public int getNumActLinkOnForm() {
        return numActLinkOnForm;
    }

    @Override
    public int getNumActLinkUpdatedSince() {
        return numActLinkSince;
    }

    @Override
    public List<String> getMenuUpdatedSince() {
        // Creates and keeps an empty list, so callers never get null and items they add stay in
        // this object.
        if (menuSinceList == null)
            menuSinceList = new ArrayList<String>();
        return menuSinceList;
    }

    @Override
    public List<String> getGuidesUpdatedSince() {
        // Same lazy empty-list rule as the menu list.
        if (guideSinceList == null)
            guideSinceList = new ArrayList<String>();
        return guideSinceList;
    }

}
