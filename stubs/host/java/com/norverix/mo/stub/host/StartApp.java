/*
 * The start example (README "Start"): the host's part of starting the app, as a device would and
 * no more. It starts the API server replacement on 127.0.0.1 and points the app at it, installs
 * the keystore and device stand-ins, starts the launcher activity the package manager resolves for
 * the package's MAIN/LAUNCHER intent, starts the activities the app asks for, and lets the main looper
 * run until the app waits for the user (nothing changes on screen and no request is in flight).
 * It clicks nothing. Then it prints the foreground activity, its dialogs and a web view's URL, and
 * writes a PNG of the screen, dialogs included, to target/start-screen.png. Real drawing needs
 * Robolectric's native graphics; where its native runtime has no build for this host, the PNG
 * stays blank and it says so. Not a test: surefire's default includes skip it; run it with
 * -Dtest=StartApp.
 */
package com.norverix.mo.stub.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;

import com.norverix.mo.comapilib.retrofit.ApiServerManager;
import com.norverix.mo.comapilib.retrofit.RetrofitApi;
import com.norverix.mo.stub.apiserver.ApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.model.InitializationError;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

@RunWith(StartApp.Runner.class)
@Config(qualifiers = "w360dp-h760dp-xhdpi")
public class StartApp {

    /**
     * Robolectric with native graphics where its native runtime has a build for this host.
     */
    public static class Runner extends RobolectricTestRunner {
        static final boolean NATIVE = nativeRuntimeAvailable();

        static {
            if (NATIVE) {
                System.setProperty("robolectric.graphicsMode", "NATIVE");
            }
        }

        public Runner(Class<?> testClass) throws InitializationError {
            super(testClass);
        }

        static boolean nativeRuntimeAvailable() {
            String os = System.getProperty("os.name").toLowerCase(Locale.ROOT);
            String arch = System.getProperty("os.arch").toLowerCase(Locale.ROOT);
            os = os.contains("linux") ? "linux" : os.contains("mac") ? "mac" : os.contains("win") ? "windows" : os;
            arch = arch.equals("amd64") || arch.equals("x86_64") ? "x86_64" : arch.equals("arm64") ? "aarch64" : arch;
            return Runner.class.getClassLoader().getResource("native/" + os + "/" + arch + "/") != null;
        }
    }

    private final List<ActivityController<? extends Activity>> started = new ArrayList<>();

    @Test
    public void start() throws Exception {
        ApiServer server = ApiServer.start(0);
        System.setProperty(RetrofitApi.API_SERVER_PROPERTY, server.getBaseUrl());
        System.setProperty(RetrofitApi.IF_SERVER_PROPERTY, server.getBaseUrl());
        AndroidKeyStoreProvider.install();
        HostDevices.install(RuntimeEnvironment.getApplication());
        System.out.println("API server replacement: " + server.getBaseUrl());

        Application app = RuntimeEnvironment.getApplication();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        start(launcher);

        String state = null;
        long now = System.currentTimeMillis();
        long end = now + 30000;
        long quietSince = now;
        while (now < end && now - quietSince < 2000) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null) {
                start(next);
                continue;
            }
            String current = describe(foreground());
            if (!current.equals(state) || ApiServerManager.requestCount > 0) {
                state = current;
                quietSince = now;
            }
            Thread.sleep(20);
            now = System.currentTimeMillis();
        }
        System.out.print(state);
        System.out.println("Screenshot: " + screenshot(foreground()).getAbsolutePath()
                + (Runner.NATIVE ? "" : " (blank: no Robolectric native graphics for this host)"));
        server.stop();
    }

    /**
     * Starts the activity the intent resolves to, as the system would, and stops the one that
     * finished.
     */
    private void start(Intent intent) {
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        if (info == null) {
            System.out.println("Nothing handles " + intent);
            return;
        }
        Activity current = foreground();
        try {
            Class<? extends Activity> type = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
            intent.setComponent(new ComponentName(info.activityInfo.packageName, info.activityInfo.name));
            started.add(Robolectric.buildActivity(type, intent).setup());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        for (ActivityController<? extends Activity> controller : started) {
            if (controller.get() == current && current.isFinishing()) {
                controller.pause().stop().destroy();
            }
        }
    }

    private Activity foreground() {
        for (int i = started.size() - 1; i >= 0; i--) {
            if (!started.get(i).get().isFinishing()) {
                return started.get(i).get();
            }
        }
        return started.isEmpty() ? null : started.get(started.size() - 1).get();
    }

    private static List<Dialog> showingDialogs() {
        List<Dialog> dialogs = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                dialogs.add(dialog);
            }
        }
        return dialogs;
    }

    private static String describe(Activity activity) {
        StringBuilder text = new StringBuilder("Foreground activity: ").append(activity.getClass().getName())
                .append(activity.isFinishing() ? " (finished)" : "").append('\n');
        WebView webView = find(activity.getWindow().getDecorView(), WebView.class);
        if (webView != null) {
            text.append("Web view URL: ").append(shadowOf(webView).getLastLoadedUrl()).append('\n');
        }
        if (activity instanceof androidx.fragment.app.FragmentActivity) {
            for (androidx.fragment.app.Fragment fragment : ((androidx.fragment.app.FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
                if (fragment instanceof androidx.fragment.app.DialogFragment && fragment.isAdded()) {
                    text.append("Dialog: ").append(fragment.getClass().getName()).append('\n');
                }
            }
        }
        for (Dialog dialog : showingDialogs()) {
            text.append("Showing window: ").append(dialog.getClass().getName()).append('\n');
        }
        return text.toString();
    }

    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Draws the activity's window, then each showing dialog's window over it (dimmed behind when
     * the window asks), centered as the window manager places a dialog.
     */
    private static File screenshot(Activity activity) throws Exception {
        View decor = activity.getWindow().getDecorView();
        int width = decor.getWidth();
        int height = decor.getHeight();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        decor.draw(canvas);
        for (Dialog dialog : showingDialogs()) {
            WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
            if ((params.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) {
                canvas.drawColor(Color.argb(Math.round(params.dimAmount * 255), 0, 0, 0));
            }
            View window = dialog.getWindow().getDecorView();
            canvas.save();
            canvas.translate((width - window.getWidth()) / 2f, (height - window.getHeight()) / 2f);
            window.draw(canvas);
            canvas.restore();
        }
        File file = new File("target/start-screen.png");
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
