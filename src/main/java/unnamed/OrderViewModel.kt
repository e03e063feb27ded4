/*
 * Keeps the order and the current screen in a ViewModel so both outlive activity recreation. It
 * turns a back press into either a Close command or a return to the root screen. OrderDetails is
 * Parcelable so it can travel as an Intent extra.
 */
package unnamed

import android.os.Parcel
import android.os.Parcelable
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

data class OrderDetails(val id: String, val amount: String) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(amount)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<OrderDetails> {
        /**
         * Reads the fields in the order writeToParcel wrote them; !! fails only on a parcel that
         * writeToParcel did not produce.
         */
        override fun createFromParcel(parcel: Parcel) = OrderDetails(parcel.readString()!!, parcel.readString()!!)

        override fun newArray(size: Int) = arrayOfNulls<OrderDetails>(size)
    }
}

/** A screen of the sheet. */
interface ScreenState

/** The root screen. */
object InitialState : ScreenState

class OrderViewModel : ViewModel() {

    var orderDetails: OrderDetails? = null

    val screenState = MutableLiveData<ScreenState>()

    val navigatorHolder = NavigatorHolder()

    /** On the root screen the sheet closes; any other screen goes back to the root one. */
    fun handleBack() {
        // A screenState that was never set is null, which does not equal InitialState, so back
        // then moves to the root screen instead of closing. setValue on LiveData must run on the
        // main thread.
        if (screenState.value == InitialState) {
            navigatorHolder.applyCommands(arrayOf(Close))
        } else {
            screenState.value = InitialState
        }
    }
}
