/*
 * Turns an HTML fragment into a vertical LinearLayout of TextViews and ImageViews by acting as the
 * SAX handler of the given TagSoup parser. convert() installs this handler and parses the source,
 * and startDocument creates the layout and the first TextView. characters() collapses whitespace
 * into a shared text buffer, p and br tags insert newlines, and endDocument flushes what is left.
 * The buffer becomes one TextView whenever paragraph alignment changes, an image appears or the
 * document ends, so each TextView holds text with one alignment.
 */
package com.zenvinor.gamecenter.utils;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvinor.gamecenter.base.BaseApplication;

import java.io.IOException;
import java.io.StringReader;

import org.ccil.cowan.tagsoup.Parser;
import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.InputSource;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

class HtmlToDocumentConverter implements ContentHandler {

	private Context mContext;
	private String mSource;

	private StringBuilder mStringBuilder;
	private XMLReader mReader;

	/**
	 * Static and created lazily on the first image, so every converter shares one image getter.
	 */
	private static DiebaoHtmlParser.ImageGetter mImageGetter;

	private LinearLayout mLinearLayout;

	private TextView mTextView;
	private ImageView mImageView;
	private int mtextSize;

	/** 记录文本框是否居中 */
	private boolean isCenter = false;
	/**
	 * Alignment of the text now in the buffer; isCenter is the alignment of the latest p start
	 * tag.
	 */
	private boolean oldIsCenter = false;

	public HtmlToDocumentConverter(Context context, String source,
			Parser parser, int textSize) {
		mContext = context;
		mSource = source;

		mStringBuilder = new StringBuilder();
		mReader = parser;
		mtextSize = textSize;
	}

	public LinearLayout convert() {
		mReader.setContentHandler(this);
		try {
			mReader.parse(new InputSource(new StringReader(mSource)));
		} catch (IOException e) {
			throw new RuntimeException(e);
		} catch (SAXException e) {
			throw new RuntimeException(e);
		}

		return mLinearLayout;
	}

	private void handleStartTag(String tag, Attributes attributes) {
		if (tag.equalsIgnoreCase("br")) {
			// do nothing
		} else if (tag.equalsIgnoreCase("p")) {
			handleP(mStringBuilder, attributes);
		} else if (tag.equalsIgnoreCase("img")) {
			startImg(mStringBuilder, attributes);
		}
	}

	private void handleEndTag(String tag) {
		// The start event for br is ignored, so only the end event adds a line break and a br
		// gives one newline rather than two.
		if (tag.equalsIgnoreCase("br")) {
			handleBr(mStringBuilder);
		} else if (tag.equalsIgnoreCase("p")) {
			// End tags pass null attributes, so alignment changes only at p start tags.
			handleP(mStringBuilder, null);
		}
	}

