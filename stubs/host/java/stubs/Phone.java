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
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import stubs.keystore.AndroidKeyStoreProvider;

public final class Phone {
    /** Rx tasks running now, on any thread: the app's network calls run in them. */
    private static final AtomicInteger running = new AtomicInteger();
    /**
     * Rx tasks scheduled and not yet run, with when they were scheduled. A task that a disposal
     * takes off its queue never runs, so one that waits over two seconds counts no more.
     */
    private static final Map<Runnable, Long> waiting = new ConcurrentHashMap<>();
    private static final Deque<ActivityController<? extends Activity>> screens = new ArrayDeque<>();

    static {
        RxJavaPlugins.setScheduleHandler(task -> {
            Runnable counted = new Runnable() {
                @Override
                public void run() {
                    waiting.remove(this);
                    running.incrementAndGet();
                    try {
                        task.run();
                    } finally {
                        running.decrementAndGet();
                    }
                }
            };
            waiting.put(counted, System.currentTimeMillis());
            return counted;
        });
    }

    private Phone() {
    }

    /** Installs the host's parts and opens the launcher activity; returns the screen the app settles on. */
    public static Activity start() {
        AndroidKeyStoreProvider.install();
        screens.clear();
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        return open(launcher);
    }

    /** Opens the app's screen that the intent names, above the others, then follows the app. */
    public static Activity open(Intent intent) {
        ActivityController<? extends Activity> below = screens.isEmpty() ? null : screens.peek();
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
            while (!screens.isEmpty()) {
                screens.pop().pause().stop().destroy();
            }
        } else if (below != null) {
            below.pause().stop();
        }
        try {
            Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            screens.push(Robolectric.buildActivity(screen, intent).setup());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        return follow();
    }

    /**
     * Lets the app work, then opens the next screen that it started within the app, or closes a
     * screen that finished (handing its result back) and shows the one below it.
     */
    public static Activity follow() {
        settle();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        if (next != null && next.getComponent() != null
                && next.getComponent().getPackageName().equals(RuntimeEnvironment.getApplication().getPackageName())) {
            shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            return open(next);
        }
        if (screens.size() > 1 && screens.peek().get().isFinishing()) {
            ActivityController<? extends Activity> closed = screens.pop();
            Activity shown = screen();
            Intent started = closed.getIntent();
            closed.pause().stop().destroy();
            ShadowActivity.IntentForResult request = shadowOf(shown).peekNextStartedActivityForResult();
            if (request != null && request.intent.filterEquals(started)) {
                shadowOf(shown).receiveResult(started, shadowOf(closed.get()).getResultCode(), shadowOf(closed.get()).getResultIntent());
            }
            screens.peek().restart().resume();
            return follow();
        }
        return screens.isEmpty() ? null : screens.peek().get();
    }

    /** Recreates the screen on top, as turning the phone does, then follows the app. */
    public static Activity recreate() {
        screens.peek().recreate();
        return follow();
    }

    /** The screen on top. */
    public static Activity screen() {
        return screens.peek().get();
    }

    /** Taps the shown view with that text, in the open dialog or else on the screen, then follows the app. */
    public static Activity tap(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        View view = dialog != null && dialog.isShowing() ? find(dialog.getWindow().getDecorView(), text) : null;
        if (view == null) {
            view = find(screen().getWindow().getDecorView(), text);
        }
        if (view == null) {
            throw new AssertionError("Nothing shows \"" + text + "\":\n" + texts(screen()));
        }
        view.performClick();
        return follow();
    }

    private static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Runs the main looper until neither it nor a background task has had work for a while. */
    public static void settle() {
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        long quietSince = System.currentTimeMillis();
        long end = quietSince + 20000;
        while (System.currentTimeMillis() < end && System.currentTimeMillis() - quietSince < 150) {
            if (busy() || !main.isIdle()) {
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

    private static boolean busy() {
        long now = System.currentTimeMillis();
        waiting.values().removeIf(scheduled -> now - scheduled > 2000);
        return running.get() > 0 || !waiting.isEmpty();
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
