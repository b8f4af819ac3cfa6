/*
 * Empty subclass of BaseArrayModel with Address as its type argument.
 */
package com.community.games.pulgins.user.model

import com.community.games.app.model.BaseArrayModel

class AddressModel:BaseArrayModel<Address>()
