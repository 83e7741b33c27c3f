package com.zaldetra.rx.test.framework.utils.web;

import com.zaldetra.rx.test.framework.utils.FileUtils;
import com.jayway.awaitility.Awaitility;

import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import org.apache.log4j.Logger;
import org.openqa.selenium.By;
import org.openqa.selenium.ElementNotVisibleException;
import org.openqa.selenium.JavascriptExecutor;
import org.openqa.selenium.Keys;
import org.openqa.selenium.NoSuchElementException;
import org.openqa.selenium.StaleElementReferenceException;
import org.openqa.selenium.TimeoutException;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.interactions.Actions;
import org.openqa.selenium.support.ui.ExpectedConditions;
import org.openqa.selenium.support.ui.Select;
import org.openqa.selenium.support.ui.WebDriverWait;

/**
 * Static Selenium helpers; string locators use the "type=value" form parsed by byLocator.
 */
public final class WebUtils {
    private static Logger log = Logger.getLogger(WebUtils.class);
    private WebUtils(){};

    public static void dragAndDrop(WebDriver driver, WebElement target, WebElement to) {
        new Actions(driver)
                .clickAndHold(target)
                .release(to)
                .perform();
    }

    public static void html5DragAndDrop(WebDriver driver, WebElement from, WebElement to) {
        // The helper script and the call run in one execution, so simulateDragDrop is defined just
        // before it is used.
        String script = FileUtils.readFile("drag_and_drop.js");
        ((JavascriptExecutor) driver).executeScript(script + "$(arguments[0]).simulateDragDrop({ dropTarget: $(arguments[1])});", from, to);
    }



    public static void waitForUrlPresent(WebDriver driver, String expectedUrl) {
        // Exact string equality, so a URL differing only by a trailing slash or query never
        // matches; polls every 2 seconds and gives up after one minute.
        Awaitility.await("Failed to load page: " + expectedUrl)
                .atMost(1, TimeUnit.MINUTES)
                .pollInterval(2, TimeUnit.SECONDS)
                .until(() -> driver.getCurrentUrl().equals(expectedUrl));
    }

    /**
     * Wrapper method to select from dropdown and verify failure, just overhead on selection of single value
     *
     * @param dropdown web element
     * @param value    value to select
     */
    public static void selectDropdownValue(WebElement dropdown, String value) {
        if (!isElementDisplayed(dropdown)) {
            throw new ElementNotVisibleException(dropdown + " is not visible");
        }

        Select selectDropdown = new Select(dropdown);
        List<WebElement> values = selectDropdown.getOptions();
        // Matches visible text exactly; zero or duplicate matches fail before anything is
        // selected.
        long valuesCount = values.stream().map(WebElement::getText).filter(s -> s.equals(value)).count();
        if (valuesCount != 1) {
            throw new AssertionError(String.format("Unable to select '%s' value, there are %s matches in dropdown", value, valuesCount));
        }
        // An empty value is chosen through Select because typing an empty string sends no keys;
        // other values are typed and confirmed with RETURN.
        if (value.equals("")) {
            selectDropdown.selectByVisibleText(value);
        } else {
            dropdown.sendKeys(value);
            dropdown.sendKeys(Keys.RETURN);
        }
    }

    /**
     * Checks if element is visible by matching arguments
     *
     * @param  webElement to check if it is visible
     * @return true if element is visible; false in case if it is not visible or not available
     */

    public static synchronized boolean isElementDisplayed(WebElement webElement){
        // Hidden elements give false through isDisplayed; missing or stale ones give false through
        // the catch. Synchronized on the class, so all these checks run one thread at a time.
        try {
            return webElement.isDisplayed();
        } catch (NoSuchElementException | StaleElementReferenceException e) {
            return false;
        }
    }


    /**
     * Checks if element is visible by matching arguments
     *
     * @param  driver WebDriver instance to find element by provided locator
     * @param locator to find element
     *
     * @return true if element is visible; false in case if it is not visible or not available
     */
    public static synchronized boolean isElementDisplayed(WebDriver driver, By locator) {
        try {
            return driver.findElement(locator).isDisplayed();
        } catch (NoSuchElementException | StaleElementReferenceException e) {
            return false;
        }
    }


    /**
     * Checks if element is present on page by matching arguments
     *
     * @param  driver to find element by provided locator
     * @param  locator to find element
     * @return true if element is present; false in case if it is not present or not available
     */

    public static synchronized boolean isElementPresent(WebDriver driver, By locator) {
        try {
            // Presence only: a hidden element still returns true.
            driver.findElement(locator);
            return true;
        } catch (NoSuchElementException | StaleElementReferenceException e) {
            return false;
        }
    }


    /**
     * Scrolls element into view.
     *  @param driver
     * @param element
     */
    public static void scrollIntoView(WebDriver driver, WebElement element) {
        ((JavascriptExecutor) driver).executeScript("arguments[0].scrollIntoView(true);", element);
    }

