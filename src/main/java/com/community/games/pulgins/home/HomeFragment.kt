/*
 * Shows the home screen: a three-column grid of prizes for the selected shop, shop choosing, and
 * actions for scanned QR codes (game switching, shop payment or claiming a red packet). initViews
 * wires the click handlers and the grid, then calls getLoadProgressDialog. getLoadProgressDialog
 * reads the cached shop, fetches its prizes and splits them into tower and non-tower lists held in
 * shared AppCacheKeys caches. openShopDialog fills the cached shop list from the server when it
 * lacks what it needs, then calls itself again to open the chooser. onActivityResult handles the
 * scanner result, and onResume prompts a logged-in user with no shop to pick one.
 */
package com.community.games.pulgins.home

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSON
import com.community.games.R
import com.community.games.app.ApiConfig
import com.community.games.app.AppCacheKeys
import com.community.games.app.AppState
import com.community.games.app.BaseActivity
import com.community.games.app.BaseFragment
import com.community.games.app.activity.MainActivity
import com.community.games.app.activity.MapLocationActivity
import com.community.games.app.adapter.HomeFragmentListAdapter
import com.community.games.app.http.ApiListener
import com.community.games.pulgins.ggl.GGLGameSelectActivity
import com.community.games.pulgins.mall.MallApi
import com.community.games.pulgins.prizes.PrizesDetailsActivity
import com.community.games.pulgins.prizes.PrizesShopHomeActivity
import com.community.games.pulgins.prizes.ShopSelectActivity
import com.community.games.pulgins.prizes.entity.Prizes
import com.community.games.pulgins.prizes.entity.PrizesSJZQ
import com.community.games.pulgins.prizes.model.PrizeSJZQListModel
import com.community.games.pulgins.prizes.model.PrizeSJZQModel
import com.community.games.pulgins.prizes.model.PrizesModel
import com.community.games.pulgins.tower.TowerHomeActivity
import com.community.games.pulgins.user.api.UserApi
import com.community.games.pulgins.user.ui.LoginActivity
import com.community.games.pulgins.user.ui.YYGameChangeActivity
import com.community.games.challenge.UrlUtil
import com.yanzhenjie.kalle.simple.SimpleResponse
import pw.calretec.utils_lib.ext.showConfirmDialog
import pw.calretec.utils_lib.util.Logger

class HomeFragment : BaseFragment(R.layout.home_fragment), View.OnClickListener {
    /**
     * Reloaded from LocationCache on every getLoadProgressDialog call; null means no shop has been
     * chosen yet.
     */
    private var  selectedShop:PrizesSJZQ? = null;        //选中的商家
    /**
     * Both dialogs are built on first access and cast the host activity to MainActivity, so they
     * only work while this fragment sits in MainActivity.
     */
    private val shopHBWindows:ShopHbDialog  by lazy { ShopHbDialog(activity as MainActivity)}
    private val shopFXSMHBWindows :ShareHbDialog  by lazy { ShareHbDialog(activity as MainActivity)}


