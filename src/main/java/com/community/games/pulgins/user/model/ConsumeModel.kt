/*
 * Empty subclass fixing BaseArrayModel's type argument to Consume.
 */
package com.community.games.pulgins.user.model

import com.community.games.app.model.BaseArrayModel

class ConsumeModel:BaseArrayModel<Consume>()
