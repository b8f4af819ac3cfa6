/*
 * Shows one mall product (banner, name, prices, coupons, first comment, detail images or HTML) and
 * drives adding it to the cart and going on to payment. The host hands in the product through
 * setGoodDetail before initViews reads it, and bindGoodDetail records the chosen specification,
 * quantity and stock that addToCart later needs. addToCart posts the cart entry and keeps its
 * basketId. For a direct purchase it then updates the count, calls loadCart and then openOrderPay,
 * which turns the matching cart lines into orders for UserOrderPayActivity. A Glide-loaded copy of
 * the first product image is kept in srcBitmap for the share dialog.
 */
package com.community.games.pulgins.mall

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Paint
import android.view.LayoutInflater
import android.view.View
import android.webkit.WebView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RatingBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.community.games.R
import com.community.games.app.ApiConfig
import com.community.games.app.AppCacheKeys
import com.community.games.app.BaseActivity
import com.community.games.app.BaseFragment
import com.community.games.app.http.ApiListener
import com.community.games.app.activity.GameEndDialog
import com.community.games.pulgins.mall.adapter.FrameMallYhqAdapter
import com.community.games.pulgins.mall.adapter.MallDetailsAdapter
import com.community.games.pulgins.mall.entity.GoodDetail
import com.community.games.pulgins.mall.entity.ShopCartList
import com.community.games.pulgins.mall.model.AddCartResultModel
import com.community.games.pulgins.mall.model.ShopCartListModel
import com.community.games.pulgins.mall.prizeswindow.PrizesWindowDialog
import com.community.games.pulgins.user.api.UserApi
import com.community.games.pulgins.user.model.CommentList
import com.community.games.pulgins.user.model.CommentListModel
import com.community.games.pulgins.user.model.UserOrderList
import com.community.games.pulgins.user.model.UserOrderListItem
import com.community.games.pulgins.user.ui.LoginActivity
import com.community.games.pulgins.user.ui.UserYHQKLActivity
import com.community.games.pulgins.user.ui.userorder.UserOrderPayActivity
import com.yanzhenjie.kalle.simple.SimpleResponse
import com.zhengsr.viewpagerlib.indicator.ZoomIndicator
import com.zhengsr.viewpagerlib.view.BannerViewPager
import pw.calretec.utils_lib.ext.showConfirmDialog
import pw.calretec.utils_lib.util.Logger

class MallPrizesFragment :BaseFragment(R.layout.frame_mall_prizes){
    private  var productImage:ImageView? =null
    private var evaluateContainer:LinearLayout? =null
    /**
     * First product image as delivered by Glide through bitmapTarget; stays null until the load
     * finishes, and the share button does nothing while it is null.
     */
    private var srcBitmap : Bitmap? =null

    /**
     * Count chosen in the spec dialog and set by bindGoodDetail; it is sent to the cart and also
     * used as every item's count in openOrderPay.
     */
    private var quantity : Int = 0
    /**
     * Stock of the chosen specification; addToCart refuses to proceed when it is exactly 0.
     */
    private  var stock:Int = 0
    /**
     * Becomes true only in bindGoodDetail; until then addToCart opens the spec dialog instead of
     * adding anything.
     */
    private var specChosen:Boolean =false
    private var goodDetail : GoodDetail =GoodDetail()
    private  var goodsId :String =""
    private  var storeId:String =""
    private  var styleId:String =""
    /**
     * Cart type sent to addToCart and listCart; openOrderPay maps "1" to order type 3 and any
     * other value, including this default, to 4.
     */
    private  var channel :String ="2"
    /**
     * Cart line ID returned by addToCart; loadCart passes it on so openOrderPay picks only that
     * line out of the whole cart.
     */
    var basketId:String =""

