// Stands in for Fresco's com.facebook.drawee.generic.RoundingParams: b(float) = fromCornersRadius.
package com.facebook.drawee.generic;

public class RoundingParams {
    final float radius;

    private RoundingParams(float radius) {
        this.radius = radius;
    }

    public static RoundingParams b(float radius) {
        return new RoundingParams(radius);
    }
}
