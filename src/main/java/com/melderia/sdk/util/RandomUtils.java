/*
 * Random string helpers: mixed letter-and-digit strings of a chosen length, three lowercase
 * letters, a fixed-layout address string built from those blocks, and plain string joining.
 */
package com.melderia.sdk.util;

import com.melderia.intriguedhangervbkbvvx.fathervermintstatic.LogUtil;

import java.util.Random;

public class RandomUtils {


    /**
     * Builds a random string of letters and digits with the given length.
     */
    public static String randomAlphanumeric(int length) {
        // A length of 0 or less skips the loop and returns "".
        String result = "";
        Random random = new Random();
        for (int i = 0; i < length; i++) {
            String kind = "";
            // nextInt(2) is already 0 or 1, so the "% 2" changes nothing; each position is a
            // letter or a digit with even odds.
            int randomState = random.nextInt(2) % 2 == 0 ? 0 : 1;
            if (randomState == 0) {
                kind = "char";
            } else {
                kind = "num";
            }

            if ("char".equalsIgnoreCase(kind)) {
                // 65 is 'A', 97 is 'a'
                int choice = random.nextInt(2) % 2 == 0 ? 65 : 97;
                // Adds 0 to 25 to the base, giving 'A' to 'Z' or 'a' to 'z'; one given letter has
                // a 1 in 104 chance and one given digit a 1 in 20 chance.
                result += (char) (choice + random.nextInt(26));
            } else if ("num".equalsIgnoreCase(kind)) {
                result += String.valueOf(random.nextInt(10));
            }
        }
        return result;
    }


    /**
     * Builds three random lowercase letters.
     */
    public static String randomLowerLetters() {
        String result = "";
        for (int i = 0; i < 3; i++) {
            // 97 + nextInt(26) spans 'a' to 'z'; a new Random is made for each letter.
            result += ((char) (new Random().nextInt(26) + 97));
        }
        LogUtil.debug(result);
        return result;
    }


    /**
     * Builds a random address from alphanumeric blocks joined by fixed letters.
     */
    public static String randomAddress() {
        String address1 = randomAlphanumeric(4);
        String address2 = randomAlphanumeric(4);
        String address3 = randomAlphanumeric(4);
        String address4 = randomAlphanumeric(4);
        String address5 = randomAlphanumeric(4);
        String address6 = randomAlphanumeric(5);
        // Five 4-character blocks and one 5-character block, joined by the letters s, d, k, c and
        // g and ending with "i-", make 20 + 5 + 5 + 2 = 32 characters, the length logged below.
        String address = address1 + "s" + address2 + "d" + address3 + "k" + address4 + "c" + address5 + "g" + address6 + "i-";
        LogUtil.debug("getRandomaddress: " + address.length());
        LogUtil.debug("getRandomaddress: " + address);
        return address;
    }

    /**
     * Joins the parts in order; no arguments give "", and a null part is appended as the text
     * "null" by Java string concatenation.
     */
    public static String concatStrings(String... parts) {
        String result = "";
        for (String part : parts) {
            result += part;
        }
        return result;
    }

}
