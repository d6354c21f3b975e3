/*
 * Stand-in for the video caching proxy (AndroidVideoCache, repackaged as videocache; not served
 * on Maven). Only the members the SDK calls. No local proxy server: getProxyUrl hands back the
 * path of the file already in the cache directory (named md5(url)[.ext]), else the original URL.
 */
package videocache;

import android.content.Context;

import java.io.File;
import java.security.MessageDigest;

public class HttpProxyCacheServer {
    private final File cacheRoot;

    private HttpProxyCacheServer(File cacheRoot) {
        this.cacheRoot = cacheRoot;
    }

    /** The cached file's path when the video is complete in the cache, else url itself. */
    public String getProxyUrl(String url) {
        File file = new File(cacheRoot, fileName(url));
        return file.isFile() && file.length() > 0 ? file.getAbsolutePath() : url;
    }

    /** No local proxy server runs here, so there is nothing to stop; cached files stay usable. */
    public void shutdown() {
    }

    private static String fileName(String url) {
        String ext = "";
        int dot = url.lastIndexOf('.');
        int slash = url.lastIndexOf('/');
        if (dot != -1 && dot > slash && dot + 6 > url.length()) {
            ext = url.substring(dot + 1);
        }
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(url.getBytes())) {
                sb.append(String.format("%02x", b));
            }
            return ext.isEmpty() ? sb.toString() : sb + "." + ext;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static final class Builder {
        private File cacheRoot;

        public Builder(Context context) {
            cacheRoot = new File(context.getCacheDir(), "video-cache");
        }

        public Builder cacheDirectory(File dir) {
            cacheRoot = dir;
            return this;
        }

        public HttpProxyCacheServer build() {
            return new HttpProxyCacheServer(cacheRoot);
        }
    }
}
