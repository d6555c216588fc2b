// Stands in for the device's network route to the backend: once installed, with the system property
// syrono.backend.url set (http://127.0.0.1:PORT), https URLs of hosts ending in ".example" connect there
// with the same path; every other https URL keeps the JDK's handler.
package host;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.Proxy;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.net.URLStreamHandlerFactory;

public final class BackendRedirect implements URLStreamHandlerFactory {
    public static final String PROPERTY = "syrono.backend.url";
    // Made before the factory is set, so it carries the JDK's own https handler for other hosts.
    private static URL jdkHttps;

    public static synchronized void install() {
        if (jdkHttps != null) return;
        try {
            jdkHttps = new URL("https://localhost/");
            URL.setURLStreamHandlerFactory(new BackendRedirect());
        } catch (MalformedURLException e) {
            throw new IllegalStateException(e);
        } catch (Error alreadySet) {
            // One factory per JVM: the one set first (an earlier sandbox) reads the same property.
        }
    }

    /** Installs the handler and points the backend hosts at baseUrl (null: back to the real hosts). */
    public static void pointAt(String baseUrl) {
        install();
        if (baseUrl == null) System.clearProperty(PROPERTY); else System.setProperty(PROPERTY, baseUrl);
    }

    @Override
    public URLStreamHandler createURLStreamHandler(String protocol) {
        return "https".equals(protocol) ? new Handler() : null;
    }

    private static final class Handler extends URLStreamHandler {
        @Override
        protected URLConnection openConnection(URL u) throws IOException {
            return openConnection(u, null);
        }

        @Override
        protected URLConnection openConnection(URL u, Proxy proxy) throws IOException {
            String base = System.getProperty(PROPERTY, "");
            if (base.isEmpty() || !u.getHost().endsWith(".example")) {
                URL real = new URL(jdkHttps, u.toExternalForm());
                return proxy == null ? real.openConnection() : real.openConnection(proxy);
            }
            // Unlike the device's route, this connects over plain HTTP without TLS, so the result
            // is an HttpURLConnection and never an HttpsURLConnection.
            URLConnection connection = new URL(base + u.getFile()).openConnection();
            // The server sees loopback as Host; this tells it which of the app's hosts was asked.
            connection.setRequestProperty("X-Forwarded-Host", u.getHost());
            return connection;
        }

        @Override
        protected int getDefaultPort() {
            return 443;
        }
    }
}
