/*
 * Gives BaseArrayModel the GlistInfo type argument, the same one ShopGoodsModel uses.
 */
package com.community.games.pulgins.mall.model

import com.community.games.app.model.BaseArrayModel
import com.community.games.pulgins.mall.entity.GlistInfo

class ZQShopInfoModel:BaseArrayModel<GlistInfo>()
