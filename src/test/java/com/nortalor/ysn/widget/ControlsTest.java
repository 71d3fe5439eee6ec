/*
 * Robolectric tests for the app's custom controls. Each test builds a control the way a layout
 * inflater would, through its (Context, AttributeSet) constructor, or through the control's own
 * constructor or builder. It then drives the control with clicks, key events, text or the main
 * looper's clock, and asserts on the views it shows or the callbacks it fires. Callbacks append
 * labels to the calls list, so asserting on that list checks both which callbacks ran and in what
 * order.
 */
package com.nortalor.ysn.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nortalor.ysn.R;
import com.nortalor.ysn.bean.common.AdsEntity;
import com.nortalor.ysn.bean.common.ImageEntity;
import com.nortalor.ysn.ui.setting.city.QXSearchView;
import com.nortalor.ysn.ui.setting.city.ScrollViewContainsListView;
import com.nortalor.ysn.utils.QXUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The controls offered to screens, built as layouts build them, with their layouts, styles and drawables. */
@RunWith(RobolectricTestRunner.class)
public class ControlsTest {
    /**
     * Hosts every control and dialog; setUp makes it anew before each test, so no view carries
     * over between tests.
     */
    private Activity activity;
    /**
     * JUnit makes a new test instance for each test method, so this list starts empty in every
     * test.
     */
    private final List<Object> calls = new ArrayList<>();

