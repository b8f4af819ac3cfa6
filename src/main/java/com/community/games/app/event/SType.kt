/*
 * Event kinds that SEvent posts on greenrobot EventBus.
 */
package com.community.games.app.event

enum class SType{
    Login,Logout,PrivateChat,sendroommsg,sendjoinmsg,SendUserPay,Sendyb
}
