package app.util;

import android.view.View;
import android.view.ViewGroup;

import tv.goodtv.app.goodtv.cn.R;

/** View lookups used by the binding classes: the id is searched among the root's descendants only. */
public final class ViewUtils {

    /** Attributes of CustomActionBtn (res/values/attrs.xml): index 0 is the button style. */
    public static final int[] customActionBtnStyleable = R.styleable.CustomActionBtn;

    /**
     * Attributes of CustomInputView (res/values/attrs.xml), in the index order its constructor
     * reads: maxLength, allowed characters, inputType, imeOptions, enabled, error, hint, icon type,
     * text.
     */
    public static final int[] customInputViewStyleable = R.styleable.CustomInputView;

    private ViewUtils() {
    }

    public static View findChildViewById(View rootView, int id) {
        if (!(rootView instanceof ViewGroup)) {
            return null;
        }
        ViewGroup rootViewGroup = (ViewGroup) rootView;
        for (int i = 0; i < rootViewGroup.getChildCount(); i++) {
            View view = rootViewGroup.getChildAt(i).findViewById(id);
            if (view != null) {
                return view;
            }
        }
        return null;
    }

    /** Same lookup as findChildViewById (the name the program grids use). */
    public static View findView(View rootView, int id) {
        return findChildViewById(rootView, id);
    }

    /** Same lookup as findChildViewById (the name the advanced filter views use). */
    public static View findRequiredView(View rootView, int id) {
        return findChildViewById(rootView, id);
    }
}
