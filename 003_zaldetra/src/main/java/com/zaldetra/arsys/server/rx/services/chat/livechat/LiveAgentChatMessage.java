/*
 * Holds one live-agent chat request as a Jackson-mapped bean. Each private field is bound to a
 * JSON key through @JsonProperty and is read or written only through its plain getter and setter,
 * with no validation, defaults or derived values.
 */
package com.zaldetra.arsys.server.rx.services.chat.livechat;

import com.zaldetra.arsys.rx.services.cognitive.domain.Tone;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;
import java.util.Map;

/**
 * Fields left null are omitted from serialized JSON instead of being written as null, so a
 * receiver sees a missing key rather than a null value.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class LiveAgentChatMessage
{
    @JsonProperty("sessionId")
    private String sessionId;

    @JsonProperty("loginKey")
    private String loginKey;

    /**
     * The wire key is uid although the Java property is userId, so renaming either side alone
     * changes what JSON this class reads and writes.
     */
    @JsonProperty("uid")
    private String userId;

    @JsonProperty("question")
    private String question;

    @JsonProperty("language")
    private String language;

    @JsonProperty("rla")
    private String rla;

    @JsonProperty("topic")
    private String topic;

    @JsonProperty("token")
    private String token;

    @JsonProperty("supportQueue")
    private String supportQueue;

    /**
     * Kept as an ordered list of string pairs rather than a map, so entries keep their order and
     * the same key may appear more than once.
     */
    @JsonProperty("previousChatLog")
    private List<Map.Entry<String, String>> previousChatLog;

    @JsonProperty("tone")
    private Tone tone;

    /**
     * A single string, not a list; whatever structure a sender packs into it is not parsed here.
     */
    @JsonProperty("files")
    private String files;

    public List<Map.Entry<String, String>> getPreviousChatLog() {
        return previousChatLog;
    }

    public void setPreviousChatLog(List<Map.Entry<String, String>> previousChatLog) {
        this.previousChatLog = previousChatLog;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getLoginKey() {
        return loginKey;
    }

    public void setLoginKey(String loginKey) {
        this.loginKey = loginKey;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getRla() {
        return rla;
    }

    public void setRla(String rla) {
        this.rla = rla;
    }

    public String getTopic() {
        return topic;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public String getSupportQueue() {
        return supportQueue;
    }

    public void setSupportQueue(String supportQueue) {
        this.supportQueue = supportQueue;
    }

    public Tone getTone() {
        return tone;
    }

    public void setTone(Tone tone) {
        this.tone = tone;
    }

    public String getFiles() {
        return files;
    }

    public void setFiles(String files) {
        this.files = files;
    }
}
