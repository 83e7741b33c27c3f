package com.zaldetra.rx.test.framework.pages;

import com.zaldetra.rx.test.framework.listener.ErrorListener;
import com.zaldetra.rx.test.framework.util.AutoConfig;
import com.zaldetra.rx.test.framework.utils.web.WebUtils;

import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.FindBy;
import org.openqa.selenium.support.ui.ExpectedConditions;
import org.openqa.selenium.support.ui.WebDriverWait;

/**
 * Controller for the login form that the platform shows instead of a page while there is no session
 */
public class LoginPage extends BasePage<LoginPage>
{
    @FindBy(css = "input[name='username']")
    private WebElement userNameInput;

    @FindBy(css = "input[name='password']")
    private WebElement passwordInput;

    @FindBy(css = "button[type='submit']")
    private WebElement loginButton;

    /**
     * The license agreement that the login page shows on a user's first login.
     */
    final LicenseAgreementInfo licenseAgreementInfo = new LicenseAgreementInfo();

    public LoginPage(WebDriver wd, ErrorListener listener)
    {
        super(wd, listener);
        VIEW_CLASS_GUID = null;
    }

    /**
     * Checks at once, without waiting, whether the login form is shown.
     */
    @Override
    public boolean isLoaded()
    {
        return WebUtils.isElementDisplayed(loginButton);
    }

    /**
     * Fill in the credentials and submit them. Waits until the login form is gone or the license
     * agreement opened; an opened license agreement is accepted.
     * @param userName name of the user
     * @param password password of the user
     */
    public void login(String userName, String password)
    {
        userNameInput.clear();
        userNameInput.sendKeys(userName);
        passwordInput.clear();
        passwordInput.sendKeys(password);
        loginButton.click();
        new WebDriverWait(driver, AutoConfig.getTimeout())
            .until(ExpectedConditions.or(ExpectedConditions.invisibilityOf(loginButton),
                new LicenseAgreementOpenedCondition(this)::apply));
        if (licenseAgreementInfo.isOpened(driver))
        {
            licenseAgreementInfo.accept(driver);
        }
    }
}
