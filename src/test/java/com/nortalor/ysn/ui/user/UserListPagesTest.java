/*
 * Robolectric tests that open the user's list pages as a member or as a service-centre owner and
 * check them against ServerHelper's server. The pages covered are reservations, commissions by
 * month and type, project applications, the owner's reservation list and the owner's home. Each
 * tab's list is read through the Pages helpers, and rows are checked against the entities behind
 * them. Clicking a row must start a details page that carries that row's entity. The owner
 * reservation test changes statuses on the server through QXRequestManager and puts them back in a
 * finally block, so the lists stay the same for other tests.
 */
package com.nortalor.ysn.ui.user;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;

import com.nortalor.ysn.Pages;
import com.nortalor.ysn.R;
import com.nortalor.ysn.ServerHelper;
import com.nortalor.ysn.bean.*;
import com.nortalor.ysn.bean.net.rsp.UserServiceHomeRsp;
import com.nortalor.ysn.model.QXActivityManager;
import com.nortalor.ysn.model.QXRequestManager;
import com.nortalor.ysn.ui.project.ProjectDetailsActivity;
import com.nortalor.ysn.ui.user.service.*;
import com.nortalor.ysn.utils.QXDateUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.net.ConnectException;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

import rx.Observable;
import rx.plugins.RxJavaHooks;

import static com.nortalor.ysn.Pages.*;
import static com.nortalor.ysn.ServerHelper.idleUntil;
import static com.nortalor.ysn.ServerHelper.ok;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The user's list pages and the service-centre owner's home, against the server. */
@RunWith(RobolectricTestRunner.class)
public class UserListPagesTest {
    /**
     * The accounts used. MEMBER has reservations, commissions and applications; OWNER runs the
     * service centre whose home and reservations are tested.
     */
    private static final String MEMBER = "13800000001";
    private static final String OWNER = "13800000002";

    @Before
    @After
    public void closeAll() {
        Pages.closeAll();
    }

    /** A reservation row shows its start time, then its end time. */
    private static void assertSpan(String shown, long start, long end) {
        String format = "yyyy-MM-dd HH:mm:ss";
        // Both times use the same pattern and are joined by "-". endsWith lets the row carry a
        // label before the span.
        String span = QXDateUtils.formatMillisecondToTime(start, format) + "-" + QXDateUtils.formatMillisecondToTime(end, format);
        assertTrue(shown, shown.endsWith(span));
    }

    @Test
    public void myReservationsShowTheirStatusTabWithStartToEndAndOpenDetails() throws Exception {
        Activity page = open(MEMBER, QXActivityManager::openReserveListPage, UserReserveListActivity.class);
        // Tab index equals reservation status 0 to 2. Every row in a tab must have that status,
        // and the first row's click must open details with its id.
        for (int status = 0; status < 3; status++) {
            RecyclerView list = tab(page, status);
            List<UserReserveEntity> rows = rows(list);
            for (UserReserveEntity reserve : rows) {
                assertEquals(status, reserve.getStatus());
            }
            assertSpan(text(row(list, 0), R.id.userReserveListTvTime), rows.get(0).getStartTime(), rows.get(0).getEndTime());
            row(list, 0).performClick();
            Intent details = next(page, UserReserveDetailsActivity.class);
            assertEquals(rows.get(0).getId(), ((UserReserveEntity) details.getSerializableExtra(UserReserveEntity.class.getCanonicalName())).getId());
        }
    }

    @Test
    public void brokerageMonthsOfEachTypeShowSumsAndOpenDetailsOfThatType() throws Exception {
        Activity page = open(MEMBER, QXActivityManager::openUserBrokerageListPage, UserBrokerageListActivity.class);
        // Expected amount of the first row in each tab. In every tab the first row is unsettled
        // and the second settled.
        String[] marchSums = {"600.00元", "50.00元", "200.00元"};
        for (int tab = 0; tab < 3; tab++) {
            RecyclerView list = tab(page, tab);
            assertEquals(marchSums[tab], text(row(list, 0), R.id.userBrokerageListTvAmount));
            assertEquals("未结算", text(row(list, 0), R.id.userBrokerageListTvStatus));
            // A date ending 1970-01-01 would mean a zero timestamp had been formatted.
            assertFalse(text(row(list, 0), R.id.userBrokerageListTvUpdateTime).endsWith("1970-01-01"));
            assertEquals("已结算", text(row(list, 1), R.id.userBrokerageListTvStatus));
            row(list, 0).performClick();
            Intent details = next(page, UserBrokerageDetailsActivity.class);
            // The details page gets its type as tab + 1, so tab 0 is type 1 and tab 2 is type 3.
            assertEquals(tab + 1, details.getIntExtra("KEY_BROKERAGE_TYPE", 0));
            assertEquals(rows(list).get(0), details.getSerializableExtra(UserBrokerageMonthEntity.class.getCanonicalName()));
        }

        // A page whose view is dropped and built again, as a pager keeping fewer pages does, loads again.
        FragmentManager fragments = ((FragmentActivity) page).getSupportFragmentManager();
        Fragment first = ((FragmentPagerAdapter) ((ViewPager) page.findViewById(R.id.tabPagerViewPager)).getAdapter()).getItem(0);
        // Detaching and then attaching the fragment destroys and rebuilds its view. The amount
        // check after it shows the list was filled again.
        fragments.beginTransaction().detach(first).commitNow();
        fragments.beginTransaction().attach(first).commitNow();
        assertEquals(marchSums[0], text(row(tab(page, 0), 0), R.id.userBrokerageListTvAmount));
    }

