/*
 * The card is created bare in onCreateViewHolder, and each bind writes the node's data into it,
 * loads the poster and sets up focus. Unbind does nothing, so a recycled card keeps its old values
 * until the next bind overwrites them.
 */
package app.cards2;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.leanback.widget.Presenter;

import com.makeramen.roundedimageview.RoundedImageView;

import app.cards.ProgramCard;
import app.common.AppLog;
import app.model.ProgramNode;
import app.util.ImageLoader;

import tv.goodtv.app.goodtv.cn.R;

/**
 * Binds a ProgramNode (a sub-node of a program) to a ProgramCard with its name and vertical poster.
 */
public final class CardPresenter extends Presenter {
    public final Context context;

    public CardPresenter(Context context) {
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new Presenter.ViewHolder(new ProgramCard(parent.getContext()));
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, Object item) {
        ProgramNode mItem = (ProgramNode) item;
        String mTitle = mItem.getName();
        String mImage = "";
        // isNull is true for a missing key as well as for an explicit null, so a node without
        // imgVertical keeps the empty URL, and toImageUrl passes an empty URL through as empty.
        if (mItem.json != null && !mItem.json.isNull("imgVertical")) {
            mImage = mItem.json.optString("imgVertical", "");
        }

        ProgramCard mView = (ProgramCard) viewHolder.view;
        mView.setFocusable(true);
        mView.setFocusableInTouchMode(true);
        mView.imageUrl = mImage;
        mView.placeholderResId = R.drawable.default_image_program_vertical;
        ((TextView) mView.binding.labelView).setText(TextUtils.isEmpty(mTitle) ? "" : mTitle);
        ImageLoader.loadImage(mView.context, AppLog.toImageUrl(mView.imageUrl), (RoundedImageView) mView.binding.imageView,
                mView.placeholderResId);
        // A fresh listener is set on every bind and replaces the one set before.
        mView.setOnFocusChangeListener(new ImageCardPresenter.FocusSelectListener());
    }

    @Override
    public void onUnbindViewHolder(ViewHolder viewHolder) {

    }
}
