package example;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import testutil.UnityHost;


/**
 * Plays Unity's part: starts a host Activity under Robolectric, makes it UnityPlayer's current
 * Activity, then runs the call file named by -Dcalls. Each line is "ClassName methodName arg…",
 * a static call made by reflection as Unity's CallStatic makes it (arguments by the method's
 * parameter types; the last one takes the rest of the line; "null" gives null), or "idle MS",
 * which runs the main looper while background work goes on for MS milliseconds. Lines starting
 * with # are comments. Return values and UnitySendMessage calls are printed; with -Dshot=FILE.png
 * the Activity's window is saved as a picture at the end; -Dqualifiers sets the device's
 * Robolectric qualifiers (e.g. land); -Dlink=URI starts the Activity with a VIEW intent of URI, as
 * when a link opens the game.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CallFileRunner {

    @Test
    public void run() throws Exception {
        String qualifiers = System.getProperty("qualifiers");
        if (qualifiers != null && !qualifiers.isEmpty()) RuntimeEnvironment.setQualifiers(qualifiers);
        String link = System.getProperty("link");
        Activity activity = UnityHost.start(link == null || link.isEmpty() ? null : new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
        List<String> lines = Files.readAllLines(Paths.get(System.getProperty("calls")), StandardCharsets.UTF_8);
        for (String raw : lines) {
            String line = raw.trim();
            if (line.isEmpty() || line.startsWith("#")) continue;
            System.out.println("> " + line);
            String[] head = line.split("\\s+", 3);
            if (head[0].equals("idle")) {
                UnityHost.idle(Long.parseLong(head[1]));
            } else {
                call(head[0], head[1], head.length > 2 ? head[2] : "");
            }
        }
        UnityHost.idle(0);
        String shot = System.getProperty("shot");
        if (shot != null && !shot.isEmpty()) {
            View root = activity.getWindow().getDecorView();
            Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
            root.draw(new android.graphics.Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream(shot)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("saved " + shot);
        }
    }

    private static void call(String className, String methodName, String rest) throws Exception {
        Class<?> type = Class.forName(className);
        Method chosen = null;
        String[] args = null;
        for (Method m : type.getMethods()) {
            if (!m.getName().equals(methodName) || !Modifier.isStatic(m.getModifiers())) continue;
            int n = m.getParameterCount();
            String[] parts = n == 0 ? new String[0] : rest.isEmpty() ? new String[0] : rest.split("\\s+", n);
            if (parts.length == n && !splitsJson(parts) && (chosen == null || n > chosen.getParameterCount())) {
                chosen = m;
                args = parts;
            }
        }
        if (chosen == null) throw new NoSuchMethodException(className + "." + methodName + " taking " + rest);
        Class<?>[] types = chosen.getParameterTypes();
        Object[] values = new Object[types.length];
        for (int i = 0; i < types.length; i++) values[i] = convert(args[i], types[i]);
        Object result = chosen.invoke(null, values);
        if (chosen.getReturnType() != void.class) System.out.println("-> " + result);
    }

    /** A JSON value may hold spaces: a split that leaves one unclosed before the last argument is wrong. */
    private static boolean splitsJson(String[] parts) {
        for (int i = 0; i < parts.length - 1; i++) {
            if (parts[i].startsWith("{") && !parts[i].endsWith("}") || parts[i].startsWith("[") && !parts[i].endsWith("]")) return true;
        }
        return false;
    }

    private static Object convert(String s, Class<?> t) {
        if (s.equals("null") && !t.isPrimitive()) return null;
        if (t == int.class || t == Integer.class) return Integer.parseInt(s);
        if (t == long.class || t == Long.class) return Long.parseLong(s);
        if (t == boolean.class || t == Boolean.class) return Boolean.parseBoolean(s);
        if (t == float.class || t == Float.class) return Float.parseFloat(s);
        if (t == double.class || t == Double.class) return Double.parseDouble(s);
        return s;
    }
}
