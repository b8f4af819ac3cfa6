package com.community.games.pulgins.user.api

import com.community.games.pulgins.user.model.ShopHBListModel
import com.yanzhenjie.kalle.simple.Callback
import com.yanzhenjie.kalle.simple.SimpleResponse
import pw.calretec.utils_lib.http.OnHttpListener

class ShopHBListCallback3(private val listener: OnHttpListener<ShopHBListModel>?, private val requestId: Int) :
    Callback<ShopHBListModel, String>() {


    override fun onCancel() {
        listener?.onCancel(requestId)
    }

    override fun onException(e: Exception?) {
        listener?.onFailed(requestId, e)
    }

    override fun onResponse(response: SimpleResponse<ShopHBListModel, String>?) {
        // Once a listener is set, a null response fails at response!! before onSaveLog runs;
        // otherwise onSaveLog then onSuccess receive it with succeed().
        listener?.onSaveLog(requestId, response!!, response.succeed())
        listener?.onSuccess(requestId, response!!, response.succeed())
    }

    override fun onEnd() {
        listener?.onFinish(requestId)
    }

    override fun onStart() {
        listener?.onStart(requestId)
    }
}
