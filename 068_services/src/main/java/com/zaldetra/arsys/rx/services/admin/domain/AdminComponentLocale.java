package com.zaldetra.arsys.rx.services.admin.domain;

/**
 * The labels of an administration component in one locale: the component's label and the two menus it is found under.
 */
public class AdminComponentLocale {
    private String locale;
    private String componentLabel;
    private String firstMenu;
    private String secondMenu;

    public String getLocale() {
        return locale;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }

    public String getComponentLabel() {
        return componentLabel;
    }

    public void setComponentLabel(String componentLabel) {
        this.componentLabel = componentLabel;
    }

    public String getFirstMenu() {
        return firstMenu;
    }

    public void setFirstMenu(String firstMenu) {
        this.firstMenu = firstMenu;
    }

    public String getSecondMenu() {
        return secondMenu;
    }

    public void setSecondMenu(String secondMenu) {
        this.secondMenu = secondMenu;
    }
}
