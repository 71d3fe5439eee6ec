/*
 * Holds the API base address and builds full addresses for static files. getHost reads the saved
 * host from shared preferences once, falling back to DEFAULT_HOST, and caches it in a static
 * field. updateHost replaces and saves it only when it differs from the cached value.
 */
package com.nortalor.ysn.model;

import android.text.TextUtils;

public class QXHostManager {

    private static final String TAG = "QXHostManager";

    private final static String DEFAULT_HOST = "http://api.sample-host.example";

    private static QXHostManager instance;

    private static String mHost = "";

    private QXHostManager() {
        // do nothing
    }

    public static QXHostManager getInstance() {
        if (instance == null) {
            instance = new QXHostManager();
        }
        return instance;
    }

    public synchronized String getHost() {
        if (TextUtils.isEmpty(mHost)) {
            mHost = QXSPManager.getInstance().getString("host", DEFAULT_HOST);
        }
        return mHost;
    }

    public synchronized boolean updateHost(String host) {
        if (TextUtils.isEmpty(host)) {
            return false;
        }
        // Compared ignoring case against the cache; if getHost has not run yet the cache is empty,
        // so any non-empty host counts as changed and is saved.
        if (host.equalsIgnoreCase(mHost)) {
            return false;
        } else {
            // address changed
            mHost = host;
            QXSPManager.getInstance().saveString("host", host);
            return true;
        }
    }

    /**
     * 静态文件完整地址
     *
     * @param path
     * @return
     */
    public static String getFileUrl(String path) {
        if (TextUtils.isEmpty(path)) {
            return path;
        }
        if (path.toLowerCase().startsWith("http://") || path.toLowerCase().startsWith("https://")) {
            return path;
        }
        // Relative paths get the static base with exactly one slash between: "img/a.png" and
        // "/img/a.png" both end as the base followed by "/img/a.png".
        if (!path.startsWith("/")) {
            path = "http://static.sample-host.example/" + path;
        } else {
            path = "http://static.sample-host.example" + path;
        }
        return path;
    }


}
