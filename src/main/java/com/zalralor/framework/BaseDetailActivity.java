/*
 * Builds the shared detail screen: a collapsing app bar whose toolbar changes from transparent to
 * themed as it collapses, an optional faded or blurred header image, and an action panel of share,
 * favorite, like and comment buttons. init() creates the three click listeners and initAppBar()
 * later hands them to the buttons, so init() must run first or the buttons get null listeners. The
 * inherited toolbarButtons list is shared state: every view added to it is recolored by
 * setIconsColor on each collapse and expand. Activity results are split between Twitter handling,
 * the age gate share retry and the ActivityResultBus.
 */
package com.zalralor.framework;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.inthecheesefactory.thecheeselibrary.fragment.support.v4.app.bus.ActivityResultBus;
import com.inthecheesefactory.thecheeselibrary.fragment.support.v4.app.bus.ActivityResultEvent;
import com.zalralor.config.ThemeManager;
import com.zalralor.devpackage.PhotoViewActivity;
import com.zalralor.devpackage.comments.CommentsListFragment;
import com.zalralor.ga.GAAction;
import com.zalralor.ga.GAScreen;
import com.zalralor.ga.GATrackingHelper;
import com.zalralor.helpers.GraphicsHelper;
import com.zalralor.helpers.MoroToast;
import com.zalralor.helpers.Strings;
import com.zalralor.helpers.TwitterHelper;
import com.zalralor.helpers.Utils;
import com.zalralor.helpers.ViewBuilder;
import com.zalralor.useractions.OnFavoriteClickListener;
import com.zalralor.useractions.OnLikeClickListener;
import com.zalralor.useractions.OnShareClickListener;
import com.zalralor.useractions.OnUserActionCommentPost;
import com.zalralor.useractions.OnUserActionFavorite;
import com.zalralor.useractions.OnUserActionLiked;
import com.zalralor.views.ActionButton;
import com.zalralor.views.ActionPanel;

import net.manageapps.app_97309.R;

import java.util.ArrayList;

/**
 * Subclasses supply getController(), which keys favorites, likes, analytics screens and the
 * favorite preference.
 */
