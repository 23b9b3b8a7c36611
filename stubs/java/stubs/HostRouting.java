/*
 * Stand-in for the network path to the video site's hosts that the app code hard-codes: a
 * java.net.URLStreamHandlerFactory that sends http/https URLs for those hosts to
 * stubs.VideoSiteStub on 127.0.0.1 (same path and query, header X-Original-Host naming the asked
 * host). URLs for any other host keep the JDK's own http/https handlers.
 */
package stubs;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.Proxy;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.net.URLStreamHandlerFactory;
import java.util.Locale;
import java.util.Set;

public final class HostRouting {

    /** Hosts named in src/main (code and res/values/strings.xml api_host). */
    static final Set<String> HOSTS = Set.of(
            "www.tiktok.com",
            "tiktok.com",
            "m.tiktok.com",
            "vm.tiktok.com",
            "vt.tiktok.com",
            VideoSiteStub.RAPID_HOST,
            "api16-normal-c-useast1a.tiktokv.com");

    /*
     * Kept in system properties, not static fields, so the state is one per JVM even when this class
     * is loaded by more than one class loader (Robolectric's sandbox loader and the test runner's).
     */
    private static final String PORT_PROPERTY = "stubs.hostRouting.port";
    private static final String INSTALLED_PROPERTY = "stubs.hostRouting.installed";

    private HostRouting() {
    }

    /**
     * Points the hosts at the stub on this port. The factory is installed once per JVM; later calls
     * only change the port.
     */
    public static void install(int port) {
        System.setProperty(PORT_PROPERTY, Integer.toString(port));
        synchronized (URL.class) {
            if (System.getProperty(INSTALLED_PROPERTY) != null) {
                return;
            }
            URL httpDefault;
            URL httpsDefault;
            try {
                // Made before the factory is set, so they hold the JDK's default handlers.
                httpDefault = new URL("http://127.0.0.1/");
                httpsDefault = new URL("https://127.0.0.1/");
            } catch (MalformedURLException e) {
                throw new IllegalStateException(e);
            }
            URL.setURLStreamHandlerFactory(new Factory(httpDefault, httpsDefault));
            System.setProperty(INSTALLED_PROPERTY, "true");
        }
    }

    static boolean isRouted(String host) {
        return host != null && HOSTS.contains(host.toLowerCase(Locale.ROOT));
    }

    private static final class Factory implements URLStreamHandlerFactory {
        private final URL httpDefault;
        private final URL httpsDefault;

        Factory(URL httpDefault, URL httpsDefault) {
            this.httpDefault = httpDefault;
            this.httpsDefault = httpsDefault;
        }

        @Override
        public URLStreamHandler createURLStreamHandler(String protocol) {
            switch (protocol.toLowerCase(Locale.ROOT)) {
                case "http":
                    return new Handler(httpDefault, httpDefault, 80);
                case "https":
                    return new Handler(httpsDefault, httpDefault, 443);
                default:
                    return null;
            }
        }
    }

    private static final class Handler extends URLStreamHandler {
        /** A URL of the same protocol carrying the JDK's handler; new URL(context, spec) inherits it. */
        private final URL defaultContext;
        /** A plain http URL with the JDK's handler, for the connection to the stub. */
        private final URL httpDefault;
        private final int defaultPort;

        Handler(URL defaultContext, URL httpDefault, int defaultPort) {
            this.defaultContext = defaultContext;
            this.httpDefault = httpDefault;
            this.defaultPort = defaultPort;
        }

        @Override
        protected int getDefaultPort() {
            return defaultPort;
        }

        @Override
        protected URLConnection openConnection(URL u) throws IOException {
            return open(u, null);
        }

        @Override
        protected URLConnection openConnection(URL u, Proxy p) throws IOException {
            if (p == null) {
                throw new IllegalArgumentException("proxy can not be null");
            }
            return open(u, p);
        }

        private URLConnection open(URL u, Proxy p) throws IOException {
            String port = System.getProperty(PORT_PROPERTY);
            String host = u.getHost();
            if (port != null && isRouted(host)) {
                String file = u.getFile().isEmpty() ? "/" : u.getFile();
                URL target = new URL(httpDefault, "http://127.0.0.1:" + port + file);
                URLConnection connection = target.openConnection(Proxy.NO_PROXY);
                connection.setRequestProperty("X-Original-Host", host.toLowerCase(Locale.ROOT));
                return connection;
            }
            URL same = new URL(defaultContext, u.toExternalForm());
            return p == null ? same.openConnection() : same.openConnection(p);
        }
    }
}
