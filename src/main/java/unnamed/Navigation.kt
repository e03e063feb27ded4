/*
 * Routes navigation commands to the activity. NavigatorHolder forwards a batch to the attached
 * Navigator or keeps it in pendingCommands while none is attached. Navigator runs each command in
 * array order, and Close finishes the activity.
 */
package unnamed

import androidx.fragment.app.FragmentActivity

open class BaseActivity : FragmentActivity()

/** What the Navigator needs of the activity. */
interface ActivityContract {
    fun finish()
}

sealed class Command

/** Closes the sheet. */
object Close : Command()

class Navigator(private val activity: ActivityContract) {

    fun applyCommands(commands: Array<out Command>) {
        for (command in commands) {
            when (command) {
                Close -> activity.finish()
            }
        }
    }
}

/** Applies commands at once while a navigator is attached, and queues them while none is. */
class NavigatorHolder {

    var navigator: Navigator? = null

    val pendingCommands = mutableListOf<Array<out Command>>()

    fun applyCommands(commands: Array<out Command>) {
        val navigator = navigator
        if (navigator != null) {
            navigator.applyCommands(commands)
        } else {
            // Each call is kept as one whole batch. This class never replays or clears the list,
            // so that is left to whoever attaches a navigator.
            pendingCommands.add(commands)
        }
    }
}
