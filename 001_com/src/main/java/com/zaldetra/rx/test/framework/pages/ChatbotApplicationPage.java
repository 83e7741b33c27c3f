/*
 * Drives the chatbot window through Selenium: it opens the route, logs in if a login form appears,
 * sends a message and waits for the reply, then reads the messages and the items of the last
 * 'km-group' block. The item readers turn each list entry into a KbaItem or a ChatbotRequestItem,
 * which are inner classes holding a description, a parsed date and a rating string. The readers
 * look only at the last group, so their results reflect the most recent reply. Clicking an entry
 * returns a ChatbotArticlePage or a ChatbotRequestPage on the same driver and listener, without
 * waiting for it to load.
 */
package com.zaldetra.rx.test.framework.pages;

import com.zaldetra.rx.test.framework.listener.ErrorListener;
import com.zaldetra.rx.test.framework.util.AutoConfig;
import com.zaldetra.rx.test.framework.util.AutoLog;
import com.zaldetra.rx.test.framework.utils.web.AngularJs;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import org.openqa.selenium.By;
import org.openqa.selenium.Keys;
import org.openqa.selenium.TimeoutException;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.interactions.Actions;
import org.openqa.selenium.support.FindBy;
import org.openqa.selenium.support.ui.ExpectedConditions;
import org.openqa.selenium.support.ui.WebDriverWait;

/**
 * Controller for the chatbot window page
 */
public class ChatbotApplicationPage extends BasePage<ChatbotApplicationPage>
{
    public static final String CHATBOT_URL = "/chatbot/window";

    @FindBy(css = ".sendBtn button")
    private WebElement sendToChat;

    @FindBy(css = "#inputQuery")
    private WebElement inputArea;

    /**
     * XPath class equality is exact, so this matches only p elements whose class is just
     * 'chatMessage', and it takes the last of them in the document.
     */
    @FindBy(xpath = "(//p[@class='chatMessage'])[last()]")
    private WebElement theLatestChatMessage;

    /**
     * The CSS class selector also matches elements that carry extra classes, and its size is the
     * baseline for the wait after sending.
     */
    @FindBy(css = ".chatMessage")
    private List<WebElement> allMessages;

    @FindBy(xpath = "(//div[@class='km-group'])[last()]//*[contains(@class,'km-group-list-item__description')]")
    private List<WebElement> articlesFromLatestResponse;

    /**
     * The class attribute must equal 'km-group-list-item clearfix' exactly, so an item whose
     * classes are reordered or extended is not matched.
     */
    @FindBy(xpath = "(//div[@class='km-group'])[last()]//*[@class='km-group-list-item clearfix']")
    private List<WebElement> latestArticles;

    public ChatbotApplicationPage(WebDriver wd, ErrorListener listener)
    {
        super(wd, listener);
        VIEW_CLASS_GUID = null;
    }

    /**
     * Open the chatbot window directly
     * @param homeURL url of the application
     */
    public void open(String homeURL)
    {
        driver.get(homeURL + "#" + CHATBOT_URL);
        waitForVisibility(".sendBtn button");
    }

    /**
     * Open page with credentials
     * @param homeURL url of the application
     * @param userName name of the user
     * @param password  password of the user
     */
    public void open(String homeURL, String userName, String password) {
        driver.get(homeURL+ "#" + CHATBOT_URL);
        // Lets Angular requests settle so that a login form, if one is shown, has rendered before
        // LoginPage checks for it.
        AngularJs.waitForAngularRequestsToFinish(driver);
        LoginPage loginPage = new LoginPage(driver, getListener());
        // Logs in only when the login page reports itself loaded, so the same call works when no
        // form appears.
        if (loginPage.isLoaded()) {
            loginPage.login(userName, password);
        }
        AngularJs.waitForAngularRequestsToFinish(driver);
        waitForVisibility("css=.sendBtn button");
    }

    @Override
    public boolean isLoaded()
    {
        // Only a wait timeout maps to false; any other exception from the wait reaches the caller.
        try
        {
            new WebDriverWait(driver, AutoConfig.getTimeout())
                .until(ExpectedConditions.visibilityOf(sendToChat));
            return true;
        }
        catch (TimeoutException ignored)
        {
            return false;
        }
    }

