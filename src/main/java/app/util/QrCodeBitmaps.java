/*
 * Renders text as a QR code bitmap of the requested size, with set modules drawn black and the
 * rest left transparent.
 */
package app.util;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

public final class QrCodeBitmaps {

    //產生QRCode
	public static Bitmap renderMatrixToBitmap(final String qrUrlString, final int qrImageWidth, final int qrImageHeight)
    {
        Bitmap qrImageBitmap = null;

        final QRCodeWriter theQRCodeWriter = new QRCodeWriter();

        try
        {
            // QRCodeWriter scales the code to the requested width and height, quiet zone included,
            // so the matrix matches the bitmap pixel for pixel.
            final BitMatrix boolMatrix = theQRCodeWriter.encode(qrUrlString, BarcodeFormat.QR_CODE, qrImageWidth, qrImageHeight);

            qrImageBitmap = Bitmap.createBitmap(qrImageWidth, qrImageHeight, Bitmap.Config.ARGB_8888);

            for (int i = 0; i < qrImageWidth; i++)
            {
                for (int j = 0; j < qrImageHeight; j++)
                {
                    // Fills the bitmap one pixel at a time, column by column.
                    qrImageBitmap.setPixel(i, j, (boolMatrix.get(i,j) ? Color.BLACK : Color.TRANSPARENT));
                }
            }

        }
        catch (WriterException e)
        {
            e.printStackTrace();
        }

        // Returns null when encoding throws WriterException, because the bitmap is created only
        // after a successful encode.
        return qrImageBitmap;
    }
}
