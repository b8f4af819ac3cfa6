/*
 * Attaches two listeners to an amount field: after each change, text that is exactly "00", "." or
 * "0.00" is cleared, and when the field loses focus a trailing dot is dropped, so "12." becomes
 * "12".
 */
package com.community.games.challenge

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText

object EditTextHelper {

    /**  ## @param editText 绑定 */
    public fun bindInput(editText: EditText) {
        editText.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                //输入的金额不能为小数点 或 0.00
                if (s.toString() == "00" || s.toString() == "." || s.toString() == "0.00") {
                    // setText runs afterTextChanged again with empty text, which matches none of
                    // the cases, so this stops after one extra pass.
                    editText.setText("")
                }
            }

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
        editText.onFocusChangeListener = object : View.OnFocusChangeListener {
            override fun onFocusChange(v: View?, hasFocus: Boolean) {
                //去掉小数点最后一位
                if (!hasFocus) {
                    if (editText.text.toString().isNotEmpty()) {
                        val etStr: String = editText.text.toString()
                        // The last character is read only after the non-empty check, so substring
                        // never gets a negative start.
                        val isSpot = etStr.substring(etStr.length - 1, etStr.length)
                        if (isSpot == ".")
                            editText.setText(etStr.substring(0, etStr.length - 1))
                    }
                }
            }
        }
    }


}
