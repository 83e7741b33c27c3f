package com.zaldetra.arsys.domain.locators;

/**
 * Locates a view on a particular form
 * 
 * 
 */
public interface ViewLocator
{

    /**
     * Get the view id
     * 
     * @return
     */
    public int getViewId();

    /**
     * The form containing this view
     * 
     * @return
     */
    public FormLocator getFormLocator();
}