    /** A failed page of introduction commissions (介绍佣金) is asked for again, not skipped, once the list reaches its end again. */
    @Test
    public void aFailedLoadMoreOfIntroductionCommissionsAsksForThatPageAgain() throws Exception {
        // A third account whose introduction-commission tab, tab 2, holds more than one page. The
        // first page has 10 rows.
        Activity page = open("13800000003", QXActivityManager::openUserBrokerageListPage, UserBrokerageListActivity.class);
        RecyclerView list = tab(page, 2);
        assertEquals(10, rows(list).size());
        AtomicBoolean offline = new AtomicBoolean(true);
        // Only the first observable started after this fails with ConnectException:
        // getAndSet(false) clears the flag, so each later request passes through unchanged.
        RxJavaHooks.setOnObservableStart((observable, request) -> offline.getAndSet(false)
                ? (Observable.OnSubscribe<Object>) subscriber -> subscriber.onError(new ConnectException("refused")) : request);
        try {
            // Reaching row 9, the last loaded, asks for the next page. That request fails and
            // shows a toast with code 1000.
            row(list, 9);
            idleUntil(() -> toast().startsWith("1000["));
        } finally {
            // Reset in finally, so the hook cannot leak into other tests even if the wait times
            // out.
            RxJavaHooks.reset();
        }
        // Rebinding the last row reaches the list end again. The retry must fetch the missed page,
        // which brings exactly one more row worth 100.00元.
        list.getAdapter().notifyItemChanged(9);
        row(list, 9);
        idleUntil(() -> rows(list).size() == 11);
        assertEquals("100.00元", text(row(list, 10), R.id.userBrokerageListTvAmount));
    }

    @Test
    public void projectApplicationsOfEachStatusOpenDetailsOrThePassedProject() throws Exception {
        Activity page = open(MEMBER, QXActivityManager::openUserProjectApplyListPage, UserProjectApplyListActivity.class);
        // Tabs map to statuses 0, 1 and 4, not to their indexes.
        int[] statuses = {0, 1, 4};
        for (int tab = 0; tab < 3; tab++) {
            RecyclerView list = tab(page, tab);
            List<UserProjectApplyEntity> rows = rows(list);
            for (UserProjectApplyEntity apply : rows) {
                assertEquals(statuses[tab], apply.getStatus());
            }
            assertEquals(rows.get(0).getName(), text(row(list, 0), R.id.upApplyListTvTitle));
            row(list, 0).performClick();
            if (tab == 1) { // a passed application opens its project
                ProjectEntity project = (ProjectEntity) next(page, ProjectDetailsActivity.class).getSerializableExtra(ProjectEntity.class.getCanonicalName());
                assertEquals(rows.get(0).getId(), project.getId());
            } else {
                // Other statuses open the application's own details with the same entity.
                assertEquals(rows.get(0), next(page, UserPorjectApplyDetailsActivity.class).getSerializableExtra(UserProjectApplyEntity.class.getCanonicalName()));
            }
        }
    }

    /**
     * Row ids, used to compare a list's contents across reloads.
     */
    private static List<Integer> ids(RecyclerView list) {
        return Pages.<ServiceReserveEntity>rows(list).stream().map(ServiceReserveEntity::getId).collect(Collectors.toList());
    }

