package com.nortalor.ysn;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.nortalor.ysn.model.QXActivityManager;
import com.nortalor.ysn.ui.setting.AboutActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Proxy;
import java.util.List;
import java.util.function.Consumer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Page helpers: the host's part of starting a page, and reading what a page shows. */
public class Pages {

    /** A plain open page to start others from (it is on QXActivityManager's stack). */
    public static Activity host() {
        return Robolectric.buildActivity(AboutActivity.class).setup().get();
    }

    /** Opens a page through QXActivityManager from a host (logged in when a mobile is given) and starts it. */
    public static <T extends Activity> T open(String mobile, Consumer<Activity> opener, Class<T> page) throws Exception {
        ServerHelper.useServer();
        Activity host = host();
        if (mobile != null) {
            ServerHelper.login(host, mobile);
        }
        opener.accept(host);
        return start(host, page);
    }

    /** The page the activity started last, checked to be of the class. */
    public static Intent next(Activity from, Class<?> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Starts the page the activity started, as Android would. */
    public static <T extends Activity> T start(Activity from, Class<T> type) {
        return Robolectric.buildActivity(type, next(from, type)).setup().get();
    }

    public static String text(Activity page, int id) {
        return text(page.getWindow().getDecorView(), id);
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The text of the app's toast (QXToastUtil shows its own view). */
    public static String toast() {
        return ShadowToast.getLatestToast() == null ? "" : text(ShadowToast.getLatestToast().getView(), R.id.message);
    }

    public static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            T found = find(((ViewGroup) root).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Clicks a tab of a tab page and returns its list once rows have arrived from the server. */
    public static RecyclerView tab(Activity page, int index) {
        ((TabLayout) page.findViewById(R.id.tabPagerTabLayout)).getTabAt(index).select();
        FragmentPagerAdapter pages = (FragmentPagerAdapter) ((ViewPager) page.findViewById(R.id.tabPagerViewPager)).getAdapter();
        RecyclerView list = find(pages.getItem(index).getView(), RecyclerView.class);
        ServerHelper.idleUntil(() -> !rows(list).isEmpty());
        return list;
    }

    @SuppressWarnings("unchecked")
    public static <T> List<T> rows(RecyclerView list) {
        return ((BaseQuickAdapter<T, ?>) list.getAdapter()).getData();
    }

    /** The shown row at a position (the list is laid out first). */
    public static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** A listener of the app's interface that adds the first argument of every call to the list. */
    public static <T> T recorder(Class<T> listener, List<Object> calls) {
        return listener.cast(Proxy.newProxyInstance(listener.getClassLoader(), new Class<?>[]{listener}, (proxy, method, args) -> {
            if (method.getDeclaringClass() == Object.class) {
                String name = method.getName();
                return name.equals("equals") ? proxy == args[0] : name.equals("hashCode") ? System.identityHashCode(proxy) : name;
            }
            calls.add(args == null ? method.getName() : args[0]);
            return null;
        }));
    }

    /** Logs out and closes every page a test opened. */
    public static void closeAll() {
        QXApplication.getInstance().onLogout();
        QXActivityManager.getInstance().finishAllActivity();
    }
}
