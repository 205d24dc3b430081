// Stand-in for GeckoView's API: holds only the members this app calls, and renders nothing.
package org.mozilla.geckoview;

import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLDecoder;
import java.net.UnknownHostException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.net.ssl.SSLException;

/**
 * One tab's page. A load fetches the document itself (http and https only) and tells the delegates
 * what GeckoView would: load request, page start, location, progress, title, first paint, page
 * stop; or a load error when the document can't be fetched. Every delegate call is made on the main
 * thread, so a Robolectric test runs them by idling the main looper (more than once while a fetch
 * is still on its worker thread). The session keeps its own back/forward list.
 */
public class GeckoSession {
    public interface NavigationDelegate {
        default void onLocationChange(GeckoSession session, String url,
                List<PermissionDelegate.ContentPermission> perms, boolean hasUserGesture) {
        }

        default void onCanGoBack(GeckoSession session, boolean canGoBack) {
        }

        default void onCanGoForward(GeckoSession session, boolean canGoForward) {
        }

        /** Null or ALLOW lets the load go on; DENY stops it before the page starts. */
        default GeckoResult<AllowOrDeny> onLoadRequest(GeckoSession session, LoadRequest request) {
            return null;
        }

        default GeckoResult<String> onLoadError(GeckoSession session, String uri, WebRequestError error) {
            return null;
        }

        class LoadRequest {
            public final String uri;

            LoadRequest(String uri) {
                this.uri = uri;
            }
        }
    }

    public interface ProgressDelegate {
        default void onPageStart(GeckoSession session, String url) {
        }

        default void onPageStop(GeckoSession session, boolean success) {
        }

        default void onProgressChange(GeckoSession session, int progress) {
        }
    }

    public interface ContentDelegate {
        default void onTitleChange(GeckoSession session, String title) {
        }

        default void onFirstContentfulPaint(GeckoSession session) {
        }
    }

    public interface PermissionDelegate {
        /** Named in onLocationChange's signature only; the stand-in grants nothing, so none is made. */
        class ContentPermission {
            private ContentPermission() {
            }
        }
    }

