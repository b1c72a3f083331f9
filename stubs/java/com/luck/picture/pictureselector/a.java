// Stands in for the app's picture engine of PictureSelector (com.luck.picture.pictureselector.a,
// a() = the engine) under its shortened name.
package com.luck.picture.pictureselector;

import com.luck.picture.lib.engine.ImageEngine;

public final class a implements ImageEngine {
    private static final a INSTANCE = new a();

    private a() {
    }

    public static a a() {
        return INSTANCE;
    }
}
