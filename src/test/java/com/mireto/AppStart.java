/*
 * Plays the app under Robolectric from a line-by-line script. main runs the nested Host class
 * through JUnit. Host.run fakes the device's permissions and media, starts the launcher activity,
 * then passes each script line to step, followed by settle. Host keeps its own stack of activity
 * controllers. settle drains the main looper and turns each newly started intent into either a
 * faked gallery or camera answer or a new stack entry, pops finishing entries, returns their
 * results to whoever started them, and resumes the new top. The view steps (byId, click, dump,
 * shot) search the shown dialogs, then the latest pop-up, then the top activity. A failed step is
 * counted and printed and the script goes on; run fails at the end if any step failed.
 */
package com.mireto;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Assert;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/**
 * The start driver: Robolectric hosts the app. It launches the manifest's MAIN/LAUNCHER activity,
 * follows the activities the app starts (and goes back when one finishes) and plays a script, one
 * step a line (the script's path is the first argument or the property appstart.script):
 * <pre>
 * type &lt;id-name&gt; &lt;text&gt;   click &lt;id-name&gt;   clicktext &lt;text&gt;   item &lt;id-name&gt; &lt;n&gt; (a list's row or a tab)
 * back   wait   dump   shot &lt;name&gt; (target/screens/&lt;name&gt;.png)
 * pick &lt;file&gt; (the gallery, the camera and the video recorder hand back this file)   scan &lt;text&gt; (the QR camera sees it)
 * </pre>
 * Without a script: dump and shot start. It only plays the host's part: input, screen, activity
 * stack, and the device's: every audio source plays (a short clip), the gallery and camera answer
 * with the picked file, the video recorder records it (property smallvideorecord2.source) and the
 * media retriever sees a short video in it, the QR camera sees the scanned text (property
 * zxinglib.scan). Not named
 * *Test, so the test run skips it; start.sh runs it.
 */
public class AppStart {

