/*
 * Builds the balloon view shown for a map marker. The constructor inflates the balloon layout into
 * an inner LinearLayout, and setData fills the title and snippet from the marker and the avatar
 * from the row's profile image. Once Glide delivers the bitmap, showInfoWindow is called again so
 * the open info window is redrawn with the image. The avatar gets an OnAvatarClickListener built
 * from the row's device id and nickname.
 */
package com.zalralor.map;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.google.android.gms.maps.model.Marker;
import com.zalralor.helpers.App;
import com.zalralor.helpers.OnAvatarClickListener;
import com.zalralor.helpers.Utils;
import com.zalralor.models.DataRow;

import net.manageapps.app_97309.R;

public class BalloonOverlayView extends FrameLayout {
	
	public static final String TAG = BalloonOverlayView.class.getName();
	
	private LinearLayout layout;
	
	private TextView snippet;
	private TextView title;
	private ImageView avatar;

	private Activity activity;
	
	public BalloonOverlayView(Activity activity, int balloonBottomOffset) {
		super(activity);
		this.activity = activity;
		
		setPadding(10, 0, 10, balloonBottomOffset);

		layout = new LinearLayout(activity);
		layout.setVisibility(View.VISIBLE);

		LayoutInflater layoutInflater = (LayoutInflater)App.get().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Given a root, inflate attaches the layout to it and returns that root, so v is the
		// LinearLayout and the lookups search inside it.
		View v = layoutInflater.inflate(R.layout.map_balloon_overlay, layout);
		title = (TextView)v.findViewById(R.id.balloon_item_title);
		snippet = (TextView)v.findViewById(R.id.balloon_item_snippet);
		avatar = (ImageView)v.findViewById(R.id.avatar);

		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.NO_GRAVITY;
		addView(layout, params);

	}

	/**
	 * The same view serves each marker in turn, so every branch sets visibility both ways and the
	 * avatar is cleared when the row has no image.
	 */
	public void setData(final Marker item, DataRow data) {
		layout.setVisibility(VISIBLE);
		
		if (!Utils.isEmpty(item.getTitle())) {
			title.setVisibility(View.VISIBLE);
			title.setText(item.getTitle());
		} else {
			title.setVisibility(View.GONE);
		}
		if (!Utils.isEmpty(item.getSnippet())) {
			snippet.setText(item.getSnippet());
			snippet.setVisibility(View.VISIBLE);
		} else {
			snippet.setVisibility(View.GONE);
		}
		// The avatar image and its click listener are set only when a profile image exists;
		// otherwise an earlier marker's image and listener are cleared.
		String profileImage = data.getValue(R.string.K_PROFILE_IMAGE);
		if (!Utils.isEmpty(profileImage)) {
			Glide.with(activity)
					.load(profileImage)
					.asBitmap()
					.centerCrop()
					.skipMemoryCache(false)
					.diskCacheStrategy(DiskCacheStrategy.ALL)
					.into(new BitmapImageViewTarget(avatar) {
						@Override
						protected void setResource(Bitmap resource) {
							super.setResource(resource);
							// A map info window is drawn as a snapshot and does not update by
							// itself, so showing it again puts the loaded bitmap into the window
							// already open.
							item.showInfoWindow();
						}
					});
			avatar.setOnClickListener(new OnAvatarClickListener(activity, data.getValue(R.string.K_DEVICE_ID), data.getValue(R.string.K_NICKNAME)));
		} else {
			Glide.clear(avatar);
			avatar.setOnClickListener(null);
		}
	}
}
