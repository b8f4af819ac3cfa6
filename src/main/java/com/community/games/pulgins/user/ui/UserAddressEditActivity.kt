/*
 * Lets the user add a new delivery address or edit one passed in as JSON, choosing province, city
 * and region from three chained spinners filled from an asset file. onInitViewsAndData fills the
 * spinners, restores any passed address with its selections, and registers this activity as the
 * listener for all three spinners and the save button. Picking a province rebuilds the city list
 * and cascades into the city branch, which rebuilds the region list, keeping the province, city
 * and region fields in step with the visible choices. Saving adds or edits depending on whether an
 * address arrived. As ApiListener, the activity shows a loading dialog and closes with a result
 * when the status is a success.
 */
package com.community.games.pulgins.user.ui

import android.content.Intent
import android.view.View
import android.widget.AdapterView
import android.widget.Button
import android.widget.EditText
import android.widget.Spinner
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.community.games.R
import com.community.games.app.ApiConfig
import com.community.games.app.AppCacheKeys
import com.community.games.app.BaseActivity
import com.community.games.app.http.ApiListener
import com.community.games.app.model.BaseModel
import com.community.games.pulgins.user.adapter.AddressRegionSpinnerAdapter
import com.community.games.pulgins.user.api.UserApi
import com.community.games.pulgins.user.model.Address
import com.community.games.pulgins.user.model.AddressCountryModel
import com.community.games.pulgins.user.model.AddressRegionModel
import com.community.games.pulgins.user.model.AreaModel
import com.community.games.pulgins.user.model.CityModel
import com.yanzhenjie.kalle.simple.SimpleResponse
import pw.calretec.utils_lib.util.FileUtils2
import pw.calretec.utils_lib.util.Logger

class UserAddressEditActivity : BaseActivity(R.layout.user_address_edit_activity), AdapterView.OnItemSelectedListener, ApiListener<BaseModel<JSONObject>> {

  companion object {
    /**
     * Intent extra key under which start() stores the address JSON and onInitViewsAndData reads it
     * back.
     */
    private var entityKey: String = "INTENT_ADDRESS_ENTITY_KEY"

    /**
     * Opens the editor for a result under request code 1100, and the address, possibly null,
     * travels as a JSON string.
     */
    fun start(activity: BaseActivity, address: Address? = null){
      val intent = Intent(activity, UserAddressEditActivity::class.java)
      intent.putExtra(entityKey, JSON.toJSONString(address))
      activity.startActivityForResult(intent, 1100)
    }
  }

  /**
   * The address being edited, and null makes the save button add a new address instead of
   * updating.
   */
  private var address: Address? = null
  /**
   * The current province, city and region choices are reset and refilled by onItemSelected and
   * force-unwrapped by both save calls, so each must be set before saving.
   */
  private var province: AreaModel? = null
  private var city: CityModel? = null
  private var region: AddressRegionModel? = null

  /**
   * Parsed once on first use from the asset file citys_json.data, and its state list is the
   * province list the first spinner shows.
   */
  private val country: AddressCountryModel by lazy { JSON.parseObject(FileUtils2.readAssetFile("citys_json.data", this), AddressCountryModel::class.java) }

  override fun onInitViewsAndData() {

    val spinnerArea = findViewById<Spinner>(R.id.spinner_area)
    // The cast lets provinces, cities and regions share one adapter type, and the city and region
    // spinners start empty until a province is chosen.
    spinnerArea.adapter = AddressRegionSpinnerAdapter(country.state as List<AddressRegionModel>)
    // 初始化地址
    findViewById<Spinner>(R.id.spinner_city).adapter = AddressRegionSpinnerAdapter(mutableListOf())
    findViewById<Spinner>(R.id.spinner_region).adapter = AddressRegionSpinnerAdapter(mutableListOf())

    // 设置地址内容
    address = getIntentEntity(entityKey, Address::class.java)
    // Edit mode looks up the stored codes to restore the three choices.
    if(address != null){
      supportActionBar?.title = "编辑收货地址"

      findViewById<EditText>(R.id.edit_name).setText(address?.realName)
      findViewById<EditText>(R.id.edit_mobile).setText(address?.phone)
      findViewById<EditText>(R.id.edit_address_details).setText(address?.address)

      // 设置地址
      province = country.state?.firstOrNull { it.code == address?.provinceCode }
      city = province?.city?.firstOrNull { it.code == address?.cityCode }
      region = city?.region?.firstOrNull { it.code == address?.areaCode }

      // 初始化地址
      (findViewById<Spinner>(R.id.spinner_city).adapter as AddressRegionSpinnerAdapter).let {
        // The city and region lists are filled before the selections below, so the indexes passed
        // to setSelection fall inside the lists.
        it.setRegions(province!!.city as List<AddressRegionModel>)
        it.notifyDataSetChanged()
      }

      (findViewById<Spinner>(R.id.spinner_region).adapter as AddressRegionSpinnerAdapter).let {
        it.setRegions(city!!.region as List<AddressRegionModel>)
        it.notifyDataSetChanged()
      }

      // 选中地址
      spinnerArea.setSelection(country.state!!.indexOf(province!!))
      findViewById<Spinner>(R.id.spinner_city).setSelection(province!!.city!!.indexOf(city!!))
      // A region code that is not found falls back to the first region, position 0.
      findViewById<Spinner>(R.id.spinner_region).setSelection(if(region == null) 0 else city!!.region!!.indexOf(region!!))
    }

    // 选择地址
    val listener = this
    findViewById<Spinner>(R.id.spinner_area).onItemSelectedListener = listener
    findViewById<Spinner>(R.id.spinner_city).onItemSelectedListener = listener
    findViewById<Spinner>(R.id.spinner_region).onItemSelectedListener = listener

    // 保存按钮
    findViewById<Button>(R.id.button_save).setOnClickListener {
      val name = findViewById<EditText>(R.id.edit_name).text
      val mobile = findViewById<EditText>(R.id.edit_mobile).text
      // This shadows the address field, so the check below uses this.address to reach the field.
      val address = findViewById<EditText>(R.id.edit_address_details).text
      // Only the three text fields are checked here, and the spinner choices are not.
      if(name.isNullOrEmpty() || mobile.isNullOrEmpty() || address.isNullOrEmpty()) {
        Logger.showInfoToast("输入完整的信息才能以添加哦！")
        return@setOnClickListener
      }

      if(this.address == null) {
        addAddress()
      }else {
        updateAddress()
      }
    }
  }

