package com.zaldetra.rx.test.framework.connection;

/**
 * The platform server a test runs against, reached through its REST API. The JGiven stages share
 * one instance as scenario state.
 */
public class TestServer {
    private final String baseUrl;

    public TestServer(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    /**
     * @return url of the server, e.g. http://localhost:8008
     */
    public String getBaseUrl() {
        return baseUrl;
    }
}
