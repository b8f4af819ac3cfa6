/*
 * BaseModel over OrderDetail, where OrderDetailCarModel uses BaseArrayModel instead.
 */
package com.community.games.pulgins.user.model

import com.community.games.app.model.BaseModel

class OrderDetailModel:BaseModel<OrderDetail>()
