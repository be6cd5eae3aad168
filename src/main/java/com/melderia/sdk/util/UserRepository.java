/*
 * Reads the remembered-account list from one preference key as JSON, changes it in memory and
 * writes the whole list back. saveLoginAccount drops every entry with the account's uid before
 * putting the account first. getLoginAccount scans the list for a uid.
 */
package com.melderia.sdk.util;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melderia.deliberatelyplaysvadiwwk.legibleyoungerdentity.LoginAccount;
import com.melderia.intriguedhangervbkbvvx.fathervermintstatic.PrefHelper;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The accounts remembered on this device, newest first, kept as JSON in the preferences.
 */
public class UserRepository {
    private static final Gson GSON = new Gson();

    public static List<LoginAccount> getAccounts(Context context) {
        String json = PrefHelper.get(context, Constants.USER_ACCOUNT_LIST_KEY, "");
        // A missing key gives "" and so an empty list. A stored "null" makes Gson return null,
        // which also becomes an empty list.
        List<LoginAccount> accounts = TextUtils.isEmpty(json) ? null
                : GSON.<List<LoginAccount>>fromJson(json, new TypeToken<List<LoginAccount>>() {}.getType());
        return accounts == null ? new ArrayList<LoginAccount>() : accounts;
    }

    public static void saveAccounts(Context context, List<LoginAccount> accounts) {
        PrefHelper.put(context, Constants.USER_ACCOUNT_LIST_KEY, GSON.toJson(accounts));
    }

    /**
     * Puts the account first, in place of any kept under the same uid.
     */
    public static void saveLoginAccount(Context context, LoginAccount account) {
        List<LoginAccount> accounts = getAccounts(context);
        // Walking backwards keeps each removal from shifting entries not yet checked, so all
        // duplicates go. Saving uid a over [a, b, a] removes index 2, then 0, leaving [b], then
        // [a, b].
        for (int i = accounts.size() - 1; i >= 0; i--) {
            if (TextUtils.equals(accounts.get(i).getUid(), account.getUid())) {
                accounts.remove(i);
            }
        }
        accounts.add(0, account);
        saveAccounts(context, accounts);
    }

    /**
     * The remembered account with this uid, or null.
     */
    public static LoginAccount getLoginAccount(Context context, String uid) {
        for (LoginAccount account : getAccounts(context)) {
            // A null or empty uid never matches, so such a lookup always gives null.
            if (!TextUtils.isEmpty(uid) && uid.equals(account.getUid())) {
                return account;
            }
        }
        return null;
    }
}
