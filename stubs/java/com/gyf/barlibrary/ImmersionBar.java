/*
 * Stand-in for ImmersionBar (com.gyf.barlibrary, the barlibrary 2.3 line), which no registry
 * reached here serves. Written from the app's callers (the project and recommend tabs,
 * BaseFragment, HomeActivity), not from the library's code.
 *
 * init() makes the activity's status bar "immersive": the content is laid out under a transparent
 * status bar. statusBarDarkFont(true, alpha) asks for dark status-bar icons (Android 6+: the
 * light-status-bar appearance); where Android cannot draw them dark, the bar is tinted black at
 * that alpha instead, so light icons stay readable. titleBar(view) gives that view the status bar's
 * height as extra top padding (and extra height when its height is fixed) so that it is not
 * covered; doing it again on the same view adds nothing more.
 */
package com.gyf.barlibrary;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowInsetsController;
import android.view.WindowManager;

import java.util.Map;
import java.util.WeakHashMap;

public class ImmersionBar {

    /** Top padding and fixed height that each title bar had before the status bar's were added. */
    private static final Map<View, int[]> TITLE_BAR_ORIGINALS = new WeakHashMap<>();

    private final Activity activity;
    private boolean darkFont;
    private float tintAlpha;
    private View titleBar;

    private ImmersionBar(Activity activity) {
        this.activity = activity;
    }

    public static ImmersionBar with(Activity activity) {
        if (activity == null) {
            throw new IllegalArgumentException("activity must not be null");
        }
        return new ImmersionBar(activity);
    }

    public static ImmersionBar with(android.support.v4.app.Fragment fragment) {
        if (fragment == null || fragment.getActivity() == null) {
            throw new IllegalArgumentException("the fragment must be attached to an activity");
        }
        return new ImmersionBar(fragment.getActivity());
    }

    /**
     * Dark (true) or light status-bar icons; statusAlpha is the black tint used where dark icons
     * cannot be drawn.
     */
    public ImmersionBar statusBarDarkFont(boolean isDarkFont, float statusAlpha) {
        this.darkFont = isDarkFont;
        this.tintAlpha = Math.max(0f, Math.min(1f, statusAlpha));
        return this;
    }

    /** The view drawn at the top of the screen, to be moved below the status bar. */
    public ImmersionBar titleBar(View view) {
        this.titleBar = view;
        return this;
    }

    public void init() {
        Window window = activity.getWindow();
        if (window != null && Build.VERSION.SDK_INT >= 21) {
            applyStatusBar(window);
        } else if (window != null && Build.VERSION.SDK_INT >= 19) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        if (titleBar != null && Build.VERSION.SDK_INT >= 19) {
            padTitleBar(titleBar, statusBarHeight());
        }
    }

    /** Nothing is kept per activity or fragment (title bars are held weakly), so nothing to free. */
    public void destroy() {
    }

    @SuppressWarnings("deprecation")
    private void applyStatusBar(Window window) {
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        View decor = window.getDecorView();
        int flags = decor.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        boolean canDrawDarkIcons = Build.VERSION.SDK_INT >= 23;
        if (canDrawDarkIcons) {
            if (darkFont) {
                flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
        }
        decor.setSystemUiVisibility(flags);
        if (Build.VERSION.SDK_INT >= 30) {
            WindowInsetsController controller = window.getInsetsController();
            if (controller != null) {
                controller.setSystemBarsAppearance(
                        darkFont ? WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS : 0,
                        WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS);
            }
        }
        if (darkFont && !canDrawDarkIcons) {
            window.setStatusBarColor(Color.argb(Math.round(tintAlpha * 255), 0, 0, 0));
        } else {
            window.setStatusBarColor(Color.TRANSPARENT);
        }
    }

    private int statusBarHeight() {
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
    }

    private static void padTitleBar(View view, int statusBarHeight) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        int[] original;
        synchronized (TITLE_BAR_ORIGINALS) {
            original = TITLE_BAR_ORIGINALS.get(view);
            if (original == null) {
                original = new int[]{view.getPaddingTop(), params != null ? params.height : 0};
                TITLE_BAR_ORIGINALS.put(view, original);
            }
        }
        view.setPadding(view.getPaddingLeft(), original[0] + statusBarHeight, view.getPaddingRight(), view.getPaddingBottom());
        if (params != null && original[1] > 0) {
            params.height = original[1] + statusBarHeight;
            view.setLayoutParams(params);
        }
    }
}
