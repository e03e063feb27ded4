/*
 * Shows a row with an avatar name and image, and shows a shimmer placeholder instead while no
 * image is set. The constructor inflates the layout, binds its three children and calls render().
 * The name, image and disabled properties only store values, so a caller sets them and then calls
 * render() again to update the view.
 */
package com.yandex.pay.core.ui.views

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewbinding.ViewBindings
import com.facebook.shimmer.ShimmerFrameLayout
import ru.cloudpayments.sdk.R
import unnamed.AvatarModel
import unnamed.YandexpayAvatarViewBinding
import unnamed.hide
import unnamed.show

internal class AvatarView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet?
) : LinearLayout(context, attrs, 0, 0), AvatarModel {

    override var name: String = ""

    override var image: Drawable? = null

    override var disabled: Boolean = false

    private val binding: YandexpayAvatarViewBinding

    init {
        // Inflation must come first because each lookup below searches this view's children; a
        // missing ID throws a NullPointerException naming the resource.
        LayoutInflater.from(context).inflate(R.layout.yandexpay_avatar_view, this)
        val avatarImage = ViewBindings.findChildViewById<ImageView>(this, R.id.yandexpay_avatar_image)
            ?: throw NullPointerException(
                "Missing required view with ID: " + resources.getResourceName(R.id.yandexpay_avatar_image)
            )
        val avatarName = ViewBindings.findChildViewById<TextView>(this, R.id.yandexpay_avatar_name)
            ?: throw NullPointerException(
                "Missing required view with ID: " + resources.getResourceName(R.id.yandexpay_avatar_name)
            )
        val shimmer = ViewBindings.findChildViewById<ShimmerFrameLayout>(this, R.id.yandexpay_shimmer)
            ?: throw NullPointerException(
                "Missing required view with ID: " + resources.getResourceName(R.id.yandexpay_shimmer)
            )
        binding = YandexpayAvatarViewBinding(this, avatarImage, avatarName, shimmer)
        this.orientation = HORIZONTAL
        this.gravity = Gravity.END or Gravity.CENTER_VERTICAL
        // Clips the image to its own outline, so the drawable is cut to the outline's shape
        // instead of drawing past it.
        binding.yandexpayAvatarImage.clipToOutline = true
        // Runs once with the defaults, so a new view starts with an empty name, only the shimmer
        // visible, and clicking enabled.
        render()
    }

    override fun render() {
        binding.yandexpayAvatarName.text = name
        // A null image counts as not loaded yet: name and image are hidden together and only the
        // shimmer is shown.
        if (image == null) {
            binding.yandexpayAvatarName.hide()
            binding.yandexpayAvatarImage.hide()
            binding.yandexpayShimmer.show()
        } else {
            binding.yandexpayShimmer.hide()
            binding.yandexpayAvatarName.show()
            binding.yandexpayAvatarImage.show()
            binding.yandexpayAvatarImage.setImageDrawable(image)
        }
        // The disabled flag turns clicking, focus and the enabled state on the binding root off
        // together.
        binding.root.isClickable = !disabled
        binding.root.isFocusable = !disabled
        binding.root.isEnabled = !disabled
    }
}
