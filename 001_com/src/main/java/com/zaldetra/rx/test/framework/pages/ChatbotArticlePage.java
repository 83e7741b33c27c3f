/*
 * Drives the knowledge article view that is opened from a chatbot reply. isLoaded waits up to the
 * configured timeout for the article title and returns false on timeout. The back button leads to
 * a new ChatbotApplicationPage on the same driver and listener, and both text getters read the
 * title element.
 */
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
 * Controller class  for the chatbot knowledge article page
 */
public class ChatbotArticlePage extends BasePage<ChatbotArticlePage> {

    public static final String CHATBOT_ARTICLE_URL = "/chatbot/displayKnowledge";

    @FindBy(css = ".back-button")
    private WebElement backButton;

    @FindBy(css = ".open-article")
    private WebElement viewArticle;

    @FindBy(css = ".knowledge-article__title")
    private WebElement articleTitle;


    public ChatbotArticlePage(WebDriver wd, ErrorListener listener) {
        super(wd, listener);
        VIEW_CLASS_GUID = null;
    }

    /**
     * Only a timeout maps to false; any other failure from the wait reaches the caller.
     */
    @Override
    public boolean isLoaded()
    {
        try
        {
            new WebDriverWait(driver, AutoConfig.getTimeout())
                    .until(ExpectedConditions.visibilityOf(articleTitle));
            return true;
        }
        catch (TimeoutException ignored)
        {
            return false;
        }
    }

    /**
     * Click 'Back' and get back from the opened article to the chatbot
     * @return {@link ChatbotApplicationPage}
     */
    public ChatbotApplicationPage getBackFromTheArticle() {
        // The chat page is built right after the click with no wait, so callers confirm with its
        // isLoaded.
        backButton.click();
        return new ChatbotApplicationPage(driver, getListener());
    }

    public String getOpenedArticleTitle() {
        return articleTitle.getText();
    }

    public String openArticleInDwp() {
        return articleTitle.getText();
    }

}
