/*
 * Turns question and option text that embeds resource codes of the form "[:code]" into spannable
 * text. Codes containing "img" are moved onto their own line and later covered by a Glide-loaded
 * bitmap, scaled so its longer side is at most maxWidth. Codes containing "sound" get a clickable
 * 20 dp speaker icon whose click hands the VoiceRefresh to InstancePlayer. Blanks are rewritten or
 * filled, and correct options are coloured green. Each entry point checks for codes, rewrites the
 * text, builds one SpannableString and adds spans to it from async image callbacks or
 * setStaticImage; the result goes to a TextView or to setSpanString/setOptionString, then
 * notifyDataSetChanged, while static lastVoice lets a clicked icon reset the previous one.
 */
package com.mireto.common.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.mireto.R;
import com.mireto.common.application.MyApplication;
import com.mireto.common.model.VoiceRefresh;
import com.mireto.student.adapter.SelectTestAdapter;
import com.mireto.student.entity.SelectTestEntity;
import com.mireto.student.entity.StuQueItem;
import com.mireto.student.entity.StuQueResource;
import com.mireto.student.entity.WrongQueModel;
import com.mireto.student.view.ClickableImageSpan;
import com.mireto.student.view.ClickableMovementMethod;
import com.mireto.teacher.entity.AnswerItem;
import com.mireto.teacher.entity.ExamQuestionEntity;
import com.mireto.teacher.entity.HWQuestionModel;
import com.mireto.teacher.entity.QueModel;
import com.mireto.teacher.entity.QuestionInfo;
import com.mireto.teacher.entity.QuestionModel;
import com.mireto.teacher.entity.examModel.QuePBmodel;

import java.util.ArrayList;
import java.util.List;

/**
 * 文本解析工具类
 *
 * 处理字符串中的多类型(文字/图片/附件等)
 */

public class SpannerUtil {
    /**
     * The VoiceRefresh of the most recently clicked voice icon. It is static, so every screen
     * shares it. When another icon is clicked while the player status reads 3, this one is redrawn
     * with the static image first. It starts null, so the first click skips that reset.
     */
    private static VoiceRefresh lastVoice;
    /**
     * 250 dp converted to pixels once, when the class loads, using MyApplication.mContext, so that
     * context must be set before this class is first touched. Bitmaps wider or taller than this
     * are scaled down so their longer side equals it.
     */
    private static final int maxWidth= DensityUtil.dip2px(MyApplication.mContext,250);