    /**
     * Send the passed message to chat
     * @param inputText message to be sent to chat
     */
    public void sendTheMessageAndWaitForTheResponse(String inputText)
    {
        // Must be read before typing, because the wait below compares against this count.
        int actualMessagesCount = allMessages.size();
        // Ctrl+A and Backspace clear any leftover input, then the text is typed and Return submits
        // it.
        new Actions(driver)
            .sendKeys(inputArea, Keys.chord(Keys.CONTROL, "a"), Keys.BACK_SPACE, inputText, Keys.RETURN)
            .perform();
        // numberOfElementsToBeMoreThan(n) needs strictly more than n, so with 3 messages before
        // sending it waits for at least 5, which is two new elements. It throws TimeoutException
        // if they never arrive.
        new WebDriverWait(driver, AutoConfig.getTimeout())
            .until(ExpectedConditions.numberOfElementsToBeMoreThan(By.cssSelector(".chatMessage"), actualMessagesCount + 1));
    }

    /**
     * Getting text of the latest chat message
     * @return text of the latest message - String
     */
    public String getTheLatestChatResponse()
    {
        return theLatestChatMessage.getText();
    }

    /**
     * Getting all messages from chatbot
     * @return listOfMessages - all messages on the current page
     */
    public List<String> getAllMessages()
    {
        ArrayList<String> listOfMessages = new ArrayList<>();
        for(WebElement line:allMessages) {
            listOfMessages.add(line.getText());
        }
        return listOfMessages;
    }

    /**
     * Return the list of the titles of articles returned in the last response
     * @return list of article names
     */
    public List<String> getArticleTitlesFromTheLatestResponse() {
        // These are the same elements that openKnowledgeArticleLinkFromTheLastResponse matches by
        // text, so these strings can be passed to it.
        return articlesFromLatestResponse.stream().map(WebElement::getText).collect(Collectors.toList());
    }

    /**
     * This is a non-static inner class, so each instance is created through a
     * ChatbotApplicationPage.
     */
    public class KbaItem {
        private String Description;
        private Date date;
        private String rating;

        public KbaItem() {

        }
        /**
         * Goes through the setters, so the date string is parsed here and a bad one throws
         * ParseException out of the constructor.
         */
        public KbaItem(String title, String articleDate, String articalRating) throws ParseException {
            setDescription(title);
            setDate(articleDate);
            setRating(articalRating);
        }

        public String getDescription() {
            return Description;
        }

        public void setDescription(String description) {
            Description = description;
        }

        public Date getDate() {
            return date;
        }

        public void setDate(Date date) {
            this.date = date;
        }

        /**
         * The pattern reads an abbreviated month, a day and a four-digit year in the default
         * locale. parse(String) throws ParseException when the start of the text doesn't match. A
         * null or empty string gives the epoch, Date(0L), rather than null.
         */
        public void setDate(String date) throws ParseException {
            if(date != null && !"".equals(date)) {
                SimpleDateFormat formatter = new SimpleDateFormat("MMM d, yyyy");
                this.date = formatter.parse(date);
            }
            else {
                this.date = new Date(0L);
            }
        }

        public String getRating() {
            return rating;
        }

        public void setRating(String rating) {
            this.rating = rating;
        }
    }

    public class ChatbotRequestItem {

        private String id;
        private String Description;
        private Date date;
        private String rating;

        public ChatbotRequestItem() {

        }

        public ChatbotRequestItem(String id,String title, String articleDate, String articalRating) throws ParseException {
            setId(id);
            setDescription(title);
            setDate(articleDate);
            setRating(articalRating);
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }


        public String getDescription() {
            return Description;
        }

        public void setDescription(String description) {
            Description = description;
        }

        public Date getDate() {
            return date;
        }

        public void setDate(Date date) {
            this.date = date;
        }

        /**
         * Same rule as KbaItem.setDate, but the pattern adds a 12-hour time with seconds and an
         * AM/PM marker after the year.
         */
        public void setDate(String date) throws ParseException {
            if(date != null && !"".equals(date)) {
                SimpleDateFormat formatter = new SimpleDateFormat("MMM d, yyyy hh:mm:ss a");
                this.date = formatter.parse(date);
            }
            else {
                this.date = new Date(0L);
            }
        }

        public String getRating() {
            return rating;
        }

