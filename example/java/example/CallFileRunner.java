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
import java.util.ArrayList;
import java.util.List;

import testutil.UnityHost;


/**
 * Plays Unity's part: starts a host Activity under Robolectric, makes it UnityPlayer's current
 * Activity, then runs the call file named by -Dcalls. Each line is "ClassName methodName arg…",
 * a static call made by reflection as Unity's CallStatic makes it (arguments by the method's
 * parameter types; a JSON value is one argument, spaces and all; the last one takes the rest of
 * the line; "null" gives null; a line that no method takes as written stops the run), or "idle MS",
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
                call(head[0], head[1], head.length > 2 ? head[2] : "", line);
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

    private static void call(String className, String methodName, String rest, String line) throws Exception {
        Class<?> type = Class.forName(className);
        List<int[]> words = words(rest);
        Method chosen = null;
        String[] args = null;
        for (Method m : type.getMethods()) {
            if (!m.getName().equals(methodName) || !Modifier.isStatic(m.getModifiers())) continue;
            int n = m.getParameterCount();
            if (n == 0 ? !words.isEmpty() : words.size() < n) continue;
            String[] parts = new String[n];
            for (int i = 0; i < n; i++) {
                parts[i] = i < n - 1 ? rest.substring(words.get(i)[0], words.get(i)[1]) : rest.substring(words.get(i)[0]);
            }
            // A JSON value as the last argument is the whole rest of the line.
            if (n > 0 && isJson(parts[n - 1]) && words.size() > n) continue;
            if (chosen == null || n > chosen.getParameterCount()) {
                chosen = m;
                args = parts;
            }
        }
        if (chosen == null) throw new NoSuchMethodException("no static " + className + "." + methodName + " takes the line: " + line);
        Class<?>[] types = chosen.getParameterTypes();
        Object[] values = new Object[types.length];
        for (int i = 0; i < types.length; i++) values[i] = convert(args[i], types[i]);
        Object result = chosen.invoke(null, values);
        if (chosen.getReturnType() != void.class) System.out.println("-> " + result);
    }

    private static boolean isJson(String s) {
        return s.startsWith("{") || s.startsWith("[");
    }

    /** Where each argument of rest starts and ends: words between spaces, a JSON value whole (its spaces and all). */
    private static List<int[]> words(String rest) {
        List<int[]> words = new ArrayList<>();
        int i = 0;
        while (i < rest.length()) {
            if (Character.isWhitespace(rest.charAt(i))) {
                i++;
                continue;
            }
            int start = i, depth = 0;
            boolean json = isJson(rest.substring(i)), quoted = false;
            for (; i < rest.length(); i++) {
                char c = rest.charAt(i);
                if (!json && Character.isWhitespace(c)) break;
                if (!json) continue;
                if (quoted) {
                    if (c == '\\') i++;
                    else if (c == '"') quoted = false;
                } else if (c == '"') {
                    quoted = true;
                } else if (c == '{' || c == '[') {
                    depth++;
                } else if ((c == '}' || c == ']') && --depth == 0) {
                    i++;
                    break;
                }
            }
            words.add(new int[]{start, Math.min(i, rest.length())});
        }
        return words;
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
