/*
 * A Guava Function that a wait can poll, returning true once the LoginPage's license agreement
 * reports itself opened.
 */
package com.zaldetra.rx.test.framework.pages;

import com.google.common.base.Function;

import org.openqa.selenium.WebDriver;

class LicenseAgreementOpenedCondition implements Function<WebDriver, Boolean> {
    final LoginPage loginPage;
    LicenseAgreementOpenedCondition(LoginPage loginPage) {
        this.loginPage = loginPage;
    }

    @Override
    public Boolean apply(WebDriver input) {
        // Uses the LoginPage's own driver, and the input argument is ignored.
        return loginPage.licenseAgreementInfo.isOpened(loginPage.driver);
    }
}
