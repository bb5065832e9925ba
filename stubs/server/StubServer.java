/*
 * Stand-in for the app's backend server (not available here): listens on this machine's loopback
 * address, http on port 80 and https on port 443 (the hosts file stubs/hosts points every placeholder
 * host of the app there), and hands each request to the route its path names (Routes). The https
 * certificate comes from the keystore the build makes (-Dstub.keystore, -Dstub.pass).
 * In the test JVM: StubServer.startOnce(). As its own process: java server.StubServer [keystore pass].
 */
package server;

import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.security.KeyStore;
import java.security.Provider;
import java.security.Security;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StubServer {
    /** A System property, not a static field: each Robolectric sandbox has its own copy of the statics. */
    private static final String STARTED = "stub.server.started";

    private StubServer() {
    }

    /** Starts both listeners once per JVM; nothing when -Dstub.external=true (the server runs as its own process). */
    public static void startOnce() {
        synchronized (System.getProperties()) {
            if (System.getProperty(STARTED) != null || Boolean.getBoolean("stub.external")) {
                return;
            }
            start(System.getProperty("stub.keystore"), System.getProperty("stub.pass"));
            System.setProperty(STARTED, "true");
        }
    }

    public static void main(String[] args) {
        start(args.length > 0 ? args[0] : System.getProperty("stub.keystore"),
                args.length > 1 ? args[1] : System.getProperty("stub.pass"));
        System.out.println("[stub-server] listening on ports 80 and 443");
    }

    private static void start(String keystore, String pass) {
        try {
            Router router = Routes.table();
            ExecutorService pool = Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "stub-server");
                t.setDaemon(true);
                return t;
            });
            InetAddress loopback = InetAddress.getByName(System.getProperty("stub.address", "127.0.0.1"));
            HttpServer http = HttpServer.create(new InetSocketAddress(loopback, 80), 0);
            HttpsServer https = HttpsServer.create(new InetSocketAddress(loopback, 443), 0);
            https.setHttpsConfigurator(new HttpsConfigurator(sslContext(keystore, pass)));
            for (HttpServer server : new HttpServer[]{http, https}) {
                server.createContext("/", router);
                server.setExecutor(pool);
                server.start();
            }
        } catch (Exception e) {
            throw new IllegalStateException("stub server did not start", e);
        }
    }

    private static SSLContext sslContext(String keystore, String pass) throws Exception {
        KeyStore p12 = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keystore)) {
            p12.load(in, pass.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
        kmf.init(p12, pass.toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS", "SunJSSE");
        ssl.init(kmf.getKeyManagers(), null, null);
        warmUp(ssl);
        return ssl;
    }

    /** SunJSSE sets up its key-exchange groups once, and fails to if Conscrypt is first in the provider list then. */
    private static void warmUp(SSLContext ssl) {
        Provider[] providers = Security.getProviders();
        int at = -1;
        for (int i = 0; i < providers.length; i++) {
            if (providers[i].getName().startsWith("Conscrypt")) {
                at = i;
                Security.removeProvider(providers[i].getName());
            }
        }
        ssl.createSSLEngine();
        if (at >= 0) {
            Security.insertProviderAt(providers[at], at + 1);
        }
    }
}
