package com.zalralor.helpers;

import android.content.Context;
import android.net.ConnectivityManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WebHelperTest {
    @Test
    public void fillsTheTemplateOnline() {
        String html = WebHelper.constructWebDetail("line one\nline two <a href='http://x.example'>x</a>");
        assertTrue(html.contains("line one<br />line two"));
        assertTrue(html.contains("color: #212121"));
        assertTrue(html.contains("a { color: #E91E63;  }"));
        assertTrue(html.contains("width=" + Utils.getDeviceWidth() + ","));
        assertTrue(html.contains("href='http://x.example'"));
        assertTrue(html.contains("class=\"container\""));
        assertFalse(html.contains("$"));
        assertTrue(WebHelper.constructWebDetail("<p style=\"color: rgb(1, 2, 3)\">a</p>").contains("style=\"color: #212121\""));
    }

    @Test
    public void hidesAndDisablesLinksOfflineAndMarksRtl() {
        ConnectivityManager cm = (ConnectivityManager) App.get().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        String html = WebHelper.constructWebDetail("שלום <a href=\"http://x.example\">x</a>");
        assertTrue(html.contains("display: none;"));
        assertTrue(html.contains("<a href=\"javascript:void();\">x</a>"));
        assertTrue(html.contains("class=\"container rtl\""));
    }

    @Test
    public void missingTemplateGivesEmptyAndIsHtmlWantsOneTag() {
        assertEquals("", WebHelper.constructWebDetail("x", "htmltemplates/none.html"));
        assertTrue(WebHelper.isHtml("<p class='a'>"));
        assertFalse(WebHelper.isHtml("<p>text</p>"));
        assertEquals("<a href=\"javascript:void();\">", WebHelper.disableLinks("<a href='b'>"));
    }
}
