/*
 * Drives QXRequestManager's request methods end to end against the YsnServer that
 * ServerHelper.useServer prepares for each test. ServerHelper.ok runs a request with a listener
 * and returns its response. ServerHelper.call returns the failure code and message, and idleUntil
 * polls until a condition holds. Tests switch accounts with login so that data created by one
 * account can be checked from another, e.g. a reservation made by a member and handled by a
 * service-centre owner. Many checks also read QXDbManager, which the detail requests update with
 * the logged-in user's stored info.
 */
package com.nortalor.ysn.model;

import android.app.Activity;

import com.nortalor.ysn.QXConstants;
import com.nortalor.ysn.ServerHelper;
import com.nortalor.ysn.bean.ServiceReserveEntity;
import com.nortalor.ysn.bean.UserBrokerageMonthEntity;
import com.nortalor.ysn.bean.UserInfoEntity;
import com.nortalor.ysn.bean.UserReserveEntity;
import com.nortalor.ysn.bean.common.ArticleEntity;
import com.nortalor.ysn.bean.common.MsgEntity;
import com.nortalor.ysn.bean.common.TypeEntity;
import com.nortalor.ysn.bean.net.rsp.AdsListRsp;
import com.nortalor.ysn.bean.net.rsp.ArticleListRsp;
import com.nortalor.ysn.bean.net.rsp.MsgListRsp;
import com.nortalor.ysn.bean.net.rsp.MsgNewestRsp;
import com.nortalor.ysn.bean.net.rsp.ProjectDetailsRsp;
import com.nortalor.ysn.bean.net.rsp.ProjectListRsp;
import com.nortalor.ysn.bean.net.rsp.ProjectRecommendListRsp;
import com.nortalor.ysn.bean.net.rsp.ServiceDetailsRsp;
import com.nortalor.ysn.bean.net.rsp.ServiceListRsp;
import com.nortalor.ysn.bean.net.rsp.UploadImgRsp;
import com.nortalor.ysn.bean.net.rsp.UserBrokerageListRsp;
import com.nortalor.ysn.bean.net.rsp.UserBrokerageMonthListRsp;
import com.nortalor.ysn.bean.net.rsp.UserDebitDetailsRsp;
import com.nortalor.ysn.bean.net.rsp.UserDetailsRsp;
import com.nortalor.ysn.bean.net.rsp.UserExpListRsp;
import com.nortalor.ysn.bean.net.rsp.UserLoginRsp;
import com.nortalor.ysn.bean.net.rsp.UserMemberDetailsRsp;
import com.nortalor.ysn.bean.net.rsp.UserMemberListRsp;
import com.nortalor.ysn.bean.net.rsp.UserOrderListRsp;
import com.nortalor.ysn.bean.net.rsp.UserProjectApplyListRsp;
import com.nortalor.ysn.bean.net.rsp.UserProjectCommentListRsp;
import com.nortalor.ysn.bean.net.rsp.UserRegisterRsp;
import com.nortalor.ysn.bean.net.rsp.UserReserveDetailsRsp;
import com.nortalor.ysn.bean.net.rsp.UserReserveListRsp;
import com.nortalor.ysn.bean.net.rsp.UserServiceBrokerageMonthListRsp;
import com.nortalor.ysn.bean.net.rsp.UserServiceDebitDetailsRsp;
import com.nortalor.ysn.bean.net.rsp.UserServiceDetailsRsp;
import com.nortalor.ysn.bean.net.rsp.UserServiceHomeRsp;
import com.nortalor.ysn.bean.net.rsp.UserServiceReserveDetailsRsp;
import com.nortalor.ysn.bean.net.rsp.UserServiceReserveListRsp;
import com.nortalor.ysn.bean.net.rsp.UserServiceStatusRsp;
import com.nortalor.ysn.model.event.EventEntity;
import com.nortalor.ysn.model.event.EventType;
import com.nortalor.ysn.model.event.QXEvent;
import com.nortalor.ysn.model.net.QXNetConstants;
import com.nortalor.ysn.model.net.QXNetRequestInterceptor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.ObjectOutputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import ysnserver.YsnServer;