    @SuppressLint("SetJavaScriptEnabled")
    override fun initViews(view: View?) {
        // Switches the host's tab to the comments page by calling its radio-group handler
        // directly, so this cast requires the host to be MallPrizesInfoActivity.
        requireView().findViewById<TextView>(R.id.frame_mall_prizes_pingjia_bt).setOnClickListener {
            if(checkLogin()){
                (activity as MallPrizesInfoActivity).onCheckedChanged(null, R.id.mall_prizes_info_rbt_er)
            }
        }
        requireView().findViewById<ImageView>(R.id.frame_mall_prizes_shouye).setOnClickListener {
            activity!!.finish()
        }
        requireView().findViewById<ImageView>(R.id.frame_mall_prizes_car).setOnClickListener {
            if(checkLogin()){
                activity!!.startActivity(Intent(activity, MallShopCarActivity::class.java))
            }
        }
        // Tapping the info row opens the specification dialog for the current product; a choice
        // made there comes back through bindGoodDetail.
        requireView().findViewById<RelativeLayout>(R.id.frame_mall_prizes_info).setOnClickListener {
            if(checkLogin()){
                PrizesWindowDialog(context as BaseActivity).updateDetail(goodDetail)
            }
        }
        // Coupon grid with three columns, created empty and filled just below from the product's
        // pmlistinfo.
        requireView().findViewById<RecyclerView>(R.id.frame_mall_yhq_recycler).apply {
            layoutManager = GridLayoutManager(getActivity(),3)
            adapter = FrameMallYhqAdapter(ArrayList())
        }
        val adapter = requireView().findViewById<RecyclerView>(R.id.frame_mall_yhq_recycler).adapter as FrameMallYhqAdapter
        adapter.setNewData(goodDetail.pmlistinfo)
        if((requireView().findViewById<RecyclerView>(R.id.frame_mall_yhq_recycler).adapter as FrameMallYhqAdapter).data.size != 0){
        }
        // Opens the coupon page with whatever the grid adapter currently holds, plus the product's
        // goods ID.
        requireView().findViewById<LinearLayout>(R.id.frame_mall_yhq_layout).setOnClickListener {
            if(checkLogin()){
                UserYHQKLActivity.start(activity as Activity,(requireView().findViewById<RecyclerView>(R.id.frame_mall_yhq_recycler).adapter as FrameMallYhqAdapter).data,"${goodDetail.sJ_GoodsID}")
            }
        }
        productImage = view?.findViewById(R.id.frame_mall_prizes_img)
        evaluateContainer = view?.findViewById(R.id.frame_mall_prizes_pingjia_layout)
        // Product icon paths are stored as one comma-separated string; each part is appended to
        // sjBaseUrl when loaded.
        val photoList = goodDetail.sJ_Goods_Icon?.split(",")
        showBanner(photoList)
        requireView().findViewById<TextView>(R.id.frame_mall_prizes_name).text ="${goodDetail.sJ_GoodsName}"
        // Splits on the full-width comma: "A，B" puts A in the first line and B in the second; with
        // one part or three or more parts the second line keeps its layout text.
        val info= goodDetail.sJ_GoodsInfo?.split("，")
        requireView().findViewById<TextView>(R.id.frame_mall_prizes_jjo).text="${info?.get(0)}"
        if(info?.size==2){
            requireView().findViewById<TextView>(R.id.frame_mall_prizes_jjt).text="${info[1]}"
        }


        requireView().findViewById<TextView>(R.id.frame_mall_prizes_xl).text="销量：${goodDetail.salesVolume}"
        // Identical old and new prices hide the struck-through old price, since there is no
        // discount to show.
        if(goodDetail.sJ_GMoney_Old == goodDetail.sJ_GMoney_Now){
            requireView().findViewById<TextView>(R.id.frame_mall_prizes_money_yuan).visibility =View.GONE
        }
        requireView().findViewById<TextView>(R.id.frame_mall_prizes_money).text="￥${goodDetail.sJ_GMoney_Now}"
        requireView().findViewById<TextView>(R.id.frame_mall_prizes_money_yuan).apply {
            text="￥${goodDetail.sJ_GMoney_Old}"
            paint.flags=Paint.STRIKE_THRU_TEXT_FLAG
        }
        loadComments("${goodDetail?.sJ_GoodsID}")
        // Loads the first product image as bitmap for sharing
        Glide.with(activity!!)?.asBitmap()?.load("${ApiConfig.sjBaseUrl}${photoList?.get(0)}")?.into(bitmapTarget())
        // The share click passes the 600×900 copy from getLoadProgressDialog and the goods ID of
        // the product's first specification to GameEndDialog.
        requireView().findViewById<LinearLayout>(R.id.frame_mall_prizes_fx).setOnClickListener {
            if (srcBitmap == null) return@setOnClickListener
            val gameEndDialog = GameEndDialog(getActivity() as BaseActivity)
            gameEndDialog.bindPrize("0","${goodDetail?.list?.get(0)?.sJ_GoodsID}","0",this.getLoadProgressDialog(),"${goodDetail.sJ_GoodsName}")
        }

        // Without HTML content, detail images come from the comma-separated sJ_Goods_Content and
        // are shown in a list. Nested scrolling is off so the outer NestedScrollView scrolls the
        // whole page as one, and scrollTo(0,0) keeps the page starting at the top.
        if(goodDetail.htmlContent.isNullOrEmpty()){
            val goodsList = goodDetail.sJ_Goods_Content?.split(",")
            requireView().findViewById<RecyclerView>(R.id.frame_mall_prizes_recview_img).apply {
                layoutManager = LinearLayoutManager(activity)
                this.adapter =MallDetailsAdapter(goodsList)
                isNestedScrollingEnabled =false
            }
            requireView().findViewById<NestedScrollView>(R.id.frame_mall_prizes_nesview).scrollTo(0,0)
        }else{
            // HTML content goes to the WebView after buildHtml wraps it, so wide images shrink to
            // the screen width.
            requireView().findViewById<WebView>(R.id.frame_mall_prizes_web).loadData(buildHtml(goodDetail.htmlContent), "text/html;charset=utf-8", "UTF-8")
        }
    }

