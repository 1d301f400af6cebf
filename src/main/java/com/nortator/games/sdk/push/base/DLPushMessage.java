/*
 * Mutable holder for one received push message. Its fields are set through setters and are read
 * back only through toString. Unset fields print as the text null inside the quotes.
 */
package com.nortator.games.sdk.push.base;

/**
 * 推送消息
 */
public class DLPushMessage {

    private String platform;
    private String title;
    private String description;
    private String payload;

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setPayload(String payload) {
        this.payload = payload;
    }

    @Override
    public String toString() {
        return "DLPushMessage{platform='" + platform + "', title='" + title + "', description='" + description
                + "', payload='" + payload + "'}";
    }
}
