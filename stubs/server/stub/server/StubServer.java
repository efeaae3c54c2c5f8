package stub.server;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.UnknownHostException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Stand-in for the app's backend: its HTTP API server with the object store (port 19999) and its
 * chat socket server (port 29999), the ports ServerConfig names for chat-server.example, bound at
 * the address the hosts file (stubs/hosts) gives that name. State lives in memory for the life of
 * the JVM.
 *
 * In-process: {@link #start()} (tests, the app's start runner). Alone:
 * {@code MAVEN_OPTS=-Djdk.net.hosts.file=stubs/hosts mvn -q test-compile exec:java -Dexec.classpathScope=test -Dexec.mainClass=stub.server.StubServer}.
 */
public final class StubServer {
    public static final int HTTP_PORT = 19999;
    public static final int SOCKET_PORT = 29999;
    // Set once the ports are bound; a system property, so a second copy of this class (another
    // class loader in the same JVM) sees it too.
    private static final String RUNNING = "stub.server.running";

    private StubServer() {
    }

    /**
     * Binds both servers once per JVM and returns; later calls return at once. The server threads
     * are daemons, so they do not keep the JVM alive.
     */
    public static void start() {
        synchronized (System.getProperties()) {
            if (System.getProperty(RUNNING) != null) {
                return;
            }
            System.setProperty("java.awt.headless", "true");
            String host = host();
            State state = new State();
            ChatSocket chat = new ChatSocket(state);
            try {
                chat.bind(host, SOCKET_PORT);
                HttpServer http = HttpServer.create(new InetSocketAddress(host, HTTP_PORT), 0);
                http.createContext("/", new Api(state, chat));
                http.setExecutor(daemonPool());
                // The dispatcher thread takes the daemon flag of the thread that starts it.
                Thread starter = new Thread(http::start, "stub-http-start");
                starter.setDaemon(true);
                starter.start();
                starter.join();
            } catch (IOException | InterruptedException e) {
                throw new IllegalStateException("stub server could not start", e);
            }
            System.setProperty(RUNNING, "true");
            System.out.println("Stub server: HTTP on " + host + ":" + HTTP_PORT + ", chat socket on " + host + ":" + SOCKET_PORT);
        }
    }

    /** The address the hosts file gives the server's name. */
    private static String host() {
        try {
            return InetAddress.getByName("chat-server.example").getHostAddress();
        } catch (UnknownHostException e) {
            throw new IllegalStateException("chat-server.example is not in the hosts file (-Djdk.net.hosts.file=stubs/hosts)", e);
        }
    }

    private static ExecutorService daemonPool() {
        return Executors.newFixedThreadPool(8, new ThreadFactory() {
            private int n;

            @Override
            public synchronized Thread newThread(Runnable r) {
                Thread t = new Thread(r, "stub-http-" + (++n));
                t.setDaemon(true);
                return t;
            }
        });
    }

    /** Runs the servers until the process is stopped. */
    public static void main(String[] args) throws InterruptedException {
        start();
        Thread.currentThread().join();
    }
}
