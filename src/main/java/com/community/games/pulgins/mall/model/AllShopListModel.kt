/*
 * Gives BaseArrayModel the AllShopList type argument; adds no members of its own.
 */
package com.community.games.pulgins.mall.model

import com.community.games.app.model.BaseArrayModel
import com.community.games.pulgins.mall.entity.AllShopList

class AllShopListModel:BaseArrayModel<AllShopList>(){
}
