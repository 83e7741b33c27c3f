/*
 * Blocks a Selenium test until the AngularJS page in the browser has no pending $http requests. It
 * polls a JavaScript check through a FluentWait that uses AutoConfig's interval and timeout, both
 * in seconds. If window.angular is not defined, the wait is skipped. The second overload runs the
 * same wait but, on failure, first passes the error message to an ErrorListener and then rethrows.
 */
package com.zaldetra.rx.test.framework.utils.web;

import com.zaldetra.rx.test.framework.listener.ErrorListener;
import com.zaldetra.rx.test.framework.util.AutoConfig;
import com.zaldetra.rx.test.framework.util.AutoLog;

import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.NotNull;
import org.openqa.selenium.JavascriptExecutor;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebDriverException;
import org.openqa.selenium.support.ui.FluentWait;
import org.openqa.selenium.support.ui.Wait;

public final class AngularJs {
    private static final String ANGULAR_REQUESTS_ASYNC_WAIT_JS = "var callback = arguments[arguments.length - 1];" +
            "angular.element(document.body).injector().get('$browser').notifyWhenNoOutstandingRequests(callback);";
    /**
     * Asks the injector on the document for the $http service and returns true only when its
     * pendingRequests list is empty.
     */
    private static final String ANGULAR_PENDING_REQUESTS_SYNC_JS = "return angular.element(document).injector().get('$http').pendingRequests.length === 0;";

    private AngularJs() {
    }

    /**
     * Waits until AngularJS has no pending $http requests.
     * Returns immediately if AngularJS is not available on the page.
     *
     * @param driver
     */
    public static void waitForAngularRequestsToFinish(WebDriver driver) {
        AutoLog.getLogger().debug("Started to wait for AngularJS requests to complete");
        // Pages without AngularJS have no $http to query, so the method returns at once instead of
        // polling a script that cannot succeed.
        if (!isAngularAvailable(driver)) {
            AutoLog.getLogger().debug("AngularJS wait is missing, wait is not required there");
            return;
        }
        // With an interval of 1 and a timeout of 30, for example, the check runs about once a
        // second and gives up with a timeout after 30 seconds. WebDriverException from a poll
        // counts as not ready and is retried.
        Wait<WebDriver> wait = new FluentWait<WebDriver>(driver)
                .pollingEvery(AutoConfig.getPoolingInterval(), TimeUnit.SECONDS).withTimeout(AutoConfig.getTimeout(), TimeUnit.SECONDS)
                .ignoring(WebDriverException.class);
        // until returns as soon as the lambda yields true; false keeps polling.
        wait.until(input -> {
            final boolean result = (Boolean) ((JavascriptExecutor) driver).executeScript(ANGULAR_PENDING_REQUESTS_SYNC_JS);
            AutoLog.getLogger().debug("Waiting for AngularJS status: " + result);
            return result;
        });
        AutoLog.getLogger().debug("AngularJS wait completed");
    }

    public static void waitForAngularRequestsToFinish(WebDriver driver,ErrorListener  errorListener) {
        AutoLog.getLogger().debug("Started to wait for AngularJS requests to complete");
        if (!isAngularAvailable(driver)) {
            AutoLog.getLogger().debug("AngularJS wait is missing, wait is not required there");
            return;
        }
        // Only the wait is inside the try, so an error from the availability check above never
        // reaches the listener.
        try {
        Wait<WebDriver> wait = new FluentWait<WebDriver>(driver)
                .pollingEvery(AutoConfig.getPoolingInterval(), TimeUnit.SECONDS).withTimeout(AutoConfig.getTimeout(), TimeUnit.SECONDS)
                .ignoring(WebDriverException.class);
        wait.until(input -> {
                final boolean result = (Boolean) ((JavascriptExecutor) driver).executeScript(ANGULAR_PENDING_REQUESTS_SYNC_JS);
                AutoLog.getLogger().debug("Waiting for AngularJS status: " + result);
                return result;
            });
        } catch (Exception e) {
            // A null listener is allowed; the exception is still rethrown.
            if (errorListener!=null)
                errorListener.logError("Timeout waiting for Angular Request To Finish" +e.getMessage());
            // Rethrowing the same exception leaves the caller's failure unchanged after logging.
            throw e;
        }
        AutoLog.getLogger().debug("AngularJS wait completed");
    }

    private static boolean isHomePageOpened(final WebDriver driver) {
        return driver.getCurrentUrl().matches("about:blank|data:,|^.*localhost.*$");
    }

    private static boolean isAngularAvailable(@NotNull final WebDriver wd) {
        // Uses loose != in JavaScript, so window.angular set to null also counts as not available.
        return (boolean) ((JavascriptExecutor) wd).executeScript("return window.angular != undefined;");
    }
}
