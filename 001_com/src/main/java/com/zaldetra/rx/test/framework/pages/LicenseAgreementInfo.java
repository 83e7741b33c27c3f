package com.zaldetra.rx.test.framework.pages;

import com.zaldetra.rx.test.framework.utils.web.WebUtils;

import org.openqa.selenium.By;
import org.openqa.selenium.WebDriver;

/**
 * The license agreement dialog that the login page shows on a user's first login.
 */
class LicenseAgreementInfo
{
    private static final By DIALOG = By.cssSelector(".license-agreement");

    private static final By ACCEPT_BUTTON = By.cssSelector(".license-agreement button[type='submit']");

    boolean isOpened(WebDriver driver)
    {
        return WebUtils.isElementDisplayed(driver, DIALOG);
    }

    void accept(WebDriver driver)
    {
        driver.findElement(ACCEPT_BUTTON).click();
    }
}
