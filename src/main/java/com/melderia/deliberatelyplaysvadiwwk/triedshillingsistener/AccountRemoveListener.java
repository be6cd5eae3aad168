package com.melderia.deliberatelyplaysvadiwwk.triedshillingsistener;

import com.melderia.deliberatelyplaysvadiwwk.legibleyoungerdentity.LoginAccount;

import java.util.List;

/**
 * Called when the user deletes a remembered account from the account drop-down. The list is the
 * one the drop-down shows; the listener removes the entry from it.
 */
public interface AccountRemoveListener {
    void onRemove(int position, List<LoginAccount> list);
}
