/*
 * Part of the backend stand-in (see YsnServer): the state, seeded from seed.json and kept in
 * memory, and the endpoints of the app's QXApiManager. The JSON each endpoint answers matches the
 * app's response beans in com.nortalor.ysn.bean.net.rsp field for field.
 */
package ysnserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;
import java.util.UUID;

class YsnApi {
    static final int OK = 2000;
    static final int BAD_PARAM = 4000;
    static final int BAD_SIGN = 4001;
    static final int BAD_LOGIN = 4002;
    static final int BAD_SMS = 4003;
    static final int NOT_FOUND = 4004;
    static final int EXISTS = 4005;
    static final int FORBIDDEN = 4006;
    static final int AUTH_FAILED = 4017;

    /** Commission type of a service centre's own brokerage (users have 1, 2 and 3). */
    private static final int COMMISSION_SERVICE = 4;
    private static final int SERVICE_PASSED = 1;
    private static final int RESERVE_COMPLETED = 2;
    private static final int SHARE_EXP = 5;
    private static final ZoneId ZONE = ZoneId.of("Asia/Shanghai");
    private static final String TOKEN_RENEW_PROPERTY = "ysn.tokenRenewMs";
    private static final long DAY_MS = 24L * 60 * 60 * 1000;

    static class User {
        int id, exp, nextExp, sex, specialty, companyType, isRealName, inviterId;
        String mobile, password, nickname, face, level, areaCode, address, inviteCode, inviteImgUrl;
        Card debitCard, settleCard;
        List<Integer> orderProjects = new ArrayList<>();
    }

    static class Card {
        int bankId;
        String cardNo, mobile, realName, idCard, adCode, companyName, openAddr;
    }

    static class Project {
        int id, status;
        String name, logo, intro, img, company, companyIntro, desc, contractUrl, saleProcress, attention, material;
        long totalAmount;
        float brokerageRate;
        List<String> attachmentList;
        boolean isRecommend;
    }

    static class Service {
        int id, ownerId, supportNum, isSub, isAuth, status;
        String name, logo, intro, address, adCode, tel, supportService, businessImg, permitImg, spreadImgs;
    }

    static class Reserve {
        int id, uid, serviceId, type, projectId, status, facilityStar, officeStar, serviceStar;
        long startTime, endTime;
        String fellow, applyService, remark, review;
    }

    static class Commission {
        int uid, type, status;
        long amount, createTime, updateTime;
    }

    static class ProjectApply {
        int id, uid, status;
        String name, intro;
        long createTime;
    }

    static class Comment {
        int uid, projectId;
        String content;
        long createTime;
    }

    static class Exp {
        int uid, exp;
        String type;
        long createTime;
    }

    static class Order {
        int id, uid, projectId, status;
        long amount, finishTime, createTime;
        String customerName, customerMobile;
    }

    static class Msg {
        int id, uid, type;
        String title, content, url;
        long msgTime;
    }

    static class Ad {
        String slotCode, img, jumpurl, adCode;
    }

    static class Article {
        int id, channelId, isTop;
        String title, content, url, img;
        long publishTime;
    }

    /** The seed file's shape. */
    static class Data {
        List<User> users;
        List<Project> projects;
        List<Service> services;
        List<Reserve> reserves;
        List<Commission> commissions;
        List<ProjectApply> projectApplies;
        List<Comment> comments;
        List<Exp> exps;
        List<Order> orders;
        List<Msg> msgs;
        List<Ad> ads;
        List<Article> articles;
        List<String> banks;
        List<String> specialties;
        List<String> companyTypes;
    }

    /** An HTML page instead of an envelope. */
    static class Page {
        final String html;

        Page(String html) {
            this.html = html;
        }
    }

    private final Data db;
    private final Map<String, Integer> tokens = new HashMap<>();
    private final Map<String, Long> tokenTimes = new HashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Map<String, String> lastSms = new HashMap<>();
    private final Map<String, YsnServer.Part> uploads = new HashMap<>();
    private final Random random = new Random();
    private int nextId = 100000;

    YsnApi(String seedJson) {
        db = new Gson().fromJson(seedJson, Data.class);
    }

    String smsCode(String mobile) {
        synchronized (this) {
            return lastSms.get(mobile);
        }
    }

    YsnServer.Part upload(String name) {
        return uploads.get(name);
    }

