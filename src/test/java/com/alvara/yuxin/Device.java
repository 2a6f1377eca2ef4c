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
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alvara.yuxin.util.SaveInfo;
import com.alvara.library.utils.AppClient;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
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
    /**
     * Shared by every Device in the JVM, and so by every test; it is created once, in
     * startBackend.
     */
    public static BackendServer backend;
    /** How long every audio track plays. */
    public static final int TRACK_MILLIS = 2000;

    /** Starts the backend stand-in once per JVM and points the app's server settings at it. */
    public static synchronized void startBackend() {
        if (backend == null) {
            // Port 0 lets the system pick a free port; url() reports the one chosen.
            backend = BackendServer.start(0);
            // Set before any activity is built, which is why the constructor starts the backend
            // first.
            System.setProperty("yuxin.server", backend.url());
            System.setProperty("yuxin.web", backend.url());
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * stack and requests run in parallel: requests.get(i) started stack.get(i), and every push or
     * pop touches both.
     */
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final List<ServiceController<? extends Service>> services = new ArrayList<>();
    private final List<Intent> requests = new ArrayList<>();
    /** The requests made with startActivityForResult: only they get a result back. */
    private final Set<Intent> forResult = new HashSet<>();
    /**
     * The connections already given onServiceConnected, so each binding is answered once.
     */
    private final Set<ServiceConnection> connected = new HashSet<>();
    private IBinder binder;
    private final List<Throwable> crashes = new ArrayList<>();
    private ComponentName bound;
    /**
     * The time the main looper was last advanced to; step() moves it on by the real time since.
     */
    private long clock = System.currentTimeMillis();

    public Device() {
        startBackend();
        // A new device runs a new app process: no session in memory.
        SaveInfo.uid = 0;
        SaveInfo.sign = "";
        SaveInfo.userBean = null;
        try {
            PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS | PackageManager.GET_SERVICES);
            if (info.requestedPermissions != null) {
                shadowOf(app).grantPermissions(info.requestedPermissions);
            }
            // Robolectric answers a bindService at the call, before the device has run a service
            // started in the same breath; so it answers none, and connectBound() does it here.
            if (info.services != null) {
                for (ServiceInfo service : info.services) {
                    shadowOf(app).declareComponentUnbindable(new ComponentName(service.packageName, service.name));
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        // The device's photos: one placeholder picture, which the image picker hands back.
        Bitmap photo = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        // Written to the app's external pictures folder before any activity starts, so a picker
        // can find it.
        try (OutputStream out = new FileOutputStream(new File(app.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "photo.png"))) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        // An exception no code catches ends the app, as on a phone: the next step reports it.
        Thread.UncaughtExceptionHandler crash = (thread, e) -> crashes.add(e);
        // Set on both the test thread and as the default, so crashes on RxJava or other threads
        // are caught as well.
        Thread.currentThread().setUncaughtExceptionHandler(crash);
        Thread.setDefaultUncaughtExceptionHandler(crash);
        // Frames come every frame interval as time passes: a running animation does not hurry the clock on.
        ShadowChoreographer.setPaused(true);
        // The device's media decoder: every audio the app streams decodes as a short track.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(TRACK_MILLIS, 100));
    }

    /** Launches the manifest's launcher activity, as tapping the app's icon does. */
    public Device launch() {
        // This throws if the manifest declares no launcher activity.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return start(intent);
    }

    public Device start(Intent intent) {
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            if (!stack.isEmpty()) {
                ActivityController<? extends Activity> top = stack.get(stack.size() - 1);
                // A single-top start reuses the top only when it is the same class and not
                // finishing; otherwise a new instance is pushed.
                if ((intent.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0 && top.get().getClass() == cls && !top.get().isFinishing()) {
                    top.newIntent(intent);
                    return this;
                }
                // A finishing top is not paused again; destroy() or finishTop() ends it.
                if (!top.get().isFinishing()) {
                    top.pause().stop();
                }
            }
            if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
                // The activity of that class already in the task goes with those above it, and is made anew.
                for (int k = stack.size() - 1; k >= 0; k--) {
                    if (stack.get(k).get().getClass() == cls) {
                        // This removes the match at k and everything above it, so a fresh instance
                        // replaces it.
                        while (stack.size() > k) {
                            destroy(stack.remove(stack.size() - 1));
                            requests.remove(requests.size() - 1);
                        }
                        break;
                    }
                }
            }
            if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
                while (!stack.isEmpty()) {
                    destroy(stack.remove(stack.size() - 1));
                    requests.remove(requests.size() - 1);
                }
            }
            // setup() runs create through resume, so the new screen is visible before the next
            // step.
            ActivityController<? extends Activity> started = Robolectric.buildActivity(cls, intent).setup();
            // Only the task's first activity stays on back (moves the task back); the others finish.
            shadowOf(started.get()).setIsTaskRoot(stack.isEmpty());
            stack.add(started);
            requests.add(intent);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        return this;
    }

    /** Turns the device: every activity in the task is made anew from its saved state. */
    public Device rotate() {
        // Rebuilt bottom to top so the stack order and the task root stay unchanged.
        for (int i = 0; i < stack.size(); i++) {
            ActivityController<? extends Activity> old = stack.get(i);
            boolean top = i == stack.size() - 1;
            Bundle state = new Bundle();
            (top ? old.pause().saveInstanceState(state).stop() : old.saveInstanceState(state)).destroy();
            ActivityController<? extends Activity> made = Robolectric.buildActivity(old.get().getClass(), old.getIntent())
                    .create(state).start().restoreInstanceState(state).postCreate(state).resume().visible();
            // Only the top stays resumed; the ones below are stopped, as they were.
            stack.set(i, top ? made : made.pause().stop());
            shadowOf(made.get()).setIsTaskRoot(i == 0);
        }
        return idle();
    }

    public Activity screen() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    /** Runs the app until it has been quiet for a while: main thread, network replies, screens. */
    public Device idle() {
        // Returns once 400 ms pass with nothing happening, or after 15 s in any case. It never
        // fails; waitUntil does.
        long quietSince = System.currentTimeMillis();
        long end = quietSince + 15000;
        while (System.currentTimeMillis() < end) {
            // The non-short-circuit | evaluates both sides on every pass.
            if (step() | networkBusy()) {
                quietSince = System.currentTimeMillis();
            } else if (System.currentTimeMillis() - quietSince > 400) {
                break;
            }
        }
        return this;
    }

    /** True while the app's HTTP client has a request out. */
    private static boolean networkBusy() {
        okhttp3.Call.Factory client = com.alvara.library.utils.AppClient.BaseRetrofit.callFactory();
        // A call factory that is not an OkHttpClient counts as idle.
        return client instanceof okhttp3.OkHttpClient && ((okhttp3.OkHttpClient) client).dispatcher().runningCallsCount() > 0;
    }

    /** Runs the app until the condition holds, for at most ten seconds. */
    public Device waitUntil(String what, BooleanSupplier condition) {
        // Unlike idle(), this fails with a screen dump when time runs out.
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
        long now = System.currentTimeMillis();
        // The looper's clock follows real time, at least 1 ms a step, so delayed posts such as a
        // toast's cancel fire when they would on a phone.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.max(1, now - clock)));
        clock = now;
        // the main thread worked a while (a screen built, classes loaded): more may follow from it
        boolean busy = System.currentTimeMillis() - now > 50;
        // Checked right after the looper ran, so the crash is reported at the step that caused it.
        if (!crashes.isEmpty()) {
            throw new AssertionError("the app crashed", crashes.get(0));
        }
        Intent service;
        // Every pending start is drained; a start for a running service goes to that instance.
        while ((service = shadowOf(app).getNextStartedService()) != null) {
            runService(service);
            busy = true;
        }
        busy |= connectBound();
        for (ServiceController<? extends Service> running : new ArrayList<>(services)) {
            // A service that stopped itself goes once nothing is bound to it.
            if (shadowOf(running.get()).isStoppedBySelf() && shadowOf(app).getBoundServiceConnections().isEmpty()) {
                // A service goes only once it has stopped itself and no connection is bound.
                services.remove(running.destroy());
                binder = null;
                // The running list is emptied so ServiceUtils.isServiceRunning then reports false.
                shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(new ArrayList<>());
                busy = true;
            }
        }
        Activity top = screen();
        if (top != null) {
            // Robolectric logs each start twice (with and without its request code): take both.
            ShadowActivity.IntentForResult next = shadowOf(top).getNextStartedActivityForResult();
            // Both logs are consumed, so the next step does not see the same start again.
            shadowOf(app).getNextStartedActivity();
            if (next != null) {
                Intent intent = next.intent;
                if (MediaStore.ACTION_VIDEO_CAPTURE.equals(intent.getAction())) {
                    shadowOf(top).receiveResult(intent, recordVideo(intent), null);
                } else if (intent.getComponent() != null && intent.getComponent().getPackageName().equals(app.getPackageName())) {
                    // A plain startActivity logs request code -1, so only startActivityForResult
                    // starts get a result later.
                    if (next.requestCode >= 0) {
                        forResult.add(intent);
                    }
                    start(intent);
                }
                busy = true;
            } else if (top.isFinishing()) {
                // This is reached only when no start is pending, so an activity that starts
                // another and then finishes gets its start handled first.
                finishTop();
                busy = true;
            }
        }
        if (!busy) {
            try {
                // A short sleep keeps an idle loop from spinning.
                Thread.sleep(15);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        // A request still on its way to the server or back counts as the app being busy.
        return busy || ((OkHttpClient) AppClient.BaseRetrofit.callFactory()).dispatcher().runningCallsCount() > 0 || readingReply();
    }

    /** A reply still being read on an RxJava io thread, before it reaches the main thread. */
    private static boolean readingReply() {
        ThreadGroup root = Thread.currentThread().getThreadGroup();
        while (root.getParent() != null) {
            root = root.getParent();
        }
        // activeCount() is only an estimate, so the array has headroom; enumerate fills no more
        // than the array holds.
        Thread[] threads = new Thread[root.activeCount() + 16];
        int count = root.enumerate(threads, true);
        for (int i = 0; i < count; i++) {
            // Parked io workers are not RUNNABLE, so only one actually reading counts.
            if (threads[i].getName().startsWith("RxIoScheduler") && threads[i].getState() == Thread.State.RUNNABLE) {
                return true;
            }
        }
        return false;
    }

    /**
     * The camera app: records a short placeholder video to the capture intent's EXTRA_OUTPUT, and
     * the device's decoder gives a frame for it.
     */
    private int recordVideo(Intent intent) {
        Uri output = intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        File file;
        try {
            file = "file".equals(output.getScheme()) ? new File(output.getPath()) : providedFile(output);
            try (OutputStream stream = new FileOutputStream(file)) {
                // 2048 zero bytes; only the file's existence matters.
                stream.write(new byte[2048]);
            }
        } catch (Exception e) {
            // Any failure to resolve or write the output answers as a cancelled capture.
            return Activity.RESULT_CANCELED;
        }
        Bitmap frame = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.DKGRAY);
        // The frame is registered under both the uri and the file path, so a read by either finds
        // it.
        ShadowMediaMetadataRetriever.addFrame(output.toString(), 0, frame);
        ShadowMediaMetadataRetriever.addFrame(file.getPath(), 0, frame);
        return Activity.RESULT_OK;
    }

    /** The file behind the app's FileProvider uri, which the camera was granted to write. */
    private File providedFile(Uri uri) throws Exception {
        // This reaches FileProvider's private getPathStrategy and getFileForUri by name.
        Method strategy = FileProvider.class.getDeclaredMethod("getPathStrategy", Context.class, String.class);
        strategy.setAccessible(true);
        Object paths = strategy.invoke(null, app, uri.getAuthority());
        Method file = paths.getClass().getMethod("getFileForUri", Uri.class);
        file.setAccessible(true);
        return (File) file.invoke(paths, uri);
    }

    private void runService(Intent intent) {
        for (ServiceController<? extends Service> running : services) {
            if (running.get().getClass().getName().equals(intent.getComponent().getClassName())) {
                // Flags are 0 and startId is always 1.
                running.withIntent(intent).startCommand(0, 1);
                return;
            }
        }
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Service> cls = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
            ServiceController<? extends Service> controller = Robolectric.buildService(cls, intent).create().startCommand(0, 1);
            services.add(controller);
            // onBind runs once at creation; every later connection gets this same binder.
            binder = controller.get().onBind(intent);
            bound = intent.getComponent();
            ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
            info.service = intent.getComponent();
            List<ActivityManager.RunningServiceInfo> infos = new ArrayList<>();
            infos.add(info);
            // Only this service is listed, replacing any earlier entry.
            shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(infos);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Connects each new binding to the running service (the app has one), as the system does once
     * the service is up; a connection that was unbound gets connected again when it binds again.
     */
    private boolean connectBound() {
        if (binder == null) {
            return false;
        }
        List<ServiceConnection> unbound = shadowOf(app).getUnboundServiceConnections();
        // Dropping unbound connections lets one that binds again be connected anew.
        connected.removeAll(unbound);
        boolean busy = false;
        for (ServiceConnection connection : new ArrayList<>(shadowOf(app).getBoundServiceConnections())) {
            // A connection can be in both lists, so an unbound one is skipped.
            if (!unbound.contains(connection) && connected.add(connection)) {
                connection.onServiceConnected(bound, binder);
                busy = true;
            }
        }
        return busy;
    }

    private void finishTop() {
        ActivityController<? extends Activity> done = stack.remove(stack.size() - 1);
        Intent request = requests.remove(requests.size() - 1);
        ShadowActivity finished = shadowOf(done.get());
        destroy(done);
        if (!stack.isEmpty()) {
            ActivityController<? extends Activity> back = stack.get(stack.size() - 1);
            // Removing the request means a result goes back at most once, and only for a
            // for-result start.
            if (forResult.remove(request)) {
                shadowOf(back.get()).receiveResult(request, finished.getResultCode(), finished.getResultIntent());
            }
            // The activity below comes back to the foreground, with its result already delivered.
            back.restart().resume();
        }
    }

    private static void destroy(ActivityController<? extends Activity> controller) {
        Activity activity = controller.get();
        // This can be called again safely: an activity already destroyed is left alone.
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
        // A hidden view hides its whole subtree, so none of it can be found or tapped.
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        // The search is depth-first in child order and the first match wins; the id name is
        // checked before the text.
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
        // Only the latest dialog counts, and only while it shows; otherwise the activity's window
        // is searched.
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
        // The search widens one parent at a time until the row's enclosing group contains the
        // name.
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
            // List rows are not clickable themselves, so a tap inside one becomes an item click at
            // that row's position.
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

    /** Swipes a list up until its end shows, as a finger does. */
    public Device scrollToEnd(String name) {
        View list = find(name);
        while (list.canScrollVertically(1)) {
            // Scrolls one list height at a time and runs the app between moves, so pages loaded at
            // the end extend the loop.
            list.scrollBy(0, list.getHeight());
            idle();
        }
        return idle();
    }

    /** Pulls a list down from its top and lets go, as a finger pulling to refresh does. */
    public Device pull(String name) {
        View list = find(name);
        while (list.canScrollVertically(-1)) {
            // Jumps to the top without running the app between moves.
            list.scrollBy(0, -list.getHeight());
        }
        long t = SystemClock.uptimeMillis();
        float x = list.getWidth() / 2f;
        // The drag runs from 10 px below the top to 10 px above the bottom in 10 moves 30 ms
        // apart, then lifts at 330 ms.
        float top = 10, bottom = list.getHeight() - 10;
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, top, 0));
        for (int k = 1; k <= 10; k++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + 30 * k, MotionEvent.ACTION_MOVE, x, top + (bottom - top) * k / 10, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 330, MotionEvent.ACTION_UP, x, bottom, 0));
        return idle();
    }

    /**
     * The view must be an EditText. Unlike tap, this does not run the app afterwards.
     */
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

    /** The text of the latest toast; for a toast with its own view, the texts that view shows. */
    public String toast() {
        Toast toast = ShadowToast.getLatestToast();
        // A toast with no view of its own is a plain text toast.
        if (toast == null || toast.getView() == null) {
            return ShadowToast.getTextOfLatestToast();
        }
        StringBuilder out = new StringBuilder();
        texts(toast.getView(), out);
        return out.toString();
    }

    private static void texts(View view, StringBuilder out) {
        if (view instanceof TextView) {
            out.append(((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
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
            out.append("toast: ").append(toast()).append('\n');
        }
        return out.toString();
    }

    private void dump(View view, StringBuilder out, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String id = idName(view);
        // An empty TextView falls through and is listed as a field or button only if it is an
        // EditText or clickable with an id.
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
        // Only ids in the app's own 0x7f package are named; framework and generated ids give null.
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
        // A screen that has not been laid out is drawn at 1080x1920.
        int w = root.getWidth() > 0 ? root.getWidth() : 1080;
        int h = root.getHeight() > 0 ? root.getHeight() : 1920;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream stream = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
    }
}
