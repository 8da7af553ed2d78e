// Stand-in for the Umeng update SDK: the callback for a button of the update dialog. The stand-in
// never finds an update, so it never shows the dialog.
package com.umeng.update;

/** Stand-in for the Umeng update SDK's dialog button listener. */
public interface UmengDialogButtonListener {
	void onClick(int status);
}
