/*
 * Gives BaseModel the GoodDetail type argument; adds no members of its own.
 */
package com.community.games.pulgins.mall.model

import com.community.games.app.model.BaseModel
import com.community.games.pulgins.mall.entity.GoodDetail

class GoodDetailModel:BaseModel<GoodDetail>() {
}