    public static void main(String[] args) throws Exception {
        // Output is written as auto-flushed UTF-8, so Chinese screen text printed by dump and
        // toast lines comes out readable.
        System.setOut(new PrintStream(new FileOutputStream(FileDescriptor.out), true, "UTF-8"));
        // A script path given as the first argument overrides any appstart.script property,
        // because Host only reads the property.
        if (args.length > 0) {
            System.setProperty("appstart.script", args[0]);
        }
        // This default is only set when the caller has not chosen a value.
        if (System.getProperty("robolectric.usePreinstrumentedJars") == null) {
            System.setProperty("robolectric.usePreinstrumentedJars", "false");
        }
        // Host runs as a JUnit test so that RobolectricTestRunner can set up the Android
        // environment before run is called.
        Result result = JUnitCore.runClasses(Host.class);
        for (Failure f : result.getFailures()) {
            // Failed assertions already carry a readable message, so only that is printed; other
            // errors get their full stack trace.
            System.out.println(f.getException() instanceof AssertionError ? f.getMessage() : f.getTrace());
        }
        // Robolectric leaves non-daemon threads behind
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /**
     * NATIVE graphics makes shot draw real pixels. The qualifiers fix the screen at 360x640 dp at
     * xhdpi (2x), so the decor view measures 720x1280 pixels.
     */
    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(sdk = 35, qualifiers = "w360dp-h640dp-xhdpi")
    public static class Host {
        /** An activity on the stack, with the intent and request code it was started with and its starter. */
        private static class Entry {
            /**
             * The controller drives this activity's lifecycle; intent and code are kept so its
             * result can later be matched to the start request.
             */
            final ActivityController<? extends Activity> c;
            final Intent intent;
            /**
             * The request code, or -1 when the activity was not started for a result; settle only
             * returns results when it is 0 or more.
             */
            final int code;
            final Activity caller;
            /**
             * Starts as true because launch adds entries only after setup(), which has already
             * resumed the activity.
             */
            boolean resumed = true;

            Entry(ActivityController<? extends Activity> c, Intent intent, int code, Activity caller) {
                this.c = c;
                this.intent = intent;
                this.code = code;
                this.caller = caller;
            }
        }

        /**
         * The last element is the top, shown activity; every other entry has been paused and
         * stopped by launch.
         */
        private final List<Entry> stack = new ArrayList<>();
        private Application app;
        /**
         * The toast count already reported, so settle prints only toasts that are new.
         */
        private int toasts;
        /**
         * Counts failed steps across the whole script; run asserts it is zero at the end.
         */
        private int failures;
        /** The file that the gallery and the camera hand back (step pick), or null: then nothing answers them. */
        private File picked;

        @Test
        public void run() throws Exception {
            app = RuntimeEnvironment.getApplication();
            // the person at the device allows what the app asks for
            Shadows.shadowOf(app).grantPermissions(android.Manifest.permission.CAMERA,
                    android.Manifest.permission.RECORD_AUDIO, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
            // the device plays any audio source: a short clip; a player used in the wrong state reports an error
            ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
                public ShadowMediaPlayer.MediaInfo get(DataSource source) {
                    return new ShadowMediaPlayer.MediaInfo(3000, 0);
                }
            });
            ShadowMediaPlayer.setCreateListener(new ShadowMediaPlayer.CreateListener() {
                public void onCreate(android.media.MediaPlayer player, ShadowMediaPlayer shadow) {
                    // EMULATE makes a call in the wrong player state report an error, as on a
                    // device, instead of throwing.
                    shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
                }
            });
            String script = System.getProperty("appstart.script");
            // With no script, the run only prints the launcher's texts and saves start.png.
            List<String> steps = TextUtils.isEmpty(script) ? Arrays.asList("dump", "shot start")
                    : Files.readAllLines(Paths.get(script), StandardCharsets.UTF_8);
            // The package restriction makes the lookup find only this app's launcher activity.
            Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
            ResolveInfo launcher = app.getPackageManager().resolveActivity(main, 0);
            Assert.assertNotNull("No launcher: the manifest declares no MAIN/LAUNCHER activity, so there is nothing to show.", launcher);
            // The launcher is started with code -1 and no caller, so its finish returns no result.
            launch(main.setClassName(app, launcher.activityInfo.name).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK), -1, null);
            // The launcher's posted work, and any activity it starts right away, runs before the
            // check that something opened.
            settle();
            Assert.assertFalse("The launcher " + launcher.activityInfo.name + " did not start.", stack.isEmpty());
            for (String line : steps) {
                line = line.trim();
                // Blank lines and lines starting with # are skipped and not echoed.
                if (line.isEmpty() || line.startsWith("#")) {
                    continue;
                }
                System.out.println("> " + line);
                try {
                    step(line);
                    settle();
                } catch (AssertionError e) {
                    failures++;
                    System.out.println("  step failed: " + e.getMessage());
                } catch (Throwable t) {
                    failures++;
                    System.out.println("  step failed:");
                    t.printStackTrace(System.out);
                }
            }
            Assert.assertTrue(failures + " step(s) failed.", failures == 0);
        }

