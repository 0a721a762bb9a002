/*
 * Builds the balloon view for location markers. It inflates the same layout as the avatar balloon
 * but shows an icon from the row's icon URL and attaches no click handler. setData sets the title,
 * snippet and icon visibility for each marker, and calls showInfoWindow after the icon bitmap
 * loads so the open window is redrawn.
 */
package com.zalralor.map;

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
import com.zalralor.helpers.Utils;
import com.zalralor.models.DataRow;

import net.manageapps.app_97309.R;

public class LocationsBalloonOverlayView extends FrameLayout {
	
	public static final String TAG = LocationsBalloonOverlayView.class.getName();
	
	private LinearLayout layout;	
	private TextView snippet;
	private TextView title;
	private ImageView icon;
	
	public LocationsBalloonOverlayView(Context context, int balloonBottomOffset) {
		super(context);
		setPadding(10, 0, 10, balloonBottomOffset);

		layout = new LinearLayout(context);
		layout.setVisibility(View.VISIBLE);

		// Takes the inflater from the passed context rather than the application object. Inflating
		// into layout attaches the views, so v is layout itself.
		LayoutInflater layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = layoutInflater.inflate(R.layout.map_balloon_overlay, layout);
		title = (TextView)v.findViewById(R.id.balloon_item_title);
		snippet = (TextView)v.findViewById(R.id.balloon_item_snippet);
		icon = (ImageView)v.findViewById(R.id.avatar);

		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.NO_GRAVITY;
		addView(layout, params);
	}

	public void setData(final Marker item, DataRow data) {

        layout.setVisibility( VISIBLE);

        String image = data.getValue(R.string.K_ICON_IMGURL);
        // An icon URL of "0" counts as empty and hides the icon.
        if( !Utils.isEmpty(image) && !image.equals("0") ) {
            icon.setVisibility( VISIBLE );
            // Loads through the layout's context. centerCrop fills the icon view, and
            // DiskCacheStrategy.ALL keeps both the source and the resized image on disk.
            Glide.with( layout.getContext() )
                    .load(image )
                    .asBitmap()
                    .centerCrop()
                    .skipMemoryCache(false)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)

                    .into(new BitmapImageViewTarget(icon) {
                        @Override
                        protected void setResource(Bitmap resource) {
                            super.setResource(resource);
                            // The info window is a drawn snapshot, so showing it again makes the
                            // loaded icon appear in the window already open.
                            item.showInfoWindow();
                        }
                    });
        }
        else {
            // GONE removes the icon from the layout so the text takes its space; the load branch
            // above shows it again when the view is reused.
            icon.setVisibility( GONE );
        }

        // Title and snippet come from the marker, not the row, and an empty value hides its view
        // so no blank line is left.
        if( !Utils.isEmpty(item.getTitle()) ) {
            title.setVisibility( View.VISIBLE);
            title.setText(item.getTitle());
        }
        else {
            title.setVisibility( View.GONE );
        }

        if( !Utils.isEmpty(item.getSnippet()) ) {
            snippet.setText( item.getSnippet() );
            snippet.setVisibility( View.VISIBLE);
        }
        else {
            snippet.setVisibility( View.GONE );
        }
	}
}
