/*
 * Checks that validateIdCard gives a different result for a 16-character number than for 18- and
 * 15-character ones. Only those two lengths pass the length rule, and the exact messages are not
 * compared.
 */
package app.idcard.validation;

import static org.junit.Assert.assertNotEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IdCardValidatorTest {

    @Test
    public void onlyFifteenOrEighteenCharactersPassTheLengthRule() {
        // Sixteen characters fail the length rule, and this result is the reference the others
        // must differ from.
        String wrongLength = IdCardValidator.validateIdCard("1101011990030744");
        assertNotEquals(wrongLength, IdCardValidator.validateIdCard("110101199003074477"));
        assertNotEquals(wrongLength, IdCardValidator.validateIdCard("110101900307447"));
    }
}
