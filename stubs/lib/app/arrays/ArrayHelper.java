package app.arrays;

import org.bouncycastle.util.Arrays;

/** Stand-in under the copied Rainbow keys' name for BouncyCastle's org.bouncycastle.util.Arrays (served; it delegates there). */
public final class ArrayHelper {
    private ArrayHelper() {
    }

    public static short[] cloneShorts(short[] data) {
        return Arrays.clone(data);
    }

    public static int hashShorts(short[] data) {
        return Arrays.hashCode(data);
    }

    public static int hashMatrix(short[][] data) {
        return Arrays.hashCode(data);
    }

    public static int hashInts(int[] data) {
        return Arrays.hashCode(data);
    }
}
