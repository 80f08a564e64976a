package com.core.sdk.utils;

/**
 * Input rules of the account forms.
 */
public class SDKMatchUtils {
    private static final String ACCOUNT = "^(?=.*[A-Za-z])(?=.*\\d)[A-Za-z\\d]{6,15}$";
    private static final String MOBILE = "^1[3-9]\\d{9}$";
    private static final String ID_CARD = "^\\d{6}(18|19|20)\\d{2}(0[1-9]|1[0-2])(0[1-9]|[12]\\d|3[01])\\d{3}[\\dXx]$";
    private static final int[] ID_WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final String ID_CHECK = "10X98765432";

    /** Login name: an account of 6-15 letters and digits (both present), or a mobile number. */
    public static boolean matchUserName(String name) {
        return matchAccountName(name) || isMobileNO(name);
    }

    /** New account name: 6-15 characters, letters and digits only, with at least one of each. */
    public static boolean matchAccountName(String name) {
        return name != null && name.matches(ACCOUNT);
    }

    /** Password: 6-15 letters or digits. */
    public static boolean isPwd(String pwd) {
        return pwd != null && pwd.matches("^[A-Za-z\\d]{6,15}$");
    }

    /** Mainland mobile number: 11 digits starting with 13-19. */
    public static boolean isMobileNO(String phone) {
        return phone != null && phone.matches(MOBILE);
    }

    /** 18-character resident ID number whose last character is its GB 11643 check character. */
    public static boolean isLegalId(String id) {
        if (id == null || !id.matches(ID_CARD)) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * ID_WEIGHTS[i];
        }
        return Character.toUpperCase(id.charAt(17)) == ID_CHECK.charAt(sum % 11);
    }
}
