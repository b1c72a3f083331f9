package com.jalnetra.michat.video;

/**
 * Sizes the chat screens start from.
 */
public class VideoConfig {
    /** Chat text size in sp when none is chosen (FontSizeActivity's middle stop). */
    public static final int BASE_FONT_SIZE = 16;
}
