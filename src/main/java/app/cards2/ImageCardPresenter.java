/*
 * Binds a NamedEntry to a ProgramCard in a Leanback row, taking the title from the entry's name
 * and the poster from the vertical image in its JSON. Each bind rewrites the card's content
 * margins from the two values given at construction and makes the card focusable. It then loads
 * the image with a vertical-poster placeholder and installs a listener that mirrors focus into the
 * selected state. Unbinding does nothing, so the next bind must overwrite everything a recycled
 * card shows.
 */
package app.cards2;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.leanback.widget.Presenter;

import com.makeramen.roundedimageview.RoundedImageView;

import app.cards.ProgramCard;
import app.common.AppLog;
import app.model.NamedEntry;
import app.util.ImageLoader;

import tv.goodtv.app.goodtv.cn.R;

public final class ImageCardPresenter extends Presenter {
    public int topMargin = 0;
    public int bottomMargin = 0;

    public ImageCardPresenter(int topMargin, int bottomMargin) {
        this.topMargin = topMargin;
        this.bottomMargin = bottomMargin;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new Presenter.ViewHolder(new ProgramCard(parent.getContext()));
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, Object item) {
        NamedEntry mItem = (NamedEntry) item;

        String mTitle = "";// 主标题
        String mImage = ""; // 海报图片地址

        // 栏目名称
        mTitle = mItem.getName();

        // 栏目竖屏海报
        mImage = "";
        // isNull is true both for a missing key and for an explicit JSON null, so in either case
        // the image URL stays the empty string.
        if (mItem.json!= null && !mItem.json.isNull("imgVertical")) {
            mImage = mItem.json.optString("imgVertical", "");
        }

        // 添加边距
        ProgramCard mView = (ProgramCard) viewHolder.view;
        // The margins go on the card's content view rather than on the card itself, and the
        // existing params object is changed in place.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) ((RelativeLayout) mView.binding.contentView).getLayoutParams();
        params.topMargin = topMargin;
        params.bottomMargin = bottomMargin;

        mView.setFocusable(true);
        mView.setFocusableInTouchMode(true);
        mView.imageUrl = mImage;
        mView.placeholderResId = R.drawable.default_image_program_vertical;
        ((TextView) mView.binding.labelView).setText(TextUtils.isEmpty(mTitle) ? "" : mTitle);
        ImageLoader.loadImage(mView.context, AppLog.toImageUrl(mView.imageUrl), (RoundedImageView) mView.binding.imageView, mView.placeholderResId);
        // A view holds a single focus-change listener, so the new listener replaces any set by an
        // earlier bind.
        mView.setOnFocusChangeListener(new FocusSelectListener());
    }

    @Override
    public void onUnbindViewHolder(ViewHolder viewHolder) {

    }

    /**
     * 焦点变化时同步视图的选中状态
     */
    public static final class FocusSelectListener implements View.OnFocusChangeListener {

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            v.setSelected(hasFocus);
        }
    }
}
