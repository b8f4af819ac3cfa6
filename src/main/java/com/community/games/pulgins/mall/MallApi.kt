package com.community.games.pulgins.mall

import com.community.games.app.ApiConfig
import com.community.games.app.http.ApiListener
import com.community.games.app.http.PrizeListCallback
import com.community.games.app.http.PrizesCallback
import com.community.games.app.http.RequestSigner
import com.community.games.app.http.ServerApi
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
import com.community.games.pulgins.prizes.model.PrizeSJZQListModel
import com.community.games.pulgins.prizes.model.PrizeSJZQModel
import com.community.games.pulgins.prizes.model.PrizesModel
import com.community.games.pulgins.user.api.OrderIdCallback
import com.community.games.pulgins.user.model.OrderIDModel
import com.community.games.pulgins.user.model.PmlistinfoModel
import com.community.games.pulgins.user.model.SJOrderCJArrayModel

// 商城模块的网络请求
/**
 * The mall's requests: goods, zones, types, shops, cart, order and coupons, plus the prize shops
 * the other screens list. Each call signs its values in the order given, puts them under their
 * keys, and sends them by GET to its ApiConfig URL with request code 100. Paged calls send the
 * item range they get as pagefont and pagenext.
 */
object MallApi : RequestSigner() {

    /** 专区: the zone tiles (listbar) and home sections (listhome) of a store, "0" for the mall's own. */
    fun getZQ(phoneStoreId: String, listener: ApiListener<ZQModel>) {
        val params = signParams(mutableMapOf(), phoneStoreId)
        params["PhoneStoreID"] = phoneStoreId
        ServerApi.perform(ApiConfig.zqListUrl, params, ZQCallback(listener, 100))
    }

    /** 首页广告条 of a store, "" for the mall's own. */
    fun getShopHomeAd(phoneStoreId: String, listener: ApiListener<ShopHomeAdModel>) {
        val params = signParams(mutableMapOf(), phoneStoreId)
        params["PhoneStoreID"] = phoneStoreId
        ServerApi.perform(ApiConfig.ggListUrl, params, ShopHomeAdListCallback(listener, 100))
    }

    /** One range of a zone's goods. */
    fun getZQShopInfo(goodsZqId: String, pagefont: String, pagenext: String, listener: ApiListener<ZQShopInfoModel>) {
        val params = signParams(mutableMapOf(), goodsZqId, pagefont, pagenext)
        params["SJ_GoodsZQID"] = goodsZqId
        params["pagefont"] = pagefont
        params["pagenext"] = pagenext
        ServerApi.perform(ApiConfig.goodsByZqUrl, params, ZQShopInfoCallback(listener, 100))
    }

    /**
     * One range of goods by type and store ("0" for any), state and recommend type, whose name
     * holds searchstr.
     */
    fun listShopGoods(
        goodsTypeId: String, phoneStoreId: String, pagefont: String, pagenext: String,
        state: String, recommendType: String, searchstr: String, listener: ApiListener<ShopGoodsModel>
    ) {
        val params = signParams(mutableMapOf(), goodsTypeId, phoneStoreId, pagefont, pagenext, state, recommendType, searchstr)
        params["MySJ_GoodsTypeID"] = goodsTypeId
        params["PhoneStoreID"] = phoneStoreId
        params["pagefont"] = pagefont
        params["pagenext"] = pagenext
        params["State"] = state
        params["RecommendType"] = recommendType
        params["searchstr"] = searchstr
        ServerApi.perform(ApiConfig.goodsListByTypeUrl, params, ShopGoodsCallback(listener, 100))
    }

    /** One range of the stores whose name holds searchstr. */
    fun listAllShops(pagefont: String, pagenext: String, searchstr: String, listener: ApiListener<AllShopListModel>) {
        val params = signParams(mutableMapOf(), pagefont, pagenext, searchstr)
        params["pagefont"] = pagefont
        params["pagenext"] = pagenext
        params["searchstr"] = searchstr
        ServerApi.perform(ApiConfig.sjListBySearchUrl, params, AllShopListCallback(listener, 100))
    }

    /** The mall's big goods types. */
    fun listAllTypes(listener: ApiListener<AllTypeModel>) {
        val params = signParams(mutableMapOf())
        ServerApi.perform(ApiConfig.bigGoodsTypeListUrl, params, AllTypeListCallback(listener, 100))
    }

    /** The goods types under a big type. */
    fun listShopTypes(bigGoodsTypeId: String, listener: ApiListener<ShopTypeListModel>) {
        val params = signParams(mutableMapOf(), bigGoodsTypeId)
        params["MybiggoodstypeID"] = bigGoodsTypeId
        ServerApi.perform(ApiConfig.goodsTypeListAltUrl, params, ShopTypeListCallback(listener, 100))
    }

    /** The big goods types one store sells. */
    fun listStoreTypes(phoneStoreId: String, listener: ApiListener<AllTypeModel>) {
        val params = signParams(mutableMapOf(), phoneStoreId)
        params["PhoneStoreID"] = phoneStoreId
        ServerApi.perform(ApiConfig.bigGoodsTypeUrl, params, AllTypeListCallback(listener, 100))
    }

