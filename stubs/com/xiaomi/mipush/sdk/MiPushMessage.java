// Stand-in for Xiaomi push's message (Xiaomi's push service is not here). A notification message
// may name the page its tap opens, as an intent URI (Intent.URI_INTENT_SCHEME).
package com.xiaomi.mipush.sdk;

import java.io.Serializable;

public class MiPushMessage implements Serializable {

    private final String title;
    private final String description;
    private final String content;
    final String intentUri;

    public MiPushMessage(String title, String description, String content) {
        this(title, description, content, null);
    }

    public MiPushMessage(String title, String description, String content, String intentUri) {
        this.title = title;
        this.description = description;
        this.content = content;
        this.intentUri = intentUri;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getContent() {
        return content;
    }

    @Override
    public String toString() {
        return "title=" + title + " description=" + description + " content=" + content;
    }
}
