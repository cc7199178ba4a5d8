/*
 * Variant of ConfirmDialog for messages with links: Cancel is hidden and OK only dismisses.
 * showAndReturn, showSelf and linkify all end in showNow, which shows the dialog through the
 * parent and returns this typed as LinkDialog for chaining.
 */
package pt.rentalor.lumbliv;

import android.app.Activity;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.widget.TextView;

public class LinkDialog extends ConfirmDialog {
    @Override
    public void onOkClicked() {}

    @Override
    public ConfirmDialog showAndReturn() {
        return showNow();

    }

    public LinkDialog linkify(){

        SpannableString s = new SpannableString(message);
        TextView messageView = this.messageView;
        messageView.setText(message);

        messageView.setAutoLinkMask(-1);
        // LinkMovementMethod makes link spans in the message respond to taps.
        messageView.setMovementMethod(LinkMovementMethod.getInstance());
        Linkify.addLinks(s,Linkify.ALL);

        return showNow();
    }

    public LinkDialog showSelf(){
        return showNow();
    }

    public LinkDialog showNow(){
         super.showAndReturn();

        return this;
    }


    public LinkDialog(Activity activity, String message) {
        super(activity, message);

        // This runs after the parent has built both buttons, so hiding Cancel here takes effect.
        setCancelVisible(false);
    }


}