    Object route(YsnServer.Req r) {
        if (is(r, "POST", "user/login")) return login(r);
        if (is(r, "POST", "user/logout")) return logout(r);
        if (is(r, "POST", "user/register/sms")) return registerSms(r);
        if (is(r, "POST", "user/register")) return register(r);
        if (is(r, "POST", "user/pwd/reset/sms")) return resetSms(r);
        if (is(r, "POST", "user/pwd/reset")) return reset(r);
        if (is(r, "GET", "user/details")) return userJson(me(r), r);
        if (is(r, "POST", "user/details/edit")) return editUser(r);
        if (is(r, "POST", "user/bankcard/add")) return addDebitCard(r);
        if (is(r, "GET", "user/bankcard/info")) return debitCardJson(me(r).debitCard);
        if (is(r, "GET", "user/commission/list/*/*/*")) return commissionMonths(me(r).id, num(r, 0), r);
        if (is(r, "GET", "user/commission/details/list/*/*/*/*")) return commissionDetails(r);
        if (is(r, "GET", "user/exp/list/*/*")) return expList(r);
        if (is(r, "GET", "user/reserve/list/*/*/*")) return userReserveList(r);
        if (is(r, "GET", "user/reserve/details/*")) return userReserveDetails(r);
        if (is(r, "POST", "user/reserve/comment")) return commentReserve(r);
        if (is(r, "GET", "user/order/list/*/*")) return orderList(r);
        if (is(r, "POST", "user/order/apply")) return applyOrder(r);
        if (is(r, "GET", "user/project/list/*/*/*")) return projectApplyList(r);
        if (is(r, "POST", "user/project/add")) return addProjectApply(r);
        if (is(r, "GET", "user/project/comment/list/*/*")) return commentList(r);
        if (is(r, "GET", "user/member/details/*")) return memberDetails(r);
        if (is(r, "GET", "user/member/list/*/*/*")) return memberList(r);
        if (is(r, "GET", "project/list/*/*")) return projectList(r);
        if (is(r, "GET", "project/info/*")) return projectJson(project(num(r, 0)), optionalMe(r), r);
        if (is(r, "GET", "project/recommend")) return recommendList(r);
        if (is(r, "GET", "project/applyorder/*")) return applyProjectOrder(r);
        if (is(r, "POST", "project/comment/*")) return commentProject(r);
        if (is(r, "GET", "service/home")) return serviceHome(r);
        if (is(r, "GET", "service/user/status")) return serviceStatus(r);
        if (is(r, "GET", "service/user/details/*")) return serviceInfo(ownService(r, num(r, 0)), r);
        if (is(r, "PUT", "service/user/details/*")) return editService(r);
        if (is(r, "GET", "service/settlecard")) return settleCardJson(ownService(r, 0), me(r).settleCard);
        if (is(r, "POST", "service/settlecard")) return addSettleCard(r);
        if (is(r, "GET", "service/commission/list/*/*")) {
            return commissionMonths(ownService(r, 0).ownerId, COMMISSION_SERVICE, r);
        }
        if (is(r, "GET", "service/list/*/*/*")) return serviceList(r);
        if (is(r, "POST", "service/subscribe")) return subscribe(r);
        if (is(r, "POST", "service/apply")) return applyService(r);
        if (is(r, "GET", "service/subscribe/*/*/*")) return serviceReserveList(r);
        if (is(r, "GET", "service/subscribe/*")) return serviceReserveDetails(r);
        if (is(r, "PUT", "service/subscribe/*")) return editServiceReserve(r);
        if (is(r, "GET", "service/*")) return serviceJson(publicService(num(r, 0)), r);
        if (is(r, "GET", "system/ads/list")) return adsList(r);
        if (is(r, "POST", "common/upload/image")) return uploadImage(r);
        if (is(r, "POST", "common/share")) return share(r);
        if (is(r, "GET", "article/channel/*/*/*/*")) return articleList(r);
        if (is(r, "GET", "pages/article/*")) return articlePage(r);
        if (is(r, "DELETE", "msg/delete/*")) return deleteMsg(r);
        if (is(r, "GET", "msg/*")) return msgNewest(r);
        if (is(r, "GET", "msg/*/*/*/*")) return msgList(r);
        throw new YsnServer.ApiError(NOT_FOUND, "接口不存在");
    }

    /** Matches method and path; '*' takes any one segment into r.args. */
    private static boolean is(YsnServer.Req r, String method, String pattern) {
        String[] parts = pattern.split("/");
        if (!method.equals(r.method) || parts.length != r.segs.length) {
            return false;
        }
        List<String> args = new ArrayList<>();
        for (int i = 0; i < parts.length; i++) {
            if ("*".equals(parts[i])) {
                args.add(r.segs[i]);
            } else if (!parts[i].equals(r.segs[i])) {
                return false;
            }
        }
        r.args = args;
        return true;
    }

    /* ############### helpers ############### */

    private static YsnServer.ApiError error(int code, String message) {
        return new YsnServer.ApiError(code, message);
    }