    /** One store's goods types under a big type. */
    fun listMyShopTypes(bigGoodsTypeId: String, phoneStoreId: String, listener: ApiListener<MyShopTypeListModel>) {
        val params = signParams(mutableMapOf(), bigGoodsTypeId, phoneStoreId)
        params["MybiggoodstypeID"] = bigGoodsTypeId
        params["PhoneStoreID"] = phoneStoreId
        ServerApi.perform(ApiConfig.sjGoodsTypeUrl, params, MyShopTypeListCallback(listener, 100))
    }

    /** One goods with its styles, formats, surfaces, pickup points and the coupons it takes. */
    fun getGoodDetail(goodsId: String, styleId: String, userId: String, phoneStoreId: String?, listener: ApiListener<GoodDetailModel>) {
        val storeId = phoneStoreId ?: ""
        val params = signParams(mutableMapOf(), goodsId, styleId, userId, storeId)
        params["SJ_GoodsID"] = goodsId
        params["SJ_Goods_StyleID"] = styleId
        params["UserID"] = userId
        params["PhoneStoreID"] = storeId
        ServerApi.perform(ApiConfig.myGoodsQueryUrl, params, GoodDetailCallback(listener, 100))
    }

    /** 加入购物车: type 1 for delivery, 2 for pickup; answers the basket row's BasketID. */
    fun addToCart(
        userId: String, goodsId: String, phoneStoreId: String, num: String, styleId: String, type: String,
        listener: ApiListener<AddCartResultModel>
    ) {
        val params = signParams(mutableMapOf(), userId, goodsId, phoneStoreId, num, styleId, type)
        params["UserID"] = userId
        params["SJ_GoodsID"] = goodsId
        params["PhoneStoreID"] = phoneStoreId
        params["Num"] = num
        params["SJ_Goods_StyleID"] = styleId
        params["Type"] = type
        ServerApi.perform(ApiConfig.addBasketUrl, params, AddCartResultCallback(listener, 100))
    }

    /** Sets a basket row's quantity. */
    fun updateCartNum(basketId: String, num: String, listener: ApiListener<AddCartResultModel>) {
        val params = signParams(mutableMapOf(), basketId, num)
        params["BasketID"] = basketId
        params["Num"] = num
        ServerApi.perform(ApiConfig.editBasketUrl, params, AddCartResultCallback(listener, 100))
    }

    /** The user's basket of one type, by store. */
    fun listCart(userId: String, type: String, listener: ApiListener<ShopCartListModel>) {
        val params = signParams(mutableMapOf(), userId, type)
        params["UserID"] = userId
        params["Type"] = type
        ServerApi.perform(ApiConfig.basketListUrl, params, ShopCartListCallback(listener, 100))
    }

    /** Deletes basket rows, their ids joined by commas. */
    fun deleteCartItem(basketIds: String, listener: ApiListener<AddCartResultModel>) {
        val params = signParams(mutableMapOf(), basketIds)
        params["BasketIDs"] = basketIds
        ServerApi.perform(ApiConfig.delBasketUrl, params, AddCartResultCallback(listener, 100))
    }

    /** 满减: the user's coupons the basket rows (ids joined by commas) reach. */
    fun getMJ(basketIds: String, listener: ApiListener<MJModel>) {
        val params = signParams(mutableMapOf(), basketIds)
        params["BasketIDs"] = basketIds
        ServerApi.perform(ApiConfig.payOrderMjUrl, params, MJCallback(listener, 100))
    }

    /** One range of the goods whose ids are joined by commas. */
    fun listGoodsByIds(goodsIds: String, pagefont: String, pagenext: String, listener: ApiListener<GoodslistByidArrayModel>) {
        val params = signParams(mutableMapOf(), goodsIds, pagefont, pagenext)
        params["SJ_GoodsIDs"] = goodsIds
        params["pagefont"] = pagefont
        params["pagenext"] = pagenext
        ServerApi.perform(ApiConfig.goodsListByIdUrl, params, GoodslistByidCallback(listener, 100))
    }

    /** One range of a prize shop's prizes whose name holds searchstr; type is sent as Type. */
    fun listPrizes(
        pagefont: String, pagenext: String, searchstr: String, adminId: String,
        listener: ApiListener<PrizesModel>, type: Int = 1
    ) {
        val params = signParams(mutableMapOf(), pagefont, pagenext, searchstr, adminId, type.toString())
        params["pagefont"] = pagefont
        params["pagenext"] = pagenext
        params["searchstr"] = searchstr
        params["AdminID"] = adminId
        params["Type"] = type.toString()
        ServerApi.perform(ApiConfig.bmPhoneZsPrizesListUrl, params, PrizesCallback(listener, 100))
    }

