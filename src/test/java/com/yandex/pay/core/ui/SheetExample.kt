/*
 * Performs one caller-style launch and prints the results instead of asserting, so it fails only
 * on an exception, never on a wrong outcome. It checks whether the sheet opened expanded, which
 * string payment_in_progress resolves to, and whether a back press finishes the activity.
 */
package com.yandex.pay.core.ui

import android.content.Intent
import android.view.View
import com.google.android.material.bottomsheet.BottomSheetBehavior
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import ru.cloudpayments.sdk.R
import unnamed.Language
import unnamed.OrderDetails
import unnamed.PayConfig
import unnamed.PaySdk
import unnamed.UiConfig

/**
 * The README's start: does a caller's part under Robolectric, in the language given as
 * -Dlanguage=RU, EN or AUTO. Not named *Test, so the plain test run leaves it out.
 */
@RunWith(RobolectricTestRunner::class)
class SheetExample {

    @Test
    fun run() {
        // The property defaults to AUTO. uppercase accepts any letter case, but valueOf throws
        // IllegalArgumentException for any name other than RU, EN or AUTO.
        val language = Language.valueOf(System.getProperty("language", "AUTO").uppercase())
        PaySdk.initialize(PayConfig(UiConfig(language)))
        val intent = Intent(RuntimeEnvironment.getApplication(), MainActivity::class.java)
            .putExtra("com.yandex.pay.OrderDetails", OrderDetails("order-1", "100.00"))
        val activity = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()

        val sheet = BottomSheetBehavior.from(activity.findViewById<View>(R.id.yandexpay_window_with_handle))
        // Any state other than expanded is printed as its BottomSheetBehavior int constant.
        val expanded = sheet.state == BottomSheetBehavior.STATE_EXPANDED
        println("language $language: sheet ${if (expanded) "expanded" else "in state ${sheet.state}"}")
        println("payment_in_progress: ${activity.getString(R.string.payment_in_progress)}")
        activity.onBackPressed()
        println("back pressed: activity finished = ${activity.isFinishing}")
    }
}
