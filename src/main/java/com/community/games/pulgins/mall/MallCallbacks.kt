package com.community.games.pulgins.mall

import com.community.games.pulgins.mall.entity.PmlistinfoArrayModel
import com.community.games.pulgins.mall.model.AddCartResultModel
import com.community.games.pulgins.mall.model.AllShopListModel
import com.community.games.pulgins.mall.model.AllTypeModel
import com.community.games.pulgins.mall.model.GoodDetailModel
import com.community.games.pulgins.mall.model.GoodslistByidArrayModel
import com.community.games.pulgins.mall.model.KDPriceModel
import com.community.games.pulgins.mall.model.MJModel
import com.community.games.pulgins.mall.model.MyShopTypeListModel
import com.community.games.pulgins.mall.model.QueryCoupModel
import com.community.games.pulgins.mall.model.ShopCartListModel
import com.community.games.pulgins.mall.model.ShopGoodsModel
import com.community.games.pulgins.mall.model.ShopHomeAdModel
import com.community.games.pulgins.mall.model.ShopTypeListModel
import com.community.games.pulgins.mall.model.ShopsListModel
import com.community.games.pulgins.mall.model.ZQModel
import com.community.games.pulgins.mall.model.ZQShopInfoModel
import com.community.games.pulgins.prizes.model.PrizeSJZQModel
import com.community.games.pulgins.user.model.PmlistinfoModel
import com.community.games.pulgins.user.model.SJOrderCJArrayModel
import com.yanzhenjie.kalle.simple.Callback
import com.yanzhenjie.kalle.simple.SimpleResponse
import pw.calretec.utils_lib.http.OnHttpListener

/*
 * MallApi's Kalle callbacks, one per model type. Each relays the request events to its listener
 * with the request code it was built with (onSaveLog before onSuccess); a null listener drops them.
 */

class ZQCallback(
    private val listener: OnHttpListener<ZQModel>?,
    private val requestCode: Int
) : Callback<ZQModel, String>() {
    override fun onResponse(response: SimpleResponse<ZQModel, String>?) {
        listener?.onSaveLog(requestCode, response!!, response.succeed())
        listener?.onSuccess(requestCode, response!!, response.succeed())
    }

    override fun onCancel() {
        listener?.onCancel(requestCode)
    }

    override fun onException(exception: Exception?) {
        listener?.onFailed(requestCode, exception)
    }

    override fun onEnd() {
        listener?.onFinish(requestCode)
    }

    override fun onStart() {
        listener?.onStart(requestCode)
    }
}

class ShopHomeAdListCallback(
    private val listener: OnHttpListener<ShopHomeAdModel>?,
    private val requestCode: Int
) : Callback<ShopHomeAdModel, String>() {
    override fun onResponse(response: SimpleResponse<ShopHomeAdModel, String>?) {
        listener?.onSaveLog(requestCode, response!!, response.succeed())
        listener?.onSuccess(requestCode, response!!, response.succeed())
    }

    override fun onCancel() {
        listener?.onCancel(requestCode)
    }

    override fun onException(exception: Exception?) {
        listener?.onFailed(requestCode, exception)
    }

    override fun onEnd() {
        listener?.onFinish(requestCode)
    }

    override fun onStart() {
        listener?.onStart(requestCode)
    }
}

class ZQShopInfoCallback(
    private val listener: OnHttpListener<ZQShopInfoModel>?,
    private val requestCode: Int
) : Callback<ZQShopInfoModel, String>() {
    override fun onResponse(response: SimpleResponse<ZQShopInfoModel, String>?) {
        listener?.onSaveLog(requestCode, response!!, response.succeed())
        listener?.onSuccess(requestCode, response!!, response.succeed())
    }

    override fun onCancel() {
        listener?.onCancel(requestCode)
    }

    override fun onException(exception: Exception?) {
        listener?.onFailed(requestCode, exception)
    }

    override fun onEnd() {
        listener?.onFinish(requestCode)
    }

    override fun onStart() {
        listener?.onStart(requestCode)
    }
}

