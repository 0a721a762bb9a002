/*
 * Base screen for item detail views: it themes a collapsing app bar, fades a backdrop and the
 * toolbar title as the bar scrolls, and builds an action panel of share, favorite, like and
 * comment buttons. Subclasses supply getController and set fields such as itemId, viewPager and
 * imageUrl, which this class only reads. init, or initListeners, must run before initAppBar so the
 * buttons receive the click listeners, and toolbar must already be bound by the generated view
 * binder. onStart restores the saved favorite state and requests the like count. Comment posting
 * and the comment button both reach the comments tab by looking up its upper-cased title in a
 * TabPagerAdapter.
 */
package com.zalralor.framework;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.inthecheesefactory.thecheeselibrary.fragment.support.v4.app.bus.ActivityResultBus;
import com.inthecheesefactory.thecheeselibrary.fragment.support.v4.app.bus.ActivityResultEvent;
import com.zalralor.config.ConfigManager;
import com.zalralor.config.ThemeManager;
import com.zalralor.devpackage.PhotoViewActivity;
import com.zalralor.devpackage.comments.CommentsListFragment;
import com.zalralor.ga.GAScreen;
import com.zalralor.ga.GATrackingHelper;
import com.zalralor.helpers.App;
import com.zalralor.helpers.GraphicsHelper;
import com.zalralor.helpers.PreferenceManager;
import com.zalralor.helpers.Strings;
import com.zalralor.helpers.TwitterHelper;
import com.zalralor.helpers.Utils;
import com.zalralor.useractions.OnFavoriteClickListener;
import com.zalralor.useractions.OnLikeClickListener;
import com.zalralor.useractions.OnShareClickListener;
import com.zalralor.useractions.OnUserActionCommentPost;
import com.zalralor.useractions.OnUserActionFavorite;
import com.zalralor.useractions.OnUserActionLiked;
import com.zalralor.views.ActionButton;
import com.zalralor.views.ActionPanel;
import com.zalralor.views.ToolbarView;

import net.manageapps.app_97309.R;

import java.util.ArrayList;

