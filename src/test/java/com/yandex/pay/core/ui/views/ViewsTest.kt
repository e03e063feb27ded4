/*
 * Tests each custom view under Robolectric: set its properties, call its render method, then read
 * back visibility, text, drawables and click handling. shows counts only VISIBLE, so INVISIBLE and
 * GONE both read as hidden. resId asks Robolectric's shadow which resource a drawable was created
 * from, so the tests can compare resource ids instead of drawable objects.
 */
package com.yandex.pay.core.ui.views

import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.text.Spanned
import android.text.style.ImageSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import ru.cloudpayments.sdk.R
import unnamed.BindCardButtonState
import unnamed.ButtonState
import unnamed.CardAccessoryType
import unnamed.Language
import unnamed.PayConfig
import unnamed.PaySdk
import unnamed.PlusPointsSize
import unnamed.UiConfig

@RunWith(RobolectricTestRunner::class)
class ViewsTest {

    private val context = RuntimeEnvironment.getApplication()

    private fun View.shows(id: Int) = findViewById<View>(id).visibility == View.VISIBLE

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    private fun Drawable?.resId() = shadowOf(this).createdFromResId

    private fun header(language: Language): HeaderView {
        // The header's logo depends on the global PaySdk language, so each header is built right
        // after its own initialize.
        PaySdk.initialize(PayConfig(UiConfig(language)))
        return HeaderView(context)
    }

    private fun HeaderView.logo() = findViewById<ImageView>(R.id.yandexpay_main_logo_title).drawable.resId()

    @Test
    fun headerShowsTheLogoOfTheLanguageAndSwitchesRootAndBack() {
        assertEquals(R.drawable.yandexpay_ic_logo_ru, header(Language.RU).logo())
        // AUTO under the default English qualifiers gives the English logo. The next test switches
        // the qualifiers to Russian to see AUTO follow them.
        assertEquals(R.drawable.yandexpay_ic_logo_en, header(Language.AUTO).logo())
        val header = header(Language.EN)
        assertEquals(R.drawable.yandexpay_ic_logo_en, header.logo())
        // A new header starts as the root screen, with the logo and avatar shown and the back
        // button hidden.
        assertTrue(header.shows(R.id.yandexpay_main_logo_title) && header.shows(R.id.yandexpay_avatar))
        assertFalse(header.shows(R.id.yandexpay_back_button))

        header.root = false
        header.updateVisibility()
        assertFalse(header.shows(R.id.yandexpay_main_logo_title) || header.shows(R.id.yandexpay_avatar))
        assertTrue(header.shows(R.id.yandexpay_back_button))

        val clicks = mutableListOf<String>()
        // This click happens before onBackButtonClick is set and must record nothing, which is why
        // clicks ends with a single "back".
        header.findViewById<View>(R.id.yandexpay_back_button).performClick()
        header.onBackButtonClick = { clicks += "back" }
        header.findViewById<View>(R.id.yandexpay_back_button).performClick()
        header.setOnAvatarClickListener { clicks += "avatar" }
        header.findViewById<View>(R.id.yandexpay_avatar).performClick()
        assertEquals(listOf("back", "avatar"), clicks)
    }

    @Test
    fun autoLanguageFollowsTheDeviceLocale() {
        // With Russian qualifiers, AUTO picks the Russian logo.
        RuntimeEnvironment.setQualifiers("ru")
        assertEquals(R.drawable.yandexpay_ic_logo_ru, header(Language.AUTO).logo())
    }

    @Test
    fun avatarShowsNameAndImageOrOnlyTheShimmer() {
        val avatar = AvatarView(context, null)
        avatar.name = "Ivan"
        avatar.image = ColorDrawable()
        // Disabled makes the avatar neither clickable, focusable nor enabled, while its name and
        // image still show.
        avatar.disabled = true
        avatar.render()
        assertEquals("Ivan", avatar.text(R.id.yandexpay_avatar_name))
        assertEquals(avatar.image, avatar.findViewById<ImageView>(R.id.yandexpay_avatar_image).drawable)
        assertFalse(avatar.shows(R.id.yandexpay_shimmer))
        assertFalse(avatar.isClickable || avatar.isFocusable || avatar.isEnabled)

        // Without an image only the shimmer shows, and the name is hidden too, even though it is
        // still set.
        avatar.image = null
        avatar.render()
        assertTrue(avatar.shows(R.id.yandexpay_shimmer))
        assertFalse(avatar.shows(R.id.yandexpay_avatar_name) || avatar.shows(R.id.yandexpay_avatar_image))
    }

