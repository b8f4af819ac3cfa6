/*
 * Inherits everything from UserOrderList and declares nothing of its own.
 */
package com.community.games.pulgins.user.model

class OrderDetail:UserOrderList()