        private void step(String line) throws Exception {
            // The line is split into at most three words, so type keeps the spaces in its text:
            // "type search hello world" sets "hello world" on the view named search.
            String[] w = line.split("\\s+", 3);
            // arg is everything after the step word, so clicktext, shot, pick and scan take values
            // that contain spaces.
            String arg = line.substring(w[0].length()).trim();
            if (w[0].equals("wait")) {
                // 40 rounds of 50 ms real sleep plus 50 ms of looper time come to about 2 s of
                // both. Settling after each round picks up activities started meanwhile. wait is
                // handled before the stack check, so it works even after the app has closed.
                for (int i = 0; i < 40; i++) {
                    Thread.sleep(50);
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                    settle();
                }
                return;
            }
            Assert.assertFalse("No activity is open.", stack.isEmpty());
            switch (w[0]) {
                case "type":
                    ((TextView) byId(w[1])).setText(w.length > 2 ? w[2] : "");
                    break;
                case "click":
                    byId(w[1]).performClick();
                    break;
                case "clicktext":
                    click(arg);
                    break;
                case "item":
                    // n is a zero-based position. If the count is missing, the step throws and is
                    // counted as failed.
                    item(byId(w[1]), Integer.parseInt(w[2]));
                    break;
                case "back":
                    // A full key press, down then up, is sent to the top activity. A finish it
                    // causes is handled by the following settle.
                    top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                    top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
                    break;
                case "dump":
                    dump();
                    break;
                case "shot":
                    shot(arg);
                    break;
                case "pick":
                    picked = new File(arg).getAbsoluteFile();
                    Assert.assertTrue("No file " + arg + ".", picked.isFile());
                    // a camera app is there to answer ACTION_IMAGE_CAPTURE
                    ResolveInfo camera = new ResolveInfo();
                    camera.activityInfo = new ActivityInfo();
                    camera.activityInfo.packageName = "camera";
                    camera.activityInfo.name = "camera.Capture";
                    shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
                    // the recorder records it, and read as a video it is a 3 s clip with a grey frame in its middle
                    System.setProperty("smallvideorecord2.source", picked.getPath());
                    ShadowMediaMetadataRetriever.addMetadata(picked.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "320");
                    ShadowMediaMetadataRetriever.addMetadata(picked.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "240");
                    ShadowMediaMetadataRetriever.addMetadata(picked.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "3000");
                    Bitmap frame = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
                    frame.eraseColor(Color.GRAY);
                    // Frame times are in microseconds: 1500000 µs is 1.5 s, the middle of the 3000
                    // ms clip.
                    ShadowMediaMetadataRetriever.addFrame(picked.getPath(), 1500000, frame);
                    break;
                case "scan":
                    // The QR scanner reads this property as the text it sees (see the class
                    // comment); it applies to scans started after this step.
                    System.setProperty("zxinglib.scan", arg);
                    break;
                default:
                    Assert.fail("Unknown step " + w[0] + ".");
            }
        }

        private Activity top() {
            // The top entry is the last one in the list; callers check first that the stack is not
            // empty.
            return stack.get(stack.size() - 1).c.get();
        }

        /** Runs what the main looper holds, then opens the activities started and closes the finished ones. */
        private void settle() {
            // Remembered so that "the app has closed" is printed only when this settle emptied a
            // stack that had entries.
            boolean open = !stack.isEmpty();
            // Passes repeat until one changes nothing, because a resumed or newly started activity
            // can itself start or finish others.
            for (boolean changed = true; changed; ) {
                changed = false;
                shadowOf(Looper.getMainLooper()).idle();
                List<ShadowActivity.IntentForResult> started = new ArrayList<>();
                // Each started intent is taken off one at a time; inserting each at the front
                // reverses the order they come in.
                for (ShadowActivity.IntentForResult s; (s = shadowOf(app).getNextStartedActivityForResult()) != null; ) {
                    started.add(0, s);
                }
                shadowOf(app).clearNextStartedActivities();
                // Every intent gathered in this pass is treated as started by the activity on top
                // before any of them is launched.
                Activity caller = stack.isEmpty() ? null : top();
                for (ShadowActivity.IntentForResult s : started) {
                    // A gallery or camera request is answered on the spot when a file has been
                    // picked; anything else becomes a new activity.
                    if (!answer(s.intent, s.requestCode, caller)) {
                        launch(s.intent, s.requestCode, caller);
                    }
                    changed = true;
                }
                // The stack is walked from the top down, so removing an index does not shift the
                // entries still to be checked.
                for (int i = stack.size() - 1; i >= 0; i--) {
                    Entry e = stack.get(i);
                    if (e.c.get().isFinishing()) {
                        System.out.println("  [finish] " + e.c.get().getClass().getName());
                        stack.remove(i);
                        close(e);
                        // A result is returned only when the activity was started for one and its
                        // caller is still alive. receiveResult matches the request by the original
                        // intent, so the caller's onActivityResult gets the request code it used.
                        if (e.code >= 0 && e.caller != null && !e.caller.isFinishing() && !e.caller.isDestroyed()) {
                            ShadowActivity done = shadowOf(e.c.get());
                            shadowOf(e.caller).receiveResult(e.intent, done.getResultCode(), done.getResultIntent());
                        }
                        changed = true;
                    }
                }
                // An entry that launch paused and stopped is restarted and resumed once it is on
                // top again, as when returning to it on a device.
                if (!stack.isEmpty() && !stack.get(stack.size() - 1).resumed) {
                    Entry e = stack.get(stack.size() - 1);
                    System.out.println("  [back to] " + e.c.get().getClass().getName());
                    e.c.restart().resume();
                    e.resumed = true;
                    changed = true;
                }
            }
            if (open && stack.isEmpty()) {
                System.out.println("  (no activity left: the app has closed)");
            }
            int count = ShadowToast.shownToastCount();
            // If several toasts appeared since the last settle, only the text of the latest is
            // printed.
            if (count > toasts) {
                toasts = count;
                System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
            }
        }