public abstract class BaseDetailActivity extends BaseActivity  implements
        OnUserActionLiked, OnUserActionCommentPost {

    protected OnShareClickListener shareClickListener;
    protected OnFavoriteClickListener favoriteClickListener;
    protected OnLikeClickListener likeClickListener;

    protected ImageView thumbnailIV;
    protected TextView titleTV;
    protected TextView descriptionTV;
    protected TextView additionalInfoTV;
    protected RelativeLayout itemDataLayout;
    protected LinearLayout linearLayout;

    /**
     * Blur radius passed to GraphicsHelper.blur when the blurred header image is requested.
     */
    public static final int BLUR_RADIUS = 5;
    /**
     * Drawable alpha on the 0–255 scale, so the loaded header image is drawn at about 80/255,
     * roughly 31% opacity.
     */
    public static final int ALPHA = 80;

    protected View buyButton;

    protected ActionButton actionLike;
    protected ActionButton actionFavorite;
    protected ActionButton actionShare;

    protected ActionButton actionComment;
    protected ActionPanel actionPanel;

    protected AppBarLayout appBarLayout;
    protected CollapsingToolbarLayout collapsingToolBar;
    protected ViewPager viewPager;
    protected TabLayout tabLayout;

    protected String guid;
    /**
     * True once the hidden title's fade-in has started, so repeated offset callbacks while fully
     * collapsed do not restart the animation.
     */
    private boolean isToolbarTextAppearing;

    /**
     * The header text views and thumbnail are optional and null-checked. The toolbar, collapsing
     * toolbar, app bar and fading backdrop are dereferenced without checks by
     * initCollapsingEffects, so every layout using this must contain them.
     */
    protected void initAppBar(boolean titleVisible) {
        initToolBar();
		tabLayout = (TabLayout) findViewById(R.id.tabs);
		appBarLayout = (AppBarLayout) findViewById(R.id.appbar);
		collapsingToolBar = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar);

        itemDataLayout = (RelativeLayout) findViewById(R.id.item_data_layout);
        thumbnailIV = (ImageView) findViewById(R.id.thumbnail_iv);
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
            descriptionTV.setTextColor(
                    ThemeManager.get().getColor(R.string.K_HEADER_SUBTITLE_COLOR));
        }
        if (additionalInfoTV != null) {
            additionalInfoTV.setTextColor(
                    ThemeManager.get().getColor(R.string.K_HEADER_SUBTITLE_COLOR));
        }

        linearLayout = (LinearLayout) findViewById(R.id.linear_layout);
        initCollapsingEffects(titleVisible);
        initActionPanel();
    }


    /**
     * Finds the comments tab by the uppercased localized "comments" string, so the adapter must
     * register that tab under exactly that uppercase title or no reload happens.
     */
    @Override
    public void onCommentPostedSuccessfully(String commentId) {
        // Reload comments list
        ViewPager viewPager = getViewPager();
        if (viewPager != null && viewPager.getAdapter() != null
                && viewPager.getAdapter() instanceof TabPagerAdapter) {
            Fragment fragment = ((TabPagerAdapter) viewPager.getAdapter())
                    .getFragmentByTitle(getString(R.string.comments).toUpperCase());
            if (fragment != null && fragment instanceof CommentsListFragment) {
                ((CommentsListFragment) fragment).getComments(true, false);
            }
        }
    }

	protected void initActionPanel() {
		actionPanel = (ActionPanel) findViewById(R.id.action_panel);
		if (actionPanel != null) {
			initGeneralButtons();
			setUpActionPanel();
		}
	}

	/**
	 * Adding the view to toolbarButtons makes it follow the collapse and expand color changes.
	 * When collapsingDetailsScreen is true, the created view must contain an
	 * R.id.icon_toolbar_button TextView.
	 */
	protected View addFontIconToToolBar(int textRID, boolean collapsingDetailsScreen) {
		View view = ViewBuilder.addFontIconToToolBar(toolbar, textRID);
		if (collapsingDetailsScreen) {
			TextView text = (TextView) view.findViewById(R.id.icon_toolbar_button);
			text.setTextColor(ThemeManager.get().getColor(R.string.K_ACTION_PANEL_ICON_COLOR));
		}
		toolbarButtons.add(view);
		return view;
	}

	protected void getDetail() {
	}

	/**
	 * Button order is share, favorite, like, comment, with share and comment only when their
	 * features are on. For example, with sharing off and comments on, the panel shows favorite,
	 * like, comment.
	 */
	protected void setUpActionPanel() {
		ArrayList<ActionButton> buttons = new ArrayList<>();
		if (confMan.isSharingFeatureEnabled()) {
			buttons.add(actionShare);
		}
		buttons.add(actionFavorite);
		buttons.add(actionLike);
		if (confMan.isCommentFeatureEnabled()) {
			buttons.add(actionComment);
		}

        actionPanel.setUpActionButtons(buttons.toArray(new ActionButton[]{}));
	}

    /**
     * Each button receives the listener field's value at this moment, so the listeners must
     * already exist (see initListeners).
     */
    protected void initGeneralButtons() {
        actionShare = actionPanel.createDefaultActionButton(ActionButton.Type.SHARE,
				shareClickListener);
		actionFavorite = actionPanel.createDefaultActionButton(ActionButton.Type.FAVORITE,
				favoriteClickListener);
		actionLike = actionPanel.createDefaultActionButton(ActionButton.Type.LIKE,
				likeClickListener);
		// Jumps to the comments tab and opens the keyboard there. The click does nothing beyond
		// tracking if no tab carries the uppercased comments title, because getPositionByTitle
		// then returns -1.
		actionComment = actionPanel.createDefaultActionButton(ActionButton.Type.COMMENT, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GATrackingHelper.trackComment(GATrackingHelper.getDetailScreenByController(getController()));
				ViewPager viewPager = getViewPager();
				if (viewPager != null && viewPager.getAdapter() != null
						&& viewPager.getAdapter() instanceof TabPagerAdapter) {
					int pos = ((TabPagerAdapter) viewPager.getAdapter())
							.getPositionByTitle(getString(R.string.comments).toUpperCase());
					if (pos != -1) {
						// Selection is set on every tab's custom view so that only the comments
						// tab looks selected, which requires each tab to have a custom view.
						for (int i = 0; i < tabLayout.getTabCount(); i++) {
                            tabLayout.getTabAt(i).getCustomView().setSelected(i == pos);
						}
						tabLayout.getTabAt(pos).select();
						viewPager.setCurrentItem(pos);
						Fragment fragment = ((TabPagerAdapter) viewPager.getAdapter())
								.getFragmentByTitle(getString(R.string.comments).toUpperCase());
						if (fragment != null && fragment instanceof CommentsListFragment) {
							((CommentsListFragment) fragment).showKeyboard();
						}
					}
				}
			}
		});
	}

	/**
	 * Removing both scrims leaves the collapse color entirely to the fading backdrop's alpha and
	 * the toolbar background swaps below. The starting state matches an expanded bar: a
	 * transparent toolbar, icons in the action panel color, and a title that is either colored or
	 * fully transparent.
	 */
	private void initCollapsingEffects(final boolean titleVisible) {
        collapsingToolBar.setContentScrim(null);
		collapsingToolBar.setStatusBarScrim(null);

		final View fadingBackdrop = collapsingToolBar.findViewById(R.id.fading_backdrop);
		fadingBackdrop.setBackgroundColor(ThemeManager.get().getColor(R.string.K_NAVIGATION_BAR_BG_COLOR));
		final TextView toolbarTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
		if (titleVisible) {
			toolbarTitle.setTextColor(ThemeManager.get().getColor(R.string.K_ACTION_PANEL_ICON_COLOR));
		} else {
			toolbarTitle.setAlpha(0);
		}
		toolbar.setBackground(new ColorDrawable(Color.TRANSPARENT));
		// The up button joins toolbarButtons so setIconsColor recolors it along with the added
		// icons.
		toolbarButtons.add(toolbar.findViewById(R.id.up_button_layout));
		setIconsColor(ThemeManager.get().getColor(R.string.K_ACTION_PANEL_ICON_COLOR));

		appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
			// Per-listener state: isShow records whether the collapsed styling is applied, so the
			// restore branch runs once per transition out of the collapsed state.
			int scrollRange = -1;
			boolean isShow = false;

			@Override
			public void onOffsetChanged(AppBarLayout appbarLayout, int verticalOffset) {
				int toolBarHeight = toolbar.getMeasuredHeight();
				int appBarHeight = appbarLayout.getMeasuredHeight();
				// The fraction of the collapsible range still open, times 255; verticalOffset runs
				// from 0 when expanded down to negative values. With an app bar of 600 and a
				// toolbar of 100: offset 0 gives f 255 and backdrop alpha 0, offset -250 gives
				// 127.5, which rounds to 128 for alpha 127, and offset -500 gives alpha 255.
				float f = (appBarHeight - toolBarHeight + verticalOffset) / ((float)appBarHeight - toolBarHeight) * 255;
				fadingBackdrop.getBackground().setAlpha(255 - Math.round(f));
				scrollRange = appbarLayout.getTotalScrollRange();
				// Fully collapsed when the offset equals minus the total scroll range. This branch
				// runs on every callback while collapsed, hence the isToolbarTextAppearing guard
				// around the fade-in.
				if (scrollRange + verticalOffset == 0) {
					if (titleVisible) {
						isToolbarTextAppearing = false;
						toolbarTitle.setTextColor(ThemeManager.get().getColor(R.string.K_NAVIGATION_BAR_TITLE_COLOR));
					} else {
						if (!isToolbarTextAppearing) {
							toolbarTitle.animate().alpha(1).setDuration(500);
						}
						isToolbarTextAppearing = true;
					}
					setIconsColor(ThemeManager.get().getColor(R.string.K_NAVIGATION_BAR_ICON_COLOR));
					toolbar.setBackground(ThemeManager.FACTORY.newActionBarBackground(false));
					isShow = true;
				} else if (isShow) {
					isToolbarTextAppearing = false;
					if (titleVisible) {
						toolbarTitle.setTextColor(ThemeManager.get().getColor(R.string.K_ACTION_PANEL_ICON_COLOR));
					} else {
						toolbarTitle.animate().alpha(0).setDuration(250);
					}
					setIconsColor(ThemeManager.get().getColor(R.string.K_ACTION_PANEL_ICON_COLOR));
					toolbar.setBackground(new ColorDrawable(Color.TRANSPARENT));
					isShow = false;
				}
			}
		});
	}

	/**
	 * Only LinearLayout entries whose first child is a TextView are recolored; any other view in
	 * toolbarButtons is silently skipped.
	 */
	private void setIconsColor(int color) {
		for (View view : toolbarButtons) {
			if (view instanceof LinearLayout) {
				View child = ((LinearLayout)view).getChildAt(0);
				if (child != null && child instanceof TextView) {
					((TextView)child).setTextColor(color);
				}
			}
		}
	}

	/**
	 * Restores the favorite state from the preference key built as "favortie_<controller>_<guid>",
	 * for example "favortie_news_42", and re-requests the like count on each start. initListeners
	 * must have run, since likeClickListener is dereferenced unconditionally.
	 */
	@Override
    protected void onStart() {
        super.onStart();
        String key = Strings.build("favortie", "_", getController(), "_", getGuid());
        if (actionFavorite != null) {
            actionFavorite.setSelected(prefMan.getBoolean(key));
        }
        likeClickListener.getLikesCount();
    }

    /**
     * Request code 140 goes to TwitterHelper. For 216, the pending share runs again only if the
     * stored age gate value is "passed" and the result code is 7. Every other code is queued on
     * ActivityResultBus for the fragments to receive.
     */
    @SuppressLint("NewApi")
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(requestCode == 140) {
            TwitterHelper.proceedTwitterOperation(requestCode,resultCode,data);
        } else {
			switch (requestCode) {
				case 216:
					if ("passed".equals(prefMan.getString("age_gate"))
							&& resultCode == 7) {
						shareClickListener.execute();
					}
					break;
				default:
					ActivityResultBus.getInstance().postQueue(
							new ActivityResultEvent(requestCode, resultCode, data));
			}
        }
    }

    public abstract String getController();

    public ViewPager getViewPager() {
        return viewPager;
    }

    /**
     * Returns null and adds nothing when buyLink is empty, so callers must handle a null button.
     */
    public View setupBuyButton(final String buyLink, int res, View.OnClickListener listener) {
		View buyBtn = null;
		if (!Utils.isEmpty(buyLink)) {
			buyBtn = addTextButtonToToolBar(res, true);
			buyBtn.setOnClickListener(listener);
		}
		return buyBtn;
	}

	/**
	 * Tracks the buy event on each click. Offline, it shows a toast. Online, it opens the link in
	 * an external viewer with FLAG_ACTIVITY_NO_HISTORY so that screen does not stay in the back
	 * stack.
	 */
	public View setupBuyButton(final String buyLink, int res, final GAAction gaAction) {
		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GATrackingHelper.trackBuyEvent(gaAction);
				if (!Utils.isNetworkUp()) {
					MoroToast.makeText(R.string.not_available_offline, Toast.LENGTH_SHORT, 215132);
				} else {
					Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(buyLink));
					browserIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
					startActivity(browserIntent);
				}
			}
		};

		return setupBuyButton(buyLink, res, listener);
	}

    /**
     * Works from the explicit pixel heights stored in the layout params. For example, an app bar
     * of 300 with tabs of 48 becomes 252 high.
     */
    protected void hideTabLayout() {
		int tabLayoutHeight = tabLayout.getLayoutParams().height;
		int appBarInitialHeight = appBarLayout.getLayoutParams().height;
		appBarLayout.setLayoutParams(new CoordinatorLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, appBarInitialHeight - tabLayoutHeight));
		tabLayout.setVisibility(View.GONE);
	}

	protected void showGradient() {
		findViewById(R.id.gradient_layout).setVisibility(View.VISIBLE);
	}

    protected void setHeaderImage(String url) {
        setStyledHeaderImage(url, false);
    }

	protected void setBlurredHeaderImage(String url) {
		setStyledHeaderImage(url, true);
	}

	/**
	 * Waits for the first global layout so the layout-param heights are settled, and removes the
	 * listener so the image is loaded once. Glide center-crops the image, skips the memory cache
	 * and caches the transformed result on disk. The blur, when requested, is sized to the device
	 * width and the app bar height minus the tab strip.
	 */
	private void setStyledHeaderImage(final String url, final boolean blur) {
		ViewTreeObserver vto = appBarLayout.getViewTreeObserver();
		if (vto.isAlive()) {
			vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				@Override
				public void onGlobalLayout() {
					appBarLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
					// The tab strip is subtracted only when there are two or more tabs. For
					// example, an app bar of 400 with three 48-high tabs gives drawableHeight 352
					// and tabsHeight 48, while a single tab gives 400 and 0.
					final int drawableHeight =
							appBarLayout.getLayoutParams().height
									- (tabLayout.getTabCount() <= 1 ? 0 : tabLayout.getLayoutParams().height);
					final int tabsHeight = tabLayout.getTabCount() <= 1 ? 0 : tabLayout.getLayoutParams().height;
					Glide.with(context)
							.load(url)
							.centerCrop()
							.skipMemoryCache(true)
							.diskCacheStrategy(DiskCacheStrategy.RESULT)
							.bitmapTransform(new BitmapTransformation(context) {
								@Override
								protected Bitmap transform(BitmapPool pool, Bitmap toTransform,
								                           int outWidth, int outHeight) {
									if (blur) {
										return GraphicsHelper.blur(context, toTransform, BLUR_RADIUS,
												Utils.getDeviceWidth(), drawableHeight, 0, tabsHeight);
									} else {
										return toTransform;
									}
								}

								// The transformed result is cached per url, blur and heights.
								@Override
								public String getId() {
									return url + "#" + blur + "-" + drawableHeight + "-" + tabsHeight;
								}
							})
							.into(new SimpleTarget<GlideDrawable>() {
								@Override
								public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
									// The faded image replaces the app bar background, so it sits
									// beneath the collapsing content rather than inside the
									// thumbnail.
									resource.setAlpha(ALPHA);
									appBarLayout.setBackground(resource);
								}
							});
				}
			});
		}
	}

	public void expandAppbarLayout(boolean expand) {
		appBarLayout.setExpanded(expand, true);
	}

    /**
     * Listeners are created here, after the base initialization, and must exist before initAppBar
     * builds the action panel.
     */
    @Override
    protected void init() {
        super.init();
        initListeners();
    }

    public int getItemType() {
        return 0;
    }

    /**
     * The guid is the inherited itemId, which keys the listeners and the favorite preference.
     */
    public String getGuid() {
        return itemId;
    }

    /**
     * Called back by OnLikeClickListener, which receives this activity as its OnUserActionLiked.
     * For example, 3 likes shows "3"; 0 likes hides the counter but still updates the selected
     * state.
     */
    @Override
    public void onLikedSuccess(int likes, boolean isSelected) {
        if (actionLike != null) {
            actionLike.setCounterValue("" + likes);
			actionLike.setSelected(isSelected);
            actionLike.setCounterVisible(likes > 0);
        }
    }

    /**
     * Each listener is created only if still null, so a subclass can assign its own before init
     * runs. The favorite callback writes actionFavorite directly, so that button must exist by the
     * time a favorite action completes.
     */
    private void initListeners() {
        if (shareClickListener == null) {
            GAScreen gaScreen = GATrackingHelper.getDetailScreenByController(getController());
            shareClickListener = new OnShareClickListener(this, getGuid(), getShareType(), gaScreen);
        }

        if (favoriteClickListener == null) {
            favoriteClickListener = new OnFavoriteClickListener(this, getGuid(), getController(),
					new OnUserActionFavorite() {
						@Override
						public void onFavoriteSuccess(boolean isFavorite) {
							actionFavorite.setSelected(isFavorite);
						}
					});
        }

        if (likeClickListener == null) {
            likeClickListener = new OnLikeClickListener(this, getGuid(), getController(), this);
        }
    }

    /**
     * Same counter rule as likes: a count of 0 hides the badge.
     */
    public void updateCommentsCount(int count) {
        if (actionComment != null) {
            actionComment.setCounterValue("" + count);
            actionComment.setCounterVisible(count > 0);
        }
    }

    /**
     * Share type passed to OnShareClickListener; subclasses override it for other content kinds.
     */
    protected String getShareType() {
        return "app";
    }

    public String getCommentType() {
        return commentType;
    }


	/**
	 * Reads the inherited imageUrl and title at click time, not at construction, so later updates
	 * to them are picked up. The photo screen receives an empty id.
	 */
	private View.OnClickListener showPhotoClickListener = new View.OnClickListener() {

		public void onClick(View v) {
			Intent intent = new Intent(context, PhotoViewActivity.class);
			intent.putExtra("thumbnail", imageUrl);
			intent.putExtra("id", "");
			intent.putExtra("title", title);
			// launch full size image activity
			startActivity(intent);
		}
	};
}
