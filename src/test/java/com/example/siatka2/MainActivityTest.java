package com.example.siatka2;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void startsOnTheMonthOfToday() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        TextView data = activity.findViewById(R.id.LabelData);
        System.out.println("LABEL " + data.getText());
        assertEquals("Dzisiaj", ((TextView) activity.findViewById(R.id.LabelDzienTygodnia)).getText().toString());
    }
}
