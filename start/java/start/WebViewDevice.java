// Stand-in for the phone's WebView (the system's browser engine, not rebuilt): a Robolectric shadow
// that loads a page over HTTP(S), through the proxy that androidx.webkit's ProxyController set (see
// org.chromium.support_lib_glue.SupportLibReflectionUtil), tells the WebViewClient and
// WebChromeClient as a WebView does (page started, progress, title, commit, finished, or a net::ERR
// error), and shows the page's headings and text as views over the WebView (in its parent); a
// <button onclick="NAME.METHOD('ARG')"> becomes a button that calls that method of the JavaScript
// interface NAME, on a background thread as a WebView's JavaScript bridge does. It runs no other
// script.
package start;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.chromium.support_lib_glue.SupportLibReflectionUtil;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowWebView;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.SSLException;

/**
 * Each load takes a number from the counter `loads`; `loadUrl` and `reload` start a load, while
 * `destroy` and `stopLoading` only raise the counter, so a result still in flight no longer
 * matches and is dropped. An HTTP(S) URL is fetched on a daemon thread and the outcome is posted
 * to the main looper. There `show` rebuilds the page views and `fail` maps the IOException to a
 * WebViewClient error code. The clients always hear started and progress 10 first, then either
 * commit, title, 100 and finished, or error, 100 and finished.
 */
@Implements(WebView.class)
public class WebViewDevice extends ShadowWebView {
    /**
     * Case-insensitive and spanning lines; `find` takes only the first title.
     */
    private static final Pattern TITLE = Pattern.compile("(?is)<title>(.*?)</title>");
    /**
     * A button match fills groups 1 (the onclick, which must be double-quoted) and 2 (its label);
     * a heading match fills only group 3; text between matches is plain text.
     */
    private static final Pattern BLOCK = Pattern.compile("(?is)<button[^>]*onclick=\"([^\"]*)\"[^>]*>(.*?)</button>|<h\\d[^>]*>(.*?)</h\\d>");
    /**
     * For "app.open('x')" the groups are app, open and x; the greedy argument means "a.b('x','y')"
     * passes x','y as one string.
     */
    private static final Pattern CALL = Pattern.compile("(?s)(\\w+)\\.(\\w+)\\('(.*)'\\)");
    /**
     * Fetch results are posted here, so views and client callbacks run on the main thread.
     */
    private final Handler main = new Handler(Looper.getMainLooper());
    @RealObject
    private WebView webView;
    /**
     * Load generation: bumped by each load, destroy and stopLoading; a result whose number differs
     * from it is ignored.
     */
    private int loads;
    /**
     * 0 before any load, 10 while fetching, 100 once shown or failed.
     */
    private int progress;
    /**
     * Null until the first page shows; then the page's title, or its URL when it has none.
     */
    private String title;
    /**
     * The views currently placed over the WebView, or null.
     */
    private LinearLayout page;

    @Implementation
    protected static ClassLoader getWebViewClassLoader() {
        // Answers with the class loader that loaded this shadow class.
        return WebViewDevice.class.getClassLoader();
    }

    @Implementation
    @Override
    protected void loadUrl(String url, Map<String, String> headers) {
        // The superclass records the URL, which `getUrl` later returns for `reload`.
        super.loadUrl(url, headers);
        load(url);
    }

    @Implementation
    @Override
    protected void reload() {
        super.reload();
        load(getUrl());
    }

    @Implementation
    @Override
    protected void destroy() {
        super.destroy();
        // A fetch still running when the view is destroyed posts back a stale number, so it builds
        // no page and calls no client.
        loads++;
        removePage();
    }

    /** The engine draws nothing here, so the page's views go over the WebView, in its parent. */
    private void removePage() {
        if (page != null && page.getParent() instanceof ViewGroup) {
            ((ViewGroup) page.getParent()).removeView(page);
        }
    }

    @Implementation
    protected void stopLoading() {
        // Only invalidates the pending load; the shown page stays and no callback follows.
        loads++;
    }

    @Implementation
    protected int getProgress() {
        return progress;
    }

    @Implementation
    @Override
    protected String getTitle() {
        return title;
    }

