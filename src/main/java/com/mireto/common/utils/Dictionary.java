/*
 * Static lookups that turn codes and scores into Android resource ids or display text. Subject
 * names map to colour ids; resource type codes map to list icons, square icons and type labels;
 * exam status, exam type, space type and question type codes map to Chinese labels. The score
 * helpers split a 0–100 score into four bands at 55, 70 and 85 and return a matching colour,
 * background, icon or text, and one variant takes a 1–4 level instead. The class also builds
 * share-message text from a ShareEntity and random file names. No state is kept, so calls can come
 * in any order.
 */
package com.mireto.common.utils;

import android.text.TextUtils;

import com.mireto.R;
import com.mireto.parent.entity.ShareEntity;

import java.text.SimpleDateFormat;
import java.util.Date;

public class Dictionary {
    // 科目颜色
    public static int getlabelRes(String label){
        int res;
        // Only the exact Chinese subject name matches. Any other name, including an empty one,
        // falls to primaryGreen, while a null label throws NullPointerException because a String
        // switch calls hashCode on it. Example: "物理" gives subGreen.
        switch (label){
            case "语文":
                res = R.color.subPurple;
                break;
            case "数学":
                res = R.color.subPink;
                break;
            case "英语":
                res = R.color.subYellow;
                break;
            case "物理":
                res = R.color.subGreen;
                break;
            case "化学":
                res = R.color.subOrange;
                break;
            case "生物":
                res = R.color.subRed;
                break;
            case "政治":
                res = R.color.subPurple2;
                break;
            case "历史":
                res = R.color.subBlue2;
                break;
            case "地理":
                res = R.color.subBlue;
                break;
            default:
                res = R.color.primaryGreen;
                break;
        }
        return res;
    }
    //学科小图标
    public static int getSubjectRes(String label){
        int res = 0;
        switch (label){
            case "语文":
                break;
            case "数学":
                break;
            case "英语":
                break;
            case "物理":
                break;
            case "化学":
                break;
            case "生物":
                break;
            case "政治":
                break;
            case "历史":
                break;
            case "地理":
                break;
            default:
                break;
        }
        return res;
    }
    //定义图标
    public static int getResImage(String type) {
        int result;
        // "polyvVideo" shares the video icon and both zone codes share the public icon. "other"
        // and every unmapped code fall back to the word icon, and a null type throws
        // NullPointerException, as in every String switch here.
        switch (type) {
            case "image":
                result = R.mipmap.edu_res_picture;
                break;
            case "read":
                result = R.mipmap.edu_res_read;
                break;
            case "sound":
                result = R.mipmap.edu_res_voice;
                break;
            case "video":
                result = R.mipmap.edu_res_video;
                break;
            case "polyvVideo":
                result = R.mipmap.edu_res_video;
                break;
            case "flash":
                result = R.mipmap.edu_res_flash;
                break;
            case "word":
                result = R.mipmap.edu_res_word;
                break;
            case "ppt":
                result = R.mipmap.edu_res_ppt;
                break;
            case "pdf":
                result = R.mipmap.edu_res_pdf;
                break;
            case "group":
                result = R.mipmap.edu_res_group;
                break;
            case "pptgroup":
                result = R.mipmap.edu_res_group_ppt;
                break;
            case "voicegroup":
                result = R.mipmap.edu_res_group_voice;
                break;
            case "videogroup":
                result = R.mipmap.edu_res_group_video;
                break;
            case "flashgroup":
                result = R.mipmap.edu_res_group_flash;
                break;
            case "url":
                result = R.mipmap.edu_res_url;
                break;
            case "personZone":
                result = R.mipmap.edu_res_public;
                break;
            case "publicZone":
                result = R.mipmap.edu_res_public;
                break;
            case "other":
                result = R.mipmap.edu_res_word;
                break;
            default:
                result = R.mipmap.edu_res_word;
                break;
        }
        return result;
    }
    //定义图标
    public static int getResImageSquare(String type) {
        int result;
        // Same codes as getResImage but returns square icons. It has no group or "url" entries, so
        // "group", "pptgroup", "voicegroup", "videogroup", "flashgroup" and "url" all land on the
        // default word square icon. Example: "pptgroup" gives edu_res_word_square here but
        // edu_res_group_ppt from getResImage.
        switch (type) {
            case "image":
                result = R.mipmap.edu_res_picture_square;
                break;
            case "read":
                result = R.mipmap.edu_res_read_square;
                break;
            case "sound":
                result = R.mipmap.edu_res_voice_square;
                break;
            case "video":
                result = R.mipmap.edu_res_video_square;
                break;
            case "polyvVideo":
                result = R.mipmap.edu_res_video_square;
                break;
            case "flash":
                result = R.mipmap.edu_res_flash_square;
                break;
            case "word":
                result = R.mipmap.edu_res_word_square;
                break;
            case "ppt":
                result = R.mipmap.edu_res_ppt_square;
                break;
            case "pdf":
                result = R.mipmap.edu_res_pdf_square;
                break;
            case "personZone":
                result = R.mipmap.edu_res_public_square;
                break;
            case "publicZone":
                result = R.mipmap.edu_res_public_square;
                break;
            case "other":
                result = R.mipmap.edu_res_word_square;
                break;
            default:
                result = R.mipmap.edu_res_word_square;
                break;
        }
        return result;
    }
    //考试状态
    public static String getStatus(String status){
        String result;
        switch (status) {
            case "not_open":
                result = "未开考";
                break;
            case "opened":
                result = "已开考";
                break;
            case "recorded":
                result = "已录成绩";
                break;
            case "not_commit":
                result = "未提交";
                break;
            case "committed":
                result = "已提交";
                break;
            // An unmapped status is returned unchanged, so it shows as its raw code rather than as
            // blank text.
            default:
                result = status;
        }
        return result;
    }
    //考试类型
    public static String getTypeName(String typeName){
        String result;
        switch (typeName) {
            case "unit_testing":
                result = "单元测试";
                break;
            case "week_test":
                result = "周考";
                break;
            case "month_test":
                result = "月考";
                break;
            case "midterm_test":
                result = "期中考试";
                break;
            case "final_test":
                result = "期末考试";
                break;
            case "mock_test":
                result = "模拟考试";
                break;
            case "class_test":
                result = "课课练";
                break;
            // Same pass-through as getStatus: an unmapped exam type code is returned as it came
            // in.
            default:
                result = typeName;
        }
        return result;
    }