  override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
    when (parent?.id) {
      R.id.spinner_area -> {
        // The position indexes country.state directly because the province adapter was built from
        // that list.
        province = country.state!![position]
        // The old city position is clamped into the new list, so position 5 in a province with 3
        // cities becomes 2. Each province needs at least one city, since coerceIn(0, -1) throws.
        city = null
        (findViewById<Spinner>(R.id.spinner_city).adapter as AddressRegionSpinnerAdapter).let {
          it.setRegions(province!!.city as List<AddressRegionModel>)
          it.notifyDataSetChanged()
        }
        // Called by hand so the region list is rebuilt for the city the list shows: a list that
        // keeps its position fires no selection of its own.
        onItemSelected(findViewById(R.id.spinner_city), null, findViewById<Spinner>(R.id.spinner_city).selectedItemPosition.coerceIn(0, province!!.city!!.size - 1), 0)
      }
      R.id.spinner_city -> {
        city = province!!.city!![position]
        // Same cascade one level down. The region position is clamped into the new city's region
        // list, which must not be empty.
        region = null
        (findViewById<Spinner>(R.id.spinner_region).adapter as AddressRegionSpinnerAdapter).let {
          it.setRegions(city!!.region as List<AddressRegionModel>)
          it.notifyDataSetChanged()
        }
        onItemSelected(findViewById(R.id.spinner_region), null, findViewById<Spinner>(R.id.spinner_region).selectedItemPosition.coerceIn(0, city!!.region!!.size - 1), 0)
      }
      R.id.spinner_region -> {
        // This is the end of the cascade, and only here does region get a value again after a
        // province or city change.
        region = city!!.region!![position]
      }
    }
  }

  override fun onNothingSelected(parent: AdapterView<*>?) {
  }

  private fun updateAddress(){
    // Edit mode requires the passed address to carry sj_UserAddressID.
    val sjUserAddressID = address!!.sj_UserAddressID!!
    val phone = findViewById<EditText>(R.id.edit_mobile).text.toString()
    val detailAddress = findViewById<EditText>(R.id.edit_address_details).text.toString()
    val realName = findViewById<EditText>(R.id.edit_name).text.toString()
    // Passing this as the listener routes the reply to onStart, onFinish and onSuccess below.
    UserApi.editAddress(
        sjUserAddressID,
        phone,
        detailAddress,
        "",
        realName,
        province!!.name!!,
        province!!.code!!,
        city!!.name!!,
        city!!.code!!,
        region!!.name!!,
        region!!.code!!, this)
  }

  private fun addAddress(){
    // Add mode requires a user in the cache and sends that user's ID as the owner.
    val sjUserId = AppCacheKeys.UserCache.getUser()!!.userID.toString()
    val phone = findViewById<EditText>(R.id.edit_mobile).text.toString()
    val detailAddress = findViewById<EditText>(R.id.edit_address_details).text.toString()
    val realName = findViewById<EditText>(R.id.edit_name).text.toString()
    UserApi.addAddress(
        sjUserId,
        phone,
        detailAddress,
        "",
        realName,
        province!!.name!!,
        province!!.code!!,
        city!!.name!!,
        city!!.code!!,
        region!!.name!!,
        region!!.code!!, this)
  }

  /**
   * The loading dialog opened here is closed in onFinish.
   */
  override fun onStart(requestCode: Int) {
    loadDialogShow("请稍后...")
  }

  override fun onFinish(requestCode: Int) {
    loadDialogDismiss()
  }

  override fun onSuccess(requestCode: Int, response: SimpleResponse<BaseModel<JSONObject>, String>?, data: BaseModel<JSONObject>) {
    if(data.status == ApiConfig.successStatus) {
      Logger.showInfoToast("数据保存成功!")
      // The result code matches the request code used in start(). A non-success status instead
      // shows the status in a toast and leaves the editor open.
      setResult(1100)
      finish()
    }else {
      Logger.showErrorToast("对不起，保存失败! ${data.status}")
    }
  }
}