        /** The gallery and the camera: they hand back the picked file, when a pick step gave one. */
        private boolean answer(Intent intent, int code, Activity caller) {
            String action = intent.getAction();
            // false hands the intent to launch. A file must have been picked and there must be a
            // caller to answer.
            if (picked == null || caller == null || !(Intent.ACTION_PICK.equals(action) || Intent.ACTION_GET_CONTENT.equals(action)
                    || MediaStore.ACTION_IMAGE_CAPTURE.equals(action))) {
                return false;
            }
            System.out.println("  (" + action + " answers with " + picked + ")");
            // Pick and get-content requests get the picked file's file: Uri as their result data.
            Intent result = new Intent().setData(Uri.fromFile(picked));
            if (MediaStore.ACTION_IMAGE_CAPTURE.equals(action)) {
                // A capture request writes the picked file's bytes to the caller's EXTRA_OUTPUT
                // Uri and returns that Uri. Without EXTRA_OUTPUT nothing is written and the result
                // data is null.
                Uri out = intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
                result = out == null ? null : new Intent().setData(out);
                if (out != null) {
                    try (OutputStream os = app.getContentResolver().openOutputStream(out)) {
                        Files.copy(picked.toPath(), os);
                    } catch (IOException e) {
                        // Wrapping the exception lets it reach step's handler, which counts the
                        // step as failed.
                        throw new RuntimeException(e);
                    }
                }
            }
            // An intent started without a request code is still taken here, but no result is
            // delivered.
            if (code >= 0) {
                shadowOf(caller).receiveResult(intent, Activity.RESULT_OK, result);
            }
            return true;
        }