    /* 选择题对应ABCD */
    public static String getOptionABCD(int i) {
        // The index is 1-based: 1 gives "A", 3 gives "C" and 11 gives "K". Values below 1 or above
        // 11 throw ArrayIndexOutOfBoundsException, and the array is rebuilt on each call.
        String[] opIndex = new String[]{"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K"};
         return opIndex[i-1];
    }

    //资源文件类型
    public static String getResType(String typeName){
        String result;
        switch (typeName) {
            case "image":
                result = "图片";
                break;
            case "read":
                result = "点读";
                break;
            case "sound":
                result = "音频";
                break;
            case "video":
                result = "视频";
                break;
            case "flash":
                result = "flash";
                break;
            case "word":
                result = "word课件";
                break;
            case "ppt":
                result = "ppt课件";
                break;
            case "pdf":
                result = "pdf课件";
                break;
            case "group":
                result = "图片组";
                break;
            case "url":
                result = "链接";
                break;
            case "other":
                result = "其他";
                break;
            // Unlike getStatus, unmapped codes do not pass through; they become a fixed
            // unknown-format label. There are no entries for "polyvVideo" or the group variants
            // other than "group", so those get that label too.
            default:
                result = "未知格式";
        }
        return result;
    }

    // 随机生成文件名
    public static String randomResName(String suffix) {
        // The name is the current date in the default time zone as yyyyMMdd, then 10 random
        // characters, then suffix unchanged, so any dot must be part of suffix. Example: suffix
        // ".mp3" gives 8 + 10 + 4 = 22 characters.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        return sdf.format(new Date())+getRandomString(10)+suffix;
    }
    private static String getRandomString(int len) {
        // The 48 characters here are 21 upper-case letters, 20 lower-case letters and the digits
        // 2–8. Characters such as 0, 1, 9, I, L, O, l and o never appear. A len of 0 returns an
        // empty string.
        String chars = "ABCDEFGHJKMNPQRSTWXYZabcdefhijkmnprstwxyz2345678";
        int maxPos = chars.length();
        String pwd = "";
        for (int i = 0; i < len; i++) {
            // Math.random() lies in [0, 1), so floor(random × 48) stays within 0..47 and charAt
            // never runs past the end. For example, 0.999 × 48 = 47.95 gives index 47, the final
            // '8'.
            pwd += chars.charAt((int) Math.floor(Math.random() * maxPos));
        }
        return pwd;
    }

    // 空间类型
    public static String getSpaceType(String type) {
        String result;
        // The codes are the strings "0" to "5", not ints. Anything else, such as "6" or "",
        // returns an empty label.
        switch (type) {
            case "0":
                result = "所有";
                break;
            case "1":
                result = "个人";
                break;
            case "2":
                result = "班级";
                break;
            case "3":
                result = "学校";
                break;
            case "4":
                result = "教师";
                break;
            case "5":
                result = "人人通";
                break;
            default:
                result = "";
                break;
        }
        return result;
    }

