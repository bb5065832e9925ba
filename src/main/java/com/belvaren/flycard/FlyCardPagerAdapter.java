/*
 * Supplies the pages of a ViewPager card deck from a list of NewsBean items. Each page is built
 * fresh in instantiateItem with its own video controller. Items whose type is "5" and rtype "6"
 * show an embedded video player, and all others show a Glide-loaded image. The root view of each
 * page is its key object, and its MyHolder is stored as the view tag. Card taps go to the
 * onItemClick listener with the page position.
 */
package com.belvaren.flycard;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.valnevo.R;
import com.belvaren.modle.NewsBean;
import com.belvaren.utils.NiceVideoPlayer;
import com.bririnex.CustomControllerForNiceVideo;
import com.mob.tools.gui.RoundRectLayout;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FlyCardPagerAdapter extends PagerAdapter {

    private List<NewsBean> newsBeans;
    private Context context;
    private Map<Integer, MyHolder> holderMap;
    private onItemClick listener;
    /**
     * Controller of the most recently built video page, not necessarily the visible one, since the
     * ViewPager also builds pages next to the current one.
     */
    private CustomControllerForNiceVideo curControl;

    public void setCurControl(CustomControllerForNiceVideo curControl) {
        this.curControl = curControl;
    }

    public CustomControllerForNiceVideo getCurControl() {
        return curControl;
    }

    public interface onItemClick {
        void doitemclick(View v, int position);
        void docloseclick(View v, int position);
    }

    public void setonItemClickListener(onItemClick listener) {
        this.listener = listener;
    }

    public FlyCardPagerAdapter(List<NewsBean> newsBeans, Context context) {
        this.newsBeans = newsBeans;
        this.context = context;
        holderMap = new HashMap<>();

    }


    /**
     * Only asks the ViewPager to rebuild; the adapter still reads the list given to the
     * constructor, so changes must be made to that same list.
     */
    public void add(List<NewsBean> newsBeans) {
        notifyDataSetChanged();
    }

    /**
     * Returns null for a null or empty list; an out-of-range position on a non-empty list throws
     * from List.get.
     */
    public NewsBean getItem(int position) {
        if (newsBeans != null && newsBeans.size() > 0)
            return newsBeans.get(position);
        return null;
    }

    @Override
    public int getCount() {
        if (newsBeans != null)
            return newsBeans.size();
        else
            return 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page's root view itself, so identity comparison is enough.
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes every notifyDataSetChanged throw away and rebuild all current pages.
        return POSITION_NONE;
    }


    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        container.removeView(view);
    }


    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // A new holder and controller are made for every page, so no player state carries from one
        // instantiation to the next.
        MyHolder holder = new MyHolder(View.inflate(context, R.layout.fly_card_item, null));
        CustomControllerForNiceVideo customControllerForNiceVideo = new CustomControllerForNiceVideo(context);
        holder.setController(customControllerForNiceVideo);
        NewsBean newsBean = newsBeans.get(position);
        String[] imgs = newsBean.getImgs();
        holder.title.setText(newsBean.getTitle());
        holder.content.setText(newsBean.getOutline());
        holder.setNid(newsBean.getNid());
        // Both codes must match for the video layout; a video item with no images still gets the
        // player, just without a cover image.
        if ("5".equals(newsBean.getType()) && "6".equals(newsBean.getRtype())) {
            if (imgs != null && imgs.length > 0) {
                Glide.with(context).load(newsBeans.get(position).getImgs()[0])
                        .placeholder(R.drawable.default_big_bg)
                        .into(holder.mController.imageView());
                holder.mController.setImageUrl(newsBeans.get(position).getImgs()[0]);
            }

            holder.mController.setTotalTime(newsBeans.get(position).getVideotime());
            holder.mController.setvideourl(newsBeans.get(position).getVideourl());

            holder.mController.setData(position,newsBeans.get(position).getNid(),newsBeans.get(position).getRtype(),newsBeans.get(position).getTid());
            holder.video.setUp(newsBeans.get(position).getVideourl(), null);

            holder.image.setVisibility(View.GONE);
            holder.video.setVisibility(View.VISIBLE);
            setCurControl(holder.mController);
            // Only the page at position 0 starts playback automatically.
            if (position == 0) {
                holder.mController.firstClickPlay();
            }
        } else {
            holder.image.setVisibility(View.VISIBLE);
            holder.video.setVisibility(View.GONE);
            if (imgs != null && imgs.length > 0) {
                String url = imgs[0];
                Glide.with(context).load(url).placeholder(R.drawable.default_big_bg)
                        .into(holder.image);
            } else {
                holder.image.setImageResource(R.drawable.default_big_bg);
            }

        }

        holder.clickView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Calls the listener without a null check, so it must be set with
                // setonItemClickListener before the pager shows cards.
                listener.doitemclick(v, position);
            }
        });
        container.addView(holder.view_fk);
        // The tag lets code holding only the page view get back its holder and controller.
        holder.view_fk.setTag(holder);

        return holder.view_fk;
    }

    /**
     * Holds the child views of one fly_card_item page; mController is only set through
     * setController, and nid holds the news nid, not the page index.
     */
    static class MyHolder {
        public View view_fk;
        public ImageView image;
        public TextView title;
        public TextView content;
        public RoundRectLayout clickView;
        public TextView xq;
        public CardView fly_card;
        public NiceVideoPlayer video;
        public CustomControllerForNiceVideo mController;
        public String nid;

        public MyHolder(View view) {
            view_fk = view;
            clickView = view.findViewById(R.id.ll_fk);
            clickView.setRound(30);
            fly_card = view.findViewById(R.id.fly_card);
            image = view.findViewById(R.id.iv_flycard_itme);
            title = view.findViewById(R.id.tv_flycard_itme_title);
            content = view.findViewById(R.id.tv_flycard_itme);
            xq = view.findViewById(R.id.tv_flycard_itme_xq);
            video = view.findViewById(R.id.nicevideoplay);
        }

        /**
         * Binds the controller to this page's player and sets the player type to TYPE_NATIVE.
         */
        public void setController(CustomControllerForNiceVideo customControllerForNiceVideo) {
            mController = customControllerForNiceVideo;
            video.setController(customControllerForNiceVideo);
            video.setPlayerType(NiceVideoPlayer.TYPE_NATIVE);
        }

        public CustomControllerForNiceVideo getmController() {
            return mController;
        }

        public String getNid() {
            return nid;
        }

        public void setNid(String nid) {
            this.nid = nid;
        }
    }


}