    /** One range of a prize shop's prizes. */
    fun listPrizesByAdmin(pagefont: String, pagenext: String, adminId: String, listener: ApiListener<PrizesModel>) {
        val params = signParams(mutableMapOf(), pagefont, pagenext, adminId)
        params["pagefont"] = pagefont
        params["pagenext"] = pagenext
        params["AdminID"] = adminId
        ServerApi.perform(ApiConfig.zsPrizesListUrl, params, PrizesCallback(listener, 100))
    }

    /** One range of the prize shops, nearest to (x, y) first when given, by name and sjtype. */
    fun listNearbyPrizes(
        pagefont: Int, pagenext: Int, coordinateX: String, coordinateY: String, searchstr: String, sjtype: String,
        listener: ApiListener<PrizeSJZQListModel>
    ) {
        val params = signParams(mutableMapOf(), pagefont.toString(), pagenext.toString(), coordinateX, coordinateY, searchstr, sjtype)
        params["pagefont"] = pagefont.toString()
        params["pagenext"] = pagenext.toString()
        params["CoordinateX"] = coordinateX
        params["CoordinateY"] = coordinateY
        params["searchstr"] = searchstr
        params["sjtype"] = sjtype
        ServerApi.perform(ApiConfig.bmAdminListUrl, params, PrizeListCallback(listener, 100))
    }

    /** One prize shop. */
    fun getPrizeSjzq(adminId: String, listener: ApiListener<PrizeSJZQModel>) {
        val params = signParams(mutableMapOf(), adminId)
        params["AdminID"] = adminId
        ServerApi.perform(ApiConfig.adminQueryUrl, params, PrizeSJZQCallback(listener, 100))
    }

    /** One store. */
    fun listShops(phoneStoreId: String, listener: ApiListener<ShopsListModel>) {
        val params = signParams(mutableMapOf(), phoneStoreId)
        params["PhoneStoreID"] = phoneStoreId
        ServerApi.perform(ApiConfig.sjQueryUrl, params, ShopsListCallback(listener, 100))
    }

    /** 邮费 of the basket rows (ids joined by commas) to a user address. */
    fun getKdPrice(basketIds: String, userAddressId: String, listener: ApiListener<KDPriceModel>) {
        val params = signParams(mutableMapOf(), basketIds, userAddressId)
        params["BasketIDs"] = basketIds
        params["sj_UserAddressID"] = userAddressId
        ServerApi.perform(ApiConfig.payOrderKdPriceUrl, params, KDPriceCallback(listener, 100))
    }

    /**
     * 提交订单: one order per store. Every value but basketIds and userId holds one entry per
     * store, joined by commas in the same order: the store, its address (a user address for
     * delivery type 1, a pickup point otherwise), delivery type, remark, and the coupon used
     * (umoneys for full reduction, smoneys for the freight ones).
     */
    fun submitOrder(
        basketIds: String, remarks: String, userId: String, phoneStoreIds: String, addressIds: String,
        shTypes: String, umoneys: String, smoneys: String, listener: ApiListener<OrderIDModel>
    ) {
        val params = signParams(mutableMapOf(), basketIds, remarks, userId, phoneStoreIds, addressIds, shTypes, umoneys, smoneys)
        params["BasketIDs"] = basketIds
        params["Remarks"] = remarks
        params["UserID"] = userId
        params["PhoneStoreIDs"] = phoneStoreIds
        params["AddressIDs"] = addressIds
        params["SHTypes"] = shTypes
        params["UMoneys"] = umoneys
        params["SMoneys"] = smoneys
        ServerApi.perform(ApiConfig.addOrdersUrl, params, OrderIdCallback(listener, 100))
    }

    /** The coupons the user holds. */
    fun listOrders(userId: String, listener: ApiListener<SJOrderCJArrayModel>) {
        val params = signParams(mutableMapOf(), userId)
        params["UserID"] = userId
        ServerApi.perform(ApiConfig.sjPromotionListByUserIdUrl, params, SJOrderCJArrayCallback(listener, 100))
    }

    /** The coupons on offer, each marked whether the user has one. */
    fun listPmlistInfos(userId: String, listener: ApiListener<PmlistinfoArrayModel>) {
        val params = signParams(mutableMapOf(), userId)
        params["UserID"] = userId
        ServerApi.perform(ApiConfig.usjPromotionListUrl, params, PmlistinfoArrayCallback(listener, 100))
    }

    /** 抢券: takes one of a coupon on offer for the user. */
    fun getPmlistInfo(userId: String, promotionId: String, listener: ApiListener<PmlistinfoModel>) {
        val params = signParams(mutableMapOf(), userId, promotionId)
        params["UserID"] = userId
        params["SJPromotionID"] = promotionId
        ServerApi.perform(ApiConfig.getUsjPromotionUrl, params, PmlistinfoCallback(listener, 100))
    }

    /** The prize a shared coupon code stands for. */
    fun queryCoupon(ticketCode: String, listener: ApiListener<QueryCoupModel>) {
        val params = signParams(mutableMapOf(), ticketCode)
        params["TicketCode"] = ticketCode
        ServerApi.perform(ApiConfig.userCouponQueryUrl, params, QueryCoupCallback(listener, 100))
    }
}
