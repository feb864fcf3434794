/*
 * Observer whose mode decides how each value is handled. Mode 0 shows a non-empty String as a
 * short toast. Any other mode treats the value as a RawArray of JSON channel objects and rebuilds
 * the fragment's rowsAdapter from it, one IdNamePair per entry.
 */
package app.solreren;

import android.text.TextUtils;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.lifecycle.Observer;

import app.model.IdNamePair;
import app.model.RawArray;
import app.model.StringPair;

import com.midero.goodtv.ui.home.member.solreren.SolreRenFragment;

import org.json.JSONObject;

import tv.goodtv.app.goodtv.cn.R;

public final class SolreRenObserver implements Observer
{
    public final SolreRenFragment fragment;
    public final int mode;

    public SolreRenObserver(SolreRenFragment fragment, int mode)
    {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public final void onChanged(Object obj)
    {
        switch (mode) {
            case 0:
            {
                Fragment host = fragment;
                // Mode 0 values must be Strings or null, or this cast fails; TextUtils.isEmpty
                // also filters out null.
                String message = (String)obj;
                if (!TextUtils.isEmpty(message))
                    Toast.makeText(host.getActivity(), message, Toast.LENGTH_SHORT).show();
                break;
            }
            default:
            {
                // Other modes must receive a RawArray or null, or this cast fails.
                RawArray channels = (RawArray)obj;
                // null (a reload is running) keeps the rows until the reply, so a focused card keeps the
                // focus. An empty array instead shows one no-data placeholder.
                if (channels == null)
                {
                }
                else if (channels.length() > 0)
                {
                    int count = channels.length();
                    // Cleared once before the loop so rows are replaced rather than appended; each
                    // index adds exactly one entry, keeping rows aligned with array positions.
                    fragment.rowsAdapter.clear();
                    for (int i = 0; i < count; i++)
                    {
                        ArrayObjectAdapter adapter = fragment.rowsAdapter;
                        int size = channels.length();
                        IdNamePair item = null;
                        // entries that are missing or not objects are added as null
                        if (i >= 0 && i < size)
                        {
                            JSONObject object = channels.array.optJSONObject(i);
                            if (object != null)
                                item = new IdNamePair(object);
                        }
                        adapter.add(item);
                    }
                }
                else
                {
                    // The placeholder pairs two string resources and becomes the only row after
                    // clearing.
                    StringPair empty = new StringPair(fragment.getString(R.string.watched_channel_no_data1), fragment.getString(R.string.watched_channel_no_data2));
                    fragment.rowsAdapter.clear();
                    fragment.rowsAdapter.add(empty);
                }
                break;
            }
        }
    }

}
