/*
 * Provides trace begin and end hooks whose bodies are empty, so callers can mark sections at no
 * cost; a tracing flag set to false and a tag-length helper sit beside them.
 */
package com.nortator.glide.util.pool;

/**
 * Internal tracing utility for glide
 */
public final class GlideTrace {
    private static final boolean TRACING_ENABLED = false;

    private static final int MAX_LENGTH = 127;

    private GlideTrace() {

    }

    private static String truncateTag(String name) {
        // A name longer than 127 characters is cut to its first 126; shorter names return
        // unchanged.
        if (name.length() > MAX_LENGTH) {
            return name.substring(0, MAX_LENGTH - 1);
        }
        return name;
    }

    public static void beginSection(String name) {}

    public static void beginSectionFormat(String name, Object arg1) {}

    public static void beginSectionFormat(String name, Object arg1, Object arg2) {}

    public static void beginSectionFormat(String name, Object arg1, Object arg2, Object arg3) {}

    public static void endSection() {}
}
