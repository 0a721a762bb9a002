/*
 * Renders a text or HTML body into an HTML template from the app assets. It fills $body$,
 * $textcolor$, $linkcolor$, $width$ and $linkdisplay$ from theme colors, device width and network
 * state. When offline, the link-display placeholder hides links and every quoted href is replaced.
 * A right-to-left body adds an rtl class to the container.
 */
package com.zalralor.helpers;

import android.content.res.AssetManager;

import com.zalralor.config.ThemeManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.Bidi;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.manageapps.app_97309.R;

public class WebHelper {
	public static final String TAG = WebHelper.class.getName();

    private static final String HTML_TAG_PATTERN = "<(\"[^\"]*\"|'[^']*'|[^'\">])*>";
	
	private static String constructWebTemplate(String htmlFilename) {
		AssetManager am = App.get().getResources().getAssets();
		
		StringBuilder sb = new StringBuilder();
		// readLine strips line breaks, so template lines are joined with no separator. On an
		// IOException null is returned, and constructWebDetail then yields an empty string.
		try (BufferedReader br = new BufferedReader( new InputStreamReader( am.open(htmlFilename) ) )) {
			String line;
			while( (line = br.readLine()) != null ) {
			  sb.append(line);
			}
		}
		catch(IOException e) {
	    	L.e(TAG, "", e);
	    	return null;
		}

		return sb.toString();
	}
	
	public static String constructWebDetail(String body) {
		return constructWebDetail(body, "htmltemplates/web_detail.html");
	}
	
	public static String constructWebDetail(String body, final String htmlFilename) {
		final String template = constructWebTemplate(htmlFilename);
		
	    String webContent = "";
		
		if( !Utils.isEmpty(template) ) {
			
			final ThemeManager themes = ThemeManager.get();
			
			webContent = body;
			if(!isHtml(webContent)) {
				webContent = webContent.replaceAll("\n", "<br />");
			}
			
			webContent = Strings.replaceValues(template, "$body$", webContent);
			// Overwrites every inline color: rgb(r, g, b) style, in the body and template alike,
			// with the theme's main text color.
			webContent = webContent.replaceAll("color: rgb\\(\\d+, \\d+, \\d+\\)", "color: " + GraphicsHelper.removeAlpha(themes.getColor(R.string.K_CONTENT_TEXT_MAIN_COLOR)));
			webContent = Strings.replaceValues(webContent, "$textcolor$", GraphicsHelper.removeAlpha(themes.getColor(R.string.K_CONTENT_TEXT_MAIN_COLOR)));
			
			// LINKS 
			int lColor = (ThemeManager.get().getColor(R.string.K_ACCENT_TEXT_COLOR)) & 0xFFFFFF; 
			// Masking with 0xFFFFFF drops the alpha byte, so 0xFF3366CC formats as #3366CC.
			String lc = String.format("#%06X", lColor);

			webContent = Strings.replaceValues(webContent, "$linkcolor$", lc);
			
			webContent = Strings.replaceValues(webContent, "$width$", String.valueOf(Utils.getDeviceWidth()));
			
			if(Utils.isNetworkUp()) {
				webContent = Strings.replaceValues(webContent, "$linkdisplay$", "");
			} else {
				webContent = Strings.replaceValues(webContent, "$linkdisplay$", "display: none;");
			}
			
			// RTL
			Bidi bidi = new Bidi(body, Bidi.DIRECTION_LEFT_TO_RIGHT);
			if(!bidi.isLeftToRight()) {				
				webContent = Strings.replaceValues(webContent, "class=\"container\"", "class=\"container rtl\"");
			}
			
			
			// DISABLE LINK tags
			if(!Utils.isNetworkUp()) {
				webContent = disableLinks(webContent);
			}
		}
 
	    return webContent;
	}
	
	public static String disableLinks(String text) {
		String lText = text;
		try {
			// Non-greedy match over either quote kind, so href='a.html' becomes
			// href="javascript:void();".
			String pattern = "href=(\"|')(.*?)(\"|')";
			lText = lText.replaceAll(pattern, "href=\"javascript:void();\"");
		} catch(Exception e) {
			L.e(TAG, "", e);
		}
		return lText;
	}

	public static boolean isHtml(final String tag) {		
        Pattern pattern = Pattern.compile( HTML_TAG_PATTERN );
        Matcher matcher = pattern.matcher(tag);
        // matches() needs the whole string to be one tag. "<br />" counts as HTML here but
        // "<p>hi</p>" does not, so such a body gets its newlines turned into <br />.
        return  matcher.matches();
	}
}
