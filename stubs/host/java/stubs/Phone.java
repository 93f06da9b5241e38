/*
 * Stands in for the phone and its user, for the start command and the tests: Robolectric is the
 * device. Phone opens the app from its launcher entry as the home screen would, lets the app's
 * background work and main-thread messages run, follows each screen that the app opens, and tells
 * what is on the screen.
 */
package stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import io.reactivex.plugins.RxJavaPlugins;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import stubs.keystore.AndroidKeyStoreProvider;

public final class Phone {
    /** Rx tasks running now on any thread: the app's network calls run in them. */
    private static final AtomicInteger busy = new AtomicInteger();
    private static ActivityController<? extends Activity> current;

    static {
        RxJavaPlugins.setScheduleHandler(task -> () -> {
            busy.incrementAndGet();
            try {
                task.run();
            } finally {
                busy.decrementAndGet();
            }
        });
    }

    private Phone() {
    }

    /** Installs the host's parts and opens the launcher activity; returns the screen the app settles on. */
    public static Activity start() {
        AndroidKeyStoreProvider.install();
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        return open(launcher);
    }

    /** Opens the app's screen that the intent names, then each screen that it opens in turn. */
    public static Activity open(Intent intent) {
        try {
            Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            if (current != null) {
                current.pause().stop();
            }
            current = Robolectric.buildActivity(screen, intent).setup();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        return follow();
    }

    /** Lets the app work, then opens the next screen that it started within the app, if any. */
    public static Activity follow() {
        settle();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        if (next != null && next.getComponent() != null
                && next.getComponent().getPackageName().equals(RuntimeEnvironment.getApplication().getPackageName())) {
            shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            return open(next);
        }
        return current == null ? null : current.get();
    }

    /** Runs the main looper until neither it nor a background task has had work for a while. */
    public static void settle() {
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        long quietSince = System.currentTimeMillis();
        long end = quietSince + 20000;
        while (System.currentTimeMillis() < end && System.currentTimeMillis() - quietSince < 150) {
            if (busy.get() > 0 || !main.isIdle()) {
                quietSince = System.currentTimeMillis();
            }
            main.idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    /** The texts shown on the screen and in an open dialog, one a line: hints in [], "(disabled)" after a disabled control. */
    public static String texts(Activity activity) {
        List<String> lines = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), lines);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            lines.add("-- dialog --");
            collect(dialog.getWindow().getDecorView(), lines);
        }
        return String.join("\n", lines);
    }

    private static void collect(View view, List<String> lines) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            String line = text.getText().length() > 0 ? text.getText().toString()
                    : view instanceof EditText && text.getHint() != null ? "[" + text.getHint() + "]" : "";
            if (!line.isEmpty()) {
                lines.add(line + (view.isEnabled() ? "" : " (disabled)"));
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), lines);
            }
        }
    }

    /** Writes the screen as screen.png and its texts as screen.txt into the folder; returns the texts. */
    public static String show(Activity activity, File folder) throws IOException {
        folder.mkdirs();
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream png = new FileOutputStream(new File(folder, "screen.png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        }
        String texts = texts(activity);
        Files.writeString(new File(folder, "screen.txt").toPath(), texts + "\n");
        return texts;
    }
}
