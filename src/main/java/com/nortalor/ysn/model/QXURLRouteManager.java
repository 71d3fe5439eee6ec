/*
 * Routes a URL string to an app action by its scheme. "ysn" links go to this class's private
 * static handlers marked with QXURLRoute, found by reflection; a route value must equal the URI
 * path exactly. http, https and file URLs open in a web page, and any other scheme is ignored.
 * Handlers take (Context, Uri) and read their input from query parameters. The toast, dialog and
 * share handlers build an entity and start a service with an intent limited to the app's own
 * package. A ysn path with no matching route shows a toast and opens the about page.
 */
package com.nortalor.ysn.model;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;

import com.google.gson.GsonBuilder;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.nortalor.ysn.bean.ProjectEntity;
import com.nortalor.ysn.bean.ServiceEntity;
import com.nortalor.ysn.bean.common.DialogEntity;
import com.nortalor.ysn.bean.common.ShareEntity;
import com.nortalor.ysn.bean.common.ToastEntity;
import com.nortalor.ysn.model.annotation.QXURLRoute;
import com.nortalor.ysn.utils.QXLogUtils;
import com.nortalor.ysn.utils.QXToastUtil;
import com.nortalor.ysn.utils.QXUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

@NBSInstrumented
public class QXURLRouteManager {

	private final static String TAG = QXURLRouteManager.class.getSimpleName();
	/**
	 * Cache of annotated handler methods, filled by getQXMethods on first use and rebuilt whenever
	 * it is null or empty.
	 */
	private static List<Method> methods;

	private QXURLRouteManager() {
	}

	public static boolean isNeedSupportQXUrl(String url) {
		boolean retSupport = false;
		if (!TextUtils.isEmpty(url)) {
			if (url.toLowerCase().startsWith("ysn")){
				retSupport = true;
			}
		}
		return retSupport;
	}

	private static List<Method> getQXMethods() {
		if (methods == null || methods.isEmpty()) {
			methods = new ArrayList<Method>();
			// getDeclaredMethods includes private methods but not inherited ones, and its order is
			// unspecified, so handlers must be declared on this class itself.
			Method[] declaredMethods = QXURLRouteManager.class.getDeclaredMethods();
			for (Method method : declaredMethods) {
				QXURLRoute urlRoute = method.getAnnotation(QXURLRoute.class);
				if (urlRoute != null) {
					methods.add(method);
				}
			}
		}
		return methods;
	}

	public static void openUrl(Context context, String url) {
		openUrl(context, null, url);
	}

	/**
	 * Trims the URL and delegates with a null referUrl; the four-argument overload trims again,
	 * which has no further effect.
	 */
	public static void openUrl(Context context, String title, String url) {
		if (url != null){
			url = url.trim();
		}
		QXLogUtils.i(TAG, "openUrl()  title = " + title + ", url = " + url);
		openUrl(context, title, url, null);
	}

