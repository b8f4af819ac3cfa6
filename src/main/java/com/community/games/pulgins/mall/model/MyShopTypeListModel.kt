/*
 * Gives BaseArrayModel the MySHopType type argument; adds no members of its own.
 */
package com.community.games.pulgins.mall.model

import com.community.games.app.model.BaseArrayModel
import com.community.games.pulgins.mall.entity.MySHopType

class MyShopTypeListModel:BaseArrayModel<MySHopType>() {
}