    private static Map<String, Object> m(Object... keyValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            map.put((String) keyValues[i], keyValues[i + 1]);
        }
        return map;
    }

    private static Map<String, Object> list(List<?> items) {
        return m("list", items);
    }

    /** Path argument i as a number. */
    private static long longArg(YsnServer.Req r, int i) {
        try {
            return Long.parseLong(r.args.get(i));
        } catch (NumberFormatException e) {
            throw error(BAD_PARAM, "参数错误");
        }
    }

    private static int num(YsnServer.Req r, int i) {
        return (int) longArg(r, i);
    }

    /** A 1-based page of the size given, from the last two path arguments. */
    private static <T> List<T> page(List<T> all, YsnServer.Req r) {
        int size = Math.max(1, Math.min(50, num(r, r.args.size() - 1)));
        int from = (Math.max(1, num(r, r.args.size() - 2)) - 1) * size;
        return from >= all.size() ? new ArrayList<T>() : all.subList(from, Math.min(all.size(), from + size));
    }

    private static String str(YsnServer.Req r, String key) {
        JsonElement value = r.json.get(key);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    private static String need(YsnServer.Req r, String key) {
        String value = str(r, key);
        if (value == null || value.trim().isEmpty()) {
            throw error(BAD_PARAM, "缺少参数 " + key);
        }
        return value;
    }

    private static long lng(YsnServer.Req r, String key) {
        try {
            return Long.parseLong(need(r, key));
        } catch (NumberFormatException e) {
            throw error(BAD_PARAM, "参数错误 " + key);
        }
    }

    private static String password(String base64) {
        try {
            return new String(Base64.getDecoder().decode(base64), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            throw error(BAD_PARAM, "密码格式错误");
        }
    }

    private static String url(YsnServer.Req r, String path) {
        return path != null && path.startsWith("/") ? r.base + path : path;
    }

    private static List<String> urls(YsnServer.Req r, List<String> paths) {
        List<String> urls = new ArrayList<>();
        for (String path : paths) {
            urls.add(url(r, path));
        }
        return urls;
    }

    private static long monthOf(long time) {
        return ZonedDateTime.ofInstant(Instant.ofEpochMilli(time), ZONE).withDayOfMonth(1)
                .truncatedTo(ChronoUnit.DAYS).toInstant().toEpochMilli();
    }

    private static <T> List<T> newestFirst(List<T> items, Comparator<T> order) {
        List<T> sorted = new ArrayList<>(items);
        sorted.sort(order.reversed());
        return sorted;
    }

    private User me(YsnServer.Req r) {
        User user = optionalMe(r);
        if (user == null) {
            throw error(AUTH_FAILED, "登录已失效,请重新登录");
        }
        return user;
    }

    private User optionalMe(YsnServer.Req r) {
        Integer uid = r.token == null ? null : tokens.get(r.token);
        if (uid == null) {
            return null;
        }
        renewToken(r, uid);
        return user(uid);
    }

    private String issueToken(int uid) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, uid);
        tokenTimes.put(token, System.currentTimeMillis());
        return token;
    }

    /**
     * A token at least ysn.tokenRenewMs old (default a day) is renewed once, on its next use: the
     * answer carries the new token in x-token, and the old one keeps working.
     */
    private void renewToken(YsnServer.Req r, int uid) {
        Long issued = tokenTimes.get(r.token);
        if (issued != null && System.currentTimeMillis() - issued >= Long.getLong(TOKEN_RENEW_PROPERTY, DAY_MS)) {
            tokenTimes.remove(r.token);
            r.newToken = issueToken(uid);
        }
    }

    private User user(int id) {
        for (User user : db.users) {
            if (user.id == id) {
                return user;
            }
        }
        return null;
    }

    private User userByMobile(String mobile) {
        for (User user : db.users) {
            if (user.mobile.equals(mobile)) {
                return user;
            }
        }
        return null;
    }

    private Project project(int id) {
        for (Project project : db.projects) {
            if (project.id == id && project.status == 2) {
                return project;
            }
        }
        throw error(NOT_FOUND, "项目不存在");
    }

    private Service service(int id) {
        for (Service service : db.services) {
            if (service.id == id) {
                return service;
            }
        }
        return null;
    }

    private Service publicService(int id) {
        Service service = service(id);
        if (service == null || service.status != SERVICE_PASSED) {
            throw error(NOT_FOUND, "服务中心不存在");
        }
        return service;
    }

    private Service serviceOf(User user) {
        for (Service service : db.services) {
            if (service.ownerId == user.id) {
                return service;
            }
        }
        return null;
    }

    /** The caller's passed service centre (with that id when id > 0). */
    private Service ownService(YsnServer.Req r, int id) {
        Service service = serviceOf(me(r));
        if (service == null || service.status != SERVICE_PASSED || (id > 0 && service.id != id)) {
            throw error(FORBIDDEN, "不是该服务中心的管理者");
        }
        return service;
    }

    private String bankName(int bankId) {
        if (bankId < 1 || bankId > db.banks.size()) {
            throw error(BAD_PARAM, "银行不存在");
        }
        return db.banks.get(bankId - 1);
    }

    private static Map<String, Object> type(List<String> names, int id) {
        return id < 1 || id > names.size() ? null : m("id", String.valueOf(id), "name", names.get(id - 1));
    }

    private void sendSms(String kind, String mobile) {
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(kind + mobile, code);
        lastSms.put(mobile, code);
        YsnServer.log("SMS to " + mobile + ": your " + kind + " code is " + code);
    }

    private void checkSms(String kind, String mobile, String code) {
        if (code == null || !code.equals(smsCodes.get(kind + mobile))) {
            throw error(BAD_SMS, "验证码错误");
        }
        smsCodes.remove(kind + mobile);
    }

    /* ############### account ############### */

    private Object login(YsnServer.Req r) {
        User user = userByMobile(need(r, "username"));
        if (user == null || !user.password.equals(password(need(r, "password")))) {
            throw error(BAD_LOGIN, "手机号或密码错误");
        }
        return m("id", String.valueOf(user.id), "token", issueToken(user.id));
    }

    private Object logout(YsnServer.Req r) {
        if (r.token != null) {
            tokens.remove(r.token);
        }
        return null;
    }

    private Object registerSms(YsnServer.Req r) {
        String mobile = need(r, "mobile");
        if (userByMobile(mobile) != null) {
            throw error(EXISTS, "该手机号已注册");
        }
        sendSms("register", mobile);
        return null;
    }

    private Object register(YsnServer.Req r) {
        String mobile = need(r, "mobile");
        if (userByMobile(mobile) != null) {
            throw error(EXISTS, "该手机号已注册");
        }
        String password = password(need(r, "password"));
        String inviteCode = str(r, "inviteCode");
        User inviter = null;
        if (inviteCode != null && !inviteCode.isEmpty()) {
            for (User user : db.users) {
                if (inviteCode.equalsIgnoreCase(user.inviteCode)) {
                    inviter = user;
                }
            }
            if (inviter == null) {
                throw error(BAD_PARAM, "邀请码不存在");
            }
        }
        checkSms("register", mobile, str(r, "sms"));
        User user = new User();
        user.id = ++nextId;
        user.mobile = mobile;
        user.password = password;
        user.nickname = "用户" + mobile.substring(Math.max(0, mobile.length() - 4));
        user.level = "普通会员";
        user.nextExp = 100;
        user.inviteCode = "YSN" + user.id;
        user.inviterId = inviter == null ? 0 : inviter.id;
        db.users.add(user);
        return m("id", String.valueOf(user.id));
    }

    private Object resetSms(YsnServer.Req r) {
        String mobile = need(r, "mobile");
        if (userByMobile(mobile) == null) {
            throw error(NOT_FOUND, "该手机号未注册");
        }
        sendSms("reset", mobile);
        return null;
    }

    private Object reset(YsnServer.Req r) {
        String mobile = need(r, "mobile");
        User user = userByMobile(mobile);
        if (user == null) {
            throw error(NOT_FOUND, "该手机号未注册");
        }
        String password = password(need(r, "password"));
        checkSms("reset", mobile, str(r, "verCode"));
        user.password = password;
        return null;
    }

    /* ############### user ############### */

    private Object userJson(User u, YsnServer.Req r) {
        long brokerage = 0;
        for (Commission c : db.commissions) {
            if (c.uid == u.id && c.type != COMMISSION_SERVICE) {
                brokerage += c.amount;
            }
        }
        Service service = serviceOf(u);
        return m("id", String.valueOf(u.id), "nickname", u.nickname, "face", url(r, u.face), "exp", u.exp,
                "nextExp", u.nextExp, "level", u.level, "areaCode", u.areaCode, "address", u.address, "sex", u.sex,
                "specialty", type(db.specialties, u.specialty), "companyType", type(db.companyTypes, u.companyType),
                "brokerageAmount", brokerage, "inviteCode", u.inviteCode, "inviteImgUrl", url(r, u.inviteImgUrl),
                "isService", service != null && service.status == SERVICE_PASSED ? 1 : 0, "isRealName", u.isRealName);
    }

    private Object editUser(YsnServer.Req r) {
        User u = me(r);
        if (str(r, "nickname") != null) u.nickname = str(r, "nickname");
        if (str(r, "face") != null) u.face = str(r, "face");
        if (str(r, "adCode") != null) u.areaCode = str(r, "adCode");
        if (str(r, "specialty") != null) u.specialty = (int) lng(r, "specialty");
        if (str(r, "companyType") != null) u.companyType = (int) lng(r, "companyType");
        u.sex = (int) lng(r, "sex");
        return null;
    }

    private Object addDebitCard(YsnServer.Req r) {
        User u = me(r);
        Card card = new Card();
        card.bankId = (int) lng(r, "bankId");
        bankName(card.bankId);
        card.cardNo = need(r, "cardNo");
        card.mobile = need(r, "mobile");
        card.realName = need(r, "realName");
        card.idCard = need(r, "idCard");
        card.adCode = str(r, "adCode");
        u.debitCard = card;
        u.isRealName = 1;
        return null;
    }

    private Object debitCardJson(Card card) {
        return card == null ? null : m("bankId", card.bankId, "bankName", bankName(card.bankId), "cardNo", card.cardNo,
                "realName", card.realName, "mobile", card.mobile);
    }

    private Object commissionJson(long createTime, long amount, int status, long updateTime) {
        return m("createTime", createTime, "amount", amount, "status", status, "updateTime", updateTime);
    }

    /** Monthly sums, newest month first; a month is settled (1) when all its rows are. */
    private Object commissionMonths(int uid, int type, YsnServer.Req r) {
        TreeMap<Long, long[]> months = new TreeMap<>(Collections.reverseOrder());
        for (Commission c : db.commissions) {
            if (c.uid == uid && c.type == type) {
                long[] sum = months.computeIfAbsent(monthOf(c.createTime), k -> new long[]{0, 1, 0});
                sum[0] += c.amount;
                sum[1] = c.status == 1 ? sum[1] : 0;
                sum[2] = Math.max(sum[2], c.updateTime);
            }
        }
        List<Object> items = new ArrayList<>();
        for (Map.Entry<Long, long[]> month : months.entrySet()) {
            long[] sum = month.getValue();
            items.add(commissionJson(month.getKey(), sum[0], (int) sum[1], sum[2]));
        }
        return list(page(items, r));
    }

    private Object commissionDetails(YsnServer.Req r) {
        int uid = me(r).id;
        int type = num(r, 0);
        long month = monthOf(longArg(r, 1));
        List<Commission> rows = new ArrayList<>();
        for (Commission c : db.commissions) {
            if (c.uid == uid && c.type == type && monthOf(c.createTime) == month) {
                rows.add(c);
            }
        }
        List<Object> items = new ArrayList<>();
        for (Commission c : newestFirst(rows, Comparator.comparingLong((Commission x) -> x.createTime))) {
            items.add(commissionJson(c.createTime, c.amount, c.status, c.updateTime));
        }
        return list(page(items, r));
    }

    private Object expList(YsnServer.Req r) {
        int uid = me(r).id;
        List<Object> items = new ArrayList<>();
        for (Exp e : newestFirst(db.exps, Comparator.comparingLong((Exp x) -> x.createTime))) {
            if (e.uid == uid) {
                items.add(m("createTime", e.createTime, "type", e.type, "exp", e.exp));
            }
        }
        return list(page(items, r));
    }

    private Reserve reserve(int id) {
        for (Reserve reserve : db.reserves) {
            if (reserve.id == id) {
                return reserve;
            }
        }
        throw error(NOT_FOUND, "预约不存在");
    }

    private Reserve myReserve(YsnServer.Req r, int id) {
        Reserve reserve = reserve(id);
        if (reserve.uid != me(r).id) {
            throw error(NOT_FOUND, "预约不存在");
        }
        return reserve;
    }

    private Object userReserveList(YsnServer.Req r) {
        int uid = me(r).id;
        int status = num(r, 0);
        List<Object> items = new ArrayList<>();
        for (Reserve reserve : newestFirst(db.reserves, Comparator.comparingInt((Reserve x) -> x.id))) {
            if (reserve.uid == uid && reserve.status == status) {
                items.add(m("id", reserve.id, "startTime", reserve.startTime, "endTime", reserve.endTime,
                        "serviceName", service(reserve.serviceId).name, "status", reserve.status));
            }
        }
        return list(page(items, r));
    }

    private String projectName(int projectId) {
        for (Project project : db.projects) {
            if (project.id == projectId) {
                return project.name;
            }
        }
        return null;
    }

    private Object userReserveDetails(YsnServer.Req r) {
        Reserve reserve = myReserve(r, num(r, 0));
        Service service = service(reserve.serviceId);
        return m("id", reserve.id, "status", reserve.status, "startTime", reserve.startTime, "endTime", reserve.endTime,
                "serviceName", service.name, "serviceAddr", service.address, "serviceTel", service.tel,
                "requiredService", reserve.applyService, "fellow", reserve.fellow, "type", reserve.type,
                "projectName", projectName(reserve.projectId), "serviceStar", reserve.serviceStar, "officeStar", reserve.officeStar,
                "facilityStar", reserve.facilityStar, "review", reserve.review);
    }

    /** The app sends envStar and attitudeStar; details show them as officeStar and serviceStar. */
    private Object commentReserve(YsnServer.Req r) {
        Reserve reserve = myReserve(r, (int) lng(r, "subscribeId"));
        if (reserve.status != RESERVE_COMPLETED) {
            throw error(BAD_PARAM, "预约完成后才能评价");
        }
        reserve.facilityStar = (int) lng(r, "facilityStar");
        reserve.officeStar = (int) lng(r, "envStar");
        reserve.serviceStar = (int) lng(r, "attitudeStar");
        reserve.review = str(r, "review");
        return null;
    }

    private Object orderList(YsnServer.Req r) {
        int uid = me(r).id;
        List<Object> items = new ArrayList<>();
        for (Order o : newestFirst(db.orders, Comparator.comparingInt((Order x) -> x.id))) {
            if (o.uid == uid) {
                items.add(m("id", o.id, "projectName", projectName(o.projectId), "amount", o.amount,
                        "customerName", o.customerName, "customerMobile", o.customerMobile,
                        "finishTime", o.finishTime, "status", o.status));
            }
        }
        return list(page(items, r));
    }

    private Object applyOrder(YsnServer.Req r) {
        Order order = new Order();
        order.uid = me(r).id;
        order.projectId = project((int) lng(r, "projectId")).id;
        order.amount = lng(r, "amount");
        order.customerName = need(r, "customerName");
        order.customerMobile = need(r, "customerMobile");
        order.finishTime = lng(r, "finishTime");
        order.createTime = System.currentTimeMillis();
        order.id = ++nextId;
        db.orders.add(order);
        return null;
    }

    private Object projectApplyList(YsnServer.Req r) {
        int uid = me(r).id;
        int status = num(r, 0);
        List<Object> items = new ArrayList<>();
        for (ProjectApply a : newestFirst(db.projectApplies, Comparator.comparingInt((ProjectApply x) -> x.id))) {
            if (a.uid == uid && a.status == status) {
                items.add(m("id", a.id, "name", a.name, "intro", a.intro, "createTime", a.createTime, "status", a.status));
            }
        }
        return list(page(items, r));
    }

    private Object addProjectApply(YsnServer.Req r) {
        ProjectApply apply = new ProjectApply();
        apply.uid = me(r).id;
        apply.name = need(r, "name");
        apply.intro = need(r, "intro");
        apply.createTime = System.currentTimeMillis();
        apply.id = ++nextId;
        db.projectApplies.add(apply);
        return null;
    }

    private Object commentList(YsnServer.Req r) {
        int uid = me(r).id;
        List<Object> items = new ArrayList<>();
        for (Comment c : newestFirst(db.comments, Comparator.comparingLong((Comment x) -> x.createTime))) {
            if (c.uid == uid) {
                items.add(m("projectId", c.projectId, "projectName", projectName(c.projectId),
                        "content", c.content, "createTime", c.createTime));
            }
        }
        return list(page(items, r));
    }

    private Object memberJson(User u) {
        return m("id", u.id, "nickname", u.nickname, "mobile", u.mobile, "level", u.level, "address", u.address);
    }

    private Object memberDetails(YsnServer.Req r) {
        me(r);
        User member = user(num(r, 0));
        if (member == null) {
            throw error(NOT_FOUND, "会员不存在");
        }
        return memberJson(member);
    }

    /** Members invited by the user given (an empty id: by the caller). */
    private Object memberList(YsnServer.Req r) {
        int uid = r.args.get(0).isEmpty() ? me(r).id : num(r, 0);
        me(r);
        List<Object> items = new ArrayList<>();
        for (User u : db.users) {
            if (u.inviterId == uid) {
                items.add(memberJson(u));
            }
        }
        return list(page(items, r));
    }

    /* ############### project ############### */

    /** Fields as in the app's ProjectEntity; isOrder tells whether the caller applied for it. */
    private Object projectJson(Project p, User me, YsnServer.Req r) {
        return m("id", p.id, "name", p.name, "logo", url(r, p.logo), "intro", p.intro, "totalAmount", p.totalAmount,
                "img", url(r, p.img), "company", p.company, "companyIntro", p.companyIntro, "desc", p.desc,
                "contractUrl", url(r, p.contractUrl), "brokerageRate", p.brokerageRate, "saleProcress", p.saleProcress,
                "attention", p.attention, "material", p.material, "attachmentList", urls(r, p.attachmentList),
                "isOrder", me != null && me.orderProjects.contains(p.id), "isRecommend", p.isRecommend,
                "status", p.status);
    }

    /** The public projects that are (or are not) recommended: the app lists the recommended above the rest. */
    private List<Object> projects(YsnServer.Req r, boolean recommended) {
        User me = optionalMe(r);
        List<Object> items = new ArrayList<>();
        for (Project p : db.projects) {
            if (p.status == 2 && p.isRecommend == recommended) {
                items.add(projectJson(p, me, r));
            }
        }
        return items;
    }

    private Object projectList(YsnServer.Req r) {
        return list(page(projects(r, false), r));
    }

    private Object recommendList(YsnServer.Req r) {
        return list(projects(r, true));
    }

    private Object applyProjectOrder(YsnServer.Req r) {
        User u = me(r);
        Project project = project(num(r, 0));
        if (u.orderProjects.contains(project.id)) {
            throw error(EXISTS, "已申请过该项目");
        }
        u.orderProjects.add(project.id);
        return null;
    }

    private Object commentProject(YsnServer.Req r) {
        Comment comment = new Comment();
        comment.uid = me(r).id;
        comment.projectId = project(num(r, 0)).id;
        comment.content = need(r, "content");
        comment.createTime = System.currentTimeMillis();
        db.comments.add(comment);
        return null;
    }

    /* ############### service ############### */

    private Object serviceJson(Service s, YsnServer.Req r) {
        return m("id", s.id, "name", s.name, "logo", url(r, s.logo), "address", s.address,
                "supportService", s.supportService, "isSub", s.isSub);
    }

    private Object serviceList(YsnServer.Req r) {
        String adCode = r.args.get(0);
        List<Object> items = new ArrayList<>();
        for (Service s : db.services) {
            if (s.status == SERVICE_PASSED && adCode.equals(s.adCode)) {
                items.add(serviceJson(s, r));
            }
        }
        return list(page(items, r));
    }

    /** As UserServiceHomeRsp's serviceInfo. */
    private Object serviceInfo(Service s, YsnServer.Req r) {
        long amount = 0;
        for (Commission c : db.commissions) {
            if (c.uid == s.ownerId && c.type == COMMISSION_SERVICE) {
                amount += c.amount;
            }
        }
        int reserves = 0;
        for (Reserve reserve : db.reserves) {
            reserves += reserve.serviceId == s.id ? 1 : 0;
        }
        return m("id", s.id, "serviceName", s.name, "tel", s.tel, "logo", url(r, s.logo), "totalAmount", amount,
                "totalReserve", reserves, "isAuth", s.isAuth, "status", s.status);
    }

    private Object serviceHome(YsnServer.Req r) {
        Service s = serviceOf(me(r));
        return m("isService", s != null && s.status == SERVICE_PASSED ? 1 : 0,
                "serviceInfo", s == null ? null : serviceInfo(s, r));
    }

    private Object serviceStatus(YsnServer.Req r) {
        Service s = serviceOf(me(r));
        return m("status", s == null ? -1 : s.status);
    }

    private Object editService(YsnServer.Req r) {
        Service s = ownService(r, num(r, 0));
        if (str(r, "tel") != null) s.tel = str(r, "tel");
        if (str(r, "logo") != null) s.logo = str(r, "logo");
        if (str(r, "supportService") != null) s.supportService = str(r, "supportService");
        s.supportNum = (int) lng(r, "supportNum");
        s.isSub = (int) lng(r, "isSub");
        return null;
    }

    private Object settleCardJson(Service s, Card card) {
        return card == null ? null : m("bankId", card.bankId, "bankName", bankName(card.bankId), "cardNo", card.cardNo,
                "companyName", card.companyName, "openAddr", card.openAddr);
    }

    private Object addSettleCard(YsnServer.Req r) {
        ownService(r, 0);
        Card card = new Card();
        card.bankId = (int) lng(r, "bankId");
        bankName(card.bankId);
        card.cardNo = need(r, "cardNo");
        card.companyName = need(r, "companyName");
        card.openAddr = need(r, "openAddr");
        me(r).settleCard = card;
        return null;
    }

    private Object subscribe(YsnServer.Req r) {
        User u = me(r);
        Service service = publicService((int) lng(r, "serviceId"));
        if (service.isSub != 1) {
            throw error(BAD_PARAM, "该服务中心暂不接受预约");
        }
        Reserve reserve = new Reserve();
        reserve.type = (int) lng(r, "type");
        reserve.startTime = lng(r, "startTime");
        reserve.endTime = lng(r, "endTime");
        if (reserve.type < 1 || reserve.type > 3 || reserve.endTime <= reserve.startTime) {
            throw error(BAD_PARAM, "预约类型或时间不正确");
        }
        reserve.uid = u.id;
        reserve.serviceId = service.id;
        reserve.projectId = str(r, "projectId") == null ? 0 : (int) lng(r, "projectId");
        reserve.fellow = str(r, "fellowName");
        reserve.applyService = str(r, "applyService");
        reserve.id = ++nextId;
        db.reserves.add(reserve);
        return null;
    }

    private Object applyService(YsnServer.Req r) {
        User u = me(r);
        Service s = serviceOf(u);
        if (s != null && s.status != 2) {
            throw error(EXISTS, "已提交过服务中心申请");
        }
        String name = need(r, "name");
        String address = need(r, "address");
        String adCode = need(r, "adCode");
        String tel = need(r, "tel");
        int supportNum = (int) lng(r, "supportNum");
        if (s == null) {
            s = new Service();
            s.id = ++nextId;
            s.ownerId = u.id;
            db.services.add(s);
        }
        s.status = 0;
        s.name = name;
        s.logo = str(r, "logo");
        s.intro = str(r, "intro");
        s.address = address;
        s.adCode = adCode;
        s.tel = tel;
        s.supportNum = supportNum;
        s.businessImg = str(r, "businessImg");
        s.permitImg = str(r, "permitImg");
        s.spreadImgs = str(r, "spreadImgs");
        s.supportService = str(r, "supportService");
        return null;
    }

    private Reserve serviceReserve(YsnServer.Req r) {
        Reserve reserve = reserve(num(r, 0));
        if (reserve.serviceId != ownService(r, 0).id) {
            throw error(NOT_FOUND, "预约不存在");
        }
        return reserve;
    }

    private Object serviceReserveList(YsnServer.Req r) {
        int serviceId = ownService(r, 0).id;
        int status = num(r, 0);
        List<Object> items = new ArrayList<>();
        for (Reserve reserve : newestFirst(db.reserves, Comparator.comparingInt((Reserve x) -> x.id))) {
            if (reserve.serviceId == serviceId && reserve.status == status) {
                User member = user(reserve.uid);
                items.add(m("subscribeId", reserve.id, "nickName", member.nickname, "mobile", member.mobile,
                        "startTime", reserve.startTime, "endTime", reserve.endTime, "type", reserve.type, "status", reserve.status));
            }
        }
        return list(page(items, r));
    }

    private Object serviceReserveDetails(YsnServer.Req r) {
        Reserve reserve = serviceReserve(r);
        User member = user(reserve.uid);
        return m("subscribeId", reserve.id, "nickName", member.nickname, "fellow", reserve.fellow, "mobile", member.mobile,
                "project", projectName(reserve.projectId), "requiredService", reserve.applyService, "remark", reserve.remark,
                "startTime", reserve.startTime, "endTime", reserve.endTime, "type", reserve.type, "status", reserve.status);
    }

    private Object editServiceReserve(YsnServer.Req r) {
        Reserve reserve = serviceReserve(r);
        int status = (int) lng(r, "status");
        if (status < 0 || status > 4) {
            throw error(BAD_PARAM, "状态不正确");
        }
        reserve.status = status;
        return null;
    }

    /* ############### common, articles, messages ############### */

    /** s is the MD5 of the other parameters, keys in order, as the app signs them. */
    private Object adsList(YsnServer.Req r) {
        TreeMap<String, String> params = new TreeMap<>(r.query);
        String sign = params.remove("s");
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            sb.append(param.getKey()).append(param.getValue());
        }
        if (sign == null || !sign.equals(YsnServer.md5(sb.toString()))) {
            throw error(BAD_SIGN, "签名错误");
        }
        String slots = "," + params.getOrDefault("slotCode", "") + ",";
        String city = params.get("ct");
        List<Object> items = new ArrayList<>();
        for (Ad ad : db.ads) {
            if (slots.contains("," + ad.slotCode + ",") && (ad.adCode.isEmpty() || ad.adCode.equals(city))) {
                items.add(m("slotCode", ad.slotCode, "img", url(r, ad.img), "jumpurl", url(r, ad.jumpurl)));
            }
        }
        return list(items);
    }

    private Object uploadImage(YsnServer.Req r) {
        me(r);
        YsnServer.Part type = r.parts.get("fileType");
        YsnServer.Part file = r.parts.get("imageFiles");
        if (type == null || file == null || file.data.length == 0) {
            throw error(BAD_PARAM, "缺少文件");
        }
        String name = new String(type.data, StandardCharsets.UTF_8) + "_" + (++nextId) + "_" + file.filename;
        uploads.put(name, file);
        return m("url", r.base + "/files/" + name);
    }

    /** A reported share earns experience points. */
    private Object share(YsnServer.Req r) {
        User u = me(r);
        Exp exp = new Exp();
        exp.uid = u.id;
        exp.exp = SHARE_EXP;
        exp.type = "分享";
        exp.createTime = System.currentTimeMillis();
        db.exps.add(exp);
        u.exp += SHARE_EXP;
        return null;
    }

    /** Top articles first, then the newest. */
    private Object articleList(YsnServer.Req r) {
        int channel = num(r, 0);
        List<Article> rows = new ArrayList<>();
        for (Article a : db.articles) {
            if (a.channelId == channel) {
                rows.add(a);
            }
        }
        rows.sort(Comparator.comparingInt((Article x) -> x.isTop).thenComparingLong(x -> x.publishTime).reversed());
        List<Object> items = new ArrayList<>();
        for (Article a : rows) {
            String link = a.url != null ? a.url : "/pages/article/" + a.id;
            items.add(m("title", a.title, "content", a.content, "url", url(r, link), "img", url(r, a.img),
                    "publishTime", a.publishTime, "isTop", a.isTop));
        }
        return list(page(items, r));
    }

    private Object articlePage(YsnServer.Req r) {
        for (Article a : db.articles) {
            if (a.id == num(r, 0)) {
                return new Page("<html><head><meta charset=\"utf-8\"><title>" + a.title + "</title></head><body><h1>"
                        + a.title + "</h1><p>" + a.content + "</p></body></html>");
            }
        }
        throw error(NOT_FOUND, "文章不存在");
    }

    private List<Msg> msgs(int uid, long after) {
        List<Msg> rows = new ArrayList<>();
        for (Msg msg : newestFirst(db.msgs, Comparator.comparingLong((Msg x) -> x.msgTime))) {
            if (msg.uid == uid && msg.msgTime > after) {
                rows.add(msg);
            }
        }
        return rows;
    }

    /** Type 0 messages are the member's own, type 1 system messages. */
    private Object msgNewest(YsnServer.Req r) {
        int sys = 0;
        int user = 0;
        for (Msg msg : msgs(me(r).id, longArg(r, 0))) {
            user += msg.type == 0 ? 1 : 0;
            sys += msg.type == 1 ? 1 : 0;
        }
        return m("sysCount", sys, "userCount", user, "totalCount", sys + user);
    }

    private Object msgList(YsnServer.Req r) {
        int type = num(r, 0);
        List<Object> items = new ArrayList<>();
        for (Msg msg : msgs(me(r).id, longArg(r, 1))) {
            if (msg.type == type) {
                items.add(m("id", msg.id, "title", msg.title, "content", msg.content, "url", msg.url,
                        "msgTime", msg.msgTime));
            }
        }
        return list(page(items, r));
    }

    private Object deleteMsg(YsnServer.Req r) {
        int uid = me(r).id;
        for (Msg msg : db.msgs) {
            if (msg.id == num(r, 0) && msg.uid == uid) {
                db.msgs.remove(msg);
                return null;
            }
        }
        throw error(NOT_FOUND, "消息不存在");
    }
}
