/*
 * Binds the single-object envelope to Juan, so message holds one Juan or null.
 */
package com.community.games.app.model

import com.community.games.app.entity.Juan

class JuanModel : BaseModel<Juan>()
