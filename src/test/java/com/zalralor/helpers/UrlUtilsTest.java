/*
 * Pins down UrlUtils: building moro links, recognising kinds of URL, reading and rescaling the
 * size in image URLs, and choosing list and detail images from a DataRow.
 */
package com.zalralor.helpers;

import android.graphics.Point;

import com.zalralor.models.DataRow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class UrlUtilsTest {
    static final String IMG = "http://cdn.example/i/300-600/ca/aGVsbG8,";

    @Test
    public void buildsMoroUrlsAndTellsUrlKinds() {
        // Parameters follow the order category_id, id, data_type, then show_id; null or empty
        // values are left out.
        assertEquals("moro://news?category_id=3&id=7&data_type=rss", UrlUtils.buildMoroUrl("news", "3", "7", "rss"));
        assertEquals("moro://news?id=7", UrlUtils.buildMoroUrl("news", "", "7", null));
        assertEquals("moro://music?id=7&show_id=9", UrlUtils.buildMoroUrl("music", null, "7", "", "9"));
        assertEquals("moro://music?id=7", UrlUtils.buildMoroUrl("music", null, "7", "", ""));
        assertTrue(UrlUtils.isMoroUrl("moro://news"));
        assertFalse(UrlUtils.isMoroUrl(null));
        assertTrue(UrlUtils.isMapUrl("http://maps.google.com/?q=1"));
        assertTrue(UrlUtils.isPlayStoreUrl("market://details?id=x"));
        assertTrue(UrlUtils.isPlayStoreUrl("https://play.google.com/store"));
        assertFalse(UrlUtils.isPlayStoreUrl("http://example.com"));
        // An image URL counts only with a w-h size segment; a word such as big, or the blank image
        // URL, fails.
        assertTrue(UrlUtils.isMoroImageUrl(IMG));
        assertFalse(UrlUtils.isMoroImageUrl("http://cdn.example/i/big/ca/x"));
        assertFalse(UrlUtils.isMoroImageUrl(UrlUtils.BLANK_IMAGE_URL));
    }

    @Test
    public void readsSizeAndRescalesPhotocards() {
        // The size is read from the w-h segment; a path without one, or with a single number,
        // gives null.
        assertEquals(new Point(300, 600), UrlUtils.getSize(IMG));
        assertNull(UrlUtils.getSize("http://example.com/a.png"));
        assertNull(UrlUtils.getSize("http://cdn.example/i/640/ca/x"));
        // 300x600 fitted into 200x300 scales by min(200/300, 300/600) = 0.5, giving 150-300, and
        // ca becomes swpng. In the landscape case below, 600x300 becomes 300x600, fits into
        // 100x400 at 1/3 as 100x200, and flips back to 200-100.
        assertEquals("http://cdn.example/i/150-300/swpng/aGVsbG8,", UrlUtils.changeWidthScaledPhotocard(IMG, 200, 300));
        // landscape: sides flipped for the fit, then back
        assertEquals("http://cdn.example/i/200-100/swpng/x", UrlUtils.changeWidthScaledPhotocard("http://cdn.example/i/600-300/ca/x", 100, 400));
        // Zero sizes, or a URL with no segment after the size, come back unchanged.
        assertEquals("http://cdn.example/i/0-0/ca", UrlUtils.changeWidthScaledPhotocard("http://cdn.example/i/0-0/ca", 100, 100));
        assertEquals("http://cdn.example/i/10-20", UrlUtils.changeWidthScaledPhotocard("http://cdn.example/i/10-20", 5, 5));
    }

    @Test
    public void picksListAndDetailImages() {
        DataRow row = new DataRow();
        row.put("img", "i");
        row.put("original_image", "o");
        // original_image is the fallback for both lists and details; img is never chosen.
        assertEquals("o", UrlUtils.getListImageUrl(row));
        assertEquals("o", UrlUtils.getDetailImageUrl(row));
        row.put("thumbnail", "t");
        row.put("fullsize", "f");
        // When their own keys are present, the list takes thumbnail and the detail takes fullsize.
        assertEquals("t", UrlUtils.getListImageUrl(row));
        assertEquals("f", UrlUtils.getDetailImageUrl(row));
        assertNull(UrlUtils.getListImageUrl(new DataRow()));
    }
}
