/*
 * Event ID strings for the statistics of order submission, order payment, and binding of two kinds
 * of bank card.
 */
package com.nortalor.ysn.model;

/**
 * 统计变量
 */
public class QXStatisticsConstants {
    //提交订单
    public static final String EVENT_SUBMIT_ORDER = "submitOrder";
    /**
     * Each group pairs a start event with a result event and, except payment, a separate failure
     * event.
     */
    public static final String EVENT_SUBMIT_ORDER_RESULT = "submitOrderResult";
    public static final String EVENT_SUBMIT_ORDER_RESULT_FAILED = "submitOrderResultFailed";

    //支付订单
    public static final String EVENT_PAY_ORDER_RESULT = "payOrderResult";

    //绑定银行卡
    public static final String EVENT_BINGD_CREDIT = "bindCredit";
    public static final String EVENT_BINGD_CREDIT_RESULT = "bindCreditResult";
    public static final String EVENT_BINGD_CREDIT_RESULT_FAILED = "bindCreditResultFailed";

    //绑定银行卡
    public static final String EVENT_BINGD_DEBIT = "bindDebit";
    public static final String EVENT_BINGD_DEBIT_RESULT = "bindDebitResult";
    public static final String EVENT_BINGD_DEBIT_RESULT_FAILED = "bindDebitResultFailed";
}
