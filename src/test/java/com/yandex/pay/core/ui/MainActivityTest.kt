/*
 * Drives MainActivity under Robolectric. Each launch goes through start, which initializes the
 * global PaySdk with a language and then opens the activity with an order extra. The tests then
 * check the sheet's state, the view model, the resources and whether the activity is finishing.
 * tap and idle send touches and run the paused main looper, so sheet changes and finishing are
 * visible before the asserts.
 */
package com.yandex.pay.core.ui

import android.content.Intent
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import com.google.android.material.bottomsheet.BottomSheetBehavior
import java.time.Duration
import java.util.Locale
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import ru.cloudpayments.sdk.R
import unnamed.InitialState
import unnamed.Language
import unnamed.OrderDetails
import unnamed.PayConfig
import unnamed.PaySdk
import unnamed.ScreenState
import unnamed.UiConfig

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    private val order = OrderDetails("order-1", "100.00")

    /**
     * A screen other than InitialState, used to show that the current screen survives recreation
     * and that back leads to the root screen.
     */
    private object CardsScreen : ScreenState

    private fun start(language: Language = Language.EN, withOrder: Boolean = true): ActivityController<MainActivity> {
        PaySdk.initialize(PayConfig(UiConfig(language)))
        val intent = Intent(RuntimeEnvironment.getApplication(), MainActivity::class.java)
        if (withOrder) intent.putExtra("com.yandex.pay.OrderDetails", order)
        // setup runs create, start, postCreate, resume and visible, so the returned controller
        // holds a resumed activity.
        return Robolectric.buildActivity(MainActivity::class.java, intent).setup()
    }

    private val MainActivity.sheet: View get() = requireViewById(R.id.yandexpay_window_with_handle)

    /**
     * Advances the paused main looper by two seconds, so posted work and animations due within
     * that time run before the asserts.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))

    private fun tap(root: View, x: Float, y: Float) {
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            root.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0))
        }
        idle()
    }

    @Test
    fun opensTheExpandedSheetWithTheOrder() {
        val activity = start().get()

        assertEquals(BottomSheetBehavior.STATE_EXPANDED, BottomSheetBehavior.from(activity.sheet).state)
        assertEquals(order, activity.viewModel.orderDetails)
        assertEquals(InitialState, activity.viewModel.screenState.value)
    }

    /**
     * Passes only if launching without the order extra throws NullPointerException.
     */
    @Test(expected = NullPointerException::class)
    fun startWithoutTheOrderThrows() {
        start(withOrder = false)
    }

    @Test
    fun configuredLanguageSwitchesTheActivityResources() {
        // The device qualifiers are Russian, so the EN launch shows that the configured language
        // overrides the system one. Locale.getDefault follows the configured language too.
        RuntimeEnvironment.setQualifiers("ru")
        assertEquals("Payment in progress", start(Language.EN).get().getString(R.string.payment_in_progress))
        assertEquals("en", Locale.getDefault().language)
        assertEquals("Идёт оплата", start(Language.RU).get().getString(R.string.payment_in_progress))
        assertEquals("ru", Locale.getDefault().language)
        // AUTO keeps the system locale, Russian here.
        assertEquals("Идёт оплата", start(Language.AUTO).get().getString(R.string.payment_in_progress))
    }

    @Test
    fun backPressTapOutsideAndHiddenSheetEachCloseTheSheet() {
        val pressed = start().get()
        pressed.onBackPressed()
        assertTrue(pressed.isFinishing)

        val tapped = start().get()
        val root = tapped.sheet.parent as View
        // Ten pixels below the sheet's top lands inside the sheet; the next tap, ten pixels above
        // it, lands on the root outside the sheet.
        tap(root, 10f, tapped.sheet.top + 10f)
        assertFalse("a tap inside the sheet is not a tap on the root", tapped.isFinishing)
        tap(root, 10f, tapped.sheet.top - 10f)
        assertTrue(tapped.isFinishing)

        val swiped = start().get()
        // Hiding the sheet in code stands for a swipe down; idle lets the sheet's state callback
        // run.
        BottomSheetBehavior.from(swiped.sheet).state = BottomSheetBehavior.STATE_HIDDEN
        idle()
        assertTrue(swiped.isFinishing)
    }

    @Test
    fun recreationKeepsTheOrderAndTheCurrentScreen() {
        val controller = start()
        // Set before recreate, so the check afterwards shows the screen came from the retained
        // view model.
        controller.get().viewModel.screenState.value = CardsScreen

        val activity = controller.recreate().get()

        assertEquals(order, activity.viewModel.orderDetails)
        assertEquals(CardsScreen, activity.viewModel.screenState.value)
        // Back from another screen returns to the root screen; back there closes the sheet.
        activity.onBackPressed()
        assertEquals(InitialState, activity.viewModel.screenState.value)
        assertFalse(activity.isFinishing)
        activity.onBackPressed()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun commandsSentWhilePausedAreAppliedOnceOnResume() {
        val controller = start()
        val activity = controller.get()
        val holder = activity.viewModel.navigatorHolder

        // While the activity is paused, handleBack's Close is queued as one batch instead of
        // finishing the activity.
        controller.pause()
        activity.viewModel.handleBack()
        assertFalse(activity.isFinishing)
        assertEquals(1, holder.pendingCommands.size)

        // Resuming replays the queued batch once and empties the queue.
        controller.resume()
        assertTrue(activity.isFinishing)
        assertTrue(holder.pendingCommands.isEmpty())
    }
}