    private void load(String url) {
        final int load = ++loads;
        WebViewClient client = getWebViewClient();
        WebChromeClient chrome = getWebChromeClient();
        progress = 10;
        if (client != null) client.onPageStarted(webView, url, null);
        if (chrome != null) chrome.onProgressChanged(webView, progress);
        // Null or non-HTTP(S) URLs finish synchronously with no HTML: an empty page titled with
        // the URL, and every callback before `load` returns.
        if (url == null || !(url.startsWith("http://") || url.startsWith("https://"))) {
            show(load, url, null);
            return;
        }
        Thread thread = new Thread(() -> {
            try {
                String proxy = SupportLibReflectionUtil.proxy();
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection(proxy == null ? Proxy.NO_PROXY
                        : new Proxy(Proxy.Type.HTTP, new InetSocketAddress(proxy.substring(0, proxy.lastIndexOf(':')),
                        Integer.parseInt(proxy.substring(proxy.lastIndexOf(':') + 1)))));
                connection.setConnectTimeout(10000);
                connection.setReadTimeout(20000);
                int status = connection.getResponseCode();
                String html;
                // A status of 400 or more still counts as a loaded page and shows its error body;
                // only an IOException goes to `fail`.
                try (InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream()) {
                    // A missing stream gives an empty page, not a failure.
                    html = in == null ? "" : new String(in.readAllBytes(), StandardCharsets.UTF_8);
                }
                main.post(() -> show(load, url, html));
            } catch (IOException e) {
                main.post(() -> fail(load, url, e));
            }
        }, "webview-load");
        // Daemon, so a hanging fetch cannot keep the JVM alive.
        thread.setDaemon(true);
        thread.start();
    }

