/*
 * Returns a new, unconfigured AnzoUiDialog4Fragment on every call.
 */
package com.evvenix.manager;

import com.evvenix.dialogs.AnzoUiDialog4Fragment;

public class AnzoUiDialogManager {

    public static AnzoUiDialog4Fragment initDialog4() {
        return new AnzoUiDialog4Fragment();
    }
}
