/*
 * Shows a home-screen hero graphic in a WebView and supplies blocking HTTP helpers for fetching
 * its configuration and content. loadSettings copies the enabled flag and type from the
 * "home_animation" preferences into volatile fields, and render reads them. render then tries each
 * source in turn: a blank page when disabled, the stored SVG file, the stored binary image inlined
 * as a base64 data URI, the remembered source URL, and finally the default SVG. The network
 * helpers block on HttpURLConnection, and Android throws NetworkOnMainThreadException if they run
 * on the main thread.
 */
package app.xapp

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Base64
import android.util.Log
import android.webkit.WebSettings
import android.webkit.WebView
import app.browser.ApiHosts
import org.json.JSONObject
import java.io.File
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

object HomeAnimation {

    /**
     * Volatile, so values written by loadSettings on one thread are seen by render on another.
     */
    @Volatile var enabled: Boolean = true
    @Volatile var type: String = "svg"
    /**
     * A single worker thread, so tasks submitted here run one at a time in the order they were
     * submitted.
     */
    val executor: ExecutorService = Executors.newSingleThreadExecutor()
    val mainHandler = Handler(Looper.getMainLooper())

    /**
     * The SVG file holds markup that is read as text; the data file holds raw bytes for the raster
     * types, and render decides which one to read from the normalized type.
     */
    fun svgFile(context: Context) = File(context.filesDir, "home_hero.svg")
    fun dataFile(context: Context) = File(context.filesDir, "home_hero.bin")

    /**
     * Must run before render for stored values to take effect; until then render uses the
     * defaults, enabled and "svg". The type is stored as given and normalized only at render time.
     */
    fun loadSettings(activity: androidx.appcompat.app.AppCompatActivity) {
        val sp = activity.getSharedPreferences("home_animation", Context.MODE_PRIVATE)
        enabled = sp.getBoolean("enabled", true)
        type = sp.getString("type", "svg") ?: "svg"
    }

    /**
     * Any unknown, blank or null value becomes "svg". For example " JPEG " trims and lowercases to
     * "jpeg" and maps to "jpg", while "bmp" becomes "svg".
     */
    fun normalizeType(t: String?): String {
        val x = (t ?: "svg").trim().lowercase()
        return when (x) {
            "svg", "png", "jpg", "jpeg", "gif", "webp" -> if (x == "jpeg") "jpg" else x
            else -> "svg"
        }
    }

    /**
     * The inline markup is returned when the asset is missing or cannot be read.
     */
    fun defaultSvg(context: Context): String {
        return try {
            context.assets.open("home_hero_default.svg")
                .bufferedReader(Charsets.UTF_8)
                .use { it.readText() }
        } catch (_: Exception) {
            """<svg xmlns="http://www.w3.org/2000/svg" viewBox="0 0 400 120">
                <circle cx="130" cy="60" r="50" fill="#93C5FD" fill-opacity="0.25"/>
                <circle cx="270" cy="62" r="44" fill="#C4B5FD" fill-opacity="0.2"/>
            </svg>"""
        }
    }