    @Before
    public void setUp() {
        // setup() takes the activity through create, start and resume, so views set as its content
        // are attached and can answer isShown.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** The control made through its (Context, AttributeSet) constructor, shown. */
    private <T extends View> T shown(Class<T> type) throws Exception {
        // The empty attribute set gives the control no XML attributes, so it takes its defaults. A
        // control without a public (Context, AttributeSet) constructor makes getConstructor throw
        // NoSuchMethodException.
        T view = type.getConstructor(Context.class, AttributeSet.class).newInstance(activity, Robolectric.buildAttributeSet().build());
        // A fixed 600 by 400 px size gives the control a definite layout, so drawing and paging
        // have a known width to work against.
        activity.setContentView(view, new ViewGroup.LayoutParams(600, 400));
        // Idling for zero seconds still runs the tasks already due, such as those posted while the
        // view was laid out.
        idle(0);
        return view;
    }

    private static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /**
     * Each ad carries only an image url, and the banner's own conversion turns the ads into
     * entities.
     */
    private static ArrayList<ImageEntity> images(String... urls) {
        ArrayList<AdsEntity> ads = new ArrayList<>();
        for (String url : urls) {
            ads.add(new AdsEntity());
            ads.get(ads.size() - 1).setImg(url);
        }
        return QXImageViewPager.transfromAdsEntityToImageEntity(ads);
    }

    @Test
    public void cardNumberIsGroupedByFoursAndReadWithoutSpaces() throws Exception {
        QXCreditCardNumberEditText card = shown(QXCreditCardNumberEditText.class);
        card.setText("6222020200112233445");
        // The 19 digits come out as four groups of four with one space between groups, and the
        // last group holds the remaining three.
        assertEquals("6222 0202 0011 2233 445", card.getText().toString());
        // A 20th digit is appended. It is expected to be refused, so getRealText still gives the
        // 19 digits without spaces.
        card.append("9");
        assertEquals("19 digits at most", "6222020200112233445", card.getRealText());
    }

    @Test
    public void checkCodeCountsDownAndRefusesClicksMeanwhile() throws Exception {
        QXCheckCodeView code = shown(QXCheckCodeView.class);
        code.setOnClickListener(v -> calls.add("click"));
        code.performClick();
        // A click while the control is disabled must not reach the listener.
        assertTrue("starts disabled", calls.isEmpty());
        code.setEnabled(true);
        code.performClick();
        // With a count of 3 the label shows 2 at once, then 1 after one second, then the plain
        // label after one more second.
        code.startCountdown(3);
        assertEquals("重新发送(2)", text(code));
        // Re-enabling during the countdown is expected not to let a click through.
        code.setEnabled(true);
        code.performClick();
        idle(1);
        assertEquals("重新发送(1)", text(code));
        idle(1);
        assertEquals("重新发送", text(code));
        code.performClick();
        // Two clicks are counted: the one before the countdown and the one after it ended.
        assertEquals(2, calls.size());
    }

    @Test
    public void listDialogHandsOverTheTappedRowsValueAndCloses() {
        // LinkedHashMap keeps insertion order, so row 1 is the second bank, whose value is 4. The
        // listener therefore gets "1:4".
        LinkedHashMap<String, Integer> banks = new LinkedHashMap<>();
        banks.put("中国工商银行", 1);
        banks.put("中国建设银行", 4);
        QXListDialog<Integer> dialog = new QXListDialog<Integer>(activity).setTitle("选择银行")
                .setItems(banks, (position, value) -> calls.add(position + ":" + value));
        dialog.show();
        assertEquals("选择银行", text(dialog.findViewById(R.id.tvViewListDialogTitle)));
        assertEquals("取消", text(dialog.findViewById(R.id.tvViewListDialogCancel)));
        shadowOf((ListView) dialog.findViewById(R.id.lvListDialogItems)).performItemClick(1);
        assertEquals(Arrays.asList("1:4"), calls);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void searchViewToastsOnEmptyInputAndSearchesOtherwise() throws Exception {
        QXSearchView search = shown(QXSearchView.class);
        search.setOnKeyListener((v, keyCode, event) -> calls.add(search.getInput()));
        View clear = search.findViewById(R.id.clear_text_image_bbs);
        KeyEvent enter = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER);
        search.getEditTextSearch().setText("  ");
        // Whitespace alone is enough to show the clear icon. Enter treats it as empty, though: the
        // toast appears and the key listener is not called, since calls later holds only one
        // entry.
        assertTrue(clear.isShown());
        search.getEditTextSearch().dispatchKeyEvent(enter);
        // The toast has its own view, so its text is read from that view's message child.
        assertEquals("请输入关键字", text(ShadowToast.getLatestToast().getView().findViewById(R.id.message)));
        search.setInput(" 上海 ");
        search.getEditTextSearch().dispatchKeyEvent(enter);
        // getInput is expected to trim, so " 上海 " comes back without its spaces.
        assertEquals(Arrays.asList("上海"), calls);
        clear.performClick();
        assertEquals("", search.getInput());
        // Clearing empties the input and hides the clear icon again.
        assertFalse(clear.isShown());
    }

    @Test
    public void homeAdsDialogIsSizedToTheScreenAndOnlyItsCloseIconCloses() {
        HomeAdsDialog dialog = new HomeAdsDialog(activity, "http://127.0.0.1/ad.png");
        dialog.setClickListener(new HomeAdsDialog.ClickListener() {
            @Override
            public void onAdsImgClick() {
                calls.add("ad");
            }

            @Override
            public void onCloseClick() {
                calls.add("close");
            }
        });
        dialog.show();
        ImageView ad = dialog.findViewById(R.id.ivHomeAdsDialog);
        // The ad is three quarters of the screen wide and four thirds of that high. On a 480 px
        // screen that gives 360 by 480, with integer division at each step.
        int width = QXUtils.getScreenWidth(activity) * 3 / 4;
        assertEquals(width, ad.getLayoutParams().width);
        assertEquals(width * 4 / 3, ad.getLayoutParams().height);
        // Tapping the ad reports it, but neither the tap nor Back closes the dialog. Only the
        // close icon dismisses it, so the calls read ad, then close.
        ad.performClick();
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.ivHomeAdsDialogClose).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(Arrays.asList("ad", "close"), calls);
    }

