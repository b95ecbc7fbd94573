package app.menu;

import android.content.DialogInterface;

public final class CancelClickListener implements DialogInterface.OnClickListener, DialogInterface.OnCancelListener {

    public final int kind;

    public CancelClickListener(int kind){
        this.kind = kind;
    }
    private void handleClick(DialogInterface dialog, int whichButton){
    }

    /**
     * Kinds 6 and 7 are also set as the cancel listener of the shortcut edit dialogs. The dialog is
     * already cancelled then, and nothing else is to be undone.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
    }
    @Override
    public void onClick(DialogInterface dialog, int whichButton) {
        // Every kind cancels the dialog except 5, whose click leaves it open.
        switch (this.kind){
            case 0: {
                dialog.cancel();
                break;
            }
            case 1: {
                dialog.cancel();
                break;
            }
            case 2: {
                dialog.cancel();
                break;
            }
            case 3: {
                dialog.cancel();
                break;
            }
            case 4: {
                dialog.cancel();
                break;
            }
            case 5: {
                break;
            }
            case 6: {
                dialog.cancel();
                break;
            }
            default: {
                dialog.cancel();
                break;
            }
        }
    }
}