class ShopGoodsCallback(
    private val listener: OnHttpListener<ShopGoodsModel>?,
    private val requestCode: Int
) : Callback<ShopGoodsModel, String>() {
    override fun onResponse(response: SimpleResponse<ShopGoodsModel, String>?) {
        listener?.onSaveLog(requestCode, response!!, response.succeed())
        listener?.onSuccess(requestCode, response!!, response.succeed())
    }

    override fun onCancel() {
        listener?.onCancel(requestCode)
    }

    override fun onException(exception: Exception?) {
        listener?.onFailed(requestCode, exception)
    }

    override fun onEnd() {
        listener?.onFinish(requestCode)
    }

    override fun onStart() {
        listener?.onStart(requestCode)
    }
}

class AllShopListCallback(
    private val listener: OnHttpListener<AllShopListModel>?,
    private val requestCode: Int
) : Callback<AllShopListModel, String>() {
    override fun onResponse(response: SimpleResponse<AllShopListModel, String>?) {
        listener?.onSaveLog(requestCode, response!!, response.succeed())
        listener?.onSuccess(requestCode, response!!, response.succeed())
    }

    override fun onCancel() {
        listener?.onCancel(requestCode)
    }

    override fun onException(exception: Exception?) {
        listener?.onFailed(requestCode, exception)
    }

    override fun onEnd() {
        listener?.onFinish(requestCode)
    }

    override fun onStart() {
        listener?.onStart(requestCode)
    }
}

class AllTypeListCallback(
    private val listener: OnHttpListener<AllTypeModel>?,
    private val requestCode: Int
) : Callback<AllTypeModel, String>() {
    override fun onResponse(response: SimpleResponse<AllTypeModel, String>?) {
        listener?.onSaveLog(requestCode, response!!, response.succeed())
        listener?.onSuccess(requestCode, response!!, response.succeed())
    }

    override fun onCancel() {
        listener?.onCancel(requestCode)
    }

    override fun onException(exception: Exception?) {
        listener?.onFailed(requestCode, exception)
    }

    override fun onEnd() {
        listener?.onFinish(requestCode)
    }

    override fun onStart() {
        listener?.onStart(requestCode)
    }
}

class ShopTypeListCallback(
    private val listener: OnHttpListener<ShopTypeListModel>?,
    private val requestCode: Int
) : Callback<ShopTypeListModel, String>() {
    override fun onResponse(response: SimpleResponse<ShopTypeListModel, String>?) {
        listener?.onSaveLog(requestCode, response!!, response.succeed())
        listener?.onSuccess(requestCode, response!!, response.succeed())
    }

    override fun onCancel() {
        listener?.onCancel(requestCode)
    }

    override fun onException(exception: Exception?) {
        listener?.onFailed(requestCode, exception)
    }

    override fun onEnd() {
        listener?.onFinish(requestCode)
    }

    override fun onStart() {
        listener?.onStart(requestCode)
    }
}

class MyShopTypeListCallback(
    private val listener: OnHttpListener<MyShopTypeListModel>?,
    private val requestCode: Int
) : Callback<MyShopTypeListModel, String>() {
    override fun onResponse(response: SimpleResponse<MyShopTypeListModel, String>?) {
        listener?.onSaveLog(requestCode, response!!, response.succeed())
        listener?.onSuccess(requestCode, response!!, response.succeed())
    }

    override fun onCancel() {
        listener?.onCancel(requestCode)
    }

    override fun onException(exception: Exception?) {
        listener?.onFailed(requestCode, exception)
    }

    override fun onEnd() {
        listener?.onFinish(requestCode)
    }

    override fun onStart() {
        listener?.onStart(requestCode)
    }
}

class GoodDetailCallback(
    private val listener: OnHttpListener<GoodDetailModel>?,
    private val requestCode: Int
) : Callback<GoodDetailModel, String>() {
    override fun onResponse(response: SimpleResponse<GoodDetailModel, String>?) {
        listener?.onSaveLog(requestCode, response!!, response.succeed())
        listener?.onSuccess(requestCode, response!!, response.succeed())
    }

    override fun onCancel() {
        listener?.onCancel(requestCode)
    }

    override fun onException(exception: Exception?) {
        listener?.onFailed(requestCode, exception)
    }

    override fun onEnd() {
        listener?.onFinish(requestCode)
    }

    override fun onStart() {
        listener?.onStart(requestCode)
    }
}