import static com.nortalor.ysn.ServerHelper.call;
import static com.nortalor.ysn.ServerHelper.idleUntil;
import static com.nortalor.ysn.ServerHelper.login;
import static com.nortalor.ysn.ServerHelper.ok;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** QXRequestManager against the backend stand-in, and the error paths they rest on. */
@RunWith(RobolectricTestRunner.class)
public class QXRequestManagerTest {
    /**
     * Phone numbers of a member account and of the account that owns service centre 1, which is
     * edited and receives reservations below.
     */
    private static final String MEMBER = "13800000001";
    private static final String OWNER = "13800000002";
    /**
     * JUnit creates a new test instance per test, so each test gets its own manager.
     */
    private final QXRequestManager rm = new QXRequestManager();
    private Activity a;

    @Before
    public void setUp() throws Exception {
        // Every request below runs against this host page, prepared fresh for each test.
        a = ServerHelper.useServer();
    }

    /**
     * A TypeEntity with only its id set, which is all the type-list parameters need here.
     */
    private static TypeEntity type(String id) {
        TypeEntity type = new TypeEntity();
        type.setId(id);
        return type;
    }

    @Test
    public void registerAndResetPasswordWithSmsCodesThenLogin() {
        String mobile = "13900000009";
        // YsnServer.smsCode reads the code the server issued for this number, so registration and
        // reset need no real SMS.
        ok(l -> rm.requestUserRegisterSms(a, mobile, "8888", l));
        UserRegisterRsp user = ok(l -> rm.requestUserRegister(a, mobile, YsnServer.smsCode(mobile), "first", "YSN1001", l));
        ServerHelper.<UserLoginRsp>ok(l -> rm.requestUserPwdResetSms(a, mobile, l));
        ServerHelper.<UserLoginRsp>ok(l -> rm.requestUserPwdReset(a, mobile, YsnServer.smsCode(mobile), "second", l));

        // Logging in with the second password shows the reset worked. The same id shows it is the
        // registered account, and login stores the session token.
        UserLoginRsp login = ok(l -> rm.requestUserLogin(a, mobile, "second", l));
        assertEquals(user.getId(), login.getId());
        assertEquals(login.getToken(), QXDbManager.getInstance().getToken());
    }

    @Test
    public void logoutEndsTheSessionWith4017AndTheInvalidEvent() {
        List<EventType> events = new ArrayList<>();
        QXEventManager.register(new QXEvent() {
            @Override
            public void onReceived(EventEntity eventEntity) {
                events.add(eventEntity.getType());
            }
        });
        login(a, MEMBER);
        // requestUserLogout takes no listener. The test polls user details until the server
        // refuses them with the 401X auth-failed code, then waits for the INVALID event; by then
        // the local session is gone.
        rm.requestUserLogout(a);
        idleUntil(() -> ServerHelper.<UserDetailsRsp>call(l -> rm.requestUserDetails(a, l)).code == QXNetConstants.CODE_401X_AUTH_FAILED);
        idleUntil(() -> events.contains(EventType.INVALID));
        assertFalse(QXDbManager.getInstance().isLogin());
    }

    @Test
    public void wrongPasswordIsRefused() {
        QXDbManager.getInstance().onLogout();
        // The server refuses a wrong password with code 4002, and no session is stored.
        assertEquals(4002, ServerHelper.<UserLoginRsp>call(l -> rm.requestUserLogin(a, MEMBER, "wrong", l)).code);
        assertFalse(QXDbManager.getInstance().isLogin());
    }

    @Test
    public void badSignIsRefused() throws Exception {
        // The second interceptor runs after signing and swaps one phone number for the other in
        // the body, so the sign no longer matches. The server answers 4001.
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(new QXNetRequestInterceptor())
                .addInterceptor(chain -> {
                    okio.Buffer body = new okio.Buffer();
                    chain.request().body().writeTo(body);
                    String changed = body.readUtf8().replace(MEMBER, OWNER);
                    return chain.proceed(chain.request().newBuilder()
                            .post(RequestBody.create(MediaType.parse("application/json"), changed)).build());
                }).build();
        RequestBody login = RequestBody.create(MediaType.parse("application/json"),
                "{\"username\":\"" + MEMBER + "\",\"password\":\"eXNuMTIzNDU2\"}");
        String answer = client.newCall(new Request.Builder().url(QXApiManager.HOST + "/user/login").post(login).build())
                .execute().body().string();
        assertTrue(answer, answer.startsWith("{\"code\":4001"));
    }

