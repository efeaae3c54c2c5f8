package com.drameto.chat.testing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import com.drameto.fundation.util.PermissionUtils;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.robolectric.RuntimeEnvironment;

import butterknife.internal.DebouncingOnClickListener;

import stub.server.StubServer;

/**
 * Test side of the app's host and backend: starts the backend stand-in, gives the device what a
 * phone has (an id, the permissions its user granted), reads the codes the stand-in's SMS, mail
 * and captcha gateways print, and runs the main looper until the app has done something.
 */
public final class Backend {
    private static final String LINES = "test.server.output";

    private Backend() {
    }

    /** Call first in each test: the server is started once per JVM. */
    public static void start() {
        enableTaps();
        recordOutput();
        StubServer.start();
        Application app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "0123456789abcdef");
        shadowOf(app).grantPermissions(PermissionUtils.PERMISSIONS);
    }

    /** The last code the stand-in printed on a line starting with prefix, e.g. "SMS to 13800000001". */
    public static String lastCode(String prefix) {
        List<String> lines = lines();
        synchronized (lines) {
            for (int i = lines.size() - 1; i >= 0; i--) {
                if (lines.get(i).startsWith(prefix)) {
                    Matcher m = Pattern.compile("(\\w+)$").matcher(lines.get(i).trim());
                    if (m.find()) {
                        return m.group(1);
                    }
                }
            }
        }
        fail("the server printed no line starting with " + prefix);
        return null;
    }

    /** How many lines starting with prefix the stand-in has printed so far. */
    public static int count(String prefix) {
        List<String> lines = lines();
        int n = 0;
        synchronized (lines) {
            for (String line : lines) {
                if (line.startsWith(prefix)) {
                    n++;
                }
            }
        }
        return n;
    }

    /** The intent the activity started last, checked to be for the expected screen. */
    public static Intent next(Activity from, Class<? extends Activity> expected) {
        Intent i = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), i.getComponent().getClassName());
        return i;
    }

    /** Runs the main looper until condition holds; fails after 10 s. */
    public static void await(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        fail("timed out waiting for " + what);
    }

    /**
     * ButterKnife lifts a tap's debounce with a task on the main looper; a test that ended before
     * it ran (the looper is reset between tests) would leave every later bound click ignored, so
     * taps start enabled, as in a new process.
     */
    private static void enableTaps() {
        try {
            Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
            enabled.setAccessible(true);
            enabled.setBoolean(null, true);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @SuppressWarnings("unchecked")
    private static List<String> lines() {
        return (List<String>) System.getProperties().get(LINES);
    }

    /**
     * Copies standard output line by line into a list kept in the system properties, which every
     * class loader of the JVM shares (Robolectric loads test classes in its own).
     */
    private static void recordOutput() {
        synchronized (System.getProperties()) {
            if (System.getProperties().get(LINES) != null) {
                return;
            }
            final List<String> lines = new ArrayList<>();
            System.getProperties().put(LINES, lines);
            final PrintStream original = System.out;
            System.setOut(new PrintStream(new OutputStream() {
                private final StringBuilder line = new StringBuilder();

                @Override
                public synchronized void write(int b) {
                    original.write(b);
                    if (b == '\n') {
                        synchronized (lines) {
                            lines.add(line.toString());
                        }
                        line.setLength(0);
                    } else {
                        line.append((char) b);
                    }
                }
            }, true));
        }
    }
}
