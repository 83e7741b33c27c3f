package com.zaldetra.rx.test.framework.pages;

import com.zaldetra.rx.test.framework.listener.ErrorListener;
import com.zaldetra.rx.test.framework.util.AutoConfig;
import com.zaldetra.rx.test.framework.utils.web.WebUtils;

import java.util.regex.Pattern;

import org.openqa.selenium.By;
import org.openqa.selenium.TimeoutException;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.support.PageFactory;
import org.openqa.selenium.support.ui.ExpectedConditions;
import org.openqa.selenium.support.ui.WebDriverWait;

/**
 * Base of the page objects: holds the driver and the error listener and binds the page's
 * {@link org.openqa.selenium.support.FindBy} fields.
 * @param <T> the page's own type
 */
public abstract class BasePage<T extends BasePage<T>>
{
    private static final Pattern LOCATOR_PREFIX = Pattern.compile("(xpath|css|link|partLink|id|name|tag|class)=");

    protected final WebDriver driver;

    private final ErrorListener listener;

    /**
     * GUID of the view definition that the page shows; null for pages outside a view.
     */
    protected String VIEW_CLASS_GUID;

    protected BasePage(WebDriver wd, ErrorListener listener)
    {
        this.driver = wd;
        this.listener = listener;
        PageFactory.initElements(wd, this);
    }

    public ErrorListener getListener()
    {
        return listener;
    }

    /**
     * @return true once the page shows its main element
     */
    public abstract boolean isLoaded();

    /**
     * Waits up to the configured timeout for an element to be visible. A timeout is reported to the
     * listener, which may be null, and rethrown.
     * @param locator "type=value" locator as read by {@link WebUtils#byLocator}, or a plain css selector
     */
    protected void waitForVisibility(String locator)
    {
        By by = LOCATOR_PREFIX.matcher(locator).lookingAt() ? WebUtils.byLocator(locator) : By.cssSelector(locator);
        try
        {
            new WebDriverWait(driver, AutoConfig.getTimeout())
                .until(ExpectedConditions.visibilityOfElementLocated(by));
        }
        catch (TimeoutException e)
        {
            if (listener != null)
                listener.logError("Element " + locator + " is not visible: " + e.getMessage());
            throw e;
        }
    }
}