class AddCartResultCallback(
    private val listener: OnHttpListener<AddCartResultModel>?,
    private val requestCode: Int
) : Callback<AddCartResultModel, String>() {
    override fun onResponse(response: SimpleResponse<AddCartResultModel, String>?) {
        listener?.onSaveLog(requestCode, response!!, response.succeed())
        listener?.onSuccess(requestCode, response!!, response.succeed())
    }

    override fun onCancel() {
        listener?.onCancel(requestCode)
    }

    override fun onException(exception: Exception?) {
        listener?.onFailed(requestCode, exception)
    }

    override fun onEnd() {
        listener?.onFinish(requestCode)
    }

    override fun onStart() {
        listener?.onStart(requestCode)
    }
}

class ShopCartListCallback(
    private val listener: OnHttpListener<ShopCartListModel>?,
    private val requestCode: Int
) : Callback<ShopCartListModel, String>() {
    override fun onResponse(response: SimpleResponse<ShopCartListModel, String>?) {
        listener?.onSaveLog(requestCode, response!!, response.succeed())
        listener?.onSuccess(requestCode, response!!, response.succeed())
    }

    override fun onCancel() {
        listener?.onCancel(requestCode)
    }

    override fun onException(exception: Exception?) {
        listener?.onFailed(requestCode, exception)
    }

    override fun onEnd() {
        listener?.onFinish(requestCode)
    }

    override fun onStart() {
        listener?.onStart(requestCode)
    }
}

class MJCallback(
    private val listener: OnHttpListener<MJModel>?,
    private val requestCode: Int
) : Callback<MJModel, String>() {
    override fun onResponse(response: SimpleResponse<MJModel, String>?) {
        listener?.onSaveLog(requestCode, response!!, response.succeed())
        listener?.onSuccess(requestCode, response!!, response.succeed())
    }

    override fun onCancel() {
        listener?.onCancel(requestCode)
    }

    override fun onException(exception: Exception?) {
        listener?.onFailed(requestCode, exception)
    }

    override fun onEnd() {
        listener?.onFinish(requestCode)
    }

    override fun onStart() {
        listener?.onStart(requestCode)
    }
}

class GoodslistByidCallback(
    private val listener: OnHttpListener<GoodslistByidArrayModel>?,
    private val requestCode: Int
) : Callback<GoodslistByidArrayModel, String>() {
    override fun onResponse(response: SimpleResponse<GoodslistByidArrayModel, String>?) {
        listener?.onSaveLog(requestCode, response!!, response.succeed())
        listener?.onSuccess(requestCode, response!!, response.succeed())
    }

    override fun onCancel() {
        listener?.onCancel(requestCode)
    }

    override fun onException(exception: Exception?) {
        listener?.onFailed(requestCode, exception)
    }

    override fun onEnd() {
        listener?.onFinish(requestCode)
    }

    override fun onStart() {
        listener?.onStart(requestCode)
    }
}

class PrizeSJZQCallback(
    private val listener: OnHttpListener<PrizeSJZQModel>?,
    private val requestCode: Int
) : Callback<PrizeSJZQModel, String>() {
    override fun onResponse(response: SimpleResponse<PrizeSJZQModel, String>?) {
        listener?.onSaveLog(requestCode, response!!, response.succeed())
        listener?.onSuccess(requestCode, response!!, response.succeed())
    }

    override fun onCancel() {
        listener?.onCancel(requestCode)
    }

    override fun onException(exception: Exception?) {
        listener?.onFailed(requestCode, exception)
    }

    override fun onEnd() {
        listener?.onFinish(requestCode)
    }

    override fun onStart() {
        listener?.onStart(requestCode)
    }
}

