/*
 * Pairs BaseArrayModel with OrderDetail; OrderDetailModel pairs BaseModel with it.
 */
package com.community.games.pulgins.user.model

import com.community.games.app.model.BaseArrayModel

class OrderDetailCarModel:BaseArrayModel<OrderDetail>()
