/*
 * Builds a view tree from article HTML: getDocument gives the HTML, a TagSoup parser and the text
 * size to HtmlToDocumentConverter and returns the result of its convert. ImageGetter is what a
 * caller implements to fill the view for each img tag.
 */
package com.zenvinor.gamecenter.utils;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import org.ccil.cowan.tagsoup.Parser;

/**
 * Turns article HTML into a vertical layout of text views and image views.
 */
public class DiebaoHtmlParser {

	/**
	 * Loads the image at src into the view that stands for an img tag.
	 */
	public interface ImageGetter {
		void setImageView(ImageView imageView, String src, Context context);
	}

	/**
	 * Text is shown at textSize sp. Parse failures come out unchecked.
	 */
	public static View getDocument(Context context, String html, int textSize) {
		// A new Parser is made on every call, so no parser state is carried from one document to
		// the next.
		return new HtmlToDocumentConverter(context, html, new Parser(), textSize).convert();
	}
}
