package com.zalralor.helpers;

import android.graphics.Point;
import android.text.TextUtils;

import com.zalralor.models.DataRow;

import net.manageapps.app_97309.R;

public class UrlUtils {
    public static final String TAG = UrlUtils.class.getName();

    public static final String BLANK_IMAGE_URL = "http://cdn.example/i/1-1/ca/aHR0cDovL21vYmlsZXJvYWRpZS5jb20vaW1nLzF4MS5wbmc,";
    public static final String BLANK_IMAGE_ENCODED_URL = "http://cdn.example/i/1-1/ca/aHR0cDovL2Nkbi5tYmxyZC5jb20vaS8xLTEvY2EvYUhSMGNEb3ZMMjF2WW1sc1pYSnZZV1JwWlM1amIyMHZhVzFuTHpGNE1TNXdibWMs";


    public static String buildMoroUrl(String controller, String categoryId, String id, String dataType) {
        String theUrl = Strings.build("moro://",   controller);
        String sep = "?";
        if(!Utils.isEmpty(categoryId)) {
            theUrl = Strings.build(theUrl, sep, "category_id=", categoryId);
            sep = "&";
        }
        if(!Utils.isEmpty(id)) {
            theUrl = Strings.build(theUrl, sep, "id=", id);
            sep = "&";
        }
        if(!Utils.isEmpty(dataType)) {
            theUrl = Strings.build(theUrl, sep, "data_type=", dataType);
        }
        return theUrl;
    }

    public static String buildMoroUrl(String controller, String categoryId, String id, String dataType, String showId) {
        String theUrl = buildMoroUrl(controller, categoryId, id, dataType);
        // The base URL has no ? when all three earlier values were empty, so show_id must then
        // open the query itself.
        String sep = theUrl.contains("?") ? "&" : "?";
        if(!Utils.isEmpty(showId)) {
            theUrl = Strings.build(theUrl, sep, "show_id=", showId);
        }
        return theUrl;
    }

    public static boolean isMoroImageUrl(String url) {
        boolean img = false;

        if(!Utils.isEmpty(url)
            && !url.equalsIgnoreCase(BLANK_IMAGE_URL)
            && !url.equalsIgnoreCase(BLANK_IMAGE_ENCODED_URL)) {
            String[] parts = url.split("/");
            if(parts.length > 4) {
                img = Utils.isNumeric(parts[4].replace("-", ""));
            }
            if(!img) {
                L.v(TAG, "Image URL not in MoRo format: " + url);
            }
        }
        return img;
    }

    public static boolean isMoroUrl(String url) {
        return  !Utils.isEmpty(url) && url.contains("moro://");
    }

    public static boolean isMapUrl(String url) {
        return !Utils.isEmpty(url) && url.contains("maps.google.com");
    }

    public static boolean isPlayStoreUrl(String url) {
        return !Utils.isEmpty(url) && ( url.contains("market://") || url.contains("play.google.com") );
    }

    public static Point getSize(String url) {
        Point pt = null;
        if(isMoroImageUrl(url)) {
            try {
                // A piece such as 800 is numeric with no hyphen, so it passes isMoroImageUrl but
                // has no values[1]; the exception is caught and null is returned, as for any
                // non-image URL.
                String moroInfo = url.split("/")[4];
                String[] values = moroInfo.split("-");
                int x = Integer.parseInt(values[0]);
                int y = Integer.parseInt(values[1]);
                pt = new Point(x, y);
            }
            catch(Exception e) {
                L.e(TAG, "Failed to get size from url: " + url, e);
            }
        }
        return pt;
    }

    /**
     ** Takes in a URL and changes the photocard size to fit within the passed in bounds.  Also
     ** switches the format segment of the URL to swpng.
     */
    public static String changeWidthScaledPhotocard(String url, int width, int height) {
        if( UrlUtils.isMoroImageUrl(url) ) {
            try {

                String[] origPieces = url.split("/");
                String dims = origPieces[4];
                String[] widthPieces = dims.split("-");

                int origWidth = Integer.parseInt(widthPieces[0]);
                int origHeight = Integer.parseInt(widthPieces[1]);

                boolean isFlipped = false;
                // flip here!
                if( origWidth > origHeight ) {
                    origWidth = Integer.parseInt( widthPieces[1] );
                    origHeight = Integer.parseInt( widthPieces[0] );

                    isFlipped = true;
                }

                // Fits to the given width first, then shrinks to the height if needed, with
                // integer division truncating. With 600x800 into 300x200, newHeight 400 exceeds
                // 200, so it becomes 200 and newWidth is 200*600/800 = 150, written flipped as
                // 200-150.
                int newWidth = width;
                int newHeight = (origHeight * newWidth) / origWidth;

                if( newHeight > height ) {
                    newHeight = height;
                    newWidth = ( newHeight * origWidth ) / origHeight;
                }

                if( isFlipped ) {
                    origPieces[4] = Strings.build( String.valueOf(newHeight), "-", String.valueOf(newWidth) );
                }
                else {
                    origPieces[4] = Strings.build( String.valueOf(newWidth), "-", String.valueOf(newHeight) );
                }

                // Needs at least six pieces. A shorter URL, a zero dimension or a bad number
                // throws, and the catch leaves url unchanged.
                origPieces[5] = "swpng";

                StringBuffer newUrl = new StringBuffer();
                int index = 0;

                // Piece 1 is the empty text between the two slashes after the scheme, so joining
                // every piece with / restores the //. String.split drops trailing empty pieces, so
                // a trailing slash is not kept.
                origPieces[1] = "";

                for( String s : origPieces ) {
                    if( index > 0 ) {
                        newUrl.append( "/" );
                    }

                    newUrl.append( s );
                    index++;
                }


                L.v(TAG, "Orig (Backgrounds.GRID): " + url);
                L.v(TAG, "New (Backgrounds.GRID): " + newUrl.toString() );

                url = newUrl.toString();

            }
            catch(Exception e) {
                L.e(TAG, "Failed to manipulate grid background URL: " + url, e);
            }
        }

        return url;
    }



    public static String getListImageUrl(DataRow dataRow) {
        // The list prefers the thumbnail, then the original, img and full-size keys; the result is
        // still empty if every key is.
        String url = dataRow.getValue(R.string.K_THUMBNAIL);

        if( TextUtils.isEmpty(url) ) {
            url = dataRow.getValue(R.string.K_ORIGINAL_IMAGE);
            if( TextUtils.isEmpty(url) ){
                url = dataRow.getValue(R.string.K_IMG);
                if( TextUtils.isEmpty(url) ){
                    url = dataRow.getValue(R.string.K_FULLSIZE);
                }
            }
        }
        return url;
    }

    public static String getDetailImageUrl(DataRow dataRow) {
        // The detail view starts from the full-size image and ends at the thumbnail, the opposite
        // end of the order getListImageUrl uses.
        String url = dataRow.getValue( R.string.K_FULLSIZE );

        if( TextUtils.isEmpty( url ) ) {
            url = dataRow.getValue(R.string.K_ORIGINAL_IMAGE);
            if( TextUtils.isEmpty( url ) ){
                url = dataRow.getValue(R.string.K_IMG);
                if( TextUtils.isEmpty( url ) ){
                    url = dataRow.getValue(R.string.K_THUMBNAIL);
                }
            }
        }
        return url;
    }
}
