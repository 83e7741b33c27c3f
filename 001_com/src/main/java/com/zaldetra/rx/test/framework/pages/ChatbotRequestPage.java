package com.zaldetra.rx.test.framework.pages;

import com.zaldetra.rx.test.framework.listener.ErrorListener;
import com.zaldetra.rx.test.framework.util.AutoConfig;

import org.openqa.selenium.TimeoutException;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.FindBy;
import org.openqa.selenium.support.ui.ExpectedConditions;
import org.openqa.selenium.support.ui.WebDriverWait;

/**
 * Controller class  for the chatbot request page
 */
public class ChatbotRequestPage extends BasePage<ChatbotRequestPage> {

    public static final String CHATBOT_REQUEST_URL  = "/chatbot/displayRequest";

    @FindBy(css = ".back-button")
    private WebElement backButton;

    @FindBy(css = ".open-article")
    private WebElement viewRequest;

    @FindBy(css = ".sr-details__price-id-related-info")
    private WebElement requestId;

    public ChatbotRequestPage(WebDriver wd, ErrorListener listener) {
        super(wd, listener);
        VIEW_CLASS_GUID = null;
    }

    /**
     * Counts as loaded once the request id element is visible within the configured timeout. A
     * timeout gives false instead of an exception.
     */
    @Override
    public boolean isLoaded()
    {
        try
        {
            new WebDriverWait(driver, AutoConfig.getTimeout())
                    .until(ExpectedConditions.visibilityOf(requestId));
            return true;
        }
        catch (TimeoutException ignored)
        {
            return false;
        }
    }

    /**
     * Click 'Back' and get back from the request to the chatbot
     * @return {@link ChatbotApplicationPage}
     */
    public ChatbotApplicationPage getBackFromRequest() {
        // The chatbot page object is returned right after the click without waiting. Call isLoaded
        // before using it.
        backButton.click();
        return new ChatbotApplicationPage(driver, getListener());
    }

    /**
     * Get the request id from the opened request page
     * @return text of the request id element
     */
    public String getOpenedRequestId() {
        return requestId.getText();
    }

    /**
     * open the request in DWP
     */
    public void openArticleInDwp() {
        // Clicks the '.open-article' element, the same selector the article page uses for its view
        // link.
        viewRequest.click();
    }


}