    /**
     * 处理题目内容，直接显示到TextView
     */
    public static void dealContent(final Context mContext, final TextView richText, final List<StuQueResource> resources, String content) {

        // True as soon as one resource code appears in the text. With an empty resource list it is
        // false and the text is shown as given, so in that case "[space]" stays literal.
        final boolean hasRes=hasResToDeal(resources,content);
        if (!hasRes){
            richText.setText(content);
        }else {
            // Each image code gets a newline on both sides so the picture sits on its own line.
            // Matching is by substring, so any code containing "img" counts. For example
            // "see[:img1]here" becomes "see\n[:img1]\nhere".
            String newCon=content;
            for (StuQueResource res : resources) {
                String code = "[:" + res.getCode() + "]";
                if (res.getCode().contains("img")) {
                    newCon = newCon.replace(code, "\n" + code + "\n");
                }
            }
            newCon = newCon.replace("[space]"," __________ ");
            // Collapses the double newline left when an image code already sat at a line edge. It
            // is a single pass, so three newlines in a row end up as two.
            newCon = newCon.replace("\n\n", "\n");
            // The text is shown at once with the raw codes. Image spans cover them later, one
            // callback at a time, all on this same string object.
            final SpannableString sStr = new SpannableString(newCon);
            richText.setText(sStr);

            for (StuQueResource res : resources) {
                String code = "[:" + res.getCode() + "]";
                String url = res.getResource().getFullPath();
                // Codes that do not occur are skipped. A code containing neither "img" nor "sound"
                // stays as plain text.
                if (newCon.contains(code)) {
                    // A fixed copy for the callback. The span index is looked up in this exact
                    // string, which matches sStr character for character.
                    final String finalNewCon = newCon;

                    if (res.getCode().contains("img")){
                        try {
                            // Loads at original size. Glide delivers the bitmap later on the main
                            // thread, so the loop finishes and returns before any image appears.
                            Glide.with(mContext).load(url).asBitmap().into(
                                    new SimpleTarget<Bitmap>(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL) {
                                        @Override
                                        public void onResourceReady(Bitmap bitmap, GlideAnimation glideAnimation) {
                                            Drawable imageDrawable=getResDrawable(bitmap,mContext);
                                            // Only the first occurrence of the code is found, so a
                                            // repeated code gets a single image.
                                            int start = finalNewCon.indexOf(code);
                                            sStr.setSpan(new ImageSpan(imageDrawable,ImageSpan.ALIGN_BASELINE), start,
                                                    start+code.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                            // Setting the text again makes the view pick up the
                                            // span just added.
                                            richText.setText(sStr);
                                        }
                                    });
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }else if (res.getCode().contains("sound")){
                        // Bundles the string, code, url and view so the icon can be rebuilt and
                        // placed again when it is clicked.
                        VoiceRefresh refresh=new VoiceRefresh(sStr,code,url,finalNewCon,richText);
                        setStaticImage(mContext,refresh);
                    }
                }
            }
        }
    }

    @NonNull
    private static Drawable getResDrawable(Bitmap bitmap, Context mContext) {
        // Keeps the aspect ratio and caps the longer side at maxWidth; smaller bitmaps keep their
        // pixel size. With maxWidth 750 px, a 1500x600 bitmap draws at 750x300 and a 400x1000 one
        // at 300x750. A square bitmap takes the else branch and draws at maxWidth on both sides.
        int bitmapHeight = bitmap.getHeight();
        int bitmapWidth = bitmap.getWidth();
        int max=bitmapWidth>bitmapHeight?bitmapWidth:bitmapHeight;
        float drawWidth=bitmapWidth;
        float drawHeight=bitmapHeight;

        if (max>maxWidth){
            if (bitmapWidth>bitmapHeight){
                drawHeight=(bitmapHeight*1.0f/bitmapWidth)*maxWidth;
                drawWidth=maxWidth;
            }else {
                drawWidth=(bitmapWidth*1.0f/bitmapHeight)*maxWidth;
                drawHeight=maxWidth;
            }
        }

        final Drawable imageDrawable = new BitmapDrawable(mContext.getResources(), bitmap);
        // ImageSpan sizes itself from these bounds, so they set the room the picture takes in the
        // line. The float sizes are truncated to whole pixels.
        imageDrawable.setBounds(0, 0, (int)drawWidth,(int)drawHeight);
        return imageDrawable;
    }

    /**
     * Same scaling as getResDrawable, but the bounds start 45 px from the left, so the picture is
     * drawn after a 45 px gap. Only the option-text paths use it.
     */
    @NonNull
    private static Drawable getResDrawable45(Bitmap bitmap, Context mContext) {
        int bitmapHeight = bitmap.getHeight();
        int bitmapWidth = bitmap.getWidth();
        int max=bitmapWidth>bitmapHeight?bitmapWidth:bitmapHeight;
        float drawWidth=bitmapWidth;
        float drawHeight=bitmapHeight;
        if (max>maxWidth){
            if (bitmapWidth>bitmapHeight){
                drawHeight=(bitmapHeight*1.0f/bitmapWidth)*maxWidth;
                drawWidth=maxWidth;
            }else {
                drawWidth=(bitmapWidth*1.0f/bitmapHeight)*maxWidth;
                drawHeight=maxWidth;
            }
        }
        final Drawable imageDrawable = new BitmapDrawable(mContext.getResources(), bitmap);
        // The right edge is 45 plus the scaled width, so the span reserves room for the gap too; a
        // 750x300 result occupies 795 px.
        imageDrawable.setBounds(45, 0, 45+(int )drawWidth,(int)drawHeight);
        return imageDrawable;
    }

    /**
     * 处理题目内容
     * @param object 还原adapter
     */
    public static void dealContent(final Context mContext, final QueModel child, final Object object) {
        // getQuestionResources must not be null. When the content holds resource codes, the span string is set only by
        // the asynchronous callbacks, and only for codes found in the content. Without them, only
        // the blanks are rewritten into the plain content.
        String content = DensityUtil.strTrimBegin(child.getContent());
        final List<StuQueResource> resources=child.getQuestionResources();
        if (hasResToDeal(resources,content)){
            dealContent(mContext,resources,content,child,object);
        }else {
            if (content.contains("[space]")){
                content = content.replace("[space]"," __________ ");
            }
            // The stored content is the trimmed, blank-rewritten text, so a second call finds no
            // "[space]" left. The resource path never touches content and fills only the span
            // string.
            child.setContent(content);
        }
    }

    /**
     * 处理题目内容
     */
    public static void dealContent(final Context mContext, final StuQueItem child, final BaseAdapter adapter) {
        // Same split as the QueModel version, but it reads and writes question_content.
        // hasResToDeal needs a non-null resource list.
        String content = DensityUtil.strTrimBegin(child.getQuestion_content());
        final List<StuQueResource> resources=child.getQuestionResources();
        if (hasResToDeal(resources,content)){
            dealContent(mContext,resources,content,child,adapter);
        }else {
            if (content.contains("[space]")){
                content = content.replace("[space]"," __________ ");
            }
            child.setQuestion_content(content);
        }
    }

    /**
     * 处理题目内容，前面加上分值和题号
     */
    public static void dealContent(final Context mContext, final ExamQuestionEntity child, final BaseAdapter adapter) {
        // The score and number prefix is added before anything else, so it is part of the code
        // search and is also stored back by setContent. With 5 points at position 3 and content
        // "Which?", the text reads "(5分) 3、Which?".
        String content = "("+ child.getPoints() + "分) "+child.getPosition()+"、"+ DensityUtil.strTrimBegin(child.getContent());
        final List<StuQueResource> resources=child.getQuestionResources();
        if (hasResToDeal(resources,content)){
            dealContent(mContext,resources,content,child,adapter);
        }else {
            if (content.contains("[space]")){
                content = content.replace("[space]"," __________ ");
            }
            child.setContent(content);
        }
    }

    /**
     * 处理题目内容，用选项内容填充[space]
     */
    public static void dealContent(final Context mContext, final QuestionInfo child, final BaseAdapter adapter) {
        String content = DensityUtil.strTrimBegin(child.getContent());
        final List<StuQueResource> resources=child.getQuestionResources();
        // Any resource at all sends the text to the resource overload, even when none of its codes
        // occur in the content. The other overloads decide with hasResToDeal instead.
        if (!resources.isEmpty()){
            dealContent(mContext,resources,content,child,adapter);
        }else {
            // Buffer and content are kept equal after every replacement, so the next indexOf finds
            // the next unfilled blank in the current text.
            StringBuffer buffer =new StringBuffer(content);
            final List<AnswerItem> options = child.getAnswerItemVoList();
            List<String> newList=new ArrayList<>();
            // Options fill blanks in list order. For "I [space] to [space]" with options "go" and
            // "school" the result is "I    go    to    school   ". Extra options are ignored, and
            // extra blanks stay as literal "[space]".
            for (AnswerItem item : options){
                int start = content.indexOf("[space]");
                if (start!=-1){
                    // 7 is the length of "[space]". The padded text, with three spaces on each
                    // side, is kept in newList so the same text can be found again below.
                    buffer.replace(start,start+7,"   "+item.getItemContent()+"   ");
                    content=buffer.toString();
                    newList.add("   "+item.getItemContent()+"   ");
                }
            }
            SpannableString sStr = new SpannableString(buffer.toString());
            for (String optionText : newList){
                // indexOf returns the first match. If two options share the same text, or an
                // option's text already occurs earlier, both spans land on that first place.
                int start = buffer.toString().indexOf(optionText);
                TextClickableSpan span=new TextClickableSpan(optionText);
                sStr.setSpan(span, start,
                        start+optionText.length(),  Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            }
            // Only the span string is stored; the model's content keeps its unfilled blanks.
            child.setSpanString(sStr);

        }
    }

    /**
     * 处理题目内容中的资源
     * @param object 还原adapter
     */
    public static void dealContent(final Context mContext, final List<StuQueResource> resources, String content, final QueModel child, final Object object) {
        // Same rewrite as the TextView version. The string reaches the model only when an image
        // callback runs or setStaticImage places a voice icon.
        String newCon=content;
        for (StuQueResource res : resources) {
            String code = "[:" + res.getCode() + "]";
            if (res.getCode().contains("img")) {
                newCon = newCon.replace(code, "\n" + code + "\n");
            }
        }
        newCon = newCon.replace("[space]"," __________ ");
        newCon = newCon.replace("\n\n", "\n");
        // One SpannableString is shared by all callbacks for this text, so images that arrive
        // later add to spans already set.
        final SpannableString sStr = new SpannableString(newCon);

        for (StuQueResource res : resources) {
            String code = "[:" + res.getCode() + "]";
            String url = res.getResource().getFullPath();

            if (newCon.contains(code)) {
                final String finalNewCon = newCon;
                if (res.getCode().contains("img")){
                    try {
                        // Each image code starts its own request, and they may finish in any
                        // order. Each finish stores the same string again and refreshes the
                        // adapter.
                        Glide.with(mContext).load(url)
                                .asBitmap().placeholder(R.mipmap.edu_image_holder)
                                .into(new SimpleTarget<Bitmap>(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL) {
                                    @Override
                                    public void onResourceReady(Bitmap bitmap, GlideAnimation glideAnimation) {
                                        Drawable imageDrawable=getResDrawable(bitmap,mContext);
                                        // This index is valid for sStr because sStr was built from
                                        // this same string, and spans do not change its
                                        // characters.
                                        int start = finalNewCon.indexOf(code);
                                        sStr.setSpan(new ImageSpan(imageDrawable,ImageSpan.ALIGN_BASELINE), start,
                                                start+code.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                        child.setSpanString(sStr);
                                        // Only a BaseAdapter or PagerAdapter is refreshed. Any
                                        // other object, including null, gets no refresh, and the
                                        // view shows the image only when it is next bound.
                                        if (object instanceof BaseAdapter){
                                            BaseAdapter adapter= (BaseAdapter) object;
                                            adapter.notifyDataSetChanged();
                                        }else if (object instanceof PagerAdapter){
                                            PagerAdapter adapter= (PagerAdapter) object;
                                            adapter.notifyDataSetChanged();
                                        }
                                    }
                                });
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }else if (res.getCode().contains("sound")){
                    // Status 0 tells setStaticImage to store the result with setSpanString.
                    final VoiceRefresh refresh=new VoiceRefresh(sStr,code,url,finalNewCon,child,object,0);
                    setStaticImage(mContext,refresh);
                }
            }

        }
    }


    /**
     * Draws the icon in its static form.
     */
    private static void setStaticImage(final Context mContext, final VoiceRefresh refresh){
        setStaticImage(mContext,refresh,true);
    }
    /**
     * 设置音频的显示图片
     */
    public static void setStaticImage(final Context mContext, final VoiceRefresh refresh,boolean isStatic){
        // Steps run in order: choose the icon, wrap it in a clickable span over the code, store
        // the string according to status, then refresh the adapter.
        String finalNewCon=refresh.getFinalNewCon();
        String code=refresh.getCode();
        SpannableString sStr=refresh.getsStr();
        QueModel child = refresh.getChild();
        Object object=refresh.getObject();
        Drawable drawable;
        // The playing icon is used only when isStatic is false and the player's status is 2 or
        // higher. Every other case draws the static icon.
        if (InstancePlayer.getInstance().getPlayStatus()>=2){
            if (isStatic){
                drawable= ContextCompat.getDrawable(mContext, R.mipmap.edu_voice_static);
            }else {
                drawable= ContextCompat.getDrawable(mContext, R.mipmap.edu_voice_playing);
            }
        }else {
            drawable= ContextCompat.getDrawable(mContext, R.mipmap.edu_voice_static);
        }
        // The icon is always a 20 dp square.
        drawable.setBounds(0, 0, DensityUtil.dip2px(mContext,20), DensityUtil.dip2px(mContext,20));
        ClickableImageSpan imageSpan=new ClickableImageSpan(drawable,ImageSpan.ALIGN_BASELINE) {
            @Override
            public void onClick(View view) {
                // setUrl runs first, so the status read on the next line is the one left after
                // this voice is handed to the player.
                InstancePlayer.getInstance().setUrl(refresh);
                // When the status reads 3 and a voice was clicked before, that earlier icon is
                // redrawn static. Clicking the same icon twice redraws it static and then again
                // with isStatic false.
                if (InstancePlayer.getInstance().getPlayStatus()==3&&lastVoice!=null)
                    setStaticImage(mContext,lastVoice);
                // Remembered here so the next click on any icon can reset this one.
                lastVoice=refresh;
                setStaticImage(mContext,refresh,false);
            }
        };

        // The span covers only the first occurrence of the code.
        int start = finalNewCon.indexOf(code);
        sStr.setSpan(imageSpan, start,
                start+code.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        int status=refresh.getStatus();
        // Status 0 stores the question span string, 1 the option string, and 2 writes straight to
        // the TextView; any other status stores nothing. Statuses 0 and 1 need a non-null child.
        if (status==0){
            child.setSpanString(sStr);
        }else if (status==1){
            child.setOptionString(sStr);
        }else if (status==2){
            TextView richText =refresh.getRichText();
            if(richText!=null){
                richText.setText(sStr);
            }
        }

        // The adapter is refreshed after storing, whatever the status. Null or other objects are
        // skipped by the instanceof checks.
        if (object instanceof BaseAdapter){
            BaseAdapter adapter= (BaseAdapter) object;
            adapter.notifyDataSetChanged();
        }else if (object instanceof PagerAdapter){
            PagerAdapter adapter= (PagerAdapter) object;
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 处理题目内容中的资源，用选项内容填充[space]
     */
    public static void dealContent(final Context mContext, final List<StuQueResource> resources, String content, final QuestionInfo child, final BaseAdapter adapter) {
        // Unlike the QueModel overload, blanks here are filled with option text instead of
        // underlines. The string is also stored at once, before any image loads.
        String newCon=content;
        for (StuQueResource res : resources) {
            String code = "[:" + res.getCode() + "]";
            if (res.getCode().contains("img")) {
                newCon = newCon.replace(code, "\n" + code + "\n");
            }
        }
        // Collapsing runs before the blanks are filled, so newlines inside option text are kept.
        newCon = newCon.replace("\n\n", "\n");
        StringBuffer buffer =new StringBuffer(newCon);
        final List<AnswerItem> options = child.getAnswerItemVoList();
        List<String> newList=new ArrayList<>();
        // Same blank filling as the resource-free QuestionInfo path, applied to text whose image
        // codes are already on their own lines.
        for (AnswerItem item : options){
            int start = newCon.indexOf("[space]");
            if (start!=-1){
                buffer.replace(start,start+7,"   "+item.getItemContent()+"   ");
                newCon=buffer.toString();
                newList.add("   "+item.getItemContent()+"   ");
            }
        }
        SpannableString sStr = new SpannableString(buffer.toString());
        for (String optionText : newList){
            int start = buffer.toString().indexOf(optionText);
            TextClickableSpan span=new TextClickableSpan(optionText);
            sStr.setSpan(span, start,
                    start+optionText.length(),  Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        }
        // Stored now so the filled blanks show before any image arrives. Later callbacks add
        // images to this same object and store it again.
        child.setSpanString(sStr);

        for (StuQueResource res : resources) {
            String code = "[:" + res.getCode() + "]";
            String url = res.getResource().getFullPath();

            // newCon already includes the filled blanks, so code positions looked up in
            // finalNewCon match sStr.
            if (newCon.contains(code)) {
                final String finalNewCon = newCon;
                if (res.getCode().contains("img")){
                    try {
                        Glide.with(mContext).load(url).asBitmap().  // 必须asBimap
                                into(new SimpleTarget<Bitmap>(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL) {
                                    @Override
                                    public void onResourceReady(Bitmap bitmap, GlideAnimation glideAnimation) {
                                        Drawable imageDrawable=getResDrawable(bitmap,mContext);
                                        int start = finalNewCon.indexOf(code);
                                        sStr.setSpan(new ImageSpan(imageDrawable,ImageSpan.ALIGN_BASELINE), start,
                                                start+code.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                        child.setSpanString(sStr);
                                        // A null adapter is allowed; the string is still stored on
                                        // the model.
                                        if (adapter!=null){
                                            adapter.notifyDataSetChanged();
                                        }
                                    }
                                });
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }else if (res.getCode().contains("sound")){
                    // The voice icon is added to the string that already carries the option spans.
                    VoiceRefresh refresh=new VoiceRefresh(sStr,code,url,finalNewCon,child,adapter,0);
                    setStaticImage(mContext,refresh);
                }
            }

        }
    }

    /**
     * 处理选项内容，添加到容器中
     */
    public static void dealOptions(final Context mContext, List<AnswerItem> options, List<StuQueResource> resources,LinearLayout container, int type) {
        // Both branches clear the container first, so an empty list leaves it empty and repeated
        // calls never stack rows.
        if (!options.isEmpty()){
            container.removeAllViews();

            // Type 1 builds lettered rows parsed for resources, and type 5 builds plain
            // fixed-height rows. Any other type leaves the container empty.
            if (type==1){
                // Eleven letters, so at most eleven options can be labelled; a twelfth would index
                // past the array.
                String[] opIndex = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K"};
                for (int i = 0; i <options.size();i++) {
                    String optionContent=opIndex[i]+"、"+options.get(i).getItemContent();
                    final TextView mTextView = new TextView(mContext);
                    mTextView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    // Fills the row's text first; images loaded later replace it through the same
                    // view.
                    dealOptionContent(mContext, mTextView, resources, optionContent);
                    mTextView.setTextColor(ContextCompat.getColor(mContext, R.color.fontBlack));
                    mTextView.setTextSize(12);
                    mTextView.setGravity(Gravity.CENTER_VERTICAL);
                    mTextView.setPadding(DensityUtil.dip2px(mContext, 20), 0, 0, 0);
                    // Clickable plus ClickableMovementMethod lets clickable spans in the row, such
                    // as the voice icon, receive taps.
                    mTextView.setClickable(true);
                    mTextView.setMovementMethod(ClickableMovementMethod.getInstance());
                    container.addView(mTextView);
                }
            }else if (type==5){
                for (int i = 0; i <options.size();i++) {
                    final TextView mTextView = new TextView(mContext);
                    // Type 5 rows are a fixed 20 dp tall and show the option text without resource
                    // parsing.
                    mTextView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(mContext,20)));
                    mTextView.setText(options.get(i).getItemContent());
                    mTextView.setTextSize(12);
                    mTextView.setTextColor(ContextCompat.getColor(mContext, R.color.fontBlack));
                    mTextView.setGravity(Gravity.CENTER_VERTICAL);
                    mTextView.setPadding(DensityUtil.dip2px(mContext,20),0,0,0);
                    container.addView(mTextView);
                }

            }
        }else {
            container.removeAllViews();
        }

    }

    public static void dealOptionContent(final Context mContext, final TextView richText, final List<StuQueResource> resources, String content) {
        // Same flow as the TextView dealContent, except that "[space]" is not rewritten and images
        // are drawn with the 45 px left gap.
        boolean hasRes=hasResToDeal(resources,content);

        if (!hasRes){
            richText.setText(content);
        }else {
            String newCon=content;
            for (StuQueResource res : resources) {
                String code = "[:" + res.getCode() + "]";
                if (res.getCode().contains("img")) {
                    newCon = newCon.replace(code, "\n" + code + "\n");
                }
            }
            newCon = newCon.replace("\n\n", "\n");
            final SpannableString sStr = new SpannableString(newCon);

            for (StuQueResource res : resources) {
                String code = "[:" + res.getCode() + "]";
                String url = res.getResource().getFullPath();
                if (newCon.contains(code)) {
                    final String finalNewCon = newCon;
                    if (res.getCode().contains("img")){
                        try {
                            Glide.with(mContext).load(url).asBitmap().
                                    into(new SimpleTarget<Bitmap>(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL) {
                                        @Override
                                        public void onResourceReady(Bitmap bitmap, GlideAnimation glideAnimation) {
                                            Drawable imageDrawable=getResDrawable45(bitmap,mContext);
                                            int start = finalNewCon.indexOf(code);
                                            sStr.setSpan(new ImageSpan(imageDrawable,ImageSpan.ALIGN_BASELINE), start,
                                                    start+code.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                            richText.setText(sStr);
                                        }
                                    });
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }else if (res.getCode().contains("sound")){
                        VoiceRefresh refresh=new VoiceRefresh(sStr,code,url,finalNewCon,richText);
                        setStaticImage(mContext,refresh);
                    }
                }
            }
        }

    }

    /**
     * Returns on the first code found in content; an empty list gives false. The list and content
     * must be non-null, or the loop or contains throws.
     */
    private static boolean hasResToDeal(List<StuQueResource> resources, String content) {
        boolean hasRes=false;
        for (StuQueResource res : resources){
            String code = "[:" + res.getCode() + "]";
            if (content.contains(code)){
                hasRes=true;
                break;
            }
        }
        return hasRes;
    }

    /**
     * 拼接选项内容并处理其中的资源
     */
    public static void dealOptionString(final Context mContext, QuePBmodel model, BaseAdapter adapter) {
        // Joins options as lettered lines, for example "A、red\nB、blue", then drops the trailing
        // newline. An empty list gives an empty string.
        List<AnswerItem> options = model.getAnswerItemVoList();
        String[] opIndex = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K"};
        String optionText="";
        for (int i = 0; i <options.size();i++) {
            optionText+=opIndex[i]+"、"+options.get(i).getItemContent()+"\n";
        }
        if (!TextUtils.isEmpty(optionText))
            optionText=optionText.substring(0,optionText.length()-1);
        // This path stores nothing on the model unless the text holds a resource code, because
        // only the resource path calls setOptionString.
        dealOptionContent(mContext,model,optionText,adapter);
    }
    /**
     * 拼接选项内容，正确选项标绿，并处理其中的资源
     */
    public static void dealOptionString(final Context mContext, QuestionInfo model, BaseAdapter adapter) {
        // The range of the correct option is recorded while joining. If "A、1" is wrong and "B、2"
        // is right, optionText is "A、1\n" when B is reached, so start is 4 and end is 7. If
        // several options are right, only the last range is kept.
        List<AnswerItem> options = model.getAnswerItemVoList();
        String[] opIndex = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K"};
        String optionText="";
        int start=0;
        int end=0;
        for (int i = 0; i <options.size();i++) {
            String newCon=opIndex[i]+"、"+options.get(i).getItemContent();
            if (options.get(i).isIfRight()){
                start=optionText.length();
                end=start+newCon.length();
            }
            optionText+=newCon+"\n";
        }
        if (!TextUtils.isEmpty(optionText))
            optionText=optionText.substring(0,optionText.length()-1);

        final SpannableString sStr = new SpannableString(optionText);
        @ColorInt int DefaultColor = ContextCompat.getColor(mContext, R.color.primaryGreen);
        ForegroundColorSpan foregroundColorSpan=new ForegroundColorSpan(DefaultColor);
        sStr.setSpan(foregroundColorSpan, start, end,  Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // This option string is set right away. If the text holds resource codes, the resource
        // path later replaces it with a string built from the rewritten text, and that string
        // carries the same colour span.
        model.setOptionString(sStr);
        // The range is passed on so the green colour can be moved onto the rewritten text.
        dealOptionContent(mContext,model,optionText,adapter,start,end);
    }
    /**
     * 处理题目选项内容中的资源
     */
    public static void dealOptionContent(final Context mContext, final QueModel model, String content, final BaseAdapter adapter) {
        // A range of 0 to 0 means no option is coloured.
        dealOptionContent(mContext, model, content, adapter, 0, 0);
    }

    /**
     * Maps an index in one text to the same character in a text that differs from it only in
     * newlines.
     */
    private static int mapIndex(String from, String to, int index) {
        // Counts the non-newline characters before index in from, then walks through to until that
        // many have passed. The result points at the same visible character. From "ab" to "a\nb",
        // index 1 counts one character, passes "a" and the newline, and returns 2, the position of
        // "b". index must not exceed the length of from.
        int count = 0;
        for (int i = 0; i < index; i++) {
            if (from.charAt(i) != '\n') count++;
        }
        int j = 0;
        // Also stepping over newlines after the counted characters makes a start index land on the
        // character itself, not on an inserted line break.
        while (j < to.length() && (count > 0 || to.charAt(j) == '\n')) {
            if (to.charAt(j++) != '\n') count--;
        }
        return j;
    }

    /**
     * Same as above; a non-empty range from rightStart to rightEnd in content is coloured green.
     */
    private static void dealOptionContent(final Context mContext, final QueModel model, String content, final BaseAdapter adapter, int rightStart, int rightEnd) {

        // Does nothing when no code occurs. Callers that need a string in that case must set it
        // themselves, as the QuestionInfo dealOptionString does.
        List<StuQueResource> resources=model.getQuestionResources();
        boolean hasRes = hasResToDeal(resources, content);
        if (hasRes) {
            String newCon=content;
            for (StuQueResource res : resources) {
                String code = "[:" + res.getCode() + "]";
                if (res.getCode().contains("img")) {
                    newCon = newCon.replace(code, "\n" + code + "\n");
                }
            }
            newCon = newCon.replace("\n\n", "\n");
            final SpannableString sStr = new SpannableString(newCon);
            // Both ends are mapped because wrapping image codes in newlines and collapsing double
            // newlines shift positions between content and newCon.
            if (rightEnd>rightStart){
                sStr.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.primaryGreen)),
                        mapIndex(content,newCon,rightStart), mapIndex(content,newCon,rightEnd), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            for (StuQueResource res : resources) {
                String code = "[:" + res.getCode() + "]";
                String url = res.getResource().getFullPath();
                if (newCon.contains(code)) {
                    final String finalNewCon = newCon;
                    if (res.getCode().contains("img")){
                        try {
                            Glide.with(mContext).load(url).asBitmap().
                                    into(new SimpleTarget<Bitmap>(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL) {
                                        @Override
                                        public void onResourceReady(Bitmap bitmap, GlideAnimation glideAnimation) {
                                            Drawable imageDrawable=getResDrawable45(bitmap,mContext);
                                            int start = finalNewCon.indexOf(code);
                                            sStr.setSpan(new ImageSpan(imageDrawable,ImageSpan.ALIGN_BASELINE), start,
                                                    start+code.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                            // Images and voice icons both end up in the model's
                                            // option string on this path.
                                            model.setOptionString(sStr);
                                            if (adapter!=null){
                                                adapter.notifyDataSetChanged();
                                            }
                                        }
                                    });
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }else if (res.getCode().contains("sound")){
                        // Status 1 makes setStaticImage store the result through setOptionString.
                        final VoiceRefresh refresh=new VoiceRefresh(sStr,code,url,finalNewCon,model,adapter,1);
                        setStaticImage(mContext,refresh);
                    }
                }
            }
        }

    }

    /**
     * 处理题目选项内容中的资源
     */
    public static void dealOptionContent(final Context mContext, List<StuQueResource> resources, String content, SelectTestEntity entity, BaseAdapter adapter) {
        // Without codes the plain text is stored at once. With codes, the entity's option string
        // is set only when an image finishes loading or a voice icon is built.
        final boolean hasRes=hasResToDeal(resources,content);

        if (!hasRes){
            entity.setOptionString(new SpannableString(content));
        }else {
            String newCon=content;
            for (StuQueResource res : resources) {
                String code = "[:" + res.getCode() + "]";
                if (res.getCode().contains("img")) {
                    newCon = newCon.replace(code, "\n" + code + "\n");
                }
            }
            newCon = newCon.replace("\n\n", "\n");
            final SpannableString sStr = new SpannableString(newCon);

            for (StuQueResource res : resources) {
                String code = "[:" + res.getCode() + "]";
                String url = res.getResource().getFullPath();
                if (newCon.contains(code)) {
                    final String finalNewCon = newCon;
                    if (res.getCode().contains("img")){
                        try {
                            Glide.with(mContext).load(url).asBitmap().
                                    into(new SimpleTarget<Bitmap>(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL) {
                                        @Override
                                        public void onResourceReady(Bitmap bitmap, GlideAnimation glideAnimation) {
                                            Drawable imageDrawable=getResDrawable45(bitmap,mContext);
                                            int start = finalNewCon.indexOf(code);
                                            sStr.setSpan(new ImageSpan(imageDrawable,ImageSpan.ALIGN_BASELINE), start,
                                                    start+code.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                            entity.setOptionString(sStr);
                                            if (adapter!=null){
                                                adapter.notifyDataSetChanged();
                                            }
                                        }
                                    });
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }else if (res.getCode().contains("sound")){
                        final VoiceRefresh refresh=new VoiceRefresh(sStr,code,url,finalNewCon,entity,adapter,1);
                        setStaticImage(mContext,refresh);
                    }
                }
            }
        }

    }

    /**
     * 处理选项内容，正确选项标绿
     */
    public static void dealOptions(List<AnswerItem> options, TextView container, int type) {
        // A null list leaves the view untouched. Type 5 shows the joined options with the correct
        // one in green, and every other type hides the view.
        if (options!=null){
            if (type==5){
                String optionText="";
                int start=0;
                int end=0;
                for (int i = 0; i <options.size();i++) {
                    String newCon=options.get(i).getItemContent();
                    // Same range bookkeeping as in dealOptionString; with several right options,
                    // the last one wins.
                    if (options.get(i).isIfRight()){
                        start=optionText.length();
                        end=start+newCon.length();
                    }
                    optionText+=newCon+"\n";
                }
                if (!TextUtils.isEmpty(optionText))
                    optionText=optionText.substring(0,optionText.length()-1);

                final SpannableString sStr = new SpannableString(optionText);
                // The colour is read through MyApplication.mContext because this overload takes no
                // Context.
                @ColorInt int DefaultColor = ContextCompat.getColor(MyApplication.mContext, R.color.primaryGreen);
                ForegroundColorSpan foregroundColorSpan=new ForegroundColorSpan(DefaultColor);
                sStr.setSpan(foregroundColorSpan, start, end,  Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                container.setText(sStr);
                container.setVisibility(View.VISIBLE);
            }else {
                container.setVisibility(View.GONE);
            }
        }


    }

    public static void dealOptions(Context mContext, SelectTestAdapter adapter, final QuestionModel model, List<SelectTestEntity> listData) {
        // Rebuilds listData: it is cleared and filled with one entity per option, each with its
        // letter, id, text and parsed option string, and then handed to the adapter. A null or
        // empty option list leaves both untouched.
        List<AnswerItem> options = model.getAnswerItemVoList();
        if (options!=null&&!options.isEmpty()){
            listData.clear();
            String[] opIndex = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K"};
            for (int i = 0; i <options.size();i++) {
                String optionContent=options.get(i).getItemContent();
                SelectTestEntity entity=new SelectTestEntity();
                // Letters allow at most eleven options, as in the other lettered lists.
                entity.setQueIndex(opIndex[i]+"、");

                entity.setId(options.get(i).getId());
                List<StuQueResource> resources=model.getQuestionResources();
                // Image callbacks from this call may run after setDatas below. They store into the
                // entity already in the list and refresh the same adapter.
                dealOptionContent(mContext,resources,optionContent,entity,adapter);
                // The raw option text is kept alongside the span string.
                entity.setContent(optionContent);
                listData.add(entity);
            }
            adapter.setDatas(listData);
        }

    }

    public static void dealOptions(Context mContext, SelectTestAdapter adapter, StuQueItem model, List<SelectTestEntity> listData) {
        // Same steps as the QuestionModel overload, reading answer items through getAnswerItems
        // and getItem_content.
        List<StuQueItem.AnswerItem> options = model.getAnswerItems();
        if (options!=null&&!options.isEmpty()){
            listData.clear();
            String[] opIndex = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K"};
            for (int i = 0; i <options.size();i++) {
                String optionContent=options.get(i).getItem_content();
                SelectTestEntity entity=new SelectTestEntity();
                entity.setQueIndex(opIndex[i]+"、");

                entity.setId(options.get(i).getId());
                List<StuQueResource> resources=model.getQuestionResources();
                dealOptionContent(mContext,resources,optionContent,entity,adapter);
                entity.setContent(optionContent);
                listData.add(entity);
            }
            adapter.setDatas(listData);
        }

    }

    public static void dealOptions(Context mContext, SelectTestAdapter adapter, HWQuestionModel model, List<SelectTestEntity> listData) {
        // Same steps as the QuestionModel overload, with options read from getTcAnswerItemSet.
        List<AnswerItem> options = model.getTcAnswerItemSet();
        if (options!=null&&!options.isEmpty()){
            listData.clear();
            String[] opIndex = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K"};
            for (int i = 0; i <options.size();i++) {
                String optionContent=options.get(i).getItemContent();
                SelectTestEntity entity=new SelectTestEntity();
                entity.setQueIndex(opIndex[i]+"、");

                entity.setId(options.get(i).getId());
                List<StuQueResource> resources=model.getQuestionResources();
                dealOptionContent(mContext,resources,optionContent,entity,adapter);
                entity.setContent(optionContent);
                listData.add(entity);
            }
            adapter.setDatas(listData);
        }

    }

    public static void dealOptions(Context mContext, SelectTestAdapter adapter, WrongQueModel model, List<SelectTestEntity> listData) {
        // Same steps as the HWQuestionModel overload.
        List<AnswerItem> options = model.getTcAnswerItemSet();
        if (options!=null&&!options.isEmpty()){
            listData.clear();
            String[] opIndex = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K"};
            for (int i = 0; i <options.size();i++) {
                String optionContent=options.get(i).getItemContent();
                SelectTestEntity entity=new SelectTestEntity();
                entity.setQueIndex(opIndex[i]+"、");

                entity.setId(options.get(i).getId());
                List<StuQueResource> resources=model.getQuestionResources();
                dealOptionContent(mContext,resources,optionContent,entity,adapter);
                entity.setContent(optionContent);
                listData.add(entity);
            }
            adapter.setDatas(listData);
        }
    }
}