    /**
     * Wraps the goods HTML in a page that fits images to the screen width.
     */
    private fun buildHtml(data: String?): String {
        // The viewport meta sets the page width to the device width and turns off user zooming;
        // the img rule caps every image at the page width.
        return "<html><head>" +
                "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=no\"> " +
                "<style>img{max-width:100% !important; width:auto; height:auto;}</style>" +
                "</head><body style:'height:auto;max-width: 100%; width:auto;'>" +
                "${data}</body></html>"
    }
    /**
     * Shows the product images in the banner.
     * @param photoList image paths
     */
    private fun showBanner(photoList: List<String>?) {
        // A null photo list becomes an empty list, so the banner is built with no pages instead of
        // failing.
        val banner = com.zhengsr.viewpagerlib.bean.PageBean.Builder<String>().setDataObjects(photoList?: ArrayList()).setIndicator(requireView().findViewById<ZoomIndicator>(R.id.frame_mall_prizes_guangao_zi)).builder()
        requireView().findViewById<BannerViewPager>(R.id.frame_mall_prizes_guangao_bvp).setPageTransformer(false, com.zhengsr.viewpagerlib.anim.MzTransformer())
        requireView().findViewById<BannerViewPager>(R.id.frame_mall_prizes_guangao_bvp).setPageListener(banner, R.layout.mall_prizes_image_item, object :
                com.zhengsr.viewpagerlib.callback.PageHelperListener<Any> {
            // Called for each banner page; the image is loaded from sjBaseUrl plus the path, and
            // the CENTER scale type draws it at its own size without scaling.
            override fun getItemView(view: View?, data: Any?) {
                val image = view!!.findViewById<ImageView>(R.id.frame_mall_prizes_img)
                image.scaleType = ImageView.ScaleType.CENTER
                Glide.with(activity!!).load("${ApiConfig.sjBaseUrl}${data}").into(image)
            }
        })
    }
    fun setBitmap(bitmap: Bitmap?) {
        srcBitmap =bitmap
    }

