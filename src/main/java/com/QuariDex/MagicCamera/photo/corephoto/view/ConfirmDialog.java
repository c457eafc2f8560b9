/*
 * Shows a two-button confirmation dialog and reports the choice by sending a caller-supplied
 * Message. Its arg1 holds the pressed button, BUTTON_NEGATIVE or BUTTON_POSITIVE, and the dialog
 * then dismisses itself.
 */
package com.QuariDex.MagicCamera.photo.corephoto.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Message;

public class ConfirmDialog extends AlertDialog implements DialogInterface.OnClickListener {

    private Message resultMessage;

    public ConfirmDialog(Context context, int title, int messageId, int labelNegative,
                         int labelPositive, Message resultMessage) {
        super(context);
        setTitle(title);
        setMessage(context.getString(messageId));
        setButton(BUTTON_NEGATIVE, context.getString(labelNegative), this);
        setButton(BUTTON_POSITIVE, context.getString(labelPositive), this);
        this.resultMessage = resultMessage;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        // Both buttons share this listener, so the receiving handler tells them apart only by
        // arg1.
        resultMessage.arg1 = which;
        resultMessage.sendToTarget();
        dismiss();
    }
}
