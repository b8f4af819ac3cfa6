/*
 * Gives BaseArrayModel the GoodslistByidEntity type argument; adds no members of its own either.
 */
package com.community.games.pulgins.mall.model

import com.community.games.app.model.BaseArrayModel
import com.community.games.pulgins.mall.entity.GoodslistByidEntity

class GoodslistByidArrayModel:BaseArrayModel<GoodslistByidEntity>(){
}
