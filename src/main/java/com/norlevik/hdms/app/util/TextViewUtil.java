/*
 * Helpers for TextView content: measuring text width, striking text through, turning smiley
 * markers into inline images, and appending text with colored, resized phrases. The smiley
 * conversion builds an HTML string of plain text and img tags whose src is a drawable resource id.
 * getImageGetterInstance then turns each id back into a drawable 36 px high for Html.fromHtml.
 */
package com.norlevik.hdms.app.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class TextViewUtil {

    /**
     * 获取TextView文字的宽度（以像素为单位）
     */
    public static float getTextViewWidth(TextView textView) {
        // measureText gives the width of the whole text drawn as one run with the view's paint, so
        // line wrapping and padding are not taken into account.
        TextPaint paint = textView.getPaint();
        String str = textView.getText().toString();
        return paint.measureText(str);
    }

    public static void addDeleteLine(TextView textView) {
        if (null == textView) return;
        // setFlags replaces the paint's whole flag set, so any flags already on it are cleared and
        // strike-through is the only one left.
        textView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
    }

    /**
     * Leaves the text unchanged unless it holds both an opening and a closing smiley marker. Only
     * the names in faceList are turned into images.
     */
    public static void setImageAndTextForTextView(final Context context, TextView textView) {
        List<String> faceList = new ArrayList<>();
        faceList.add("cool");
        faceList.add("cry");
        faceList.add("embarassed");
        faceList.add("foot-in-mouth");
        faceList.add("frown");
        faceList.add("innocent");
        faceList.add("kiss");
        faceList.add("laughing");
        faceList.add("money-mouth");
        faceList.add("sealed");
        faceList.add("smile");
        faceList.add("surprised");
        faceList.add("tongue-out");
        faceList.add("undecided");
        faceList.add("wink");
        faceList.add("yell");

        String test = textView.getText().toString();
        if (test.contains("xsx__smiley") && test.contains("xsx__/smiley")) {
            // Both marker forms become the same delimiter, so "axsx__smileywinkxsx__/smileyb"
            // becomes "a[xsx_smiley]wink[xsx_smiley]b", with the face name between two identical
            // delimiters for the split.
            test = test.replace("xsx__smiley", "[xsx_smiley]").replace("xsx__/smiley", "[xsx_smiley]");
            List<String> result = StrUtils.componentsSeparatedByString(test, "[xsx_smiley]", new ArrayList<String>());
            String vl = "";
            for (int i = 0; i < result.size(); i++) {
                String st = result.get(i).toString();
                // remove drops the first empty string, which is this one because earlier empties
                // are already gone. Stepping i back keeps the element that shifts into index i
                // from being skipped.
                if (TextUtils.isEmpty(st)) {
                    result.remove(st);
                    i = i - 1;
                    continue;
                }
                // Only a piece equal to a whole face name becomes an img tag. Every other piece
                // goes through StrUtils.delHTMLTag3 before it is joined into vl.
                if (faceList.contains(st)) {
                    //将'-'号换成'_'，与下面的表情名匹配
                    st = st.replace("-", "_");
                    if (st.contains("cool")) {
                        vl = vl + "<img src='2131166204'/>";
                    } else if (st.contains("cry")) {
                        vl = vl + "<img src='2131166205'/>";
                    } else if (st.contains("embarassed")) {
                        vl = vl + "<img src='2131166206'/>";
                    } else if (st.contains("foot_in_mouth")) {
                        vl = vl + "<img src='2131166207'/>";
                    } else if (st.contains("frown")) {
                        vl = vl + "<img src='2131166208'/>";
                    } else if (st.contains("innocent")) {
                        vl = vl + "<img src='2131166209'/>";
                    } else if (st.contains("kiss")) {
                        vl = vl + "<img src='2131166210'/>";
                    } else if (st.contains("laughing")) {
                        vl = vl + "<img src='2131166211'/>";
                    } else if (st.contains("money_mouth")) {
                        vl = vl + "<img src='2131166212'/>";
                    } else if (st.contains("sealed")) {
                        vl = vl + "<img src='2131166213'/>";
                    } else if (st.contains("smile")) {
                        vl = vl + "<img src='2131166214'/>";
                    } else if (st.contains("surprised")) {
                        vl = vl + "<img src='2131166215'/>";
                    } else if (st.contains("tongue_out")) {
                        vl = vl + "<img src='2131166216'/>";
                    } else if (st.contains("undecided")) {
                        vl = vl + "<img src='2131166217'/>";
                    } else if (st.contains("wink")) {
                        vl = vl + "<img src='2131166218'/>";
                    } else if (st.contains("yell")) {
                        vl = vl + "<img src='2131166219'/>";
                    }
                } else {
                    vl = vl + StrUtils.delHTMLTag3(st);
                }
            }
            // The image getter parses each src with Integer.parseInt, so every src placed in vl
            // must be a drawable resource id.
            textView.setText(Html.fromHtml(vl, getImageGetterInstance(context), null));
        }
    }

    /**
     * 设置表情大小
     */
    public static Html.ImageGetter getImageGetterInstance(final Context context) {
        Html.ImageGetter imgGetter = new Html.ImageGetter() {
            @Override
            public Drawable getDrawable(String source) {
                int id = Integer.parseInt(source);
                // 根据id从资源文件中获取图片对象
                Drawable d = context.getResources().getDrawable(id);

                int width = d.getIntrinsicWidth();
                int height = d.getIntrinsicHeight();
                // The width keeps the aspect ratio at a height of 36. A 72×36 image gives 72 px,
                // a 30×36 image 30 px.
                float rate = (float) width / (float) height;
                int ui = (int) (rate * 36);
                // The intrinsic width is used only when the scaled width truncates to 0. For
                // example, a 1×100 image gives 0.36, which becomes 0, so the drawn width is 1 px.
                d.setBounds(0, 0, ui == 0 ? width : ui, 36);
                return d;
            }
        };
        return imgGetter;
    }

    /**
     * Appends to what the view already shows instead of replacing it. Only the first occurrence of
     * attributeText gets the color, which defaults to #999999, and the size, given in dp. For
     * "Total: 12 items" and "12", the spans cover index 7 to 9.
     */
    public static void attributeText(TextView textView, String text, String attributeText, String color, int fontSize) {
        if (null == attributeText || attributeText.length() <= 0) {
            return;
        }
        if (color == null || color.length() == 0) {
            color = "#999999";
        }
        SpannableString range = new SpannableString(text);
        try {
            if (text.contains(attributeText)) { //必须.contains(attributeText)，否则报错
                int startLength = text.indexOf(attributeText);
                int endLength = attributeText.length() + startLength;
                range.setSpan(new ForegroundColorSpan(Color.parseColor(color)), startLength, endLength, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                range.setSpan(new AbsoluteSizeSpan(fontSize, true), startLength, endLength, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }
        } catch (Exception e) {
            // An invalid color string makes Color.parseColor throw. Catching it here lets the text
            // still be appended, just without spans.
            e.printStackTrace();
        }
        textView.append(range);
    }

    /**
     * Styles the first occurrence of each non-empty entry, and overlapping entries get stacked
     * spans. With an invalid color, the first matching entry throws and ends the loop, so no entry
     * is styled but the text is still appended.
     */
    public static void attributeText(TextView textView, String text, List<String> attributeTextList, String color, int fontSize) {
        if (null == attributeTextList || attributeTextList.size() <= 0) {
            return;
        }
        if (color == null || color.length() == 0) {
            color = "#999999";
        }
        SpannableString range = new SpannableString(text);
        try {
            for (String attributeText : attributeTextList) {
                if (attributeText == null || attributeText.length() <= 0) {
                    continue;
                }
                if (text.contains(attributeText)) { //必须.contains(attributeText)，否则报错
                    int startLength = text.indexOf(attributeText);
                    int endLength = attributeText.length() + startLength;
                    range.setSpan(new ForegroundColorSpan(Color.parseColor(color)), startLength, endLength, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    range.setSpan(new AbsoluteSizeSpan(fontSize, true), startLength, endLength, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        textView.append(range);
    }

}