    /**
     * The markup goes straight into the body, so the CSS stretches the svg element to fill the
     * viewport without scrolling.
     */
    fun renderSvg(webView: WebView, svg: String) {
        val html = """
            <!DOCTYPE html>
            <html><head>
            <meta name="viewport" content="width=device-width, initial-scale=1, maximum-scale=1"/>
            <style>
              html,body{margin:0;padding:0;background:transparent;overflow:hidden;height:100%;}
              svg{display:block;width:100%;height:100%;}
            </style>
            </head><body>$svg</body></html>
        """.trimIndent()
        webView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null)
    }

    fun render(webView: WebView, context: Context) {
        // A transparent WebView background lets the transparent page body show the host layout
        // behind it.
        webView.setBackgroundColor(android.graphics.Color.TRANSPARENT)
        webView.isVerticalScrollBarEnabled = false
        webView.isHorizontalScrollBarEnabled = false
        webView.settings.apply {
            @Suppress("SetJavaScriptEnabled")
            javaScriptEnabled = true
            domStorageEnabled = false
            loadWithOverviewMode = true
            useWideViewPort = true
            cacheMode = WebSettings.LOAD_DEFAULT
            mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
            allowFileAccess = true
        }

        // The client is set before any load below, so it handles every page this method loads.
        webView.webViewClient = HomeAnimationWebViewClient()

        // When disabled, a blank transparent page is loaded so that earlier content does not stay
        // on screen.
        if (!enabled) {
            val blank = "<html><body style='margin:0;background:transparent'></body></html>"
            webView.loadDataWithBaseURL(null, blank, "text/html", "UTF-8", null)
            return
        }

        val t = normalizeType(type)
        if (t == "svg") {
            // A missing or empty file, or a read failure, falls back to the default SVG.
            val svg = (svgFile(context).takeIf { it.exists() && it.length() > 0L }?.let {
                try {
                    it.readText(Charsets.UTF_8)
                } catch (_: Exception) {
                    null
                }
            }) ?: defaultSvg(context)
            renderSvg(webView, svg)
            return
        }

        // If the data file is missing or empty, render goes on to the stored source URL.
        val bin = dataFile(context)
        if (bin.exists() && bin.length() > 0L) {
            val mime = when (t) {
                "png" -> "image/png"
                "jpg" -> "image/jpeg"
                "gif" -> "image/gif"
                "webp" -> "image/webp"
                else -> "image/svg+xml"
            }
            // NO_WRAP keeps the base64 text on one line, so the data URI has no line breaks. The
            // encoding grows the size by about 4/3, so a 300 KB image becomes roughly 400 KB of
            // HTML.
            val b64 = Base64.encodeToString(bin.readBytes(), Base64.NO_WRAP)
            val html = """
            <!DOCTYPE html>
            <html><head>
            <meta name="viewport" content="width=device-width, initial-scale=1, maximum-scale=1"/>
            <style>
              html,body{margin:0;padding:0;background:transparent;overflow:hidden;height:100%;}
              img{display:block;width:100%;height:100%;object-fit:contain;}
            </style>
            </head><body><img src="data:$mime;base64,$b64" alt=""/></body></html>
        """.trimIndent()
            webView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null)
            return
        }

        // source_url is read from the same preferences file that loadSettings uses.
        val meta = context.getSharedPreferences("home_animation", Context.MODE_PRIVATE)
        val url = meta.getString("source_url", null)
        if (!url.isNullOrBlank()) {
            // The WebView fetches the image itself from the value returned by UrlUtils.resolve.
            webView.loadDataWithBaseURL(
                null,
                """
            <!DOCTYPE html>
            <html><head>
            <meta name="viewport" content="width=device-width, initial-scale=1, maximum-scale=1"/>
            <style>
              html,body{margin:0;padding:0;background:transparent;overflow:hidden;height:100%;}
              img{display:block;width:100%;height:100%;object-fit:contain;}
            </style>
            </head><body><img src="${UrlUtils.resolve(url)}" alt=""/></body></html>
        """.trimIndent(),
                "text/html",
                "UTF-8",
                null
            )
            return
        }

        renderSvg(webView, defaultSvg(context))
    }

    /**
     * Returns the body only for a 2xx status. For other statuses the error stream is read and
     * discarded, and the method returns null. Exceptions, including timeouts after 5 s to connect
     * or 12 s to read, are logged and give null.
     */
    fun downloadBytes(url: String): ByteArray? {
        var conn: HttpURLConnection? = null
        try {
            conn = URL(url).openConnection() as HttpURLConnection
            conn.connectTimeout = 5000
            conn.readTimeout = 12000
            conn.requestMethod = "GET"
            val rc = conn.responseCode
            val ins: InputStream? = if (rc in 200..299) conn.inputStream else conn.errorStream
            val data = ins?.readBytes()
            return if (rc in 200..299) data else null
        } catch (e: Exception) {
            Log.d("HomeAnimation", "fetch bytes fail: ${e.message}")
        } finally {
            conn?.disconnect()
        }
        return null
    }

    // Tries each API host in turn; the first one that answers is remembered.
    fun fetchConfig(): JSONObject? {
        for (base in ApiHosts.baseUrls) {
            var conn: HttpURLConnection? = null
            try {
                val url = URL(base.trimEnd('/') + "/api/home-animation")
                conn = url.openConnection() as HttpURLConnection
                conn.connectTimeout = 4000
                conn.readTimeout = 6000
                conn.requestMethod = "GET"
                val rc = conn.responseCode
                val ins: InputStream? = if (rc in 200..299) conn.inputStream else conn.errorStream
                val body = ins?.bufferedReader(Charsets.UTF_8)?.readText().orEmpty()
                if (rc in 200..299 && !body.isBlank()) {
                    UrlUtils.remember(base)
                    return JSONObject(body)
                }
            } catch (e: Exception) {
                Log.d("HomeAnimation", "fetch json fail $base/api/home-animation: ${e.message}")
            } finally {
                conn?.disconnect()
            }
        }
        return null
    }

    /**
     * Same pattern as downloadBytes, decoded as UTF-8 with an 8 s read timeout. A 2xx reply with
     * no stream yields an empty string instead of null.
     */
    fun downloadText(url: String): String? {
        var conn: HttpURLConnection? = null
        try {
            conn = URL(url).openConnection() as HttpURLConnection
            conn.connectTimeout = 5000
            conn.readTimeout = 8000
            conn.requestMethod = "GET"
            val rc = conn.responseCode
            val ins: InputStream? = if (rc in 200..299) conn.inputStream else conn.errorStream
            val body = ins?.bufferedReader(Charsets.UTF_8)?.readText().orEmpty()
            return if (rc in 200..299) body else null
        } catch (e: Exception) {
            Log.d("HomeAnimation", "fetch text fail: ${e.message}")
        } finally {
            conn?.disconnect()
        }
        return null
    }

    /**
     * Overwrites home_hero.meta with a small JSON object such as {"type":"png","url":"..."}. Write
     * failures are ignored.
     */
    fun onUpdated(activity: androidx.appcompat.app.AppCompatActivity, type: String, url: String) {
        try {
            val f = File(activity.filesDir, "home_hero.meta")
            val json = JSONObject().put("type", type).put("url", url).toString()
            f.writeText(json, Charsets.UTF_8)
        } catch (_: Exception) {
        }
    }

}