public abstract class BaseDetailMvpActivity<V extends BaseMvpView, P extends BaseMvpPresenter<V>>
        extends BaseMvpActivity<V, P>
        implements OnUserActionLiked, OnUserActionCommentPost {

    /**
     * Alpha out of 255 for the blurred header drawable, so 80 leaves it about 31 percent opaque.
     */
    public static final int ALPHA = 80;
    /**
     * Alpha out of 255 for the collapsing toolbar background; 153 gives 60 percent opacity over
     * the navigation bar colour.
     */
    public static final int BG_ALPHA = 153;
    /**
     * Radius handed to GraphicsHelper.blur when the header image is transformed.
     */
    public static final int BLUR_RADIUS = 5;

    /**
     * Read by getGuid and captured by the listeners when initListeners first builds them, so it
     * must be set before then.
     */
    protected String itemId;
    protected String guid;
    protected String title;
    protected String imageUrl;
    protected PreferenceManager prefMan;
    protected ConfigManager confMan;
    protected String commentType;

    protected ViewPager viewPager;
    protected TabLayout tabLayout;
    protected RelativeLayout itemDataLayout;
    protected ImageView thumbnailIV;
    protected TextView titleTV;
    protected TextView descriptionTV;
    protected TextView additionalInfoTV;
    protected View buyButton;
    protected ActionPanel actionPanel;
    protected ActionButton actionShare;
    protected ActionButton actionFavorite;
    protected ActionButton actionLike;
    protected ActionButton actionComment;

    protected AppBarLayout appBarLayout;

    protected CollapsingToolbarLayout collapsingToolBar;
    /**
     * Shared with the offset listener: true once the title fade-in has started for the current
     * collapse, so the animation is not restarted on every offset event.
     */
    private boolean isToolbarTextAppearing;

    /**
     * Filled by the generated view binder; initCollapsingEffects dereferences it, so binding has
     * to happen before initAppBar.
     */
    @BindView(R.id.toolbar_view)
    protected ToolbarView toolbar;


    /**
     * Each listener is created once by initListeners; the share listener is also run from
     * onActivityResult after the age gate check.
     */
    protected OnShareClickListener shareClickListener;
    protected OnFavoriteClickListener favoriteClickListener;
    protected OnLikeClickListener likeClickListener;

    protected LinearLayout linearLayout;

    public abstract String getController();

    protected void getDetail(){
    }

    /**
     * prefMan and confMan are assigned only here, and onStart and onActivityResult read prefMan
     * later. A second ConfigManager.get is tried when the first returns null.
     */
    protected void initConfigManager() {
        prefMan = PreferenceManager.get();
        confMan = ConfigManager.get();
        if (confMan == null) {
            confMan = ConfigManager.get();
        }
    }

    /**
     * Looks up and themes the header views, then wires the collapsing effects and the action
     * panel; permanentTitle keeps the toolbar title visible and recolours it instead of fading it.
     */
    protected void initAppBar(boolean permanentTitle){
        tabLayout = (TabLayout) findViewById(R.id.tabs);

        appBarLayout = (AppBarLayout) findViewById(R.id.appbar);

        collapsingToolBar = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar);
        int color = ThemeManager.get().getColor(R.string.K_NAVIGATION_BAR_BG_COLOR);
        // Keeps the navigation bar RGB but replaces its alpha with BG_ALPHA.
        collapsingToolBar.setBackgroundColor(Color.argb(BG_ALPHA, Color.red(color), Color.green(color), Color.blue(color)));

        itemDataLayout = (RelativeLayout) findViewById(R.id.item_data_layout);
        thumbnailIV = (ImageView) findViewById(R.id.thumbnail_iv);
        // The header text and image views are null-checked, so a layout may leave them out;
        // collapsingToolBar and appBarLayout are used without such checks.
        if (thumbnailIV != null) {
            thumbnailIV.setOnClickListener(showPhotoClickListener);
        }

        titleTV = (TextView) findViewById(R.id.news_title);
        descriptionTV = (TextView) findViewById(R.id.news_date);
        additionalInfoTV = (TextView) findViewById(R.id.add_info);


        if (titleTV != null) {
            titleTV.setTextColor(ThemeManager.get().getColor(R.string.K_HEADER_TITLE_COLOR));
            titleTV.setLinkTextColor(ThemeManager.get().getColor(R.string.K_ACCENT_TEXT_COLOR));
        }
        if (descriptionTV != null) {
            descriptionTV.setTextColor(ThemeManager.get().getColor(R.string.K_HEADER_SUBTITLE_COLOR));
        }
        if (additionalInfoTV != null) {
            additionalInfoTV.setTextColor(ThemeManager.get().getColor(R.string.K_HEADER_SUBTITLE_COLOR));
        }

        linearLayout = (LinearLayout) findViewById(R.id.linear_layout);

        initCollapsingEffects(permanentTitle);

        initActionPanel();
    }

    /**
     * Values are read at click time, so the current imageUrl and title are passed to
     * PhotoViewActivity, with an empty id.
     */
    private View.OnClickListener showPhotoClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent preview = new Intent(App.get(), PhotoViewActivity.class);
            preview.putExtra("thumbnail", imageUrl);
            preview.putExtra("id", "");
            preview.putExtra("title", title);
            startActivity(preview);
        }
    };

    /**
     * Reloads the comments list only if the pager uses a TabPagerAdapter and the tab titled with
     * the upper-cased comments string holds a CommentsListFragment; otherwise nothing happens.
     */
    @Override
    public void onCommentPostedSuccessfully(String commentBody) {
        ViewPager pager = getViewPager();
        if (pager != null && pager.getAdapter() != null && pager.getAdapter() instanceof TabPagerAdapter) {
            Fragment fragment = ((TabPagerAdapter) pager.getAdapter()).getFragmentByTitle(getString(R.string.comments).toUpperCase());
            if (fragment != null && fragment instanceof CommentsListFragment) {
                ((CommentsListFragment) fragment).getComments(true, false);
            }
        }
    }

    /**
     * Without an action panel no buttons are created and the action button fields stay null, which
     * onStart, onLikedSuccess and updateCommentsCount check for.
     */
    protected void initActionPanel() {
        actionPanel = (ActionPanel) findViewById(R.id.action_panel);
        if (actionPanel != null) {
            initGeneralButtons();
            setUpActionPanel();
        }
    }

    protected void setUpActionPanel() {
        initConfigManager();
        // Buttons keep a fixed order of share, favorite, like, comment, with share and comment
        // dropped when their features are off; with sharing off and comments on, the panel gets
        // favorite, like, comment.
        ArrayList<ActionButton> buttons = new ArrayList<>();
        if(confMan.isSharingFeatureEnabled()){
            buttons.add(actionShare);
        }
        buttons.add(actionFavorite);
        buttons.add(actionLike);
        if(confMan.isCommentFeatureEnabled()){
            buttons.add(actionComment);
        }
        actionPanel.setUpActionButtons(buttons.toArray(new ActionButton[0]));
    }

    /**
     * The listener fields are passed by their value at this moment, so if initListeners has not
     * run yet the buttons get null listeners and later assignment does not reach them.
     */
    protected void initGeneralButtons() {
        actionShare = actionPanel.createDefaultActionButton(ActionButton.Type.SHARE, shareClickListener);
        actionFavorite = actionPanel.createDefaultActionButton(ActionButton.Type.FAVORITE, favoriteClickListener);
        actionLike = actionPanel.createDefaultActionButton(ActionButton.Type.LIKE, likeClickListener);
        // The comment button records the tap, then switches to the comments tab and opens its
        // keyboard; only tracking happens when the pager lacks a TabPagerAdapter or no tab carries
        // the comments title.
        actionComment = actionPanel.createDefaultActionButton(ActionButton.Type.COMMENT,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        GATrackingHelper.trackComment(GATrackingHelper.getDetailScreenByController(getController()));
                        ViewPager pager = getViewPager();
                        if (pager != null && pager.getAdapter() != null && pager.getAdapter() instanceof TabPagerAdapter) {
                            int position = ((TabPagerAdapter) pager.getAdapter()).getPositionByTitle(getString(R.string.comments).toUpperCase());
                            if (position != -1) {
                                // Marks only the target tab's custom view as selected; every tab
                                // needs a custom view here, since getCustomView returns null
                                // otherwise.
                                for (int i = 0; i < tabLayout.getTabCount(); i++) {
                                    tabLayout.getTabAt(i).getCustomView().setSelected(i == position);
                                }
                                tabLayout.getTabAt(position).select();
                                pager.setCurrentItem(position);
                                Fragment fragment = ((TabPagerAdapter) pager.getAdapter()).getFragmentByTitle(getString(R.string.comments).toUpperCase());
                                if (fragment != null && fragment instanceof CommentsListFragment) {
                                    ((CommentsListFragment) fragment).showKeyboard();
                                }
                            }
                        }
                    }
                });
    }

    private void initCollapsingEffects(final boolean permanentTitle) {
        // With both scrims cleared, colour changes come only from fadingBackdrop and the offset
        // listener below.
        collapsingToolBar.setContentScrim(null);
        collapsingToolBar.setStatusBarScrim(null);

        final View fadingBackdrop = collapsingToolBar.findViewById(R.id.fading_backdrop);
        fadingBackdrop.setBackgroundColor(ThemeManager.get().getColor(R.string.K_NAVIGATION_BAR_BG_COLOR));

        final TextView toolbarTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);

        if (permanentTitle) {
            toolbarTitle.setTextColor(ThemeManager.get().getColor(R.string.K_ACTION_PANEL_ICON_COLOR));
        } else {
            // A non-permanent title starts hidden and fades in only once the bar is fully
            // collapsed.
            toolbarTitle.setAlpha(0);
            toolbarTitle.setTextColor(ThemeManager.get().getColor(R.string.K_NAVIGATION_BAR_TITLE_COLOR));
        }

        toolbar.setBg(new ColorDrawable(Color.TRANSPARENT));
        toolbar.setIconsColor(ThemeManager.get().getColor(R.string.K_ACTION_PANEL_ICON_COLOR));

        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            // isShow remembers whether the last handled offset was fully collapsed, so the
            // expanded styling is applied once on leaving that state rather than on every scroll
            // event.
            boolean isShow = false;
            int scrollRange = -1;

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                int toolBarHeight = toolbar.getMeasuredHeight();
                int appBarHeight = appBarLayout.getMeasuredHeight();

                // f runs from 255 when fully expanded down to 0 when only the toolbar remains, so
                // the backdrop alpha rises from 0 to 255; with an app bar of 600, a toolbar of 100
                // and an offset of -250, f is 250/500*255 = 127.5, rounded to 128, giving alpha
                // 127.
                float f = (appBarHeight - toolBarHeight + verticalOffset) / (float) (appBarHeight - toolBarHeight) * 255;
                fadingBackdrop.getBackground().setAlpha(255 - Math.round(f));
                fadingBackdrop.setVisibility(View.VISIBLE);

                scrollRange = appBarLayout.getTotalScrollRange();

                // verticalOffset is 0 when expanded and reaches minus the total scroll range when
                // collapsed, so a sum of zero means fully collapsed.
                if (scrollRange + verticalOffset == 0) {
                    if (permanentTitle) {
                        isToolbarTextAppearing = false;
                        toolbarTitle.setTextColor(ThemeManager.get().getColor(R.string.K_NAVIGATION_BAR_TITLE_COLOR));
                    }
                    else {
                        // The 500 ms fade-in starts only on the first collapsed event; later
                        // events in the same collapse leave it running.
                        if (!isToolbarTextAppearing) {
                            toolbarTitle.animate().alpha(1).setDuration(500);
                        }
                        isToolbarTextAppearing = true;
                    }

                    toolbar.setIconsColor(ThemeManager.get().getColor(R.string.K_NAVIGATION_BAR_ICON_COLOR));
                    toolbar.setBg(ThemeManager.FACTORY.newActionBarBackground(false));
                    isShow = true;
                } else if (isShow) {
                    isToolbarTextAppearing = false;
                    if (permanentTitle) {
                        toolbarTitle.setTextColor(ThemeManager.get().getColor(R.string.K_ACTION_PANEL_ICON_COLOR));
                    } else {
                        toolbarTitle.animate().alpha(0).setDuration(250);
                    }

                    toolbar.setIconsColor(ThemeManager.get().getColor(R.string.K_ACTION_PANEL_ICON_COLOR));
                    toolbar.setBg(new ColorDrawable(Color.TRANSPARENT));
                    isShow = false;
                }
            }
        });

    }

    /**
     * initListeners runs first because likeClickListener is dereferenced at the end;
     * actionFavorite exists only with an action panel, and then setUpActionPanel has already set
     * prefMan.
     */
    @Override
    protected void onStart() {
        super.onStart();


        initListeners();
        // The favorite flag is a boolean preference keyed by the literal prefix, the controller
        // and getGuid, with underscore pieces between them.
        String favKey = Strings.build("favortie", "_", getController(), "_", getGuid());
        if (actionFavorite != null) {
            actionFavorite.setSelected(prefMan.getBoolean(favKey));
        }

        // This activity was passed to the like listener as its OnUserActionLiked callback, which
        // is how onLikedSuccess is reached.
        likeClickListener.getLikesCount();
    }

    /**
     * Handles Activity Result triggered from any attached/containing fragments
     */
    @SuppressLint("NewApi")
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Request code 140 goes only to TwitterHelper; the switch below is in the else branch and
        // so never sees it.
        if (requestCode == 140) {
            TwitterHelper.proceedTwitterOperation(requestCode, resultCode, intent);
        } else {
            switch (requestCode) {
                case 216:
                    // Request code 216 runs the share only when the stored age_gate preference
                    // equals passed and the result code is 7; other outcomes are dropped without
                    // forwarding, and calling equals on the literal makes a null preference simply
                    // fail.
                    if ("passed".equals(prefMan.getString("age_gate"))) {
                        if (resultCode == 7) {
                            shareClickListener.execute();
                        }
                    }
                    break;

                // Other codes are queued as events on ActivityResultBus rather than handled here.
                default:
                    ActivityResultBus.getInstance().postQueue(
                            new ActivityResultEvent(requestCode, resultCode, intent));
            }
        }
    }

    /**
     * Returns itemId; the guid field is not read by this getter.
     */
    public String getGuid() {
        return itemId;
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    /**
     * Share type handed to OnShareClickListener; an override takes effect only if in place before
     * initListeners first builds that listener.
     */
    protected String getShareType() {
        return "app";
    }

    public int getItemType() {
        return 0;
    }

    public String getCommentType() {
        return commentType;
    }

    /**
     * Shrinks the app bar by the tab height and hides the tabs, e.g. 300 minus 48 gives 252. Both
     * heights must be fixed sizes in the layout params; the match and wrap constants are negative
     * and would skew the result.
     */
    protected void hideTabLayout() {
        int tabLayoutHeight = tabLayout.getLayoutParams().height;
        int appBarInitialHeight = appBarLayout.getLayoutParams().height;

        CoordinatorLayout.LayoutParams appBarLayoutParams = new CoordinatorLayout.LayoutParams(CoordinatorLayout.LayoutParams.FILL_PARENT, appBarInitialHeight - tabLayoutHeight);

        appBarLayout.setLayoutParams(appBarLayoutParams);

        tabLayout.setVisibility(View.GONE);
    }

    protected void showGradient() {
        findViewById(R.id.gradient_layout).setVisibility(View.VISIBLE);
    }

    /**
     * Waits for a global layout so the layout heights are in place, then loads url through Glide,
     * blurs it to the device width and the app bar height minus the tabs, and sets the result as
     * the app bar background at alpha ALPHA. Nothing is scheduled if the observer is no longer
     * alive.
     */
    protected void setBlurredHeaderImage(final String url) {

        ViewTreeObserver vto = appBarLayout.getViewTreeObserver();
        if (vto.isAlive()) {
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Removed at once so each call triggers a single load.
                    appBarLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    int appBarHeight = appBarLayout.getLayoutParams().height;
                    int tabsHeight = 0;
                    // Tab height is subtracted only with more than one tab; an app bar of 400 with
                    // three tabs 48 high gives a drawable height of 352.
                    if (tabLayout.getTabCount() > 1) {
                        tabsHeight = tabLayout.getLayoutParams().height;
                    }

                    final int drawableHeight = appBarHeight - tabsHeight;
                    final int tabsHeightFinal = tabsHeight;

                    Glide
                            .with(App.get())
                            .load(url)
                            .centerCrop()
                            .skipMemoryCache(true)
                            .diskCacheStrategy(DiskCacheStrategy.RESULT)
                            .bitmapTransform(new BitmapTransformation(App.get()) {

                                @Override
                                protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
                                    return GraphicsHelper.blur(App.get(), toTransform, BLUR_RADIUS, Utils.getDeviceWidth(), drawableHeight, 0, tabsHeightFinal);
                                }

                                @Override
                                public String getId() {
                                    // Glide keys the transformed result by this id, so including
                                    // both heights keeps cached blurs of different sizes apart,
                                    // e.g. url#352-48.
                                    return url + "#" + drawableHeight + "-" + tabsHeightFinal;
                                }
                            })
                            .into(new SimpleTarget<GlideDrawable>() {
                                @Override
                                public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                                    resource.setAlpha(ALPHA);
                                    appBarLayout.setBackground(resource);
                                }
                            });
                }
            });
        }


    }

    /**
     * Animates the app bar open when flag is true and closed when false.
     */
    public void expandAppbarLayout(boolean flag) {
        appBarLayout.setExpanded(flag, true);
    }

    protected void init() {
        initListeners();
    }

    @Override
    public void onLikedSuccess(int likesCount, boolean isLiked) {
        if (actionLike != null) {
            actionLike.setCounterValue(likesCount + "");
            actionLike.setSelected(isLiked);
            actionLike.setCounterVisible(likesCount > 0);
        }
    }

    /**
     * Each listener is built only once, capturing getGuid, getController and getShareType at that
     * moment; init and onStart both call this, and once all three exist further calls change
     * nothing.
     */
    private void initListeners() {
        if (shareClickListener == null) {
            GAScreen screen = GATrackingHelper.getDetailScreenByController(getController());
            shareClickListener = new OnShareClickListener(this, getGuid(), getShareType(), screen);
        }

        if (favoriteClickListener == null) {
            favoriteClickListener = new OnFavoriteClickListener(this, getGuid(), getController(), new OnUserActionFavorite() {
                @Override
                public void onFavoriteSuccess(boolean isFavorite) {
                    // Uses actionFavorite without a null check, so it relies on the action panel
                    // having created it.
                    actionFavorite.setSelected(isFavorite);
                }
            });
        }

        if (likeClickListener == null) {
            likeClickListener = new OnLikeClickListener(this, getGuid(), getController(), this);
        }
    }

    /**
     * Same rule as likes: hidden when the count is zero or less, and ignored when there is no
     * comment button.
     */
    public void updateCommentsCount(int commentsCount) {
        if (actionComment != null) {
            actionComment.setCounterValue(commentsCount + "");
            actionComment.setCounterVisible(commentsCount > 0);
        }
    }
}
