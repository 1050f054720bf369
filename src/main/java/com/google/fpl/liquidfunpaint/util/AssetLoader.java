/*
 * Loads asset files through an AssetManager, either as text decoded from UTF-8 or as a decoded
 * Bitmap. Both methods print the stack trace of an IOException and return null instead of
 * throwing.
 */
package com.google.fpl.liquidfunpaint.util;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

/**
 * Utility methods for loading assets.
 */
public final class AssetLoader {
  /**
   * Read the contents of an asset as a string.
   */
  public static String readAssetText(AssetManager assetManager, String filename) {
    String assetText = null;
    try {
      InputStream stream = assetManager.open(filename);
      // Sizes the buffer from available() and fills it with one read call before decoding.
      byte[] data = new byte[stream.available()];
      stream.read(data);
      stream.close();
      assetText = new String(data, "UTF-8");
    } catch (IOException e) {
      e.printStackTrace();
    }
    return assetText;
  }

  /**
   * Read the contents of a bitmap asset.
   */
  public static Bitmap loadAssetBitmap(AssetManager assetManager, String filename) {
    Bitmap loadedBitmap = null;
    try {
      InputStream stream = assetManager.open(filename);
      // decodeStream returns null when the data cannot be decoded, so callers get null in that
      // case too.
      loadedBitmap = BitmapFactory.decodeStream(stream);
      stream.close();
    } catch (IOException e) {
      e.printStackTrace();
    }
    return loadedBitmap;
  }
}