    /**
     * Only request code 1000, the scanner started from initViews, is handled here, and the scanned
     * text must arrive in the result extra.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if(requestCode==1000&&data!=null){
            var uriStr:String = data.getStringExtra("result")!!
            //如果是指定域名的二维码则进行具体的业务操作与跳转
            if(uriStr.contains("merchant-qr.example")) {
                //进行URL路由
                val url = UrlUtil.extractQuery(uriStr)
                // The query string becomes a key/value map and its json parameter is URL-decoded
                // and parsed; a parse failure shows the error toast and ends handling.
                val map = UrlUtil.parseQuery(url);
                val json = UrlUtil.urlDecode(map["json"])
                val `object` = try { JSON.parseObject(json) } catch (e: Exception) {
                    Logger.showLongToast("请检查您的二维码是否是星河二维码")
                    return
                }

                // Branch order decides the action: a missing adminid rejects the code, a
                // machinecode opens game switching with type "1", a code with no JSON payload goes
                // to shop payment, and a JSON type of syshb claims a red packet.
                if(map["adminid"]==null){
                    Logger.showLongToast("请检查您的二维码是否是星河二维码")
                }
                else if(map["machinecode"]!=null){
                    YYGameChangeActivity.start(activity as BaseActivity,"1",map["adminid"]?:"",map["machinecode"]?:"")
                }
                else if(`object`==null&& map["adminid"]!=null){
                    // adminid is parsed as an integer; a code whose adminid is not numeric is rejected.
                    map["adminid"]?.toIntOrNull()?.let { BusinessPayActivity.launch(activity as BaseActivity,it.toString()) }
                        ?: Logger.showLongToast("请检查您的二维码是否是星河二维码")
                } else if(`object`?.get("type")=="syshb"){   //领取红包
                    // Claiming needs a logged-in user; without one a dialog offers the login
                    // screen and nothing is sent.
                    if(AppCacheKeys.UserCache.getUser()==null){
                        showConfirmDialog("提示", "您尚未登陆，登陆后精彩继续。", "登录", {
                            activity!!.startActivity(Intent(activity, LoginActivity::class.java))
                        }, "取消")
                    }else{
                        // Sends the current user's ID together with the userid, couponid and
                        // adminid fields read from the scanned JSON.
                        UserApi.useCoupon(AppCacheKeys.UserCache.getUser()?.userID.toString(),`object`!!.getString("userid"),`object`.getString("couponid"),`object`.getString("adminid"),object : ApiListener<String>{
                            override fun onSuccess(
                                requestId: Int,
                                response: SimpleResponse<String, String>?,
                                result: String
                            ) {

                                // The result string is parsed again and its Status compared with
                                // ApiConfig.successStatus; any other value is reported as a
                                // possibly repeated claim.
                                if(JSON.parseObject(result).getIntValue("Status")==ApiConfig.successStatus){
                                    showConfirmDialog("提示", "恭喜您，红包领取成功！", "确定")
                                }else{
                                    Logger.showErrorToast("红包领取失败，请检查是否重复领取！")
                                }

                            }
                        })
                    }

                }

            }
        }

    }

    override fun initViews(view: View?) {

          // The three top images share this fragment's onClick, which tells them apart by view ID.
          requireView().findViewById<ImageView>(R.id.home_fragment_rlatou_maintop_img_baota).setOnClickListener(this)
          requireView().findViewById<ImageView>(R.id.home_fragment_rlatou_maintop_img_ggl).setOnClickListener(this)
          requireView().findViewById<ImageView>(R.id.home_fragment_rlatou_maintop_img_prizes).setOnClickListener(this)
          // This request code must match the 1000 checked in onActivityResult.
          requireView().findViewById<LinearLayout>(R.id.home_fragment_sjzq_sys).setOnClickListener{
             startActivityForResult(Intent(context,QRCodeViewActivity::class.java),1000)
          }

        // Clearing the cached shop list first makes openShopDialog rebuild it from the server
        // instead of reusing stale entries.
        requireView().findViewById<TextView>(R.id.home_fragment_sjzq_title).setOnClickListener{
            AppCacheKeys.LocationPrizesListCache.clearLocationPrizesList()
            openShopDialog(1)
        }
        requireView().findViewById<LinearLayout>(R.id.home_fragment_sjzq_ss).setOnClickListener{
           startActivityForResult(Intent(context,MapLocationActivity::class.java),1100)
        }

        // The scan button reuses the search handler by simulating a click, so both open the map
        // location screen.
        requireView().findViewById<LinearLayout>(R.id.home_fragment_sao).setOnClickListener{
            requireView().findViewById<LinearLayout>(R.id.home_fragment_sjzq_ss).performClick()
        }

        requireView().findViewById<LinearLayout>(R.id.home_fragment_log).setOnClickListener{
            startActivity(Intent(activity, LoginActivity::class.java))
        }


        //apply shop layout
        requireView().findViewById<RecyclerView>(R.id.home_fragment_rlatou_main_recview).isNestedScrollingEnabled=false

        // The grid starts from the cached non-tower prizes, or an empty list, and is refreshed by
        // getLoadProgressDialog when its fetch succeeds.
        requireView().findViewById<RecyclerView>(R.id.home_fragment_rlatou_main_recview)
            .adapter= HomeFragmentListAdapter ( AppCacheKeys.PrizesNoTowerCache.getPrizesNoTower() ?: mutableListOf())
        requireView().findViewById<RecyclerView>(R.id.home_fragment_rlatou_main_recview).layoutManager =
            GridLayoutManager(context, 3)
        (requireView().findViewById<RecyclerView>(R.id.home_fragment_rlatou_main_recview).adapter as HomeFragmentListAdapter)
            .setOnItemClickListener { adapter, view, i ->
                PrizesDetailsActivity.start(context as BaseActivity, adapter.getItem(i) as Prizes)
            }

        // Must run after the views are wired, because it writes the shop title and panel
        // visibility through requireView.
        getLoadProgressDialog()
    }



    /**
     * Reads the cached shop; with state 1 it shows the shop name, hides the no-shop panel and
     * fetches its prizes, otherwise it shows the panel and, for a cached but closed shop, offers
     * the chooser.
     */
    fun getLoadProgressDialog(){

        selectedShop = AppCacheKeys.LocationCache.getLocation()
        AppState.adminFlag=false
        if(selectedShop!=null && selectedShop!!.state == 1){
            requireView().findViewById<TextView>(R.id.home_fragment_sjzq_title).text = selectedShop!!.nickName
            requireView().findViewById<LinearLayout>(R.id.home_fragment_not_id).visibility = View.GONE
             // Shop adminID 6 is requested with shop type 2, every other shop with type 1; the
             // value goes as the last argument of listPrizes.
             val shopType =  if(selectedShop!!.adminID.toString()=="6") 2 else 1
            MallApi.listPrizes("1","999","",selectedShop!!.adminID.toString(), object: ApiListener<PrizesModel> {
                override fun onSuccess(
                    requestId: Int,
                    response: SimpleResponse<PrizesModel, String>?,
                    t: PrizesModel
                ) {
                    // A null message leaves all caches and the grid unchanged.
                    if(t.message!=null){
                        var towerList:MutableList<Prizes> = mutableListOf();
                        var noTowerList:MutableList<Prizes> = mutableListOf();

                        t.message!!.forEach{
                            // Prizes whose invented equals 10 go to the tower list and all others
                            // to the grid, e.g. invented values 10, 0, 10 give two tower prizes
                            // and one grid item.
                            if(it.invented==10){
                                towerList.add(it)
                            }else{
                                noTowerList.add(it)
                            }
                        }

                        // All three caches are written before the grid reads the non-tower cache
                        // back; the adapter lookup is null-safe because the view may be gone when
                        // the response arrives.
                        AppCacheKeys.PrizesListCache.setPrizesList(t.message)
                        AppCacheKeys.PrizesNoTowerCache.setPrizesNoTower(noTowerList)
                        AppCacheKeys.PrizesTowerCache.setPrizesTower(towerList)

                        (this@HomeFragment.view?.findViewById<RecyclerView>(R.id.home_fragment_rlatou_main_recview)?.adapter as? HomeFragmentListAdapter)
                            ?.setNewData( AppCacheKeys.PrizesNoTowerCache.getPrizesNoTower())
                        if(AppState.adminId!=0){
                        }

                    }

                }

            }, shopType)
        }else{

            // A shop with a state other than 1 is treated as closed and the chooser is offered;
            // with no cached shop only the panel and title change.
            if(selectedShop!=null)
                showConfirmDialog("提示", "该商家店铺已关闭,请选择其它商家。", "选择", {
                    AppCacheKeys.LocationPrizesListCache.clearLocationPrizesList()
                    openShopDialog( 1)
                }, "取消")
              requireView().findViewById<LinearLayout>(R.id.home_fragment_not_id).visibility = View.VISIBLE
              requireView().findViewById<TextView>(R.id.home_fragment_sjzq_title).text = "请选商家"
        }

    }

