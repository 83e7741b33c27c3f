/*
 * Expects a locale with a region, written with an underscore or a hyphen, to give a lowercase code
 * joined by a hyphen, as zh_CN gives zh-cn.
 */
package com.zaldetra.arsys.rx.services.chat.domain;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * The chatbot language a user's locale maps to.
 */
public class ChatbotLanguagesTest {

    @Test
    public void standardLocalesWithARegionMapToTheirLanguage() {
        assertEquals("zh-cn", ChatbotLanguages.getLanguageCode("zh_CN"));
        assertEquals("pt-br", ChatbotLanguages.getLanguageCode("pt-BR"));
    }
}
