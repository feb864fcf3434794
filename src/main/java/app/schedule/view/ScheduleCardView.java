/*
 * Schedule card that inflates its layout once in the constructor and then restyles itself for each
 * program. setCardInfo picks a style code from the item's state and sets the title, episode and
 * start time. setStyle first hides every tag and icon, then shows one of them and sets the text
 * colors. Both methods read the binding built in the constructor, so they need a completed
 * construction.
 */
package app.schedule.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.binding.BarViewBinding;

import app.model.LookbackItem;

import app.util.ViewUtils;

import tv.goodtv.app.goodtv.cn.R;

public final class ScheduleCardView extends RelativeLayout {

    public Context context;
    /**
     * Set only when every required child view is found; otherwise the constructor throws before
     * assigning it.
     */
    public BarViewBinding binding = null;

    public ScheduleCardView(Context context) {
        super(context);
        this.context = context;
        // Inflated without a parent and attached later with addView, so the layout root sits
        // inside this RelativeLayout.
        View inflate = LayoutInflater.from(context).inflate(R.layout.view_schedule_card, null, false);
        // Holds the id of the view currently being looked up, so the exception below names the
        // first one that is missing.
        int i = R.id.ivCanLookback;
        ImageView imageView = (ImageView) ViewUtils.findChildViewById(inflate, R.id.ivCanLookback);
        if (imageView != null) {
            i = R.id.llRoot;
            LinearLayout linearLayout = (LinearLayout) ViewUtils.findChildViewById(inflate, R.id.llRoot);
            if (linearLayout != null) {
                i = R.id.tvSubTitle;
                TextView textView = (TextView) ViewUtils.findChildViewById(inflate, R.id.tvSubTitle);
                if (textView != null) {
                    i = R.id.tvTagLive;
                    TextView textView2 = (TextView) ViewUtils.findChildViewById(inflate, R.id.tvTagLive);
                    if (textView2 != null) {
                        i = R.id.tvTagNotLookback;
                        TextView textView3 = (TextView) ViewUtils.findChildViewById(inflate, R.id.tvTagNotLookback);
                        if (textView3 != null) {
                            i = R.id.tvTagPrepare;
                            TextView textView4 = (TextView) ViewUtils.findChildViewById(inflate, R.id.tvTagPrepare);
                            if (textView4 != null) {
                                i = R.id.tvTime;
                                TextView textView5 = (TextView) ViewUtils.findChildViewById(inflate, R.id.tvTime);
                                if (textView5 != null) {
                                    i = R.id.tvTitle;
                                    TextView textView6 = (TextView) ViewUtils.findChildViewById(inflate, R.id.tvTitle);
                                    if (textView6 != null) {
                                        // The root is cast to RelativeLayout, so the layout's root
                                        // element must be one.
                                        binding = new BarViewBinding((RelativeLayout) inflate, imageView, linearLayout, textView, textView2, textView3, textView4, textView5, textView6);

                                        addView(binding.getRoot());
                                        return;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a lookup returned null; getResourceName turns the saved id into its
        // resource name for the message.
        throw new NullPointerException("Missing required view with ID: ".concat(inflate.getResources().getResourceName(i)));
    }

    /**
     * State checks run in order and the first match wins: state two gives style 2, state three
     * gives 3 when lookback is possible and 5 otherwise, custom state 4 gives 4, and state five
     * gives 5. If none matches, setStyle is not called and the tags and colors from an earlier
     * bind stay in place; the texts are always set.
     */
    public void setCardInfo(LookbackItem lookbackItem) {
        if (!lookbackItem.isStateTwo()) {
            if (lookbackItem.isStateThree()) {
                if (lookbackItem.canLookback()) {
                    setStyle(3);
                } else {
                    setStyle(5);
                }
            } else if (lookbackItem.getCustomState() == 4) {
                setStyle(4);
            } else if (lookbackItem.isStateFive()) {
                setStyle(5);
            }
        } else {
            setStyle(2);
        }

        ((TextView)binding.title).setText(lookbackItem.getProgramName());
        binding.subTitle.setText(lookbackItem.getEpisodeName());
        ((TextView)binding.time).setText(lookbackItem.getStart());
    }

    /**
     * Style codes: 2 shows the live tag, 3 the prepare tag, 4 the lookback icon and 5 the
     * not-lookback tag. Styles 2 and 4 use the first text color selector, and 3 and 5 use the
     * second. Any other code leaves everything hidden and keeps the current colors.
     */
    public void setStyle(int i) {
        // Hiding all four markers first means at most one is visible, whatever the card showed
        // before.
        binding.liveTag.setVisibility(View.GONE);
        binding.notLookbackTag.setVisibility(View.GONE);
        ((TextView)binding.prepareTag).setVisibility(View.GONE);
        ((ImageView)binding.lookbackIcon).setVisibility(View.GONE);
        if (i != 2) {
            if (i != 3) {
                if (i != 4) {
                    // Example: a state-three item without lookback arrives here with 5 and gets
                    // the not-lookback tag.
                    if (i == 5) {
                        ((TextView)binding.time).setTextColor(this.context.getColorStateList(R.color.card_schedule_text_color_selector2));
                        ((TextView)binding.title).setTextColor(this.context.getColorStateList(R.color.card_schedule_text_color_selector2));
                        binding.subTitle.setTextColor(this.context.getColorStateList(R.color.card_schedule_text_color_selector2));
                        binding.notLookbackTag.setVisibility(View.VISIBLE);
                        return;
                    }
                    return;
                }
                ((TextView)binding.time).setTextColor(this.context.getColorStateList(R.color.card_schedule_text_color_selector));
                ((TextView)binding.title).setTextColor(this.context.getColorStateList(R.color.card_schedule_text_color_selector));
                binding.subTitle.setTextColor(this.context.getColorStateList(R.color.card_schedule_text_color_selector));
                ((ImageView)binding.lookbackIcon).setVisibility(View.VISIBLE);
                return;
            }
            ((TextView)binding.time).setTextColor(this.context.getColorStateList(R.color.card_schedule_text_color_selector2));
            ((TextView)binding.title).setTextColor(this.context.getColorStateList(R.color.card_schedule_text_color_selector2));
            binding.subTitle.setTextColor(this.context.getColorStateList(R.color.card_schedule_text_color_selector2));
            ((TextView)binding.prepareTag).setVisibility(View.VISIBLE);
            return;
        }
        ((TextView)binding.time).setTextColor(this.context.getColorStateList(R.color.card_schedule_text_color_selector));
        ((TextView)binding.title).setTextColor(this.context.getColorStateList(R.color.card_schedule_text_color_selector));
        binding.subTitle.setTextColor(this.context.getColorStateList(R.color.card_schedule_text_color_selector));
        binding.liveTag.setVisibility(View.VISIBLE);
    }
}