    override fun onResume() {
        super.onResume()

        // Acts only for a logged-in user while the no-shop panel is visible: it hides the login
        // button and opens the chooser in mode 3 only when no shop is cached and AppState.adminId
        // equals -1.
        if(AppCacheKeys.UserCache.getUser()!=null&&requireView().findViewById<LinearLayout>(R.id.home_fragment_not_id).visibility==View.VISIBLE){
            requireView().findViewById<LinearLayout>(R.id.home_fragment_log).visibility= View.GONE
            if(AppCacheKeys.LocationCache.getLocation()!=null) return
            if(AppState.adminId!=-1) return
            else  AppCacheKeys.LocationPrizesListCache.clearLocationPrizesList()

                openShopDialog(3)
            return
        }


        if(AppState.adminId!=0){
        }

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }


    /**
     * Opens ShowUserSZZQLongActivity once the cached shop list holds an entry with adminID 6;
     * otherwise a logged-in user with no list gets the user's shop list fetched, and in every
     * other case shop 6 is fetched and appended. Each successful fetch caches the data and calls
     * this method again, so a user list without adminID 6 leads to a second pass that fetches shop
     * 6.
     */
    private fun openShopDialog(type:Int){
         var shopArr = AppCacheKeys.LocationPrizesListCache.getLocationPrizesList()?.filter { it.adminID==6 }
         if(AppCacheKeys.LocationPrizesListCache.getLocationPrizesList()!=null && shopArr!=null && shopArr.size > 0){
               // Mode 3 passes the first cached shop's adminID, any other mode passes the shared
               // AppState.adminId.
               ShowUserSZZQLongActivity.start(activity as BaseActivity, if(type==3) AppCacheKeys.LocationPrizesListCache.getLocationPrizesList()!![0].adminID!! else AppState.adminId!!,type=type)
         }else if(AppCacheKeys.UserCache.getUser()!=null && AppCacheKeys.LocationPrizesListCache.getLocationPrizesList()==null){
                   // This progress dialog is dismissed in onSuccess before the list is cached.
                   loadDialogShow2()
                   var user = AppCacheKeys.UserCache.getUser()!!
                   UserApi.queryPrizeList(user.userID.toString(),object :ApiListener<PrizeSJZQListModel>{
                  override fun onSuccess(
                            requestId: Int,
                            response: SimpleResponse<PrizeSJZQListModel, String>?,
                            t: PrizeSJZQListModel
                        ) {
                            loadDialogDismiss2()
                            if(t.message!=null){
                                AppCacheKeys.LocationPrizesListCache.setLocationPrizesList(t.message)
                                openShopDialog(type)
                            }
                        }
              })
        }else{

                MallApi.getPrizeSjzq("6",object:ApiListener<PrizeSJZQModel> {
                    override fun onSuccess(requestId: Int,response: SimpleResponse<PrizeSJZQModel, String>?,t: PrizeSJZQModel) {
                        // The chooser opens only when the status equals ApiConfig.successStatus and a
                        // message is present. Otherwise nothing is cached and no dialog appears.
                        if (t.status.toInt()==ApiConfig.successStatus&&t.message!=null) {
                            // The fetched shop is appended to any existing list, and the cached
                            // location is added too when no entry shares its adminID, so the
                            // chooser also offers the current shop.
                            var list =   AppCacheKeys.LocationPrizesListCache.getLocationPrizesList()?.toMutableList()?:ArrayList()
                            list!!.add(t.message!!)

                           if(AppCacheKeys.LocationCache.getLocation()!=null &&  list.filter {it.adminID==AppCacheKeys.LocationCache.getLocation()!!.adminID }.isNullOrEmpty() )
                             list!!.add(AppCacheKeys.LocationCache.getLocation()!!)
                          //存储
                            AppCacheKeys.LocationPrizesListCache.setLocationPrizesList( list )
                            // Calls back in; the first branch opens the chooser once the list
                            // holds an adminID 6 entry.
                            openShopDialog(type)
                        }
                    }


                })
            }

    }


