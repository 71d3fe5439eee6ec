/*
 * Holds app-wide constants as compile-time values in a companion object and a nested object: web
 * page addresses, reservation type codes, a service phone number and channel numbers, all read
 * statically.
 */
package com.nortalor.ysn

class QXConstants {

    companion object {

        /**
         * Ends with the code query parameter, so callers append the invitation code straight onto
         * it.
         */
        const val URL_INVITE_MEMBER = "http://m.ysn-app.example/wechat/invite.html?code="

        //用户自主预约谈判
        const val RESERVE_TYPE_NEGOTIATE_PROJECT = 1

        const val RESERVE_TYPE_MEMBER_PARTY = 2
        const val RESERVE_TYPE_INVITATION_MEMBER = 3

        const val URL_USER_SERVICE_AGGREMENT = "http://static.ysn-app.example/agreement/service.html"
        const val URL_USER_ADD_CARD_AGGREMENT = "http://static.ysn-app.example/agreement/bindCard.html"
        const val URL_SERVICE_ADD_CARD_AGGREMENT = "http://static.ysn-app.example/agreement/bindCard.html"
        const val URL_MEMBER_AGGREMENT = "http://static.ysn-app.example/agreement/member.html"
        /**
         * Aliases the member agreement address, so changing that constant changes this one too.
         */
        const val URL_REGISTER_AGGREMENT = URL_MEMBER_AGGREMENT

        const val URL_SERVICE_APPLY_INTRO = "http://m.ysn-app.example/wechat/service-intro.html"

        const val SERVICE = "010-55501234"

    }

    object CHANNEL {
        const val PROJECT_RECOMMEND = 2
        const val INDUSTRY_NEWS = 3
        const val YSN_NEWS = 4
        const val YSN_REC = 5
        const val YSN_INTRO = 6
    }

}
