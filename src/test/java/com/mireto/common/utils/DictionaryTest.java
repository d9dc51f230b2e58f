/*
 * Plain JVM tests of Dictionary's lookups, which turn server codes, scores and option numbers into
 * labels, colours, icons and file names.
 */
package com.mireto.common.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.mireto.R;
import com.mireto.parent.entity.ShareEntity;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;

public class DictionaryTest {

    @Test
    public void serverCodesBecomeLabels() {
        assertEquals("已提交", Dictionary.getStatus("committed"));
        // An unknown status comes back unchanged, while an unknown type number or space type gives
        // an empty string.
        assertEquals("paused", Dictionary.getStatus("paused"));
        assertEquals("月考", Dictionary.getTypeName("month_test"));
        assertEquals("多选题", Dictionary.getTypeName(6));
        assertEquals("", Dictionary.getTypeName(7));
        assertEquals("ppt课件", Dictionary.getResType("ppt"));
        // polyvVideo has no type label but still maps to the video icon.
        assertEquals("未知格式", Dictionary.getResType("polyvVideo"));
        assertEquals(R.mipmap.edu_res_video, Dictionary.getResImage("polyvVideo"));
        assertEquals(R.mipmap.edu_res_word_square, Dictionary.getResImageSquare("group"));
        assertEquals("班级", Dictionary.getSpaceType("2"));
        assertEquals("", Dictionary.getSpaceType("9"));
    }

    @Test
    public void scoresAndOptionsAreGraded() {
        // Boundary cases: 54 is 差, 55 is 中, 84 is 良, 100 is 优, and 101 is out of range and gives
        // an empty string.
        assertEquals("差", Dictionary.getScoreTxt100(54));
        assertEquals("中", Dictionary.getScoreTxt100(55));
        assertEquals("良", Dictionary.getScoreTxt100(84));
        assertEquals("优", Dictionary.getScoreTxt100(100));
        assertEquals("", Dictionary.getScoreTxt100(101));
        assertEquals(R.color.subGood, Dictionary.getScoreColor100(85));
        // 0 means no colour resource for an out-of-range grade.
        assertEquals(0, Dictionary.getScoreColor4(5));
        assertEquals("A", Dictionary.getOptionABCD(1));
        // Options count from 1, so 1 gives A and 11 gives K.
        assertEquals("K", Dictionary.getOptionABCD(11));
    }

    @Test
    public void shareAndFileTexts() {
        assertEquals("这是一个云课堂考试，请用云课堂 APP 打开", Dictionary.getMsgDesc(new ShareEntity("exam", "t", "1"), "云课堂"));
        // A null app name leaves only the spaces around where the name would be, and zip gives 文件
        // as the type.
        assertEquals("这是一个 文件，请用 APP 打开", Dictionary.getMsgDesc(new ShareEntity("zip", "t", "1"), null));
        String name = Dictionary.randomResName(".mp3");
        String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
        // The expected name is today's date as yyyyMMdd, then ten characters from the listed set,
        // then the given suffix.
        assertTrue(name, name.matches(today + "[A-HJKMNP-TW-Za-fh-kmnpr-tw-z2-8]{10}\\.mp3"));
    }
}
