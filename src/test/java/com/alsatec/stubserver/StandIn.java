package com.alsatec.stubserver;

import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.BindException;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.tools.JavaCompiler;
import javax.tools.ToolProvider;

/**
 * Runs the server stand-in (stubs/server) in the test's JVM on port 8080 and the store page's proxy on 8443:
 * its sources are compiled once into target/stand-in-server and loaded apart from the app's classes;
 * each start uses its own copy of stubs/server/data (which a test may change) and its own empty state
 * folder. The app's host names reach it through stubs/hosts, and HTTPS through the https.proxyHost and
 * https.proxyPort properties (surefire's argLine).
 */
public final class StandIn {
    private static Class<?> serverClass;
    private static Object server;
    private static Path data;

    private StandIn() {
    }

    public static synchronized void start() throws Exception {
        if (serverClass == null) {
            Path out = Paths.get("target", "stand-in-server");
            Files.createDirectories(out);
            List<String> args = new ArrayList<>();
            args.add("-d");
            args.add(out.toString());
            try (Stream<Path> files = Files.walk(Paths.get("stubs", "server", "src"))) {
                args.addAll(files.filter(p -> p.toString().endsWith(".java")).map(Path::toString).collect(Collectors.toList()));
            }
            JavaCompiler javac = ToolProvider.getSystemJavaCompiler();
            if (javac.run(null, null, null, args.toArray(new String[0])) != 0) {
                throw new IllegalStateException("stubs/server does not compile");
            }
            URLClassLoader loader = new URLClassLoader(new URL[]{out.toUri().toURL()}, ClassLoader.getSystemClassLoader().getParent());
            serverClass = loader.loadClass("com.alsatec.stubserver.StandInServer");
        }
        stop();
        Path state = Files.createTempDirectory("stand-in-state");
        data = Files.createTempDirectory("stand-in-data");
        try (Stream<Path> files = Files.list(Paths.get("stubs", "server", "data"))) {
            for (Path file : (Iterable<Path>) files::iterator) {
                Files.copy(file, data.resolve(file.getFileName()));
            }
        }
        Object next = serverClass.getConstructor(Path.class, Path.class).newInstance(data, state);
        // Another test run on this machine may hold a port for a while: wait for it (at most 60 s). Any other
        // refusal, such as a port this user may not bind, ends the start at once.
        for (int attempt = 0; ; attempt++) {
            try {
                serverClass.getMethod("start", int.class, int.class).invoke(next, 8080, 8443);
                break;
            } catch (InvocationTargetException e) {
                // Frees the port this attempt may have taken before the other was refused.
                serverClass.getMethod("stop").invoke(next);
                if (!(e.getCause() instanceof BindException) || !String.valueOf(e.getCause().getMessage()).contains("in use")
                        || attempt >= 120) {
                    throw e;
                }
                Thread.sleep(500);
            }
        }
        server = next;
    }

    public static synchronized void stop() throws Exception {
        if (server != null) {
            serverClass.getMethod("stop").invoke(server);
            server = null;
        }
    }

    /** The running server's data folder: a test may write the files it reads per request. */
    public static Path data() {
        return data;
    }

    @SuppressWarnings("unchecked")
    public static List<Map<String, String>> feedback() throws Exception {
        return (List<Map<String, String>>) serverClass.getMethod("getFeedback").invoke(server);
    }

    @SuppressWarnings("unchecked")
    public static List<Map<String, String>> collected() throws Exception {
        return (List<Map<String, String>>) serverClass.getMethod("getCollected").invoke(server);
    }

    public static int newsActionCount(String contentId, String action) throws Exception {
        Method m = serverClass.getMethod("getNewsActionCount", String.class, String.class);
        return (Integer) m.invoke(server, contentId, action);
    }

    /**
     * Lets network replies and main-thread callbacks run until the condition holds (at most 10 s).
     */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200 && !condition.call(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        ShadowLooper.idleMainLooper();
    }
}