        public void setRating(String rating) {
            this.rating = rating;
        }

    }

    /**
     * The selector matches every item in the last 'km-group' whose class attribute is exactly
     * 'km-group-list-item clearfix'. Each item needs at least one description, date and rating child, or get(0) throws
     * IndexOutOfBoundsException. An item whose date fails to parse is logged and skipped.
     */
    public List<KbaItem> getArticlesFromTheLatestResponse() {
        ArrayList<KbaItem> items = new ArrayList<KbaItem>();
        for (WebElement we : latestArticles) {
            List<WebElement> descriptions = we.findElements(By.xpath(".//*[contains(@class,'km-group-list-item__description')]"));
            List<WebElement> dates = we.findElements(By.xpath(".//*[contains(@class,'km-group-list-item__date')]"));
            List<WebElement> ratings = we.findElements(By.xpath(".//*[contains(@class,'km-group-list-item__rating')]"));
            String date = dates.get(0).getText();
            // Keeps the text after the first colon, so 'Label: value' becomes 'value'. With no
            // colon, indexOf returns -1 and substring(0) keeps the whole text.
            date = date.substring(date.indexOf(":") + 1).trim();
            try {
                items.add(new KbaItem(descriptions.get(0).getText(), date, ratings.get(0).getText()));
            } catch (ParseException e)
            {
                AutoLog.getLogger().error("Failed to add article to the list:" + e.getMessage());
            }
        }
        return items;
    }

    /**
     * Reads the same item containers as getArticlesFromTheLatestResponse, taking the title element
     * as the id. Each item needs a title, a description and at least two date-class elements, or
     * get throws IndexOutOfBoundsException. An item whose date fails to parse is logged and
     * skipped.
     */
    public List<ChatbotRequestItem> getRequestsFromTheLatestResponse() {
        ArrayList<ChatbotRequestItem> items = new ArrayList<ChatbotRequestItem>();
        for (WebElement we : latestArticles) {
            List<WebElement> ids = we.findElements(By.xpath(".//*[contains(@class,'km-group-list-item__title')]"));
            List<WebElement> descriptions = we.findElements(By.xpath(".//*[contains(@class,'km-group-list-item__description')]"));
            List<WebElement> dates = we.findElements(By.xpath(".//*[contains(@class,'km-group-list-item__date')]"));
            String date = dates.get(0).getText();
            date = date.substring(date.indexOf(":") + 1).trim();
            try {
                // The first date-class element is parsed as the date, and the raw text of the
                // second one is stored as the rating.
                items.add(new ChatbotRequestItem(ids.get(0).getText(),descriptions.get(0).getText(), date, dates.get(1).getText()));
            } catch (ParseException e)
            {
                AutoLog.getLogger().error("Failed to add article to the list:" + e.getMessage());
            }
        }
        return items;
    }


    /**
     * Open the article with matching title from the last response. In case the article does not exist, throw Runtime exception.
     * @param articleName  name of the article
     * @return {@link ChatbotArticlePage}
     */
    public ChatbotArticlePage openKnowledgeArticleLinkFromTheLastResponse(String articleName) {
        // The match on the description text is exact and case-sensitive. The first match is
        // clicked, and the returned page is not waited on, so callers confirm with its isLoaded.
        articlesFromLatestResponse
            .stream()
            .filter(element -> element.getText().equals(articleName))
            .findFirst()
            .orElseThrow(() -> new RuntimeException(String.format("Article %s was not returned", articleName))).click();
        return new ChatbotArticlePage(driver, getListener());
    }

    /**
     * Looks up the title elements through the driver at call time rather than through a field. It
     * throws RuntimeException when no title equals the id, and the returned page is not waited on.
     */
    public ChatbotRequestPage openRequestLinkFromTheLastResponse(String requestId) {
        // Matches the id against the title elements in the last group. The first exact
        // text match is clicked.
        driver.findElements(By.xpath("(//div[@class='km-group'])[last()]//*[contains(@class,'km-group-list-item__title')]"))
            .stream()
            .filter(element -> element.getText().equals(requestId))
            .findFirst()
            .orElseThrow(() -> new RuntimeException(String.format("Article %s was not returned", requestId))).click();
        return new ChatbotRequestPage(driver, getListener());
    }
}
