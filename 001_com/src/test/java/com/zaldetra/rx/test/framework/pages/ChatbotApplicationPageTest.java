package com.zaldetra.rx.test.framework.pages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.openqa.selenium.htmlunit.HtmlUnitDriver;

/**
 * Drives the chatbot page object, with its login, through a headless browser against a small page.
 */
public class ChatbotApplicationPageTest {
    private final HtmlUnitDriver driver = new HtmlUnitDriver(true);

    @After
    public void quit() {
        driver.quit();
    }

    @Test
    public void logsInAndReadsTheChatbotAnswer() {
        String homeURL = getClass().getResource("/chatbot.html").toString();
        ChatbotApplicationPage page = new ChatbotApplicationPage(driver, message -> { throw new AssertionError(message); });

        page.open(homeURL, "demo", "secret");
        assertTrue(page.isLoaded());
        // HtmlUnit keeps CONTROL down after the select-all chord, so the query holds no letter "a".
        page.sendTheMessageAndWaitForTheResponse("where is my printer");

        assertEquals("You asked: where is my printer", page.getTheLatestChatResponse());
        assertEquals(Arrays.asList("where is my printer", "You asked: where is my printer"), page.getAllMessages());
    }
}
