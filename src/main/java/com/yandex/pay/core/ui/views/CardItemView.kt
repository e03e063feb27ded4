/*
 * A card list row with a title, an optional subtitle, a card image and at most one accessory icon,
 * or a shimmer placeholder while loading. The constructor inflates the layout, binds six children,
 * gives the root and the shimmer the same border drawable, puts a ripple on the root, and calls
 * render(). Except for onClick, the property setters only store values, so render() must be called
 * after changing title, subtitle, loading, image or accessoryType.
 */
package com.yandex.pay.core.ui.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import androidx.viewbinding.ViewBindings
import com.facebook.shimmer.ShimmerFrameLayout
import ru.cloudpayments.sdk.R
import unnamed.CardAccessoryType
import unnamed.CardItemBinding
import unnamed.CardItemModel
import unnamed.hide
import unnamed.show

internal class CardItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet?
) : ConstraintLayout(context, attrs, 0, 0), CardItemModel {

    /**
     * Each assignment registers a new click listener on this view; the default empty lambda is
     * never registered, so clicks do nothing until onClick is assigned.
     */
    override var onClick: () -> Unit = {}
        set(value) {
            field = value
            // Inside the lambda, field is the backing field read when the click happens, so it
            // calls whatever lambda is stored at that moment.
            setOnClickListener { field() }
        }

    override var title: String = ""

    override var subtitle: String = ""

    override var loading: Boolean = false

    /**
     * Holds a drawable resource ID, not a drawable: render() resolves it with the current theme,
     * and a null ID clears the image.
     */
    @DrawableRes
    override var image: Int? = null

    override var accessoryType: CardAccessoryType = CardAccessoryType.None

    private val binding: CardItemBinding

    init {
        LayoutInflater.from(context).inflate(R.layout.yandexpay_card_item, this)
        val accessoryImageCenter =
            ViewBindings.findChildViewById<ImageView>(this, R.id.yandexpay_card_item_accessory_image_center)
                ?: throw NullPointerException(
                    "Missing required view with ID: " +
                        resources.getResourceName(R.id.yandexpay_card_item_accessory_image_center)
                )
        val accessoryImageTop =
            ViewBindings.findChildViewById<ImageView>(this, R.id.yandexpay_card_item_accessory_image_top)
                ?: throw NullPointerException(
                    "Missing required view with ID: " +
                        resources.getResourceName(R.id.yandexpay_card_item_accessory_image_top)
                )
        val cardItemImage = ViewBindings.findChildViewById<ImageView>(this, R.id.yandexpay_card_item_image)
            ?: throw NullPointerException(
                "Missing required view with ID: " + resources.getResourceName(R.id.yandexpay_card_item_image)
            )
        val cardSubtitle = ViewBindings.findChildViewById<TextView>(this, R.id.yandexpay_card_subtitle)
            ?: throw NullPointerException(
                "Missing required view with ID: " + resources.getResourceName(R.id.yandexpay_card_subtitle)
            )
        val cardTitle = ViewBindings.findChildViewById<TextView>(this, R.id.yandexpay_card_title)
            ?: throw NullPointerException(
                "Missing required view with ID: " + resources.getResourceName(R.id.yandexpay_card_title)
            )
        val shimmer = ViewBindings.findChildViewById<ShimmerFrameLayout>(this, R.id.yandexpay_shimmer)
            ?: throw NullPointerException(
                "Missing required view with ID: " + resources.getResourceName(R.id.yandexpay_shimmer)
            )
        binding = CardItemBinding(
            this,
            accessoryImageCenter,
            accessoryImageTop,
            cardItemImage,
            cardSubtitle,
            cardTitle,
            shimmer
        )
        // One drawable instance is shared by the root and the shimmer, so the placeholder shows
        // the same border as the loaded card.
        val backgroundDrawable =
            ResourcesCompat.getDrawable(resources, R.drawable.yandexpay_card_border, context.theme)
        binding.root.foreground = ResourcesCompat.getDrawable(
            binding.root.resources,
            R.drawable.yandexpay_card_ripple,
            context.theme
        )
        binding.root.isClickable = true
        binding.root.isFocusable = true
        binding.root.background = backgroundDrawable
        binding.shimmer.background = backgroundDrawable
        render()
    }

    override fun render() {
        // While loading, every content child is hidden and the method returns early, so changes to
        // title, subtitle, image and accessory wait for a render() with loading set to false.
        if (loading) {
            binding.cardTitle.hide()
            binding.cardSubtitle.hide()
            binding.cardItemImage.hide()
            binding.accessoryImageCenter.hide()
            binding.accessoryImageTop.hide()
            binding.shimmer.show()
            return
        } else {
            binding.shimmer.hide()
            binding.cardTitle.show()
            // Only the title and image are shown here; the steps below show or hide the subtitle
            // and the accessory views.
            binding.cardItemImage.show()
        }

        // At most one accessory is visible: a checkmark at the top, an arrow at the centre, or
        // neither for None.
        when (accessoryType) {
            CardAccessoryType.None -> {
                binding.accessoryImageTop.hide()
                binding.accessoryImageCenter.hide()
            }
            CardAccessoryType.Checkmark -> {
                binding.accessoryImageCenter.hide()
                binding.accessoryImageTop.show()
                binding.accessoryImageTop.setImageFromResource(R.drawable.yandexpay_ic_checkmark)
            }
            CardAccessoryType.Arrow -> {
                binding.accessoryImageTop.hide()
                binding.accessoryImageCenter.show()
                binding.accessoryImageCenter.setImageFromResource(R.drawable.yandexpay_ic_arrow)
            }
        }

        binding.cardTitle.text = title
        // An empty subtitle hides its view and lets the title use two lines. For example, a
        // subtitle of "" gives the title maxLines 2, while any non-empty subtitle is shown and
        // limits the title to one line.
        if (subtitle.isEmpty()) {
            binding.cardSubtitle.hide()
            binding.cardTitle.maxLines = 2
        } else {
            binding.cardSubtitle.show()
            binding.cardSubtitle.text = subtitle
            binding.cardTitle.maxLines = 1
        }
        binding.cardItemImage.setImageDrawable(
            image?.let { ResourcesCompat.getDrawable(resources, it, context.theme) }
        )
    }

    /**
     * Resolves the resource with the enclosing view's resources and theme, because this inside the
     * extension refers to the ImageView.
     */
    private fun ImageView.setImageFromResource(@DrawableRes res: Int) {
        this.setImageDrawable(
            ResourcesCompat.getDrawable(
                this@CardItemView.resources,
                res,
                this@CardItemView.context.theme
            )
        )
    }
}
