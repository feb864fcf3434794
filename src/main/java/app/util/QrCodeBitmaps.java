package app.util;

import android.graphics.Bitmap;
import android.graphics.Color;

import app.common.AppLog;

public final class QrCodeBitmaps {

    //產生QRCode
	public static Bitmap renderMatrixToBitmap(final String qrUrlString, final int qrImageWidth, final int qrImageHeight)
    {
        Bitmap qrImageBitmap = null;

        final AppLog theQRCodeWriter = new AppLog();

        try
        {
            final f4.b_2 boolMatrix = theQRCodeWriter.encodeQrCode(qrUrlString, qrImageWidth, qrImageHeight);

            qrImageBitmap = Bitmap.createBitmap(qrImageWidth, qrImageHeight, Bitmap.Config.ARGB_8888);

            for (int i = 0; i < qrImageWidth; i++)
            {
                for (int j = 0; j < qrImageHeight; j++)
                {
                    qrImageBitmap.setPixel(i, j, (boolMatrix.a(i,j) ? Color.BLACK : Color.TRANSPARENT));
                }
            }

        }
        catch (e4.a_2 e)
        {
            e.printStackTrace();
        }

        return qrImageBitmap;
    }
}
