package com.galvimex.andbeinconnect;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.time.Duration;

import localbackend.LocalBackend;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README start command, not a test (its name does not match surefire's includes): starts the
 * local backend, fires the launcher intent (or the intent given by -Dlaunch.activity,
 * -Dlaunch.action and -Dlaunch.extras=key=value,key=value), then starts every activity the app
 * itself starts, as the device would, while the app's own flow runs. At the end it prints the view
 * tree of the screen in front (and of a dialog over it) with its texts and writes target/screen.png.
 * -Dlaunch.seconds bounds the run (default 20). Run: mvn -q test -Dtest=LaunchScreen
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
public class LaunchScreen {

    public static void main(String[] args) {
        System.exit(JUnitCore.runClasses(LaunchScreen.class).wasSuccessful() ? 0 : 1);
    }

    @Test
    public void launch() throws Exception {
        LocalBackend.ensureStarted();
        Context ctx = RuntimeEnvironment.getApplication();
        Intent intent = startIntent(ctx);
        Activity activity = start(intent);
        long end = System.currentTimeMillis() + 1000L * Integer.getInteger("launch.seconds", 20);
        while (System.currentTimeMillis() < end) {
            // the app's background requests answer on other threads; its main thread runs here
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && next.getComponent() != null
                    && next.getComponent().getPackageName().equals(ctx.getPackageName())) {
                activity = start(next);
            }
        }
        View root = activity.getWindow().getDecorView();
        System.out.println("== " + activity.getClass().getName() + (activity.isFinishing() ? " (finishing)" : ""));
        dump(root, "");
        Dialog dialog = ShadowDialog.getLatestDialog();
        View shown = root;
        if (dialog != null && dialog.isShowing()) {
            shown = dialog.getWindow().getDecorView();
            System.out.println("== dialog over it");
            dump(shown, "");
        }
        if (shown.getWidth() > 0 && shown.getHeight() > 0) {
            Bitmap bmp = Bitmap.createBitmap(shown.getWidth(), shown.getHeight(), Bitmap.Config.ARGB_8888);
            shown.draw(new Canvas(bmp));
            try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
                bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
    }

    private static Intent startIntent(Context ctx) throws ClassNotFoundException {
        String activity = System.getProperty("launch.activity");
        Intent intent = activity == null || activity.isEmpty()
                ? ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName())
                : new Intent().setClassName(ctx, activity);
        String action = System.getProperty("launch.action");
        if (action != null && !action.isEmpty()) {
            intent.setAction(action.startsWith("+") ? ctx.getPackageName() + action.substring(1) : action);
        }
        String extras = System.getProperty("launch.extras");
        if (extras != null && !extras.isEmpty()) {
            for (String pair : extras.split(",")) {
                String[] kv = pair.split("=", 2);
                intent.putExtra(kv[0], kv.length > 1 ? kv[1] : "");
            }
        }
        return intent;
    }

    @SuppressWarnings("unchecked")
    private static Activity start(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        System.out.println("-> " + cls.getName() + " action=" + intent.getAction() + " extras=" + intent.getExtras());
        return Robolectric.buildActivity(cls, intent).setup().visible().get();
    }

    private static void dump(View v, String indent) {
        if (v.getVisibility() != View.VISIBLE) return;
        String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
        String id = v.getId() != View.NO_ID ? " #" + safeName(v) : "";
        System.out.println(indent + v.getClass().getSimpleName() + id + text);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), indent + "  ");
        }
    }

    private static String safeName(View v) {
        try { return v.getResources().getResourceEntryName(v.getId()); } catch (RuntimeException e) { return Integer.toHexString(v.getId()); }
    }
}
