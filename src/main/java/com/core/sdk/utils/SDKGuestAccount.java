package com.core.sdk.utils;

import android.content.Context;

import com.core.sdk.module.TopGuestUser;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Keeps the current guest account (name and password) as JSON in a private file.
 */
public class SDKGuestAccount {
    private static final String FILE = "yzx_top_guest_account";

    /** Stores the guest account; null removes the stored one. */
    public static void setUserInfo(Context context, TopGuestUser user) throws IOException {
        File file = new File(context.getFilesDir(), FILE);
        if (user == null) {
            file.delete();
            return;
        }
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(SDKGsonUtil.GsonString(user).getBytes(StandardCharsets.UTF_8));
        }
    }
}