    @Test
    public void localChecksAnswerWithoutSending() {
        // Each of these requests fails in QXRequestManager itself, with a message and no request
        // sent: an empty comment, an ads request without slot ids, and a missing upload file.
        assertEquals("评论内容不能为空", call(l -> rm.requestProjectComment(a, 1, "", l)).message);
        assertEquals("slotIds is null", ServerHelper.<AdsListRsp>call(l -> rm.requestAdsList(a, "110100", l)).message);
        assertEquals("file is invalid. ", ServerHelper.<UploadImgRsp>call(
                l -> rm.requestUploadImg(a, "face", new File("/no/such.jpg"), l)).message);
    }

    @Test
    public void profileIsEditedAndStoredFromDetails() {
        login(a, "13800000004");
        // After the edit, fetching details also refreshes the stored login user info, which is
        // read back below.
        ok(l -> rm.requestUserEdit(a, "新昵称", null, "310104", type("3"), null, 2, l));
        UserDetailsRsp details = ok(l -> rm.requestUserDetails(a, l));
        assertEquals("1004", details.getUserInfoEntity(null).getUid());
        UserInfoEntity stored = QXDbManager.getInstance().getLoginUserInfo();
        assertEquals("新昵称", stored.getNickname());
        assertEquals("13800000004", stored.getMobile());
        assertEquals(80, stored.getNestExpDistance());
    }

    @Test
    public void bankCardsOfUserAndServiceCentreAreAddedAndStored() {
        login(a, OWNER);
        // Fetching card details stores the card in the login user info, where the card number is
        // read back.
        ok(l -> rm.requestUserDebitAdd(a, 2, "6228480000000000001", OWNER, "李四", "110101198001011234", "110101", l));
        UserDebitDetailsRsp card = ok(l -> rm.requestUserDebitDetails(a, l));
        assertEquals("中国农业银行", card.getUserDebitDetails().getBankName());
        assertEquals("6228480000000000001", QXDbManager.getInstance().getLoginUserInfo().getDebitCard().getCardNo());

        ok(l -> rm.requestUserServiceDebitAdd(a, 5, "6225880000000001", "东城服务公司", "招商银行北京分行", l));
        UserServiceDebitDetailsRsp settle = ok(l -> rm.requestUserServiceDebitDetails(a, l));
        assertEquals("招商银行", settle.getServiceDebitDetails().getBankName());
        assertEquals("东城服务公司", QXDbManager.getInstance().getLoginUserInfo().getServiceDebitCard().getCompanyName());
    }

    @Test
    public void submittedOrderIsListedFirst() {
        login(a, MEMBER);
        // After an order is applied for project 3, the order list shows it first, with the project
        // name filled in by the server.
        ok(l -> rm.requestUserOrderApply(a, 3, 2000000L, "测试客户", "13700000000", 1780000000000L, l));
        UserOrderListRsp orders = ok(l -> rm.requestUserOrderList(a, 1, l));
        assertEquals("测试客户", orders.getUserOrderList().get(0).getCustomerName());
        assertEquals("智慧农业示范园", orders.getUserOrderList().get(0).getProjectName());
    }