        private void launch(Intent intent, int code, Activity caller) {
            // An explicit component names the class directly; an implicit intent is resolved
            // against the app's own package manager.
            String name = intent.getComponent() == null ? null : intent.getComponent().getClassName();
            ResolveInfo ri = name == null ? app.getPackageManager().resolveActivity(intent, 0) : null;
            if (ri != null) {
                name = ri.activityInfo.name;
            }
            if (name == null) {
                // An intent no activity can take is logged and dropped; the stack is left
                // unchanged.
                System.out.println("  (started " + intent + ": no activity here takes it)");
                return;
            }
            // FLAG_ACTIVITY_CLEAR_TASK closes every entry first, so the new activity ends up alone
            // on the stack.
            if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
                while (!stack.isEmpty()) {
                    close(stack.remove(stack.size() - 1));
                }
            } else if (!stack.isEmpty() && stack.get(stack.size() - 1).resumed) {
                // Otherwise the current top is paused and stopped, and marked so that settle
                // resumes it once it is on top again.
                stack.get(stack.size() - 1).c.pause().stop();
                stack.get(stack.size() - 1).resumed = false;
            }
            System.out.println("  [start] " + name);
            try {
                Class<? extends Activity> cls = Class.forName(name).asSubclass(Activity.class);
                stack.add(new Entry(Robolectric.buildActivity(cls, intent).setup(), intent, code, caller));
            } catch (ClassNotFoundException e) {
                // The manifest names a class that is not on the classpath; nothing is pushed.
                System.out.println("  " + name + " is declared in the manifest but not built");
            } catch (Throwable t) {
                System.out.println("  could not start " + name + ":");
                // An error during setup is printed and no entry is added, so the previous top
                // stays stopped until something else finishes.
                t.printStackTrace(System.out);
            }
        }

        private void close(Entry e) {
            try {
                // Only a resumed entry is paused and stopped first; an entry already stopped goes
                // straight to destroy.
                if (e.resumed) {
                    e.c.pause().stop();
                }
                e.c.destroy();
            } catch (Throwable t) {
                // The error is printed and the entry stays removed, so one failed teardown does
                // not block the rest.
                t.printStackTrace(System.out);
            }
        }

        /** The windows shown over the current activity (dialogs, a pop-up), then the activity's own. */
        private List<View> roots() {
            // The order is newest shown dialog, then the latest pop-up, then the activity. find
            // searches in this order, so what is on top wins. shot relies on the activity's decor
            // view coming last.
            List<View> roots = new ArrayList<>();
            List<Dialog> dialogs = ShadowDialog.getShownDialogs();
            for (int i = dialogs.size() - 1; i >= 0; i--) {
                if (dialogs.get(i).isShowing()) {
                    roots.add(dialogs.get(i).getWindow().getDecorView());
                }
            }
            // Only the most recently shown pop-up is checked, and only while it is still showing.
            PopupWindow pop = shadowOf(app).getLatestPopupWindow();
            if (pop != null && pop.isShowing() && pop.getContentView() != null) {
                roots.add(pop.getContentView().getRootView());
            }
            roots.add(top().getWindow().getDecorView());
            return roots;
        }

        private interface Match {
            boolean test(View v);
        }

        /** The first shown view that matches, in tree order. */
        private View find(Match m) {
            for (View root : roots()) {
                View v = find(root, m);
                if (v != null) {
                    return v;
                }
            }
            return null;
        }

        private View find(View v, Match m) {
            // A view that is not VISIBLE hides its whole subtree, so nothing under it can match.
            if (v.getVisibility() != View.VISIBLE) {
                return null;
            }
            // A match must also have some area on screen; views scrolled out of view or clipped
            // away are passed over. The search is depth-first, parent before children.
            if (m.test(v) && v.getGlobalVisibleRect(new Rect())) {
                return v;
            }
            if (v instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                    View found = find(((ViewGroup) v).getChildAt(i), m);
                    if (found != null) {
                        return found;
                    }
                }
            }
            return null;
        }

        private View byId(String name) {
            // getIdentifier returns 0 when the app has no id resource of that name, which is
            // reported separately from "not shown".
            final int id = app.getResources().getIdentifier(name, "id", app.getPackageName());
            Assert.assertTrue("No id named " + name + ".", id != 0);
            View v = find(new Match() {
                public boolean test(View v) {
                    return v.getId() == id;
                }
            });
            Assert.assertNotNull("No shown view " + name + ".", v);
            return v;
        }

        /** Clicks the first shown view with that text, or its clickable parent, or its row. */
        private void click(final String text) {
            View v = find(new Match() {
                public boolean test(View v) {
                    // The text is compared after trimming, so padding spaces in a label do not
                    // stop a match.
                    return v instanceof TextView && text.equals(((TextView) v).getText().toString().trim());
                }
            });
            Assert.assertNotNull("No shown text " + text + ".", v);
            // The search walks up from the text view. The first clickable ancestor gets the click;
            // an ancestor whose parent is an AdapterView is clicked as a list row at its position.
            // If neither is found, the text view itself is clicked.
            for (View p = v; p != null; p = p.getParent() instanceof View ? (View) p.getParent() : null) {
                if (p.isClickable()) {
                    p.performClick();
                    return;
                }
                if (p.getParent() instanceof AdapterView) {
                    AdapterView<?> list = (AdapterView<?>) p.getParent();
                    int pos = list.getPositionForView(p);
                    list.performItemClick(p, pos, list.getItemIdAtPosition(pos));
                    return;
                }
            }
            v.performClick();
        }

        private void item(View list, int n) {
            if (list instanceof TabLayout) {
                ((TabLayout) list).getTabAt(n).select();
                // a ViewPager that follows the tabs scrolls as frames are drawn: draw them for a second
                View decor = top().getWindow().getDecorView();
                Canvas frame = new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888));
                // 20 frames 50 ms apart give a following ViewPager one second of drawn frames to
                // finish its scroll.
                for (int i = 0; i < 20; i++) {
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                    decor.draw(frame);
                }
                return;
            }
            if (list instanceof AdapterView) {
                AdapterView<?> a = (AdapterView<?>) list;
                // Child views are indexed from the first visible row. With n = 12 and row 10 at
                // the top, child 2 is used; an off-screen row gives null.
                View row = a.getChildAt(n - a.getFirstVisiblePosition());
                if (row != null && row.hasOnClickListeners()) {
                    row.performClick();
                    return;
                }
                // An off-screen row is stood in for by a view built fresh from the adapter, so the
                // list's item listener still gets position n.
                a.performItemClick(row != null ? row : a.getAdapter().getView(n, null, a), n, a.getItemIdAtPosition(n));
                return;
            }
            // Anything that is neither a TabLayout nor an AdapterView is taken to be a
            // RecyclerView; any other view fails the step on this cast.
            RecyclerView rv = (RecyclerView) list;
            if (rv.findViewHolderForAdapterPosition(n) == null) {
                rv.scrollToPosition(n);
                // After scrollToPosition, a measure and layout at the current size bind the row's
                // holder at once instead of on the next frame.
                rv.measure(View.MeasureSpec.makeMeasureSpec(rv.getWidth(), View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(rv.getHeight(), View.MeasureSpec.EXACTLY));
                rv.layout(rv.getLeft(), rv.getTop(), rv.getRight(), rv.getBottom());
            }
            RecyclerView.ViewHolder holder = rv.findViewHolderForAdapterPosition(n);
            Assert.assertNotNull("No row " + n + ".", holder);
            holder.itemView.performClick();
        }

        private void dump() {
            System.out.println("  == " + top().getClass().getName());
            for (View root : roots()) {
                // The matcher always returns false, so find visits every visible view in each root
                // and prints texts as it goes.
                find(root, new Match() {
                    public boolean test(View v) {
                        if (v instanceof TextView && v.getGlobalVisibleRect(new Rect())) {
                            TextView t = (TextView) v;
                            String id = "-";
                            if (v.getId() != View.NO_ID) {
                                try {
                                    // Ids the resources cannot name are printed in hex with a
                                    // leading #; views without an id print as "-".
                                    id = v.getResources().getResourceEntryName(v.getId());
                                } catch (Exception e) {
                                    id = "#" + Integer.toHexString(v.getId());
                                }
                            }
                            if (t.getText().length() > 0) {
                                System.out.println("  " + id + ": " + t.getText());
                            } else if (t.getHint() != null && t.getHint().length() > 0) {
                                System.out.println("  " + id + ": [" + t.getHint() + "]");
                            }
                        }
                        return false;
                    }
                });
            }
        }

        private void shot(String name) throws Exception {
            View decor = top().getWindow().getDecorView();
            // At the configured screen this bitmap is 720x1280 pixels, the size of the activity's
            // decor view.
            Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            decor.draw(canvas);
            List<View> over = roots();
            // The overlays are drawn from index size-2 down to 0, so the pop-up comes first and
            // the newest dialog, at index 0, ends up on top. The activity's own decor view, last
            // in the list, was already drawn.
            for (int i = over.size() - 2; i >= 0; i--) {
                View d = over.get(i);
                canvas.save();
                // Each overlay is drawn centred on the screen: a 600x400 dialog is moved by (60,
                // 440).
                canvas.translate((decor.getWidth() - d.getWidth()) / 2f, (decor.getHeight() - d.getHeight()) / 2f);
                d.draw(canvas);
                canvas.restore();
            }
            // The path is relative to the working directory the driver was started from.
            File out = new File("target/screens/" + name + ".png");
            out.getParentFile().mkdirs();
            try (FileOutputStream fos = new FileOutputStream(out)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            }
            System.out.println("  wrote " + out.getPath() + " (" + decor.getWidth() + "x" + decor.getHeight() + ")");
        }
    }
}
