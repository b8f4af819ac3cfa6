/*
 * Gives BaseArrayModel the GlistInfo type argument, the same one ZQShopInfoModel uses.
 */
package com.community.games.pulgins.mall.model

import com.community.games.app.model.BaseArrayModel
import com.community.games.pulgins.mall.entity.GlistInfo

class ShopGoodsModel:BaseArrayModel<GlistInfo>() {
}