    @Test
    public void reservationMovesBetweenTabsAndIsRated() {
        login(a, MEMBER);
        // Steps must run in this order. The member reserves service 1 and reads the id from tab 0.
        // The owner sees it in tab 0, and editing its status to 2 moves it to tab 2. The member
        // then rates it, and it shows in the member's tab 2 as reviewed, with the first star value
        // (4) as the office rating.
        ok(l -> rm.requestServiceReserve(a, 1, 1780000000000L, 1780007200000L, 1, 2, "同行人甲",
                new ArrayList<>(Arrays.asList(type("1"), type("2"))), l));
        UserReserveListRsp waiting = ok(l -> rm.requestUserReserveList(a, 0, 1, l));
        int id = waiting.getUserReserveList().get(0).getId();
        UserReserveDetailsRsp mine = ok(l -> rm.requestUserReserveDetails(a, id, l));
        assertEquals("同行人甲", mine.getUserReserveDetails().getFellow());
        assertEquals("洽谈室", mine.getUserReserveDetails().getRequiredServiceList().get(1).getName());

        login(a, OWNER);
        UserServiceReserveListRsp received = ok(l -> rm.requestUserServiceReserveList(a, 0, 1, l));
        assertEquals(id, received.getServiceReserveList().get(0).getId());
        UserServiceReserveDetailsRsp details = ok(l -> rm.requestUserServiceReserveDetails(a, id, l));
        assertEquals(MEMBER, details.getServiceReserveDetails().getUserPhone());
        ok(l -> rm.requestUserServiceReserveEdit(a, id, 2, l));
        UserServiceReserveListRsp done = ok(l -> rm.requestUserServiceReserveList(a, 2, 1, l));
        assertEquals(id, done.getServiceReserveList().get(0).getId());

        login(a, MEMBER);
        ok(l -> rm.requestUserReserveComment(a, id, 4, 5, 3, "很好", l));
        UserReserveListRsp completed = ok(l -> rm.requestUserReserveList(a, 2, 1, l));
        assertEquals(id, completed.getUserReserveList().get(0).getId());
        UserReserveEntity rated = ServerHelper.<UserReserveDetailsRsp>ok(
                l -> rm.requestUserReserveDetails(a, id, l)).getUserReserveDetails();
        assertTrue(rated.isReview());
        assertEquals(4, rated.getOfficeStar());
    }

    @Test
    public void projectsArePagedAppliedForAndCommented() {
        login(a, "13800000003");
        // Page 2 of the project list holds one project.
        ProjectListRsp second = ok(l -> rm.requestProjectList(a, 2, l));
        assertEquals(1, second.getProjectList().size());
        ProjectRecommendListRsp recommended = ok(l -> rm.requestProjectRecommendList(a, l));
        assertTrue(recommended.getProjectList().get(0).isRecommend());

        // Applying for project 2 makes its details report isOrder.
        ok(l -> rm.requestProjectApply(a, 2, l));
        ProjectDetailsRsp project = ok(l -> rm.requestProjectDetails(a, 2, l));
        assertTrue(project.isOrder());
        ok(l -> rm.requestProjectComment(a, 2, "值得关注", l));
        UserProjectCommentListRsp comments = ok(l -> rm.requestUserProjectCommentList(a, 1, l));
        assertEquals("值得关注", comments.getProjectCommentList().get(0).getIntro());

        ok(l -> rm.requestUserProjectApplySubmit(a, "新项目", "项目介绍", l));
        UserProjectApplyListRsp applied = ok(l -> rm.requestUserProjectApplyList(a, 0, 1, l));
        assertEquals("新项目", applied.getProjectList().get(0).getName());
    }

    @Test
    public void servicesOfACityAndTheOwnerSide() throws Exception {
        // City 110100 lists three services, and the third cannot be reserved.
        ServiceListRsp beijing = ok(l -> rm.requestServiceList(a, "110100", 1, l));
        assertEquals(3, beijing.getServiceList().size());
        assertFalse(beijing.getServiceList().get(2).isCanReserve());
        ServiceDetailsRsp details = ok(l -> rm.requestServiceDetails(a, 4, l));
        assertEquals("上海陆家嘴金融服务中心", details.getEntity().getName());

        login(a, OWNER);
        UserServiceHomeRsp home = ok(l -> rm.requestUserServiceHome(a, l));
        assertTrue(home.hasService());
        // Serializing must not throw; any non-serializable field in the response would fail here.
        new ObjectOutputStream(new ByteArrayOutputStream()).writeObject(home); // as handed between pages
        // After the phone number of service 1 is edited, fetching its details stores it in the
        // login user info.
        ok(l -> rm.requestUserServiceEdit(a, 1, null, true, "010-66668888", 25, new ArrayList<TypeEntity>(), l));
        ServerHelper.<UserServiceDetailsRsp>ok(l -> rm.requestUserServiceDetails(a, 1, l));
        assertEquals("010-66668888", QXDbManager.getInstance().getLoginUserInfo().getUserServiceEntity().getTel());

        login(a, "13800000005");
        // A fresh application by another account leaves its service status at 0.
        ok(l -> rm.requestServiceApply(a, "广州新服务中心", null, "简介", "广州市天河区", "440100", "020-1", 6, null, null,
                new ArrayList<String>(), new ArrayList<>(Arrays.asList(type("1"))), l));
        UserServiceStatusRsp status = ok(l -> rm.requestServiceStatus(a, l));
        assertEquals(0, status.getStatus());
    }