    // 分享文字文件描述
    public static String getMsgDesc(ShareEntity target, String appName) {
        String msgDesc;
        // A null appName becomes "" so the message never contains the text "null". Depending on
        // the case, the name is inserted once or twice.
        if (appName == null) {
            appName = "";
        }
        String attType = target.getAttType();
        // Both target and its attType must be non-null: getAttType is called on target, and
        // switching on a null String throws NullPointerException. Unmapped types use the generic
        // app-name wording in the default branch.
        switch (attType) {
            case "video":
                msgDesc ="这是一个视频文件，请用"+ appName+" APP 打开";
                break;
            case "sound":
                msgDesc = "这是一个音频文件，请用"+appName+" APP 打开";
                break;
            case "image":
                msgDesc ="这是一个图片文件，请用"+appName+" APP 打开";
                break;
            case "vote":
                msgDesc = "这是一个投票，请用"+appName+" APP 打开";
                break;
            case "read":
                msgDesc = "这是一个点读文档，请用"+appName+" APP 打开";
                break;
            case "exam":
                msgDesc ="这是一个"+appName+"考试，请用"+appName+" APP 打开";
                break;
            case "homework":
                msgDesc ="这是一个"+appName+"作业，请用"+appName+" APP 打开";
                break;
            case "exercise":
                msgDesc ="这是一份"+appName+"练习，请用"+appName+" APP 打开";
                break;
            case "pdf":
                msgDesc ="这是一个pdf文件，请用"+appName+" APP 打开";
                break;
            case "baiduDoc":
                // When the doc type is non-empty, it is upper-cased into the label, so "pdf"
                // becomes "PDF". A null or empty type falls back to the generic app-name wording.
                if (!TextUtils.isEmpty(target.getBaiduDocType())) {
                    msgDesc = "这是一个" + target.getBaiduDocType().toUpperCase() + "文档，请用" + appName + " APP 打开";
                } else {
                    msgDesc = "这是一个" + appName + "文件，请用" + appName + " APP 打开";
                }
                break;
            case "polyvVideo":
                msgDesc = "这是一个视频文件，请用"+ appName+" APP 打开";
                break;
            case "question":
                msgDesc ="这是一道题目，请用"+ appName+" APP 打开";
                break;
            default:
                msgDesc ="这是一个"+ appName+" 文件，请用"+appName+" APP 打开";
                break;
        }
        return msgDesc;
    }

    /* 获取分数等级颜色 */
    public static int getScoreColor100(int score){
        // The bands are 0–54 bad, 55–69 so-so, 70–84 fine and 85–100 good, so 55 gives subSoSo and
        // 85 gives subGood. Negative scores or scores above 100 return 0, which is never a valid
        // Android resource id.
        if (score>=0&&score<55){
            return R.color.subbad;
        }else if (score>=55&&score<70){
            return R.color.subSoSo;
        }else if (score>=70&&score<85){
            return R.color.subFine;
        }else if (score>=85&&score<=100){
            return R.color.subGood;
        }
        return 0;
    }
    /* 获取分数等级颜色 */
    public static int getScoreColor4(int score){
        // Levels 1 to 4 map to the same four colours as the 100-point bands, so 3 matches a score
        // of 70–84. Any other level, including 0, returns 0.
        if (score==1){
            return R.color.subbad;
        }else if (score==2){
            return R.color.subSoSo;
        }else if (score==3){
            return R.color.subFine;
        }else if (score==4){
            return R.color.subGood;
        }
        return 0;
    }
    /* 获取分数等级背景 */
    public static int getScorebg100(int score){
        // Same bands as getScoreColor100, mapped to background drawables. A score outside 0–100
        // returns 0.
        if (score>=0&&score<55){
            return R.drawable.edu_single_bad;
        }else if (score>=55&&score<70){ 
            return R.drawable.edu_single_soso;
        }else if (score>=70&&score<85){
            return R.drawable.edu_single_fine;
        }else if (score>=85&&score<=100){
            return R.drawable.edu_single_thumb;
        }
        return 0;
    }
    /* 获取分数等级文字 */
    public static String getScoreTxt100(int score){
        // Same bands, returned as one-character grade text. An out-of-range score gives an empty
        // string rather than 0.
        if (score>=0&&score<55){
            return "差";
        }else if (score>=55&&score<70){
            return "中";
        }else if (score>=70&&score<85){
            return "良";
        }else if (score>=85&&score<=100){
            return "优";
        }
        return "";
    }
    /* 获取分数等级相应图片 */
    public static int getScoreDrawable100(int score){
        // Same bands again, mapped to follow-read result icons. Out-of-range scores return 0.
        if (score>=0&&score<55){
            return R.mipmap.edu_fllowread_bad;
        }else if (score>=55&&score<70){
            return R.mipmap.edu_fllowread_soso;
        }else if (score>=70&&score<85){
            return R.mipmap.edu_fllowread_fine;
        }else if (score>=85&&score<=100){
            return R.mipmap.edu_fllowread_good;
        }
        return 0;
    }

    /**
     * Overload of the String version, keyed by question type number 1–6 rather than an exam type
     * code. Unmapped numbers, including 0, return "" because typeName starts empty and the switch
     * has no default branch.
     */
    public static String getTypeName(int type){
        String typeName = "";
        switch (type){
            case 1:
                typeName = "选择题";
                break;
            case 2:
                typeName = "填空题";
                break;
            case 3:
                typeName = "主观题";
                break;
            case 4:
                typeName = "写作题";
                break;
            case 5:
                typeName = "判断题";
                break;
            case 6:
                typeName = "多选题";
                break;
        }
        return typeName;
    }
}
