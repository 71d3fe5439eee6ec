/*
 * Describes a dialog to show: a title, a message, a cancelable flag held as a string, and up to
 * three optional buttons, each with a title and a url. The entity and its nested ButtonBean are
 * Serializable, so a whole description can travel as one value. isCancelable and
 * ButtonBean.isEffective turn the raw fields into the yes/no answers a caller needs before
 * building the dialog.
 */
package com.nortalor.ysn.bean.common;

import android.text.TextUtils;

import java.io.Serializable;

public class DialogEntity implements Serializable {
    // 标题
    private String title;
    // 内容
    private String message;
    // 是否可以取消
    private String cancelable = "1";
    // 左侧按钮
    private ButtonBean negativeButton;
    // 中间按钮
    private ButtonBean neutralButton;
    // 右侧按钮
    private ButtonBean positiveButton;

    public DialogEntity() {
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Only the string "1" gives true (letter case cannot matter for a digit); null, "0", "true" or
     * any other text gives false. Because the field starts as "1", a new entity is cancelable
     * until setCancelable stores something else.
     */
    public boolean isCancelable() {
        return "1".equalsIgnoreCase(cancelable);
    }

    /**
     * Stores the raw string unchecked; passing null makes isCancelable return false, since
     * equalsIgnoreCase(null) is false.
     */
    public void setCancelable(String cancelable) {
        this.cancelable = cancelable;
    }

    public ButtonBean getNegativeButton() {
        return negativeButton;
    }

    public void setNegativeButton(ButtonBean negativeButton) {
        this.negativeButton = negativeButton;
    }

    public ButtonBean getNeutralButton() {
        return neutralButton;
    }

    public void setNeutralButton(ButtonBean neutralButton) {
        this.neutralButton = neutralButton;
    }

    public ButtonBean getPositiveButton() {
        return positiveButton;
    }

    public void setPositiveButton(ButtonBean positiveButton) {
        this.positiveButton = positiveButton;
    }

    @Override
    public String toString() {
        return "DialogEntity{" +
                "title='" + title + '\'' +
                ", message='" + message + '\'' +
                ", cancelable='" + cancelable + '\'' +
                ", negativeButton=" + negativeButton +
                ", neutralButton=" + neutralButton +
                ", positiveButton=" + positiveButton +
                '}';
    }

    /**
     * A button with a label and the url tied to it; a dialog may leave any of its three slots
     * null.
     */
    public static class ButtonBean implements Serializable {
        // 标题
        private String title;
        //按钮对应的url
        private String url;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        /**
         * TextUtils.isEmpty is true for null and for "", so a button without a title counts as not
         * effective. The url is not checked, so a titled button with no url still counts.
         */
        public boolean isEffective() {
            return !TextUtils.isEmpty(title);
        }

        @Override
        public String toString() {
            return "ButtonBean{" +
                    "title='" + title + '\'' +
                    ", url='" + url + '\'' +
                    '}';
        }
    }
}
