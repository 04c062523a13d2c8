package com.cydelix;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.cydelix.sdk.TangInterface;
import com.cydelix.tangmeeting.meeting.MeetingActivity;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The meeting module's start (README: mvn test -Dtest=MeetingStart): starts the meeting server,
 * joins conference 100200 through TangInterface as a host app does, prints the text of the
 * meeting screen and saves a picture of it to target/meeting.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MeetingStart extends MeetingTestBase {

    @Test
    public void start() throws Exception {
        // NATIVE graphics mode is what lets the drawing below produce real pixels.
        MeetingActivity meeting = support.join(MeetingTestSupport.CONF, "张伟", MeetingTestSupport.HOST_EMAIL,
                TangInterface.AUDIO_VOIP);
        View root = meeting.getWindow().getDecorView();
        System.out.println("Screen: " + meeting.getClass().getName());
        // The decor view is measured and laid out at a fixed 480 × 800 before drawing, so that its
        // views have bounds matching the bitmap's size.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        System.out.print(MeetingTestSupport.text(root));
        // This path is relative to the working directory, and the stream fails if target/ does not
        // exist.
        File png = new File("target/meeting.png");
        FileOutputStream out = new FileOutputStream(png);
        // PNG is lossless, so the quality argument of 100 has no effect.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("Picture: " + png.getAbsolutePath());
    }
}