    /**
     * Resets the element's own scroll offset, not the page's.
     */
    public static void scrollElementToTop(WebDriver driver, WebElement element) {
        ((JavascriptExecutor) driver).executeScript("arguments[0].scrollTop = 0", element);
    }

    public static void typeKeysWithTab(WebDriver driver, WebElement element, String value) {
        // Ctrl+A and Backspace clear the old text first; Tab then moves focus off the field.
        new Actions(driver).sendKeys(element, Keys.chord(Keys.CONTROL, "a"), Keys.BACK_SPACE, value, Keys.TAB).perform();
    }

    public static void typeKeysWithEnter(WebDriver driver, WebElement element, String value) {
        new Actions(driver).sendKeys(element, Keys.chord(Keys.CONTROL, "a"), Keys.BACK_SPACE, value, Keys.RETURN).perform();
    }

    public static void sendControlZ(WebDriver driver) {
        log.info("Sending CTRL+Z keystroke");
        new Actions(driver).sendKeys(Keys.chord(Keys.CONTROL, "z")).perform();
    }

    /**
     * Executes Java Script code on page
     * @param driver
     * @param script
     * @param params
     * @return results
     */
    public static Object executeJS(WebDriver driver, String script, Object... params) {
        return ((JavascriptExecutor) driver).executeScript(script, params);
    }


    /**
     * Translates string locator into <pre>By</pre> instance to find element on web page.
     * First part is a type of locator and second part is value. For example: "css=off-screen"
     * @param locator string
     * @return By instance to find element on web page
     */
    public static By byLocator(String locator) {
        // Splits at the first '=', so the value may contain '=': "css=a[title='x=1']" gives prefix
        // "css" and value "a[title='x=1']". Without any '=', substring(0, -1) throws
        // StringIndexOutOfBoundsException.
        String prefix = locator.substring(0, locator.indexOf('='));
        String suffix = locator.substring(locator.indexOf('=') + 1);
        switch (prefix) {
            case "xpath":
                return By.xpath(suffix);
            case "css":
                return By.cssSelector(suffix);
            case "link":
                return By.linkText(suffix);
            case "partLink":
                return By.partialLinkText(suffix);
            case "id":
                return By.id(suffix);
            case "name":
                return By.name(suffix);
            case "tag":
                return By.tagName(suffix);
            case "class":
                return By.className(suffix);
            // Prefixes are case-sensitive; anything unlisted fails here.
            default:
                throw new AssertionError("Invalid locator identifier: " + locator);
        }
    }


    /**
     * Gets WebElement by a string locator
     * @param driver    WebDriver instance
     * @param locator to search for
     * @return search for element on page
     */
    public static WebElement getElement(WebDriver driver, String locator) {
        return driver.findElement(byLocator(locator));
    }


    /**
     * Gets texts of displayed elements with non-empty text
     * @param driver
     * @param locator
     * @return List of texts of elements found on page
     */
    public static List<String> getListOfWebElementsTextByLocator(WebDriver driver, String locator) {
        // Each element is queried in the browser for visibility and text; a stale element throws
        // rather than being filtered out.
        return getListOfElements(driver, locator).stream()
                .filter(we -> we.isDisplayed() && !we.getText().isEmpty())
                .map(WebElement::getText)
                .collect(Collectors.toList());
    }


    /**
     * Gets all list of elements found by specific locator
     *
     * @param driver
     * @param locator
     * @return List<WebElement>
     */
    public static List<WebElement> getListOfElements(WebDriver driver, String locator) {
        // Returns an empty list, not an exception, when nothing matches.
        return driver.findElements(byLocator(locator));
    }


    /**
     * Waits for element to be visible on page
     * @param driver
     * @param timeOut
     * @param locator
     * @return true or false
     */
    public static boolean waitForElementPresent(WebDriver driver, String locator, int timeOut) {
        // timeOut is in seconds. The method waits for visibility, not mere presence; a timeout
        // yields false, while other exceptions propagate.
        try {
            (new WebDriverWait(driver, timeOut)).until(ExpectedConditions.visibilityOfElementLocated(byLocator(locator)));
            return true;
        } catch (TimeoutException ignored) {
        }

        return false;
    }


    /**
     * Scrolls to the last item in the list
     * @param driver
     * @param elementsList
     */
    public static void scrollToLastVisibleItemInList(WebDriver driver, List<? extends WebElement> elementsList) {
        int size = elementsList.size();
        if (size == 0) {
            log.info("There are no items in list, nowhere to scroll.");
        } else {
            log.info(String.format("There are %s items in list, scrolling to the last.", size));
            // The last index is size - 1, so for 5 items this scrolls to index 4.
            scrollIntoView(driver, elementsList.get(size-1));
        }
    }

    public static boolean isElementDisplayed(WebDriver driver, String locator) {
        // Unlike the By overload, a missing element throws NoSuchElementException from getElement
        // before the display check runs.
        return isElementDisplayed(getElement(driver, locator));
    }
}
