package com.zaldetra.arsys.rx.services.chat.domain;

/**
 * A response text that holds a link, shown as its phrase.
 */
public class HyperText extends ResponseText {
}