	public static void openUrl(Context context, String title, String url, String referUrl) {
		if (url != null){
			url = url.trim();
		}
		QXLogUtils.i(TAG, "openUrl()  title = " + title + ", url = " + url + ", referUrl = " + referUrl);
		if (TextUtils.isEmpty(url)) {
			QXLogUtils.w(TAG, "openUrl()  failed, url is null");
			return;
		}
		if (context == null) {
			context = QXActivityManager.getInstance().getCurrentActivity();
		}
		if (context == null || TextUtils.isEmpty(url)) {
			return;
		}
		Uri uri = null;
		try {
			uri = Uri.parse(url);
		} catch (Exception e) {
			QXLogUtils.w(TAG, "openUrl Uri.parse failed,  " + e.toString());
		}
		if (uri != null) {
			String scheme = uri.getScheme();
			if ("ysn".equalsIgnoreCase(scheme)) {
				openQXUrl(context, url);
			} else if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme) 
					|| "file".equalsIgnoreCase(scheme)) {
				QXActivityManager.openWebViewPage(context, title, url);
			}
		}
	}

	private static void openQXUrl(Context context, String url) {
		QXLogUtils.i(TAG, "openQXUrl() url = " + url);
		if (TextUtils.isEmpty(url)) {
			QXLogUtils.w(TAG, "openQXUrl failed,url is null");
			QXToastUtil.showToast(context, "无效的链接[" + url + "]");
			return;
		}
		if (url.toLowerCase().startsWith("https") || url.toLowerCase().startsWith("http")) {
			QXLogUtils.w(TAG, "openQXUrl failed,secheme is http or https");
			openUrl(context, url);
		} else if (url.toLowerCase().startsWith("ysn")) {
			Uri uri = Uri.parse(url);
			if (uri != null && !TextUtils.isEmpty(uri.getPath())) {
				excuteQXAction(context, url);
			} else {
				QXLogUtils.w(TAG, "openQXUrl failed,path is null");
				QXToastUtil.showToast(context, "地址不存在[" + url + "]");
			}
		} else {
			QXLogUtils.w(TAG, "openQXUrl failed,secheme is invalid," + url);
			QXToastUtil.showToast(context, "不支持的协议链接[" + url + "]");
		}
	}

	private static void excuteQXAction(Context context, String url) {
		Uri uri = Uri.parse(url);
		String path = uri.getPath();
		List<Method> qxMethods = getQXMethods();
		for (Method method : qxMethods) {
			QXURLRoute urlRoute = method.getAnnotation(QXURLRoute.class);
			if (urlRoute != null) {
				String route = urlRoute.value();
				if (!TextUtils.isEmpty(route) && route.equals(path)) {
					try {
						method.setAccessible(true);
						method.invoke(null, context, uri);
						return;
					} catch (IllegalAccessException e) {
						QXLogUtils.e(TAG, "excuteQXAction() e = " + e.toString());
						return;
					} catch (InvocationTargetException e) {
						QXLogUtils.e(TAG, "excuteQXAction() e = " + e.toString());
						return;
					}catch (IllegalArgumentException e) {
						QXLogUtils.e(TAG, "excuteQXAction() e = " + e.toString());
						// Fall back to a handler that only takes the context
						try {
							method.invoke(null, context);
							return;
						} catch (IllegalAccessException e1) {
							QXLogUtils.e(TAG, "excuteQXAction() e = " + e1.toString());
							return;
						} catch (InvocationTargetException e1) {
							QXLogUtils.e(TAG, "excuteQXAction() e = " + e1.toString());
							return;
						}
					}catch (Exception e) {
						QXLogUtils.e(TAG, "excuteQXAction() e = " + e.toString());
					}
				}
			}
		}
		// Reached when no route matched the path: the toast asks the user to upgrade, then the
		// about page opens.
		QXToastUtil.showToast(context, "不支持的链接,请升级最新版本[" + url + "]");
		QXActivityManager.openAboutPage(context);
	}

	/**
	 * Returns the first matching value still percent-encoded, unlike Uri.getQueryParameter, which
	 * decodes it; the key is encoded before comparing. For the query "a=1&param=ab%2B&x" and the
	 * key "param", the first pair's key length is 1, not 5; the next pair has start 4, '=' at 9
	 * and end 15, so the result is "ab%2B". A key with no '=' gives "", a missing key or missing
	 * query gives null, and a null key throws.
	 */
	private static String getEncodeQueryParameter(Uri uri, String key) {
		if (key == null) {
			throw new NullPointerException("key");
		} else {
			String query = uri.getEncodedQuery();
			if (query == null) {
				return null;
			} else {
				String encodedKey = Uri.encode(key, null);
				int length = query.length();
				int start = 0;
				while (true) {
					int nextAmpersand = query.indexOf('&', start);
					int end = nextAmpersand != -1 ? nextAmpersand : length;
					int separator = query.indexOf('=', start);
					// An '=' past the current '&', or no '=' at all, means this pair has no value,
					// so the key runs to the end of the pair.
					if (separator > end || separator == -1) {
						separator = end;
					}

					if (separator - start == encodedKey.length()
							&& query.regionMatches(start, encodedKey, 0, encodedKey.length())) {
						if (separator == end) {
							return "";
						} else {
							return query.substring(separator + 1, end);
						}
					}
					if (nextAmpersand == -1) {
						return null;
					}
					// Moves to the character after the '&'; the last pair has no '&' and ends the
					// loop above with null.
					start = nextAmpersand + 1;
				}
			}
		}
	}

	@QXURLRoute("/web")
	private static void openWebPage(Context context, Uri uri) {
		QXLogUtils.i(TAG, "openWebPage() uri = " + (uri != null ? uri.toString() : " is null"));
		if (uri == null) {
			return;
		}
		// Query values come back decoded, and openUrl routes the inner URL again, so a nested ysn
		// link is dispatched as well.
		String title = uri.getQueryParameter("title");
		String url = uri.getQueryParameter("url");
		openUrl(context, title, url);
	}

	@QXURLRoute("/toast")
	private static void openToast(Context context, Uri uri) {
		QXLogUtils.i(TAG, "openToast() uri = " + (uri != null ? uri.toString() : " is null"));
		if (uri == null) {
			return;
		}
		String param = uri.getQueryParameter("param");
		// Base64.decode throws on a null param or on characters changed by query decoding; the raw
		// encoded value is then tried, and an exception on that retry is not caught here.
		String json = null;
		try {
			json = new String(Base64.decode(param, Base64.NO_WRAP));
		}catch (Exception e){
			param = getEncodeQueryParameter(uri, "param");
			json = new String(Base64.decode(param, Base64.NO_WRAP));
		}
		if (!TextUtils.isEmpty(json)) {
			// Empty decoded JSON skips the service start; the entity travels under its canonical
			// class name as the extra key.
			ToastEntity toast = new GsonBuilder().serializeNulls().create().fromJson(json, ToastEntity.class);
			QXLogUtils.i(TAG, "openToast() toast = " + toast);
			if (toast != null) {
				Intent intent = new Intent();
				intent.putExtra(ToastEntity.class.getCanonicalName(), toast);
				intent.setAction("com.quxian.ysn.intent.ACTION_REDIRECT_TOAST");
				// Restricting the intent to this package keeps the redirect action from reaching
				// other apps' services.
				intent.setPackage(context.getPackageName());
				context.startService(intent);
			}
		}
	}

	@QXURLRoute("/dialog")
	private static void openDialog(Context context, Uri uri) {
		QXLogUtils.i(TAG, "openDialog() uri = " + (uri != null ? uri.toString() : " is null"));
		if (uri == null) {
			return;
		}
		// Same decode-and-forward steps as openToast, with DialogEntity and the dialog redirect
		// action.
		String param = uri.getQueryParameter("param");
		String json = null;
		try {
			json = new String(Base64.decode(param, Base64.NO_WRAP));
		}catch (Exception e){
			param = getEncodeQueryParameter(uri, "param");
			json = new String(Base64.decode(param, Base64.NO_WRAP));
		}
		if (!TextUtils.isEmpty(json)) {
			DialogEntity dialog = new GsonBuilder().serializeNulls().create().fromJson(json, DialogEntity.class);
			QXLogUtils.i(TAG, "openDialog() dialog = " + dialog);
			if (dialog != null) {
				Intent intent = new Intent();
				intent.putExtra(DialogEntity.class.getCanonicalName(), dialog);
				intent.setAction("com.quxian.ysn.intent.ACTION_REDIRECT_DIALOG");
				intent.setPackage(context.getPackageName());
				context.startService(intent);
			}
		}
	}

	@QXURLRoute("/service/apply")
	private static void openServiceApplyPage(Context context, Uri uri) {
		QXLogUtils.i(TAG, "openServiceApplyPage() uri = " + (uri != null ? uri.toString() : " is null"));
		QXActivityManager.openServiceApplyPage(context);
	}

	@QXURLRoute("/service/home")
	private static void openServiceHomePage(Context context, Uri uri) {
		QXLogUtils.i(TAG, "openServiceHomePage() uri = " + (uri != null ? uri.toString() : " is null"));
		// Passes index 1 to openHomePage; the project route passes 0 and the user route passes 3.
		QXActivityManager.openHomePage(context, 1);
	}
	
	@QXURLRoute("/service/details")
	private static void openServiceDetailsPage(Context context, Uri uri) {
		QXLogUtils.i(TAG, "openServiceDetailsPage() uri = " + (uri != null ? uri.toString() : " is null"));
		if (uri == null) {
			return;
		}
		// id is converted with formatStringToInteger, with 0 as the fallback; a missing or empty
		// id passes a null entity, and that case is left to QXActivityManager.
		String id = uri.getQueryParameter("id");
		ServiceEntity serviceEntity = null;
		if (!TextUtils.isEmpty(id)) {
			serviceEntity = new ServiceEntity();
			serviceEntity.setId(QXUtils.formatStringToInteger(id, 0));
		}
		QXActivityManager.openServiceDetailsPage(context, serviceEntity);
	}

	@QXURLRoute("/service/reserve")
	private static void openServiceReservePage(Context context, Uri uri) {
		QXLogUtils.i(TAG, "openServiceReservePage() uri = " + (uri != null ? uri.toString() : " is null"));
		if (uri == null) {
			return;
		}
		String id = uri.getQueryParameter("id");
		String name = uri.getQueryParameter("name");
		ServiceEntity serviceEntity = null;
		// name is kept only when id is present; a name without an id is dropped.
		if (!TextUtils.isEmpty(id)) {
			serviceEntity = new ServiceEntity();
			serviceEntity.setId(QXUtils.formatStringToInteger(id, 0));
			serviceEntity.setName(name);
		}
		QXActivityManager.openServiceReservePage(context, serviceEntity, null);
	}

	@QXURLRoute("/project/home")
	private static void openProjectHomePage(Context context, Uri uri) {
		QXLogUtils.i(TAG, "openProjectHomePage() uri = " + (uri != null ? uri.toString() : " is null"));
		QXActivityManager.openHomePage(context, 0);
	}

	@QXURLRoute("/project/details")
	private static void openProjectDetailsPage(Context context, Uri uri) {
		QXLogUtils.i(TAG, "openProjectDetailsPage() uri = " + (uri != null ? uri.toString() : " is null"));
		if (uri == null) {
			return;
		}
		String id = uri.getQueryParameter("id");
		ProjectEntity project = null;
		if (!TextUtils.isEmpty(id)) {
			project = new ProjectEntity();
			project.setId(QXUtils.formatStringToInteger(id, 0));
		}
		// Same id handling as the service details route, here building a ProjectEntity.
		QXActivityManager.openProjectDetailsPage(context, project);
	}

	@QXURLRoute("/project/comment")
	private static void openProjectCommentPage(Context context, Uri uri) {
		QXLogUtils.i(TAG, "openProjectCommentPage() uri = " + (uri != null ? uri.toString() : " is null"));
		if (uri == null) {
			return;
		}
		// Same id-to-entity step as the project details route, passed to the comments page
		// instead.
		String id = uri.getQueryParameter("id");
		ProjectEntity project = null;
		if (!TextUtils.isEmpty(id)) {
			project = new ProjectEntity();
			project.setId(QXUtils.formatStringToInteger(id, 0));
		}
		QXActivityManager.openProjectCommentsPage(context, project);
	}

	@QXURLRoute("/share")
	private static void openShare(Context context, Uri uri) {
		QXLogUtils.i(TAG, "openShare() uri = " + (uri != null ? uri.toString() : " is null"));
		if (uri == null) {
			return;
		}
		String type = uri.getQueryParameter("type");
		String title = uri.getQueryParameter("title");
		String desc = uri.getQueryParameter("desc");
		String url = uri.getQueryParameter("url");
		String img = uri.getQueryParameter("img");
		// A link that carries only type and nothing else is dropped without sharing.
		if (TextUtils.isEmpty(title) && TextUtils.isEmpty(desc) && TextUtils.isEmpty(url) && TextUtils.isEmpty(img)) {
			return;
		}
		ShareEntity shareEntity = new ShareEntity();
		shareEntity.setDesc(desc);
		shareEntity.setImg(img);
		shareEntity.setTitle(title);
		shareEntity.setType(type);
		shareEntity.setUrl(url);
		QXLogUtils.i(TAG, "openShare() shareEntity = " + shareEntity);
		Intent intent = new Intent();
		intent.putExtra(ShareEntity.class.getCanonicalName(), shareEntity);
		intent.setAction("com.quxian.ysn.intent.ACTION_SHARE");
		// Unlike the toast and dialog intents, this one also adds a category alongside the package
		// restriction.
		intent.addCategory("com.quxian.ysn");
		intent.setPackage(context.getPackageName());
		context.startService(intent);
	}

	@QXURLRoute("/user/home")
	private static void openUserHomePage(Context context, Uri uri) {
		QXLogUtils.i(TAG, "openUserHomePage() uri = " + (uri != null ? uri.toString() : " is null"));
		QXActivityManager.openHomePage(context, 3);
	}

	@QXURLRoute("/user/edit")
	private static void openUserEditPage(Context context, Uri uri) {
		QXLogUtils.i(TAG, "openUserEditPage() uri = " + (uri != null ? uri.toString() : " is null"));
		QXActivityManager.openUserDetailsPage(context);
	}

	@QXURLRoute("/user/login")
	private static void openUserLoginPage(Context context, Uri uri) {
		QXLogUtils.i(TAG, "openUserLoginPage() uri = " + (uri != null ? uri.toString() : " is null"));
		QXActivityManager.openLoginPage(context);
	}

	@QXURLRoute("/user/register")
	private static void openUserRegisterPage(Context context, Uri uri) {
		QXLogUtils.i(TAG, "openUserRegisterPage() uri = " + (uri != null ? uri.toString() : " is null"));
		QXActivityManager.openRegisterPage(context);
	}

	@QXURLRoute("/user/debit/add")
	private static void openUserDebitCardAddPage(Context context, Uri uri) {
		QXLogUtils.i(TAG, "openUserDebitCardAddPage() uri = " + (uri != null ? uri.toString() : " is null"));
		QXActivityManager.openUserDebitCardAddPage(context);
	}

	@QXURLRoute("/user/service/home")
	private static void openUserServiceHomePage(Context context, Uri uri) {
		QXLogUtils.i(TAG, "openUserServiceHomePage() uri = " + (uri != null ? uri.toString() : " is null"));
		QXActivityManager.openUSHomePage(context);
	}
}