    @Test
    public void shareDialogSendsTheLinkToWeChatAndCloses() {
        new QXShareDialog.Builder(activity).setShareTitle("城市更新基金").setShareTargetUrl("http://127.0.0.1/pages/article/1").show();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // With no setting given for it, the system-share row is expected to be hidden.
        assertFalse(dialog.findViewById(R.id.linShareSystem).isShown());
        dialog.findViewById(R.id.linShareWeiXin).performClick();
        assertFalse(dialog.isShowing());
        // The shadow records the intents the activity started. The WeChat row should start a
        // chooser that wraps a send intent whose text contains the target url.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("http://127.0.0.1/pages/article/1"));
    }

    @Test
    public void imageBannerCyclesEveryFiveSecondsAndReportsTheImageIndex() throws Exception {
        QXImageViewPager banner = shown(QXImageViewPager.class);
        banner.setImageCycleViewScrollListener((last, now) -> calls.add(last + ">" + now));
        banner.setImageResources(images("a.png", "b.png", "c.png"), (index, view) -> calls.add("click " + index));
        // Anything reported while the images were set is discarded, so the list checks only what
        // the five-second tick and the click produce.
        calls.clear();
        ViewGroup dots = banner.findViewById(R.id.viewGroup);
        assertEquals(3, dots.getChildCount());
        assertTrue(dots.isShown() && dots.getChildAt(0).isSelected());
        assertTrue("the selected dot looks different", current(dots.getChildAt(0)) != current(dots.getChildAt(1)));
        // After five seconds the banner is expected to move to page 1. That selects dot 1 and
        // reports the move as "0>1".
        idle(5);
        assertTrue(dots.getChildAt(1).isSelected());
        assertTrue(current(dots.getChildAt(1)) != current(dots.getChildAt(2)));
        ViewPager pager = banner.findViewById(R.id.adv_pager);
        // ViewPager children are not kept in page order, so the page for b.png is found by its
        // tag, which the banner is expected to set to the image url.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if ("b.png".equals(pager.getChildAt(i).getTag())) {
                pager.getChildAt(i).performClick();
            }
        }
        assertEquals(Arrays.asList("0>1", "click 1"), calls);
        // With a single image and a null click listener, the dot row is expected to be hidden.
        banner.setImageResources(images("one.png"), null);
        assertFalse("no dots for one image", dots.isShown());
    }

    /** What a dot shows in its present state. */
    private static Object current(View dot) {
        // getCurrent gives the drawable a state-list drawable shows for the dot's present state.
        // Its constant state is compared, so differing states mean differing looks.
        return ((ImageView) dot).getDrawable().getCurrent().getConstantState();
    }

    @Test
    public void bannerPagesShrinkWithDistanceToFourFifths() throws Exception {
        YSNBannerViewPager pager = shown(YSNBannerViewPager.class);
        View page = new View(activity);
        // Each pair is a page position and the expected scale. The scale is 1 minus the distance
        // from the centre, never below 0.8: -0.1 gives 0.9, while 0.5 and 2 both stop at 0.8.
        float[][] cases = {{0f, 1f}, {-0.1f, 0.9f}, {0.5f, 0.8f}, {2f, 0.8f}};
        for (float[] c : cases) {
            pager.transformPage(page, c[0]);
            assertEquals(c[1], page.getScaleX(), 1e-6);
            assertEquals(c[1], page.getScaleY(), 1e-6);
        }
    }

    /** A shown pager of four pages. */
    private ViewPager pagerOfFour() {
        ViewPager pager = new ViewPager(activity);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return 4;
            }

            @Override
            public boolean isViewFromObject(View view, Object page) {
                // Each page view is its own key object, so a page matches only itself.
                return view == page;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View page = new View(activity);
                container.addView(page);
                return page;
            }
        });
        // Attaching the pager at 600 px wide fixes the page width that drag distances are measured
        // against.
        activity.setContentView(pager, new ViewGroup.LayoutParams(600, 400));
        idle(0);
        return pager;
    }

    /** A dot view following a pager of four pages, dragged half a page. */
    private ViewPagerDotView dotsDragged() {
        ViewPager pager = pagerOfFour();
        ViewPagerDotView dots = new ViewPagerDotView(activity, Robolectric.buildAttributeSet().build());
        dots.setViewPager(pager);
        pager.beginFakeDrag();
        // Dragging 300 px left on a 600 px page leaves the scroll at page 0.5. The drag is never
        // ended, so the pager stays mid-page.
        pager.fakeDragBy(-300);
        return dots;
    }

    /** The x of each circle drawn, the selected dot's last. */
    private static List<Float> circles(View view) {
        List<Float> xs = new ArrayList<>();
        view.draw(new Canvas() {
            @Override
            public void drawCircle(float cx, float cy, float radius, Paint paint) {
                // Only drawCircle calls are recorded, and only their x.
                xs.add(cx);
            }
        });
        return xs;
    }

    @Test
    public void dotViewDrawsADotPerPageAndTheSelectedOneFollowsTheDrag() {
        ViewPagerDotView dots = dotsDragged();
        List<Float> xs = circles(dots);
        assertEquals(5, xs.size());
        // The figures fit a selected-dot x of (page position − 1.5) × spacing for four pages, with
        // 0 at the row's centre. Position 0.5 gives −spacing, 2 gives half a spacing, and 0 gives
        // −1.5 spacings.
        float spacing = ViewPagerDotView.dip2px(activity, 15);
        assertEquals(-spacing, xs.get(4), 1e-3); // page 0.5 of 0..3: one spacing left
        dots.setCurrentPostion(2); // at rest on page 2: no drag left over
        assertEquals(spacing / 2, circles(dots).get(4), 1e-3);

        ViewPagerDotView early = new ViewPagerDotView(activity, Robolectric.buildAttributeSet().build());
        // This draw happens before any pager is attached. It must pass without an exception, and
        // the later draw must still start from page 0.
        circles(early); // drawn before it has its pager
        early.setViewPager(pagerOfFour());
        assertEquals(-1.5f * spacing, circles(early).get(4), 1e-3); // page 0 of 0..3
    }

    @Test
    public void listInAScrollViewTakesTheHeightOfAllItsRows() throws Exception {
        ScrollViewContainsListView list = shown(ScrollViewContainsListView.class);
        list.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, java.util.Collections.nCopies(10, "城市")));
        // At most 100 px are offered, yet the list is expected to measure at least ten rows'
        // height. The list must therefore ignore the parent's limit.
        list.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.AT_MOST));
        View row = list.getAdapter().getView(0, null, list);
        // One row is measured alone, at the list's width and with no height limit, to get the
        // height that each of the ten identical rows takes.
        row.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        assertTrue(list.getMeasuredHeight() >= 10 * row.getMeasuredHeight());
    }

    @Test
    public void emptyViewShowsItsActionOnlyWithAText() {
        QXEmptyView empty = new QXEmptyView(activity);
        empty.setContent("当前无数据");
        assertEquals("当前无数据", text(empty.getChildAt(0)));
        // The content text is child 0 and is expected to be centred. The action view is child 1
        // and is expected to start out gone.
        assertEquals(Gravity.CENTER, ((TextView) empty.getChildAt(0)).getGravity());
        View action = empty.getChildAt(1);
        assertEquals(View.GONE, action.getVisibility());
        // Giving a text and a listener is expected to show the action and route its clicks to that
        // listener.
        empty.onActionTvClick("详情查看介绍", v -> calls.add("intro"));
        action.performClick();
        assertEquals(Arrays.asList("intro"), calls);
        // An empty text is expected to hide the action again, even when the listener passed is
        // null.
        empty.onActionTvClick("", null);
        assertEquals(View.GONE, action.getVisibility());
    }
}
