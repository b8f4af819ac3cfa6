/*
 * BaseArrayModel typed to ShopHB elements, with no members of its own.
 */
package com.community.games.pulgins.user.model

import com.community.games.app.model.BaseArrayModel

class ShopHBListModel : BaseArrayModel<ShopHB>()
