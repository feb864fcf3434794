/*
 * Checks that the holder's cached method is Throwable.addSuppressed taking one Throwable.
 */
package throwables;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The reflective lookup of Throwable.addSuppressed. */
public class ThrowableHelperTest {

    @Test
    public void findsAddSuppressedTakingOneThrowable() throws Exception {
        assertEquals(Throwable.class.getMethod("addSuppressed", Throwable.class),
                ThrowableHelper.SuppressedMethodHolder.addSuppressedMethod);
    }
}
