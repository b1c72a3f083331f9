// Stand-in for the phone's WebView package side of androidx.webkit (its "support library glue",
// found by class name in the WebView's class loader, see start.WebViewDevice): it offers the proxy
// override (PROXY_OVERRIDE) and keeps the rules set, which the device WebView's page loads use.
package org.chromium.support_lib_glue;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.InvocationHandler;
import java.util.concurrent.Executor;

public final class SupportLibReflectionUtil {
    private static volatile String[][] proxyRules;
    /** The app (the test's) that set the rules: another app's WebView has none. */
    private static volatile Object owner;

    private SupportLibReflectionUtil() {
    }

    /** Called by androidx.webkit: the WebView factory's handler. */
    public static InvocationHandler createWebViewProviderFactory() {
        InvocationHandler proxyController = (proxy, method, args) -> {
            switch (method.getName()) {
                case "setProxyOverride":
                    proxyRules = (String[][]) args[0];
                    owner = RuntimeEnvironment.getApplication();
                    ((Executor) args[3]).execute((Runnable) args[2]);
                    return null;
                case "clearProxyOverride":
                    proxyRules = null;
                    ((Executor) args[1]).execute((Runnable) args[0]);
                    return null;
                default:
                    return objectMethod(proxy, method.getName(), args);
            }
        };
        return (proxy, method, args) -> {
            switch (method.getName()) {
                case "getSupportedFeatures":
                    return new String[]{"PROXY_OVERRIDE:3"};
                case "getProxyController":
                    return proxyController;
                case "setSupportLibraryVersion":
                    return null;
                default:
                    return objectMethod(proxy, method.getName(), args);
            }
        };
    }

    private static Object objectMethod(Object proxy, String name, Object[] args) {
        switch (name) {
            case "hashCode":
                return System.identityHashCode(proxy);
            case "equals":
                return proxy == args[0];
            case "toString":
                return "WebView glue " + name;
            default:
                throw new UnsupportedOperationException(name);
        }
    }

    /** The proxy of the first rule for all schemes ("host:port"), null for none (direct). */
    public static String proxy() {
        String[][] rules = proxyRules;
        if (rules == null || rules.length == 0 || owner != RuntimeEnvironment.getApplication()) {
            return null;
        }
        String url = rules[0][1];
        return url.contains("://") ? url.substring(url.indexOf("://") + 3) : url;
    }
}
