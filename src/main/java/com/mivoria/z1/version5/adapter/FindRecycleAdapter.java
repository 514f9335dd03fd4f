/*
 * Builds a four-row discovery page on a staggered-grid list: a top image banner, a recommendation
 * banner with a title, a "latest" article list and a "pdg" article list, in that order.
 * getItemCount and getItemViewType fix the rows at positions 0 to 3, onCreateViewHolder inflates a
 * full-width row for each type, and onBindViewHolder fills each row from the single FindEntity set
 * through setAllDevicebean. The two article rows hold their own vertical RecyclerView, and item
 * clicks in it are passed on to the listener set with setmOnItemClickListener. Banner taps and
 * "see all" taps start activities directly. Until setAllDevicebean supplies data, the rows are
 * created but left unfilled.
 */
package com.mivoria.z1.version5.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.bumptech.glide.Glide;
import com.lorreno.demo.business.entity.ChannelInfo;
import com.mivoria.z1.R;
import com.mivoria.z1.database.entity.entity5.FindEntity;
import com.mivoria.z1.database.entity.entitya2.TimeSetEntity;
import com.mivoria.z1.fragment.person.WebViewActivity;
import com.mivoria.z1.listener.NoDoubleClickListener;
import com.mivoria.z1.listener.OnRecyclerClickListener;
import com.mivoria.z1.utils.SharedpreferencesUtil;
import com.mivoria.z1.version5.find.BannerViewPager;
import com.mivoria.z1.version5.find.FindDetailActivity;
import com.mivoria.z1.version5.weidget.BaseFragmentPagerAdapter;
import com.mivoria.z1.version5.weidget.MyStaggerGrildLayoutManger;

import java.util.ArrayList;
import java.util.List;

public class FindRecycleAdapter extends RecyclerView.Adapter {
    private final Context mContext;
    private int count = 1;
    private RecyclerView recyclerView;
    /**
     * Receives item clicks from both nested article lists. The position it gets is the index
     * inside the inner list, and the same callback serves the latest and the pdg rows. While it is
     * null, clicks are dropped.
     */
    private OnRecyclerClickListener mOnItemClickListener;
    /**
     * onCreateViewHolder picks the layout by comparing against these view type values, and
     * getItemViewType returns them, so they must stay distinct.
     */
    private int TYPE_TOP = 1;
    private List<Integer> mHeights = new ArrayList<>();
    private int TYPE_RECOMMEND = 2;
    private int TYPE_LATEST = 3;
    private int TYPE_PDG = 4;
    private BaseFragmentPagerAdapter mExamplePagerAdapter;
    private LayoutInflater inflater;
    private boolean isShowSafeControl = false;
    private String safeSwitch = "";
    /**
     * Holds the most recently created recommend row view; each new recommend holder replaces it.
     */
    private View changeHeightView;
    private String picUrl = SharedpreferencesUtil.get("weatherpicurl", "");
    private List<String> mStringList = new ArrayList<>();
    private List<ChannelInfo> mChannelInfoList;
    private FragmentManager manager;
    private FindArticleAdapter findArticleAdapter;
    /**
     * Single data source for every row. It is replaced by setAllDevicebean and read again on each
     * bind, so rows show whichever entity was set last.
     */
    private FindEntity findEntity;
    private List<TimeSetEntity.ObjEntity> mHomeCategories;
    private MyStaggerGrildLayoutManger mystager;

    public void setmOnItemClickListener(OnRecyclerClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }


