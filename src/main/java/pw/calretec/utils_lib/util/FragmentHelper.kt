package pw.calretec.utils_lib.util

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

/**
 * Keeps a fixed set of fragments in one container and shows one of them at a time.
 */
object FragmentHelper {

    /**
     * Adds every fragment to the container at once and hides all but the one at showIndex. The
     * transaction runs now, so switchTo may follow straight away.
     */
    fun addFragments(manager: FragmentManager, fragments: List<Fragment>, containerId: Int, showIndex: Int) {
        val transaction = manager.beginTransaction()
        fragments.forEachIndexed { index, fragment ->
            transaction.add(containerId, fragment)
            if (index != showIndex) transaction.hide(fragment)
        }
        transaction.commitNowAllowingStateLoss()
    }

    /**
     * Shows the given fragment and hides the others of the list.
     */
    fun switchTo(fragment: Fragment, fragments: List<Fragment>) {
        val transaction = fragment.requireFragmentManager().beginTransaction()
        fragments.filter { it !== fragment }.forEach { transaction.hide(it) }
        transaction.show(fragment).commitAllowingStateLoss()
    }
}
