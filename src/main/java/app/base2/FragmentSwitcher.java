/*
 * Manages which fragment inside the R.id.rlContent container is the visible one, using each
 * fragment's class name as its tag. add places or re-attaches a fragment without showing its menu
 * and caps it at CREATED. show then hides the previous current fragment, capping it at STARTED,
 * and shows and resumes the target. remove drops a fragment and clears currentFragment if it was
 * the one shown. A fragment must be added before show can find it by tag, and show does nothing
 * for an unknown tag.
 */
package app.base2;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Lifecycle;

import tv.goodtv.app.goodtv.cn.R;

public final class FragmentSwitcher {
    /**
     * The fragment last passed to show; null until the first show and again after remove takes out
     * this fragment.
     */
    public Fragment currentFragment = null;
    public FragmentManager fragmentManager;

    public FragmentSwitcher(FragmentManager fm) {
        this.fragmentManager = fm;
    }

    /**
     * Because the class name is the tag, one instance per fragment class is tracked, and a second
     * add of the same class attaches instead of adding. commitNow runs synchronously, so a
     * following show can find the tag at once.
     */
    public final void add(Fragment fragment) {
        String tag = fragment.getClass().getName();
        FragmentManager fm = this.fragmentManager;
        FragmentTransaction tx = fm.beginTransaction();
        if (this.fragmentManager.findFragmentByTag(tag) != null) {
            // attach the fragment already known to the manager
            tx.attach(fragment);
        } else {
            tx.add(R.id.rlContent, fragment, tag);
            // fade transition
            tx.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        }
        fragment.setMenuVisibility(false);
        // Capping at CREATED keeps a newly added fragment from starting or resuming until show
        // raises its limit to RESUMED.
        tx.setMaxLifecycle(fragment, Lifecycle.State.CREATED);
        tx.commitNow();
    }

    /**
     * Looks the fragment up by class name, matching the tag add used; a class that was never added
     * is ignored.
     */
    public final void remove(Class cls) {
        Fragment fragment = this.fragmentManager.findFragmentByTag(cls.getName());
        if (fragment != null) {
            FragmentManager fm = this.fragmentManager;
            FragmentTransaction tx = fm.beginTransaction();
            tx.remove(fragment);
            tx.commitNow();
            // Clearing the reference keeps show from later trying to hide a fragment that is no
            // longer in the manager.
            if (fragment == this.currentFragment) {
                this.currentFragment = null;
            }
        }
    }

    /**
     * Example: with HomeFragment current and ChannelFragment's class name as targetTag, Home is
     * hidden and capped at STARTED in one transaction, then Channel is resumed and shown in a
     * second and becomes currentFragment; calling again with the same tag changes nothing.
     */
    public final void show(String targetTag) {
        FragmentTransaction tx;
        Fragment target = this.fragmentManager.findFragmentByTag(targetTag);
        if (target == null) {
            return;
        }
        if (target != this.currentFragment) {
            Fragment fragment = this.currentFragment;
            if (fragment != null) {
                fragment.setMenuVisibility(false);
                FragmentManager fm = this.fragmentManager;
                tx = fm.beginTransaction();
                Fragment hidden = this.currentFragment;
                // A fragment owned by another manager cannot be hidden through this one, so an
                // exception is thrown before hide is queued.
                FragmentManager owner = hidden.isAdded() ? hidden.getParentFragmentManager() : null;
                if (owner != null && owner != fm) {
                    throw new IllegalStateException("Cannot hide Fragment attached to a different FragmentManager. Fragment "
                            + hidden.toString() + " is already attached to a FragmentManager.");
                }
                // hide
                tx.hide(hidden);
                // The outgoing fragment is held at STARTED, so it leaves the resumed state while
                // hidden.
                tx.setMaxLifecycle(this.currentFragment, Lifecycle.State.STARTED);
                // Unlike the commitNow calls in add and remove, commit is asynchronous; the hide
                // transaction and the show transaction below are queued in that order.
                tx.commit();
            }
            target.setMenuVisibility(true);
            FragmentManager fm2 = this.fragmentManager;
            tx = fm2.beginTransaction();
            tx.setMaxLifecycle(target, Lifecycle.State.RESUMED);
            FragmentManager owner = target.isAdded() ? target.getParentFragmentManager() : null;
            if (owner != null && owner != fm2) {
                throw new IllegalStateException("Cannot show Fragment attached to a different FragmentManager. Fragment "
                        + target.toString() + " is already attached to a FragmentManager.");
            }
            // show
            tx.show(target);
            tx.commit();
            // Set after the commit so the next show call knows which fragment to hide.
            this.currentFragment = target;
        }
    }
}
