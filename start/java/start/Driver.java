package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * Runs the app as a phone would under Robolectric: launches the manifest's launcher activity,
 * starts the activities the app asks for, finishes those that close, and follows steps, one user
 * action a line (see README "Start"). Runs under @GraphicsMode(NATIVE): the windows are drawn
 * each frame, so their animations run and end.
 */
public class Driver {
    /** A phone's screen. */
    public static final String PHONE = "w411dp-h891dp-xxhdpi";

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final File screens;
    /** When each toast showed (System.currentTimeMillis), in the order shown. */
    private final List<Long> toastTimes = new ArrayList<>();

    public Driver(File screens) {
        this.screens = screens;
    }

    /** Launches the manifest's launcher activity. */
    public Activity launch() {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        start(intent);
        settle(300);
        return front();
    }

    public Activity front() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    /** Lets the app run for ms of its clock (and as much real time, for the network). */
    public void settle(long ms) {
        long end = System.currentTimeMillis() + ms;
        do {
            ShadowLooper.idleMainLooper(16, java.util.concurrent.TimeUnit.MILLISECONDS);
            shadowOf(Looper.getMainLooper()).idle();
            followActivities();
            drawFrame();
            noteToasts();
            try {
                Thread.sleep(4);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        } while (System.currentTimeMillis() < end);
    }

    /** Lets the app run (as settle) until the condition holds, ms of real time at most. */
    public void settleUntil(java.util.function.BooleanSupplier condition, long ms) {
        long end = System.currentTimeMillis() + ms;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            settle(250);
        }
    }

    private Canvas frame;

    /** Draws the shown windows as the screen would each frame, which runs their animations. */
    private void drawFrame() {
        if (frame == null) {
            android.util.DisplayMetrics screen = app.getResources().getDisplayMetrics();
            frame = new Canvas(Bitmap.createBitmap(screen.widthPixels, screen.heightPixels, Bitmap.Config.ARGB_8888));
        }
        for (View root : windows()) {
            if (root.isShown()) {
                root.draw(frame);
            }
        }
    }

