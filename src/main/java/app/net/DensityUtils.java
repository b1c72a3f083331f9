/*
 * Converts between dp and pixels using the display density.
 */
package app.net;

import android.content.Context;

/**
 * Description:密度工具类
 */
public class DensityUtils {


    public static int dp2px(Context context, Float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to nearest: 10 dp at density 2.75 gives 27.5 + 0.5 =
        // 28 px.
        return (int) (dpValue * scale + 0.5);
    }


    public static int px2dp(Context context, Float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5);
    }
}
