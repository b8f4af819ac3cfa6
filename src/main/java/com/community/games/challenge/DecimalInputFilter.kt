/*
 * Keeps an amount field to a non-negative decimal: digits and dots only, one dot, at most two
 * digits after it, no digit typed after a lone "0", and a value no greater than 9999999. Android
 * calls filter for each edit with the new text in source and the span of dest it replaces;
 * returning "" drops an insertion, and returning the replaced span of dest keeps what was there.
 */
package com.community.games.challenge

import android.text.InputFilter
import android.text.Spanned
import android.text.TextUtils
import java.util.regex.Pattern

class DecimalInputFilter : InputFilter {
    private var pattern: Pattern

    override fun filter(
        source: CharSequence,
        start: Int,
        end: Int,
        dest: Spanned,
        dstart: Int,
        dend: Int
    ): CharSequence? {
        val sourceText = source.toString()
        val destText = dest.toString()
        // Deletions arrive with an empty source, so returning "" here lets them remove the text.
        if (TextUtils.isEmpty(sourceText)) {
            return ""
        }
        val matcher = pattern.matcher(source)
        val destSeq: CharSequence = destText
        if (destSeq.contains(DOT)) {
            if (!matcher.matches()) {
                return ""
            } else {
                val dot = destSeq.indexOf(DOT)
                if (DOT == source.toString()) {
                    return ""
                } else if (dend - dot > MAX_DECIMALS) {
                    return dest.subSequence(dstart, dend)
                }
            }
        } else {
            if (!matcher.matches()) {
                return ""
            } else {
                if (DOT == source.toString() && TextUtils.isEmpty(destSeq)) return ""
                if (DOT != source.toString() && ZERO == destText) return ""
            }
        }
        // The check appends source to the end of dest whatever the cursor position; a result that
        // does not parse, such as "1.2.", is dropped.
        return if (((destText + sourceText).toDoubleOrNull() ?: return "") > MAX_VALUE) {
            dest.subSequence(dstart, dend)
        } else {
            dest.subSequence(dstart, dend).toString() + sourceText
        }
    }

    companion object {
        private var MAX_VALUE = 9999999
        private var MAX_DECIMALS = 2
        private var DOT = "."
        private var ZERO = "0"
    }

    init {
        pattern = Pattern.compile("([0-9]|\\.)*")
    }
}
