/*
 * Wraps an Android Bitmap behind an image API: the static factories create or decode the bitmap,
 * getGraphics draws into that same bitmap through a new Canvas, and the size and mutability
 * queries read it directly. Two factories only print a message and return null.
 */
package com.lorrovio.tpv.poker;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;

public class Image {


  /**
   * Shared with every Graphics from getGraphics, so their drawing changes this Image.
   */
  Bitmap bitmap;

  Image(Bitmap b) {
    bitmap = b;
  }

    public static Image createImage(int width, int height) {
        return new Image(Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888));
    }

    public static Image createImage(Image image){
        return new Image(Bitmap.createBitmap(image.bitmap));
    }

    public static Image createImage(String resource) throws Exception {
        System.out.println("Not implemented createImage");
        return null;
    }

    /**
     * BitmapFactory returns null when the bytes cannot be decoded, which yields an Image whose
     * bitmap is null.
     */
    public static Image createImage(byte[] imageData, int imageOffset, int imageLength) {
        return new Image(BitmapFactory.decodeByteArray(imageData, imageOffset, imageLength));
    }

    public static Image createImageScale(Image image, int width, int height, boolean smooth){
        return new Image(Bitmap.createScaledBitmap(image.bitmap, width, height, smooth));
    }

    public static Image createImage(Image image, int x, int y,int width, int height, int transform){
        System.out.println("Not implemented: createImage");
        return null;
    }

    public static Image createImage(InputStream stream) throws Exception {
        return new Image(BitmapFactory.decodeStream(stream));
    }

    /**
     * With processAlpha false the pixels go into RGB_565, so their alpha bytes are dropped.
     */
    public static Image createRGBImage(int[] rgb, int width, int height, boolean processAlpha) {
        return new Image(Bitmap.createBitmap(rgb, width, height, processAlpha ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565));
    }

    /**
     * A Canvas needs a mutable bitmap; isMutable tells whether this call can succeed.
     */
    public Graphics getGraphics() {
        return new Graphics(new android.graphics.Canvas(bitmap));
    }

    public int getWidth(){
        return bitmap.getWidth();
    }
    public int getHeight() {
        return bitmap.getHeight();
    }

    public boolean isMutable() {
        return bitmap.isMutable();
    }
}
