/*
 * Part of the plain stand-ins for the two ad SDKs (com.bytedance.sdk.openadsdk, com.qq.e), which
 * are not served: what both share. Not an SDK class.
 *
 * Inventory: a stand-in SDK has an ad for every position id made of digits only (the form the
 * networks issue); for any other id (e.g. "nofill_1") it reports "no ad", so a slot can send the
 * plug-in on to its next source. Ads are placeholder views: a solid block with the word "AD" and
 * a "×" close mark. Callbacks come on the main thread, as an SDK's do.
 */
package standin.adsdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public final class AdStandIn {
    /** Splash countdown and video length, ms. */
    public static final long SPLASH_MS = 5000;
    public static final long VIDEO_MS = 5000;

    /** Reward ads grant no reward unless a test sets this. */
    public static volatile boolean rewardGranted = false;

    private AdStandIn() {
    }

    public static boolean hasAd(String posId) {
        return posId != null && posId.matches("\\d+");
    }

    public static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    public static void postDelayed(Runnable r, long ms) {
        new Handler(Looper.getMainLooper()).postDelayed(r, ms);
    }

    /**
     * Placeholder ad art: a coloured block with "AD"; a click on it calls onClick, a click on the
     * "×" in its corner calls onClose (none when onClose is null).
     */
    public static FrameLayout newAdView(Context ctx, String label, View.OnClickListener onClick,
                                        View.OnClickListener onClose) {
        FrameLayout frame = new FrameLayout(ctx);
        TextView art = new TextView(ctx);
        art.setText("AD " + label);
        art.setTextColor(Color.WHITE);
        art.setGravity(Gravity.CENTER);
        art.setBackgroundColor(Color.rgb(0x33, 0x66, 0x99));
        art.setOnClickListener(onClick);
        frame.addView(art, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        if (onClose != null) {
            TextView close = new TextView(ctx);
            close.setText("×");
            close.setTextColor(Color.WHITE);
            close.setPadding(16, 8, 16, 8);
            close.setOnClickListener(onClose);
            frame.addView(close, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        }
        return frame;
    }

    /** Runs r once, when v is attached to a window (at once if it already is). */
    public static void onAttach(final View v, final Runnable r) {
        if (v.isAttachedToWindow()) {
            r.run();
            return;
        }
        v.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View view) {
                view.removeOnAttachStateChangeListener(this);
                r.run();
            }

            @Override
            public void onViewDetachedFromWindow(View view) {
            }
        });
    }

    /** Shows content in a dialog over the activity; onDismiss runs when it goes away. */
    public static Dialog showDialog(Activity activity, View content, final Runnable onDismiss) {
        if (content.getParent() instanceof ViewGroup) ((ViewGroup) content.getParent()).removeView(content);
        Dialog dialog = new Dialog(activity);
        dialog.setContentView(content);
        dialog.setOnDismissListener(d -> onDismiss.run());
        dialog.show();
        return dialog;
    }
}
