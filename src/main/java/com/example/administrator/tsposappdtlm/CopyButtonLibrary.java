/*
 * Copies a string to the system clipboard as plain text labelled text, then confirms with a short
 * toast, using the context given to the constructor.
 */
package com.example.administrator.tsposappdtlm;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.widget.TextView;
import android.widget.Toast;

/**
 * 复制文字到剪贴板
 */
public class CopyButtonLibrary {
    private Context context;

    public CopyButtonLibrary(Context context, TextView textView) {
        this.context = context;
    }

    /**
     * Replaces whatever clip is current.
     */
    public void init(String text) {
        ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboardManager.setPrimaryClip(ClipData.newPlainText("text", text));
        Toast.makeText(context, "复制成功", Toast.LENGTH_SHORT).show();
    }
}
