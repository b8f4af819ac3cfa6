/*
 * Empty subclass binding BaseModel's type argument to OrderID.
 */
package com.community.games.pulgins.user.model

import com.community.games.app.model.BaseModel

class OrderIDModel:BaseModel<OrderID>()
