// Stands in for com.luck.picture.lib.engine.ImageEngine (PictureSelector v3): how the library's
// own picker screen draws pictures; the stand-in has no such screen.
package com.luck.picture.lib.engine;

public interface ImageEngine {
}
