/*
 * Shows a logo image from the app's private storage in a toolbar view, and holds a static
 * development-mode flag. toolbarimage resolves the "imageDir" directory and finds the
 * iv_clientlogo view in the given activity. It passes both to loadImageFromStorage, which decodes
 * profile.jpg from that directory into the view.
 */
package com.obvizo.obvizo.Models;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.obvizo.obvizo.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class ConstantVariable extends AppCompatActivity {
    /**
     * Public and non-final, so any class can read or change it; it starts as "Y".
     */
    public static String sDevelopmentmode="Y";

    public static void toolbarimage(Context context, Activity activity){

         ContextWrapper cw = new ContextWrapper(context);
         // app-private "imageDir" directory, created if missing
         File directory = cw.getDir("imageDir", Context.MODE_PRIVATE);
         // The activity's layout must already be set and contain iv_clientlogo before this is
         // called.
         ImageView image = activity.findViewById(R.id.iv_clientlogo);
         loadImageFromStorage(String.valueOf(directory), image);
    }

    private static void loadImageFromStorage(String path, ImageView image)
    {

        try {
            // If the file is missing, FileInputStream throws FileNotFoundException, an
            // IOException, so the image is left as it was and the stack trace is printed.
            File f= new File(path, "profile.jpg");
            // An unreadable file decodes to null, which clears the image; the stream is closed
            // after decoding.
            try (FileInputStream in = new FileInputStream(f)) {
                Bitmap b = BitmapFactory.decodeStream(in);
                image.setImageBitmap(b);
            }
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }

    }

}
