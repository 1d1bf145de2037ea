/*
 * Launches the app with native graphics as the launcher does, prints the text of every visible
 * TextView on the first screen, and saves a PNG of the window's decor view.
 */
package cn.mm.anymarc;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start on its host here: `mvn -q test -Dtest=Start` starts the server's stand-in, then
 * App and the launcher activity, prints the texts on the first screen and writes target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        // server() must run before the app starts so that the URL property is set before anything
        // reads it.
        System.out.println("server stand-in: " + Support.server().base);
        Activity activity = Support.launch().get();
        // One idle pass of the main looper lets posted work finish before the tree is printed and
        // drawn.
        Support.await(() -> true);
        View root = activity.getWindow().getDecorView();
        print(root);
        // Bitmap.createBitmap throws when the decor view has not been laid out and its width or
        // height is 0.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: target/start.png");
    }

    public void print(View view) {
        // An invisible or gone view returns before its children are visited, so a whole hidden
        // subtree is skipped.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // An empty text prints its hint in brackets, so a field with neither text nor hint
            // prints "[null]".
            System.out.println(text.getText().length() > 0 ? text.getText() : "[" + text.getHint() + "]");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