	/**
	 * @param isCenter true表示居中，false表示非居中
	 */
	private void addTextViewWithAttr(boolean isCenter) {

		// Drops a trailing separator newline. Centered text drops a second one, e.g. "abc\n\n"
		// becomes "abc"; text that ends in a character keeps it.
		if (mStringBuilder.length() >= 1 && mStringBuilder.charAt(mStringBuilder.length() - 1) == '\n') {
			mStringBuilder.deleteCharAt(mStringBuilder.length() - 1);
		}

		if (isCenter) {
			if (mStringBuilder.length() >= 1 && mStringBuilder.charAt(mStringBuilder.length() - 1) == '\n') {
				mStringBuilder.deleteCharAt(mStringBuilder.length() - 1);
			}
			mTextView.setText(mStringBuilder);
			mTextView.setGravity(Gravity.CENTER);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT);

			lp.gravity = Gravity.CENTER;
			mLinearLayout.addView(mTextView, lp);

		} else {
			mTextView.setText(mStringBuilder);
			mLinearLayout.addView(mTextView);
		}
		// 还原到初始状态初始状态
		mTextView = getNewTextView();
		// A fresh TextView replaces the one just added, since a view that already has a parent
		// cannot be added again; the new buffer starts the next block empty.
		mStringBuilder = new StringBuilder();
	}

	private void handleP(StringBuilder mStringBuilder, Attributes attributes) {
		if (attributes != null) {
			String align = attributes.getValue("", "align");
			// 如果是居中

			if ("center".equalsIgnoreCase(align)) {
				isCenter = true;
			} else {
				isCenter = false;
			}

			// A change of alignment flushes the buffer with the old alignment; e.g. "<p>a</p><p
			// align=center>b</p>" flushes "a\n\n" as a left-aligned TextView "a\n", and "b" then
			// gathers as centered.
			if (oldIsCenter != isCenter) {
				addTextViewWithAttr(oldIsCenter);
				oldIsCenter = isCenter;
			}
		}

		// Makes the buffer end in two newlines unless it is empty: "abc" becomes "abc\n\n",
		// "abc\n" gets one more, "abc\n\n" is left as is; an empty buffer gets none, so no blank
		// gap opens a block.
		int len = mStringBuilder.length();

		if (len >= 1 && mStringBuilder.charAt(len - 1) == '\n') {
			if (len >= 2 && mStringBuilder.charAt(len - 2) == '\n') {
				return;
			}
			mStringBuilder.append("\n");
			return;
		}

		if (len != 0) {
			mStringBuilder.append("\n\n");
		}
	}

	private void handleBr(StringBuilder mStringBuilder) {
		mStringBuilder.append("\n");
	}

	/**
	 * 处理图片
	 * 
	 * @param mStringBuilder
	 * @param attributes
	 */
	private void startImg(StringBuilder mStringBuilder, Attributes attributes) {
		// Text gathered so far is flushed first, even when empty, so the image lands below it in
		// order.
		addTextViewWithAttr(isCenter);// 将写到TextView属性设置后先添加到p中，再在底部添加图片
		mImageView = new ImageView(mContext);
		mImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		// The src attribute is taken as a path relative to the app's base URL.
		String imgSrc = BaseApplication.BASE_URL
				+ attributes.getValue("", "src");

		if (mImageGetter == null) {
			mImageGetter = new ImgGetter();
		}

		mImageGetter.setImageView(mImageView, imgSrc, mContext);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.leftMargin = 20;
		lp.rightMargin = 20;
		lp.gravity = Gravity.CENTER_HORIZONTAL;
		mImageView.setLayoutParams(lp);
		// 添加图片
		mLinearLayout.addView(mImageView);

	}

	@Override
	public void setDocumentLocator(Locator locator) {
	}

	@Override
	public void startDocument() throws SAXException {

		mLinearLayout = new LinearLayout(mContext);
		mLinearLayout.setOrientation(LinearLayout.VERTICAL);

		mTextView = getNewTextView();
	}

	private TextView getNewTextView() {
		TextView tv = new TextView(mContext);

		// Size is in sp; the padding and the extra 5 of line spacing are in pixels.
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, mtextSize);
		tv.setTextColor(0xff333333);// 默认颜色
		tv.setLineSpacing(5, 1);

		tv.setPadding(16, 0, 16, 0);

		return tv;
	}

	@Override
	public void endDocument() throws SAXException {

		// Together with the trim in addTextViewWithAttr, this removes up to two trailing
		// newlines, or three when centered.
		int len = mStringBuilder.length() - 1;
		if (len >= 0 && mStringBuilder.charAt(len) == '\n') {
			mStringBuilder.deleteCharAt(len);
		}

		// Flushes with oldIsCenter, the alignment the buffered text was gathered under.
		addTextViewWithAttr(oldIsCenter);
	}

	@Override
	public void startPrefixMapping(String prefix, String uri)
			throws SAXException {
	}

	@Override
	public void endPrefixMapping(String prefix) throws SAXException {
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		handleStartTag(localName, attributes);
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		handleEndTag(localName);
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		// Collapses each run of spaces and newlines to one space and drops it at the start of a
		// block. A space is kept only if the character before it, from this chunk or else from the
		// buffer, is neither space nor newline; an empty buffer counts as newline. E.g. "  a \n b"
		// into an empty buffer gives "a b".
		StringBuilder stringBuilder = new StringBuilder();

		for (int i = 0; i < length; i++) {
			char c = ch[i + start];

			if (c == ' ' || c == '\n') {
				char pre = 0;
				int len = stringBuilder.length();

				if (len == 0) {
					len = mStringBuilder.length();

					if (len == 0) {
						pre = '\n';
					} else {
						pre = mStringBuilder.charAt(len - 1);
					}
				} else {
					pre = stringBuilder.charAt(len - 1);
				}

				if (pre != ' ' && pre != '\n') {
					stringBuilder.append(' ');
				}
			} else {
				stringBuilder.append(c);
			}
		}

		mStringBuilder.append(stringBuilder);
	}

	@Override
	public void ignorableWhitespace(char[] ch, int start, int length)
			throws SAXException {
	}

	@Override
	public void processingInstruction(String target, String data)
			throws SAXException {
	}

	@Override
	public void skippedEntity(String name) throws SAXException {
	}

}
