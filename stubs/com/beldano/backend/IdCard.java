package com.beldano.backend;

import java.time.LocalDate;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.time.format.ResolverStyle;

/**
 * Stand-in back end (stands for the SDK's own sign-in service): checks an 18-digit resident ID
 * number (ISO 7064 MOD 11-2 check digit, birth date in digits 7-14) and derives age, adulthood and
 * sex from it. Sex: 1 male (odd 17th digit), 2 female (even).
 */
final class IdCard {
    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final String CHECK_CHARS = "10X98765432";
    private static final DateTimeFormatter BIRTH = DateTimeFormatter.ofPattern("uuuuMMdd")
            .withResolverStyle(ResolverStyle.STRICT);

    final LocalDate birth;
    final int sex;

    private IdCard(LocalDate birth, int sex) {
        this.birth = birth;
        this.sex = sex;
    }

    /**
     * @return the parsed number, or null when it is not a valid 18-digit ID number
     */
    static IdCard parse(String number, LocalDate today) {
        if (number == null || !number.matches("\\d{17}[0-9Xx]")) {
            return null;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (number.charAt(i) - '0') * WEIGHTS[i];
        }
        if (CHECK_CHARS.charAt(sum % 11) != Character.toUpperCase(number.charAt(17))) {
            return null;
        }
        LocalDate birth;
        try {
            birth = LocalDate.parse(number.substring(6, 14), BIRTH);
        } catch (RuntimeException e) {
            return null;
        }
        if (birth.isAfter(today) || birth.isBefore(LocalDate.of(1900, 1, 1))) {
            return null;
        }
        return new IdCard(birth, (number.charAt(16) - '0') % 2 == 1 ? 1 : 2);
    }

    int age(LocalDate today) {
        return Period.between(birth, today).getYears();
    }

    boolean isAdult(LocalDate today) {
        return age(today) >= 18;
    }

    String birthDate() {
        return birth.toString();
    }

    /**
     * Makes a number with a valid check digit from its first 17 digits (for tests).
     */
    static String withCheckDigit(String first17) {
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (first17.charAt(i) - '0') * WEIGHTS[i];
        }
        return first17 + CHECK_CHARS.charAt(sum % 11);
    }
}
