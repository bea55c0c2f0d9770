/*
 * Builds QR code bitmaps with the ZXing library and combines a picture with a code image on one
 * new canvas.
 */
package com.example.administrator.tsposappdtlm;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Hashtable;

public class ZXingUtils {

    /**
     * Returns null for null or empty text, or when ZXing throws WriterException. Otherwise it
     * returns a width × height bitmap whose set modules are opaque black and the rest opaque
     * white.
     */
    public static Bitmap createQRImage(String url,final int width,final int height) {
        try {
            // 判断URL合法性
            if (url == null || "".equals(url) || url.length() < 1) {
                return null;
            }

            Hashtable<EncodeHintType, String> hst = new Hashtable<EncodeHintType, String>();
            hst.put(EncodeHintType.CHARACTER_SET, "utf-8");        //设置字符编码
            // ZXing reads the margin as a quiet-zone width measured in modules, here one module on
            // each side.
            hst.put(EncodeHintType.MARGIN, "1");                //设置二维码边的空度，非负数

            //生成二维矩阵,编码时指定大小,不要生成了图片以后再进行缩放,以防模糊导致识别失败
            BitMatrix matrix = new QRCodeWriter().encode(url, BarcodeFormat.QR_CODE, width, height,hst);

            //二维矩阵转为一维像素数组,也就是一直横着排了
            int[] pixels = new int[width * height];

            // Matrix cells are copied row by row into a flat array at index y*width + x. For
            // example, at width 200 the cell (3, 2) goes to index 403.
            for (int y = 0; y < height; y++)
            {
                for (int x = 0; x < width; x++)
                {
                    if(matrix.get(x, y)){
                        pixels[y * width + x] = 0xff000000;
                    }else
                    {
                        pixels[y * width + x] = 0xffffffff;
                    }

                }
            }

            // ARGB_8888 matches the packed 0xAARRGGBB ints written above, so setPixels copies them
            // without losing colour.
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);

            return bitmap;
        } catch (WriterException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns null if any argument is null. The new canvas is as wide as both widths plus 20 and
     * as tall as both heights together. For example, a 300×400 picture and a 100×100 code give a
     * 420×500 bitmap. The picture is drawn at x = 20, and the code is drawn at fromPoint, where it
     * may overlap the picture.
     */
    protected static Bitmap mixtureBitmap(Bitmap bitmap, Bitmap codeBitmap, PointF fromPoint) {
        if (bitmap == null || codeBitmap == null || fromPoint == null) {
            return null;
        }

        // 新图宽度为两图宽度之和再加20像素，高度为两图高度之和
        Bitmap newBitmap = Bitmap.createBitmap(bitmap.getWidth() + codeBitmap.getWidth() + 20,
                bitmap.getHeight() + codeBitmap.getHeight(),
                Bitmap.Config.ARGB_4444);
        Canvas cv = new Canvas(newBitmap);
        cv.drawBitmap(bitmap, 20, 0, null);//从x=20处开始画入原图
        cv.drawBitmap(codeBitmap, fromPoint.x, fromPoint.y, null);
        cv.save(Canvas.ALL_SAVE_FLAG);
        cv.restore();
        return newBitmap;
    }
}
