/*
 * Renders one chat message. The constructor inflates the chat layout, resolves six child views in
 * a fixed order and stores them in a DetailLayouts binding. setData then fills those views from
 * the message's JSON. Messages flagged fromAdmin hide the footer, show the title view and a fixed
 * host image; other messages show the footer with the sender name and load the sender headshot.
 * Both paths then set a time derived from the message id, followed by the message text.
 */
package app.cards;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.binding.DetailLayouts;
import app.model.ChatMessage;
import app.util.ImageLoader;

import app.common.AppLog;

import com.makeramen.roundedimageview.RoundedImageView;

import java.util.Calendar;

import org.json.JSONObject;

import tv.goodtv.app.goodtv.cn.R;

import app.util.ViewUtils;

public final class ChatCard extends RelativeLayout {

    public Context context;

    public DetailLayouts binding = null;

    public ChatCard(Context context) {
        super(context);

        this.context = context;

        View root = LayoutInflater.from(context).inflate(R.layout.view_chat_card, null, false);

        // bind child views, reporting the first missing id
        int missingId = R.id.ivHeadshot;
        // The lookups are nested, so the first null stops the chain. missingId already holds that
        // view's id when the chain falls through to the throw, for example tvName when the name
        // view is absent.
        RoundedImageView headshotView = (RoundedImageView) ViewUtils.findChildViewById(root, R.id.ivHeadshot);
        if (headshotView != null) {
            missingId = R.id.llRoot;
            LinearLayout rootLayout = (LinearLayout) ViewUtils.findChildViewById(root, R.id.llRoot);
            if (rootLayout != null) {
                missingId = R.id.tvAdminName;
                TextView adminNameView = (TextView) ViewUtils.findChildViewById(root, R.id.tvAdminName);
                if (adminNameView != null) {
                    missingId = R.id.tvMessage;
                    TextView messageView = (TextView) ViewUtils.findChildViewById(root, R.id.tvMessage);
                    if (messageView != null) {
                        missingId = R.id.tvName;
                        TextView nameView = (TextView) ViewUtils.findChildViewById(root, R.id.tvName);
                        if (nameView != null) {
                            missingId = R.id.tvTime;
                            TextView timeView = (TextView) ViewUtils.findChildViewById(root, R.id.tvTime);
                            if (timeView != null) {
                                binding = new DetailLayouts((RelativeLayout) root, headshotView, rootLayout,
                                        adminNameView, messageView, nameView, timeView);
                                // Only the binding's container is attached. setData writes through
                                // the binding fields assigned just above.
                                this.addView(binding.getContainer());
                                return;
                            }
                        }
                    }
                }
            }
        }
        String resourceName = root.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    public void setData(ChatMessage chatMessage) {
        // admin
        boolean fromAdmin = false;

        // Each field is read only when the JSON exists and the key is not JSON null. A missing or
        // null key keeps the default: false for fromAdmin and an empty string for name, headshot
        // and message.
        JSONObject json = chatMessage.json;
        if (json != null && !json.isNull("fromAdmin")) {
            fromAdmin = chatMessage.json.optBoolean("fromAdmin", false);
        }

        if (fromAdmin) {
            ((TextView) binding.footerLayout).setVisibility(GONE);
            binding.titleView.setVisibility(VISIBLE);
            binding.posterView.setImageResource(R.drawable.type_img_name_host_live_state_none);
        } else {
            ((TextView) binding.footerLayout).setVisibility(VISIBLE);
            binding.titleView.setVisibility(GONE);

            // name
            String name = "";

            if (chatMessage.json != null && !chatMessage.json.isNull("name")) {
                name = chatMessage.json.optString("name", "");
            }

            ((TextView) binding.footerLayout).setText(name);

            // user photo
            String headshot = "";

            if (chatMessage.json != null && !chatMessage.json.isNull("headshot")) {
                headshot = chatMessage.json.optString("headshot", "");
            }

            // An empty headshot still goes through toImageUrl, with the inactive-user drawable
            // passed as the fallback image.
            ImageLoader.loadImage(context,
                    AppLog.toImageUrl(headshot),
                    binding.posterView, R.drawable.type_img_name_user_without_photo_state_inactive);
        }

        // time
        Calendar timeStamp = Calendar.getInstance();
        // The message id is used as a millisecond timestamp for the calendar that is formatted
        // into the time view.
        timeStamp.setTimeInMillis(chatMessage.getMessageId());
        ((TextView) binding.imageView).setText(AppLog.formatCalendar(timeStamp, 5));

        // message
        String message = "";

        if (chatMessage.json != null && !chatMessage.json.isNull("message")) {
            message = chatMessage.json.optString("message", "");
        }

        // An absent message still writes an empty string, so text from an earlier setData call is
        // replaced.
        binding.subtitleView.setText(message);
    }
}
