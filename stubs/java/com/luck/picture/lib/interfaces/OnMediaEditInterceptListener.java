// Stands in for com.luck.picture.lib.interfaces.OnMediaEditInterceptListener (PictureSelector v3):
// the editor the library's own picker screen opens; the stand-in has no such screen.
package com.luck.picture.lib.interfaces;

public interface OnMediaEditInterceptListener {
}