    @Test
    public void brokerageByMonthExperienceAndMembers() {
        login(a, MEMBER);
        UserBrokerageMonthListRsp months = ok(l -> rm.requestUserBrokerageMonthList(a, 1, 1, l));
        // The third month entry is used; its createTime selects the detail rows, of which there
        // are two.
        UserBrokerageMonthEntity january = months.getUserBrokerageMonthList().get(2);
        assertEquals(230000L, january.getAmount());
        UserBrokerageListRsp rows = ok(l -> rm.requestUserBrokerageList(a, 1, january.getCreateTime(), 1, l));
        assertEquals(2, rows.getUserBrokerageMonthList().size());
        UserExpListRsp exp = ok(l -> rm.requestUserExpList(a, 1, l));
        assertEquals("注册", exp.getUserExpList().get(exp.getUserExpList().size() - 1).getSource());
        UserMemberListRsp members = ok(l -> rm.requestUserMemberList(a, "", 1, l));
        assertEquals("1003", members.getMemberList().get(0).getUid());
        UserMemberDetailsRsp member = ok(l -> rm.requestUserMemberDetails(a, "1003", l));
        assertEquals("王五", member.getEntity().getNickname());

        login(a, OWNER);
        UserServiceBrokerageMonthListRsp service = ok(l -> rm.requestUserServiceBrokerageMonthList(a, 1, l));
        assertEquals(0, service.getUserBrokerageMonthList().get(0).getStatus());
    }

    @Test
    public void adsUploadShareArticlesAndMessages() throws Exception {
        // The trailing argument supplies the slot id; without it the request fails locally, as
        // checked above.
        AdsListRsp ads = ok(l -> rm.requestAdsList(a, "110100", l, "p_Home"));
        assertEquals(3, ads.getAdsList().size());
        ArticleListRsp articles = ok(l -> rm.requestArticleList(a, QXConstants.CHANNEL.PROJECT_RECOMMEND, false, 1, l));
        ArticleEntity top = articles.getArticleList().get(0);
        assertTrue(top.isTop());
        assertEquals(10, articles.getArticleList().size());

        login(a, OWNER);
        // A temporary three-byte file is uploaded, and the returned URL must serve the same bytes
        // back.
        File image = File.createTempFile("face", ".png");
        Files.write(image.toPath(), new byte[]{1, 2, 3});
        UploadImgRsp upload = ok(l -> rm.requestUploadImg(a, "face", image, l));
        try (InputStream in = new URL(upload.getUrl()).openStream()) {
            assertArrayEquals(new byte[]{1, 2, 3}, new byte[]{(byte) in.read(), (byte) in.read(), (byte) in.read()});
        }
        // requestReportShare takes no listener, so the test polls the experience list until its
        // newest entry comes from sharing.
        rm.requestReportShare(a);
        idleUntil(() -> "分享".equals(ServerHelper.<UserExpListRsp>ok(
                l -> rm.requestUserExpList(a, 1, l)).getUserExpList().get(0).getSource()));

        // Three messages in total, two of them user messages. After the first one in tab 0 is
        // deleted, one remains.
        MsgNewestRsp newest = ok(l -> rm.requestMsgNewest(a, 0L, l));
        assertEquals(3, newest.getTotalCount());
        assertEquals(2, newest.getUserCount());
        MsgListRsp member = ok(l -> rm.requestMsgList(a, 0, 0L, 1, l));
        MsgEntity first = member.getMsgList().get(0);
        ok(l -> rm.requestMsgDelete(a, first.getId(), l));
        assertEquals(1, ServerHelper.<MsgListRsp>ok(l -> rm.requestMsgList(a, 0, 0L, 1, l)).getMsgList().size());
    }
}