    /** A page arrived: its views replace the last page's; the clients hear commit, title, 100, finish. */
    private void show(int load, String url, String html) {
        // A newer load, destroy or stop has superseded this one.
        if (load != loads) {
            return;
        }
        removePage();
        page = new LinearLayout(webView.getContext());
        page.setOrientation(LinearLayout.VERTICAL);
        page.setBackgroundColor(Color.WHITE);
        // 16 dp of padding: at density 2.0 that is 32 px.
        int pad = (int) (16 * webView.getResources().getDisplayMetrics().density);
        page.setPadding(pad, pad, pad, pad);
        title = url;
        if (html != null) {
            Matcher titleMatch = TITLE.matcher(html);
            title = titleMatch.find() ? text(titleMatch.group(1)) : url;
            // Dropping the head keeps the title and any head scripts out of the shown text.
            String body = html.replaceAll("(?is)<head>.*?</head>", "");
            Matcher block = BLOCK.matcher(body);
            int at = 0;
            while (block.find()) {
                // Text since the previous match, or since the start of the body.
                addText(body.substring(at, block.start()), false);
                if (block.group(1) != null) {
                    // The onclick is entity-decoded so that &#39; becomes the quote CALL expects.
                    addButton(entities(block.group(1)), text(block.group(2)));
                } else {
                    addText(block.group(3), true);
                }
                at = block.end();
            }
            addText(body.substring(at), false);
        }
        if (webView.getParent() instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) webView.getParent();
            // Placed just after the WebView and sized to match its parent, so it sits over it
            // where the parent stacks children; without a parent the page is built but never
            // shown.
            parent.addView(page, parent.indexOfChild(webView) + 1, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        WebViewClient client = getWebViewClient();
        WebChromeClient chrome = getWebChromeClient();
        progress = 100;
        if (client != null) client.onPageCommitVisible(webView, url);
        if (chrome != null) chrome.onReceivedTitle(webView, title);
        if (chrome != null) chrome.onProgressChanged(webView, progress);
        if (client != null) client.onPageFinished(webView, url);
    }

    /** The load failed: onReceivedError with the net error a WebView gives, then onPageFinished. */
    private void fail(int load, String url, IOException e) {
        if (load != loads) {
            return;
        }
        // A null message becomes the text "null", so the `contains` check cannot throw.
        String message = String.valueOf(e.getMessage());
        int code = WebViewClient.ERROR_UNKNOWN;
        String description = "net::ERR_FAILED";
        // Checked before the type checks, so a failed proxy tunnel reports a tunnel error whatever
        // exception class carried it.
        if (message.contains("Unable to tunnel through proxy")) {
            code = WebViewClient.ERROR_CONNECT;
            description = "net::ERR_TUNNEL_CONNECTION_FAILED";
        } else if (e instanceof ConnectException) {
            code = WebViewClient.ERROR_CONNECT;
            description = "net::ERR_CONNECTION_REFUSED";
        } else if (e instanceof SocketTimeoutException) {
            code = WebViewClient.ERROR_TIMEOUT;
            description = "net::ERR_TIMED_OUT";
        } else if (e instanceof UnknownHostException) {
            code = WebViewClient.ERROR_HOST_LOOKUP;
            description = "net::ERR_NAME_NOT_RESOLVED";
        } else if (e instanceof SSLException) {
            code = WebViewClient.ERROR_FAILED_SSL_HANDSHAKE;
            description = "net::ERR_SSL_PROTOCOL_ERROR";
        }
        WebViewClient client = getWebViewClient();
        WebChromeClient chrome = getWebChromeClient();
        progress = 100;
        if (client != null) client.onReceivedError(webView, code, description, url);
        if (chrome != null) chrome.onProgressChanged(webView, progress);
        if (client != null) client.onPageFinished(webView, url);
    }

    private void addText(String html, boolean heading) {
        // Closing p, div and li tags and br become line breaks before the tags are stripped.
        String text = text(html.replaceAll("(?i)</(p|div|li)>|<br\\s*/?>", "\n"));
        // Whitespace-only stretches between blocks add no view.
        if (!text.isEmpty()) {
            TextView view = new TextView(webView.getContext());
            view.setText(text);
            view.setTextColor(Color.BLACK);
            view.setTextSize(heading ? 22 : 16);
            if (heading) {
                view.setTypeface(Typeface.DEFAULT_BOLD);
            }
            page.addView(view);
        }
    }

    private void addButton(String onclick, String label) {
        Button button = new Button(webView.getContext());
        button.setText(label);
        button.setAllCaps(false);
        button.setOnClickListener(v -> {
            Matcher call = CALL.matcher(onclick.trim());
            // An onclick outside the NAME.METHOD('ARG') form, or naming no registered interface,
            // makes the click do nothing.
            Object bridge = call.matches() ? getJavascriptInterface(call.group(1)) : null;
            if (bridge == null) {
                return;
            }
            Thread thread = new Thread(() -> {
                // Every public method, inherited ones included, with that name, the annotation and
                // one parameter is invoked; reflective failures surface on the JavaBridge thread.
                for (Method method : bridge.getClass().getMethods()) {
                    if (method.getName().equals(call.group(2)) && method.isAnnotationPresent(JavascriptInterface.class)
                            && method.getParameterCount() == 1) {
                        try {
                            method.invoke(bridge, call.group(3));
                        } catch (ReflectiveOperationException e) {
                            throw new IllegalStateException(e);
                        }
                    }
                }
            }, "JavaBridge");
            thread.setDaemon(true);
            thread.start();
        });
        page.addView(button);
    }

    /** The text of some HTML: tags dropped, entities read, blank lines trimmed. */
    private static String text(String html) {
        // Script and style elements go with their content (the backreference matches the same
        // closing tag) before all other tags are stripped.
        String text = entities(html.replaceAll("(?is)<(script|style)[^>]*>.*?</\\1>", "").replaceAll("<[^>]*>", ""));
        // "a \n\n  b" becomes "a\nb": runs of spaces and tabs collapse and blank lines vanish.
        return text.replaceAll("[ \\t]+", " ").replaceAll("\\s*\\n\\s*", "\n").trim();
    }

    private static String entities(String s) {
        // &amp; is decoded last, so "&amp;lt;" yields "&lt;" rather than "<".
        return s.replace("&quot;", "\"").replace("&#39;", "'").replace("&lt;", "<").replace("&gt;", ">")
                .replace("&nbsp;", " ").replace("&amp;", "&");
    }
}
