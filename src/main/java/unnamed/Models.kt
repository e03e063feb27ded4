/*
 * Declares the state each reusable view exposes. The caller sets the mutable properties, then
 * calls render, updateView or updateVisibility to apply them together, as the view tests do after
 * each change. PlusPointsTextWatcher turns numeric edits into a points report.
 */
package unnamed

import android.graphics.drawable.Drawable
import android.text.Editable
import android.text.TextWatcher

interface AvatarModel {
    var name: String
    var image: Drawable?
    var disabled: Boolean
    fun render()
}

interface HeaderContract {
    val avatar: AvatarModel
    var root: Boolean
    var onBackButtonClick: (() -> Unit)?
    fun updateVisibility()
}

enum class BindCardButtonState { NORMAL, PROGRESS, DONE, ERROR }

interface BindCardButtonModel {
    var title: String
    var onClick: () -> Unit
    var state: BindCardButtonState
    var disabled: Boolean
    fun render()
}

enum class CardAccessoryType { None, Checkmark, Arrow }

interface CardItemModel {
    var onClick: () -> Unit
    var title: String
    var subtitle: String
    var loading: Boolean
    var image: Int?
    var accessoryType: CardAccessoryType
    fun render()
}

enum class ButtonState { SHIMMER, PROGRESS, LOADING, NORMAL, ERROR }

interface CheckoutButtonApi {
    var value: String
    var disabled: Boolean
    var state: ButtonState
    var onClick: () -> Unit
    fun updateView()
}

enum class PlusPointsSize { LARGE, SMALL }

/**
 * Reports a text that is a plain number as that many points, in the LARGE size. Any other text,
 * such as the string that updatePlusPoints writes back, is not reported, so the two do not loop.
 */
class PlusPointsTextWatcher(private val onPoints: (Int, PlusPointsSize) -> Unit) : TextWatcher {

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit

    override fun afterTextChanged(s: Editable?) {
        // toIntOrNull yields null for empty text, a lone sign, any non-digit or a value past Int
        // range. So "150" reports 150, while "12,5" or "99999999999" report nothing.
        s?.toString()?.toIntOrNull()?.let { onPoints(it, PlusPointsSize.LARGE) }
    }
}
