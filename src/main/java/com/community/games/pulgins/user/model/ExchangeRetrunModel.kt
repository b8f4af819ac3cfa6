/*
 * Empty BaseModel subclass whose type argument is ExchangeRetrun.
 */
package com.community.games.pulgins.user.model

import com.community.games.app.model.BaseModel

class ExchangeRetrunModel:BaseModel<ExchangeRetrun>()