    private void start(Intent intent) {
        ComponentName component = intent.getComponent();
        if (component == null) {
            component = intent.resolveActivity(app.getPackageManager());
        }
        if (component == null) {
            if (!Device.answer(front(), intent)) {
                System.out.println("[start] no activity for " + intent);
            }
            return;
        }
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(component.getClassName());
            if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0 && clearTop(cls, intent)) {
                return;
            }
            if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
                for (ActivityController<? extends Activity> controller : stack) {
                    controller.get().finish();
                }
            }
            if (!stack.isEmpty()) {
                stack.get(stack.size() - 1).pause();
            }
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent);
            stack.add(controller);
            controller.setup();
            if (stack.size() > 1) {
                ActivityController<? extends Activity> below = stack.get(stack.size() - 2);
                if (!below.get().isFinishing()) {
                    below.stop();
                }
            }
        } catch (ClassNotFoundException e) {
            System.out.println("[start] not in the app: " + component.getClassName());
        }
    }

    /**
     * CLEAR_TOP, as the system does: the pages above the page of that class close; with SINGLE_TOP
     * it gets the intent (true), else it closes too and a new one starts.
     */
    private boolean clearTop(Class<? extends Activity> cls, Intent intent) {
        for (int i = stack.size() - 1; i >= 0; i--) {
            if (stack.get(i).get().getClass() == cls && !stack.get(i).get().isFinishing()) {
                for (int above = i + 1; above < stack.size(); above++) {
                    stack.get(above).get().finish();
                }
                if ((intent.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0) {
                    stack.get(i).newIntent(intent);
                    return true;
                }
                stack.get(i).get().finish();
                return false;
            }
        }
        return false;
    }

    @SuppressWarnings("unchecked")
    private void startService(Intent intent) {
        try {
            Class<? extends android.app.Service> cls = (Class<? extends android.app.Service>) Class.forName(intent.getComponent().getClassName());
            Robolectric.buildService(cls, intent).create().startCommand(0, 1);
        } catch (ClassNotFoundException e) {
            System.out.println("[start] no service " + intent);
        }
    }

    private void followActivities() {
        // Robolectric hands out the most recent start first: start them in the order they were asked for
        List<Intent> started = new ArrayList<>();
        Intent next;
        while ((next = shadowOf(app).getNextStartedService()) != null) {
            startService(next);
        }
        while ((next = shadowOf(app).getNextStartedActivity()) != null) {
            started.add(0, next);
        }
        for (Intent intent : started) {
            start(intent);
        }
        boolean topGone = false;
        List<ActivityController<? extends Activity>> gone = new ArrayList<>();
        for (int i = stack.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> controller = stack.get(i);
            if (controller.get().isFinishing()) {
                topGone |= i == stack.size() - 1;
                if (i > 0) {
                    handBackResult(controller.get(), stack.get(i - 1).get());
                }
                if (i == stack.size() - 1) {
                    controller.pause();
                }
                gone.add(controller);
                stack.remove(i);
            }
        }
        // as the system does: the page below comes back before the finished pages stop, so the app
        // is never in the background in between
        if (topGone && !stack.isEmpty()) {
            stack.get(stack.size() - 1).restart().resume();
        }
        for (ActivityController<? extends Activity> controller : gone) {
            controller.stop().destroy();
            closeWindowsOf(controller.get());
        }
    }

    /** The windows (dialogs) that a destroyed page leaves open are closed, as the system does. */
    private static void closeWindowsOf(Activity destroyed) {
        for (View root : windows()) {
            if (belongsTo(root, destroyed)) {
                WindowManagerGlobal.getInstance().removeView(root, true);
            }
        }
    }

    /** Whether the window was opened by the page (its context wraps the page). */
    private static boolean belongsTo(View window, Activity page) {
        Context context = window.getContext();
        while (context instanceof ContextWrapper && context != page) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context == page;
    }

    /** A page started for a result hands it to the page below on finishing, as the system does. */
    private static void handBackResult(Activity finished, Activity below) {
        try {
            shadowOf(below).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(),
                    shadowOf(finished).getResultIntent());
        } catch (RuntimeException e) {
            // "No intent matches …": it was started without a request code, nothing goes back
            if (!String.valueOf(e.getMessage()).startsWith("No intent matches")) {
                throw e;
            }
        }
    }

    /** The root view of the front window: a dialog or pop-up over the front activity, else the activity. */
    public View frontWindow() {
        // The window of the highest type is on top (an activity's is the base type); among
        // windows of one type, the one added last. Windows of pages behind the front one are hidden.
        View top = null;
        int topType = Integer.MIN_VALUE;
        for (View root : windows()) {
            int type = root.getLayoutParams() instanceof WindowManager.LayoutParams
                    ? ((WindowManager.LayoutParams) root.getLayoutParams()).type : 0;
            if (root.isShown() && root.getWidth() > 0 && type >= topType && belongsTo(root, front())) {
                top = root;
                topType = type;
            }
        }
        Activity front = front();
        return top != null ? top : front == null ? null : front.getWindow().getDecorView();
    }

    @SuppressWarnings("unchecked")
    private static List<View> windows() {
        try {
            Field field = WindowManagerGlobal.class.getDeclaredField("mViews");
            field.setAccessible(true);
            return new ArrayList<>((List<View>) field.get(WindowManagerGlobal.getInstance()));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the steps, one action a line; lines starting with # are comments. */
    public void run(String steps) throws Exception {
        for (String raw : steps.split("\n")) {
            String line = raw.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            System.out.println("[step] " + line);
            step(line);
            settle(300);
        }
    }

    private void step(String line) throws Exception {
        String[] parts = line.split("\\s+", 2);
        String arg = parts.length > 1 ? parts[1].trim() : "";
        switch (parts[0]) {
            case "wait":
                settle(Long.parseLong(arg));
                break;
            case "idle":
                // the phone lies untouched, its screen off: the app's clock runs MS ahead, far faster than a wait's
                for (long left = Long.parseLong(arg); left > 0; left -= 250) {
                    ShadowLooper.idleMainLooper(Math.min(250, left), java.util.concurrent.TimeUnit.MILLISECONDS);
                    Thread.sleep(10);
                }
                settle(16);
                break;
            case "click": {
                View view = find(arg);
                if (!clickItem(view)) {
                    clickable(view).performClick();
                }
                break;
            }
            case "longclick":
                clickable(find(arg)).performLongClick();
                break;
            case "type": {
                String[] idText = arg.split("\\s+", 2);
                TextView field = (TextView) find(idText[0]);
                field.setText(idText.length > 1 ? idText[1] : "");
                break;
            }
            case "back":
                back();
                break;
            case "open":
                // as `adb shell am start -n`: a screen that no page of the app opens
                start(new Intent().setClassName(app, arg));
                break;
            case "pick":
                Device.pick(new File(arg));
                break;
            case "broadcast":
                // as `adb shell am broadcast -a ACTION`: the app's registered receivers get it
                app.sendBroadcast(new Intent(arg));
                break;
            case "tap": {
                // as adb's `input tap X Y`: a finger taps the screen at pixels X Y (as on the shots)
                String[] xy = arg.split("\\s+");
                View window = frontWindow();
                Rect at = screenRect(window);
                float x = Float.parseFloat(xy[0]) - at.left;
                float y = Float.parseFloat(xy[1]) - at.top;
                finger(window, x, y, x, y);
                break;
            }
            case "swipe":
            case "scroll": {
                // a finger drags across the view: "left" to see what is on its right, "up" to see what is above
                String[] idWay = arg.split("\\s+");
                drag(find(idWay[0]), idWay[1]);
                break;
            }
            case "network":
                // the phone's connectivity goes off or comes back, as the host reports it
                Phone.network(app, "on".equals(arg));
                break;
            case "server":
                StartApplication.server(arg);
                break;
            case "shot":
                shot(arg);
                break;
            case "expect":
                if (!shows(unquote(arg))) {
                    throw new AssertionError("no visible view shows " + arg + "\n" + dump(frontWindow()));
                }
                break;
            case "expect-no":
                if (shows(unquote(arg))) {
                    throw new AssertionError("a visible view still shows " + arg + "\n" + dump(frontWindow()));
                }
                break;
            default:
                throw new IllegalArgumentException("unknown step: " + line);
        }
    }

    private void back() {
        View window = frontWindow();
        Activity front = front();
        if (front != null && window != front.getWindow().getDecorView()) {
            window.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
            window.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_BACK));
        } else if (front != null) {
            front.onBackPressed();
        }
    }

    /** A finger goes down on the view and drags two thirds of its width or height the way given (left, right, up, down). */
    private static void drag(View view, String way) {
        Rect shown = new Rect();
        view.getGlobalVisibleRect(shown);
        int across = "left".equals(way) ? -1 : "right".equals(way) ? 1 : 0;
        int along = "up".equals(way) ? 1 : "down".equals(way) ? -1 : 0;
        finger(view.getRootView(), shown.exactCenterX() - across * shown.width() / 3f, shown.exactCenterY() - along * shown.height() / 3f,
                shown.exactCenterX() + across * shown.width() / 3f, shown.exactCenterY() + along * shown.height() / 3f);
    }

    /** A finger goes down on the window at (x, y), moves to (toX, toY) in ten steps of 25 ms and lifts; a tap where they are the same. */
    private static void finger(View window, float x, float y, float toX, float toY) {
        int moves = x == toX && y == toY ? 0 : 10;
        long down = SystemClock.uptimeMillis();
        for (int i = 0; i <= moves + 1; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == moves + 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            float done = Math.min(i, moves) / (float) Math.max(1, moves);
            MotionEvent event = MotionEvent.obtain(down, down + i * 25L, action, x + (toX - x) * done, y + (toY - y) * done, 0);
            window.dispatchTouchEvent(event);
            event.recycle();
        }
    }

    private static String unquote(String s) {
        return s.length() >= 2 && s.startsWith("\"") && s.endsWith("\"") ? s.substring(1, s.length() - 1) : s;
    }

    /** A view of the front window by id name, or by "text". */
    public View find(String target) {
        View window = frontWindow();
        View found;
        if (target.startsWith("\"")) {
            found = findText(window, unquote(target));
        } else {
            int id = app.getResources().getIdentifier(target, "id", app.getPackageName());
            if (id == 0) {
                id = app.getResources().getIdentifier(target, "id", "android");
            }
            found = id == 0 ? null : findShown(window, id);
        }
        if (found == null) {
            throw new AssertionError("no visible view " + target + "\n" + dump(window));
        }
        return found;
    }

    /** Whether a part of the view is on the screen (the pages of a pager beside the shown one have none). */
    private static boolean seen(View view) {
        return view.isShown() && view.getGlobalVisibleRect(new Rect());
    }

    private static View findShown(View view, int id) {
        if (!seen(view)) {
            return null;
        }
        if (view.getId() == id) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findShown(group.getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static View findText(View view, String text) {
        if (!seen(view)) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A row of a list or grid (an AdapterView) takes a click as its item click; false for other views. */
    private static boolean clickItem(View view) {
        for (View v = view; v.getParent() instanceof View; v = (View) v.getParent()) {
            if (v.isClickable()) {
                return false;
            }
            if (v.getParent() instanceof android.widget.AdapterView) {
                android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) v.getParent();
                int position = list.getPositionForView(v);
                return list.performItemClick(v, position, list.getItemIdAtPosition(position));
            }
        }
        return false;
    }

    private static View clickable(View view) {
        View v = view;
        while (v != null && !v.isClickable() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        return v != null && v.isClickable() ? v : view;
    }

    /** True when a visible view of the front window, or the toast on screen, shows the text. */
    public boolean shows(String text) {
        return dump(frontWindow()).contains(text);
    }

    /** Notes when each toast shows, by the time the Driver waits in. */
    private void noteToasts() {
        while (toastTimes.size() < ShadowToast.shownToastCount()) {
            toastTimes.add(System.currentTimeMillis());
        }
    }

    /** The text of the toast on screen: the latest, for its duration (2 s, or 3.5 s for a long one) unless cancelled. */
    private String toast() {
        noteToasts();
        Toast toast = ShadowToast.getLatestToast();
        return toast == null || shadowOf(toast).isCancelled() || System.currentTimeMillis() - toastTimes.get(toastTimes.size() - 1)
                > (toast.getDuration() == Toast.LENGTH_LONG ? 3500 : 2000) ? null : ShadowToast.getTextOfLatestToast();
    }

    /** The visible views of a window: class, id name, text; one a line. */
    public String dump(View root) {
        StringBuilder out = new StringBuilder();
        if (root != null) {
            dump(root, 0, out);
        }
        String toast = toast();
        if (toast != null) {
            out.append("Toast \"").append(toast).append("\"\n");
        }
        return out.toString();
    }

    private void dump(View view, int depth, StringBuilder out) {
        if (!seen(view)) {
            return;
        }
        for (int i = 0; i < depth; i++) {
            out.append("  ");
        }
        out.append(view.getClass().getSimpleName());
        if (view.getId() != View.NO_ID) {
            try {
                out.append(" #").append(app.getResources().getResourceEntryName(view.getId()));
            } catch (android.content.res.Resources.NotFoundException ignored) {
            }
        }
        if (view instanceof TextView) {
            CharSequence text = view instanceof EditText && ((EditText) view).getText().length() == 0
                    ? ((EditText) view).getHint() : ((TextView) view).getText();
            out.append(" \"").append(text).append('"');
        }
        out.append('\n');
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                dump(group.getChildAt(i), depth + 1, out);
            }
        }
    }

    /** Where the window is on the screen: placed by its gravity and offsets, as the window manager does. */
    private Rect screenRect(View window) {
        Rect screen = new Rect(0, 0, front().getWindow().getDecorView().getWidth(), front().getWindow().getDecorView().getHeight());
        Rect at = new Rect();
        WindowManager.LayoutParams params = window.getLayoutParams() instanceof WindowManager.LayoutParams
                ? (WindowManager.LayoutParams) window.getLayoutParams() : new WindowManager.LayoutParams();
        android.view.Gravity.apply(params.gravity, window.getWidth(), window.getHeight(), screen, params.x, params.y, at);
        return at;
    }

    /** PNG of the front activity with the window over it, and a text dump of its visible views. */
    public void shot(String name) throws Exception {
        screens.mkdirs();
        Activity front = front();
        View base = front.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, base.getWidth()), Math.max(1, base.getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        base.draw(canvas);
        View window = frontWindow();
        if (window != null && window != base) {
            canvas.drawColor(0x66000000);
            canvas.save();
            Rect at = screenRect(window);
            canvas.translate(at.left, at.top);
            window.draw(canvas);
            canvas.restore();
        }
        try (FileOutputStream out = new FileOutputStream(new File(screens, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Files.write(new File(screens, name + ".txt").toPath(),
                (front.getClass().getName() + "\n" + dump(window)).getBytes(StandardCharsets.UTF_8));
        System.out.println("[shot] " + new File(screens, name + ".png"));
    }
}
