/*
 * BaseArrayModel specialised to Aeard; every member comes from the base class.
 */
package com.community.games.pulgins.user.model

import com.community.games.app.model.BaseArrayModel

class AeardModel:BaseArrayModel<Aeard>()