    override fun onClick(v: View?) {
     when(v?.id){
         // Without a usable shop the user is sent to shop selection with -1 instead of the tower.
         R.id.home_fragment_rlatou_maintop_img_baota->{
              // The tower opens only when adminId is non-zero and a shop location is cached.
              if(AppState.adminId!=0 && AppCacheKeys.LocationCache.getLocation()!=null){
                  val shopInfo= AppCacheKeys.LocationCache.getLocation()
                  TowerHomeActivity.start( activity as BaseActivity,shopInfo!!    )
              }else{
                  ShopSelectActivity.start(activity as BaseActivity,-1)
              }
         }
         R.id.home_fragment_rlatou_maintop_img_ggl->{
             // GGLGameSelectActivity opens regardless of shop or login state.
             startActivity(Intent(context,GGLGameSelectActivity::class.java))
         }
         R.id.home_fragment_rlatou_maintop_img_prizes ->{
             // Uses the same shop check as the tower button, but falls back to ShopSelectActivity
             // started with no extras.
             if(AppState.adminId!=0 && AppCacheKeys.LocationCache.getLocation()!=null) {
                  val shopInfo= AppCacheKeys.LocationCache.getLocation()
                 PrizesShopHomeActivity.start(activity as BaseActivity, shopInfo!!)
             }else{
                 startActivity(Intent(context,ShopSelectActivity::class.java))
             }
         }
     }
    }

}
