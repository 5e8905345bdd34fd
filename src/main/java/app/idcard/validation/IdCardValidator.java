/*
 * Checks an identity number string and returns a result string from the decrypt helpers, with one
 * result per failed check, all reached through validateIdCard. It accepts 15 or 18 characters and
 * turns either into a 17-character body. It then tests the body against a pattern, and tests the
 * birth date it carries against another pattern, against the current date and against month and
 * day ranges. Next it looks up the first two characters in the table from getRegionCodes and, for
 * 18-character input, compares a weighted check code. Each check returns at its first failure,
 * while passing all of them, or any exception, reaches the last return.
 */
package app.idcard.validation;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Hashtable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class IdCardValidator {

    /**
     * 验证出生日期字符串格式是否有效
     */
    public static boolean matchesBirthDate(String birth){
        // The pattern string comes from the decrypt helper on each call and is compiled fresh;
        // matches() requires the whole of birth to fit, not just a prefix.
        String birthPattern = Base64DecryptUtils.decrypt(new byte[] {}, 140);
        Pattern p = Pattern.compile(birthPattern);
        Matcher m = p.matcher(birth);
        return m.matches();
    }

    /**
     * Same whole-string match as matchesBirthDate, used by validateIdCard on the 17-character body
     * before any substring or digit parsing.
     */
    public static boolean matchesIdBody(String body){
        String bodyPattern = HexDecryptUtils.decrypt(new byte[] {}, 221);
        Pattern p = Pattern.compile(bodyPattern);
        Matcher m = p.matcher(body);
        return m.matches(); //验证身份证
    }

    public static String validateIdCard(String id) {
        // Eleven entries, one for each possible remainder of the weighted sum modulo 11, so
        // indexes 0 through 10 all land inside the array.
        String[] checkCodes = {
                Base64DecryptUtils.decrypt(new byte[] {}, 169),
                HexDecryptUtils.decrypt(new byte[] {}, 79),
                HexDecryptUtils.decrypt(new byte[] {}, 155),
                HexDecryptUtils.decrypt(new byte[] {}, 199),
                Base64DecryptUtils.decrypt(new byte[] {}, 57),
                HexDecryptUtils.decrypt(new byte[] {}, 136),
                Base64DecryptUtils.decrypt(new byte[] {}, 90),
                Base64DecryptUtils.decrypt(new byte[] {}, 17),
                Base64DecryptUtils.decrypt(new byte[] {}, 220),
                Base64DecryptUtils.decrypt(new byte[] {}, 152),
                Base64DecryptUtils.decrypt(new byte[] {}, 246)
        };
        // Seventeen entries, one per body position; each is parsed with Integer.parseInt in the
        // checksum loop, so each must decode to an integer string.
        String[] weights = {
                HexDecryptUtils.decrypt(new byte[] {}, 147),
                HexDecryptUtils.decrypt(new byte[] {}, 55),
                HexDecryptUtils.decrypt(new byte[] {}, 177),
                HexDecryptUtils.decrypt(new byte[] {}, 46),
                Base64DecryptUtils.decrypt(new byte[] {}, 3),
                HexDecryptUtils.decrypt(new byte[] {}, 228),
                Base64DecryptUtils.decrypt(new byte[] {}, 238),
                Base64DecryptUtils.decrypt(new byte[] {}, 23),
                HexDecryptUtils.decrypt(new byte[] {}, 37),
                HexDecryptUtils.decrypt(new byte[] {}, 195),
                HexDecryptUtils.decrypt(new byte[] {}, 114),
                Base64DecryptUtils.decrypt(new byte[] {}, 90),
                HexDecryptUtils.decrypt(new byte[] {}, 118),
                HexDecryptUtils.decrypt(new byte[] {}, 202),
                Base64DecryptUtils.decrypt(new byte[] {}, 187),
                Base64DecryptUtils.decrypt(new byte[] {}, 189),
                HexDecryptUtils.decrypt(new byte[] {}, 74)
        };
        try {
            // A null id throws here inside the try, so it ends at the final return rather than
            // propagating; a length of 16, for example, returns this first result.
            if (id.length() != 15 && id.length() != 18) {
                return HexDecryptUtils.decrypt(new byte[] {}, 39);
            }
            String body;
            if (id.length() == 18) {
                // The last character is dropped here and comes back into play only through the
                // comparison with expectedId.
                body = id.substring(0, 17);
            } else if (id.length() == 15) {
                // The first six characters are kept, a decrypted piece is inserted and the
                // remaining nine follow; the checksum loop reads 17 characters, so the piece must
                // be two long for 6 + 2 + 9 = 17.
                body = id.substring(0, 6) + HexDecryptUtils.decrypt(new byte[] {}, 81) + id.substring(6, 15);
            } else {
                body = "";
            }

            if (!matchesIdBody(body)) {
                return HexDecryptUtils.decrypt(new byte[] {}, 155);
            }

            // Offsets 6 to 9 hold the year, 10 to 11 the month and 12 to 13 the day, so a body
            // with 19900307 starting at offset 6 gives year 1990, month 03 and day 07.
            String year = body.substring(6, 10);

            String month = body.substring(10, 12);
            String day = body.substring(12, 14);
            // Joins the three fields with decrypted separators for the pattern check only;
            // birthDate below is built separately for parsing.
            String birthday = year + HexDecryptUtils.decrypt(new byte[] {}, 135) + month + HexDecryptUtils.decrypt(new byte[] {}, 168) + day;
            if (!matchesBirthDate(birthday)) {
                return Base64DecryptUtils.decrypt(new byte[] {}, 51);
            }

            Calendar calendar = new GregorianCalendar();
            SimpleDateFormat format = new SimpleDateFormat(HexDecryptUtils.decrypt(new byte[] {}, 58));
            // Built with its own separators to suit the SimpleDateFormat pattern; if it does not
            // fit, parse throws ParseException and the catch sends control to the final return.
            String birthDate = year + Base64DecryptUtils.decrypt(new byte[] {}, 167) + month + HexDecryptUtils.decrypt(new byte[] {}, 209) + day;
            int currentYear = calendar.get(Calendar.YEAR);
            int birthYear = Integer.parseInt(year);
            // Only years are compared: with a current year Y, a birth year of Y - 151 is rejected
            // while Y - 150 passes whatever the month and day.
            if (currentYear - birthYear > 150) {
                return HexDecryptUtils.decrypt(new byte[] {}, 195);
            }
            // 出生日期不能晚于当前日期
            Date date = format.parse(birthDate);
            Date today = calendar.getTime();
            // Millisecond difference between now and the parsed birth date; a negative value means
            // the birth date lies in the future.
            long time = today.getTime() - date.getTime();
            if (time < 0) {
                return HexDecryptUtils.decrypt(new byte[] {}, 195);
            } else {
                int mon = Integer.parseInt(month);
                // The month must be 1 through 12; parseInt accepts the leading zero, so 03 becomes
                // 3.
                if (mon > 12 || mon == 0) {
                    return Base64DecryptUtils.decrypt(new byte[] {}, 200);
                } else {
                    // 年月份正确 判断日期正确性
                    int dayValue = Integer.parseInt(day);
                    // Only the range 1 through 31 is checked here, not the length of the
                    // particular month.
                    if (dayValue > 31 || dayValue == 0) {
                        return HexDecryptUtils.decrypt(new byte[] {}, 134);
                    }
                    // 判断出生区域是否有效
                    Hashtable regionCodes = getRegionCodes();
                    // The key is the first two body characters; a prefix absent from the table
                    // yields null and this failure result.
                    if (regionCodes.get(body.substring(0, 2)) == null) {
                        return Base64DecryptUtils.decrypt(new byte[] {}, 192);
                    } else {
                        // 计算并验证校验码
                        int sum = 0;
                        // Multiplies each body digit by the weight at the same position; a
                        // non-digit character makes parseInt throw, which ends at the final
                        // return. For example, a sum of 23 gives index 23 % 11 = 1 and the check
                        // code checkCodes[1].
                        for (int i = 0; i < 17; i++) {
                            sum = sum + Integer.parseInt(String.valueOf(body.charAt(i))) * Integer.parseInt(weights[i]);
                        }
                        int index = sum % 11;
                        String checkCode = checkCodes[index];
                        String expectedId = body + checkCode;
                        // Only 18-character input is compared with the body plus the computed
                        // check code; for 15-character input expectedId is built but not compared,
                        // and control goes on to the final return.
                        if (id.length() == 18) {
                            if (!expectedId.equals(id)) {
                                return Base64DecryptUtils.decrypt(new byte[] {}, 140);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            // The stack trace goes to standard error and execution continues to the shared final
            // return below.
            e.printStackTrace();
        }
        // Shared result for input that passes every check and for any input that threw inside the
        // try.
        return HexDecryptUtils.decrypt(new byte[] {}, 225);
    }

    /**
     * 功能：返回身份证前两位对应的地区编码表
     */
    public static Hashtable getRegionCodes() {
        // A new table is built on each call; validateIdCard matches its keys against the first two
        // body characters and checks only whether a value is present, never reading the value
        // itself.
        Hashtable<String, String> hashtable = new Hashtable<String, String>();
        hashtable.put(HexDecryptUtils.decrypt(new byte[] {}, 93), Base64DecryptUtils.decrypt(new byte[] {}, 234));
        hashtable.put(Base64DecryptUtils.decrypt(new byte[] {}, 157), Base64DecryptUtils.decrypt(new byte[] {}, 45));
        hashtable.put(Base64DecryptUtils.decrypt(new byte[] {}, 3), Base64DecryptUtils.decrypt(new byte[] {}, 89));
        hashtable.put(HexDecryptUtils.decrypt(new byte[] {}, 246), HexDecryptUtils.decrypt(new byte[] {}, 74));
        hashtable.put(Base64DecryptUtils.decrypt(new byte[] {}, 96), Base64DecryptUtils.decrypt(new byte[] {}, 5));
        hashtable.put(Base64DecryptUtils.decrypt(new byte[] {}, 68), Base64DecryptUtils.decrypt(new byte[] {}, 14));
        hashtable.put(Base64DecryptUtils.decrypt(new byte[] {}, 5), Base64DecryptUtils.decrypt(new byte[] {}, 182));
        hashtable.put(HexDecryptUtils.decrypt(new byte[] {}, 7), Base64DecryptUtils.decrypt(new byte[] {}, 168));
        hashtable.put(Base64DecryptUtils.decrypt(new byte[] {}, 218), Base64DecryptUtils.decrypt(new byte[] {}, 239));
        hashtable.put(Base64DecryptUtils.decrypt(new byte[] {}, 209), Base64DecryptUtils.decrypt(new byte[] {}, 108));
        hashtable.put(HexDecryptUtils.decrypt(new byte[] {}, 141), Base64DecryptUtils.decrypt(new byte[] {}, 6));
        hashtable.put(HexDecryptUtils.decrypt(new byte[] {}, 246), HexDecryptUtils.decrypt(new byte[] {}, 158));
        hashtable.put(HexDecryptUtils.decrypt(new byte[] {}, 254), HexDecryptUtils.decrypt(new byte[] {}, 235));
        hashtable.put(Base64DecryptUtils.decrypt(new byte[] {}, 128), Base64DecryptUtils.decrypt(new byte[] {}, 206));
        hashtable.put(HexDecryptUtils.decrypt(new byte[] {}, 252), Base64DecryptUtils.decrypt(new byte[] {}, 179));
        hashtable.put(HexDecryptUtils.decrypt(new byte[] {}, 194), Base64DecryptUtils.decrypt(new byte[] {}, 167));
        hashtable.put(HexDecryptUtils.decrypt(new byte[] {}, 210), Base64DecryptUtils.decrypt(new byte[] {}, 98));
        hashtable.put(HexDecryptUtils.decrypt(new byte[] {}, 205), Base64DecryptUtils.decrypt(new byte[] {}, 77));
        hashtable.put(HexDecryptUtils.decrypt(new byte[] {}, 116), HexDecryptUtils.decrypt(new byte[] {}, 58));
        hashtable.put(HexDecryptUtils.decrypt(new byte[] {}, 248), Base64DecryptUtils.decrypt(new byte[] {}, 50));
        hashtable.put(HexDecryptUtils.decrypt(new byte[] {}, 83), Base64DecryptUtils.decrypt(new byte[] {}, 213));
        hashtable.put(Base64DecryptUtils.decrypt(new byte[] {}, 235), HexDecryptUtils.decrypt(new byte[] {}, 79));
        hashtable.put(Base64DecryptUtils.decrypt(new byte[] {}, 211), Base64DecryptUtils.decrypt(new byte[] {}, 225));
        hashtable.put(Base64DecryptUtils.decrypt(new byte[] {}, 37), HexDecryptUtils.decrypt(new byte[] {}, 43));
        hashtable.put(HexDecryptUtils.decrypt(new byte[] {}, 230), HexDecryptUtils.decrypt(new byte[] {}, 85));
        hashtable.put(HexDecryptUtils.decrypt(new byte[] {}, 197), Base64DecryptUtils.decrypt(new byte[] {}, 128));
        hashtable.put(HexDecryptUtils.decrypt(new byte[] {}, 66), Base64DecryptUtils.decrypt(new byte[] {}, 234));
        hashtable.put(HexDecryptUtils.decrypt(new byte[] {}, 245), Base64DecryptUtils.decrypt(new byte[] {}, 163));
        hashtable.put(Base64DecryptUtils.decrypt(new byte[] {}, 165), Base64DecryptUtils.decrypt(new byte[] {}, 184));
        hashtable.put(HexDecryptUtils.decrypt(new byte[] {}, 165), HexDecryptUtils.decrypt(new byte[] {}, 22));
        hashtable.put(Base64DecryptUtils.decrypt(new byte[] {}, 60), HexDecryptUtils.decrypt(new byte[] {}, 231));
        hashtable.put(HexDecryptUtils.decrypt(new byte[] {}, 151), Base64DecryptUtils.decrypt(new byte[] {}, 76));
        hashtable.put(HexDecryptUtils.decrypt(new byte[] {}, 171), HexDecryptUtils.decrypt(new byte[] {}, 150));
        hashtable.put(Base64DecryptUtils.decrypt(new byte[] {}, 236), HexDecryptUtils.decrypt(new byte[] {}, 122));
        hashtable.put(Base64DecryptUtils.decrypt(new byte[] {}, 99), HexDecryptUtils.decrypt(new byte[] {}, 248));
        return hashtable;
    }
}