    @Test
    fun cardItemRendersTextImageAccessoryAndLoading() {
        val card = CardItemView(context, null)
        val title = card.findViewById<TextView>(R.id.yandexpay_card_title)
        val image = card.findViewById<ImageView>(R.id.yandexpay_card_item_image)
        var clicks = 0
        // This click comes before onClick is assigned, so clicks reaches 1 from the later click
        // alone.
        card.performClick()
        card.onClick = { clicks++ }
        card.title = "Visa"
        card.subtitle = "•• 4242"
        card.image = R.drawable.yandexpay_ic_checkmark
        card.accessoryType = CardAccessoryType.Arrow
        card.render()
        card.performClick()
        assertEquals(1, clicks)
        assertEquals("Visa", title.text.toString())
        assertEquals("•• 4242", card.text(R.id.yandexpay_card_subtitle))
        // With a subtitle the title is held to one line. An empty subtitle hides the subtitle and
        // lets the title take two.
        assertEquals(1, title.maxLines)
        assertEquals(R.drawable.yandexpay_ic_checkmark, image.drawable.resId())
        // Arrow uses the centered accessory image, and Checkmark uses the top one.
        assertTrue(card.shows(R.id.yandexpay_card_item_accessory_image_center))
        assertFalse(card.shows(R.id.yandexpay_card_item_accessory_image_top))

        card.subtitle = ""
        card.image = null
        card.accessoryType = CardAccessoryType.Checkmark
        card.render()
        assertFalse(card.shows(R.id.yandexpay_card_subtitle))
        assertEquals(2, title.maxLines)
        assertNull(image.drawable)
        assertTrue(card.shows(R.id.yandexpay_card_item_accessory_image_top))
        assertFalse(card.shows(R.id.yandexpay_card_item_accessory_image_center))

        // Loading overrides the content: only the shimmer shows, and even the Checkmark accessory
        // set earlier is hidden.
        card.loading = true
        card.render()
        assertTrue(card.shows(R.id.yandexpay_shimmer))
        assertFalse(card.shows(R.id.yandexpay_card_title) || card.shows(R.id.yandexpay_card_item_image))
        assertFalse(card.shows(R.id.yandexpay_card_item_accessory_image_top))
    }

    @Test
    fun bindCardButtonRendersEachState() {
        val button = BindCardButton(context, null)
        val title = button.findViewById<TextView>(R.id.yandexpay_bind_card_button_title)
        var clicks = 0
        button.onClick = { clicks++ }
        button.title = "Add a card"
        button.render()
        assertEquals("Add a card", title.text.toString())
        assertTrue(button.isClickable && button.isEnabled)
        button.performClick()
        assertEquals(1, clicks)

        // Disabled turns off clicking and enabling, and colors the title with the disabled color.
        button.disabled = true
        button.render()
        assertFalse(button.isClickable || button.isEnabled)
        assertEquals(context.getColor(R.color.yandexpay_card_binding_disabled), title.currentTextColor)

        // PROGRESS replaces the title with the progress string and shows the spinner. DONE then
        // shows the success string, hides the spinner and puts the done mark at index 2 of the
        // relative drawables, the end position.
        button.state = BindCardButtonState.PROGRESS
        button.render()
        assertEquals(context.getString(R.string.card_binding_progress), title.text.toString())
        assertTrue(button.shows(R.id.yandexpay_progress_bar))

        button.state = BindCardButtonState.DONE
        button.render()
        assertEquals(context.getString(R.string.card_binding_success), title.text.toString())
        assertFalse(button.shows(R.id.yandexpay_progress_bar))
        assertEquals(R.drawable.yandexpay_ic_done_checkmark, title.compoundDrawablesRelative[2].resId())

        // ERROR brings back the caller's title and puts the error mark at the end.
        button.state = BindCardButtonState.ERROR
        button.render()
        assertEquals("Add a card", title.text.toString())
        assertEquals(R.drawable.yandexpay_ic_error_mark, title.compoundDrawablesRelative[2].resId())
        // Enabled, though disabled is set, and still not clickable.
        assertTrue(button.isEnabled)
        assertFalse(button.isClickable)
    }