class ShopsListCallback(
    private val listener: OnHttpListener<ShopsListModel>?,
    private val requestCode: Int
) : Callback<ShopsListModel, String>() {
    override fun onResponse(response: SimpleResponse<ShopsListModel, String>?) {
        listener?.onSaveLog(requestCode, response!!, response.succeed())
        listener?.onSuccess(requestCode, response!!, response.succeed())
    }

    override fun onCancel() {
        listener?.onCancel(requestCode)
    }

    override fun onException(exception: Exception?) {
        listener?.onFailed(requestCode, exception)
    }

    override fun onEnd() {
        listener?.onFinish(requestCode)
    }

    override fun onStart() {
        listener?.onStart(requestCode)
    }
}

class KDPriceCallback(
    private val listener: OnHttpListener<KDPriceModel>?,
    private val requestCode: Int
) : Callback<KDPriceModel, String>() {
    override fun onResponse(response: SimpleResponse<KDPriceModel, String>?) {
        listener?.onSaveLog(requestCode, response!!, response.succeed())
        listener?.onSuccess(requestCode, response!!, response.succeed())
    }

    override fun onCancel() {
        listener?.onCancel(requestCode)
    }

    override fun onException(exception: Exception?) {
        listener?.onFailed(requestCode, exception)
    }

    override fun onEnd() {
        listener?.onFinish(requestCode)
    }

    override fun onStart() {
        listener?.onStart(requestCode)
    }
}

class SJOrderCJArrayCallback(
    private val listener: OnHttpListener<SJOrderCJArrayModel>?,
    private val requestCode: Int
) : Callback<SJOrderCJArrayModel, String>() {
    override fun onResponse(response: SimpleResponse<SJOrderCJArrayModel, String>?) {
        listener?.onSaveLog(requestCode, response!!, response.succeed())
        listener?.onSuccess(requestCode, response!!, response.succeed())
    }

    override fun onCancel() {
        listener?.onCancel(requestCode)
    }

    override fun onException(exception: Exception?) {
        listener?.onFailed(requestCode, exception)
    }

    override fun onEnd() {
        listener?.onFinish(requestCode)
    }

    override fun onStart() {
        listener?.onStart(requestCode)
    }
}

class PmlistinfoArrayCallback(
    private val listener: OnHttpListener<PmlistinfoArrayModel>?,
    private val requestCode: Int
) : Callback<PmlistinfoArrayModel, String>() {
    override fun onResponse(response: SimpleResponse<PmlistinfoArrayModel, String>?) {
        listener?.onSaveLog(requestCode, response!!, response.succeed())
        listener?.onSuccess(requestCode, response!!, response.succeed())
    }

    override fun onCancel() {
        listener?.onCancel(requestCode)
    }

    override fun onException(exception: Exception?) {
        listener?.onFailed(requestCode, exception)
    }

    override fun onEnd() {
        listener?.onFinish(requestCode)
    }

    override fun onStart() {
        listener?.onStart(requestCode)
    }
}

class PmlistinfoCallback(
    private val listener: OnHttpListener<PmlistinfoModel>?,
    private val requestCode: Int
) : Callback<PmlistinfoModel, String>() {
    override fun onResponse(response: SimpleResponse<PmlistinfoModel, String>?) {
        listener?.onSaveLog(requestCode, response!!, response.succeed())
        listener?.onSuccess(requestCode, response!!, response.succeed())
    }

    override fun onCancel() {
        listener?.onCancel(requestCode)
    }

    override fun onException(exception: Exception?) {
        listener?.onFailed(requestCode, exception)
    }

    override fun onEnd() {
        listener?.onFinish(requestCode)
    }

    override fun onStart() {
        listener?.onStart(requestCode)
    }
}

class QueryCoupCallback(
    private val listener: OnHttpListener<QueryCoupModel>?,
    private val requestCode: Int
) : Callback<QueryCoupModel, String>() {
    override fun onResponse(response: SimpleResponse<QueryCoupModel, String>?) {
        listener?.onSaveLog(requestCode, response!!, response.succeed())
        listener?.onSuccess(requestCode, response!!, response.succeed())
    }

    override fun onCancel() {
        listener?.onCancel(requestCode)
    }

    override fun onException(exception: Exception?) {
        listener?.onFailed(requestCode, exception)
    }

    override fun onEnd() {
        listener?.onFinish(requestCode)
    }

    override fun onStart() {
        listener?.onStart(requestCode)
    }
}
