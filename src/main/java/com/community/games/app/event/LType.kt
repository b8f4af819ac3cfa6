/*
 * Event kinds carried by LEvent: socket, chat, login, pay results, game UI updates and room sync.
 */
package com.community.games.app.event

enum class LType{
    SOCKET_CONNECT,SOCKET_SEND,SOCKET_RECE,CHAT_MESSAGE,NETTY_CONNECT_SUCCESS,NETTY_CONNECT_ERROR,USER_LOGIN_SUCCESS,USER_LOGIN_ERROR,WX_PAY_SUCCESS,WX_PAY_ERROR,
    GAME_POST_UPDATE_STATUS,GAME_UPDATE_UI_STATUS,/*更新界面*/
    GAME_ROOM_INFO_SYNC/*房间信息同步*/,PAY_CALLBACK_SYNC//支付完成通知
}
