package androidx.emoji2.text;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.provider.FontRequest;
import androidx.core.provider.FontsContractCompat;

/**
 * Plain stand-in for emoji2's FontRequestEmojiCompatConfig (emoji2 is kept out of the build, see
 * pom.xml): the metadata loader state that the copied DispatchTask case 1 reads directly (public here).
 */
public class FontRequestEmojiCompatConfig {

    /** Builds typefaces from downloaded font files. */
    public static class FontProviderHelper {
    }

    /** Loads the emoji font named by a FontRequest and reports to mCallback. */
    public static class FontRequestMetadataLoader {
        public final Context mContext;
        public final FontRequest mRequest;
        public final FontProviderHelper mFontProviderHelper;
        public final Object mLock = new Object();
        public EmojiCompat.MetadataRepoLoaderCallback mCallback;

        public FontRequestMetadataLoader(Context context, FontRequest request, FontProviderHelper fontProviderHelper) {
            this.mContext = context.getApplicationContext();
            this.mRequest = request;
            this.mFontProviderHelper = fontProviderHelper;
        }

        /** The one font the provider returns for mRequest. */
        public FontsContractCompat.FontInfo retrieveFontInfo() throws PackageManager.NameNotFoundException {
            FontsContractCompat.FontFamilyResult result = FontsContractCompat.fetchFonts(mContext, null, mRequest);
            if (result.getStatusCode() != FontsContractCompat.FontFamilyResult.STATUS_OK) {
                throw new RuntimeException("fetchFonts failed (" + result.getStatusCode() + ")");
            }
            FontsContractCompat.FontInfo[] fonts = result.getFonts();
            if (fonts == null || fonts.length == 0) {
                throw new RuntimeException("fetchFonts failed (empty result)");
            }
            return fonts[0];
        }

        /** Ends loading: no more results are reported. */
        public void cleanUp() {
            synchronized (mLock) {
                mCallback = null;
            }
        }
    }
}
