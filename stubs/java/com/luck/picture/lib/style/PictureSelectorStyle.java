// Stands in for com.luck.picture.lib.style.PictureSelectorStyle (PictureSelector v3): the look of
// the library's own picker screen; the stand-in has no such screen.
package com.luck.picture.lib.style;

public class PictureSelectorStyle {
}
