/*
 * LiveData observer for MemberFragment. Kind 0 shows a posted message as a short toast. Any other
 * kind fills the member sub menu with the posted items and attaches a MemberSubMenuListener, so
 * choosing an entry switches the page shown.
 */
package app.member.observers;

import android.text.TextUtils;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;

import com.midero.goodtv.ui.home.member.MemberFragment;
import com.midero.goodtv.ui.submenu.SubMenuView;

import java.util.ArrayList;

public final class MemberObserver implements Observer {
    public final MemberFragment fragment;
    public final int kind;

    public MemberObserver(MemberFragment frag, int k) {
        this.kind = k;
        this.fragment = frag;
    }

    @Override
    public final void onChanged(Object obj) {
        switch (this.kind) {
            case 0: {
                Fragment fragment = this.fragment;
                String message = (String) obj;
                // Null or empty strings are ignored, so clearing the message shows no empty toast.
                if (!TextUtils.isEmpty(message)) {
                    Toast.makeText(fragment.getActivity(), message, Toast.LENGTH_SHORT).show();
                }
                return;
            }
            default: {
                MemberFragment fragment = this.fragment;
                ArrayList list = (ArrayList) obj;
                // A null or empty list keeps the current menu items.
                if (list != null && list.size() > 0) {
                    ((SubMenuView) fragment.binding.secondaryView).setMenuItems(list, new MemberSubMenuListener(fragment));
                }
                return;
            }
        }
    }
}
