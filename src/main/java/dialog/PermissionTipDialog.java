package dialog;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

/**
 * The tip shown while a system permission prompt is up: why the app asks for it.
 */
public class PermissionTipDialog extends AlertDialog {

    public PermissionTipDialog(Context context) {
        super(context);
        setTitle("权限说明");
        setMessage("此功能需要使用存储、录音等权限，用于读取和保存您的图片与视频。");
    }
}
