package com.alvara.yuxin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alvara.library.utils.AppClient;
import com.alvara.yuxin.util.SaveInfo;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import backend.BackendServer;
import okhttp3.OkHttpClient;

/**
 * Plays the device around the app in Robolectric, for the runner and the tests: the backend
 * stand-in on 127.0.0.1, an activity stack where a started activity becomes the screen and a
 * finished one hands its result back, started and bound services that run, granted permissions,
 * and taps, typing and screen dumps by id name or shown text.
 */
public class Device {
    public static BackendServer backend;

    /** Starts the backend stand-in once per JVM and points the app's server settings at it. */
    public static synchronized void startBackend() {
        if (backend == null) {
            backend = BackendServer.start(0);
            System.setProperty("yuxin.server", backend.url());
            System.setProperty("yuxin.web", backend.url());
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final List<ServiceController<? extends Service>> services = new ArrayList<>();
    private final List<Intent> requests = new ArrayList<>();
    /** The app's services, made but not yet created: a connection bound before one runs gets its binder. */
    private final java.util.Map<String, ServiceController<? extends Service>> idleServices = new java.util.HashMap<>();
    private long clock = System.currentTimeMillis();

    public Device() {
        startBackend();
        // A new device runs a new app process: no session in memory.
        SaveInfo.uid = 0;
        SaveInfo.sign = "";
        SaveInfo.userBean = null;
        try {
            PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
            if (info.requestedPermissions != null) {
                shadowOf(app).grantPermissions(info.requestedPermissions);
            }
            for (android.content.pm.ServiceInfo service : app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_SERVICES).services) {
                @SuppressWarnings("unchecked")
                Class<? extends Service> cls = (Class<? extends Service>) Class.forName(service.name);
                Intent intent = new Intent(app, cls);
                ServiceController<? extends Service> controller = Robolectric.buildService(cls, intent);
                idleServices.put(service.name, controller);
                shadowOf(app).setComponentNameAndServiceForBindService(intent.getComponent(), controller.get().onBind(intent));
            }
        } catch (PackageManager.NameNotFoundException | ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Launches the manifest's launcher activity, as tapping the app's icon does. */
    public Device launch() {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return start(intent);
    }

    /** Starts a screen from outside the app (as a test or a notification does): it hands no result back. */
    public Device start(Intent intent) {
        return start(intent, false);
    }

    private Device start(Intent intent, boolean byApp) {
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            if (!stack.isEmpty()) {
                ActivityController<? extends Activity> top = stack.get(stack.size() - 1);
                if (!top.get().isFinishing()) {
                    top.pause().stop();
                }
            }
            if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
                while (!stack.isEmpty()) {
                    destroy(stack.remove(stack.size() - 1));
                    requests.remove(requests.size() - 1);
                }
            }
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).create();
            // A service started in onCreate runs before the connections bound there are told of it.
            runStartedServices();
            stack.add(controller.start().postCreate(null).resume().visible().topActivityResumed(true));
            requests.add(byApp ? intent : null);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        return this;
    }

    public Activity screen() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    /** Runs the app until it has been quiet for a while: main thread, network replies, screens. */
    public Device idle() {
        long quietSince = System.currentTimeMillis();
        long end = quietSince + 15000;
        while (System.currentTimeMillis() < end) {
            if (step()) {
                quietSince = System.currentTimeMillis();
            } else if (System.currentTimeMillis() - quietSince > 400) {
                break;
            }
        }
        return this;
    }

    /** Runs the app until the condition holds, for at most ten seconds. */
    public Device waitUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what + "\n" + dump());
            }
            step();
        }
        return this;
    }

    /** One turn of the device; true when something happened. */
    private boolean step() {
        boolean busy = false;
        long now = System.currentTimeMillis();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.max(1, now - clock)));
        clock = now;
        busy |= runStartedServices();
        Activity top = screen();
        if (top != null) {
            ShadowActivity.IntentForResult next = shadowOf(top).getNextStartedActivityForResult();
            Intent plain = next == null ? shadowOf(app).getNextStartedActivity() : null;
            if (next != null && shadowOf(app).peekNextStartedActivity() == next.intent) {
                shadowOf(app).getNextStartedActivity(); // the same start, also listed as a plain one
            }
            if (next != null || plain != null) {
                Intent intent = next != null ? next.intent : plain;
                if (MediaStore.ACTION_VIDEO_CAPTURE.equals(intent.getAction())) {
                    shadowOf(top).receiveResult(intent, recordVideo(intent), null);
                } else if (intent.getComponent() != null && intent.getComponent().getPackageName().equals(app.getPackageName())) {
                    start(intent, true);
                }
                busy = true;
            } else if (top.isFinishing()) {
                finishTop();
                busy = true;
            }
        }
        if (!busy) {
            try {
                Thread.sleep(15);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        // A request still on its way to the server or back counts as the app being busy.
        return busy || ((OkHttpClient) AppClient.BaseRetrofit.callFactory()).dispatcher().runningCallsCount() > 0;
    }

    /**
     * The camera app: records a short placeholder video to the capture intent's EXTRA_OUTPUT, and
     * the device's decoder gives a frame for it.
     */
    private int recordVideo(Intent intent) {
        Uri output = intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (OutputStream stream = app.getContentResolver().openOutputStream(output)) {
            stream.write(new byte[2048]);
        } catch (Exception e) {
            return Activity.RESULT_CANCELED;
        }
        Bitmap frame = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.DKGRAY);
        String path = "file".equals(output.getScheme()) ? output.getPath() : output.toString();
        ShadowMediaMetadataRetriever.addFrame(path, 0, frame);
        return Activity.RESULT_OK;
    }

    private boolean runStartedServices() {
        boolean ran = false;
        Intent service;
        while ((service = shadowOf(app).getNextStartedService()) != null) {
            runService(service);
            ran = true;
        }
        return ran;
    }

    private void runService(Intent intent) {
        for (ServiceController<? extends Service> running : services) {
            if (running.get().getClass().getName().equals(intent.getComponent().getClassName())) {
                running.withIntent(intent).startCommand(0, 1);
                return;
            }
        }
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Service> cls = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
            ServiceController<? extends Service> controller = idleServices.containsKey(cls.getName())
                    ? idleServices.remove(cls.getName()).withIntent(intent) : Robolectric.buildService(cls, intent);
            controller.create().startCommand(0, 1);
            services.add(controller);
            shadowOf(app).setComponentNameAndServiceForBindService(intent.getComponent(), controller.get().onBind(intent));
            ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
            info.service = intent.getComponent();
            List<ActivityManager.RunningServiceInfo> infos = new ArrayList<>();
            infos.add(info);
            shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(infos);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private void finishTop() {
        ActivityController<? extends Activity> done = stack.remove(stack.size() - 1);
        Intent request = requests.remove(requests.size() - 1);
        ShadowActivity finished = shadowOf(done.get());
        destroy(done);
        if (!stack.isEmpty()) {
            ActivityController<? extends Activity> back = stack.get(stack.size() - 1);
            if (request != null) {
                shadowOf(back.get()).receiveResult(request, finished.getResultCode(), finished.getResultIntent());
            }
            back.restart().resume();
        }
    }

    private static void destroy(ActivityController<? extends Activity> controller) {
        Activity activity = controller.get();
        if (!activity.isDestroyed()) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
            controller.pause().stop().destroy();
        }
    }

    /** The view on screen whose id name or shown text is the given one (a dialog first). */
    public View find(String name) {
        View root = topWindow();
        View found = find(root, name);
        if (found == null) {
            throw new AssertionError("no view '" + name + "' on screen\n" + dump());
        }
        return found;
    }

    public boolean has(String name) {
        return find(topWindow(), name) != null;
    }

    private View find(View view, String name) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (name.equals(idName(view)) || (view instanceof TextView && name.contentEquals(((TextView) view).getText()))) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), name);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private View topWindow() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            return dialog.getWindow().getDecorView();
        }
        return screen().getWindow().getDecorView();
    }

    /** Taps a view, or the nearest clickable parent of a shown text, as a finger would. */
    public Device tap(String name) {
        return click(find(name));
    }

    /** Taps the view with the given id name or text inside the list row (or other group) that shows rowText. */
    public Device tapIn(String rowText, String name) {
        View view = find(rowText);
        View target = null;
        while (target == null && view.getParent() instanceof View) {
            view = (View) view.getParent();
            target = find(view, name);
        }
        if (target == null) {
            throw new AssertionError("no view '" + name + "' near '" + rowText + "'\n" + dump());
        }
        return click(target);
    }

    /** The text shown by the view with the given id name. */
    public String text(String name) {
        return ((TextView) find(name)).getText().toString();
    }

    private Device click(View view) {
        while (!view.isClickable() && view.getParent() instanceof View) {
            View parent = (View) view.getParent();
            if (parent instanceof android.widget.AdapterView) {
                android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) parent;
                int position = list.getPositionForView(view);
                list.performItemClick(view, position, list.getItemIdAtPosition(position));
                return idle();
            }
            view = parent;
        }
        view.performClick();
        return idle();
    }

    public Device type(String name, String text) {
        View view = find(name);
        ((EditText) view).setText(text);
        return this;
    }

    public Device back() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            dialog.onBackPressed();
        } else {
            screen().onBackPressed();
        }
        return idle();
    }

    public Device broadcast(Intent intent) {
        app.sendBroadcast(intent);
        return idle();
    }

    public String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The screen as text: the activity, every shown text with its id name, the last toast, a dialog. */
    public String dump() {
        StringBuilder out = new StringBuilder();
        Activity top = screen();
        out.append("screen: ").append(top == null ? "none" : top.getClass().getName()).append('\n');
        if (top != null) {
            dump(top.getWindow().getDecorView(), out, "  ");
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            out.append("dialog:\n");
            dump(dialog.getWindow().getDecorView(), out, "  ");
        }
        Toast toast = ShadowToast.getLatestToast();
        if (toast != null) {
            out.append("toast: ").append(ShadowToast.getTextOfLatestToast()).append('\n');
        }
        return out.toString();
    }

    private void dump(View view, StringBuilder out, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String id = idName(view);
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(indent).append(id == null ? "" : id + ": ").append(((TextView) view).getText()).append('\n');
        } else if (view instanceof EditText || (id != null && view.isClickable())) {
            out.append(indent).append(id).append(view instanceof EditText ? " (field)" : " (button)").append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                dump(group.getChildAt(i), out, indent);
            }
        }
    }

    private static String idName(View view) {
        if (view.getId() == View.NO_ID || (view.getId() >>> 24) != 0x7f) {
            return null;
        }
        try {
            return view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** Saves a picture of the screen as a PNG file. */
    public void png(File file) throws Exception {
        View root = screen().getWindow().getDecorView();
        int w = root.getWidth() > 0 ? root.getWidth() : 1080;
        int h = root.getHeight() > 0 ? root.getHeight() : 1920;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream stream = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
    }
}
