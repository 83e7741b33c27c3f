package com.zaldetra.arsys.rx.services;

/**
 * The kind of a request message: an error, a warning, an information or a success message.
 */
public enum RequestMessageType {
    ERROR,
    WARNING,
    INFO,
    SUCCESS
}
