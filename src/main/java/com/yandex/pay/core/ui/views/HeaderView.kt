/*
 * Builds the payment header bar. It inflates a layout, binds three child views and picks the logo
 * drawable from the SDK's configured language. It then switches between a root state that shows
 * the logo and avatar and a nested state that shows only the back button. The root flag can be
 * changed from outside, but nothing refreshes the views on assignment, so callers must call
 * updateVisibility afterwards. The back button reads onBackButtonClick at click time, so the
 * callback can be assigned after construction.
 */
package com.yandex.pay.core.ui.views

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.viewbinding.ViewBindings

import ru.cloudpayments.sdk.R

import unnamed.AvatarModel
import unnamed.HeaderContract
import unnamed.Language
import unnamed.PaySdk
import unnamed.YandexpayViewHeaderBinding
import unnamed.hide
import unnamed.locale
import unnamed.show

internal class HeaderView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : ConstraintLayout(context, attrs, DEFAULT_VALUE, DEFAULT_VALUE),
    HeaderContract {

    private val binding: YandexpayViewHeaderBinding

    override val avatar: AvatarModel

    override var root = true

    override var onBackButtonClick: (() -> Unit)? = null

    init {
        inflate(context, R.layout.yandexpay_view_header, this)
        // Before each lookup, missingId is set to the ID about to be searched, so the exception
        // names the first child that is absent. For example, if the avatar is found but the back
        // button is not, the message names yandexpay_back_button.
        binding = run {
            var missingId = R.id.yandexpay_avatar
            val avatarView = ViewBindings.findChildViewById<AvatarView>(this, R.id.yandexpay_avatar)
            if (avatarView != null) {
                missingId = R.id.yandexpay_back_button
                val backButton = ViewBindings.findChildViewById<TextView>(this, R.id.yandexpay_back_button)
                if (backButton != null) {
                    missingId = R.id.yandexpay_main_logo_title
                    val logoTitle =
                        ViewBindings.findChildViewById<ImageView>(this, R.id.yandexpay_main_logo_title)
                    if (logoTitle != null) {
                        return@run YandexpayViewHeaderBinding(this, avatarView, backButton, logoTitle)
                    }
                }
            }
            throw NullPointerException("Missing required view with ID: " + resources.getResourceName(missingId))
        }
        // The contract's avatar is the bound AvatarView itself, so it can only be assigned once
        // binding exists.
        avatar = binding.yandexpayAvatar

        binding.yandexpayMainLogoTitle.setImageDrawable(
            ContextCompat.getDrawable(
                context,
                when (PaySdk.instance.component().config().ui.language) {
                    Language.EN -> R.drawable.yandexpay_ic_logo_en
                    Language.RU -> R.drawable.yandexpay_ic_logo_ru
                    // AUTO follows the device locale. Only "ru" gets the Russian logo, and every
                    // other language falls back to English.
                    Language.AUTO -> {
                        if (locale(context).language == "ru") {
                            R.drawable.yandexpay_ic_logo_ru
                        } else {
                            R.drawable.yandexpay_ic_logo_en
                        }
                    }
                }
            )
        )

        // The lambda reads the nullable callback on each click, so a callback that is unset or
        // cleared makes the click do nothing.
        binding.yandexpayBackButton.setOnClickListener {
            onBackButtonClick?.invoke()
        }

        // root starts as true, so a new header shows the logo and avatar and hides the back
        // button.
        updateVisibility()
    }

    /**
     * Отображаемый контент зависит от положения экрана в стеке.
     * На корневом экране видны логотип и аватар, а кнопка «назад» скрыта.
     * На остальных экранах логотип и аватар скрыты, а видна кнопка «назад».
     */
    override fun updateVisibility() {
        // The if expression returns the view to reveal, and the trailing show() applies to
        // whichever branch was taken.
        if (root) {
            binding.yandexpayBackButton.hide()
            binding.yandexpayMainLogoTitle.show()
            binding.yandexpayAvatar
        } else {
            binding.yandexpayMainLogoTitle.hide()
            binding.yandexpayAvatar.hide()
            binding.yandexpayBackButton
        }.show()
    }

    /**
     * Each call replaces the avatar's previous click listener rather than adding another one.
     */
    fun setOnAvatarClickListener(onAvatarClick: () -> Unit) {
        binding.yandexpayAvatar.setOnClickListener {
            onAvatarClick()
        }
    }

    private companion object {

        /**
         * Passed as both defStyleAttr and defStyleRes, so no default style attribute or resource
         * is applied.
         */
        const val DEFAULT_VALUE = 0
    }
}
