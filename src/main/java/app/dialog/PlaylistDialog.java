/*
 * Builds one name per entry in a single-choice ListView, checks the entries whose JSON is marked
 * selected, and on a click dismisses the dialog before handing the entry at that position to the
 * listener.
 */
package app.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import app.model.ChannelEntry;

/**
 * The app's list dialog: a title and one row per entry, the selected entry checked. Picking a row closes
 * the dialog and hands that entry to the listener.
 */
public class PlaylistDialog extends AlertDialog {
    public final List<ChannelEntry> items;
    public final SelectListener listener;
    public final ListView listView;

    public PlaylistDialog(Context context, String title, ArrayList<ChannelEntry> items, SelectListener listener) {
        super(context);
        this.items = items;
        this.listener = listener;
        setTitle(title);
        List<String> names = new ArrayList<>();
        // Names are added in item order, so a click position indexes straight back into items.
        for (ChannelEntry entry : items) {
            names.add(entry.getName());
        }
        listView = new ListView(context);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_single_choice, names));
        // In single-choice mode each setItemChecked call clears the previous check, so when
        // several entries are marked selected, the last one stays checked and visible.
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).json != null && items.get(i).json.optBoolean("selected")) {
                listView.setItemChecked(i, true);
                listView.setSelection(i);
            }
        }
        listView.setOnItemClickListener((parent, view, position, id) -> {
            // The dialog closes before the listener runs, so the listener can open another dialog.
            dismiss();
            if (this.listener != null) {
                this.listener.onSelected(this.items.get(position));
            }
        });
        setView(listView);
    }

    public interface SelectListener {
        void onSelected(ChannelEntry entry);
    }
}
