// Stands in for MNImageBrowser's com.maning.imagebrowserlibrary.model.ImageBrowserConfig: only the
// screen orientations the app names.
package com.maning.imagebrowserlibrary.model;

public class ImageBrowserConfig {

    public enum ScreenOrientationType {
        Screenorientation_Default, ScreenOrientation_Portrait, Screenorientation_Landscape
    }
}
