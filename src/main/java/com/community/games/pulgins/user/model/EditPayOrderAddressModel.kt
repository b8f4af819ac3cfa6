/*
 * BaseModel parameterised with EditPayOrderAddress; the class body adds nothing.
 */
package com.community.games.pulgins.user.model

import com.community.games.app.model.BaseModel

class EditPayOrderAddressModel:BaseModel<EditPayOrderAddress>()
