/*
 * Helpers for screen measurement, bitmaps, layout margins and file deletion. getScreenWidth and
 * getScreenHeight return the full display size in pixels, using getRealMetrics on API 16 or higher
 * and a reflective getRawWidth or getRawHeight below that, and return 0 when reflection fails.
 * getDialogWidth and getDialogHeight convert that size to dp, pick a size tier, and convert the
 * chosen dp size back to pixels. The remaining methods decode, skew, pad and convert bitmaps,
 * centre a layout, and delete a file tree.
 */
package com.obdefen.checkers2017;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.widget.RelativeLayout;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ScreenUtils {

    /**
     * The context is cast to Activity, so any other Context throws ClassCastException. Any
     * reflection failure is printed and 0 is returned.
     */
    @SuppressLint("NewApi")
	public static int getScreenWidth(Context context) {
        Display display = ((Activity)context).getWindowManager().getDefaultDisplay();
		DisplayMetrics outMetrics = new DisplayMetrics();
        try {
            Method getRawWidth;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                display.getRealMetrics(outMetrics);
                return outMetrics.widthPixels;
            }
            else {
                getRawWidth = Display.class.getMethod("getRawWidth");
            
				try {
					return (Integer) getRawWidth.invoke(display);
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				} catch (InvocationTargetException e) {
					e.printStackTrace();
				}
            }

        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
		return 0;
    }
    
    /**
     * Builds the path by plain concatenation, so resDir must supply the separators on both sides;
     * decodeFile returns null when the file can't be decoded.
     */
    public static Bitmap loadBitmap(Context context, String resDir, String filename)
	{	 
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPreferredConfig = Bitmap.Config.ARGB_8888;
		
		return BitmapFactory.decodeFile(context.getFilesDir().getPath() + resDir + filename, options);
	}

    /**
     * Because dst and src are passed in swapped order, the matrix maps the quad with a widened
     * bottom edge back onto the rectangle, which draws the bottom edge narrower than the top. The
     * offset is width/50 in integer division: 2 px for a 100 px wide bitmap, and 0 below 50 px.
     */
    public static Bitmap skewBitmap(Bitmap bmp)
	{
		Matrix matrix = new Matrix();
		float src[] = { 0,0,bmp.getWidth(),0 ,bmp.getWidth(),bmp.getHeight(),0,bmp.getHeight()};
		float dst[] = { 0,0,bmp.getWidth(),0 ,bmp.getWidth()+ bmp.getWidth()/50 , bmp.getHeight(),0- bmp.getWidth()/50, bmp.getHeight()};
		matrix.setPolyToPoly(dst, 0, src, 0, dst.length >> 1);
		return Bitmap.createBitmap(bmp, 0, 0,(bmp.getWidth()), bmp.getHeight(), matrix, true);
	}

    /**
     * A BitmapDrawable returns its own bitmap; any other drawable is drawn at its intrinsic size,
     * and createBitmap throws if that size is 0 or negative.
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
		Bitmap bmp = null;
		if (drawable instanceof BitmapDrawable) {
			bmp = ((BitmapDrawable)drawable).getBitmap();
		} else {
			bmp = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bmp);
			drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
			drawable.draw(canvas);
		}
		return bmp;
	}

    /**
     * Returns "xhdpi" when density is above 1.5 or the smallest side is at least 600 dp, otherwise
     * "hdpi". For example, 1280x800 px at density 1.5 gives a smallest side of about 533 dp, so
     * "hdpi".
     */
    public static String getDensityFolder(Activity activity) {
        float d = activity.getResources().getDisplayMetrics().density;
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int width = metrics.widthPixels;
        int height = metrics.heightPixels;
        float scaleFactor = metrics.density;
        float widthDp = width / scaleFactor;
        float heightDp = height / scaleFactor;
        float smallestWidth = Math.min(widthDp, heightDp);
        String screenSizeFolder = "";

        if (d > 1.5 || smallestWidth >= 600) {
            screenSizeFolder = "xhdpi";
        }
        else {
            screenSizeFolder = "hdpi";
        }

        return screenSizeFolder;
    }

    /**
     * leftMargin centres the bitmap and is 0 when it is wider than w: w 1080 with a 900 px bitmap
     * gives 90. In portrait, topMargin is 10% of the width on small screens, otherwise 26%, so
     * 1080 gives 280.
     */
    public static void setMargins(RelativeLayout.LayoutParams myLayoutParams, boolean landscape, int w, int h, int bitmapSize) {
        if (landscape) {
            int remainderWidth = w - bitmapSize;
            myLayoutParams.leftMargin = ((remainderWidth < 0) ? 0 : remainderWidth) / 2;
            myLayoutParams.topMargin = h / 20;
        } else {
            int remainderWidth = w - bitmapSize;
            myLayoutParams.leftMargin = ((remainderWidth < 0) ? 0 : remainderWidth) / 2;

            if (isSmallScreen(w, h)) {
                myLayoutParams.topMargin = (int)(0.1f * w);
            } else {
                myLayoutParams.topMargin = (int)(0.26f * w);
            }
        }
    }

    /**
     * Children are deleted before their directory, because a directory that still has entries
     * can't be deleted; the delete results are ignored.
     */
    public static void deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory.isDirectory())
            for (File child : fileOrDirectory.listFiles())
                deleteRecursive(child);
        fileOrDirectory.delete();
    }

    /**
     * A screen is small when its short side is at most 320 px or its long side is less than 1.25
     * times the short side. 480x800 gives 600, not above 800, so not small; 600x700 gives 750,
     * above 700, so small.
     */
    public static boolean isSmallScreen(int w, int h) {
        // Ensure w holds the larger side and h the smaller one
        if (w <= h) {
            int tmp = h;
            //noinspection SuspiciousNameCombination
            h = w;
            w = tmp;
        }
        return h <= 320 || ((h / 4) + h > w);
    }

    /**
     * Same as getScreenWidth: the context must be an Activity, and 0 is returned when reflection
     * fails.
     */
    @SuppressLint("NewApi")
	public static int getScreenHeight(Context context) {
        Display display = ((Activity)context).getWindowManager().getDefaultDisplay();
		DisplayMetrics outMetrics = new DisplayMetrics();
        try {
            Method getRawHeight;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                display.getRealMetrics(outMetrics);
                return outMetrics.heightPixels;
            }
            else {
                getRawHeight = Display.class.getMethod("getRawHeight");

				try {
					return (Integer) getRawHeight.invoke(display);
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				} catch (InvocationTargetException e) {
					e.printStackTrace();
				}
            }

        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
		return 0;
   }
    
    /**
     * Returns a copy 2 px wider with the image shifted 1 px right, leaving a transparent column on
     * each side. The input is recycled and must not be used afterwards; null input gives null.
     */
    public static Bitmap padBitmap(Bitmap in)
	{
		Bitmap padded = null;
		if (in != null) {
			padded = Bitmap.createBitmap(in.getWidth() + 2, in.getHeight(), in.getConfig());
			
			Canvas canvas = new Canvas(padded);
			Paint paint = new Paint();
			canvas.drawColor(0);
			canvas.drawBitmap(in, 1, 0,  paint);
			in.recycle();
		}
		return padded;
	}

    /**
     * Chooses a tier by smallest side in dp (385, 260 or 210 when scaleDialogs is on, otherwise
     * 260), adds 10 dp and converts the result to pixels. At density 2 on 720x1280 px the smallest
     * side is 360 dp, giving 270 dp, which is 540 px.
     */
    public static float getDialogHeight(Context context) {

        float dp;
        float height;
        Resources res = context.getResources();
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int screenWidth = getScreenWidth(context);
        int screenHeight = getScreenHeight(context);
        float w = screenWidth / metrics.density;
        float h = screenHeight / metrics.density;
        float smallestWidth = (w < h) ? w : h;

        if (MenuActivity.scaleDialogs) {
            if (smallestWidth >= 600) {
                height = 385f;
            } else if (smallestWidth >= 360) {
                height = 260f;
            } else {
                height = 210f;
            }
        } else {
            height = 260f;
        }

        dp = height + 10f;
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, res.getDisplayMetrics());
    }

    /**
     * Uses the same tiers as getDialogHeight but without the extra 10 dp.
     */
    public static float getDialogWidth(Context context) {

        // Picked the smallest of the dp widths of the screen
        float width;
        Resources res = context.getResources();
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int screenWidth = getScreenWidth(context);
        int screenHeight = getScreenHeight(context);
        float w = screenWidth / metrics.density;
        float h = screenHeight / metrics.density;
        float smallestWidth = (w < h) ? w : h;

        if (MenuActivity.scaleDialogs) {
            if (smallestWidth >= 600) {
                width = 385f;
            } else if (smallestWidth >= 360) {
                width = 260f;
            } else {
                width = 210f;
            }
        } else {
            width = 260f;
        }

        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, width, res.getDisplayMetrics());
    }

    /**
     * Starts from 400 dp in pixels and caps it to 65% of defaultWidth in landscape. In portrait it
     * caps to 90% of width, or to the full width when width is 480 or less. At density 2 that
     * gives 800 px; a portrait width of 720 caps it to 648.
     */
    public static int clampDialogWidth(Context context, boolean landscape, int defaultWidth, int width) {
        int pixels = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 400f, context.getResources().getDisplayMetrics());

        if (landscape) {
            if (pixels > defaultWidth * 0.65f) {
                return (int) (defaultWidth * 0.65f);
            }
        } else {
            if (pixels > width * 0.9f) {
                return width > 480 ? (int) (width * 0.9f) : width;
            }
        }

        return pixels;
    }

}