    private static final Pattern TITLE = Pattern.compile("<title[^>]*>(.*?)</title>",
            Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
    private static final Pattern CHARSET = Pattern.compile("charset=\"?([\\w.:-]+)",
            Pattern.CASE_INSENSITIVE);
    // The title sits in the head, so a large document is not read to its end.
    private static final int MAX_READ_BYTES = 512 * 1024;

    private final GeckoSessionSettings settings;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private NavigationDelegate navigationDelegate;
    private ProgressDelegate progressDelegate;
    private ContentDelegate contentDelegate;

    // open, waitingForOpen and loadGeneration are guarded by this session, because a session may
    // be opened or closed off the main thread; everything else is touched on the main thread only.
    private boolean open;
    private final List<Runnable> waitingForOpen = new ArrayList<>();
    private int loadGeneration;
    private final List<String> history = new ArrayList<>();
    private int historyIndex = -1;
    private final List<String> loadUriCalls = new ArrayList<>();

    public GeckoSession() {
        this(null);
    }

    public GeckoSession(GeckoSessionSettings settings) {
        this.settings = settings != null ? settings : new GeckoSessionSettings.Builder().build();
    }

    public GeckoSessionSettings getSettings() {
        return settings;
    }

    /** Opens the session; loads asked for before this wait for it, as in GeckoView. */
    public void open(GeckoRuntime runtime) {
        final List<Runnable> waiting;
        synchronized (this) {
            open = true;
            waiting = new ArrayList<>(waitingForOpen);
            waitingForOpen.clear();
        }
        mainHandler.post(() -> {
            for (Runnable step : waiting) {
                step.run();
            }
        });
    }

    /** Closes the session; a load still in flight then tells its delegates nothing more. */
    public synchronized void close() {
        open = false;
        waitingForOpen.clear();
        loadGeneration++;
    }

    public synchronized boolean isOpen() {
        return open;
    }

    public void setNavigationDelegate(NavigationDelegate delegate) {
        navigationDelegate = delegate;
    }

    public NavigationDelegate getNavigationDelegate() {
        return navigationDelegate;
    }

    public void setProgressDelegate(ProgressDelegate delegate) {
        progressDelegate = delegate;
    }

    public ProgressDelegate getProgressDelegate() {
        return progressDelegate;
    }

    public void setContentDelegate(ContentDelegate delegate) {
        contentDelegate = delegate;
    }

    public ContentDelegate getContentDelegate() {
        return contentDelegate;
    }

    /**
     * Every URI passed to loadUri, in order. Not in GeckoView: it lets a test read what the app
     * asked the page to do, such as the bridge's javascript: replies.
     */
    public List<String> getLoadUriCalls() {
        synchronized (loadUriCalls) {
            return new ArrayList<>(loadUriCalls);
        }
    }

    public void loadUri(String uri) {
        synchronized (loadUriCalls) {
            loadUriCalls.add(uri);
        }
        // A javascript: URI runs a script in the current page and starts no load; the stand-in has
        // no page to run it in, so it is only recorded.
        if (uri.regionMatches(true, 0, "javascript:", 0, 11)) {
            return;
        }
        whenOpen(() -> {
            NavigationDelegate navigation = navigationDelegate;
            GeckoResult<AllowOrDeny> answer = navigation == null
                    ? null : navigation.onLoadRequest(this, new NavigationDelegate.LoadRequest(uri));
            if (answer != null && answer.value == AllowOrDeny.DENY) {
                return;
            }
            begin(uri, true);
        });
    }

    // Back, forward and reload walk the session's own list and, as in GeckoView, ask no load
    // request of the delegate.
    public void goBack() {
        whenOpen(() -> moveInHistory(-1));
    }

    public void goForward() {
        whenOpen(() -> moveInHistory(1));
    }

    public void reload() {
        whenOpen(() -> {
            if (historyIndex >= 0) {
                begin(history.get(historyIndex), false);
            }
        });
    }

    private void moveInHistory(int step) {
        int target = historyIndex + step;
        if (target < 0 || target >= history.size()) {
            return;
        }
        historyIndex = target;
        begin(history.get(target), false);
    }

    // Runs a step on the main thread, or keeps it until the session is opened.
    private void whenOpen(Runnable step) {
        mainHandler.post(() -> {
            synchronized (this) {
                if (!open) {
                    waitingForOpen.add(step);
                    return;
                }
            }
            step.run();
        });
    }

    // Starts a load that may go on: the page starts now, the document comes from a worker thread,
    // and the rest is told back on the main thread. A newer load or a close makes this one stale.
    private void begin(String uri, boolean newEntry) {
        final int generation;
        synchronized (this) {
            generation = ++loadGeneration;
        }
        ProgressDelegate progress = progressDelegate;
        if (progress != null) {
            progress.onPageStart(this, uri);
        }
        if (uri.equals("about:blank")) {
            finish(generation, uri, uri, "", null, newEntry);
            return;
        }
        int colon = uri.indexOf(':');
        String scheme = colon > 0 ? uri.substring(0, colon).toLowerCase(Locale.ROOT) : "";
        if (!scheme.equals("http") && !scheme.equals("https")) {
            WebRequestError error = scheme.isEmpty()
                    ? new WebRequestError(WebRequestError.ERROR_MALFORMED_URI, WebRequestError.ERROR_CATEGORY_URI)
                    : new WebRequestError(WebRequestError.ERROR_UNKNOWN_PROTOCOL, WebRequestError.ERROR_CATEGORY_URI);
            finish(generation, uri, null, null, error, newEntry);
            return;
        }
        String userAgent = settings.getUserAgentOverride();
        Thread worker = new Thread(() -> {
            String loadedUrl = null;
            String title = null;
            WebRequestError error = null;
            HttpURLConnection connection = null;
            try {
                connection = (HttpURLConnection) new URL(uri).openConnection();
                connection.setConnectTimeout(10_000);
                connection.setReadTimeout(15_000);
                if (userAgent != null) {
                    connection.setRequestProperty("User-Agent", userAgent);
                }
                // As in a browser, a page the server answers with an error status still loads.
                InputStream body = connection.getResponseCode() >= 400
                        ? connection.getErrorStream() : connection.getInputStream();
                // Redirects are followed, and the page's location is where they ended.
                loadedUrl = connection.getURL().toString();
                title = body == null ? "" : readTitle(body, connection.getContentType());
            } catch (MalformedURLException | IllegalArgumentException e) {
                error = new WebRequestError(WebRequestError.ERROR_MALFORMED_URI, WebRequestError.ERROR_CATEGORY_URI);
            } catch (UnknownHostException e) {
                error = new WebRequestError(WebRequestError.ERROR_UNKNOWN_HOST, WebRequestError.ERROR_CATEGORY_URI);
            } catch (SocketTimeoutException e) {
                error = new WebRequestError(WebRequestError.ERROR_NET_TIMEOUT, WebRequestError.ERROR_CATEGORY_NETWORK);
            } catch (ConnectException e) {
                error = new WebRequestError(WebRequestError.ERROR_CONNECTION_REFUSED, WebRequestError.ERROR_CATEGORY_NETWORK);
            } catch (SSLException e) {
                error = new WebRequestError(WebRequestError.ERROR_SECURITY_SSL, WebRequestError.ERROR_CATEGORY_SECURITY);
            } catch (IOException e) {
                error = new WebRequestError(WebRequestError.ERROR_NET_INTERRUPT, WebRequestError.ERROR_CATEGORY_NETWORK);
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
            String finalUrl = loadedUrl;
            String finalTitle = title;
            WebRequestError finalError = error;
            mainHandler.post(() -> finish(generation, uri, finalUrl, finalTitle, finalError, newEntry));
        }, "GeckoSession-load");
        worker.setDaemon(true);
        worker.start();
    }

    // Tells the delegates how a current load ended, after putting it in the history list (a failed
    // page is kept too, so that back leaves it and reload tries it again).
    private void finish(int generation, String uri, String loadedUrl, String title,
            WebRequestError error, boolean newEntry) {
        synchronized (this) {
            if (!open || generation != loadGeneration) {
                return;
            }
        }
        String entry = error == null ? loadedUrl : uri;
        if (newEntry) {
            history.subList(historyIndex + 1, history.size()).clear();
            history.add(entry);
            historyIndex = history.size() - 1;
        } else {
            history.set(historyIndex, entry);
        }
        NavigationDelegate navigation = navigationDelegate;
        ProgressDelegate progress = progressDelegate;
        ContentDelegate content = contentDelegate;
        if (error == null) {
            if (navigation != null) {
                navigation.onLocationChange(this, loadedUrl, new ArrayList<>(), false);
            }
            reportHistoryState(navigation);
            if (progress != null) {
                progress.onProgressChange(this, 100);
            }
            if (content != null) {
                content.onTitleChange(this, title);
                content.onFirstContentfulPaint(this);
            }
            if (progress != null) {
                progress.onPageStop(this, true);
            }
        } else {
            // As in GeckoView, a URI the delegate answers with is shown as the error page: the
            // location stays the failed address, and the error page's title is reported.
            GeckoResult<String> page = navigation == null ? null : navigation.onLoadError(this, uri, error);
            String pageTitle = page == null ? null : dataDocumentTitle(page.value);
            if (pageTitle != null && content != null) {
                content.onTitleChange(this, pageTitle);
            }
            reportHistoryState(navigation);
            if (progress != null) {
                progress.onPageStop(this, false);
            }
        }
    }

    private void reportHistoryState(NavigationDelegate navigation) {
        if (navigation != null) {
            navigation.onCanGoBack(this, historyIndex > 0);
            navigation.onCanGoForward(this, historyIndex < history.size() - 1);
        }
    }

    // The title of a data: document (the form the app's error page comes in), or null for any other URI.
    private static String dataDocumentTitle(String uri) {
        int comma = uri == null ? -1 : uri.indexOf(',');
        if (comma < 0 || !uri.regionMatches(true, 0, "data:", 0, 5)) {
            return null;
        }
        String header = uri.substring(5, comma);
        String data = uri.substring(comma + 1);
        try {
            byte[] bytes = header.toLowerCase(Locale.ROOT).endsWith(";base64")
                    ? Base64.getDecoder().decode(data)
                    : URLDecoder.decode(data, "UTF-8").getBytes(StandardCharsets.UTF_8);
            return readTitle(new ByteArrayInputStream(bytes), header);
        } catch (IOException | IllegalArgumentException e) {
            return null;
        }
    }

    // The document's <title> as text, entities decoded and white space collapsed; empty if none.
    private static String readTitle(InputStream body, String contentType) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        try (InputStream in = body) {
            int count;
            while (bytes.size() < MAX_READ_BYTES && (count = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, count);
            }
        }
        Charset charset = StandardCharsets.UTF_8;
        Matcher declared = CHARSET.matcher(contentType == null ? "" : contentType);
        if (declared.find()) {
            try {
                charset = Charset.forName(declared.group(1));
            } catch (IllegalArgumentException unknownCharset) {
                // An unknown charset name falls back to UTF-8.
            }
        }
        Matcher title = TITLE.matcher(new String(bytes.toByteArray(), charset));
        if (!title.find()) {
            return "";
        }
        String text = Html.fromHtml(title.group(1), Html.FROM_HTML_MODE_LEGACY).toString();
        return text.replaceAll("\\s+", " ").trim();
    }
}
