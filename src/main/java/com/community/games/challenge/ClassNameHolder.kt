/*
 * Exposes this singleton's JVM class name, read once when the object initializes.
 */
package com.community.games.challenge

object ClassNameHolder {

    val className: String  = ClassNameHolder.javaClass.name

    private val flags: MutableMap<Int, Boolean>  = mutableMapOf()
}
