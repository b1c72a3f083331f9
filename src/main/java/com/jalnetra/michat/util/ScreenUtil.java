package com.jalnetra.michat.util;

/**
 * The same conversion as DensityUtil, under the name some callers use.
 */
public class ScreenUtil extends DensityUtil {
}
