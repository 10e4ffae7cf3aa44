/*
 * Drives the app by hand. Stub servers start once per class; run then resolves the launcher
 * activity, builds it, prints its visible view tree and follows every activity it starts. Each
 * entry in app.clicks is looked up in the current screen and tapped through its nearest clickable
 * ancestor. The main looper and real time are then advanced so that network replies land before
 * the next screens are followed. show and follow call each other, so a whole chain of started
 * activities gets printed, and the last one becomes the screen that the next tap searches.
 */
package com.evvinix.camera.magic;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;


/**
 * The README's start command: starts the app in Robolectric from the manifest's launcher
 * activity, with the stub servers up, and prints what each screen shows. -Dapp.clicks takes view
 * id names (or texts) to tap in turn, e.g. -Dapp.clicks=yes; -Dapp.runs=2 then starts the launcher
 * a second time. Not part of the test run (pom).
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @BeforeClass
    public static void servers() throws Exception {
        StubServers.startAll();
    }

    @Test
    public void run() throws Exception {
        // The providers are created before the launcher activity so that its first queries reach
        // them.
        StubServers.startProviders();
        // the picker's Glide threads read media files through their descriptors
        TestHost.initNativeConstants();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The manifest must declare a launcher activity for this package, or info is null here.
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launch, 0);
        Activity screen = show(Class.forName(info.activityInfo.name), launch);
        // An unset property splits to one empty string, which the next line skips;
        // "-Dapp.clicks=a,,b" taps a, then b.
        for (String click : System.getProperty("app.clicks", "").split(",")) {
            if (click.isEmpty()) continue;
            // Only the current activity's window is searched, so a view in a dialog's own window
            // is reported as not on screen.
            View view = find(screen.getWindow().getDecorView(), click);
            System.out.println(">> tap " + click + (view == null ? " (not on screen)" : ""));
            // a tap reaches the nearest clickable view (a list row holds its image)
            while (view != null && !view.isClickable() && view.getParent() instanceof View) {
                // Climbs until it finds a clickable view or the parent is no longer a View, which
                // is the root.
                view = (View) view.getParent();
            }
            if (view != null) view.performClick();
            // Three seconds of looper time let delayed posts fire before settle waits for network
            // replies.
            ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS);
            settle();
            screen = follow(screen);
        }
        // -Dapp.runs=2: the launcher again in the same process, as a run after the first
        for (int run = 2; run <= Integer.getInteger("app.runs", 1); run++) {
            // With the default of 1 the loop never runs; app.runs=3 gives runs 2 and 3.
            System.out.println(">> run " + run);
            screen = show(Class.forName(info.activityInfo.name), launch);
            ShadowLooper.idleMainLooper(6, java.util.concurrent.TimeUnit.SECONDS);
            screen = follow(screen);
        }
    }

    /** Lets the network answers of the stub servers arrive and be handled (real and app time). */
    private static void settle() throws InterruptedException {
        // Fifteen rounds of 100 ms looper time plus a 100 ms sleep: about 1.5 s on each clock.
        for (int i = 0; i < 15; i++) {
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
            Thread.sleep(100);
        }
    }

    /** Shows every activity started since the last look; returns the newest screen. */
    private Activity follow(Activity current) throws Exception {
        Intent next;
        // getNextStartedActivity removes the intent it returns, so each started activity is shown
        // once.
        while ((next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (next.getComponent() == null) { // a system screen (settings, chooser, picker)
                System.out.println("== (system) " + next.getAction());
                continue;
            }
            // show follows on from the new activity itself, so current becomes the deepest screen
            // reached.
            current = show(Class.forName(next.getComponent().getClassName()), next);
        }
        return current;
    }

    @SuppressWarnings("unchecked")
    private Activity show(Class<?> cls, Intent intent) throws Exception {
        // setup takes the activity through create, start, resume and visible before its tree is
        // printed.
        Activity activity = Robolectric.buildActivity((Class<Activity>) cls, intent).setup().get();
        settle();
        System.out.println("== " + cls.getSimpleName() + (activity.isFinishing() ? " (finishing)" : ""));
        print(activity.getWindow().getDecorView(), "  ");
        return follow(activity);
    }

    private static void print(View view, String indent) {
        // Hidden views and everything under them are left out.
        if (view.getVisibility() != View.VISIBLE) return;
        // Ids with a zero top byte, such as those from View.generateViewId, have no resource name
        // and are skipped.
        String id = view.getId() != View.NO_ID && (view.getId() >>> 24) != 0 ? safeName(view) : "";
        // A TextView with empty text falls through to the id-only line.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + view.getClass().getSimpleName() + id + ": " + ((TextView) view).getText());
        } else if (!id.isEmpty()) {
            System.out.println(indent + view.getClass().getSimpleName() + id);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }

    private static String safeName(View view) {
        try {
            return " #" + view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException e) {
            // The id has no resource entry (getResourceEntryName throws), so the view goes unnamed
            // and can't be matched by name.
            return "";
        }
    }

    /**
     * Depth-first search that returns the first view whose resource entry name or exact text
     * equals key.
     */
    private static View find(View view, String key) {
        if ((view.getId() != View.NO_ID && (view.getId() >>> 24) != 0 && safeName(view).equals(" #" + key))
                || (view instanceof TextView && ((TextView) view).getText().toString().equals(key))) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), key);
                if (found != null) return found;
            }
        }
        return null;
    }
}
