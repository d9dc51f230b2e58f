/*
 * Builds four RankModel rows from generated JSON and renders them through RankGeneralAdapter to
 * check the rank, name, class, time and right-count text and the colour of the rank index. Row 1
 * is rendered fresh; row 4 reuses row 1's view, so the test also checks that a recycled view is
 * rebound.
 */
package com.mireto.teacher.adapter;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.mireto.R;
import com.mireto.common.internet.Convert;
import com.mireto.teacher.entity.RankModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RankGeneralAdapterTest {

    @Test
    public void rowsShowRankUserTimeAndRightCountWithTheTopThreeInThemeColour() {
        Activity act = Robolectric.buildActivity(Activity.class).setup().get();
        // For i from 1 to 4, rightCount is 10 - i and timeSeconds is 60 + i, except for row 4,
        // which has no timeSeconds; row 1 therefore gives 9 right in 61.
        StringBuilder json = new StringBuilder("[");
        for (int i = 1; i <= 4; i++) {
            json.append(i > 1 ? "," : "").append("{\"id\":\"r").append(i).append("\",\"rightCount\":").append(10 - i)
                    .append(i == 4 ? "" : ",\"timeSeconds\":" + (60 + i))
                    .append(",\"user\":{\"name\":\"学生").append(i).append("\",\"companyName\":\"三班\"}}");
        }
        RankGeneralAdapter adapter = new RankGeneralAdapter(act, Convert.jsonToList(json + "]", RankModel[].class));
        ListView parent = new ListView(act);

        View first = adapter.getView(0, null, parent);
        assertEquals("1", text(first, R.id.edu_f_rank_index));
        assertEquals("学生1", text(first, R.id.edu_f_rank_name));
        assertEquals("三班", text(first, R.id.edu_f_rank_class));
        assertEquals("61", text(first, R.id.edu_f_rank_time));
        assertEquals("9", text(first, R.id.edu_f_rank_object));
        assertEquals(act.getResources().getColor(R.color.colorPrimary),
                ((TextView) first.findViewById(R.id.edu_f_rank_index)).getCurrentTextColor());

        // Passing the first row as convertView checks rebinding: the index colour must turn back
        // to fontBlack, and the missing timeSeconds must show as 0.
        View fourth = adapter.getView(3, first, parent);
        assertEquals("4", text(fourth, R.id.edu_f_rank_index));
        assertEquals("学生4", text(fourth, R.id.edu_f_rank_name));
        assertEquals("0", text(fourth, R.id.edu_f_rank_time));
        assertEquals(act.getResources().getColor(R.color.fontBlack),
                ((TextView) fourth.findViewById(R.id.edu_f_rank_index)).getCurrentTextColor());
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
