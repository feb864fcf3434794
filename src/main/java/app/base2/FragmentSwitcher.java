package app.base2;

import androidx.fragment.app.BackStackRecord;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Lifecycle;

import tv.goodtv.app.goodtv.cn.R;

/**
 * Shows one fragment at a time. Fragments are tagged by class name, so each class has at most one
 * instance here.
 */
public final class FragmentSwitcher {
    public Fragment currentFragment = null;
    public FragmentManager fragmentManager;

    public FragmentSwitcher(FragmentManager fm) {
        this.fragmentManager = fm;
    }

    public final void add(Fragment fragment) {
        // The class name is the tag that remove() and show() later look up.
        String tag = fragment.getClass().getName();
        FragmentManager fm = this.fragmentManager;
        BackStackRecord tx = new BackStackRecord(fm);
        if (this.fragmentManager.F(tag) != null) {
            // op 7: attach the fragment already known to the manager
            tx.addOp(new FragmentTransaction.Op(7, fragment));
        } else {
            tx.doAddOp(R.id.rlContent, fragment, tag, 1);
            // fade transition
            tx.f = 4099;
        }
        fragment.m0(false);
        // Added fragments are capped at CREATED, and show() raises the chosen one to RESUMED.
        tx.setMaxLifecycle(fragment, Lifecycle.State.CREATED);
        BackStackRecord b = tx;
        if (!b.g) {
            b.h = false;
            b.q.A(b, false);
            return;
        }
        throw new IllegalStateException("This transaction is already being added to the back stack");
    }

    public final void remove(Class cls) {
        // A class that was never added is ignored. Clearing currentFragment stops the next show()
        // from hiding a removed fragment.
        Fragment fragment = this.fragmentManager.F(cls.getName());
        if (fragment != null) {
            FragmentManager fm = this.fragmentManager;
            BackStackRecord tx = new BackStackRecord(fm);
            tx.n(fragment);
            tx.e();
            if (fragment == this.currentFragment) {
                this.currentFragment = null;
            }
        }
    }

    public final void show(String targetTag) {
        BackStackRecord tx;
        Fragment target = this.fragmentManager.F(targetTag);
        // An unknown tag does nothing, and showing the current fragment again is also a no-op.
        if (target == null) {
            return;
        }
        if (target != this.currentFragment) {
            Fragment fragment = this.currentFragment;
            // On the first show there is no current fragment, so only the show transaction runs.
            if (fragment != null) {
                fragment.m0(false);
                FragmentManager fm = this.fragmentManager;
                tx = new BackStackRecord(fm);
                Fragment hidden = this.currentFragment;
                FragmentManager owner = hidden.x;
                if (owner != null && owner != tx.q) {
                    throw new IllegalStateException("Cannot hide Fragment attached to a different FragmentManager. Fragment "
                            + hidden.toString() + " is already attached to a FragmentManager.");
                }
                // op 4: hide
                tx.addOp(new FragmentTransaction.Op(4, hidden));
                // The hidden fragment is held at STARTED, so it is paused while hidden.
                tx.setMaxLifecycle(this.currentFragment, Lifecycle.State.STARTED);
                tx.e();
            }
            // Hide and show are committed as two separate transactions, with hide first.
            target.m0(true);
            FragmentManager fm2 = this.fragmentManager;
            tx = new BackStackRecord(fm2);
            tx.setMaxLifecycle(target, Lifecycle.State.RESUMED);
            FragmentManager owner = target.x;
            if (owner != null && owner != tx.q) {
                throw new IllegalStateException("Cannot show Fragment attached to a different FragmentManager. Fragment "
                        + target.toString() + " is already attached to a FragmentManager.");
            }
            // op 5: show
            tx.addOp(new FragmentTransaction.Op(5, target));
            tx.e();
            // Recorded last. Refresh and focus code read this field to find the visible fragment.
            this.currentFragment = target;
        }
    }
}
