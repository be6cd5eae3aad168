package com.melderia.sdk.util;

import com.melderia.intriguedhangervbkbvvx.fathervermintstatic.LogUtil;

import java.util.Random;

public class RandomUtils {


    /**
     * Builds a random string of letters and digits with the given length.
     */
    public static String randomAlphanumeric(int size1) {
        String temp = "";
        Random random = new Random();
        for (int i = 0; i < size1; i++) {
            String ranstr = "";
            int randomState = random.nextInt(2) % 2 == 0 ? 0 : 1;
            if (randomState == 0) {
                ranstr = "char";
            } else {
                ranstr = "num";
            }

            if ("char".equalsIgnoreCase(ranstr)) {
                // 65 is 'A', 97 is 'a'
                int choice = random.nextInt(2) % 2 == 0 ? 65 : 97;
                temp += (char) (choice + random.nextInt(26));
            } else if ("num".equalsIgnoreCase(ranstr)) {
                temp += String.valueOf(random.nextInt(10));
            }
        }
        return temp;
    }


    /**
     * Builds three random lowercase letters.
     */
    public static String randomLowerLetters() {
        String Result = "";
        for (int i = 0; i < 3; i++) {
            Result += ((char) (new Random().nextInt(26) + 97));
        }
        LogUtil.debug(Result);
        return Result;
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
        String Randomaddress = address1 + "s" + address2 + "d" + address3 + "k" + address4 + "c" + address5 + "g" + address6 + "i-";
        LogUtil.debug("getRandomaddress: " + Randomaddress.length());
        LogUtil.debug("getRandomaddress: " + Randomaddress);
        return Randomaddress;
    }

    public static String concatStrings(String... line) {
        String result = "";
        for (String data : line) {
            result += data;
        }
        return result;
    }

}