    /**
     * The inflater is built once from the given context and reused for every row. The same context
     * is later used to start activities and for Glide.
     */
    public FindRecycleAdapter(FragmentManager manager, Context context) {
        this.mContext = context;
        this.manager = manager;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating with the parent yields layout params generated by the RecyclerView's layout
        // manager, so the cast to StaggeredGridLayoutManager.LayoutParams holds only when the list
        // uses a staggered grid. setFullSpan makes each row stretch across all columns instead of
        // filling one.
        if (viewType == TYPE_TOP) {
            View view = inflater.inflate(R.layout.fragment_top_banner, parent, false);
            StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams)
                    view.getLayoutParams();
            layoutParams.setFullSpan(true);
            view.setLayoutParams(layoutParams);
            return new TypeTopsliderHolder(view);
        } else if (viewType == TYPE_RECOMMEND) {
            changeHeightView = inflater.inflate(R.layout.item_recommend, parent, false);
            StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams)
                    changeHeightView.getLayoutParams();
            layoutParams.setFullSpan(true);
            changeHeightView.setLayoutParams(layoutParams);
            return new TypeRecommendHolder(changeHeightView);
        } else if (viewType == TYPE_LATEST) {
            View view = inflater.inflate(R.layout.item_latest, parent, false);
            StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams)
                    view.getLayoutParams();
            layoutParams.setFullSpan(true);
            view.setLayoutParams(layoutParams);
            return new TypeLatestHolder(view);
        } else if (viewType == TYPE_PDG) {
            View view = inflater.inflate(R.layout.item_pdg, parent, false);
            StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams)
                    view.getLayoutParams();
            layoutParams.setFullSpan(true);
            view.setLayoutParams(layoutParams);
            return new TypePDGHolder(view);
        } else {
            View view = inflater.inflate(R.layout.fragment_weather, parent, false);
            StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams)
                    view.getLayoutParams();
            layoutParams.setFullSpan(true);
            view.setLayoutParams(layoutParams);
            return new TypeTopsliderHolder(view);
        }
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Dispatch is on the holder class, not the position. A holder from the fallback branch is
        // also a TypeTopsliderHolder and is filled as a banner.
        if (holder instanceof TypeTopsliderHolder) {
            // getData() is dereferenced without a null check, so a FindEntity with null data
            // throws. Each section is skipped while its own list is null, and the recommend row
            // also while its list is empty.
            if (findEntity != null) {
                if (findEntity.getData().getSlideshow() != null) {
                    initslider((TypeTopsliderHolder) holder, findEntity.getData().getSlideshow());
                }
            }
        } else if (holder instanceof TypePDGHolder) {
            if (findEntity != null) {
                if (findEntity.getData().getPdg() != null) {
                    initPDG((TypePDGHolder) holder);


                }
            }

        } else if (holder instanceof TypeRecommendHolder) {
            if (findEntity != null) {
                if (findEntity.getData().getRecommend() != null && !findEntity.getData().getRecommend().isEmpty()) {
                    initRecommend((TypeRecommendHolder) holder, findEntity.getData().getRecommend());

                }
            }
        } else if (holder instanceof TypeLatestHolder) {
            if (findEntity != null) {
                if (findEntity.getData().getLatest() != null) {
                    initLatest((TypeLatestHolder) holder);

                }
            }
        }
    }


    @Override
    public int getItemViewType(int position) {
        // Position 0 is the top banner, 1 the recommend row, 2 the latest list and 3 the pdg list.
        // Because getItemCount returns 4, the closing return is the only case left for any other
        // position.
        if (position == 0) {
            return TYPE_TOP;

        } else if (position == 1) {
            return TYPE_RECOMMEND;
        } else if (position == 2) {
            return TYPE_LATEST;
        } else if (position == 3) {
            return TYPE_PDG;
        }
        return TYPE_TOP;
    }

    /**
     * Rebuilds the nested list on every bind: a new vertical LinearLayoutManager and a new
     * FindArticleAdapter given the whole entity and the mode argument 1, where initLatest passes
     * 0.
     */
    private void initPDG(TypePDGHolder typePDGHolder) {
        LinearLayoutManager mLayoutManager =
                new LinearLayoutManager(mContext);
        mLayoutManager.setOrientation(RecyclerView.VERTICAL);
        typePDGHolder.rvtype.setLayoutManager(mLayoutManager);
        // initPDG and initLatest both overwrite the findArticleAdapter field, so it refers to
        // whichever of the two rows was bound last.
        findArticleAdapter = new FindArticleAdapter(mContext, findEntity, 1);
        typePDGHolder.rvtype.setAdapter(findArticleAdapter);
        findArticleAdapter.notifyDataSetChanged();
        // The anonymous listener reads mOnItemClickListener at click time, so a listener set after
        // binding still receives clicks.
        findArticleAdapter.setmOnItemClickListener(new OnRecyclerClickListener() {
            @Override
            public void onClick(View view, int postion) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onClick(view, postion);
                }
            }
        });

        typePDGHolder.seeAllTv.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // Starting an activity from the application context requires
                // FLAG_ACTIVITY_NEW_TASK. The "platform" extra carries "pdg" here and "latest" in
                // initLatest, which tells the two see-all entries apart.
                Intent intent = new Intent(mContext, FindDetailActivity.class);
                intent.putExtra("platform", "pdg");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.getApplicationContext().startActivity(intent);

            }
        });

    }

    /**
     * Same steps as initPDG, but with mode 0 and the "latest" platform extra.
     */
    private void initLatest(TypeLatestHolder typePDGHolder) {
        LinearLayoutManager mLayoutManager =
                new LinearLayoutManager(mContext);
        mLayoutManager.setOrientation(RecyclerView.VERTICAL);
        typePDGHolder.rvtype.setLayoutManager(mLayoutManager);
        findArticleAdapter = new FindArticleAdapter(mContext, findEntity, 0);
        typePDGHolder.rvtype.setAdapter(findArticleAdapter);
        findArticleAdapter.notifyDataSetChanged();
        findArticleAdapter.setmOnItemClickListener(new OnRecyclerClickListener() {
            @Override
            public void onClick(View view, int postion) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onClick(view, postion);
                }

            }
        });

        typePDGHolder.seeAllTv.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                Intent intent = new Intent(mContext, FindDetailActivity.class);
                intent.putExtra("platform", "latest");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.getApplicationContext().startActivity(intent);

            }
        });
    }


    /**
     * Builds the top banner from the slideshow cover images in list order, so a banner position
     * indexes straight back into data for the tapped slide's link and title. An empty list leaves
     * the banner unconfigured.
     */
    private void initslider(TypeTopsliderHolder typeStoreOneholder, final List<FindEntity.DataBean.SlideshowBean> data) {

        RelativeLayout mRelativeLayout = typeStoreOneholder.mRelativeLayout;

        if (data != null && data.size() != 0) {
            List<String> list = new ArrayList();
            list.clear();
            for (int i = 0; i < data.size(); i++) {
                list.add(data.get(i).getCoverImg());
            }
            typeStoreOneholder.mTopBanner.initBanner(list, true)
                    .addPageMargin(0, 0)
                    .addPoint(3)
                    .addPointBottom(6)
                    .addStartTimer(8)
                    .addRoundCorners(4)
                    .finishConfig()
                    .addBannerListener(new BannerViewPager.OnClickBannerListener() {
                        @Override
                        public void onBannerClick(int position) {
                            // Passes the tapped slide's linkUrl and title to WebViewActivity. The
                            // new-task flag is needed because the activity is started through the
                            // application context.
                            Intent intent = new Intent(mContext, WebViewActivity.class);
                            intent.putExtra("platform", "find");
                            intent.putExtra("linkUrl", data.get(position).getLinkUrl());
                            intent.putExtra("title", data.get(position).getTitle());
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            mContext.getApplicationContext().startActivity(intent);
                        }
                    });

        }

    }

    /**
     * Follows the same pattern as the top slider, using cover images from the recommend list in
     * order. This banner also gets a page change listener, and the configuration chain ends with
     * stopTimer(). For example, with three items, turning to page 2 sets the title to
     * recommend.get(2).getTitle().
     */
    private void initRecommend(TypeRecommendHolder typeRecommendHolder, final List<FindEntity.DataBean.RecommendBean> recommend) {
        List<String> list = new ArrayList<>();
        list.clear();
        for (int i = 0; i < recommend.size(); i++) {
            list.add(recommend.get(i).getCoverImg());
        }
        // Requires a non-empty list: the caller skips null and empty lists. The title starts at
        // the first entry and is then kept in step with the visible
        // page.
        typeRecommendHolder.tv_title.setText(recommend.get(0).getTitle());

        typeRecommendHolder.banner.initBanner(list, true)
                .addPageMargin(10, 50)
                .addRoundCorners(4)
                .finishConfig()
                .addBannerListener(new BannerViewPager.OnClickBannerListener() {
                    @Override
                    public void onBannerClick(int position) {

                        Intent intent = new Intent(mContext, WebViewActivity.class);
                        intent.putExtra("platform", "find");
                        intent.putExtra("linkUrl", recommend.get(position).getLinkUrl());
                        intent.putExtra("title", recommend.get(position).getTitle());
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mContext.getApplicationContext().startActivity(intent);


                    }
                })
                .onBannerChangeListener(new BannerViewPager.OnBannerChangeListener() {
                    @Override
                    public void onBannerChange(int position) {
                        // Banner positions are used directly as list indices, which relies on the
                        // banner reporting indices from 0 to recommend.size() - 1.
                        typeRecommendHolder.tv_title.setText(recommend.get(position).getTitle());
                    }
                }).stopTimer();


    }


    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Keeps the attached RecyclerView. A typed reference to its layout manager is kept only
        // when that manager is a MyStaggerGrildLayoutManger; otherwise mystager stays as it was.
        this.recyclerView = recyclerView;
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof MyStaggerGrildLayoutManger) {
            mystager = (MyStaggerGrildLayoutManger) layoutManager;
        }
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Pause image loading while the list is settling after a fling
                if (newState == RecyclerView.SCROLL_STATE_SETTLING) {
                    Glide.with(mContext).pauseRequests();
                } else {
                    Glide.with(mContext).resumeRequests();
                }
            }
        });


    }

    /**
     * Replaces the shared entity and rebinds all four rows. With null, each bind branch skips its
     * row, so nothing in the rows is updated.
     */
    public void setAllDevicebean(FindEntity findEntity) {
        this.findEntity = findEntity;
        this.notifyDataSetChanged();
    }


    @Override
    public int getItemCount() {
        // The row count is constant, so all four rows exist before any data is set and their
        // holders are then bound empty.
        return 4;
    }




    /**
     * Used for the pdg row. It looks up the same view ids as TypeLatestHolder, each inside its own
     * layout.
     */
    public class TypePDGHolder extends RecyclerView.ViewHolder {

        RecyclerView rvtype;
        TextView seeAllTv;

        public TypePDGHolder(View view) {
            super(view);
            rvtype = view.findViewById(R.id.rv_homepageradapter_artist);
            seeAllTv = view.findViewById(R.id.tv_see_all);

        }
    }


    public class TypeRecommendHolder extends RecyclerView.ViewHolder {

        TextView tv_title;
        BannerViewPager banner;

        public TypeRecommendHolder(View view) {
            super(view);
            tv_title = view.findViewById(R.id.tv_title);
            banner = view.findViewById(R.id.banner);
        }
    }

    public class TypeLatestHolder extends RecyclerView.ViewHolder {

        RecyclerView rvtype;
        TextView seeAllTv;

        public TypeLatestHolder(View view) {
            super(view);
            rvtype = view.findViewById(R.id.rv_homepageradapter_artist);
            seeAllTv = view.findViewById(R.id.tv_see_all);
        }
    }


    /**
     * Used for the top banner row and for the fallback layout in onCreateViewHolder.
     */
    public class TypeTopsliderHolder extends RecyclerView.ViewHolder {

        RelativeLayout mRelativeLayout;
        BannerViewPager mTopBanner;

        public TypeTopsliderHolder(View view) {
            super(view);


            mRelativeLayout = view.findViewById(R.id.rl_bg_pic);
            mTopBanner = view.findViewById(R.id.cb_top_banner);
        }
    }

}
