/*
 * Binds BaseModel to UserShop as a named type, adding no members.
 */
package com.community.games.pulgins.prizes.model

import com.community.games.app.model.BaseModel
import com.community.games.pulgins.prizes.entity.UserShop

class UserShopModel : BaseModel<UserShop>()
