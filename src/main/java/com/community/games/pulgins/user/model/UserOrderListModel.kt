/*
 * Array response model whose elements are UserOrderList orders.
 */
package com.community.games.pulgins.user.model

import com.community.games.app.model.BaseArrayModel

class UserOrderListModel:BaseArrayModel<UserOrderList>()
