/*
 * Binds avatar images into a grid, marking the item whose isSelect is "1" with two overlay views
 * and remembering its adapter position. Each image's horizontal bias depends on its position
 * modulo 3, which staggers the images across three columns.
 */
package com.calmeza.adapter;

import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.valnevo.R;
import com.belvaren.modle.AvatarBean;

import java.util.List;

public class AvatarlistAdapter extends BaseQuickAdapter<AvatarBean, BaseViewHolder> {
    /**
     * Written when a selected item is bound or through the setter, so it holds the last selected
     * position seen during binding.
     */
    private int selectedpostion;
    public AvatarlistAdapter(List<AvatarBean> data) {

        super(R.layout.item_avatar, data);


    }



    @Override
    protected void convert(BaseViewHolder helper, AvatarBean item) {

        // Both branches load the same URL; only the visibility of the two overlays differs.
        if ("1".equals(item.getIsSelect())) {

            Glide.with(getContext()).load(item.getUrl()).into((ImageView) helper.getView(R.id.avater_img));
            helper.setVisible(R.id.path_img,true);
            helper.setVisible(R.id.round_img,true);
            selectedpostion=helper.getAbsoluteAdapterPosition();
        } else {
            helper.setVisible(R.id.path_img,false);
            helper.setVisible(R.id.round_img,false);
            Glide.with(getContext()).load(item.getUrl()).into((ImageView) helper.getView(R.id.avater_img));
        }
        ImageView imageView=helper.getView(R.id.avater_img);
        ConstraintLayout.LayoutParams layoutParams=(ConstraintLayout.LayoutParams)imageView.getLayoutParams();

        // Bias by position modulo 3: remainder 0 gives 0.75, 1 gives 0.5 and 2 gives 0.25; for
        // example, position 4 has remainder 1 and gets 0.5.
        if(helper.getAbsoluteAdapterPosition()%3==1) {
            layoutParams.horizontalBias=0.5f;
        } else if(helper.getAbsoluteAdapterPosition()%3==2) {
            layoutParams.horizontalBias=0.25f;
        } else{
            layoutParams.horizontalBias=0.75f;
        }
        imageView.setLayoutParams(layoutParams);

    }

    public int getSelectedpostion() {
        return selectedpostion;
    }

    public void setSelectedpostion(int selectedpostion) {
        this.selectedpostion = selectedpostion;
    }
}