    /**
     * Glide calls onResourceReady once the first product image is decoded, and that fills
     * srcBitmap through setBitmap.
     */
    private fun bitmapTarget():SimpleTarget<Bitmap> {
        return object : SimpleTarget<Bitmap>() {
            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                setBitmap(resource)
            }
        }
    }
    /**
     * Returns the loaded product image scaled for sharing.
     */
    fun getLoadProgressDialog():Bitmap{

        // The output is always 600×900 whatever the source's proportions. The source is kept,
        // so later calls reuse the bitmap delivered through bitmapTarget.
        val resizeBmp = Bitmap.createScaledBitmap(srcBitmap!!, 600,900, true)
        return resizeBmp
    }

    /**
     * Sets the goods shown on this page.
     */
    fun setGoodDetail(goodDetai:GoodDetail){
        goodDetail=goodDetai
    }

    /**
     * Loads the first comment of the goods.
     */
    private  fun loadComments(id:String){
        // A progress dialog is shown here and dismissed at the start of handleResult.
        loadDialogShow2("正在获取数据...")
        UserApi.getCommentList(id,"1","10",object : ApiListener<CommentListModel> {
            override fun onSuccess(
                what: Int,
                response: SimpleResponse<CommentListModel, String>?,
                result: CommentListModel
            ) {
                handleResult(what, response, result)
            }

            private fun handleResult(
                what: Int,
                response: SimpleResponse<CommentListModel, String>?,
                result: CommentListModel
            ) {
                loadDialogDismiss2()
                // The reply can arrive after the fragment's view is gone; returning here keeps
                // requireView from throwing.
                if (this@MallPrizesFragment.view == null) return
                // Only the first comment of a successful, non-empty reply is shown. A failed
                // status or an empty list shows the "no comments" label and hides the comments
                // button instead.
                if(result.status == ApiConfig.successStatus){
                    if(result.message?.size != 0){
                        addCommentView(result.message?.get(0))
                        return
                    }
                }
                requireView().findViewById<TextView>(R.id.frame_mall_prizes_pingjia_no).visibility =View.VISIBLE
                requireView().findViewById<TextView>(R.id.frame_mall_prizes_pingjia_bt).visibility =View.GONE
            }

        })
    }

    /**
     * Adds a comment item to the comment container.
     */
    private fun addCommentView(it: CommentList?) {
        val inflater = LayoutInflater.from(activity)
        // Inflated without a parent; the container's addView supplies the layout params. If
        // evaluateContainer was not found, the view is never attached.
        val commentView :LinearLayout = inflater.inflate(R.layout.mall_evaluate_item,null) as LinearLayout
        commentView.findViewById<TextView>(R.id.mall_evaluate_item_other).text = "${it?.SJ_GoodSID}"
        commentView.findViewById<TextView>(R.id.mall_evaluate_item_time).text = it?.createTime
        commentView.findViewById<TextView>(R.id.mall_evaluate_item_neirong).text = "${it?.commentText}"
        commentView.findViewById<TextView>(R.id.mall_evaluate_item_name).text = "${it?.account}"
        commentView.findViewById<RatingBar>(R.id.mall_evaluate_item_rating).rating = it?.star!!
        evaluateContainer?.addView(commentView)
    }

    /**
     * Shows the chosen specification, price and quantity.
     */
    fun bindGoodDetail(detail: GoodDetail?,currentPosition:Int,i: Int,choosePostion:Int):Unit {
        // Setting this flag is what lets addToCart go past its spec-dialog step.
        specChosen=true
        var sta =""
        var typ =""
        // currentPosition indexes detail.list; the format and surface IDs of that entry are looked
        // up by name in flist and sflist.
        var formatId = detail?.list?.get(currentPosition)?.formatID
        var surfaceId = detail?.list?.get(currentPosition)?.surfaceID
        // If several entries share the ID, the last match wins; if none matches, the name stays
        // blank and the view below is hidden.
        detail?.flist?.forEach {
            if(formatId ==it.formatID){
                sta="${it.formatName}"
            }
        }
        detail?.sflist?.forEach {
            if(surfaceId ==it.surfaceID){
                typ="${it.surfaceName}"
            }
        }

        requireView().findViewById<TextView>(R.id.frame_mall_prizes_se).apply {
            // A blank value hides the view. A non-blank value shows it again.
            if(!sta.isBlank()){
                text =sta
                visibility =View.VISIBLE
            }else{
                visibility =View.GONE

            }
        }
        requireView().findViewById<TextView>(R.id.frame_mall_prizes_leixing).apply {
            if(!typ.isBlank()){
                text =typ
                visibility =View.VISIBLE
            }else{
                visibility =View.GONE
            }
        }
        // These IDs are stored as strings for MallApi.addToCart; a null part turns into the text
        // "null" through the string template.
        this.goodsId ="${detail?.list?.get(currentPosition)?.sJ_GoodsID}"
        this.styleId ="${detail?.list?.get(currentPosition)?.sJ_Goods_StyleID}"
        this.storeId ="${detail?.phoneStoreID}"
        requireView().findViewById<TextView>(R.id.frame_mall_prizes_money).text="￥${detail?.list?.get(currentPosition)?.price}"
        // i is the chosen count; it is shown here and used later as the cart quantity.
        quantity =i
        stock =detail?.list?.get(currentPosition)?.stockNum!!

        requireView().findViewById<TextView>(R.id.frame_mall_prizes_num).apply {
            text="$quantity"
        }

        // The detail image list is rebuilt from the passed detail, and the page scrolls back to
        // the top.
        val goodsList = detail?.sJ_Goods_Content?.split(",")
        requireView().findViewById<RecyclerView>(R.id.frame_mall_prizes_recview_img).apply {
            layoutManager = LinearLayoutManager(activity)
            adapter =MallDetailsAdapter(goodsList)
        }
        requireView().findViewById<NestedScrollView>(R.id.frame_mall_prizes_nesview).scrollTo(0,0)
    }

    /**
     * Adds the chosen goods to the cart; unless [isbuy] is 1 it goes on to payment.
     */
    fun addToCart(isbuy:Int){
        // With no specification chosen yet, a logged-in user gets the spec dialog and nothing is
        // added; without login only the login prompt appears.
        if(!specChosen){
            if (checkLogin()){
                PrizesWindowDialog(context as BaseActivity).updateDetail(goodDetail!!)
            }
            return
        }
        // Only a stock of exactly 0 is rejected here.
        if(stock ==0){
            Logger.showErrorToast("库存不足")
            return
        }

        (activity as BaseActivity).loadDialogShow("正在添加....")
        // Adds the chosen style of the chosen goods with the current quantity and channel, for the
        // cached user's ID.
        MallApi.addToCart(
                "${AppCacheKeys.UserCache.getUser()?.userID}",
                goodsId,
                storeId,
                "$quantity",
                styleId,
                channel,
                object : ApiListener<AddCartResultModel> {
                    override fun onSuccess(
                            what: Int,
                            response: SimpleResponse<AddCartResultModel, String>?,
                            result: AddCartResultModel
                    ) {
                        handleResult(what, response, result)
                    }

                    private fun handleResult(
                            what: Int,
                            response: SimpleResponse<AddCartResultModel, String>?,
                            result: AddCartResultModel
                    ) {

                        (activity as BaseActivity).loadDialogDismiss()
                       // On a failed status the dialog is closed and nothing else happens. On
                       // success the basket ID is kept: isbuy 1 ends with a toast, and any other
                       // value updates the count and then loads the cart for payment.
                       if(result.status==ApiConfig.successStatus){
                           basketId = "${result.message?.basketID}"
                            if(isbuy ==1){
                                Logger.showSuccessToast("已成功加入购物车")
                            }else{
                                MallApi.updateCartNum(basketId,"$quantity",object : ApiListener<AddCartResultModel>{
                                    override fun onSuccess(
                                        what: Int,
                                        response: SimpleResponse<AddCartResultModel, String>?,
                                        result: AddCartResultModel
                                    ) {
                                        handleResult(what, response, result)
                                    }

                                    private fun handleResult(
                                        what: Int,
                                        response: SimpleResponse<AddCartResultModel, String>?,
                                        result: AddCartResultModel
                                    ) {
                                        // loadCart runs whatever status updateCartNum returned.
                                        loadCart()
                                    }

                                })
                            }

                        }

                    }

                })
    }

    /**
     * Loads the cart and opens payment for the current basket entry.
     */
    fun loadCart() {
        // The dialog stays up until the cart reply arrives.
        loadDialogShow2("正在加载数据...")

        MallApi.listCart("${AppCacheKeys.UserCache.getUser()?.userID}",channel,object : ApiListener<ShopCartListModel> {
            override fun onSuccess(what: Int, response: SimpleResponse<ShopCartListModel, String>?, result: ShopCartListModel) {
                handleResult(what, response, result)
            }

            private fun handleResult(what: Int, response: SimpleResponse<ShopCartListModel, String>?, result: ShopCartListModel) {
                loadDialogDismiss2()
                // A successful, non-empty cart goes to openOrderPay with the basketId and quantity
                // stored by addToCart; anything else shows an info toast.
                if (result.status == ApiConfig.successStatus) {
                    if (result.message?.size != 0) {
                        openOrderPay(result.message,basketId,quantity)
                        return
                    }
                }
                Logger.showInfoToast("暂无商品")
            }

        })
    }

    /**
     * Builds one order per shop holding the cart line basketId. Every item's count is set to
     * quantity, not to the count stored in the cart. channel is the cart type the lines were
     * listed with, the fragment's own unless the caller listed another.
     */
    fun openOrderPay(message: List<ShopCartList>?, basketId: String, quantity: Int, channel: String = this.channel) {
        val orderLists: MutableList<UserOrderList> = java.util.ArrayList()
        // First pass: collects the store ID of every shop that holds a line with this basketId;
        // duplicates are removed below.
        var shopIdList = mutableListOf<String>()
        message?.forEach { shop ->
            shop.list?.forEach { item ->
                if(item.basketID == basketId){
                    shopIdList.add("${shop.phoneStoreID}")
                }
            }
        }
        var newList = removeDuplicates(shopIdList) as ArrayList<String>
        // Second pass: each cart shop is paired with each collected store ID, and only that shop's
        // lines matching basketId become items. Example: the line sits only in shop S1, so newList
        // is [S1]. S1 yields one item and S2 yields none, so S2's order is dropped and one order
        // remains.
        for (shoppingCartBean in message.orEmpty()) {
            for (n in newList){
                var totalPrice = 0.00
                val orderBean = UserOrderList()
                val orderItemBeans: MutableList<UserOrderListItem> = ArrayList()
                orderBean.phoneStoreName = shoppingCartBean.phoneStoreName
                for (shoppingCartItemBean in shoppingCartBean.list.orEmpty()) {
                    if(shoppingCartItemBean.basketID == basketId){
                        val orderItemBean = UserOrderListItem()
                        orderItemBean.SJ_GoodsID = (shoppingCartItemBean.SJ_GoodsID)
                        orderItemBean.sJ_Goods_Icon = shoppingCartItemBean.SJ_Goods_Icon
                        orderItemBean.sJ_GoodsName = shoppingCartItemBean.SJ_GoodsName
                        orderItemBean.unit_Price = shoppingCartItemBean.SJ_GMoney_Now
                        orderItemBean.num =
                            quantity
                        orderItemBean.KDType = shoppingCartItemBean.KDType
                        orderItemBean.type = shoppingCartItemBean.type
                        orderItemBean.kDPrice =shoppingCartItemBean.KDPrice?.toDouble()
                        orderItemBean.basketID =shoppingCartItemBean.basketID
                        orderItemBean.phoneID =shoppingCartItemBean.phoneStoreID
                        orderItemBean.sJ_Goods_StyleName = shoppingCartItemBean.SJ_Goods_StyleName
                        // Item total uses quantity, not the cart's stored count: quantity 2 at
                        // 19.5 gives totalPrice 39.0, stored as "39.0".
                        totalPrice += quantity * shoppingCartItemBean.SJ_GMoney_Now
                        orderItemBeans.add(orderItemBean)
                    }
                }
                orderBean.list =orderItemBeans
                orderBean.type =if(channel == "1"){
                    3
                }else{4}
                orderBean.phoneStoreID =n
                orderBean.total_Price = "$totalPrice"

                // Orders with no matching items are left out, and if none remain the user is told
                // to pick goods and payment is not opened.
                if (orderItemBeans.size != 0) {
                    orderLists.add(orderBean)
                }
             }
        }
        if (orderLists.size == 0) {
            Logger.showInfoToast("请选择商品")
            return
        }
        // Opens payment with the built orders and the extra argument 0.
        UserOrderPayActivity.start((activity as BaseActivity), orderLists, 0)
    }
    /**
     * Removes duplicates in place and returns the same list object, which is why the caller can
     * cast it back to ArrayList. After this the order follows HashSet iteration, not the order in
     * which the IDs were added.
     */
    private fun removeDuplicates(shopIdList: MutableList<String>): MutableList<String> {
        val list = shopIdList
        val set = HashSet(list)
        list.clear()
        list.addAll(set)
        return list
    }

    /**
     * Returns whether a user is logged in, else offers to go to the login page.
     */
    private fun checkLogin():Boolean{
        // A cached user means logged in. Otherwise a confirm dialog is shown whose confirm button
        // starts LoginActivity. The method returns false at once without waiting for the answer,
        // so callers just skip their action.
        if (AppCacheKeys.UserCache.getUser() != null) {
            return true
        }else{
            this.showConfirmDialog("提示", "您尚未登录是否前往登录?", "确定", {
                startActivity(Intent(activity, LoginActivity::class.java))
            }, "取消")
            return false
        }
    }

    /**
     * The banner's automatic paging stops while the fragment is not visible.
     */
    override fun onPause() {
        super.onPause()
        requireView().findViewById<BannerViewPager>(R.id.frame_mall_prizes_guangao_bvp).stopAnim()
    }

    /**
     * Paging restarts when the fragment becomes visible again; this needs the view to exist, as
     * requireView throws otherwise.
     */
    override fun onResume() {
        super.onResume()
        requireView().findViewById<BannerViewPager>(R.id.frame_mall_prizes_guangao_bvp).startAnim()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