    @Test
    public void serviceReservationsOpenDetailsForResult20AndReloadAfterAChange() throws Exception {
        Activity page = open(OWNER, QXActivityManager::openUSReserveListPage, USReserveListActivity.class);
        RecyclerView[] lists = new RecyclerView[3];
        // Visits tabs 2 down to 0 and keeps each list, so an observer can be put on every one
        // later.
        for (int status = 2; status >= 0; status--) {
            RecyclerView list = lists[status] = tab(page, status);
            List<ServiceReserveEntity> rows = rows(list);
            for (ServiceReserveEntity reserve : rows) {
                assertEquals(status, reserve.getStatus());
            }
            assertSpan(text(row(list, 0), R.id.USReserveListItemTvTime), rows.get(0).getStartTime(), rows.get(0).getEndTime());
        }
        RecyclerView waiting = tab(page, 0);
        // Id of the first waiting reservation, whose details are opened and whose status is then
        // changed.
        int id = ids(waiting).get(0);
        row(waiting, 0).performClick();
        ShadowActivity.IntentForResult details = shadowOf(page).getNextStartedActivityForResult();
        // Started for a result with REQUEST_CODE_RESERVE_DETAILS, so the list can reload when
        // details return.
        assertEquals(USReserveListActivity.REQUEST_CODE_RESERVE_DETAILS, details.requestCode);
        assertEquals(USReserveDetailsActivity.class.getName(), details.intent.getComponent().getClassName());
        assertEquals(id, ((ServiceReserveEntity) details.intent.getSerializableExtra(ServiceReserveEntity.class.getCanonicalName())).getId());

        QXRequestManager rm = new QXRequestManager();
        // Taken before any change; the finally block uses these ids to put each reservation back
        // to its status.
        List<Integer> waitingIds = ids(waiting);
        List<Integer> dueIds = ids(lists[1]);
        // Moves the opened reservation to status 1 on the server.
        ok(l -> rm.requestUserServiceReserveEdit(page, id, 1, l)); // what the details page does before RESULT_OK
        try {
            AtomicInteger told = new AtomicInteger();
            for (RecyclerView list : lists) {
                // Counts onChanged on every adapter; receiving the result must clear all three
                // lists and notify each one at once.
                list.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
                    @Override
                    public void onChanged() {
                        told.incrementAndGet();
                    }
                });
            }
            // Null data: only the result code drives the reload.
            shadowOf(page).receiveResult(details.intent, Activity.RESULT_OK, null);
            assertEquals("each list emptied for the reload is shown at once", 3, told.get());
            // Requiring the waiting list to be non-empty and without the id rules out reading the
            // list while it is still emptied or not yet reloaded.
            idleUntil(() -> !ids(waiting).isEmpty() && !ids(waiting).contains(id));
            RecyclerView confirmed = tab(page, 1);
            idleUntil(() -> ids(confirmed).contains(id));

            // Once every reservation due is completed, pulling that tab to refresh leaves it empty.
            for (int due : ids(confirmed)) {
                ok(l -> rm.requestUserServiceReserveEdit(page, due, 2, l));
            }
            // The listener is read from the SwipeRefreshLayout's private mListener and called as a
            // pull would call it.
            ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(confirmed.getParent(), "mListener").onRefresh();
            idleUntil(() -> ids(confirmed).isEmpty());
        } finally {
            // Restores the statuses: the due reservations back to 1, then every originally waiting
            // one, including the changed id, back to 0.
            for (int due : dueIds) {
                ok(l -> rm.requestUserServiceReserveEdit(page, due, 1, l));
            }
            for (int each : waitingIds) {
                ok(l -> rm.requestUserServiceReserveEdit(page, each, 0, l));
            }
        }
    }

    @Test
    public void ownerHomeShowsTheCentreFiguresAndLeadsToItsReservations() throws Exception {
        Activity home = open(OWNER, QXActivityManager::openUSHomePage, USHomeActivity.class);
        // The home figures come from the server, so the test waits for the centre's name before
        // reading the others.
        idleUntil(() -> text(home, R.id.usHomeTvName).equals("北京东城创投服务中心"));
        assertEquals("总金额：4400.00元", text(home, R.id.usHomeTvTotalAmount));
        // Telephone and reservation count are fetched from the server itself, so the check holds
        // whatever values it holds.
        UserServiceEntity figures = ServerHelper.<UserServiceHomeRsp>ok(l -> new QXRequestManager().requestUserServiceHome(home, l)).getUserService(null);
        assertEquals("电话：" + figures.getTel(), text(home, R.id.usHomeTvTel));
        assertEquals("预约总数：" + figures.getTotalReserve(), text(home, R.id.usHomeTvTotalReserve));
        // The reservation-list button must start USReserveListActivity.
        home.findViewById(R.id.usHomeBtnReserveList).performClick();
        next(home, USReserveListActivity.class);
    }
}
