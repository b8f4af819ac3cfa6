/*
 * Persists search text as a LitePal row; the unique column allows each text only once.
 */
package com.community.games.pulgins.prizes.entity

import org.litepal.annotation.Column
import org.litepal.crud.LitePalSupport

data class KeyWorld(@Column(unique = true)var text: String?=null): LitePalSupport()