    @Test
    fun checkoutButtonShowsEachStateAndThePrice() {
        val button = CheckoutButton(context)
        val progressTitle = button.findViewById<TextView>(R.id.yandexpay_progress_indication_title)
        var clicks = 0
        button.onClick = { clicks++ }
        button.value = "100 ₽"
        button.disabled = false
        button.updateView()
        // Before any state is set, the button acts as the normal one: container shown, enabled and
        // clickable.
        assertTrue(button.shows(R.id.yandexpay_button_container) && button.isEnabled)
        assertEquals("100 ₽", button.text(R.id.yandexpay_checkout_button_price))
        button.performClick()
        assertEquals(1, clicks)

        // PROGRESS hides the container, disables the button, and shows the spinner with the
        // in-progress text.
        button.state = ButtonState.PROGRESS
        button.updateView()
        assertFalse(button.shows(R.id.yandexpay_button_container) || button.isEnabled)
        assertTrue(button.shows(R.id.yandexpay_progress_bar) && button.shows(R.id.yandexpay_progress_indication_title))
        assertEquals(context.getString(R.string.payment_in_progress), progressTitle.text.toString())

        button.state = ButtonState.ERROR
        button.value = "200 ₽"
        button.updateView()
        // A measure and layout pass runs first, so the visibility checks below read the views
        // after a full layout rather than straight after updateView.
        button.measure(0, 0)
        button.layout(0, 0, 400, 100)
        // The error text shows without the rest of its group.
        assertEquals(context.getString(R.string.payment_error), progressTitle.text.toString())
        assertTrue(button.shows(R.id.yandexpay_progress_indication_title))
        assertFalse(button.shows(R.id.yandexpay_progress_bar) || button.shows(R.id.yandexpay_button_container))
        // A price changed in the same update as the error state still reaches the price text.
        assertEquals("200 ₽", button.text(R.id.yandexpay_checkout_button_price))

        // SHIMMER and LOADING render alike: shimmer shown, container hidden, button disabled.
        for (state in listOf(ButtonState.SHIMMER, ButtonState.LOADING)) {
            button.state = state
            button.updateView()
            assertTrue(button.shows(R.id.yandexpay_shimmer))
            assertFalse(button.isEnabled || button.shows(R.id.yandexpay_button_container))
        }
    }

    @Test
    fun plusPointsShowTheStringWithTheIconOrHideTheCard() {
        val view = YandexPlusPointsView(context)
        val text = view.findViewById<TextView>(R.id.plus_text)

        // A number written into plus_text is reported once; the string written back is not.
        text.text = "150"
        // Setting the text made the watcher report 150 in LARGE size, so the full refund string
        // appears, with one ImageSpan for the icon.
        assertEquals(context.getString(R.string.yplus_points_refund_full, 150), text.text.toString())
        assertEquals(1, (text.text as Spanned).getSpans(0, text.length(), ImageSpan::class.java).size)
        assertEquals(View.VISIBLE, view.visibility)

        // SMALL switches to the short string and gives the text paint a shader.
        view.updatePlusPoints(20, PlusPointsSize.SMALL)
        assertEquals(context.getString(R.string.yplus_points_refund_short, 20), text.text.toString())
        assertTrue(text.paint.shader != null)

        // Zero points hide the whole view.
        view.updatePlusPoints(0, PlusPointsSize.LARGE)
        assertEquals(View.GONE, view.visibility)

        // Points that come back after zero show the card again.
        view.updatePlusPoints(30, PlusPointsSize.LARGE)
        assertEquals(View.VISIBLE, view.visibility)
    }
}
